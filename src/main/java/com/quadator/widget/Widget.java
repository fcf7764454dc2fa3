package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import java.io.InputStream;
import java.util.Scanner;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen layout loaded from /res/ui/*.xma (common assets). The file is UTF-8 text, one element
 * per line, drawn in file order; '#' starts a comment line. Numbers are pixels of the 800x480
 * design area (CENTER_X/CENTER_Y are added on load):
 *   img x y path            image (Tools.loadImageCommon) with its top-left at x,y
 *   key x y name            container.getImage(name) at x,y (nothing when null)
 *   text x y rrggbb string  string (may hold spaces) at x,y in that colour
 *   anchor id x y w         owner.drawAnchor(g, id, x, y, w); found by findAnchor(id)
 */
public class Widget {
	static final int T_IMG = 0, T_KEY = 1, T_TEXT = 2, T_ANCHOR = 3;
	static final String[] TYPES = { "img", "key", "text", "anchor" };

	AnchorImpl m_owner;
	IContainer m_container;
	Vector m_elems = new Vector();

	public Widget(AnchorImpl owner, IContainer container, String path) {
		this(owner, container, Tools.loadCommon(path));
	}

	Widget(AnchorImpl owner, IContainer container, InputStream is) {
		m_owner = owner;
		m_container = container;
		if (is == null) {
			Tools.print("widget layout missing");
			return;
		}
		Scanner sc = new Scanner(is, "UTF-8");
		while (sc.hasNextLine()) {
			String[] s = sc.nextLine().trim().split("\\s+", 5);
			int type = -1;
			for (int i = 0; i < TYPES.length; i++) {
				if (TYPES[i].equals(s[0]))
					type = i;
			}
			if (type < 0)
				continue;
			Anchor a = new Anchor();
			a.type = type;
			int k = 1;
			if (type == T_ANCHOR)
				a.id = Integer.parseInt(s[k++]);
			a.x = Integer.parseInt(s[k++]) + MainCanvas.CENTER_X;
			a.y = Integer.parseInt(s[k++]) + MainCanvas.CENTER_Y;
			if (type == T_ANCHOR) {
				a.w = Integer.parseInt(s[k]);
			} else if (type == T_TEXT) {
				a.w = Integer.parseInt(s[k++], 16);
				a.str = s[k];
			} else {
				a.str = s[k];
			}
			if (type == T_IMG)
				a.img = Tools.loadImageCommon(a.str);
			m_elems.addElement(a);
		}
		sc.close();
	}

	public void draw(Graphics g) {
		for (int i = 0; i < m_elems.size(); i++) {
			Anchor a = (Anchor) m_elems.elementAt(i);
			// owners narrow the clip in drawAnchor and leave it so
			g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
			if (a.type == T_IMG) {
				Tools.drawImage(g, a.img, a.x, a.y);
			} else if (a.type == T_KEY) {
				if (m_container != null)
					Tools.drawImage(g, m_container.getImage(a.str), a.x, a.y);
			} else if (a.type == T_TEXT) {
				g.setColor(a.w);
				g.drawString(a.str, a.x, a.y, Graphics.TOP | Graphics.LEFT);
			} else {
				m_owner.drawAnchor(g, a.id, (short) a.x, (short) a.y, (short) a.w);
			}
		}
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
	}

	/**
	 * null when the layout has no anchor with this id.
	 */
	public Anchor findAnchor(int id) {
		for (int i = 0; i < m_elems.size(); i++) {
			Anchor a = (Anchor) m_elems.elementAt(i);
			if (a.type == T_ANCHOR && a.id == id)
				return a;
		}
		return null;
	}
}
