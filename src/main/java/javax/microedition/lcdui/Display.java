/*
 * A single shared Display, replaced whenever a different MIDlet asks for one. setCurrent always
 * records the displayable but swaps the activity's content view only for a Canvas; other
 * displayables, such as TextBox, are recorded without being shown.
 */
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

import org.briviro.core123.JavaApplicationManager;

/** The MIDlet's screen: a Canvas made current becomes the activity's content view. */
public class Display {

	private static Display display;

	private final MIDlet midlet;
	private Displayable current;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	public static Display getDisplay(MIDlet m) {
		if (display == null || display.midlet != m) {
			display = new Display(m);
		}
		return display;
	}

	public void setCurrent(Displayable d) {
		current = d;
		if (d instanceof Canvas) {
			JavaApplicationManager.getInstance().getBriviroActivity().changeContentView(((Canvas) d).getView());
		}
	}

	public Displayable getCurrent() {
		return current;
	}
}
