package sevn.android.api.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * MIDP Font on an Android Paint. The game asks only for the medium system font, drawn in
 * design pixels; every face, style and size maps to the default typeface at one size.
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_MEDIUM = 0;

	/**
	 * Design pixels; the frame is scaled after drawing.
	 */
	static final float TEXT_SIZE = 22;
	static Font def;

	Paint p;
	int asc, desc;

	Font() {
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTypeface(Typeface.DEFAULT);
		p.setTextSize(TEXT_SIZE);
		Paint.FontMetrics fm = p.getFontMetrics();
		// Android's ascent is negative. Both are rounded up so whole glyphs fit in getHeight.
		asc = (int) Math.ceil(-fm.ascent);
		desc = (int) Math.ceil(fm.descent);
	}

	/**
	 * The arguments are ignored: every caller gets the one shared Font, created once under the
	 * lock.
	 */
	public static synchronized Font getFont(int face, int style, int size) {
		if (def == null)
			def = new Font();
		return def;
	}

	public int getHeight() {
		return asc + desc;
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(p.measureText(s));
	}

	public int charWidth(char c) {
		return (int) Math.ceil(p.measureText(String.valueOf(c)));
	}
}
