import java.util.ArrayList;

/**
 * The objects of res.png (nObjSpeed + nObjPos: rows of frame ids), the equipment image-swap
 * table huanImageId and nArea (hit rectangles read through key-frame parts).
 *
 * nObjSpeed: bits 0-3 frame interval, 4-9 type, 10-15 move / fly step, 16-23 width, 24-31 height.
 * Types: 1 player, 2..11 monsters, 12..23, 35, 46 magic sprites (the type is the sprite kind
 * GamesData looks up), 48 and 52..62 NPCs (52 the pet), 40 invisible zone, 5 ground, 3 wall.
 */
public class AssetObjs {
	/**
	 * speed and lists are parallel: entry i of each belongs to object i, and obj() appends to both
	 * so they never get out of step.
	 */
	static ArrayList speed = new ArrayList();// Integer
	static ArrayList lists = new ArrayList();// short[][]
	static short[][] huan;

	/** nArea: 0 none, 1 player body, 2 monster body, 3/4 one attack box of +-40, 5 magic body (a flying magic hits with it). */
	static int[] area;

	static int SPARK, CRIT, PLAYER0, MONSTER1, MONSTER2, PET;
	static int[] MAGIC_KINDS = { 12, 33, 14, 15, 16, 17, 18, 19, 20, 21, 23, 35, 46 };
	static int[] magic = new int[MAGIC_KINDS.length];
	/** NPC objects by role: 0 elder, 1 merchant, 2 keeper, 3 gambler, 4 arena, 5 guide, 6 pet keeper. */
	static int[] npc = new int[7];
	static final int[] NPC_TYPE = { 48, 53, 54, 55, 56, 57, 58 };
	static final String[] NPC_WORD = { "长", "商", "仓", "赌", "武", "导", "宠" };

	static int obj(int spd, short[][] l) {
		speed.add(Integer.valueOf(spd));
		lists.add(l);
		// Objects are numbered in the order make() creates them, so moving an obj() call renumbers
		// every later object.
		return speed.size() - 1;
	}

	static int spd(int interval, int type, int step, int w, int h) {
		// Fields are not masked, so a value wider than its bit range spills into the next field.
		// Example: spd(3, 1, 5, 20, 20) = 3 | 16 | 5120 | 1310720 | 335544320 = 336860179.
		return interval | type << 4 | step << 10 | w << 16 | h << 24;
	}

	/** key-frame part: frequency, attack area (2047 none), defence area (255 none) */
	static int key(int freq, int atk, int def) {
		// The top byte 0xFF marks a key-frame part, which AssetUI.imagesOf skips. atk takes bits
		// 8..18 (2047 fills all 11), so freq starts at bit 19. Example: key(1, 3, 5) = 0xFF080305.
		return 0xFF000000 | freq << 19 | atk << 8 | def;
	}

	static short[][] rows(int n, short[] r) {
		short[][] l = new short[n][];
		for (int i = 0; i < n; i++)
			l[i] = r;
		return l;
	}

	static int def(int l, int t, int r, int b) {
		// Each edge is stored as one byte offset by 128, so each must lie in -128..127. Example:
		// def(-14, -22, 14, 22) = 0x726A8E96.
		return (l + 128) << 24 | (t + 128) << 16 | (r + 128) << 8 | (b + 128);
	}

	static void make() {
		// Entries 3 and 4 hold the attack box corners, with each coordinate offset by 512 (-40
		// becomes 472, 40 becomes 552).
		area = new int[] { 0, def(-14, -22, 14, 22), def(-16, -14, 16, 14), 1 << 27 | (-40 + 512) << 16 | (-40 + 512),
				(40 + 512) << 16 | (40 + 512), def(-20, -20, 20, 20) };
		// These name indexes into area, which key() writes into each frame's defence field.
		int playerBody = 1, monsterBody = 2;

		// hit sparks: object 0 list 0 (normal hit), object 1 list 0 (crit) and list 1 (level up)
		int sp = AssetHud.disc(30, 30, 0xE0FFFFFF, 0xFFFFE040, null, 0);
		int sp2 = AssetHud.disc(44, 44, 0xE0FFE040, 0xFFFF4020, null, 0);
		int lvl = AssetHud.box(120, 40, 0xE0E0A020, 0xFFFFFFFF, "升级", 26);
		short f1 = (short) AssetGen.frame(new int[] { AssetGen.part(sp, 0, 0) });
		short f2 = (short) AssetGen.frame(new int[] { AssetGen.part(sp2, 0, 0) });
		short f3 = (short) AssetGen.frame(new int[] { AssetGen.part(lvl, 0, -60) });
		SPARK = obj(spd(2, 0, 0, 0, 0), new short[][] { { f1, f1, f1, f1 } });
		// lists 2..10 the emotes 1..9, 11 the enchant aura, 12 the awakening aura
		short[][] ef = new short[13][];
		ef[0] = new short[] { f2, f2, f2, f2, f2, f2 };
		ef[1] = table(24, f3);
		String em = "！？…♪怒汗笑哭心";
		for (int i = 0; i < 9; i++) {
			int e = AssetHud.disc(30, 30, 0xF0FFFFFF, 0xFF000000, em.substring(i, i + 1), 18);
			ef[2 + i] = new short[] { (short) AssetGen.frame(new int[] { AssetGen.part(e, 16, -40) }) };
		}
		ef[11] = new short[] { (short) AssetGen.frame(new int[] { AssetGen.part(AssetHud.disc(44, 16, 0x80FF8020, 0, null, 0), 0, 22) }) };
		ef[12] = new short[] { (short) AssetGen.frame(new int[] { AssetGen.part(AssetHud.disc(48, 18, 0x8040C0FF, 0, null, 0), 0, 22) }) };
		CRIT = obj(spd(2, 0, 0, 0, 0), ef);

		// the weapons (swap table row 0): 0 staff (class 1), 10 bow (class 2), 20 sword (class 0);
		// 1..9 and 11..19 the other looks the equipment column 15 can pick
		AssetGen.own = true;
		int staff = AssetGen.box(8, 40, 0xFF9060C0, 0xFFFFFFFF, null, 0);
		int bow = AssetGen.box(10, 36, 0xFF60A060, 0xFFFFFFFF, null, 0);
		int sword = AssetGen.box(8, 40, 0xFFC0C0D0, 0xFFFFFFFF, null, 0);
		int gold = AssetGen.box(10, 44, 0xFFE0B030, 0xFFFFFFFF, null, 0);
		int armour = AssetGen.box(34, 20, 0xFF806040, 0xFFFFFFFF, null, 0);
		int armour2 = AssetGen.box(34, 20, 0xFFE0B030, 0xFFFFFFFF, null, 0);
		AssetGen.own = false;
		huan = new short[5][];
		// Row 0 is filled with gold first, then slots 0, 10 and 20 are overwritten. Swapping these
		// two steps would lose the class weapons.
		huan[0] = new short[21];
		for (int i = 0; i < 21; i++)
			huan[0][i] = (short) AssetGen.sheetOf(gold);
		huan[0][0] = (short) AssetGen.sheetOf(staff);
		huan[0][10] = (short) AssetGen.sheetOf(bow);
		huan[0][20] = (short) AssetGen.sheetOf(sword);
		for (int r = 1; r < 5; r++) {
			huan[r] = new short[19];
			for (int i = 0; i < 19; i++)
				huan[r][i] = (short) AssetGen.sheetOf(armour2);
			huan[r][0] = huan[r][9] = huan[r][18] = (short) AssetGen.sheetOf(armour);
		}

		// players: a body, the armour piece and the weapon piece of the class
		String[] cw = { "剑", "法", "游" };
		int[] cc = { AssetUI.BLUE, AssetUI.PURPLE, AssetUI.GREEN };
		int[] wp = { sword, staff, bow };
		int arm = AssetGen.piece(armour);
		for (int c = 0; c < 3; c++) {
			int body = AssetHud.box(32, 48, cc[c], 0xFFFFFFFF, cw[c], 20);
			// Only class 0's index is kept. Classes 1 and 2 are PLAYER0 + 1 and + 2, because
			// nothing else calls obj() inside this loop.
			int o = obj(spd(3, 1, 5, 20, 20), character(body, 48, arm, AssetGen.piece(wp[c]), playerBody));
			if (c == 0)
				PLAYER0 = o;
		}
		for (int i = 0; i < MAGIC_KINDS.length; i++) {
			int k = MAGIC_KINDS[i];
			int fx = AssetHud.disc(40, 40, 0xC0FF8020, 0xFFFFE040, null, 0);
			int hit = AssetGen.blank(80, 80);
			// Attack area 3 and defence area 5 are indexes into area. Each kind gets its own
			// effect disc and an 80 x 80 blank hit part.
			short mf = (short) AssetGen.frame(new int[] { AssetGen.part(fx, 0, 0), AssetGen.part(hit, 0, 0),
					key(1, 3, 5) });
			magic[i] = obj(spd(2, k, 8, 20, 20), rows(3, new short[] { mf, mf, mf, mf }));
		}
		// NPCs
		for (int i = 0; i < npc.length; i++) {
			int body = AssetHud.box(32, 48, 0xFFE0C030, 0xFFFFFFFF, NPC_WORD[i], 20);
			// The NPC's arm and weapon are -1, so fr() builds only the body part and the key part.
			npc[i] = obj(spd(4, NPC_TYPE[i], 0, 20, 20), character(body, 48, -1, -1, playerBody));
		}
		// monsters: slime (type 2) and wolf (type 3); the pet (type 52)
		MONSTER1 = obj(spd(4, 2, 2, 20, 20), character(AssetHud.disc(36, 30, 0xFFD03030, 0xFFFFFFFF, "史", 18), 30, -1, -1, monsterBody));
		MONSTER2 = obj(spd(4, 3, 3, 20, 20), character(AssetHud.box(40, 30, 0xFF9040C0, 0xFFFFFFFF, "狼", 18), 30, -1, -1, monsterBody));
		PET = obj(spd(3, 52, 5, 20, 20), character(AssetHud.disc(28, 28, 0xFFF0A0C0, 0xFFFFFFFF, "宠", 16), 28, -1, -1, monsterBody));
	}

	/**
	 * The rows of a character: row action*2 faces left, action*2+1 right (XObj.getRow). Stand 0,
	 * walk 1 (two steps), attack 3 (weapon forward), dead 5 (lying), hurt 8 (flashing), others
	 * the stand rows.
	 */
	static short[][] character(int body, int h, int arm, int weapon, int def) {
		// There are 64 rows for 32 actions x 2 sides. Every row first gets the stand frames, then
		// the rows for walk (2/3), attack (6/7), dead (10/11) and hurt (16/17) are overwritten.
		short[][] l = new short[64][];
		int hurt = AssetHud.box(AssetGen.pieceW(body), AssetGen.pieceH(body), 0xC0FFFFFF, 0, null, 0);
		for (int side = 0; side < 2; side++) {
			int sx = side == 0 ? -1 : 1;
			// An attack area of 2047 means none, so a character frame carries only its defence
			// box.
			short st = fr(body, h, arm, weapon, sx * 18, -2, 0, def, 2047);
			// The second walk frame lifts the whole figure 3 px through dy.
			short w1 = fr(body, h, arm, weapon, sx * 18, -2, -3, def, 2047);
			short at = fr(body, h, arm, weapon, sx * 30, -10, 0, def, 2047);
			short hu = (short) AssetGen.frame(new int[] { AssetGen.part(hurt, 0, 0), key(1, 2047, def) });
			// The dead body is shifted down by a quarter of its height: 12 px for h = 48.
			short de = (short) AssetGen.frame(new int[] { AssetGen.part(body, 0, h / 4), key(1, 2047, def) });
			for (int a = 0; a < 32; a++)
				l[a * 2 + side] = new short[] { st, st };
			l[2 + side] = new short[] { st, w1, st, w1 };
			l[6 + side] = new short[] { at, at, at, st };
			l[10 + side] = new short[] { de, de, de, de };
			l[16 + side] = new short[] { hu, st, hu, st };
		}
		return l;
	}

	static short fr(int body, int h, int arm, int weapon, int wx, int wy, int dy, int def, int atk) {
		// The array size counts body and key plus the optional arm and weapon, so k ends exactly
		// at n.
		int n = 2 + (arm >= 0 ? 1 : 0) + (weapon >= 0 ? 1 : 0);
		int[] f = new int[n];
		int k = 0;
		f[k++] = AssetGen.part(body, 0, dy);
		if (arm >= 0)
			f[k++] = AssetGen.part(arm, 0, 4 + dy);
		if (weapon >= 0)
			f[k++] = AssetGen.part(weapon, wx, wy + dy);
		f[k++] = key(1, atk, def);
		return (short) AssetGen.frame(f);
	}

	static short[] table(int n, short f) {
		short[] s = new short[n];
		for (int i = 0; i < n; i++)
			s[i] = f;
		return s;
	}
}
