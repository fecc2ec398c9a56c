/*
 * Loses every life on level 2's spikes with purchases set to succeed, and expects the revive to
 * restore play.
 */
package com.briviro.hjdt;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.cmgame.billing.api.GameInterface;

/**
 * Level 2's spikes take every life; the last death offers the revive (purchase 7) once. Paid, life
 * and lives are refilled and play goes on.
 */
@RunWith(GameTestRunner.class)
public class RevivePaidTest {
	@Test
	public void paidReviveRefillsLives() {
		GameDriver game = new GameDriver().startToMenu(1);
		InGame level = game.playLevel(2);
		Agent player = game.walkOntoSpikes(level);

		// Set before the offer appears, so the offer is paid as soon as it shows.
		GameInterface.setPaidForTest(true);
		// 40000 ms allows every life to be lost; isShow turning false marks the offer.
		game.await("revive offer", 40000, () -> !GameStage.isShow);
		// Both the player's lives and GameStage.PLAYER_LIVES go back to 3.
		game.await("lives refilled", 10000, () -> player.lives == 3 && GameStage.PLAYER_LIVES == 3);
		game.await("back in play", 10000, () -> player.life > 0 && level.gameStatus == InGame.GAME_STATUS_PLAYING);
	}
}
