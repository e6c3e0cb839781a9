/*
 * Shows a one-item popup menu over a component when a popup trigger occurs and the frame's
 * selected text has "http" at index 0 or 1. Choosing that item opens the selected text in the
 * desktop's default browser. Both mouse press and mouse release check for the trigger, because AWT
 * platforms differ in which event carries it. The popup check and the browse action each read the
 * selection from the shared frame, so the text must still be selected when the item is clicked.
 * Failures are reported by running a jp command that sets an error message.
 */
package jp.dralefen.yarnphone;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MouseRightClick implements ActionListener,MouseListener{

	/**
	 * Source of the selected text for both the popup check and the browse action.
	 */
	YarnPhonePluralFrame multiFrame;
    JPopupMenu popup = new JPopupMenu();
    JMenuItem itemBrowse;
    JMenuItem itemVersion;

    public MouseRightClick(YarnPhonePluralFrame tmpMultiFrame) {
    	multiFrame = tmpMultiFrame;
        itemBrowse = new JMenuItem("ブラウザで表示");
        itemBrowse.addActionListener(this);
        itemBrowse.setActionCommand("viewBrowse");
        popup.add(itemBrowse);
    }

    public void actionPerformed(ActionEvent evt) {
        String ActionCommand = evt.getActionCommand();
        if ("viewBrowse".equals(ActionCommand)) {
        	viewBrowse();
        }
    }
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            rightClick(e);
        }
	}

	public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            rightClick(e);
        }
		
	}
    private void rightClick(MouseEvent e) {
    	String strAddress = multiFrame.getSelectedText();
    	if(strAddress == null)return;
    	int intHttp = strAddress.indexOf("http");
    	if(intHttp==0 || intHttp==1){
        popup.show(e.getComponent(), e.getX(), e.getY());
    	}
    }

    public void viewBrowse(){
    	String strAddress = multiFrame.getSelectedText();
    	if(strAddress == null)return;
    try {
    	int intHttp = strAddress.indexOf("http");
    	if(intHttp<0){
    		return;
    	}
    	strAddress = strAddress.substring(intHttp);
		browse(new URI(strAddress));

    } catch (URISyntaxException e) {
        YarnPhone.JpCommandRunning("jp.common.navigate.setMassage('アドレスが不正です。','E');");
        e.printStackTrace();
        return;
    } catch (Exception e) {
        YarnPhone.JpCommandRunning("jp.common.navigate.setMassage('ブラウザの起動に失敗しました。','E');");
        e.printStackTrace();
        return;
    }
    }

    /**
     * Desktop.getDesktop and browse throw on platforms or actions that are not supported. The
     * caller catches these through its generic Exception branch.
     */
    public void browse(URI fileTarget) throws Exception {
        Desktop desktop = Desktop.getDesktop();
        desktop.browse(fileTarget);
    }

}
