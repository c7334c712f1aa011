/**
 * uiSTStatus (#4): one panel per GameUI screen (state = the screen's nDrawClass), the tab bar
 * (17), buttons (20), animations (21..24, 31, 32), a font (26) and the dialogue box (27).
 *
 * A panel frame has 61 position parts (0 panel corner, 1 close-button corner, 2/3 the list box,
 * 4/5 the detail box, the rest where each screen reads them), then its visible pieces.
 */
public class AssetPanels extends AssetHud {
	static int panelBg;
	static int[] tabOn = new int[8], tabOff = new int[8];
	static final String[] TABS = { "状态", "物品", "技能", "天赋", "合成", "任务", "称号", "系统" };

	/** Tab bar positions (state 17 parts 0..7: touch 88 x 50), 8/9 the hint marks. */
	static int tabX(int i) {
		// Tabs are 87 px apart: tab 0 at -378, tab 7 at 231.
		return -378 + i * 87;
	}

	static final int TAB_Y = -205;

	/**
	 * A panel: xy holds {part, x, y} triples that move parts from the default grid; extra holds
	 * visible parts drawn with the panel.
	 */
	static int panel(int cls, int[] xy, int[] extra) {
		// 61 parts, where every frame's first 61 parts are positions the screens read by index.
		// The grid wraps every 10 parts, so part 60 lands in a seventh row at (-330, 220).
		int[] f = new int[61];
		// default grid for parts nobody has placed: 6 rows x 10 columns inside the panel
		for (int i = 0; i < 61; i++)
			f[i] = pos(-330 + (i % 10) * 74, -140 + (i / 10) * 60);
		// Parts 0..5 are set before xy is applied, so a layout may move them (the map moves 4/5,
		// the pet screen moves 1).
		f[0] = pos(-390, -215);
		f[1] = pos(410, -165);
		f[2] = pos(-370, -160);
		f[3] = pos(-30, 195);
		f[4] = pos(10, -160);
		f[5] = pos(370, 195);
		// xy must hold whole triples with part indexes below 61, or this throws. A null xy leaves
		// the defaults.
		for (int i = 0; xy != null && i < xy.length; i += 3)
			f[xy[i]] = pos(xy[i + 1], xy[i + 2]);
		// 12 also holds the class names that UI_Status draws beside 职业 (parts 1..3, one a class);
		// they come before the panel, which with the map's list box covers them on the map
		for (int i = 0; cls == 12 && i < 3; i++)
			f[1 + i] = P(label(CLASSES[i], 60, 34, 26, 0xFFFFFF), 16, 0);
		// Only classes 0..7 carry the 8-tab bar. 30 and 8..13 get just the background and their
		// extras.
		int n = 1 + (cls < 8 ? 8 : 0) + (extra == null ? 0 : extra.length);
		int[] v = new int[n];
		int k = 0;
		v[k++] = P(panelBg, 0, 0);
		if (cls < 8)
			for (int i = 0; i < 8; i++)
				v[k++] = P(i == cls ? tabOn[i] : tabOff[i], tabX(i), TAB_Y);
		for (int i = 0; extra != null && i < extra.length; i++)
			v[k++] = extra[i];
		// Positions come first and visible pieces after, which keeps part indexes 0..60 fixed for
		// the screens.
		return AssetGen.frame(AssetUI.join(f, v));
	}

	static void make() {
		panelBg = box(820, 450, AssetUI.PANEL, AssetUI.PANEL_EDGE, null, 0);
		for (int i = 0; i < 8; i++) {
			tabOn[i] = box(86, 40, 0xFFB07020, AssetUI.CURSOR, TABS[i], 22);
			tabOff[i] = box(86, 40, 0xFF404860, 0xFF909090, TABS[i], 22);
		}
		// States not built below (14..16, 18, 19, 29) stay blank.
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
		// The hint marks sit 36 px right of and 14 px above the skill and talent tabs: tabX(2) =
		// -204 gives x = -168, y = -219.
		tb[8] = pos(tabX(2) + 36, TAB_Y - 14);
		tb[9] = pos(tabX(3) + 36, TAB_Y - 14);
		d[17] = (short) AssetGen.frame(tb);

		// 20: pay buttons. 0 money, 1 diamonds (their icon and price are drawn on the left half),
		// 2..7 the action words on them, 8 confirm, 9 cancel
		int[] b = new int[10];
		int money = box(170, 56, 0xFF7A5A20, AssetUI.GOLD, null, 0), dia = box(170, 56, 0xFF20607A, 0xFF80E0FF, null, 0);
		b[0] = P(money, 0, 0);
		b[1] = P(dia, 0, 0);
		// Even indexes are drawn in money colours, odd ones in diamond colours. Entries 0 and 1
		// are never drawn by the loop.
		String[] w = { "", "", "重置", "重置", "合成", "合成", "精炼", "精炼", "确定", "取消" };
		for (int i = 2; i < 10; i++) {
			java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(170, 56, java.awt.image.BufferedImage.TYPE_INT_ARGB);
			java.awt.Graphics2D g = AssetGen.gfx(im);
			g.setColor(new java.awt.Color(i % 2 == 0 ? 0xFF7A5A20 : 0xFF20607A, true));
			g.fillRoundRect(0, 0, 170, 56, 12, 12);
			g.setColor(new java.awt.Color(i % 2 == 0 ? AssetUI.GOLD : 0xFF80E0FF, true));
			g.setStroke(new java.awt.BasicStroke(2));
			g.drawRoundRect(1, 1, 167, 53, 12, 12);
			// Words 2..7 fit in the right part (x 95..170), which leaves the left half free.
			// Confirm and cancel use the full 170 px width.
			AssetGen.word(g, w[i], i < 8 ? 95 : 0, 0, i < 8 ? 75 : 170, 56, 24, 0xFFFFFF);
			b[i] = P(p(AssetGen.addImg(im)), 0, 0);
		}
		d[20] = (short) AssetGen.frame(b);

		// 21..24: the hammer animation (4 states)
		for (int i = 0; i < 4; i++)
			d[21 + i] = (short) AssetGen.frame(new int[] { P(box(40, 40, 0xFFA0A0A0, 0, "锤", 22), -10 + i * 8,
					-30 + (i % 2) * 10) });
		// 25: part 0 the PK challenge button, 9 the mall's "claim" button
		int[] s25 = new int[10];
		// All ten parts get a challenge button so every index resolves. Part 9 is then replaced.
		for (int i = 0; i < 10; i++)
			s25[i] = P(box(80, 40, AssetUI.RED, AssetUI.BUTTON_EDGE, "挑战", 22), 0, 0);
		s25[9] = P(box(120, 44, 0xFF2FA050, AssetUI.BUTTON_EDGE, "领取", 22), 0, 0);
		d[25] = (short) AssetGen.frame(s25);
		// State 26 reuses the yellow font frame rather than a copy.
		d[26] = (short) AssetUI.fontY;
		// 27: the dialogue box drawn by Dialog type 27
		d[27] = (short) AssetGen.frame(new int[] { P(box(700, 160, 0xE0101828, AssetUI.PANEL_EDGE, null, 0), 0, 0) });
		// 28: the mall's reward banner (1, text follows 80 to the right) and "charge" button (2)
		int[] s28 = new int[3];
		s28[0] = P(btn("购买", 90, 44), 0, 0);
		s28[1] = P(box(120, 60, 0xFFB07020, AssetUI.GOLD, "充值奖励", 22), 10, 0);
		s28[2] = P(btn("充值", 120, 44), 0, 0);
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
		// The image list stays null here. AssetUI.finish() fills it from the frames in d.
		AssetUI.records[4] = new short[][] { null, new short[0], d };
	}

	/** A light "paper" box: the code draws black text on these areas. */
	static int paper(int w, int h) {
		return box(w, h, 0xFFE8DDB5, 0xFF8A6A3A, null, 0);
	}

	/** A darker inset box for lists and grids. */
	static int inset(int w, int h) {
		return box(w, h, 0xC0101018, 0xFF605040, null, 0);
	}

	static int btn(String s, int w, int h) {
		return box(w, h, AssetUI.BUTTON, AssetUI.BUTTON_EDGE, s, 22);
	}

	/** A visible piece placed by its top-left and bottom-right screen corners. */
	static int at(int piece, int x0, int y0, int x1, int y1) {
		// This turns corner coordinates into a centre offset from (427, 240). Example: corners
		// 375,75 to 560,320 give centre (467, 197), which becomes (40, -43). Odd sums round down.
		return P(piece, (x0 + x1) / 2 - W / 2, (y0 + y1) / 2 - H / 2);
	}

	/** A box from (x0, y0) to (x1, y1) in screen pixels. */
	static int boxAt(boolean light, int x0, int y0, int x1, int y1) {
		return at(light ? paper(x1 - x0, y1 - y0) : inset(x1 - x0, y1 - y0), x0, y0, x1, y1);
	}

	static int labelAt(String s, int x, int y, int size) {
		// (x, y) is the label's centre. "学习" at size 18 gets a 52 x 30 label.
		return P(AssetHud.label(s, s.length() * size + 16, size + 12, size, 0xFFE040), x - W / 2, y - H / 2);
	}

	/**
	 * Where each screen reads its parts, as {part, x, y} in screen pixels (the rest keep the
	 * default grid). Read from the screen classes: the part each Fin_getFrame asks for and what
	 * the code draws there.
	 */
	static int[] layout(int c) {
		int[] a = null;
		switch (c) {
		case 0:// UI_Status: 11 portrait, 2 level, 3 class, 4..6 HP/MP/EXP bars, 12..15 attribute rows
			// with 7..10 their labels, 16..26 derived values (value at +55), 27/28 the point
			// text, 57/58 reset buttons, 59/60 money and diamonds
			a = new int[] { 11, 110, 125, 2, 220, 95, 3, 220, 135, 4, 60, 205, 5, 60, 245, 6, 60, 285, 12, 440, 110,
					13, 440, 170, 14, 440, 230, 15, 440, 290, 7, 395, 98, 8, 395, 158, 9, 395, 218, 10, 395, 278,
					16, 590, 215, 17, 590, 245, 18, 590, 275, 19, 590, 305, 20, 590, 335, 21, 590, 365, 22, 720, 215,
					23, 720, 245, 24, 720, 275, 25, 720, 305, 26, 720, 335, 27, 575, 75, 28, 820, 190, 57, 470, 420,
					58, 660, 420, 59, 60, 345, 60, 60, 380 };
			break;
		case 1:// UI_Goods: 2 the hero, 3..11 the 9 slots, 17..27 compare lines, 15/16 the bag grid
			// (cells hit-tested from 15 + (15, -5), drawn centred between 15 and 16), 13/14 the item
			// text, 53/54 refine buttons, 55 money, 12 diamonds
			a = new int[] { 2, 130, 205, 3, 55, 110, 4, 205, 110, 5, 55, 175, 6, 205, 175, 7, 55, 240, 8, 205, 240,
					9, 55, 305, 10, 205, 305, 11, 130, 305, 17, 275, 86, 18, 275, 108, 19, 275, 130, 20, 275, 152,
					21, 275, 174, 22, 275, 196, 23, 275, 218, 24, 275, 240, 25, 275, 262, 26, 275, 284, 27, 275, 306,
					15, 440, 75, 16, 749, 230, 13, 440, 300, 14, 820, 455, 53, 130, 418, 54, 320, 418, 55, 40, 360,
					12, 220, 360 };
			break;
		case 2:// UI_Skill: 4..10 the 7 skills, 11 points, 12 reset, 13/14 text, 15 learn, 16 shortcut
			a = new int[] { 4, 110, 150, 5, 230, 150, 6, 350, 150, 7, 110, 275, 8, 230, 275, 9, 350, 275, 10, 230, 395,
					11, 480, 365, 12, 660, 355, 13, 460, 80, 14, 820, 330, 15, 560, 420, 16, 740, 420, 2, 40, 70, 3,
					420, 450 };
			break;
		case 3:// UI_Talent: 4..15 the 12 talents, 16/17 text, 18/19 roll buttons, 43/44 money, diamonds
			a = new int[] { 4, 90, 120, 5, 180, 120, 6, 270, 120, 7, 90, 210, 8, 180, 210, 9, 270, 210, 10, 90, 320,
					11, 180, 320, 12, 270, 320, 13, 90, 410, 14, 180, 410, 15, 270, 410, 16, 380, 75, 17, 820, 300,
					18, 500, 410, 19, 700, 410, 43, 390, 340, 44, 600, 340, 2, 40, 70, 3, 330, 450 };
			break;
		case 4:// UI_Combining: 2..10 tabs, 15..25 compare, 11/12 grid, 13/14 recipe text, 51/52
			// buttons, 53 smith exp bar, 56 smith level, 57/58 money and diamonds
			a = new int[] { 2, 45, 95, 3, 45, 160, 4, 45, 225, 5, 45, 290, 6, 45, 355, 7, 110, 95, 8, 110, 160, 9,
					110, 225, 10, 110, 290, 15, 160, 86, 16, 160, 108, 17, 160, 130, 18, 160, 152, 19, 160, 174, 20,
					160, 196, 21, 160, 218, 22, 160, 240, 23, 160, 262, 24, 160, 284, 25, 160, 306, 11, 440, 75, 12,
					790, 290, 13, 440, 300, 14, 820, 380, 51, 560, 425, 52, 740, 425, 53, 160, 345, 56, 330, 390, 57,
					30, 405, 58, 30, 437 };
			break;
		case 5:// UI_Task: 2/3 the list, 4/5 the text
		case 6:// UI_Title: same
			a = new int[] { 2, 40, 70, 3, 400, 450, 4, 430, 70, 5, 820, 450 };
			break;
		case 7:// UI_System: 2/3 the options, 4/5 the settings / help
			a = new int[] { 2, 40, 70, 3, 300, 450, 4, 320, 70, 5, 820, 450 };
			break;
		case 8:// UI_Pk: 4..7 the challenge buttons, 2/3 up/down
			a = new int[] { 4, 160, 330, 5, 340, 330, 6, 520, 330, 7, 700, 330, 2, 427, 80, 3, 427, 430 };
			break;
		case 9:// UI_SMS: 28..33 item titles, 22..27 buy buttons, 36 reward, 37 charge, 42 diamonds
			a = new int[] { 28, 45, 80, 29, 45, 170, 30, 45, 260, 31, 440, 80, 32, 440, 170, 33, 440, 260, 22, 340,
					110, 23, 340, 200, 24, 340, 290, 25, 735, 110, 26, 735, 200, 27, 735, 290, 36, 85, 405, 37, 330,
					440, 42, 480, 385, 43, 700, 415 };
			break;
		case 10:// UI_Shopping: 2/3 the goods grid (money at the bottom), 4/5 text, 6/7 name, price
			a = new int[] { 2, 40, 70, 3, 380, 440, 4, 420, 150, 5, 820, 440, 6, 420, 75, 7, 420, 110 };
			break;
		case 11:// UI_WareHouse: 2/3 bag grid, 4/5 store grid, 6/7 item text, 8/9, 16 expand
			a = new int[] { 2, 30, 75, 3, 410, 265, 4, 440, 75, 5, 820, 265, 6, 30, 285, 7, 600, 455, 8, 620, 300, 9,
					820, 340, 16, 700, 400 };
			break;
		case 12:// UI_Map: 8/9 the list, 4/5 the detail box, 6 the travel button, 7 the close button
			a = new int[] { 8, 47, 60, 9, 487, 420, 4, 507, 60, 5, 807, 340, 6, 657, 390, 7, 837, 75 };
			break;
		case 13:// UI_Pet: 2..6 summon and the 4 attributes, 7/8 the goods grid, 9 the stats, 1 close
			a = new int[] { 2, 177, 90, 3, 177, 160, 4, 177, 220, 5, 177, 280, 6, 177, 340, 7, 467, 280, 8, 807,
					400, 9, 467, 80, 1, 837, 75 };
			break;
		case 30:// UI_Gamble: 2/3 prize grid, 10 the drawn prize, 11/12 draw buttons, 13/14 costs,
			// 6 diamonds, 4/5 the log
			a = new int[] { 2, 40, 182, 3, 380, 466, 10, 620, 140, 11, 520, 255, 12, 720, 255, 13, 470, 300, 14, 670,
					300, 6, 440, 75, 4, 430, 320, 5, 820, 450 };
			break;
		}
		// A null return is accepted by panel() as no moves.
		if (a == null)
			return null;
		// Screen pixels become offsets from the centre. Example: part 11 at (110, 125) becomes
		// (-317, -115). Each call builds a fresh array, so nothing is shifted twice.
		for (int i = 0; i < a.length; i += 3) {
			a[i + 1] -= W / 2;
			a[i + 2] -= H / 2;
		}
		return a;
	}

	/** The visible pieces drawn with each panel: boxes behind lists and text, fixed words. */
	static int[] extra(int c) {
		switch (c) {
		case 0:
			return new int[] { boxAt(false, 375, 75, 560, 320), boxAt(false, 575, 75, 820, 190),
					boxAt(false, 560, 200, 820, 350) };
		case 1:
			return new int[] { boxAt(false, 25, 70, 235, 340), boxAt(false, 245, 70, 420, 320),
					boxAt(false, 440, 70, 820, 292), boxAt(false, 440, 300, 820, 455),
					at(paper(380, 26), 440, 300, 820, 326) };
		case 2:
			return new int[] { boxAt(false, 40, 70, 420, 450), boxAt(false, 460, 80, 820, 330),
					labelAt("学习", 560, 450, 18), labelAt("快捷键", 740, 450, 18) };
		case 3:
			return new int[] { boxAt(false, 40, 70, 330, 450), boxAt(false, 380, 75, 820, 300) };
		case 4:
			return new int[] { boxAt(false, 20, 70, 140, 385), boxAt(false, 145, 70, 420, 320),
					at(paper(265, 120), 145, 335, 410, 455), boxAt(false, 440, 70, 820, 292),
					at(paper(380, 80), 440, 300, 820, 380) };
		case 5:
		case 6:
			return new int[] { boxAt(false, 40, 70, 400, 450), boxAt(false, 430, 70, 820, 450) };
		case 7:
			return new int[] { boxAt(false, 40, 70, 300, 450), boxAt(false, 320, 70, 820, 450) };
		case 8: {
			String[] who = { "剑客", "法师", "游侠", "武师" };
			int[] e = new int[5];
			for (int i = 0; i < 4; i++)
				e[i] = at(box(150, 160, 0xFF403048, AssetUI.PANEL_EDGE, who[i], 30), 85 + i * 180, 170, 235 + i * 180,
						290);
			e[4] = labelAt("选择对手，去竞技场比武", 427, 100, 24);
			return e;
		}
		case 9: {
			// six goods cards with their buy buttons (parts 22..27, touch 140 x 60), the bundle (43)
			int[] e = new int[15];
			for (int i = 0; i < 6; i++) {
				// Cards 0..2 form the left column (x 35), cards 3..5 the right (x 430), at y 70,
				// 160 and 250.
				int x = i < 3 ? 35 : 430, y = 70 + (i % 3) * 90;
				e[i] = at(paper(385, 80), x, y, x + 385, y + 80);
				// These buttons line up with layout parts 22..27 of class 9 (x 340 or 735, y 110 +
				// 90k).
				e[6 + i] = P(btn("购买", 90, 44), (i < 3 ? 340 : 735) - W / 2, 110 + (i % 3) * 90 - H / 2);
			}
			e[12] = at(paper(400, 100), 40, 360, 440, 460);
			e[13] = P(box(140, 64, 0xFFB04080, AssetUI.GOLD, "超值礼包", 22), 700 - W / 2, 415 - H / 2);
			e[14] = labelAt("商城", 427, 60, 20);
			return e;
		}
		case 10:
			return new int[] { boxAt(false, 40, 70, 380, 440), boxAt(false, 420, 70, 820, 440) };
		case 11:
			return new int[] { boxAt(false, 30, 75, 410, 265), boxAt(false, 440, 75, 820, 265),
					boxAt(false, 30, 285, 600, 455), labelAt("背包", 220, 62, 18), labelAt("仓库", 630, 62, 18),
					P(btn("扩充", 90, 34), 700 + 24 - W / 2, 400 - H / 2) };
		case 12:
			return new int[] { P(AssetHud.label("前往", 80, 34, 24, 0xFFE040), 657 - W / 2, 345 - H / 2),
					boxAt(false, 47, 60, 487, 420), boxAt(false, 507, 60, 807, 340) };
		case 13:
			return new int[] { boxAt(false, 467, 280, 807, 400), boxAt(false, 467, 75, 807, 270) };
		case 30:
			return new int[] { at(paper(370, 70), 30, 120, 400, 190), boxAt(false, 40, 192, 380, 466),
					at(box(90, 90, 0x00000000, AssetUI.GOLD, null, 0), 575, 95, 665, 185),
					P(btn("抽一次", 136, 50), 520 - W / 2, 255 - H / 2), P(btn("抽三次", 136, 50), 720 - W / 2, 255 - H / 2),
					boxAt(false, 430, 320, 820, 450) };
		}
		// Classes with no extras get null, which panel() treats as none.
		return null;
	}
}
