/*
 * Runs a two-layer settings screen. Layer 0 is the top menu, and layer 1 is a four-row option
 * list. On layer 1, row 1 edits music, sound-effect and two auto-drink values and saves them, and
 * row 2 scrolls a help text. Rows 0 and 3 are confirmed through disp.doSelect. doKey turns pointer
 * events into key codes, updates the shared fields nUILayer, nGoodsSelY, nOff and disp.nOffset*,
 * then sets bit 0 of game.bUpdate. drawUI renders from those fields and rebuilds HelpInfo and
 * showLine, which doKey then uses as its help scroll bounds.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_System extends GameUI {

	/**
	 * Index of the first help line shown; it is reset to 0 whenever the help row is left or layer
	 * 1 is entered.
	 */
	int nOff = 0;
	/**
	 * Number of help lines that fit the description area. drawUI sets it, so it stays 0 until help
	 * has been drawn once.
	 */
	int showLine;
	/**
	 * Wrapped help lines, rebuilt on every draw while row 2 is shown. It starts with one entry, so
	 * its length is 1 before that.
	 */
	String[] HelpInfo = { "" };
	/**
	 * Only holds a short-lived saver created in doKey and set back to null right after saving.
	 */
	protected RMSMg Rms;

	// 音乐、音效、自动喝血、自动喝蓝

	public UI_System(Games games) {
		// Sizes the option list. The span between frames 2 and 3, minus 8, is shared by 4 rows,
		// with a row height of at least 26. For a span of 208, rows are 50 high and all 4 are
		// visible; for 88, the height rises to 26 and 80/26 gives 3 visible rows.
		super(games);
		disp = games.disp;
		int maxHeight = getHeightOrWidth(nDrawClass, 2, nDrawClass,
				3, true)
				- 2 * 4;
		nGoodsTotal = 4;
		nByteDataWH[2] = (byte) (maxHeight / nGoodsTotal);
		if (nByteDataWH[2] < 2 * 13)
			nByteDataWH[2] = (byte) (2 * 13);
		nByteDataWH[1] = (byte) (maxHeight / nByteDataWH[2]);
		if (nByteDataWH[1] > nGoodsTotal)
			nByteDataWH[1] = (byte) nGoodsTotal;
	}

	void doKey(int nKey, int off, int event) {
		disp.ClearPointerRect();
		if (event != 0) {
			game.disp.playSound(53);
			// A pointer event packs x in its high 16 bits and y in its low 16 bits; for example
			// (300<<16)|200 gives x 300 and y 200.
			int x = event >> 16;
			int y = event & 0xffff;
			short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
			short rx = frame[0], ry = frame[1];
			frame = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			// 返回区域
			disp.setPointerRect(1, frame[0] - 140, frame[1] - 70, 140, 70,
					-7);
			// Each setPointerRect tags a region with a key code, and PointerArea returns the code
			// of the region hit, so later regions can replace nKey.
			nKey = disp.PointerArea(x, y);
			PointBar(x, y);
			if (nUILayer == 0) {
				// 功能区域
				disp.setPointerRect(2, MainDisp.decWidth / 2 - 800 / 2,
						MainDisp.decHeight / 2 - 150, 800, 390,
						-6);
				nKey = disp.PointerArea(x, y);
			} else {
				// 选项列表坐标
				frame = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 2);
				int rx2 = frame[0], ry2 = frame[1];
				frame = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 3);
				boolean bClickRole = false;
				// 选项选择
				int nYPoint = disp.getPointerNum(x, y, nByteDataWH[1], 1,
						(frame[0] + rx2) / 2 - 73, ry2 + 8 / 2, 146,
						nByteDataWH[2], 0, 0);
				if (nYPoint != -1) {
					// Tapping the already selected row 0 or 3 acts as the confirm key 53.
					if (nYPoint == nGoodsSelY
							&& (nGoodsSelY == 0 || nGoodsSelY == 3))
						nKey = 53;
					nGoodsSelY = (short) nYPoint;
					if (nGoodsSelY != 2)
						nOff = 0;
					// Any row other than the settings row resets the setting cursor and reloads
					// the edit values from the live settings.
					if (nGoodsSelY != 1) {
						disp.nOffsetY = 0;
						disp.nOffsetX1 = disp.soundLevel;
						disp.nOffsetX5 = disp.soundEffectsLevel;
						disp.nOffsetX2 = game.AutoDrink[0] / 10;
						disp.nOffsetX3 = game.AutoDrink[1] / 10;
					}
					// Marks the tap as used so the same tap is not also handled by the description
					// area below.
					bClickRole = true;
					disp.clearPointer();
				}
				// 描述区域
				frame = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 4);
				rx2 = frame[0];
				ry2 = frame[1];
				frame = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 5);
				int[] rect = { rx2, ry2, frame[0], frame[1] };
				if (!bClickRole
						&& MainDisp.isInRect(rect, x, y)) {
					nKey = disp.PointerArea(x, y);
					if (nGoodsSelY == 1) {
						// The settings panel has four rows, 80 high, starting at y 90, and a hit
						// here moves the setting cursor.
						nYPoint = disp.getPointerNum(x, y, 4, 1,
								(frame[0] + rx2) / 2 - 360 / 2, 90, 360, 80, 0,
								0);
						if (nYPoint != -1)
							disp.nOffsetY = (short) (nYPoint);
						// Arrow hit boxes sit on the selected setting row at y nOffsetY*80+107, so
						// for nOffsetY 2 that is y 267. The left box gives -3 and the right box
						// gives -4.
						disp.setPointerRect(3, (frame[0] + rx2) / 2 + 4 - 20
								- 10, disp.nOffsetY * 80 + 117 - 10, 60, 60,
								-3);
						disp.setPointerRect(4, (frame[0] + rx2) / 2 + 81
								- 10, disp.nOffsetY * 80 + 117 - 10, 60, 60,
								-4);
						nKey = disp.PointerArea(x, y);
					}
					if (nGoodsSelY == 2) {
						// A drag longer than one text line gives a scroll key, -1 or -2. The start
						// point then moves to the end point, so each further line needs another
						// line-height of drag.
						if (disp.nEndPointY > disp.nStartPointY + disp.nLineH) {
							nKey = -1;
							disp.nStartPointY = disp.nEndPointY;
						} else if (disp.nEndPointY < disp.nStartPointY
								- disp.nLineH) {
							nKey = -2;
							disp.nStartPointY = disp.nEndPointY;
						}
					}
				}
			}
		}
		switch (nKey) {
		case -7:
			// On layer 1, back returns to the top menu. On layer 0, it leaves the UI and returns
			// before bUpdate is touched.
			if (nUILayer == 1) {
				nUILayer = 0;
				nGoodsSelY = 0;
				disp.clearKey();
				disp.clearPointer();
				break;
			}
			game.inUI = false;
			ExitGameUI();
			return;
		case -6:
		case -5:
		case 53: {
			if (nUILayer == 0) {
				nOff = 0;
				disp.nOffsetY = 0;
				disp.nOffsetX1 = disp.soundLevel;
				disp.nOffsetX5 = disp.soundEffectsLevel;
				disp.nOffsetX2 = game.AutoDrink[0] / 10;
				disp.nOffsetX3 = game.AutoDrink[1] / 10;
				nUILayer = 1;
			} else {
				disp.clearKey();
				// Rows 0 and 3 act here; when doSelect returns true the screen closes.
				if (disp.doSelect(nGoodsSelY, 1)) {
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			disp.clearPointer();
		}
			break;
		case -4:
		case -3:
		case -2:
		case -1:
		case 50:
		case 52:
		case 54:
		case 56: {
			if (nUILayer == 0) {
				// On the top menu, the left/right codes switch to a neighbouring interface, while
				// -2 and 56 open the option list like confirm does.
				if (nKey == -4
						|| nKey == -3
						|| nKey == 52
						|| nKey == 54)
					InterfaceSwitch(nKey, nDrawClass);
				if (nKey == -2
						|| nKey == 56) {
					nOff = 0;
					disp.nOffsetY = 0;
					disp.nOffsetX1 = disp.soundLevel;
					disp.nOffsetX5 = disp.soundEffectsLevel;
					disp.nOffsetX2 = game.AutoDrink[0] / 10;
					disp.nOffsetX3 = game.AutoDrink[1] / 10;
					nUILayer = 1;
				}
			} else {

				if (nGoodsSelY == 1) {
					// 选择菜单
					disp.nOffsetY = MainDisp.runLRUD(disp.nOffsetY, 4,
							nKey, 6);
					switch (disp.nOffsetY) {
					case 0:
						disp.nOffsetX1 = MainDisp.runLRUD(
								disp.nOffsetX1, 2, nKey, 5);
						disp.soundLevel = (byte) disp.nOffsetX1;
						// A level above 0 restarts the current stage's track. Level 0 enables
						// sound just long enough to play -1, then turns it off.
						if (disp.soundLevel > 0)
						// set the sound level
						{
							disp.savedSoundLevel = disp.soundLevel;
							disp.bSound = true;
							disp.playSound(disp.sound[game.TollGate], -1);
						} else// set the sound level
						{
							disp.savedSoundLevel = disp.soundLevel;
							disp.bSound = true;
							disp.playSound(-1, -1);
							disp.bSound = false;
						}
						break;
					case 1:
						disp.nOffsetX5 = MainDisp.runLRUD(
								disp.nOffsetX5, 2, nKey, 5);
						disp.soundEffectsLevel = (byte) disp.nOffsetX5;
						if (disp.soundEffectsLevel > 0)
							disp.bSoundEffect = true;
						else
							disp.bSoundEffect = false;
						break;
					case 2:
						disp.nOffsetX2 = MainDisp.runLRUD(
								disp.nOffsetX2, 10, nKey, 5);
						// The value is kept in tens: an edit value of 5 stores 50, shown as 50%.
						game.AutoDrink[0] = (byte) (10 * disp.nOffsetX2);
						break;
					case 3:
						disp.nOffsetX3 = MainDisp.runLRUD(
								disp.nOffsetX3, 10, nKey, 5);
						game.AutoDrink[1] = (byte) (10 * disp.nOffsetX3);
						break;
					default:
						break;
					}
					// 对音乐、音效、自动吃血、自动吃蓝的开/关进行记录保存
					{
						// Saves after every key handled on the settings row, even when no value
						// changed.
						Rms = new RMSMg(game);
						Rms.saveSetting();
						Rms = null;
					}
					disp.clearPointer();
				}
				if (nGoodsSelY == 2) {
					// 说明动态移动
					nOff = MainDisp.runLRUD(nOff, +1 + HelpInfo.length
							- showLine, nKey, 2);
				}
			}
			disp.clearKey();
		}
			break;
		default:
			break;
		}
		nDrawClass = 7;// 硬编码，说明系统为第八个主界面
		// Bit 0 asks for a redraw.
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int drawClass) {
		this.drawRole(g, nDrawClass, 0);
		short[] f = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		short rx2 = f[0], ry2 = f[1];
		f = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);
		byte visibleRows = nByteDataWH[1];
		// 选中光标位置
		int nMainImageX = -1, nMainImageY = -1;
		int nCurGoods;
		// Keeps the selected row in the last visible slot. With 3 visible rows and row 3 selected,
		// rows 1 to 3 are drawn.
		int firstRow = nGoodsSelY - visibleRows + 1;
		if (firstRow < 0)
			firstRow = 0;
		int baseY = ry2 + 4 * 2;
		byte base = nByteDataWH[2];
		for (int goodsInd = 0; goodsInd < visibleRows; goodsInd++) {
			// Y轴增加base即为下一个选项的起始Y坐标
			nCurGoods = (goodsInd + firstRow) % nGoodsTotal;
			disp.drawUI(g, MainDisp.uiSTRole, (f[0] + rx2) / 2, baseY, 8 * 2,
					6 * 2, null);// 绘制选项背景框
			disp.drawUI(g, MainDisp.uiSTRole, (f[0] + rx2) / 2,
					baseY + 1 * 3 * 2, nCurGoods + 23, -1, null);// 选项名称
			if (nCurGoods == nGoodsSelY) {
				nMainImageX = (f[0] + rx2) / 2 + 25;
				nMainImageY = baseY + 5 * 2 + 2;
			}
			baseY += base;
		}
		// 绘制选中光标
		if (nMainImageX != -1 && nMainImageY != -1
				&& this.nUILayer == 1) {
			// Jiggles the cursor by 1 to 3 pixels with the game timer; for example, a timer of 10
			// gives 10/2=5, 5%3=2, plus 1 is 3.
			int i = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, nMainImageX + i, nMainImageY + i,
					5, 2, null);
		}
		// Up and down arrows signal rows hidden above or below the visible window.
		if (firstRow > 0) {
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 8 / 2, ry2,
					1, 3 * 2, null);
		}
		if (firstRow + visibleRows < nGoodsTotal)
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 8 / 2, f[1],
					1, 5, null);
		// 描述区域
		f = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);
		rx2 = f[0];
		ry2 = f[1];
		f = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);
		// Clips drawing to the description area, inset 2 pixels horizontally and 3 vertically.
		g.setClip(rx2 + 2, ry2 + 3, f[0] - rx2 - 2 * 2, f[1] - ry2 - 3 * 2);
		if (this.nUILayer == 1) {
			if (nGoodsSelY == 1) {
				// This animated offset pushes only the selected setting's arrows outward.
				int i = disp.nTimer / 2 % 3 + 1;
				disp.drawUI(g, MainDisp.uiSTRole, (f[0] + rx2) / 2 - 60, 113,
						27, -1, null);
				String tempInfo;
				int X1 = (f[0] + rx2) / 2 + 60;
				int Y1 = 113;
				// Music shows one of two labels, depending only on whether its level is 0.
				if (disp.nOffsetX1 == 0) {
					tempInfo = "\u5173";
				} else {
					tempInfo = "\u5f00";
				}
				int halfWidth = MainDisp.font.stringWidth(tempInfo) / 2;
				MainDisp.drawDString(tempInfo, X1 - halfWidth, Y1, g, 15921339, 15921339,
						20);
				disp.drawUI(g, disp.uiMenu, X1 - 11 * 2 - (disp.nOffsetY == 0 ? i : 0), Y1 +
						1 * 12, 2 * 2, 0, null);
				disp.drawUI(g, disp.uiMenu, X1 + 11 * 2 + (disp.nOffsetY == 0 ? i : 0), Y1 +
						1 * 12, 2 * 2, 1, null);
				disp.drawUI(g, MainDisp.uiSTRole, (f[0] + rx2) / 2 - 60,
						113 + 80 * 1, 28, -1, null);
				X1 = (f[0] + rx2) / 2 + 60;
				Y1 = 113 + 80 * 1;
				if (disp.nOffsetX5 == 0) {
					tempInfo = "\u5173";
				} else {
					tempInfo = "\u5f00";
				}
				halfWidth = MainDisp.font.stringWidth(tempInfo) / 2;
				MainDisp.drawDString(tempInfo, X1 - halfWidth, Y1, g, 15921339, 15921339,
						20);
				disp.drawUI(g, disp.uiMenu, X1 - 11 * 2 - (disp.nOffsetY == 1 ? i : 0), Y1 +
						1 * 12, 2 * 2, 0, null);
				disp.drawUI(g, disp.uiMenu, X1 + 11 * 2 + (disp.nOffsetY == 1 ? i : 0), Y1 +
						1 * 12, 2 * 2, 1, null);
				// 自动吃血
				disp.drawUI(g, MainDisp.uiSTRole, (f[0] + rx2) / 2 - 60,
						113 + 80 * 2, 29, -1, null);
				X1 = (f[0] + rx2) / 2 + 60;
				Y1 = 113 + 80 * 2;
				// A zero threshold shows a word instead of "0%".
				tempInfo = game.AutoDrink[0] + "%";
				if (game.AutoDrink[0] == 0)
					tempInfo = "\u65e0";
				halfWidth = MainDisp.font.stringWidth(tempInfo) / 2;
				MainDisp.drawDString(tempInfo, X1 - halfWidth, Y1, g, 15921339, 15921339,
						20);
				disp.drawUI(g, disp.uiMenu, X1 - 11 * 2
						- (disp.nOffsetY == 2 ? i : 0), Y1 + 1 * 12, 2 * 2,
						0, null);
				disp.drawUI(g, disp.uiMenu, X1 + 11 * 2
						+ (disp.nOffsetY == 2 ? i : 0), Y1 + 1 * 12, 2 * 2,
						1, null);
				// 自动吃蓝
				disp.drawUI(g, MainDisp.uiSTRole, (f[0] + rx2) / 2 - 60,
						113 + 80 * 3, 30, -1, null);
				X1 = (f[0] + rx2) / 2 + 60;
				Y1 = 113 + 80 * 3;
				tempInfo = game.AutoDrink[1] + "%";
				if (game.AutoDrink[1] == 0)
					tempInfo = "\u65e0";
				halfWidth = MainDisp.font.stringWidth(tempInfo) / 2;
				MainDisp.drawDString(tempInfo, X1 - halfWidth, Y1, g, 15921339, 15921339,
						20);
				disp.drawUI(g, disp.uiMenu, X1 - 11 * 2
						- (disp.nOffsetY == 3 ? i : 0), Y1 + 1 * 12, 2 * 2,
						0, null);
				disp.drawUI(g, disp.uiMenu, X1 + 11 * 2
						+ (disp.nOffsetY == 3 ? i : 0), Y1 + 1 * 12, 2 * 2,
						1, null);
			}
			if (nGoodsSelY == 2) {
				HelpInfo = disp.splitString(disp.strGameData[3],
						f[0] - rx2 - 10, false, 0, true);
				// The text block is centred vertically; for a height of 300 and a line height of
				// 28, 10 lines fit and the 20 spare pixels give a top pad of 10.
				showLine = (f[1] - ry2) / disp.nLineH;
				int tempHeight = f[1] - ry2;
				int tempY = (tempHeight - disp.nLineH * showLine) / 2;
				for (int row = 0; row < showLine; row++) {
					int line = row + nOff;
					if (line >= HelpInfo.length)
						break;
					MainDisp.drawDString(HelpInfo[line], rx2 + 5, ry2 + tempY
							+ 0, g, 15921339, 15921339, 20);
					tempY += disp.nLineH;
				}
				if (nOff > 0) {
					disp.drawUI(g, disp.uiMenu, (f[0] + rx2) / 2 - 25, f[1]
							+ 10, 4, 1 * 2, null);
				}
				if (nOff < HelpInfo.length - showLine + 0)
					disp.drawUI(g, disp.uiMenu, (f[0] + rx2) / 2 + 20, f[1]
							+ 10, 4, 1 * 2 + 1, null);
			}
		}
		//绘制返回区域
		short[] p = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		// The return button's x is mirrored from the right edge of the screen.
		drawButton(g, MainDisp.decWidth - p[0], p[1], 4);
		// Clearing bUpdate marks the frame as drawn. doKey sets bit 0 again after each key.
		game.bUpdate = 0;
	}
}
