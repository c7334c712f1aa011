/*
 * Runs the achievements screen in two layers: layer 0 is the idle view, and layer 1 is a
 * scrollable list of Const.nTitleName entries with their game.nTitle status and a detail pane for
 * Const.nTitleInfo[nGoodsSel]. doKey first turns a pointer tap or drag into a key code through
 * pointer rectangles, then one switch applies it to the layer, list window and selection. drawUI
 * then renders from that same state. nLine, nIndex and nGoodsSel are shared by both methods and
 * must keep nGoodsSel equal to nLine + nIndex.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Title extends GameUI {
	/**
	 * Reset to 0 on every layer or selection change.
	 */
	short MoveStr, MoveTime;
	/**
	 * nLine is the first visible title and nIndex the highlighted row inside the visible window.
	 */
	short nLine, nIndex;
	/**
	 * Rows visible at once; used for hit testing, drawing and as the page size passed to runLRUD.
	 */
	byte showLine=6;

	public UI_Title(Games game) {
		super(game);
		this.disp = game.disp;
		MoveStr = 0;
		MoveTime = 0;
		nLine = 0;
		nIndex = 0;
	}

	// 处理键值
	void doKey(int key, int n, int pointer) {
		int px, py;
		disp.ClearPointerRect();
		if (pointer != 0) {
			game.disp.playSound(53);
			// The pointer packs x in the upper 16 bits and y in the lower 16, e.g. 0x012C00C8
			// gives px 300, py 200.
			px = pointer >> 16;
			py = pointer & 0xFFFF;
			// 退出按键
			short[] p = disp.Fin_getFrame(null, disp.uiSTStatus,
					(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1),
					nDrawClass, 0);
			int ExitX = p[0], ExitY = p[1];
			p = disp.Fin_getFrame(null, disp.uiSTStatus,
					(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1),
					nDrawClass, 1);
			int bx = p[0], by = p[1];
			// 控制退出区域+
			disp.setPointerRect(1, bx - 140, by - 70, 140, 70, -7);
			key = disp.PointerArea(px, py);
			PointBar(px, py);
			if (nUILayer != 0) {
				int arrowX = 0;
				// 被点中的行，-1 表示没有
				int hitLine = -1;
				int show = showLine;
				// Near the end of the list fewer rows are shown, e.g. 20 titles with nLine 16
				// gives show 4.
				if (nLine + show > Const.nTitleName.length)
					show = Const.nTitleName.length - nLine;
				for (byte i = 0; i < show; i++) {
					p = disp.Fin_getFrame(null, disp.uiSTStatus,
							(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1),
							nDrawClass, 2);
					int rx = p[0], ry = p[1];
					int rx1 = disp.Fin_getFrame(null, disp.uiSTStatus,
							(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1),
							nDrawClass, 3)[0];
					// Rows sit two line heights apart; each hit band runs from half a line above
					// to 1.5 lines below the row base, inset 5 px from layout points 2 and 3, and
					// a later row wins where bands touch.
					if (px <= rx1 - 5
							&& px >= rx + 5
							&& py <= ry + 10 + disp.nLineH * 2 * i
									+ disp.nLineH * 3 / 2
							&& py >= ry + 10 + disp.nLineH * 2 * i
									- disp.nLineH / 2) {
						hitLine = i;
					}
				}
				// 选中被点击的行
				if (hitLine != -1) {
					MoveStr = 0;
					MoveTime = 0;
					nIndex = (short) (hitLine);
					// Converts the tapped window row into an absolute title index.
					nGoodsSel = (short) (nIndex + nLine);
					disp.clearPointer();
				} else {
					// 滚动条+
					p = disp.Fin_getFrame(null, disp.uiSTStatus,
							(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1),
							nDrawClass, 2);
					int sx = p[0], sy = p[1];
					short[] m = disp.Fin_getFrame(null, disp.uiSTStatus,
							(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1),
							nDrawClass, 3);

					arrowX = (MainDisp.decWidth >> 1) - 13;
					// 向上拉
					disp.setPointerRect(3, arrowX - 12, sy + 2 - 8, 50, 40,
							50);
					// 向下拉+
					disp.setPointerRect(4, arrowX - 12, m[1] - 8 - 8, 50, 40,
							56);
					key = disp.PointerArea(px, py);
					// A drag of more than one line height downward becomes key -1 and upward
					// becomes -2; the start point moves to the end point so the next drag is
					// measured from here.
					if (disp.nEndPointY > disp.nStartPointY + disp.nLineH) {
						key = -1;
						disp.nStartPointY = disp.nEndPointY;
						disp.resetPoint = true;
						disp.clearPointer();
					} else if (disp.nEndPointY < disp.nStartPointY
							- disp.nLineH) {
						key = -2;
						disp.nStartPointY = disp.nEndPointY;
						disp.resetPoint = true;
						disp.clearPointer();
					}

				}
			} else {
				// In layer 0 a large centred 800x390 area maps to key -6, which opens the list.
				disp.setPointerRect(2, (MainDisp.decWidth >> 1) - 400,
						(MainDisp.decHeight >> 1) - 150, 800, 390, -6);
				key = disp.PointerArea(px, py);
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
			if (nUILayer == 0) {
				// Layer 0 hands sideways keys to InterfaceSwitch, while -2 or 56 opens the list at
				// its top.
				if (key == -4 || key == -3 || key == 52 || key == 54)
					InterfaceSwitch(key, nDrawClass);
				if (key == -2 || key == 56) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					nGoodsSel = 0;
					nLine = 0;
					nIndex = 0;
				}
			} else {
				// After runLRUD moves the window, nGoodsSel is rebuilt and clamped to the last
				// title, pulling nIndex back so nLine + nIndex stays inside the list.
				nLine = (short) MainDisp.runLRUD(nLine, Const.nTitleName.length,
						key, 2, showLine);
				nGoodsSel = (short) (nLine + nIndex);
				if (nGoodsSel > Const.nTitleName.length - 1) {
					nGoodsSel = (short) (Const.nTitleName.length - 1);
					nIndex = (short) (nGoodsSel - nLine);
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case -7:// 退出按键或者消息框按键
			// Back from the list returns to layer 0; from layer 0 the UI is left and the method
			// returns before the redraw flags below are set.
			if (nUILayer == 1) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				disp.clearKey();
				disp.clearPointer();
			} else {
				game.inUI = false;
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel = 0;
				ExitGameUI();
				return;
			}
			break;
		case -6:// 点击属性栏查看更具体信息+
		case -5:
		case 53:
			// These keys only open the list from layer 0; in layer 1 they just clear input.
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 0;
				nLine = 0;
				nIndex = 0;
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		}
		// Every key that reaches here forces draw class 6 and requests a redraw.
		nDrawClass = 6;
		game.bUpdate |= 1;
	}

	// 画面
	void drawUI(Graphics g, int drawClass) {
		int yy;
		drawRole(g, nDrawClass, 0);
		int uix, uiy;

		// ============== 功能 @ 成就全图 =============
		short[] p = disp.Fin_getFrame(null, disp.uiSTStatus,
				(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1), nDrawClass,
				2);
		uix = p[0];
		uiy = p[1];
		short nClipX = 0, nClipY = 0, nClipWidth = 0, nClipHeight = 0;
		nClipX = (short) uix;
		nClipY = (short) uiy;
		p = disp.Fin_getFrame(null, disp.uiSTStatus,
				(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1), nDrawClass,
				3);
		nClipWidth = (short) (p[0] - nClipX);
		nClipHeight = (short) (p[1] - nClipY);

		int show = showLine;
		if (nLine + show > Const.nTitleName.length)
			show = Const.nTitleName.length - nLine;
		for (byte i = 0; i < show; i++) {
			MainDisp.drawDString(Const.nTitleName[nLine + i], uix + 5,
					uiy + 5 + disp.nLineH * 2 * i, g, 0xF2F0BB, 0xF2F0BB,
					20);
			// The status text sits at the list's right edge minus 5 px.
			MainDisp.drawDString(game.nTitle[nLine + i] == 1 ? "已达成" : "未达成", nClipX
					+ nClipWidth - 5, uiy + 5 + disp.nLineH * 2 * i, g,
					0xF2F0BB, 0xF2F0BB, 24);
		}
		// 选择框+
		int mx = uix + 25, my = uiy + 10 + disp.nLineH * 2 * nIndex;
		if (mx != -1 && my != -1 && nUILayer == 1) {
			int nDelt = 1;
			// While nSelDetailed is 0 the cursor offset cycles 1 to 3 px with the game counter,
			// e.g. counter 10 gives 10/2%3 = 2, so nDelt 3.
			if (nSelDetailed == 0)
				nDelt += game.nGameStatus[0] / 2 % 3;
			short nSel = 0;
			disp.drawUI(g, MainDisp.uiSTRole, mx + nDelt, my + nDelt, 5,
					2 + nSel, null);
		}
		// 向上向下画箭头+
		if (nLine > 0)
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 13, uiy + 2,
					4, 2, null);
		// The down arrow appears only when titles remain below the window.
		if (nLine + show < Const.nTitleName.length)
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 13, nClipY
					+ nClipHeight - 8, 4, 3, null);

		// ============== 功能 @ 成就详细内容 =============
		short[] f = disp.Fin_getFrame(null, disp.uiSTStatus,
				(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1), nDrawClass,
				4);
		uix = f[0];
		p = disp.Fin_getFrame(null, disp.uiSTStatus,
				(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1), nDrawClass,
				5);
		String str = "成就点数：" + game.TitlePoint;
		uiy = p[1];
		// The points total is drawn one line above layout point 5.
		MainDisp.drawDString(str, uix + 5, uiy - disp.nLineH, g, 0xF2F0BB,
				0xF2F0BB, 20);

		disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1), f[1], 17, -1, null);
		// 换行显示详细内容
		if (nUILayer == 1) {
			uiy = f[1];
			yy = p[1] - uiy;
			str = Const.nTitleInfo[nGoodsSel];

			// The detail text wraps to the pane width minus 20 px; the loop stops after the last
			// wrapped line, each line nLineH lower.
			String[] strs = disp.splitString(str, p[0] - uix - 20, false, 0,
					true);
			int j = uiy + 5;
			for (int i = 0; i < yy; i++) {
				if (i >= strs.length)
					break;
				MainDisp.drawDString(strs[i], uix + 10, j, g, 0xF2F0BB,
						0xF2F0BB, 20);
				j += disp.nLineH;
			}
		}
		p = disp.Fin_getFrame(null, disp.uiSTStatus,
				(MainDisp.decWidth >> 1), (MainDisp.decHeight >> 1), nDrawClass,
				1);
		// The button x is measured back from the right screen edge.
		drawButton(g, MainDisp.decWidth - p[0], p[1], 4);
		// Clears the redraw request set by doKey.
		game.bUpdate = 0;
	}
}
