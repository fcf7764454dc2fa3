// Stand-in for the MIDP 2.0 javax.microedition.lcdui.Graphics, drawing on an android.graphics.Canvas.
package javax.microedition.lcdui;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	// a, b, c, d, e, f of p = a*u + b*v + c, q = d*u + e*v + f per Sprite.TRANS_* (c, f in units of w, h)
	private static final int[][] TRANS = { { 1, 0, 0, 0, 1, 0 }, { 1, 0, 0, 0, -1, 1 }, { -1, 0, 1, 0, 1, 0 },
		{ -1, 0, 1, 0, -1, 1 }, { 0, 1, 0, 1, 0, 0 }, { 0, -1, 1, 1, 0, 0 }, { 0, 1, 0, -1, 0, 1 }, { 0, -1, 1, -1, 0, 1 } };

	private final android.graphics.Canvas m_canvas;
	private final Paint m_paint = new Paint();
	private final Paint m_text = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Text takes its size only from the default font; MIDP's setFont has no counterpart here.
	 */
	private final Font m_font = Font.getDefaultFont();
	private final int m_save;
	private int m_color;
	private int m_cx, m_cy, m_cw, m_ch;

	Graphics(android.graphics.Canvas canvas) {
		m_canvas = canvas;
		m_save = canvas.save();
		m_cw = canvas.getWidth();
		m_ch = canvas.getHeight();
		setColor(0);
	}

	public void setColor(int rgb) {
		m_color = rgb & 0xFFFFFF;
		m_paint.setColor(0xFF000000 | m_color);
		m_text.setColor(0xFF000000 | m_color);
	}

	public void setColor(int r, int g, int b) {
		setColor((r << 16) | (g << 8) | b);
	}

	public int getColor() {
		return m_color;
	}

	public void setClip(int x, int y, int w, int h) {
		m_canvas.restoreToCount(m_save);
		m_canvas.save();
		m_canvas.clipRect(x, y, x + w, y + h);
		m_cx = x;
		m_cy = y;
		m_cw = w;
		m_ch = h;
	}

	public void clipRect(int x, int y, int w, int h) {
		int x2 = Math.min(m_cx + m_cw, x + w), y2 = Math.min(m_cy + m_ch, y + h);
		m_cx = Math.max(m_cx, x);
		m_cy = Math.max(m_cy, y);
		m_cw = Math.max(0, x2 - m_cx);
		m_ch = Math.max(0, y2 - m_cy);
		m_canvas.clipRect(x, y, x + w, y + h);
	}

	public int getClipX() {
		return m_cx;
	}

	public int getClipY() {
		return m_cy;
	}

	public int getClipWidth() {
		return m_cw;
	}

	public int getClipHeight() {
		return m_ch;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		m_paint.setStyle(Paint.Style.STROKE);
		m_canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, m_paint);
		m_canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, m_paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		m_paint.setStyle(Paint.Style.FILL);
		m_canvas.drawRect(x, y, x + w, y + h, m_paint);
	}

	// covers w + 1 by h + 1 pixels, as in MIDP
	public void drawRect(int x, int y, int w, int h) {
		m_paint.setStyle(Paint.Style.STROKE);
		m_canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, m_paint);
	}

	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		m_paint.setStyle(Paint.Style.FILL);
		m_canvas.drawRoundRect(new RectF(x, y, x + w, y + h), aw / 2f, ah / 2f, m_paint);
	}

	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		m_paint.setStyle(Paint.Style.STROKE);
		m_canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f), aw / 2f, ah / 2f, m_paint);
	}

	// MIDP angles run counter-clockwise from 3 o'clock, Android ones clockwise
	public void fillArc(int x, int y, int w, int h, int start, int arc) {
		m_paint.setStyle(Paint.Style.FILL);
		m_canvas.drawArc(new RectF(x, y, x + w, y + h), -start, -arc, true, m_paint);
	}

	public void drawArc(int x, int y, int w, int h, int start, int arc) {
		m_paint.setStyle(Paint.Style.STROKE);
		m_canvas.drawArc(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f), -start, -arc, false, m_paint);
	}

	public void drawString(String s, int x, int y, int anchor) {
		text(s, 1, x, y, anchor);
	}

	public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
		text(s.substring(offset, offset + len), 1, x, y, anchor);
	}

	// size in units where 22 is the default font's size
	public void drawSizedString(String s, int size, int x, int y, int anchor) {
		text(s, size / 22f, x, y, anchor);
	}

	public void drawSubstringSmall(String s, int offset, int len, int x, int y, int anchor) {
		text(s.substring(offset, offset + len), 0.75f, x, y, anchor);
	}

	public void drawSubstringSize(String s, int size, int offset, int len, int x, int y, int anchor) {
		text(s.substring(offset, offset + len), size / 22f, x, y, anchor);
	}

	private void text(String s, float rate, int x, int y, int anchor) {
		m_text.setTextSize(m_font.m_paint.getTextSize() * rate);
		Paint.FontMetricsInt fm = m_text.getFontMetricsInt();
		float w = m_text.measureText(s);
		// VCENTER works for text here, where MIDP throws IllegalArgumentException. Clashing flags
		// such as HCENTER|RIGHT are settled by the order of these tests instead of throwing.
		float bx = (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
		int by = (anchor & BASELINE) != 0 ? y : (anchor & BOTTOM) != 0 ? y - fm.descent
			: (anchor & VCENTER) != 0 ? y - (fm.descent - fm.ascent) / 2 - fm.ascent : y - fm.ascent;
		m_canvas.drawText(s, bx, by, m_text);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		m_canvas.drawBitmap(img.m_bitmap, ax(x, img.getWidth(), anchor), ay(y, img.getHeight(), anchor), null);
	}

	public void drawRegion(Image src, int xs, int ys, int w, int h, int transform, int xd, int yd, int anchor) {
		// A region running past the source image is not rejected, as it would be in MIDP with an
		// IllegalArgumentException.
		int tw = transform >= 4 ? h : w, th = transform >= 4 ? w : h;
		int bx = ax(xd, tw, anchor), by = ay(yd, th, anchor);
		int[] t = TRANS[transform];
		Matrix m = new Matrix();
		m.setValues(new float[] { t[0], t[1], t[2] * (t[0] != 0 ? w : h) + bx, t[3], t[4], t[5] * (t[3] != 0 ? w : h) + by, 0, 0, 1 });
		m.preTranslate(-xs, -ys);
		m_canvas.save();
		m_canvas.clipRect(bx, by, bx + tw, by + th);
		m_canvas.drawBitmap(src.m_bitmap, m, null);
		m_canvas.restore();
	}

	private static int ax(int x, int w, int anchor) {
		return (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
	}

	private static int ay(int y, int h, int anchor) {
		// BASELINE is ignored for images and placed as TOP, where MIDP throws
		// IllegalArgumentException.
		return (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & BOTTOM) != 0 ? y - h : y;
	}
}
