/**
 * uiSTStatus (#4): one panel per GameUI screen (state = the screen's nDrawClass), the tab bar
 * (17), buttons (20), animations (21..24, 31, 32), a font (26) and the dialogue box (27).
 *
 * A panel frame has 61 position parts (0 panel corner, 1 close-button corner, 2/3 the list box,
 * 4/5 the detail box, the rest where each screen reads them), then its visible pieces.
 */
public class AssetPanels {
	static final int W = 854, H = 480;

	static int p(int img) {
		return AssetGen.piece(img);
	}

	static int P(int piece, int x, int y) {
		return AssetGen.part(piece, x, y);
	}

	static int pos(int x, int y) {
		return AssetGen.pos(x, y);
	}

	static int box(int w, int h, int fill, int edge, String s, int size) {
		return p(AssetGen.box(w, h, fill, edge, s, size));
	}

	static int panelBg;
	static int[] tabOn = new int[8], tabOff = new int[8];
	static final String[] TABS = { "状态", "物品", "技能", "天赋", "合成", "任务", "称号", "系统" };

	/** Tab bar positions (state 17 parts 0..7: touch 88 x 50), 8/9 the hint marks. */
	static int tabX(int i) {
		return -365 + i * 92;
	}

	static final int TAB_Y = -205;

	/**
	 * A panel: xy holds {part, x, y} triples that move parts from the default grid; extra holds
	 * visible parts drawn with the panel.
	 */
	static int panel(int cls, int[] xy, int[] extra) {
		int[] f = new int[61];
		// default grid for parts nobody has placed: 6 rows x 10 columns inside the panel
		for (int i = 0; i < 61; i++)
			f[i] = pos(-330 + (i % 10) * 74, -140 + (i / 10) * 60);
		f[0] = pos(-390, -215);
		f[1] = pos(410, -165);
		f[2] = pos(-370, -160);
		f[3] = pos(-30, 195);
		f[4] = pos(10, -160);
		f[5] = pos(370, 195);
		for (int i = 0; xy != null && i < xy.length; i += 3)
			f[xy[i]] = pos(xy[i + 1], xy[i + 2]);
		int n = 1 + (cls < 8 ? 8 : 0) + (extra == null ? 0 : extra.length);
		int[] v = new int[n];
		int k = 0;
		v[k++] = P(panelBg, 0, 0);
		if (cls < 8)
			for (int i = 0; i < 8; i++)
				v[k++] = P(i == cls ? tabOn[i] : tabOff[i], tabX(i), TAB_Y);
		for (int i = 0; extra != null && i < extra.length; i++)
			v[k++] = extra[i];
		return AssetGen.frame(AssetUI.join(f, v));
	}

	static void make() {
		panelBg = box(820, 450, AssetUI.PANEL, AssetUI.PANEL_EDGE, null, 0);
		for (int i = 0; i < 8; i++) {
			tabOn[i] = box(86, 40, 0xFFB07020, AssetUI.CURSOR, TABS[i], 22);
			tabOff[i] = box(86, 40, 0xFF404860, 0xFF909090, TABS[i], 22);
		}
		short[] d = new short[33];
		for (int i = 0; i < d.length; i++)
			d[i] = (short) AssetUI.blank;

		for (int c = 0; c <= 13; c++)
			d[c] = (short) panel(c, layout(c), extra(c));
		d[30] = (short) panel(30, layout(30), extra(30));

		// 17: the tab bar positions, 8/9 the skill-point and talent hints
		int[] tb = new int[10];
		for (int i = 0; i < 8; i++)
			tb[i] = pos(tabX(i), TAB_Y);
		tb[8] = pos(tabX(2) + 36, TAB_Y - 14);
		tb[9] = pos(tabX(3) + 36, TAB_Y - 14);
		d[17] = (short) AssetGen.frame(tb);

		// 20: pay buttons. 0 money, 1 diamonds (their icon and price are drawn on the left half),
		// 2..7 the action words on them, 8 confirm, 9 cancel
		int[] b = new int[10];
		b[0] = P(box(170, 56, 0xFF7A5A20, AssetUI.GOLD, null, 0), 0, 0);
		b[1] = P(box(170, 56, 0xFF20607A, 0xFF80E0FF, null, 0), 0, 0);
		String[] w = { "", "", "重置", "重置", "合成", "合成", "精炼", "精炼", "确定", "取消" };
		for (int i = 2; i < 10; i++)
			b[i] = P(AssetHud.label(w[i], 70, 34, 24, 0xFFFFFF), 45, 0);
		d[20] = (short) AssetGen.frame(b);

		// 21..24: the hammer animation (4 states)
		for (int i = 0; i < 4; i++)
			d[21 + i] = (short) AssetGen.frame(new int[] { P(box(40, 40, 0xFFA0A0A0, 0, "锤", 22), -10 + i * 8,
					-30 + (i % 2) * 10) });
		// 25: the PK / SMS marks
		int[] s25 = new int[10];
		for (int i = 0; i < 10; i++)
			s25[i] = P(box(80, 40, AssetUI.RED, AssetUI.BUTTON_EDGE, "挑战", 22), 0, 0);
		d[25] = (short) AssetGen.frame(s25);
		d[26] = (short) AssetUI.fontY;
		// 27: the dialogue box drawn by Dialog type 27
		d[27] = (short) AssetGen.frame(new int[] { P(box(700, 160, 0xE0101828, AssetUI.PANEL_EDGE, null, 0), 0, 0) });
		int[] s28 = new int[3];
		for (int i = 0; i < 3; i++)
			s28[i] = P(box(160, 50, AssetUI.BUTTON, AssetUI.BUTTON_EDGE, i == 2 ? "返回" : "购买", 22), 0, 0);
		d[28] = (short) AssetGen.frame(s28);
		// 31 (4 states), 32 (6 states): the lottery animations
		int[] s31 = new int[4];
		for (int i = 0; i < 4; i++)
			s31[i] = P(box(70, 70, i % 2 == 0 ? 0xFFB04080 : 0xFFE060A0, AssetUI.GOLD, "奖", 34), 0, 0);
		d[31] = (short) AssetGen.frame(s31);
		int[] s32 = new int[6];
		for (int i = 0; i < 6; i++)
			s32[i] = P(box(70 + i * 6, 70 + i * 6, 0xFFE0B030, AssetUI.GOLD, "奖", 34), 0, 0);
		d[32] = (short) AssetGen.frame(s32);
		AssetUI.records[4] = new short[][] { null, new short[0], d };
	}

	/** Where each screen reads its parts (the rest keep the default grid). */
	static int[] layout(int c) {
		switch (c) {
		case 12:// UI_Map
			return new int[] { 2, -370, -160, 3, 0, 180, 4, 20, -160, 5, 370, 100, 6, 200, 150 };
		case 13:// UI_Pet
			return new int[] { 2, -250, -150, 3, -250, -80, 4, -250, -20, 5, -250, 40, 6, -250, 100, 7, 40, 40,
					8, 380, 160, 9, 40, -160 };
		}
		return null;
	}

	static int[] extra(int c) {
		switch (c) {
		case 12:
			return new int[] { P(AssetHud.label("前往", 80, 34, 24, 0xFFE040), 200, 110) };
		}
		return null;
	}
}
