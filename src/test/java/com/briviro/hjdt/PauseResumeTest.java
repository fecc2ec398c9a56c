/*
 * Drives the activity controller and the window manager directly and checks the menu music after
 * each step.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Leaving the app stops the main menu's music and coming back starts it again: pause and stop,
 * then start and resume, as the host does for Home and return; and the window going and coming.
 */
@RunWith(GameTestRunner.class)
public class PauseResumeTest {
	@Test
	public void musicStopsInBackgroundAndResumes() {
		GameDriver game = new GameDriver().startToMenu();
		assertTrue(musicPlaying());

		// Pause alone stops the music, and the following stop keeps it stopped.
		game.controller.pause();
		assertFalse(musicPlaying());
		game.controller.stop();
		// Waits so that a delayed restart of the music would show.
		game.idle(500);
		assertFalse(musicPlaying());
		// The music is already playing after restart, before resume.
		game.controller.restart();
		assertTrue(musicPlaying());
		game.controller.resume();
		assertTrue(musicPlaying());

		// Removing the decor view stops the music, and adding it back restarts it after a short
		// wait.
		View decor = game.activity.getWindow().getDecorView();
		game.activity.getWindowManager().removeViewImmediate(decor);
		assertFalse(musicPlaying());
		game.activity.getWindowManager().addView(decor, game.activity.getWindow().getAttributes());
		game.idle(100);
		assertTrue(musicPlaying());
	}

	/**
	 * Playing means all three at once: the flag is set, a player exists and that player is in the
	 * STARTED state.
	 */
	private static boolean musicPlaying() {
		Player p = Main.instance.game.bgMusic.bass_activePlayer;
		return Main.instance.game.bgMusic.bass_playing && p != null && p.getState() == Player.STARTED;
	}
}
