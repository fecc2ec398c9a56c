/*
 * Quits through the main menu with number keys and checks every part of the shutdown.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.briviro.core123.OptionMenuManager;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Quitting from the main menu (4, 5, confirm with 5) ends the loop, tears the runtime down and ends the app. */
@RunWith(GameTestRunner.class)
public class QuitTest {
	@Test
	public void quitFromMainMenuEndsTheApp() {
		// Called before the game starts; the exit status the quit produces is then read from
		// GameDriver.exitStatus.
		GameDriver.blockExit();
		GameDriver game = new GameDriver().startToMenu();
		// 4 moves the selection and 5 chooses. menu_curIndex 15 is the quit confirmation, where 5
		// confirms.
		game.key(KeyEvent.KEYCODE_4);
		game.key(KeyEvent.KEYCODE_5);
		game.await("quit confirmation", 3000, () -> DeviceUtils.instance.currentGameStage.menu_curIndex == 15);
		game.key(KeyEvent.KEYCODE_5);
		game.await("exit", 5000, () -> GameDriver.exitStatus != null);

		// An exit status of 0, a stopped loop, silent music, an empty option menu and a finishing
		// activity together show the full shutdown.
		assertEquals(0, (int) GameDriver.exitStatus);
		assertFalse(Main.running);
		assertFalse(Main.instance.game.bgMusic.bass_playing);
		assertTrue(OptionMenuManager.isEmpty());
		assertTrue(game.activity.isFinishing());
	}
}
