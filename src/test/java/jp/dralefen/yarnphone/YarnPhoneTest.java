/*
 * Starts the host once for the whole JVM, as the existing comment says, with own nickname taro and
 * peers hanako and jiro, then drives the unit by commands, menu events and clicks on the window.
 * Every command run is printed, so standard output goes into a shared buffer and tests check it
 * for the commands that would reach peers. Each helper resets the buffer just before acting, so
 * its result holds only that action's output. All tests share one unit and frame, so messages,
 * names and visibility carry over between them, and checks use contains rather than exact text.
 */
package jp.dralefen.yarnphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import jp.common.JpDetailBean;
import jp.common.UnitHost;

//UnitHostの起動から各機能を通す。YarnPhoneは静的な状態を持つので起動はJVMで一度だけ
public class YarnPhoneTest {
	static ByteArrayOutputStream out = new ByteArrayOutputStream();
	static YarnPhone unit;
	static YarnPhonePluralFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		// Empty input makes the host's read loop end at once, so UnitHost.main returns instead of
		// blocking.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		// Auto-flush and UTF-8 let toString(UTF_8) read back the Japanese text exactly as printed.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		UnitHost.main(new String[]{"taro", "hanako,jiro"});
		unit = (YarnPhone)JpDetailBean.getUnit("YarnPhone");
		// The window is found among the open AWT frames; if none matches, frame stays null.
		for(Frame tmpFrame : Frame.getFrames()){
			if(tmpFrame instanceof YarnPhonePluralFrame){
				frame = (YarnPhonePluralFrame)tmpFrame;
			}
		}
	}
	static String run(String... lstCommand){
		out.reset();
		for(String strCommand : lstCommand){
			JpDetailBean.JpCommandRunning(strCommand);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
	static String fire(MenuItem itmMenu){
		out.reset();
		itmMenu.dispatchEvent(new ActionEvent(itmMenu, ActionEvent.ACTION_PERFORMED, itmMenu.getActionCommand()));
		return out.toString(StandardCharsets.UTF_8);
	}
	static String send(String strMsg, String... lstPeer){
		frame.lstName.clearSelection();
		for(String strPeer : lstPeer){
			// Peers are selected by their row in the model, so each name must already be listed.
			int index = frame.lstNameModel.indexOf(strPeer);
			frame.lstName.addSelectionInterval(index, index);
		}
		frame.txtInput.setText(strMsg);
		out.reset();
		// doClick runs actionPerformed on this thread, so the buffer already holds the sent
		// commands when it is read.
		frame.btnSend.doClick();
		return out.toString(StandardCharsets.UTF_8);
	}
	static void select(String strText){
		// Selects the first place the text occurs in the log.
		int index = frame.txtMsg.getText().indexOf(strText);
		frame.txtMsg.select(index, index + strText.length());
	}

	@Test
	public void startShowsWindowTrayIconAndHostValues(){
		assertTrue(frame.isVisible());
		assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
		assertTrue(frame.getTitle().contains("taro"));
		assertTrue(frame.lstNameModel.contains("hanako") && frame.lstNameModel.contains("jiro"));
	}

	@Test
	public void peerListAsksEachPeerForItsNickname(){
		out.reset();
		// Setting NickListY makes the unit ask each peer for its nickname, escaping the quote in
		// o'brien, and rebuild the list in that order.
		unit.getUnitDetail().setString("NickListY", "hanako,jiro,saburo,o'brien");
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("jp.rootunit.sendUnit.saburo.YarnPhone.getYourNickName('saburo','taro');"));
		assertTrue(out.toString(StandardCharsets.UTF_8).contains(".getYourNickName('o\\'brien','taro');"));
		assertEquals("[hanako, jiro, saburo, o'brien]", frame.lstNameModel.toString());
	}

	@Test
	public void nicknameIsAnsweredOnlyToListedAskers(){
		// jiro is a listed peer and gets an answer; goro is not listed and gets none.
		assertTrue(run("jp.YarnPhone.getYourNickName('hanako','jiro');").contains("jp.rootunit.sendUnit.jiro.YarnPhone.setNickNameMapping('hanako','taro');"));
		assertFalse(run("jp.YarnPhone.getYourNickName('hanako','goro');").contains("setNickNameMapping"));
		assertTrue(run("jp.YarnPhone.getYourNickName('o\\'brien','jiro');").contains(".setNickNameMapping('o\\'brien','taro');"));
		// After shiro maps to 四郎, a message from 四郎 puts the peer name shiro in the list, not the
		// nickname.
		run("jp.YarnPhone.setNickNameMapping('shiro','四郎');", "jp.YarnPhone.setMsg('はじめまして','四郎');");
		assertTrue(frame.lstNameModel.contains("shiro"));
		assertFalse(frame.lstNameModel.contains("四郎"));
	}

	@Test
	public void receivedMessagesShowAndAlertWhileHidden(){
		unit.setVisible(false);
		// With three arguments, the log shows the third as sender (shichiro) while the second
		// (rokuro) joins the list.
		run("jp.YarnPhone.setMsg('こんにちは','goro');", "jp.YarnPhone.setMsg('元気？','rokuro','shichiro');");
		assertTrue(frame.txtMsg.getText().contains("goro：こんにちは\n"));
		assertTrue(frame.txtMsg.getText().contains("shichiro：元気？\n"));
		assertTrue(frame.lstNameModel.contains("goro") && frame.lstNameModel.contains("rokuro"));
		// A message arriving while the window is hidden switches the tray icon to the move image;
		// showing the window brings back the normal one.
		assertSame(unit.tray.move, SysTray.trayIcon.getImage());
		run("jp.YarnPhone.setVisible(true);");
		assertSame(unit.tray.normal, SysTray.trayIcon.getImage());
	}

	@Test
	public void ownAndRepeatedMessagesAreDropped() throws Exception {
		//同じ秒のうちに送る
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		run("jp.YarnPhone.setMsg('自分','taro');", "jp.YarnPhone.setMsg('もう一度','goro');", "jp.YarnPhone.setMsg('もう一度','goro');");
		String strText = frame.txtMsg.getText();
		assertFalse(strText.contains("自分"));
		// Equal first and last positions mean the repeated message was logged only once.
		assertEquals(strText.indexOf("goro：もう一度"), strText.lastIndexOf("goro：もう一度"));
	}

	@Test
	public void trayMenuShowsVersionAndWindow(){
		assertTrue(fire(SysTray.trayIcon.getPopupMenu().getItem(0)).contains("糸電話 1.2.6 山田　太郎 2006.3.18"));
		unit.setVisible(false);
		// Menu item 2 and the tray icon's own action both show the hidden window again.
		fire(SysTray.trayIcon.getPopupMenu().getItem(2));
		assertTrue(frame.isVisible());
		unit.setVisible(false);
		SysTray.trayIcon.getActionListeners()[0].actionPerformed(new ActionEvent(SysTray.trayIcon, ActionEvent.ACTION_PERFORMED, SysTray.trayIcon.getActionCommand()));
		assertTrue(frame.isVisible());
	}

	@Test
	public void closeEndsTheHost() throws Exception {
		// close ends the JVM, so it runs in a separate host process fed through standard input,
		// and the test waits up to 60 s for it to exit.
		Process host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "jp.common.UnitHost", "taro", "hanako").redirectErrorStream(true).start();
		host.getOutputStream().write("jp.YarnPhone.close();\n".getBytes(StandardCharsets.UTF_8));
		host.getOutputStream().flush();
		assertTrue(host.waitFor(60, TimeUnit.SECONDS));
		assertTrue(new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("jp.common.setString('SystemExit','YarnPhone');"));
	}

	@Test
	public void viewPluralFrameEndsShown(){
		unit.setVisible(false);
		run("jp.YarnPhone.viewPluralFrame();");
		assertTrue(frame.isVisible());
	}

	@Test
	public void sendingGoesToEachSelectedPeer(){
		// Empty text, and then no selected peer, must each send nothing.
		assertEquals("", send("", "hanako"));
		assertEquals("", send("やあ"));
		String strSent = send("やあ", "hanako", "jiro");
		assertTrue(strSent.contains("jp.rootunit.sendUnit.hanako.YarnPhone.setMsg('やあ','taro');"));
		assertTrue(strSent.contains("jp.rootunit.sendUnit.jiro.YarnPhone.setMsg('やあ','taro');"));
		assertTrue(frame.txtMsg.getText().contains("taro：やあ\n"));
		assertEquals("", frame.txtInput.getText());
		assertTrue(send("it's", "hanako").contains(".setMsg('it\\'s','taro');"));
	}

	@Test
	public void selectedAddressOpensInBrowser(){
		// The second address contains a space, so it can't become a URI.
		run("jp.YarnPhone.setMsg('http://example.com/a','hachiro');", "jp.YarnPhone.setMsg('http://exa mple.com/','hachiro');");
		unit.setVisible(true);
		select("http://example.com/a");
		MouseRightClick listener = null;
		for(MouseListener tmpListener : frame.txtMsg.getMouseListeners()){
			if(tmpListener instanceof MouseRightClick){
				listener = (MouseRightClick)tmpListener;
			}
		}
		// A right-button press marked as popup trigger must open the listener's popup menu.
		frame.txtMsg.dispatchEvent(new MouseEvent(frame.txtMsg, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		assertTrue(listener.popup.isVisible());
		listener.popup.setVisible(false);
		final URI[] seen = new URI[1];
		// Overriding browse captures the URI instead of opening a real browser.
		MouseRightClick click = new MouseRightClick(frame){
			public void browse(URI fileTarget){
				seen[0] = fileTarget;
			}
		};
		click.itemBrowse.doClick();
		assertEquals(URI.create("http://example.com/a"), seen[0]);
		select("http://exa mple.com/");
		out.reset();
		click.itemBrowse.doClick();
		// An address that fails as a URI makes the menu item print an error message command
		// instead of browsing.
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("jp.common.navigate.setMassage('アドレスが不正です。','E');"));
	}
}
