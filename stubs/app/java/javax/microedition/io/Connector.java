// Stand-in for the MIDP 2.0 javax.microedition.io.Connector: "socket://host:port" over a java.net.Socket.
package javax.microedition.io;

import java.io.IOException;
import java.net.Socket;

public class Connector {
	public static final int READ_WRITE = 3;

	/**
	 * The mode and timeouts arguments are ignored here, and the result is a SocketConnection
	 * rather than MIDP's general Connection.
	 */
	public static SocketConnection open(String name, int mode, boolean timeouts) throws IOException {
		String hostPort = name.substring("socket://".length());
		int colon = hostPort.lastIndexOf(':');
		try {
			return new SocketConnection(new Socket(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1))));
		} catch (IOException e) {
			throw new ConnectionNotFoundException(name + ": " + e);
		}
	}
}
