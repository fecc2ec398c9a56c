/*
 * Declares what the runtime needs from its hosting activity: the activity itself, its setup steps,
 * swapping the content view, the about, exit and other dialogs, toasts, manifest metadata and the
 * system services. Implementations supply the behaviour, and the interface itself fixes no call
 * order.
 */
package org.briviro.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

/** The activity hosting the MIDlet, as the runtime sees it: its views, dialogs, services and exit. */
public interface AndroidActivityProxy {

	Activity getActivity();

	void initActivity();

	void initJAM();

	void changeContentView(View view);

	void changeContentView(int viewId);

	void registerEditText(EditText editText);

	void showAbout();

	void showExit();

	void showDialog(String title, View view);

	void makeToast(int stringId, int duration);

	void safeExit();

	String getManifestMetaValue(String metakey);

	AudioManager getAudioManager();

	TelephonyManager getTelephonyManager();

	NotificationManager getNotificationManager();

	LocationManager getLocationManager();

	ConnectivityManager getConnectivityManager();
}
