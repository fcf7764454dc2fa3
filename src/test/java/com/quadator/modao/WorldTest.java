package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.GameServer;
import host.MidpRunner;
import host.Play;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WorldTest {
	private Play p;

	/** Taps the middle of a map tile as it lies on the screen now. */
	private void tapTile(int x, int y) throws Exception {
		Map m = MainCanvas.getIns().getEngine().m_map;
		p.step("tap " + (x * 32 - m.getLeftTopX() + 16) + " " + (y * 32 - m.getLeftTopY() + 16));
		p.step("wait 2500");
	}

	private static Map.PathNode arrowEnd(GameEngine e) {
		return (Map.PathNode) e.m_map.m_savedPathNode.lastElement();
	}

	@Test
	public void walkJumpAndTalk() throws Exception {
		p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine e = MainCanvas.getIns().getEngine();
			Role r = GameEngine.getChar();
			GameServer.Chr c = p.m_game.sessionsIn(1).get(0).chr;
			// the mission arrows lead to the village's transfer to the outskirts (map 2), then on map 2 to the place
			r.m_bShowMissionArrow = true;
			r.missionPathPos = new int[] { 2, 8, 12 };
			p.step("wait 200");
			assertEquals(28, arrowEnd(e).posx);
			assertEquals(10, arrowEnd(e).posy);
			// walking by taps: the role and the server agree on the tile; the transfer tile changes the scene
			tapTile(22, 10);
			assertEquals(22, r.posx);
			assertEquals(22, c.x);
			// the map view (19 px a tile from 115,50): its transfer tile is reached once, and the role stays on the map it leads to
			p.step("tap 768 20");
			p.step("tap 656 249");
			p.step("wait 5000");
			assertEquals(2, e.m_map.mid);
			assertEquals(2, c.scene);
			assertEquals(c.x, r.posx);
			assertEquals(4, e.m_enemies.size());
			assertEquals(8, arrowEnd(e).posx);
			// a tap on the guard walks next to it and opens its dialog; its quiz pays for the right answer
			CNPC guard = e.findNpc(6);
			tapTile(guard.posx, guard.posy);
			assertEquals(1, Math.abs(r.posx - guard.posx) + Math.abs(r.posy - guard.posy));
			assertTrue(e.m_screen instanceof Interact);
			int money = c.money;
			p.step("tap 360 207");	// 答题
			p.step("wait 1000");
			assertEquals(Prompt.state_question, e.m_prompt.m_state);
			p.step("tap 360 207");	// 村中心
			p.step("wait 1000");
			assertEquals(money + 50, c.money);
		} finally {
			p.close();
		}
	}

	@Test
	public void helpMenuOutOfEntrapment() throws Exception {
		p = new Play();
		p.open();
		try {
			p.enterGame();
			Role r = GameEngine.getChar();
			// 菜单 - 求助 - 脱离卡死: the server puts the role at the village's start point, by its transfer
			for (String s : new String[] { "tap 756 449", "tap 173 302", "tap 655 295", "wait 800" })
				p.step(s);
			assertEquals(26, r.posx);
			assertEquals(10, r.posy);
			assertEquals(26, p.m_game.sessionsIn(1).get(0).chr.x);
		} finally {
			p.close();
		}
	}

	@Test
	public void taskPlaceAndUpdate() {
		Task t = new Task(1, "村长的委托");
		t.gotInfo("击败[d2,8,12]星寿郊外[/d]的野兽(0/3)|郊外野兽作乱。|经验200");
		assertEquals(1, t.getDestNum());
		assertEquals(2, t.getDestS(0));
		assertEquals(8, t.getDestX(0));
		assertEquals(12, t.getDestY(0));
		assertEquals("星寿郊外", t.getDestName(0));
		assertEquals("经验200", t.getAward());
		assertTrue(t.isQueryed());
		t.update();
		assertNull(t.getDesc());
		assertFalse(t.isQueryed());
	}

	@Test
	public void sixPlacesAndALongNotice() {
		ShopTest.app();
		String places = "";
		for (int i = 1; i <= 6; i++)
			places += "[d2," + i + ",12]星寿郊外[/d]";
		Task t = new Task(1, "村长的委托");
		t.gotInfo("走访" + places + "|郊外野兽作乱。|经验200");
		assertEquals(6, t.getDestNum());
		assertEquals(6, t.getDestX(5));
		// a notice of 140 lines
		String bill = "";
		for (int i = 0; i < 140; i++)
			bill += "公告|";
		ComplexText ct = new ComplexText();
		ct.MakeText(bill, 400);
		assertEquals(140, ct.ntext);
	}

	@Test
	public void interactTradeBankAndPromotion() throws Exception {
		GameEngine ge = CharacterTest.engineOnCanvas();
		ge.enterGame(1, "我");
		Graphics g = Image.createImage(800, 480).getGraphics();
		Interact it = new Interact(ge);
		// the crystal trade list draws its rows (one: 经验 100 for 1 金), under the crystals held
		it.recv(CharacterTest.rs((byte) 29, (byte) 1, (byte) 0, 100, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5));
		it.draw(g);
		// a bank holding 金创药 x3 in cell 0, then a sorted bank with no items: the cell is empty
		it.recv(CharacterTest.rs((byte) 11, (short) 1, (short) 0, (short) 31, 0, (short) 0, (short) 1, (byte) 0, (short) 0, 0, (byte) 0, (byte) 0, (short) 3, 100));
		assertNotNull(((PItem[]) Play.field(it, "m_bank"))[0]);
		it.recvBankSort(CharacterTest.rs((short) 0, 100));
		assertNull(((PItem[]) Play.field(it, "m_bank"))[0]);
		// the red sword spirit promotion confirmed before a sword spirit is chosen does nothing
		it.recv(CharacterTest.rs((byte) 98, (byte) 1, (byte) 1, (byte) 1, 7, (byte) 0, (short) 1, (byte) 0));
		MainCanvas.getIns().m_key_push = 0x10000;
		it.handleRedJlPromot();
		assertEquals(-1, Play.field(it, "m_curJlSel"));
	}

	@Test
	public void mapLayersAndMissingScene() throws Exception {
		GameEngine ge = CharacterTest.engine();
		ge.enterGame(1, "我");
		Map m = new Map(ge);
		// a 2x1 map with one layer-2 tile at (0,0): the other cell has none (0)
		m.GetSceneData(new byte[] { 2, 1, 0, 0, 1, 0, 0, 0, 5, 0, 0 });
		byte[][] lv2 = (byte[][]) Play.field(m, "mapLv2");
		assertEquals(5, lv2[0][0]);
		assertEquals(0, lv2[1][0]);
		// looking up a scene not in scene.dat leaves this map without transfers
		m.findSceneDat(99);
		assertFalse(m.isTrans(0, 0));
	}

	@Test
	public void queuedMovesAllApplied() {
		GameEngine ge = CharacterTest.engine();
		NPlayer pl = new NPlayer(ge, 2);
		pl.setCPos(0, 0, 2);
		// one step under way and 51 queued behind it, a tile each: a jump settles all 52
		for (int i = 0; i < 52; i++)
			pl.Move(6, 32);
		pl.Jump();
		assertEquals(52, pl.posx);
		assertEquals(0, pl.offsetx);
	}
}
