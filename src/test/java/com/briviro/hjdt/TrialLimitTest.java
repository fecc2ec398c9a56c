/*
 * Plays level 1 three times against the trial clock. After each refusal and after the final
 * purchase, it reads the activation flag from byte 9 of record 1 in store "SMS".
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.cmgame.billing.api.GameInterface;

/**
 * The trial's limits, unbought: the 60-second offer refused leaves the level; 180 s after the
 * first paint every level shows the purchase overlay, and refused it leaves the level too. Bought,
 * the activation is saved in "SMS", the overlay goes and play goes on.
 */
@RunWith(GameTestRunner.class)
public class TrialLimitTest {
	/**
	 * This byte is 0 until a purchase succeeds and 1 afterwards, as the asserts below expect.
	 */
	private static byte activation() throws Exception {
		return RecordStore.openRecordStore("SMS", false).getRecord(1)[9];
	}

	@Test
	public void refusedTrialEndsLevelsUntilBought() throws Exception {
		GameDriver game = new GameDriver().startToMenu();
		InGame level = game.playLevel(1);
		game.await("60 s offer", 90000, () -> level.SMSVisible);
		game.tap(20, 305);
		game.await("main menu", 30000, GameDriver::onMainMenu);
		assertFalse(Main.instance.game.isActive);
		assertEquals(0, activation());

		// The 200 s bound leaves room past the 180 s limit; isSplash turning true is taken as the
		// purchase overlay being up.
		game.await("3 minutes", 200000, () -> Main.instance.game.isSplash);
		game.playLevel(1);
		game.idle(300);
		assertTrue(Main.instance.game.isSplash);
		game.tap(251, 286);
		game.await("main menu", 30000, GameDriver::onMainMenu);
		assertFalse(Main.instance.game.isActive);
		assertEquals(0, activation());

		InGame bought = game.playLevel(1);
		game.idle(300);
		assertTrue(Main.instance.game.isSplash);
		// From here on buy answers paid, so the same tap at (251, 286) that left the level above
		// now completes the purchase.
		GameInterface.setPaidForTest(true);
		game.tap(251, 286);
		assertTrue(Main.instance.game.isActive);
		assertTrue(GameStage.sms_level.isActive);
		assertEquals(1, activation());
		game.idle(1000);
		assertFalse(Main.instance.game.isSplash);
		assertSame(bought, InGame.daGame);
		assertEquals(InGame.GAME_STATUS_PLAYING, bought.gameStatus);
	}
}
