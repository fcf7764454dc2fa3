package com.quadator.modao;

import host.MidpRunner;
import host.Play;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

// temporary exploration (helper JC); to be deleted
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class JcExploreTest {
	static java.io.PrintStream LOG;

	static Object f(Object o, String n) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				java.lang.reflect.Field x = c.getDeclaredField(n);
				x.setAccessible(true);
				return x.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	static String u(Object o) {
		String s = "";
		for (BattleUnit x : (BattleUnit[]) o)
			if (x != null)
				s += " " + x.m_bid + ":" + x.m_name + ":" + x.m_hp + "/" + x.m_maxhp + (x.m_dead ? "D" : "");
		return s;
	}

	@Test
	public void explore() throws Exception {
		Play p = new Play();
		LOG = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/jc/log.txt", true), true);
		p.open();
		try {
			p.enterGame();
			for (String line : Files.readAllLines(new File("/tmp/jc/s.txt").toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				GameEngine e = MainCanvas.getIns().getEngine();
				PlayerManager pm = (PlayerManager) f(e, "m_pm");
				if (line.startsWith("!mob")) {
					Enemy m = (Enemy) e.m_enemies.elementAt(0);
					p.step("tap " + (m.posx * 32 - e.m_map.getLeftTopX() + 16) + " " + (m.posy * 32 - e.m_map.getLeftTopY()));
				} else if (line.startsWith("!bot")) {
					for (int i = 0; i < pm.sortedCount; i++) {
						Player q = pm.findPlayer(pm.sortedPlayerId[i]);
						if (q != null && q != GameEngine.getChar()) {
							LOG.println("bot " + q.name + " at " + q.posx + "," + q.posy);
							p.step("tap " + (q.posx * 32 - e.m_map.getLeftTopX() + 16) + " " + (q.posy * 32 - e.m_map.getLeftTopY() + 16));
							break;
						}
					}
				} else if (line.startsWith("!replay")) {
					e.reqWatchReplay(0, Integer.parseInt(line.substring(8)), 0, 0);
					p.step("wait 100");
				} else if (line.startsWith("!watch")) {
					for (int i = 0; i < pm.sortedCount; i++) {
						Player q = pm.findPlayer(pm.sortedPlayerId[i]);
						if (q != null && q != GameEngine.getChar()) {
							LOG.println("watch " + q.id + " " + q.name);
							e.reqWatchBattle(q.id);
						}
					}
					p.step("wait 300");
					for (Object ss : (java.util.List<?>) f(p.m_game, "m_sessions"))
						LOG.println("session watch=" + f(ss, "m_watch") + " fight=" + f(ss, "m_fight"));
				} else if (line.startsWith("!")) {
					Battle b = e.m_battle;
					LOG.println("JC: screen=" + e.m_screen + " prompt=" + e.m_prompt.m_state + " battle=" + b + (b == null ? "" : " type=" + b.m_type + " mode=" + b.m_mode + " st=" + b.m_st + " st2=" + f(b, "m_st2") + " over=" + f(b, "m_over") + u(f(b, "m_friend")) + " vs" + u(f(b, "m_enemy"))));
				} else if (!line.isEmpty() && !line.startsWith("#")) {
					p.step(line);
					if (line.startsWith("shot"))
						LOG.println(line);
				}
			}
		} finally {
			p.close();
		}
	}
}
