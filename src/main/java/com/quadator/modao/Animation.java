package com.quadator.modao;

import java.io.InputStream;
import java.util.Scanner;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite animation: an image /res/pic/<image>.png cut into equal cells, and a definition
 * /res/ani/<ani>.dat, ASCII text:
 *   line 1: cellW cellH ax ay   cell size; (ax, ay) is the point of a cell drawn at the x,y given
 *   then one line per sequence (sequence 0 first): frames separated by spaces, each "c" or "c*t":
 *           cell c (numbered left to right, then top to bottom) shown for t ticks (default 1).
 *   '#' starts a comment line. Each DrawAni/advancing call is one tick.
 * A missing file leaves an animation that draws nothing and has no frames.
 */
public class Animation {
	Image m_img;
	int m_w, m_h, m_ax, m_ay;
	short[][] m_cell = new short[0][];
	short[][] m_tick = new short[0][];

	int m_cur;
	int m_frame;
	int m_count;
	boolean m_loop = true;
	boolean m_end;

	public Animation() {
	}

	public void init(String image, String ani) {
		load(Tools.loadImageCommon(Tools.strImagePre + image + Tools.strImageSuf),
				Tools.loadCommon(Tools.strAnimPre + ani + Tools.strAnimSuf));
	}

	/**
	 * Same files from the per-screen asset folders.
	 */
	public void initByScreen(String image, String ani) {
		load(Tools.loadImage(Tools.strImagePre + image + Tools.strImageSuf),
				Tools.load(Tools.strAnimPre + ani + Tools.strAnimSuf));
	}

	void load(Image img, InputStream def) {
		m_img = img;
		if (def == null) {
			Tools.print("animation definition missing");
			return;
		}
		Scanner sc = new Scanner(def, "UTF-8");
		Vector lines = new Vector();
		while (sc.hasNextLine()) {
			String l = sc.nextLine().trim();
			if (l.length() > 0 && l.charAt(0) != '#')
				lines.addElement(l.split("\\s+"));
		}
		sc.close();
		String[] head = (String[]) lines.elementAt(0);
		m_w = Integer.parseInt(head[0]);
		m_h = Integer.parseInt(head[1]);
		m_ax = Integer.parseInt(head[2]);
		m_ay = Integer.parseInt(head[3]);
		m_cell = new short[lines.size() - 1][];
		m_tick = new short[m_cell.length][];
		for (int i = 0; i < m_cell.length; i++) {
			String[] f = (String[]) lines.elementAt(i + 1);
			m_cell[i] = new short[f.length];
			m_tick[i] = new short[f.length];
			for (int j = 0; j < f.length; j++) {
				int k = f[j].indexOf('*');
				m_cell[i][j] = Short.parseShort(k < 0 ? f[j] : f[j].substring(0, k));
				m_tick[i][j] = k < 0 ? 1 : Short.parseShort(f[j].substring(k + 1));
			}
		}
	}

	/**
	 * Shares image and definition; playback state is its own (same sequence and loop flag,
	 * restarted).
	 */
	public Animation clone3() {
		Animation a = new Animation();
		a.m_img = m_img;
		a.m_w = m_w;
		a.m_h = m_h;
		a.m_ax = m_ax;
		a.m_ay = m_ay;
		a.m_cell = m_cell;
		a.m_tick = m_tick;
		a.m_cur = m_cur;
		a.m_loop = m_loop;
		return a;
	}

	private short[] frames(int ani) {
		return ani < m_cell.length ? m_cell[ani] : new short[0];
	}

	public int GetFrameNum(int ani) {
		return frames(ani).length;
	}

	/**
	 * Ticks one play of the sequence lasts.
	 */
	public int GetFrameTotal(int ani) {
		int t = 0;
		for (int i = 0; i < frames(ani).length; i++)
			t += m_tick[ani][i];
		return t;
	}

	/**
	 * Selects a sequence; a different one restarts from its first frame.
	 */
	public void SetCurAni(int ani) {
		if (ani != m_cur)
			Reset(ani);
	}

	public void SetLoop(boolean loop) {
		m_loop = loop;
	}

	public void Reset() {
		m_frame = 0;
		m_count = 0;
		m_end = false;
	}

	public void Reset(int ani) {
		m_cur = ani;
		Reset();
	}

	/**
	 * True once a non-looping sequence has played its last frame.
	 */
	public boolean IsEnd() {
		return m_end;
	}

	public int getWidth() {
		return m_w;
	}

	public int getHeight() {
		return m_h;
	}

	public void DrawFrame(Graphics g, int ani, int frame, int x, int y, int trans) {
		short[] f = frames(ani);
		if (m_img == null || frame < 0 || frame >= f.length)
			return;
		int cols = m_img.getWidth() / m_w;
		int ax = trans == Sprite.TRANS_MIRROR ? m_w - m_ax : m_ax;
		g.drawRegion(m_img, f[frame] % cols * m_w, f[frame] / cols * m_h, m_w, m_h, trans,
				x - ax, y - m_ay, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws the current frame and advances one tick.
	 */
	public void DrawAni(Graphics g, int x, int y, int trans) {
		DrawAniTicker(g, x, y, trans, true);
	}

	public void DrawAni(Graphics g, int ani, int x, int y, boolean advance, int trans) {
		SetCurAni(ani);
		DrawAniTicker(g, x, y, trans, advance);
	}

	/**
	 * Draws the current frame; advances one tick only when tick is true.
	 */
	public void DrawAniTicker(Graphics g, int x, int y, int trans, boolean tick) {
		DrawFrame(g, m_cur, m_frame, x, y, trans);
		int n = frames(m_cur).length;
		if (!tick || n == 0 || m_end)
			return;
		if (++m_count >= m_tick[m_cur][m_frame]) {
			m_count = 0;
			if (++m_frame >= n) {
				if (m_loop) {
					m_frame = 0;
				} else {
					m_frame = n - 1;
					m_end = true;
				}
			}
		}
	}

	public void free() {
		m_img = null;
		m_cell = new short[0][];
		m_tick = new short[0][];
	}

	public void destroy() {
		free();
	}
}
