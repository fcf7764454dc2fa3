package com.quadator.widget;

import javax.microedition.lcdui.Image;

/**
 * One element of a Widget layout; for an anchor, its screen position.
 */
public class Anchor {
	int type;
	int id;
	int x;
	int y;
	int w;
	String str;
	Image img;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
