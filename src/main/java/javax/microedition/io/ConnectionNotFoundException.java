/*
 * An IOException carrying only a message; MIDlet.platformRequest declares it.
 */
package javax.microedition.io;

import java.io.IOException;

/** Thrown when a platform request names a protocol the device cannot handle. */
public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException(String message) {
		super(message);
	}
}
