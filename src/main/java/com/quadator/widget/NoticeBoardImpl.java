package com.quadator.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Owner of a NoticeBoard: draws its own content (returns the height used) and the part of a
 * choice row before the text (returns the text's x offset from the board's left edge).
 */
public interface NoticeBoardImpl {
	public int drawNoticeContenct(Graphics g, int x, int y);

	public int drawNoticeChoiceExtra(Graphics g, int line, int x, int y);
}
