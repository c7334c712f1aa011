/*
 * nUILayer switches between an overview and row selection. nGoodsSelY picks one of six rows, and
 * nGoodsSel indexes the fruit list nTempGoods on the last row. doKey turns taps into keypad codes,
 * then toggles the pet, spends pet points through addPetStatus, or uses up a fruit and reloads the
 * list. drawUI paints from the same frame 13 positions that doKey hit-tests.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * Pet screen: nUILayer 0 is the overview, 1 selects a row (nGoodsSelY): 0 summon or dismiss,
 * 1..4 the pet's four attributes (confirm spends a free pet point), 5 the pet goods (confirm
 * uses the selected fruit, nGoodsSel).
 */
public class UI_Pet extends GameUI {
	String[] StatusName = { "力量", "敏捷", "体质", "精神" };

	public UI_Pet(Games game) {
		super(game);
		disp = game.disp;
		nUILayer = 0;
		nGoodsSelY = 0;
		nGoodsSel = 0;
		// Loads the goods list with selector 4, the same call doKey repeats after a fruit is used.
		getSetTempGoods(4, 0);
	}

	/**
	 * Raises the pet's attribute i by n, the way the status screen raises the player's: the third
	 * also adds 10 max HP and the fourth 10 max MP per point.
	 */
	void addPetStatus(int i, int n) {
		XPet pet = game.pet;
		// Indices 0..3 map to nShortData 7, 8, 9 and 24; the extra HP goes to nIntData[1] and the
		// MP to nShortData[6]. For example, n = 2 on index 2 adds 2 and 20.
		switch (i) {
		case 0:
			pet.nShortData[7] += n;
			break;
		case 1:
			pet.nShortData[8] += n;
			break;
		case 2:
			pet.nShortData[9] += n;
			pet.nIntData[1] += n * 10;
			break;
		case 3:
			pet.nShortData[24] += n;
			pet.nShortData[6] += n * 10;
			break;
		}
		// Also tallies every raised point per attribute on the player, whether it came from a
		// spent point or a fruit.
		game.player.nAddPetStatusPoint[i] += n;
	}

	int getGoodsTotal() {
		return nTempGoods == null ? 0 : nTempGoods.length;
	}

	void doKey(int key, int state, int pr) {
		disp.ClearPointerRect();
		// Taps are ignored entirely while the pet guide is on.
		if (!game.player.PetGuide && pr != 0) {
			game.disp.playSound(53);
			int px = pr >> 16, py = pr & 0xFFFF;
			disp.clearPointer();
			short[] p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, 13, 1);
			disp.setPointerRect(1, p[0] - 140, p[1] - 70, 140, 70, -7);
			key = disp.PointerArea(px, py);
			if (key == 0 && nUILayer != 0) {
				// Rows 0..4 sit at frames 2..6; each hit box is 140 wide and runs from 18 above to
				// 45 below the frame point.
				for (int j = 0; j < 5; j++) {
					p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, 13, 2 + j);
					if (px <= p[0] + 70 && px >= p[0] - 70 && py <= p[1] + 45 && py >= p[1] - 18) {
						// 点中已选中的行即确认
						if (nGoodsSelY == j)
							key = 53;
						nGoodsSelY = (short) j;
					}
				}
				p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 13, 7);
				short[] p2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 13, 8);
				// w counts the 60-pixel fruit columns. With w = 5, a tap 130 right and 70 below
				// the grid corner gives k = 1 * 5 + 2 = 7, kept only if k is below the goods
				// count.
				int w = (p2[0] - p[0]) / 60;
				if (px >= p[0] && py >= p[1] && px < p[0] + w * 60 && py < p2[1]) {
					int k = (py - p[1]) / 60 * w + (px - p[0]) / 60;
					if (k < getGoodsTotal()) {
						if (nGoodsSelY == 5 && nGoodsSel == k)
							key = 53;
						nGoodsSelY = 5;
						nGoodsSel = (short) k;
					}
				}
			} else if (key == 0) {
				// On the overview, a tap anywhere in the central 800 by 390 box acts as confirm
				// (-6), which opens layer 1.
				disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150,
						800, 390, -6);
				key = disp.PointerArea(px, py);
			}
		}
		switch (key) {
		case -2:
		case -1:
		case 50:
		case 56:
			// On the overview only the down codes (-2, 56) enter layer 1; on layer 1 the selection
			// moves over the six rows.
			if (nUILayer == 0) {
				if (key == -2 || key == 56)
					nUILayer = 1;
			} else {
				nGoodsSelY = (short) MainDisp.runLRUD(nGoodsSelY, 6, key, 2);
			}
			disp.clearKey();
			break;
		case -4:
		case -3:
		case 52:
		case 54:
			if (nUILayer == 1 && nGoodsSelY == 5)
				nGoodsSel = (short) MainDisp.runLRUD(nGoodsSel, getGoodsTotal(), key, 1);
			disp.clearKey();
			break;
		case -6:
		case -5:
		case 53:
			disp.clearKey();
			if (nUILayer == 0) {
				nUILayer = 1;
				nGoodsSelY = 0;
				break;
			}
			// petId <= 0 means there is no pet, and that blocks summoning, point spending and
			// fruits alike.
			if (game.player.petId <= 0) {
				Dialog.getInstance(game).alert("还没有精灵", null, 2);
				break;
			}
			if (nGoodsSelY == 0) {
				XPlayer p = game.player;
				if (p.petDraw) {
					p.petDraw = false;
					p.petZhaohuan = false;
				} else {
					// 精灵出现在角色身边
					p.petDraw = true;
					p.petZhaohuan = true;
					// The summoned pet starts on the player's pixel and grid position, facing the
					// player's direction with action 0.
					game.pet.nShortData[0] = p.nShortData[0];
					game.pet.nShortData[1] = p.nShortData[1];
					game.pet.nByteData[0] = p.nByteData[0];
					game.pet.nByteData[1] = p.nByteData[1];
					game.pet.setAction(p.nByteData[9], p.nByteData[9], 0, false);
				}
				game.bUpdate |= 2;
			} else if (nGoodsSelY <= 4) {
				if (game.player.nPetStatusPoint <= 0) {
					Dialog.getInstance(game).alert("没有可分配的精灵属性点", null, 2);
				} else {
					// Rows 1..4 spend one point on attribute row - 1, then save.
					game.player.nPetStatusPoint--;
					addPetStatus(nGoodsSelY - 1, 1);
					disp.AutoSave();
				}
			} else if (nGoodsSel < getGoodsTotal()) {
				short[] goods = nTempGoods[nGoodsSel];
				// Pet data field 5 of the fruit id gives the attribute index and field 6 the
				// amount; any other index leaves the fruit unused.
				int i = disp.vecGetSetData(disp.nPetData, goods[0], 5, 0, null, false);
				if (i >= 0 && i < 4) {
					addPetStatus(i, disp.vecGetSetData(disp.nPetData, goods[0], 6, 0, null, false));
					deleteItem(goods[0], goods[3], -1, 3, 0, 0, 0, 0, 0, 0);
					getSetTempGoods(4, 0);
					// Keeps the cursor inside a shrunken list: if entry 2 was selected and the
					// list drops to 2 entries, it moves to 1; an empty list gives 0.
					if (nGoodsSel > getGoodsTotal() - 1)
						nGoodsSel = (short) Math.max(0, getGoodsTotal() - 1);
					disp.AutoSave();
				}
			}
			break;
		case -7:
			disp.clearKey();
			// Back first leaves row selection, and closes the screen only from the overview.
			if (nUILayer == 1) {
				nUILayer = 0;
			} else {
				ExitGameUI();
				return;
			}
			break;
		}
		nDrawClass = 13;
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int u) {
		drawRole(g, 13, 0);
		XPlayer player = game.player;
		XPet pet = game.pet;
		boolean has = player.petId > 0;
		short[] p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 13, 2);
		MainDisp.drawDString(!has ? "还没有精灵" : player.petDraw ? "解散精灵" : "召唤精灵", p[0], p[1], g,
				0xF2F0BB, 0xF2F0BB, 17);
		// Without a pet every attribute is drawn as 0 and no + hint appears.
		short[] values = { pet.nShortData[7], pet.nShortData[8], pet.nShortData[9], pet.nShortData[24] };
		for (int i = 0; i < 4; i++) {
			p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, 13, 3 + i);
			MainDisp.drawDString(StatusName[i] + " " + (has ? values[i] : 0)
					+ (player.nPetStatusPoint > 0 && has ? "  +" : ""), p[0], p[1], g, 0xF2F0BB,
					0xF2F0BB, 17);
		}
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 13, 9);
		int x = p[0] + 10, y = p[1] + 5;
		MainDisp.drawDString("可分配点数：" + player.nPetStatusPoint, x, y, g, 0xF2F0BB, 0xF2F0BB, 20);
		if (has) {
			MainDisp.drawDString("生命：" + pet.nIntData[0] + "/" + pet.nIntData[1], x, y += disp.nLineH, g,
					0xF2F0BB, 0xF2F0BB, 20);
			MainDisp.drawDString("攻击：" + game.CalculationFormula(0, pet), x, y += disp.nLineH, g,
					0xF2F0BB, 0xF2F0BB, 20);
			MainDisp.drawDString("防御：" + game.CalculationFormula(1, pet), x, y += disp.nLineH, g,
					0xF2F0BB, 0xF2F0BB, 20);
			MainDisp.drawDString("暴击：" + game.CalculationFormula(2, pet) + "%", x, y += disp.nLineH, g,
					0xF2F0BB, 0xF2F0BB, 20);
			MainDisp.drawDString("闪避：" + game.CalculationFormula(3, pet) + "%", x, y += disp.nLineH, g,
					0xF2F0BB, 0xF2F0BB, 20);
		}
		// 精灵果实
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 13, 7);
		short[] p2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 13, 8);
		int w = (p2[0] - p[0]) / 60;
		// Only as many fruits as fit are drawn: w columns times the whole 60-pixel rows. With w =
		// 5 and 130 pixels of height, that is 10.
		int n = Math.min(getGoodsTotal(), w * ((p2[1] - p[1]) / 60));
		for (int k = 0; k < n; k++) {
			int cx = p[0] + k % w * 60 + 30, cy = p[1] + k / w * 60 + 30;
			disp.drawUI(g, MainDisp.uiSTRole, cx, cy, 9, nTempGoods[k][10], null);
			game.disp.drawString(g, cx + 10, cy + 12, "" + nTempGoods[k][2], false, null, 14, 10);
		}
		if (nGoodsSelY == 5 && nGoodsSel < n) {
			String[] str = { "" };
			disp.vecGetSetData(disp.nPetData, nTempGoods[nGoodsSel][0], 0, 0, str, false);
			MainDisp.drawDString(MainDisp.splitString(str[0], '/')[0], p[0], p2[1] + 5, g, 0xF2F0BB, 0xF2F0BB, 20);
		}
		if (nUILayer == 1) {
			int nDelt = 1 + game.nGameStatus[0] / 2 % 3;
			if (nGoodsSelY < 5) {
				p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 13, 2 + nGoodsSelY);
				disp.drawUI(g, MainDisp.uiSTRole, p[0] - 90 + nDelt, p[1] + 5 + nDelt, 5, 2, null);
			} else {
				// Here p still holds the fruit grid's corner from frame 7, so the cursor lands on
				// the selected cell.
				disp.drawUI(g, MainDisp.uiSTRole, p[0] + nGoodsSel % w * 60 + nDelt,
						p[1] + nGoodsSel / w * 60 + 10 + nDelt, 5, 2, null);
			}
		}
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 13, 1);
		drawButton(g, MainDisp.decWidth - p[0], p[1], 4);
		game.bUpdate = 0;
	}
}
