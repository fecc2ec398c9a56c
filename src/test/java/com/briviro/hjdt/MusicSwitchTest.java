/*
 * Turns music off and on from the main menu and compares a pixel of the icon before and after each
 * switch.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Music on/off from the main menu: the icon swaps, music and effects stop and start. */
@RunWith(GameTestRunner.class)
public class MusicSwitchTest {
	@Test
	public void mainMenuSwitch() {
		GameDriver game = new GameDriver().startToMenu();
		Music m = DeviceUtils.instance.bgMusic;
		// Waits for the menu music so the "on" state is established before the icon colour is
		// sampled.
		game.await("menu music", 3000, () -> m.bass_playing);
		int on = game.pixel(430, 80);

		// The switch is at (450,100), and the sampled pixel (430,80) lies on its icon.
		game.tap(450, 100);
		assertFalse(GameStage.is_music);
		assertFalse(m.bass_playing);
		// Turning music off also drops the active player and sets effect volume to 0.
		assertNull(m.bass_activePlayer);
		assertEquals(0, Music.effectVol);
		// Waits for a redraw before reading the icon pixel again.
		game.idle(300);
		assertNotEquals(on, game.pixel(430, 80));

		game.tap(450, 100);
		assertTrue(GameStage.is_music);
		assertTrue(m.bass_playing);
		// On again, the menu track is the last one played and it is started at once. Effects
		// return to volume 100.
		assertEquals(Player.STARTED, m.bass_activePlayer.getState());
		assertEquals("bg/menu", m.bass_last_s);
		assertEquals(100, Music.effectVol);
		game.idle(300);
		assertEquals(on, game.pixel(430, 80));
	}
}
