/*
 * Holds the stick right in level 2 and waits, in route order, for each item's effect on the player
 * and the static counters.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Level 2 walked through with the stick: spikes hurt, then a life item heals, a grenade box gives
 * grenades, a weapon crate gives a weapon with its ammo on the HUD, and a score item adds its
 * points with a floating number.
 */
@RunWith(GameTestRunner.class)
public class PickupsTest {
	@Test
	public void walkingOverItemsPicksThemUp() {
		GameDriver game = new GameDriver().startToMenu(1);
		InGame level = game.playLevel(2);
		Agent player = level.localPlayer;
		// The starting life, used to detect the spike damage.
		int start = player.life;

		game.press(40, 280);
		game.move(75, 280);
		game.move(75, 280);
		// Each wait starts only after the previous one is met, so the items must be reached in
		// this order along the route.
		game.await("hurt by the spikes", 10000, () -> player.life < start);
		game.await("life item", 10000, () -> player.life == player.maxLife);
		game.await("grenade box", 10000, () -> MovingObject.playerMineAmmo == 15);
		game.await("weapon crate", 10000, () -> player.curWeapon == 1);
		// The crate's ammo and HUD frame are read at once, with no wait.
		assertEquals(50, player.curAmmo);
		assertEquals(1, player.frame);
		// One score item is worth 30000, and its floating number is looked for after the release.
		game.await("score item", 10000, () -> MovingObject.playerScore == 30000);
		game.release(75, 280);
		assertTrue(floatingNumber(level, 30000));
	}

	/**
	 * Scans the particle list for a MO_TYPE_NUMBER entry whose anime_delay equals value; an empty
	 * list gives false.
	 */
	private static boolean floatingNumber(InGame level, int value) {
		for (OObject n = level.particles.next; n != null; n = n.next) {
			MovingObject mo = (MovingObject) n.data;
			if (mo.mo_type == MovingObject.MO_TYPE_NUMBER && mo.anime_delay == value)
				return true;
		}
		return false;
	}
}
