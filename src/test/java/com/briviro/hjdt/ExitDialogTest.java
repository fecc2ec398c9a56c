package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The billing service's exit dialog: Back on the activity, or soft-right on the main menu, opens
 * it; cancel shows a toast and play goes on; confirm finishes the activity and ends the process.
 */
@RunWith(GameTestRunner.class)
public class ExitDialogTest {
	@Test
	public void backAndSoftRightOpenTheExitDialog() {
		GameDriver.blockExit();
		GameDriver game = new GameDriver().startToMenu();

		game.key(KeyEvent.KEYCODE_BACK);
		game.await("exit dialog", 3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog first = ShadowDialog.getLatestDialog();
		game.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertTrue(Main.running);
		game.tap(420, 300);
		game.await("difficulty screen", 3000, () -> DeviceUtils.instance.currentGameStage.menu_curIndex == 1);
		game.tap(460, 300);
		game.await("main menu", 3000, GameDriver::onMainMenu);

		game.key(KeyEvent.KEYCODE_SOFT_RIGHT);
		game.await("exit dialog again", 3000, () -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
		assertNotSame(first, ShadowDialog.getLatestDialog());
		try {
			game.dialogButton(DialogInterface.BUTTON_POSITIVE);
		} catch (SecurityException exitBlocked) {
		}
		assertEquals(Integer.valueOf(0), GameDriver.exitStatus);
		assertTrue(game.activity.isFinishing());
		assertFalse(first.isShowing());
	}
}
