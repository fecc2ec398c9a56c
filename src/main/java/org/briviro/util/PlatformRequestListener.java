/*
 * A single callback for platform requests; it may refuse a URL by throwing
 * ConnectionNotFoundException.
 */
package org.briviro.util;

import javax.microedition.io.ConnectionNotFoundException;

/** Handles MIDlet.platformRequest: opens a URL with the platform's own applications. */
public interface PlatformRequestListener {

	boolean platformRequest(String url) throws ConnectionNotFoundException;
}
