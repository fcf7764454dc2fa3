// Stand-in for the MIDP 2.0 javax.microedition.lcdui.Font, measuring with the Paint text size Graphics draws with.
package javax.microedition.lcdui;

import android.graphics.Paint;

import javax.microedition.midlet.MIDlet;

public class Font {
	private static Font s_default;
	final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(float size) {
		m_paint.setTextSize(size);
	}

	// SIZE_SMALL (8) is the MIDlet's getFontSizeSmall(), SIZE_MEDIUM (0) and SIZE_LARGE (16) grow from it
	public static Font getFont(int face, int style, int size) {
		float small = MIDlet.fontSizeSmall();
		return new Font(size == 8 ? small : size == 16 ? small * 1.5f : small * 1.25f);
	}

	// what Graphics draws with: the small font
	public static synchronized Font getDefaultFont() {
		if (s_default == null) {
			s_default = getFont(0, 0, 8);
		}
		return s_default;
	}

	public int charWidth(char c) {
		return Math.round(m_paint.measureText(String.valueOf(c)));
	}

	public int stringWidth(String s) {
		return Math.round(m_paint.measureText(s));
	}

	public int getHeight() {
		Paint.FontMetricsInt fm = m_paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}
}
