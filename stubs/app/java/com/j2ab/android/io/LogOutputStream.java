// Stand-in for the J2AB bridge's com.j2ab.android.io.LogOutputStream: each UTF-8 line written goes to android.util.Log.
package com.j2ab.android.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class LogOutputStream extends OutputStream {
	private final String m_tag;
	private final ByteArrayOutputStream m_line = new ByteArrayOutputStream();

	public LogOutputStream(String tag) {
		m_tag = tag;
	}

	@Override
	public synchronized void write(int b) {
		if (b != '\n') {
			m_line.write(b);
			return;
		}
		try {
			Log.i(m_tag, m_line.toString("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		m_line.reset();
	}
}
