/*
 * Plays level 1 to its end with the on-screen stick and fire button. It then checks the jingle,
 * that level 2 loads and that the unlocked level is kept both in memory and in the "all" record
 * store.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Clearing level 1 plays its jingle, opens and saves level 2, which then loads. */
@RunWith(GameTestRunner.class)
public class LevelCompleteTest {
	@Test
	public void clearingALevelUnlocksAndLoadsTheNext() throws Exception {
		GameDriver game = new GameDriver().startToMenu();
		InGame level = game.playLevel(1);

		// Walk up to the dummy, knife it, and walk on to the end.
		game.press(40, 280);
		// The two moves hold the stick 35 pixels right of the press.
		game.move(75, 280);
		game.move(75, 280);
		// team_b.next is the first enemy. 24 << 10 is 24576, in the same units as posX, so this
		// waits until the dummy is less than that far ahead.
		game.await("at the dummy", 20000, () -> level.team_b.next != null
				&& ((Agent) level.team_b.next.data).posX - level.localPlayer.posX < (24 << 10));
		game.release(75, 280);
		// (440,280) is the attack button.
		game.tap(440, 280);
		// An empty team_b list means the dummy is gone.
		game.await("dummy dead", 5000, () -> level.team_b.next == null);
		game.press(40, 280);
		game.move(75, 280);
		game.move(75, 280);
		// Uses >= so that any status from GAME_STATUS_WIN on counts.
		game.await("level cleared", 20000, () -> level.gameStatus >= InGame.GAME_STATUS_WIN);
		game.release(75, 280);
		// Level 1 is no chapter's last, so the level-won jingle is the second of Music.bgMusic.
		game.await("level-won jingle", 3000, () -> GameDriver.musicPlaying("bg/" + Music.bgMusic[1]));

		game.awaitPlay(2);
		// current_level[0] is now 1. Byte 3 of record 1 in "all" holds the same value; the shop
		// test reads bytes 3 to 5 as current_level[0..2].
		assertEquals(1, GameStage.current_level[0]);
		assertEquals(1, RecordStore.openRecordStore("all", false).getRecord(1)[3]);
	}
}
