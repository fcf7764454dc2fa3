// Stand-in for the MIDP 2.0 javax.microedition.lcdui.Item, an Android view built from a midp* layout through the Toolkit.
package javax.microedition.lcdui;

import android.view.View;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import com.j2ab.android.lcdui.Toolkit;

public abstract class Item {
	String m_label;
	private TextView m_labelView;

	public void setLabel(final String label) {
		m_label = label;
		if (m_labelView != null) {
			ui(new Runnable() {
				public void run() {
					m_labelView.setText(label);
				}
			});
		}
	}

	// called once, on the UI thread, by the Form
	abstract View getView();

	// inflates layout.<name> and fills id.<name>_label
	View build(String name) {
		Toolkit tk = MIDlet.getToolkit();
		View v = tk.inflate(tk.getResourceId("layout." + name));
		m_labelView = (TextView) find(v, name + "_label");
		m_labelView.setText(m_label);
		return v;
	}

	static View find(View v, String id) {
		return v.findViewById(MIDlet.getToolkit().getResourceId("id." + id));
	}

	static void ui(Runnable r) {
		MIDlet.getActivity().runOnUiThread(r);
	}
}
