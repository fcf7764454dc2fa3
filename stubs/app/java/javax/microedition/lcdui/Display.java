// Stand-in for the MIDP 2.0 javax.microedition.lcdui.Display, showing the current Displayable's view in the MIDlet's activity.
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

public class Display {
	private static final Map<MIDlet, Display> s_displays = new HashMap<MIDlet, Display>();
	private volatile Displayable m_current;

	public static synchronized Display getDisplay(MIDlet m) {
		Display d = s_displays.get(m);
		if (d == null) {
			d = new Display();
			s_displays.put(m, d);
		}
		return d;
	}

	public Displayable getCurrent() {
		return m_current;
	}

	public void setCurrent(final Displayable d) {
		// getCurrent returns d at once, whereas MIDP lets it lag until the new screen is shown.
		m_current = d;
		final Activity a = MIDlet.getActivity();
		a.runOnUiThread(new Runnable() {
			public void run() {
				View v = d.getView();
				a.setContentView(v);
				v.requestFocus();
			}
		});
	}
}
