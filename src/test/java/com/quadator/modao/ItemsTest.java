package com.quadator.modao;

import static org.junit.Assert.*;

import host.MidpRunner;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// Items: the backpack from the HUD, equipping; the pack and equipment rules of Role; a forge's result in EquipD.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ItemsTest {

	@Test
	public void backpackEquip() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			p.step("shot je-map");
			p.step("tap 756 449");
			p.step("shot je-menu");
			p.step("tap 323 134");
			p.step("wait 1000");
			p.step("shot je-pack");
			p.step("tap 505 199");
			p.step("wait 600");
			p.step("shot je-item");
			p.step("tap 430 78");
			p.step("wait 800");
			p.step("shot je-equip");
			Role r = GameEngine.getChar();
			assertEquals(11, r.getEquip(0).m_id);
			GameEngine ge = MainCanvas.getIns().getEngine();
			assertNotNull(ge.m_backpack);
		} finally {
			p.close();
		}
	}

	static final java.io.PrintStream OUT = System.out;

	@Test
	public void scratch() throws Exception {
		String f = System.getProperty("je.script");
		if (f == null)
			return;
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			for (String l : java.nio.file.Files.readAllLines(new java.io.File(f).toPath())) {
				l = l.trim();
				if (l.startsWith("!")) {
					OUT.println("JE: " + l + " = " + ognl(l.substring(1)));
				} else if (!l.isEmpty() && !l.startsWith("#"))
					p.step(l);
			}
		} finally {
			p.close();
		}
	}

	static Object field(Class<?> k, Object o, String n) throws Exception {
		java.lang.reflect.Field f = k.getDeclaredField(n);
		f.setAccessible(true);
		return f.get(o);
	}

	static Object ognl(String what) {
		Role r = GameEngine.getChar();
		GameEngine ge = MainCanvas.getIns().getEngine();
		switch (what) {
		case "screen": return ge.m_screen;
		case "equip": { StringBuilder b = new StringBuilder(); for (int i = 0; i < 9; i++) b.append(r.getEquip(i) == null ? "-" : "" + r.getEquip(i).m_id).append(' '); return b; }
		case "pack": { StringBuilder b = new StringBuilder(); for (int i = 0; i < 20; i++) b.append(r.getPack(i) == null ? "-" : r.getPack(i).m_id + "x" + r.getPack(i).m_num + (r.getPack(i).m_locked ? "L" : "")).append(' '); return b; }
		case "equipd": return ge.m_equipd;
		case "guide": return ge.m_guidePackFull + " " + ge.m_guidePackFullStep;
		case "fill": try {
			java.util.Map<?, ?> known = (java.util.Map<?, ?>) field(Class.forName("host.ServerJobs"), null, "KNOWN");
			Object chr = known.values().iterator().next();
			Object st = ((java.util.Map<?, ?>) field(chr.getClass(), chr, "ext")).get("jobs");
			Object[] pack = (Object[]) field(st.getClass(), st, "pack");
			java.lang.reflect.Constructor<?> c = Class.forName("host.ServerJobs$It").getDeclaredConstructor(int.class, int.class);
			c.setAccessible(true);
			for (int i = 0; i < 60; i++)
				if (pack[i] == null)
					pack[i] = c.newInstance(11, 1);
			return "filled";
		} catch (Exception e) { return e; }
		}
		return "?";
	}
}
