package com.quadator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quadator.modao.MainCanvas;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.MidpRunner;

@RunWith(MidpRunner.class)
public class WidgetTest {
	@Test
	public void anchorsAreFoundAtScreenPositions() throws Exception {
		int cx = MainCanvas.CENTER_X;
		MainCanvas.CENTER_X = 27;
		String s = "# layout\ntext 5 6 ffffff 名字 二\nanchor 111 40 60 48\nanchor 305 300 200 100\n";
		Widget w = new Widget(null, null, new ByteArrayInputStream(s.getBytes("UTF-8")));
		MainCanvas.CENTER_X = cx;
		assertEquals(67, w.findAnchor(111).getX());
		assertEquals(60 + MainCanvas.CENTER_Y, w.findAnchor(111).getY());
		assertEquals(327, w.findAnchor(305).getX());
		assertNull(w.findAnchor(112));
		assertEquals("名字 二", ((Anchor) w.m_elems.elementAt(0)).str);
	}
}
