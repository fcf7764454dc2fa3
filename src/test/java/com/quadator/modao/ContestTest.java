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
					System.err.println("JH: screen=" + e.m_screen + " prompt=" + e.m_prompt.m_state + " p31=" + r.findPackNum(31) + " p53=" + r.findPackNum(53) + " tb=" + r.getTongbao() + " mb=" + r.getMobao() + " money=" + r.getMoney() + " toast=" + ShadowToast.getTextOfLatestToast() + " wait=" + Play.class.getName());
				} else if (line.startsWith("tile ")) {
					GameEngine e = MainCanvas.getIns().getEngine();
					String[] v = line.split(" ");
					p.step("tap " + (Integer.parseInt(v[1]) * 32 - e.m_map.getLeftTopX() + 16) + " " + (Integer.parseInt(v[2]) * 32 - e.m_map.getLeftTopY() + 16));
				} else if (!line.isEmpty() && !line.startsWith("#"))
					p.step(line);
			}
		} finally {
			p.close();
		}
	}
}
