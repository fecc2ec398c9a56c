/*
 * All state is static: initFeatures stores the activity, onEvent the latest event code, and
 * destroyFeatures resets both; no method returns them.
 */
package org.briviro.core123;

import android.app.Activity;

/**
 * Optional runtime features. This build has none: the manager only keeps the activity they would
 * serve and the last start-up event (0 device loaded, 1 virtual device loaded).
 */
public class FeatureManager {

	private static Activity activity;
	private static int lastEvent = -1;

	public static void initFeatures(Activity a) {
		activity = a;
	}

	public static void onEvent(int event) {
		lastEvent = event;
	}

	public static void destroyFeatures() {
		activity = null;
		lastEvent = -1;
	}
}
