// Stand-in for the MIDP 2.0 javax.microedition.lcdui.TextField, an EditText in the midpstringitem layout.
package javax.microedition.lcdui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class TextField extends Item {
	private final int m_max;
	private final int m_constraints;
	private volatile String m_text;
	private EditText m_edit;

	// the game passes 2048, 512 (plain text) and 64 (its password fields) as constraints
	public TextField(String label, String text, int maxSize, int constraints) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize " + maxSize);
		}
		m_label = label;
		m_max = maxSize;
		m_constraints = constraints;
		setString(text);
	}

	public String getString() {
		return m_text;
	}

	/**
	 * A null string throws NullPointerException here, unlike MIDP, where null empties the field.
	 */
	public void setString(final String s) {
		if (s.length() > m_max) {
			throw new IllegalArgumentException("text longer than " + m_max);
		}
		m_text = s;
		if (m_edit != null) {
			ui(new Runnable() {
				public void run() {
					if (!m_edit.getText().toString().equals(s)) {
						m_edit.setText(s);
						m_edit.setSelection(s.length());
					}
				}
			});
		}
	}

	/**
	 * An out-of-range position throws here, while MIDP clamps it to the start or end of the text.
	 */
	public void insert(String src, int position) {
		setString(m_text.substring(0, position) + src + m_text.substring(position));
	}

	public int getCaretPosition() {
		return m_edit == null ? m_text.length() : m_edit.getSelectionEnd();
	}

	View getView() {
		View v = build("midpstringitem");
		View value = find(v, "midpstringitem_value");
		ViewGroup parent = (ViewGroup) value.getParent();
		m_edit = new EditText(v.getContext());
		m_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(m_max) });
		// Only bit 64 is read, meaning password; MIDP's PASSWORD flag is 0x10000.
		m_edit.setInputType((m_constraints & 64) != 0 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
			: InputType.TYPE_CLASS_TEXT);
		m_edit.setText(m_text);
		m_edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable e) {
				m_text = e.toString();
			}
		});
		int i = parent.indexOfChild(value);
		parent.removeViewAt(i);
		parent.addView(m_edit, i, value.getLayoutParams());
		return v;
	}
}
