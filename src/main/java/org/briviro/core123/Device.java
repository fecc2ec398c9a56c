/*
 * Maps MIDP resource paths onto the activity's assets; it must not be used after onDestroy, which
 * drops the AssetManager.
 */
package org.briviro.core123;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.res.AssetManager;

/** The device as the MIDlet sees it: its jar resources are the app's assets. */
public class Device {

	private AssetManager assets;

	Device(Activity activity) {
		assets = activity.getAssets();
	}

	/** Opens a resource such as "/menu.png" (asset "menu.png"); null when it is missing, as in MIDP. */
	public InputStream getResourceAsStream(String path) {
		try {
			// Asset paths have no leading slash, and a missing asset's IOException becomes null.
			return assets.open(path.startsWith("/") ? path.substring(1) : path);
		} catch (IOException e) {
			return null;
		}
	}

	/** Lets go of the activity's assets. */
	public void onDestroy() {
		assets = null;
	}
}
