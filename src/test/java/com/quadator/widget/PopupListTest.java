/*
 * Checks PopupList, obtained from getIns, against key codes and against the screen edges. Before
 * each test, setUp creates an anonymous MIDlet whose getFontSizeSmall gives 22, takes Tools.m_font
 * from Font.getDefaultFont and fixes the screen at 800x480, which is the frame the popup's
 * placement is checked against.
 */
package com.quadator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import host.MidpRunner;

@RunWith(MidpRunner.class)
public class PopupListTest {
	@Before
	public void setUp() {
		new MIDlet() {
			public void init() {
			}

			public void callback(Message msg) {
			}

			public float getFontSizeSmall() {
				return 22;
			}

			protected void startApp() {
			}

			protected void pauseApp() {
			}

			protected void destroyApp(boolean u) {
			}
		};
		Tools.m_font = Font.getDefaultFont();
		MainCanvas.SCREEN_WIDTH = 800;
		MainCanvas.SCREEN_HEIGHT = 480;
	}

	@Test
	public void keysMoveFocusAndChoose() {
		PopupList p = PopupList.getIns();
		p.init(100, 50, new String[] { "信息", "使用", "丢弃" }, true);
		assertEquals(4, p.keyPressed(0x8000).key);
		p.keyPressed(0x8000);
		assertEquals(2, p.keyPressed(0x8000).value);
		KeyResult kr = p.keyPressed(0x20000);
		assertEquals(2, kr.key);
		assertEquals(2, kr.value);
		assertEquals(1, p.keyPressed(0x40000).key);
	}

	@Test
	public void keptInsideTheScreen() {
		PopupList p = PopupList.getIns();
		// Asked to open at (795, 475), a two-item popup has to be pushed left and up so that its
		// width, its two rows and the padding all end inside 800x480.
		p.init(MainCanvas.SCREEN_WIDTH - 5, MainCanvas.SCREEN_HEIGHT - 5, new String[] { "信息", "取出" }, true);
		assertTrue(p.getStartX() + p.m_w <= MainCanvas.SCREEN_WIDTH);
		assertTrue(p.getStartY() + PopupList.gapY * 2 + PopupList.PAD <= MainCanvas.SCREEN_HEIGHT);
		// Near the top, a one-item popup with false keeps its requested x of 795, even though that
		// is near the right edge.
		p.init(MainCanvas.SCREEN_WIDTH - 5, 10, new String[] { "信息" }, false);
		assertEquals(MainCanvas.SCREEN_WIDTH - 5, p.getStartX());
	}
}
