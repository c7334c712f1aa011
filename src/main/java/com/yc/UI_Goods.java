/*
 * Runs the equipment and bag screen: it draws nine equipment slots, a paged 5×3 bag grid, an item
 * info panel and refine buttons, and turns key codes and packed touch points into selection
 * changes and item actions. doKey first maps a touch to a key code through pointer rectangles,
 * then one switch on that code drives a state machine held in nUILayer (0 before the first
 * confirm, 1 browsing), nUIStatus (0 equipped slot, 1 bag row) and nSelDetailed (0 no popup, 1
 * action menu, 2 details, 3 hole picker, 4 enchant slot, 5 gem list, 6 scroll list, 7 refine
 * material list). drawUI reads the same fields every frame to render whatever doKey left, and
 * clears the game.bUpdate bit that doKey sets. Item actions (equip, use, discard, inlay, enchant,
 * refine) edit game.player data and then call getSetTempGoods(2, nGoodsType) before indexes into
 * the cached item arrays are used again.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Goods extends GameUI {
	/**
	 * Sets the bag grid geometry as 5 columns, 3 visible rows and 55-pixel cells, so one page
	 * holds 15 cells and nGoodsTotal starts at one page until getTotalGoods recomputes it.
	 */
	public UI_Goods(Games games) {
		super(games);
		disp = games.disp;
		nByteDataWH[2] = 55;
		nByteDataWH[1] = 3;
		nByteDataWH[0] = 5;
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
		isCombine = false;
	}
	
	/**
	 * First visible row of the open list popup: the detail text (state 2) and the gem, scroll and
	 * refine material lists (states 5 to 7); each of these is opened with it reset to 0.
	 */
	int nOffset;
	/**
	 * Pixels the info panel text is scrolled upward; drawUI advances it, and every selection
	 * change resets it to 0 so a new item starts at its first line.
	 */
	short MoveStr = 0;
	/**
	 * Frame counter for that scroll, raised by 3 per drawn frame; see the auto-scroll block in
	 * drawUI.
	 */
	short MoveTime = 0;
	/**
	 * Wrapped lines of the current item text, rebuilt by drawUI each frame; doKey reads its length
	 * to bound detail-view scrolling, so it reflects the last drawn item.
	 */
	String[] itemInfo = { "" };
	
	protected short[] JingLianProbability = { // 精炼概率
	10000,8500,7500,5000,3000,1500,300,100,1                                 
	};
	
	/**
	 * Resolves one refine attempt for bag row num (nUIStatus 1) or the selected equipped slot
	 * (nUIStatus 0) and applies it. jinglian 2 forces success; otherwise a failed roll keeps
	 * levels below 6 and costs one level from 6 up, so failures can bring a level down to 5 but no
	 * further. The caller charges the price first; this method saves, shows the outcome dialog and
	 * reloads nTempGoods.
	 */
	public void JingLian(int num,int jinglian,int otherRate){
		int levelChange=0;
		if(jinglian==2)
			levelChange=1;
		else{
		int rand=game.getRand(10000);
		int level;
		// Reads the level before the change from field 8 of the equipped slot or the bag row; both
		// the chance and the drop rule use this old value.
		if(nUIStatus==0)
			level=game.player.nFurnishment[nGoodsType][8];
		else
			level=nTempGoods[num][8];
		// The success chance out of 10000 is otherRate*10000/(level+1). For gold at level 3 that
		// is 2500, or 25%; for diamonds at level 3 it is 10000, so the attempt always succeeds.
		// This matches the percentage drawn next to each refine button.
		if(rand<(otherRate*10000/(level+1)))
			levelChange=1;
		else if(level<6)
			levelChange=0;
		else
			levelChange=-1;
		}
		// Stat bookkeeping happens only for equipped items: nShortData[23] for the weapon slot 0,
		// nShortData[12] for every other slot, scaled by column 13 of the item's nFurnishmentData
		// row. A bag item only changes its stored level.
		if (nUIStatus == 0) {
			game.player.nFurnishment[nGoodsType][8]+=levelChange;
			if(nGoodsType==0){
				// The weapon gain depends on the level reached, so totals stay in step: with
				// column 13 equal to 2, going from 3 to 4 adds 3*4*2 = 24, and dropping from 4
				// back to 3 subtracts 3*(3+1)*2 = 24, undoing exactly that step.
				if(levelChange==1)
				game.player.nShortData[23]+=3*game.player.nFurnishment[nGoodsType][8]*disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false);
				else if(levelChange==-1)
					game.player.nShortData[23]-=3*(game.player.nFurnishment[nGoodsType][8]+1)*disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false);
			}else{
				// Other slots move by a flat 5 times column 13 per level, for example 10 per level
				// when column 13 is 2.
				if(levelChange==1)
					game.player.nShortData[12]+=5*disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false);
					else if(levelChange==-1)
						game.player.nShortData[12]-=5*disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false);
			}
		} else if (nUIStatus == 1) {
			// Updates both the cached row and the element of game.player.nGoods whose index is
			// nTempEquipGoodsID[num]; the loop writes only when that id is a valid index into
			// nGoods.
			nTempGoods[num][8] +=levelChange;
			for (int i = 0; i < game.player.nGoods.size(); i++)
				if (nTempEquipGoodsID[num] == i)
					((short[]) game.player.nGoods.elementAt(i))[8]+=levelChange;
		}
		disp.AutoSave();
		if(levelChange==0)
		Dialog.getInstance(game).alert("精炼失败，精炼等级不变", null,
				2);
		else if(levelChange==1)
		Dialog.getInstance(game).alert("精炼成功，精炼等级+1", null,
				2);
		else 
			Dialog.getInstance(game).alert("精炼失败，精炼等级-1", null,
					2);
		// Reloads the cached bag rows so the changed level shows in nTempGoods.
		getSetTempGoods(2, nGoodsType);
	}
	
	/**
	 * Builds Button, the list of action ids for the popup menu, for equipped slot num (nUIStatus
	 * 0) or bag row num (nUIStatus 1). It only sets flags in ButtonType and never clears them, so
	 * the flags must all be zero on entry. Ids match the cases of doSelect: 0 equip, 2 use, 5
	 * inlay, 6 enchant, 10 details, 11 discard. For example a bag weapon with gem holes gets {0,
	 * 5, 6, 10, 11}, in that ascending order.
	 */
	void checkButtonType(int num) {
		byte nTotalButton = 0;
		if (nUIStatus == 0) {
			// An equipped slot counts as filled when nShortData[15 + num] is above 0; that value
			// minus one is the item's row in nFurnishmentData, as the checkHole argument shows.
			if (game.player.nShortData[15 + num] > 0) {
				ButtonType[10] = 1;
				if (checkHole((int) game.player.nShortData[15 + num] - 1) > 0)// 有孔可镶嵌
					ButtonType[5] = 1;
				if (num == 0)
					ButtonType[6] = 1;
			}
		} else if (nUIStatus == 1) {
			if (nTempGoods != null && num < nTempGoods.length) {
				ButtonType[10] = 1;
				// Field 3, the item type, decides the actions: types 14, 15, 9 and 10 can be used,
				// types below 9 can be equipped, and type 1 can also be enchanted, as slot 0 can
				// on the equipped side. Types 11 to 13 and those above 15 get only details and
				// discard.
				if (nTempGoods[num][3] == 15
						|| nTempGoods[num][3] == 14)
					ButtonType[2] = 1;
				else if (nTempGoods[num][3] < 11) {
					if (nTempGoods[num][3] >= 9) {
						ButtonType[2] = 1;
					} else {
						ButtonType[0] = 1;
						if (checkHole((int) nTempGoods[num][0]) > 0)// 有孔可镶嵌
							ButtonType[5] = 1;
						if (nTempGoods[num][3] == 1)
							ButtonType[6] = 1;
					}
				}
				ButtonType[11] = 1;
			}
		}
		// Two passes: count the set flags to size the array, then copy their indices, so Button
		// holds flag positions in ascending order.
		for (int i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1)
				nTotalButton++;
		Button = new byte[nTotalButton];
		nTotalButton = 0;
		for (int i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1) {
				Button[nTotalButton] = (byte) i;
				nTotalButton++;
			}
	}

	/**
	 * Handles one input. pointer is 0 for a key press, or a touch packed as x << 16 | y that is
	 * turned into a key code through the pointer rectangles of the current state; then one switch
	 * acts on the code. While any of the three guide flags is set, the touch is not decoded and
	 * the nKey argument goes straight to the switch. Every path ends by setting nDrawClass to 1
	 * and bit 0 of game.bUpdate, except the exit path that returns early.
	 */
	void doKey(int nKey, int nMenuID, int pointer) {
		if(game.player.FMGuide||game.player.EquipGuide||game.player.JingLianGuide)
			;
		else{
		disp.ClearPointerRect();
		// Reloads the cached goods and page count first, so the grid hit test below works on
		// current data.
		getSetTempGoods(2, nGoodsType);
		nGoodsTotal = getTotalGoods(0, 0);
		if (pointer != 0) {
			game.disp.playSound(53);
			int x, y;
			// Example: pointer 0x007800C8 unpacks to x = 120 and y = 200.
			x = pointer >> 16;
			y = pointer & 0x0000ffff;
			disp.clearPointer();
			short UIBackStx, UIBackSty;
			short[] UIBackFrame = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					0);
			UIBackStx = UIBackFrame[0];
			UIBackSty = UIBackFrame[1];

			int rectx, recty, i;
			int[] rect = new int[4];
			short[] Frame;
			Frame = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			// 返回
			disp.setPointerRect(1, Frame[0] - 140, Frame[1] - 70, 140, 70,
					-7);
			nKey = disp.PointerArea(x, y);
			PointBar(x, y);
			// Before the first confirm, an 800×390 area around the screen centre reports -6, which
			// the switch treats as entering browse mode.
			if (nUILayer == 0) {	
				disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390,
						-6);
				nKey = disp.PointerArea(x, y);
			} else {
				if (nSelDetailed == 0) {
					AddXixue=0;
					AddDot=0;
					AddFreeze=0;
					AddStun=0;
					AddPojia=0;
					AddMiss=0;
					AddCri=0;
					AddDef=0;
					AddAtk=0;
					AddMp=0;
					AddHp=0;
					MoveStr = 0;
					MoveTime = 0;
					// isBack records that a slot icon was hit, so the refine buttons and the bag
					// grid are not also tested for the same touch.
					boolean isBack=false;
					// No rectangle was hit, so test the nine slot icons (frames 3 to 11) with a
					// 60×60 box around each centre.
					if (nKey == 0) {
						for (i = 0; i < 9; i++) {
							Frame = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 3);
							rect[0] = Frame[0] - 30;
							rect[1] = Frame[1] - 30;
							rect[2] = Frame[0] + 30;
							rect[3] = Frame[1] + 30;
					
							if (MainDisp.isInRect(rect, x, y)) {
								// A second tap on the slot already selected in equipped view
								// becomes 53, which opens its action menu; the first tap only
								// selects it.
								if (i == nGoodsType && nUIStatus == 0)
									nKey = 53;
								nUIStatus = 0;
								nGoodsType = (short) i;
								nGoodsSel = 0;
								getSetTempGoods(2, nGoodsType);
								nGoodsTotal = getTotalGoods(0, 0);
								isBack=true;
							}
						}
						if(!isBack){
						// 55=金币精炼 57=钻石精炼
						short stx, sty;
						short[] tmpFrame;
						tmpFrame = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 53);
						stx = tmpFrame[0];
						sty = tmpFrame[1];
						disp.setPointerRect(2, stx - 78, sty - 40, 156, 80, 55);
						tmpFrame = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 54);
						stx = tmpFrame[0];
						sty = tmpFrame[1];
						disp.setPointerRect(3, stx - 78, sty - 40, 156, 80, 57);

						tmpFrame = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
						stx = tmpFrame[0];
						sty = tmpFrame[1];
						// The arrows beside frame 16 report 50 (top) and 56 (bottom), the same
						// codes used by the direction keys.
						disp.setPointerRect(4, stx - 17, sty - 166, 40, 40, 50);
						disp.setPointerRect(5, stx - 17, sty - 30, 40, 40, 56);
						tmpFrame = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
						nKey = disp.PointerArea(x, y);
						if(nKey==0)
						{
							// Rows needed, rounded up: the second term adds one when nGoodsTotal
							// is not a multiple of 5. With 17 goods that is 3 + (2 + 4) / 5 = 4
							// rows, capped to 3 visible rows, so a page is 15 cells and nGoodsSel
							// 16 lies on page 1.
							int allRows = nGoodsTotal / nByteDataWH[0]
									+ (nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1)) / nByteDataWH[0];
							int totalrow = allRows;
							if (totalrow > nByteDataWH[1]) totalrow = nByteDataWH[1];
							int currentpage = nGoodsSel / (totalrow * nByteDataWH[0]);
							// getPointerNum gives the cell index within the visible page, and -1
							// is handled as a miss; adding the page start gives the absolute goods
							// index.
							int cell = disp.getPointerNum(x, y, totalrow, nByteDataWH[0],
									tmpFrame[0] +15, tmpFrame[1] - 5, nByteDataWH[2], nByteDataWH[2], 0, 0);
							if (cell != -1) {
								if ((currentpage * (totalrow * nByteDataWH[0]) + cell) < nGoodsTotal) {
									// Same rule as the slots: tapping the selected bag cell again
									// in bag view becomes 53 and opens its menu.
									if (currentpage * (totalrow * nByteDataWH[0]) + cell == nGoodsSel
											&& nUIStatus == 1)
										nKey = 53;
									nGoodsSel = (short) (currentpage
											* (totalrow * nByteDataWH[0]) + cell);
									nUIStatus = 1;
									// Sets MainDisp.isDragged, resets the info text scroll and
									// passes the resulting key to dragGesture.
									MainDisp.isDragged = true;
									if (MainDisp.isDragged) {
										MoveStr = 0;
										MoveTime = 0;
										dragGesture(nKey);
									}
								}
							}
						}
					}}
				} else if (nSelDetailed == 1) {// 操作按键
					// getButtomPointer supplies the key code while the action menu is open.
					nKey = getButtomPointer(x, y);
				} else if (nSelDetailed == 2) {// 介绍
					
					disp.clearPointer();
					disp.setPointerRect(0, MainDisp.decWidth / 2 + 280 / 2 - 75,
							MainDisp.decHeight / 2 + 150 - 75, 75, 75, -7);// 右下-关闭
					disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140, MainDisp.decHeight / 2 - 150, 140,
							300, 50);// 左，定义为查看上一页

					disp.setPointerRect(2, MainDisp.decWidth >> 1, MainDisp.decHeight / 2 - 150, 140, 300,
							56);// 右，定义为查看下一页

					nKey = disp.PointerArea(x, y);
				} else if (nSelDetailed == 3) {// 宝石镶嵌

					disp.clearPointer();
					int InfoH = 300;
					int num = 0;
					// Number of gem holes on the selected item, from the bag row's id or from the
					// equipped slot's nFurnishmentData row.
					num += checkHole(nUIStatus == 1 ? (int) nTempGoods[nGoodsSel][0]
							: (int) game.player.nShortData[15 + nGoodsType] - 1);
					int RectH = 60;
					int RectW = 280;
					// rectx and recty are the top-left of the first hole row, 30 pixels up and
					// left of the centre drawUI uses for that row; rows are 60 pixels tall,
					// matching the draw loop.
					rectx = MainDisp.decWidth / 2 - RectW / 2 + 30 - 30;
					recty = MainDisp.decHeight / 2 - InfoH / 2 + 35 - 30;
					disp.setPointerRect(0, MainDisp.decWidth / 2 - RectW / 2,
							MainDisp.decHeight / 2 + InfoH / 2 - 75, 75, 75, -6);// 左下-镶嵌

					disp.setPointerRect(1, MainDisp.decWidth / 2 + RectW / 2 - 75,
							MainDisp.decHeight / 2 + InfoH / 2 - 75, 75, 75, -7);// 右下-关闭

					nKey = disp.PointerArea(x, y);

					int hole = disp.getPointerNum(x, y, num, 1, rectx,
							recty, RectW, RectH, 0, 0);
					// Tapping the hole that is already marked gives 53, which confirms it and
					// opens the gem list; another hole only moves the mark.
					if (hole != -1) {
						if (hole == nGoodsSelX)
							nKey = 53;
						nGoodsSelX = (short) hole;
					}
				} else if (nSelDetailed == 4) {// 附魔

					disp.clearPointer();
					int InfoH = 180;
					int RectH = 60;
					int RectW = 280;
					rectx = MainDisp.decWidth / 2 - RectW / 2 + 30 - 30;
					recty = MainDisp.decHeight / 2 - InfoH / 2 + 35 - 30;
					disp.setPointerRect(0, MainDisp.decWidth / 2 - RectW / 2,
							MainDisp.decHeight / 2 + InfoH / 2 - 75, 75, 75, -6);// 左下-附魔

					disp.setPointerRect(1, MainDisp.decWidth / 2 + RectW / 2 - 75,
							MainDisp.decHeight / 2 + InfoH / 2 - 75, 75, 75, -7);// 右下-关闭

					// The single enchant row reports -5, which the switch handles like confirm.
					disp.setPointerRect(2, rectx,
							recty, RectW, RectH, -5);// 确定-附魔
					nKey = disp.PointerArea(x, y);

				} else if (nSelDetailed == 5 || nSelDetailed == 6 || nSelDetailed == 7) {
					disp.clearPointer();
					int InfoH = 300;

					int RectW = 280;
					disp.setPointerRect(0, MainDisp.decWidth / 2 - RectW / 2,
							MainDisp.decHeight / 2 + InfoH / 2 - 75, 75, 75, -6);// 左下-确定

					disp.setPointerRect(1, MainDisp.decWidth / 2 + RectW / 2 - 75,
							MainDisp.decHeight / 2 + InfoH / 2 - 75, 75, 75, -7);// 右下-关闭
					// The left and right halves of the list popup report 50 and 56, the codes that
					// move the list cursor.
					disp.setPointerRect(2, (MainDisp.decWidth >> 1) - 140,
							MainDisp.decHeight / 2 - InfoH / 2, 140, InfoH, 50);// 左，上一项
					disp.setPointerRect(3, MainDisp.decWidth >> 1,
							MainDisp.decHeight / 2 - InfoH / 2, 140, InfoH, 56);// 右，下一项
					nKey = disp.PointerArea(x, y);
				}
			}
		}
		}
		// Every case but 55 and 57 clears the pending bonus values, so the comparison panel does
		// not keep a stale preview.
		switch (nKey) {
		// -7 is back. It steps out one level: from a popup to the browse view (or from the gem and
		// scroll lists to the hole picker and enchant view), from browsing to the state before the
		// first confirm, and from there out of this UI.
		case -7:
			AddXixue=0;
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;
			if (nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				nGoodsSelX = 0;
				nGoodsSelY = 0;
				nGoodsSel = 0;
				nGoodsType = 0;
				nUIStatus = 0;
				// Dropping nTempGoods and restoring nGoodsTotal to one page returns to the state
				// the constructor set up; the next doKey call outside a guide reloads both.
				nTempGoods = null;
				nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
			} else {
				switch (nSelDetailed) {
				case 0:
					game.inUI = false;
					nGoodsSel = 0;
					nGoodsType = 0;
					ExitGameUI();
					// Returns at once, so the trailing redraw request is skipped.
					return;
				case 1:
					nGoodsSelY = 0;
					resetButton();
					nSelDetailed = 0;
					break;
				case 2:
					nSelDetailed = 0;
					break;
				case 3:
					nGoodsSelX = 0;
					nSelDetailed = 0;
					break;
				case 4:
					nSelDetailed = 0;
					break;
				case 5:
					nGoodsSelY = 0;
					nSelDetailed = 3;
					break;
				case 6:
					nGoodsSelY = 0;
					nSelDetailed = 4;
					break;
				case 7:
					nGoodsSelY = 0;
					nSelDetailed = 0;
					break;
				}
			}
			disp.clearKey();
			break;
		// -6, -5 and 53 are confirm: each moves to the next state for the current one.
		case -6:
		case -5:
		case 53: {
			AddXixue=0;
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				getSetTempGoods(2, nGoodsType);
				nGoodsTotal = getTotalGoods(0, 0);
			} else if (nSelDetailed == 0) { // 打开操作按键

				// Only slots 0 to 7 that hold an item open a menu; slot 8 never does.
				if (nUIStatus == 0) {
					if (nGoodsType <= 7
							&& game.player.nShortData[15 + nGoodsType] > 0) {
						checkButtonType(nGoodsType);
						nSelDetailed = 1;
					}
				}
				if (nUIStatus == 1) {
					if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
						checkButtonType(nGoodsSel);
						nSelDetailed = 1;
					}
				}
			} else if (nSelDetailed == 1) {
				doSelect(nGoodsSelY);
				AddXixue=0;
				AddDot=0;
				AddFreeze=0;
				AddStun=0;
				AddPojia=0;
				AddMiss=0;
				AddCri=0;
				AddDef=0;
				AddAtk=0;
				AddMp=0;
				AddHp=0;
			} else if (nSelDetailed == 3) {// 镶嵌

				// Collects the bag's gems (type 11) into player.BaoShi as rows of {item id, count,
				// index in nTempNoEquipGoods}; setBaoShi later uses the third value to find the
				// stack to consume. With no gems the array is left as it was and state 5 shows the
				// empty message.
				nOffset = 0;//显示偏移
				game.player.HadBaoShiNum = getHadBaoShi(); //获取宝石数量
				if (game.player.HadBaoShiNum > 0) {
					int k = 0;
					game.player.BaoShi = new short[game.player.HadBaoShiNum][3];
					for (int i = 0; i < nTempNoEquipGoods.length; i++) { //遍历无装备道具
						if (nTempNoEquipGoods[i][3] == 11) {
							game.player.BaoShi[k][0] = nTempNoEquipGoods[i][0]; //psData
							game.player.BaoShi[k][1] = nTempNoEquipGoods[i][2]; //number
							game.player.BaoShi[k][2] = (short) i; //no_Eq_bag
							k++;
						}
					}
				}
				nSelDetailed = 5;
			} else if (nSelDetailed == 4) { // 附魔

				// Same collection for enchant scrolls (type 12) into player.JuanZhou, which setFM
				// reads.
				nOffset = 0; // 显示偏移
				game.player.HadJuanZhouNum = getHadJuanZhou(); //获取附魔卷轴数量
				if (game.player.HadJuanZhouNum > 0) { // 背包中有附魔卷轴
					int k = 0;
					game.player.JuanZhou = new short[game.player.HadJuanZhouNum][3];
					for (int i = 0; i < nTempNoEquipGoods.length; i++) {   //遍历无装备道具
						if (nTempNoEquipGoods[i][3] == 12) {
							game.player.JuanZhou[k][0] = nTempNoEquipGoods[i][0];//psData
							game.player.JuanZhou[k][1] = nTempNoEquipGoods[i][2];//number
							game.player.JuanZhou[k][2] = (short) i;//no_Eq_bag
							k++;
						}
					}
				}
				nSelDetailed = 6;
			} else if (nSelDetailed ==5) {
				// Column 2 of the selected gem's nPotionsData row becomes the id stored in the
				// hole; drawing reads gem data back at that id plus nBaoshiOffset minus 1.
				if (game.player.HadBaoShiNum > 0) { // 选择镶嵌有宝石
					setBaoShi(nGoodsSel, disp.vecGetSetData(
							disp.nPotionsData, game.player.BaoShi[nGoodsSelY][0],
							2, 0, null, false));
					nGoodsSelX = 0;
					nGoodsSelY = 0;
					nSelDetailed = 0;
				}
			} else if (nSelDetailed == 6) { // 附魔
				// Likewise column 2 of the scroll's row becomes the enchant id, read back at that
				// id plus nFMOffset minus 1.
				if (game.player.HadJuanZhouNum > 0) { // 选择附魔卷轴
					setFM(nGoodsSel, disp.vecGetSetData(
							disp.nPotionsData, game.player.JuanZhou[nGoodsSelY][0],
							2, 0, null, false));
					nGoodsSelY = 0;
					nSelDetailed = 0;
				}
			}
			disp.clearKey();
			break;
		}
		// Direction codes: -1 to -4, and the digit codes 50, 52, 54 and 56 that the touch
		// rectangles above also report.
		case -4:
		case -3:
		case -2:
		case -1:
		case 50:
		case 52:
		case 54:
		case 56:
			AddXixue=0;
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;
			if (nUILayer == 0) {
				// Before browsing, -4, -3, 52 and 54 go to InterfaceSwitch, and -2 or 56 enters
				// browse mode.
				if (nKey == -4 || nKey == -3 || nKey == 52 || nKey == 54)
					InterfaceSwitch(nKey, nDrawClass);
				if (nKey == -2 || nKey == 56) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					getSetTempGoods(2, nGoodsType);
					nGoodsTotal = getTotalGoods(0, 0);
				}
			} else if (nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				// Equipped view ignores direction codes here; only the bag grid moves.
				switch (nUIStatus) {
				case 0:
					break;
				case 1: {
					// Unlike the touch path, the row count given to NextSel is not capped at 3, so
					// navigation spans every page; nGoodsTotal - 1 is the last index allowed.
					int totalrow = nGoodsTotal / nByteDataWH[0]
							+ (nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1)) / nByteDataWH[0];
					nGoodsSel = (short) NextSel(nGoodsSel, totalrow,
							nByteDataWH[0], nGoodsTotal - 1, nKey);
				}
					break;
				}
			} else if (nSelDetailed == 1) {//	操作按键
				
				// runLRUD moves the menu cursor over Button.length entries.
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY,
						Button.length, nKey, 2);
			} else if (nSelDetailed == 2) { // 介绍说明

				// visibleLines is the number of text lines that fit in the 290-pixel detail box. The
				// offset range leaves the last page in view.
				int visibleLines = 290 / disp.nLineH;
				if (itemInfo.length > visibleLines)
					nOffset = MainDisp.runLRUD(nOffset, itemInfo.length
							- visibleLines + 1, nKey, 2);
			} else if (nSelDetailed == 3) {// 宝石镶嵌

				// The hole count bounds the hole cursor.
				int num = (checkHole(nUIStatus == 1 ? (int) nTempGoods[nGoodsSel][0]
						: (int) game.player.nShortData[15 + nGoodsType] - 1));
				nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, num,
						nKey, 2);
			} else if (nSelDetailed == 5) { // 选择宝石
				if (game.player.HadBaoShiNum > 0) {
					nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, game.player.HadBaoShiNum, nKey, 2);
					// 处理箭头坐标
					if (nGoodsSelY > 2) {
						// Keeps the cursor on the fourth of the four drawn rows once it passes
						// index 2: selection 5 gives offset 2, so rows 2 to 5 are shown.
						nOffset = (short) (nGoodsSelY - 3);
					}

				}
			} else if (nSelDetailed == 6) { // 附魔
				if (game.player.HadJuanZhouNum > 0) {
					nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, game.player.HadJuanZhouNum, nKey, 2);
					// 处理箭头坐标
					if (nGoodsSelY > 2) {
						nOffset = (short) (nGoodsSelY - 3);
					}
				}
			} else if (nSelDetailed == 7) { // 精炼
				// nOffset stays at the 0 set when this list opened.
				if (game.player.HadJingLianNum > 0) {
					nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, game.player.HadJingLianNum, nKey, 2);
				}
			}
			disp.clearKey();
			break;
		// 48 switches browse view from an equipped slot to the bag, starting at its first cell; it
		// does nothing in bag view or with a popup open.
		case 48: {
			AddXixue=0;
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;
			if (nUILayer != 0 && nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				switch (nUIStatus) {
				case 0:
					nUIStatus = 1;
					nGoodsSel = 0;
					break;
				case 1:
					break;
				}
			}
			disp.clearKey();
			break;
		}
		case 49:
			AddXixue=0;
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;
			if (nUILayer == 1) {
				if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					// 49 and 51 step through the nine slots, wrapping between 0 and 8, and reload
					// the goods for the new nGoodsType with the selection reset to its first cell.
					if (nGoodsType == 0)
						nGoodsType = 8;
					else
						nGoodsType--;
					getSetTempGoods(2, nGoodsType);
					nGoodsTotal = getTotalGoods(0, 0);
					nGoodsSel = 0;
					disp.clearKey();
				}
			} break;
		case 51:
			AddXixue=0;
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;
			if (nUILayer == 1) {
				if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					if (nGoodsType == 8)
						nGoodsType = 0;
					else
						nGoodsType++;
					getSetTempGoods(2, nGoodsType);
					nGoodsTotal = getTotalGoods(0, 0);
					nGoodsSel = 0;
					disp.clearKey();
				}
			}
			break;
		// 55 is the gold refine. It runs only with no popup open and with either an equipped slot
		// 0 to 4 that holds an item or a bag row of type below 6, the items drawUI shows the
		// refine buttons for.
		case 55: {
			if (nSelDetailed == 0) {
				if (!(nUIStatus == 0
						&& nGoodsType < 5 
						&& game.player.nShortData[15 + nGoodsType] > 0
						)) {
					if (!(nUIStatus == 1 && nTempGoods != null
							&& nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 6)) {
						break;
					}
				}
			}
			else{
				break;
			}
			// Level 9 is the cap, as on the refine action of the menu.
			if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][8] : nTempGoods[nGoodsSel][8]) == 9) {
				Dialog.getInstance(game).alert("精炼已达最高级", null, 2);
				disp.clearKey();
				break;
			}
			// The price is column 23 of the item's nFurnishmentData row, indexed as elsewhere:
			// slot value minus one for equipped items, field 0 for bag rows.
			int jinglianPrice=disp.vecGetSetData(disp.nFurnishmentData, nUIStatus == 0 ? (int) game.player.nShortData[15 + nGoodsType] - 1
					: (int) nTempGoods[nGoodsSel][0], 23, 0, null, false);
			// The first DoBilling call, with false, decides whether to go ahead; the second, with
			// true, is the one marked as deducting the gold (currency 0).
			if (game.DoBilling(0, 2, false,jinglianPrice)) {
				//扣除金币
				game.DoBilling(0,
						2, true, jinglianPrice); 
				// otherRate 1 gives a chance of 10000 / (level + 1) out of 10000.
				JingLian(nGoodsSel,1,1);
				disp.AutoSave();
			}else {
				Dialog.getInstance(game).alert("金钱不足",
						null, 2);
				// On failure it also calls game.Fin_SMSSend with code 5; the diamond path uses
				// code 3.
				game.Fin_SMSSend(5, "", 1, -1);
			}
		}
			disp.clearKey();
			break;
		// 57 is the diamond refine: same checks and price column as 55, billed in currency 1 and
		// rolled with otherRate 4. At level 7 that is 40000 / 8 = 5000 out of 10000.
		case 57:
			if (nSelDetailed == 0) {
				if (!(nUIStatus == 0
						&& nGoodsType < 5 
						&& game.player.nShortData[15 + nGoodsType] > 0
						)) {
					if (!(nUIStatus == 1 && nTempGoods != null
							&& nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 6)) {
						break;
					}
				}
			}
			else{
				break;
			}
			// Level 9 is the cap, as on the refine action of the menu.
			if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][8] : nTempGoods[nGoodsSel][8]) == 9) {
				Dialog.getInstance(game).alert("精炼已达最高级", null, 2);
				disp.clearKey();
				break;
			}
			int jinglianPrice=disp.vecGetSetData(disp.nFurnishmentData, nUIStatus == 0 ? (int) game.player.nShortData[15 + nGoodsType] - 1
					: (int) nTempGoods[nGoodsSel][0], 23, 0, null, false);
			if (game.DoBilling(1, 2, false,jinglianPrice)) {
				//扣除钻石
				game.DoBilling(1,
						2, true, jinglianPrice); 
				JingLian(nGoodsSel,1,4);
				disp.AutoSave();
			
			}else {
				Dialog.getInstance(game).alert("钻石不足",
						null, 2);
				game.Fin_SMSSend(3, "", 1, -1);
			}
			disp.clearKey();
			break;
		}
		// Every path but the exit lands here: draw class 1 and a redraw request bit that drawUI
		// clears at its end.
		nDrawClass = 1;
		game.bUpdate |= 1;
	}

	/**
	 * Runs the action at position nKey of the open menu, looked up through Button, on the current
	 * selection. Use, equip and discard close the menu; details, inlay and enchant open popup
	 * states 2, 3 and 4; the menu's refine opens state 7. Each of these calls resetButton.
	 */
	void doSelect(int nKey) {
		switch (Button[nKey]) {
		// Use removes one item only when player.usedItem reports true; the menu closes either way.
		case 2:{// 使用
			if(game.player.usedItem(nTempGoods[nGoodsSel][0],false)){
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3],
						-1, nTempGoods[nGoodsSel][1], 0, 0, 0, 0, 0, 0);
			}
			short nTemp = nTempGoods[nGoodsSel][2];
			getSetTempGoods(2, nGoodsType);
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
		}
			break;
			
		// Refine from the menu stops at level 9 with a dialog and leaves the menu open; otherwise
		// it lists refine materials (type 13) through getHadJingLian and opens state 7.
		case 4:// 精炼
			int level;
			if(nUIStatus==0)
				level=game.player.nFurnishment[nGoodsType][8];
			else
				level=nTempGoods[nGoodsSel][8];
			if(level==9){
				Dialog.getInstance(game).alert("精炼已达最高级",
						null, 2);	
			}
			else{
			nOffset=0;
			game.player.HadJingLianNum=getHadJingLian();
			nSelDetailed = 7;
			nGoodsSelY = 0;
			resetButton();
			}
			break;				
			
		case 0:// 装备
			// Equip only when both OccupationLimit and LevelLimit pass; if both fail, the
			// occupation message is the one shown.
			if (OccupationLimit(nTempGoods[nGoodsSel][0])
					&& LevelLimit(nTempGoods[nGoodsSel][0])) {
				String[] tempstr = { "" };
				disp.vecGetSetData(game.disp.nFurnishmentData,
						nTempGoods[nGoodsSel][0], 0, 0, tempstr, false);
				// Keeps only the name part before the first '/' of the item's text for the
				// confirmation dialog.
				tempstr[0] = disp.splitString(tempstr[0], '/')[0];
				if (nTempGoods[nGoodsSel][9] > 0)
					tempstr[0] = "卓越的" + tempstr[0];
				// Weapons (type 1) go in slot 0. An offloadItem call with -1 on the worn weapon
				// and one with +1 after the swap bracket two changeItem calls, the first on the
				// worn item with 1 and the second on the selected row with 0; replaceUI(0, …)
				// changes the drawn weapon using column 15.
				if (nTempGoods[nGoodsSel][3] == 1) {// 武器
					offloadItem(
							game.player.nFurnishment[0][0]-1,//adata
							nTempGoods[nGoodsSel][3],//type1
							-1,//number
							game.player.nFurnishment[0][1]
              		);					
					disp.replaceUI(0,
							game.disp.vecGetSetData(
									game.disp.nFurnishmentData,
									nTempGoods[nGoodsSel][0],
									15, 0, null, false));
					changeItem(
							game.player.nFurnishment[0],
							1,
							0, false);
					changeItem(nTempGoods[nGoodsSel], 0, 0, false);
					offloadItem(
							game.player.nFurnishment[0][0]-1,//adata
							game.player.nFurnishment[0][3],//type1
							1,//number
							game.player.nFurnishment[0][1]
              		);
				} else {
					// Other gear goes in slot type - 1, for example type 3 into nFurnishment[2];
					// type 2 changes UI part 1 and type 3 changes parts 2, 3 and 4, all from
					// column 15.
					offloadItem(
							game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1][0]-1,//adata
							nTempGoods[nGoodsSel][3],//type1
							-1,//number
							game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1][1]
                    		);
					if (nTempGoods[nGoodsSel][3] == 2)
						disp.replaceUI(1,
								game.disp.vecGetSetData(
										game.disp.nFurnishmentData,
										nTempGoods[nGoodsSel][0],
										15, 0, null, false));
					if (nTempGoods[nGoodsSel][3] == 3) {
						disp.replaceUI(2,
								game.disp.vecGetSetData(
										game.disp.nFurnishmentData,
										nTempGoods[nGoodsSel][0],
										15, 0, null, false));
						disp.replaceUI(3,
								game.disp.vecGetSetData(
										game.disp.nFurnishmentData,
										nTempGoods[nGoodsSel][0],
										15, 0, null, false));
						disp.replaceUI(4,
								game.disp.vecGetSetData(
										game.disp.nFurnishmentData,
										nTempGoods[nGoodsSel][0],
										15, 0, null, false));
					}
					changeItem(
							game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1],
							1,
							nTempGoods[nGoodsSel][3]-1, false);
					// daDa copies the first four fields before the swap, so the final offloadItem
					// uses the incoming item's values whatever changeItem does to the nTempGoods
					// row.
					short[] daDa = { 
							nTempGoods[nGoodsSel][0],
							nTempGoods[nGoodsSel][1], 
							nTempGoods[nGoodsSel][2],
							nTempGoods[nGoodsSel][3] };
					changeItem(nTempGoods[nGoodsSel], 0,
							nTempGoods[nGoodsSel][3]-1, false);
					offloadItem(daDa[0],//adata
							daDa[3],//type1
							1,//number
							daDa[1]);//type
				}
				Dialog.getInstance(game).alert(
						game.StrWords[102]
								+ tempstr[0], null, 2);
			} else if (!OccupationLimit(nTempGoods[nGoodsSel][0])) {
				Dialog.getInstance(game).alert("当前职业不可装备", null,
						2);
			} else if (!LevelLimit(nTempGoods[nGoodsSel][0])) {
				Dialog.getInstance(game).alert("等级不够不可装备", null,
						2);
			}
			MoveStr = 0;
			MoveTime = 0;
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 10:// 详细说明
			nOffset = 0;
			nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 5:// 选择镶嵌位置
			nSelDetailed = 3;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 6:// 选择附魔卷轴
			nSelDetailed = 4;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 11:// 丢弃
			// Discard asks first; on yes, deleteItem gets the negated stack count from field 2,
			// for example -7 for a stack of 7 where single uses pass -1, plus all the item's
			// attribute fields.
			String qText = game.StrWords[91];
			if (Dialog.getInstance(game).ask(qText, 0)) {
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3],
						-nTempGoods[nGoodsSel][2], nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4], nTempGoods[nGoodsSel][5],
						nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7], nTempGoods[nGoodsSel][8], nTempGoods[nGoodsSel][9]
						);
				getSetTempGoods(2, nGoodsType);
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
			}

			break;
		}
	}

	/**
	 * Draws the whole screen from the state fields every frame: slots, bag page, refine panel and
	 * info text, then whichever popup nSelDetailed names, and the back button last. Besides
	 * drawing it updates MoveStr, MoveTime and itemInfo, sets disp.RectX, RectY, RectW and RectH
	 * for some popups, and finishes by clearing game.bUpdate.
	 */
	@Override
	void drawUI(Graphics g, int nMenuID) {
		int rectx, recty, lastx, lasty;
		int i, j, k;
		drawRole(g, nDrawClass, 0);
		// 选择框
		int nSel1x = -1, nSel1y = -1, nSel2x = -1, nSel2y = -1;
		// 装备 label
		short[] Frame = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		disp.drawFrame(g, game.player.nDrawPos[0], Frame[0], //
				Frame[1], game.nGameStatus[0]/2, -1, game.nUiWorkClip);
		drawCompare(g, 17, false);
		// Nine slot frames 3 to 11: slots 0 to 7 show their item's icon from field 10 when filled,
		// slot 8 always shows icon 55. The selected slot's position is kept so its highlight is
		// drawn after, on top of the icons.
		for (i = 0; i < 9; i++) {
			Frame = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 3);
			disp.drawUI(g, disp.uiMenu, //
					Frame[0], Frame[1], 4, 8, null);
			if (i == nGoodsType) {
				nSel1x = Frame[0];
				nSel1y = Frame[1];
			}
			if (game.player.nShortData[i + 15] > 0 && i != 8)//
				disp.drawUI(g, MainDisp.uiSTRole, //
						Frame[0] - 7, Frame[1] - 7, 9,
						game.player.nFurnishment[i][10], null);
			if (i == 8) {
				disp.drawUI(g, MainDisp.uiSTRole, Frame[0] - 7,
						Frame[1] - 7, 9, 55, null);
			}
		}

		if (nSel1x != -1 && nSel1y != -1 && nUIStatus <= 1 && nUILayer == 1) {
			disp.drawUI(g, disp.uiMenu, nSel1x, //
					nSel1y, 4, 5, null);
		}
		// 精炼等级与宝石孔
		for (i = 0; i < 8; i++) {
			Frame = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 3);
			if (game.player.nShortData[i + 15] > 0) {
				if (game.player.nFurnishment[i][8] > 9) {
					disp.drawUI(g, disp.uiSTStatus, //
							Frame[0] - 8, Frame[1] - 25, 26, 10, null);
					disp.drawString3(g, Frame[0] - 8
							+ 12,//		
							Frame[1] - 25, "" + game.player.nFurnishment[i][8], false, null, 26, 12);
				} 
				else if (game.player.nFurnishment[i][8] > 0) {				
					disp.drawUI(g, disp.uiSTStatus,//
							Frame[0] - 8 + 12, Frame[1] - 25, 26, 10, null);
					disp.drawString3(g, Frame[0] - 8 + 12 * 2, Frame[1] - 25, "" + game.player.nFurnishment[i][8], false, null, 26, 12);
			}
				// Each hole j draws mark 12 + j while field 5 + j is 0 and 15 + j once it holds a
				// gem id.
				byte MaxHole = checkHole(game.player.nShortData[15 + i] - 1);
				if (MaxHole > 0) {
					for (j = 0; j < MaxHole; j++) {
					if (game.player.nFurnishment[i][5 + j] == 0)
						disp.drawUI(g, disp.uiMenu, Frame[0], Frame[1], 4, 12 + j, null);
					else 
						disp.drawUI(g, disp.uiMenu, Frame[0], Frame[1], 4, 15 + j, null);
					}
				}
			}
		}
		// 金币
		Frame = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 55);
		disp.drawUI(g, MainDisp.uiSTRole, Frame[0], Frame[1], 9, 64, null);
		game.disp.drawString(g, Frame[0] + 25, Frame[1] + 2, String.valueOf(game.player.nMoney), false, null, 14, 10);
		// 钻石
		Frame = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
		disp.drawUI(g, MainDisp.uiSTRole, Frame[0], Frame[1], 9, 66, null);
		game.disp.drawString(g, Frame[0] + 25, Frame[1] + 2, String.valueOf(disp.nDiamonds), false, null, 14, 10);
		// Frames 15 and 16 bound the bag area; the grid is centred between them.
		short[] Frame0 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
		int initstx=Frame0[0];
		int initsty=Frame0[1];
		Frame0 = disp.Fin_getFrame(null, disp.uiSTStatus,//
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
		// 背包物品
		lastx = 0;
		lasty = 0;
		// Centres the grid: the spare width is the gap between the frames minus four 55-pixel
		// steps and 16, halved, minus 2. With a 260-pixel gap that is (260 - 220 - 16) / 2 - 2 =
		// 10.
		lastx = Frame0[0] - initstx;
		lasty = Frame0[1] - initsty;
		lastx -= nByteDataWH[2] * (nByteDataWH[0] - 1);
		lasty -= nByteDataWH[2] * (nByteDataWH[1] - 1);
		lastx -= 16;
		lasty -= 16;
		lastx /= 2;
		lastx -= 2;
		lasty /= 2;
		rectx = initstx + lastx;
		recty = initsty + lasty;
		int allRows = nGoodsTotal / nByteDataWH[0]
				+ (nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1)) / nByteDataWH[0];
		int totalrow = allRows;
		if (totalrow > nByteDataWH[1]) totalrow = nByteDataWH[1];
		// Page holding the selection; only that page is drawn.
		int currentpage = nGoodsSel / (totalrow * nByteDataWH[0]);
		k = 0;
		j=0;
		nSel2x = nSel1x;
		nSel2y = nSel1y;
		for (i = 0; i < totalrow; i++) {
			for (j = 0; j < nByteDataWH[0]; j++) {
				k = i * (nByteDataWH[0]) + j + currentpage * (totalrow * nByteDataWH[0]);// 当前绘制

				lastx = j * nByteDataWH[2] + rectx;
				// Cells past nGoodsTotal end the row; cells within it but beyond nTempGoods draw
				// as empty slots, which is how padding up to a full page appears.
				if (k < nGoodsTotal) {
					disp.drawUI(g, disp.uiMenu, lastx + 8, recty + 8, 4, 4, null);
					if (nTempGoods != null && k < nTempGoods.length) {
						disp.drawUI(g, MainDisp.uiSTRole, lastx + 1, recty + 1,
								9, nTempGoods[k][10], null);
						// Gear (type below 9) the player cannot wear gets overlay 9; if only the
						// level check fails, icon 27 and the item's column 23 value are added,
						// drawn 8 pixels further left when that value has two digits.
						if (nTempGoods[k][3] < 9
								&& !(OccupationLimit(nTempGoods[k][0]) && LevelLimit(nTempGoods[k][0]))) {
							disp.drawUI(g, disp.uiMenu, lastx + 8, recty + 8, 
									4, 9, null);
						}
						if (nTempGoods[k][3] < 9
								&& OccupationLimit(nTempGoods[k][0]) && !LevelLimit(nTempGoods[k][0])) {
							int pro=game.disp.vecGetSetData(
									game.disp.nFurnishmentData,
									nTempGoods[k][0], 
									23,
									0, null, false); 
							disp.drawUI(g, MainDisp.uiSTRole, lastx+8, recty+8, 1, 27, null);
							if(pro>9)
							game.disp.drawString(g, lastx+8-2*8, recty+8, pro+"", false, null, 10,2*8);
							else
								game.disp.drawString(g, lastx+8-8, recty+8, pro+"", false, null, 10,2*8);
						}
						// Stack count from field 2, shifted 8 pixels left for two digits.
						if (nTempGoods[k][2] > 9) {
							game.disp.drawString(g, lastx + 21 - 8, recty + 16 + 1, "" + nTempGoods[k][2], false, null, 21, 8);
						}
						else
							game.disp.drawString(g, lastx + 21, recty + 16 + 1, "" + nTempGoods[k][2], false, null, 21, 8);
					}

					if (k == nGoodsSel) {
						nSel2x = lastx + 8;
						nSel2y = recty + 8;// 记录框的左上
					}
				} else {
					break;
				}

			}
			// Moves to the next row only while goods remain; the break also ends the outer loop at
			// the first index past the goods.
			if (k < nGoodsTotal) {
				recty += nByteDataWH[2];
			} else
				break;
		}
		if (nSel2x != -1 && nSel2y != -1 && nUIStatus == 1 && nUILayer == 1) {
			disp.drawUI(g, disp.uiMenu, nSel2x, nSel2y, 4,
					5, null);
		}
		// 滚动条
		int ssb = 0;
		// The scrollbar appears only when there is more than one full page. The thumb travels a
		// 132-pixel track. nGoodsTotal is whole pages (getTotalGoods rounds up), so ssb is the page
		// count; for example, 17 goods give 30 cells and 2 pages, so page 1 sits at the bottom.
		if(nGoodsTotal>nByteDataWH[0]*nByteDataWH[1]){
			ssb=nGoodsTotal/(nByteDataWH[0]*nByteDataWH[1]);
			int offset = 0;
			// First page puts the thumb at the top, the last at 132, pages between at equal steps;
			// with 4 pages, page 1 is at 132 / 3 * 1 = 44 and page 2 at 88.
			if (currentpage == 0)
				offset = 0;
			else if (currentpage == (ssb - 1))
				offset = 132;
			else
				offset = 132 / (ssb - 1)
						* currentpage;
			disp.drawUI(g, disp.uiSTStatus, Frame0[0]-12,Frame0[1]-166, 13, 0, null);
			disp.drawUI(g, disp.uiSTStatus, Frame0[0]-12,Frame0[1]-166, 13, 2, null);
			disp.drawUI(g, disp.uiSTStatus,Frame0[0]-12,Frame0[1]-166, 13, 3, null);
			disp.drawUI(g, disp.uiSTStatus,Frame0[0]-12,Frame0[1]-166+offset, 13, 1, null);
		}

		// && binds tighter than ||, so the layer check applies only to the equipped case; a bag
		// row of type below 6 shows the refine buttons in either layer.
		if (nUIStatus == 0 && nUILayer == 1 && nGoodsType < 5
				&& game.player.nShortData[15 + nGoodsType] > 0
				|| nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length
				&& nTempGoods[nGoodsSel][3] < 6) {
				Frame = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 53);
				disp.drawUI(g, disp.uiSTStatus, Frame[0],//
						Frame[1], 20, 0, null);// light	
				disp.drawUI(g, disp.uiSTStatus,Frame[0],//
						Frame[1],20,6,null);//jinglian字  
				game.disp.drawString(g, Frame[0]-60+25, Frame[1]-15+2, (100/(1+(nUIStatus == 0 ?game.player.nFurnishment[nGoodsType][8] : nTempGoods[nGoodsSel][8])))+"%",
						false, null, 21, 8);
				disp.drawUI(g, MainDisp.uiSTRole, Frame[0]-60, 
						Frame[1]+5, 9, 64, null);//金币消耗icon
				// Drawn prices: column 23 times 10 plus 100 in gold, and column 23 / 10 plus 2 in
				// diamonds; column 23 = 15 shows 250 and 3.
				game.disp.drawString(g, Frame[0]-60+25, Frame[1]+5+2, (disp.vecGetSetData(disp.nFurnishmentData, nUIStatus == 0 ? (int) game.player.nShortData[15 + nGoodsType] - 1
						: (int) nTempGoods[nGoodsSel][0], 23, 0, null, false)*10+100)+"", false, null, 21, 8);
				Frame = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 54);
				disp.drawUI(g, disp.uiSTStatus, Frame[0],//
						Frame[1], 20, 1, null);// light	
				disp.drawUI(g, disp.uiSTStatus,Frame[0],//
						Frame[1],20,7,null);//jinglian字  
				game.disp.drawString(g, Frame[0]-60+25, Frame[1]-15+2, (100*4/(1+(nUIStatus == 0 ?game.player.nFurnishment[nGoodsType][8] : nTempGoods[nGoodsSel][8])))+"%",
						false, null, 21, 8);
				disp.drawUI(g, MainDisp.uiSTRole, Frame[0]-60, 
						Frame[1]+5, 9, 66, null);//钻石消耗icon
				game.disp.drawString(g, Frame[0]-60+25, Frame[1]+5+2, (disp.vecGetSetData(disp.nFurnishmentData, nUIStatus == 0 ? (int) game.player.nShortData[15 + nGoodsType] - 1
						: (int) nTempGoods[nGoodsSel][0], 23, 0, null, false)/10+2)+"", false, null, 21, 8);
			}
		short[] FrameT = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13);
		int nInfx = FrameT[0];
		int nInfy = FrameT[1];
		Frame = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14);
		// Name for the bag row in bag view, or for the selected slot in equipped view.
		String itemname = getItemName(nUIStatus == 1 ? nGoodsSel
				: nGoodsType);
		// itemnamec is the item's column 13 value, 0 when nothing is selected; it picks the name
		// colour below.
		int itemnamec = 0;
		if(nUIStatus == 0){
			if(game.player.nShortData[15 + nGoodsType] > 0 && nGoodsType != 8)
				itemnamec=disp.vecGetSetData(disp.nFurnishmentData, (int) game.player.nShortData[15 + nGoodsType] - 1, 13, 0, null, false);
		}
		else if(nUIStatus == 1){
			if( nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3]<16)
				itemnamec= disp.vecGetSetData(nTempGoods[nGoodsSel][3]<9?disp.nFurnishmentData:disp.nPotionsData,  
						(int)nTempGoods[nGoodsSel][0], 13, 0, null, false);
		}
		
		// Values outside 0 to 6 leave the colour as it was.
		switch(itemnamec){
		case 0:
			g.setColor(0x000000);
			break;
		case 1:
			g.setColor(0x000000);
			break;
		case 2:
			g.setColor(0x77a22);
			break;
		case 3:
			g.setColor(0x57b0);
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
		}
		
		// Anchor 17 is HCENTER | TOP, so the name is centred between nInfx and frame 14.
		if (nUILayer == 1) {
			g.drawString(itemname, nInfx + (Frame[0] - nInfx) / 2, nInfy + 2
					+ 2, 17);
			if (nUIStatus == 0 && game.player.nShortData[15 + nGoodsType] > 0 && nGoodsType != 8 // 背包
			|| nUIStatus == 1 && nTempGoods != null //
					&& nGoodsSel < nTempGoods.length) { //
				// Extra lines for the description: the enchant for weapons, one line per gem hole,
				// and the refine bonus.
				itemname = "";

				if(nUIStatus == 0){
					if(nGoodsType == 0){
						String[] zj = { "" };
						if (nUIStatus == 0 ? game.player.nFurnishment[0][4]>0 :nTempGoods[nGoodsSel][4]>0 ) {//
							disp.vecGetSetData(
									disp.nPotionsData,
									(nUIStatus == 0 ? game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4]) +game.player.nFMOffset - 1,//
									0, 0, zj, false);
							zj[0] = disp.splitString(zj[0], '/')[1];
						}else{
							zj[0]="无";
						}
						  itemname += "\n附魔："+zj[0];
					}
						
				}
				else if(nUIStatus == 1){
					if(nTempGoods[nGoodsSel][3] == 1){
						String[] zj = { "" };
						if (nUIStatus == 0 ? game.player.nFurnishment[0][4]>0 :nTempGoods[nGoodsSel][4]>0 ) {//
							disp.vecGetSetData(
									disp.nPotionsData,
									(nUIStatus == 0 ? game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4]) +game.player.nFMOffset - 1,//
									0, 0, zj, false);
							zj[0] = disp.splitString(zj[0], '/')[1];
						}else{
							zj[0]="无";
						}
						  itemname += "\n附魔："+zj[0];
					}
					
				}
				
				int holes = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]// 宝石镶嵌
						: game.player.nShortData[15 + nGoodsType] - 1);
				// Hole lines appear for any equipped slot and for bag gear of type below 9.
				if (holes > 0 && nUIStatus == 0
						|| holes > 0 && nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9)
					for (j = 0; j < holes; j++) {
						String[] szTemp = { "" };
						if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][5 + j] : nTempGoods[nGoodsSel][5 + j]) > 0) {
							disp.vecGetSetData(
									disp.nPotionsData,
									(nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][5 + j] : nTempGoods[nGoodsSel][5 + j]) +game.player.nBaoshiOffset - 1,//
									0, 0, szTemp, false);
							szTemp[0] = disp.splitString(szTemp[0], '/')[1];
						}else{
							szTemp[0] = "无";		
						}
						itemname += ("\n孔" + (j + 1) + "：" + szTemp[0]);
					}
				if(nUIStatus == 0 && game.player.nFurnishment[nGoodsType][8] > 0
						|| nUIStatus == 1 && nTempGoods[nGoodsSel][8] > 0){
					itemname += ("\n精炼:+");
					if(nUIStatus == 0){ //精炼
						// Bonus text is column 13 times the level, or times CountAdd(level) for
						// the weapon, then times 3 as attack or 5 as defence. Armour with column
						// 13 = 2 at level 3 reads 5 * 2 * 3 = 30, the same total three successful
						// JingLian steps add.
						int add=(disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[15+nGoodsType]-1, 13, 0, null, false) * (nGoodsType==0?game.CountAdd(game.player.nFurnishment[nGoodsType][8]):game.player.nFurnishment[nGoodsType][8]));
						itemname += (nGoodsType==0?3*add:5*add)+(nGoodsType==0?"攻击":"防御");
					}
					else{
						int add=(nTempGoods[nGoodsSel][3]==1?game.CountAdd(nTempGoods[nGoodsSel][8]):nTempGoods[nGoodsSel][8]); 
					    int attack=(disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false) * add);
						itemname += (nTempGoods[nGoodsSel][3]==1?3*attack:5*attack)+(nTempGoods[nGoodsSel][3]==1?"攻击":"防御");
					}
				}

				// Wraps description plus extras to the panel width less 20 pixels of margin, then
				// clips drawing to the lower half of the panel.
				this.itemInfo = disp.splitString(getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType) + itemname,
						Frame[0] - nInfx - 10 * 2, false, 0, true);
				g.setClip(nInfx, nInfy + (Frame[1] - nInfy) / 2 + 3,
						Frame[0] - nInfx + 0, (Frame[1] - nInfy) / 2 - 6);
				lastx = Frame[1] - nInfy;
				// lasty starts the text centred for a single line in that half; MoveStr shifts
				// every line up.
				lasty = (((Frame[1] - nInfy) / 2) - disp.nLineH)
						/ 2 + 2;
				for (i = 0; i < lastx && i < this.itemInfo.length; i++) {
					MainDisp.drawDString(this.itemInfo[i], nInfx + 10,
							(Frame[1] + nInfy) / 2 + lasty - MoveStr, g,
							0xf2f0bb, 0xf2f0bb, 20);
					lasty += disp.nLineH;
				}
				// Scrolls only with more than one line and no popup. MoveTime rises by 3 per
				// frame; while it is above nLineH and at most 4 * nLineH, MoveStr gains a pixel
				// per frame, then MoveTime resets. With nLineH 20 that is 20 moving frames,
				// exactly one line, then a 7-frame pause; past the last line it jumps back to the
				// top.
				if (this.itemInfo.length > 1 && nSelDetailed == 0) {
					MoveTime += 3;
					if (MoveTime > disp.nLineH) {
						if (MoveTime <= (disp.nLineH * 4))
							MoveStr++;
						else
							MoveTime = 0;
					}
					if (MoveStr > ((this.itemInfo.length - 1) * disp.nLineH)) {
						MoveTime = 0;
						MoveStr = 0;
					}
				}
			}

		}
		// Restores the full clip before the popups are drawn.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		// 按键选择

		if (nSelDetailed == 1) {// 按键选择--------------
			short width = 200;
			// Box height gives 50 pixels per button plus one extra row.
			short height = (short) ((Button.length + 1) * 50);
			disp.drawFrame(g, MainDisp.decWidth / 2 - width / 2 - 5, MainDisp.decHeight / 2 - height / 2, width
					+ 10, height, 0xe7dfb5, 32, 32,
					1, 5, 3);
			drawButton(g, MainDisp.decWidth / 2 - width / 2, MainDisp.decHeight / 2 + height / 2, 3);
			// These disp.Rect fields are set for disp's own use; this method does not read them
			// back.
			disp.RectX = MainDisp.decWidth / 2 - width / 2;
			disp.RectY = MainDisp.decHeight / 2 - height / 2 + 5;
			disp.RectY2 = MainDisp.decHeight / 2 - height / 2 + 100 + 5;
			disp.RectW = width;
			disp.RectH = 20;
			int itemheight = 50;
			for (i = 0; i < Button.length; i++) {
				disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - height / 2 + 5 + 13
						+ i * itemheight, 22, Button[i], null);
				if (i == nGoodsSelY) {
					// Cursor wobble is (nGameStatus[0] / 2) % 3 + 1, from 1 to 3 pixels;
					// nGameStatus[0] = 7 gives 1.
					int wobble = game.nGameStatus[0] / 2;
					wobble %= 3;
					wobble++;
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 + 6 + wobble, MainDisp.decHeight / 2 - height / 2
							+ 5
							+ i
							* itemheight
							+ wobble + 20, 5, 2, null);
				}
			}

		}

		if (nSelDetailed == 2) { // 详细说明---------------------

			short width = 280;
			disp.drawFrame(g, MainDisp.decWidth / 2 - width / 2 - 5, MainDisp.decHeight / 2-150, width
					+ 10, 300, 0xe7dfb5, 32, 32, 1, 5, 3);
			// Rebuilds the same extra lines as the info panel; the text below puts the name and a
			// colon line first.
			itemname = "";

			if(nUIStatus == 0){
				if(nGoodsType == 0){
					String[] zj = { "" };
					if (nUIStatus == 0 ? game.player.nFurnishment[0][4]>0 :nTempGoods[nGoodsSel][4]>0 ) {//
						disp.vecGetSetData(
								disp.nPotionsData,
								(nUIStatus == 0 ? game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4]) +game.player.nFMOffset - 1,//
								0, 0, zj, false);
						zj[0] = disp.splitString(zj[0], '/')[1];
					}else{
						zj[0]="无";
					}
					  itemname += "\n附魔："+zj[0];
				}
					
			}
			else if(nUIStatus == 1){
				if(nTempGoods[nGoodsSel][3] == 1){
					String[] zj = { "" };
					if (nUIStatus == 0 ? game.player.nFurnishment[0][4]>0 :nTempGoods[nGoodsSel][4]>0 ) {//
						disp.vecGetSetData(
								disp.nPotionsData,
								(nUIStatus == 0 ? game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4]) +game.player.nFMOffset - 1,//
								0, 0, zj, false);
						zj[0] = disp.splitString(zj[0], '/')[1];
					}else{
						zj[0]="无";
					}
					  itemname += "\n附魔："+zj[0];
				}
				
			}

			int holes = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]// 宝石镶嵌
					: game.player.nShortData[15 + nGoodsType] - 1);
			if (holes > 0 && nUIStatus == 0
					|| holes > 0 && nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9)
				for (j = 0; j < holes; j++) {
					String[] szTemp = { "" };
					if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][5 + j] : nTempGoods[nGoodsSel][5 + j]) > 0) {
						disp.vecGetSetData(
								disp.nPotionsData,
								(nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][5 + j] : nTempGoods[nGoodsSel][5 + j]) +game.player.nBaoshiOffset - 1,//
								0, 0, szTemp, false);
						szTemp[0] = disp.splitString(szTemp[0], '/')[1];
					}else{
						szTemp[0] = "无";		
					}
					itemname += ("\n孔" + (j + 1) + "：" + szTemp[0]);
				}
			if(nUIStatus == 0 && game.player.nFurnishment[nGoodsType][8] > 0
					|| nUIStatus == 1 && nTempGoods[nGoodsSel][8] > 0){
				itemname += ("\n精炼:+");
				if(nUIStatus == 0){ //精炼
					int add=(disp.vecGetSetData(
							disp.nFurnishmentData,
							game.player.nShortData[15+nGoodsType]-1, 
							13,
							0, null, false) * (nGoodsType==0?game.CountAdd(game.player.nFurnishment[nGoodsType][8]):game.player.nFurnishment[nGoodsType][8]));
					itemname += (nGoodsType==0?3*add:5*add)+(nGoodsType==0?"攻击":"防御");
				}
				else{
					int add=(nTempGoods[nGoodsSel][3]==1?game.CountAdd(nTempGoods[nGoodsSel][8]):nTempGoods[nGoodsSel][8]);
				    int attack=(disp.vecGetSetData(
				    		disp.nFurnishmentData, 
				    		nTempGoods[nGoodsSel][0], 
				    		13,
				    		0, null, false) * add);
					itemname += (nTempGoods[nGoodsSel][3]==1?3*attack:5*attack)+(nTempGoods[nGoodsSel][3]==1?"攻击":"防御");
				}
			}

			this.itemInfo = disp.splitString(
					getItemName(nUIStatus == 1 ? nGoodsSel : nGoodsType)
					+ "：\n"+
					getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType) + itemname,
					width - 10, false, 0, true);

			Dialog.getInstance(game).drawMessage(
					g,
					MainDisp.decWidth / 2 - width / 2 + 5,
					MainDisp.decHeight / 2-150+5,
					width + 10,
					295,
					this.itemInfo,
					nOffset,
					null,
					0x542001,
					0x542001, false);
			// Arrow marks show when lines are hidden above (nOffset above 0) or below the visible
			// window.
			int visibleLines = 290 / disp.nLineH;
			if (nOffset > 0)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-35,
						MainDisp.decHeight/2+150-25, 4, 2, null);
			if (nOffset + visibleLines < this.itemInfo.length)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5,
						MainDisp.decHeight/2+150-25, 4, 3, null);

			drawButton(g, MainDisp.decWidth / 2 - width / 2, MainDisp.decHeight / 2 + 150, 2);

		}
		// Hole picker: one 60-pixel row per hole with the gem's icon (column 14) and name, plus
		// the description of the marked hole's gem near the bottom.
		if (nSelDetailed == 3) { // --宝石镶嵌
			int InfoH;
			InfoH = 300;

			int num = 0;
			num += checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
					: game.player.nShortData[15 + nGoodsType] - 1);
			int RectW = 280;

			disp.drawFrame(g, MainDisp.decWidth / 2 - RectW / 2 - 5, MainDisp.decHeight / 2 - InfoH / 2, RectW
					+ 10, InfoH, 0xe7dfb5, 32, 32, 1,
					5, 3);

			rectx = MainDisp.decWidth / 2 - RectW / 2 + 30;
			for (i = 0; i < num; i++) {
				recty = MainDisp.decHeight / 2 - InfoH / 2 + 35 + i * 60;
				disp.drawUI(g, disp.uiMenu, rectx, recty, 4, 4, null);
				byte icon=0;
				if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) > 0) {
					icon = (byte)disp.vecGetSetData(
							disp.nPotionsData,
								(nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) +game.player.nBaoshiOffset - 1,//
								14, 0, null, false);
					disp.drawUI(g, MainDisp.uiSTRole, rectx
							- 7, recty - 7, 9, icon, null);
					String[] szString = { "" };
				disp.vecGetSetData(
								disp.nPotionsData,
								(nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) +game.player.nBaoshiOffset - 1,//
								0, 0, szString, false);
				szString[0] = disp.splitString(szString[0], '/')[0];
				MainDisp.drawDString(szString[0], rectx+30,
						recty-9, g, 0x542001, 0x542001, 20);
				} else
					MainDisp.drawDString("无", rectx+30, recty-9, g, 0x542001,
							0x542001, 20);
				if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][nGoodsSelX+5] : nTempGoods[nGoodsSel][nGoodsSelX+5]) > 0 &&  nGoodsSelX==i) {
					String[] szString = {""};
					disp.vecGetSetData(
							disp.nPotionsData,
							(nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][nGoodsSelX+5] : nTempGoods[nGoodsSel][nGoodsSelX+5]) +game.player.nBaoshiOffset - 1,//
							0, 0, szString, false);
					szString[0]=disp.splitString(szString[0], '/')[1];
					MainDisp.drawDString(szString[0], MainDisp.decWidth/2, 
					MainDisp.decHeight / 2 - InfoH / 2 + 25+180-9 , g,
					0x542001, 0x542001, 17);
				}
			      
				if (i == nGoodsSelX) {
					int wobble = game.nGameStatus[0] / 2;
					wobble %= 3;
					wobble++;
					disp.drawUI(g, MainDisp.uiSTRole, rectx + wobble, //
							recty + wobble, 5, 2, null);
				}
			}

			drawButton(g, MainDisp.decWidth / 2 - RectW / 2, //
					MainDisp.decHeight / 2 + InfoH / 2, 3);// --
			// End
		}
		// Enchant view has one row for field 4: slot 0 when equipped, the bag row otherwise.
		if (nSelDetailed == 4) { // --附魔
			int InfoH = 180;
			int RectW = 280;
			disp.drawFrame(g, MainDisp.decWidth / 2 - RectW / 2 - 5, MainDisp.decHeight / 2 - InfoH / 2, RectW
					+ 10,InfoH, 0xe7dfb5, 32, 32, 1, 5, 3);

			rectx = MainDisp.decWidth / 2 - RectW / 2 + 30;
			recty = MainDisp.decHeight / 2 - InfoH / 2 + 35;
				disp.drawUI(g, disp.uiMenu, rectx, recty, 4, 4, null);
				String[] szString = { "" };
				byte icon=0;
				if ((nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) > 0) {
					icon = (byte)disp.vecGetSetData(
							disp.nPotionsData,
								(nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) +game.player.nFMOffset - 1,//
								14, 0, null, false);
					disp.drawUI(g, MainDisp.uiSTRole, rectx
							- 7, recty - 7, 9, icon, null);
				disp.vecGetSetData(
								disp.nPotionsData,
								(nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) +game.player.nFMOffset - 1,//
								0, 0, szString, false);
				szString[0]=disp.splitString(szString[0], '/')[0];
				MainDisp.drawDString(szString[0], rectx+30,
						recty-9, g, 0x542001, 0x542001, 20);
				disp.vecGetSetData(
						disp.nPotionsData,
						(nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) +game.player.nFMOffset - 1,//
						0, 0, szString, false);
				szString[0]=disp.splitString(szString[0], '/')[1];
				MainDisp.drawDString(szString[0], MainDisp.decWidth/2, 
						MainDisp.decHeight / 2 - InfoH / 2 + 25+60-9 , g,
						0x542001, 0x542001, 17);
				} else
					MainDisp.drawDString("无", rectx+30, recty-9, g, 0x542001,
							0x542001, 20);
			
			int wobble = game.nGameStatus[0] / 2;
			wobble %= 3;
			wobble++;
			disp.drawUI(g, MainDisp.uiSTRole, rectx + wobble, //
					recty + wobble, 5, 2, null);

			drawButton(g, MainDisp.decWidth / 2 - RectW / 2, //
					MainDisp.decHeight / 2 + InfoH / 2, 3);// --
															// End
		}
		
		// Gem list: at most four rows, starting at BaoShi[nOffset], each with name and count; the
		// selected gem's description sits below the divider drawn at 200 pixels.
		if (nSelDetailed == 5) {

			int InfoH = 300;
			int RectW = 280;

			disp.drawFrame(g, MainDisp.decWidth / 2 - RectW / 2 - 5, MainDisp.decHeight / 2 - InfoH / 2, RectW
					+ 10, InfoH, 0xe7dfb5, 32, 32, 1,
					5, 3);

			if (game.player.HadBaoShiNum != 0) { // 有宝石-----------------------
				int itemheight = 200;

				rectx = MainDisp.decWidth / 2;
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2
					- InfoH / 2 + 8+itemheight, 16, -1, null);
				
				for (i = 0; i < game.player.HadBaoShiNum; i++) {
					if (i <= 3) {
						recty = MainDisp.decHeight / 2 - InfoH / 2 + 8 + i * 50;
						String[] szTemp = { "" };
						disp.vecGetSetData(disp.nPotionsData,
								game.player.BaoShi[i + nOffset][0], 0, 0, szTemp,
								false);
						szTemp[0] = disp.splitString(szTemp[0], '/')[0];
						MainDisp.drawDString(szTemp[0]+"   "+game.player.BaoShi[i + nOffset][1], rectx, recty, g, 0x542001, 0x542001, 17);
						if (i + nOffset == nGoodsSelY) {
							String[] szString = {""};
							disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[i + nOffset][0], 0, 0, szString, false);
							szString[0] = disp.splitString(szString[0], '/')[1];
							MainDisp.drawDString(szString[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - InfoH / 2+ 18 + itemheight, g,0x542001, 0x542001, 17);
							
							nSel2x = rectx-5;
							nSel2y = recty+5;
						}
					}
				}

				if (nSel2x != -1 && nSel2y != -1 && nUILayer == 1) {
					int wobble = game.nGameStatus[0] / 2;
					wobble %= 3;
					wobble++;
					disp.drawUI(g, MainDisp.uiSTRole, nSel2x + wobble,
							nSel2y + wobble, 5, 2, null);
				}

				// Arrows show when there are gems before or after the selection.
				if (game.player.HadBaoShiNum > 1) {
					if (nGoodsSelY > 0)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-35,
								 MainDisp.decHeight / 2 + InfoH / 2-25, 4, 2, null);
					if (nGoodsSelY + 1 < game.player.HadBaoShiNum)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5,
								 MainDisp.decHeight / 2 + InfoH / 2-25, 4, 3, null);
				}

				drawButton(g, MainDisp.decWidth / 2 - RectW / 2, //
						MainDisp.decHeight / 2 + InfoH / 2, 3);// --

			} else {// 无宝石 //返回
				rectx = MainDisp.decWidth / 2;
				recty = MainDisp.decHeight / 2 - MainDisp.font.getHeight() / 2;
				MainDisp.drawDString("没有材料", rectx, recty, g, 0x542001, 0x542001, 17);

				drawButton(g, MainDisp.decWidth / 2 - RectW / 2,
						MainDisp.decHeight / 2 + InfoH / 2, 2);
				
			}

		}

		// Scroll list, same layout as the gem list but read from player.JuanZhou.
		if (nSelDetailed == 6) {// --附魔确定

			int InfoH = 300;
			int RectW = 280;

			disp.drawFrame(g, MainDisp.decWidth / 2 - RectW / 2 - 5, MainDisp.decHeight / 2 - InfoH / 2, RectW
					+ 10, InfoH, 0xe7dfb5, 32, 32, 1,
					5, 3);
			disp.RectX = MainDisp.decWidth / 2 - RectW / 2;
			disp.RectY = MainDisp.decHeight / 2 - InfoH / 2 + 4;
			disp.RectW = RectW;
			disp.RectH = disp.nLineH + 4;
			if (game.player.HadJuanZhouNum != 0) { //有卷轴
					int itemheight = 200;

				rectx = MainDisp.decWidth / 2;
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2
						- InfoH / 2 + 8+itemheight, 16, -1, null);
				
				for (i = 0; i < game.player.HadJuanZhouNum; i++) {
					if (i <= 3) {
						recty = MainDisp.decHeight / 2 - InfoH / 2 + 8 + i * 50;
						String[] szTemp = { "" };
						disp.vecGetSetData(disp.nPotionsData,
								game.player.JuanZhou[i + nOffset][0], 0, 0, szTemp,
								false);
						szTemp[0] = disp.splitString(szTemp[0], '/')[0];
						MainDisp.drawDString(szTemp[0]+"   "+game.player.JuanZhou[i + nOffset][1], rectx, recty, g, 0x542001, 0x542001, 17);
						if (i+nOffset == nGoodsSelY) {
							String[] szString = {""};
							disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[i + nOffset][0], 0, 0, szString, false);
							szString[0] = disp.splitString(szString[0], '/')[1];
							MainDisp.drawDString(szString[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - InfoH / 2+ 18 + itemheight, g,0x542001, 0x542001, 17);
							
							nSel2x = rectx-5;
							nSel2y = recty+5;
						}
					}
				}

				if (nSel2x != -1 && nSel2y != -1 && nUILayer == 1) {
					int wobble = game.nGameStatus[0] / 2;
					wobble %= 3;
					wobble++;
					disp.drawUI(g, MainDisp.uiSTRole, nSel2x + wobble,
							nSel2y + wobble, 5, 2, null);
				}
				
				if(game.player.HadJuanZhouNum > 1){
					if(nGoodsSelY>0)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-35, MainDisp.decHeight / 2 + InfoH / 2-25, 4, 2, null);
					if(nGoodsSelY+1<game.player.HadJuanZhouNum)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5, MainDisp.decHeight / 2 + InfoH / 2-25, 4, 3, null);
				 }

				drawButton(g, MainDisp.decWidth / 2 - RectW / 2,
						MainDisp.decHeight / 2 + InfoH / 2, 3);//

			} else {// 无卷轴
				rectx = MainDisp.decWidth / 2;
				recty = MainDisp.decHeight / 2 - MainDisp.font.getHeight() / 2;
				MainDisp.drawDString("没有材料", rectx, recty, g, 0x542001, 0x542001, 17);

				drawButton(g, MainDisp.decWidth / 2 - RectW / 2,
						MainDisp.decHeight / 2 + InfoH / 2, 2);
				
			}

		}
		// Refine material list read from player.JingLian, which getHadJingLian filled when the
		// menu's refine action opened it.
		if (nSelDetailed == 7) {// --精练
			int InfoH = 300;
			int RectW = 280;

			disp.drawFrame(g, MainDisp.decWidth / 2 - RectW / 2 - 5, MainDisp.decHeight / 2 - InfoH / 2, RectW
					+ 10, InfoH, 0xffe9bd, 32, 32, 1,
					5, 3);

			disp.RectX = MainDisp.decWidth / 2 - RectW / 2;
			disp.RectY = MainDisp.decHeight / 2 - InfoH / 2 + 4;
			disp.RectW = RectW;
			disp.RectH = disp.nLineH + 4;
			if (game.player.HadJingLianNum != 0) {
				int itemheight = 200;

				rectx = MainDisp.decWidth / 2;
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2
						- InfoH / 2 + 8+itemheight, 16, -1, null);
				for (i = 0; i <game.player.HadJingLianNum; i++) {
					if (i <= 3) {
						recty = MainDisp.decHeight / 2 - InfoH / 2 + 8 + i * 50;
						String[] szTemp = { "" };
						disp.vecGetSetData(disp.nPotionsData,
								game.player.JingLian[i + nOffset][0], 0, 0, szTemp,
								false);
						szTemp[0] = disp.splitString(szTemp[0], '/')[0];
						MainDisp.drawDString(szTemp[0]+"   "+game.player.JingLian[i + nOffset][1], rectx, recty, g, 0x542001, 0x542001, 17);
					
						if (i+nOffset == nGoodsSelY) {
							String[] szString = {""};
							disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[i + nOffset][0], 0, 0, szString, false);
							szString[0] = disp.splitString(szString[0], '/')[1];
							MainDisp.drawDString(szString[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - InfoH / 2+ 18 + itemheight, g,0x542001, 0x542001, 17);
							
							nSel2x = rectx-5;
							nSel2y = recty+5;
						}
					}
				}

				if (nSel2x != -1 && nSel2y != -1 && nUILayer == 1) {
					int wobble = game.nGameStatus[0] / 2;
					wobble %= 3;
					wobble++;
					disp.drawUI(g, MainDisp.uiSTRole, nSel2x + wobble,
							nSel2y + wobble, 5, 2, null);
				}

				if(game.player.HadJingLianNum > 1){
					if(nGoodsSelY>=1)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-35, MainDisp.decHeight / 2 + InfoH / 2-25, 4, 2, null);
					if(nGoodsSelY+1<game.player.HadJingLianNum)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5, MainDisp.decHeight / 2 + InfoH / 2-25, 4, 3, null);
				 }

				drawButton(g, MainDisp.decWidth / 2 - RectW / 2,
						MainDisp.decHeight / 2 + InfoH / 2, 3);// --

			} else {// 无材料
				rectx = MainDisp.decWidth / 2;
				recty = MainDisp.decHeight / 2 - MainDisp.font.getHeight() / 2;
				MainDisp.drawDString("没有材料", rectx, recty, g, 0x542001, 0x542001, 17);

				drawButton(g, MainDisp.decWidth / 2 - RectW / 2,
						MainDisp.decHeight / 2 + InfoH / 2, 2);// --
				
			}
		}
		// The back button is placed mirrored from frame 1, at decWidth - Frame[0].
		Frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - Frame[0], //
				Frame[1], 4);
		
		// Clears the redraw request that doKey sets.
		game.bUpdate = 0;
	}
	
	/**
	 * Counts gem rows (type 11) in nTempNoEquipGoods, 0 when the list is null; it counts rows, not
	 * items within stacks.
	 */
	protected short getHadBaoShi(){
		short HadBaoShiNum;
		if(this.nTempNoEquipGoods == null)
			HadBaoShiNum=0;
		else{
			HadBaoShiNum = 0;
		for(int i=0;i<this.nTempNoEquipGoods.length;i++){
				if(this.nTempNoEquipGoods[i][3] == 11)
					HadBaoShiNum++;
		}
			
		}
		return HadBaoShiNum;
	}

	/**
	 * Counts refine material rows (type 13) and, when any exist, rebuilds player.JingLian as {item
	 * id, count, row index}; with none, player.JingLian is left untouched and drawUI shows only
	 * the empty message.
	 */
	protected short getHadJingLian(){
		if(this.nTempNoEquipGoods != null){
			short HadJingLianNum;
		
			HadJingLianNum = 0;
			for(int i=0;i<this.nTempNoEquipGoods.length;i++){
				if(this.nTempNoEquipGoods[i][3] == 13)
					HadJingLianNum++;
			}
			
			if (HadJingLianNum > 0) { // 放入记录数组
				int k = 0;
				game.player.JingLian = new short[HadJingLianNum][3];
				for (int i = 0; i < this.nTempNoEquipGoods.length; i++) {
					if (nTempNoEquipGoods[i][3] == 13) {
						game.player.JingLian[k][0] = nTempNoEquipGoods[i][0];//psData
						game.player.JingLian[k][1] = nTempNoEquipGoods[i][2];//number
						game.player.JingLian[k][2] = (short) i;//in_no_Eq_bag
						k++;
					}
				}
			}
			return HadJingLianNum;	
			
		}else return 0;
		
	}
	
	/**
	 * Counts enchant scroll rows (type 12); unlike getHadJingLian it fills no list, which doKey
	 * does itself.
	 */
	protected short getHadJuanZhou(){
		short HadJuanZhouNum;
		if(this.nTempNoEquipGoods == null)
			HadJuanZhouNum=0;
		else{
			HadJuanZhouNum = 0;
		for(int i=0;i<this.nTempNoEquipGoods.length;i++){
				if(this.nTempNoEquipGoods[i][3] == 12)
					HadJuanZhouNum++;
		}
			
		}
		return HadJuanZhouNum;
	}

	/**
	 * Returns the description for equipped slot nSel or bag row nSel, taken from the '/'-separated
	 * text in column 0 of the item's data row: part 1 normally, part 2 for equipment whose field 9
	 * is above 0. Empty slots, slot 8 and out-of-range rows give the empty string.
	 */
	String getItemInfo(int nSel) {
		String[] tempString = { "" };
		if (nUIStatus == 0) {// 装备信息
			if (game.player.nShortData[15 + nSel] > 0 && nSel != 8) {//
				if(game.player.nFurnishment[nSel][9] > 0){
					disp.vecGetSetData(disp.nFurnishmentData,//
							game.player.nShortData[15 + nSel] - 1, 0, //
							0, tempString, false);
					tempString[0] = disp.splitString(tempString[0], '/')[2];
				}
				else{
					disp.vecGetSetData(disp.nFurnishmentData,//
							game.player.nShortData[15 + nSel] - 1, 0, //
							0, tempString, false);
					tempString[0] = disp.splitString(tempString[0], '/')[1];
				}
					
			}
		} else if (nUIStatus == 1) {// 背包
			if (nTempGoods != null && nSel < nTempGoods.length) {

				// Field 1 picks the table: 2 uses nItemData indexed by field 0 minus nGoodsOffset,
				// 1 uses nPotionsData, 0 uses nFurnishmentData; other values give the empty
				// string.
				if(nTempGoods[nSel][1] == 2){
					disp.vecGetSetData(disp.nItemData,//
							(int)nTempGoods[nSel][0] - game.player.nGoodsOffset, //
							0, 0, tempString, false);
					tempString[0] = disp.splitString(tempString[0], '/')[1];
					
				}else if(nTempGoods[nSel][1] == 1){
					disp.vecGetSetData(disp.nPotionsData,//
							nTempGoods[nSel][0], //
							0, 0, tempString, false);
					tempString[0] = disp.splitString(tempString[0], '/')[1];
					
				}
				else if(nTempGoods[nSel][1] == 0){
					if(nTempGoods[nSel][9] > 0){
						disp.vecGetSetData(disp.nFurnishmentData,//
								nTempGoods[nSel][0], //
								0, 0, tempString, false);
						tempString[0] = disp.splitString(tempString[0], '/')[2];
					}
					else{
						disp.vecGetSetData(disp.nFurnishmentData,//
								nTempGoods[nSel][0], //
								0, 0, tempString, false);
						tempString[0] = disp.splitString(tempString[0], '/')[1];
					}
				}
			}
		}
		return tempString[0];
	}

	/**
	 * Returns the display name, part 0 of the same text. Equipment is prefixed with 卓越的 when field
	 * 9 is above 0 and then with +level, giving for example +3卓越的 followed by the name. In the
	 * bag, any field 1 value other than 1 or 2 is read from nFurnishmentData.
	 */
	String getItemName(int nSel) {
		String[] tempString = { "" };
		if (nUIStatus == 0) {// 装备信息
			if (game.player.nShortData[15 + nSel] > 0 && nSel != 8) {//
				disp.vecGetSetData(disp.nFurnishmentData,//
						game.player.nShortData[15 + nSel] - 1, 0, 0,//
						tempString, false);
				tempString[0] = disp.splitString(tempString[0], '/')[0];	
				if(game.player.nFurnishment[nSel][9] > 0)				
					tempString[0] = "卓越的" + tempString[0];
				if(game.player.nFurnishment[nSel][8] > 0)
				tempString[0] = "+"+game.player.nFurnishment[nSel][8] + tempString[0];
			}
		} else if (nUIStatus == 1) {// 背包
			if (nTempGoods != null && nSel < nTempGoods.length) {
				if(nTempGoods[nSel][1] == 2){
					disp.vecGetSetData(disp.nItemData,//
							(int)nTempGoods[nSel][0] - game.player.nGoodsOffset, //
							0, 0, tempString, false);
					tempString[0] = disp.splitString(tempString[0], '/')[0];
				}else if(nTempGoods[nSel][1] == 1){
					disp.vecGetSetData(disp.nPotionsData,//
							nTempGoods[nSel][0], //
							0, 0, tempString, false);
					tempString[0] = disp.splitString(tempString[0], '/')[0];
				}
				else{
					disp.vecGetSetData(disp.nFurnishmentData,//
							nTempGoods[nSel][0], //
							0, 0, tempString, false);
					tempString[0] = disp.splitString(tempString[0], '/')[0];
							
					if (nTempGoods[nSel][9] > 0)// 卓越
						tempString[0] = "卓越的" + tempString[0];
					if (nTempGoods[nSel][8] > 0)// 精炼
						tempString[0] ="+"+ nTempGoods[nSel][8] + tempString[0];
				}
			}
		}
		return tempString[0];
	}

	/**
	 * Puts gem gemId into hole nGoodsSelX and uses up one of the selected gems. For an equipped
	 * slot the old gem's stats are removed before the new one's are added, so stats stay balanced;
	 * a bag item only records the id.
	 */
	public void setBaoShi(int num, int gemId) {

		if (nUIStatus == 0) {// 装备信息
			// 移除孔中宝石属性
			if (game.player.nFurnishment[nGoodsType][5 + nGoodsSelX] > 0) {
				// Gem stats are columns 3 to 8 of the gem's nPotionsData row: the first three go
				// to nShortData[7..9], the third also times 10 into nIntData[1]; the fourth to
				// nEspecial[0]; the sixth to nEspecial[4]; the fifth to nShortData[24] and, times
				// 10, nShortData[6].
				for (int i = 0; i < 6; i++) {
					short tempcount = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData,
							game.player.nFurnishment[nGoodsType][5
									+ nGoodsSelX]
									+ game.player.nBaoshiOffset - 1, ((i + 3)),
							0, null, false);
					if (tempcount != 0) {
						if (i < 3) {
							game.player.nShortData[7 + i] -= tempcount;
							if (i == 2)
								game.player.nIntData[1] -= tempcount * 10;
						} else if (i == 3)
							game.player.nEspecial[0] -= tempcount;
						else if (i == 5)
							game.player.nEspecial[4] -= tempcount;
						else {
							game.player.nShortData[24] -= tempcount;
							game.player.nShortData[6] -= tempcount * 10;
						}
					}
				}
			}
			// 加入孔中宝石属性
			game.player.nFurnishment[nGoodsType][5 + nGoodsSelX] = (short) gemId;
			// Example: a gem whose column 5 value is 4 adds 4 to nShortData[9] and 40 to
			// nIntData[1]; replacing it later runs the loop above first, taking the same amounts
			// off.
			for (int i = 0; i < 6; i++) {
				short tempcount = (short) game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[nGoodsType][5 + nGoodsSelX]
								+ game.player.nBaoshiOffset - 1, ((i + 3)), 0, null,
						false);
				if (tempcount != 0) {
					if (i < 3) {
						game.player.nShortData[7 + i] += tempcount;
						if (i == 2)
							game.player.nIntData[1] += tempcount * 10;
					} else if (i == 3)
						game.player.nEspecial[0] += tempcount;
					else if (i == 5)
						game.player.nEspecial[4] += tempcount;
					else {
						game.player.nShortData[24] += tempcount;
						game.player.nShortData[6] += tempcount * 10;
					}
				}
			}
		} else if (nUIStatus == 1) {// 包裹
			// A bag item gets only the id, in both the cached row and its nGoods element; player
			// stats are not touched.
			nTempGoods[num][5 + nGoodsSelX] = (short) gemId;
			for (int i = 0; i < game.player.nGoods.size(); i++)
				if (nTempEquipGoodsID[num] == i)
					((short[]) game.player.nGoods.elementAt(i))[5 + nGoodsSelX] = (short) gemId;
		}
		// Consumes one gem from the stack recorded in BaoShi[nGoodsSelY][2]; that index refers to
		// nTempNoEquipGoods as it was when the list was built, so the reload comes after.
		deleteItem(
				nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][0], 
				nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][3], 
				-1, 
				nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][1], 0, 0, 0, 0, 0, 0);
		getSetTempGoods(2, nGoodsType);
	}
	/**
	 * Writes enchantId into field 4 of the weapon, or of the bag item num, and uses up one
	 * selected scroll. An existing enchant is simply replaced.
	 */
	public void setFM(int num, int enchantId) {
		// Equipped enchants always go to slot 0, the only slot whose menu offers enchant.
		if (nUIStatus == 0) {// 装备信息
			game.player.nFurnishment[0][4] = (short) enchantId;

		} else if (nUIStatus == 1) {// 包裹
			nTempGoods[num][4] = (short) enchantId;
			for (int i = 0; i < game.player.nGoods.size(); i++)
				if (nTempEquipGoodsID[num] == i)
					((short[]) game.player.nGoods.elementAt(i))[4] = (short) enchantId;
		}
		// Consumes one scroll from the stack recorded in JuanZhou[nGoodsSelY][2], before the
		// reload changes the row indexes.
		deleteItem(
				nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][0], 
				nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][3], 
				-1, 
				nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][1],0, 0, 0, 0, 0, 0);
		getSetTempGoods(2, nGoodsType);
	}
}
