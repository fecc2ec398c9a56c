/*
 * Plays level 1 and works the on-screen stick and buttons through GameDriver, checking the
 * player's state, its bullets, the grenade count, bullet time and the sound pools after each
 * input. The steps share one level and player and must run in this order. The grenade box must be
 * picked up before a grenade can be thrown, and the dummy is reached last by walking on.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Level 1 through the touch controls: stick moves, crouches and jumps (also diagonally), fire
 * shoots forward and up, fire next to an enemy strikes with the knife, the grenade button throws
 * grenades (or shows its tip with none) and switches bullet time on once its gauge is full.
 * Picking up, shooting and a grenade's explosion play their sound effects.
 */
@RunWith(GameTestRunner.class)
public class ControlsTest {
	private final GameDriver game = new GameDriver();
	private InGame level;

	@Test
	public void touchControlsDriveThePlayer() {
		level = game.startToMenu().playLevel(1);
		Agent player = level.localPlayer;
		// The standing height is kept so that jumps can be measured against it.
		int ground = player.posY;

		// No grenades yet: the button only shows its tip.
		assertEquals(0, MovingObject.playerMineAmmo);
		// The grenade button sits at (362, 280); with no grenades, a tap only brings up the tip.
		game.tap(362, 280);
		game.await("grenade tip", 5000, () -> level.tipLastTime != -1);
		assertEquals("\u624b\u96f7\u4e0d\u8db3!", level.tipStr);

		// Crouch: the stick held down stops the player in its crouching action.
		stick(40, 315);
		game.await("crouch", 5000, () -> player.getActionID() == 3);
		game.release(40, 315);

		// Jump straight up, then up and to the right.
		int x = player.posX;
		stick(40, 245);
		// A jump counts once posY exceeds the ground by 20 << 10, that is 20480.
		game.await("jump", 5000, () -> player.posY > ground + (20 << 10));
		game.release(40, 245);
		// A straight jump must leave posX where it was.
		assertEquals(x, player.posX);
		game.await("landing", 5000, () -> player.isOnGround);
		stick(62, 258);
		game.await("diagonal jump", 5000, () -> player.posY > ground + (20 << 10) && player.posX > x);
		game.release(62, 258);
		game.await("landing", 5000, () -> player.isOnGround);

		// Walk right onto the grenade box; the pickup plays its clips.
		walkRightUntil("grenades picked up", () -> MovingObject.playerMineAmmo == 15);
		game.await("pickup clips", 2000,
				() -> GameDriver.effectPlayed(R.raw.thanks) && GameDriver.effectPlayed(R.raw.tm_chidaodaoju));

		// Fire shoots forward, with the pistol's clip (pool key 0), and the up button straight up.
		game.tap(440, 280);
		assertTrue(hasBullet(false));
		game.await("shot clip", 2000, () -> GameDriver.effectPlayed(DeviceUtils.yingxiao[0]));
		game.tap(439, 150);
		assertTrue(hasBullet(true));

		// Hits on the target fill the bullet-time gauge; then the grenade button throws a grenade
		// and switches bullet time on.
		game.press(440, 280);
		// The gauge fills only from hits, so fire is held until it reaches the activation minimum.
		game.await("gauge full", 30000, () -> level.bullet_time_a >= MovingObject.BULLET_TIME_MIN_VALUE_TO_ACTIVATE);
		game.release(440, 280);
		game.idle(500);
		game.tap(362, 280);
		game.await("bullet time", 5000, () -> level.bullet_time_activated_a);
		game.await("grenade thrown", 5000, () -> MovingObject.playerMineAmmo == 14);
		game.await("explosion clip", 5000, () -> GameDriver.effectPlayed(DeviceUtils.yingxiao[5]));

		// Next to the dummy, fire strikes with the knife, which kills it at once (a shot or two
		// from the gun could not).
		walkRightUntil("next to the dummy", () -> level.team_b.next != null
				&& ((Agent) level.team_b.next.data).posX - player.posX < (24 << 10));
		Agent dummy = (Agent) level.team_b.next.data;
		game.tap(440, 280);
		game.await("dummy knifed", 2000, () -> dummy.life == 0);
	}

	/** Holds the stick towards (x, y); the second move writes the direction to the input. */
	private void stick(int x, int y) {
		game.press(40, 280);
		game.move(x, y);
		game.move(x, y);
	}

	private void walkRightUntil(String what, java.util.function.BooleanSupplier condition) {
		stick(75, 280);
		game.await(what, 20000, condition);
		game.release(75, 280);
	}

	/**
	 * Scans the player's bullet list for one moving right (speedX > 0) or, when up is asked, one
	 * with speedY > 0.
	 */
	private boolean hasBullet(boolean up) {
		for (OObject n = level.bullets_a.next; n != null; n = n.next) {
			MovingObject b = (MovingObject) n.data;
			if (up ? b.bullet_speedY > 0 : b.bullet_speedX > 0)
				return true;
		}
		return false;
	}
}
