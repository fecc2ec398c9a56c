/*
 * Plays level 2 from a save with one level open and reads HUD values straight from the game's
 * static fields.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The HUD values in level 2: the countdown drops one step every 3 s of play, the score counts the
 * four 30000-point items, and reaching 120000 points gives an extra life.
 */
@RunWith(GameTestRunner.class)
public class HudTest {
	@Test
	public void scoreTimerAndLives() {
		GameDriver game = new GameDriver().startToMenu(1);
		InGame level = game.playLevel(2);
		Agent player = level.localPlayer;
		assertEquals(3, player.lives);
		assertEquals(0, MovingObject.totalScore + MovingObject.playerScore);

		// The shown countdown is 99 minus whole 3000 ms steps of playingTime. For example, 4500 ms
		// gives 4500/3000 = 1, so 98; this holds for playingTime from 3000 to 5999.
		game.await("timer 98", 10000, () -> 99 - InGame.playingTime / 3000 == 98);

		// Pressing at (40,280) and moving to (75,280) holds the stick 35 pixels to the right until
		// the release.
		game.press(40, 280);
		game.move(75, 280);
		game.move(75, 280);
		// 120000 is the four items at 30000 each.
		game.await("120000 points", 20000, () -> MovingObject.playerScore == 120000);
		game.release(75, 280);
		game.await("extra life", 5000, () -> player.lives == 4);
		// The extra life is mirrored in GameStage.PLAYER_LIVES.
		assertEquals(4, GameStage.PLAYER_LIVES);
	}
}
