import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/**
 * Writes the game's assets (the resource index res.png, resUI.bin, resFrame.bin, resDataSets.bin,
 * resFiles.bin, the maps and placeholder images) into the folder given as the first argument; the
 * build runs it before aapt. Layouts are in AssetUI, strings and data sets in AssetData, maps in
 * AssetMaps.
 *
 * Vocabulary (as MainDisp reads it): an image is /N.png; a piece is a region of an image (two
 * ints); a frame is a list of parts, each a piece at an offset or a position only; a UI record is
 * an image list, a frame list and a state table (state -> frame).
 */
public class AssetGen {
	static File out;
	static ArrayList imgs = new ArrayList();// BufferedImage
	static ArrayList pieces = new ArrayList();// int[2]
	static ArrayList frames = new ArrayList();// int[]
	static Font cjk;

	public static void main(String[] args) throws Exception {
		// This is set before anything touches AWT, so the drawing never looks for a display.
		System.setProperty("java.awt.headless", "true");
		out = new File(args[0]);
		out.mkdirs();
		// pictures and maps of an earlier run go, so that the folder holds exactly this set
		File[] old = out.listFiles();
		// cover.png and logo/ are not matched here; writeImages overwrites them.
		for (int i = 0; old != null && i < old.length; i++)
			if (old[i].getName().matches("[0-9]+\\.png|resmap[0-9]+\\.bin"))
				old[i].delete();
		// A second argument replaces the Maven repository path.
		cjk = findFont(args.length > 1 ? args[1] : System.getProperty("user.home") + "/.m2/repository");
		// piece 0: invisible (image 315 is never drawn)
		pieces.add(new int[] { 315 << 22 | 1024 << 11 | 1024, 16 << 12 | 16 });
		AssetUI.make();
		AssetObjs.make();
		AssetMaps.make();
		AssetUI.finish();
		// Tables 3 and 6 are sized from imgs and frames, so every image and frame must exist
		// before this runs.
		writeIndex();
		writeImages();
		AssetMaps.write();
	}

	// ---------------------------------------------------------------- images

	/**
	 * A CJK font: a system one, else the fallback font shipped in Robolectric's native runtime
	 * (a test dependency, so it is in the Maven repository repo when the build runs).
	 */
	static Font findFont(String repo) {
		String[] sys = { "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc",
				"/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf",
				"/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc" };
		for (int i = 0; i < sys.length; i++) {
			try {
				// The first system font that loads wins; a missing file just moves on to the next.
				return Font.createFont(Font.TRUETYPE_FONT, new File(sys[i]));
			} catch (Exception e) {
			}
		}
		try {
			File d = new File(repo, "org/robolectric/nativeruntime-dist-compat");
			File[] versions = d.listFiles();
			for (int i = 0; versions != null && i < versions.length; i++) {
				File[] files = versions[i].listFiles();
				for (int k = 0; files != null && k < files.length; k++) {
					// Only the first .jar found is tried. If it lacks the font, the exception ends
					// the search and null is returned.
					if (files[k].getName().endsWith(".jar")) {
						ZipFile z = new ZipFile(files[k]);
						return Font.createFont(Font.TRUETYPE_FONT, z.getInputStream(z.getEntry("fonts/DroidSansFallback.ttf")));
					}
				}
			}
		} catch (Exception e) {
		}
		System.out.println("AssetGen: no CJK font found, image words are left out");
		return null;
	}

	/**
	 * Small pictures are packed onto shared sheets (one sheet = one N.png), so that the game
	 * loads a few files instead of hundreds; subs[i] = {sheet, x, y, w, h} of picture i.
	 */
	static ArrayList subs = new ArrayList();
	static int sheet = -1, shelfX, shelfY, shelfH;
	static final int SHEET = 1024;

	/** Starts a new sheet for the pictures that follow (title and game pictures never share one). */
	static void newSheet() {
		sheet = -1;
	}

	static boolean own;

	static int addImg(BufferedImage b) {
		int w = b.getWidth(), h = b.getHeight();
		// Pictures over 512 on a side, or any while own is set, get a whole N.png.
		if (own || w > 512 || h > 512)
			return addOwn(b);
		// A new shelf starts when the picture would pass the right edge. Pictures and shelves are
		// 2 px apart. For example, after a 100x40 picture shelfX is 102, so a 950-wide one moves
		// down to y = 42.
		if (sheet < 0 || shelfX + w > SHEET) {
			shelfX = 0;
			shelfY += shelfH + 2;
			shelfH = 0;
		}
		// A new sheet starts when the shelf would pass the bottom, or after newSheet. The sheet's
		// index in imgs is the N of its file.
		if (sheet < 0 || shelfY + h > SHEET) {
			imgs.add(new BufferedImage(SHEET, SHEET, BufferedImage.TYPE_INT_ARGB));
			sheet = imgs.size() - 1;
			shelfX = shelfY = shelfH = 0;
		}
		Graphics2D g = ((BufferedImage) imgs.get(sheet)).createGraphics();
		g.drawImage(b, shelfX, shelfY, null);
		g.dispose();
		subs.add(new int[] { sheet, shelfX, shelfY, w, h });
		shelfX += w + 2;
		shelfH = Math.max(shelfH, h);
		return subs.size() - 1;
	}

	/** A picture that is a whole N.png of its own (big pictures, and those the swap table names). */
	static int addOwn(BufferedImage b) {
		imgs.add(b);
		subs.add(new int[] { imgs.size() - 1, 0, 0, b.getWidth(), b.getHeight() });
		return subs.size() - 1;
	}

	/** The N of the N.png a picture is on. */
	static int sheetOf(int sub) {
		return ((int[]) subs.get(sub))[0];
	}

	static Graphics2D gfx(BufferedImage b) {
		Graphics2D g = b.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	/** Draws a word centred in the box, white with a dark edge so it reads on any colour. */
	static void word(Graphics2D g, String s, int x, int y, int w, int h, int size, int color) {
		if (s == null || s.length() == 0)
			return;
		// ASCII in a Latin font, the rest in the CJK font (it has no Latin digits)
		Font latin = new Font("DejaVu Sans", Font.BOLD, size);
		// Without a CJK font, non-ASCII characters are neither drawn nor measured.
		Font han = cjk == null ? null : cjk.deriveFont(Font.PLAIN, (float) size);
		int total = 0;
		for (int i = 0; i < s.length(); i++)
			total += width(g, s.charAt(i), latin, han);
		g.setFont(han != null ? han : latin);
		FontMetrics m = g.getFontMetrics();
		int tx = x + (w - total) / 2;
		// The box is centred on the CJK font's line height (the Latin one if there is none). For
		// example, h 40, height 20 and ascent 16 give ty = y + 26.
		int ty = y + (h - m.getHeight()) / 2 + m.getAscent();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			Font f = c < 128 ? latin : han;
			if (f == null)
				continue;
			String one = String.valueOf(c);
			g.setFont(f);
			g.setColor(new Color(0, 0, 0, 200));
			// Nine copies at offsets -1..1 (centre included) build the dark edge; the colour is
			// then drawn over them.
			for (int dx = -1; dx <= 1; dx++)
				for (int dy = -1; dy <= 1; dy++)
					g.drawString(one, tx + dx, ty + dy);
			// Color(int) ignores alpha, so the word is always opaque.
			g.setColor(new Color(color));
			g.drawString(one, tx, ty);
			tx += width(g, c, latin, han);
		}
	}

	static int width(Graphics2D g, char c, Font latin, Font han) {
		Font f = c < 128 ? latin : han;
		return f == null ? 0 : g.getFontMetrics(f).charWidth(c);
	}

	/** A solid rounded box with an edge and an optional word. */
	static int box(int w, int h, int fill, int edge, String text, int size) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = gfx(b);
		// For example, 30x20 gives r = 6, and nothing gets above 12.
		int r = Math.min(12, Math.min(w, h) / 3);
		// The fill keeps its alpha byte, so a colour given as 0xRRGGBB would be fully clear.
		g.setColor(new Color(fill, true));
		g.fillRoundRect(0, 0, w, h, r, r);
		if (edge != 0) {
			// The stroke is inset by t/2 so it stays inside the image.
			int t = w > 60 && h > 60 ? 3 : 2;
			g.setStroke(new BasicStroke(t));
			g.setColor(new Color(edge, true));
			g.drawRoundRect(t / 2, t / 2, w - t, h - t, r, r);
		}
		word(g, text, 0, 0, w, h, size, 0xFFFFFF);
		return addImg(b);
	}

	/** A plain filled rectangle (bars, tiles). */
	static int rect(int w, int h, int fill) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = gfx(b);
		g.setColor(new Color(fill, true));
		g.fillRect(0, 0, w, h);
		return addImg(b);
	}

	/** A rectangle outline (bar frames, cell frames, cursors). */
	static int outline(int w, int h, int edge, int t) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = gfx(b);
		g.setColor(new Color(edge, true));
		g.setStroke(new BasicStroke(t));
		g.drawRect(t / 2, t / 2, w - t, h - t);
		return addImg(b);
	}

	/** A filled circle with an optional word (buttons, characters, icons). */
	static int disc(int w, int h, int fill, int edge, String text, int size) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = gfx(b);
		g.setColor(new Color(fill, true));
		g.fillOval(1, 1, w - 2, h - 2);
		if (edge != 0) {
			g.setStroke(new BasicStroke(2));
			g.setColor(new Color(edge, true));
			g.drawOval(1, 1, w - 3, h - 3);
		}
		word(g, text, 0, 0, w, h, size, 0xFFFFFF);
		return addImg(b);
	}

	/** A glyph on a clear ground: the digit fonts. */
	static int glyph(String s, int w, int h, int size, int color) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = gfx(b);
		word(g, s, 0, 0, w, h, size, color);
		return addImg(b);
	}

	/** An arrow pointing left (dir 0), right (1), up (2) or down (3). */
	static int arrow(int w, int h, int fill, int dir) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = gfx(b);
		g.setColor(new Color(fill, true));
		int[] xs, ys;
		if (dir == 0) {
			xs = new int[] { w - 1, 0, w - 1 };
			ys = new int[] { 0, h / 2, h - 1 };
		} else if (dir == 1) {
			xs = new int[] { 0, w - 1, 0 };
			ys = new int[] { 0, h / 2, h - 1 };
		} else if (dir == 2) {
			xs = new int[] { 0, w / 2, w - 1 };
			ys = new int[] { h - 1, 0, h - 1 };
		} else {
			xs = new int[] { 0, w / 2, w - 1 };
			ys = new int[] { 0, h - 1, 0 };
		}
		g.fillPolygon(xs, ys, 3);
		return addImg(b);
	}

	static void writeImages() throws Exception {
		for (int i = 0; i < imgs.size(); i++) {
			// Picture i goes to i.png, so the sheet numbers held in subs and pieces are file
			// names.
			ImageIO.write((BufferedImage) imgs.get(i), "png", new File(out, i + ".png"));
		}
		ImageIO.write(AssetUI.cover(), "png", new File(out, "cover.png"));
		new File(out, "logo").mkdirs();
		ImageIO.write(AssetUI.logo(), "png", new File(out, "logo/last.png"));
	}

	// ---------------------------------------------------------------- pieces and frames

	/** A piece: the whole of picture sub. */
	static int piece(int sub) {
		int[] r = (int[]) subs.get(sub);
		return piece(r[0], r[1], r[2], r[3], r[4]);
	}

	static int piece(int img, int sx, int sy, int w, int h) {
		// The image takes the bits from 22 up. x and y get +1024 in 11 bits, so they must lie in
		// -1024..1023 (100 becomes 1124). w and h get 12 bits each, up to 4095.
		pieces.add(new int[] { img << 22 | ((sx + 1024) & 0x7FF) << 11 | ((sy + 1024) & 0x7FF), w << 12 | h });
		return pieces.size() - 1;
	}

	/** An invisible piece of w x h (image 315 is skipped by drawImg but can be measured). */
	static int blank(int w, int h) {
		pieces.add(new int[] { 315 << 22 | 1024 << 11 | 1024, w << 12 | h });
		return pieces.size() - 1;
	}

	static int pieceW(int p) {
		return ((int[]) pieces.get(p))[1] >> 12 & 0xFFF;
	}

	static int pieceH(int p) {
		return ((int[]) pieces.get(p))[1] & 0xFFF;
	}

	/** A frame part: piece p centred at (x, y) from the anchor. */
	static int part(int p, int x, int y) {
		// x and y get +512 and are not masked, so they must stay in -512..511 or they run into the
		// next field. Piece numbers get 12 bits.
		return p << 20 | (x + 512) << 10 | (y + 512);
	}

	/** A position-only part (not drawn, still found by Fin_getFrame). */
	static int pos(int x, int y) {
		// The top byte 0xFF is what part() would give for pieces 4080 and up.
		return 0xFF000000 | (x + 512) << 10 | (y + 512);
	}

	static int frame(int[] parts) {
		frames.add(parts);
		return frames.size() - 1;
	}

	// ---------------------------------------------------------------- writing

	static byte[] bytes(ByteArrayOutputStream b) {
		return b.toByteArray();
	}

	static void save(String name, byte[] b) throws Exception {
		FileOutputStream f = new FileOutputStream(new File(out, name));
		f.write(b);
		f.close();
	}

	static void shorts(DataOutputStream o, short[] a) throws Exception {
		// The count is a short, so lengths above 65535 wrap. null is written as an empty list.
		o.writeShort(a == null ? 0 : a.length);
		for (int i = 0; a != null && i < a.length; i++)
			o.writeShort(a[i]);
	}

	static void ints(DataOutputStream o, int[] a) throws Exception {
		o.writeShort(a == null ? 0 : a.length);
		for (int i = 0; a != null && i < a.length; i++)
			o.writeInt(a[i]);
	}

	static void strs(DataOutputStream o, String[] a) throws Exception {
		o.writeShort(a == null ? 0 : a.length);
		for (int i = 0; a != null && i < a.length; i++)
			o.writeUTF(a[i]);
	}

	static void writeIndex() throws Exception {
		// resFrame.bin: every frame, in id order, as a counted int array
		ByteArrayOutputStream fb = new ByteArrayOutputStream();
		DataOutputStream fo = new DataOutputStream(fb);
		// A frame's id is its position here; table 6 carries only their number.
		for (int i = 0; i < frames.size(); i++)
			ints(fo, (int[]) frames.get(i));
		save("resFrame.bin", bytes(fb));

		// resUI.bin: records 0..17
		ByteArrayOutputStream ub = new ByteArrayOutputStream();
		DataOutputStream uo = new DataOutputStream(ub);
		int[] uiPos = new int[AssetUI.records.length];
		for (int i = 0; i < uiPos.length; i++) {
			uiPos[i] = uo.size();
			short[][] r = AssetUI.records[i];
			shorts(uo, r[0]);
			shorts(uo, r[1]);
			shorts(uo, r[2]);
		}
		save("resUI.bin", bytes(ub));

		// resDataSets.bin: the eleven data sets
		ByteArrayOutputStream db = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(db);
		int[] dataPos = AssetData.writeSets(dout);
		save("resDataSets.bin", bytes(db));

		// resFiles.bin: one empty record (nothing reads it)
		save("resFiles.bin", new byte[] { 0, 0 });

		ByteArrayOutputStream rb = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(rb);
		// the tables: 0 unused, 1 data-set offsets, 2 resFiles offsets, 3 one slot per image,
		// 4 UI record offsets, 5 one per map, 6 one per frame (the first = offset in resFrame.bin)
		o.writeInt(0x07800000);// 7 tables, design block present
		ints(o, new int[] { 0 });
		ints(o, dataPos);
		ints(o, new int[] { 0 });
		// Tables 3, 5 and 6 are written as zeros, so only their lengths carry anything.
		ints(o, new int[imgs.size()]);
		ints(o, uiPos);
		ints(o, new int[AssetMaps.count()]);
		ints(o, new int[frames.size()]);
		o.writeUTF("");
		strs(o, AssetData.gameStrings());
		ints(o, AssetMaps.START);// nGameData: the new game's map, gx, gy, dir
		ints(o, AssetObjs.area);// nArea
		shorts(o, null);// nUIRplcmt
		o.writeShort(pieces.size());
		for (int i = 0; i < pieces.size(); i++) {
			int[] p = (int[]) pieces.get(i);
			o.writeInt(p[0]);
			o.writeInt(p[1]);
		}
		o.writeShort(AssetObjs.speed.size());
		// speed and lists run in step, so every speed needs a list entry. Each entry's list count
		// goes out as a byte, up to 255.
		for (int i = 0; i < AssetObjs.speed.size(); i++) {
			o.writeInt(((Integer) AssetObjs.speed.get(i)).intValue());
			short[][] l = (short[][]) AssetObjs.lists.get(i);
			o.writeByte(l.length);
			for (int j = 0; j < l.length; j++)
				shorts(o, l[j]);
		}
		o.writeByte(0);// decID
		o.writeShort(854);
		o.writeShort(480);
		o.writeByte(0);// no key table
		short[][] huan = AssetObjs.huan;
		o.writeShort(huan.length);
		for (int i = 0; i < huan.length; i++)
			shorts(o, huan[i]);
		// Despite its name, res.png holds this binary index, not image data.
		save("res.png", bytes(rb));
	}
}
