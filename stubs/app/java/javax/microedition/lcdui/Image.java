// Stand-in for the MIDP 2.0 javax.microedition.lcdui.Image, over an android.graphics.Bitmap.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class Image {
	final Bitmap m_bitmap;

	private Image(Bitmap bitmap) {
		m_bitmap = bitmap;
	}

	// null when the data is no PNG/JPEG
	public static Image createImage(InputStream is) {
		Bitmap b = BitmapFactory.decodeStream(is);
		return b == null ? null : new Image(b);
	}

	/**
	 * Undecodable data gives null in this stub, unlike MIDP, which throws
	 * IllegalArgumentException.
	 */
	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		return b == null ? null : new Image(b);
	}

	// mutable, white as in MIDP
	public static Image createImage(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	public static Image createImage(Image src, int x, int y, int w, int h, int transform) {
		Image img = new Image(Bitmap.createBitmap(transform >= 4 ? h : w, transform >= 4 ? w : h, Bitmap.Config.ARGB_8888));
		img.getGraphics().drawRegion(src, x, y, w, h, transform, 0, 0, Graphics.TOP | Graphics.LEFT);
		return img;
	}

	/**
	 * processAlpha is ignored: alpha is always kept, whereas MIDP treats every pixel as opaque
	 * when it is false.
	 */
	public static Image createRGBImage(int[] argb, int w, int h, boolean processAlpha) {
		return new Image(Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888));
	}

	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(m_bitmap));
	}

	public void getRGB(int[] argb, int offset, int scanlength, int x, int y, int w, int h) {
		m_bitmap.getPixels(argb, offset, scanlength, x, y, w, h);
	}

	public int getWidth() {
		return m_bitmap.getWidth();
	}

	public int getHeight() {
		return m_bitmap.getHeight();
	}

	public void destroy() {
		m_bitmap.recycle();
	}
}
