// Part of the game server stand-in: the writer of a reply body.
package host;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A reply body as the game server writes it: little-endian numbers, string = u16 byte count + UTF-16LE. */
public class Out {
	private final ByteArrayOutputStream m_o = new ByteArrayOutputStream();

	public Out b(int v) {
		m_o.write(v);
		return this;
	}

	public Out s(int v) {
		return b(v).b(v >> 8);
	}

	public Out i(int v) {
		return s(v).s(v >> 16);
	}

	public Out str(String v) {
		byte[] x = v.getBytes(StandardCharsets.UTF_16LE);
		return s(x.length).raw(x);
	}

	public Out raw(byte[] x) {
		m_o.write(x, 0, x.length);
		return this;
	}

	public byte[] bytes() {
		return m_o.toByteArray();
	}
}
