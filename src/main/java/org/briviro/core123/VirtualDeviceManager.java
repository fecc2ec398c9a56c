/*
 * Creates a new virtual device on each load and keeps it in a static field for the rest of the
 * runtime to read.
 */
package org.briviro.core123;

import org.briviro.plugin.vd.DefaultVirtualDevice;

import android.app.Activity;

/** Holds the virtual device: the touch screen and keys the MIDlet's canvas reads. */
public class VirtualDeviceManager {

	public static DefaultVirtualDevice virtualDevice;

	public static void loadVirtualDevice(Activity activity) {
		virtualDevice = new DefaultVirtualDevice();
	}
}
