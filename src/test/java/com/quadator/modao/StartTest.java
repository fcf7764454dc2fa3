package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import host.GameServer;
import host.MidpRunner;
import host.Out;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// From WelcomeActivity to the map (update, 360 sign-in, server, new character) and back to the title or a new account, the input mapping, a second start after 退出 and the account errors.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

	@Test
	public void startReachesTheMap() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			assertEquals("试剑客", GameEngine.getChar().name);
			GameEngine e = MainCanvas.getIns().getEngine();
			p.step("tap 756 441");	// 菜单: a release in its box
			assertEquals(true, Play.field(e, "m_menuOpen"));
			p.step("key BACK");	// Android BACK acts as the back key
			assertEquals(false, Play.field(e, "m_menuOpen"));
			// 菜单 - 系统 - 离开游戏 - 确定: what the server still sends on the closed connection stays out of the fresh engine
			p.m_game.on(300, (s, in) -> s.send(Const.MSG_SERVER_SYS_TIP, new Out().str("旧连接")));
			for (String s : new String[] { "tap 756 449", "tap 323 302", "tap 655 448", "tap 192 386" })
				p.step(s);
			p.waitStatus(Const.MAIN_TITLE, 3000);
			p.step("wait 500");
			assertEquals(0, ((java.util.Vector) Play.field(MainCanvas.getIns().getEngine(), "m_scrollTips")).size());
		} finally {
			p.close();
		}
	}

	@Test
	public void accountSwitchKeepsTheOldFramesOut() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			// 菜单 - 系统 - 注销账号: the old connection still sends when the new account's is open
			GameServer.Session[] old = new GameServer.Session[1];
			p.m_game.on(300, (s, in) -> old[0] = s);
			for (String s : new String[] { "tap 756 449", "tap 323 302", "tap 655 407" })
				p.step(s);
			p.waitStatus(Const.MAIN_SERVER_LIST, 5000);
			old[0].send(Const.MSG_SERVER_SYS_TIP, new Out().str("旧连接"));
			p.step("wait 500");
			assertEquals(0, ((java.util.Vector) Play.field(MainCanvas.getIns().getEngine(), "m_scrollTips")).size());
		} finally {
			p.close();
		}
	}

	@Test
	public void accountErrorsAreShown() throws Exception {
		// a start left with 退出 on 是否确认退出?, then the program started again in the same process
		Play p = new Play();
		p.open();
		MainCanvas first;
		try {
			first = p.signIn();
			p.step("key BACK");
			p.waitStatus(Const.MAIN_TITLE, 2000);
			p.step("key BACK");
			p.step("button 退出");
		} finally {
			p.close();
		}
		p = new Play();
		p.open();
		try {
			first.fps = -1;
			p.signIn();
			p.step("key BACK");
			p.waitStatus(Const.MAIN_TITLE, 2000);
			p.step("tap 400 174");	// 注册账号: the 360 sign-in's account exists
			fill(p, "guest", "abcd", "abcd");
			assertEquals(-1, first.fps);	// the first canvas's loop has ended: it counts no frames
			assertNull(Play.field(first, "m_form"));
			assertNotNull(Play.field(MainCanvas.getIns(), "m_form"));
			p.step("button 确认");
			assertEquals("该账号已被注册", msg(p));
			p.step("tap 400 132");	// 账号登录 with a wrong password
			fill(p, "guest", "wrong1");
			p.step("button 登陆");
			assertEquals("账号或密码错误", msg(p));
			p.step("tap 400 216");	// 360账号登录, server 1, create a one-letter name
			p.signIn();
			p.step("tap 400 90");
			p.waitStatus(Const.MAIN_SELCHAR, 5000);
			p.step("tap 400 90");
			p.step("tap 400 174");
			fill(p, "甲");
			p.step("button 确定");
			assertEquals("名字需为2-6个数字,字母或汉字", msg(p));
		} finally {
			p.close();
		}
	}

	// the form's text fields, top down
	private static void fill(Play p, String... v) throws Exception {
		for (int i = 0; i < v.length; i++) {
			p.step("tap 400 " + (65 + 68 * i));
			p.step("text " + v[i]);
		}
	}

	// the shown notice, dismissed with a tap
	private static Object msg(Play p) throws Exception {
		Object m = Play.field(p.waitStatus(Const.MAIN_INFOMATION, 5000), "m_msg");
		p.step("tap 400 240");
		return m;
	}
}
