/*
 * Builds one system tray icon with a popup menu whose items hold jp command strings as their
 * action commands. Choosing an item runs its command through JpDetailBean, and activating the icon
 * itself runs the command that shows the unit's window. The instance is created lazily and reused,
 * but the icon and the tray are static, so createTray must run before the icon-swap methods, which
 * read trayIcon. Swaps between the normal image and the alert image are serialized on a shared
 * lock. Both images are loaded as resources relative to this class.
 */
package jp.dralefen.yarnphone;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;

import jp.common.JpDetailBean;

public class SysTray  implements ActionListener{
	static	TrayIcon trayIcon = null;
	LinkedList<MenuItem> lstPluginList = new LinkedList<MenuItem>();
	LinkedList<MenuItem> lstLinkList = new LinkedList<MenuItem>();
	static 	SystemTray tray = SystemTray.getSystemTray();
	private	static Object INSTANCE_LOCK = new Object();
	static SysTray myTray = null;

	private SysTray(){
	}
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SysTray getInstance(){
		if(myTray == null){
			myTray = new SysTray();
		}
		return myTray;
	}
	public void removeAllPluginItem(){
		lstPluginList.clear();
	}
	/**
	 * The unit name becomes the command, so the unit "Foo" runs "jp.Foo;".
	 */
	public void setPluginItem(String strUnit,String strName){
        MenuItem itemPlugin = new MenuItem(strName);
        itemPlugin.addActionListener(this);
        itemPlugin.setActionCommand("jp."+strUnit+";");
        lstPluginList.add(itemPlugin);
	}
	/**
	 * Replaces the whole link list, with one item per name. For example, the name "A" runs
	 * "jp.LittleBridge.doJoin('A')".
	 */
	public void setNameList(LinkedList<String> lstLinkName){
		lstLinkList.clear();
		for(String LinkName:lstLinkName){
	        MenuItem itemLink = new MenuItem(LinkName);
	        itemLink.addActionListener(this);
	        itemLink.setActionCommand("jp.LittleBridge.doJoin('"+LinkName+"')");
	        lstLinkList.add(itemLink);
		}
	}
	public String getParentPath(){
		return YarnPhone.getMyJpPath();
	}
	Image normal = null;
	Image move = null;
    /**
     * The unit path comes from YarnPhone. If that path is "YarnPhone", the show item runs
     * "jp.YarnPhone.setVisible(true);". Images are loaded before the icon is built because the
     * TrayIcon needs the normal image at construction.
     */
    public void createTray() throws IOException, AWTException {
        String name = "糸電話";
    	String parentPath = "jp." + getParentPath();
        normal = getImage("YarnPhone.png");
        move = getImage("movePhone.gif");
        PopupMenu menu = new PopupMenu(name);
               
        MenuItem itmView = new MenuItem(name + "を表示");
        itmView.addActionListener(this);
        itmView.setActionCommand(parentPath+".setVisible(true);");

        MenuItem itmVersion = new MenuItem("バージョン");
        itmVersion.addActionListener(this);
        itmVersion.setActionCommand(parentPath+".version();");

        MenuItem itmExit = new MenuItem(name + "を終了");
        itmExit.addActionListener(this);
        itmExit.setActionCommand(parentPath+".close();");
        
        menu.add(itmVersion);
        menu.addSeparator();
        menu.add(itmView);
        menu.addSeparator();
        menu.add(itmExit);
        trayIcon = new TrayIcon(normal, "糸電話", menu);
        trayIcon.addActionListener(this);
        trayIcon.setActionCommand("View");
        // SystemTray.add throws AWTException when no tray is present, and that exception
        // propagates to the caller.
        tray.add(trayIcon);
    }
    public void changeNormalIcon(){
        replaceImageWithDelete(normal);
    }
    public void changeAlertIcon(){
        replaceImageWithDelete(move);
    }
    public void removeTrayIcon(){
        tray.remove(trayIcon);
    }
    /**
     * Changes the image in place without removing the icon. The equals check skips the update when
     * the image is already shown.
     */
    public static void replaceImage(Image image) {
    	synchronized(INSTANCE_LOCK) {
	        if (!image.equals(trayIcon.getImage())) {
	            trayIcon.setImage(image);
	        }
    	}
    }
    /**
     * The icon is removed, given the new image and added again. If the re-add fails, the error is
     * only printed and the icon stays off the tray.
     */
    public static void replaceImageWithDelete(Image image) {
    	synchronized(INSTANCE_LOCK) {
	        if (!image.equals(trayIcon.getImage())) {
	            tray.remove(trayIcon);
	            trayIcon.setImage(image);
	            try {
	                tray.add(trayIcon);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }
    }
	/**
	 * Any command that contains "jp." anywhere is run unchanged. Only the icon's own "View"
	 * command falls through, and it is rebuilt into the show-window command.
	 */
	public void actionPerformed(ActionEvent evt) {
		String strCommand = evt.getActionCommand();
		if( strCommand.indexOf("jp.") >= 0 ){
			JpDetailBean.JpCommandRunning(strCommand);
			return;
		}
		if("View".equals(strCommand)){
        	String parentPath = "jp." + getParentPath();
        	JpDetailBean.JpCommandRunning(parentPath+".setVisible(true);");
		}
		
	}
	/**
	 * The path is resolved against this class's package. The method returns null when the resource
	 * is missing or the lookup throws. Toolkit.getImage may load the pixels lazily.
	 */
	public Image getImage(String tmpImagePath){
		Image retImage = null;
		URL	resourceURL = null;
		try{
		resourceURL = getClass().getResource(tmpImagePath);
		if(resourceURL == null){
			return null;
		}
		retImage = Toolkit.getDefaultToolkit().getImage(resourceURL);
		}catch(Exception e){
			retImage = null;
		}
		return retImage;
	}
}
