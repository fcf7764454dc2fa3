// Stand-in for the MIDP 2.0 javax.microedition.lcdui.StringItem, the midpstringitem layout.
package javax.microedition.lcdui;

import android.view.View;
import android.widget.TextView;

/**
 * There is no getText here, unlike the MIDP StringItem, which has one.
 */
public class StringItem extends Item {
	private String m_text;
	private TextView m_value;

	public StringItem(String label, String text) {
		m_label = label;
		m_text = text;
	}

	public void setText(final String text) {
		m_text = text;
		if (m_value != null) {
			ui(new Runnable() {
				public void run() {
					m_value.setText(text);
				}
			});
		}
	}

	View getView() {
		View v = build("midpstringitem");
		m_value = (TextView) find(v, "midpstringitem_value");
		m_value.setText(m_text);
		return v;
	}
}
