/*
 * Callback a SuperListBox uses so its owner draws each row's back, front and selected or
 * unselected look, and answers a screen touch with a KeyResult.
 */
package com.quadator.widget;

import javax.microedition.lcdui.Graphics;

/**
 * SuperListBox的行绘制以及行触屏功能接口
 */
public interface ListLineImpl {
	public void drawCommonLineBack(Graphics g, int index, int x, int y, int w, int h, int align, SuperListBox lb);

	public void drawCommonLineFront(Graphics g, int index, int x, int y, int w, int h, int align, SuperListBox lb);

	public void drawSelected(Graphics g, int index, int x, int y, int w, int h, int align);

	public void drawUnSelected(Graphics g, int index, int x, int y, int w, int h, int align);

	public KeyResult screenTouched();
}
