// Stand-in for the MIDP 2.0 javax.microedition.lcdui.Command.
package javax.microedition.lcdui;

public class Command {
	public static final int SCREEN = 1;
	public static final int EXIT = 7;

	private final String m_label;
	private final int m_type;

	/**
	 * Priority is dropped, unlike MIDP's getPriority.
	 */
	public Command(String label, int commandType, int priority) {
		m_label = label;
		m_type = commandType;
	}

	public String getLabel() {
		return m_label;
	}

	public int getCommandType() {
		return m_type;
	}
}
