/*
 * Runs the game under Robolectric for the tests. startToMenu writes a saved record, builds the
 * activity and taps through to the main menu; playLevel then steps through the menus into a chosen
 * level. The game loop runs on its own thread in real time, so every input is followed by idle,
 * which sleeps and advances the main looper in 20 ms slices, and await polls a condition the same
 * way. Touches are given in 480x320 coordinates and scaled to the view's size; the sound, music,
 * toast and dialog checks read Robolectric's shadows.
 */
package com.briviro.hjdt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.media.MySoundPool;

import org.briviro.core123.JavaApplicationManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's part for the start command and the tests: builds BriviroActivity through the
 * manifest, keeps the main looper turning while the real game loop runs, and sends touches (in
 * 480x320 game coordinates) and keys to the game's view as a player would.
 */
public class GameDriver {
	/**
	 * start sets controller and activity, so any method that uses the activity needs start first.
	 */
	public ActivityController<BriviroActivity> controller;
	public BriviroActivity activity;
	private String lastToast;
	private Dialog lastDialog;

	public GameDriver start() {
		// The host's media player plays any clip it is given, as a device does. Clips last an hour:
		// Robolectric's player schedules each new round of a looping clip twice, so a short one
		// floods the main looper within seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(BriviroActivity.class).setup();
		activity = controller.get();
		// A short idle lets the looper run what setup posted before the first input arrives.
		idle(200);
		return this;
	}

	/** Starts as a later start does, with the records an earlier run saved, and skips to the main menu. */
	public GameDriver startToMenu() {
		return startToMenu(0);
	}

	/** As startToMenu, with saved progress: the levels up to currentLevel + 1 are open. */
	public GameDriver startToMenu(int currentLevel) {
		// The record store is set up and written before the activity starts, so the game reads
		// this record as an earlier run's save.
		JavaApplicationManager.getInstance().initRMS(RuntimeEnvironment.getApplication());
		GameStage.rms_new();
		// For example, 5 leaves levels 1 to 6 open, which BossLevelTest needs to play level 6.
		GameStage.current_level[0] = (byte) currentLevel;
		GameStage.rms_write();
		start();
		tap(240, 160);
		await("main menu", 30000, GameDriver::onMainMenu);
		return this;
	}

	/** The status System.exit was called with, or null; set up by blockExit. */
	public static volatile Integer exitStatus;

	/** Keeps the test JVM alive when the game ends its process: System.exit only records its status. */
	@SuppressWarnings("removal")
	public static void blockExit() {
		// Every permission check passes; only exit is intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The test JVM's own exit, on its main thread after the tests, goes through.
				if (Thread.currentThread().getName().equals("main"))
					return;
				exitStatus = status;
				// Throwing stops the exit, so whatever triggered it sees a SecurityException after
				// exitStatus has been set.
				throw new SecurityException("exit " + status);
			}
		});
	}

	/** Lets real time pass while the main looper runs what the game thread posts to it. */
	public void idle(long ms) {
		// The do-while runs at least one slice, so idle(0) still waits 20 ms and runs the looper
		// once.
		long end = System.currentTimeMillis() + ms;
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Advancing the looper by the same 20 ms keeps its clock roughly in step with the real
			// time the game thread sees.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			report();
		} while (System.currentTimeMillis() < end);
	}

	/** Waits until the condition holds; fails after the timeout. */
	public void await(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		// A condition that already holds returns at once without idling; otherwise it is rechecked
		// after each idle(50), so the failure can come up to one slice past the timeout.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			idle(50);
		}
	}

	public static boolean onMainMenu() {
		GameStage stage = DeviceUtils.instance.currentGameStage;
		// The main menu counts as shown only when no CG is visible and the stage is in mode 2,
		// ready to draw, with menu index 0.
		return !DeviceUtils.CGvisible && stage != null && stage.mode == 2 && stage.readyToDraw && stage.menu_curIndex == 0;
	}

	/** From the main menu: start, easy, the level's chapter page and its row; waits until play starts. */
	public InGame playLevel(int level) {
		tap(420, 300);
		await("difficulty screen", 15000, () -> DeviceUtils.instance.currentGameStage.menu_curIndex == 1);
		tap(150, 175);
		await("level select", 15000, () -> DeviceUtils.instance.currentGameStage.menu_curIndex == 2);
		// ends[p] is the last level before chapter page p + 1; the loop finds the page whose range
		// holds the level. For example, level 7 passes ends[1] = 6 and stops at ends[2] = 11,
		// giving page 1.
		int[] ends = { 0, 6, 11, 17, 22, 27 };
		int page = 0;
		while (level > ends[page + 1])
			page++;
		for (int i = 1; i <= page; i++) {
			final int p = i;
			// Each tap at (117, 215) turns one chapter page; waiting for gk_num keeps the taps
			// from outrunning the screen.
			tap(117, 215);
			await("chapter " + (p + 1), 15000, () -> DeviceUtils.instance.currentGameStage.gk_num == p);
		}
		// Rows are 37 apart, with the first row at y 70 on pages 0 and 2 and at y 87 on the
		// others. Level 7 taps y 87, and level 3 taps 70 + 2 * 37 = 144.
		tap(288, (page == 0 || page == 2 ? 70 : 87) + 37 * (level - ends[page] - 1));
		return awaitPlay(level);
	}

	/** Waits until the given level is loaded and play has started. */
	public InGame awaitPlay(int level) {
		// selectedLevel counts from 0, so level 7 waits for 6.
		await("level " + level, 120000, () -> InGame.daGame != null && GameStage.selectedLevel == level - 1
				&& InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING);
		return InGame.daGame;
	}

	/** Touch down, move and up, for holding the stick or a button while the game runs. */
	public void press(int x, int y) {
		// press, move and release each send one event with no idle, so the caller must await or
		// idle for the game to see them.
		view().dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
	}

	public void move(int x, int y) {
		view().dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
	}

	public void release(int x, int y) {
		view().dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
	}

	/** Whether the background music plays the track (e.g. "bg/menu") on a started player. */
	public static boolean musicPlaying(String track) {
		Music m = DeviceUtils.instance.bgMusic;
		return m != null && track.equals(m.bass_last_s) && m.bass_playing
				&& m.bass_activePlayer.getState() == javax.microedition.media.Player.STARTED;
	}

	/** The host's record of a sound-effect pool. */
	private static ShadowSoundPool pool(MySoundPool p) {
		try {
			// The pool field is private, so reflection is used to reach the SoundPool and get its
			// shadow.
			Field f = MySoundPool.class.getDeclaredField("pool");
			f.setAccessible(true);
			return shadowOf((SoundPool) f.get(p));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether one of the game's sound-effect pools played the raw clip since clearEffects. */
	public static boolean effectPlayed(int rawId) {
		DeviceUtils d = DeviceUtils.instance;
		// A play recorded by any one of the three pools counts.
		return pool(d.yxmusics).wasResourcePlayed(rawId) || pool(d.yxmusics0).wasResourcePlayed(rawId)
				|| pool(d.yxmusics1).wasResourcePlayed(rawId);
	}

	public static void clearEffects() {
		DeviceUtils d = DeviceUtils.instance;
		pool(d.yxmusics).clearPlayed();
		pool(d.yxmusics0).clearPlayed();
		pool(d.yxmusics1).clearPlayed();
	}

	public View view() {
		return Main.instance.game.getView();
	}

	private MotionEvent event(int action, int x, int y) {
		View v = view();
		long now = SystemClock.uptimeMillis();
		// For example, on a 960x640 view the game point (240, 160) becomes (480, 320).
		return MotionEvent.obtain(now, now, action, x * v.getWidth() / 480f, y * v.getHeight() / 320f, 0);
	}

	public void tap(int x, int y) {
		view().dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		// Holding between down and up lets the game loop see the press before the release.
		idle(150);
		view().dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
		idle(100);
	}

	public void drag(int x1, int y1, int x2, int y2, long ms) {
		view().dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x1, y1));
		// Sends one move per 50 ms, at least one: a 200 ms drag makes 4 moves, each a further
		// quarter of the way.
		int steps = (int) Math.max(1, ms / 50);
		for (int i = 1; i <= steps; i++) {
			idle(50);
			view().dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps));
		}
		view().dispatchTouchEvent(event(MotionEvent.ACTION_UP, x2, y2));
		idle(100);
	}

	/** Presses and releases an Android key; Back goes to the activity, Menu to its window, others to the game view. */
	public void key(int keyCode) {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes only to the activity's onKeyDown, with no up event.
			activity.onKeyDown(keyCode, down);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			activity.getWindow().getDecorView().dispatchKeyEvent(down);
			activity.getWindow().getDecorView().dispatchKeyEvent(up);
		} else {
			view().dispatchKeyEvent(down);
			idle(150);
			view().dispatchKeyEvent(up);
		}
		idle(100);
	}

	/** Clicks a button (BUTTON_POSITIVE, BUTTON_NEGATIVE) of the dialog shown last. */
	public void dialogButton(int which) {
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle(100);
	}

	public void menuItem(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle(100);
	}

	/** Saves what the activity's window shows as a PNG. */
	public File shot(File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// max(1, ...) avoids a zero-sized bitmap before layout, which createBitmap rejects.
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(b));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The colour the game's view shows at X,Y in game coordinates. */
	public int pixel(int x, int y) {
		View v = view();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		// Scales game coordinates to view pixels as event does, but with integer division.
		return b.getPixel(x * v.getWidth() / 480, y * v.getHeight() / 320);
	}

	/** Prints each new toast and dialog text once. */
	private void report() {
		String toast = ShadowToast.getTextOfLatestToast();
		// Comparing with the last text prints each toast only once, even though report runs on
		// every idle slice.
		if (toast != null && !toast.equals(lastToast))
			System.out.println("toast: " + toast);
		lastToast = toast;
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d != lastDialog && d.isShowing()) {
			lastDialog = d;
			System.out.println("dialog: " + dialogText(d));
		}
	}

	public static String dialogText(Dialog d) {
		StringBuilder sb = new StringBuilder();
		View root = d.getWindow().getDecorView();
		collect(root, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		// Joins only visible, non-empty text views, depth first, separated by " | "; trim then
		// removes the trailing space.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	/** Holds the stick right until the player of level 2 stands on its spikes, which take every life. */
	public Agent walkOntoSpikes(InGame level) {
		Agent player = level.localPlayer;
		int life = player.life;
		press(40, 280);
		move(75, 280);
		move(75, 280);
		// The wait ends at the first drop in life, not at death.
		await("on the spikes", 10000, () -> player.life < life);
		release(75, 280);
		return player;
	}
}
