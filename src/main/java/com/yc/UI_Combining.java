/*
 * Runs the blacksmith combining screen. Players browse recipes on nine tabs in a paged grid, check
 * the materials each recipe needs, and combine with money or diamonds. doKey turns touches and key
 * codes into changes of nUILayer, nUIStatus, nSelDetailed, nGoodsType and nGoodsSel, and drawUI
 * renders from those same fields. A combine runs in two passes. The first press calls combine with
 * bSure false to check materials and cost, then starts the hammer animation. When the animation
 * ends, drawUI re-posts the same key. The second pass charges the cost and calls combine with
 * bSure true, which hands off to MadeArming to consume inputs, roll success and excellence, and
 * add the result.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Combining extends GameUI {

	/**
	 * Values of nUIStatus. GOODS means no recipe is selected and the header shows the tab label;
	 * ITEM means nGoodsSel points at a recipe cell.
	 */
	private static final int UISTATUS_GOODS = 0;
	private static final int UISTATUS_ITEM = 1;

	/**
	 * Values of nUILayer. On the left layer, horizontal keys go to InterfaceSwitch; the right
	 * layer owns the tabs and recipe grid.
	 */
	private static final int STATUS_LEFT = 0;
	private static final int STATUS_RIGHT = 1;

	/**
	 * Values of nSelDetailed. LIMIT is plain browsing, SELECT is the button popup, ATTRIBUTE is
	 * the detail popup, COMBINE lasts while the hammer animation plays, and BLINK marks the
	 * re-posted key that finishes a combine.
	 */
	private static final int DETAILED_LIMIT = 0;
	private static final int DETAILED_SELECT = 1;
	private static final int DETAILED_ATTRIBUTE = 2;
	private static final int DETAILED_COMBINE = 3;
	private static final int DETAILED_BLINK = 4;

	/**
	 * MoveStr is the pixel offset by which the material list has scrolled up. MoveTime is the
	 * frame counter that paces that scroll. Both are zeroed whenever the selection or view
	 * changes, so the list restarts at its top.
	 */
	short MoveStr = 0, MoveTime = 0;

	/**
	 * nCKey holds the key, 55 or 57, that started the current combine, so drawUI can re-post it
	 * when the animation ends. nOffset is the first visible line of the detail popup.
	 */
	int nCKey, nOffset;
	/**
	 * Wrapped lines of the detail popup. drawUI rebuilds them every frame, and doKey reads their
	 * count to bound scrolling.
	 */
	String[] itemInfo = { "" };

	/**
	 * Extra pixels added to the line height between material rows.
	 */
	byte offsetY = 15;

	/**
	 * Set to 0 when a money combine starts and to 1 when a diamond combine starts.
	 */
	int CombineType = 0;

	public UI_Combining(Games games) {
		super(games);
		disp = games.disp;

		// Grid geometry: nByteDataWH[0] is 5 columns, [1] is at most 3 visible rows, and [2] is
		// the 55-pixel cell pitch, so one page holds 15 cells.
		nByteDataWH[2] = 55;
		nByteDataWH[1] = 3;
		nByteDataWH[0] = 5;
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);

		isCombine = true;
	}

	/**
	 * Carries out a confirmed combine. Each Need row holds kind at [0] (1 equipment, 2 material, 3
	 * item, 4 soul), then ID, amount, type and icon. nCT is 0 for money and 1 for diamonds, and
	 * nCPercent is the success rate. Consumes inputs, may upgrade worn gear in place or add a new
	 * item, awards exp, saves, and shows the result.
	 */
	void MadeArming(short[][] Need, int nType, int property, int nCT,
			int nCPercent) {
		boolean fFurnishment = false;
		boolean fGoods = false;
		boolean bBlink = false; // 是否获得卓越装备

		boolean bSuccess = false; // 合成是否成功
		// Success when the roll is below nCPercent. For example, with a rate of 70, a roll of 69
		// succeeds and a roll of 70 fails.
		if (game.getRand(100) < nCPercent)
			bSuccess = true;

		// Excellence threshold taken from the equipment quality: qualities 1 to 3 give 60, 4 gives
		// 10, 5 gives 5, 6 gives 1, and any other value gives 0.
		byte Rand = 0; // 卓越几率
		switch (property) {
		case 1:
			Rand = 60;
			break;
		case 2:
			Rand = 60;
			break;
		case 3:
			Rand = 60;
			break;
		case 4:
			Rand = 10;
			break;
		case 5:
			Rand = 5;
			break;
		case 6:
			Rand = 1;
			break;
		}

		// Diamond combines add 10, so a quality-4 result rolls against 20.
		if (nCT == 1)
			Rand += 10;

		int i;
		// Detects whether the first material, when it is equipment, sits in the bag. Bag entries
		// keep the ID at [0].
		for (i = 0; i < game.player.nGoods.size(); i++) { // 判断材料1是否在背包中
			short[] Temp = (short[]) game.player.nGoods.elementAt(i);
			if (Need[0][0] == 1 && (int) Need[0][1] == (int) Temp[0]) {
				fGoods = true;
				break;
			}
		}

		// Worn slots store ID+1 in [0], hence the -1 before comparing. All 8 slots are checked.
		for (i = 0; i < 8; i++) { // 判断材料1是否为穿着的装备
			if (Need[0][0] == 1 && (int) Need[0][1] == (int) game.player.nFurnishment[i][0] - 1) {
				fFurnishment = true;
				break;
			}
		}

		// Equipment rows are consumed only on success. Kinds 2 to 4 are consumed on success, or on
		// failure only when nCT is not 1, so a failed diamond combine keeps all materials.
		for (i = 0; i < 3; i++) { // 3个材料
			if (Need[i][0] == 1) { // 消耗装备
				// Only the first row's equipment is handled, and only for types below 9. When the
				// item is in both the bag and a worn slot, fGoods is checked first, so the bag
				// copy is the one consumed.
				if (i == 0 && (int) Need[i][3] < 9) {
					if (fGoods && bSuccess) { // 材料1是背包中的装备, 且合成成功

						// Removes the first bag entry whose ID matches. The negated amount and
						// that entry's fields 1 and 4 to 9 are passed to deleteItem.
						for (int n = 0; n < game.player.nGoods.size(); n++) {
							short[] Temp = (short[]) game.player.nGoods
									.elementAt(n);
							if (Need[0][0] == 1 && Need[0][1] == Temp[0]) {
								deleteItem((int) Need[i][1], (int) Need[i][3],
										-(int) Need[i][2], (int) Temp[1],
										(int) Temp[4], (int) Temp[5],
										(int) Temp[6], (int) Temp[7],
										(int) Temp[8], (int) Temp[9]);
								break;
							}
						}
					} else if (fFurnishment && bSuccess) {
						// Upgrades the worn item in place. It strips the old item's stats, writes
						// the new recipe result into the same slot, then re-applies stats. Nothing
						// is added to the bag on this path.
						for (int n = 0; n < 8; n++) {
							if (Need[0][1] == game.player.nFurnishment[n][0] - 1) {
								offloadItem((int) game.player.nFurnishment[n][0] - 1,
												(int) game.player.nFurnishment[n][3],
												-1,
												game.player.nFurnishment[n][1]);

								// 除去该装备的效果
								if (game.player.nFurnishment[n][3] == 1) {
									// The replaceUI slot is chosen by the old item's type. Type 1
									// refreshes 0, type 2 refreshes 1, and type 3 refreshes 2, 3
									// and 4. The value is field 15 of the new recipe's equipment
									// data.
									disp.replaceUI(
											0,
											game.disp.vecGetSetData(
													game.disp.nFurnishmentData,
													nTempGoods[nGoodsSel][0],
													15, 0, null, false));
								} else if (game.player.nFurnishment[n][3] == 2) {
									disp.replaceUI(
											1,
											game.disp.vecGetSetData(
													game.disp.nFurnishmentData,
													nTempGoods[nGoodsSel][0],
													15, 0, null, false));
								} else if (game.player.nFurnishment[n][3] == 3) {
									disp.replaceUI(
											2,
											game.disp.vecGetSetData(
													game.disp.nFurnishmentData,
													nTempGoods[nGoodsSel][0],
													15, 0, null, false));
									disp.replaceUI(
											3,
											game.disp.vecGetSetData(
													game.disp.nFurnishmentData,
													nTempGoods[nGoodsSel][0],
													15, 0, null, false));
									disp.replaceUI(
											4,
											game.disp.vecGetSetData(
													game.disp.nFurnishmentData,
													nTempGoods[nGoodsSel][0],
													15, 0, null, false));
								}

								// A type-1 result goes through slot 0. Other types go through slot
								// type-1.
								if (nTempGoods[nGoodsSel][3] == 1)
									changeItem(game.player.nFurnishment[0], 1, 0, true);
								else
									changeItem(
											game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1],
											1, nTempGoods[nGoodsSel][3] - 1,
											true);

								// 更改装备
								game.player.nFurnishment[n][0] = (short) (nTempGoods[nGoodsSel][0] + 1);
								// The new item starts with field 1 at 0 and field 2 at 1, has its
								// enchant and gems cleared, and copies fields 10 to 12 from the
								// recipe row.
								game.player.nFurnishment[n][1] = 0;
								game.player.nFurnishment[n][2] = 1;
								game.player.nFurnishment[n][3] = nTempGoods[nGoodsSel][3];
								game.player.nFurnishment[n][4] = 0; // 清空附魔
								game.player.nFurnishment[n][5] = 0; // 清空宝石
								game.player.nFurnishment[n][6] = 0;
								game.player.nFurnishment[n][7] = 0;
								game.player.nFurnishment[n][8] = 0;
								game.player.nFurnishment[n][10] = nTempGoods[nGoodsSel][10];
								game.player.nFurnishment[n][11] = nTempGoods[nGoodsSel][11];
								game.player.nFurnishment[n][12] = nTempGoods[nGoodsSel][12];
								// Mirrors the slot's ID+1 into nShortData at 15+slot. drawUI reads
								// this mirror to find the worn item for the hole count.
								game.player.nShortData[n + 15] = game.player.nFurnishment[n][0];

								// Only slot 0 can become excellent. Field 9 of the slot records
								// the result.
								if (n == 0
										&& game.getRand(100) < Rand) { // 卓越判定
									bBlink = true;
									game.player.nFurnishment[n][9] = 1; // 发卓越
									// Adds a tenth of the item's field 6 to nShortData[23]; for
									// example, a field value of 45 adds 4.
									game.player.nShortData[23] += disp
											.vecGetSetData(
													disp.nFurnishmentData,
													game.player.nFurnishment[n][0] - 1,
													6, 0, null, false) / 10;

									// Field 8 is a bitmask. Each set bit j among the low 8 adds 5
									// to nEspecial[j]. For example, 5 (binary 101) raises entries
									// 0 and 2.
									short num = (short) disp.vecGetSetData(
											disp.nFurnishmentData,
											game.player.nFurnishment[n][0] - 1,
											8, 0, null, false);
									if (num > 0) {
										byte l = 0;
										for (int j = 0; j < 8; j++) { // 有多少属性增加
											if ((num >> j & 0x01) == 1) {
												game.player.nEspecial[j] += 5;
												l++;
											}
										}
									}
								} else
									game.player.nFurnishment[n][9] = 0;

								// 增加装备效果
								offloadItem((int) game.player.nFurnishment[n][0] - 1,
										(int) game.player.nFurnishment[n][3], 1,
										(int) game.player.nFurnishment[n][1]);
								break;
							}
						}
					}
				}
			} else if (Need[i][0] == 2) { // 消耗材料
				// Material IDs in Need are table indexes, so nGoodsOffset is added to reach the
				// inventory ID.
				if (bSuccess || nCT != 1) {
					int index = (int) Need[i][1];
					deleteItem(game.player.nGoodsOffset + index,
							(int) Need[i][3], -(int) Need[i][2], 0, 0, 0, 0, 0,
							0, 0);
				}
			} else if (Need[i][0] == 3) { // 消耗物品
				if (bSuccess || nCT != 1)
					deleteItem((int) Need[i][1], (int) Need[i][3],
							-(int) Need[i][2], 0, 0, 0, 0, 0, 0, 0);
			} else if (Need[i][0] == 4) { // 消耗魂
				if (bSuccess || nCT != 1)
					game.player.nSoul -= Need[i][2];
			}
		}

		// 材料1为替换的装备时已经处理完毕
		if (fGoods || !fFurnishment)
		{

			if (bSuccess) { // 合成成功

				if (nTempGoods[nGoodsSel][3] == 1
						&& game.getRand(100) < Rand) {
					bBlink = true;
					nTempGoods[nGoodsSel][9] = 1; // 发卓越
				}
				addGoods(nTempGoods[nGoodsSel], 1);
			}
		}

		// Inventory changed, so the recipe list is rebuilt before GetCombineInfo reads it by
		// nGoodsSel.
		getSetTempGoods(3, nType); // 刷新背包
		
		// Exp is awarded even when the combine fails. A diamond combine awards CombineExp twice.
		if (nCT == 0) // 正常合成
			game.player.addCombineExp(CombineExp);
		else if (nCT == 1) { // 钻石成功率提高
			game.player.addCombineExp(CombineExp);
			game.player.addCombineExp(CombineExp);
		}

		GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
		// Persists the consumed materials and the new or upgraded item.
		disp.AutoSave();

		if (bSuccess) { // 合成成功
			// 恭喜获得：装备名X1

			Dialog.getInstance(game).alert(
					game.StrWords[88] + "获得"
							+ getItemName(nGoodsSel, bBlink) + "X1", null,
					2);

		} else {
			// The money-failure message says part of the materials were lost. This matches the
			// consumption rule above, where materials go even on failure unless diamonds were
			// used.
			if (nCT == 0) { // 正常合成失败
				Dialog.getInstance(game).alert("合成失败，损失部分素材", null,
						2);
			} else if (nCT == 1) { // 钻石成功率提高
				Dialog.getInstance(game).alert("合成失败", null, 2);
			}
		}
	}

	/**
	 * Builds Button as the list of ButtonType indexes flagged 1. For example, if only flags 7 and
	 * 10 are set, Button becomes {7, 10}. In item state with a valid selection, this call sets
	 * flags 7 and 10 itself. Flags set earlier are never cleared here.
	 */
	void checkButtonType(int nSel) {
		byte index = 0, len = 0;
		if (nUIStatus == UISTATUS_ITEM && nTempGoods != null && nSel < nTempGoods.length)
		{

			ButtonType[7] = 1;
			ButtonType[10] = 1;

		}

		for (byte i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1)
				len++;

		Button = new byte[len];

		for (byte i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1)
				Button[index++] = i;
	}

	/**
	 * Checks that a combine can run. It returns true when all materials are present, and only when
	 * bSure is true does it hand off to MadeArming with nPro as the success rate. It returns false
	 * after any alert.
	 */
	boolean combine(int nCT, boolean bSure, int nPro)
	{
		int property = 0;

		// Stackable results (type above 8) are refused when their count in nArrayGoods already
		// reaches 99.
		if (nTempGoods[nGoodsSel][3] > 8
				&& game.player.nArrayGoods[nTempGoods[nGoodsSel][0]][2] >= 99) {
			Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
		} else {
			boolean fCombine = true;
			short[][] Need = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);

			// Each Need row is checked by kind. Any shortfall clears fCombine, but the loop still
			// checks all three rows.
			for (int i = 0; i < 3; i++) {
				if (Need[i][0] == 1) { // 判断材料1
					if (game.ItemAmount((int) Need[i][1], true, true) < Need[i][2])
						fCombine = false;
				} else if (Need[i][0] == 2) { // 判断材料2
					if (game.ItemAmount(
							(int) Need[i][1] + game.player.nGoodsOffset, false,
							false) < Need[i][2])
						fCombine = false;
				} else if (Need[i][0] == 3) { // 判断材料3
					if (game.ItemAmount((int) Need[i][1], false, false) < Need[i][2])
						fCombine = false;
				} else if (Need[i][0] == 4) { // 判断魂
					if (game.player.nSoul < Need[i][2])
						fCombine = false;
				}
			}

			if (fCombine) {
				// Equipment results pass their quality (field 13) as the excellence source. Other
				// results keep property 0, which gives MadeArming a base chance of 0.
				if (nTempGoods[nGoodsSel][3] < 9)
					property = disp
							.vecGetSetData(disp.nFurnishmentData,
									nTempGoods[nGoodsSel][0], 13, 0, null,
									false);

				if (bSure)
					MadeArming(Need, nGoodsType, property, nCT, nPro);
				return true;
			} else {
				// On a shortfall, the selected recipe is stored in selectIndex and its gain text
				// is built. payForCombine grants from that same selectIndex.
				Dialog.getInstance(game).alert("材料不足", null, 2);
				selectIndex = nGoodsSel;

				boolean b = nTempGoods[selectIndex][3] == 1;
				combineGain = game.StrWords[88]
						+ "获得"
						+ getItemName(selectIndex, b) + "X1";
				game.Fin_SMSSend(9, "", 1, -1);
			}
		}
		return false;
	}

	/**
	 * Handles one input event. nPand is non-zero for a touch and carries the coordinates; its hit
	 * tests turn the touch into a key code. The switch then acts on that code. Touch input is
	 * ignored while a guide runs or a combine animation is in progress.
	 */
	void doKey(int nKeyCode, int nAction, int nPand) {
		if (!game.player.CombineGuide && !game.player.PetGuide
				&& nSelDetailed != DETAILED_COMBINE
				&& nSelDetailed != DETAILED_BLINK) {
			disp.ClearPointerRect();
			getSetTempGoods(3, nGoodsType); // 刷新背包
			nGoodsTotal = getTotalGoods(0, 0);

			if (nPand != 0) {
				game.disp.playSound(53);
				// The touch packs x into the high 16 bits and y into the low 16. For example,
				// (120<<16)|300 gives x 120 and y 300.
				int x = nPand >> 16;
				int y = nPand & 0xffff;

				disp.clearPointer();
				short[] point = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 0);
				short[] point2 = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 1);
				// Rect 1 is the back button and maps to key -7.
				disp.setPointerRect(1, point2[0] - 140, point2[1] - 70, 140,
						70, -7);

				nKeyCode = disp.PointerArea(x, y);
				PointBar(x, y);

				// On the left layer, a touch anywhere in the large central rect maps to -6, which
				// moves focus to the right layer.
				if (nUILayer == STATUS_LEFT) {
					disp.setPointerRect(2, MainDisp.decWidth / 2 - 400,
							MainDisp.decHeight / 2 - 150, 800, 390,
							-6);
					nKeyCode = disp.PointerArea(x, y);
				} else {
					if (nSelDetailed == DETAILED_LIMIT) {
						AddXixue = 0;
						AddDot = 0;
						AddFreeze = 0;
						AddStun = 0;
						AddPojia = 0;
						AddMiss = 0;
						AddCri = 0;
						AddDef = 0;
						AddAtk = 0;
						AddMp = 0;
						AddHp = 0;
						MoveStr = 0;
						MoveTime = 0;

						// tabHit records whether a tab was hit. Only when none was hit are the grid,
						// slider and the two combine buttons tested.
						boolean tabHit = false;
						if (nKeyCode == 0) {
							int[] newRectInfo = new int[4];

							// Tab frames are 2 to 10. Each tab is hit-tested as a 60x60 box
							// centred on its frame point.
							for (int i = 0; i < 9; i++) {
								point = disp.Fin_getFrame(null,
										disp.uiSTStatus, MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, nDrawClass, i + 2);
								newRectInfo[0] = (int) point[0] - 30;
								newRectInfo[1] = (int) point[1] - 30;
								newRectInfo[2] = (int) point[0] + 30;
								newRectInfo[3] = (int) point[1] + 30;
								if (MainDisp.isInRect(newRectInfo, x, y)) {
									nUIStatus = UISTATUS_GOODS;
									nGoodsType = (short) i;
									nGoodsSel = 0;
									getSetTempGoods(3, nGoodsType); // 刷新背包
									nGoodsTotal = getTotalGoods(0, 0);
									tabHit = true;
								}
							}
							if (!tabHit) {
								point = disp.Fin_getFrame(null,
										disp.uiSTStatus, MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, nDrawClass,
										12); // 背包框
								// Rects 5 and 6, above and below the bag frame, map to keys 50 and
								// 56, which move the selection like up and down.
								disp.setPointerRect(5,
										point[0] - 17,
										point[1] - 166,
										40,
										40,
										50);
								disp.setPointerRect(6,
										point[0] - 17,
										point[1] - 30,
										40,
										40,
										56);
								point = disp.Fin_getFrame(null,
										disp.uiSTStatus, MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, nDrawClass, 51);
								// Rects 7 and 8 cover frames 51 and 52, the money and diamond
								// buttons that drawUI paints. They map to keys 55 and 57.
								disp.setPointerRect(7,
										point[0] - 78, point[1] - 40, 156, 80,
										55);

								point = disp.Fin_getFrame(null,
										disp.uiSTStatus, MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, nDrawClass, 52);
								disp.setPointerRect(8,
										point[0] - 78, point[1] - 40, 156, 80,
										57);

								point = disp.Fin_getFrame(null,
										disp.uiSTStatus, MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, nDrawClass, 11); // 选项框
								nKeyCode = disp.PointerArea(x, y);
								if (nKeyCode == 0) {
									// Rows are computed as a ceiling division. For example, 12
									// goods on 5 columns gives 2 + (2+4)/5 = 3 rows, and 10 goods
									// gives 2 + 4/5 = 2. The result is capped at 3. This must
									// match drawUI, so taps land on the cells drawn.
									byte lineMax = nByteDataWH[0];
									int lineNum = nGoodsTotal / lineMax
											+ ((nGoodsTotal % lineMax + lineMax - 1) / lineMax);

									if (lineNum > nByteDataWH[1])
										lineNum = nByteDataWH[1]; // 限制高度
									// The first index of the page holding nGoodsSel. For example,
									// selection 17 with 15-cell pages gives 15.
									int nIndex = nGoodsSel / (lineNum * lineMax)
											* (lineNum * lineMax);

									int pointerNum = disp.getPointerNum(x, y, lineNum,
											lineMax, point[0] + 15,
											point[1] - 5, nByteDataWH[2],
											nByteDataWH[2], 0, 0);
									// getPointerNum returns -1 on a miss. Cells past nGoodsTotal
									// on the last page are ignored.
									if (pointerNum != -1 && pointerNum + nIndex < nGoodsTotal) {
										// 再次点击已选中的格子时打开属性
										if (pointerNum + nIndex == nGoodsSel
												&& nUIStatus == UISTATUS_ITEM)
											nKeyCode = 53;

										nGoodsSel = (short) (pointerNum + nIndex);
										nUIStatus = UISTATUS_ITEM;
										if (nTempGoods != null
												&& nGoodsSel < nTempGoods.length)
											GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
										MainDisp.isDragged = true;
										// The scroll state is reset before the drag is processed.
										if (MainDisp.isDragged) { // 出现拖动
											MoveStr = 0;
											MoveTime = 0;
											nKeyCode = dragGesture(nKeyCode);
										}
									}
								}
							}
						}
					} else if (nSelDetailed == DETAILED_SELECT) {
						// The button popup resolves its own hit test into a key code.
						nKeyCode = getButtomPointer(x, y);
					} else if (nSelDetailed == DETAILED_ATTRIBUTE) {
						// In the detail popup, the corner rect is back (-7), the left half scrolls
						// up (50) and the right half scrolls down (56).
						disp.clearPointer();
						disp.setPointerRect(0, MainDisp.decWidth / 2
								+ 280 / 2 - 75, MainDisp.decHeight / 2
								+ 150 - 75, 75, 75, -7);
						disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140,
								MainDisp.decHeight / 2 - 150, 140, 300,
								50);
						disp.setPointerRect(2, (MainDisp.decWidth >> 1),
								MainDisp.decHeight / 2 - 150, 140, 300,
								56);
						nKeyCode = disp.PointerArea(x, y);
					}
				}
			}
		}

		// Every key case but 55 and 57 resets the preview stat deltas (the Add fields) before it
		// acts, so no comparison stays on screen after navigating.
		switch (nKeyCode) {
		// Back. From right-layer browsing, it returns to the left layer with the first tab and a
		// full empty page count. Otherwise it exits the screen or closes the open popup. During
		// COMBINE or BLINK it only clears the key.
		case -7:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer == STATUS_RIGHT && nSelDetailed == DETAILED_LIMIT)
			{
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = STATUS_LEFT;
				nGoodsSelX = 0;
				nGoodsSelY = 0;
				nGoodsType = 0;
				nGoodsSel = 0;
				nUIStatus = UISTATUS_GOODS;
				nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
			}
			else
			{
				switch (nSelDetailed)
				{
				case DETAILED_LIMIT: // 退出界面
					game.inUI = false;
					nGoodsSel = 0;
					nGoodsType = 0;
					ExitGameUI();
					// Returning here skips the redraw request at the end of the method, since the
					// screen has been closed.
					return;
				case DETAILED_SELECT:
					nGoodsSelY = 0;
					resetButton();
					nSelDetailed = DETAILED_LIMIT;
					break;
				case DETAILED_ATTRIBUTE:
					nSelDetailed = DETAILED_LIMIT;
					break;
				}
			}

			disp.clearKey();
			break;

		// Confirm. From the left layer it enters the recipe grid. From GOODS it selects the first
		// cell. From a selected recipe it opens the detail popup, but only when the recipe level
		// is within CombineLevel + 4; for example, level 6 can open recipes up to level 10.
		case -6:
		case -5:
		case 53:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer == STATUS_LEFT)
			{ // 左边
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = STATUS_RIGHT;
				getSetTempGoods(3, nGoodsType); // 刷新背包
				nGoodsTotal = getTotalGoods(0, 0);
			}
			else if (nSelDetailed == DETAILED_LIMIT)
			{
				if (nUIStatus == UISTATUS_GOODS) { // 物品
					nUIStatus = UISTATUS_ITEM;
					nGoodsSel = 0;
					disp.clearKey();
					break;
				}
				if (nUIStatus == UISTATUS_ITEM && nTempGoods != null
						&& nGoodsSel < nTempGoods.length
						&& game.CombineLevel + 4 >= game.player.nGoodsOff[nTempCombineGoodsID[nGoodsSel]][2])
				{
					nOffset = 0;
					nSelDetailed = DETAILED_ATTRIBUTE;
				}
			}
			else if (nSelDetailed == DETAILED_SELECT)
			{
				// Runs the highlighted popup button, then clears the preview deltas again because
				// doSelect may change the view.
				doSelect(nGoodsSelY);
				AddXixue = 0;
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
			}
			disp.clearKey();
			break;

		// Direction keys. On the left layer, horizontal moves go to InterfaceSwitch and right or
		// 56 enters the grid. In the grid, NextSel moves within indexes 0 to nGoodsTotal-1. In
		// popups, they move the button cursor or scroll the text. In GOODS state, the grid ignores
		// them.
		case -4:
		case -3:
		case -2:
		case -1:
		case 50:
		case 52:
		case 54:
		case 56:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer == STATUS_LEFT)
			{
				if (nKeyCode == -4 || nKeyCode == -3
						|| nKeyCode == 52 || nKeyCode == 54)
					InterfaceSwitch(nKeyCode, nDrawClass);
				if (nKeyCode == -2 || nKeyCode == 56)
				{ // 右边
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = STATUS_RIGHT;
					getSetTempGoods(3, nGoodsType); // 刷新背包
					nGoodsTotal = getTotalGoods(0, 0);
				}
			}
			else if (nSelDetailed == DETAILED_LIMIT)
			{
				MoveStr = 0;
				MoveTime = 0;
				switch (nUIStatus)
				{
				case UISTATUS_ITEM: // 材料
					int newValue = 0;
					int lineNum = nGoodsTotal
							/ nByteDataWH[0]
							+ ((nGoodsTotal % nByteDataWH[0] + nByteDataWH[0] - 1) / nByteDataWH[0]);
					
					newValue = NextSel(nGoodsSel, lineNum,
							nByteDataWH[0], nGoodsTotal - 1, nKeyCode);
					nGoodsSel = (short) newValue;
					if (nTempGoods != null && nGoodsSel < nTempGoods.length)
						GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
					break;
				}
			}
			else if (nSelDetailed == DETAILED_SELECT)
			{
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY,
						Button.length, nKeyCode, 2);
			}
			else if (nSelDetailed == DETAILED_ATTRIBUTE)
			{
				// Visible lines are 290 pixels divided by the line height. For example, with a
				// height of 29, 10 lines show, and 14 lines of text pass a count of 14-10+1 = 5 to
				// runLRUD.
				int lineNum = 290 / disp.nLineH; // 显示行数
				if (itemInfo.length > lineNum) {
					nOffset = MainDisp.runLRUD(nOffset, itemInfo.length
							- lineNum + 1, nKeyCode, 2);

				}
			}
			disp.clearKey();
			break;

		// Key 48 in GOODS state selects the first recipe cell.
		case 48:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer != STATUS_LEFT && nSelDetailed == DETAILED_LIMIT)
			{
				MoveStr = 0;
				MoveTime = 0;
				switch (nUIStatus)
				{
				case UISTATUS_GOODS: // 物品
					nUIStatus = UISTATUS_ITEM;
					nGoodsSel = 0;
					break;
				}
			}
			disp.clearKey();
			break;

		case 49:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer == STATUS_RIGHT && nSelDetailed == DETAILED_LIMIT) { // 右边
				MoveStr = 0;
				MoveTime = 0;
				// Tabs wrap between 0 and 8, and each change resets the selection to the first
				// recipe on the new tab.
				if (nGoodsType == 0) {
					nGoodsType = 8;
				} else {
					nGoodsType -= 1;
				}

				getSetTempGoods(3, nGoodsType); // 刷新背包
				nGoodsTotal = getTotalGoods(0, 0);
				nGoodsSel = 0;
				disp.clearKey();
			}
			break;

		// Next tab, wrapping from 8 back to 0.
		case 51:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer == STATUS_RIGHT && nSelDetailed == DETAILED_LIMIT) { // 右边
				MoveStr = 0;
				MoveTime = 0;
				if (nGoodsType == 8) {
					nGoodsType = 0;
				} else {
					nGoodsType += 1;
				}

				getSetTempGoods(3, nGoodsType); // 刷新背包
				nGoodsTotal = getTotalGoods(0, 0);
				nGoodsSel = 0;
				disp.clearKey();
			}
			break;

		// Money combine in two passes. In LIMIT state, combine checks materials and DoBilling
		// checks the cost without charging; on success the animation starts and nCKey remembers
		// 55. When drawUI re-posts 55 in BLINK state, the cost is charged and combine runs with
		// bSure true. Both checks live in the same call, but the first one leaves COMBINE, so the
		// second cannot run in that same pass.
		case 55: 
			if (game.CombineLevel + 4 >= CombineLv) {
				if (nUIStatus == UISTATUS_ITEM) {

					if (nSelDetailed == DETAILED_LIMIT && combine(0, false, 0)) {
						if (game.DoBilling(0, 3, false, CombineMoneyCost)) {
							CombineType = 0;
							nSelDetailed = DETAILED_COMBINE;
							this.AnimationIndex = 0;
							this.AnimationTime = 0;
							AnimationNum = 5;
							nCKey = 55;
						} else {
							Dialog.getInstance(game).alert("金钱不足", null,
									2);
							game.Fin_SMSSend(5, "", 1, -1);
						}
					}
					if (nSelDetailed == DETAILED_BLINK) {
						nSelDetailed = DETAILED_LIMIT;
						nCKey = 0;
						
						game.DoBilling(0, 3, true, CombineMoneyCost);
						combine(0, true, CombineMoneyPro);
					}
				}
			}
			disp.clearKey();
			break;

		// Diamond combine, with the same two-pass flow as key 55, using the diamond cost and rate.
		case 57:
			if (game.CombineLevel + 4 >= CombineLv) {
				if (nUIStatus == UISTATUS_ITEM) {

					if (nSelDetailed == DETAILED_LIMIT && combine(1, false, 0)) {
						if (game.DoBilling(1, 3, false, CombineDiamondsCost)) {
							CombineType = 1;
							nSelDetailed = DETAILED_COMBINE;
							this.AnimationIndex = 0;
							this.AnimationTime = 0;
							AnimationNum = 5;
							nCKey = 57;
						} else {
							Dialog.getInstance(game).alert("钻石不足", null,
									2);
							game.Fin_SMSSend(3, "", 1, -1);
						}
					}

					if (nSelDetailed == DETAILED_BLINK) {
						nSelDetailed = DETAILED_LIMIT;
						nCKey = 0;

						game.DoBilling(1, 3, true, CombineDiamondsCost);
						combine(1, true, CombineDiamondsPro);
					}
				}
			}
			disp.clearKey();
			break;
		}

		// Marks the screen for redraw after any key. drawUI clears bUpdate when it finishes.
		nDrawClass = 4;
		game.bUpdate |= 1;
	}

	/**
	 * Only button 10 acts. It opens the detail popup at the top and closes the button popup.
	 */
	void doSelect(int nSel)
	{
		switch (Button[nSel])
		{
		case 10:
			nOffset =0;
			nSelDetailed = DETAILED_ATTRIBUTE;
			nGoodsSelY =0;
			resetButton();
			break;

		}
	}

	/**
	 * Draws the whole screen from the state that doKey keeps. Its frame numbers mirror the touch
	 * rects set in doKey. It also advances the material scroll and, when the hammer animation
	 * ends, re-posts the combine key.
	 */
	@Override
	void drawUI(Graphics g, int nClipOffset) { // 绘图

		drawRole(g, nDrawClass, 0);
		short lastX = -1, lastY = -1;

		drawCompare(g, 15, true);

		short[] clip = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				53); // 经验条
		// The fill is current exp times 147 over the level's exp. For example, 30 of 60 fills 73
		// pixels.
		int fillWidth = game.player.nCombineLevelExp[0] * 147 / game.player.nCombineLevelExp[1];
		short[] fillClip = new short[] { clip[0], clip[1], (short) (clip[0] + fillWidth),
				(short) (clip[1] + 12) };
		disp.drawUI(g, MainDisp.uiSTRole, clip[0], clip[1], 1,
				7, null);
		disp.drawUI(g, MainDisp.uiSTRole, clip[0], clip[1], 1,
				6, fillClip);
		g.setColor(0);
		g.drawString("钻石成功率+30%", clip[0], clip[1] + 45, Graphics.LEFT
				| Graphics.TOP);
		g.drawString("失败不损失材料", clip[0], clip[1] + 45 + disp.nLineH, Graphics.LEFT
				| Graphics.TOP);
		
		// Draws the nine tab icons (frames 68 to 76) and remembers the selected tab's position for
		// the highlight.
		for(int i = 0; i < 9; i++)//绘图页面
		{
			short[] tab = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 2);
			disp.drawUI(g,disp.uiMenu,tab[0], tab[1], 4,8, null);
			if(i == nGoodsType) //绘制选中页边框
			{
				lastX = tab[0];
				lastY = tab[1];
			}
			disp.drawUI(g,MainDisp.uiSTRole, tab[0] - 7, tab[1] - 7, 9,68 + i, null);
		}
		if(lastX != -1 && lastY != -1 && nUIStatus <= UISTATUS_ITEM && nUILayer == STATUS_RIGHT) //绘制选择框
		{
			disp.drawUI(g,disp.uiMenu,lastX, lastY, 4,5, null);
		}
		

		clip = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				57); // 钱
		disp.drawUI(g, MainDisp.uiSTRole, clip[0], clip[1],	9, 64,
				null);
		game.disp.drawString(g, clip[0] + 25, clip[1] + 2, game.player.nMoney+"",false,
				null, 14,
				10); // 显示数量
		
		clip = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				58); // 钻石
		disp.drawUI(g, MainDisp.uiSTRole, clip[0], clip[1],	9, 66,
				null);
		
		game.disp.drawString(g, clip[0] + 25, clip[1] + 2, disp.nDiamonds + "",
				false, null, 14,
				10); // 显示数量
		
		clip = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				56); // 锻造等级
		drawAttribute(g, clip[0] + 30, clip[1] - 10, game.CombineLevel + "",
				10, 16);
		g.setColor(0);
		g.drawString("铁匠等级", clip[0] - 22, clip[1] - 10 - disp.nLineH,
				Graphics.LEFT | Graphics.TOP);

		// 显示背包
		short[] gridFrame1 = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				11); // 绘图区域
		clip = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12); // 包裹
		byte WH = nByteDataWH[2];
		byte Width = nByteDataWH[0];
		// Centres the grid between the grid frame and the bag frame. The horizontal gap is the
		// leftover width minus the cells' span and 16, halved, minus 2.
		int nGap0Max = (clip[0] - gridFrame1[0] - (Width - 1) * WH - 16) / 2 - 2;
		int nGap1Max = (clip[1] - gridFrame1[1] - (nByteDataWH[1] - 1) * WH - 16) / 2;

		int lineNum = nGoodsTotal
				/ Width
				+ ((nGoodsTotal % Width + Width - 1) / Width); // 显示有多少行
		int nIndex = 0;
		if (lineNum > nByteDataWH[1])
			lineNum = nByteDataWH[1]; // 限制高度

		// Only the page that holds nGoodsSel is drawn, using the same page arithmetic as doKey.
		nIndex = nGoodsSel / (lineNum * Width)
				* (lineNum * Width);

		int nGoodsY1, rowY = gridFrame1[1] + nGap1Max+0,x=0;
		for (int row = 0; row < lineNum; row++) {
			nGoodsY1 = rowY;
			for (int i = 0; i < Width; i++) {
				x = row * Width + i + nIndex;
				int nGoodsX1 = i * WH + gridFrame1[0]
						+ nGap0Max;

				if (x < nGoodsTotal)
				{
					disp.drawUI(g, disp.uiMenu, nGoodsX1 + 8, nGoodsY1 + 8, 4, 4, null);
					if(nTempGoods != null && x < nTempGoods.length)
					{

						// Field 10 of the recipe row is the icon frame.
						disp.drawUI(g, MainDisp.uiSTRole, nGoodsX1 + 1, nGoodsY1 + 1, 9, nTempGoods[x][10], null);
						// Overlay 9 marks equipment the player cannot use by occupation or level.
						// When occupation passes but level fails, the required level (field 23) is
						// also drawn, shifted 16 pixels left for two digits or 8 for one.
						if(nTempGoods[x][3] < 9 && (!OccupationLimit(nTempGoods[x][0]) || !LevelLimit(nTempGoods[x][0])))
							disp.drawUI(g, disp.uiMenu, nGoodsX1 + 8, nGoodsY1 + 8, 4, 9, null);
						if(nTempGoods[x][3] < 9 && OccupationLimit(nTempGoods[x][0]) && !LevelLimit(nTempGoods[x][0]))
						{
							int limitValue = game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[x][0], 23, 0, null, false);
							disp.drawUI(g, MainDisp.uiSTRole, nGoodsX1 + 8, nGoodsY1 + 8, 1, 27, null);
							if(limitValue > 9)
								game.disp.drawString(g, nGoodsX1 + 8 - 16, nGoodsY1 + 8, "" + limitValue, false, null, 10, 16);
							else
								game.disp.drawString(g, nGoodsX1 + 8 - 8, nGoodsY1 + 8, "" + limitValue, false, null, 10, 16);
						}
						// Overlay 11 locks recipes above CombineLevel + 4, the same rule doKey
						// uses before opening details.
						if(game.CombineLevel + 4 < game.player.nGoodsOff[nTempCombineGoodsID[x]][2])
							disp.drawUI(g, disp.uiMenu, nGoodsX1 + 8, nGoodsY1 + 8, 4, 11, null);
					}
				}
				else
					break;

				if (x == nGoodsSel)
				{
					lastX = (short)(nGoodsX1 + 8);
					lastY = (short)(nGoodsY1 + 8);
				}
			}
			if(x >= nGoodsTotal)
				break;
			rowY += WH;
		}
		if (lastX != -1 && lastY != -1 && nUIStatus == UISTATUS_ITEM
				&& nUILayer == STATUS_RIGHT) //绘制选择框
			disp.drawUI(g, disp.uiMenu, lastX,
					lastY, 4, 5, null);

		// The slider shows only when there is more than one page, on a 132-pixel track. For
		// example, 40 goods make 3 pages, so page 1 sits at 132/2*1 = 66 pixels.
		if (nGoodsTotal > nByteDataWH[0] * nByteDataWH[1]) {
			int pageSize = nByteDataWH[0] * nByteDataWH[1];
			int pageNum = (nGoodsTotal + pageSize - 1) / pageSize;
			int sliderY;
			if (nIndex / (lineNum * Width) == 0) {
				sliderY = 0;
			} else if (nIndex / (lineNum * Width) == pageNum - 1) {
				sliderY = 132;
			} else {
				sliderY = 132 / (pageNum - 1) * (nIndex / (lineNum * Width));
			}

			// 绘制滑块（如果有必要）
			disp.drawUI(g, disp.uiSTStatus,
					clip[0] - 12, clip[1] - 166, 13, 0, null);
			disp.drawUI(g, disp.uiSTStatus,
					clip[0] - 12, clip[1] - 166, 13, 2, null);
			disp.drawUI(g, disp.uiSTStatus,
					clip[0] - 12, clip[1] - 166, 13, 3, null);
			disp.drawUI(g, disp.uiSTStatus,
					clip[0] - 12, clip[1] - 166 + sliderY, 13, 1, null);
		}
		
		// 绘图信息
		short[] gridFrame2 = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				13); // 绘制名称部分
		short[] itemFrame = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				14); // 绘制合成材料部分

		String itemName;
		int nIndex1 = -1;
		nIndex1 = nUIStatus == UISTATUS_ITEM ? nGoodsSel : nGoodsType;
		itemName = getItemName(nIndex1, false);

		int quality = 0;

		// Quality comes from field 13 for types below 16. Equipment tables are used below 9 and
		// potion tables from 9 to 15. Other cases stay at 0, which draws black.
		if (nUIStatus == UISTATUS_GOODS)
			quality = 0;
		else if (nUIStatus == UISTATUS_ITEM
				&& nTempGoods != null && nGoodsSel < nTempGoods.length)
		{
			if (nTempGoods[nGoodsSel][3] < 16)
			{
				Vector data = nTempGoods[nGoodsSel][3] < 9 ? disp.nFurnishmentData
						: disp.nPotionsData;
				quality = disp.vecGetSetData(data,
						nTempGoods[nGoodsSel][0], 13, 0, null, false);
			}
		}

		switch (quality) {
		case 0:
		case 1:
			g.setColor(0);
			break;
		case 2:
			g.setColor(0x077A22);
			break;
		case 3:
			g.setColor(0x0057B0);
			break;
		case 4:
			g.setColor(0xC100D8);
			break;
		case 5:
			g.setColor(0xEE3E00);
			break;
		case 6:
			g.setColor(0xFF0000);
			break;
		}

		if (nUILayer == STATUS_RIGHT )
		{
			if (nUIStatus == UISTATUS_GOODS)
			{ // 0为装备物品栏

				g.drawString(itemName, (itemFrame[0] - gridFrame2[0]) / 2
						+ gridFrame2[0], gridFrame2[1] + 5,
						Graphics.HCENTER | Graphics.TOP);
			}
			else if (nUIStatus == UISTATUS_ITEM
					&& nTempGoods != null && nGoodsSel < nTempGoods.length)
			{

				// CombineLv belongs to the current recipe; the level check mirrors the one that
				// guards keys 55 and 57.
				if (game.CombineLevel + 4 < CombineLv)
				{		
					g.setColor(0);
					g.drawString("????铁匠等级不够", (itemFrame[0] - gridFrame2[0]) / 2
							+ gridFrame2[0], gridFrame2[1] + 5,
							Graphics.HCENTER | Graphics.TOP);
				}
				else
				{
					// Up to three material rows are drawn one line plus offsetY apart. All are
					// shifted up by MoveStr and clipped to the name area, so the list can scroll
					// within it.
					short[][] Need = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]); // 得到材料列表
					nIndex1 = gridFrame2[1] + 1 + 2;


					short[] cliprect = new short[] { (short) (gridFrame2[0] + 5),
							(short) (gridFrame2[1] + 0), (short) (itemFrame[0] - 5),
							(short) (itemFrame[1] + 0) }; // clip范围
					g.setClip(gridFrame2[0], gridFrame2[1] + 0,
							itemFrame[0] - gridFrame2[0] + 0, itemFrame[1] - gridFrame2[1] + 0);
					g.drawString(itemName, gridFrame2[0] + 5, nIndex1
							- MoveStr, Graphics.LEFT | Graphics.TOP); // 名称
					nIndex1 += (disp.nLineH + offsetY);
					disp.drawUI(g, MainDisp.uiSTRole, gridFrame2[0] + 21, nIndex1 + 1 - MoveStr, 9,
									(int) Need[0][4], cliprect);
					itemName = getNeedItemName((int) Need[0][3], Need[0][1]);
					g.setClip(gridFrame2[0], gridFrame2[1] + 0,
							itemFrame[0] - gridFrame2[0] + 0, itemFrame[1] - gridFrame2[1] + 0);
					MainDisp.drawDString(itemName, gridFrame2[0] + 21 + 30, nIndex1
							- 2 - MoveStr, g, 0xF2F0BB, 0xF2F0BB,
							Graphics.LEFT | Graphics.TOP);

					// The held count depends on the row's type. Below 9 it counts equipment, 9 to
					// 16 counts items, 17 counts materials with the offset added, and 18 or more
					// shows souls. It is drawn as have/need, such as 2/5.
					int count = 0;
					if ((int) Need[0][3] < 9)
					{
						count = game.ItemAmount((int) Need[0][1], true, true);
					}
					else if ((int) Need[0][3] < 17)
						count = game.ItemAmount((int) Need[0][1], false, false);
					else if ((int) Need[0][3] < 18)
						count = game.ItemAmount((int) Need[0][1]
								+ game.player.nGoodsOffset, false, false);
					else
						count = game.player.nSoul;
					String amount = count + "/" + Need[0][2];
					game.disp.drawString(g, gridFrame2[0] + 21 + 35	+ MainDisp.font.stringWidth(itemName), nIndex1 + 4 - MoveStr, amount, false, cliprect, 14, 10);

					// A zero kind marks an unused row.
					if (Need[1][0] != 0)
					{
						nIndex1 += (disp.nLineH + offsetY);

						disp.drawUI(g, MainDisp.uiSTRole, gridFrame2[0] + 21, nIndex1 + 1 - MoveStr, 9,
										(int) Need[1][4], cliprect);
						itemName = getNeedItemName((int) Need[1][3], Need[1][1]);
						g.setClip(gridFrame2[0], gridFrame2[1] + 0, itemFrame[0] - gridFrame2[0] + 0, itemFrame[1] - gridFrame2[1] + 0);
						MainDisp.drawDString(itemName, gridFrame2[0] + 21 + 30, nIndex1 - 2 - MoveStr, g,
								0xF2F0BB, 0xF2F0BB, Graphics.LEFT
										| Graphics.TOP);

						count = 0;
						if ((int) Need[1][3] < 9)
							count = game.ItemAmount((int) Need[1][1], true, true);
						else if ((int) Need[1][3] < 17)
							count = game.ItemAmount((int) Need[1][1], false, false);
						else if ((int) Need[1][3] < 18)
							count = game.ItemAmount((int) Need[1][1]
									+ game.player.nGoodsOffset, false, false);
						else
							count = game.player.nSoul;
						amount = count + "/" + Need[1][2];

						game.disp.drawString(g, gridFrame2[0] + 21 + 35
								+ MainDisp.font.stringWidth(itemName), nIndex1 + 4
								- MoveStr, amount, false, cliprect, 14,
								10);
					}

					if (Need[2][0] != 0)
					{
						nIndex1 += (disp.nLineH + offsetY);

						disp.drawUI(g, MainDisp.uiSTRole, gridFrame2[0] + 21, nIndex1 + 1 - MoveStr, 9,
										(int) Need[2][4], cliprect);
						itemName = getNeedItemName((int) Need[2][3], Need[2][1]);
						g.setClip(gridFrame2[0], gridFrame2[1] + 0, itemFrame[0] - gridFrame2[0] + 0, itemFrame[1] - gridFrame2[1] + 0);
						MainDisp.drawDString(itemName, gridFrame2[0] + 21 + 30, nIndex1 - 2 - MoveStr, g,
								0xF2F0BB, 0xF2F0BB, Graphics.LEFT
										| Graphics.TOP);

						count = 0;

						if ((int) Need[2][3] < 9)
							count = game.ItemAmount((int) Need[2][1], true, true);
						else if ((int) Need[2][3] < 17)
							count = game.ItemAmount((int) Need[2][1], false, false);
						else if ((int) Need[2][3] < 18)
							count = game.ItemAmount((int) Need[2][1]
									+ game.player.nGoodsOffset, false, false);
						else
							count = game.player.nSoul;
						amount = count + "/" + Need[2][2];
						game.disp.drawString(g, gridFrame2[0] + 21 + 35
								+ MainDisp.font.stringWidth(itemName), nIndex1 + 4
								- MoveStr, amount, false, cliprect, 14,
								10);
					}

					// 材料列表滚动
					if (Need[1][0] != 0 && nSelDetailed == DETAILED_LIMIT)
					{
						// Scrolling waits until MoveTime passes one line height, then moves 1
						// pixel per frame until MoveTime passes four line heights, then pauses
						// again. For example, with a height of 20, MoveTime 21 to 78 scrolls 20
						// pixels, and 81 resets.
						MoveTime += 3;
						if (MoveTime > disp.nLineH)
						{
							if (MoveTime <= disp.nLineH * 4)
								MoveStr += 1;
							else
								MoveTime = 0;
						}

						// Once the list has scrolled past two rows, or three when a third exists,
						// it snaps back to the top.
						if (MoveStr > disp.nLineH * (2 + (Need[2][0] != 0 ? 1 : 0)))
							MoveTime = 0;
						if (MoveStr > disp.nLineH * (2 + (Need[2][0] != 0 ? 1 : 0)))
							MoveStr = 0;
					}
					
					// Frames 51 and 52 are the money and diamond buttons hit-tested in doKey. Each
					// shows its success rate and cost.
					clip = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 51);
					disp.drawUI(g, disp.uiSTStatus, clip[0], clip[1], 20, 0, null);
					disp.drawUI(g, disp.uiSTStatus, clip[0], clip[1], 20, 4, null);
					game.disp.drawString(g,clip[0] -60+25, clip[1] -15+2, CombineMoneyPro +"%", false,null, 21, 8);
					disp.drawUI(g, MainDisp.uiSTRole, clip[0] -60, clip[1] +5, 9, 64, null);
					game.disp.drawString(g,clip[0] -60+25, clip[1] +5+2, CombineMoneyCost+"", false,null, 21, 8);
					
					clip = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 52);
					disp.drawUI(g, disp.uiSTStatus, clip[0], clip[1], 20, 1, null);
					disp.drawUI(g, disp.uiSTStatus, clip[0], clip[1], 20, 5, null);
					game.disp.drawString(g,clip[0] -60+25, clip[1] -15+2, CombineDiamondsPro +"%", false,null, 21, 8);
					disp.drawUI(g, MainDisp.uiSTRole, clip[0] -60, clip[1] +5, 9, 66, null);
					game.disp.drawString(g,clip[0] -60+25, clip[1] +5+2, CombineDiamondsCost+"", false,null, 21, 8);
					
					
				}
			}

			if (nSelDetailed == DETAILED_COMBINE)
			{
				// When the hammer animation finishes, this switches to BLINK and re-posts nCKey,
				// so doKey's second pass charges the cost and performs the combine.
				if (drawChuizi(g, MainDisp.decWidth / 2, MainDisp.decHeight / 2))
				{
					nSelDetailed = DETAILED_BLINK;
					disp.keyPressed(nCKey);
				}
			}
		}

		// Restores the full-screen clip that the material list narrowed, so the popups and soft
		// key are not cut off.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		if (nSelDetailed == DETAILED_SELECT) {// 选择窗口
			byte HW = 50;
			short boxW = 200;
			// The popup is one row taller than the button count. For example, 2 buttons give a
			// height of 150.
			short boxH = (short) ((Button.length + 1) * HW);
			disp.drawFrame(g, MainDisp.decWidth / 2 - boxW / 2 - 5,
					MainDisp.decHeight / 2 - boxH / 2, boxW + 10, boxH,
					0xE7DFB5, 32, 32, 1, 5, 3);
			

			drawButton(g, MainDisp.decWidth / 2 - boxW / 2,
					MainDisp.decHeight / 2 + boxH / 2, 3);
			disp.RectX = MainDisp.decWidth / 2 - boxW / 2;
			disp.RectY = MainDisp.decHeight / 2 - boxH / 2 + 5;
			disp.RectW = boxW;
			disp.RectH = 20;

			for (byte i = 0; i < Button.length; i++) {
				disp.drawUI(g,MainDisp.uiSTRole,
						MainDisp.decWidth / 2,
						MainDisp.decHeight / 2 - boxH / 2 + 5 + 13 + i
								* HW, 22, Button[i], null);

				if (i == nGoodsSelY) // 当前选中
				{
					// The cursor bobs through offsets 1 to 3, driven by the game frame counter.
					int blink = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g,MainDisp.uiSTRole,
							MainDisp.decWidth / 2 + 6 + blink,
							MainDisp.decHeight / 2 - boxH / 2 + 5 + i * HW
									+ blink + 20, 5, 2, null);
				}
			}
		}

		if (nSelDetailed == DETAILED_ATTRIBUTE) { // 属性
			short frameW = 280;
			disp.drawFrame(g, MainDisp.decWidth / 2 - frameW / 2 - 5,
					MainDisp.decHeight / 2 - 150, frameW + 10, 300, 0xE7DFB5, 32, 32,
					1, 5, 3);
			itemName = "";

			// Enchant details appear for the first tab in GOODS state, or for a type-1 recipe
			// result.
			if ((nUIStatus == UISTATUS_GOODS && nGoodsType == 0)
					|| (nUIStatus == UISTATUS_ITEM && nTempGoods[nGoodsSel][3] == 1))
			{
				String[] otherName = { "" };
				// The enchant number indexes the potion table from nFMOffset, starting at 1. Its
				// name is the text after '/'. Zero shows as none.
				int enchant = nUIStatus == UISTATUS_GOODS ? game.player.nFurnishment[0][4]
						: nTempGoods[nGoodsSel][4]; // 附魔编号
				if (enchant > 0) {
					disp.vecGetSetData(disp.nPotionsData,
							enchant + game.player.nFMOffset - 1, 0, 0,
							otherName, false);
					otherName[0] = MainDisp.splitString(otherName[0], '/')[1];
					
				} else
					otherName[0] = "无";

				itemName += "\n附魔：" + otherName[0];
			}

			// In GOODS state, the worn item is found through the nShortData mirror, ID+1 at
			// 15+tab. In item state, the recipe's own ID is used.
			byte holeNum = checkHole(nUIStatus == UISTATUS_ITEM ? nTempGoods[nGoodsSel][0]
					: game.player.nShortData[15 + nGoodsType] - 1); // 孔数

			if ((holeNum > 0 && nUIStatus == UISTATUS_GOODS)
					|| (holeNum > 0 && nUIStatus == UISTATUS_ITEM
							&& nTempGoods[nGoodsSel][3] < 9)) {
				for (int hole = 0; hole < holeNum; hole++) {
					String[] otherName = { "" };
					// Gem numbers sit in fields 5 onward and index the potion table from
					// nBaoshiOffset, starting at 1.
					int gem = nUIStatus == UISTATUS_GOODS ? game.player.nFurnishment[nGoodsType][hole + 5]
							: nTempGoods[nGoodsSel][hole + 5]; // 宝石(非附魔)
					if (gem > 0) {
						disp.vecGetSetData(disp.nPotionsData,
								gem + game.player.nBaoshiOffset - 1, 0, 0,
								otherName, false);
						otherName[0] = MainDisp.splitString(otherName[0], '/')[1];
					} else
						otherName[0] = "无";
					itemName += "\n孔" + (hole + 1) + "：" + otherName[0];
				}
			}
			// Wrapped to the frame width minus 10. doKey bounds scrolling by the resulting line
			// count.
			itemInfo = disp.splitString(getItemName(
					nUIStatus == 1 ? nGoodsSel : nGoodsType, false)
					+ "：\n"
					+ getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType)
					+ itemName, frameW - 10, false, 0, true);

			Dialog.getInstance(game).drawMessage(g,
					MainDisp.decWidth / 2 - frameW / 2 + 5,
					MainDisp.decHeight / 2 - 150 + 5, frameW + 10, 295,
					itemInfo, nOffset, null, 0x542001, 0x542001, false);

			int showLines = 290 / disp.nLineH;
			// Up and down arrows appear only when lines are hidden above or below the visible
			// window.
			if (nOffset > 0)
			{
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35,
						MainDisp.decHeight / 2 + 150 - 25, 4, 2, null);
			}

			if (nOffset + showLines < itemInfo.length) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
						MainDisp.decHeight / 2 + 150 - 25, 4, 3, null);
			}

			drawButton(g, MainDisp.decWidth / 2 - frameW / 2,
					MainDisp.decHeight / 2 + 150, 2);
			
		}
		clip = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - clip[0], clip[1], 4);//右SoftKey

		game.bUpdate = 0x00;
	}

	/**
	 * Returns the description after '/' for a recipe row. Types 17 and above read the item table
	 * after removing nGoodsOffset, 9 to 16 read potions, and others read equipment. Outside item
	 * state, or for an index past the list, it returns the empty string.
	 */
	String getItemInfo(int index)
	{
		String[] ss =
		{ "" };
		if(nUIStatus == UISTATUS_ITEM && nTempGoods != null && index < nTempGoods.length)
		{
			if(nTempGoods[index][3] >= 17)
			{
				disp.vecGetSetData(disp.nItemData, nTempGoods[index][0]-game.player.nGoodsOffset, 0, 0, ss, false);
				ss[0] = MainDisp.splitString(ss[0], '/')[1];
			}
			else if(nTempGoods[index][3] >= 9)
			{
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[index][0], 0, 0, ss, false);
				ss[0] = MainDisp.splitString(ss[0], '/')[1];
			}
			else
			{
				disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[index][0], 0, 0, ss, false);
				ss[0] = MainDisp.splitString(ss[0], '/')[1];
			}
		}
		
		return ss[0];
	}
	
	/**
	 * In the goods state, this returns the tab label for nGoodsType and ignores index. In the item
	 * state, it returns the name part before '/'. Only equipment gets the excellent prefix, when
	 * excellent is true.
	 */
	String getItemName(int index, boolean excellent)
	{
		String[] ss = { "" };

		// The tab labels follow the nine tabs 0 to 8; any other tab value leaves the empty string.
		if (nUIStatus == UISTATUS_GOODS)
		{
			switch (nGoodsType)
			{
			case 0:
				ss[0] = "武器";
				break;

			case 1:
				ss[0] = "防具1";
				break;

			case 2:
				ss[0] = "防具2";
				break;

			case 3:
				ss[0] = "防具3";
				break;

			case 4:
				ss[0] = "防具4";
				break;

			case 5:
				ss[0] = "戒指";
				break;

			case 6:
				ss[0] = "项链";
				break;

			case 7:
				ss[0] = "守护石";
				break;
			case 8:
				ss[0] = "道具";
				break;
			}
		} else if (nUIStatus == UISTATUS_ITEM
				&& nTempGoods != null && index < nTempGoods.length)
		{
			// Recipe rows store item IDs with nGoodsOffset included, so it is removed before
			// indexing the item table.
			if (nTempGoods[index][3] >= 17)
			{
				disp.vecGetSetData(disp.nItemData, nTempGoods[index][0]-game.player.nGoodsOffset, 0, 0, ss, false);
				ss[0] = MainDisp.splitString(ss[0], '/')[0];
			}
			else if (nTempGoods[index][3] >= 9)
			{
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[index][0], 0, 0, ss, false);
				ss[0] = MainDisp.splitString(ss[0], '/')[0];
			}
			else
			{
				disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[index][0], 0, 0, ss, false);
				ss[0] = MainDisp.splitString(ss[0], '/')[0];
				if (excellent)
					ss[0] = "卓越的" + ss[0];
			}
		}
		return ss[0];
	}

	/**
	 * Names a Need row by its type, using the same thresholds as the held-count dispatch in
	 * drawUI. Material IDs in Need are already table indexes, so none is removed here, unlike
	 * getItemName.
	 */
	String getNeedItemName(int Type, int ID) {
		String[] name = { "" };
		if (Type >= 18)
			name[0] = "魂";
		else if (Type >= 17)
		{
			disp.vecGetSetData(disp.nItemData, ID, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		}
		else if (Type >= 9)
		{
			disp.vecGetSetData(disp.nPotionsData, ID, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		}
		else {
			disp.vecGetSetData(disp.nFurnishmentData, ID, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		}
		return name[0];
	}

	/**
	 * Grants the recipe result stored in selectIndex without consuming materials or rolling. A
	 * type-1 result is always marked excellent. selectIndex must still index the same nTempGoods
	 * list that combine saw when it set it.
	 */
	public void payForCombine()
	{
		// 合成成功
		if (nTempGoods[selectIndex][3] == 1)
		{
			nTempGoods[selectIndex][9] = 1;
		}
		addGoods(nTempGoods[selectIndex], 1);

		getSetTempGoods(3, nGoodsType); // 刷新背包
		// Sets combineOk, then saves the granted item.
		game.combineOk = true;

		disp.AutoSave();

	}

}
