package com.briviro.hjdt;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
