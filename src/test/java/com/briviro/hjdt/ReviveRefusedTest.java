/*
 * Loses every life on level 2's spikes without setting purchases to succeed, so the revive is
 * refused.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Level 2's spikes take every life; the last death offers the revive (purchase 7) once. Refused,
 * the player is not revived.
 */
@RunWith(GameTestRunner.class)
public class ReviveRefusedTest {
	@Test
	public void refusedReviveLeavesThePlayerDead() {
		GameDriver game = new GameDriver().startToMenu(1);
		InGame level = game.playLevel(2);
		Agent player = game.walkOntoSpikes(level);

		// Nothing sets purchases to succeed here, so the offer is refused.
		game.await("revive offer", 40000, () -> !GameStage.isShow);
		assertEquals(0, player.lives);
		// Waits so that a late revive would show; life and lives must stay 0.
		game.idle(2000);
		assertEquals(0, player.life);
		assertEquals(0, player.lives);
	}
}
