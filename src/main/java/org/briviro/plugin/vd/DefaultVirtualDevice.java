/*
 * Keeps one static pointer index shared by all instances; onDestroy sets it back to the first
 * pointer.
 */
package org.briviro.plugin.vd;

/**
 * The virtual device of a touch-screen phone. The canvas view records in pointerID which pointer
 * (0 the first finger, 1 the second) made the touch being passed to the game.
 */
public class DefaultVirtualDevice {

	public static int pointerID;

	/** Forgets the touching pointer. */
	public void onDestroy() {
		pointerID = 0;
	}
}
