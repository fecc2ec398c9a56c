/*
 * Each getFont call builds a new Paint sized in pixels; Graphics reads its paint, ascent and
 * height to place text.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

/** A MIDP font on an Android Paint with the default typeface; sizes fit a 480x320 screen. */
public class Font {

	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_LARGE = 16;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Baseline offset from the top (negative) and line height, in pixels. */
	final int ascent, height;

	private Font(int style, int size) {
		// SIZE_SMALL gives 16 px, SIZE_LARGE 22 px, and any other size, medium or 0, 18 px.
		paint.setTextSize(size == SIZE_SMALL ? 16 : size == SIZE_LARGE ? 22 : 18);
		paint.setFakeBoldText((style & STYLE_BOLD) != 0);
		Paint.FontMetricsInt m = paint.getFontMetricsInt();
		ascent = m.ascent;
		// Example: ascent -15 and descent 4 give height 19; Graphics subtracts ascent from a top
		// edge to reach the baseline.
		height = m.descent - m.ascent;
	}

	/** The face is not told apart: every face uses the default typeface, which has Chinese. */
	public static Font getFont(int face, int style, int size) {
		return new Font(style, size);
	}

	public int getHeight() {
		return height;
	}

	public int stringWidth(String s) {
		return substringWidth(s, 0, s.length());
	}

	public int substringWidth(String s, int offset, int len) {
		// Rounded up so a measured width never falls short of the drawn text; the String form
		// takes an end index, the char[] form a count.
		return (int) Math.ceil(paint.measureText(s, offset, offset + len));
	}

	public int charsWidth(char[] ch, int offset, int length) {
		return (int) Math.ceil(paint.measureText(ch, offset, length));
	}
}
