// Stand-in for the MIDP 2.0 javax.microedition.lcdui.Form: the midpform layout with the title, the items and a button per command.
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import com.j2ab.android.lcdui.Toolkit;

public class Form extends Displayable {
	private final List<Item> m_items = new ArrayList<Item>();
	private View m_view;

	public Form(String title) {
		setTitle(title);
	}

	public int append(Item item) {
		m_items.add(item);
		return m_items.size() - 1;
	}

	public View getView() {
		// The view is built only once, so items appended or commands added later never show,
		// unlike in a MIDP Form.
		if (m_view == null) {
			Toolkit tk = MIDlet.getToolkit();
			m_view = tk.inflate(tk.getResourceId("layout.midpform"));
			ViewGroup list = (ViewGroup) m_view.findViewById(tk.getResourceId("id.midpform_linearlayout"));
			Context ctx = m_view.getContext();
			TextView title = new TextView(ctx);
			title.setText(getTitle());
			list.addView(title);
			for (Item item : m_items) {
				list.addView(item.getView());
			}
			LinearLayout buttons = new LinearLayout(ctx);
			for (final Command c : getCommands()) {
				Button b = new Button(ctx);
				b.setText(c.getLabel());
				b.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						getCommandListener().commandAction(c, Form.this);
					}
				});
				buttons.addView(b);
			}
			list.addView(buttons);
		}
		return m_view;
	}
}
