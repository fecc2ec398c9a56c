/*
 * The caller of serviceRepaints paints a frame into the fixed bitmap, and ScreenView draws that
 * bitmap on the UI thread. Both sides lock the bitmap, so a frame is never shown half painted.
 * Input runs the other way: touches are scaled back into bitmap space and keys mapped by midpKey
 * before reaching the pointer and key hooks that subclasses override.
 */
package javax.microedition.lcdui;

import org.briviro.core123.JavaApplicationManager;
import org.briviro.plugin.vd.DefaultVirtualDevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A MIDP canvas shown by an Android view. serviceRepaints paints into a 480x320 bitmap, which the
 * view shows scaled to its size. The view passes touches on in game coordinates and Android keys
 * as MIDP key codes; Back stays with the activity.
 */
public abstract class Canvas extends Displayable {

	public static final int UP = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int DOWN = 6;
	public static final int FIRE = 8;
	public static final int GAME_A = 9;
	public static final int GAME_B = 10;
	public static final int GAME_C = 11;
	public static final int GAME_D = 12;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	/**
	 * All drawing happens at this size whatever the view's size; touch coordinates are scaled into
	 * the same space.
	 */
	private final Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
	private View view;
	private boolean repaintPending;

	/** The view that shows this canvas, made on first use in the activity's context. */
	public View getView() {
		if (view == null) {
			// Built on first use, so the activity proxy must already be registered with
			// JavaApplicationManager; Display.setCurrent calls this.
			view = new ScreenView(JavaApplicationManager.getInstance().getBriviroActivity().getActivity());
		}
		return view;
	}

	/** The direction keys (-1..-5) and the digits 2, 8, 4, 6, 5 give UP, DOWN, LEFT, RIGHT, FIRE. */
	public int getGameAction(int keyCode) {
		// Codes -1..-5 are what midpKey gives for the D-pad; anything else, soft keys included,
		// has no game action.
		switch (keyCode) {
		case -1:
		case KEY_NUM2:
			return UP;
		case -2:
		case KEY_NUM8:
			return DOWN;
		case -3:
		case KEY_NUM4:
			return LEFT;
		case -4:
		case KEY_NUM6:
			return RIGHT;
		case -5:
		case KEY_NUM5:
			return FIRE;
		default:
			return 0;
		}
	}

	public void repaint() {
		repaintPending = true;
	}

	/** Paints a pending repaint into the screen bitmap now, on the calling thread. */
	public void serviceRepaints() {
		if (!repaintPending) {
			return;
		}
		// Cleared before painting, so a repaint asked for during paint stays pending for the next
		// call.
		repaintPending = false;
		synchronized (screen) {
			// A new Graphics each frame starts with no translation and a full clip, so paint must
			// set up its own state.
			paint(new Graphics(screen));
		}
		if (view != null) {
			// postInvalidate because this runs off the UI thread; onDraw then copies the finished
			// bitmap.
			view.postInvalidate();
		}
	}

	/** The view always fills the activity. */
	public void setFullScreenMode(boolean mode) {
	}

	protected abstract void paint(Graphics g);

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void sizeChanged(int w, int h) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	/** The MIDP key code of an Android key, or 0 when the canvas does not take it. */
	private static int midpKey(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// Android's digit codes are consecutive, so KEYCODE_7 maps to 48 + 7 = 55, which is
			// KEY_NUM7.
			return KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_STAR:
			return KEY_STAR;
		case KeyEvent.KEYCODE_POUND:
			return KEY_POUND;
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		default:
			// 0 makes onKeyDown and onKeyUp decline the key, which is how Back reaches the
			// activity.
			return 0;
		}
	}

	/** Shows the screen bitmap and passes touches and keys to the canvas. */
	private class ScreenView extends View {

		private final Paint scaled = new Paint(Paint.FILTER_BITMAP_FLAG);

		ScreenView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onDraw(android.graphics.Canvas c) {
			synchronized (screen) {
				c.drawBitmap(screen, null, new Rect(0, 0, getWidth(), getHeight()), scaled);
			}
		}

		/** A move reports every pointer; the others report the pointer that went down or up. */
		@Override
		public boolean onTouchEvent(MotionEvent e) {
			int action = e.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE) {
				for (int i = 0; i < e.getPointerCount(); i++) {
					touch(e, i, action);
				}
			} else {
				touch(e, e.getActionIndex(), action);
			}
			// Returning true on the down event keeps the gesture's later moves and ups coming to
			// this view.
			return true;
		}

		private void touch(MotionEvent e, int i, int action) {
			// Set before each callback so the canvas can read which finger the coordinates belong
			// to.
			DefaultVirtualDevice.pointerID = e.getPointerId(i);
			// Example: on a 1920-wide view, a touch at x 960 gives 960 * 480 / 1920 = 240; the
			// cast truncates.
			int x = (int) (e.getX(i) * screen.getWidth() / getWidth());
			int y = (int) (e.getY(i) * screen.getHeight() / getHeight());
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			// A cancelled gesture counts as a release, so no pointer stays pressed.
			case MotionEvent.ACTION_CANCEL:
				pointerReleased(x, y);
				break;
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			int key = midpKey(keyCode);
			if (key == 0) {
				return false;
			}
			// Held keys send auto-repeat downs; only the first is passed on, so keyPressed fires
			// once per press.
			if (event.getRepeatCount() == 0) {
				keyPressed(key);
			}
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			int key = midpKey(keyCode);
			if (key == 0) {
				return false;
			}
			keyReleased(key);
			return true;
		}
	}
}
