package com.quadator.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Owner of an InputBoard: draws the description line above the input bar.
 */
public interface InputBoardImpl {
	public void drawInputDesc(Graphics g, int x, int y);
}
