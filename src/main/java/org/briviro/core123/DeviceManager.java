/*
 * loadDevice must run before resources are read through device; each call replaces it.
 */
package org.briviro.core123;

import android.app.Activity;

/** Holds the device the MIDlet runs on. */
public class DeviceManager {

	public static Device device;

	public static void loadDevice(Activity activity) {
		device = new Device(activity);
	}
}
