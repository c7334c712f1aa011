package sevn.android.api.lcdui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * MIDP Graphics on an Android Canvas. The translation is kept here and added to every
 * coordinate, so setClip can restore the canvas to drop the old clip without losing it.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	Canvas c;
	int w, h;
	int saveCount;
	int tx, ty;
	Font font;
	Paint p = new Paint();
	Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint ip = new Paint();
	Rect sr = new Rect();
	RectF rf = new RectF();
	Matrix m = new Matrix();
	float[] mv = new float[9];

	/**
	 * A Graphics drawing on c, whose target is w x h pixels.
	 */
	public Graphics(Canvas c, int w, int h) {
		this.c = c;
		this.w = w;
		this.h = h;
		p.setStrokeWidth(1);
		p.setStrokeCap(Paint.Cap.SQUARE);
		// This is the base level. setClip restores to it, dropping the previous clip, since
		// clipRect only intersects. MIDP's setClip replaces the clip.
		saveCount = c.save();
		reset();
	}

	/**
	 * Back to the state of a new MIDP Graphics: no translation, full clip, black, opaque,
	 * default font.
	 */
	public void reset() {
		tx = ty = 0;
		// tx and ty are zeroed first, so this clip is the whole target.
		setClip(0, 0, w, h);
		setColor(0);
		setAlpha(255);
		setFont(null);
	}

	public void setColor(int rgb) {
		// MIDP colours carry no alpha; they are forced opaque. Transparency exists only for
		// images, through ip.
		p.setColor(0xFF000000 | rgb);
		tp.setColor(0xFF000000 | rgb);
	}

	public void setColor(int r, int g, int b) {
		// Each channel must be 0-255; a larger value spills into the next channel.
		setColor((r << 16) | (g << 8) | b);
	}

	/**
	 * Alpha (0-255) for the images drawn after it.
	 */
	public void setAlpha(int a) {
		ip.setAlpha(a);
	}

	public void setFont(Font f) {
		font = f == null ? Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM) : f;
		tp.setTypeface(font.p.getTypeface());
		tp.setTextSize(font.p.getTextSize());
	}

	public void setClip(int x, int y, int cw, int ch) {
		c.restoreToCount(saveCount);
		saveCount = c.save();
		c.clipRect(x + tx, y + ty, x + tx + cw, y + ty + ch);
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
	}

	public void fillRect(int x, int y, int rw, int rh) {
		// MIDP fills nothing for an empty size. drawRect below still draws at 0, as a line.
		if (rw <= 0 || rh <= 0)
			return;
		p.setStyle(Paint.Style.FILL);
		c.drawRect(x + tx, y + ty, x + tx + rw, y + ty + rh, p);
	}

	public void drawRect(int x, int y, int rw, int rh) {
		// The half-pixel offset centres the 1-pixel stroke on pixel centres. For example,
		// drawRect(0, 0, 10, 10) covers 11 pixels each way, as MIDP does.
		if (rw < 0 || rh < 0)
			return;
		p.setStyle(Paint.Style.STROKE);
		c.drawRect(x + tx + 0.5f, y + ty + 0.5f, x + tx + rw + 0.5f, y + ty + rh + 0.5f, p);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		p.setStyle(Paint.Style.STROKE);
		c.drawLine(x1 + tx + 0.5f, y1 + ty + 0.5f, x2 + tx + 0.5f, y2 + ty + 0.5f, p);
	}

	public void drawRoundRect(int x, int y, int rw, int rh, int aw, int ah) {
		p.setStyle(Paint.Style.STROKE);
		rf.set(x + tx + 0.5f, y + ty + 0.5f, x + tx + rw + 0.5f, y + ty + rh + 0.5f);
		// MIDP gives the arc diameters; Android takes radii.
		c.drawRoundRect(rf, aw / 2f, ah / 2f, p);
	}

	/**
	 * A pie; angles in degrees, 0 at three o'clock, positive counter-clockwise.
	 */
	public void fillArc(int x, int y, int rw, int rh, int start, int arc) {
		p.setStyle(Paint.Style.FILL);
		rf.set(x + tx, y + ty, x + tx + rw, y + ty + rh);
		// Android angles run clockwise, so both are negated. For example, start 0 and arc 90 fill
		// the top-right quarter.
		c.drawArc(rf, -start, -arc, true, p);
	}

	public void drawString(String s, int x, int y, int anchor) {
		x += tx;
		y += ty;
		// HCENTER wins over RIGHT. Any anchor without BOTTOM is placed as TOP.
		if ((anchor & HCENTER) != 0)
			x -= font.stringWidth(s) / 2;
		else if ((anchor & RIGHT) != 0)
			x -= font.stringWidth(s);
		// drawText takes the baseline, so BOTTOM lifts the text by the descent and TOP lowers it
		// by the ascent.
		if ((anchor & BOTTOM) != 0)
			y -= font.desc;
		else
			y += font.asc;
		c.drawText(s, x, y, tp);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null)
			return;
		c.drawBitmap(img.bmp, ax(x, img.getWidth(), anchor) + tx, ay(y, img.getHeight(), anchor) + ty, ip);
	}

	/**
	 * Draws the rw x rh region at (xs, ys) of src, turned by one of the MIDP Sprite
	 * transforms (0 none, 1 mirror+rot180, 2 mirror, 3 rot180, 4 mirror+rot270, 5 rot90,
	 * 6 rot270, 7 mirror+rot90); the anchor places the turned box.
	 */
	public void drawRegion(Image src, int xs, int ys, int rw, int rh, int transform, int xd, int yd, int anchor) {
		if (rw <= 0 || rh <= 0)
			return;
		// Transforms 4-7 swap the box's sides; for example, a 20x10 region under rot90 is placed
		// as 10 wide and 20 high.
		boolean turn = transform >= 4;
		int x = ax(xd, turn ? rh : rw, anchor) + tx;
		int y = ay(yd, turn ? rw : rh, anchor) + ty;
		sr.set(xs, ys, xs + rw, ys + rh);
		if (transform == 0) {
			rf.set(x, y, x + rw, y + rh);
			c.drawBitmap(src.bmp, sr, rf, ip);
			return;
		}
		// (u, v) in the region goes to (a*u + b*v + e, cc*u + d*v + f).
		int a = 0, b = 0, cc = 0, d = 0, e = 0, f = 0;
		switch (transform) {
		case 1: a = 1; d = -1; f = rh; break;
		case 2: a = -1; d = 1; e = rw; break;
		case 3: a = -1; d = -1; e = rw; f = rh; break;
		case 4: b = 1; cc = 1; break;
		case 5: b = -1; e = rh; cc = 1; break;
		case 6: b = 1; cc = -1; f = rw; break;
		case 7: b = -1; e = rh; cc = -1; f = rw; break;
		}
		// Row-major 3x3 affine matrix; the anchored position is folded into the translation.
		mv[0] = a; mv[1] = b; mv[2] = x + e;
		mv[3] = cc; mv[4] = d; mv[5] = y + f;
		mv[6] = 0; mv[7] = 0; mv[8] = 1;
		m.setValues(mv);
		// Saved and restored so the matrix does not leak into later draws; the clip survives.
		c.save();
		c.concat(m);
		rf.set(0, 0, rw, rh);
		c.drawBitmap(src.bmp, sr, rf, ip);
		c.restore();
	}

	/**
	 * Draws the region of src, clamped to the image, scaled by sx and sy percent and turned
	 * by rot degrees about its centre; alpha applies the setAlpha value.
	 */
	public void drawRegion(Image src, int xs, int ys, int rw, int rh, boolean alpha, int xd, int yd, int anchor, int sx, int sy, int rot) {
		if (src == null)
			return;
		rw = Math.min(rw, src.getWidth() - xs);
		rh = Math.min(rh, src.getHeight() - ys);
		if (rw <= 0 || rh <= 0)
			return;
		// 100 is actual size; for example, rw 40 at sx 150 gives 60. Division truncates.
		int dw = rw * sx / 100, dh = rh * sy / 100;
		int x = ax(xd, dw, anchor) + tx, y = ay(yd, dh, anchor) + ty;
		sr.set(xs, ys, xs + rw, ys + rh);
		rf.set(x, y, x + dw, y + dh);
		c.save();
		// Android turns clockwise for positive degrees, about the drawn box's centre; the anchor
		// places the unturned box.
		c.rotate(rot, x + dw / 2f, y + dh / 2f);
		// With alpha false the paint is null: fully opaque, whatever setAlpha set.
		c.drawBitmap(src.bmp, sr, rf, alpha ? ip : null);
		c.restore();
	}

	@SuppressWarnings("deprecation")
	public void drawRGB(int[] rgb, int off, int scan, int x, int y, int rw, int rh, boolean alpha) {
		// scan is the row stride in rgb.
		c.drawBitmap(rgb, off, scan, x + tx, y + ty, rw, rh, alpha, ip);
	}

	static int ax(int x, int w, int anchor) {
		// w / 2 truncates: an odd width of 7 centred on x starts at x - 3.
		return (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
	}

	static int ay(int y, int h, int anchor) {
		return (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & BOTTOM) != 0 ? y - h : y;
	}
}
