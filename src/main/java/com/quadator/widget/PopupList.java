package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;

/**
 * Shared pop-up menu: a box of text rows at a point, one row focused. keyPressed returns 2 with
 * the row on confirm or a tap on a row, 1 on back or a tap outside, 3/4 when the focus moves.
 */
public class PopupList {
	static final int PAD = 10;
	public static int gapY;

	static PopupList ins;

	String[] m_strs;
	int m_x, m_y, m_w;
	int m_focus;
	boolean m_keep;

	public static PopupList getIns() {
		if (ins == null)
			ins = new PopupList();
		return ins;
	}

	PopupList() {
		gapY = Tools.GAP_32;
	}

	/**
	 * keep: the box is moved to stay inside the screen.
	 */
	public void init(int x, int y, String[] strs, boolean keep) {
		init(x, y, strs, keep ? 1 : 0);
	}

	/**
	 * mode 0 places the box at x,y as given; any other mode keeps it inside the screen.
	 */
	public void init(int x, int y, String[] strs, int mode) {
		m_strs = strs;
		m_x = x;
		m_y = y;
		m_keep = mode != 0;
		m_focus = 0;
		m_w = 0;
		for (int i = 0; i < strs.length; i++)
			setWidth(Tools.getW(strs[i]));
	}

	/**
	 * Widens the box to hold a text of width w; it never narrows.
	 */
	public void setWidth(int w) {
		if (w + PAD * 2 > m_w)
			m_w = w + PAD * 2;
		if (m_keep) {
			m_x = Math.max(0, Math.min(m_x, MainCanvas.SCREEN_WIDTH - m_w));
			m_y = Math.max(0, Math.min(m_y, MainCanvas.SCREEN_HEIGHT - gapY * m_strs.length - PAD * 2));
		}
	}

	public void setStrings(String s, int index) {
		m_strs[index] = s;
	}

	public void setFocus(int index) {
		m_focus = index;
	}

	public int getLineNum() {
		return m_strs.length;
	}

	public int getStartX() {
		return m_x;
	}

	public int getStartY() {
		return m_y + PAD;
	}

	public void draw(Graphics g) {
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		int h = gapY * m_strs.length + PAD * 2;
		g.setColor(0x3a2410);
		g.fillRect(m_x, m_y, m_w, h);
		g.setColor(0xd89209);
		g.drawRect(m_x, m_y, m_w - 1, h - 1);
		int y = getStartY();
		for (int i = 0; i < m_strs.length; i++) {
			if (i == m_focus) {
				g.setColor(0xd89209);
				g.fillRect(m_x + 2, y, m_w - 4, gapY);
			}
			g.setColor(0xffffff);
			g.drawString(m_strs[i], m_x + PAD, y + ((gapY - Tools.fh()) >> 1), Graphics.TOP | Graphics.LEFT);
			y += gapY;
		}
	}

	public KeyResult keyPressed(int key) {
		if ((key & 0x1000) != 0) {
			if (m_focus > 0)
				m_focus--;
			return new KeyResult(3, m_focus);
		} else if ((key & 0x8000) != 0) {
			if (m_focus < m_strs.length - 1)
				m_focus++;
			return new KeyResult(4, m_focus);
		} else if ((key & 0x30000) != 0) {
			return new KeyResult(2, m_focus);
		} else if ((key & 0x40000) != 0) {
			return new KeyResult(1, m_focus);
		}
		MainCanvas mc = MainCanvas.getIns();
		for (int i = 0; i < m_strs.length; i++) {
			if (mc.isPointerReleasedInBox(m_x, getStartY() + i * gapY, m_w, gapY, false)) {
				m_focus = i;
				return new KeyResult(2, i);
			}
		}
		if (mc.isPointerReleasedInBox(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, false))
			return new KeyResult(1, m_focus);
		return KeyResult.KR_NONE;
	}
}
