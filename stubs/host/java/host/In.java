// Part of the game server stand-in: the reader of a request body.
package host;

import java.nio.charset.StandardCharsets;

/** A request body as the game server reads it: little-endian numbers, string = u16 byte count + UTF-16LE. */
public class In {
	private final byte[] m_b;
	private int m_p;

	public In(byte[] b) {
		m_b = b;
	}

	public int b() {
		return m_b[m_p++];
	}

	public int ub() {
		return m_b[m_p++] & 0xff;
	}

	public int s() {
		m_p += 2;
		return (short) ((m_b[m_p - 2] & 0xff) | m_b[m_p - 1] << 8);
	}

	public int i() {
		return (s() & 0xffff) | s() << 16;
	}

	public String str() {
		int n = s() & 0xffff;
		m_p += n;
		return new String(m_b, m_p - n, n, StandardCharsets.UTF_16LE);
	}

	public int left() {
		return m_b.length - m_p;
	}
}
