// Stand-in for the MIDP 2.0 javax.microedition.lcdui.CommandListener.
package javax.microedition.lcdui;

public interface CommandListener {
	void commandAction(Command c, Displayable d);
}
