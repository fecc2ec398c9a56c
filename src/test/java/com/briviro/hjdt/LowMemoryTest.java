/*
 * Gives the activity manager three processes, triggers low memory and checks which of them were
 * killed.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowProcess;

/** Low memory kills the other background processes, not service ones and not the game's own. */
@RunWith(GameTestRunner.class)
public class LowMemoryTest {
	@Test
	public void lowMemoryKillsBackgroundProcesses() {
		GameDriver game = new GameDriver().start();
		// The game's own process is listed as cached, like 4001, so its survival cannot be put
		// down to importance.
		int own = android.os.Process.myPid();
		shadowOf((ActivityManager) game.activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
				process(own, RunningAppProcessInfo.IMPORTANCE_CACHED),
				process(4001, RunningAppProcessInfo.IMPORTANCE_CACHED),
				process(4002, RunningAppProcessInfo.IMPORTANCE_SERVICE)));
		// Clears any kills recorded earlier, so wasKilled reflects only this onLowMemory call.
		ShadowProcess.clearKilledProcesses();

		// Called directly on the activity, with no system event.
		game.activity.onLowMemory();
		assertTrue(ShadowProcess.wasKilled(4001));
		assertFalse(ShadowProcess.wasKilled(4002));
		assertFalse(ShadowProcess.wasKilled(own));
	}

	/**
	 * The package list is null. The importance is set after construction, because the constructor
	 * does not take it.
	 */
	private static RunningAppProcessInfo process(int pid, int importance) {
		RunningAppProcessInfo p = new RunningAppProcessInfo("p" + pid, pid, null);
		p.importance = importance;
		return p;
	}
}
