/*
 * Opens help from a level's pause menu, switches tabs by colour and goes back. The level must
 * still be paused afterwards.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Help from the pause menu in a level: its tabs work, and its back button returns to the pause menu. */
@RunWith(GameTestRunner.class)
public class LevelHelpTest {
	@Test
	public void helpFromPauseMenu() {
		GameDriver game = new GameDriver().startToMenu();
		InGame level = game.playLevel(1);
		// (25,20) is the in-level pause button.
		game.tap(25, 20);
		game.await("paused", 3000, () -> level.menuVisible && level.menu_curIndex == 0);
		// The help entry of the pause menu; help here also has menu_curIndex 11.
		game.tap(359, 107);
		game.await("help", 3000, () -> level.menu_curIndex == 11);
		game.idle(300);

		// In this help layout the second tab header is at x 351, not 208 as in help from the main
		// menu.
		int chosen = game.pixel(65, 10), other = game.pixel(351, 10);
		assertNotEquals(chosen, other);
		game.tap(351, 25);
		game.idle(300);
		assertEquals(chosen, game.pixel(351, 10));

		// Back returns to the pause menu (index 0) rather than to play.
		game.tap(25, 25);
		game.await("pause menu", 3000, () -> level.menu_curIndex == 0);
		assertEquals(InGame.GAME_STATUS_PAUSE, level.gameStatus);
	}
}
