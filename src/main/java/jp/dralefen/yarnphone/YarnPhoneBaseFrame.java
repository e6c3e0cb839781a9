/*
 * Provides a JFrame base with empty window-listener hooks and helpers that build or run a
 * no-argument jp command addressed to the unit path held by YarnPhone. Action commands that
 * contain "jp." are run with ";" appended, and all other commands are ignored.
 */
package jp.dralefen.yarnphone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

public class YarnPhoneBaseFrame extends JFrame implements ActionListener, WindowListener{
	public void windowOpened(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowClosed(WindowEvent e) {
	}
	public void windowActivated(WindowEvent e) {
	}
	public void windowDeactivated(WindowEvent e) {
	}
	public void windowClosing(WindowEvent e) {
	}
	/**
	 * With path "X" and command "close", this gives "jp.X.close();". getJpCommand only returns the
	 * string, while doJpCommand runs it.
	 */
	public String getJpCommand(String strcommand){
		return "jp."+YarnPhone.getMyJpPath()+"."+strcommand+"();";
	}
	public void doJpCommand(String strcommand){
		YarnPhone.JpCommandRunning("jp."+YarnPhone.getMyJpPath()+"."+strcommand+"();");
	}
	/**
	 * Because ";" is appended here, action commands for subclasses are set without a trailing
	 * semicolon, unlike the commands in SysTray.
	 */
	public void actionPerformed(ActionEvent evt) {
		String strCommand = evt.getActionCommand();
		if( strCommand.indexOf("jp.") >= 0 ){
			YarnPhone.JpCommandRunning(strCommand+";");
			return;
		}
		
	}

}
