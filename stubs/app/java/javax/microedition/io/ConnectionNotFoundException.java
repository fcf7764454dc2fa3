// Stand-in for the MIDP 2.0 javax.microedition.io.ConnectionNotFoundException.
package javax.microedition.io;

import java.io.IOException;

/**
 * Only the message constructor is here; the MIDP class also has a no-argument one.
 */
public class ConnectionNotFoundException extends IOException {
	public ConnectionNotFoundException(String message) {
		super(message);
	}
}
