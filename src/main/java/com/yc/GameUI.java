/*
 * Holds the state and helpers shared by the goods screens: building lists, grid and touch
 * selection, comparing items, and the stat bookkeeping for equipping and taking off, plus a few
 * small animations. getSetTempGoods turns the player's containers and the tables read through
 * disp.vecGetSetData into 13-column goods rows in nTempGoods and its sibling arrays. The paging,
 * hit-test and compare methods all index into those rows. The row layout follows deleteItem's
 * parameters: [0] id, [1] category, [2] amount, [3] kind, [4] enchant, [5..7] gem1 to gem3, [8]
 * strengthen, [9] special. Worn items are stored as table row + 1 in nShortData[15..22] and
 * nFurnishment, so 0 marks an empty slot. nByteDataWH must hold columns, rows per page and cell
 * size before any grid or drag method runs.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class GameUI {

	protected short nGoodsType = 0;
	/**
	 * Selected row of the main goods list; doNextSel pages it and getLatticePointer sets it for
	 * list type 0.
	 */
	protected short nGoodsSel = 0;
	/**
	 * Selected row of the second grid, set by getLatticePointer for list type 1.
	 */
	protected short nGoodsSel2 = 0;
	/**
	 * addGoods resets this to 0 when a stack cannot be stored.
	 */
	protected short nGoodsSelX = 0;
	/**
	 * Selected row of the button list; getButtomPointer compares taps against it to detect a
	 * second tap.
	 */
	protected short nGoodsSelY = 0;
	/**
	 * Item count of the main list; doNextSel clamps the selection to nGoodsTotal - 1, and
	 * getLatticePointer ignores taps at or past it.
	 */
	protected short nGoodsTotal = 0;
	/**
	 * Item count of the second grid, used by getLatticePointer for list type 1.
	 */
	protected short nWareHouseTotal = 0;
	protected byte nSelDetailed = 0;
	/**
	 * The combine values for the selected recipe, refreshed by GetCombineInfo; CombineMoneyPro and
	 * CombineDiamondsPro already include game.CombineLevel.
	 */
	protected int CombineLv = 0;
	protected int CombineExp = 0;
	protected int CombineMoneyCost = 0;
	protected int CombineMoneyPro = 0;
	protected int CombineDiamondsCost = 0;
	protected int CombineDiamondsPro = 0;
	/**
	 * When set, doNextSel reloads the combine values after every page move so they follow the
	 * selection.
	 */
	protected boolean isCombine = false;
	/**
	 * Action index passed to Fin_getFrame for the grid and compare layouts; ExitGameUI puts it
	 * back to -1.
	 */
	protected static byte nDrawClass = -1;
	public static byte nUILayer = 0;
	/**
	 * drawCompare recomputes the comparison only while nUIStatus is 1.
	 */
	public static byte nUIStatus = 0;
	protected static byte nUIOldStatus = 0;
	/**
	 * Same values as the literals getButtomPointer gives its two corner pointer boxes: -6 on the
	 * left and -7 on the right.
	 */
	protected static final int UIKEY_SOFTKEY1 = -6;
	protected static final int UIKEY_SOFTKEY2 = -7;
	protected static short selectIndex = 0;
	/**
	 * Static, so the list built by the latest getSetTempGoods call on any instance is the one
	 * every instance reads; each row uses the 13-column layout.
	 */
	public static short[][] nTempGoods;
	/**
	 * Bag rows passing the mode 2 filter only, without the stacks that nTempGoods may add after
	 * them.
	 */
	public short[][] nTempEquipGoods;
	public short[][] nTempWareHouse;
	/**
	 * Every nArrayGoods stack with a positive amount, whatever type filter mode 2 was given.
	 */
	public short[][] nTempNoEquipGoods;
	/**
	 * For each bag row at the front of a mode 2 nTempGoods, its index in player.nGoods.
	 */
	public short[] nTempEquipGoodsID;
	/**
	 * For each nTempGoods row from mode 3, its index in player.nGoodsOff; GetCombineInfo and
	 * drawCompare look up the recipe through it.
	 */
	public short[] nTempCombineGoodsID;
	protected static String combineGain = null;
	/**
	 * Offsets ChangeStatus picks from with game.getRand(length). Five of the ten gold entries are
	 * negative, against three of the eight diamond entries.
	 */
	public byte[] XiuLianGoldProbability = { -4, -3, -2, -1, -1, 0, 1, 1, 2, 3 };
	public byte[] XiuLianDiamondsProbability = { -3, -2, -1, 0, 1, 2, 3, 4 };
	/**
	 * One offset per status point for the four points, rolled and clamped by ChangeStatus.
	 */
	public byte[] TempStatus = new byte[4];
	/**
	 * drawChuizi, drawYaojiang and drawYaojiang2 share these counters, so calling two of them in
	 * turn makes each advance the other's animation.
	 */
	int AnimationIndex = 0;
	int AnimationTime = 0;
	int AnimationNum = 0;
	/**
	 * Stat differences computed by compareItem and drawn by drawCompare; a positive value means
	 * the candidate item raises that stat.
	 */
	int AddHp, AddMp, AddAtk, AddDef, AddCri, AddMiss, AddPojia, AddStun,
			AddFreeze, AddXixue, AddDot;
	protected Games game;
	protected MainDisp disp;
	/**
	 * [0] columns, [1] rows per page, [2] cell size in pixels. The grid math divides by [0] and
	 * takes remainders by [2], so all three must be set before use.
	 */
	protected byte[] nByteDataWH;
	protected String[] ItemStr;
	protected String[] ItemStrVaule;
	protected byte nRoll;
	protected short nRollTotal;
	protected byte nButtonLR;
	protected short nRollSel;
	protected byte nButtonType;
	/**
	 * Twelve per-button flags, cleared by resetButton.
	 */
	protected byte[] ButtonType;
	/**
	 * Only its length is read in this class, by getButtomPointer, to size the list it hit-tests.
	 */
	protected byte[] Button;

	/**
	 * Takes the display from game.disp, so game must have its display set first. It also resets
	 * the static nUIStatus and nUIOldStatus, which every instance shares.
	 */
	public GameUI(Games game) {
		this.game = game;
		this.disp = game.disp;
		this.nGoodsSel = 0;
		this.nGoodsSel2 = 0;
		this.nGoodsSelX = 0;
		this.nGoodsSelY = 0;
		this.nGoodsType = 0;
		this.nUIStatus = 0;
		this.nGoodsTotal = 0;
		this.nWareHouseTotal = 0;
		this.nUIOldStatus = 0;
		// Allocated zero-filled; the columns, rows and cell size are filled in later by callers.
		this.nByteDataWH = new byte[3];
		this.ItemStr = null;
		this.ItemStrVaule = null;
		this.nRoll = 0;
		this.nRollTotal = 0;
		this.nButtonLR = 0;
		this.nSelDetailed = 0;
		this.nRollSel = 0;
		this.nButtonType = 0;
		this.ButtonType = new byte[12];
	}

	/**
	 * Moves the main selection by one page: -1 goes back and -2 goes forward, where a page is
	 * columns times rows. With 4 columns, 3 rows, selection 5 and 15 goods, forward gives 17,
	 * clamped to 14; back gives -7, clamped to 0. Any other direction only reloads the combine
	 * values.
	 */
	private void doNextSel(int direction) {
		int pageSize = this.nByteDataWH[0] * this.nByteDataWH[1];
		if (direction == -1) {
			this.nGoodsSel = ((short) (this.nGoodsSel - pageSize));
			if (this.nGoodsSel < 0)
				this.nGoodsSel = 0;
		} else if (direction == -2) {
			this.nGoodsSel = ((short) (this.nGoodsSel + pageSize));
			if (this.nGoodsSel > this.nGoodsTotal - 1)
				this.nGoodsSel = ((short) (this.nGoodsTotal - 1));
		}
		// Keeps the combine costs in step with the new selection. nTempCombineGoodsID is filled
		// alongside nTempGoods by getSetTempGoods mode 3.
		if ((this.isCombine) && (nTempGoods != null)
				&& (this.nGoodsSel < nTempGoods.length))
			GetCombineInfo(this.nTempCombineGoodsID[this.nGoodsSel]);
	}

	/**
	 * Draws the soft key labels: the left one at x and the right one mirrored at decWidth - x,
	 * both 2 pixels above y. A null label is skipped.
	 */
	static void drawCommand(Graphics graphics, String leftCommand,
			String rightCommand, int x, int y, int color) {
		graphics.setColor(color);
		// Resets the clip to the whole screen so a clip left over from earlier drawing cannot cut
		// the labels.
		graphics.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		if (leftCommand != null) {
			graphics.drawString(leftCommand, x, y - 2,
					36);
		}
		if (rightCommand != null) {
			graphics.drawString(rightCommand, MainDisp.decWidth
					- x, y - 2, 40);
		}
	}

	/**
	 * Rolls one random offset per status point from the gold table (type 0) or the diamond table
	 * (type 1). It then clamps each offset so the total nAddXiuLianStatusPoint[i] +
	 * nAddStatusPoint[i] + offset stays between 0 and checkMaxStatus(). Any other type keeps the
	 * previous offsets but still clamps them.
	 */
	public void ChangeStatus(int type) {
		if (type == 0) {
			for (int i = 0; i < 4; i++) {
				// getRand receives the table length, and its result, cast to a byte, indexes the
				// table directly.
				byte roll = (byte) this.game
						.getRand(this.XiuLianGoldProbability.length);
				this.TempStatus[i] = this.XiuLianGoldProbability[roll];
			}
		} else if (type == 1) {
			for (int i = 0; i < 4; i++) {
				byte roll = (byte) this.game
						.getRand(this.XiuLianDiamondsProbability.length);
				this.TempStatus[i] = this.XiuLianDiamondsProbability[roll];
			}
		}
		// Clamp for point 0; points 1 to 3 repeat it. With a cap of 50, a total already at 50 gets
		// 0 even for a negative roll. A total of 48 rolling +3 gets 2. A total of 1 rolling -4
		// gets -1, which brings the point to exactly 0.
		if (this.game.player.nAddXiuLianStatusPoint[0]
				+ this.game.player.nAddStatusPoint[0] == checkMaxStatus())
			this.TempStatus[0] = 0;
		else if (this.game.player.nAddXiuLianStatusPoint[0]
				+ this.game.player.nAddStatusPoint[0] + this.TempStatus[0] < 0)
			this.TempStatus[0] = ((byte) -(this.game.player.nAddXiuLianStatusPoint[0] + this.game.player.nAddStatusPoint[0]));
		else if (this.game.player.nAddXiuLianStatusPoint[0]
				+ this.game.player.nAddStatusPoint[0] + this.TempStatus[0] > checkMaxStatus())
			this.TempStatus[0] = ((byte) (checkMaxStatus()
					- this.game.player.nAddXiuLianStatusPoint[0] - this.game.player.nAddStatusPoint[0]));
		if (this.game.player.nAddXiuLianStatusPoint[1]
				+ this.game.player.nAddStatusPoint[1] == checkMaxStatus())
			this.TempStatus[1] = 0;
		else if (this.game.player.nAddXiuLianStatusPoint[1]
				+ this.game.player.nAddStatusPoint[1] + this.TempStatus[1] < 0)
			this.TempStatus[1] = ((byte) -(this.game.player.nAddXiuLianStatusPoint[1] + this.game.player.nAddStatusPoint[1]));
		else if (this.game.player.nAddXiuLianStatusPoint[1]
				+ this.game.player.nAddStatusPoint[1] + this.TempStatus[1] > checkMaxStatus())
			this.TempStatus[1] = ((byte) (checkMaxStatus()
					- this.game.player.nAddXiuLianStatusPoint[1] - this.game.player.nAddStatusPoint[1]));
		if (this.game.player.nAddXiuLianStatusPoint[2]
				+ this.game.player.nAddStatusPoint[2] == checkMaxStatus())
			this.TempStatus[2] = 0;
		else if (this.game.player.nAddXiuLianStatusPoint[2]
				+ this.game.player.nAddStatusPoint[2] + this.TempStatus[2] < 0)
			this.TempStatus[2] = ((byte) -(this.game.player.nAddXiuLianStatusPoint[2] + this.game.player.nAddStatusPoint[2]));
		else if (this.game.player.nAddXiuLianStatusPoint[2]
				+ this.game.player.nAddStatusPoint[2] + this.TempStatus[2] > checkMaxStatus())
			this.TempStatus[2] = ((byte) (checkMaxStatus()
					- this.game.player.nAddXiuLianStatusPoint[2] - this.game.player.nAddStatusPoint[2]));
		if (this.game.player.nAddXiuLianStatusPoint[3]
				+ this.game.player.nAddStatusPoint[3] == checkMaxStatus())
			this.TempStatus[3] = 0;
		else if (this.game.player.nAddXiuLianStatusPoint[3]
				+ this.game.player.nAddStatusPoint[3] + this.TempStatus[3] < 0)
			this.TempStatus[3] = ((byte) -(this.game.player.nAddXiuLianStatusPoint[3] + this.game.player.nAddStatusPoint[3]));
		else if (this.game.player.nAddXiuLianStatusPoint[3]
				+ this.game.player.nAddStatusPoint[3] + this.TempStatus[3] > checkMaxStatus())
			this.TempStatus[3] = ((byte) (checkMaxStatus()
					- this.game.player.nAddXiuLianStatusPoint[3] - this.game.player.nAddStatusPoint[3]));
	}

	/**
	 * Leaves the goods screens: restores the status saved in disp.nSaveStatus, resets the draw
	 * class and old status, and empties game.nother.
	 */
	void ExitGameUI() {
		this.game.getSetStatus(0, this.disp.nSaveStatus, true);
		nDrawClass = -1;
		nUIOldStatus = 0;
		this.game.nother.removeAllElements();
		this.game.inUI = false;
		// Drops key, pointer and pointer-box state so input made on these screens is not seen by
		// the next one.
		this.disp.clearKey();
		this.disp.clearPointer();
		this.disp.ClearPointerRect();
		// Skipped when game.player is null.
		if (this.game.player != null)
			this.game.player.GetsetGameTimer(false);
	}

	/**
	 * Loads the combine figures for nGoodsOff row index: the level comes from nGoodsOff[index][2],
	 * and the rest from fields 12 to 16 of the same nCompountData row. The two Pro values add
	 * game.CombineLevel, so field 14 = 30 with CombineLevel 5 gives CombineMoneyPro 35.
	 */
	void GetCombineInfo(int index) {
		this.CombineLv = this.game.player.nGoodsOff[index][2];
		this.CombineExp = this.disp
				.vecGetSetData(this.disp.nCompountData, index, 12, 0, null,
						false);
		this.CombineMoneyCost = this.disp
				.vecGetSetData(this.disp.nCompountData, index, 13, 0, null,
						false);
		this.CombineMoneyPro = (this.disp.vecGetSetData(this.disp.nCompountData,
				index, 14, 0, null, false) + this.game.CombineLevel);
		this.CombineDiamondsCost = this.disp
				.vecGetSetData(this.disp.nCompountData, index, 15, 0, null,
						false);
		this.CombineDiamondsPro = (this.disp.vecGetSetData(
				this.disp.nCompountData, index, 16, 0, null, false) + this.game.CombineLevel);
	}

	/**
	 * Steps the current tab among 8 with runLRUD and enters status tab + 6. PointBar uses the same
	 * mapping, so the 8 tabs are statuses 6 to 13.
	 */
	void InterfaceSwitch(int key, int current) {
		byte tab = (byte) MainDisp.runLRUD(current, 8, key, 5);
		this.game.getSetStatus(0, tab + 6, true);
		this.game.nother.removeAllElements();
		// trimToSize frees the vector's spare capacity once it is empty.
		this.game.nother.trimToSize();
		this.game.inUI = true;
	}

	/**
	 * True when the item's field 23, cut to a byte, is at most nShortData[25]. checkMaxStatus and
	 * the talent check in drawRole read that same value.
	 */
	boolean LevelLimit(int itemId) {
		return (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
				itemId, 23, 0, null, false) <= this.game.player.nShortData[25];
	}

	/**
	 * Integer power by repeated multiplication: (3, 4) gives 81. Exponent 0, or any negative
	 * exponent because the loop does not run, gives 1. Results beyond the int range wrap around.
	 */
	public int NCiFang(int base, int exponent) {
		int result = 1;
		if (exponent == 0) {
			result = 1;
		} else {
			for (int j = 0; j < exponent; j++) {
				result *= base;
			}
		}
		return result;
	}

	/**
	 * Reads the three ingredients of recipe combineId from nCompountData fields 3-5, 6-8 and 9-11,
	 * each group being type, id and amount for i = 0, 1, 2. Each returned row is [type, id,
	 * amount, then four display values]. A type of 0 leaves its row all zero.
	 */
	short[][] NeedItemAmount(int combineId) {
		short[][] needItems = new short[3][7];
		for (int i = 0; i < needItems.length; i++) {
			byte type = (byte) this.disp.vecGetSetData(this.disp.nCompountData,
					combineId, (i + 1) * 3, 0, null, false);
			short id = (short) this.disp.vecGetSetData(this.disp.nCompountData,
					combineId, (i + 1) * 3 + 1, 0, null, false);
			short amount = (short) this.disp.vecGetSetData(this.disp.nCompountData,
					combineId, (i + 1) * 3 + 2, 0, null, false);
			needItems[i][0] = type;
			if (needItems[i][0] != 0) {
				needItems[i][1] = id;
				needItems[i][2] = amount;
				// Type 1 reads furnishment fields 1, 14, 22 and 23, the same fields
				// getSetTempGoods mode 1 stores in goods columns 3, 10, 11 and 12.
				if (needItems[i][0] == 1) {
					needItems[i][3] = ((short) this.disp.vecGetSetData(
							this.disp.nFurnishmentData, needItems[i][1], 1,
							0, null, false));
					needItems[i][4] = ((short) this.disp.vecGetSetData(
							this.disp.nFurnishmentData, needItems[i][1], 14,
							0, null, false));
					needItems[i][5] = ((short) this.disp.vecGetSetData(
							this.disp.nFurnishmentData, needItems[i][1], 22,
							0, null, false));
					needItems[i][6] = ((short) this.disp.vecGetSetData(
							this.disp.nFurnishmentData, needItems[i][1], 23,
							0, null, false));
				} else if (needItems[i][0] == 2) {
					// Type 2 reads nItemData fields 2 and 6, the values mode 1 stores in columns 3
					// and 10 for items.
					needItems[i][3] = ((short) this.disp.vecGetSetData(
							this.disp.nItemData, needItems[i][1], 2, 0,
							null, false));
					needItems[i][4] = ((short) this.disp.vecGetSetData(
							this.disp.nItemData, needItems[i][1], 6, 0,
							null, false));
					needItems[i][5] = 0;
					needItems[i][6] = 0;
				} else if (needItems[i][0] == 3) {
					// Type 3 reads potion fields 1 and 14, matching the columns 3 and 10 that mode
					// 1 fills for potions.
					needItems[i][3] = ((short) this.disp.vecGetSetData(
							this.disp.nPotionsData, needItems[i][1], 1, 0,
							null, false));
					needItems[i][4] = ((short) this.disp.vecGetSetData(
							this.disp.nPotionsData, needItems[i][1], 14, 0,
							null, false));
					needItems[i][5] = 0;
					needItems[i][6] = 0;
				} else if (needItems[i][0] == 4) {
					// Type 4 has no table row and uses fixed display values. Types above 4 fill
					// only type, id and amount.
					needItems[i][3] = 18;
					needItems[i][4] = 65;
					needItems[i][5] = 0;
					needItems[i][6] = 0;
				}
			}
		}
		return needItems;
	}

	/**
	 * Moves a grid selection by one key and returns the new index, never above maxSel. It splits
	 * the index into row = sel / columns and column = sel % columns, lets runLRUD move one of
	 * them, and rebuilds row * columns + column.
	 */
	int NextSel(int sel, int rows, int columns, int maxSel,
			int key) {
		int column = sel % columns;
		int row = sel / columns;
		switch (key) {
		case 54:
		case 52:
		case -4:
		case -3:
			// The last row holds only maxSel % columns + 1 cells, so horizontal moves there wrap
			// within that width. With 4 columns and maxSel 9, the last row has 2 cells, 8 and 9.
			if (row + 1 < rows) {
				column = MainDisp.runLRUD(column, columns, key, 5);
			} else {
				column = MainDisp.runLRUD(column, maxSel % columns + 1, key, 5);
			}
			break;
		case 50:
		case 56:
		case -2:
		case -1:
			// Both branches step the row the same way, and the final clamp covers landing past
			// maxSel. From 7 (row 1, column 3), moving down gives row 2 and index 11, which is
			// returned as 9.
			if (column < maxSel % columns + 1) {
				row = MainDisp.runLRUD(row, rows, key, 2);
			} else {
				row = MainDisp.runLRUD(row, rows, key, 2);
			}
			break;
		case 49:
		case 51:
			// Keys 49 and 51 act as the horizontal codes -3 and -4.
			int sideKey = key == 49 ? -3 : -4;
			if (row + 1 < rows) {
				column = MainDisp.runLRUD(column, columns, sideKey, 5);
			} else {
				column = MainDisp.runLRUD(column, maxSel % columns + 1, sideKey, 5);
			}
			break;
		default:
			break;
		}
		// Other keys leave row and column unchanged, so the same index comes back unless it is
		// above maxSel.
		return row * columns + column <= maxSel ? row * columns + column : maxSel;
	}

	/**
	 * Field 22 of the item, cast to a byte, is a bit mask over game.SelectPlayer, and the item
	 * passes when that bit is set. Mask 5 (binary 101) passes for SelectPlayer 0 and 2 and fails
	 * for 1.
	 */
	boolean OccupationLimit(int itemId) {
		return ((byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
				itemId, 22, 0, null, false) >> this.game.SelectPlayer & 0x1) == 1;
	}

	/**
	 * Hit-tests the 8 tab frames of action 17 with a box 88 wide and 50 tall around each anchor,
	 * edges included. The loop does not stop at a hit, so where boxes overlap the highest matching
	 * tab wins.
	 */
	public void PointBar(int x, int y) {
		int tab = -1;
		for (int j = 0; j < 8; j++) {
			short[] frame = this.disp.Fin_getFrame(null,
					this.disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, 17, j);
			if ((x > frame[0] + 44)
					|| (x < frame[0] - 44)
					|| (y > frame[1] + 25)
					|| (y < frame[1] - 25))
				continue;
			tab = j;
		}
		// A hit opens status tab + 6 and resets nUILayer; a miss changes nothing.
		if (tab != -1) {
			this.game.getSetStatus(0, tab + 6, true);
			this.game.nother.removeAllElements();
			this.game.nother.trimToSize();
			this.game.inUI = true;
			nUILayer = 0;
		}
	}

	/**
	 * Reads field 2 of the skill's nSkillData row.
	 */
	int SkillNeedLevel(int skillId) {
		return this.game.disp.vecGetSetData(this.game.disp.nSkillData, skillId,
				2, 0, null, false);
	}

	/**
	 * Moves a warehouse row into the bag: copies its 13 entries into a new array, appends it to
	 * nGoods, removes nWareHouse element index, then calls AutoSave. goods needs at least 13
	 * entries. index is a position in nWareHouse; nTempWareHouse is filtered, so its positions can
	 * differ.
	 */
	void WareHouseLoad(short[] goods, short index) {
		short[] copy = {
				goods[0], goods[1],
				goods[2], goods[3],
				goods[4], goods[5],
				goods[6], goods[7],
				goods[8], goods[9],
				goods[10], goods[11],
				goods[12], };
		// The new array keeps the bag row apart from the array still held by the warehouse vector.
		this.game.player.nGoods.addElement(copy);
		this.game.player.nWareHouse.removeElementAt(index);
		this.disp.AutoSave();
	}

	/**
	 * The reverse of WareHouseLoad: copies the row into nWareHouse, removes nGoods element index,
	 * then calls AutoSave. For rows from a mode 2 list, nTempEquipGoodsID gives that nGoods index.
	 */
	void WareHouseSave(short[] goods, short index) {
		short[] copy = {
				goods[0], goods[1],
				goods[2], goods[3],
				goods[4], goods[5],
				goods[6], goods[7],
				goods[8], goods[9],
				goods[10], goods[11],
				goods[12], };
		this.game.player.nWareHouse.addElement(copy);
		this.game.player.nGoods.removeElementAt(index);
		this.disp.AutoSave();
	}

	/**
	 * Adds count of an item to the player and returns true when it was stored without an alert.
	 * Kinds above 8 are stacks in fixed arrays indexed by id: nPetGoods for category 3, otherwise
	 * nArrayGoods when GoodsCounter agrees. Kinds up to 8 become one new bag row with amount 1,
	 * whatever count is.
	 */
	boolean addGoods(short[] goods, int count) {
		boolean stored = false;
		if (goods[3] > 8) {
			if (goods[1] == 3) {
				this.game.player.nPetGoods[goods[0]][0] = goods[0];
				this.game.player.nPetGoods[goods[0]][1] = goods[1];
				// The stack grows by goods[2] * count, and column 4 of the stack takes goods[10].
				this.game.player.nPetGoods[goods[0]][2] += goods[2]
						* count;
				this.game.player.nPetGoods[goods[0]][3] = goods[3];
				this.game.player.nPetGoods[goods[0]][4] = goods[10];
				// Above 99 the stack is capped and an alert shows; the method then returns false
				// although the stack now holds 99. For example, 95 plus 2 * 3 gives 101, stored as
				// 99.
				if (this.game.player.nPetGoods[goods[0]][2] > 99) {
					this.game.player.nPetGoods[goods[0]][2] = 99;
					Dialog.getInstance(this.game).alert(this.game.StrWords[40],
							null, 2);
				} else {
					stored = true;
				}
			} else if (this.game.gamesData.GoodsCounter(goods[0],
					goods[3], 1, false)) {
				this.game.player.nArrayGoods[goods[0]][0] = goods[0];
				this.game.player.nArrayGoods[goods[0]][1] = goods[1];
				this.game.player.nArrayGoods[goods[0]][2] += goods[2]
						* count;
				this.game.player.nArrayGoods[goods[0]][3] = goods[3];
				this.game.player.nArrayGoods[goods[0]][4] = goods[10];
				if (this.game.player.nArrayGoods[goods[0]][2] > 99) {
					this.game.player.nArrayGoods[goods[0]][2] = 99;
					Dialog.getInstance(this.game).alert(this.game.StrWords[40],
							null, 2);
				} else {
					stored = true;
				}
			} else {
				// When GoodsCounter refuses, an alert shows and the detail view and its X
				// selection are reset.
				Dialog.getInstance(this.game).alert(this.game.StrWords[39],
						null, 2);
				this.nSelDetailed = 0;
				this.nGoodsSelX = 0;
			}
		} else if (this.game.gamesData.GoodsCounter(goods[0], 1, 1,
				false)) {
			// GoodsCounter is asked with kind 1 here, not goods[3]. The new row copies every
			// column except the amount, which is fixed at 1.
			this.game.player.nGoods
					.addElement(new short[] { goods[0], goods[1],
							1, goods[3], goods[4],
							goods[5], goods[6],
							goods[7], goods[8],
							goods[9], goods[10],
							goods[11], goods[12], });
			stored = true;
		} else {
			Dialog.getInstance(this.game).alert(this.game.StrWords[39], null, 2);
		}
		return stored;
	}

	/**
	 * Pushes two elements onto game.nWord, the text and then an int[]{0, x, y}, so readers must
	 * take nWord in pairs.
	 */
	void addWord(String word, int x, int y) {
		int[] position = { 0, x, y };
		this.game.nWord.addElement(word);
		this.game.nWord.addElement(position);
	}

	/**
	 * Equips (action 0) or takes off (action 1) the item in equipment slot slot, and adjusts the
	 * player's totals for strengthening, goods[9] and gems. Action 0 gets a bag row whose [0] is a
	 * table row. Action 1 gets a worn row whose [0] is that row + 1, which is why it subtracts 1
	 * before each table lookup. The item's base fields and set bonuses are handled by offloadItem.
	 */
	void changeItem(short[] goods, int action, int slot,
			boolean discard) {
		switch (action) {
		case 0: {
			// Stores id + 1 so that 0 marks an empty slot, and nShortData[slot + 15] keeps the
			// same value for compareItem and offloadItem. The copy must come before the gem loop,
			// which reads nFurnishment[slot][5..].
			this.game.player.nFurnishment[slot][0] = ((short) (goods[0] + 1));
			this.game.player.nFurnishment[slot][1] = goods[1];
			this.game.player.nFurnishment[slot][2] = goods[2];
			this.game.player.nFurnishment[slot][3] = goods[3];
			this.game.player.nFurnishment[slot][4] = goods[4];
			this.game.player.nFurnishment[slot][5] = goods[5];
			this.game.player.nFurnishment[slot][6] = goods[6];
			this.game.player.nFurnishment[slot][7] = goods[7];
			this.game.player.nFurnishment[slot][8] = goods[8];
			this.game.player.nFurnishment[slot][9] = goods[9];
			this.game.player.nFurnishment[slot][10] = goods[10];
			this.game.player.nFurnishment[slot][11] = goods[11];
			this.game.player.nFurnishment[slot][12] = goods[12];
			this.game.player.nShortData[(slot + 15)] = ((short) (goods[0] + 1));
			// Strengthening level goods[8]: for kind 1, nShortData[23] grows by field 13 *
			// CountAdd(level) * 3. Other kinds raise nShortData[12] by field 13 * 5 * level, so
			// field 13 = 4 at level 2 adds 40.
			if (goods[8] > 0) {
				if (goods[3] == 1) {
					short[] shortData = this.game.player.nShortData;
					shortData[23] = ((short) (shortData[23]
							+ this.disp.vecGetSetData(this.disp.nFurnishmentData,
									goods[0], 13, 0, null, false) * this.game
									.CountAdd(goods[8])
							* 3));
				} else {
					short[] shortData = this.game.player.nShortData;
					shortData[12] = ((short) (shortData[12]
							+ this.disp.vecGetSetData(this.disp.nFurnishmentData,
									goods[0], 13, 0, null, false) * 5 * goods[8]));
				}
			}
			// goods[9] > 0 adds a tenth of field 6 to nShortData[23], and 5 to nEspecial[i] for
			// each set bit i of field 8.
			if (goods[9] > 0) {
				short[] shortData = this.game.player.nShortData;
				shortData[23] = ((short) (shortData[23] + this.disp
						.vecGetSetData(this.disp.nFurnishmentData, goods[0], 6,
								0, null, false) / 10));
				short s = (short) this.disp.vecGetSetData(this.disp.nFurnishmentData,
						goods[0], 8, 0, null, false);
				if (s > 0) {
					byte b = 0;
					for (int i = 0; i < 8; i++) {
						if ((s >> i & 0x1) == 1) {
							this.game.player.nEspecial[i] += 5;
							b = (byte) (b + 1);
						}
					}
				}
			}
			// Gems sit in nFurnishment[slot][5..], and checkHole gives how many to read. A gem id
			// g selects nPotionsData row nBaoshiOffset + g - 1, whose fields 3 to 8 feed six
			// stats.
			byte holes = checkHole(goods[0]);
			if (holes > 0) {
				for (int i = 0; i < holes; i++) {
					short s = this.game.player.nFurnishment[slot][(i + 5)];
					if (s > 0) {
						for (int j = 0; j < 6; j++) {
							short s1 = (short) this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
									this.game.player.nBaoshiOffset + s - 1, j + 3,
									0, null, false);
							if (s1 != 0) {
								// j 0-2 add to nShortData[7..9], and j 2 also adds ten times its
								// value to nIntData[1]. j 3 adds to nEspecial[0] and j 5 to
								// nEspecial[4]. j 4 adds to nShortData[24] and ten times to
								// nShortData[6]. compareItem reads the same six fields in the same
								// order.
								if (j < 3) {
									this.game.player.nShortData[(j + 7)] += s1;
									if (j == 2) {
										this.game.player.nIntData[1] += s1 * 10;
									}
								} else if (j == 3) {
									this.game.player.nEspecial[0] += s1;
								} else if (j == 5) {
									this.game.player.nEspecial[4] += s1;
								} else {
									this.game.player.nShortData[24] += s1;
									this.game.player.nShortData[6] += s1 * 10;
								}
							}
						}
					}
				}
			}
			// Removes the bag row that matches every modifier column, then rebuilds the list for
			// this slot's type so the screen stops showing it.
			deleteItem(goods[0], goods[3], -goods[2],
					goods[1], goods[4], goods[5],
					goods[6], goods[7], goods[8],
					goods[9]);
			getSetTempGoods(2, goods[3] - 1);
			break;
		}
		case 1: {
			// Turns the worn row back into a bag row, with the id back to its table row and amount
			// 1.
			short[] removed = { (short) (goods[0] - 1),
					goods[1], 1, goods[3],
					goods[4], goods[5],
					goods[6], goods[7],
					goods[8], goods[9],
					goods[10], goods[11],
					goods[12], };
			// An empty slot gives -1 here, and then nothing happens.
			if (removed[0] >= 0) {
				// With discard the row is dropped instead of returned to the bag, but the stat
				// bonuses are still removed.
				if (!discard) {
					this.game.player.nGoods.addElement(removed);
					this.game.gamesData.GoodsCounter(removed[0],
							removed[3], removed[2], true);
				}
				// Mirrors the additions of action 0, using goods[0] - 1 as the table row for every
				// lookup.
				if (goods[8] > 0) {
					if (goods[3] == 1) {
						this.game.player.nShortData[23] -= this.disp
								.vecGetSetData(this.disp.nFurnishmentData,
										goods[0] - 1, 13, 0, null, false)
								* this.game.CountAdd(goods[8])
								* 3;
					} else {
						this.game.player.nShortData[12] -= this.disp
								.vecGetSetData(this.disp.nFurnishmentData,
										goods[0] - 1, 13, 0, null, false)
								* 5 * goods[8];
					}
				}
				if (goods[9] > 0) {
					this.game.player.nShortData[23] -= this.disp
							.vecGetSetData(this.disp.nFurnishmentData,
									goods[0] - 1, 6, 0, null, false) / 10;
					short s = (short) this.disp.vecGetSetData(this.disp.nFurnishmentData,
							goods[0] - 1, 8, 0, null, false);
					if (s > 0) {
						byte b = 0;
						for (int i = 0; i < 8; i++) {
							if ((s >> i & 0x1) == 1) {
								this.game.player.nEspecial[i] -= 5;
								b = (byte) (b + 1);
							}
						}
					}
				}
				byte holes = checkHole(goods[0] - 1);
				if (holes > 0) {
					for (int i = 0; i < holes; i++) {
						short s = this.game.player.nFurnishment[slot][(i + 5)];
						if (s > 0) {
							for (int j = 0; j < 6; j++) {
								short s1 = (short) this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
										this.game.player.nBaoshiOffset + s - 1, j + 3,
										0, null, false);
								if (s1 != 0) {
									if (j < 3) {
										this.game.player.nShortData[(j + 7)] -= s1;
										if (j == 2) {
											this.game.player.nIntData[1] -= s1 * 10;
										}
									} else if (j == 3) {
										this.game.player.nEspecial[0] -= s1;
									} else if (j == 5) {
										this.game.player.nEspecial[4] -= s1;
									} else {
										this.game.player.nShortData[24] -= s1;
										this.game.player.nShortData[6] -= s1 * 10;
									}
								}
							}
						}
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The hole count is field 21 of the furnishment row, cut to a byte.
	 */
	byte checkHole(int itemId) {
		return (byte) this.disp.vecGetSetData(this.disp.nFurnishmentData, itemId,
				21, 0, null, false);
	}

	/**
	 * Cap for each status point total, nShortData[25] * 10 + 20, so 3 gives 50.
	 */
	public short checkMaxStatus() {
		return (short) (this.game.player.nShortData[25] * 10 + 20);
	}

	// Computes the stat differences between the candidate item and the item
	// currently worn in the same slot, including set bonuses, enchantments,
	// gems and strengthening.
	void compareItem(short[] goods) {
		// Every Add field is cleared first, so no value from a previous candidate survives the
		// call.
		this.AddXixue = 0;
		this.AddDot = 0;
		this.AddFreeze = 0;
		this.AddStun = 0;
		this.AddPojia = 0;
		this.AddMiss = 0;
		this.AddCri = 0;
		this.AddDef = 0;
		this.AddAtk = 0;
		this.AddMp = 0;
		this.AddHp = 0;
		short oldHp = 0;
		short oldMp = 0;
		short oldAtk = 0;
		short oldDef = 0;
		short oldStrength = 0;
		short oldAgility = 0;
		short oldVitality = 0;
		short oldSpirit = 0;
		short oldMiss = 0;
		short oldCri = 0;
		short oldPojia = 0;
		short oldStun = 0;
		short oldFreeze = 0;
		short oldDot = 0;
		short oldXixue = 0;
		short newHp = 0;
		short newMp = 0;
		short newStrength = 0;
		short newAgility = 0;
		short newVitality = 0;
		short newSpirit = 0;
		short newMiss = 0;
		short newCri = 0;
		short newPojia = 0;
		short newStun = 0;
		short newFreeze = 0;
		short newDot = 0;
		short newXixue = 0;
		// Up to four distinct set ids already handled in this pass; a set met again in a later
		// slot is skipped, so its bonus is counted once.
		byte newSet0 = 0;
		byte newSet1 = 0;
		byte newSet2 = 0;
		byte newSet3 = 0;
		// set bonuses with the candidate item worn
		for (int i = 0; i < 8; i++) {
			byte setId;
			byte setNeed;
			// The candidate takes the place of whatever is worn in its own slot goods[3] - 1.
			// Every other slot uses the worn item, read from nShortData[15..22] as row + 1.
			if (goods[3] - 1 == i) {
				setId = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
						goods[0], 17, 0, null, false);
				setNeed = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
						goods[0], 16, 0, null, false);
			} else {
				if (this.game.player.nShortData[(i + 15)] == 0)
					continue;
				setId = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
						this.game.player.nShortData[(i + 15)] - 1, 17, 0, null, false);
				setNeed = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
						this.game.player.nShortData[(i + 15)] - 1, 16, 0, null, false);
			}
			if (setId > 0 && newSet0 != setId && newSet1 != setId && newSet2 != setId
					&& newSet3 != setId) {
				if (newSet0 == 0)
					newSet0 = setId;
				else if (newSet1 == 0)
					newSet1 = setId;
				else if (newSet2 == 0)
					newSet2 = setId;
				else if (newSet3 == 0)
					newSet3 = setId;
				// Counts the pieces of this set over all eight slots, again with the candidate in
				// its slot. The bonus applies only when the count reaches field 16.
				byte setCount = 0;
				for (int j = 0; j < 8; j++) {
					if (goods[3] - 1 == j) {
						if (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
								goods[0], 17, 0, null, false) == setId)
							setCount++;
					} else if ((this.game.player.nShortData[(j + 15)] != 0)
							&& (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
									this.game.player.nShortData[(j + 15)] - 1, 17, 0,
									null, false) == setId)) {
						setCount++;
					}
				}
				if (setCount >= setNeed) {
					for (int j = 0; j < 8; j++) {
						byte partSet;
						if (goods[3] - 1 == j) {
							partSet = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
									goods[0], 17, 0, null, false);
						} else {
							if (this.game.player.nShortData[(j + 15)] == 0)
								continue;
							partSet = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
									this.game.player.nShortData[(j + 15)] - 1, 17, 0, null, false);
						}
						if (partSet == setId) {
							// Each piece adds its own bonuses. Field 18 is a bit mask, and the
							// values are packed from field 19, one per set bit in bit order. Mask
							// 5 (bits 0 and 2) reads field 19 into newCri and field 20 into
							// newStun.
							short bonusMask;
							if (goods[3] - 1 == j) {
								bonusMask = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
										goods[0], 18, 0, null, false);
							} else {
								if (this.game.player.nShortData[(j + 15)] == 0)
									continue;
								bonusMask = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
										this.game.player.nShortData[(j + 15)] - 1, 18, 0, null,
										false);
							}
							if (bonusMask > 0) {
								byte bonusIndex = 0;
								for (int k = 0; k < 8; k++) {
									if ((bonusMask >> k & 0x1) == 1) {
										short bonus;
										if (goods[3] - 1 == j) {
											bonus = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
													goods[0], bonusIndex + 19, 0, null,
													false);
										} else {
											if (this.game.player.nShortData[(j + 15)] == 0)
												continue;
											bonus = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
													this.game.player.nShortData[(j + 15)] - 1,
													bonusIndex + 19, 0, null, false);
										}
										if (k == 0)
											newCri += bonus;
										if (k == 1)
											newMiss += bonus;
										if (k == 2)
											newStun += bonus;
										if (k == 3)
											newFreeze += bonus;
										if (k == 4)
											newPojia += bonus;
										if (k == 5)
											newDot += bonus;
										if (k == 6)
											newXixue += bonus;
										// Bit 7 still uses up a field index, but no stat here
										// takes it.
										bonusIndex++;
									}
								}
							}
						}
					}
				}
			}
		}
		// The same pass over what is worn now, without the candidate, gives the old set bonuses.
		byte oldSet0 = 0;
		byte oldSet1 = 0;
		byte oldSet2 = 0;
		byte oldSet3 = 0;
		// set bonuses of the equipment currently worn
		for (int i = 0; i < 8; i++) {
			if (this.game.player.nShortData[(i + 15)] == 0)
				continue;
			byte setId = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
					this.game.player.nShortData[(i + 15)] - 1, 17, 0, null, false);
			byte setNeed = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
					this.game.player.nShortData[(i + 15)] - 1, 16, 0, null, false);
			if ((setId <= 0) || (oldSet0 == setId) || (oldSet1 == setId) || (oldSet2 == setId)
					|| (oldSet3 == setId))
				continue;
			if (oldSet0 == 0)
				oldSet0 = setId;
			else if (oldSet1 == 0)
				oldSet1 = setId;
			else if (oldSet2 == 0)
				oldSet2 = setId;
			else if (oldSet3 == 0)
				oldSet3 = setId;
			byte setCount = 0;
			for (int j = 0; j < 8; j++) {
				if ((this.game.player.nShortData[(j + 15)] == 0)
						|| (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
								this.game.player.nShortData[(j + 15)] - 1, 17,
								0, null, false) != setId))
					continue;
				setCount++;
			}
			if (setCount < setNeed)
				continue;
			for (int j = 0; j < 8; j++) {
				if ((this.game.player.nShortData[(j + 15)] == 0)
						|| (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
								this.game.player.nShortData[(j + 15)] - 1, 17, 0,
								null, false) != setId))
					continue;
				short bonusMask = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
						this.game.player.nShortData[(j + 15)] - 1, 18, 0, null,
						false);
				if (bonusMask <= 0)
					continue;
				byte bonusIndex = 0;
				for (int k = 0; k < 8; k++) {
					if ((bonusMask >> k & 0x1) != 1)
						continue;
					short bonus = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
							this.game.player.nShortData[(j + 15)] - 1, bonusIndex + 19,
							0, null, false);
					if (k == 0)
						oldCri += bonus;
					if (k == 1)
						oldMiss += bonus;
					if (k == 2)
						oldStun += bonus;
					if (k == 3)
						oldFreeze += bonus;
					if (k == 4)
						oldPojia += bonus;
					if (k == 5)
						oldDot += bonus;
					if (k == 6)
						oldXixue += bonus;
					bonusIndex++;
				}
			}
		}
		// The candidate's own values: field 6 into newAtk and field 7 into newDef.
		short newAtk = (short) (0 + (short) this.game.disp.vecGetSetData(
				this.game.disp.nFurnishmentData, goods[0], 6, 0, null, false));
		short newDef = (short) (0 + (short) this.game.disp.vecGetSetData(
				this.game.disp.nFurnishmentData, goods[0], 7, 0, null, false));
		// Field 2 masks six attributes whose values are packed from field 3. Bit 4 also adds ten
		// times its value to newHp, and bit 5 ten times to newMp. Mask 17 (bits 0 and 4) with
		// field 3 = 20 and field 4 = 3 gives newHp 20 + 30 = 50 and newVitality 3.
		short attrMask = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
				goods[0], 2, 0, null, false);
		byte attrIndex = 0;
		if (attrMask > 0) {
			for (int i = 0; i < 6; i++) {
				if ((attrMask >> i & 0x1) == 1) {
					short value = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
							goods[0], attrIndex + 3, 0, null, false);
					switch (i) {
					case 0:
						newHp += value;
						break;
					case 1:
						newMp += value;
						break;
					case 2:
						newStrength += value;
						break;
					case 3:
						newAgility += value;
						break;
					case 4:
						newVitality += value;
						newHp = (short) (value * 10 + newHp);
						break;
					case 5:
						newSpirit += value;
						newMp = (short) (value * 10 + newMp);
						break;
					default:
						break;
					}
					attrIndex++;
				}
			}
		}
		// Field 8 masks the special stats, with values packed from field 9, in the same bit order
		// as the set bonuses.
		short especialMask = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
				goods[0], 8, 0, null, false);
		if (especialMask > 0) {
			byte especialIndex = 0;
			for (int i = 0; i < 8; i++) {
				if ((especialMask >> i & 0x1) == 1) {
					short value = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
							goods[0], especialIndex + 9, 0, null, false);
					if (i == 0)
						newCri += value;
					if (i == 1)
						newMiss += value;
					if (i == 2)
						newStun += value;
					if (i == 3)
						newFreeze += value;
					if (i == 4)
						newPojia += value;
					if (i == 5)
						newDot += value;
					if (i == 6)
						newXixue += value;
					especialIndex++;
				}
			}
		}
		// Enchant bonuses count only for kind 1. goods[4] selects nPotionsData row goods[4] +
		// nFMOffset - 1, whose fields 7, 5, 6, 9 and 8 add to Pojia, Freeze, Cri, Miss and Dot. A
		// zero or negative field adds nothing.
		int newPojiaBonus = 0;
		if (goods[4] > 0) {
			if ((goods[3] == 1) && (this.game.disp.vecGetSetData(
					this.game.disp.nPotionsData, goods[4]
							+ this.game.player.nFMOffset - 1, 7, 0, null, false) > 0))
				newPojiaBonus = this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
						goods[4] + this.game.player.nFMOffset - 1, 7, 0,
						null, false);
		}
		short newPojiaTotal = (short) (newPojia + newPojiaBonus);
		int newFreezeBonus = 0;
		if (goods[4] > 0) {
			if ((goods[3] == 1) && (this.game.disp.vecGetSetData(
					this.game.disp.nPotionsData, goods[4]
							+ this.game.player.nFMOffset - 1, 5, 0, null, false) > 0))
				newFreezeBonus = this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
						goods[4] + this.game.player.nFMOffset - 1, 5, 0,
						null, false);
		}
		short newFreezeTotal = (short) (newFreeze + newFreezeBonus);
		int newCriBonus = 0;
		if (goods[4] > 0) {
			if ((goods[3] == 1) && (this.game.disp.vecGetSetData(
					this.game.disp.nPotionsData, goods[4]
							+ this.game.player.nFMOffset - 1, 6, 0, null, false) > 0))
				newCriBonus = this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
						goods[4] + this.game.player.nFMOffset - 1, 6, 0,
						null, false);
		}
		short newCriTotal = (short) (newCri + newCriBonus);
		int newMissBonus = 0;
		if (goods[4] > 0) {
			if ((goods[3] == 1) && (this.game.disp.vecGetSetData(
					this.game.disp.nPotionsData, goods[4]
							+ this.game.player.nFMOffset - 1, 9, 0, null, false) > 0))
				newMissBonus = this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
						goods[4] + this.game.player.nFMOffset - 1, 9, 0,
						null, false);
		}
		short newMissTotal = (short) (newMiss + newMissBonus);
		int newDotBonus = 0;
		if (goods[4] > 0) {
			if ((goods[3] == 1) && (this.game.disp.vecGetSetData(
					this.game.disp.nPotionsData, goods[4]
							+ this.game.player.nFMOffset - 1, 8, 0, null, false) > 0))
				newDotBonus = this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
						goods[4] + this.game.player.nFMOffset - 1, 8, 0,
						null, false);
		}
		short newDotTotal = (short) (newDot + newDotBonus);
		// nShortData[goods[3] + 14] is the worn entry for slot goods[3] - 1. A value of 0 means
		// nothing is worn there, so every old base value stays 0.
		if (this.game.player.nShortData[(goods[3] + 14)] - 1 >= 0) {
			oldAtk = (short) (0 + (short) this.game.disp.vecGetSetData(
					this.game.disp.nFurnishmentData,
					this.game.player.nShortData[(goods[3] + 14)] - 1, 6, 0,
					null, false));
			oldDef = (short) (0 + (short) this.game.disp.vecGetSetData(
					this.game.disp.nFurnishmentData,
					this.game.player.nShortData[(goods[3] + 14)] - 1, 7, 0,
					null, false));
			short oldAttrMask = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
					this.game.player.nShortData[(goods[3] + 14)] - 1, 2, 0,
					null, false);
			byte oldAttrIndex = 0;
			if (oldAttrMask > 0) {
				for (int i = 0; i < 6; i++) {
					if ((oldAttrMask >> i & 0x1) == 1) {
						short value = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
								this.game.player.nShortData[(goods[3] + 14)] - 1,
								oldAttrIndex + 3, 0, null, false);
						switch (i) {
						case 0:
							oldHp += value;
							break;
						case 1:
							oldMp += value;
							break;
						case 2:
							oldStrength += value;
							break;
						case 3:
							oldAgility += value;
							break;
						case 4:
							oldVitality += value;
							oldHp = (short) (value * 10 + oldHp);
							break;
						case 5:
							oldSpirit += value;
							oldMp = (short) (value * 10 + oldMp);
							break;
						default:
							break;
						}
						oldAttrIndex++;
					}
				}
			}
			short oldEspecialMask = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
					this.game.player.nShortData[(goods[3] + 14)] - 1, 8, 0,
					null, false);
			if (oldEspecialMask > 0) {
				byte oldEspecialIndex = 0;
				for (int i = 0; i < 8; i++) {
					if ((oldEspecialMask >> i & 0x1) == 1) {
						short value = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
								this.game.player.nShortData[(goods[3] + 14)] - 1,
								oldEspecialIndex + 9, 0, null, false);
						if (i == 0)
							oldCri += value;
						if (i == 1)
							oldMiss += value;
						if (i == 2)
							oldStun += value;
						if (i == 3)
							oldFreeze += value;
						if (i == 4)
							oldPojia += value;
						if (i == 5)
							oldDot += value;
						if (i == 6)
							oldXixue += value;
						oldEspecialIndex++;
					}
				}
			}
		}
		// The old enchant always reads nFurnishment[0][4], the row of slot 0, and like the new one
		// it counts only when goods[3] is 1.
		int oldPojiaBonus = 0;
		if (this.game.player.nFurnishment[0][4] > 0) {
			if ((goods[3] == 1) && (this.game.disp.vecGetSetData(
					this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4]
							+ this.game.player.nFMOffset - 1, 7, 0, null, false) > 0))
				oldPojiaBonus = this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
						this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset
								- 1, 7, 0, null, false);
		}
		short oldPojiaTotal = (short) (oldPojia + oldPojiaBonus);
		int oldFreezeBonus = 0;
		if (this.game.player.nFurnishment[0][4] > 0) {
			if ((goods[3] == 1) && (this.game.disp.vecGetSetData(
					this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4]
							+ this.game.player.nFMOffset - 1, 5, 0, null, false) > 0))
				oldFreezeBonus = this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
						this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset
								- 1, 5, 0, null, false);
		}
		short oldFreezeTotal = (short) (oldFreeze + oldFreezeBonus);
		int oldCriBonus = 0;
		if (this.game.player.nFurnishment[0][4] > 0) {
			if ((goods[3] == 1) && (this.game.disp.vecGetSetData(
					this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4]
							+ this.game.player.nFMOffset - 1, 6, 0, null, false) > 0))
				oldCriBonus = this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
						this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset
								- 1, 6, 0, null, false);
		}
		short oldCriTotal = (short) (oldCri + oldCriBonus);
		int oldMissBonus = 0;
		if (this.game.player.nFurnishment[0][4] > 0) {
			if ((goods[3] == 1) && (this.game.disp.vecGetSetData(
					this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4]
							+ this.game.player.nFMOffset - 1, 9, 0, null, false) > 0))
				oldMissBonus = this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
						this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset
								- 1, 9, 0, null, false);
		}
		short oldMissTotal = (short) (oldMiss + oldMissBonus);
		int oldDotBonus = 0;
		if (this.game.player.nFurnishment[0][4] > 0) {
			if ((goods[3] == 1) && (this.game.disp.vecGetSetData(
					this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4]
							+ this.game.player.nFMOffset - 1, 8, 0, null, false) > 0))
				oldDotBonus = this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
						this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset
								- 1, 8, 0, null, false);
		}
		short oldDotTotal = (short) (oldDot + oldDotBonus);
		// gems of the worn item
		if (this.game.player.nShortData[(goods[3] + 14)] - 1 >= 0) {
			// The hole count comes from the worn item's table row, and the gem ids from
			// nFurnishment[goods[3] - 1][5..].
			byte oldHoles = checkHole(this.game.player.nShortData[(goods[3] + 14)] - 1);
			if (oldHoles > 0) {
				for (int i = 0; i < oldHoles; i++) {
					short gem = this.game.player.nFurnishment[(goods[3] - 1)][(i + 5)];
					if (gem > 0) {
						for (int j = 0; j < 6; j++) {
							short value = (short) this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
									this.game.player.nBaoshiOffset + gem - 1, j + 3, 0,
									null, false);
							// Gem fields 3 to 8 feed Strength, Agility, Vitality (plus ten times
							// to oldHp), Cri, Spirit (plus ten times to oldMp) and Pojia, in the
							// order changeItem applies them.
							if (value != 0)
								switch (j) {
								case 0:
									oldStrength += value;
									break;
								case 1:
									oldAgility += value;
									break;
								case 2:
									oldVitality += value;
									oldHp = (short) (value * 10 + oldHp);
									break;
								case 3:
									oldCriTotal += value;
									break;
								case 4:
									oldSpirit += value;
									oldMp = (short) (value * 10 + oldMp);
									break;
								case 5:
									oldPojiaTotal += value;
									break;
								default:
									break;
								}
						}
					}
				}
			}
		}
		// gems of the candidate item
		byte holes = checkHole(goods[0]);
		if (holes > 0) {
			for (int i = 0; i < holes; i++) {
				// Candidate gems come from the row itself, goods[5..].
				short gem = goods[(i + 5)];
				if (gem > 0) {
					for (int j = 0; j < 6; j++) {
						short value = (short) this.game.disp.vecGetSetData(this.game.disp.nPotionsData,
								this.game.player.nBaoshiOffset + gem - 1, j + 3, 0,
								null, false);
						if (value != 0)
							switch (j) {
							case 0:
								newStrength += value;
								break;
							case 1:
								newAgility += value;
								break;
							case 2:
								newVitality += value;
								newHp = (short) (value * 10 + newHp);
								break;
							case 3:
								newCriTotal += value;
								break;
							case 4:
								newSpirit += value;
								newMp = (short) (value * 10 + newMp);
								break;
							case 5:
								newPojiaTotal += value;
								break;
							default:
								break;
							}
					}
				}
			}
		}
		// Strengthening uses the changeItem formulas. Kind 1 adds field 13 * CountAdd(level) * 3
		// to newAtk; other kinds add field 13 * 5 * level to newDef.
		if (goods[8] > 0) {
			if (goods[3] == 1) {
				newAtk = (short) (this.disp.vecGetSetData(this.disp.nFurnishmentData,
						goods[0], 13, 0, null, false)
						* this.game.CountAdd(goods[8]) * 3 + newAtk);
			} else {
				newDef = (short) (this.disp.vecGetSetData(this.disp.nFurnishmentData,
						goods[0], 13, 0, null, false) * 5 * goods[8] + newDef);
			}
		}
		// For kind 1 the worn row is read from nShortData[15], which is the same slot, since
		// goods[3] - 1 is 0.
		if (this.game.player.nFurnishment[(goods[3] - 1)][8] > 0) {
			if (goods[3] == 1) {
				oldAtk = (short) (this.disp.vecGetSetData(this.disp.nFurnishmentData,
						this.game.player.nShortData[15] - 1, 13, 0, null, false)
						* this.game.CountAdd(this.game.player.nFurnishment[0][8]) * 3 + oldAtk);
			} else {
				oldDef = (short) (this.disp.vecGetSetData(this.disp.nFurnishmentData,
						this.game.player.nShortData[(goods[3] + 14)] - 1,
						13, 0, null, false) * 5
						* this.game.player.nFurnishment[(goods[3] - 1)][8] + oldDef);
			}
		}
		// goods[9] counts only for kind 1 here: a tenth of field 6, plus 5 for each set bit of
		// field 8, the same increments changeItem applies.
		if (goods[9] > 0) {
			if (goods[3] == 1) {
				newAtk = (short) (this.disp.vecGetSetData(
						this.disp.nFurnishmentData, goods[0], 6, 0, null,
						false) / 10 + newAtk);
				short mask = (short) this.disp.vecGetSetData(this.disp.nFurnishmentData,
						goods[0], 8, 0, null, false);
				if (mask > 0) {
					byte b = 0;
					for (int i = 0; i < 8; i++) {
						if ((mask >> i & 0x1) == 1) {
							if (i == 0)
								newCriTotal += 5;
							if (i == 1)
								newMissTotal += 5;
							if (i == 2)
								newStun += 5;
							if (i == 3)
								newFreezeTotal += 5;
							if (i == 4)
								newPojiaTotal += 5;
							if (i == 5)
								newDotTotal += 5;
							if (i == 6)
								newXixue += 5;
							b = (byte) (b + 1);
						}
					}
				}
			}
		}
		if (this.game.player.nFurnishment[(goods[3] - 1)][9] > 0) {
			if (goods[3] == 1) {
				oldAtk = (short) (this.disp.vecGetSetData(
						this.disp.nFurnishmentData, this.game.player.nShortData[15] - 1, 6, 0, null,
						false) / 10 + oldAtk);
				short mask = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
						this.game.player.nShortData[15] - 1, 8, 0, null, false);
				if (mask > 0) {
					byte b = 0;
					for (int i = 0; i < 8; i++) {
						if ((mask >> i & 0x1) == 1) {
							if (i == 0)
								oldCriTotal += 5;
							if (i == 1)
								oldMissTotal += 5;
							if (i == 2)
								oldStun += 5;
							if (i == 3)
								oldFreezeTotal += 5;
							if (i == 4)
								oldPojiaTotal += 5;
							if (i == 5)
								oldDotTotal += 5;
							if (i == 6)
								oldXixue += 5;
							b = (byte) (b + 1);
						}
					}
				}
			}
		}
		// AddAtk follows strength for SelectPlayer 0 and 1 and agility for 2; any other value
		// leaves AddAtk at 0.
		this.AddHp = (newHp - oldHp);
		this.AddMp = (newMp - oldMp);
		switch (this.game.SelectPlayer) {
		case 0:
			this.AddAtk = (newAtk - oldAtk + (this.game.player.nShortData[7] + newStrength - oldStrength)
					- this.game.player.nShortData[7]);
			break;
		case 1:
			this.AddAtk = (newAtk - oldAtk + (this.game.player.nShortData[7] + newStrength - oldStrength)
					- this.game.player.nShortData[7]);
			break;
		case 2:
			this.AddAtk = (newAtk - oldAtk + (this.game.player.nShortData[8] + newAgility - oldAgility)
					- this.game.player.nShortData[8]);
			break;
		default:
			break;
		}

		// Defense, Cri and Miss take a share of strength or agility by integer division, so each
		// gives the change in the divided total, not the divided change. With agility 50 and +10,
		// Cri changes by 60/28 - 50/28 = 2 - 1 = 1, where 10/28 alone would give 0.
		this.AddDef = (newDef - oldDef + (this.game.player.nShortData[7] + newStrength - oldStrength) / 2
				- this.game.player.nShortData[7] / 2);
		this.AddCri = (newCriTotal - oldCriTotal + (this.game.player.nShortData[8] + newAgility - oldAgility) / 28
				- this.game.player.nShortData[8] / 28);
		this.AddMiss = (newMissTotal - oldMissTotal + (this.game.player.nShortData[8] + newAgility - oldAgility) / 56
				- this.game.player.nShortData[8] / 56);
		// These take no stat share and are plain new totals minus old totals.
		this.AddPojia = (newPojiaTotal - oldPojiaTotal);
		this.AddStun = (newStun - oldStun);
		this.AddFreeze = (newFreezeTotal - oldFreezeTotal);
		this.AddDot = (newDotTotal - oldDotTotal);
		this.AddXixue = (newXixue - oldXixue);
	}

	/**
	 * Removes items from the player. Kinds up to 8 are bag rows: the first row whose id and
	 * columns 4 to 9 all match is counted down by one and removed. amount and category play no
	 * part there, and when no row matches nothing changes.
	 */
	void deleteItem(int id, int kind, int amount, int category,
			int enchant, int gem1, int gem2, int gem3,
			int strengthen, int special) {
		if (kind <= 8) {
			for (int i = 0; i < this.game.player.nGoods.size(); i++) {
				short[] goods = (short[]) this.game.player.nGoods.elementAt(i);
				if ((goods[0] == id)
						&& (goods[4] == enchant)
						&& (goods[5] == gem1)
						&& (goods[6] == gem2)
						&& (goods[7] == gem3)
						&& (goods[8] == strengthen)
						&& (goods[9] == special)) {
					this.game.gamesData.GoodsCounter(id, kind, -1, false);
					this.game.player.nGoods.removeElementAt(i);
					return;
				}
			}
		} else {
			// Kinds above 8 are stacks indexed by id, and amount is added, so a negative amount
			// removes. Removing from an empty stack is skipped, and the result never goes below 0:
			// a stack of 2 with amount -5 ends at 0.
			if (category == 3) {
				if ((amount >= 0) || (this.game.player.nPetGoods[id][2] > 0)) {
					this.game.player.nPetGoods[id][2] += amount;
					if (this.game.player.nPetGoods[id][2] <= 0)
						this.game.player.nPetGoods[id][2] = 0;
				}
			} else if ((amount >= 0) || (this.game.player.nArrayGoods[id][2] > 0)) {
				// Only nArrayGoods changes go through GoodsCounter; pet stacks do not.
				this.game.gamesData.GoodsCounter(id, kind, amount, false);
				this.game.player.nArrayGoods[id][2] += amount;
				if (this.game.player.nArrayGoods[id][2] <= 0)
					this.game.player.nArrayGoods[id][2] = 0;
			}
		}
	}

	/**
	 * Empty in this class, so a plain GameUI ignores keys unless a subclass overrides it.
	 */
	void doKey(int keyCode, int keyState) {
	}

	/**
	 * Turns a vertical drag longer than one cell, nByteDataWH[2], into a page move and returns
	 * -123 to mark the drag as used; otherwise it returns key unchanged. With cell 40, start 100
	 * and end 150, the list pages back.
	 */
	protected int dragGesture(int key) {
		int result = -123;
		if (this.disp.nEndPointY > this.disp.nStartPointY
				+ this.nByteDataWH[2]) {
			doNextSel(-1);
			// Moving the start point to the end point means the next page needs another full cell
			// of drag.
			this.disp.nStartPointY = this.disp.nEndPointY;
			this.disp.resetPoint = true;
			this.disp.clearPointer();
		} else if (this.disp.nEndPointY < this.disp.nStartPointY
				- this.nByteDataWH[2]) {
			doNextSel(-2);
			this.disp.nStartPointY = this.disp.nEndPointY;
			this.disp.resetPoint = true;
			this.disp.clearPointer();
		} else {
			result = key;
		}
		return result;
	}

	void drawAttribute(Graphics graphics, int x, int y,
			String text, int color, int font) {
		this.game.disp.drawString(graphics, x, y,
				text, false, null, color, font);
	}

	/**
	 * flags picks up to three buttons: bit 0 near the left edge, bit 1 mirrored on the right, bit
	 * 2 higher on the right. Flags 5 draws the first and the third.
	 */
	void drawButton(Graphics graphics, int x, int y,
			int flags) {
		if ((flags & 0x1) != 0)
			this.disp.drawUI(graphics, MainDisp.uiSTRole, x + 2, y - 44, 5, 0,
					null);
		if ((flags & 0x2) != 0)
			this.disp.drawUI(graphics, MainDisp.uiSTRole, MainDisp.decWidth - x - 60, y
					- 44, 5, 1, null);
		if ((flags & 0x4) != 0)
			this.disp.drawUI(graphics, MainDisp.uiSTRole, MainDisp.decWidth - x - 70, y
					- 67, 5, 5, null);
	}

	/**
	 * Plays a four-frame animation at two ticks per frame, so AnimationTime 0-7 gives frames
	 * 0,0,1,1,2,2,3,3. AnimationNum drops by one every 8 ticks, and the call that brings it to 0
	 * returns true. The caller sets AnimationNum to the number of cycles beforehand; nothing here
	 * resets it.
	 */
	public boolean drawChuizi(Graphics graphics, int x,
			int y) {
		this.AnimationIndex = (this.AnimationTime / 2 % 4);
		this.disp.drawUI(graphics, this.disp.uiSTStatus, x, y,
				21 + this.AnimationIndex, -1, null);
		this.AnimationTime += 1;
		if (this.AnimationTime == 8) {
			this.AnimationNum -= 1;
			this.AnimationTime = 0;
		}
		return this.AnimationNum == 0;
	}

	/**
	 * Draws eleven stat rows, each showing the current value from the player or
	 * game.CalculationFormula, or that value adjusted by the matching Add field. Rows sit at frame
	 * offsets from frameBase: +0 AddAtk, +1 AddDef, +2 AddHp, +3 AddMp, +4 AddStun, +5 AddCri, +6
	 * AddMiss, +7 AddDot, +8 AddPojia, +9 AddFreeze, +10 AddXixue.
	 */
	void drawCompare(Graphics graphics, int frameBase, boolean combine) {
		// The comparison is recomputed only when all of these hold: status is 1, the selection is
		// valid, the kind is below 9, and the player's selection may use the item. In combine mode
		// the output level must also be at most game.CombineLevel + 4. Otherwise the Add fields
		// keep their last values.
		if ((nUIStatus == 1)
				&& (nTempGoods != null)
				&& (this.nGoodsSel < nTempGoods.length)
				&& (nTempGoods[this.nGoodsSel][3] < 9)
				&& (OccupationLimit(nTempGoods[this.nGoodsSel][0]))
				&& ((!combine)
						|| (this.game.CombineLevel + 4 >= this.game.player.nGoodsOff[this.nTempCombineGoodsID[this.nGoodsSel]][2]))) {
			compareItem(nTempGoods[this.nGoodsSel]);
		}
		short[] frame = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase + 2);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame[0], frame[1], 16, 2, null);
		// The current value nIntData[0] is clamped to nIntData[1] before drawing; the AddMp row
		// does the same with nShortData[4] and nShortData[6].
		if (this.game.player.nIntData[0] > this.game.player.nIntData[1]) {
			this.game.player.nIntData[0] = this.game.player.nIntData[1];
		}
		// On every row, color 17 marks a rise, 18 a fall and 14 no change.
		if (this.AddHp > 0)
			this.game.disp.drawString(graphics, frame[0] + 55,
					frame[1] + 2, this.game.player.nIntData[1] + this.AddHp
							+ "@", false, null, 17, 10);
		else if (this.AddHp < 0)
			this.game.disp.drawString(graphics, frame[0] + 55,
					frame[1] + 2, this.game.player.nIntData[1] + this.AddHp
							+ "@", false, null, 18, 10);
		else
			this.game.disp.drawString(graphics, frame[0] + 55,
					frame[1] + 2, this.game.player.nIntData[1] + "", false, null,
					14, 10);
		short[] frame1 = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase + 3);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame1[0], frame1[1], 16, 3,
				null);
		if (this.game.player.nShortData[4] > this.game.player.nShortData[6]) {
			this.game.player.nShortData[4] = this.game.player.nShortData[6];
		}
		if (this.AddMp > 0)
			this.game.disp.drawString(graphics, frame1[0] + 55,
					frame1[1] + 2, this.game.player.nShortData[6] + this.AddMp
							+ "@", false, null, 17, 10);
		else if (this.AddMp < 0)
			this.game.disp.drawString(graphics, frame1[0] + 55,
					frame1[1] + 2, this.game.player.nShortData[6] + this.AddMp
							+ "@", false, null, 18, 10);
		else
			this.game.disp.drawString(graphics, frame1[0] + 55,
					frame1[1] + 2, this.game.player.nShortData[6] + "", false, null,
					14, 10);
		short[] frame2 = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame2[0], frame2[1], 16, 8,
				null);
		// CalculationFormula index per row: 0 attack, 1 defense, 2 Cri, 3 Miss, 4 Dot, 5 Pojia, 6
		// Stun, 7 Freeze, 8 Xixue.
		if (this.AddAtk > 0)
			this.game.disp.drawString(graphics, frame2[0] + 55,
					frame2[1] + 2,
					this.game.CalculationFormula(0, this.game.player)
							+ this.AddAtk + "@", false, null, 17, 10);
		else if (this.AddAtk < 0)
			this.game.disp.drawString(graphics, frame2[0] + 55,
					frame2[1] + 2,
					this.game.CalculationFormula(0, this.game.player)
							+ this.AddAtk + "@", false, null, 18, 10);
		else
			this.game.disp.drawString(graphics, frame2[0] + 55,
					frame2[1] + 2,
					this.game.CalculationFormula(0, this.game.player) + "", false,
					null, 14, 10);
		short[] frame3 = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase + 1);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame3[0], frame3[1], 16, 9,
				null);
		if (this.AddDef > 0)
			this.game.disp.drawString(graphics, frame3[0] + 55,
					frame3[1] + 2,
					this.game.CalculationFormula(1, this.game.player)
							+ this.AddDef + "@", false, null, 17, 10);
		else if (this.AddDef < 0)
			this.game.disp.drawString(graphics, frame3[0] + 55,
					frame3[1] + 2,
					this.game.CalculationFormula(1, this.game.player)
							+ this.AddDef + "@", false, null, 18, 10);
		else
			this.game.disp.drawString(graphics, frame3[0] + 55,
					frame3[1] + 2,
					this.game.CalculationFormula(1, this.game.player) + "", false,
					null, 14, 10);
		short[] frame4 = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase + 6);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame4[0], frame4[1], 16, 11,
				null);
		// Percent rows first draw one of three marker strings, chosen by the digit count of the
		// new value (i / 100, i / 10), then draw the value at the same spot. A new value of 45
		// gives i / 100 = 0 and i / 10 = 4, so the two-character marker is used.
		if (this.AddMiss > 0) {
			int i = (short) (this.game.CalculationFormula(3, this.game.player) + this.AddMiss);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame4[0] + 55,
						frame4[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame4[0] + 55,
						frame4[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame4[0] + 55,
						frame4[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame4[0] + 55,
					frame4[1] + 2, i + "$@", false, null, 17, 10);
		} else if (this.AddMiss < 0) {
			int i = (short) (this.game.CalculationFormula(3, this.game.player) + this.AddMiss);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame4[0] + 55,
						frame4[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame4[0] + 55,
						frame4[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame4[0] + 55,
						frame4[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame4[0] + 55,
					frame4[1] + 2, i + "$@", false, null, 18, 10);
		} else {
			this.game.disp.drawString(graphics, frame4[0] + 55,
					frame4[1] + 2,
					this.game.CalculationFormula(3, this.game.player) + "%", false,
					null, 14, 10);
		}
		short[] frame5 = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase + 10);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame5[0], frame5[1], 16, 29,
				null);
		if (this.AddXixue > 0) {
			int i = (short) (this.game.CalculationFormula(8, this.game.player) + this.AddXixue);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame5[0] + 55,
						frame5[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame5[0] + 55,
						frame5[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame5[0] + 55,
						frame5[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame5[0] + 55,
					frame5[1] + 2, i + "$@", false, null, 17, 10);
		} else if (this.AddXixue < 0) {
			int i = (short) (this.game.CalculationFormula(8, this.game.player) + this.AddXixue);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame5[0] + 55,
						frame5[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame5[0] + 55,
						frame5[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame5[0] + 55,
						frame5[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame5[0] + 55,
					frame5[1] + 2, i + "$@", false, null, 18, 10);
		} else {
			this.game.disp.drawString(graphics, frame5[0] + 55,
					frame5[1] + 2,
					this.game.CalculationFormula(8, this.game.player) + "%", false,
					null, 14, 10);
		}
		short[] frame6 = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase + 5);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame6[0], frame6[1], 16, 10,
				null);
		if (this.AddCri > 0) {
			int i = (short) (this.game.CalculationFormula(2, this.game.player) + this.AddCri);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame6[0] + 55,
						frame6[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame6[0] + 55,
						frame6[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame6[0] + 55,
						frame6[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame6[0] + 55,
					frame6[1] + 2, i + "$@", false, null, 17, 10);
		} else if (this.AddCri < 0) {
			int i = (short) (this.game.CalculationFormula(2, this.game.player) + this.AddCri);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame6[0] + 55,
						frame6[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame6[0] + 55,
						frame6[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame6[0] + 55,
						frame6[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame6[0] + 55,
					frame6[1] + 2, i + "$@", false, null, 18, 10);
		} else {
			this.game.disp.drawString(graphics, frame6[0] + 55,
					frame6[1] + 2,
					this.game.CalculationFormula(2, this.game.player) + "%", false,
					null, 14, 10);
		}
		short[] frame7 = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase + 8);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame7[0], frame7[1], 16, 15,
				null);
		if (this.AddPojia > 0) {
			int i = (short) (this.game.CalculationFormula(5, this.game.player) + this.AddPojia);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame7[0] + 55,
						frame7[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame7[0] + 55,
						frame7[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame7[0] + 55,
						frame7[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame7[0] + 55,
					frame7[1] + 2, i + "$@", false, null, 17, 10);
		} else if (this.AddPojia < 0) {
			int i = (short) (this.game.CalculationFormula(5, this.game.player) + this.AddPojia);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame7[0] + 55,
						frame7[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame7[0] + 55,
						frame7[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame7[0] + 55,
						frame7[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame7[0] + 55,
					frame7[1] + 2, i + "$@", false, null, 18, 10);
		} else {
			this.game.disp.drawString(graphics, frame7[0] + 55,
					frame7[1] + 2,
					this.game.CalculationFormula(5, this.game.player) + "%", false,
					null, 14, 10);
		}
		short[] frame8 = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase + 4);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame8[0], frame8[1], 16, 17,
				null);
		if (this.AddStun > 0) {
			int i = (short) (this.game.CalculationFormula(6, this.game.player) + this.AddStun);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame8[0] + 55,
						frame8[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame8[0] + 55,
						frame8[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame8[0] + 55,
						frame8[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame8[0] + 55,
					frame8[1] + 2, i + "$@", false, null, 17, 10);
		} else if (this.AddStun < 0) {
			int i = (short) (this.game.CalculationFormula(6, this.game.player) + this.AddStun);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame8[0] + 55,
						frame8[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame8[0] + 55,
						frame8[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame8[0] + 55,
						frame8[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame8[0] + 55,
					frame8[1] + 2, i + "$@", false, null, 18, 10);
		} else {
			this.game.disp.drawString(graphics, frame8[0] + 55,
					frame8[1] + 2,
					this.game.CalculationFormula(6, this.game.player) + "%", false,
					null, 14, 10);
		}
		short[] frame9 = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase + 9);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame9[0], frame9[1], 16, 18,
				null);
		if (this.AddFreeze > 0) {
			int i = (short) (this.game.CalculationFormula(7, this.game.player) + this.AddFreeze);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame9[0] + 55,
						frame9[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame9[0] + 55,
						frame9[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame9[0] + 55,
						frame9[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame9[0] + 55,
					frame9[1] + 2, i + "$@", false, null, 17, 10);
		} else if (this.AddFreeze < 0) {
			int i = (short) (this.game.CalculationFormula(7, this.game.player) + this.AddFreeze);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame9[0] + 55,
						frame9[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame9[0] + 55,
						frame9[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame9[0] + 55,
						frame9[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame9[0] + 55,
					frame9[1] + 2, i + "$@", false, null, 18, 10);
		} else {
			this.game.disp.drawString(graphics, frame9[0] + 55,
					frame9[1] + 2,
					this.game.CalculationFormula(7, this.game.player) + "%", false,
					null, 14, 10);
		}
		short[] frame10 = this.disp.Fin_getFrame(null,
				this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, frameBase + 7);
		this.disp.drawUI(graphics, MainDisp.uiSTRole, frame10[0], frame10[1], 16,
				24, null);
		if (this.AddDot > 0) {
			int i = (short) (this.game.CalculationFormula(4, this.game.player) + this.AddDot);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame10[0] + 55,
						frame10[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame10[0] + 55,
						frame10[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame10[0] + 55,
						frame10[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame10[0] + 55,
					frame10[1] + 2, i + "$@", false, null, 17, 10);
		} else if (this.AddDot < 0) {
			int i = (short) (this.game.CalculationFormula(4, this.game.player) + this.AddDot);
			if (i / 100 > 0)
				this.game.disp.drawString(graphics, frame10[0] + 55,
						frame10[1] + 2, "$$$%", false, null, 14, 10);
			else if (i / 10 > 0)
				this.game.disp.drawString(graphics, frame10[0] + 55,
						frame10[1] + 2, "$$%", false, null, 14, 10);
			else
				this.game.disp.drawString(graphics, frame10[0] + 55,
						frame10[1] + 2, "$%", false, null, 14, 10);
			this.game.disp.drawString(graphics, frame10[0] + 55,
					frame10[1] + 2, i + "$@", false, null, 18, 10);
		} else {
			this.game.disp.drawString(graphics, frame10[0] + 55,
					frame10[1] + 2,
					this.game.CalculationFormula(4, this.game.player) + "%", false,
					null, 14, 10);
		}
	}

	/**
	 * Draws the panel for action. Below 8 it also draws two blinking markers: one when
	 * player.nSkillValue > 0, and one when some talent can be taken.
	 */
	void drawRole(Graphics graphics, int action, int mode) {
		short[] frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, action, 0);
		short s1 = frame[0];
		short s2 = frame[1];
		frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, action, 1);
		if (action < 8) {
			this.disp.drawUI(graphics, this.disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, action, -1, null);
			frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, 17, 8);
			if (this.game.player.nSkillValue > 0) {
				// The marker frame cycles through 39, 40 and 41, changing every 5 ticks of
				// nGameStatus[0].
				int i = this.game.nGameStatus[0] / 5 % 3;
				this.disp.drawUI(graphics, MainDisp.uiSTRole, frame[0], frame[1], 1,
						39 + i, null);
			}
			frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, 17, 9);
			int talentReady = 0;
			int i = 0;
			// Twelve talent slots: the first six follow SelectPlayer (SelectPlayer * 6 + i), the
			// last six are i + 12, indices 18 to 23, so SelectPlayer 1 checks 6 to 11 and 18 to
			// 23. A slot counts when nSkill[21 + index][1] is 0 and TalentNeedLevel(index) is at
			// most nShortData[25].
			for (i = 0; i < 12; i++) {
				if ((this.game.player.nSkill[(21 + (i < 6 ? this.game.SelectPlayer * 6
						+ i : i + 12))][1] != 0)
						|| (this.game
								.TalentNeedLevel(i < 6 ? this.game.SelectPlayer * 6 + i
										: i + 12) > this.game.player.nShortData[25]))
					continue;
				talentReady = 1;
			}
			if (talentReady != 0) {
				i = this.game.nGameStatus[0] / 5 % 3;
				this.disp.drawUI(graphics, MainDisp.uiSTRole, frame[0], frame[1], 1,
						39 + i, null);
			}
		} else {
			this.disp.drawUI(graphics, this.disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, action, -1, null);
		}
	}

	/**
	 * Empty in this class.
	 */
	void drawUI(Graphics graphics, int status) {
	}

	/**
	 * Same timing as drawChuizi with sprite 31. On finishing it resets the counters and leaves
	 * AnimationNum at 1, so the next call plays exactly one more cycle.
	 */
	public boolean drawYaojiang(Graphics graphics, int x, int y) {
		this.AnimationIndex = (this.AnimationTime / 2 % 4);
		this.disp.drawUI(graphics, this.disp.uiSTStatus, x, y, 31,
				this.AnimationIndex, null);
		this.AnimationTime += 1;
		if (this.AnimationTime == 8) {
			this.AnimationNum -= 1;
			this.AnimationTime = 0;
		}
		boolean done = false;
		if (this.AnimationNum == 0) {
			this.AnimationIndex = 0;
			this.AnimationTime = 0;
			this.AnimationNum = 1;
			done = true;
		}
		return done;
	}

	/**
	 * Six frames at two ticks each, so one cycle is 12 ticks; like drawChuizi, it does not reset
	 * the counters.
	 */
	public boolean drawYaojiang2(Graphics graphics, int x, int y) {
		this.AnimationIndex = (this.AnimationTime / 2 % 6);
		this.disp.drawUI(graphics, this.disp.uiSTStatus, x, y, 32,
				this.AnimationIndex, null);
		this.AnimationTime += 1;
		if (this.AnimationTime == 12) {
			this.AnimationNum -= 1;
			this.AnimationTime = 0;
		}
		return this.AnimationNum == 0;
	}

	/**
	 * Hit-tests a centred button list 200 wide and (Button.length + 1) * 50 tall. Two 50-pixel
	 * corner boxes on its bottom row return -6 and -7 through PointerArea. Button.length rows of
	 * 50 pixels start at the top, so 3 buttons give 200 pixels from the centre minus 100. Tapping
	 * the row already in nGoodsSelY returns 53; any other row only moves the selection.
	 */
	int getButtomPointer(int x, int y) {
		// Clears the old pointer areas first, so only the two boxes set below are live.
		this.disp.clearPointer();
		short listHeight = (short) ((this.Button.length + 1) * 50);
		short listWidth = 200;
		this.disp.setPointerRect(0, MainDisp.decWidth / 2 - listWidth / 2, MainDisp.decHeight / 2
				+ listHeight / 2 - 50, 50, 50, -6);
		this.disp.setPointerRect(1, MainDisp.decWidth / 2 + listWidth / 2 - 50, MainDisp.decHeight
				/ 2 + listHeight / 2 - 50, 50, 50, -7);
		int key = this.disp.PointerArea(x, y);
		int row = this.disp.getPointerNum(x, y, this.Button.length, 1, MainDisp.decWidth
				/ 2 - listWidth / 2 - 5, MainDisp.decHeight / 2 - listHeight / 2, listWidth, 50, 0, 0);
		if (row != -1) {
			if (row == this.nGoodsSelY)
				key = 53;
			this.nGoodsSelY = (short) row;
		}
		return key;
	}

	/**
	 * Distance between two frame anchors of the uiSTStatus sprite, along y when vertical and along
	 * x otherwise; it is negative when the second anchor lies above or left of the first.
	 */
	short getHeightOrWidth(int fromAction, int fromFrame, int toAction,
			int toFrame, boolean vertical) {
		short[] frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, fromAction, fromFrame);
		short fromX = frame[0];
		short fromY = frame[1];
		frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth
				/ 2, MainDisp.decHeight / 2, toAction, toFrame);
		short size = 0;
		if (vertical) {
			size = (short) (frame[1] - fromY);
		} else {
			size = (short) (frame[0] - fromX);
		}
		return size;
	}

	/**
	 * Maps a tap to a cell of the main grid (listType 0, frames 2 and 3) or the second grid (1,
	 * frames 4 and 5) and updates that grid's selection. The key returned depends on pointerType.
	 * Type 3 gives 53 for a tap on the selected cell and -50 otherwise. Type 4 gives 0 after any
	 * hit, else defaultKey when it is nonzero, else -50. Other types give -50.
	 */
	int getLatticePointer(int x, int y, int defaultKey,
			int pointerType, int listType) {
		int key = -50;
		int moved = 0;
		int originFrame = 0;
		int endFrame = 0;
		int sel = 0;

		short total = 0;

		switch (listType) {
		case 0:
			originFrame = 2;
			endFrame = 3;
			sel = this.nGoodsSel;
			total = nGoodsTotal;
			break;

		case 1:
			originFrame = 4;
			endFrame = 5;
			sel = this.nGoodsSel2;
			total = nWareHouseTotal;
			break;
		default:
			break;
		}

		short[] frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, originFrame);
		short gridX = frame[0];
		short gridY = frame[1];
		frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth
				/ 2, MainDisp.decHeight / 2, nDrawClass, endFrame);
		byte columns = this.nByteDataWH[0];
		// The margins centre the cells: the width left over after whole cells is halved, and the
		// height left over is divided by 3.
		int marginX = (MainDisp.decWidth - gridX * 2 - 12 - 16) % this.nByteDataWH[2] / 2;
		int marginY = (frame[1] - gridY - 8) % this.nByteDataWH[2] / 3;
		// rows is total / columns rounded up, capped at one page: total 10 in 4 columns gives 2 +
		// (2 + 3) / 4 = 3, and total 8 gives 2 + 3 / 4 = 2. With total 0, rows is 0 and the
		// page-start division below throws ArithmeticException.
		int rows = total / columns + (total % columns + (columns - 1)) / columns;
		if (rows > this.nByteDataWH[1] + 0)
			rows = this.nByteDataWH[1] + 0;
		// First index of the page holding sel: with 3 rows of 4, sel 14 gives 12, so tapped cells
		// count from 12.
		int pageStart = sel / (rows * columns) * (rows * columns);
		int pointerNum = this.disp.getPointerNum(x, y, rows, columns, gridX + 3
				+ marginX, gridY - 14 + marginY, this.nByteDataWH[2], this.nByteDataWH[2], 0, 0);
		// Taps past the last item of a partial page are ignored.
		if ((pointerNum != -1) && (pointerNum + pageStart < total)) {
			// Under pointerType 3 a second tap on the selected cell confirms; under any other type
			// it counts as a move.
			if ((pointerNum + pageStart == sel) && (pointerType == 3))
				key = 53;
			else
				moved = 1;
			switch (listType) {
			case 0:
				this.nGoodsSel = (short) (pointerNum + pageStart);
				break;
			case 1:
				this.nGoodsSel2 = (short) (pointerNum + pageStart);
				break;
			default:
				break;
			}
		}
		switch (pointerType) {
		case 3:
			if (key != 53)
				key = -50;
			break;
		case 4:
			if (moved != 0)
				key = 0;
			else if (defaultKey != 0)
				key = defaultKey;
			else
				key = -50;
			break;
		default:
			key = -50;
		}
		return key;
	}

	/**
	 * Rebuilds the temporary goods lists for a screen. All four lists are nulled first and stay
	 * null when their count is 0, so callers must check for null. Mode 1 lists the goods for
	 * nSaleArea, and mode 2 the bag for slot type type, where 10 means every kind. Mode 3 lists
	 * the nGoodsOff rows in group type, mode 4 the pet stacks, and mode 5 the nGamble rows of
	 * SelectPlayer.
	 */
	void getSetTempGoods(int mode, int type) {
		int count = 0;
		int stackCount = 0;
		int wareHouseCount = 0;
		int equipCount = 0;
		this.nTempGoods = null;
		this.nTempEquipGoods = null;
		this.nTempNoEquipGoods = null;
		this.nTempWareHouse = null;
		if (mode == 1) {
			// Each table holds two header entries and then two per record (see vecGetSetData), so
			// it has size/2 - 1 records. The count pass and the fill pass use the same
			// bound and filter, so the array is filled exactly.
			for (int k = 0; k <= this.game.disp.nFurnishmentData.size() / 2 - 2; k++) {
				// An entry is listed when bit nSaleArea of its mask is set: field 12 for
				// furnishment and potions, 5 for items, 3 for pets.
				if ((this.disp.vecGetSetData(this.disp.nFurnishmentData, k, 12, 0,
						null, false) >> this.game.nSaleArea & 0x1) == 1)
					count++;
			}
			for (int k = 0; k <= this.game.disp.nPotionsData.size() / 2 - 2; k++) {
				if ((this.disp.vecGetSetData(this.disp.nPotionsData, k, 12, 0, null,
						false) >> this.game.nSaleArea & 0x1) == 1)
					count++;
			}
			for (int k = 0; k <= this.game.disp.nItemData.size() / 2 - 2; k++) {
				if ((this.disp.vecGetSetData(this.disp.nItemData, k, 5, 0, null,
						false) >> this.game.nSaleArea & 0x1) == 1)
					count++;
			}
			for (int k = 0; k <= this.game.disp.nPetData.size() / 2 - 2; k++) {
				if ((this.disp.vecGetSetData(this.disp.nPetData, k, 3, 0, null, false) >> this.game.nSaleArea & 0x1) == 1) {
					count++;
				}
			}
			if (count > 0) {
				// Column 1 tags the source table: 0 furnishment, 1 potion, 2 item, 3 pet. Items
				// store nGoodsOffset + row in column 0, and loadMoney subtracts that again.
				this.nTempGoods = new short[count][13];
				int k = 0;
				for (int m = 0; m <= this.game.disp.nFurnishmentData.size() / 2 - 2; m++) {
					if ((this.disp.vecGetSetData(this.disp.nFurnishmentData, m, 12,
							0, null, false) >> this.game.nSaleArea & 0x1) == 1) {
						int n = this.disp.vecGetSetData(this.disp.nFurnishmentData, m, 1, 0,
								null, false);
						this.nTempGoods[k][0] = ((short) m);
						this.nTempGoods[k][1] = 0;
						this.nTempGoods[k][2] = 1;
						this.nTempGoods[k][3] = ((short) n);
						this.nTempGoods[k][4] = 0;
						this.nTempGoods[k][5] = 0;
						this.nTempGoods[k][6] = 0;
						this.nTempGoods[k][7] = 0;
						this.nTempGoods[k][8] = 0;
						this.nTempGoods[k][9] = 0;
						this.nTempGoods[k][10] = ((short) this.disp.vecGetSetData(
								this.disp.nFurnishmentData, m, 14, 0, null, false));
						this.nTempGoods[k][11] = ((short) this.disp.vecGetSetData(
								this.disp.nFurnishmentData, m, 22, 0, null, false));
						this.nTempGoods[k][12] = ((short) this.disp.vecGetSetData(
								this.disp.nFurnishmentData, m, 23, 0, null, false));
						k++;
					}
				}
				for (int m = 0; m <= this.game.disp.nPotionsData.size() / 2 - 2; m++) {
					if ((this.disp.vecGetSetData(this.disp.nPotionsData, m, 12, 0,
							null, false) >> this.game.nSaleArea & 0x1) == 1) {
						int n = this.disp.vecGetSetData(this.disp.nPotionsData, m, 1, 0, null,
								false);
						this.nTempGoods[k][0] = ((short) m);
						this.nTempGoods[k][1] = 1;
						this.nTempGoods[k][2] = 1;
						this.nTempGoods[k][3] = ((short) n);
						this.nTempGoods[k][4] = 0;
						this.nTempGoods[k][5] = 0;
						this.nTempGoods[k][6] = 0;
						this.nTempGoods[k][7] = 0;
						this.nTempGoods[k][8] = 0;
						this.nTempGoods[k][9] = 0;
						this.nTempGoods[k][10] = ((short) this.disp.vecGetSetData(
								this.disp.nPotionsData, m, 14, 0, null, false));
						this.nTempGoods[k][11] = 0;
						this.nTempGoods[k][12] = 0;
						k++;
					}
				}
				for (int m = 0; m <= this.game.disp.nItemData.size() / 2 - 2; m++) {
					if ((this.disp.vecGetSetData(this.disp.nItemData, m, 5, 0, null, false) >> this.game.nSaleArea & 0x1) == 1) {
						int n = this.disp.vecGetSetData(this.disp.nItemData, m, 2, 0, null,
								false);
						this.nTempGoods[k][0] = ((short) (this.game.player.nGoodsOffset + m));
						this.nTempGoods[k][1] = 2;
						this.nTempGoods[k][2] = 1;
						this.nTempGoods[k][3] = ((short) n);
						this.nTempGoods[k][4] = 0;
						this.nTempGoods[k][5] = 0;
						this.nTempGoods[k][6] = 0;
						this.nTempGoods[k][7] = 0;
						this.nTempGoods[k][8] = 0;
						this.nTempGoods[k][9] = 0;
						this.nTempGoods[k][10] = ((short) this.disp.vecGetSetData(
								this.disp.nItemData, m, 6, 0, null, false));
						this.nTempGoods[k][11] = 0;
						this.nTempGoods[k][12] = 0;
						k++;
					}
				}
				for (int m = 0; m <= this.game.disp.nPetData.size() / 2 - 2; m++) {
					if ((this.disp.vecGetSetData(this.disp.nPetData, m, 3, 0, null, false) >> this.game.nSaleArea & 0x1) == 1) {
						int n = this.disp.vecGetSetData(this.disp.nPetData, m, 1, 0, null,
								false);
						this.nTempGoods[k][0] = ((short) m);
						this.nTempGoods[k][1] = 3;
						this.nTempGoods[k][2] = 1;
						this.nTempGoods[k][3] = ((short) n);
						this.nTempGoods[k][4] = 0;
						this.nTempGoods[k][5] = 0;
						this.nTempGoods[k][6] = 0;
						this.nTempGoods[k][7] = 0;
						this.nTempGoods[k][8] = 0;
						this.nTempGoods[k][9] = 0;
						this.nTempGoods[k][10] = ((short) this.disp.vecGetSetData(
								this.disp.nPetData, m, 10, 0, null, false));
						this.nTempGoods[k][11] = 0;
						this.nTempGoods[k][12] = 0;
						k++;
					}
				}
			}
		} else if (mode == 2) {
			for (int k = 0; k < this.game.player.nArrayGoods.length; k++) {
				if (this.game.player.nArrayGoods[k][2] > 0) {
					stackCount++;
					// Stackables join the main list only for types above 7. They are still counted
					// into stackCount for nTempNoEquipGoods in any case.
					if (type > 7)
						count++;
				}
			}
			for (int k = 0; k < this.game.player.nGoods.size(); k++) {
				short[] goods = (short[]) this.game.player.nGoods.elementAt(k);
				// A bag row is kept when its kind - 1 equals type and its amount is positive; type
				// 10 keeps every row.
				if (((goods[3] - 1 != type) || (goods[2] <= 0))
						&& (type != 10))
					continue;
				count++;
				equipCount++;
			}
			for (int k = 0; k < this.game.player.nPetGoods.length; k++) {
				if ((this.game.player.nPetGoods[k][2] > 0) && (type == 10))
					count++;
			}
			for (int k = 0; k < this.game.player.nWareHouse.size(); k++) {
				short[] goods = (short[]) this.game.player.nWareHouse.elementAt(k);
				if (((goods[3] - 1 != type) || (goods[2] <= 0))
						&& (type != 10))
					continue;
				wareHouseCount++;
			}
			// Rows are filled as bag rows first, then stacks when type > 7, then pet stacks when
			// type is 10, matching the three counts above. nTempEquipGoodsID covers only the bag
			// rows at the front.
			if (count > 0) {
				this.nTempGoods = new short[count][13];
				this.nTempEquipGoodsID = new short[count];
				int k = 0;
				for (int m = 0; m < this.game.player.nGoods.size(); m++) {
					short[] goods = (short[]) this.game.player.nGoods.elementAt(m);
					if (((goods[3] - 1 != type) || (goods[2] <= 0))
							&& (type != 10))
						continue;
					this.nTempEquipGoodsID[k] = ((short) m);
					this.nTempGoods[k][0] = goods[0];
					this.nTempGoods[k][1] = goods[1];
					this.nTempGoods[k][2] = goods[2];
					this.nTempGoods[k][3] = goods[3];
					this.nTempGoods[k][4] = goods[4];
					this.nTempGoods[k][5] = goods[5];
					this.nTempGoods[k][6] = goods[6];
					this.nTempGoods[k][7] = goods[7];
					this.nTempGoods[k][8] = goods[8];
					this.nTempGoods[k][9] = goods[9];
					this.nTempGoods[k][10] = goods[10];
					this.nTempGoods[k][11] = goods[11];
					this.nTempGoods[k][12] = goods[12];
					k++;
				}
				if (type > 7) {
					for (int m = 0; m < this.game.player.nArrayGoods.length; m++) {
						if (this.game.player.nArrayGoods[m][2] > 0) {
							this.nTempGoods[k][0] = ((short) m);
							this.nTempGoods[k][1] = this.game.player.nArrayGoods[m][1];
							this.nTempGoods[k][2] = this.game.player.nArrayGoods[m][2];
							this.nTempGoods[k][3] = this.game.player.nArrayGoods[m][3];
							this.nTempGoods[k][4] = 0;
							this.nTempGoods[k][5] = 0;
							this.nTempGoods[k][6] = 0;
							this.nTempGoods[k][7] = 0;
							this.nTempGoods[k][8] = 0;
							this.nTempGoods[k][9] = 0;
							this.nTempGoods[k][10] = this.game.player.nArrayGoods[m][4];
							this.nTempGoods[k][11] = 0;
							this.nTempGoods[k][12] = 0;
							k++;
						}
					}
				}
				if (type == 10) {
					for (int m = 0; m < this.game.player.nPetGoods.length; m++) {
						if (this.game.player.nPetGoods[m][2] > 0) {
							this.nTempGoods[k][0] = ((short) m);
							this.nTempGoods[k][1] = this.game.player.nPetGoods[m][1];
							this.nTempGoods[k][2] = this.game.player.nPetGoods[m][2];
							this.nTempGoods[k][3] = this.game.player.nPetGoods[m][3];
							this.nTempGoods[k][4] = 0;
							this.nTempGoods[k][5] = 0;
							this.nTempGoods[k][6] = 0;
							this.nTempGoods[k][7] = 0;
							this.nTempGoods[k][8] = 0;
							this.nTempGoods[k][9] = 0;
							this.nTempGoods[k][10] = this.game.player.nPetGoods[m][4];
							this.nTempGoods[k][11] = 0;
							this.nTempGoods[k][12] = 0;
							k++;
						}
					}
				}
			}
			if (stackCount > 0) {
				// Sized by stackCount whatever the type, so it holds every stack with a positive
				// amount.
				this.nTempNoEquipGoods = new short[stackCount][13];
				int k = 0;
				for (int m = 0; m < this.game.player.nArrayGoods.length; m++) {
					if (this.game.player.nArrayGoods[m][2] > 0) {
						this.nTempNoEquipGoods[k][0] = ((short) m);
						this.nTempNoEquipGoods[k][1] = this.game.player.nArrayGoods[m][1];
						this.nTempNoEquipGoods[k][2] = this.game.player.nArrayGoods[m][2];
						this.nTempNoEquipGoods[k][3] = this.game.player.nArrayGoods[m][3];
						this.nTempNoEquipGoods[k][4] = 0;
						this.nTempNoEquipGoods[k][5] = 0;
						this.nTempNoEquipGoods[k][6] = 0;
						this.nTempNoEquipGoods[k][7] = 0;
						this.nTempNoEquipGoods[k][8] = 0;
						this.nTempNoEquipGoods[k][9] = 0;
						this.nTempNoEquipGoods[k][10] = this.game.player.nArrayGoods[m][4];
						this.nTempNoEquipGoods[k][11] = 0;
						this.nTempNoEquipGoods[k][12] = 0;
						k++;
					}
				}
			}
			// The warehouse list uses the same filter as the bag.
			if (wareHouseCount > 0) {
				this.nTempWareHouse = new short[wareHouseCount][13];
				int k = 0;
				for (int m = 0; m < this.game.player.nWareHouse.size(); m++) {
					short[] goods = (short[]) this.game.player.nWareHouse.elementAt(m);
					if (((goods[3] - 1 != type) || (goods[2] <= 0))
							&& (type != 10))
						continue;
					this.nTempWareHouse[k][0] = goods[0];
					this.nTempWareHouse[k][1] = goods[1];
					this.nTempWareHouse[k][2] = goods[2];
					this.nTempWareHouse[k][3] = goods[3];
					this.nTempWareHouse[k][4] = goods[4];
					this.nTempWareHouse[k][5] = goods[5];
					this.nTempWareHouse[k][6] = goods[6];
					this.nTempWareHouse[k][7] = goods[7];
					this.nTempWareHouse[k][8] = goods[8];
					this.nTempWareHouse[k][9] = goods[9];
					this.nTempWareHouse[k][10] = goods[10];
					this.nTempWareHouse[k][11] = goods[11];
					this.nTempWareHouse[k][12] = goods[12];
					k++;
				}
			}
			if (equipCount > 0) {
				this.nTempEquipGoods = new short[equipCount][13];
				int k = 0;
				for (int m = 0; m < this.game.player.nGoods.size(); m++) {
					short[] goods = (short[]) this.game.player.nGoods.elementAt(m);
					if (((goods[3] - 1 != type) || (goods[2] <= 0))
							&& (type != 10))
						continue;
					this.nTempEquipGoods[k][0] = goods[0];
					this.nTempEquipGoods[k][1] = goods[1];
					this.nTempEquipGoods[k][2] = goods[2];
					this.nTempEquipGoods[k][3] = goods[3];
					this.nTempEquipGoods[k][4] = goods[4];
					this.nTempEquipGoods[k][5] = goods[5];
					this.nTempEquipGoods[k][6] = goods[6];
					this.nTempEquipGoods[k][7] = goods[7];
					this.nTempEquipGoods[k][8] = goods[8];
					this.nTempEquipGoods[k][9] = goods[9];
					this.nTempEquipGoods[k][10] = goods[10];
					this.nTempEquipGoods[k][11] = goods[11];
					this.nTempEquipGoods[k][12] = goods[12];
					k++;
				}
			}
		} else if (mode == 3) {
			for (int k = 0; k < this.game.player.nGoodsOff.length; k++) {
				if (this.game.player.nGoodsOff[k][0] == 0)
					continue;
				// Groups nGoodsOff rows by kind: kind 1 or less goes to group 0, kinds 2 to 8 go
				// to kind - 1, and any kind above 8 goes to 8. So kind 5 lands in group 4 and kind
				// 12 in group 8.
				int m = this.game.player.nGoodsOff[k][3] > 1 ? this.game.player.nGoodsOff[k][3] > 8 ? 8
						: this.game.player.nGoodsOff[k][3] - 1
						: 0;
				if (m != type)
					continue;
				count++;
			}
			if (count > 0) {
				this.nTempGoods = new short[count][13];
				this.nTempCombineGoodsID = new short[count];
				int k = 0;
				for (int m = 0; m < this.game.player.nGoodsOff.length; m++) {
					if (this.game.player.nGoodsOff[m][0] == 0)
						continue;
					int n = this.game.player.nGoodsOff[m][3] > 1 ? this.game.player.nGoodsOff[m][3] > 8 ? 8
							: this.game.player.nGoodsOff[m][3] - 1
							: 0;
					if (n != type)
						continue;
					this.nTempCombineGoodsID[k] = ((short) m);
					// Kinds below 9 are furnishment and 9 to 15 are potions. Kinds 16 and up are
					// items, whose id is nItemData field 1 plus nGoodsOffset.
					if (this.game.player.nGoodsOff[m][3] < 9) {
						this.nTempGoods[k][0] = this.game.player.nGoodsOff[m][1];
						this.nTempGoods[k][1] = 0;
					} else if (this.game.player.nGoodsOff[m][3] < 16) {
						this.nTempGoods[k][0] = this.game.player.nGoodsOff[m][1];
						this.nTempGoods[k][1] = 1;
					} else {
						this.nTempGoods[k][0] = ((short) (this.disp.vecGetSetData(
								this.disp.nItemData, this.game.player.nGoodsOff[m][1], 1, 0,
								null, false) + this.game.player.nGoodsOffset));
						this.nTempGoods[k][1] = 2;
					}
					this.nTempGoods[k][2] = 1;
					this.nTempGoods[k][3] = this.game.player.nGoodsOff[m][3];
					this.nTempGoods[k][4] = 0;
					this.nTempGoods[k][5] = 0;
					this.nTempGoods[k][6] = 0;
					this.nTempGoods[k][7] = 0;
					this.nTempGoods[k][8] = 0;
					this.nTempGoods[k][9] = 0;
					this.nTempGoods[k][10] = this.game.player.nGoodsOff[m][4];
					this.nTempGoods[k][11] = this.game.player.nGoodsOff[m][5];
					this.nTempGoods[k][12] = this.game.player.nGoodsOff[m][6];
					k++;
				}
			}
		} else if (mode == 4) {
			for (int k = 0; k < this.game.player.nPetGoods.length; k++) {
				if (this.game.player.nPetGoods[k][2] > 0)
					count++;
			}
			if (count > 0) {
				this.nTempGoods = new short[count][13];
				int k = 0;
				for (int m = 0; m < this.game.player.nPetGoods.length; m++) {
					if (this.game.player.nPetGoods[m][2] <= 0)
						continue;
					// Mode 4 leaves columns 4 to 9, 11 and 12 at the zeros of the new array.
					this.nTempGoods[k][0] = this.game.player.nPetGoods[m][0];
					this.nTempGoods[k][1] = this.game.player.nPetGoods[m][1];
					this.nTempGoods[k][2] = this.game.player.nPetGoods[m][2];
					this.nTempGoods[k][3] = this.game.player.nPetGoods[m][3];
					this.nTempGoods[k][10] = this.game.player.nPetGoods[m][4];
					k++;
				}
			}
		} else if (mode == 5) {
			// Each SelectPlayer owns 17 consecutive nGamble rows, so SelectPlayer 2 reads rows 34
			// to 50.
			for (int k = this.game.SelectPlayer * 17; k < this.game.SelectPlayer * 17 + 17; k++) {
				if (this.game.player.nGamble[k][0] == 0)
					continue;
				count++;
			}
			if (count > 0) {
				this.nTempGoods = new short[count][13];
				int k = 0;
				for (int m = this.game.SelectPlayer * 17; m < this.game.SelectPlayer * 17 + 17; m++) {
					if (this.game.player.nGamble[m][0] == 0)
						continue;
					// Kinds 18 and 19 get categories 4 and 5 with id 0. Kind 16 and kinds above 19
					// match no branch and keep columns 0 and 1 at 0.
					if (this.game.player.nGamble[m][3] < 9) {
						this.nTempGoods[k][0] = this.game.player.nGamble[m][1];
						this.nTempGoods[k][1] = 0;
					} else if (this.game.player.nGamble[m][3] < 16) {
						this.nTempGoods[k][0] = this.game.player.nGamble[m][1];
						this.nTempGoods[k][1] = 1;
					} else if (this.game.player.nGamble[m][3] == 17) {
						this.nTempGoods[k][0] = ((short) (this.disp.vecGetSetData(
								this.disp.nItemData, this.game.player.nGamble[m][1], 1, 0,
								null, false) + this.game.player.nGoodsOffset));
						this.nTempGoods[k][1] = 2;
					} else if (this.game.player.nGamble[m][3] == 18) {
						this.nTempGoods[k][0] = 0;
						this.nTempGoods[k][1] = 4;
					} else if (this.game.player.nGamble[m][3] == 19) {
						this.nTempGoods[k][0] = 0;
						this.nTempGoods[k][1] = 5;
					}
					// The amount comes from nGamble column 7.
					this.nTempGoods[k][2] = this.game.player.nGamble[m][7];
					this.nTempGoods[k][3] = this.game.player.nGamble[m][3];
					this.nTempGoods[k][4] = 0;
					this.nTempGoods[k][5] = 0;
					this.nTempGoods[k][6] = 0;
					this.nTempGoods[k][7] = 0;
					this.nTempGoods[k][8] = 0;
					this.nTempGoods[k][9] = 0;
					this.nTempGoods[k][10] = this.game.player.nGamble[m][4];
					this.nTempGoods[k][11] = this.game.player.nGamble[m][5];
					this.nTempGoods[k][12] = this.game.player.nGamble[m][6];
					k++;
				}
			}
		}
	}

	/**
	 * Cell count a grid should draw for a list, padded past the item count. Mode 0 rounds up to
	 * whole pages of columns * rows: 4 columns, 3 rows and 13 items give 24, and any count up to
	 * 12 gives 12. Mode 1 rounds up to whole rows, so 5 items in 4 columns give 8. Any other mode
	 * returns 0.
	 */
	short getTotalGoods(int mode, int listType) {
		int count = 0;
		short rows = 0;
		if (listType == 0) {
			if (nTempGoods != null)
				count = nTempGoods.length;
			rows = this.nByteDataWH[1];
		} else if (listType == 1) {
			if (nTempEquipGoods != null)
				count = nTempEquipGoods.length;
			rows = this.nByteDataWH[1];
		} else if (listType == 2) {
			if (nTempWareHouse != null)
				count = nTempWareHouse.length;
			// The second grid takes its row count from game.WareHouseLineNumber instead of
			// nByteDataWH[1].
			rows = this.game.WareHouseLineNumber;
		}
		short cells = 0;
		if (mode == 0) {
			if (count <= this.nByteDataWH[0] * rows)
				cells = (short) (this.nByteDataWH[0] * rows);
			else if (count % (this.nByteDataWH[0] * rows) == 0)
				cells = (short) count;
			else
				cells = (short) ((count / (this.nByteDataWH[0] * rows) + 1)
						* (this.nByteDataWH[0] * rows));
		} else if (mode == 1)
			if (count % this.nByteDataWH[0] == 0) {
				cells = (short) count;
				// An empty list in mode 1 still reports 7 cells.
				if (cells == 0)
					cells = 7;
			} else {
				cells = (short) ((count / this.nByteDataWH[0] + 1) * this.nByteDataWH[0]);
			}
		return cells;
	}

	/**
	 * Reads the money field by category: pet field 2, item field 3 after removing nGoodsOffset
	 * from the id, potion field 11, and furnishment field 11 at goods[0] + offset. offset applies
	 * only to furnishment; -1 turns a worn id, stored as row + 1, back into its row. Unknown
	 * categories give 0.
	 */
	int loadMoney(short[] goods, int offset) {
		int i = 0;
		if (goods[1] == 3) {
			i = this.disp.vecGetSetData(this.game.disp.nPetData, goods[0], 2,
					0, null, false);
		} else if (goods[1] == 2) {
			i = this.disp.vecGetSetData(this.game.disp.nItemData, goods[0]
					- this.game.player.nGoodsOffset, 3, 0, null, false);
		} else if (goods[1] == 1) {
			i = this.disp.vecGetSetData(this.game.disp.nPotionsData, goods[0],
					11, 0, null, false);
		} else if (goods[1] == 0) {
			i = this.disp.vecGetSetData(this.game.disp.nFurnishmentData, goods[0]
					+ offset, 11, 0, null, false);
		}
		return i;
	}

	/**
	 * Adds factor times the set bonuses of everything worn to nEspecial. When itemId >= 0 it also
	 * adds factor times that item's base values to the player's totals. The set pass reads
	 * nShortData[15..22] at call time, so it runs on every call whatever itemId is, and its result
	 * depends on what is worn at that moment.
	 */
	void offloadItem(int itemId, int slot, int factor, int category) {
		byte set0 = 0;
		byte set1 = 0;
		byte set2 = 0;
		byte set3 = 0;
		for (int i = 0; i < 8; i++) {
			if (this.game.player.nShortData[(i + 15)] == 0)
				continue;
			byte setId = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
					this.game.player.nShortData[(i + 15)] - 1, 17, 0, null, false);
			byte setNeed = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
					this.game.player.nShortData[(i + 15)] - 1, 16, 0, null, false);
			if ((setId <= 0) || (set0 == setId) || (set1 == setId) || (set2 == setId)
					|| (set3 == setId))
				continue;
			if (set0 == 0)
				set0 = setId;
			else if (set1 == 0)
				set1 = setId;
			else if (set2 == 0)
				set2 = setId;
			else if (set3 == 0)
				set3 = setId;
			byte setCount = 0;
			for (int j = 0; j < 8; j++) {
				if ((this.game.player.nShortData[(j + 15)] == 0)
						|| (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
								this.game.player.nShortData[(j + 15)] - 1, 17, 0,
								null, false) != setId))
					continue;
				setCount = (byte) (setCount + 1);
			}
			if (setCount < setNeed)
				continue;
			for (int j = 0; j < 8; j++) {
				if ((this.game.player.nShortData[(j + 15)] == 0)
						|| (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
								this.game.player.nShortData[(j + 15)] - 1, 17, 0,
								null, false) != setId))
					continue;
				short bonusMask = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
						this.game.player.nShortData[(j + 15)] - 1, 18, 0, null,
						false);
				if (bonusMask <= 0)
					continue;
				byte bonusIndex = 0;
				for (int k = 0; k < 8; k++) {
					if ((bonusMask >> k & 0x1) != 1)
						continue;
					short bonus = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
							this.game.player.nShortData[(j + 15)] - 1, bonusIndex + 19, 0,
							null, false);
					// Unlike compareItem, all eight mask bits feed a stat here, bit k going to
					// nEspecial[k].
					this.game.player.nEspecial[k] += bonus * factor;
					bonusIndex = (byte) (bonusIndex + 1);
				}
			}
		}
		if (itemId >= 0) {
			short atk = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
					itemId, 6, 0, null, false);
			// Field 6 goes to nShortData[23] and field 7 to nShortData[12], the same totals
			// changeItem adjusts for strengthening.
			this.game.player.nShortData[23] += atk * factor;
			short def = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
					itemId, 7, 0, null, false);
			this.game.player.nShortData[12] += def * factor;
			// Masks are cast to byte here, so a mask with bit 7 set is negative and its whole pass
			// is skipped by the > 0 test.
			byte attrMask = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
					itemId, 2, 0, null, false);
			byte attrIndex = 0;
			if (attrMask > 0) {
				for (int i = 0; i < 6; i++) {
					if ((attrMask >> i & 0x1) != 1)
						continue;
					short value = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
							itemId, attrIndex + 3, 0, null, false);
					// Attribute bit 5 goes to nShortData[24] and ten times to nShortData[6]. Bits
					// 0 to 4 go to nShortData[5..9]; bit 0 is also added once to nIntData[1], and
					// bit 4 ten times.
					if (i == 5) {
						this.game.player.nShortData[24] += value * factor;
						this.game.player.nShortData[6] += value * factor * 10;
					} else {
						this.game.player.nShortData[(i + 5)] += value * factor;
						if (i == 0) {
							this.game.player.nIntData[1] += value * factor;
						}
						if (i == 4) {
							this.game.player.nIntData[1] += value * factor
									* 10;
						}
					}
					attrIndex = (byte) (attrIndex + 1);
				}
			}
			byte especialMask = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
					itemId, 8, 0, null, false);
			if (especialMask > 0) {
				byte especialIndex = 0;
				for (int i = 0; i < 8; i++) {
					if ((especialMask >> i & 0x1) != 1)
						continue;
					short value = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData,
							itemId, especialIndex + 9, 0, null, false);
					this.game.player.nEspecial[i] += value * factor;
					especialIndex = (byte) (especialIndex + 1);
				}
			}
		}
	}

	/**
	 * Sets every ButtonType flag back to 0.
	 */
	void resetButton() {
		for (int i = 0; i < this.ButtonType.length; i++)
			this.ButtonType[i] = 0;
	}
}
