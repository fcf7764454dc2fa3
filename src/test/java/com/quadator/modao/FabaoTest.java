package com.quadator.modao;

import static org.junit.Assert.*;

import host.MidpRunner;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// Fabao and jianling: scratch while developing.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FabaoTest {
	static final java.io.PrintStream OUT = System.out;

	@Test
	public void scratch() throws Exception {
		String f = System.getProperty("ji.script");
		if (f == null)
			return;
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			for (String l : java.nio.file.Files.readAllLines(new java.io.File(f).toPath())) {
				l = l.trim();
				if (l.startsWith("!")) {
					OUT.println("JI: " + l + " = " + eval(l.substring(1)));
				} else if (!l.isEmpty() && !l.startsWith("#"))
					p.step(l);
			}
		} finally {
			p.close();
		}
	}

	static Object eval(String what) throws Exception {
		GameEngine ge = MainCanvas.getIns().getEngine();
		Object o = ge;
		for (String n : what.split("\\.")) {
			if (o == null)
				return null;
			Class<?> k = o.getClass();
			java.lang.reflect.Field fl = null;
			while (fl == null && k != null) {
				try { fl = k.getDeclaredField(n); } catch (NoSuchFieldException e) { k = k.getSuperclass(); }
			}
			fl.setAccessible(true);
			o = fl.get(o);
		}
		if (o instanceof Object[]) return java.util.Arrays.deepToString((Object[]) o);
		if (o instanceof int[]) return java.util.Arrays.toString((int[]) o);
		return o;
	}
}
