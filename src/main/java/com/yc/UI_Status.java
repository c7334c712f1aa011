/*
 * Shows the player's status page and handles its input. doKey turns a tap into a key code using
 * pointer rectangles placed on frames of uiSTStatus, then a switch on that code moves between two
 * layers: nUILayer 0 switches pages, and 1 moves a highlight over four stat rows. Training takes
 * two steps: with nSelDetailed 0, keys 49 and 51 bill money or diamonds through DoBilling, call
 * ChangeStatus and set nSelDetailed to 1; there drawUI shows TempStatus deltas, 49 commits them
 * and 51 drops them. doKey sets bit 1 of game.bUpdate and drawUI clears bUpdate.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Status extends GameUI{
	/**
	 * One description per stat row, split from disp.strGameData[17] at newlines and indexed by
	 * nGoodsSelY, so it needs at least four lines for rows 0 to 3.
	 */
	protected String[] PointInfo;
	/**
	 * Upward scroll of the description text in pixels; drawUI grows it, and it resets to 0 on
	 * every selection or layer change.
	 */
	short MoveStr = 0;
	/**
	 * Phase counter for the scroll: drawUI adds 3 per frame and scrolls only while it is above
	 * nLineH and at most 4*nLineH, then restarts it, which leaves a pause between steps.
	 */
	short MoveTime = 0;
	/**
	 * Wrapped lines of the current description; starts as one empty line and is rebuilt on every
	 * layer-1 draw.
	 */
	String StatusInfo[] = {""};
	public UI_Status(Games g) {
		super(g);
		disp = g.disp;
		PointInfo = MainDisp.splitString(disp.strGameData[17], '\n');
	}

	/**
	 * Counts decimal digits for right-aligning numbers: 7 gives 1, 345 gives 3, anything from
	 * 10000 up gives 5 and any negative gives 1.
	 */
	int CalNum(int i) {
		return i < 10 ? 1 : (i < 100 ? 2 : (i < 1000 ? 3 : (i < 10000 ? 4 : 5)));
	}

	/**
	 * p packs the touch position, and 0 means no touch, so hardware keys go straight to the
	 * switch; while player.StatusGuide is set, touch handling is skipped.
	 */
	void doKey(int key, int state, int p) {
		if (!game.player.StatusGuide) {
			// While a preview waits, only the buttons on frames 57 and 58 are live, carrying keys
			// 49 and 51, which the switch treats as accept and drop.
			if (nSelDetailed == 1) {
				disp.ClearPointerRect();
				if (p != 0) {
					game.disp.playSound(53);
					disp.clearPointer();
					final short[] acceptButton = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 57);
					// Each button is a 156 by 80 box centred on its frame anchor, 78 and 40 being
					// half its width and height.
					disp.setPointerRect(2, acceptButton[0] - 78,
							acceptButton[1] - 40, 156, 80, 49);
					final short[] dropButton = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 58);
					disp.setPointerRect(3, dropButton[0] - 78,
							dropButton[1] - 40, 156, 80, 51);
					key = disp.PointerArea(p >> 16, p & 0xFFFF);
				}
			} else {
				disp.ClearPointerRect();
				if (p != 0) {
					game.disp.playSound(53);
					// the touch position is packed as x in the high half, y in the low half
					final int px = p >> 16;
					final int py = p & 0xFFFF;
					disp.clearPointer();
					short[] pa = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
					short x = pa[0];
					short y = pa[1];
					pa = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, nDrawClass, 1);
					// Back area: a 140 by 70 box that ends at frame 1's anchor and carries key -7.
					disp.setPointerRect(1, pa[0] - 140, pa[1]
							- 70, 140, 70, -7);
					key = disp.PointerArea(px, py);

					PointBar(px, py);
					if (nUILayer != 0) {
						boolean rowHit = false;
						int i = -1;
						// Hit-tests the four stat rows on frames 12 to 15: x within 70 of the
						// anchor, y from 18 above to 45 below it; where boxes overlap, the later
						// row wins.
						for (byte j = 0; j < 4; j++) {
							pa = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2, MainDisp.decHeight / 2,
									nDrawClass, 12 + j);
							if (px <= pa[0] + 70 && px >= pa[0] - 70
									&& py <= pa[1] + 45 && py >= pa[1] - 18) {
								i = j;
							}
						}
						if (i != -1) {
							MoveStr = 0;
							MoveTime = 0;
							// Tapping the row that is already selected yields key 53; a tap on
							// another row moves the selection and keeps the key found above.
							if (i == nGoodsSelY) {
								key = 53;
							}
							nGoodsSelY = (short) i;
							rowHit = true;
						}
						// Only a tap that misses every row reaches the two training buttons, so
						// rows win where they overlap the buttons.
						if (rowHit == false) {
							pa = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2, MainDisp.decHeight / 2,
									nDrawClass, 57);
							disp.setPointerRect(2,
									pa[0] - 78, pa[1] - 40, 156, 80, 49);
							pa = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2, MainDisp.decHeight / 2,
									nDrawClass, 58);
							disp.setPointerRect(3,
									pa[0] - 78, pa[1] - 40, 156, 80, 51);
							key = disp.PointerArea(px, py);
						}
					} else {
						// In layer 0 a centred 800 by 390 area carries key -6, so a tap there
						// enters the row layer.
						disp.setPointerRect(2,
								MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
						key = disp.PointerArea(px, py);
					}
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
			// Layer 0: -4, -3, 52 and 54 go to InterfaceSwitch, while -2 and 56 enter layer 1; -1
			// and 50 do nothing here.
			if (nUILayer == 0) {
				if (key == -4 || key == -3 || key == 52
						|| key == 54) {
					InterfaceSwitch(key, nDrawClass);
				}
				if (key == -2 || key == 56) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
				}
			} else {
				// Layer 1: the same keys move nGoodsSelY over the four rows via runLRUD, and the
				// scroll restarts so the new description shows from its top.
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 4, key, 2);
			}
			disp.clearKey();
			break;
		case -6:
		case -5:
		case 53:
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
			}
			disp.clearKey();
			break;
		case -7:
			// While a preview is pending, the back key is swallowed, so the player must accept or
			// drop first; otherwise it leaves the row layer and the selection goes back to row 0.
			if (nUILayer == 1) {
				if (nSelDetailed != 1) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 0;
					nGoodsSelY = 0;
				}
				disp.clearKey();
			} else {
				// From layer 0 it closes the screen and returns early, skipping the nDrawClass
				// reset and the redraw request at the end.
				MoveStr = 0;
				MoveTime = 0;
				game.inUI = false;
				ExitGameUI();
				return;
			}
			break;
		case 49:
			// Training with money is blocked only when each of the four stats has XiuLian plus
			// added points equal to checkMaxStatus(); one stat below the cap lets it go ahead.
			if (nSelDetailed == 0) {
				if (game.player.nAddXiuLianStatusPoint[0]
						+ game.player.nAddStatusPoint[0] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[1]
								+ game.player.nAddStatusPoint[1] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[2]
								+ game.player.nAddStatusPoint[2] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[3]
								+ game.player.nAddStatusPoint[3] == checkMaxStatus()) {
					Dialog.getInstance(game).alert("当前所有属性已经修炼到最高", null, 2);
				} else if (game.DoBilling(0, 0, false, 0)) {
					game.DoBilling(0, 0, true, 0);
					ChangeStatus(0);
					nSelDetailed = 1;
					disp.AutoSave();
				} else {
					// On a failed check a shortage alert is shown and Fin_SMSSend starts with code
					// 5; the diamond path below uses 3.
					Dialog.getInstance(game).alert("金钱不足", null, 2);
					game.Fin_SMSSend(5, "", 1, -1);
				}
			} else if (nSelDetailed == 1) {
				// Accept adds each TempStatus delta to its stat and to the XiuLian total that the
				// cap check sums. Stat 2 also raises nIntData[1], and stat 3 raises nShortData[6],
				// by ten per point; these are the first two bar maxima in drawUI. E.g.
				// TempStatus[2] = 3 adds 3 to nShortData[9] and 30 to nIntData[1].
				game.player.nShortData[7] += TempStatus[0];
				game.player.nAddXiuLianStatusPoint[0] += TempStatus[0];

				game.player.nShortData[8] += TempStatus[1];
				game.player.nAddXiuLianStatusPoint[1] += TempStatus[1];

				game.player.nShortData[9] += TempStatus[2];
				game.player.nIntData[1] += TempStatus[2] * 10;
				game.player.nAddXiuLianStatusPoint[2] += TempStatus[2];

				game.player.nShortData[24] += TempStatus[3];
				game.player.nShortData[6] += TempStatus[3] * 10;
				game.player.nAddXiuLianStatusPoint[3] += TempStatus[3];

				nSelDetailed = 0;
				disp.AutoSave();
			}

			disp.clearKey();
			break;
		case 51:
			// Diamond version of the training above, billed with type 1.
			if (nSelDetailed == 0) {
				if (game.player.nAddXiuLianStatusPoint[0]
						+ game.player.nAddStatusPoint[0] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[1]
								+ game.player.nAddStatusPoint[1] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[2]
								+ game.player.nAddStatusPoint[2] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[3]
								+ game.player.nAddStatusPoint[3] == checkMaxStatus()) {
					Dialog.getInstance(game).alert("当前所有属性已经修炼到最高", null, 2);
				} else if (game.DoBilling(1, 0, false, 0)) {
					game.DoBilling(1, 0, true, 0);
					ChangeStatus(1);
					nSelDetailed = 1;
					disp.AutoSave();
				} else {
					Dialog.getInstance(game).alert("钻石不足", null, 2);
					game.Fin_SMSSend(3, "", 1, -1);
				}
			} else if (nSelDetailed == 1) {
				// Drop leaves the preview without changing any player field and without saving.
				nSelDetailed = 0;
			}
			disp.clearKey();
			break;
		}
		// Resets nDrawClass and sets bit 1 of bUpdate so the next frame is drawn.
		nDrawClass = 0;
		game.bUpdate |= 1;
	}

	/**
	 * Paints the whole page each frame from uiSTStatus frames centred on the screen; it also
	 * advances the description scroll and clamps current bar values in player data, so it changes
	 * state as well as pixels.
	 */
	@Override
	void drawUI(Graphics g, int drawClass) {
		drawRole(g, nDrawClass, 0);
		short[] p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 11);
		// Portrait sprite chosen by SelectPlayer: 0 gives 55, 1 gives 20, any other value 21.
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 1, game.SelectPlayer == 0 ? 55 : game.SelectPlayer == 1 ? 20 : 21, null);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1]+0, 16, 0, null);
		drawAttribute(g, p[0]+58, p[1]+0, ""+game.player.nShortData[25], 10, 16);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1]+0, 16, 1, null);
		disp.drawUI(g, disp.uiSTStatus, p[0]+58, p[1]+0, 12, game.SelectPlayer+1, null);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1]+0, 1, 17, null);
		// A full bar is 147 pixels: fill = current * 147 / max, so 50 of 200 gives 36. The array
		// is the clip rectangle from the bar's left edge to the end of the fill, 12 pixels tall.
		final int BarLength = game.player.nIntData[0] * 147 / game.player.nIntData[1];
		final short[] last = new short[]{(short) (p[0] + 39), (short) (p[1] + 12), (short) (p[0] + BarLength + 39), (short) (p[1] + 12 + 12)};
		disp.drawUI(g, MainDisp.uiSTRole, p[0] + 39, p[1] + 12, 1, 7, null);
		disp.drawUI(g, MainDisp.uiSTRole, p[0] + 39, p[1] + 12, 1, 4, last);
		// The current value is clamped to its maximum after the fill is computed and written back
		// into player data, so the text and later frames show at most the maximum.
		if (game.player.nIntData[0] > game.player.nIntData[1]){
			game.player.nIntData[0] = game.player.nIntData[1];
		}
		drawAttribute(g, p[0]+48, p[1] - 5, game.player.nIntData[0] + "/" + game.player.nIntData[1], 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1]+0, 1, 18, null);
		final int BarLength2 = game.player.nShortData[4] * 147 / game.player.nShortData[6];
		final short[] last2 = new short[]{(short) (p[0] + 39), (short) (p[1] + 12), (short) (p[0] + BarLength2 + 39), (short) (p[1] + 12 + 12)};
		disp.drawUI(g, MainDisp.uiSTRole, p[0] + 39, p[1] + 12, 1, 7, null);
		disp.drawUI(g, MainDisp.uiSTRole, p[0] + 39, p[1] + 12, 1, 5, last2);
		if (game.player.nShortData[4] > game.player.nShortData[6]){
			game.player.nShortData[4] = game.player.nShortData[6];
		}
		drawAttribute(g, p[0]+48, p[1] - 5, game.player.nShortData[4] + "/" + game.player.nShortData[6], 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1]+0, 1, 19, null);
		// Third bar shows nLevelExp[0] against nLevelExp[1] with an integer percent; 30 of 120
		// gives 36 pixels and 25%.
		final int BarLength3 = game.player.nLevelExp[0] * 147 / game.player.nLevelExp[1];
		final short[] last3 = new short[]{(short) (p[0] + 39), (short) (p[1] + 12), (short) (p[0] + BarLength3 + 39), (short) (p[1] + 12 + 12)};
		disp.drawUI(g, MainDisp.uiSTRole, p[0] + 39, p[1] + 12, 1, 7, null);
		disp.drawUI(g, MainDisp.uiSTRole, p[0] + 39, p[1] + 12, 1, 6, last3);
		drawAttribute(g, p[0]+48, p[1] - 5, (game.player.nLevelExp[0] * 100 / game.player.nLevelExp[1]) + "%", 6, 10);
		// Background for the four stat rows; in layer 1 the selected row is overdrawn with the
		// highlight sprite.
		for (byte i = 0; i < 4; i++) {
			p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,	MainDisp.decHeight / 2, nDrawClass, 12 + i);
			disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 30, null);
		}
		if (nUILayer == 1) {
			p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nGoodsSelY + 12);
			disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 31, null);
		}
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 4, null);
		// Stat values shift left 8 pixels per digit via CalNum. In preview a nonzero delta follows
		// a '%' in style 19 when positive or 20 when negative, drawn as its magnitude, with two
		// more character widths of shift; 123 with delta -4 draws "123%4" shifted 40 pixels.
		if (nSelDetailed == 0)drawAttribute(g, p[0]+0-8*CalNum(game.player.nShortData[7]), p[1]+33, game.player.nShortData[7]+"", 10, 16);
        else if (nSelDetailed == 1) {
        	if (TempStatus[0] > 0){
        		drawAttribute(g, p[0]+0-8*(2+CalNum(game.player.nShortData[7])), p[1]+33, game.player.nShortData[7]+"%"+TempStatus[0], 19, 16);
        	}
        	else if (TempStatus[0] < 0){
        		drawAttribute(g, p[0]+0-8*(2+CalNum(game.player.nShortData[7])), p[1]+33, game.player.nShortData[7]+"%"+(-TempStatus[0]), 20, 16);
        	}
        	else {
        		drawAttribute(g, p[0]+0-8*CalNum(game.player.nShortData[7]), p[1]+33, game.player.nShortData[7]+"", 10, 16);
        	}
        }
		// Same layout for the other three stats, reading nShortData[8], [9] and [24] with
		// TempStatus[1] to [3].
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 5, null);
		if (nSelDetailed == 0) drawAttribute(g, p[0]+0-8*CalNum(game.player.nShortData[8]), p[1]+33, game.player.nShortData[8]+"", 10, 16);
        else if (nSelDetailed == 1) {
        	if (TempStatus[1] > 0){
        		drawAttribute(g, p[0]+0-8*(2+CalNum(game.player.nShortData[8])), p[1]+33, game.player.nShortData[8]+"%"+TempStatus[1], 19, 16);
        	}
        	else if (TempStatus[1] < 0){
        		drawAttribute(g, p[0]+0-8*(2+CalNum(game.player.nShortData[8])), p[1]+33, game.player.nShortData[8]+"%"+(-TempStatus[1]), 20, 16);
        	}
        	else {
        		drawAttribute(g, p[0]+0-8*CalNum(game.player.nShortData[8]), p[1]+33, game.player.nShortData[8]+"", 10, 16);
        	}
        }
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 6, null);
		if (nSelDetailed == 0) drawAttribute(g, p[0]+0-8*CalNum(game.player.nShortData[9]), p[1]+33, game.player.nShortData[9]+"", 10, 16);
        else if (nSelDetailed == 1) {
        	if (TempStatus[2] > 0){
        		drawAttribute(g, p[0]+0-8*(2+CalNum(game.player.nShortData[9])), p[1]+33, game.player.nShortData[9]+"%"+TempStatus[2], 19, 16);
        	}
        	else if (TempStatus[2] < 0){
        		drawAttribute(g, p[0]+0-8*(2+CalNum(game.player.nShortData[9])), p[1]+33, game.player.nShortData[9]+"%"+(-TempStatus[2]), 20, 16);
        	}
        	else {
        		drawAttribute(g, p[0]+0-8*CalNum(game.player.nShortData[9]), p[1]+33, game.player.nShortData[9]+"", 10, 16);
        	}
        }
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 10);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 7, null);
		if (nSelDetailed == 0) drawAttribute(g, p[0]+0-8*CalNum(game.player.nShortData[24]), p[1]+33, game.player.nShortData[24]+"", 10, 16);
        else if (nSelDetailed == 1) {
        	if (TempStatus[3] > 0){
        		drawAttribute(g, p[0]+0-8*(2+CalNum(game.player.nShortData[24])), p[1]+33, game.player.nShortData[24]+"%"+TempStatus[3], 19, 16);
        	}
        	else if (TempStatus[3] < 0){
        		drawAttribute(g, p[0]+0-8*(2+CalNum(game.player.nShortData[24])), p[1]+33, game.player.nShortData[24]+"%"+(-TempStatus[3]), 20, 16);
        	}
        	else {
        		drawAttribute(g, p[0]+0-8*CalNum(game.player.nShortData[24]), p[1]+33, game.player.nShortData[24]+"", 10, 16);
        	}
        }
		// Derived values come from CalculationFormula indices 0 to 8 plus the two bar maxima, each
		// drawn 55 pixels (0x10+0x10+0x17) right of its label; all but formulas 0 and 1 and the
		// maxima get a '%' suffix.
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 8, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2, game.CalculationFormula(0, game.player)+"", 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 17);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 9, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2, game.CalculationFormula(1, game.player)+"", 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 2, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2, game.player.nIntData[1]+"", 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 3, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2, game.player.nShortData[6]+"", 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 20);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 17, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2, ""+(game.CalculationFormula(6, game.player))+"%", 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 21);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 10, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2, ""+(game.CalculationFormula(2, game.player))+"%", 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 11, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2, ""+(game.CalculationFormula(3, game.player))+"%", 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 24, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2, (game.CalculationFormula(4, game.player))+"%", 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 24);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 15, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2, ""+(game.CalculationFormula(5, game.player))+"%", 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 25);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 18, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2,""+(game.CalculationFormula(7, game.player))+"%", 6, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 26);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 16, 29, null);
		drawAttribute(g, p[0]+0x10+0x10+0x17, p[1]+2, ""+(game.CalculationFormula(8, game.player))+"%", 6, 10);
		// Player's money and diamond counts.
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 59);
		disp.drawUI(g, MainDisp.uiSTRole, p[0], p[1], 9, 64, null);
		game.disp.drawString(g, p[0] + 25, p[1] + 2, ""+game.player.nMoney, false, null, 14, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 60);
		disp.drawUI(g, MainDisp.uiSTRole,  p[0], p[1], 9, 66, null);
		game.disp.drawString(g, p[0] + 25, p[1] + 2,  ""+disp.nDiamonds, false, null, 14, 10);
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 57);
		// Outside a preview the buttons show their prices: money nShortData[25]*50 and diamonds
		// nShortData[25]/10+2, so 23 gives 1150 and 4. While a preview waits they use sprites 8
		// and 9 instead.
		if (nSelDetailed == 0){
			disp.drawUI(g, disp.uiSTStatus, p[0], p[1], 20, 2, null);
			disp.drawUI(g, MainDisp.uiSTRole, p[0]-60, p[1]-5, 9, 64, null);
			game.disp.drawString(g, p[0]-60+25, p[1]-5+2,""+game.player.nShortData[25]*50,false , null, 21, 8);
		}
		else if (nSelDetailed == 1){
			disp.drawUI(g, disp.uiSTStatus, p[0], p[1], 20, 8, null);
		}
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 58);
		if (nSelDetailed == 0){
			disp.drawUI(g, disp.uiSTStatus, p[0], p[1], 20, 3, null);
			disp.drawUI(g, MainDisp.uiSTRole, p[0]-60, p[1]-5, 9, 66, null);
			game.disp.drawString(g, p[0]-60+25, p[1]-5+2,""+(game.player.nShortData[25]/10+2),false , null, 21, 8);
		}
		else if (nSelDetailed == 1){
			disp.drawUI(g, disp.uiSTStatus, p[0], p[1], 20, 9, null);
		}
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nGoodsSelY + 12);

		// Bobbing cursor beside the selected row in layer 1: delta = counter/2 % 3 + 1 cycles
		// 1,1,2,2,3,3 when nGameStatus[0] is not negative.
		int px = p[0] + 55;
		int py = p[1] + 15;
		if (px != -1 && py != -1 )
		{
			if (nUILayer == 1)
			{
				final int delta = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, MainDisp.uiSTRole, px+delta , py+delta, 5, 2, null);
			}
		}
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 27);
		short beginX = p[0];
		short beginY = p[1];
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 28);
		// Description box between the anchors of frames 27 and 28, inset 2 pixels left and right
		// and 3 top and bottom; the clip hides lines that have scrolled off.
		g.setClip(beginX + 2, beginY + 3, p[0] - beginX - 4, p[1] - beginY - 6);
		if (nUILayer == 1){
			// Rewraps the chosen row's text to the box width less 20 each frame; y starts so that
			// two lines sit centred, and every line moves up by MoveStr.
			StatusInfo = disp.splitString(PointInfo[nGoodsSelY],p[0] - beginX - 20, false, 0,true);
			int endi = p[1] - beginY;
			int y = (p[1] - beginY - disp.nLineH * 2) / 2 + 2;
			int x = 10;
			for (int i = 0; i < endi && i < StatusInfo.length; i++) {
				MainDisp.drawDString(StatusInfo[i], beginX + x, beginY + y - MoveStr , g,  0xF2F0BB, 0xF2F0BB, 20);
				y += disp.nLineH;
			}
			// Scrolls only when the text has more than two lines and no preview is showing. With
			// nLineH 20, MoveTime goes from 21 to 78 in 20 steps and raises MoveStr by 20, one
			// line, then wraps to 0 for a pause; once MoveStr exceeds (lines - 2) * nLineH, the
			// text jumps back to the top.
			if (StatusInfo.length > 2 && nSelDetailed == 0)
			{
				MoveTime += 3;
				if (MoveTime > disp.nLineH )
				{
					if (MoveTime <= disp.nLineH * 4)
						MoveStr++;
					else
						MoveTime = 0;
				}
				if (MoveStr > (StatusInfo.length -2) * disp.nLineH)
				{
					MoveTime = 0;
					MoveStr = 0;
				}
			}
		}
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		// Back button drawn at frame 1's x mirrored across the screen width.
		drawButton(g, MainDisp.decWidth - p[0], p[1], 4);
		// Clears the redraw request set by doKey.
		game.bUpdate = 0;
	}

}
