/*
 * Checks Graphics drawing onto mutable Images by reading pixels back through getRGB, where a new
 * image reads as opaque white. It covers anchor placement of images and text, drawRegion rotation,
 * setClip under translate, and alpha blending in drawRGB.
 */
package sevn.android.api.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
	static final int W = 0xFFFFFFFF, R = 0xFFFF0000;

	/**
	 * Reads one ARGB pixel by asking getRGB for a 1x1 region with scanlength 1.
	 */
	static int px(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0];
	}

	@Test
	public void anchorsPlaceImagesAndText() {
		Image img = Image.createImage(60, 60);
		Graphics g = img.getGraphics();
		Image red = Image.createRGBImage(new int[] { R, R, R, R, R, R, R, R }, 4, 2, true);
		// Centred on (10,10), the 4x2 image covers x 8..11 and y 9..10, and the next checks bound
		// each of those edges.
		g.drawImage(red, 10, 10, Graphics.VCENTER | Graphics.HCENTER);
		assertEquals(W, px(img, 7, 9));
		assertEquals(R, px(img, 8, 9));
		assertEquals(R, px(img, 11, 10));
		assertEquals(W, px(img, 12, 10));
		assertEquals(W, px(img, 11, 11));
		// Anchor 40 is BOTTOM|RIGHT, so (60,60) is the outer corner and the image fills x 56..59,
		// y 58..59.
		g.drawImage(red, 60, 60, 40);
		assertEquals(R, px(img, 56, 58));
		assertEquals(W, px(img, 55, 58));
		assertEquals(W, px(img, 56, 57));

		// TOP|HCENTER text: inside the font height below y, centred on x.
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		img = Image.createImage(100, 60);
		img.getGraphics().drawString("HH", 50, 20, 17);
		int minX = 100, maxX = -1, minY = 60, maxY = -1;
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 100; x++)
				if (px(img, x, y) != W) {
					minX = Math.min(minX, x); maxX = Math.max(maxX, x);
					minY = Math.min(minY, y); maxY = Math.max(maxY, y);
				}
		assertTrue(minY >= 20 && maxY < 20 + f.getHeight());
		// The leftmost plus the rightmost inked column should be about twice the centre x of 50.
		assertTrue(Math.abs(minX + maxX - 100) <= 3);
	}

	@Test
	public void drawRegionTurnsByMidpTransform() {
		int A = 0xFF000011, B = 0xFF000022, C = 0xFF000033, D = 0xFF000044, E = 0xFF000055, F = 0xFF000066;
		Image atlas = Image.createRGBImage(new int[] { R, A, B, C, R, D, E, F }, 4, 2, true);
		Image img = Image.createImage(10, 10);
		// 5 = TRANS_ROT90, clockwise: the 3x2 region becomes a 2x3 box at (5,5).
		img.getGraphics().drawRegion(atlas, 1, 0, 3, 2, 5, 5, 5, 20);
		int[] p = new int[6];
		// Read row by row, the rotated box is D A, E B, F C, so the region's bottom row D E F
		// becomes its left column.
		img.getRGB(p, 0, 2, 5, 5, 2, 3);
		assertEquals(D, p[0]); assertEquals(A, p[1]);
		assertEquals(E, p[2]); assertEquals(B, p[3]);
		assertEquals(F, p[4]); assertEquals(C, p[5]);
		assertEquals(W, px(img, 7, 5));
		assertEquals(W, px(img, 5, 8));
	}

	@Test
	public void clipIsReplacedAndFollowsTranslate() {
		Image img = Image.createImage(20, 20);
		Graphics g = img.getGraphics();
		g.setColor(0xFF0000);
		g.translate(5, 5);
		// Under translate(5,5) this clip covers device pixels 5..8, so only they take the
		// oversized fill.
		g.setClip(0, 0, 4, 4);
		g.fillRect(-5, -5, 20, 20);
		assertEquals(W, px(img, 4, 4));
		assertEquals(R, px(img, 5, 5));
		assertEquals(R, px(img, 8, 8));
		assertEquals(W, px(img, 9, 9));
		// The new clip replaces the old one rather than intersecting it, since device pixels
		// 15..16 lie outside the first clip yet still get filled.
		g.setClip(10, 10, 2, 2);
		g.fillRect(0, 0, 20, 20);
		assertEquals(R, px(img, 15, 15));
		assertEquals(W, px(img, 14, 14));
		assertEquals(W, px(img, 17, 17));
	}

	@Test
	public void drawRgbBlendsByAlpha() {
		Image img = Image.createImage(3, 1);
		img.getGraphics().drawRGB(new int[] { 0x80FF0000, 0x000000FF, 0xFF0000FF }, 0, 3, 0, 0, 3, 1, true);
		// Half-alpha red over white keeps red at 0xFF and drops blue to about 0x7F, zero alpha
		// leaves white, and opaque blue replaces the pixel.
		int p = px(img, 0, 0);
		assertEquals(0xFF, p >>> 16 & 0xFF);
		assertTrue(Math.abs((p & 0xFF) - 0x7F) <= 2);
		assertEquals(W, px(img, 1, 0));
		assertEquals(0xFF0000FF, px(img, 2, 0));
	}
}
