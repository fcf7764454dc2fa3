package com.quadator.modao;

/**
 * One speech-bubble line: its drawing commands in order.
 */
public class Message {
	public VGCommand[] m_vgc = new VGCommand[8];
	public int m_nvgc;

	public void addCommand(VGCommand c) {
		if (m_nvgc == m_vgc.length) {
			VGCommand[] a = new VGCommand[m_nvgc * 2];
			System.arraycopy(m_vgc, 0, a, 0, m_nvgc);
			m_vgc = a;
		}
		m_vgc[m_nvgc++] = c;
	}
}
