/*
 * Opens the options menu with the Menu key and checks the order of its items and the text of each
 * dialog.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The Menu key opens About and Exit; About shows the about text, Exit the exit dialog. */
@RunWith(GameTestRunner.class)
public class OptionsMenuTest {
	@Test
	public void menuKeyOffersAboutAndExit() {
		GameDriver game = new GameDriver().startToMenu();
		game.key(KeyEvent.KEYCODE_MENU);
		// The options menu exists only after the Menu key has been sent.
		Menu menu = shadowOf(game.activity).getOptionsMenu();
		assertEquals(2, menu.size());
		assertEquals(BriviroActivity.OPTIONMENU_ABOUT, menu.getItem(0).getItemId());
		assertEquals(BriviroActivity.OPTIONMENU_EXIT, menu.getItem(1).getItemId());

		game.menuItem(BriviroActivity.OPTIONMENU_ABOUT);
		// dialogText ends each part of the dialog with " |" and separates parts with a space, so
		// two strings give "A | B |".
		assertEquals(game.activity.getString(R.string.exit_string) + " | " + game.activity.getString(R.string.about) + " |",
				GameDriver.dialogText(ShadowDialog.getLatestDialog()));
		// Dismissed so that the next getLatestDialog returns the exit dialog.
		ShadowDialog.getLatestDialog().dismiss();

		game.menuItem(BriviroActivity.OPTIONMENU_EXIT);
		// The exit dialog has three parts: its message and two button labels.
		assertEquals("退出游戏？ | 确定 | 取消 |", GameDriver.dialogText(ShadowDialog.getLatestDialog()));
	}
}
