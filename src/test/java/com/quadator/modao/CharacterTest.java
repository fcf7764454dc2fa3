package com.quadator.modao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import host.MidpRunner;
import host.Play;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

// The character: points from the HUD's status screen, a hotkey saved, sound off; saved values, skills and music beneath.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CharacterTest {

	@Test
	public void statusScreenAssignsPoints() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine e = MainCanvas.getIns().getEngine();
			Role r = GameEngine.getChar();
			p.step("tap 100 20");	// the portrait on the HUD
			assertSame(e.m_charInfo, e.m_screen);
			// 力量: 9 stops at the 5 points there are; 体质 then gets nothing
			for (String s : new String[] { "tap 60 346", "key FIRE", "key DIGIT_9", "key FIRE", "tap 60 384", "key FIRE", "key DIGIT_1", "key FIRE" })
				p.step(s);
			assertArrayEquals(new int[] { 5, 0, 0, 0, 0 }, e.m_charInfo.subA);
			p.step("tap 60 455");	// 确定
			p.step("wait 500");
			p.step("shot jd-points");
			assertEquals(15, ((int[]) Play.field(p.m_game.sessionsIn(1).get(0).chr, "attr"))[1]);
			assertEquals(15, r.getAttr(2));
			assertEquals(10, r.getAttr(1));
			assertEquals(0, r.getAPoint());
		} finally {
			p.close();
		}
	}

	@Test
	public void levelFromTheBotThenLearnASkill() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine e = MainCanvas.getIns().getEngine();
			Role r = GameEngine.getChar();
			int money = r.getMoney(), qn = r.getQianneng();
			for (String s : new String[] { "tap 39 449", "text 升级", "button 确定", "wait 1500" })	// 聊天: the bot raises the level
				p.step(s);
			assertEquals(10, r.level);
			CNPC n = e.findNpc(1);	// 村长 - 学习技能 - 确定 (烈火诀, the first row)
			p.step("tap " + (n.posx * 32 - e.m_map.getLeftTopX() + 16) + " " + (n.posy * 32 - e.m_map.getLeftTopY() + 16));
			for (String s : new String[] { "wait 2500", "tap 360 207", "wait 1000", "tap 60 455", "wait 1000" })
				p.step(s);
			p.step("shot jd-learned");
			assertEquals(2, r.getSkillBLv(r.findSkill(1)));
			assertEquals(money - 40, r.getMoney());
			assertEquals(qn - 10, r.getQianneng());
		} finally {
			p.close();
		}
	}

	@Test
	public void hotkeySavedAndSoundOff() throws Exception {
		List<MediaPlayer> mps = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, sh) -> mps.add(mp));
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			Map<Integer, Integer> saved = new ConcurrentHashMap<>();
			p.m_game.on(Const.MSG_CLIENT_SAVE_VAL, (s, in) -> saved.put(in.ub(), in.i()));
			// 菜单 - 系统 - 快捷设置: slot 1 gets 剑灵 (function 23), saved on leaving
			for (String s : new String[] { "tap 756 449", "tap 323 302", "tap 655 155", "tap 201 151", "tap 423 290", "tap 423 290", "tap 740 455", "wait 300" })
				p.step(s);
			assertEquals(23, MainCanvas.getIns().getEngine().getHotkey(0));
			assertEquals(Integer.valueOf(23), saved.get(57));
			// 游戏设置 - 声音开关: on plays the map's music, off stops it
			for (String s : new String[] { "tap 756 449", "tap 323 302", "tap 655 197", "tap 630 108", "wait 300" })
				p.step(s);
			MediaPlayer mp = mps.get(mps.size() - 1);
			assertTrue(MainCanvas.m_bSoundOn);
			assertTrue(mp.isPlaying());
			p.step("tap 630 108");
			p.step("wait 300");
			assertFalse(MainCanvas.m_bSoundOn);
			assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
		} finally {
			p.close();
		}
	}

	@Test
	public void savedValuesReadBack() {
		GameEngine ge = engine();
		Role r = ge.enterGame(1, "我");
		// hotkey slots 1 and 12, auto interact saved off (1), team on, trade off, duel on
		ge.recvMessage(Const.MSG_SERVER_GET_SAVE_VAL, rs((byte) 6, (byte) 57, 23, (byte) 68, 4, (byte) 2, 1, (byte) 91, 1, (byte) 92, 0, (byte) 93, 1));
		// slot 16 has no place on the bar of 12
		ge.recvMessage(Const.MSG_SERVER_GET_SAVE_VAL, rs((byte) 1, (byte) 72, 9));
		assertEquals(23, ge.getHotkey(0));
		assertEquals(4, ge.getHotkey(11));
		assertFalse(r.m_bAutoMissionInteract);
		assertTrue(r.m_bRecvTeamReq);
		assertFalse(r.m_bRecvTradeReq);
		assertTrue(r.m_bRecvQiecuoReq);
	}

	@Test
	public void skillDefinitions() {
		GameEngine ge = engine();
		ge.recvMessage(Const.MSG_SERVER_SKILL_DESC, rs((short) 51, "使敌人昏睡", "当前等级1"));
		SkillDef sd = ge.findSkill(51);
		assertEquals("迷魂咒", sd.name);
		assertEquals("使敌人昏睡", sd.desc);
		assertEquals("", ge.findSkill(99).name);
		assertEquals(0, ge.findSkillType(50));
		assertEquals(1, ge.findSkillType(51));
		assertEquals(2, ge.findSkillType(101));
	}

	@Test
	public void musicFollowsTheMap() {
		GameEngine ge = engine();
		assertEquals(2, ge.getMapBGMusic((short) 1));	// 星寿村
		assertEquals(3, ge.getMapBGMusic((short) 2));	// 星寿郊外
		assertEquals(5, ge.getMapBGMusic((short) 1001));
	}

	// an engine without the game running: the app's assets and a MIDlet for the fonts
	static GameEngine engine() {
		app();
		return new GameEngine(null);
	}

	// an engine on a canvas of its own that runs no loop (the layout set up as MainCanvas.init does):
	// its requests are dropped, and the test's keys and draws are the only ones
	static GameEngine engineOnCanvas() {
		ShopTest.app();
		Interact.init();
		return new GameEngine(new MainCanvas(null));
	}

	// the app's assets, and a MIDlet for the fonts
	static void app() {
		util.MainMidlet.setMainActivity(Robolectric.buildActivity(android.app.Activity.class).get());
		new javax.microedition.midlet.MIDlet() {
			public void init() {}
			public void callback(android.os.Message m) {}
			public float getFontSizeSmall() { return 22; }
			protected void startApp() {}
			protected void pauseApp() {}
			protected void destroyApp(boolean u) {}
		};
	}

	// a message body: Byte, Short, Integer and String (u16 byte count, UTF-16LE)
	static ReadStream rs(Object... v) {
		byte[] b = new byte[256];
		int n = 0;
		for (Object o : v) {
			if (o instanceof String) {
				n += Tools.appendString2(b, n, (String) o);
			} else {
				int k = o instanceof Byte ? 1 : o instanceof Short ? 2 : 4, x = ((Number) o).intValue();
				for (int i = 0; i < k; i++)
					b[n++] = (byte) (x >> 8 * i);
			}
		}
		return new ReadStream(b, 0, n);
	}
}
