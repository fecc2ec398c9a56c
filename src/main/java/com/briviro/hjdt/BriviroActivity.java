/*
 * Hosts a J2ME game runtime inside an Android activity. onCreate runs these steps in order: it
 * binds the activity, the platform-request listener and RMS to the JavaApplicationManager
 * singleton, sets up the window and tries to kill other background processes. It then loads
 * features, the device and the virtual device, firing FeatureManager events 0 and 1 after the two
 * device loads, makes a one-time launcher shortcut, and asks for the MIDlet launcher when no
 * MIDlet is current. The AndroidActivityProxy methods give system services and UI actions to
 * runtime code, posting dialogs, toasts and content changes to the UI thread. Exit goes through
 * GameInterface.exit or through safeExit.
 */
package com.briviro.hjdt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.rms.RecordStore;

import org.briviro.core123.DeviceManager;
import org.briviro.core123.FeatureManager;
import org.briviro.core123.JavaApplicationManager;
import org.briviro.core123.OptionMenuManager;
import org.briviro.core123.VirtualDeviceManager;
import org.briviro.util.AndroidActivityProxy;
import org.briviro.util.PlatformRequestListener;

public class BriviroActivity extends Activity implements
		PlatformRequestListener, AndroidActivityProxy {

	public static final String LOG_TAG = "Briviro";
	public static final int RUNNING_NOTIFICATION_ID = 255;

	public static final int OPTIONMENU_ABOUT = 64160;
	public static final int OPTIONMENU_EXIT = 64161;

	private static final int MIN_HEAP_SIZE = 12 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	/**
	 * Singleton shared with the runtime; the lifecycle hooks and proxy callbacks below all report
	 * to this one object.
	 */
	private JavaApplicationManager jam = JavaApplicationManager.getInstance();

	/**
	 * Set in onCreate and read by showStr and the exit callback as their Context, so it refers to
	 * the most recently created activity.
	 */
	public static BriviroActivity instance;

	private boolean isShownExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Assigned first so the billing initialisation below and any later callbacks can already
		// use it.
		instance = this;
		
		GameInterface.initializeApp(instance, "合金弹头（单机）", "", "", null,
				null);
		
		// initActivity calls requestWindowFeature, which Android accepts only before content is
		// set, and no setContentView has happened yet here; createJ's RecordStore calls come after
		// initJAM has run jam.initRMS.
		initJAM();
		initActivity();
		killBackgroundProcess();
		FeatureManager.initFeatures(this);
		DeviceManager.loadDevice(this);
		FeatureManager.onEvent(0);
		VirtualDeviceManager.loadVirtualDevice(this);
		FeatureManager.onEvent(1);
		createJ();

		// The launcher is requested only when the runtime has no current MIDlet, so a MIDlet that
		// is already running is kept.
		if (jam.getCurrentMIDlet() == null) {
			jam.requestMIDletLauncher();
		}
	}

	// 添加快捷方式
	public static void addShortcut(Context cx) {
		// The shortcut target is the package's own launch intent, forced to the MAIN action and
		// the LAUNCHER category.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		Intent shortcutIntent = cx.getPackageManager()
				.getLaunchIntentForPackage(cx.getPackageName());
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		String title = null;
		// If the label lookup throws, title stays null and the shortcut is sent with a null name.
		try {
			final PackageManager pm = cx.getPackageManager();
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(cx.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// Setting "duplicate" to false asks the launcher not to add a second shortcut with the
		// same name.
		shortcut.putExtra("duplicate", false);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(cx,
				R.drawable.gc_anim_title);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		cx.sendBroadcast(shortcut);
	}

	public static boolean hasShortcut(Context cx) {
		boolean result = false;

		String title = null;
		try {
			final PackageManager pm = cx.getPackageManager();
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(cx.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}

		String uriStr;
		// Launcher favorites use a different provider authority before API level 8 than from 8 on;
		// rows are matched by title only, so any shortcut carrying the app's label counts.
		if (Build.VERSION.SDK_INT < 8) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		final Uri CONTENT_URI = Uri.parse(uriStr);
		final Cursor c = cx.getContentResolver().query(CONTENT_URI, null,
				"title=?", new String[] { title }, null);
		// A null cursor or zero matching rows yields false, and the cursor is closed in both
		// cases.
		if (c != null && c.getCount() > 0) {
			result = true;
		}
		if (c != null)
			c.close();
		return result;
	}

	// -----------------------------------------------------------添加快捷方式----------------------------------------

	public void createJ() {

		// The stored flag is_dyc decides whether the shortcut is made. Trace of a first run: no
		// store exists, so rms_player_read falls through to rms_player_new, which stores true;
		// is_dyc is then set to false and written before the broadcast, so later launches read
		// false and skip it.
		str_jilu = getString(R.string.g_class_name);
		rms_player_read();
		if (is_dyc) {
			is_dyc = false;

			rms_player_write();

			Intent addIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
					R.drawable.gc_anim_title);

			// Unlike addShortcut, the target is an explicit intent for this activity, and no
			// "duplicate" extra is set.
			Intent myIntent = new Intent(this, BriviroActivity.class);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.g_class_name));
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
			sendBroadcast(addIntent);
		}

	}

	// --------------getRms
	String str_jilu;
	/**
	 * Defaults to true, so a failed read still leads to a shortcut.
	 */
	boolean is_dyc = true;

	public final void rms_player_read() {
		RecordStore record = null;
		try {
			// Opened with create set to false, so a missing store throws and is handled the same
			// way as a bad one.
			record = RecordStore.openRecordStore(str_jilu, false);
			if (record == null) {
				throw new Exception();
			}
			// Exactly one record is expected; any other count, zero included, resets the store
			// through rms_player_new.
			if (record.getNumRecords() != 1) {
				throw new Exception();
			}

			rms_player_readData(record.getRecord(1));
			record.closeRecordStore();

		} catch (Exception e) {
			if (record != null) {
				try {
					record.closeRecordStore();
				} catch (Exception ee) {
				}
			}
			// Any failure, including a record too short for readBoolean, closes the store if it is
			// open and recreates it with is_dyc set to true.
			rms_player_new();
		}
	}

	public final void rms_player_write() {
		RecordStore record = null;
		try {
			// Creates the store if it is absent; in an empty store addRecord gets ID 1, the first
			// MIDP record ID, which setRecord(1, …) and getRecord(1) depend on.
			record = RecordStore.openRecordStore(str_jilu, true);
			if (record.getNumRecords() != 1) {
				byte[] b = rms_player_getData();
				record.addRecord(b, 0, b.length);
			} else {
				byte[] b = rms_player_getData();
				record.setRecord(1, b, 0, b.length);
			}
			record.closeRecordStore();
		} catch (Exception e) {
			// Write failures are swallowed after the store is closed, so is_dyc then lives only in
			// memory.
			try {
				if (record != null) {
					try {
						record.closeRecordStore();
					} catch (Exception ee) {
					}
				}
			} catch (Exception ee) {
			}
		}

	}

	// ---------------------解析
	public final void rms_player_readData(byte[] b) throws Exception {
		// The record format is one boolean byte, as written by rms_player_getData; any further
		// bytes are ignored.
		ByteArrayInputStream bis = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bis);
		is_dyc = dis.readBoolean();

	}

	// --------------------构建
	public final byte[] rms_player_getData() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// writeBoolean emits a single byte, 1 for true and 0 for false.
		dos.writeBoolean(is_dyc);
		return baos.toByteArray();
	}

	// ----------------新纪录
	public final void rms_player_new() {

		// Deleting first removes a store with the wrong record count, so the write below adds
		// record 1 to an empty store.
		try {
			RecordStore.deleteRecordStore(str_jilu);
		} catch (Exception ee) {
		}
		is_dyc = true;

		rms_player_write();
	}

	@Override
	public void onLowMemory() {
		// Also called during startup in onCreate.
		killBackgroundProcess();
		super.onLowMemory();
	}

	public void killBackgroundProcess() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = activityManager
				.getRunningAppProcesses();
		int mypid = android.os.Process.myPid();
		// Importance values grow as processes become less important, so this selects processes
		// ranked below service level, such as background ones, and never this process; killProcess
		// is attempted on each match and the attempt is logged.
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : apps) {
			if (runningAppProcessInfo.pid != mypid
					&& runningAppProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				android.os.Process.killProcess(runningAppProcessInfo.pid);
				Log.d(LOG_TAG, "Kill background process:"
						+ runningAppProcessInfo.processName + " pid:"
						+ runningAppProcessInfo.pid);
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Attaching to and detaching from the window serve as the runtime's resume and pause
		// signals; onPause sends the pause signal as well.
		jam.notifyResumed();
	}

	@Override
	public void onDetachedFromWindow() {
		jam.notifyPaused();
	}

	@Override
	public void initActivity() {
		// Keeps the screen on and hides the status bar while the game runs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Called only for its side effect; the returned value is dropped.
		OptionMenuManager.isEmpty();
	}

	@Override
	public void initJAM() {
		// Registers this activity with the runtime both as its host and as the handler for
		// platformRequest, then sets up RMS storage with this Context.
		jam.setBriviroActivity(this);
		Log.i(LOG_TAG, "Bind Activity success.");

		// Bind PlatformRequest Listener
		jam.setPlatformRequestListener(this);

		// Initialize RMS
		jam.initRMS(this);
		Log.i(LOG_TAG, "RMS initilized complete.");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// OptionMenuManager fills in the menu, and the constant true lets the menu show.
		OptionMenuManager.onPrepareOptionsMenu(menu);

		return true;
	}

	@Override
	public void showAbout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BriviroActivity.this);
		builder.setTitle(R.string.exit_string);
		builder.setMessage(R.string.about);
		builder.create().show();
	}

	/**
	 * Show a dialog(called from other thread)
	 */
	@Override
	public void showDialog(String title, View view) {
		// A null title leaves the dialog without a title.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BriviroActivity.this);
				if (title != null)
					builder.setTitle(title);

				builder.setView(view);
				builder.create().show();
			}
		});
	}

	/**
	 * Show a toast(called from other thread)
	 */
	public void showStr(String title) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the static instance as the Context, so the toast goes to the latest
				// activity.
				Toast.makeText(instance, title, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press opens the exit flow and is consumed; auto-repeat
		// events and all other keys get default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			showExit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private ArrayList<EditText> editTexts = new ArrayList<EditText>();

	/** {@inheritDoc} **/
	@Override
	public void changeContentView(final View view) {

		// Soft keyboards are hidden for every registered EditText on the calling thread before the
		// swap, while setContentView and requestFocus are posted to the UI thread.
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		for (EditText editText : this.editTexts)
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BriviroActivity.this.setContentView(view);
				view.requestFocus();
			}
		});
	}

	@Override
	public void changeContentView(final int viewId) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BriviroActivity.this.setContentView(viewId);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(LOG_TAG, "Configuration changed.");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including the about and exit IDs, is forwarded to OptionMenuManager before
		// the default handling.
		switch (item.getItemId()) {
		default:
			OptionMenuManager.onOptionsItemSelected(item);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void showExit() {
		// The callback receives the user's choice: confirming finishes the shared instance and
		// ends the VM with System.exit(0), and cancelling shows a short toast.
		GameInterface.exit(this, new GameInterface.GameExitCallback() {

			@Override
			public void onConfirmExit() {
				BriviroActivity.instance.finish();
				System.exit(0);
			}

			public void onCancelExit() {
				Toast.makeText(instance, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void safeExit() {
		// Destory the infrastructure.
		FeatureManager.destroyFeatures();
		// Teardown order: the features, then the device, then the virtual device, then the option
		// menu table, all before the process exits.
		DeviceManager.device.onDestroy();
		VirtualDeviceManager.virtualDevice.onDestroy();
		// Unload Option Menu table
		OptionMenuManager.recycle();

		System.gc();
		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onStart() {

		Log.i(LOG_TAG, "OnStart.");
		// The game is notified before super.onStart, and onResume repeats this, so both a fresh
		// start and a return from pause reach it.
		Main.instance.game.showNotify();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(LOG_TAG, "OnRestart.");
	}

	@Override
	protected void onResume() {
		Main.instance.game.showNotify();
		super.onResume();
		Log.i(LOG_TAG, "OnResume.");
	}

	@Override
	protected void onPause() {
		// The pause signal reaches the runtime before the framework's onPause runs.
		jam.notifyPaused();
		super.onPause();
		Log.i(LOG_TAG, "OnPause.");
	}

	@Override
	protected void onStop() {

		super.onStop();
		Log.i(LOG_TAG, "OnStop.");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(LOG_TAG, "OnDestroy.");
	}

	// /////////////////////////////////////////////////////////////////////////
	// Implementations
	// /////////////////////////////////////////////////////////////////////////

	@Override
	public boolean platformRequest(String URL)
			throws ConnectionNotFoundException {
		Intent it;
		if (URL.startsWith("http://")) {
			Uri uri = Uri.parse(URL);
			it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else if (URL.startsWith("tel:")) {
			Uri uri = Uri.parse(URL);
			it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		} else {
			Log.w(LOG_TAG, "Not supported " + URL);
			throw new ConnectionNotFoundException(URL);
		}
		return true;
	}

	/** {@inheritDoc} **/
	@Override
	public Activity getActivity() {
		return this;
	}

	/** {@inheritDoc} **/
	@Override
	public AudioManager getAudioManager() {
		return (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	}

	/** {@inheritDoc} **/
	@Override
	public TelephonyManager getTelephonyManager() {
		return (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** {@inheritDoc} **/
	@Override
	public NotificationManager getNotificationManager() {
		return (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** {@inheritDoc} **/
	@Override
	public void registerEditText(EditText editText) {
		// Duplicates are skipped by an equality check, so each EditText is hidden once per content
		// change.
		if (!this.editTexts.contains(editText))
			this.editTexts.add(editText);
	}

	/** {@inheritDoc} **/
	@Override
	public String getManifestMetaValue(String metakey) {
		// Returns null when the package lookup fails, after logging the failure, or when the key
		// is absent from the manifest meta-data.
		ApplicationInfo applicationInfo;
		String value = null;
		try {
			applicationInfo = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			value = applicationInfo.metaData.getString(metakey);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(BriviroActivity.LOG_TAG, e.getMessage());
		}
		return value;
	}

	/** {@inheritDoc} **/
	@Override
	public LocationManager getLocationManager() {
		return (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	}

	/** {@inheritDoc} **/
	@Override
	public void makeToast(int stringId, int duration) {
		Toast.makeText(this, stringId, duration).show();
	}

	@Override
	public ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
