package javax.microedition.lcdui;

import android.os.Message;

import javax.microedition.midlet.MIDlet;

// the least MIDlet the lcdui tests need: Font takes its size from it
class SmallMidlet extends MIDlet {
	public void init() {
	}

	public void callback(Message msg) {
	}

	public float getFontSizeSmall() {
		return 22;
	}

	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
