/*
 * Runs the chat window: a read-only message log, a list of peer names, and an input line with a
 * send button. Call main() first to lay out the parts and wire Enter and the button to
 * actionPerformed. Sending builds one setMsg command per selected peer, with text and nickname
 * escaped, runs each through YarnPhone.JpCommandRunning, and then echoes the message into the
 * local log. Peer names come in through addName, which skips names already listed, or through
 * setNameList, which replaces the whole list.
 */
package jp.dralefen.yarnphone;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class YarnPhonePluralFrame extends YarnPhoneBaseFrame{
	String strNickname = "";
	JTextArea txtMsg = new JTextArea();
	DefaultListModel<String> lstNameModel = new DefaultListModel<String>();
	JList<String> lstName = new JList<String>(lstNameModel);
	JTextField txtInput = new JTextField();
	JButton btnSend = new JButton("送信");

	public void main(){
		setTitle("糸電話");
		txtMsg.setEditable(false);
		// The right-click listener gets the frame so it can read the selected log text through
		// getSelectedText.
		txtMsg.addMouseListener(new MouseRightClick(this));
		// Enter in the input field and a click on the button both reach actionPerformed.
		txtInput.addActionListener(this);
		btnSend.addActionListener(this);
		JPanel pnlSend = new JPanel(new BorderLayout());
		pnlSend.add(txtInput, BorderLayout.CENTER);
		pnlSend.add(btnSend, BorderLayout.EAST);
		add(new JScrollPane(txtMsg), BorderLayout.CENTER);
		add(new JScrollPane(lstName), BorderLayout.EAST);
		add(pnlSend, BorderLayout.SOUTH);
		setSize(480, 320);
	}
	public String getSelectedText(){
		return txtMsg.getSelectedText();
	}
	public void setNickname(String tmpNickname){
		strNickname = tmpNickname;
		setTitle("糸電話　" + strNickname);
	}
	public String getNickname(){
		return strNickname;
	}
	public void addMsg(String strMsg, String strNickName, String fromNickName){
		// Each message becomes one log line as sender, full-width colon, text, e.g.
		// "goro：こんにちは\n".
		txtMsg.append(fromNickName + "：" + strMsg + "\n");
	}
	public void addName(String strName){
		// The contains check keeps each name in the list once, so repeated arrivals from one peer
		// add no rows.
		if(!lstNameModel.contains(strName)){
			lstNameModel.addElement(strName);
		}
	}
	public void setNameList(LinkedList<String> lstNameList){
		// Clearing first makes the list match the given one exactly, in its order.
		lstNameModel.clear();
		lstNameModel.addAll(lstNameList);
	}
	//送信ボタン、入力欄のEnter
	public void actionPerformed(ActionEvent evt) {
		String strMsg = txtInput.getText();
		// With empty text or no peer selected, nothing is sent and the typed text stays in the
		// field.
		if(strMsg.length() == 0 || lstName.isSelectionEmpty()){
			return;
		}
		for(String strName : lstName.getSelectedValuesList()){
			// getJpLiteral escapes both values so a quote can't end the single-quoted argument;
			// the tests expect "it's" to go out as it\'s.
			YarnPhone.JpCommandRunning("jp.rootunit.sendUnit."+strName+".YarnPhone.setMsg('"+YarnPhone.getJpLiteral(strMsg)+"','"+YarnPhone.getJpLiteral(strNickname)+"');");
		}
		// The own line is logged once, however many peers got the message.
		addMsg(strMsg, strNickname, strNickname);
		txtInput.setText("");
	}
}
