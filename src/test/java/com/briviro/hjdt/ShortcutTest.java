/*
 * Starts the game once and reads back the broadcasts that Robolectric's shadow application
 * recorded. It checks that exactly one launcher shortcut request went out and that record 1 of
 * store "hjdt" holds a single zero byte. It then re-creates the activity and checks the request
 * count is still one.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The first start asks the launcher for one shortcut; its store keeps a re-created activity from asking again. */
@RunWith(GameTestRunner.class)
public class ShortcutTest {
	@Test
	public void shortcutIsRequestedOncePerInstall() throws Exception {
		GameDriver game = new GameDriver().start();
		List<Intent> asked = shortcutRequests();
		assertEquals(1, asked.size());
		assertEquals("hjdt", asked.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(BriviroActivity.class.getName(),
				((Intent) asked.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		// openRecordStore with false throws if the store was never created, so this line also
		// proves the store exists.
		assertArrayEquals(new byte[] { 0 }, RecordStore.openRecordStore("hjdt", false).getRecord(1));

		// The broadcast list keeps the first request across recreate(), so a second request from
		// the new activity would raise the count to 2.
		game.controller.recreate();
		assertEquals(1, shortcutRequests().size());
	}

	/**
	 * getBroadcastIntents returns every broadcast sent during the test, so filtering by the
	 * launcher install action drops unrelated intents.
	 */
	private static List<Intent> shortcutRequests() {
		List<Intent> out = new ArrayList<>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				out.add(i);
		return out;
	}
}
