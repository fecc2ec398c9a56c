/*
 * Drives a fresh install from launch to the main menu. It checks the view in the content frame,
 * the opening-scene flag, and the record stores written by then. It finishes with a round trip
 * into the difficulty screen and back.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A first start: the opening scene plays to its end, then the main menu and its start button. */
@RunWith(GameTestRunner.class)
public class StartTest {
	@Test
	public void firstStartPlaysOpeningToMainMenu() throws Exception {
		GameDriver game = new GameDriver().start();
		assertSame(Main.instance.game.getView(), ((ViewGroup) game.activity.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(DeviceUtils.CGvisible);

		// On the first start the opening scene cannot be skipped.
		game.tap(240, 160);
		game.idle(1500);
		assertTrue(DeviceUtils.CGvisible);

		game.await("main menu", 60000, GameDriver::onMainMenu);
		// openRecordStore with false throws when a store is missing, so these three lines pass
		// only if "all", "SMS" and "hjdt_yindao" all exist.
		assertEquals(4, RecordStore.openRecordStore("all", false).getNumRecords());
		RecordStore.openRecordStore("SMS", false);
		RecordStore.openRecordStore("hjdt_yindao", false);

		game.tap(420, 300);
		game.await("difficulty screen", 3000, () -> DeviceUtils.instance.currentGameStage.menu_curIndex == 1);
		game.tap(460, 300);
		game.await("main menu again", 3000, GameDriver::onMainMenu);
	}
}
