import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

/**
 * The maps resmap0..2.bin: 0 the arena (XPlayer.Village[1]), 1 the town (new game start,
 * Village[0]), 2 the field. Scripts are in GameShare's step encoding: an item row
 * is a String[] of texts and an int[] of blocks {kind, status, n, n x {op, a, b, c, d}}.
 *
 * Cell bits: 0-3 collision tile (1 floor, 2 wall), 4-11 map object (1-based in objs0), 12-19
 * character (1-based in objs1), 20-27 item row the object there triggers.
 */
public class AssetMaps {
	/**
	 * File numbers. make adds TOWN and FIELD, then inserts the arena at index 0, so list order
	 * matches these constants and write names each file by its list index.
	 */
	static final int ARENA = 0, TOWN = 1, FIELD = 2;
	/** nGameData: where a new game starts (map, gx, gy, dir). */
	static final int[] START = { TOWN, 14, 10, 1 };

	static ArrayList maps = new ArrayList();// Map

	/**
	 * Must equal the number of maps make builds.
	 */
	static int count() {
		return 3;
	}

	static class Map {
		String name;
		int w, h;
		int[][] cell;
		short[] objs0, objs1, dib;
		ArrayList rowsS = new ArrayList(), rowsI = new ArrayList();
		String[] row0S = { "" };
		int[] row0I;
		int ground;

		Map(String name, int w, int h) {
			this.name = name;
			this.w = w;
			this.h = h;
			cell = new int[h][w];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					cell[y][x] = (x == 0 || y == 0 || x == w - 1 || y == h - 1) ? 2 : 1;
		}

		/** Adds an item row; returns its number (1-based). */
		int item(String[] s, int[] i) {
			rowsS.add(s);
			rowsI.add(i);
			// The size after adding, so numbering starts at 1 and a cell's item field of 0 means
			// no row.
			return rowsS.size();
		}

		void wall(int x0, int y0, int x1, int y1) {
			for (int y = y0; y <= y1; y++)
				for (int x = x0; x <= x1; x++)
					cell[y][x] = cell[y][x] & ~15 | 2;
		}

		void floor(int x, int y) {
			cell[y][x] = cell[y][x] & ~15 | 1;
		}

		/** A character (index in objs1, 1-based) at a cell, with the item row it triggers. */
		void put(int x, int y, int ch, int item) {
			// & 15 keeps only the tile, so any map object here is cleared. ch and item must be
			// below 256 or they spill into higher fields.
			cell[y][x] = cell[y][x] & 15 | ch << 12 | item << 20;
		}

		/** An invisible zone: only the item row. */
		void zone(int x, int y, int item) {
			// Overwrites the whole cell: the tile becomes floor, and any object or character is
			// cleared.
			cell[y][x] = 1 | item << 20;
		}
	}

	static int[] s(int... v) {
		return v;
	}

	static int[] objs1Base() {
		// Layout is the three players, then magic, then PET last. Indexes appended after it are
		// named base + 1 onward, because the cell field is 1-based.
		int n = 3 + AssetObjs.magic.length + 1;
		int[] o = new int[n];
		for (int i = 0; i < 3; i++)
			o[i] = AssetObjs.PLAYER0 + i;
		for (int i = 0; i < AssetObjs.magic.length; i++)
			o[3 + i] = AssetObjs.magic[i];
		o[n - 1] = AssetObjs.PET;
		return o;
	}

	static short[] sh(int[] a) {
		short[] s = new short[a.length];
		for (int i = 0; i < a.length; i++)
			s[i] = (short) a[i];
		return s;
	}

	static int[] add(int[] a, int[] b) {
		return AssetUI.join(a, b);
	}

	/** The ground: one picture of the whole map drawn by one map object (class 5). */
	static void ground(Map m, int floor, int wallCol, String[] signs, int[][] signAt) {
		// 32 pixels per cell.
		BufferedImage b = new BufferedImage(m.w * 32, m.h * 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = AssetGen.gfx(b);
		g.setColor(new Color(floor));
		g.fillRect(0, 0, m.w * 32, m.h * 32);
		g.setColor(new Color(floor).darker());
		for (int x = 0; x < m.w; x++)
			g.drawLine(x * 32, 0, x * 32, m.h * 32);
		for (int y = 0; y < m.h; y++)
			g.drawLine(0, y * 32, m.w * 32, y * 32);
		g.setColor(new Color(wallCol));
		for (int y = 0; y < m.h; y++)
			for (int x = 0; x < m.w; x++)
				if ((m.cell[y][x] & 15) == 2)
					g.fillRect(x * 32, y * 32, 32, 32);
		for (int i = 0; signs != null && i < signs.length; i++)
			AssetGen.word(g, signs[i], signAt[i][0] * 32, signAt[i][1] * 32, signAt[i][2] * 32, signAt[i][3] * 32, 22,
					0xFFFFFF);
		int img = AssetGen.addImg(b);
		int piece = AssetGen.piece(img);
		// the object stands on the centre cell; its piece covers the map from there
		int cx = m.w / 2, cy = m.h / 2;
		// This shifts from the centre cell's middle to the map's middle. For 30 x 16: cx 15, cy 8
		// gives 480 - 496 = -16 and 256 - 272 = -16. For 27 x 15 both are 0.
		int f = AssetGen.frame(new int[] { AssetGen.part(piece, m.w * 16 - (cx * 32 + 16), m.h * 16 - (cy * 32 + 16)) });
		m.ground = AssetObjs.obj(AssetObjs.spd(0, 5, 0, 0, 0), new short[][] { { (short) f } });
		// The ground is third in objs0, so its 1-based number is 3, written into the centre cell
		// next.
		m.objs0 = sh(new int[] { AssetObjs.SPARK, AssetObjs.CRIT, m.ground });
		// Clears bits 4-11 and sets object 3; the tile, character and item bits are kept.
		m.cell[cy][cx] = m.cell[cy][cx] & ~(255 << 4) | 3 << 4;
		m.dib = new short[] { (short) AssetGen.sheetOf(img) };
	}

	static void make() {
		town();
		field();
		arena();
	}

	static void town() {
		Map m = new Map("新手村", 30, 16);
		// houses
		m.wall(3, 2, 7, 4);
		m.wall(22, 2, 26, 4);
		m.wall(3, 12, 6, 13);
		// the way east to the field
		m.floor(29, 7);
		m.floor(29, 8);
		m.floor(29, 9);
		int[] o1 = objs1Base();
		int base = o1.length;
		o1 = add(o1, AssetObjs.npc);
		m.objs1 = sh(o1);
		// item 1: map entry. First time: a few words, then the HUD buttons, the pet, the shop area.
		int[] flags = s(17, 0, 1, 0, 0, 17, 1, 1, 0, 0, 17, 2, 1, 0, 0, 17, 3, 1, 0, 0, 17, 5, 52, 0, 0, 17, 4, 0, 0, 0, 17, 15, 0, 0, 0);
		m.item(new String[] { "^$88:这里就是新手村吗？\n^村长:欢迎你，年轻的勇士。\n^村长:村里的人都会帮助你。" },
				add(add(s(12, 1, 9, 1, 0, 2, 0, 0), flags), add(s(12, 0, 2, -1, 0), add(s(12, 0, 7), flags))));
		// 2 merchant: buy/sell, recipes or the arena
		m.item(new String[] { "^商人:想要点什么？", "请选择", "买卖物品\n打造配方\n竞技场" },
				s(7, 0, 10, 1, 0, 2, 0, 0, 3, 1, 2, 2, 0, 4, 5, 0, 0, 0, 4, 7, 0, 0, 0, 4, 9, 0, 0, 0, 16, 17, 0, 0, 0,
						0, 0, 0, 0, 0, 16, 17, 1, 0, 0, 0, 0, 0, 0, 0, 16, 17, 5, 0, 0));
		// 3 warehouse, 4 gamble, 5 PK, 6 world map, 7 pet
		m.item(new String[] { "^仓库管理员:东西可以放在我这里。" }, s(7, 0, 2, 1, 0, 2, 0, 0, 16, 18, 0, 0, 0));
		m.item(new String[] { "^赌徒:试试手气吧！" }, s(7, 0, 2, 1, 0, 2, 0, 0, 16, 23, 0, 0, 0));
		m.item(new String[] { "^武师:来一场比武吧！" }, s(7, 0, 2, 1, 0, 2, 0, 0, 16, 14, 0, 0, 0));
		m.item(new String[] { "^向导:要去哪里？" }, s(7, 0, 2, 1, 0, 2, 0, 0, 16, 21, 0, 0, 0));
		m.item(new String[] { "^宠物师:看看你的宠物吧。" }, s(7, 0, 2, 1, 0, 2, 0, 0, 16, 22, 0, 0, 0));
		// 8 the elder: gives task 0 (wood); then shows it again (closing the task screen counts the
		// wood, 2 = done) and takes it back; then gives task 1 (wolves, counted by each kill) and
		// takes it back
		m.item(new String[] { "^村长:帮我收集三块木材吧。", "^村长:木材还没收集好吗？", "^村长:谢谢你！这是给你的报酬。",
				"^村长:再帮我消灭五只灰狼吧。", "^村长:灰狼还没消灭完吗？", "^村长:太好了，这是你的奖励。", "^村长:多谢你的帮助。" },
				s(7, 1, 3, 1, 0, 2, 0, 0, 14, 0, 0, 0, 0, 12, 0, 2, -1, 0,
						7, 2, 8, 14, 0, 0, 0, 0, 5, 0, 2, 7, 0, 1, 2, 2, 0, 0, 13, 4, 0, 500, 0, 6, 0, 3, 0, 0, 12, 0, 3, -1, 0,
						0, 0, 0, 0, 0, 1, 1, 2, 0, 0,
						7, 3, 3, 1, 3, 2, 0, 0, 14, 1, 0, 0, 0, 12, 0, 4, -1, 0,
						7, 4, 7, 5, 1, 2, 6, 0, 1, 5, 2, 0, 0, 13, 9, 0, 200, 0, 6, 1, 3, 0, 0, 12, 0, 5, -1, 0, 0, 0, 0, 0, 0,
						1, 4, 2, 0, 0,
						7, 5, 1, 1, 6, 2, 0, 0));
		// 9 the exit east
		int exit = m.item(new String[] { "" }, s(4, 0, 1, 20, FIELD, 2, 8, 1));
		// zone sets these cells to floor and the exit row, replacing the floor() calls above.
		m.zone(29, 7, exit);
		m.zone(29, 8, exit);
		m.zone(29, 9, exit);
		// NPCs (objs1 index + 1) and their items
		m.put(5, 7, base + 1, 8);// elder
		m.put(10, 6, base + 2, 2);// merchant
		m.put(14, 6, base + 3, 3);// keeper
		m.put(18, 6, base + 4, 4);// gambler
		m.put(22, 7, base + 5, 5);// arena master
		m.put(25, 9, base + 6, 6);// guide
		m.put(10, 11, base + 7, 7);// pet keeper
		m.row0I = s(1, 0, 1, 7, 1, 0, 0, 0);
		ground(m, 0x6A8A5A, 0x705030, new String[] { "村长家", "商店", "出口" },
				new int[][] { { 3, 2, 5, 3 }, { 22, 2, 5, 3 }, { 26, 6, 3, 1 } });
		maps.add(m);
	}

	static void field() {
		Map m = new Map("青草原", 40, 18);
		m.wall(10, 4, 12, 7);
		m.wall(24, 10, 27, 12);
		m.wall(32, 3, 33, 6);
		m.floor(0, 7);
		m.floor(0, 8);
		m.floor(0, 9);
		int[] o1 = objs1Base();
		int base = o1.length;
		o1 = add(o1, s(AssetObjs.MONSTER1, AssetObjs.MONSTER2));
		m.objs1 = sh(o1);
		m.item(new String[] { "" }, s(12, 0, 1, 7, 1, 0, 0, 0));
		int exit = m.item(new String[] { "" }, s(4, 0, 1, 20, TOWN, 27, 8, 3));
		m.zone(0, 7, exit);
		m.zone(0, 8, exit);
		m.zone(0, 9, exit);
		int[][] slimes = { { 6, 3 }, { 8, 12 }, { 15, 6 }, { 17, 13 }, { 20, 4 }, { 14, 10 } };
		for (int i = 0; i < slimes.length; i++)
			m.put(slimes[i][0], slimes[i][1], base + 1, 0);
		int[][] wolves = { { 29, 5 }, { 30, 13 }, { 35, 9 }, { 36, 14 } };
		for (int i = 0; i < wolves.length; i++)
			m.put(wolves[i][0], wolves[i][1], base + 2, 0);
		// rain on every entry (row 0, kind 1)
		m.row0I = s(1, 0, 1, 18, 2, 40, 6, 2);
		ground(m, 0x4E7A3A, 0x5A4A3A, new String[] { "往新手村" }, new int[][] { { 1, 6, 4, 1 } });
		maps.add(m);
	}

	static void arena() {
		Map m = new Map("竞技场", 27, 15);
		int[] o1 = objs1Base();
		int base = o1.length;
		m.objs1 = sh(add(o1, s(AssetObjs.MONSTER2)));
		m.item(new String[] { "" }, s(12, 0, 1, 7, 1, 0, 0, 0));
		// opponents round the arrival point (13, 10)
		int[][] wolves = { { 6, 5 }, { 20, 5 }, { 5, 11 }, { 21, 11 } };
		for (int i = 0; i < wolves.length; i++)
			m.put(wolves[i][0], wolves[i][1], base + 1, 0);
		m.row0I = s(1, 0, 1, 7, 1, 0, 0, 0);
		ground(m, 0x8A7A5A, 0x504040, new String[] { "竞技场" }, new int[][] { { 10, 2, 7, 1 } });
		// Index 0 makes the arena resmap0.bin.
		maps.add(0, m);
	}

	static void write() throws Exception {
		for (int n = 0; n < maps.size(); n++) {
			Map m = (Map) maps.get(n);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeUTF(m.name);
			// images: the ground and every image of the map's objects (pruned by the game)
			AssetGen.shorts(o, dib(m));
			AssetGen.shorts(o, new short[0]);
			AssetGen.strs(o, m.row0S);
			AssetGen.ints(o, m.row0I);
			o.write(new byte[] { 0, 0, 4, 12, 20, 28, 32, 0, 32, 0, 32, 32 });
			int[] mask = { 0xF, 0xFF, 0xFF, 0xFF, 0 };
			for (int i = 0; i < 5; i++)
				o.writeInt(mask[i]);
			// collision tiles: 1 floor, 2 wall
			o.writeShort(2);
			o.writeShort(1);
			o.writeShort(0);
			o.writeShort(2);
			o.writeShort(15);
			AssetGen.shorts(o, m.objs0);
			AssetGen.shorts(o, m.objs1);
			// Rows are written in adding order, matching the 1-based numbers stored in cells.
			o.writeShort(m.rowsS.size());
			for (int i = 0; i < m.rowsS.size(); i++) {
				AssetGen.strs(o, (String[]) m.rowsS.get(i));
				AssetGen.ints(o, (int[]) m.rowsI.get(i));
			}
			// One byte each, so a width or height above 255 does not fit.
			o.writeByte(m.w);
			o.writeByte(m.h);
			for (int y = 0; y < m.h; y++)
				for (int x = 0; x < m.w; x++)
					o.writeInt(m.cell[y][x]);
			AssetGen.save("resmap" + n + ".bin", b.toByteArray());
		}
	}

	/** Every image used by the map's objects, plus the swap table's weapon and armour images. */
	static short[] dib(Map m) {
		// A TreeSet drops duplicates and writes the images in ascending order.
		java.util.TreeSet set = new java.util.TreeSet();
		for (int i = 0; i < m.dib.length; i++)
			set.add(Integer.valueOf(m.dib[i]));
		short[][] lists = { m.objs0, m.objs1 };
		for (int l = 0; l < 2; l++)
			for (int i = 0; i < lists[l].length; i++) {
				short[][] rows = (short[][]) AssetObjs.lists.get(lists[l][i]);
				for (int r = 0; r < rows.length; r++)
					for (int k = 0; rows[r] != null && k < rows[r].length; k++) {
						int[] f = (int[]) AssetGen.frames.get(rows[r][k]);
						for (int j = 0; j < f.length; j++) {
							if ((f[j] >>> 24) == 0xFF)
								continue;
							// The piece index is in bits 20 and up of the part; the image is the
							// top 10 bits of the piece's first int.
							int img = ((int[]) AssetGen.pieces.get(f[j] >>> 20))[0] >>> 22;
							if (img != 315)
								set.add(Integer.valueOf(img));
						}
					}
			}
		short[] s = new short[set.size()];
		int i = 0;
		for (java.util.Iterator it = set.iterator(); it.hasNext();)
			s[i++] = ((Integer) it.next()).shortValue();
		return s;
	}
}
