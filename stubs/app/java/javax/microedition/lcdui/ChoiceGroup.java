// Stand-in for the MIDP 2.0 javax.microedition.lcdui.ChoiceGroup: only its selected index (the game never builds one).
package javax.microedition.lcdui;

public class ChoiceGroup {
	private int m_selected;

	public int getSelectedIndex() {
		return m_selected;
	}

	public void setSelectedIndex(int index, boolean selected) {
		if (selected) {
			m_selected = index;
		}
	}
}
