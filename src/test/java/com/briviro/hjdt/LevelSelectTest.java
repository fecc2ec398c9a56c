/*
 * Walks from the main menu through the difficulty screen to level select on a new save. It checks
 * chapter paging and the locked level, then loads level 1 and checks its loaded data.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The level select on a fresh save: chapter pages turn with next and prev, the locked level 2
 * refuses a tap, and level 1 loads its level file, map, enemy tables and sprites, then plays
 * after the loading bar and READY.
 */
@RunWith(GameTestRunner.class)
public class LevelSelectTest {
	@Test
	public void chaptersLocksAndLoading() {
		GameDriver game = new GameDriver().startToMenu();
		// Opens the difficulty screen (menu_curIndex 1); the tap at (150,175) then leads to level
		// select (menu_curIndex 2).
		game.tap(420, 300);
		game.await("difficulty screen", 15000, () -> DeviceUtils.instance.currentGameStage.menu_curIndex == 1);
		game.tap(150, 175);
		// The stage is captured after the difficulty tap, and every later wait and check reads
		// this object.
		GameStage select = DeviceUtils.instance.currentGameStage;
		game.await("level select", 15000, () -> select.menu_curIndex == 2);
		// gk_num is the zero-based chapter page: (117,215) turns to the next page and (117,100)
		// turns back.
		assertEquals(0, select.gk_num);
		game.tap(117, 215);
		game.await("chapter 2", 15000, () -> select.gk_num == 1);
		game.tap(117, 100);
		game.await("chapter 1", 15000, () -> select.gk_num == 0);

		// Level 2's button is locked. After 1500 ms the screen is still level select, and no
		// InGame exists.
		game.tap(288, 107);
		game.idle(1500);
		assertEquals(2, select.menu_curIndex);
		assertNull(InGame.daGame);

		game.tap(288, 70);
		// Loading gets a long limit; daGame is set once the level starts, in the READY status.
		game.await("loading", 120000, () -> InGame.daGame != null);
		InGame level = InGame.daGame;
		assertEquals(InGame.GAME_STATUS_READY, level.gameStatus);
		// numCellsX comes from level 1's map, and pre_enemy_byteChars is filled by the enemy
		// tables.
		assertEquals(30, level.numCellsX);
		assertNotNull(Agent.pre_enemy_byteChars);
		game.awaitPlay(1);
		assertNotNull(level.localPlayer.ani);
		assertEquals(1, level.team_b.hash);
	}
}
