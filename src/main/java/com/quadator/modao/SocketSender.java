package com.quadator.modao;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Writer half of NetClient: frames [u16 LE body length][u16 LE command][body] are queued and
 * written by its own thread. A failed write reports NET_DISCONNECT to the canvas.
 */
public class SocketSender implements Runnable {
	private OutputStream m_os;
	private MainCanvas m_parent;
	private Vector m_queue = new Vector();
	private volatile boolean m_stop;

	public SocketSender(OutputStream os, MainCanvas parent) {
		m_os = os;
		m_parent = parent;
		new Thread(this).start();
	}

	/**
	 * buf[0..n) is written as it is (already framed).
	 */
	public void send(byte[] buf, int n) {
		byte[] b = new byte[n];
		System.arraycopy(buf, 0, b, 0, n);
		put(b);
	}

	/**
	 * The body is the string as Tools.appendString2 writes it.
	 */
	public void send(int cmd, String msg) {
		byte[] body = new byte[2 + msg.length() * 2];
		send(cmd, body, Tools.appendString2(body, 0, msg));
	}

	/**
	 * body may be null when len is 0.
	 */
	public void send(int cmd, byte[] body, int len) {
		byte[] b = new byte[len + 4];
		Tools.appendShort(b, 0, len);
		Tools.appendShort(b, 2, cmd);
		if (len > 0)
			System.arraycopy(body, 0, b, 4, len);
		put(b);
	}

	private synchronized void put(byte[] frame) {
		m_queue.addElement(frame);
		notify();
	}

	/**
	 * Ends the thread; frames still queued are dropped.
	 */
	public synchronized void senderStop() {
		m_stop = true;
		notify();
	}

	public void run() {
		try {
			while (true) {
				byte[] frame;
				synchronized (this) {
					while (!m_stop && m_queue.isEmpty())
						wait();
					if (m_stop)
						return;
					frame = (byte[]) m_queue.elementAt(0);
					m_queue.removeElementAt(0);
				}
				m_os.write(frame);
				m_os.flush();
			}
		} catch (IOException e) {
			if (!m_stop)
				m_parent.netNotify(NetClient.NET_DISCONNECT);
		} catch (InterruptedException e) {
		}
	}
}
