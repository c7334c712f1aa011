/*
 * Builds the map list once, then keeps two cursors on it: nGoodsSel is the selected entry and
 * nLine the first of showLine visible rows. doKey turns taps into key codes and moves both
 * cursors. It then closes, travels through game.gameshare.Transport, or just clears nTaskMap.
 * drawUI paints the rows, the detail panel and the buttons from the same frame 12 positions doKey
 * hit-tests.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * World map: the visited maps (Games.OpenMap) with names and recommended levels. Confirm on an
 * activated village travels there. With game.nTaskMap set (task map from a trigger) the task's
 * map is marked, and closing clears nTaskMap so the trigger goes on.
 */
public class UI_Map extends GameUI {
	/**
	 * Index of the first visible row; after each move nLine <= nGoodsSel < nLine + showLine holds.
	 */
	short nLine;
	byte showLine = 6;
	/**
	 * Map ids in list order: visited maps ascending, then the task map if it was never visited.
	 */
	short[] nMaps;

	public UI_Map(Games game) {
		super(game);
		disp = game.disp;
		int n = 0;
		// 新游戏清空 OpenMap 时起始地图已载入：所在地图算作到过
		game.OpenMap[game.TollGate] = 1;
		// 任务地图未到过时也列出
		boolean found = game.nTaskMap == -1;
		for (int i = 0; i < game.OpenMap.length; i++) {
			if (game.OpenMap[i] == 1) {
				n++;
				if (i == game.nTaskMap)
					found = true;
			}
		}
		// There is one extra slot only when a task map is set and unvisited; found starts true
		// when nTaskMap is -1, so then no slot is added.
		nMaps = new short[found ? n : n + 1];
		n = 0;
		for (int i = 0; i < game.OpenMap.length; i++) {
			if (game.OpenMap[i] == 1)
				nMaps[n++] = (short) i;
		}
		if (!found)
			nMaps[n] = game.nTaskMap;
		nLine = 0;
		nGoodsSel = 0;
		for (int i = 0; i < nMaps.length; i++) {
			// Starts on the task map when one is set, otherwise on the current map.
			if (nMaps[i] == (game.nTaskMap == -1 ? game.TollGate : game.nTaskMap)) {
				nGoodsSel = (short) i;
			}
		}
		// Scrolls so the selection is the bottom visible row: with showLine 6 and nGoodsSel 8,
		// nLine becomes 3 and rows 3 to 8 are shown.
		if (nGoodsSel >= showLine)
			nLine = (short) (nGoodsSel - showLine + 1);
	}

	/**
	 * The village (index into player.Village) that is activated and lies on map mapId, or -1.
	 */
	int getVillage(int mapId) {
		for (int i = 0; i < game.player.Village.length; i++) {
			// Column 0 must equal the map id and column 3 must be 1; the first such village wins.
			if (game.player.Village[i][0] == mapId && game.player.Village[i][3] == 1)
				return i;
		}
		return -1;
	}

	void doKey(int key, int state, int pr) {
		disp.ClearPointerRect();
		if (pr != 0) {
			game.disp.playSound(53);
			// pr packs the touch point, with x in the high 16 bits and y in the low 16.
			int px = pr >> 16, py = pr & 0xFFFF;
			disp.clearPointer();
			short[] p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, 12, 7);
			// Area 1 yields -7 (close) and area 2 yields 53 (confirm); a miss on both leaves key
			// 0.
			disp.setPointerRect(1, p[0] - 140, p[1] - 70, 140, 70, -7);
			p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, 12, 6);
			disp.setPointerRect(2, p[0] - 78, p[1] - 40, 156, 80, 53);
			key = disp.PointerArea(px, py);
			if (key == 0) {
				p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 12, 8);
				int rx = p[0], ry = p[1];
				int rx1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 12, 9)[0];
				boolean hit = false;
				// Each row's hit band is two lines tall, from half a line above its drawing y to
				// one and a half below, matching drawUI's 2 * nLineH row step.
				for (int i = 0; i < showLine && nLine + i < nMaps.length; i++) {
					if (px >= rx + 5 && px <= rx1 - 5
							&& py >= ry + 10 + disp.nLineH * 2 * i - disp.nLineH / 2
							&& py <= ry + 10 + disp.nLineH * 2 * i + disp.nLineH * 3 / 2) {
						// 点中已选中的行即确认
						if (nGoodsSel == nLine + i)
							key = 53;
						nGoodsSel = (short) (nLine + i);
						hit = true;
					}
				}
				// A miss that dragged more than one line becomes scroll key -1 (drag down) or -2
				// (drag up). The start point is then reset, so each further step needs another
				// full line.
				if (!hit && disp.nEndPointY > disp.nStartPointY + disp.nLineH) {
					key = -1;
					disp.nStartPointY = disp.nEndPointY;
					disp.resetPoint = true;
				} else if (!hit && disp.nEndPointY < disp.nStartPointY - disp.nLineH) {
					key = -2;
					disp.nStartPointY = disp.nEndPointY;
					disp.resetPoint = true;
				}
			}
		}
		switch (key) {
		case -2:
		case -1:
		case 50:
		case 56:
			// runLRUD moves the selection over nMaps.length entries; the two checks after it
			// scroll just enough to keep it visible.
			nGoodsSel = (short) MainDisp.runLRUD(nGoodsSel, nMaps.length, key, 2);
			if (nGoodsSel < nLine)
				nLine = nGoodsSel;
			if (nGoodsSel >= nLine + showLine)
				nLine = (short) (nGoodsSel - showLine + 1);
			disp.clearKey();
			break;
		case -6:
		case -5:
		case 53:
			disp.clearKey();
			if (game.nTaskMap != -1) {
				game.nTaskMap = -1;
				ExitGameUI();
				return;
			}
			if (nMaps.length == 0)
				break;
			int v = getVillage(nMaps[nGoodsSel]);
			if (v == -1) {
				Dialog.getInstance(game).alert("只能传送到已开启的村庄", null, 2);
				break;
			}
			// The screen closes before the map change, and the target comes from the village's own
			// row.
			ExitGameUI();
			game.gameshare.Transport(game.player.Village[v][0], game.player.Village[v][1],
					game.player.Village[v][2], game.player.Village[v][3]);
			return;
		case -7:
			// Closing also clears nTaskMap, the same as confirm in task-map mode.
			game.nTaskMap = -1;
			ExitGameUI();
			return;
		}
		// Every key resets the draw class to this screen's, as on the sibling screens.
		nDrawClass = 12;
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int u) {
		drawRole(g, 12, 0);
		short[] p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 12, 8);
		int uix = p[0], uiy = p[1];
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 12, 9);
		int uix1 = p[0], uiy1 = p[1];
		for (int i = 0; i < showLine && nLine + i < nMaps.length; i++) {
			int id = nMaps[nLine + i];
			int color = id == game.nTaskMap ? 0xFFD700 : 0xF2F0BB;
			MainDisp.drawDString(disp.getSubString(disp.strGameData[7], id), uix + 5,
					uiy + 5 + disp.nLineH * 2 * i, g, color, color, 20);
			String str = disp.getSubString(disp.strGameData[16], id);
			// The right column shows 任务 for the task map and 村庄 for an activated village.
			// Otherwise it shows the recommended level, left blank when that reads 0.
			MainDisp.drawDString(id == game.nTaskMap ? "任务" : getVillage(id) != -1 ? "村庄" : str.equals("0") ? "" : str + "级",
					uix1 - 5, uiy + 5 + disp.nLineH * 2 * i, g, color, color, 24);
		}
		if (nGoodsSel - nLine >= 0 && nGoodsSel - nLine < showLine) {
			// nDelt cycles through 1, 2, 3 every two ticks of nGameStatus[0]; for example 4 gives
			// 4 / 2 % 3 + 1 = 3, so the cursor bobs.
			int nDelt = 1 + game.nGameStatus[0] / 2 % 3;
			disp.drawUI(g, MainDisp.uiSTRole, uix + 25 + nDelt, uiy + 10 + disp.nLineH * 2 * (nGoodsSel - nLine) + nDelt, 5, 2, null);
		}
		if (nLine > 0)
			disp.drawUI(g, disp.uiMenu, (uix + uix1) / 2, uiy + 2, 4, 2, null);
		if (nLine + showLine < nMaps.length)
			disp.drawUI(g, disp.uiMenu, (uix + uix1) / 2, uiy1 - 8, 4, 3, null);

		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 12, 4);
		uix = p[0];
		uiy = p[1] + 5;
		if (nMaps.length > 0) {
			int id = nMaps[nGoodsSel];
			MainDisp.drawDString(disp.getSubString(disp.strGameData[7], id), uix + 10, uiy, g,
					0xF2F0BB, 0xF2F0BB, 20);
			uiy += disp.nLineH;
			String str = disp.getSubString(disp.strGameData[16], id);
			if (!str.equals("0")) {
				MainDisp.drawDString("建议等级 " + str + " 级", uix + 10, uiy, g, 0xF2F0BB, 0xF2F0BB, 20);
				uiy += disp.nLineH;
			}
			if (id == game.nTaskMap) {
				MainDisp.drawDString("任务目标所在地", uix + 10, uiy, g, 0xFFD700, 0xFFD700, 20);
				uiy += disp.nLineH;
				// The task's text is the first line of strGameData[saveTaskId + 18].
				MainDisp.drawDString(MainDisp.splitString(disp.strGameData[game.saveTaskId + 18], '\n')[0],
						uix + 10, uiy, g, 0xFFD700, 0xFFD700, 20);
			} else if (id == game.TollGate) {
				MainDisp.drawDString("当前所在地", uix + 10, uiy, g, 0xF2F0BB, 0xF2F0BB, 20);
			}
			// The travel button appears only outside task-map mode and only on village entries.
			if (game.nTaskMap == -1 && getVillage(id) != -1) {
				p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 12, 6);
				disp.drawUI(g, disp.uiSTStatus, p[0], p[1], 20, 0, null);
				MainDisp.drawDString("传送", p[0], p[1] - disp.nLineH / 2, g, 0xF2F0BB, 0xF2F0BB, 17);
			}
		}
		p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 12, 7);
		drawButton(g, MainDisp.decWidth - p[0], p[1], 4);
		// Resets bUpdate after the full repaint.
		game.bUpdate = 0;
	}
}
