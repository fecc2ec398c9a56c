/*
 * The constructor saves once, so clip can always pop back to the unclipped base. drawRegion nests
 * its own save above that and restores it before returning, which leaves exactly one clip save
 * open between calls.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MIDP drawing on an Android Canvas over a Bitmap. The translation is added to every coordinate;
 * the clip is kept in target coordinates and set on a fresh canvas save, so setClip replaces it.
 */
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	/** Per MIDP transform 0..7, the matrix entries a, b, d, e of x' = a*x + b*y, y' = d*x + e*y. */
	private static final int[] TRANSFORMS = { 1, 0, 0, 1, 1, 0, 0, -1, -1, 0, 0, 1, -1, 0, 0, -1,
			0, 1, 1, 0, 0, -1, 1, 0, 0, 1, -1, 0, 0, -1, -1, 0 };

	private final android.graphics.Canvas canvas;
	/** Shapes are drawn without anti-aliasing, pixel for pixel as on a phone. */
	private final Paint paint = new Paint(0);
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 0);
	private int tx, ty, clipX, clipY, clipW, clipH;

	Graphics(Bitmap target) {
		canvas = new android.graphics.Canvas(target);
		canvas.save();
		setClipOver();
	}

	public void setColor(int rgb) {
		// The alpha is forced opaque, so plain 0xRRGGBB values draw solid.
		paint.setColor(0xFF000000 | rgb);
	}

	public void setColor(int r, int g, int b) {
		setColor(r << 16 | g << 8 | b);
	}

	public void setFont(Font f) {
		font = f;
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
	}

	public void setClip(int x, int y, int w, int h) {
		clip(x + tx, y + ty, w, h);
	}

	public void clipRect(int x, int y, int w, int h) {
		// Intersects with the current clip. Example: clip (0, 0, 480, 320), tx 10, ty 0,
		// clipRect(20, 20, 600, 50) gives x1 30, y1 20, width min(480, 630) - 30 = 450 and height
		// min(320, 70) - 20 = 50.
		int x1 = Math.max(clipX, x + tx), y1 = Math.max(clipY, y + ty);
		clip(x1, y1, Math.min(clipX + clipW, x + tx + w) - x1, Math.min(clipY + clipH, y + ty + h) - y1);
	}

	/** Not MIDP: resets the clip to the whole target. */
	public void setClipOver() {
		clip(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	private void clip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		// Disjoint rectangles give a negative size, which is clamped to 0 and so clips everything.
		clipW = Math.max(0, w);
		clipH = Math.max(0, h);
		canvas.restore();
		canvas.save();
		canvas.clipRect(x, y, x + clipW, y + clipH);
	}

	public int getClipX() {
		// The clip is kept in target space; subtracting the translation reports it in the caller's
		// space.
		return clipX - tx;
	}

	public int getClipY() {
		return clipY - ty;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w > 0 && h > 0) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x + tx, y + ty, x + tx + w, y + ty + h, paint);
		}
	}

	/** Outlines w+1 by h+1 pixels, as MIDP does. */
	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		// The half-pixel offset centers the hairline stroke on pixel centers: x 0 with w 10 covers
		// pixels 0 through 10.
		float l = x + tx + .5f, t = y + ty + .5f;
		canvas.drawRect(l, t, l + w, t + h, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1 + tx + .5f, y1 + ty + .5f, x2 + tx + .5f, y2 + ty + .5f, paint);
	}

	public void drawString(String s, int x, int y, int anchor) {
		drawSubstring(s, 0, s.length(), x, y, anchor);
	}

	public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
		// A Font's paint is shared by every Graphics that uses that Font, so the colour is copied
		// in on each draw.
		font.paint.setColor(paint.getColor());
		// anchorY gives the text box's top, and subtracting the negative ascent moves it to the
		// baseline, e.g. top 100 with ascent -15 gives baseline 115.
		canvas.drawText(s, offset, offset + len, anchorX(x, font.substringWidth(s, offset, len), anchor),
				anchorY(y, font.height, anchor) - font.ascent, font.paint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		Bitmap b = img.bitmap;
		canvas.drawBitmap(b, anchorX(x, b.getWidth(), anchor), anchorY(y, b.getHeight(), anchor), null);
	}

	/** Draws the w by h region at (xs, ys) of img turned by MIDP transform t (Sprite.TRANS_*). */
	public void drawRegion(Image img, int xs, int ys, int w, int h, int t, int x, int y, int anchor) {
		int a = TRANSFORMS[t * 4], b = TRANSFORMS[t * 4 + 1], d = TRANSFORMS[t * 4 + 2], e = TRANSFORMS[t * 4 + 3];
		// Transforms 4..7 swap the axes, so the drawn box is h wide and w high.
		int dw = t < 4 ? w : h, dh = t < 4 ? h : w;
		Matrix m = new Matrix();
		// A negative coefficient flips an axis, so w or h is added back to land the region inside
		// its box. Example TRANS_ROT180 (-1, 0, 0, -1): source (0, 0) goes to (left + w, top + h)
		// and (w, h) to (left, top).
		m.setValues(new float[] { a, b, anchorX(x, dw, anchor) + (a < 0 ? w : 0) + (b < 0 ? h : 0),
				d, e, anchorY(y, dh, anchor) + (d < 0 ? w : 0) + (e < 0 ? h : 0), 0, 0, 1 });
		canvas.save();
		canvas.concat(m);
		canvas.drawBitmap(img.bitmap, new Rect(xs, ys, xs + w, ys + h), new Rect(0, 0, w, h), null);
		canvas.restore();
	}

	public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
		canvas.drawBitmap(rgb, offset, scanlength, x + tx, y + ty, w, h, processAlpha, null);
	}

	/** The left edge, in target coordinates, of a w wide box anchored at x. */
	private int anchorX(int x, int w, int anchor) {
		// HCENTER wins over RIGHT; with neither, x is the left edge. Example: HCENTER, x 240, w
		// 100 gives 190 + tx.
		return tx + x - ((anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0);
	}

	/** The top edge, in target coordinates, of an h high box anchored at y. */
	private int anchorY(int y, int h, int anchor) {
		return ty + y - ((anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0);
	}
}
