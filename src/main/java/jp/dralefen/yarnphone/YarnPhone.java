/*
 * Controls the messaging unit. It subscribes to nickname and nick-list values from the root unit,
 * passes them to the plural frame, and hands incoming messages to that frame, switching the tray
 * to the alert image while the frame is hidden. Static flags make setup run once per boot: init
 * runs when the unit is shown, or when a message arrives before boot, and close clears the boot
 * flag. Peers are queried with jp command strings escaped by getJpLiteral. Their replies arrive as
 * getYourNickName and then setNickNameMapping, which build a map from a peer's own nickname to the
 * name this side lists it under.
 */
package jp.dralefen.yarnphone;

import java.awt.AWTException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

import jp.common.UnitBaseCtrl;
import jp.common.UnitDetailBean;

public class YarnPhone extends UnitBaseCtrl{
	/**
	 * Static, so every instance shares the same unit data and frame.
	 */
	private static UnitDetailBean myUdb;
	private static YarnPhonePluralFrame multiFrame;
    public static String MyJpPath="";
    /**
     * BootCheck is cleared by close, so init runs again afterwards. FirstCheck is never cleared,
     * so multiFrame.main runs at most once.
     */
    protected static boolean BootCheck = false;
    protected static boolean FirstCheck = false; 
	String strBeforeMessage = "";   
	final String nickname = "nicknameY";
	final String NickList = "NickListY";
	HashMap<String,String> mapNickName = new HashMap<String,String>();
	SysTray tray = null;
	public YarnPhone(){
		myUdb = getUnitDetail();
		myUdb.setString( "UnitName", "糸電話" );
		myUdb.setString( "version","1.2.6" );
		myUdb.setString( "creator","山田　太郎" );
		myUdb.setString( "since","2006.3.18" );
		multiFrame = new YarnPhonePluralFrame();
	}
	public void viewPluralFrame(){
		this.setVisible(false);
		multiFrame.setVisible(true);
	}

	public void doAction(){
		init(true);
		this.setVisible(true);
	}
	/**
	 * The order of steps matters. Listeners and reply routes are registered, and both values are
	 * reset to empty, before the getString requests at the end, whose answers reach
	 * UnitInterfaceListener. The tray is created only while this instance's tray is null.
	 */
	public void init(boolean init){
		if( BootCheck ){
			return;
		}
    	MyJpPath = myUdb.getString("MyJpPath");
		myUdb = getUnitDetail();
		if( !FirstCheck ){
			multiFrame.main();
		}
		BootCheck = true;
		FirstCheck = true;
		myUdb.addUnitListener( nickname );
		myUdb.addUnitListener( NickList );
		JpCommandRunning("jp.rootunit.setReply('nickname','jp.YarnPhone','"+nickname+"');");
		JpCommandRunning("jp.rootunit.setReply('NickList','jp.YarnPhone','"+NickList+"');");
		//初期化
		myUdb.setString( nickname , "" );
		myUdb.setString( NickList,"" );
		if(tray == null)
		{
			try {
				tray = SysTray.getInstance();
				tray.createTray();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (AWTException e) {
				e.printStackTrace();
				return;
			}
		}
		JpCommandRunning("jp.rootunit.getString('nickname');");
		JpCommandRunning("jp.rootunit.getString('NickList');");
	}
	/**
	 * A null nickname becomes "". A null list is passed on and turns into an empty list in
	 * getVecFromCsv.
	 */
	public void UnitInterfaceListener( String strCngDataKey ){
		//ニックネームを設定
		if( nickname.equals( strCngDataKey ) ){
			String strNickname = myUdb.getString( nickname);
			if( strNickname == null ){
				strNickname = "";
			}
			setNickname( strNickname );
		}else
		if( NickList.equals( strCngDataKey ) ){
			String strNickList = myUdb.getString( NickList );
			setNickList( strNickList );
		}
	}
	public void setNickname( String strNickname ){
		multiFrame.setNickname(strNickname);
	}
	public void setMsg( String strMsg ,String strNickName){
		setMsg(strMsg, strNickName, strNickName);
	}
	/**
	 * Runs init first if needed, because the tray and own nickname come from it. The method drops
	 * messages whose sender equals the own nickname, and it drops an exact repeat of the previous
	 * message within the same second.
	 */
	public void setMsg( String strMsg ,String strNickName,String fromNickName){
		if( !BootCheck ){
			init(false);
		}
		if( multiFrame != null && strNickName.equals( multiFrame.getNickname() ) ){
			return;
		}
		
		// For example, "bob" + "09:05:03" + "hi" gives "bob09:05:03hi". Only the last key is kept,
		// so A, B, A within one second all pass.
		String strKeepMessage = strNickName + getNowTime() + strMsg;
		if( strBeforeMessage.equals(strKeepMessage)){
			return;
		}
		strBeforeMessage = strKeepMessage;
		addNickName(strNickName);
		if(!multiFrame.isVisible()){
	        tray.changeAlertIcon();
		}
		multiFrame.addMsg(strMsg,strNickName,fromNickName);
	}
	/**
	 * Each field is zero-padded to two digits, so 9:5:3 becomes "09:05:03".
	 */
	private String getNowTime(){
		Calendar currentTime = Calendar.getInstance();
		String strHOUR  = String.valueOf( currentTime.get( Calendar.HOUR_OF_DAY ) );
		if( currentTime.get( Calendar.HOUR_OF_DAY ) < 10 ){
			strHOUR = "0" + strHOUR;
		}
		String strMINUTE  = String.valueOf( currentTime.get( Calendar.MINUTE ) );
		if( currentTime.get( Calendar.MINUTE ) < 10 ){
			strMINUTE = "0" + strMINUTE;
		}
		String strSECOND  = String.valueOf( currentTime.get( Calendar.SECOND ) );
		if( currentTime.get( Calendar.SECOND ) < 10 ){
			strSECOND = "0" + strSECOND;
		}
	    return strHOUR +":"+ strMINUTE +":"+ strSECOND;
	}
	/**
	 * The tray is reset to the normal image on both show and hide.
	 */
	public void setVisible(boolean blnVisible){
		multiFrame.setVisible(blnVisible);
        tray.changeNormalIcon();
	}
	/**
	 * Remembers the sender so that a mapping reply arriving later for that sender also adds the
	 * mapped name.
	 */
	public void addNickName( String strNickName ){
		strSenderNickName = strNickName;
		strNickName = getSenderNickName(strNickName);
		multiFrame.addName( strNickName );
	}
	private String strSenderNickName = ""; 
	/**
	 * Sends one query per listed name. For example, "a,b" sends getYourNickName to a and to b,
	 * each carrying that name and the own nickname.
	 */
	public void setNickList( String strNickList ){
		LinkedList<String> nickNameList = getVecFromCsv(strNickList);
		for(String NickName : nickNameList){
			String jpWord = "jp.rootunit.sendUnit."+NickName+".YarnPhone.getYourNickName('"+getJpLiteral(NickName)+"','"+getJpLiteral(multiFrame.getNickname())+"');";
			JpCommandRunning( jpWord );
		}
		multiFrame.setNameList(nickNameList);
	}
	/**
	 * Replies only when the asker appears in this side's own list. It sends one command per
	 * matching entry.
	 */
	public void getYourNickName(String strTargetName,String strResponseName){
		String strNickList = myUdb.getString( NickList );
		if(strNickList == null){
			return;
		}
		LinkedList<String> nickNameList = getVecFromCsv(strNickList);
		for(String NickName : nickNameList){
			if(NickName.equals(strResponseName)){
				String jpWord = "jp.rootunit.sendUnit."+strResponseName+".YarnPhone.setNickNameMapping('"+getJpLiteral(strTargetName)+"','"+getJpLiteral(multiFrame.getNickname())+"');";
				JpCommandRunning(jpWord);
			}
		}
	}
	/**
	 * The key is the peer's own nickname, and the value is this side's name for it. The pending
	 * sender is cleared after any reply, so only a reply that matches the last sender adds a name.
	 */
	public void setNickNameMapping(String strTargetName,String strNickName){
		mapNickName.put(strNickName, strTargetName);
		if(strNickName.equals(strSenderNickName)){
			multiFrame.addName( strTargetName );
		}
		strSenderNickName = "";
	}
	/**
	 * Falls back to the given nickname when no mapping exists.
	 */
	private String getSenderNickName( String strNickName ){
		if(mapNickName.get(strNickName) != null){
			strNickName = mapNickName.get(strNickName);
		}
		return strNickName;
	}

	//------公開API-------------------
	//オブジェクト取り出し
	public Object getObject(String strKey){
		Object objRet = null;
		try{
			objRet = myUdb.get(strKey);
		}catch(Exception e){
			e.printStackTrace();
		}
		return objRet;
	}
	public void version(){
		String strMyJpPath = getMyJpPath();
		String jpWord = "jp.common.viewVersion('jp."+strMyJpPath+"');";
		JpCommandRunning( jpWord );
	}
	//カンマで区切られた文字から取り出し
	public static LinkedList<String> getVecFromCsv( String GetNameList ){
		LinkedList<String> lstNickNameList = new LinkedList<String>();
		if( GetNameList == null){
			GetNameList = "";
		}
	    StringTokenizer aSt = new StringTokenizer( GetNameList , "," );
	    while( aSt.hasMoreTokens() ){
	        lstNickNameList.add(aSt.nextToken());
	    }
		return lstNickNameList;
	}
	//コマンドの'…'の中に入れる文字：\ と ' の前に \ を付ける
	public static String getJpLiteral( String strWord ){
		return strWord.replace( "\\", "\\\\" ).replace( "'", "\\'" );
	}
	public static String getMyJpPath(){
		return MyJpPath;
	}
	/**
	 * Clearing BootCheck makes the next doAction or setMsg run init again.
	 */
	public void close(){
		BootCheck = false;
        this.setVisible(false);		
        multiFrame.setVisible(false);		
		JpCommandRunning( "jp.common.setString('SystemExit','YarnPhone');" );
		
	}

}
