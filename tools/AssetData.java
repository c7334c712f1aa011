import java.io.DataOutputStream;

/**
 * strGameData and the eleven data sets of resDataSets.bin.
 *
 * A data set is: size (columns), amount (rows), size column names, size column descriptors,
 * strings per row, ints per row, then per row its strings and ints. Every column here has its
 * own slot: a string column c is descriptor (slot << 8), an int column (1 | slot << 8 | 32 << 24).
 * A row is written as one list: its string columns first-come in the order of the table's
 * layout string, e.g. "siii" = string, int, int, int.
 */
public class AssetData {

	// ---------------------------------------------------------------- strGameData

	static String lines(String[] a) {
		// Lines are joined with '\n' and no trailing newline; an empty array gives "".
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			if (i > 0)
				b.append('\n');
			b.append(a[i]);
		}
		return b.toString();
	}

	/** StrWords (strGameData[8]): 103 lines, the ones the code reads are filled in. */
	static String words() {
		// The index is the line number, so unused lines keep a numbered filler and the count stays
		// at 103.
		String[] w = new String[103];
		for (int i = 0; i < w.length; i++)
			w[i] = "提示" + i;
		w[39] = "背包已满";
		w[40] = "物品数量已达上限";
		w[41] = "金币";
		w[55] = "快捷一";
		w[56] = "快捷二";
		w[57] = "快捷三";
		w[81] = "空";
		w[82] = "存档一";
		w[83] = "存档二";
		w[84] = "存档三";
		w[86] = "出售获得金币";
		w[88] = "恭喜你，";
		w[91] = "确定丢弃吗？";
		w[93] = "技能点不足，需要";
		w[94] = "技能已满级";
		w[96] = "该技能尚未开启";
		w[99] = "恭喜升到";
		w[100] = "级！";
		w[102] = "已装备";
		return lines(w);
	}

	static String[] gameStrings() {
		// Each index is a fixed slot; s[8] is StrWords.
		String[] s = new String[20];
		s[0] = lines(new String[] { "开始游戏", "游戏设置", "游戏帮助", "退出游戏", "更多游戏" });
		s[1] = "无";
		s[2] = "无";
		s[3] = "方向键或左下角摇杆移动，右下角按钮攻击和释放技能。找村里的人对话可以购物、存放物品、抽奖和挑战。打开菜单可查看状态、物品、技能、天赋、合成、任务、称号和系统。";
		s[4] = lines(new String[] { "读取中", "保存中", "读取失败", "读取成功", "保存成功", "保存失败", "是否覆盖存档？", "存档为空",
				"是否读取存档？", "无", "存档为空" });
		s[5] = "无";
		s[6] = "确定返回标题画面吗？";
		s[7] = lines(new String[] { "竞技场", "新手村", "青草原" });
		s[8] = words();
		s[9] = lines(new String[] { "提示：血量低时记得喝红药。", "提示：商人那里可以买到药水。", "提示：仓库可以存放装备。",
				"提示：升级后记得加技能点。", "提示：合成可以打造装备。", "提示：天赋可以提升能力。", "提示：完成任务可获得奖励。",
				"提示：宝石可以镶嵌在装备上。", "提示：宠物会帮你战斗。" });
		s[10] = "地图%0加载失败";
		s[11] = lines(new String[] { "开始游戏", "游戏设置", "游戏帮助", "退出游戏" });
		s[12] = "勇者之路 测试版。";
		// arena fights: name|cost|hp|atk|def|spd|dodge|crit|skill|reward type|reward id (UI_Shopping
		// shows 8 rows, so at least 8)
		s[13] = lines(new String[] { "史莱姆王|100|200|20|5|3|5|5|0|4|500", "灰狼首领|200|500|40|10|4|8|8|0|3|0",
				"野猪王|300|700|50|12|4|8|8|0|2|10", "山贼头目|400|900|60|15|4|10|10|0|4|2000",
				"骷髅将军|500|1100|70|20|4|10|10|0|3|1", "狼人|600|1300|80|22|5|12|12|0|5|0",
				"黑骑士|700|1600|90|25|5|12|12|0|1|7", "剑术大师|800|2000|100|30|5|15|15|0|1|3" });
		s[14] = lines(new String[] { "剑士：擅长近战", "法师：擅长魔法", "游侠：擅长远程" });
		s[15] = "无";
		s[16] = lines(new String[] { "5", "0", "1" });
		s[17] = lines(new String[] { "力量：增加攻击力", "敏捷：增加暴击和闪避", "体力：增加生命上限", "精神：增加魔法上限" });
		// task texts: line 0 the title, then the details; line 2 gets the progress
		s[18] = lines(new String[] { "收集木材", "村长需要木材修房子。", "去青草原打史莱姆收集木材", "奖励：500金币" });
		s[19] = lines(new String[] { "消灭灰狼", "灰狼常在青草原出没。", "消灭青草原的灰狼", "奖励：经验" });
		return s;
	}

	// ---------------------------------------------------------------- data sets

	/** Writes one data set; layout has one letter per column, 's' string or 'i' int. */
	static void set(DataOutputStream o, String layout, Object[][] rows) throws Exception {
		int n = layout.length();
		int ns = 0, ni = 0;
		int[] desc = new int[n];
		// For example, "siis" gives the descriptors 0, 0x20000001, 0x20000101 and 0x100: slots
		// count separately per kind.
		for (int c = 0; c < n; c++) {
			if (layout.charAt(c) == 's')
				desc[c] = (ns++) << 8;
			else
				desc[c] = 1 | (ni++) << 8 | 32 << 24;
		}
		// Counts go out as shorts and strings as writeUTF, so each is limited to 65535 (bytes, for
		// strings).
		o.writeShort(n);
		o.writeShort(rows.length);
		for (int c = 0; c < n; c++)
			o.writeUTF("c" + c);
		for (int c = 0; c < n; c++)
			o.writeInt(desc[c]);
		o.writeShort(ns);
		o.writeShort(ni);
		for (int r = 0; r < rows.length; r++) {
			Object[] row = rows[r];
			// A row shorter than the layout is padded with "" and 0, and values past the layout
			// are dropped. A value of the wrong kind throws ClassCastException, and a null row
			// throws NullPointerException.
			for (int c = 0; c < n; c++)
				if (layout.charAt(c) == 's')
					o.writeUTF(c < row.length ? (String) row[c] : "");
			for (int c = 0; c < n; c++)
				if (layout.charAt(c) != 's')
					o.writeInt(c < row.length ? ((Integer) row[c]).intValue() : 0);
		}
	}

	/** A row from a mixed list: Strings stay, numbers become Integers. */
	static Object[] r(Object... v) {
		Object[] a = new Object[v.length];
		for (int i = 0; i < v.length; i++)
			a[i] = v[i];
		return a;
	}

	static int[] writeSets(DataOutputStream o) throws Exception {
		// Offsets count bytes written through o, which writeIndex starts fresh, so they are
		// relative to the start of resDataSets.bin. The index of pos is the set number, so the
		// order of the calls below is fixed.
		int[] pos = new int[11];
		pos[0] = o.size();
		set(o, "siiiisssiis", skills());
		pos[1] = o.size();
		// characters: the enemy names by enemyID
		set(o, "siiiiiiiiiiiiiiiiiiiiiiiii", characters());
		pos[2] = o.size();
		set(o, "i", new Object[0][]);
		pos[3] = o.size();
		set(o, "siiiiiiiiiiiiiiiiiiiiiii", furnishment());
		pos[4] = o.size();
		set(o, "iiiiiiiiiiiiiiiii", compound());
		pos[5] = o.size();
		// items: name/description, own row, kind 17, price, category, shop mask, icon
		set(o, "siiiiii", new Object[][] { r("木材/合成用的材料", 0, 17, 10, 11, 1, 5), r("铁矿/合成用的材料", 1, 17, 20, 12, 1, 6),
				r("狼牙/灰狼掉落的材料", 2, 17, 30, 21, 1, 18) });
		pos[6] = o.size();
		set(o, "siiiiiiiiiiiiii", potions());
		pos[7] = o.size();
		// tasks: slot, type (1 count an item, 2 kill monsters of a type), target, amount
		set(o, "iiii", new Object[][] { r(0, 1, 0, 3), r(1, 2, 3, 5) });
		pos[8] = o.size();
		// pet goods: name/description, kind 20, price, shop mask, quality, attribute 0..3, amount,
		// -, -, -, icon
		set(o, "siiiiiiiiii", new Object[][] { r("力量果/宠物力量+1", 20, 100, 1, 2, 0, 1, 0, 0, 0, 7),
				r("敏捷果/宠物敏捷+1", 20, 100, 1, 2, 1, 1, 0, 0, 0, 7), r("体力果/宠物体力+1", 20, 120, 1, 3, 2, 1, 0, 0, 0, 8),
				r("精神果/宠物精神+1", 20, 120, 1, 3, 3, 1, 0, 0, 0, 8) });
		pos[9] = o.size();
		set(o, "siis", talents());
		pos[10] = o.size();
		set(o, "iiii", gamble());
		return pos;
	}

	static Object[][] skills() {
		// name, magic type, level, MP, cooldown, tree, keys, description, open, max, needs
		String[][] n = { { "斩击", "旋风斩", "突刺", "怒吼", "破甲", "闪避", "剑舞" },
				{ "火球", "冰箭", "雷击", "护盾", "陨石", "灵光", "星落" }, { "射击", "连射", "散射", "毒箭", "疾风", "影步", "箭雨" } };
		int[][] magic = { { 15, 14, 21, 16, 18, 22, 20 }, { 17, 19, 21, 16, 18, 22, 20 }, { 23, 14, 21, 16, 18, 22, 20 } };
		Object[][] rows = new Object[21][];
		for (int c = 0; c < 3; c++)
			for (int i = 0; i < 7; i++) {
				// Three classes of seven give 21 rows. Class c's skill i is row 7c + i.
				int row = c * 7 + i;
				// For example, i = 6 gives "6/0/6/5".
				String keys = i + "/" + (i + 1) % 7 + "/" + i + "/" + (i + 6) % 7;
				// Only each class's second skill has a need: row 7c at level 1, e.g. "14/1" for c
				// = 2.
				String need = i == 1 ? (c * 7) + "/1" : "-1/0";
				// Level is 1 for i < 2, else 2 + 2i (6..14). MP runs 10..40 and cooldown 12..18.
				// Only the first four skills are open.
				rows[row] = r(n[c][i], magic[c][i], i < 2 ? 1 : 2 + i * 2, 10 + i * 5, 12 + i, "", keys,
						"对敌人造成伤害。", i < 4 ? 1 : 0, 5, need);
			}
		return rows;
	}

	/**
	 * Characters by type (XObj reads the row of its type): 0 name, 1 level, 2 HP, 3/4 attack,
	 * 5 defence %, 6 dodge %, 7 armour break %, 8 crit %, 9 exp, 10 money, 11 rank, 12 sight,
	 * 13 reach, 14 attack interval, 15 attack sprite kind, 16 flight pattern, 17 flight speed,
	 * 18 damage tenths, 19 hit effect, 20 ends on first hit, 21 ignores tiles, 22 drop kind,
	 * 23 drop id, 24 drop chance %, 25 aggro (0 attacks on sight, 1 when provoked).
	 */
	static Object[][] characters() {
		// All 59 rows are filled, because set reads every row. The unnamed types are name-only
		// rows whose 25 ints are written as 0.
		Object[][] c = new Object[59][];
		for (int i = 0; i < c.length; i++)
			c[i] = r("村民");
		c[0] = r("无");
		c[1] = r("勇者", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 10, 33, 3, 0, 10, 0, 1, 0, 0, 0, 0, 0);
		c[2] = r("史莱姆", 1, 60, 4, 7, 0, 0, 0, 0, 20, 10, 2, 4, 1, 40, 33, 3, 0, 10, 0, 1, 0, 5, 0, 60, 1);
		c[3] = r("灰狼", 3, 120, 8, 12, 5, 5, 0, 5, 40, 20, 2, 6, 1, 30, 33, 3, 0, 10, 0, 1, 0, 5, 2, 50, 0);
		c[52] = r("小狗", 1, 100, 5, 8, 0, 0, 0, 0, 0, 0, 4, 6, 1, 30, 33, 3, 0, 10, 0, 1, 0, 0, 0, 0, 0);
		return c;
	}

	static Object[][] furnishment() {
		// 0 name/text/excellent, 1 kind, 2 attribute mask, 3..5 values, 6 attack, 7 defence,
		// 8 special mask, 9..10 values, 11 price, 12 shop mask, 13 quality, 14 icon, 15 look,
		// 16 set pieces, 17 set id, 18 set mask, 19..20 set values, 21 holes, 22 class mask, 23 level
		return new Object[][] {
				r("铁剑/攻击10，力量+2/卓越的铁剑，暴击+5", 1, 4, 2, 0, 0, 10, 0, 1, 2, 0, 100, 1, 2, 0, 5, 2, 1, 1, 3, 0, 1, 1, 1),
				r("木杖/攻击10，精神+2/卓越的木杖，暴击+5", 1, 32, 2, 0, 0, 10, 0, 1, 2, 0, 100, 1, 2, 1, 5, 2, 1, 1, 3, 0, 1, 2, 1),
				r("短弓/攻击10，敏捷+2/卓越的短弓，暴击+5", 1, 8, 2, 0, 0, 10, 0, 1, 2, 0, 100, 1, 2, 2, 15, 2, 1, 1, 3, 0, 1, 4, 1),
				r("布甲/生命+50，体力+2/卓越的布甲", 2, 17, 50, 2, 0, 0, 8, 0, 0, 0, 80, 1, 1, 3, 1, 2, 1, 2, 2, 0, 2, 7, 1),
				r("铜戒/精神+3/卓越的铜戒", 6, 32, 3, 0, 0, 0, 0, 16, 3, 0, 200, 1, 3, 4, 0, 0, 0, 0, 0, 0, 0, 7, 5),
				r("皮盔/防御5/卓越的皮盔", 3, 1, 30, 0, 0, 0, 5, 0, 0, 0, 60, 1, 1, 9, 1, 0, 0, 0, 0, 0, 1, 7, 1),
				r("皮靴/敏捷+1/卓越的皮靴", 5, 8, 1, 0, 0, 0, 3, 0, 0, 0, 60, 1, 1, 16, 0, 0, 0, 0, 0, 0, 0, 7, 1),
				r("金剑/攻击30，力量+5/卓越的金剑，暴击+8", 1, 4, 5, 0, 0, 30, 0, 1, 5, 0, 800, 0, 4, 0, 3, 0, 0, 0, 0, 0, 3, 1, 10) };
	}

	static Object[][] compound() {
		// result kind, id, level gate, 3 ingredients (type, id, amount), exp, money, %, diamonds, %
		return new Object[][] { { 1, 0, 0, 2, 0, 2, 4, 0, 10, 0, 0, 0, 20, 100, 80, 2, 100 },
				{ 1, 7, 2, 2, 1, 3, 2, 2, 2, 0, 0, 0, 40, 500, 60, 5, 100 },
				{ 3, 1, 0, 3, 0, 2, 2, 1, 1, 0, 0, 0, 5, 20, 90, 1, 100 },
				{ 1, 3, 0, 2, 0, 3, 0, 0, 0, 0, 0, 0, 10, 50, 90, 1, 100 } };
	}

	static Object[][] potions() {
		// 0 name/effect, 1 type, 2..10 by type, 11 price, 12 shop mask, 13 quality, 14 icon
		Object[][] p = new Object[36][];
		p[0] = r("小红药/恢复100生命", 9, 0, 10, 0, 0, 0, 0, 0, 0, 0, 20, 1, 1, 10);
		p[1] = r("红药/恢复300生命", 9, 0, 30, 0, 0, 0, 0, 0, 0, 0, 50, 1, 2, 10);
		p[2] = r("大红药/恢复600生命", 9, 0, 60, 0, 0, 0, 0, 0, 0, 0, 100, 0, 3, 10);
		p[3] = r("特红药/恢复1000生命", 9, 0, 100, 0, 0, 0, 0, 0, 0, 0, 200, 0, 4, 10);
		p[4] = r("小蓝药/恢复100魔法", 10, 0, 10, 0, 0, 0, 0, 0, 0, 0, 20, 1, 1, 11);
		p[5] = r("蓝药/恢复300魔法", 10, 0, 30, 0, 0, 0, 0, 0, 0, 0, 50, 1, 2, 11);
		p[6] = r("大蓝药/恢复600魔法", 10, 0, 60, 0, 0, 0, 0, 0, 0, 0, 100, 0, 3, 11);
		p[7] = r("特蓝药/恢复1000魔法", 10, 0, 100, 0, 0, 0, 0, 0, 0, 0, 200, 0, 4, 11);
		p[8] = r("红宝石/力量+5", 11, 1, 5, 0, 0, 0, 0, 0, 0, 0, 500, 1, 2, 12);
		p[9] = r("福袋/随机奖励", 14, 3, 0, 100, 4, 500, 50, 0, 0, 0, 100, 1, 1, 13);
		p[10] = r("回城卷/回到新手村", 15, 1, 12, 6, 1, 0, 0, 0, 0, 0, 50, 1, 1, 15);
		p[11] = r("精炼石/精炼装备用", 13, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 1, 2, 19);
		for (int i = 12; i < 35; i++)
			p[i] = r("备用/无", 13, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 19);
		p[35] = r("火焰卷轴/技能伤害+10%，冰冻+5", 12, 1, 0, 10, 5, 0, 0, 0, 0, 0, 300, 1, 3, 14);
		return p;
	}

	static Object[][] talents() {
		String t = "闪避,格挡,减伤,攻击,冰冻,冷却,力量,暴击,锐利,速度,爆发,灭杀,破甲,穿透,神力,怒气,聚气,疾风,药师,心法,抗性,风行,体魄,会心";
		String[] n = t.split(",");
		Object[][] rows = new Object[24][];
		for (int i = 0; i < 24; i++)
			rows[i] = r(n[i], 0, (i % 6) < 2 ? 1 : 10, "提升角色能力。");
		return rows;
	}

	static Object[][] gamble() {
		// Three blocks of 17 rows; block c starts at row 17c. Its first row carries c, and rows
		// 6..16 are all zero.
		Object[][] g = new Object[51][];
		for (int c = 0; c < 3; c++) {
			int b = c * 17;
			g[b] = r(1, c, 10, 1);
			g[b + 1] = r(3, 0, 30, 5);
			g[b + 2] = r(2, 0, 20, 3);
			g[b + 3] = r(4, 0, 20, 50);
			g[b + 4] = r(5, 0, 20, 1000);
			g[b + 5] = r(3, 4, 20, 5);
			for (int i = 6; i < 17; i++)
				g[b + i] = r(0, 0, 0, 0);
		}
		return g;
	}
}
