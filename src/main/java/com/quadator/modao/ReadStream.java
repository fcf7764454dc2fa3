package com.quadator.modao;

import javax.microedition.lcdui.Image;

/**
 * Reader over a copy of one received frame body (cursor 0 = first body byte). Numbers are
 * little-endian; a string is a u16 byte count then UTF-16LE chars.
 */
public class ReadStream {
	private byte[] m_buf;
	private int m_cur;

	public ReadStream(byte[] buf, int off, int len) {
		m_buf = new byte[len];
		System.arraycopy(buf, off, m_buf, 0, len);
	}

	public byte decodeByte() {
		return m_buf[m_cur++];
	}

	public int decodeUByte() {
		return m_buf[m_cur++] & 0xFF;
	}

	public short decodeShort() {
		short v = Tools.readShort(m_buf, m_cur);
		m_cur += 2;
		return v;
	}

	public int decodeUShort() {
		int v = Tools.readUShort(m_buf, m_cur);
		m_cur += 2;
		return v;
	}

	public int decodeInt() {
		int v = Tools.readInt(m_buf, m_cur);
		m_cur += 4;
		return v;
	}

	public String decodeString() {
		int n = decodeUShort();
		String s = Tools.readString(m_buf, m_cur, n);
		m_cur += n;
		return s;
	}

	/**
	 * Layout: int32 LE byte length n, then n bytes of PNG data.
	 */
	public Image decodeImage() {
		int n = decodeInt();
		Image img = Image.createImage(m_buf, m_cur, n);
		m_cur += n;
		return img;
	}

	public void skip(int n) {
		m_cur += n;
	}

	public int getCursor() {
		return m_cur;
	}

	public void setCursor(int pos) {
		m_cur = pos;
	}

	public int available() {
		return m_buf.length - m_cur;
	}
}
