/*
 * Writes the records first, then starts the game the way a later run would.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.briviro.core123.JavaApplicationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A later start, with the records an earlier run saved: a tap skips the opening scene. */
@RunWith(GameTestRunner.class)
public class LaterStartTest {
	@Test
	public void savedRecordsLetATapSkipTheOpening() {
		// initRMS has to come before rms_new, which writes the records into the store it sets up.
		JavaApplicationManager.getInstance().initRMS(RuntimeEnvironment.getApplication());
		GameStage.rms_new();

		GameDriver game = new GameDriver().start();
		// The opening scene still shows, but isFirst is false, and that is what lets the tap skip
		// it.
		assertTrue(DeviceUtils.CGvisible);
		assertFalse(GameStage.isFirst);
		game.tap(240, 160);
		game.await("opening skipped", 3000, () -> !DeviceUtils.CGvisible);
	}
}
