/*
 * Each test drives GameEngine in one of two ways. Some go through Play, which opens the app
 * against the host's game server, replays taps and waits, and then checks both the client Role and
 * the server's character record. The others build a bare engine with CharacterTest.engine and feed
 * recvMessage hand-built streams from CharacterTest.rs. Every engine-level test calls enterGame
 * first, so GameEngine.getChar has a role for the messages to update. Private fields are read or
 * forced by reflection, through Play.field or Field.setAccessible.
 */
package com.quadator.modao;

import static org.junit.Assert.*;

import host.GameServer;
import host.MidpRunner;
import host.Play;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// Pets: a pet set to fight from the HUD's pet screen; renaming refused when empty; PET_SKILL to the open screen.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PetsTest {

	@Test
	public void setAPetToFight() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			p.step("tap 440 448");	// HUD 6: 宠物
			p.step("wait 800");
			GameEngine ge = MainCanvas.getIns().getEngine();
			assertSame(ge.m_petShow, ge.m_screen);
			p.step("tap 120 175");	// 灵狐
			p.step("tap 463 115");	// 出战
			p.step("tap 193 387");	// 宠物出战即绑定: 确定
			p.step("wait 800");
			p.step("shot jf-fight");
			Role r = GameEngine.getChar();
			// The assertions treat state 6 as holding bit 2 together with another bit, and they
			// require bit 2 to be clear on pet 0. Setting one pet to fight therefore must not
			// leave the flag on the other.
			assertEquals(6, r.getPet(1).m_state);	// fighting and bound
			assertEquals(0, r.getPet(0).m_state & 2);
			assertEquals(1, ge.m_petShow.getCurPet());	// the fighting pet heads the list
			// This is the server's side of the same character, found among the sessions on the
			// role's current map. Its pets list must show the same states as the client.
			GameServer.Chr c = p.m_game.sessionsIn(r.atmap).get(0).chr;
			List<?> pets = (List<?>) Play.field(c.ext.get("jobs"), "pets");
			assertEquals(6, Play.field(pets.get(1), "state"));
			assertEquals(0, (Integer) Play.field(pets.get(0), "state") & 2);
		} finally {
			p.close();
		}
	}

	@Test
	public void rideFollowsThePetState() throws Exception {
		GameEngine ge = CharacterTest.engine();
		ge.enterGame(1, "我");
		Role r = GameEngine.getChar();
		r.addPet(0, new Pet(100));	// 100..106 can be ridden
		// The update bytes are an op, a pet index and a state. Op 4 for index 0 with state 8 makes
		// pet 100 the ridden one, and the same update with state 0 sets m_ridePetId back to 0.
		ge.recvMessage(Const.MSG_SERVER_UPDATE_PET, CharacterTest.rs((byte) 4, (byte) 0, (byte) 8));
		assertEquals(100, r.m_ridePetId);
		ge.recvMessage(Const.MSG_SERVER_UPDATE_PET, CharacterTest.rs((byte) 4, (byte) 0, (byte) 0));
		assertEquals(0, r.m_ridePetId);
	}

	@Test
	public void emptyNameRefused() throws Exception {
		GameEngine ge = CharacterTest.engine();	// no server: a request would fail
		ge.enterGame(1, "我");
		ge.openScreen(ge.m_petShow = new PetShow(ge));
		// An empty name reaches the rename form's handler. The rename is refused locally, which
		// raises the tip flag, and no request is sent.
		ge.inputDone(Const.FORM_PET_CHG_NAME, new String[] { "" });
		java.lang.reflect.Field tip = PetShow.class.getDeclaredField("m_showChgtip");
		tip.setAccessible(true);
		assertTrue((Boolean) tip.get(ge.m_petShow));
		// The flag is cleared here so the next assertion proves that the server's reply raised it
		// again, not the earlier refusal.
		tip.set(ge.m_petShow, false);
		// the server's answer to a rename is shown the same way
		ge.recvMessage(Const.MSG_SERVER_DO_PET, CharacterTest.rs((byte) 7, (byte) 0, "名字须为1到6个字！"));
		assertTrue((Boolean) tip.get(ge.m_petShow));
	}

	@Test
	public void petSkillResultToTheOpenScreen() throws Exception {
		GameEngine ge = CharacterTest.engine();
		ge.enterGame(1, "我");
		ge.openScreen(ge.m_petShow = new PetShow(ge));
		ge.recvMessage(Const.MSG_SERVER_PET_SKILL, CharacterTest.rs((byte) 0, "没有技能书！"));
		// A result byte of 0 sends the reason text to the scroll tips while the pet screen is
		// open.
		assertEquals("没有技能书！", ((Vector<?>) Play.field(ge, "m_scrollTips")).lastElement());
		ge.goBackpack();
		// With the backpack open instead, a result of 1 carries skill id 151, which the backpack
		// stores in m_learnskill.
		ge.recvMessage(Const.MSG_SERVER_PET_SKILL, CharacterTest.rs((byte) 1, 151, 0));
		assertEquals(151, Play.field(ge.m_backpack, "m_learnskill"));
	}

	@Test
	public void releasedPetLeavesTheFollowerAndNoCopy() {
		GameEngine ge = CharacterTest.engine();
		Role r = ge.enterGame(1, "我");
		for (int i = 0; i < 3; i++) {
			// Each pet gets its monster data from the engine, so the follower and release paths
			// have a figure to work on.
			r.addPet(i, new Pet(100 + i));
			r.getPet(i).setMonster(ge.findMonster(100 + i));
		}
		ge.recvMessage(Const.MSG_SERVER_UPDATE_PET, CharacterTest.rs((byte) 4, (byte) 1, (byte) 1));	// pet 101 follows
		ge.recvMessage(Const.MSG_SERVER_UPDATE_PET, CharacterTest.rs((byte) 2, (byte) 0));	// pet 100 released
		assertEquals(101, r.getFollowPetID());
		// Releasing index 0 shifts the remaining pets down. The count drops to 2, slot 2 becomes
		// empty, and pet 101 stays the follower.
		assertEquals(2, r.getPetNum());
		assertNull(r.getPet(2));
	}

	@Test
	public void removedYuanyingLeavesAnEmptyList() throws Exception {
		GameEngine ge = CharacterTest.engineOnCanvas();
		ge.enterGame(1, "我");
		// the list with one yuanying: jingpo, timer, timer max, reward, count, then idx, xiang, tianfu, flags and three skills
		Object[] one = { 0, (byte) 0, (byte) 0, 0, (byte) 1, (byte) 0, (byte) 1, (byte) 1, (byte) 0,
				(short) 1, (byte) 0, (byte) 0, 0, (short) 2, (byte) 0, (byte) 0, 0, (short) 3, (byte) 0, (byte) 0, 0 };
		ge.recvMessage(Const.MSG_SERVER_RECV_YUANYING, CharacterTest.rs(one));
		// Op 31 with position 0 removes the only yuanying. The count and the current index both
		// drop to 0, and the next full list fills it again.
		ge.recvMessage(Const.MSG_SERVER_UPDATE_YUANYING, CharacterTest.rs((byte) 1, (byte) 31, (byte) 0));	// removed
		assertEquals(0, Play.field(ge.m_petYuanying, "m_numYuan"));
		assertEquals(0, Play.field(ge.m_petYuanying, "m_curYuan"));
		// the full list again
		ge.recvMessage(Const.MSG_SERVER_RECV_YUANYING, CharacterTest.rs(one));
		assertEquals(1, Play.field(ge.m_petYuanying, "m_numYuan"));
	}

	@Test
	public void yuanyingUnlockReplyClearsTheLock() throws Exception {
		GameEngine ge = CharacterTest.engine();
		ge.enterGame(1, "我");
		ge.openScreen(ge.m_petYuanying = new PetYuanying(ge));
		Object[] yy = (Object[]) Play.field(ge.m_petYuanying, "m_petsYuan");
		java.lang.reflect.Field locked = yy[1].getClass().getDeclaredField("m_isLocked");
		locked.setAccessible(true);
		// Slot 1 is forced locked, so the unlock reply at position 1 has a lock to clear.
		locked.set(yy[1], true);
		// UPDATE_YUANYING after the safe password form: success, op 18 (unlock), 0, tip, position
		ge.recvMessage(Const.MSG_SERVER_UPDATE_YUANYING, CharacterTest.rs((byte) 1, (byte) 18, (byte) 0, "元婴已解锁", (byte) 1));
		assertFalse((Boolean) locked.get(yy[1]));
	}
}
