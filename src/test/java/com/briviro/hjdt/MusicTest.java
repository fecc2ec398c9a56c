package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.briviro.core123.JavaApplicationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Background music: the opening scene's, then the menu's; it stops in the background and resumes after. */
@RunWith(GameTestRunner.class)
public class MusicTest {
	@Test
	public void musicFollowsSceneAndApp() {
		JavaApplicationManager.getInstance().initRMS(RuntimeEnvironment.getApplication());
		GameStage.rms_new();
		GameDriver game = new GameDriver().start();
		game.await("opening music", 10000, () -> GameDriver.musicPlaying("bg/cg"));
		game.tap(240, 160);
		game.await("main menu", 30000, GameDriver::onMainMenu);
		game.await("menu music", 3000, () -> GameDriver.musicPlaying("bg/menu"));

		game.controller.pause().stop();
		Music m = DeviceUtils.instance.bgMusic;
		assertFalse(m.bass_playing);
		assertNull(m.bass_activePlayer);
		game.idle(500);
		assertNull(m.bass_activePlayer);

		game.controller.restart().resume();
		game.await("menu music again", 3000, () -> GameDriver.musicPlaying("bg/menu"));
		assertEquals("bg/menu", m.bass_last_s);
	}
}
