/*
 * Drives a shop and challenge screen. doKey turns key codes and packed pointer taps into changes
 * of nUIStatus, nSelDetailed and the selection, and drawUI renders whichever state is current.
 * States 0 and 1 are small option menus, and states 2 to 4 are a paged grid of goods: 2 buys, 3
 * sells and 4 only browses. State 5 is a list of challenges parsed from game data, and state 6
 * replays a fight that PetVsMonster has already resolved in full. nGoodsSel, nGoodsSelX, MoveStr
 * and MoveTime are shared between input and drawing, so the grid paging sums in both must stay in
 * step.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Shopping extends GameUI {
	protected RMSMg Rms;
	/**
	 * MoveStr is the upward pixel offset of the scrolling description and MoveTime is its frame
	 * timer; both are reset whenever the selection changes, so a new item's text starts at its
	 * top.
	 */
	short MoveStr = 0, MoveTime = 0;
	/**
	 * Number of description lines that fit the clip. It is recomputed on each draw and read by the
	 * auto-scroll test.
	 */
	int showLine = 0;
	/**
	 * Starts as one empty line so that itemInfo.length is valid before the first draw wraps real
	 * text.
	 */
	String[] itemInfo = { "" };
	String[] itemInfo2 = { "" };
	int nOffset;
	/**
	 * Fight stats copied from the chosen challenge line when a challenge starts; PetHitMonster
	 * then lowers EnemyHp strike by strike.
	 */
	int EnemyHp, EnemyAtk, EnemyDef, EnemySpd, EnemyMiss, EnemyCri, EnemySkill;
	/**
	 * Starting HP, kept so that the replay can size the HP bar as a fraction of it.
	 */
	int EnemyTotleHp;
	boolean EnemySpeedUp, EnemyMissUp;
	/**
	 * Pet counterparts, filled from game.pet and CalculationFormula at challenge start; PetSkill
	 * is a bit mask of four skill slots.
	 */
	int PetHp, PetAtk, PetDef, PetSpd, PetMiss, PetCri, PetSkill;
	int PetTotleHp;
	/**
	 * Set by drawUI once the replay shows its last lines; doKey then treats the next key as
	 * closing the fight.
	 */
	boolean JJCend = false;

	public UI_Shopping(Games game) {
		super(game);

		disp = game.disp;
		// Grid layout for the goods states: index 0 is the column count (5), index 1 the most rows
		// shown per page (5), and index 2 the cell size in pixels (55).
		nByteDataWH[2] = 55;
		nByteDataWH[1] = 5;
		nByteDataWH[0] = 5;
		nUIStatus = game.shoppingType;
		// Only the challenge state loads the challenge table. Other states leave JJC, StateName
		// and StateCost null, so code that reads them must run only in states 5 and 6.
		if (nUIStatus == 5) {
			// Each line of this game data string is one challenge with '|'-separated fields: 0
			// name, 1 cost, 2 to 8 enemy stats, 9 reward type and 10 reward id. A cost field that
			// is not a number makes parseInt throw here.
			JJC = disp.splitString(disp.strGameData[13], '\n');
			StateName = new String[JJC.length];
			StateCost = new short[JJC.length];
			for (int i = 0; i < JJC.length; i++) {
				StateName[i] = disp.splitString(JJC[i], '|')[0];
				StateCost[i] = (short) Integer.parseInt(disp.splitString(
						JJC[i], '|')[1]);
			}

		}
	}

	/**
	 * Raw challenge lines; StateName and StateCost are parallel arrays indexed by the same
	 * selection.
	 */
	String[] JJC;
	String[] StateName;
	short[] StateCost;

	/**
	 * The pet is tested first, so if both sides are at or below 0 the result is a loss; 0 means
	 * the fight goes on.
	 */
	public int BattleOver() {
		// return 1宠物死亡，2怪物死亡
		if (PetHp <= 0) {
			return 1;
		}
		if (EnemyHp <= 0) {
			return 2;
		}
		return 0;
	}

	/**
	 * Pays the reward of challenge nGoodsSel from its fields 9 (type) and 10 (id) and shows one
	 * alert naming what was gained. Types 2, 3 and 5 give 1 to 3 units (getRand(3)+1), type 1
	 * gives one piece and type 4 gives money. A type not listed gives nothing but the plain
	 * success alert.
	 */
	public void BattleWinReward() {
		int value;
		Vector vec = new Vector();
		String strTemp[] = { "" };
		int nType = Integer.parseInt(disp.splitString(JJC[nGoodsSel], '|')[9]);
		int nId = Integer
				.parseInt(disp.splitString(JJC[nGoodsSel], '|')[10]);
		int nNum = game.getRand(3) + 1;
		switch (nType) {
		case 1:
			game.player.addObj(nId, 0, 1, false, false);
			game.disp.vecGetSetData(game.disp.nFurnishmentData, nId, 0, 0, strTemp, false);
			strTemp[0] = disp.splitString(strTemp[0], '/')[0];
			vec.addElement(strTemp[0] + " X1");
			break;
		case 2:
			Vector remains = new Vector();
			// The item table is scanned up to size/2 - 2, and field 4 of each entry is compared
			// with the reward id by tens and by units. With id 30, any entry whose field is 30 to
			// 39 qualifies; with id 32, only entries whose field is exactly 32.
			for (int i = 0; i <= disp.nItemData.size() / 2 - 2; i++) {
				value = disp
						.vecGetSetData(disp.nItemData, i, 4, 0, null, false);
				if (value / 10 != nId / 10) {
					continue;
				}
				if (nId % 10 == 0) {
					remains.addElement(i + "");
					continue;
				}
				if (value % 10 == nId % 10) {
					remains.addElement(i + "");
				}
			}
			// If no entry matches, nothing is granted and vec stays empty, so the plain success
			// alert is shown.
			if (remains.size() > 0) {
				byte index = (byte) Integer.parseInt(remains
						.elementAt((byte) game.getRand(remains.size())).toString());
				game.player.addObj(index, 5, nNum, false, false);
				game.disp.vecGetSetData(game.disp.nItemData, index, 0, 0, strTemp, false);
				strTemp[0] = disp.splitString(strTemp[0], '/')[0];
				vec.addElement(strTemp[0] + " X" + nNum);
			}
			break;
		case 3:// 药剂
			game.player.addObj(nId, 6, nNum, false, false);
			game.disp.vecGetSetData(game.disp.nPotionsData, nId, 0, 0, strTemp, false);
			strTemp[0] = disp.splitString(strTemp[0], '/')[0];
			vec.addElement(strTemp[0] + " X" + nNum);
			break;
		case 4:// 金钱
			// value runs from -20 to 20, so the amount varies by up to 20 percent: id 500 with
			// value -20 gives 500 + 500*-20/100 = 400.
			value = game.getRand(41) - 20;
			game.player.addObj(nId + nId * value / 100, 4, 0, false, false);
			vec.addElement("金钱" + (nId + nId * value / 100));
			break;
		case 5:// 宠物
			game.player.addObj(nId, 7, nNum, false, false);
			game.disp.vecGetSetData(game.disp.nPetData, nId, 0, 0, strTemp, false);
			strTemp[0] = disp.splitString(strTemp[0], '/')[0];
			vec.addElement(strTemp[0] + " X" + nNum);
			break;
		}
		// Joins up to three gained entries with commas after the success text.
		if (vec.size() > 0) {
			String str1 = vec.elementAt(0).toString();
			String str2 = "";
			if (vec.size() > 1) {
				str2 = "," + vec.elementAt(1).toString();
			}
			String str3 = "";
			if (vec.size() > 2) {
				str3 = "," + vec.elementAt(2).toString();
			}
			Dialog.getInstance(game).alert("挑战成功，获得" + str1 + str2 + str3,
					null, 2);
		} else {
			Dialog.getInstance(game).alert("挑战成功", null, 2);
		}
	}

	/**
	 * One strike: a roll under the target's miss chance misses, otherwise attack minus defence
	 * (at least 1) is dealt, doubled on a roll under the striker's crit chance. Each strike adds
	 * one line to the fight log.
	 */
	public void PetHitMonster() {
		// With attack 30 against defence 12, a hit deals 18, or 36 on a crit; an attack below the
		// defence still deals 1, or 2 on a crit.
		int hurt = game.getRand(100) < EnemyMiss ? 0 : Math.max(1, PetAtk - EnemyDef) * (game.getRand(100) < PetCri ? 2 : 1);
		EnemyHp -= hurt;
		addWord(hurt == 0 ? "怪物闪避" : "宠物造成" + hurt + "点伤害", PetHp, EnemyHp);
	}

	/**
	 * Same strike rule as PetHitMonster with the roles swapped: the pet's miss chance and defence
	 * are set against the enemy's attack and crit.
	 */
	public void MonsterHitPet() {
		int hurt = game.getRand(100) < PetMiss ? 0 : Math.max(1, EnemyAtk - PetDef) * (game.getRand(100) < EnemyCri ? 2 : 1);
		PetHp -= hurt;
		addWord(hurt == 0 ? "宠物闪避" : "怪物造成" + hurt + "点伤害", PetHp, EnemyHp);
	}

	/**
	 * Resolves the whole fight at once, filling the log that state 6 replays. Each round the
	 * faster side strikes first, with ties going to the pet, and a side more than twice as fast
	 * strikes twice: pet speed 25 against 12 gives pet, pet, enemy. The outcome is checked after
	 * every strike so no strike follows a death. The loop ends only when BattleOver reports one.
	 */
	public void PetVsMonster() {
		while (BattleOver() == 0) {
			if (PetSpd >= EnemySpd) {
				// 先攻
				PetHitMonster();
				if (BattleOver() > 0) {
					break;
				}
				if (PetSpd > EnemySpd * 2) {
					PetHitMonster();
					if (BattleOver() > 0) {
						break;
					}
				}
				MonsterHitPet();
				if (BattleOver() > 0) {
					break;
				}
			} else {
				MonsterHitPet();
				if (BattleOver() > 0) {
					break;
				}
				if (EnemySpd > PetSpd * 2) {
					MonsterHitPet();
					if (BattleOver() > 0) {
						break;
					}
				}
				PetHitMonster();
				if (BattleOver() > 0) {
					break;
				}
			}
		}
	}

	void doKey(int key, int bPointer, int posXY) {
		// After the playback has reached its last line, any key shows the result and returns to
		// the arena list; the key goes no further, as on the skip key below.
		if (nUIStatus == 6) {
			if (JJCend) {
				JJCend = false;
				if (BattleOver() == 1) {
					Dialog.getInstance(game).alert("挑战失败，请继续努力", null,
							2);
				} else {
					BattleWinReward();
				}
				nUIStatus = 5;
				disp.clearKey();
				return;
			}
		}
		// posXY packs a tap with x in the high 16 bits and y in the low 16; 0 means the event came
		// from a key. Each tap rebuilds the hit rectangles for the current state and maps the tap
		// to the key codes the keypad sends, so the switch below handles both kinds of input.
		disp.ClearPointerRect();
		if (posXY != 0) {
			game.disp.playSound(53);
			int px = (posXY >> 16);
			int py = (posXY & 0xFFFF);
			short[] tempArray;
			int tempValue = 0;
			disp.clearPointer();
			tempArray = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
			short ui_X = tempArray[0];
			short ui_Y = tempArray[1];

			tempArray = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			// The bottom corners map to -6 (confirm) and -7 (back).
			disp.setPointerRect(0, ui_X, tempArray[1] - 40, 40, 40,
					-6);
			disp.setPointerRect(1, tempArray[0] - 140, tempArray[1] - 70, 140,
					70, -7);

			key = disp.PointerArea(px, py);
			if (nUIStatus >= 2 && nUIStatus <= 4) {
				if (nSelDetailed == 0) {
					if (key == 0) {
						short[] array1 = disp.Fin_getFrame(null,
								disp.uiSTStatus, MainDisp.decWidth / 2,
								MainDisp.decHeight / 2, nDrawClass, 2);
						short listX = array1[0];
						short listY = array1[1];
						array1 = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 3);

						// In the grid view, the up and down arrows map to 50 and 56, and the area
						// beside the money display maps to 48, the discount card key.
						disp.setPointerRect(0, array1[0] + 11 - 10,
								listY + 13 - 10, 35, 35, 50);
						disp.setPointerRect(1, array1[0] + 11 - 10, listY + 264
								- 10, 35, 35, 56);
						disp.setPointerRect(2, listX + 218 - 8, array1[1] - 20, 80,
								24, 48);
						key = disp.PointerArea(px, py);

						short[] array = disp.Fin_getFrame(null,
								disp.uiSTStatus, MainDisp.decWidth / 2,
								MainDisp.decHeight / 2, nDrawClass, 2);

						byte mapLenX = nByteDataWH[0];
						// A rounding-up division: 12 goods in 5 columns give 2 + (2 + 4)/5 = 3
						// rows, and 10 goods give 2 + 4/5 = 2. The result is capped at the page
						// height. pageStart is the first index of the page that holds the
						// selection: with 30 goods, pages of 25 and selection 27, pageStart is 25.
						int mapLenY = nGoodsTotal / mapLenX
								+ (nGoodsTotal % mapLenX + (mapLenX - 1))
								/ mapLenX;
						if (mapLenY > nByteDataWH[1]) {
							mapLenY = nByteDataWH[1];
						}
						int pageStart = nGoodsSel / (mapLenY * mapLenX)
								* (mapLenY * mapLenX);

						tempValue = disp.getPointerNum(px, py, mapLenY,
								mapLenX, array[0] + 15, array[1] + 15,
								nByteDataWH[2], nByteDataWH[2], 0, 0);
						// A tap on the cell already selected becomes a confirm (53); a tap on
						// another cell only moves the selection and restarts the description
						// scroll. Taps past the last item are ignored.
						if (tempValue != -1) {
							if (tempValue + pageStart < nGoodsTotal) {
								if (tempValue + pageStart == nGoodsSel) {
									key = 53;
								} else {
									MoveStr = 0;
								}
								nGoodsSel = (short) (tempValue + pageStart);
							}
						}
					}
				} else if (nSelDetailed == 1 || nSelDetailed == 2) {
					// In the quantity pickers, the left and right arrows next to the count map to
					// 52 and 54, which change nGoodsSelX.
					short Wide = 200;
					int iconX = MainDisp.decWidth / 2 - Wide / 2 + 35;
					int iconY = MainDisp.decHeight / 2 - 200 / 2 + 38;

					disp.setPointerRect(0, MainDisp.decWidth / 2 - Wide / 2,
							MainDisp.decHeight / 2 + 200 / 2 - 50, 50, 50,
							-6);
					disp.setPointerRect(1, MainDisp.decWidth / 2 + Wide / 2
							- 50, MainDisp.decHeight / 2 + 200 / 2 - 50, 50,
							50, -7);
					disp.setPointerRect(2, iconX + 101 - 35, iconY - 18, 35, 35,
							52);
					disp.setPointerRect(3, iconX + 121 - 2, iconY - 18, 35, 35,
							54);
					key = disp.PointerArea(px, py);
				}
			} else {
				disp.clearPointer();

				short nHeight = 200;
				short Wide = 200;
				disp.setPointerRect(0, MainDisp.decWidth / 2 - Wide / 2,
						MainDisp.decHeight / 2 + nHeight / 2 - 50, 50, 50,
						-6);
				disp.setPointerRect(1, MainDisp.decWidth / 2 + Wide / 2 - 50,
						MainDisp.decHeight / 2 + nHeight / 2 - 50, 50, 50,
						-7);

				key = disp.PointerArea(px, py);

				// Menus are a 3 by 1 column of 200 by 50 rows; as in the grid, tapping the
				// selected row confirms it.
				tempValue = disp.getPointerNum(px, py, 3, 1,
						MainDisp.decWidth / 2 - Wide / 2 - 5,
						MainDisp.decHeight / 2 - nHeight / 2, Wide, 50, 0, 0);
				if (tempValue != -1) {
					if (tempValue == nGoodsSel) {
						key = 53;
					}
					nGoodsSel = (short) tempValue;
				}
			}
		}
		switch (key) {

		case -4:
		case -3:
		case -2:
		case -1:
		case 50:
		case 52:
		case 54:
		case 56:
			switch (nUIStatus) {
			case 0:
				// runLRUD moves the selection over the option count: 3 in the first menu and 2 in
				// the second. The byte cast keeps these selections within byte range.
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, 3, key, 2);
				break;
			case 1:
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, 2, key, 2);
				break;
			case 2:
			case 3:
			case 4:
				if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;

					// Same rounding-up row count as in the pointer code; NextSel moves within the
					// full grid and never goes past the last item.
					int mapLenY = nGoodsTotal
							/ nByteDataWH[0]
							+ (nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1))
							/ nByteDataWH[0];

					nGoodsSel = (short) NextSel(nGoodsSel, mapLenY,
							nByteDataWH[0], nGoodsTotal - 1, key);
				} else if (nSelDetailed == 1) {
					// nGoodsSelX is the quantity minus one, kept under itemNum by runLRUD.
					nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, itemNum,
							key, 5);// 不能超过最大值
				} else if (nSelDetailed == 2) {
					nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, itemNum,
							key, 5);// 不能超过最大值
				}
				break;
			case 5:
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, JJC.length, key,
						2);
				break;
			}
			disp.clearKey();
			break;
		// Back closes an open quantity picker first and leaves the current state only when no
		// picker is open.
		case -7:
			if (nSelDetailed == 1) {
				nSelDetailed = 0;
				nGoodsSelX = 0;
			} else if (nSelDetailed == 2) {
				nSelDetailed = 0;
				nGoodsSelX = 0;
			} else {
				switch (nUIStatus) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					ExitGameUI();
					return;
				case 6:
					// Every log entry's timer is pushed far past any reveal threshold, marking the
					// whole log as played. Then the result is announced and the challenge list
					// returns.
					for (int i = 0; i < game.nWord.size() / 2; i++) {
						((int[]) game.nWord.elementAt(i * 2 + 1))[0] += 100000;
					}
					if (BattleOver() == 1) {
						Dialog.getInstance(game).alert("挑战失败，请继续努力", null,
								2);
					} else {
						BattleWinReward();
					}
					nUIStatus = 5;
					disp.clearKey();
					return;

				case 7:
					break;
				}
			}
			disp.clearKey();
			break;
		case -6:
		case -5:
		case 53:

			switch (nUIStatus) {
			case 0:
				switch (nGoodsSel) {
				// Entry 0 opens the buy grid, listing the shop's goods; entry 1 opens the sell
				// grid, listing the player's goods; entry 2 leaves.
				case 0:
					nUIStatus = 2;
					nGoodsSel = 0;// 初始化，选第一件商品
					getSetTempGoods(1, 0);
					nGoodsTotal = (short) nTempGoods.length;
					break;
				case 1:
					nUIStatus = 3;
					nGoodsSel = 0;// 初始化，选第一件商品
					getSetTempGoods(2, 10);
					nGoodsTotal = (short) getTotalGoods(0, 0);
					break;
				case 2:
					ExitGameUI();
					return;
				}
				break;
			case 1:
				switch (nGoodsSel) {
				case 0:
					nUIStatus = 4;
					nGoodsSel = 0;// 初始化，选第一件商品
					getSetTempGoods(3, 0);
					nGoodsTotal = (short) nTempGoods.length;
					break;
				case 1:
					ExitGameUI();
					return;
				}
				break;
			case 2:
				if (nSelDetailed == 0) {
					// Holding the discount card sets nSMSEver[0] to 1, which halves the price: 300
					// becomes 150 under integer division.
					int value = loadMoney(nTempGoods[nGoodsSel], 0)
							/ (disp.nSMSEver[0] + 1);
					// Goods whose field 3 is 9 or more stack. For these the picker allows buying
					// up to 99 minus the amount held, and a full stack refuses the purchase.
					if (nTempGoods[nGoodsSel][3] >= 9) {
						byte temp1 = checkItemNumInPack(nTempGoods[nGoodsSel][0],
								nTempGoods[nGoodsSel][1]);
						itemNum = (byte) (99 - temp1);
						if (itemNum == 0) {
							Dialog.getInstance(game).alert(
									game.StrWords[40] + ",不能购买", null,
									2);
							break;
						}
						nSelDetailed = 1;
					} else {

						if (game.player.nMoney >= value) {
							// Money is taken only after addGoods accepts the goods, so a refused
							// add costs nothing.
							if ((addGoods(nTempGoods[nGoodsSel], 1))) {
								game.player.nMoney -= value;
								Dialog.getInstance(game).alert(
										"成功购买" + getItemName(nGoodsSel, 0),
										null, 2);
							}
						} else {
							Dialog.getInstance(game).alert("金钱不足", null,
									2);
							game.Fin_SMSSend(5, "", 1, -1);
						}
					}

				} else if (nSelDetailed == 1) {
					int value = loadMoney(nTempGoods[nGoodsSel], 0)
							/ (disp.nSMSEver[0] + 1);
					// The cost is the unit price times the picked quantity, nGoodsSelX + 1. If
					// addGoods refuses, the picker stays open.
					if (game.player.nMoney >= value * (nGoodsSelX + 1)) {
						if (addGoods(nTempGoods[nGoodsSel], nGoodsSelX + 1)) {
							game.player.nMoney -= value * (nGoodsSelX + 1);
							Dialog.getInstance(game).alert(
									"成功购买" + getItemName(nGoodsSel, 0), null,
									2);
							nSelDetailed = 0;
							nGoodsSelX = 0;
						}
					} else {
						Dialog.getInstance(game).alert("金钱不足", null,
								2);
						nSelDetailed = 0;
						nGoodsSelX = 0;
						game.Fin_SMSSend(5, "", 1, -1);
					}
				}
				break;
			case 3:
				if (nSelDetailed == 0) {
					if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
						// Single goods sell for a tenth of loadMoney, rounded down, and the purse
						// is capped at 99999999. The title checks run after the gain, and the list
						// is rebuilt after deleteItem because the sold entry no longer exists.
						if (nTempGoods[nGoodsSel][3] < 9) {
							int value = loadMoney(nTempGoods[nGoodsSel], 0);
							game.player.nMoney += value / 10;
							if (game.player.nMoney > 99999999) {
								game.player.nMoney = 99999999;
							}
							game.CheckTitleLevel(5, true);
							game.CheckTitleLevel(6, true);
							game.CheckTitleLevel(7, true);
							game.CheckTitleLevel(8, true);
							game.CheckTitleLevel(9, true);
							deleteItem(nTempGoods[nGoodsSel][0],
									nTempGoods[nGoodsSel][3], -1,
									nTempGoods[nGoodsSel][1],
									nTempGoods[nGoodsSel][4],
									nTempGoods[nGoodsSel][5],
									nTempGoods[nGoodsSel][6],
									nTempGoods[nGoodsSel][7],
									nTempGoods[nGoodsSel][8],
									nTempGoods[nGoodsSel][9]);
							Dialog.getInstance(game).alert(
									game.StrWords[86] + value / 10, null,
									2);
							getSetTempGoods(2, 10);// 构造列表
							MoveStr = 0;
							MoveTime = 0;
						} else {
							// For stacks, the picker opens with itemNum set to the amount held, so
							// no more than that can be chosen.
							itemNum = checkItemNumInPack(nTempGoods[nGoodsSel][0],
									nTempGoods[nGoodsSel][1]);
							nSelDetailed = 2;
							break;
						}
					}
				} else if (nSelDetailed == 2) {
					int value = loadMoney(nTempGoods[nGoodsSel], 0);
					// Division comes before multiplication, so rounding is applied per unit: a
					// base price of 25 sold 3 times gives 2 * 3 = 6.
					game.player.nMoney += (value / 10) * (nGoodsSelX + 1);
					if (game.player.nMoney > 99999999) {
						game.player.nMoney = 99999999;
					}
					game.CheckTitleLevel(5, true);
					game.CheckTitleLevel(6, true);
					game.CheckTitleLevel(7, true);
					game.CheckTitleLevel(8, true);
					game.CheckTitleLevel(9, true);
					deleteItem(nTempGoods[nGoodsSel][0],
							nTempGoods[nGoodsSel][3], -(nGoodsSelX + 1),
							nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4],
							nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6],
							nTempGoods[nGoodsSel][7], nTempGoods[nGoodsSel][8],
							nTempGoods[nGoodsSel][9]);
					Dialog.getInstance(game).alert(
							game.StrWords[86] + (value / 10) * (nGoodsSelX + 1),
							null, 2);
					getSetTempGoods(2, 10);// 构造列表
					MoveStr = 0;
					MoveTime = 0;
					nSelDetailed = 0;
					nGoodsSelX = 0;
				}
				break;
			case 4:
				break;
			case 5:
				// The entry fee is paid up front, whatever the outcome.
				short nCost = StateCost[nGoodsSel];
				if (game.player.nMoney >= nCost) {
					game.player.nMoney -= nCost;
					int nTemp[] = new int[7];
					// Reads fields 2 to 8 of the challenge line, in the order given by the comment
					// below.
					for (int i = 0; i < 7; i++) {
						nTemp[i] = Integer.parseInt(disp.splitString(
								JJC[nGoodsSel], '|')[i + 2]);
					}
					/** 0怪物、1怪物攻击、2怪物防御、3怪物速度、4怪物闪避、5怪物暴击、6怪物技能 */
					EnemyHp = nTemp[0];
					EnemyTotleHp = EnemyHp;
					EnemyAtk = nTemp[1];
					EnemyDef = nTemp[2];
					EnemySpd = nTemp[3];
					EnemyMiss = nTemp[4];
					EnemyCri = nTemp[5];
					EnemySkill = nTemp[6];
					EnemySpeedUp = false;
					EnemyMissUp = false;
					PetHp = game.pet.nIntData[1];
					PetTotleHp = PetHp;
					PetAtk = game.CalculationFormula(0, game.pet);
					PetDef = game.CalculationFormula(1, game.pet);
					PetSpd = game.pet.nShortData[8];
					PetMiss = game.CalculationFormula(3, game.pet);
					PetCri = game.CalculationFormula(2, game.pet);
					PetSkill = 0;
					// Each skill slot 10 to 13 with a positive value in column 1 sets one bit:
					// slots 10 and 12 give 1 + 4 = 5.
					for (int i = 0; i < 4; i++) {
						if (game.player.nSkill[i + 10][1] > 0) {
							switch (i) {
							case 0:
								PetSkill += 1;
								break;
							case 1:
								PetSkill += 2;
								break;
							case 2:
								PetSkill += 4;
								break;
							case 3:
								PetSkill += 8;
								break;
							}
						}
					}
					// The log is cleared before the fight so the replay shows only this challenge.
					// The two closing lines are appended after PetVsMonster, so they always come
					// last.
					game.nWord.removeAllElements();
					JJCend = false;
					nUIStatus = 6;
					PetVsMonster();
					if (BattleOver() == 1) {
						addWord("宠物死亡", PetHp, EnemyHp);
						addWord("宠物挑战失败", PetHp, EnemyHp);
					} else {
						addWord("怪物死亡", PetHp, EnemyHp);
						addWord("宠物挑战成功。", PetHp, EnemyHp);
					}
				} else {
					Dialog.getInstance(game).alert("金钱不足", null,
							2);
					game.Fin_SMSSend(5, "", 1, -1);
				}
				break;

			}
			disp.clearKey();
			break;
		case 48:// 购买打折卡
			if (nUIStatus == 2) {
				// nSMSEver[0] equal to 1 is read as the card already being held, matching the
				// price halving used when buying.
				if (disp.nSMSEver[0] == 1) {
					Dialog.getInstance(game).alert("已经购买打折卡", null,
							2);
				} else {
					Dialog.getInstance(game)
							.alert("请去游戏商城购买打折卡", null, 2);
				}
			}
			disp.clearKey();
			break;
		}
		// Every key, handled or not, asks for a redraw; drawUI clears bUpdate again.
		nDrawClass = 10;
		game.bUpdate |= 1;
	}

	/**
	 * Upper bound for the quantity picker: the free room in the stack when buying, and the amount
	 * held when selling.
	 */
	byte itemNum;

	/**
	 * Draws the current state. The goods states reuse the same paging sums as doKey, so taps line
	 * up with what is drawn, and the drawn cell that matches the selection sets nUI_X and nUI_Y
	 * for the cursor.
	 */
	@Override
	void drawUI(Graphics g, int drawClass) {
		short nUI_X = -1, nUI_Y = -1;
		int mapLenY;

		byte cellSize;

		cellSize = nByteDataWH[2];
		byte mapLen = nByteDataWH[0];
		switch (nUIStatus) {
		case 0:
		case 1:
			int nTemp = 3;
			if (nUIStatus == 1) {
				nTemp = 2;
			}

			// Frame height gives one 50-pixel row per option plus one extra row: 200 for three
			// options, 150 for two.
			short nHeight = (short) ((nTemp + 1) * 50);
			short Wide = 200;
			disp.drawFrame(g, MainDisp.decWidth / 2 - Wide / 2 - 5,
					MainDisp.decHeight / 2 - nHeight / 2, Wide + 10, nHeight,
					0xe7dfb5, 32, 32, 1, 5, 3);

			drawButton(g, MainDisp.decWidth / 2 - Wide / 2,
					MainDisp.decHeight / 2 + nHeight / 2, 3);

			for (int j = 0; j < nTemp; j++) {
				disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2 - nHeight / 2 + 13 + j * 50, 22,
						12 + j, null);
				if (j == nGoodsSel) {
					// The cursor offset cycles through 1, 2 and 3, advancing every second frame
					// count, which gives a small wobble.
					int n = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 + 6
							+ n, MainDisp.decHeight / 2 - nHeight / 2 + j * 50
							+ n + 20, 5, 2, null);
				}
			}
			break;
		case 4:
		case 2:
		case 3:
			drawRole(g, nDrawClass, 0);
			int i;
			int j;
			short[] array1 = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
			short sBaseX = array1[0];
			short sBaseY = array1[1];

			array1 = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);

			mapLenY = nGoodsTotal
					/ mapLen + (nGoodsTotal % mapLen + (mapLen - 1)) / mapLen;

			// Margins centre the grid between frame points 2 and 3: the free width minus the span
			// of the columns and a 16-pixel border, halved.
			int marginX = (array1[0] - sBaseX
					- (mapLen - 1) * cellSize - 16) / 2;
			int marginY = (array1[1] - sBaseY
					- (nByteDataWH[1] - 1) * cellSize - 16) / 2 - 10;

			if (mapLenY > nByteDataWH[1]) {
				mapLenY = nByteDataWH[1];
			}
			int pageStart = nGoodsSel / (mapLenY * mapLen) * (mapLenY * mapLen);
			int nTempY = sBaseY + marginY;
			int cell = 0;
			for (i = 0; i < mapLenY; i++) {
				for (j = 0; j < mapLen; j++) {
					cell = i * mapLen + j + pageStart;
					int nTempX = j * cellSize + sBaseX + marginX;
					// Drawing stops at the first index past the list, so a partial last page
					// leaves empty cells.
					if (cell >= nGoodsTotal) {
						break;
					}

					disp.drawUI(g, disp.uiMenu, nTempX + 8, nTempY + 8, 4, 4,
							null);
					if ((nTempGoods != null)
							&& (cell < nTempGoods.length))
					{
						disp.drawUI(g, MainDisp.uiSTRole, nTempX + 1,
								nTempY + 1, 9, nTempGoods[cell][10], null);

						// For single goods, marker 9 flags an item the player cannot use, by class
						// or by level. When only the level check fails, the required level from
						// furnishing field 23 is drawn too, shifted further left when it has two
						// digits.
						if (nTempGoods[cell][3] < 9
								&& (!OccupationLimit(nTempGoods[cell][0]) || !LevelLimit(nTempGoods[cell][0])))
						{
							disp.drawUI(g, disp.uiMenu, nTempX + 8, nTempY + 8,
									4, 9, null);
						}
						if (nTempGoods[cell][3] < 9
								&& OccupationLimit(nTempGoods[cell][0]) && !LevelLimit(nTempGoods[cell][0]))
						{
							int result = game.disp
									.vecGetSetData(game.disp.nFurnishmentData,
											nTempGoods[cell][0], 23, 0, null,
											false);
							disp.drawUI(g, MainDisp.uiSTRole, nTempX + 8,
									nTempY + 8, 1, 27, null);
							if (result > 9) {
								game.disp.drawString(g, nTempX + 8 - 16, nTempY + 8,
										result + "", false, null, 10, 16);
							} else {
								game.disp.drawString(g, nTempX + 8 - 8, nTempY + 8,
										result + "", false, null, 10, 16);
							}
						}
						// In the sell grid, each cell also shows the held count from field 2.
						if (nUIStatus == 3) {
							if (nTempGoods[cell][2] > 9) {
								game.disp.drawString(g, nTempX + 21 - 8, nTempY + 17,
										nTempGoods[cell][2] + "", false, null,
										21, 8);
							} else {
								game.disp.drawString(g, nTempX + 21, nTempY + 17,
										nTempGoods[cell][2] + "", false, null,
										21, 8);
							}
						}
					}
					if (cell == nGoodsSel) {
						nUI_X = (short) (nTempX + 8);
						nUI_Y = (short) (nTempY + 8);
					}
				}
				if (cell >= nGoodsTotal) {
					break;
				}
				nTempY += cellSize;
			}
			// The up arrow shows from the second page on. The down arrow shows while the selection
			// lies before the first index of the last page; 30 goods in pages of 25 put that index
			// at 25.
			if (nGoodsSel >= mapLenY * mapLen) {
				disp.drawUI(g, disp.uiMenu, array1[0] + 11, sBaseY + 13, 4,
						2, null);
			}
			if (nGoodsSel < ((nGoodsTotal - 1) / (mapLenY * mapLen))
					* (mapLenY * mapLen)) {
				disp.drawUI(g, disp.uiMenu, array1[0] + 11, sBaseY + 264, 4, 3,
						null);
			}

			if (nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4) {
				disp.drawUI(g, MainDisp.uiSTRole, sBaseX + 11, array1[1] - 20,
						9, 64, null);
				game.disp.drawString(g, sBaseX + 30, array1[1] - 17,
						game.player.nMoney + "", false, null, 14, 10);
				if (nUIStatus == 2) {
					// The animation frame for the discount card button cycles through 15 frames.
					nTemp = game.nGameStatus[0] / 2 % 15;
					disp.drawUI(g, MainDisp.uiSTRole, sBaseX + 201,
							array1[1] - 22, 33 + nTemp, -1, null);
					disp.drawUI(g, MainDisp.uiSTRole, sBaseX + 218,
							array1[1] - 20, 16, 22, null);
					disp.drawUI(g, MainDisp.uiSTRole, sBaseX + 218,
							array1[1] - 20, 16, 26, null);
				}
			}

			short[] array2 = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
			short xName = array2[0];
			short yName = array2[1];

			array2 = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
			short xPrice = array2[0];
			short yPrice = array2[1];

			array2 = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
			short xDesc = array2[0];
			short yDesc = array2[1];

			array2 = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
			short xTips = array2[0];
			short yTips = array2[1];
			if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
				String name = getItemName(nGoodsSel, 0);
				int quality=0;
				// Name colour comes from the quality: field 13 of the furnishing or potion table
				// for types 0 and 1, and field 4 of the pet table for type 3. Type 2 keeps quality
				// 0 and is drawn black. Qualities outside 0 to 6 keep whatever colour was set
				// before.
				if(nTempGoods[nGoodsSel][1]<2){
					quality = nTempGoods[nGoodsSel][1]==0?disp
							.vecGetSetData(
									disp.nFurnishmentData,nTempGoods[nGoodsSel][0], 13, 0, null,false):
									disp.vecGetSetData(
											disp.nPotionsData,nTempGoods[nGoodsSel][0], 13, 0, null,false);
				}
				switch (nTempGoods[nGoodsSel][1] == 3 ? disp.vecGetSetData(
						disp.nPetData, nTempGoods[nGoodsSel][0], 4, 0, null,
						false):quality) {
				case 2:
					g.setColor(0x077a22);
					break;
				case 3:
					g.setColor(0x0057b0);
					break;
				case 4:
					g.setColor(0xc100d8);
					break;
				case 5:
					g.setColor(0xee3e00);
					break;
				case 6:
					g.setColor(0xff0000);
					break;
				case 0:
				case 1:
					g.setColor(0x000000);
					break;
				default:
					break;
				}
				g.drawString(name, (xName + xPrice) / 2, yName + 2, 17);
			}

			if (nUIStatus == 2 || nUIStatus == 3) {
				if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
					g.setColor(0x000000);

					// Buy prices are divided by the discount factor and sell prices by 10,
					// matching what doKey charges and pays.
					int value = loadMoney(nTempGoods[nGoodsSel], 0);
					if (nUIStatus == 2) {
						value = value / (disp.nSMSEver[0] + 1);
					}
					if (nUIStatus == 3) {
						value = value / 10;
					}
					String strPrice = (value != 1 ? "价格" + value + "\n"
							: "价格" + value + "\n");
					String strMore = "";

					// Field 3 equal to 1 marks goods that can carry an enchantment. Its potion
					// entry is field 4 plus nFMOffset minus 1, and 0 shows a fixed "none" text.
					if (nTempGoods[nGoodsSel][3] == 1) {
						String strTemp[] = { "" };// 避免出现NULL
						if (nTempGoods[nGoodsSel][4] > 0) {
							disp.vecGetSetData(disp.nPotionsData,
									nTempGoods[nGoodsSel][4]
											+ game.player.nFMOffset - 1, 0, 0,
									strTemp, false);
							strTemp[0] = disp.splitString(strTemp[0], '/')[1];
						} else {
							strTemp[0] = "无";
						}
						strMore += "\n附魔：" + strTemp[0];
					}
					if (nTempGoods[nGoodsSel][3] < 9) {
						// Each hole, up to checkHole's count, shows the gem in field 5 + i, looked
						// up with nBaoshiOffset in the same way.
						byte nHole = checkHole(nTempGoods[nGoodsSel][0]);
						if (nHole > 0) {
							for (i = 0; i < nHole; i++) {
								String strTemp[] = { "" };// 避免出现NULL
								if (nTempGoods[nGoodsSel][i + 5] > 0) {
									disp.vecGetSetData(disp.nPotionsData,
											nTempGoods[nGoodsSel][i + 5]
													+ game.player.nBaoshiOffset
													- 1, 0, 0, strTemp, false);

									strTemp[0] = disp.splitString(strTemp[0],
											'/')[1];
								} else {
									strTemp[0] = "无";
								}
								strMore += "\n孔" + (i + 1) + "：" + strTemp[0];
							}
						}

					}
					/** 精炼是否存在 */
					if (nTempGoods[nGoodsSel][8] > 0) {
						strMore += "\n精炼:+";
						int n1 = disp
								.vecGetSetData(disp.nFurnishmentData,
										nTempGoods[nGoodsSel][0], 13, 0, null,
										false);
						// The refinement bonus is furnishing field 13 times the level, or times
						// CountAdd(level) when field 3 is 1. That is then multiplied by 3 for
						// attack or 5 for defence: field 13 of 2 at level 3 on other goods gives 2
						// * 3 * 5 = 30.
						n1 = n1
								* (nTempGoods[nGoodsSel][3] == 1 ? game
										.CountAdd(nTempGoods[nGoodsSel][8])
										: (int) nTempGoods[nGoodsSel][8]);
						strMore += nTempGoods[nGoodsSel][3] == 1 ? n1 * 3 : n1 * 5;
						strMore += nTempGoods[nGoodsSel][3] == 1 ? "攻击"
								: "防御";
					}

					// The text is wrapped to the description width and drawn inside a clip, so
					// lines shifted up by MoveStr disappear at the edges.
					itemInfo = disp.splitString(strPrice + getItemInfo(nGoodsSel)
							+ strMore, xTips - xDesc - 40, false, 0, true);

					g.setClip(xDesc + 5, yPrice + 2, xTips - xDesc - 10, yTips
							- yPrice - 5);
					int nLoopNum = yTips - yPrice;

					showLine = nLoopNum
							/ disp.nLineH;

					nLoopNum = yTips - yDesc;
					nTemp = (yTips - yPrice - (disp.nLineH)
							* showLine)
							/ 2;

					for (i = 0; i < nLoopNum; i++) {
						if (i >= itemInfo.length) {
							break;
						}
						MainDisp.drawDString(this.itemInfo[i], xDesc + 20,yPrice + nTemp
								- MoveStr,g, 0xf2f0bb,0xf2f0bb, 20);
						nTemp += disp.nLineH;
					}
				}

				// Text longer than the box scrolls by itself while no picker is open. MoveTime
				// rises by 3 per frame; past one line height and up to four, MoveStr gains one
				// pixel per frame, then MoveTime resets for a pause. With a line height of 20,
				// MoveTime passes 21 to 78 in 20 frames, so each cycle scrolls one line. Past the
				// last hidden line, the text jumps back to the top.
				if (itemInfo.length > showLine && nSelDetailed == 0) {
					/** 滚动显示 */
					MoveTime += 3;
					if (MoveTime > disp.nLineH) {
						if (MoveTime <= disp.nLineH * 4) {
							MoveStr++;
						} else {
							MoveTime = 0;
						}
					}
					if (MoveStr > (itemInfo.length - showLine) * disp.nLineH) {
						MoveTime = 0;
						MoveStr = 0;
					}
				}
				if (nUI_X != -1 && nUI_Y != -1) {
					disp.drawUI(g, disp.uiMenu, nUI_X, nUI_Y, 4, 5, null);
				}
			}

			if (nSelDetailed == 1) {
				{
					Wide = 200;
					disp.drawFrame(g, MainDisp.decWidth / 2 - Wide / 2 - 5,
							 MainDisp.decHeight / 2 - 200 / 2, Wide
							+ 10,  200,
							 0xffe9bd, 32, 32, 1, 5, 3);

					// Quantity picker for buying: it shows the icon, the count between arrows, the
					// total at the discounted unit price, and the current money.
					int iconX = MainDisp.decWidth / 2 - Wide / 2 + 35;
					int iconY = MainDisp.decHeight / 2 - 200 / 2 + 38;

					disp.drawUI(g, disp.uiMenu, iconX, iconY, 4, 4, null);
					disp.drawUI(g, MainDisp.uiSTRole, iconX - 7, iconY - 7, 9,
							nTempGoods[nGoodsSel][10], null);

					disp.drawUI(g, MainDisp.uiSTRole, iconX + 48, iconY - 5, 6,
							13, null);

					nTemp = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiMenu, iconX + 101 - nTemp, iconY, 4, 0,
							null);
					disp.drawUI(g, disp.uiMenu, iconX + 121 + nTemp, iconY, 4, 1,
							null);

					// Two-digit counts start 5 pixels further left so that both widths stay
					// centred between the arrows.
					if (nGoodsSelX + 1 > 9) {
						game.disp.drawString(g, iconX + 102, iconY - 7, (nGoodsSelX + 1) + "",
								false, null, 14, 10);
					} else {
						game.disp.drawString(g, iconX + 102 + 5, iconY - 7,
								(nGoodsSelX + 1) + "", false, null, 14, 10);
					}

					/* 显示价格 */
					disp.drawUI(g, MainDisp.uiSTRole, iconX + 5, iconY + 36, 22,
							15, null);

					{
						int n = loadMoney(nTempGoods[nGoodsSel], 0) / (disp.nSMSEver[0] + 1);
						game.disp.drawString(g, disp.font.stringWidth("价格") + iconX + 27,
								iconY + 38, ((nGoodsSelX + 1) * n) + "",
								false, null, 14, 10);
					}

					disp.drawUI(g, MainDisp.uiSTRole, iconX + 5, iconY + 61, 22,
							16, null);
					game.disp.drawString(g, disp.font.stringWidth("金钱") + iconX + 27,
							iconY + 63, game.player.nMoney + "",
							false, null, 14, 10);

					/** 软 键 */
					drawButton(g, MainDisp.decWidth / 2 - Wide / 2,
							MainDisp.decHeight / 2 + 200 / 2, 3);
				}
			}

			if (nSelDetailed == 2) {
				{
					Wide = 200;
					disp.drawFrame(g, MainDisp.decWidth / 2 - Wide / 2 - 5,
							 MainDisp.decHeight / 2 - 200 / 2, Wide
							+ 10,  200,
							 0xffe9bd, 32, 32, 1, 5, 3);

					// Quantity picker for selling; the total uses a tenth of the price per unit,
					// as doKey pays.
					int iconX = MainDisp.decWidth / 2 - Wide / 2 + 35;
					int iconY = MainDisp.decHeight / 2 - 200 / 2 + 38;

					disp.drawUI(g, disp.uiMenu, iconX, iconY, 4, 4, null);
					disp.drawUI(g, MainDisp.uiSTRole, iconX - 7, iconY - 7, 9,
							nTempGoods[nGoodsSel][10], null);

					disp.drawUI(g, MainDisp.uiSTRole, iconX + 48, iconY - 5, 6,
							13, null);

					nTemp = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiMenu, iconX + 101 - nTemp, iconY, 4, 0,
							null);
					disp.drawUI(g, disp.uiMenu, iconX + 121 + nTemp, iconY, 4, 1,
							null);

					if (nGoodsSelX + 1 > 9) {
						game.disp.drawString(g, iconX + 102, iconY - 7, (nGoodsSelX + 1) + "",
								false, null, 14, 10);
					} else {
						game.disp.drawString(g, iconX + 102 + 5, iconY - 7,
								(nGoodsSelX + 1) + "", false, null, 14, 10);
					}

					/* 显示价格 */
					disp.drawUI(g, MainDisp.uiSTRole, iconX + 5, iconY + 36, 22,
							15, null);

					{
						int n = loadMoney(nTempGoods[nGoodsSel], 0);
						game.disp.drawString(g, disp.font.stringWidth("价格") + iconX + 27,
								iconY + 38, ((nGoodsSelX + 1) * (n / 10)) + "",
								false, null, 14, 10);
					}

					disp.drawUI(g, MainDisp.uiSTRole, iconX + 5, iconY + 61, 22,
							16, null);
					game.disp.drawString(g, disp.font.stringWidth("金钱") + iconX + 27,
							iconY + 63, game.player.nMoney + "", false,
							null, 14, 10);

					/** 软 键 */
					drawButton(g, MainDisp.decWidth / 2 - Wide / 2,
							MainDisp.decHeight / 2 + 200 / 2, 3);
				}
			}

			break;
		case 5:
			drawRole(g, nDrawClass, 1);
			array1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 2);
			short NPCnameLeft = (short) (array1[0] + 60);
			short NPCnameTop = array1[1];

			array1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 5);
			int nS;
			// The list shows 8 rows. Once the selection passes row 7, the window slides so the
			// selection stays on the last row: selection 10 shows entries 3 to 10. At least 8
			// challenge lines are needed for StateName[i + nS] to stay in range.
			if (nGoodsSel >= 8) {
				nS = (nGoodsSel - 8) + 1;
			} else {
				nS = 0;
			}
			MainDisp.drawDString("金钱", NPCnameLeft + 105, NPCnameTop+2, g, 0xf2f0bb,0xf2f0bb,  20);
			for (i = 0; i < 8; i++) {
				MainDisp.drawDString(StateName[i + nS], NPCnameLeft + 10,NPCnameTop+ 22 + i * 25, g, 0xf2f0bb,0xf2f0bb,20);
				game.disp.drawString(g, NPCnameLeft + 125, NPCnameTop+ 27 + i * 25, StateCost[i + nS] + "", false, null, 14, 10);
			}
			disp.drawUI(g, MainDisp.uiSTRole,NPCnameLeft + 98,NPCnameTop +  21+ 200, 9, 64, null);
			game.disp.drawString(g, NPCnameLeft + 115,NPCnameTop + 26 + 200, game.player.nMoney + "", false, null, 14, 10);

			// The arrow and the yellow frame mark the selection's row within the window, which is
			// row 7 once the window has slid.
			disp.drawUI(g, disp.uiMenu, NPCnameLeft - 10,NPCnameTop + 31 + (nGoodsSel >= 8 ? (short)7 : nGoodsSel) * 25, 4, 1, null);
			g.setColor(0xFFFF00);
			g.drawRoundRect(NPCnameLeft + 5,NPCnameTop+ 21+ (nGoodsSel >= 8 ? (short)7 : nGoodsSel) * 25,165,disp.nLineH, 10, 10);
			if ( nGoodsSel>= 1) {
				disp.drawUI(g, disp.uiMenu,(MainDisp.decWidth >> 1) - 4, NPCnameTop + 8, 4, 2, null);
			}
			if ( nGoodsSel != JJC.length - 1) {
				disp.drawUI(g, disp.uiMenu,(MainDisp.decWidth >> 1) - 4, array1[1] + 4 - 22, 4, 3, null);
			}
			break;
		case 6:
			drawRole(g, nDrawClass, 1);
			array1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 2);
			NPCnameLeft = (short) (array1[0] + 60);
			NPCnameTop = array1[1];

			array1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 5);
			// Log entries come in pairs in game.nWord: the text sits at even indices, and an int[]
			// sits at odd ones holding a timer in slot 0 and the pet and enemy HP at that moment
			// in slots 1 and 2.
			int RoleTotleHp = PetTotleHp;
			int EnemyTotleHp = this.EnemyTotleHp;
			mapLenY = 0;
			int[] temp = (int[]) game.nWord.elementAt(1);
			if (temp[0] >= 5 * 10) {
				mapLenY = (temp[0] / 10 - 5) + 1;
			}
			if (mapLenY >= game.nWord.size() / 2 - 5) {
				if (game.nWord.size() / 2 - 5 >= 0) {
					mapLenY = (game.nWord.size() / 2) - 5;
					JJCend = true;
				}
			}
			if (game.nWord.size() / 2 - 5 < 0) {
				if (temp[0] / 10 + 1 >= game.nWord.size() / 2) {
					mapLenY = 0;
					JJCend = true;
				}
			}
			for (int k = 0; k < 5; k++) {
				if (5 > game.nWord.size() / 2) {
					if (k == game.nWord.size() / 2) {
						break;
					}
				}
				// A line is drawn only once its own timer has reached ten times its line index.
				if (((int[]) game.nWord.elementAt((k + mapLenY) * 2 + 1))[0] >= (k + mapLenY) * 10) {
					MainDisp.drawDString(game.nWord.elementAt((k + mapLenY) * 2).toString(), 
							MainDisp.decWidth / 2 - (array1[0]-NPCnameLeft)/2+6, NPCnameTop + 60+ k * 25, g,
							0xf2f0bb, 0xf2f0bb, 20);
				}
			}
			// The HP shown is that of the latest revealed line, clamped to the last entry.
			i = temp[0] / 10;
			if (i >= game.nWord.size() / 2 - 1) {
				i = game.nWord.size() / 2 - 1;
			}
			temp = (int[]) game.nWord.elementAt(i * 2 + 1);
			int RoleHp = temp[1];
			int EnemyHp = temp[2];
			MainDisp.drawDString(StateName[nGoodsSel],NPCnameLeft + 95,NPCnameTop+ 10, g, 0xf2f0bb,0xf2f0bb, 20);

			disp.drawUI(g, MainDisp.uiSTRole, NPCnameLeft + 10, NPCnameTop + 12, 16, 2, null);
			// Bars are 55 pixels wide at full HP: 40 of 160 gives 13.
			int barWidth = EnemyHp * 55 / EnemyTotleHp;
			g.setColor(0x000000);
			g.drawRect(NPCnameLeft + 27, NPCnameTop+ 17, 56, 4);
			g.setColor(0xff0000);
			g.fillRect(NPCnameLeft + 28, NPCnameTop + 18, barWidth, 3);

			MainDisp.drawDString("艾莫斯",NPCnameLeft + 10, array1[1] - 30, g, 0xf2f0bb,0xf2f0bb, 20);
			disp.drawUI(g, MainDisp.uiSTRole, NPCnameLeft + 85, array1[1] - 30, 16, 2, null);

			barWidth = RoleHp * 55 / RoleTotleHp;

			g.setColor(0x000000);
			g.drawRect(NPCnameLeft + 102, array1[1] - 23, 56, 4);
			g.setColor(0xff0000);
			g.fillRect(NPCnameLeft + 103, array1[1] - 22, barWidth, 3);
			break;
		case 7:
			drawRole(g, nDrawClass, 2);
			array1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 2);
			int sX = array1[0];
			int sY = array1[1];
			array1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 5);
			break;
		}
		if (nUI_X != -1 && nUI_Y != -1) {
			if (nUIStatus < 2) {
				int n = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, MainDisp.uiSTRole, nUI_X + n, nUI_Y + n, 5,
						2, null);
			}
		}
		if (nUIStatus >= 2) {
			short[] temp = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			if (nUIStatus == 6) {
				drawButton(g, MainDisp.decWidth - temp[0], temp[1], 4);
			} else {
				drawButton(g, MainDisp.decWidth - temp[0], temp[1], 4);
			}
		}

		// Clears the redraw request set by doKey.
		game.bUpdate = 0;
		return;
	}

	/**
	 * Returns column 2 of row nIndex, taken from the pet goods for type 3 and from the general
	 * goods otherwise, cast to byte. An index outside the table gives 0.
	 */
	byte checkItemNumInPack(int nIndex, int nType) {
		byte i = 0;
		if (nType == 3) {
			for (int j = 0; j < game.player.nPetGoods.length; j++) {
				if (j == nIndex) {
					i = (byte) game.player.nPetGoods[j][2];
				}
			}
			return i;
		}
		for (int j = 0; j < game.player.nArrayGoods.length; j++) {
			if (j == nIndex) {
				i = (byte) game.player.nArrayGoods[j][2];
			}
		}
		return i;
	}

	/**
	 * Returns the description, field 1 of the '/'-split entry, from the table chosen by the type
	 * in column 1; furnishings with column 9 above 0 use field 2 instead. Outside the goods
	 * states, or past the end of the list, it returns the empty string.
	 */
	String getItemInfo(int nItemIndex) {
		String[] strTemp = { "" };
		if ((nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4)
				&& nTempGoods != null && nItemIndex < nTempGoods.length) {
			if (nTempGoods[nItemIndex][1] == 3) {
				disp.vecGetSetData(disp.nPetData,
						nTempGoods[nItemIndex][0], 0, 0, strTemp, false);
				strTemp[0] = disp.splitString(strTemp[0], '/')[1];
			} else if (nTempGoods[nItemIndex][1] == 2) {
				// Type 2 indices are stored with nGoodsOffset added, so the offset is taken off
				// before the lookup.
				disp.vecGetSetData(disp.nItemData,
						nTempGoods[nItemIndex][0] - game.player.nGoodsOffset, 0,
						0, strTemp, false);
				strTemp[0] = disp.splitString(strTemp[0], '/')[1];
			} else if (nTempGoods[nItemIndex][1] == 1) {
				disp.vecGetSetData(disp.nPotionsData,
						nTempGoods[nItemIndex][0], 0, 0, strTemp, false);
				strTemp[0] = disp.splitString(strTemp[0], '/')[1];
			} else if (nTempGoods[nItemIndex][1] == 0) {
				if (nTempGoods[nItemIndex][9] > 0) {
					disp.vecGetSetData(disp.nFurnishmentData,
							nTempGoods[nItemIndex][0], 0, 0, strTemp, false);
					strTemp[0] = disp.splitString(strTemp[0], '/')[2];
				} else {
					disp.vecGetSetData(disp.nFurnishmentData,
							nTempGoods[nItemIndex][0], 0, 0, strTemp, false);
					strTemp[0] = disp.splitString(strTemp[0], '/')[1];
				}
			}

		}
		return strTemp[0];
	}

	/**
	 * nType 1 and 2 look up a name by raw table index; any other nType reads it from list row
	 * nItemIndex, using field 0 of the entry. For furnishings, the column 9 prefix is added before
	 * the refinement one, so level 3 goods with column 9 set read "+3", then the prefix, then the
	 * name.
	 */
	String getItemName(int nItemIndex, int nType) {
		String[] temp = { "" };

		if (nType == 1) {
			disp.vecGetSetData(disp.nFurnishmentData, nItemIndex, 0, 0, temp,
					false);
			temp[0] = disp.splitString(temp[0], '/')[0];
		} else if (nType == 2) {
			disp.vecGetSetData(disp.nItemData, nItemIndex, 0, 0, temp, false);
			temp[0] = disp.splitString(temp[0], '/')[0];
		} else {
			if ((nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4)
					&& nTempGoods != null && nItemIndex < nTempGoods.length) {
				if (nTempGoods[nItemIndex][1] == 3) {
					disp.vecGetSetData(disp.nPetData,
							nTempGoods[nItemIndex][0], 0, 0, temp, false);
					temp[0] = disp.splitString(temp[0], '/')[0];
				} else if (nTempGoods[nItemIndex][1] == 2) {
					disp.vecGetSetData(disp.nItemData,
							nTempGoods[nItemIndex][0] - game.player.nGoodsOffset,
							0, 0, temp, false);
					temp[0] = disp.splitString(temp[0], '/')[0];
				} else if (nTempGoods[nItemIndex][1] == 1) {
					disp.vecGetSetData(disp.nPotionsData,
							nTempGoods[nItemIndex][0], 0, 0, temp, false);
					temp[0] = disp.splitString(temp[0], '/')[0];
				} else if (nTempGoods[nItemIndex][1] == 0) {
					disp.vecGetSetData(disp.nFurnishmentData,
							nTempGoods[nItemIndex][0], 0, 0, temp, false);
					temp[0] = disp.splitString(temp[0], '/')[0];
					if (nTempGoods[nItemIndex][9] > 0) {
						temp[0] = "卓越的" + temp[0];
					}
					if (nTempGoods[nItemIndex][8] > 0) {
						temp[0] = "+" + nTempGoods[nItemIndex][8] + temp[0];
					}
				}

			}
		}
		return temp[0];
	}
}
