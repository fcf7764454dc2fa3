package javax.microedition.io;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ConnectorTest {
	@Test
	public void socketRoundTrip() throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread echo = new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					s.getOutputStream().write(s.getInputStream().read() + 1);
					s.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		echo.start();
		SocketConnection sc = (SocketConnection) Connector.open("socket://127.0.0.1:" + server.getLocalPort(), Connector.READ_WRITE, true);
		sc.setSocketOption(SocketConnection.DELAY, 0);
		InputStream is = sc.openInputStream();
		OutputStream os = sc.openOutputStream();
		os.write(41);
		assertEquals(42, is.read());
		assertEquals(-1, is.read());
		sc.close();
		server.close();
	}

	@Test(expected = ConnectionNotFoundException.class)
	public void refusedConnectionIsNotFound() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = server.getLocalPort();
		server.close();
		Connector.open("socket://127.0.0.1:" + port, Connector.READ_WRITE, true);
	}
}
