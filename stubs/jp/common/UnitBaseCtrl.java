// Stand-in for the host program's unit base class (the host can't be had): it holds the unit's bean
// and hands commands on to JpDetailBean. Nothing of the host's own unit handling is rebuilt.
package jp.common;

public class UnitBaseCtrl {
	private UnitDetailBean myUdb = new UnitDetailBean(this);

	public UnitDetailBean getUnitDetail(){
		return myUdb;
	}
	public static void JpCommandRunning(String strCommand){
		JpDetailBean.JpCommandRunning(strCommand);
	}
	//登録したキーの値が変わると呼ばれる
	public void UnitInterfaceListener(String strCngDataKey){
	}
}
