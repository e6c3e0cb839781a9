// Stand-in for the host program (the host can't be had): the one short example that starts the unit.
// args: own nickname, NickList (comma separated). Each line of standard input is run as a command:
// standard input plays the network, e.g. jp.YarnPhone.setMsg('hello','hanako');
package jp.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import jp.dralefen.yarnphone.YarnPhone;

public class UnitHost {
	private HashMap<String,String> mapValue = new HashMap<String,String>();
	private HashMap<String,String[]> mapReply = new HashMap<String,String[]>();

	public static void main(String[] args) throws IOException {
		UnitHost host = new UnitHost();
		host.mapValue.put("nickname", args.length > 0 ? args[0] : "");
		host.mapValue.put("NickList", args.length > 1 ? args[1] : "");
		JpDetailBean.setUnit("rootunit", host);
		JpDetailBean.setUnit("common", host);
		YarnPhone unit = new YarnPhone();
		unit.getUnitDetail().setString("MyJpPath", "YarnPhone");
		JpDetailBean.setUnit("YarnPhone", unit);
		unit.doAction();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String strLine;
		while((strLine = in.readLine()) != null){
			JpDetailBean.JpCommandRunning(strLine);
		}
	}
	//rootunit: 値が聞かれたら返す先
	public void setReply(String strKey, String strUnitPath, String strReplyKey){
		mapReply.put(strKey, new String[]{strUnitPath, strReplyKey});
	}
	public void getString(String strKey){
		String[] reply = mapReply.get(strKey);
		getUnitDetail(reply[0]).setString(reply[1], mapValue.get(strKey));
	}
	//common
	public void viewVersion(String strPath){
		UnitDetailBean udb = getUnitDetail(strPath);
		System.out.println(udb.getString("UnitName") + " " + udb.getString("version") + " " + udb.getString("creator") + " " + udb.getString("since"));
	}
	public void setString(String strKey, String strValue){
		if("SystemExit".equals(strKey)){
			System.exit(0);
		}
	}
	private static UnitDetailBean getUnitDetail(String strJpPath){
		return ((UnitBaseCtrl)JpDetailBean.getUnit(strJpPath.substring("jp.".length()))).getUnitDetail();
	}
}
