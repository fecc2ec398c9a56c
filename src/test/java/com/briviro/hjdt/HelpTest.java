/*
 * Drives the help screen opened from the main menu. It checks that the chosen tab changes colour,
 * that a drag scrolls the first tab's picture and that number keys turn pages. It finishes by
 * going back.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Help from the main menu: its tabs, a drag that scrolls, keys 4 and 6, and the back button. */
@RunWith(GameTestRunner.class)
public class HelpTest {
	@Test
	public void helpPagesFromMainMenu() {
		GameDriver game = new GameDriver().startToMenu();
		GameStage stage = DeviceUtils.instance.currentGameStage;
		// This tap opens help; menu_curIndex 11 is the value the stage holds on the help screen.
		game.tap(60, 300);
		game.await("help", 3000, () -> stage.menu_curIndex == 11);
		// Waits so a frame is drawn before any pixels are read.
		game.idle(300);

		// The first tab is the chosen one; a tap on the second chooses it.
		int chosen = game.pixel(65, 10), other = game.pixel(208, 10);
		// Tab headers are told apart only by colour: the chosen tab's pixel differs from the other
		// one's, and after the tap the two colours swap.
		assertNotEquals(chosen, other);
		game.tap(208, 25);
		game.idle(300);
		assertEquals(chosen, game.pixel(208, 10));
		assertEquals(other, game.pixel(65, 10));

		// On the first tab a picture sits at (243,88); dragging up scrolls it away.
		game.tap(65, 25);
		game.idle(300);
		// This point lies inside the picture drawn at (243,88).
		int picture = game.pixel(250, 95);
		// Drags upward from y 250 to y 60, which is 190 pixels.
		game.drag(240, 250, 240, 60, 500);
		game.idle(300);
		assertNotEquals(picture, game.pixel(250, 95));

		// The help text from lang.dat has two pages; keys 6 and 4 turn them.
		assertEquals(2, stage.amountOfPages);
		// currentPage is zero-based: 6 moves from page 0 to 1, and 4 moves back to 0.
		game.key(KeyEvent.KEYCODE_6);
		assertEquals(1, stage.currentPage);
		game.key(KeyEvent.KEYCODE_4);
		assertEquals(0, stage.currentPage);

		// (25,25) is the back button.
		game.tap(25, 25);
		game.await("main menu", 3000, GameDriver::onMainMenu);
	}
}
