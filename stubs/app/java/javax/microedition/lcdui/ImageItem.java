// Stand-in for the MIDP 2.0 javax.microedition.lcdui.ImageItem, the midpimageitem layout.
package javax.microedition.lcdui;

import android.view.View;
import android.widget.ImageView;

public class ImageItem extends Item {
	private final Image m_img;

	/**
	 * The layout and altText are ignored, unlike MIDP, which keeps them.
	 */
	public ImageItem(String label, Image img, int layout, String altText) {
		m_label = label;
		m_img = img;
	}

	View getView() {
		View v = build("midpimageitem");
		((ImageView) find(v, "midpimageitem_value")).setImageBitmap(m_img == null ? null : m_img.m_bitmap);
		return v;
	}
}
