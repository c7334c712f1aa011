/*
 * A Bitmap wrapper that Graphics draws from through its bmp field. Assets decode unscaled at 32
 * bits, so image sizes match design pixels. Mutable images start white, and RGB images can be
 * forced opaque.
 */
package sevn.android.api.lcdui;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.ycgame.t51.GameActivity;

/**
 * MIDP Image on an Android Bitmap.
 */
public class Image {
	Bitmap bmp;

	Image(Bitmap bmp) {
		this.bmp = bmp;
	}

	/**
	 * Loads an image from the app's assets; a leading "/" is dropped.
	 */
	public static Image createImage(String name) throws IOException {
		// Turns "/a.png" into "a.png", the relative path the asset manager takes.
		if (name.startsWith("/"))
			name = name.substring(1);
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Without this, the bitmap would be scaled by screen density and stop matching design
		// coordinates.
		o.inScaled = false;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		InputStream in = GameActivity.getInstance().getAssets().open(name);
		Bitmap b;
		try {
			b = BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
		// decodeStream gives null for data it cannot decode; this turns that into an IOException
		// naming the asset.
		if (b == null)
			throw new IOException(name);
		return new Image(b);
	}

	/**
	 * A mutable w x h image, filled with white.
	 */
	public static Image createImage(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	public static Image createRGBImage(int[] rgb, int w, int h, boolean alpha) {
		// Forces the alpha byte opaque in a new array, so the caller's array is left alone;
		// 0x00123456 becomes 0xFF123456.
		if (!alpha) {
			int[] a = new int[w * h];
			for (int i = 0; i < a.length; i++)
				a[i] = rgb[i] | 0xFF000000;
			rgb = a;
		}
		return new Image(Bitmap.createBitmap(rgb, w, h, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Each call builds a new Graphics with a full clip and no translation.
	 */
	public Graphics getGraphics() {
		return new Graphics(new Canvas(bmp), bmp.getWidth(), bmp.getHeight());
	}

	public int getWidth() {
		return bmp.getWidth();
	}

	public int getHeight() {
		return bmp.getHeight();
	}

	public void getRGB(int[] rgb, int off, int scan, int x, int y, int w, int h) {
		bmp.getPixels(rgb, off, scan, x, y, w, h);
	}
}
