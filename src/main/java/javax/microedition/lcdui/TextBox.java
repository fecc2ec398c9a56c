/*
 * Display only records it; it never gets a view of its own.
 */
package javax.microedition.lcdui;

/** A text entry screen. Nothing here edits its text, so it stays empty. */
public class TextBox extends Displayable {

	public String getString() {
		return "";
	}
}
