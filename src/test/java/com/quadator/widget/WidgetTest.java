/*
 * Checks Widget reading a layout text from a stream, and ScrollBar turning a touch drag into a
 * row. Both depend on static screen and touch fields of MainCanvas and Canvas, which the tests set
 * by hand and put back afterwards.
 */
package com.quadator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.MidpRunner;

@RunWith(MidpRunner.class)
public class WidgetTest {
	@Test
	public void anchorsAreFoundAtScreenPositions() throws Exception {
		int cx = MainCanvas.CENTER_X;
		// Anchor x values are shifted by CENTER_X when the text is read, so 40 becomes 40 + 27 =
		// 67 and 300 becomes 327, and they stay that way after CENTER_X is restored.
		MainCanvas.CENTER_X = 27;
		String s = "# layout\ntext 5 6 ffffff 名字 二\nanchor 111 40 60 48\nanchor 305 300 200 100\n";
		Widget w = new Widget(null, null, new ByteArrayInputStream(s.getBytes("UTF-8")));
		MainCanvas.CENTER_X = cx;
		assertEquals(67, w.findAnchor(111).getX());
		assertEquals(60 + MainCanvas.CENTER_Y, w.findAnchor(111).getY());
		assertEquals(327, w.findAnchor(305).getX());
		assertNull(w.findAnchor(112));
		// The '#' line makes no element, so element 0 is the text line; its string keeps
		// everything after the colour, including the space.
		assertEquals("名字 二", ((Anchor) w.m_elems.elementAt(0)).str);
	}

	@Test
	public void coverDragScrollsFromWhereThePressBegan() {
		util.MainMidlet.setMainActivity(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get());
		ScrollBar sb = new ScrollBar();
		sb.init(300, 100, 200, 20, 5);
		sb.setCoverx(200);
		Canvas.action = 0;
		Canvas.downX = 150;
		Canvas.downY = 150;
		sb.downAt(150);
		// dragged two rows up: each frame of the same drag gives row 2
		Canvas.moveY = 150 - 2 * Tools.GAP_32;
		sb.keyPressedCover(0);
		assertEquals(2, sb.keyPressedCover(0).value);
		// an empty list stays at its top
		sb.init(300, 100, 200, 0, 5);
		assertEquals(0, sb.keyPressedCoverWithoutKRNone(0).value);
		// Lifting the pointer and clearing the touch fields keeps this drag from leaking into
		// other tests.
		Canvas.action = 1;
		Canvas.clearUpAndDown();
	}
}
