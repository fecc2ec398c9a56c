/*
 * Pauses level 1 and walks by key into volume settings. It then checks Music.effectVol as the
 * on-screen arrows and key 6 move it.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Volume settings from the pause menu (keys 8, 8, 5): the arrows step by 20 within 0..100; OK returns. */
@RunWith(GameTestRunner.class)
public class VolumeTest {
	@Test
	public void volumeSettings() {
		GameDriver game = new GameDriver().startToMenu();
		InGame level = game.playLevel(1);
		game.tap(25, 20);
		game.await("paused", 3000, () -> level.menuVisible && level.menu_curIndex == 0);
		game.key(KeyEvent.KEYCODE_8);
		game.key(KeyEvent.KEYCODE_8);
		game.key(KeyEvent.KEYCODE_5);
		game.await("volume settings", 3000, () -> level.menu_curIndex == 20);

		assertEquals(100, Music.effectVol);
		// (300, 140) steps up, but 100 is already the top, so the value stays.
		game.tap(300, 140);
		assertEquals(100, Music.effectVol);
		// Five taps on the left arrow give 100 → 80 → 60 → 40 → 20 → 0, and the sixth tap below
		// stays at 0.
		for (int v = 80; v >= 0; v -= 20) {
			game.tap(210, 140);
			assertEquals(v, Music.effectVol);
		}
		game.tap(210, 140);
		assertEquals(0, Music.effectVol);
		// Key 6 steps up once and sets bgvol to the same 20.
		game.key(KeyEvent.KEYCODE_6);
		assertEquals(20, Music.effectVol);
		assertEquals(20, Music.bgvol);

		game.tap(22, 308);
		game.await("pause menu", 3000, () -> level.menu_curIndex == 0);
	}
}
