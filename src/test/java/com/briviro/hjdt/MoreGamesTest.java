/*
 * Taps more games on the main menu and checks the toast that follows.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** More games on the main menu goes to the billing service, whose stand-in answers with a toast. */
@RunWith(GameTestRunner.class)
public class MoreGamesTest {
	@Test
	public void moreGamesAsksTheBillingService() {
		GameDriver game = new GameDriver().startToMenu();
		// There is no wait, so the toast must be shown within the tap itself. The whole text must
		// match exactly.
		game.tap(450, 170);
		assertEquals("此处没有更多游戏页面", ShadowToast.getTextOfLatestToast());
	}
}
