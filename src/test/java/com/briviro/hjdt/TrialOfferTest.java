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
 * The 60-second try: after 60 s of a story level without the full game bought, its offer shows.
 * Cancel closes it, but the try is over, so it comes back at once; bought, the activation is saved
 * and play goes on without it.
 */
@RunWith(GameTestRunner.class)
public class TrialOfferTest {
	@Test
	public void offerAfterSixtySeconds() throws Exception {
		GameDriver game = new GameDriver().startToMenu();
		InGame level = game.playLevel(1);
		assertFalse(level.SMSVisible);
		game.await("offer", 90000, () -> level.SMSVisible);
		assertTrue(System.currentTimeMillis() - InGame.tryTime >= 60000);
		assertSame(GameStage.sms_level, GameStage.sms);

		game.tap(460, 305);
		game.idle(300);
		assertSame(level, InGame.daGame);
		assertTrue(level.SMSVisible);
		assertFalse(Main.instance.game.isActive);

		GameInterface.setPaidForTest(true);
		game.tap(20, 305);
		game.await("offer closed", 3000, () -> !level.SMSVisible);
		assertTrue(Main.instance.game.isActive);
		assertTrue(GameStage.sms_level.isActive);
		assertEquals(1, RecordStore.openRecordStore("SMS", false).getRecord(1)[9]);
		game.idle(1000);
		assertFalse(level.SMSVisible);
		assertSame(level, InGame.daGame);
		assertEquals(InGame.GAME_STATUS_PLAYING, level.gameStatus);
	}
}
