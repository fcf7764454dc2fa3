package com.quadator.modao;

import static org.junit.Assert.*;

import host.MidpRunner;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// Fabao and jianling: rank-up, enforce and refresh from the HUD hotkeys; the fabao replies and rules, the gem record.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FabaoTest {
	// 快捷设置: hotkey 1 法宝, hotkey 2 剑灵 (picker cells 17 and 19)
	static final String[] HOTKEYS = { "key BACK", "key CENTER", "tap 206 150", "tap 283 290", "tap 283 290",
			"tap 306 150", "tap 306 150", "tap 423 290", "tap 423 290", "tap 740 454" };

	static void enterWithHotkeys(Play p) throws Exception {
		p.enterGame();
		for (String s : HOTKEYS)
			p.step(s);
	}

	@Test
	public void rankUpEnforceAndRefreshFromHotkeys() throws Exception {
		Play p = new Play();
		p.open();
		try {
			enterWithHotkeys(p);
			GameEngine ge = MainCanvas.getIns().getEngine();
			p.step("tap 120 449");	// 法宝
			p.step("wait 1000");
			p.step("tap 65 174");	// 升阶
			p.step("wait 500");
			p.step("tap 600 370");
			p.step("wait 1000");
			p.step("shot ji-rankup");
			Object st = p.m_game.sessionsIn(GameEngine.getChar().atmap).get(0).chr.ext.get("jobs");
			assertEquals(2, ge.m_fabaoSys.m_fabaoList[0].m_jie);
			assertEquals(2, Play.field(((java.util.List<?>) Play.field(st, "fabaos")).get(0), "jie"));
			assertEquals(20, GameEngine.getChar().findPackNum(2558));	// 10 浑源砂 taken
			p.step("key BACK");
			p.step("tap 183 449");	// 剑灵
			p.step("wait 1000");
			p.step("tap 103 145");	// 锻造: the pack comes, then the page is built
			p.step("wait 1000");
			p.step("tap 630 412");
			p.step("wait 1000");
			p.step("shot ji-enforce");
			assertSame(ge.m_jianLingSys, ge.m_screen);
			assertEquals(20, GameEngine.getChar().findPackNum(2795));	// 20 剑魂 taken
			Object jl = ((java.util.List<?>) Play.field(st, "jlPack")).get(0);
			assertEquals(Play.field(jl, "enforce"), GameEngine.getChar().getJianLingPack(0).enforceLv);
			p.step("tap 103 235");	// 洗炼: 刷新 shows a row for each attribute that 保存 keeps, and the score it gives
			p.step("wait 1000");
			p.step("tap 557 412");
			p.step("wait 1000");
			int shown = 0, gs = (Integer) Play.field(ge.m_jianLingSys, "m_newRefreshGs");
			for (int a : (int[]) Play.field(ge.m_jianLingSys, "m_dzNewAttr"))
				shown += a > 0 ? 1 : 0;
			p.step("tap 693 412");
			p.step("wait 1000");
			assertEquals(shown, GameEngine.getChar().getJianLingPack(0).secAttrNum);
			assertEquals(gs, GameEngine.getChar().getJianLingPack(0).gsVal);
		} finally {
			p.close();
		}
	}

	@Test
	public void reverseAFailedForgeAndLock() throws Exception {
		Play p = new Play();
		p.open();
		try {
			enterWithHotkeys(p);
			GameEngine ge = MainCanvas.getIns().getEngine();
			Role r = GameEngine.getChar();
			p.step("tap 183 449");	// 剑灵
			p.step("wait 1000");
			p.step("tap 103 145");	// 锻造
			p.step("wait 1000");
			p.step("tap 233 84");	// up from the first row: the last one, +11 with a failed forge
			p.step("wait 1500");
			JianLingItem jl = r.getJianLingPack(6);
			assertFalse(jl.canEnfore);
			assertEquals(0, ge.m_jianLingSys.canEnforce(false));	// 归元 or 逆转: a stone is there
			jl.itemLock = true;
			assertEquals(14, ge.m_jianLingSys.canEnforce(false));
			jl.itemLock = false;
			p.step("tap 636 373");	// the hourglass: 逆转 with the 天工石
			p.step("tap 630 412");
			p.step("wait 1500");
			p.step("shot jl-reverse");
			assertTrue(r.getJianLingPack(6).canEnfore);
			assertEquals(11, r.getJianLingPack(6).enforceLv);
			assertEquals(0, r.findPackNum(2941));
			ge.inputDone(Const.FORM_SET_SAFE_PASSWORD, new String[] { "1234", "1234" });	// the bank's 设置安全锁 form
			p.step("tap 760 47");	// close
			p.step("tap 756 449");	// 菜单
			p.step("tap 323 134");	// 物品
			p.step("wait 800");
			p.step("tap 575 100");	// 剑灵 tab
			p.step("wait 1000");
			p.step("tap 456 199");	// the first jianling's details
			p.step("wait 1000");
			p.step("tap 396 64");	// 加锁
			p.step("wait 1000");
			Object first = ((java.util.List<?>) Play.field(p.m_game.sessionsIn(r.atmap).get(0).chr.ext.get("jobs"), "jlPack")).get(0);
			assertEquals(true, Play.field(first, "locked"));
			assertTrue(r.getJianLingPack(0).itemLock);
			p.step("tap 396 64");	// unlocking asks for the safe password
			p.step("text 1234");
			p.step("button 确定");
			p.step("wait 1000");
			assertEquals(false, Play.field(first, "locked"));
			assertFalse(r.getJianLingPack(0).itemLock);
		} finally {
			p.close();
		}
	}

	@Test
	public void fabaoRepliesAndGemRecord() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine ge = MainCanvas.getIns().getEngine();
			FabaoSys fs = new FabaoSys(ge);
			fs.recvFabaoData(rs(1, 2, 0, 1, 0, 1, 1, 60, 0, 0, 0, 1, 1, 2, 0, 0, 2, 80, 0, 0, 0, 1));	// two fabaos
			assertEquals(2, fs.m_numFabao);
			byte[] d = new byte[45];	// details of fabao 0: 6 slots open, each gem of quality 9
			int[] head = { 2, 0, 1, 1, 1, 10, 0, 1, 10, 0, 1, 5, 0, 6, 0 };
			for (int i = 0; i < 45; i++)
				d[i] = (byte) (i < 15 ? head[i] : (i - 15) % 5 == 0 ? 1 : (i - 15) % 5 == 3 ? 9 : 0);
			fs.recvFabaoData(new ReadStream(d, 0, 45));
			java.lang.reflect.Field kong = FabaoSys.class.getDeclaredField("m_curSelKong");
			kong.setAccessible(true);
			kong.set(fs, 6);
			assertTrue(fs.isCurSelKongCanActive());	// the seventh slot: all six gems of quality 9
			fs.m_fabaoList[0].m_gemPinzhi[3] = 8;
			assertFalse(fs.isCurSelKongCanActive());
			fs.m_fabaoList[0].m_numKong = 0;
			kong.set(fs, 0);
			assertFalse(fs.isCurSelKongCanActive());	// the first needs level 30
			fs.recvFabaoData(rs(5, 1, 0, 1, 1, 20, 0, 1, 10, 0, 1, 5, 0));	// rank-up: attribute 1 now 20
			assertEquals(2, fs.m_fabaoList[0].m_jie);
			assertEquals(20, fs.m_fabaoList[0].m_basicArrtrVal[0]);
			fs.m_curFabao = 1;
			fs.recvFabaoData(rs(99, 1));	// a delete is applied by the list that follows
			fs.recvFabaoData(rs(1, 1, 0, 1, 0, 1, 2, 60, 0, 0, 0, 1));
			assertEquals(0, fs.m_curFabao);
			assertEquals(1, fs.m_fabaoList.length);
			PItem gem = new PItem(2550);
			ge.readGemItem(gem, rs(1, 0, 0, 3, 20, 0, 9, 0));	// washed: attribute 3 +20, quality 9
			assertEquals(30, gem.m_type);
			assertEquals(3, gem.m_ulevel);
			assertEquals(20, gem.m_attack);
			assertEquals(9, gem.m_defence);
			assertEquals(1, gem.m_nattr);
			ge.readGemItem(gem, rs(1, 0, 0, 0, 0, 0, 2, 0));
			assertEquals(0, gem.m_ulevel);
			assertEquals(0, gem.m_nattr);
		} finally {
			p.close();
		}
	}

	// a reply of single bytes
	static ReadStream rs(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return new ReadStream(b, 0, b.length);
	}
}
