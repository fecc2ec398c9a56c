package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The level select with levels 1 to 21 open: chapter pages turn with next and prev, the locked
 * level 22 refuses a tap, and level 21 loads its level file, map, enemy tables and sprites, then
 * plays after the loading bar and READY.
 */
@RunWith(GameTestRunner.class)
public class LevelSelectTest {
	@Test
	public void chaptersLocksAndLoading() {
		GameDriver game = new GameDriver().startToMenu(20);
		game.tap(420, 300);
		game.await("difficulty screen", 15000, () -> DeviceUtils.instance.currentGameStage.menu_curIndex == 1);
		game.tap(150, 175);
		GameStage select = DeviceUtils.instance.currentGameStage;
		game.await("level select", 15000, () -> select.menu_curIndex == 2);
		assertEquals(0, select.gk_num);
		for (int page = 1; page <= 4; page++) {
			final int p = page;
			game.tap(117, 215);
			game.await("chapter " + (p + 1), 15000, () -> select.gk_num == p);
		}
		game.tap(117, 100);
		game.await("chapter 4", 15000, () -> select.gk_num == 3);

		// Chapter 4 holds levels 18 to 22; level 22 is still locked.
		game.tap(288, 87 + 37 * 4);
		game.idle(1500);
		assertEquals(2, select.menu_curIndex);
		assertNull(InGame.daGame);

		game.tap(288, 87 + 37 * 3);
		game.await("loading", 120000, () -> InGame.daGame != null);
		InGame level = InGame.daGame;
		assertEquals(InGame.GAME_STATUS_READY, level.gameStatus);
		assertEquals(30, level.numCellsX);
		assertNotNull(Agent.pre_enemy_byteChars);
		game.awaitPlay(21);
		assertNotNull(level.localPlayer.ani);
	}
}
