package com.quadator.modao;

import com.quadator.widget.NoticeBoard;

import java.io.InputStream;
import java.util.Scanner;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Help ("?") panel. The texts come from /res/dat/hint.txt (common assets, UTF-8): line n is the
 * text of hint id n, '\' breaks a line. setHint picks the text; the panel shows it a page at a time.
 */
public class Hint {
	public static int m_icoInMainUIposX = MainCanvas.CENTER_X + 680;
	public static int m_icoInMainUIposY = MainCanvas.CENTER_Y + 4;
	public static int m_icoInBoxPosX = NoticeBoard.startX + NoticeBoard.width - 60;
	public static int m_icoInBoxPosY = NoticeBoard.startY + 2;

	private static Hint ins;
	private static String[] s_texts;
	private static int s_id;
	private static int s_page;

	public Image imgIcon;
	private int m_newX, m_newY;

	public static Hint getIns() {
		if (ins == null)
			ins = new Hint();
		return ins;
	}

	public Hint() {
		imgIcon = Tools.loadImageCommon("/res/pic/hintIcon.png");
		if (s_texts == null) {
			Vector v = new Vector();
			InputStream is = Tools.loadCommon("/res/dat/hint.txt");
			if (is != null) {
				Scanner sc = new Scanner(is, "UTF-8");
				while (sc.hasNextLine())
					v.addElement(sc.nextLine());
				sc.close();
			}
			s_texts = new String[v.size()];
			v.copyInto(s_texts);
		}
	}

	/**
	 * For the new-UI screens: the icon sits left of their close button.
	 */
	public void initForNew() {
		m_newX = MainCanvas.CENTER_X + 686;
		m_newY = MainCanvas.CENTER_Y + 34;
	}

	public static void setHint(int id) {
		s_id = id;
		s_page = 0;
	}

	private static String text() {
		return s_id >= 1 && s_id <= s_texts.length ? s_texts[s_id - 1] : "";
	}

	private static int pageLines() {
		return (NoticeBoard.textHeight - 10) / Tools.DEFAULT_LINE_GAP;
	}

	private static int pages() {
		return (Tools.getTextWarpLine(text(), NoticeBoard.textWidth) + pageLines() - 1) / pageLines();
	}

	public void draw(Graphics g) {
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		NoticeBoard.drawAlpha(g);
		int x = NoticeBoard.startX, y = NoticeBoard.startY;
		g.drawImage(NoticeBoard.back, x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		g.drawString("帮助", x + 15, y + ((NoticeBoard.titleGap - Tools.fh()) >> 1), Graphics.TOP | Graphics.LEFT);
		String pg = (s_page + 1) + "/" + Math.max(1, pages());
		g.drawString(pg, x + NoticeBoard.width - 15, y + ((NoticeBoard.titleGap - Tools.fh()) >> 1), Graphics.TOP | Graphics.RIGHT);
		Tools.DrawTextWarp(g, text(), x + 20, y + NoticeBoard.titleGap + 5, NoticeBoard.textWidth, 0,
				Tools.DEFAULT_LINE_GAP, s_page * pageLines(), pageLines());
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
	}

	/**
	 * The new-UI screens show the same panel.
	 */
	public void drawNewUI(Graphics g) {
		draw(g);
	}

	/**
	 * Up/down turn pages; confirm or a tap shows the next page and closes after the last one;
	 * back closes. True: closed.
	 */
	public boolean handle() {
		MainCanvas mc = MainCanvas.getIns();
		int key = mc.m_key_push;
		if ((key & 0x40000) != 0)
			return true;
		if ((key & 0x1000) != 0 && s_page > 0) {
			s_page--;
		} else if ((key & 0x8000) != 0 && s_page < pages() - 1) {
			s_page++;
		} else if ((key & 0x30000) != 0
				|| mc.isPointerReleasedInBox(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, false)) {
			if (++s_page >= pages())
				return true;
		}
		return false;
	}

	public boolean touchNewUIHintIco(GameEngine ge) {
		return ge.SetPointKeyPos(m_newX, m_newY, 55, 55, false);
	}
}
