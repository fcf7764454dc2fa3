// Stand-in for the MIDP 2.0 javax.microedition.io.SocketConnection, over a java.net.Socket.
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection {
	public static final byte DELAY = 0;

	private final Socket m_socket;

	SocketConnection(Socket socket) {
		m_socket = socket;
	}

	// DELAY 0 turns Nagle's algorithm off
	public void setSocketOption(byte option, int value) throws IOException {
		// Other options are ignored; MIDP also sets LINGER, KEEPALIVE, RCVBUF and SNDBUF.
		if (option == DELAY) {
			m_socket.setTcpNoDelay(value == 0);
		}
	}

	public InputStream openInputStream() throws IOException {
		return m_socket.getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return m_socket.getOutputStream();
	}

	public void close() throws IOException {
		m_socket.close();
	}
}
