// Stand-in for the MIDP 2.0 javax.microedition.lcdui.Displayable, with the bridge's getCommands, getCommandListener and getView.
package javax.microedition.lcdui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class Displayable {
	private final List<Command> m_commands = new ArrayList<Command>();
	private CommandListener m_listener;
	private String m_title;

	public void addCommand(Command c) {
		m_commands.add(c);
	}

	public List<Command> getCommands() {
		return m_commands;
	}

	public void setCommandListener(CommandListener l) {
		m_listener = l;
	}

	public CommandListener getCommandListener() {
		return m_listener;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	public String getTitle() {
		return m_title;
	}

	// the Android view that shows this displayable; built on the UI thread
	public abstract View getView();
}
