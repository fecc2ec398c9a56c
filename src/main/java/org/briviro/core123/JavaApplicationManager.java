/*
 * One eagerly made instance is shared by the whole runtime. The host calls setBriviroActivity,
 * setPlatformRequestListener and initRMS before requestMIDletLauncher, because views, cache files,
 * stores and platform requests all go through them. Pause and resume then reach the MIDlet and the
 * Display's current screen.
 */
package org.briviro.core123;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.briviro.util.AndroidActivityProxy;
import org.briviro.util.PlatformRequestListener;

import android.content.Context;

/**
 * Runs the MIDlet inside the activity: starts the class the manifest names under "MIDlet-1",
 * passes pause and resume on to it and its current screen, and ends the activity when the MIDlet
 * is destroyed.
 */
public class JavaApplicationManager {

	private static final JavaApplicationManager instance = new JavaApplicationManager();

	private AndroidActivityProxy proxy;
	private PlatformRequestListener platformRequestListener;
	private MIDlet midlet;

	public static JavaApplicationManager getInstance() {
		return instance;
	}

	public void setBriviroActivity(AndroidActivityProxy proxy) {
		this.proxy = proxy;
	}

	public AndroidActivityProxy getBriviroActivity() {
		return proxy;
	}

	public void setPlatformRequestListener(PlatformRequestListener listener) {
		platformRequestListener = listener;
	}

	public PlatformRequestListener getPlatformRequestListener() {
		return platformRequestListener;
	}

	public void initRMS(Context context) {
		RecordStore.setDirectory(new File(context.getFilesDir(), "rms"));
	}

	public MIDlet getCurrentMIDlet() {
		return midlet;
	}

	/** Creates the MIDlet named in the manifest and starts it before returning. */
	public void requestMIDletLauncher() {
		// The manifest value is passed straight to Class.forName, so it must be the full class
		// name alone.
		String name = proxy.getManifestMetaValue("MIDlet-1");
		try {
			// The class needs a public no-argument constructor; any reflection failure is rethrown
			// unchecked with the name.
			midlet = (MIDlet) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("MIDlet-1: " + name, e);
		}
		midlet.performStartApp();
	}

	public void notifyPaused() {
		// Before launch there is nothing to pause, so early life-cycle calls are ignored; pauseApp
		// runs before hideNotify.
		if (midlet == null) {
			return;
		}
		midlet.performPauseApp();
		Displayable current = Display.getDisplay(midlet).getCurrent();
		if (current != null) {
			current.hideNotify();
		}
	}

	public void notifyResumed() {
		if (midlet == null) {
			return;
		}
		// Resume only tells the screen; startApp is not called again.
		Displayable current = Display.getDisplay(midlet).getCurrent();
		if (current != null) {
			current.showNotify();
		}
	}

	/** Called by MIDlet.notifyDestroyed. */
	public void notifyDestroyed() {
		proxy.safeExit();
	}
}
