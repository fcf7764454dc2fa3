package com.quadator.modao;

import static org.junit.Assert.*;

import host.MidpRunner;
import host.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class JbExploreTest {
	Play p;

	void tapTile(int x, int y) throws Exception {
		GameEngine e = MainCanvas.getIns().getEngine();
		p.step("tap " + (x * 32 - e.m_map.getLeftTopX() + 16) + " " + (y * 32 - e.m_map.getLeftTopY() + 16));
	}

	String srv() {
		for (host.GameServer.Session s : p.m_game.sessionsIn(1)) return s.chr.scene + ":" + s.chr.x + "," + s.chr.y;
		for (host.GameServer.Session s : p.m_game.sessionsIn(2)) return s.chr.scene + ":" + s.chr.x + "," + s.chr.y;
		return "-";
	}

	@Test
	public void explore() throws Exception {
		p = new Play();
		p.open();
		try {
			p.enterGame();
			GameEngine e = MainCanvas.getIns().getEngine();
			Role r = GameEngine.getChar();
			System.err.println("JB at " + r.posx + "," + r.posy + " map " + e.m_map.mid);
			for (String s : System.getProperty("jb.steps", "").split(";")) {
				if (s.startsWith("tile ")) {
					String[] v = s.split(" ");
					tapTile(Integer.parseInt(v[1]), Integer.parseInt(v[2]));
				} else if (s.startsWith("dbg ")) {
					for (String f : s.substring(4).split(",")) {
						java.lang.reflect.Field fl = Interact.class.getDeclaredField(f);
						fl.setAccessible(true);
						Object v = fl.get(e.m_interact);
						System.err.println("JB dbg " + f + "=" + (v instanceof Object[] ? java.util.Arrays.toString((Object[]) v) : v));
					}
				} else if (s.length() > 0)
					p.step(s);
				System.err.println("JB at " + r.posx + "," + r.posy + " map " + e.m_map.mid + " screen " + e.m_screen + " server " + srv() + " tasks " + r.getTaskNum() + " nb " + e.m_noticeBoard);
			}
		} finally {
			p.close();
		}
	}
}
