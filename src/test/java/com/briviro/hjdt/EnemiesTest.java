/*
 * Plays level 3 with progress 2 and taps through the opening story until its panel closes. It then
 * walks right to bring out two soldiers and holds fire until both die. Next it walks on to free
 * the hostage and reach the tank, and gets in and out with the tank's button. Each step waits on
 * level or player state rather than on fixed times.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Level 3: a story panel paged with taps, two soldiers from a spawner that walk up and shoot, die
 * and leave a bonus, a tied hostage freed by touch, and a tank entered and left with its button.
 */
@RunWith(GameTestRunner.class)
public class EnemiesTest {
	@Test
	public void storyEnemiesHostageAndTank() {
		GameDriver game = new GameDriver().startToMenu(2);
		InGame level = game.playLevel(3);
		Agent player = level.localPlayer;

		// The story panel opens on landing and freezes play; each tap turns a page.
		game.await("story panel", 10000, () -> level.story_showPanel && level.story_mode && level.dialogBIndex == 6);
		int taps = 0;
		// At most ten taps are tried, so a panel that never closes still ends the loop and the
		// page-count check reports how many taps were made.
		while (level.story_showPanel && taps < 10) {
			game.tap(240, 150);
			game.idle(200);
			taps++;
		}
		assertTrue("pages: " + taps, taps >= 2);
		game.await("story over", 5000, () -> !level.story_mode);

		// Crossing the spawner's line brings two soldiers from the right.
		game.press(40, 280);
		game.move(75, 280);
		game.move(75, 280);
		game.await("soldiers", 10000, () -> soldiers(level) == 2);
		game.release(75, 280);
		Agent soldier = (Agent) level.team_b.prev.data;
		// The soldier's starting x is kept so that walking up shows as a move left by more than 40
		// << 10, that is 40960.
		int x = soldier.posX;
		game.await("soldiers walk up", 10000, () -> soldier.posX < x - (40 << 10));
		game.await("soldiers shoot", 15000, () -> level.bullets_b.next != null);

		// Holding fire kills both soldiers; the last one drops its bonus.
		game.press(440, 280);
		game.await("soldiers dead", 30000, () -> soldiers(level) == 0);
		game.release(440, 280);
		game.await("bonus dropped", 5000, () -> level.bonuses.next != null);

		// Walking into the tied hostage frees it; it thanks and runs off. Then on to the tank, whose
		// button gets in, and after 2 s out again.
		game.press(40, 280);
		game.move(75, 280);
		game.move(75, 280);
		game.await("hostage freed", 15000, () -> MovingObject.playerRenzhi > 0);
		game.await("at the tank", 20000, () -> player.posX > (410 << 10));
		game.release(75, 280);
		game.tap(263, 280);
		game.await("in the tank", 5000, () -> player.useWalker);
		assertEquals(3, player.frame);
		// Waiting 2.5 s before the second tap lets more than the 2 s pass that must elapse before
		// the player can get out.
		game.idle(2500);
		game.tap(263, 280);
		game.await("out of the tank", 5000, () -> !player.useWalker);
	}

	private static int soldiers(InGame level) {
		int n = 0;
		// Counts the living members of team b whose agent_type is 1.
		for (OObject o = level.team_b.next; o != null; o = o.next) {
			Agent a = (Agent) o.data;
			if (a.agent_type == 1 && a.life > 0)
				n++;
		}
		return n;
	}
}
