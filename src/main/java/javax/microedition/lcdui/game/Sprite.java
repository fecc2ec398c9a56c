/*
 * Each value times four indexes that transform's matrix entries in Graphics.TRANSFORMS.
 */
package javax.microedition.lcdui.game;

/** The MIDP transforms that Graphics.drawRegion takes (the others are 0..7 as in MIDP). */
public class Sprite {

	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT270 = 6;
}
