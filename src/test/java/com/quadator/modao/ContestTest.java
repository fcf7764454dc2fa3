/*
 * Tests event features in two ways. Play drives the whole client from scripted taps, keys, text
 * and waits, after which the test checks engine state. Hand-built reply bytes are also fed
 * straight into ArenaCompare and RotaryTable. Every Play session is closed in a finally block.
 */
package com.quadator.modao;

import static org.junit.Assert.*;

import host.MidpRunner;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// Events: the world boss panel from a chat with the bot, encouragement, its battle; a blackjack hand; the arena's win rates.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ContestTest {

	@Test
	public void worldBossEncourageAndBattle() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			Role r = GameEngine.getChar();
			GameEngine ge = MainCanvas.getIns().getEngine();
			// The money is read before the encouragement so the 1000 it costs can be checked.
			int money = r.getMoney();
			p.step("tap 39 449");	// 聊天
			p.step("text BOSS");
			p.step("button 确定");
			p.step("wait 1000");
			assertTrue(ge.m_screen instanceof WorldBoss);
			WorldBoss wb = ge.m_worldBoss;
			assertEquals("九尾妖狐", wb.m_bossdata.name);
			assertTrue(wb.m_bossdata.curBlood > 0);
			p.step("tap 508 164");	// 金钱鼓舞
			p.step("tap 193 387");	// 确定
			p.step("wait 800");
			p.step("shot jh-boss-encouraged");
			assertEquals(5, wb.m_bossdata.curAtt);
			assertEquals(money - 1000, r.getMoney());
			p.step("tap 722 128");	// 进入战斗
			p.step("wait 2000");
			p.step("shot jh-boss-battle");
			assertTrue(ge.m_screen instanceof Battle);
			assertTrue(ge.m_battle.isWorldBoss());
		} finally {
			p.close();
		}
	}

	@Test
	public void blackjackHandToItsResult() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine ge = MainCanvas.getIns().getEngine();
			CNPC npc = ge.findNpc(9);	// 活动大使
			// The tap point is the tile coordinate times 32 minus the map's scroll, plus 16 to
			// land in the tile's centre.
			p.step("tap " + (npc.posx * 32 - ge.m_map.getLeftTopX() + 16) + " " + (npc.posy * 32 - ge.m_map.getLeftTopY() + 16));
			p.step("wait 2500");
			p.step("tap 200 332");	// 二十一点
			p.step("wait 1500");
			p.step("tap 400 240");	// Start: the new character's pack has room for the prize
			p.step("wait 1500");
			BlackJack bj = ge.m_blackJack;
			assertSame(bj, ge.m_screen);
			assertNotNull(bj.m_playerCards);
			p.step("tap 589 280");	// 停牌
			p.step("wait 4000");
			p.step("shot jh-blackjack");
			assertEquals(2, bj.m_showGameResult);
		} finally {
			p.close();
		}
	}

	@Test
	public void winRateKeepsTwoDecimals() {
		util.MainMidlet.setMainActivity(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get());
		ArenaCompare a = new ArenaCompare(null, 1, "");
		byte[] b = new byte[64];
		int n = 0;
		for (int[] side : new int[][] { { 1, 48 }, { 2, 1 } }) {
			// Each side's record skips 4 bytes, then an appendString2 name, then 2 and 4 more
			// bytes, before its two ints.
			n = n + 4 + Tools.appendString2(b, n + 4, "") + 2 + 4;
			// side[0] is wins and side[1] is losses: 1 and 48 give 1/49 = 2.04%, and 2 and 1 give
			// 2/3 = 66.67%.
			Tools.appendInt(b, n, side[0]);
			Tools.appendInt(b, n + 4, side[1]);
			// Steps past both ints and 4 more bytes, to where the next side starts.
			n += 12;
		}
		a.recvPrepareData(new ReadStream(b, 0, n));
		assertEquals("2.04%", a.m_prepareData.winRateA);
		assertEquals("66.67%", a.m_prepareData.winRateB);
		// 2 wins and 199 losses are 0.995%, carried to 1.00%
		Tools.appendInt(b, 12, 2);
		// This overwrites in place the first side's two ints that the loop above wrote at offsets
		// 12 and 16.
		Tools.appendInt(b, 16, 199);
		a.recvPrepareData(new ReadStream(b, 0, n));
		assertEquals("1.00%", a.m_prepareData.winRateA);
	}

	@Test
	public void readyMarksTheOwnSide() {
		GameEngine ge = CharacterTest.engine();
		ArenaCompare a = new ArenaCompare(ge, 1, "");
		// the own role is side A of the prepare data
		a.m_prepareData.ridA = ge.enterGame(1, "我").id;
		// With ridA set to the own role's id, the opponent's ready flag lands on side B and the
		// own flag on side A.
		a.setOPready();
		assertTrue(a.m_prepareData.isReadyB);
		assertFalse(a.m_prepareData.isReadyA);
		a.setMEready();
		assertTrue(a.m_prepareData.isReadyA);
	}

	@Test
	public void rotaryTableNotOpenedIsDrawn() {
		GameEngine ge = CharacterTest.engineOnCanvas();
		RotaryTable rt = new RotaryTable(ge);
		// op 1 with level 0 (not opened): 72 empty prizes and 8 slot states
		byte[] b = new byte[1 + 10 + 72 * 5 + 8];
		// Byte 0 is the op; every other byte stays zero.
		b[0] = 1;
		rt.recv(new ReadStream(b, 0, b.length));
		// There is no assertion here; the test passes if drawing this state throws nothing.
		rt.draw(javax.microedition.lcdui.Image.createImage(800, 480).getGraphics());
	}
}
