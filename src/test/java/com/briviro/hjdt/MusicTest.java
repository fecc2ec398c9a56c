/*
 * Starts with saved records, so a tap skips the opening; checks which track plays before and
 * after.
 */
package com.briviro.hjdt;

import org.briviro.core123.JavaApplicationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Background music: the opening scene's, then the menu's. */
@RunWith(GameTestRunner.class)
public class MusicTest {
	@Test
	public void openingThenMenuMusic() {
		// Same setup as a later start: the records are written before the game starts.
		JavaApplicationManager.getInstance().initRMS(RuntimeEnvironment.getApplication());
		GameStage.rms_new();
		GameDriver game = new GameDriver().start();
		// "bg/cg" is the opening scene's track and "bg/menu" the main menu's.
		game.await("opening music", 10000, () -> GameDriver.musicPlaying("bg/cg"));
		game.tap(240, 160);
		game.await("main menu", 30000, GameDriver::onMainMenu);
		game.await("menu music", 3000, () -> GameDriver.musicPlaying("bg/menu"));
	}
}
