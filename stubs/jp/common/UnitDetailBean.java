// Stand-in for the host program's unit bean (the host can't be had): values by key, and a call to the
// unit's UnitInterfaceListener when a key that the unit listens to is set.
package jp.common;

import java.util.HashMap;
import java.util.HashSet;

public class UnitDetailBean {
	private UnitBaseCtrl myUnit;
	private HashMap<String,Object> mapValue = new HashMap<String,Object>();
	private HashSet<String> setListenKey = new HashSet<String>();

	public UnitDetailBean(UnitBaseCtrl tmpUnit){
		myUnit = tmpUnit;
	}
	public void setString(String strKey, String strValue){
		mapValue.put(strKey, strValue);
		if(setListenKey.contains(strKey)){
			myUnit.UnitInterfaceListener(strKey);
		}
	}
	public String getString(String strKey){
		return (String)mapValue.get(strKey);
	}
	public Object get(String strKey){
		return mapValue.get(strKey);
	}
	public void addUnitListener(String strKey){
		setListenKey.add(strKey);
	}
}
