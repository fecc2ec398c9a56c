package com.briviro.hjdt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start gate on the difficulty screen: with the trial start allowed, a confirmed difficulty opens the level select. */
@RunWith(GameTestRunner.class)
public class DifficultyGateTest {
	@Test
	public void trialStartOpensLevelSelect() {
		GameDriver game = new GameDriver().startToMenu();
		assertTrue(SMS.isTryPlay);
		assertFalse(GameStage.sms_level.isActive);
		game.tap(420, 300);
		game.await("difficulty screen", 3000, () -> DeviceUtils.instance.currentGameStage.menu_curIndex == 1);
		game.tap(150, 175);
		game.await("level select", 3000, () -> DeviceUtils.instance.currentGameStage.menu_curIndex == 2);
		assertFalse(DeviceUtils.instance.currentGameStage.SMSVisible);
	}
}
