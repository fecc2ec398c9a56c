/*
 * Pauses level 1 and turns music off, then on, with the pause menu's switch. Each time it checks
 * the icon pixel, the level track and whether a shot plays its effect back in play.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A level plays its music; the pause menu's switch stops and starts music and sound effects, and
 * its icon swaps.
 */
@RunWith(GameTestRunner.class)
public class PauseMenuMusicTest {
	@Test
	public void levelMusicAndPauseMenuSwitch() {
		GameDriver game = new GameDriver().startToMenu();
		InGame level = game.playLevel(1);
		game.await("level music", 3000, () -> GameDriver.musicPlaying("bg/level1"));

		// (25,20) pauses; menu_curIndex 0 is the pause menu.
		game.tap(25, 20);
		game.await("paused", 3000, () -> level.menuVisible && level.menu_curIndex == 0);

		// Music off in the pause menu: its icon shows and music stops; back in play, shots are silent.
		game.idle(300);
		// (356,170) lies on the switch's icon at (359,168); the sample is taken after a redraw.
		int icon = game.pixel(356, 170);
		game.tap(359, 168);
		assertFalse(GameStage.is_music);
		assertNull(DeviceUtils.instance.bgMusic.bass_activePlayer);
		assertEquals(0, Music.effectVol);
		game.idle(300);
		assertNotEquals(icon, game.pixel(356, 170));
		// (184,141) is continue, as in PauseTest.
		game.tap(184, 141);
		game.await("playing", 3000, () -> !level.menuVisible);
		// Clears recorded effects so that only clips played after this point count.
		GameDriver.clearEffects();
		game.tap(440, 280);
		// A fixed wait, because the check is that nothing plays.
		game.idle(500);
		// yingxiao[0] is the clip a shot plays.
		assertFalse(GameDriver.effectPlayed(DeviceUtils.yingxiao[0]));

		// Music on again: the icon goes, the level music plays, and so do shots.
		game.tap(25, 20);
		game.await("paused", 3000, () -> level.menuVisible && level.menu_curIndex == 0);
		game.tap(359, 168);
		assertTrue(GameStage.is_music);
		// The level track is back at once, without a wait.
		assertTrue(GameDriver.musicPlaying("bg/level1"));
		assertEquals(100, Music.effectVol);
		game.idle(300);
		assertEquals(icon, game.pixel(356, 170));
		game.tap(184, 141);
		game.await("playing", 3000, () -> !level.menuVisible);
		game.tap(440, 280);
		game.await("shot clip", 2000, () -> GameDriver.effectPlayed(DeviceUtils.yingxiao[0]));
	}
}
