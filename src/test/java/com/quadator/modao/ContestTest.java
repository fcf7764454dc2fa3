package com.quadator.modao;

import host.MidpRunner;
import host.Play;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ContestTest {

	static Object f(Object o, String n) throws Exception {
		java.lang.reflect.Field x = o.getClass().getDeclaredField(n);
		x.setAccessible(true);
		return x.get(o);
	}

	@Test
	public void explore() throws Exception {
		Play p = new Play();
		p.open();
		try {
			p.enterGame();
			for (String line : Files.readAllLines(new File("/tmp/jh/s.txt").toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.startsWith("!")) {
					GameEngine e = MainCanvas.getIns().getEngine();
					Role r = GameEngine.getChar();
					System.err.println("JH: screen=" + e.m_screen + " prompt=" + e.m_prompt.m_state + " p31=" + r.findPackNum(31) + " p53=" + r.findPackNum(53) + " p2505=" + r.findPackNum(2505) + " p32=" + r.findPackNum(32) + " shop0=" + r.getShop(0) + " tb=" + r.getTongbao() + " mb=" + r.getMobao() + " money=" + r.getMoney() + " toast=" + ShadowToast.getTextOfLatestToast() + " match=" + GameEngine.m_matchType + " " + f(e, "m_nbType") + " " + f(e, "m_waitMsg") + " " + f(e, "m_popType") + " " + f(e, "m_menuOpen") + " " + e.m_fubenAffair);
				} else if (line.startsWith("tile ") || line.equals("bot")) {
					GameEngine e = MainCanvas.getIns().getEngine();
					String[] v = line.split(" ");
					for (int i = 0; v.length == 1 && i < e.m_pm.sortedCount; i++) {
						Player q = e.m_pm.findPlayer(e.m_pm.sortedPlayerId[i]);
						System.err.println("JH player " + (q == null ? null : q.name + " " + q.posx + "," + q.posy));
						if (q != null && "青云子".equals(q.name))
							v = new String[] { "", "" + q.posx, "" + q.posy };
					}
					p.step("tap " + (Integer.parseInt(v[1]) * 32 - e.m_map.getLeftTopX() + 16) + " " + (Integer.parseInt(v[2]) * 32 - e.m_map.getLeftTopY() + 16));
				} else if (!line.isEmpty() && !line.startsWith("#"))
					p.step(line);
			}
		} finally {
			p.close();
		}
	}
}
