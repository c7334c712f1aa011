/**
 * uiMenu (#1: tiles, outlines, arrows, cursors), uiSTRole (#2: the HUD, fonts, icons, buttons,
 * labels), uiLoading (#8), uiTitle (#9) and the damage numbers (#6, #7).
 */
public class AssetHud extends AssetUI {
	/**
	 * The three helpers below pass every drawn picture through p. The loading dots call
	 * p(AssetGen.disc(...)) themselves, which builds the same thing as disc(..., null, 0).
	 */
	static int box(int w, int h, int fill, int edge, String s, int size) {
		return p(AssetGen.box(w, h, fill, edge, s, size));
	}

	static int disc(int w, int h, int fill, int edge, String s, int size) {
		return p(AssetGen.disc(w, h, fill, edge, s, size));
	}

	static int label(String s, int w, int h, int size, int color) {
		return p(AssetGen.glyph(s, w, h, size, color));
	}

	/** Item icons by id (uiSTRole state 9 part = icon column of the data sets). */
	static final String[] ICONS = { "剑", "杖", "弓", "甲", "戒", "木", "铁", "果", "果", "盔", "红", "蓝", "宝",
			"袋", "卷", "回", "靴", "链", "牙", "精" };
	/**
	 * Parallel to ICONS: makeRole reads ICON_COL[i] for every i < ICONS.length, so this array must
	 * be at least as long (20 entries) or the build throws.
	 */
	static final int[] ICON_COL = { 0xFF9090A0, 0xFF9060C0, 0xFF60A060, 0xFF806040, 0xFFE0C040, 0xFF8A6030,
			0xFF707880, 0xFFC09050, 0xFFE0E0C0, 0xFF7080A0, 0xFFD03030, 0xFF3060D0, 0xFFE040A0, 0xFFE08020,
			0xFF40A0A0, 0xFF40C080, 0xFF806060, 0xFFC0A030, 0xFF6080A0, 0xFFA0A0E0 };

	/** A copy of font frame f whose part 10 is mark and part 11 a colon. */
	static int marks(int f, int color, int mark) {
		// Cloned so the two writes below land on a copy and frame f keeps its own parts. Frame f
		// must have at least 12 parts.
		int[] parts = ((int[]) AssetGen.frames.get(f)).clone();
		parts[10] = mark;
		parts[11] = P(label(":", 16, 22, 18, color), 0, 0);
		// A new frame number; states that use font f directly stay without the mark and colon.
		return AssetGen.frame(parts);
	}

	static void make() {
		makeMenu();
		makeRole();
		// #8 uiLoading: 12 states, a row of dots filling up
		int dotOn = p(AssetGen.disc(14, 14, 0xFFFFE040, 0, null, 0));
		int dotOff = p(AssetGen.disc(14, 14, 0xFF505050, 0, null, 0));
		short[] load = new short[12];
		for (int s = 0; s < 12; s++) {
			int[] f = new int[12];
			for (int i = 0; i < 12; i++)
				f[i] = P(i <= s ? dotOn : dotOff, -110 + i * 20, -20);
			load[s] = (short) AssetGen.frame(f);
		}
		// Every record built here has the same shape: { null, no entries, the states }.
		AssetUI.records[8] = new short[][] { null, new short[0], load };
		// #9 uiTitle: a banner for a new title, 12 states
		int ban = box(360, 70, 0xE0402010, AssetUI.GOLD, "获得新称号", 32);
		short[] t = new short[12];
		for (int i = 0; i < 12; i++)
			t[i] = (short) AssetGen.frame(new int[] { P(ban, 0, -60 - (i < 4 ? (4 - i) * 10 : 0)) });
		AssetUI.records[9] = new short[][] { null, new short[0], t };
		// #6/#7 damage numbers: 8 digit positions of real pieces; the state count is the time
		int dig = AssetGen.blank(14, 20);
		int[] nf = new int[8];
		for (int i = 0; i < 8; i++)
			nf[i] = P(dig, i * 14, -40);
		int num = AssetGen.frame(nf);
		int big = AssetGen.blank(20, 28);
		for (int i = 0; i < 8; i++)
			nf[i] = P(big, i * 20, -50);
		int bigNum = AssetGen.frame(nf);
		// The first argument of table is the state count, which sets how long the number shows: 10
		// states small, 12 big.
		AssetUI.records[6] = new short[][] { null, new short[0], AssetUI.table(10, num) };
		AssetUI.records[7] = new short[][] { null, new short[0], AssetUI.table(12, bigNum) };
	}

	// ---------------------------------------------------------------- uiMenu

	static void makeMenu() {
		int n = 19;
		// Nineteen states, 0..18; indexes not set below keep the blank frame.
		short[] d = new short[n];
		// outlines (states 0, 2, 3): corners 0..3, edges 4 top, 5 left, 6 bottom, 7 right
		int c = box(14, 14, AssetUI.PANEL_EDGE, 0, null, 0);
		int hz = p(AssetGen.rect(100, 4, AssetUI.PANEL_EDGE));
		int vt = p(AssetGen.rect(4, 100, AssetUI.PANEL_EDGE));
		// All offsets are zero; only which piece sits at which index matters here.
		int outline = AssetGen.frame(new int[] { P(c, 0, 0), P(c, 0, 0), P(c, 0, 0), P(c, 0, 0), P(hz, 0, 0),
				P(vt, 0, 0), P(hz, 0, 0), P(vt, 0, 0) });
		// tiles (states 5, 7, 8): part 0 is laid from its top-left corner
		int t5 = p(AssetGen.rect(64, 64, 0xE0302848));
		int t7 = p(AssetGen.rect(64, 64, 0x90000000));
		int t8 = p(AssetGen.rect(100, 100, 0xE0101828));
		// Offsets are half the piece size (32 for 64, 50 for 100), so a piece laid from its
		// top-left corner covers the tile.
		int tile5 = AssetGen.frame(new int[] { P(t5, 32, 32), P(t5, 32, 32) });
		int tile7 = AssetGen.frame(new int[] { P(t7, 32, 32), P(t7, 32, 32) });
		int tile8 = AssetGen.frame(new int[] { P(t8, 50, 50), P(t8, 50, 50) });
		// state 1: scroll arrows (5 down, 6 up)
		int up = p(AssetGen.arrow(24, 16, AssetUI.CURSOR, 2));
		int down = p(AssetGen.arrow(24, 16, AssetUI.CURSOR, 3));
		int left = p(AssetGen.arrow(16, 24, AssetUI.CURSOR, 0));
		int right = p(AssetGen.arrow(16, 24, AssetUI.CURSOR, 1));
		int[] s1 = new int[8];
		for (int i = 0; i < 8; i++)
			s1[i] = pos(0, 0);
		s1[5] = P(down, 0, 6);
		s1[6] = P(up, 0, -6);
		int arrows = AssetGen.frame(s1);
		// state 4: the atlas: 0/1 left/right, 2/3 up/down, 4 grid cell, 5 cursor, 8 equip slot,
		// 9 "cannot use", 10 "next" hint, 11 lock, 12..14 empty holes, 15..17 gems, 18 option
		// pointer, 19/20 dialogue picture frames
		int[] s4 = new int[21];
		s4[0] = P(left, 0, 0);
		s4[1] = P(right, 0, 0);
		s4[2] = P(up, 0, 0);
		s4[3] = P(down, 0, 0);
		s4[4] = P(p(AssetGen.outline(52, 52, 0xC0FFFFFF, 2)), 0, 0);
		s4[5] = P(p(AssetGen.outline(58, 58, AssetUI.CURSOR, 4)), 0, 0);
		s4[6] = pos(0, 0);
		s4[7] = pos(0, 0);
		s4[8] = P(p(AssetGen.outline(60, 60, 0xFFC0C0C0, 2)), 0, 0);
		s4[9] = P(box(24, 24, 0xC0D03030, 0, "X", 16), 10, 10);
		s4[10] = P(box(80, 36, AssetUI.BUTTON, AssetUI.BUTTON_EDGE, "继续", 22), -50, -22);
		s4[11] = P(box(24, 24, 0xC0505050, 0, "锁", 16), 10, 10);
		int hole = disc(14, 14, 0xFF202020, 0xFFA0A0A0, null, 0);
		int gem = disc(14, 14, 0xFFE040A0, 0xFFFFFFFF, null, 0);
		for (int j = 0; j < 3; j++) {
			// Holes and gems share three spots at x -18, 0 and 18; gem j sits exactly on hole j.
			s4[12 + j] = P(hole, -18 + j * 18, 22);
			s4[15 + j] = P(gem, -18 + j * 18, 22);
		}
		s4[18] = P(left, 0, 8);
		// Transparent fill with only an edge; the two frames sit 90 to the right and 90 to the
		// left of the point, 90 up.
		s4[19] = P(box(160, 160, 0x00000000, AssetUI.PANEL_EDGE, null, 0), 90, -90);
		s4[20] = P(box(160, 160, 0x00000000, AssetUI.PANEL_EDGE, null, 0), -90, -90);
		int atlas = AssetGen.frame(s4);
		// state 4: all parts; 10: part 0 (dialogue head frame); 16: gem/scroll list box;
		// 17: title frame; 18: save-slot heads 0..2
		int s10 = AssetGen.frame(new int[] { P(box(110, 110, 0x00000000, AssetUI.PANEL_EDGE, null, 0), 0, 0) });
		int s16 = AssetGen.frame(new int[] { P(p(AssetGen.outline(300, 60, AssetUI.PANEL_EDGE, 2)), 150, 25) });
		int[] heads = { disc(50, 50, AssetUI.BLUE, 0, "剑", 24), disc(50, 50, AssetUI.PURPLE, 0, "法", 24),
				disc(50, 50, AssetUI.GREEN, 0, "游", 24) };
		int s18 = AssetUI.atlas(heads);
		// Fill every state first so the unset ones (6, 9, 11..15) still name a valid frame.
		for (int i = 0; i < n; i++)
			d[i] = (short) AssetUI.blank;
		d[0] = d[2] = d[3] = (short) outline;
		d[1] = (short) arrows;
		d[4] = (short) atlas;
		d[5] = (short) tile5;
		d[7] = (short) tile7;
		d[8] = (short) tile8;
		d[10] = (short) s10;
		d[16] = (short) s16;
		d[17] = (short) AssetGen.frame(new int[] { P(p(AssetGen.outline(400, 50, AssetUI.CURSOR, 2)), 0, 0) });
		d[18] = (short) s18;
		AssetUI.records[1] = new short[][] { null, new short[0], d };
	}

	// ---------------------------------------------------------------- uiSTRole

	static void makeRole() {
		// Fifty states, all blank first, so the spare ones (31, 32 and the others never set) are
		// valid.
		short[] d = new short[50];
		for (int i = 0; i < d.length; i++)
			d[i] = (short) AssetUI.blank;

		// state 0: the HUD. Offsets are from the corner the code uses for each part:
		// 0..2 bars, 8 head, 9 level, 16 home, 18 buffs: top-left; 12..15, 17, 19, 20: top-right;
		// 3..6 skills and attack, 10/11 potions: bottom-right; 7 the d-pad: bottom-left.
		int[] h = new int[21];
		// Only 12..14 carry pictures; the other parts are bare positions. Negative offsets count
		// back from the right or bottom edge.
		h[0] = pos(92, 14);
		h[1] = pos(92, 34);
		h[2] = pos(92, 54);
		h[3] = pos(-215, -55);
		h[4] = pos(-195, -165);
		h[5] = pos(-85, -215);
		h[6] = pos(-90, -90);
		h[7] = pos(110, -110);
		h[8] = pos(44, 42);
		h[9] = pos(16, 80);
		h[10] = pos(-340, -40);
		h[11] = pos(-280, -40);
		// Round buttons step 72 left (64 wide plus 8): -40, -112, -184; parts 15, 19 and 20
		// continue the row at -256, -328 and -400.
		h[12] = P(disc(64, 64, 0xFF8A5A2A, AssetUI.BUTTON_EDGE, "背包", 20), -40, 40);
		h[13] = P(disc(64, 64, 0xFF2A7A4A, AssetUI.BUTTON_EDGE, "商城", 20), -112, 40);
		h[14] = P(disc(64, 64, 0xFF2A4A8A, AssetUI.BUTTON_EDGE, "存档", 20), -184, 40);
		h[15] = pos(-256, 40);
		h[16] = pos(40, 150);
		h[17] = pos(-40, 112);
		h[18] = pos(300, 60);
		h[19] = pos(-328, 40);
		h[20] = pos(-400, 40);
		d[0] = (short) AssetGen.frame(h);

		// state 1: the HUD atlas
		int[] s1 = new int[56];
		int hp = p(AssetGen.rect(134, 15, AssetUI.RED));
		int mp = p(AssetGen.rect(134, 15, AssetUI.BLUE));
		int xp = p(AssetGen.rect(134, 15, AssetUI.GOLD));
		int bar = p(AssetGen.outline(138, 19, 0xFFFFFFFF, 2));
		for (int i = 0; i < 56; i++)
			s1[i] = pos(0, 0);
		// Fills are offset by half their size (134 x 15 gives 67, 7), so they are laid from their
		// top-left corner.
		s1[0] = P(hp, 67, 7);
		s1[1] = P(mp, 67, 7);
		s1[2] = P(xp, 67, 7);
		s1[12] = P(bar, 67, 7);
		s1[13] = P(bar, 67, 7);
		s1[14] = P(bar, 67, 7);
		s1[3] = P(box(320, 34, 0xC0000000, 0, null, 0), 0, 0);
		s1[8] = P(disc(100, 100, 0xFFC04020, AssetUI.BUTTON_EDGE, "攻击", 30), 0, 0);
		s1[9] = P(disc(100, 100, 0xFF702010, AssetUI.CURSOR, "攻击", 30), 0, 0);
		s1[24] = P(disc(150, 150, 0x60FFFFFF, 0xA0FFFFFF, null, 0), 0, 0);
		s1[11] = P(disc(60, 60, 0xC0FFFFFF, 0, null, 0), 0, 0);
		s1[10] = P(disc(60, 60, 0xFFFFE040, 0, null, 0), 0, 0);
		s1[54] = P(disc(64, 64, AssetUI.BLUE, AssetUI.BUTTON_EDGE, "剑", 30), 0, 0);
		s1[15] = P(disc(64, 64, AssetUI.PURPLE, AssetUI.BUTTON_EDGE, "法", 30), 0, 0);
		s1[16] = P(disc(64, 64, AssetUI.GREEN, AssetUI.BUTTON_EDGE, "游", 30), 0, 0);
		s1[22] = P(disc(64, 64, 0x80303030, 0xFFC0C0C0, null, 0), 0, 0);
		s1[23] = P(disc(70, 70, 0x80FFE040, 0, null, 0), 0, 0);
		s1[25] = P(p(AssetGen.outline(70, 70, AssetUI.CURSOR, 3)), 0, 0);
		s1[26] = P(p(AssetGen.arrow(24, 16, AssetUI.CURSOR, 3)), 0, -44);
		// boss bar (Games draws 28 frame, 29..31 fills, 32 hurt part) at x = W/2-124
		s1[28] = P(p(AssetGen.outline(286, 18, 0xFFFFFFFF, 2)), 124, 0);
		s1[29] = P(p(AssetGen.rect(282, 14, AssetUI.RED)), 124, 0);
		s1[30] = P(p(AssetGen.rect(282, 14, 0xFFE08020)), 124, 0);
		s1[31] = P(p(AssetGen.rect(282, 14, AssetUI.GOLD)), 124, 0);
		s1[32] = P(p(AssetGen.rect(282, 14, 0xFFFFFFFF)), 124, 0);
		s1[39] = P(disc(34, 34, 0xFFFFC000, 0, "!", 22), 0, 0);
		s1[40] = P(disc(34, 34, 0xFFFFE060, 0, "!", 22), 0, 0);
		s1[41] = P(disc(34, 34, 0xFFFFF0A0, 0, "!", 22), 0, 0);
		s1[42] = P(disc(70, 70, 0xFF2A8A8A, AssetUI.BUTTON_EDGE, "回城", 22), 0, 0);
		s1[43] = P(disc(36, 36, AssetUI.RED, 0, "攻", 18), 0, 0);
		s1[44] = P(disc(36, 36, 0xFFE08020, 0, "暴", 18), 0, 0);
		s1[45] = P(disc(36, 36, AssetUI.PURPLE, 0, "破", 18), 0, 0);
		s1[46] = P(p(AssetGen.outline(40, 40, 0xFFFFFFFF, 2)), 0, 0);
		s1[47] = P(p(AssetGen.outline(40, 40, AssetUI.CURSOR, 2)), 0, 0);
		s1[48] = P(disc(56, 56, 0x80303030, 0xFFC0C0C0, null, 0), 6, 6);
		s1[49] = P(box(30, 46, AssetUI.RED, 0xFFFFFFFF, "红", 16), 0, 0);
		s1[50] = P(box(30, 46, AssetUI.BLUE, 0xFFFFFFFF, "蓝", 16), 0, 0);
		s1[51] = P(disc(64, 64, 0xFFB04080, AssetUI.BUTTON_EDGE, "抽奖", 20), 0, 0);
		s1[52] = P(disc(64, 64, 0xFFB08020, AssetUI.BUTTON_EDGE, "签到", 20), 0, 0);
		s1[53] = P(disc(64, 64, 0xFF2080B0, AssetUI.BUTTON_EDGE, null, 0), 0, 0);
		// status screen bars: 4..6 fills (147 x 12 from the point), 7 their track, 17..19 names;
		// 27 the level badge on locked cells
		s1[4] = P(p(AssetGen.rect(147, 12, AssetUI.RED)), 73, 6);
		s1[5] = P(p(AssetGen.rect(147, 12, AssetUI.BLUE)), 73, 6);
		s1[6] = P(p(AssetGen.rect(147, 12, AssetUI.GOLD)), 73, 6);
		s1[7] = P(p(AssetGen.rect(149, 14, 0xFF202020)), 73, 6);
		s1[17] = P(label("生命", 60, 26, 20, 0xFFFFFF), 0, 0);
		s1[18] = P(label("魔法", 60, 26, 20, 0xFFFFFF), 0, 0);
		s1[19] = P(label("经验", 60, 26, 20, 0xFFFFFF), 0, 0);
		s1[27] = P(disc(36, 36, 0xC0000000, 0xFFFF6060, null, 0), 0, 0);
		// These aliases copy values, so they must follow the assignments of 54, 15 and 16; moving
		// them earlier would copy the empty positions.
		s1[55] = s1[54];
		s1[20] = s1[15];
		s1[21] = s1[16];
		d[1] = (short) AssetGen.frame(s1);

		// states 2/3: dialogue name plates at the right / left edge
		int plate = box(240, 34, 0xE0202838, AssetUI.PANEL_EDGE, null, 0);
		// 130 is half the plate width (120) plus 10, measured inward from each edge.
		d[2] = (short) AssetGen.frame(new int[] { P(plate, -130, 0) });
		d[3] = (short) AssetGen.frame(new int[] { P(plate, 130, 0) });

		// state 4: talent icons 0..23, level pips 24..31, 32 the top-level frame
		int[] tl = new int[33];
		String tn = "闪挡伤攻冰冷力暴锐速爆灭破穿神怒聚疾药心抗风体会";
		for (int i = 0; i < 24; i++)
			tl[i] = disc(48, 48, i < 18 ? 0xFF4A6A9A : 0xFF8A6A3A, AssetUI.BUTTON_EDGE, tn.substring(i, i + 1), 22);
		int pipOn = disc(10, 10, AssetUI.CURSOR, 0, null, 0);
		int pipOff = disc(10, 10, 0xFF505050, 0, null, 0);
		// Pips 24..27 are off and 28..31 are on.
		for (int i = 24; i < 28; i++)
			tl[i] = pipOff;
		for (int i = 28; i < 32; i++)
			tl[i] = pipOn;
		tl[32] = p(AssetGen.outline(56, 56, 0xFFFF8020, 3));
		d[4] = (short) AssetUI.atlas(tl);

		// state 5: buttons. 0 confirm, 1 back, 2 the pointer, 3 pointer 2, 4/5 close
		int[] b = new int[6];
		b[0] = box(90, 44, 0xFF2FA050, AssetUI.BUTTON_EDGE, "确定", 24);
		b[1] = box(90, 44, AssetUI.BUTTON, AssetUI.BUTTON_EDGE, "返回", 24);
		b[2] = p(AssetGen.arrow(22, 26, AssetUI.CURSOR, 1));
		b[3] = p(AssetGen.arrow(22, 26, 0xFFFF8040, 1));
		b[4] = box(90, 44, AssetUI.BUTTON, AssetUI.BUTTON_EDGE, "返回", 24);
		b[5] = box(110, 50, AssetUI.BUTTON, AssetUI.BUTTON_EDGE, "关闭", 24);
		int[] bp = new int[6];
		// Offsets of 45, 22 are half of 90 x 44; the wider close button is only lifted 35.
		bp[0] = P(b[0], 45, 22);
		bp[1] = P(b[1], 45, 22);
		bp[2] = P(b[2], -14, 0);
		bp[3] = P(b[3], -14, 0);
		bp[4] = P(b[4], 45, 22);
		bp[5] = P(b[5], 0, 35);
		d[5] = (short) AssetGen.frame(bp);

		// fonts
		int[] fonts = { 6, 7, 10, 11, 12, 13, 14, 17, 18, 19, 20, 21, 49 };
		for (int i = 0; i < fonts.length; i++)
			d[fonts[i]] = (short) AssetUI.fontW;
		d[17] = (short) AssetUI.fontG;
		d[18] = (short) AssetUI.fontR;
		d[14] = (short) AssetUI.fontY;
		// 7 (event clock, combo count) and 49 (online timer) have a colon as part 11, and as part 10
		// their own mark: the combo word after the count, and the ready badge at the online disc's edge
		d[7] = (short) marks(AssetUI.fontY, 0xFFE040, P(label("连击", 48, 26, 20, 0xFFE040), 0, 0));
		// The badge sits 24 right and 24 up of the point.
		d[49] = (short) marks(AssetUI.fontW, 0xFFFFFF, P(disc(20, 20, 0xFFE03030, 0xFFFFFFFF, "!", 14), 24, -24));

		// state 8: skill icons 0..20 (7 per class), 21 the "no MP" shade, 22 the cell frame
		int[] sk = new int[23];
		String sn = "斩旋突怒破闪舞" + "火冰雷盾陨灵星" + "射连散毒疾影箭";
		int[] sc = { 0xFF2050A0, 0xFF7030A0, 0xFF208040 };
		for (int i = 0; i < 21; i++)
			sk[i] = disc(54, 54, sc[i / 7], AssetUI.BUTTON_EDGE, sn.substring(i, i + 1), 26);
		sk[21] = disc(54, 54, 0xA0000000, 0, null, 0);
		sk[22] = p(AssetGen.outline(60, 60, 0xFFC0C0C0, 2));
		d[8] = (short) AssetUI.atlas(sk);

		// state 9: item icons; 55 bag slot, 64 money, 65 soul, 66 diamond
		int[] ic = new int[77];
		int plain = box(44, 44, 0xFF505860, 0xFFFFFFFF, null, 0);
		// All 77 slots start plain. ICONS covers 0..19, and the loops below overwrite 55, 64..66
		// and 68..76; the rest stay plain.
		for (int i = 0; i < ic.length; i++)
			ic[i] = plain;
		for (int i = 0; i < ICONS.length; i++)
			ic[i] = box(44, 44, ICON_COL[i], 0xFFFFFFFF, ICONS[i], 24);
		ic[55] = box(44, 44, 0xFF605040, 0xFFFFFFFF, "包", 24);
		// 68..76: the compound screen's tabs (weapon, four armour pieces, ring, necklace, stone, items)
		String tabs = "武衣盔腿靴戒链石材";
		for (int i = 0; i < 9; i++)
			ic[68 + i] = box(44, 44, 0xFF6A5A7A, 0xFFFFFFFF, tabs.substring(i, i + 1), 24);
		ic[64] = disc(40, 40, AssetUI.GOLD, 0xFFFFFFFF, "金", 22);
		ic[65] = disc(40, 40, 0xFF80C0FF, 0xFFFFFFFF, "魂", 22);
		ic[66] = disc(40, 40, 0xFF40C0F0, 0xFFFFFFFF, "钻", 22);
		int[] icp = new int[77];
		for (int i = 0; i < ic.length; i++)
			icp[i] = P(ic[i], 7, 7);
		d[9] = (short) AssetGen.frame(icp);

		// state 16: the names of values (label at the point, value drawn 55 to the right);
		// 12 option row, 30/31 attribute row and its highlight
		String[] an = new String[32];
		an[0] = "等级";
		an[1] = "职业";
		an[2] = "生命";
		an[3] = "魔法";
		an[4] = "力量";
		an[5] = "敏捷";
		an[6] = "体质";
		an[7] = "精神";
		an[8] = "攻击";
		an[9] = "防御";
		an[10] = "暴击";
		an[11] = "闪避";
		an[15] = "破甲";
		an[17] = "眩晕";
		an[18] = "冰冻";
		an[21] = "技能点";
		an[22] = "出售";
		an[23] = "重置";
		an[24] = "中毒";
		an[26] = "价格";
		an[29] = "吸血";
		int[] atp = new int[32];
		for (int i = 0; i < 32; i++)
			atp[i] = an[i] == null ? pos(0, 0) : P(label(an[i], 16 + an[i].length() * 20, 26, 20, 0xFFE8A0), 0, 0);
		// Set after the loop, so part 23 is this button rather than the label.
		atp[23] = P(box(80, 30, AssetUI.BUTTON, AssetUI.BUTTON_EDGE, "重置", 20), 20, 11);
		atp[12] = P(box(240, 44, 0xC0304060, AssetUI.PANEL_EDGE, null, 0), 0, 20);
		atp[30] = P(box(230, 52, 0x60304060, 0xFF806040, null, 0), 0, 12);
		atp[31] = P(p(AssetGen.outline(230, 52, AssetUI.CURSOR, 3)), 0, 12);
		d[16] = (short) AssetGen.frame(atp);

		// state 22: action buttons by ButtonType index, 12..14 the shop menu, 15/16 the quantity
		// box's words (UI_Shopping: quantity x price, the player's gold), 17 a plain button with
		// 18/19 the words drawn on it (skill screen)
		String[] bw = { "装备", "学习", "使用", "快捷", "精炼", "镶嵌", "附魔", "合成", "存入", "取出", "详细", "丢弃",
				"购买", "出售", "合成" };
		int[] bt = new int[20];
		// bw holds exactly 15 names, for indexes 0..14.
		for (int i = 0; i < 15; i++)
			bt[i] = P(box(150, 40, AssetUI.BUTTON, AssetUI.BUTTON_EDGE, bw[i], 22), 0, 12);
		bt[15] = P(label("价格", 60, 30, 20, 0xFFE040), -30, 0);
		bt[16] = P(label("金钱", 60, 30, 20, 0xFFE040), -30, 0);
		bt[17] = P(box(120, 50, AssetUI.BUTTON, AssetUI.BUTTON_EDGE, null, 0), 0, 0);
		bt[18] = P(label("快捷键", 100, 34, 22, 0xFFFFFF), 0, 0);
		bt[19] = P(label("学习", 100, 34, 22, 0xFFFFFF), 0, 0);
		d[22] = (short) AssetGen.frame(bt);

		// states 23..26: the system menu's option names; 27..30 option labels
		String[] sys = { "保存游戏", "游戏设置", "游戏帮助", "返回标题" };
		for (int i = 0; i < 4; i++)
			d[23 + i] = (short) AssetUI.atlas(new int[] { label(sys[i], 200, 34, 24, 0xFFFFFF) });
		String[] opt = { "音乐", "音效", "自动补血", "自动补蓝" };
		for (int i = 0; i < 4; i++)
			d[27 + i] = (short) AssetUI.atlas(new int[] { label(opt[i], 140, 34, 24, 0xFFFFFF) });
		// 31, 32: spare; 33..47: the shop's coin animation (15 states)
		int coin = disc(30, 30, AssetUI.GOLD, 0xFFFFFFFF, "$", 18);
		for (int i = 0; i < 15; i++)
			d[33 + i] = (short) AssetGen.frame(new int[] { P(coin, 0, -(i % 5) * 2) });
		// 48: online-reward animation (8 states)
		int[] on = new int[8];
		for (int i = 0; i < 8; i++)
			on[i] = disc(64, 64, i % 2 == 0 ? 0xFF2080B0 : 0xFF40A0E0, AssetUI.BUTTON_EDGE, "在线", 20);
		d[48] = (short) AssetUI.atlas(on);
		AssetUI.records[2] = new short[][] { null, new short[0], d };
	}
}
