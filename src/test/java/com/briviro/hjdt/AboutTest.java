/*
 * Drives the main menu with number keys into the about page, then taps the back corner and waits
 * for the main menu again.
 */
package com.briviro.hjdt;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The about page: on the main menu key 6 three times, then 5; its back button returns. */
@RunWith(GameTestRunner.class)
public class AboutTest {
	@Test
	public void aboutPageAndBack() {
		GameDriver game = new GameDriver().startToMenu();
		GameStage stage = DeviceUtils.instance.currentGameStage;
		game.key(KeyEvent.KEYCODE_6);
		game.key(KeyEvent.KEYCODE_6);
		game.key(KeyEvent.KEYCODE_6);
		game.key(KeyEvent.KEYCODE_5);
		// The test takes menu index 12 as the about page.
		game.await("about page", 3000, () -> stage.menu_curIndex == 12);
		game.tap(460, 300);
		game.await("main menu", 3000, GameDriver::onMainMenu);
	}
}
