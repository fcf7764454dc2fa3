package com.quadator.modao;

import static org.junit.Assert.*;

import com.quadator.widget.NoticeBoard;

import host.GameServer;
import host.MidpRunner;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// Items: a potion from the HUD, the backpack and equipping; the pack and equipment rules of Role; a forge's result in EquipD.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ItemsTest {

	@Test
	public void equipFromTheBackpack() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameServer.Session s = p.m_game.sessionsIn(1).get(0);
			s.chr.hp = 10;
			p.m_game.sendChar(s, 3);
			p.step("tap 248 449");	// 补血: a 金创药 heals 50
			p.step("wait 500");
			assertEquals(60, GameEngine.getChar().getHP());
			p.step("tap 756 449");	// 菜单
			p.step("tap 323 134");	// 物品
			p.step("wait 800");
			GameEngine ge = MainCanvas.getIns().getEngine();
			assertSame(ge.m_backpack, ge.m_screen);
			Role r = GameEngine.getChar();
			assertEquals(11, r.getPack(1).m_id);
			p.step("tap 505 199");	// 布帽: its details and menu
			p.step("wait 600");
			p.step("shot je-item");
			p.step("tap 430 78");	// 装备
			p.step("wait 800");
			p.step("shot je-equip");
			assertEquals(11, r.getEquip(0).m_id);
			assertNull(r.getPack(1));
			GameServer.Chr c = p.m_game.sessionsIn(r.atmap).get(0).chr;
			Object[] worn = (Object[]) Play.field(c.ext.get("jobs"), "equip");
			assertEquals(11, Play.field(worn[0], "id"));
		} finally {
			p.close();
		}
	}

	@Test
	public void packSlots() {
		Role r = new Role(null, 1, "a");
		r.openPackage(0);
		r.m_nPermanentPackCell = 2;
		assertEquals(62, r.getCurPackMaxIdx());
		for (int i = 0; i < 62; i++)
			r.setPack(i, new PItem(i < 5 ? 31 : 52));
		assertTrue(r.isPackFull());
		r.getPack(0).m_locked = true;
		assertEquals(1, r.findPack(31));	// a locked stack is skipped
		r.openPackage(1);	// a new page keeps the items
		assertEquals(92, r.getCurPackMaxIdx());
		assertFalse(r.isPackFull());
		assertEquals(52, r.getPack(61).m_id);
		for (int i = 1; i < 5; i++)
			r.getPack(i).m_locked = true;
		assertEquals(-1, r.findPack(31));
	}

	@Test
	public void equipAndTakeOff() {
		GameEngine.m_subst = 0;
		Role r = new Role(null, 1, "a");
		r.openPackage(0);
		PItem hat = new PItem(11), old = new PItem(13);
		r.setPack(0, new PItem(31));
		r.setPack(3, hat);
		r.equip(0, 3);
		assertSame(hat, r.getEquip(0));
		assertNull(r.getPack(3));
		r.unequip(0, 9);	// into a slot past the last item: the pack grows to it
		assertNull(r.getEquip(0));
		assertEquals(9, r.findPack(11));
		r.setEquip(0, old);
		r.equip(0, 9);	// the worn one goes to the pack slot
		assertSame(hat, r.getEquip(0));
		assertSame(old, r.getPack(9));
	}

	@Test
	public void forgeResultInEquipD() throws Exception {
		EquipD ed = new EquipD(null, 3);
		ReadStream rs = reply(0, "绿水晶已加锁！");
		ed.getGreendRes(rs);	// a failure carries its reason
		assertEquals(0, rs.available());
		assertTrue(tip().contains("绿水晶已加锁"));
		rs = reply(1, null);
		ed.getGreendRes(rs);
		assertTrue(tip().contains("成功生成绿色属性"));
		byte[] b = { 80, 55, 0, 70, 0 };	// rate, the value now and after
		ed.getEnforceInfo(new ReadStream(b, 0, 5));
		assertEquals((byte) 80, Play.field(ed, "m_rate"));
		assertEquals((short) 70, Play.field(ed, "m_eval"));
	}

	@Test
	public void xiangqianGoesToTheOpenReader() throws Exception {
		GameEngine ge = CharacterTest.engine();
		ge.recvMessage(Const.MSG_SERVER_XIANGQIAN, reply(1, null));	// no reader open: dropped
		ge.m_equipd = new EquipD(ge, 3);
		ge.recvMessage(Const.MSG_SERVER_XIANGQIAN, reply(0, "请放入正确的装备！"));
		assertTrue(tip().contains("请放入正确的装备"));
	}

	private static ReadStream reply(int res, String tip) {
		byte[] b = new byte[64];
		b[0] = (byte) res;
		int n = tip == null ? 1 : 1 + Tools.appendString2(b, 1, tip);
		return new ReadStream(b, 0, n);
	}

	private static String tip() throws Exception {
		StringBuilder s = new StringBuilder();
		for (String t : ((ComplexText) Play.field(NoticeBoard.getIns(), "ct_content")).text)
			if (t != null)
				s.append(t);
		return s.toString();
	}
}
