/*
 * Subclasses supply the three life-cycle methods; the final public helpers reach the manager
 * singleton, which must already hold the activity proxy and the request listener.
 */
package javax.microedition.midlet;

import javax.microedition.io.ConnectionNotFoundException;

import org.briviro.core123.JavaApplicationManager;

/**
 * MIDP application. JavaApplicationManager creates it and drives its life cycle through
 * performStartApp and performPauseApp, since the MIDP methods are protected.
 */
public abstract class MIDlet {

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/**
	 * Public and final so the manager, in another package, can reach the protected startApp.
	 */
	public final void performStartApp() {
		startApp();
	}

	public final void performPauseApp() {
		pauseApp();
	}

	/** Tells the manager the MIDlet has ended; the activity then exits. */
	public final void notifyDestroyed() {
		JavaApplicationManager.getInstance().notifyDestroyed();
	}

	public final boolean platformRequest(String url) throws ConnectionNotFoundException {
		// Needs setPlatformRequestListener to have run first; the listener decides the boolean
		// result.
		return JavaApplicationManager.getInstance().getPlatformRequestListener().platformRequest(url);
	}
}
