package javax.microedition.lcdui;

/** Something the Display can show: a Canvas or a TextBox. */
public abstract class Displayable {

	/** Called when this becomes visible again (the activity resumed). */
	public void showNotify() {
	}

	/** Called when this stops being visible (the activity paused). */
	public void hideNotify() {
	}
}
