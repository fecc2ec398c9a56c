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
 * The shop from the main menu: refused purchases change nothing; paid ones add weapon cards and
 * grenades (saved in "SMS"), unlock every level (saved in "all") and add invincibility; the
 * notices show; the close button returns to the main menu.
 */
@RunWith(GameTestRunner.class)
public class ShopMenuTest {
	private static final int[][] SLOT = { { 122, 102 }, { 241, 102 }, { 360, 102 }, { 122, 187 }, { 241, 187 }, { 360, 187 } };

	private GameDriver game;

	/** Selects the slot with a tap, unless it is selected, and confirms it with the confirm button. */
	private void buy(int slot) {
		if (DeviceUtils.instance.currentGameStage.menu_selButton != slot)
			game.tap(SLOT[slot][0], SLOT[slot][1]);
		assertEquals(slot, DeviceUtils.instance.currentGameStage.menu_selButton);
		game.tap(25, 305);
	}

	private static byte[] record(String store) throws Exception {
		return RecordStore.openRecordStore(store, false).getRecord(1);
	}

	@Test
	public void shopFromMainMenu() throws Exception {
		game = new GameDriver().startToMenu();
		game.tap(450, 30);
		game.await("shop", 3000, () -> DeviceUtils.instance.currentGameStage.menu_curIndex == 32);
		byte[] sms = record("SMS");
		byte[] all = record("all");

		// Unpaid: nothing changes.
		for (int slot : new int[] { 1, 2, 3, 5 })
			buy(slot);
		game.idle(500);
		assertEquals(0, InGame.weaponBlock);
		assertEquals(0, MovingObject.playerMineAmmo);
		assertFalse(GameStage.sms_gameMode.isActive);
		assertEquals(0, GameStage.buy_nvincibleTime);
		assertArrayEquals(sms, record("SMS"));
		assertArrayEquals(all, record("all"));

		// +1 life is sold only in a level.
		buy(4);
		game.await("only-in-a-level notice", 2000, () -> GameStage.isIngame);

		GameInterface.setPaidForTest(true);
		// A second tap on the selected slot confirms it, like the confirm button.
		game.tap(SLOT[1][0], SLOT[1][1]);
		game.tap(SLOT[1][0], SLOT[1][1]);
		game.await("cards", 2000, () -> InGame.weaponBlock == 3);
		assertEquals(3, record("SMS")[0]);

		for (int i = 0; i < 4; i++)
			buy(2);
		game.await("120 grenades", 2000, () -> MovingObject.playerMineAmmo == 120);
		assertEquals(120, java.nio.ByteBuffer.wrap(record("SMS"), 5, 4).getInt());
		buy(2);
		game.await("purchase limit notice", 2000, () -> DeviceUtils.instance.currentGameStage.is_gmcgk);
		assertEquals(120, MovingObject.playerMineAmmo);

		buy(3);
		game.await("all levels", 2000, () -> GameStage.current_level[2] == 26);
		assertTrue(GameStage.sms_gameMode.isActive);
		for (int k = 0; k < 3; k++) {
			assertEquals(26, GameStage.current_level[k]);
			assertEquals(26, record("all")[3 + k]);
		}

		buy(5);
		game.await("invincibility", 2000, () -> GameStage.buy_nvincibleTime == 600000);

		game.tap(455, 305);
		game.await("main menu", 3000, GameDriver::onMainMenu);
	}
}
