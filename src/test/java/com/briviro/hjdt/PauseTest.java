/*
 * Pauses level 1 twice: the first time it continues, the second time it exits through the confirm
 * step to the main menu.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The pause menu in a level: continue resumes play; exit asks to confirm, then goes to the main menu. */
@RunWith(GameTestRunner.class)
public class PauseTest {
	@Test
	public void pauseContinueAndExit() {
		GameDriver game = new GameDriver().startToMenu();
		InGame level = game.playLevel(1);

		game.tap(25, 20);
		game.await("paused", 5000, () -> level.menuVisible && level.gameStatus == InGame.GAME_STATUS_PAUSE);
		// (184,141) is continue and (296,141) is exit.
		game.tap(184, 141);
		game.await("playing again", 5000, () -> !level.menuVisible && level.gameStatus == InGame.GAME_STATUS_PLAYING);

		game.tap(25, 20);
		game.await("paused", 5000, () -> level.menuVisible);
		game.tap(296, 141);
		// menu_curIndex 15 is the confirmation, and the level menu stays visible while it is open.
		game.await("exit confirm", 5000, () -> level.menu_curIndex == 15);
		assertTrue(level.menuVisible);
		// (15,305) confirms leaving. Afterwards daGame is cleared and the main menu can take up to
		// 60000 ms to show.
		game.tap(15, 305);
		game.await("main menu", 60000, GameDriver::onMainMenu);
		assertEquals(null, InGame.daGame);
	}
}
