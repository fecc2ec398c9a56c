/*
 * Every factory wraps a Bitmap, which Graphics reads directly to draw the image or to draw into
 * it.
 */
package javax.microedition.lcdui;

import java.io.IOException;
import java.io.InputStream;

import org.briviro.core123.DeviceManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/** A MIDP image on an Android Bitmap. */
public class Image {

	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Reads an image from the MIDlet's resources, for example "/menu.png". */
	public static Image createImage(String name) throws IOException {
		InputStream in = DeviceManager.device.getResourceAsStream(name);
		// A missing resource gives a null stream; try-with-resources skips closing a null, and the
		// check below turns it into an IOException.
		try (in) {
			Bitmap b = in == null ? null : BitmapFactory.decodeStream(in);
			if (b == null) {
				throw new IOException("cannot load image " + name);
			}
			return new Image(b);
		}
	}

	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		if (b == null) {
			// Undecodable bytes give an unchecked IllegalArgumentException, unlike the resource
			// form.
			throw new IllegalArgumentException("cannot decode image");
		}
		return new Image(b);
	}

	/** A mutable image, white as in MIDP. */
	public static Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		return new Image(b);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// With processAlpha false the pixels are drawn opaque whatever their alpha bytes.
		new Graphics(b).drawRGB(rgb, 0, width, 0, 0, width, height, processAlpha);
		return new Image(b);
	}

	public Graphics getGraphics() {
		// A new Graphics on each call, so translation and clip are not kept between calls.
		// android.graphics.Canvas rejects immutable bitmaps, so only images from createImage(int,
		// int) or createRGBImage can be drawn into.
		return new Graphics(bitmap);
	}

	public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgb, offset, scanlength, x, y, width, height);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
