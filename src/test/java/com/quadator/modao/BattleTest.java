package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import host.GameServer;
import host.MidpRunner;
import host.Play;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// A battle against a map monster from the start, and the rules it rests on: a round's effects, the end of a battle.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleTest {

	@Test
	public void tapMonsterFightUntilOverBackOnTheMap() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine e = MainCanvas.getIns().getEngine();
			Enemy m = (Enemy) e.m_enemies.elementAt(0);
			int money = GameEngine.getChar().getMoney();
			p.step("tap " + (m.posx * 32 - e.m_map.getLeftTopX() + 16) + " " + (m.posy * 32 - e.m_map.getLeftTopY()));
			for (int t = 0; t < 80 && e.m_screen == null; t++)
				Play.run(100);
			assertSame(e.m_battle, e.m_screen);
			p.step("wait 2500");
			p.step("shot jc-battle");
			// 攻击 (the menu's first button); several foes: the marked one is confirmed with FIRE
			for (int t = 0; t < 60 && e.m_battle != null; t++) {
				if (e.m_battle.m_st == 3) {
					p.step("tap 660 100");
					p.step("key FIRE");
				}
				p.step("wait 500");
			}
			p.step("shot jc-battle-over");
			assertNull(e.m_screen);
			assertFalse(e.m_enemies.contains(m));
			assertTrue(GameEngine.getChar().getMoney() > money);
		} finally {
			p.close();
		}
	}

	@Test
	public void aTurnNobodyPlaysIsPlayedWhenItsTimeIsOver() throws Exception {
		int turn = GameServer.TURN_MS;
		GameServer.TURN_MS = 1000;
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine e = MainCanvas.getIns().getEngine();
			Enemy m = (Enemy) e.m_enemies.elementAt(0);
			p.step("tap " + (m.posx * 32 - e.m_map.getLeftTopX() + 16) + " " + (m.posy * 32 - e.m_map.getLeftTopY()));
			for (int t = 0; t < 80 && e.m_screen == null; t++)
				Play.run(100);
			assertSame(e.m_battle, e.m_screen);
			// nothing chosen: each turn ends on the server's time, the rounds go on until the battle is over
			for (int t = 0; t < 80 && e.m_battle != null; t++)
				p.step("wait 500");
			assertNull(e.m_screen);
			assertFalse(e.m_enemies.contains(m));
		} finally {
			GameServer.TURN_MS = turn;
			p.close();
		}
	}

	// ---- a battle fed by hand: own character 77 (bid 1) and its pet (bid 2) against two wolves (bids 7, 8)

	static final int ME = 77;

	static class Body extends ByteArrayOutputStream {
		Body b(int... v) {
			for (int x : v)
				write(x);
			return this;
		}

		Body i(int... v) {
			for (int x : v)
				b(x, x >> 8, x >> 16, x >> 24);
			return this;
		}

		Body str(String s) {
			b(s.length() * 2, 0);
			for (char c : s.toCharArray())
				b(c, c >> 8);
			return this;
		}

		ReadStream rs() {
			return new ReadStream(toByteArray(), 0, size());
		}
	}

	/** ENTER_BATTLE as the server sends it: type 1, battle id 5, the four units, no shield buffs. */
	static Body enter() {
		Body o = new Body().b(1).i(5).b(4);
		o.b(1, 1).i(ME).str("我").b(10, 1, 0, 0).i(100, 100, 50, 50);
		o.b(2, 2).i(1).str("小狼").b(5).i(80, 80, 20, 20);
		o.b(0, 7).i(1).str("野狼").b(1).i(30, 30).b(0);
		o.b(0, 8).i(1).str("野狼").b(1).i(30, 30).b(0);
		return o.b(0);
	}

	/** One attack of a round: actor, target, damage (hit, no crit, one strike, no counter, no guard). */
	static Body hit(Body o, int actor, int target, int dam) {
		return o.b(actor, 1, target, 1, 0, 1).i(dam).b(0).i(0, 0);
	}

	GameEngine engine() {
		com.pellavia.MainActivity a = org.robolectric.Robolectric.buildActivity(com.pellavia.MainActivity.class).create().get();
		javax.microedition.midlet.MIDlet.setActivity(a);
		javax.microedition.midlet.MIDlet.setToolkit(a);
		new util.MainMidlet().init();	// MainCanvas and its engine, not started, not connected
		GameEngine ge = MainCanvas.getIns().getEngine();
		ge.enterGame(ME, "我");
		return ge;
	}

	BattleUnit unit(Battle b, boolean friend, int slot) throws Exception {
		java.lang.reflect.Field f = Battle.class.getDeclaredField(friend ? "m_friend" : "m_enemy");
		f.setAccessible(true);
		return ((BattleUnit[]) f.get(b))[slot];
	}

	@Test
	public void aRoundPlaysItsDamageDeathsAndSeals() throws Exception {
		GameEngine ge = engine();
		ge.recvEnterBattle(enter().rs());
		Battle b = ge.m_battle;
		Body r = new Body().b(3);
		hit(r, 1, 7, 45);
		hit(r, 8, 1, 12);
		r.b(2, 2, 51, 1, 8, 1, 0).i(2).b(0).i(0, 7);	// 2 seals 8 for two turns (mana 7)
		b.recvBattle(r.rs());
		assertEquals(6, b.m_st);
		for (int t = 0; t < 1000 && b.m_st != 2; t++)
			b.runBattle();
		assertEquals(2, b.m_st);
		assertTrue(unit(b, false, 0).m_dead);
		assertEquals(0, unit(b, false, 0).m_hp);
		assertEquals(1, unit(b, false, 1).m_negative);
		assertEquals(1, unit(b, false, 1).m_negturn);	// the round's end counted one turn
		assertEquals(88, unit(b, true, 0).m_hp);
		assertFalse(unit(b, true, 0).m_dead);
	}

	@Test
	public void aRoundNotYetPlayedIsAppliedWhenTheNextArrivesAutoCountsDown() throws Exception {
		GameEngine ge = engine();
		Battle b = new Battle(ge, 1, 5, 0);
		ReadStream rs = enter().rs();
		rs.skip(5);
		b.beginBattle(rs);
		Body r = new Body().b(2);
		hit(r, 7, 2, 30);
		r.b(1, 3, 2).i(25, 0);	// 1 gives the pet an item: +25 hp
		Role me = GameEngine.getChar();
		me.autobt = true;	// auto battle for two more rounds
		me.autoturn = 2;
		b.recvBattle(r.rs());
		assertEquals(80, unit(b, true, 1).m_hp);
		assertTrue(me.autobt);
		b.recvBattle(new Body().b(0).rs());
		assertEquals(75, unit(b, true, 1).m_hp);
		assertFalse(me.autobt);
	}

	/** Plays b until the round is over and the next command is asked for (m_st 2), or gives up. */
	static int playRound(Battle b) {
		for (int t = 0; t < 1000 && b.m_st != 2; t++)
			b.runBattle();
		return b.m_st;
	}

	@Test
	public void roundsNamingAUnitNoLongerOnTheFieldStillEnd() throws Exception {
		GameEngine ge = engine();
		ge.recvEnterBattle(enter().rs());
		Battle b = ge.m_battle;
		// 1 casts the assist skill 110 (heal, max hp raised for 2 turns) on 9, which has left the field
		b.recvBattle(new Body().b(1).b(1, 2, 110, 1, 9, 1, 0).i(2).b(0).i(30, 5).rs());
		assertEquals(2, playRound(b));
		// and the single-target skill 155
		b.recvBattle(new Body().b(1).b(1, 2, 155, 1, 9, 1, 0).i(0).b(0).i(0, 0).rs());
		assertEquals(2, playRound(b));
		// the boss skill of the third kind (action 17) from 7 on 9
		b.recvBattle(new Body().b(1).b(7, 17, 60, 1, 9, 1, 0).i(0).b(0).i(0, 0, 0).rs());
		assertEquals(2, playRound(b));
		// 7 hits 1, then 9 calls a pet: the round is read whole and played
		Body r = hit(new Body().b(2), 7, 1, 10).b(9, 5, 1, 3).i(4).str("狼").b(1).i(20, 20, 0, 0);
		b.recvBattle(r.rs());
		assertEquals(2, playRound(b));
		assertEquals(90, unit(b, true, 0).m_hp);
		// a round with no action, and one whose first actor has left
		b.recvBattle(new Body().b(0).rs());
		assertEquals(2, playRound(b));
		b.recvBattle(hit(new Body().b(1), 9, 1, 10).rs());
		assertEquals(2, playRound(b));
		// an item given to 9 is still queued when the next round comes, and is applied without its target
		r = hit(new Body().b(2), 7, 1, 10).b(1, 3, 9).i(25, 0);
		b.recvBattle(r.rs());
		b.recvBattle(new Body().b(0).rs());
		assertEquals(2, playRound(b));
	}

	@Test
	public void battleOverShowsTheRewardsAndReturnsToTheMap() throws Exception {
		GameEngine ge = engine();
		ge.recvEnterBattle(enter().rs());
		Battle b = ge.m_battle;
		b.m_st = 5;	// the actions are sent, the round awaited
		ge.recvMessage(Const.MSG_SERVER_BATTLE_OVER, new Body().i(5).b(1).i(30, 12).b(0).i(-1).rs());
		assertEquals(1, b.getResult());
		assertEquals(7, b.m_st);
		java.lang.reflect.Field f = GameEngine.class.getDeclaredField("m_rightTips");
		f.setAccessible(true);
		Vector<?> tips = (Vector<?>) f.get(ge);
		assertEquals("获得经验30", tips.elementAt(0));
		assertEquals("获得金钱12", tips.elementAt(1));
		assertEquals(2, tips.size());
		// a battle that starts while this one ends waits for it, then is entered
		ge.recvMessage(Const.MSG_SERVER_ENTER_BATTLE, enter().rs());
		assertSame(b, ge.m_battle);
		for (int t = 0; t < 10 && ge.m_battle == b; t++)
			b.runBattle();
		assertNotSame(b, ge.m_battle);
		assertSame(ge.m_battle, ge.m_screen);
	}

	@Test
	public void aLostBattleReadsNoRewardsAndEnds() throws Exception {
		GameEngine ge = engine();
		ge.recvEnterBattle(enter().rs());
		Battle b = ge.m_battle;
		b.m_st = 3;
		ge.recvMessage(Const.MSG_SERVER_BATTLE_OVER, new Body().i(5).b(0).rs());
		assertEquals(0, b.getResult());
		for (int t = 0; t < 10; t++)
			b.runBattle();
		assertNull(ge.m_battle);
		assertNull(ge.m_screen);
	}
}
