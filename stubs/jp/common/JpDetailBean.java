// Stand-in for the host program's command runner (the host can't be had). It keeps the units by path,
// prints every command, and calls `jp.<path>.<method>('x',true,…);` on a registered unit
// (in '…', \ sets off the next character: \' and \\). Any other
// command (a peer's sendUnit, the host's message line, …) is only printed: that network is not rebuilt.
package jp.common;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JpDetailBean {
	private static HashMap<String,Object> mapUnit = new HashMap<String,Object>();
	private static final Pattern COMMAND = Pattern.compile("jp\\.([\\w.]+)\\.(\\w+)\\((.*)\\);+");
	private static final Pattern ARGUMENT = Pattern.compile("'((?:\\\\.|[^'\\\\])*)'|(true|false)");

	public static void setUnit(String strPath, Object unit){
		mapUnit.put(strPath, unit);
	}
	public static Object getUnit(String strPath){
		return mapUnit.get(strPath);
	}
	public static void JpCommandRunning(String strCommand){
		System.out.println(strCommand);
		Matcher command = COMMAND.matcher(strCommand.trim());
		if(!command.matches() || !mapUnit.containsKey(command.group(1))){
			return;
		}
		Object unit = mapUnit.get(command.group(1));
		LinkedList<Object> lstArgs = new LinkedList<Object>();
		Matcher argument = ARGUMENT.matcher(command.group(3));
		while(argument.find()){
			lstArgs.add(argument.group(1) != null ? argument.group(1).replaceAll("\\\\(.)", "$1") : Boolean.valueOf(argument.group(2)));
		}
		for(Method method : unit.getClass().getMethods()){
			if(method.getName().equals(command.group(2)) && fits(method.getParameterTypes(), lstArgs)){
				try{
					method.invoke(unit, lstArgs.toArray());
				}catch(Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
	}
	private static boolean fits(Class<?>[] types, LinkedList<Object> lstArgs){
		if(types.length != lstArgs.size()){
			return false;
		}
		for(int i = 0; i < types.length; i++){
			Class<?> type = lstArgs.get(i) instanceof String ? String.class : boolean.class;
			if(types[i] != type){
				return false;
			}
		}
		return true;
	}
}
