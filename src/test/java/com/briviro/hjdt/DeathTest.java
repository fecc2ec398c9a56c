/*
 * Plays level 4 with progress 3 and walks into the pit once per life, each time waiting for the
 * player to be back in play. It then falls once more to reach game over, checks the game-over
 * music and taps back to the main menu.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Level 4 has a pit. Falling in with lives left costs a life and the player comes back; falling
 * in on the last life ends in game over with its jingle, and a tap there returns to the main menu.
 */
@RunWith(GameTestRunner.class)
public class DeathTest {
	@Test
	public void fallsCostLivesThenGameOver() {
		GameDriver game = new GameDriver().startToMenu(3);
		InGame level = game.playLevel(4);
		Agent player = level.localPlayer;

		// Three falls take lives from 3 down to 0, with the player returning each time; the fourth
		// fall, on the last life, ends the game.
		for (int lives = 3; lives > 0; lives--) {
			final int left = lives - 1;
			walkRightUntil(game, "fall " + lives, () -> player.lives == left);
			game.await("back in play", 10000, () -> !level.playerfall && player.life > 0
					&& level.gameStatus == InGame.GAME_STATUS_PLAYING);
		}
		walkRightUntil(game, "game over", () -> level.gameStatus == InGame.GAME_STATUS_DEAD);
		assertEquals(0, player.lives);
		game.await("game-over jingle", 3000, () -> GameDriver.musicPlaying("bg/" + Music.bgMusic[0]));

		game.idle(500);
		game.tap(240, 160);
		game.await("main menu", 60000, GameDriver::onMainMenu);
	}

	/** Respawning clears the input, so the stick is pressed anew each time. */
	private static void walkRightUntil(GameDriver game, String what, java.util.function.BooleanSupplier condition) {
		game.press(40, 280);
		game.move(75, 280);
		game.move(75, 280);
		game.await(what, 20000, condition);
		game.release(75, 280);
	}
}
