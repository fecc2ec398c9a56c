/*
 * Chooses Continue twice. With fresh saves it reaches only the notice and loads nothing; with a
 * record written for level 6 and 2 lives, it loads level 7 with those lives.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Continue on the main menu (keys 6 then 5): below the first chapter end it only shows its
 * notice; with progress saved past it, the next level loads with the saved lives.
 */
@RunWith(GameTestRunner.class)
public class ContinueTest {
	@Test
	public void continueResumesSavedProgress() throws Exception {
		GameDriver game = new GameDriver().startToMenu();
		GameStage menu = DeviceUtils.instance.currentGameStage;
		game.key(KeyEvent.KEYCODE_6);
		game.key(KeyEvent.KEYCODE_5);
		game.await("notice", 15000, () -> menu.menu_curIndex == 15);
		game.idle(1000);
		assertNull(InGame.daGame);
		game.tap(460, 300);
		game.await("main menu", 15000, GameDriver::onMainMenu);

		// An earlier session cleared level 6 and saved with 2 lives.
		GameStage.current_level[0] = 6;
		InGame.PLAYER_LIVES = 2;
		GameStage.rms_write();
		GameStage.current_level[0] = 0;
		InGame.PLAYER_LIVES = 3;
		// Key 4 moves the cursor back until the first main entry is selected, where keys 6 then 5
		// pick Continue again.
		while (menu.menu_main_index != 0)
			game.key(KeyEvent.KEYCODE_4);
		game.key(KeyEvent.KEYCODE_6);
		game.key(KeyEvent.KEYCODE_5);
		game.await("level 7 loading", 120000, () -> GameStage.selectedLevel == 6 && InGame.daGame != null);
		assertEquals(2, GameStage.PLAYER_LIVES);
	}
}
