/*
 * Loads the native library megjb as the Android application is created.
 */
package com.briviro.hjdt;

import android.app.Application;

public class CmgameApplication extends Application {
	@Override
	public void onCreate() {

		try {
			System.loadLibrary("megjb");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
