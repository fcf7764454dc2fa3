// Stand-in for the MIDP 2.0 javax.microedition.midlet.MIDlet, with the bridge's activity, toolkit and lifecycle hooks.
package javax.microedition.midlet;

import android.app.Activity;
import android.os.Message;

import com.j2ab.android.lcdui.Toolkit;

public abstract class MIDlet {
	private static Activity s_activity;
	private static Toolkit s_toolkit;
	private static MIDlet s_midlet;

	protected MIDlet() {
		s_midlet = this;
	}

	public static void setActivity(Activity activity) {
		s_activity = activity;
	}

	public static Activity getActivity() {
		return s_activity;
	}

	public static void setToolkit(Toolkit toolkit) {
		s_toolkit = toolkit;
	}

	public static Toolkit getToolkit() {
		return s_toolkit;
	}

	// pixel size of Font.SIZE_SMALL, from the running MIDlet
	public static float fontSizeSmall() {
		return s_midlet.getFontSizeSmall();
	}

	// called once after construction, off the UI thread
	public abstract void init();

	// every message sent through the toolkit's handler, on the UI thread
	public abstract void callback(Message msg);

	public abstract float getFontSizeSmall();

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	public void doStartApp() throws MIDletStateChangeException {
		startApp();
	}

	public void doPauseApp() {
		pauseApp();
	}

	public void doDestroyApp(boolean unconditional) throws MIDletStateChangeException {
		destroyApp(unconditional);
	}

	public void notifyDestroyed() {
		s_activity.finish();
	}
}
