/*
 * Simulates leaving the app mid-level through the activity controller. It checks the in-game menu
 * state and the music before and after.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Leaving the app during a level, once the guide has been shown, opens the in-game menu and stops
 * the level music, which plays again on return.
 */
@RunWith(GameTestRunner.class)
public class LevelBackgroundTest {
	@Test
	public void pauseInLevelOpensInGameMenu() {
		GameDriver game = new GameDriver().startToMenu();
		InGame level = game.playLevel(1);
		// Pausing is only tried once the guide count is zero and the level music has started.
		game.await("guide count cleared", 3000, () -> DeviceUtils.is_h == 0);
		assertFalse(level.menuVisible);
		game.await("level music", 3000, () -> GameDriver.musicPlaying("bg/level1"));

		// The controller's pause runs the activity's pause callbacks directly, with no tap.
		game.controller.pause();
		assertTrue(level.menuVisible);
		// A gameStatus of 0 and menu_curIndex 0 are the values the level holds once pausing has
		// opened its menu.
		assertEquals(0, level.gameStatus);
		assertEquals(0, level.menu_curIndex);
		assertFalse(Main.instance.game.bgMusic.bass_playing);

		// The level track must be playing again right after resume, with no wait.
		game.controller.resume();
		assertTrue(GameDriver.musicPlaying("bg/level1"));
	}
}
