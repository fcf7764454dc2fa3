package com.quadator.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Owner of a Widget: paints each anchor of the layout (x, y in screen pixels, w = the anchor's
 * width from the layout file).
 */
public interface AnchorImpl {
	public void drawAnchor(Graphics g, int id, short x, short y, short w);
}
