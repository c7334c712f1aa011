import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The UI records 0..17 of resUI.bin and the frames and images they use. Every layout is given
 * in design pixels (854 x 480); a part's offset is from the point the code draws the UI at
 * (mostly the screen centre 427, 240, or a corner for the HUD).
 */
public class AssetUI {
	static final int W = 854, H = 480;

	// colours: one per kind of thing, so the placeholders tell things apart
	static final int PANEL = 0xFF262038, PANEL_EDGE = 0xFFC8A050, BUTTON = 0xFF2F6FB0,
			BUTTON_DOWN = 0xFF1C3F66, BUTTON_EDGE = 0xFFE8E8F0, TITLE_BTN = 0xFF8A3A1C, SLOT = 0xFF3A4A6A,
			ICON = 0xFF4F7F4F, CELL = 0x60FFFFFF, CURSOR = 0xFFFFE040, RED = 0xFFD03030, BLUE = 0xFF3060D0,
			GOLD = 0xFFE0B030, GREEN = 0xFF30A050, GREY = 0xFF707070, PURPLE = 0xFF8040C0, TEXTBOX = 0xE0101828;

	/** The classes, as the slot, class and status screens name them. */
	static final String[] CLASSES = { "剑士", "法师", "游侠" };

	static short[][][] records = new short[18][][];

	/** The title's images (uiImg, record 0, keeps them all). */
	static short[] titleImgs;

	// font frames (digits, % / +) in white, green, red, yellow
	static int fontW, fontG, fontR, fontY;
	static int blank;

	static short[] range(int from, int to) {
		// The range is from inclusive to to exclusive. from == to gives an empty array, and to <
		// from throws.
		short[] s = new short[to - from];
		for (int i = from; i < to; i++)
			s[i - from] = (short) i;
		return s;
	}

	static short[] table(int n, int f) {
		short[] s = new short[n];
		for (int i = 0; i < n; i++)
			s[i] = (short) f;
		return s;
	}

	static void rec(int idx, short[] imgs, short[] data2) {
		records[idx] = new short[][] { imgs, new short[0], data2 };
	}

	static int p(int img) {
		return AssetGen.piece(img);
	}

	static int P(int piece, int x, int y) {
		return AssetGen.part(piece, x, y);
	}

	static int pos(int x, int y) {
		return AssetGen.pos(x, y);
	}

	static int frame(int[] parts) {
		return AssetGen.frame(parts);
	}

	static int[] join(int[] a, int[] b) {
		int[] c = new int[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/** n parts of one piece at (0,0): an atlas where the part index picks the piece. */
	static int atlas(int[] piecesByPart) {
		int[] f = new int[piecesByPart.length];
		for (int i = 0; i < f.length; i++)
			f[i] = piecesByPart[i] < 0 ? pos(0, 0) : P(piecesByPart[i], 0, 0);
		return frame(f);
	}

	/** A font frame: parts 0..9 digits, 10 %, 11 /, 12 +, 13..17 blanks. */
	static int font(int color, int w, int h, int size) {
		String s = "0123456789%/+";
		// 13 glyphs and 5 blank parts make 18.
		int[] pc = new int[18];
		for (int i = 0; i < 18; i++)
			pc[i] = i < s.length() ? p(AssetGen.glyph(s.substring(i, i + 1), w, h, size, color)) : -1;
		return atlas(pc);
	}

	static void make() {
		// the blank frame: one invisible piece, for states that show nothing
		blank = frame(new int[] { P(0, 0, 0) });

		AssetGen.newSheet();
		// Images added between start and end are the title's. range(start, end) records them for
		// record 0.
		int start = AssetGen.imgs.size();
		makeTitle();
		int end = AssetGen.imgs.size();
		titleImgs = range(start, end);
		AssetGen.newSheet();
		makeGame();
		AssetGen.newSheet();
	}

	// ---------------------------------------------------------------- title, slots, class select

	static int tFont;

	static void makeTitle() {
		// #0 uiImg: never drawn, but its images (the title buttons) are loaded by each title pass
		int bw = 180, bh = 56;
		String[] menu = { "开始游戏", "游戏设置", "游戏帮助", "退出游戏", "更多游戏" };
		int[] mp = new int[menu.length];
		for (int i = 0; i < menu.length; i++)
			mp[i] = P(p(AssetGen.box(bw, bh, TITLE_BTN, GOLD, menu[i], 26)), 0, -30 + i * 64);
		int menuF = frame(mp);

		// uiStartMenuA state 1: slots. Parts 0..2 slot cards, 3 the heading, then per slot i the
		// parts i*9+4 (filled panel), +5 delete, +6..8 class head, +9..11 class name, +12 level.
		BufferedImage hb = new BufferedImage(W, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D hg = AssetGen.gfx(hb);
		hg.setColor(new Color(0xC0000000, true));
		hg.fillRect(0, 0, W, 64);
		AssetGen.word(hg, "选择存档", 0, 0, W, 64, 30, 0xFFE040);
		hg.setColor(new Color(BUTTON, true));
		hg.fillRoundRect(W - 70, 8, 62, 48, 10, 10);
		AssetGen.word(hg, "返回", W - 70, 8, 62, 48, 22, 0xFFFFFF);
		int head = p(AssetGen.addImg(hb));
		int filled = p(AssetGen.box(180, 210, 0xFF283850, 0, null, 0));
		int del = p(AssetGen.box(120, 44, RED, BUTTON_EDGE, "删除", 24));
		int[] heads = { p(AssetGen.disc(90, 90, BLUE, BUTTON_EDGE, "剑", 40)),
				p(AssetGen.disc(90, 90, PURPLE, BUTTON_EDGE, "法", 40)),
				p(AssetGen.disc(90, 90, GREEN, BUTTON_EDGE, "游", 40)) };
		int[] names = new int[3];
		for (int i = 0; i < 3; i++)
			names[i] = p(AssetGen.glyph(CLASSES[i], 100, 34, 26, 0xFFFFFF));
		int lv = p(AssetGen.glyph("Lv", 40, 30, 22, 0xFFE040));
		// 31 parts = 3 cards + heading + 3 slots x 9. The last index is 2 * 9 + 12 = 30.
		int[] sp = new int[31];
		String[] slotName = { "存档一", "存档二", "存档三" };
		int[] sx = { -260, 0, 260 };
		sp[3] = P(head, 0, -208);
		for (int i = 0; i < 3; i++) {
			sp[i * 9 + 4] = P(filled, sx[i], 25);
			sp[i * 9 + 5] = P(del, sx[i], 155);
			for (int k = 0; k < 3; k++) {
				sp[i * 9 + 6 + k] = P(heads[k], sx[i], -35);
				sp[i * 9 + 9 + k] = P(names[k], sx[i], 40);
			}
			sp[i * 9 + 12] = P(lv, sx[i] - 40, 85);
		}
		// parts 0..2: a slot's card with its name and "new game" on one picture; a filled slot
		// covers "new game" with its panel (i*9+4)
		int[] cards = new int[3];
		for (int i = 0; i < 3; i++) {
			BufferedImage b = new BufferedImage(200, 330, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = AssetGen.gfx(b);
			g.setColor(new Color(SLOT, true));
			g.fillRoundRect(0, 0, 200, 330, 16, 16);
			g.setColor(new Color(GOLD, true));
			g.setStroke(new java.awt.BasicStroke(3));
			g.drawRoundRect(1, 1, 197, 327, 16, 16);
			AssetGen.word(g, slotName[i], 0, 8, 200, 40, 26, 0xFFE040);
			AssetGen.word(g, "新游戏", 0, 145, 200, 40, 26, 0xFFFFFF);
			cards[i] = p(AssetGen.addImg(b));
			sp[i] = P(cards[i], sx[i], 20);
		}
		int slotF = frame(sp);

		// uiStartMenuA state 6: text box for options, help and about; parts 0/1 are its corners
		int tbox = p(AssetGen.box(800, 420, TEXTBOX, PANEL_EDGE, null, 0));
		// the bottom-right corner (75 x 75) is the back key on these screens
		int tback = p(AssetGen.box(70, 44, BUTTON, BUTTON_EDGE, "返回", 22));
		int textF = frame(new int[] { pos(-370, -190), pos(370, 180), P(tbox, 0, -10), P(tback, 385, 205) });

		// state 5: the diamond counter's icon (part 16) and digits
		tFont = font(0xFFFFFF, 16, 24, 20);
		int dia = p(AssetGen.disc(30, 30, 0xFF40C0F0, BUTTON_EDGE, null, 0));
		// The copy keeps tFont's own frame unchanged. Parts 0..15 are kept, the icon goes in 16,
		// and part 17 is dropped.
		int[] f5 = ((int[]) AssetGen.frames.get(tFont)).clone();
		int[] f5b = new int[17];
		System.arraycopy(f5, 0, f5b, 0, 16);
		f5b[16] = P(dia, 0, 0);
		int diaF = frame(f5b);

		// Frame ids are stored as short, so they must stay below 32768.
		short m = (short) menuF, s = (short) slotF, t = (short) textF, fo = (short) tFont;
		records[3] = new short[][] { null, new short[0],
				new short[] { m, s, fo, (short) blank, (short) blank, (short) diaF, t } };

		// class select: uiSelectPlayer1..3, one per highlighted class. Part 0 anchors the diamond
		// counter, parts 2..4 are the class boxes (touch 270 x 110), 15 the confirm button.
		String[] info = { "剑士：近身攻击，生命高", "法师：远程魔法，需100钻石", "游侠：弓箭连射，需100钻石" };
		int confirm = p(AssetGen.box(120, 120, 0xFF2FA050, BUTTON_EDGE, "确定", 34));
		int back = p(AssetGen.box(70, 50, BUTTON, BUTTON_EDGE, "返回", 22));
		int[] boxOn = new int[3], boxOff = new int[3];
		for (int i = 0; i < 3; i++) {
			boxOn[i] = p(AssetGen.box(260, 100, 0xFF3A6EA5, CURSOR, CLASSES[i], 34));
			boxOff[i] = p(AssetGen.box(260, 100, 0xFF2A3A50, GREY, CLASSES[i], 34));
		}
		int[] bigHead = { p(AssetGen.disc(200, 200, BLUE, BUTTON_EDGE, CLASSES[0], 50)),
				p(AssetGen.disc(200, 200, PURPLE, BUTTON_EDGE, CLASSES[1], 50)),
				p(AssetGen.disc(200, 200, GREEN, BUTTON_EDGE, CLASSES[2], 50)) };
		int bg = p(AssetGen.box(W, H, 0xFF182030, 0, null, 0));
		int title = p(AssetGen.glyph("选择职业", 300, 50, 34, 0xFFE040));
		for (int c = 0; c < 3; c++) {
			// Parts 9..14 and 16..19 are (0, 0) positions that only hold the indexes of parts 15
			// and those after it.
			int[] f = new int[20];
			f[0] = pos(300, -200);
			f[1] = P(bg, 0, 0);
			for (int i = 0; i < 3; i++)
				f[2 + i] = P(i == c ? boxOn[i] : boxOff[i], -250, -120 + i * 120);
			f[5] = P(bigHead[c], 130, -60);
			f[6] = P(p(AssetGen.glyph(info[c], 420, 40, 24, 0xFFFFFF)), 130, 75);
			f[7] = P(title, 0, -210);
			f[8] = P(back, 390, -210);
			for (int i = 9; i < 15; i++)
				f[i] = pos(0, 0);
			f[15] = P(confirm, 320, 160);
			for (int i = 16; i < 20; i++)
				f[i] = pos(0, 0);
			int fr = frame(f);
			records[10 + c] = new short[][] { null, new short[0], new short[] { (short) fr } };
		}

		// intro (13..16): four story cards, 8 states each (3 ticks a state)
		String[] story = { "很久以前，魔物侵入了大陆。", "村庄一个接一个陷落。", "一位年轻的勇士踏上了旅途。",
				"冒险，从这里开始！" };
		for (int i = 0; i < 4; i++) {
			BufferedImage b = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = AssetGen.gfx(b);
			g.setColor(new Color(0xFF101018, true));
			g.fillRect(0, 0, W, H);
			g.setColor(new Color(0xFF604020, true));
			g.fillOval(W / 2 - 120, 90, 240, 160);
			AssetGen.word(g, story[i], 0, 300, W, 60, 34, 0xFFFFFF);
			int card = frame(new int[] { P(p(AssetGen.addImg(b)), 0, 0) });
			// All 8 states show the same card.
			records[13 + i] = new short[][] { null, new short[0], table(8, card) };
		}
		// 17 uiAnimation7: a line slides in over the cover before the menu
		int name = p(AssetGen.glyph("—— 冒险开始 ——", 400, 60, 36, 0xFFFFFF));
		short[] a7 = new short[10];
		for (int i = 0; i < 10; i++)
			a7[i] = (short) frame(new int[] { P(name, 0, -200 + i * 8) });
		records[17] = new short[][] { null, new short[0], a7 };

		records[0] = new short[][] { null, new short[0], new short[] { (short) blank } };
	}

	static BufferedImage cover() {
		BufferedImage b = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = AssetGen.gfx(b);
		g.setColor(new Color(0x1E2A44));
		g.fillRect(0, 0, W, H);
		g.setColor(new Color(0x2E5A3A));
		g.fillRect(0, 300, W, 180);
		g.setColor(new Color(0xE0B030));
		g.fillOval(600, 50, 90, 90);
		AssetGen.word(g, "勇者之路", 0, 60, W, 100, 72, 0xFFE040);
		return b;
	}

	static BufferedImage logo() {
		BufferedImage b = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = AssetGen.gfx(b);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, W, H);
		g.setColor(new Color(0x2F6FB0));
		g.fillOval(W / 2 - 80, H / 2 - 80, 160, 160);
		return b;
	}

	// ---------------------------------------------------------------- in-game UIs

	static void makeGame() {
		fontW = font(0xFFFFFF, 16, 22, 18);
		fontG = font(0x40FF60, 16, 22, 18);
		fontR = font(0xFF5050, 16, 22, 18);
		fontY = font(0xFFE040, 16, 22, 18);
		AssetHud.make();
		AssetPanels.make();
	}

	/** The images a record's frames draw from (each record keeps exactly those loaded). */
	static short[] imagesOf(short[] data2) {
		// A TreeSet gives a sorted list with each image only once.
		java.util.TreeSet set = new java.util.TreeSet();
		for (int s = 0; s < data2.length; s++) {
			int[] f = (int[]) AssetGen.frames.get(data2[s]);
			for (int j = 0; j < f.length; j++) {
				// Key-frame parts from key() carry no image.
				if ((f[j] >>> 24) == 0xFF)
					continue;
				// The part's top 12 bits pick the piece, and the piece's first int's top 10 bits
				// pick the image.
				int img = ((int[]) AssetGen.pieces.get(f[j] >>> 20))[0] >>> 22;
				if (img != 315)
					set.add(Integer.valueOf(img));
			}
		}
		short[] r = new short[set.size()];
		int i = 0;
		for (java.util.Iterator it = set.iterator(); it.hasNext();)
			r[i++] = ((Integer) it.next()).shortValue();
		return r;
	}

	/**
	 * Fills in the image lists once every image exists. #0 (uiImg, never drawn) holds every title
	 * image, so that each pass back to the title loads them again.
	 */
	static void finish() {
		// Record 0 is skipped and records never built stay null.
		for (int i = 1; i < 18; i++)
			if (records[i] != null)
				records[i][0] = imagesOf(records[i][2]);
		// This is set after the loop, so the title list is not replaced by imagesOf.
		records[0][0] = titleImgs;
		// Records 5 and 0 share one array object, so a change to either shows in both.
		records[5] = records[0];
	}
}
