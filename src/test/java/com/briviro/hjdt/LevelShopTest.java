package com.briviro.hjdt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.cmgame.billing.api.GameInterface;

/**
 * The shop in a level pauses play. The tank and the extra life, sold only here: refused they
 * change nothing; paid, a tank stands at the player and the extra life is added and saved in
 * "SMS". Closing it resumes play.
 */
@RunWith(GameTestRunner.class)
public class LevelShopTest {
	private GameDriver game;

	/** Selects the slot with a tap, unless it is selected, and confirms it with the confirm button. */
	private void buy(InGame level, int slot, int x, int y) {
		if (level.menu_selButton != slot)
			game.tap(x, y);
		assertEquals(slot, level.menu_selButton);
		game.tap(25, 305);
	}

	private static int tanks(InGame level) {
		int n = 0;
		for (OObject o = level.particles.next; o != null; o = o.next)
			if (((MovingObject) o.data).mo_type == MovingObject.MO_TYPE_WALKER)
				n++;
		return n;
	}

	private static byte[] saved() throws Exception {
		return RecordStore.openRecordStore("SMS", false).getRecord(1);
	}

	@Test
	public void tankAndLifeInALevel() throws Exception {
		game = new GameDriver().startToMenu();
		InGame level = game.playLevel(1);
		Agent player = level.localPlayer;
		game.tap(440, 30);
		game.await("shop", 3000, () -> level.menuVisible && level.menu_curIndex == 32);
		assertEquals(InGame.GAME_STATUS_PAUSE, level.gameStatus);
		int tanks = tanks(level);
		byte[] sms = saved();

		buy(level, 0, 122, 102);
		buy(level, 4, 241, 187);
		game.idle(300);
		assertEquals(tanks, tanks(level));
		assertEquals(3, player.lives);
		assertEquals(3, GameStage.DEFAULT_LIVES);
		assertArrayEquals(sms, saved());

		GameInterface.setPaidForTest(true);
		buy(level, 0, 122, 102);
		game.await("purchase notice", 2000, () -> GameStage.is_gmcg);
		game.await("tank", 3000, () -> tanks(level) == tanks + 1);
		buy(level, 4, 241, 187);
		game.await("extra life", 2000, () -> player.lives == 4);
		assertEquals(4, GameStage.DEFAULT_LIVES);
		assertEquals(4, saved()[1]);

		game.tap(455, 305);
		game.await("play", 3000, () -> !level.menuVisible && level.gameStatus == InGame.GAME_STATUS_PLAYING);
	}
}
