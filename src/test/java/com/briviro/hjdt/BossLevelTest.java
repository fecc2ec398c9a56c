/*
 * Plays level 6 with saved progress 5 and walks right until the boss's life bar appears. It then
 * holds fire until the boss dies, and checks the tally and that a tap saves progress 6 and loads
 * the next level.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Level 6 ends chapter 1: its boss shows a life bar and its death clears the level; the tally
 * screen follows, and a tap there saves the progress and loads level 7.
 */
@RunWith(GameTestRunner.class)
public class BossLevelTest {
	@Test
	public void bossTallyAndNextChapter() throws Exception {
		GameDriver game = new GameDriver().startToMenu(5);
		InGame level = game.playLevel(6);

		game.press(40, 280);
		game.move(75, 280);
		game.move(75, 280);
		game.await("boss bar", 10000, () -> level.boss_maxLife > 0);
		game.release(75, 280);
		assertTrue(level.boss_activated);

		game.press(440, 280);
		game.await("boss dead", 40000, () -> level.gameStatus >= InGame.GAME_STATUS_WIN);
		game.release(440, 280);
		game.await("tally", 10000, () -> level.gameStatus == InGame.GAME_STATUS_WINMENU && level.menu_curIndex == 16);
		assertEquals(6, GameStage.current_level[0]);

		game.idle(3000);
		game.tap(240, 160);
		game.await("level 7 loading", 120000, () -> GameStage.selectedLevel == 6 && InGame.daGame != null && InGame.daGame != level);
		assertEquals(6, GameStage.unLock_level[0]);
		// The saved record must carry the same progress, so the check reads byte 3 of record 1
		// back from the store rather than trusting the static.
		assertEquals(6, RecordStore.openRecordStore("all", false).getRecord(1)[3]);
	}
}
