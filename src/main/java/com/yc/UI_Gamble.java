/*
 * Runs a diamond-paid lucky draw screen: a paged grid of prize goods, a detail view for one prize,
 * and buttons for a single or triple draw. doKey turns touches and keys into state changes and
 * diamond spending, and drawUI both paints and drives the draw animation, calling Yaojiang when a
 * roll finishes so the weighted pick and the reward happen during drawing. Both methods share the
 * screen state nSelDetailed, the selection nGoodsSel, the goods table nTempGoods and the detail
 * lines itemInfo; drawUI clears game.bUpdate after each frame.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * nSelDetailed is used as a screen state: 0 shows the prize grid, 1 the description of the
 * selected prize, 2 the rolling animation and 3 the result animation; doKey ignores input in
 * states 2 and 3.
 */
public class UI_Gamble extends GameUI {
	int nOffset;// 描述滚动偏移
	/**
	 * MoveStr shifts the result text upward inside its clip area in drawUI.
	 */
	short MoveStr = 0, MoveTime = 0;
	/**
	 * Lines of the wrapped prize description, rebuilt by drawUI in state 1 and read by doKey to
	 * bound scrolling.
	 */
	String[] itemInfo = { "" };

	public UI_Gamble(Games g) {
		super(g);
		disp = g.disp;
		nByteDataWH[2] = 55;// 格子间距
		nByteDataWH[1] = 5;// 行
		nByteDataWH[0] = 5;// 列		
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);// 总数
		nGoodsSel = 0;
		
		GambleIndex = -1;
		g.player.GambleInfo[0] = "";
		g.player.GambleInfo[1] = "";
		g.player.GambleInfo[2] = "";
	}
	
	/**
	 * Diamond costs of the single and the triple draw, checked and deducted in doKey and printed
	 * in drawUI.
	 */
	short gamble1 = 60;
	short gamble3 = 120;
	/**
	 * Draws still to run in the current batch, counted down in drawUI after each result animation.
	 */
	byte gambleNum=0;
	/**
	 * Row of nTempGoods won by the last roll, or -1 before any roll; drawUI shows its icon while
	 * not rolling.
	 */
	int GambleIndex=-1;
	
	/**
	 * Picks one of 17 prizes for the selected player by weight and grants it. Weights are read
	 * from column 2 of that player's block of nGamble and summed into running totals, and the
	 * first prize whose running total exceeds the random value wins. With weights 10, 0 and 30 the
	 * totals are 10, 10 and 40, so a roll of 12 picks the third prize, and a zero-weight entry can
	 * never be picked.
	 */
	public void Yaojiang()
	{		
		// 随机出物品
		short[] pro = new short[17];// 概率
		short[] proRel = new short[17];// 排位
		short total=0;
		for(int i=0;i<17;i++){
			pro[i] = game.player.nGamble[game.SelectPlayer * 17 + i][2];
			total += pro[i];	
			proRel[i] = total;
		}
		int rand = game.getRand(total);
		for(int i=0;i<17;i++){
			if(rand < proRel[i])
			{
				GambleIndex = i;
				break;
			}
		}
		//各种获得
		switch (nTempGoods[GambleIndex][1]) {
		case 0:
			game.player.addObj(nTempGoods[GambleIndex][0]
					, 0, 1, false, true);
			break;
		case 1:// 药水
			game.player.addObj(nTempGoods[GambleIndex][0]
					, 6, nTempGoods[GambleIndex][2], false, true);
			break;
		// Material ids in nTempGoods include nGoodsOffset, so it is subtracted before adding, the
		// same way getItemInfo and getItemName look them up.
		case 2:// 材料
			game.player
					.addObj(nTempGoods[GambleIndex][0]
							- game.player.nGoodsOffset, 5, nTempGoods[GambleIndex][2],
							false, true);
			break;
		// For souls and money the amount in column 2 is passed as the first argument instead of an
		// object id.
		case 4:// 魂
			game.player.addObj(nTempGoods[GambleIndex][2]
					, 8, 0, false, true);
			break;
		case 5:// 金钱
			game.player.addObj(nTempGoods[GambleIndex][2]
					, 4, 0, false, true);
			break;
		}
		disp.AutoSave();
	}
	void doKey(int nKey, int nPressTime, int xy) {
		if(nSelDetailed != 2 && nSelDetailed != 3)// 动画中屏蔽按键
		{
		// Touch rectangles are cleared and rebuilt on every call because the set depends on the
		// current state.
		disp.ClearPointerRect();
		getSetTempGoods(5, nGoodsType);
		nGoodsTotal = getTotalGoods(0, 0);
		if (xy != 0) {// 触摸
			game.disp.playSound(53);
			// A touch packs X into the high 16 bits and Y into the low 16 bits of xy.
			int nX = xy >> 16;// 获得X
			int nY = xy & 0xffff;// Y
			disp.clearPointer();
			short[] position;
			position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 0);
			short SX = position[0];
			short SY = position[1];
			position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 1);
			// The back area sits just above and left of frame 1 and maps to key -7.
			disp.setPointerRect(1, position[0] -140,position[1] - 70,140, 70, -7);// 返回
			nKey = disp.PointerArea(nX, nY);

			if(nSelDetailed == 0)
			{
				position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 11);
				disp.setPointerRect(2, position[0] -68,position[1] - 25,136, 50, 55);// 1次
				position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 12);
				disp.setPointerRect(3, position[0] -68,position[1] - 25,136, 50, 57);// 3次
				
				position = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
				short sX = position[0];
				short sY = position[1];
				
				nKey = disp.PointerArea(nX, nY);

				// Only when no button area matched is the touch tested against the goods grid.
				if (nKey == 0) {
					byte nColumn = nByteDataWH[0];// 列
					// Rows are the ceiling of total over columns, capped at the grid height: 12
					// goods in 5 columns give 12/5 = 2 plus (4 + 2)/5 = 1, so 3 rows.
					int nRow = nGoodsTotal / nColumn// 行
							+ ((nColumn - 1) + nGoodsTotal % nColumn)/ nColumn;
					if (nRow > nByteDataWH[1]) {
						nRow = nByteDataWH[1];
					}
					// First index of the page holding the selection, e.g. selection 27 with 25
					// cells per page gives 25.
					int nTempIndex = (nGoodsSel / (nRow * nColumn))
							* (nRow * nColumn);// 那个第一
					int _sel = disp.getPointerNum(nX, nY, nRow, nColumn,
							sX + 15, sY + 15, nByteDataWH[2],
							nByteDataWH[2], 0, 0);
					if (_sel != -1) {
						if (_sel + nTempIndex < nGoodsTotal) {
							// Tapping the already selected cell becomes confirm (53), which opens
							// its description.
							if (_sel + nTempIndex == nGoodsSel) {// 不是第一次点
								nKey = 53;
							}
							nGoodsSel = (short) (_sel + nTempIndex);
						}
					}
				}
			}
			else if (nSelDetailed == 1) {// 物品详述
			disp.clearPointer();
			// In the description, the corner square closes it, and the left and right halves
			// scroll up (50) and down (56).
			disp.setPointerRect(0, MainDisp.decWidth / 2 + (short) 280 / 2 - 75,MainDisp.decHeight / 2 + 150 - 75,75, 75, -7);
			disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140,MainDisp.decHeight / 2 - 150,140,300, 50);// 卷轴上
			disp.setPointerRect(2, (MainDisp.decWidth >> 1) ,MainDisp.decHeight / 2 - 150,140,300, 56);// 卷轴下
			nKey = disp.PointerArea(nX, nY);// 绑定
		}
		}
		switch (nKey) {
		// Back from the grid leaves the screen at once, so the redraw request at the end is
		// skipped.
		case -7: // 返回
			switch (nSelDetailed) {
			case 0:
				game.inUI = false;
				nGoodsSel = 0;
				nGoodsType = 0;// 书页完全回去
				ExitGameUI();// 出去游戏主界面
				return;
			case 1: // 返回到物品
				nSelDetailed = 0;
				break;
			default:
				break;
			}
			disp.clearKey();
			break;
		case 52: // 左
		case -3:
			disp.clearKey();
			break;
		case 54: // 右
		case -4:
			disp.clearKey();
			break;
		case 50: // 上
		case -1:
		case 56: // 下
		case -2:
			// In the description, up and down scroll it by a line; the range leaves the last page
			// in view.
			if (nSelDetailed == 1 && itemInfo.length > 290 / disp.nLineH)
				nOffset = MainDisp.runLRUD(nOffset, itemInfo.length - 290 / disp.nLineH + 1, nKey, 2);
			disp.clearKey();
			break;
		case 48:
			disp.clearKey();
			break;
		case 53: // 确定
		case -5:
		case -6:
			if (nSelDetailed == 0 && nTempGoods != null) {// 不在描述中,并且有物品
				// The description opens only when the selection has a row in nTempGoods.
				if (nGoodsSel < nTempGoods.length) {
					nOffset = 0;
					nSelDetailed = 1;
				}
			}
			disp.clearKey();
			break;
		// Enough diamonds starts a triple draw: cost is deducted up front, three draws are queued
		// and the rolling animation restarts; otherwise a shortage alert is shown and Fin_SMSSend
		// is called.
		case 57:
			short gamble3 = this.gamble3;
			if(disp.nDiamonds >=gamble3)
			{
				disp.nDiamonds -= gamble3;
				gambleNum=3;
				nSelDetailed = 2;
				AnimationIndex = 0;
				AnimationTime = 0;
				AnimationNum = 3;
			}
			else
			{
				Dialog.getInstance(game).alert("钻石不足", null, 2);
				game.Fin_SMSSend(3, "", 1 , -1);
			}
			disp.clearKey();
			break;
		// Same as the triple draw but with the single cost and one queued draw.
		case 55:
			short gamble1 = this.gamble1;
			if(disp.nDiamonds >=gamble1)
			{
				disp.nDiamonds -= gamble1;
				gambleNum=1;
				nSelDetailed = 2;
				AnimationIndex = 0;
				AnimationTime = 0;
				AnimationNum = 3;				
			}
			else
			{
				Dialog.getInstance(game).alert("钻石不足", null, 2);
				game.Fin_SMSSend(3, "", 1 , -1);
			}
			disp.clearKey();
			break;
		}
		}
		// doKey sets bit 0 of bUpdate to request a redraw. drawUI clears it when it finishes.
		nDrawClass = 30;
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int drawClass) {
		// Layout positions all come from frames of uiSTStatus centred on the screen, so the grid,
		// buttons and text follow that frame data.
		drawRole(g, nDrawClass, 0);

		short[] position;
		
		position = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		short sX = position[0];
		short sY = position[1];
		position = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		// Horizontal and vertical margins centre the cells between frames 2 and 3, after the gaps
		// of (count − 1) × spacing and a fixed 16 are removed.
		int nW = (position[0]- sX - (nByteDataWH[0] -1)* nByteDataWH[2]- 16)/ 2 - 2;
		int nH = (position[1]- sY - (nByteDataWH[1] -1)* nByteDataWH[2]- 16)/ 2;
		byte nColumn = nByteDataWH[0];// 列
		int nRow = nGoodsTotal / nColumn
				+ ((nColumn - 1) + nGoodsTotal % nColumn)/ nColumn;
		if (nRow > nByteDataWH[1]) {
			nRow = nByteDataWH[1];
		}
		// Same page start as doKey, so the drawn page matches the cells touches map to.
		int nTempIndex = (nGoodsSel / (nRow * nColumn))* (nRow * nColumn);// 那个第一
		int nX = 0;
		int nY = sY + nH + 0;
		int nSelX = -1, nSelY = -1;
		int nSelIndex = -1;
		for (int n = 0; n < nRow; n++) {
			nX = sX + nW;
			for (int m = 0; m < nColumn; m++) {
				nSelIndex = n * nColumn + m + nTempIndex;
				if (nSelIndex >= nGoodsTotal) {
					break;
				}
				disp.drawUI(g, disp.uiMenu, nX + 8, nY + 8, 4, 4, null);
				
				if (nTempGoods != null) {
					if (nSelIndex < nTempGoods.length) {
						// 绘制头像
						disp.drawUI(g, MainDisp.uiSTRole, nX + 1, nY + 1,9, nTempGoods[nSelIndex][10], null);

						// For prizes whose column 3 is below 9, failing the occupation or level
						// check greys the cell.
						if(nTempGoods[nSelIndex][3] < 9){
						if((!OccupationLimit(nTempGoods[nSelIndex][0]))|| (!LevelLimit(nTempGoods[nSelIndex][0])) )
						{
							disp.drawUI(g, disp.uiMenu, nX + 8, nY + 8, 4,
									9, null);
						}
						}
		
						if(nTempGoods[nSelIndex][3] < 9){
						// When only the level check fails, a marker and a number read from field
						// 23 of the equipment data are drawn, shifted 16 pixels left for two
						// digits and 8 for one.
						if((OccupationLimit(nTempGoods[nSelIndex][0]))&& (!LevelLimit(nTempGoods[nSelIndex][0])) )
						{
							int count = game.disp.vecGetSetData(game.disp.nFurnishmentData,
									nTempGoods[nSelIndex][0], 23, 0, null, false);							
							disp.drawUI(g, MainDisp.uiSTRole, nX + 8, nY + 8,1, 27, null);
							
							if(count > 9)
								game.disp.drawString(g, nX  + 8 - 16, nY + 8,
										"" + count, false, null, 10, 16);
							else
								game.disp.drawString(g, nX  + 8 - 8, nY + 8,
										"" + count, false, null, 10, 16);
						}
					}
						

					}

				}
				// The highlight position is remembered and drawn after the loop so it lies over
				// every cell.
				if (nSelIndex == nGoodsSel) {
					nSelX = nX + 8;// 调整
					nSelY = nY + 8;
				}

				nX = nX + nByteDataWH[2];
			}
			// Leaves the row loop once the last good has been placed.
			if (nSelIndex >= nGoodsTotal) {
				break;
			}
			nY = nY + nByteDataWH[2];
		}
		if (nSelX != -1 && nSelY != -1) {
			disp.drawUI(g, disp.uiMenu, nSelX, nSelY, 4, 5, null);
		}
	
		g.setColor(0);
		g.drawString("从以下物品中抽出道具，中奖", sX + 10,sY - 30, 20);
		g.drawString("概率100%，高几率出极品武器", sX + 10,sY - 30+disp.nLineH, 20);

		
		// 显示钻石
		position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 4);
		short chatX = position[0];
		short chatY = position[1];
		position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 5);
		position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 6);
		// 图标
		disp.drawUI(g, disp.uiSTRole,	position[0], position[1], 9, 66, null);
		game.disp.drawString(g, position[0] + 25, position[1] +2 , "" + disp.nDiamonds, false,
						null, 14, 10);
		
		// 显示花费
		position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 13);
		game.disp.drawString(g, position[0] + 25, position[1]-5 , "" + gamble1, false,
							null, 14, 10);
		// 显示花费3
		position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 14);
		game.disp.drawString(g, position[0] + 25, position[1]-5 , gamble3 + "", false,
					null, 14, 10);
		
		
		
		
		// The won prize is hidden while rolling so the animation owns that slot.
		if(GambleIndex != -1 && nSelDetailed != 2)
		{
		position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 10);
		disp.drawUI(g, MainDisp.uiSTRole, position[0]-7, position[1]-7,9, nTempGoods[GambleIndex][10], null);
		}
		
		
		position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 4);
		int offx = position[0];
		int offy = position[1];
		position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 5);
		int areaW = position[0] -offx-4;
		int areaH = position[1]-offy-6;
		// The result text is clipped to the box between frames 4 and 5.
		g.setClip(offx + 2, offy + 3, areaW, areaH);
		// 文本
		int nH1 = disp.nLineH * 3;
		int temp = position[1] - offy;
		// Centres a three-line block in the box height plus 2 pixels.
		int y = (temp - nH1) / 2 + 2;// 2为微调
		for (int i = 0; i < temp && i < game.player.GambleInfo.length; i++) {
			MainDisp.drawDString(game.player.GambleInfo[i], offx + 5, offy + y- MoveStr, g, 0xf2f0bb, 0xf2f0bb, 20);
			y += disp.nLineH;
		}
		
		// 动画
		if(nSelDetailed == 2)
		{
			position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 10);
			// When the roll animation ends the prize is chosen and granted, then the result
			// animation starts.
			if(drawYaojiang(g, position[0], position[1]))
			{
				Yaojiang();
				nSelDetailed = 3;
			}
		}
		
		if(nSelDetailed == 3)
		{
			position = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 10);
			if(drawYaojiang2(g, position[0], position[1]))
			{
				// Each finished result animation uses up one queued draw; a triple draw thus runs
				// roll and result three times before returning to the grid.
				gambleNum--;
				if(gambleNum==0)
					nSelDetailed =0;
				else
				{
					nSelDetailed = 2;
					AnimationIndex = 0;
					AnimationTime = 0;
					AnimationNum = 3;	
				}				
			}
		}
		
		// 物品描述
		if (nSelDetailed == 1) {// 初步描述
			int Base = 10;
			int sizeW = 280;
			int sizeH = 300;
			disp.drawFrame(g, MainDisp.decWidth / 2 - sizeW / 2 - Base / 2,
					MainDisp.decHeight / 2 - sizeH / 2, sizeW + Base, sizeH,
					0xe7dfb5, 32, 32, 1, 5, 3);
			String strMore = "";
			// Enchantment and each gem hole from checkHole are appended as extra lines, all
			// showing "无".
			if (nTempGoods[nGoodsSel][3] == 1) {// 有附魔
				String[] temp4 = {""};
				temp4[0] = "无";
				strMore += "\n附魔：" + temp4[0];
			}
			if (nTempGoods[nGoodsSel][3] < 9) {// 有宝石孔
				byte hole = checkHole(nTempGoods[nGoodsSel][0]);
				if (hole > 0) {
					String[] temp4 = {""};
					for (int i = 0; i < hole; i++) {
						temp4[0] = "无";
						strMore += "\n孔" + (i + 1) + "：" + temp4[0];// 添加镶嵌信息
					}
				}
			}
			itemInfo = disp.splitString(getItemName(nGoodsSel) + "：\n" + getItemInfo(nGoodsSel) + strMore, sizeW - 10,
					false, 0, true);// 获得相应字典字符串。不包括右边空格

			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - sizeW / 2 + Base / 2,
					MainDisp.decHeight / 2 - sizeH / 2 + Base / 2,
					sizeW + Base, sizeH - Base / 2, itemInfo, nOffset, null,
					0x542001, 0x542001, false);

			// Visible lines are (300 − 10) / nLineH, the same 290 / nLineH doKey uses as its
			// scroll limit, so both must change together.
			int nShowOffset = (sizeH - Base) / disp.nLineH;// 可显示的行
			if (nOffset > 0) {// 显示上面
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35,
						MainDisp.decHeight / 2 + sizeH / 2 - 25, 4, 2, null);
			}
			if (nOffset + nShowOffset < itemInfo.length) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
						MainDisp.decHeight / 2 + sizeH / 2 - 25, 4, 3, null);
			}
			drawButton(g, MainDisp.decWidth / 2- sizeW / 2, MainDisp.decHeight / 2+ sizeH/2, 2);
		}

		// 返回
		position = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		// The back button is mirrored across the screen width from frame 1.
		drawButton(g, MainDisp.decWidth - position[0], position[1], 4);
		// Clears every bit of bUpdate, not only the one doKey sets.
		game.bUpdate = 0;
	}
	/**
	 * Returns the description part of the prize's data record by its type in column 1: for pets,
	 * materials and potions the record is split on '/' and part 1 is taken; equipment with column
	 * 9 above 0 takes part 2 instead. Souls and money get fixed text, and a missing table, an
	 * out-of-range index or an unknown type give an empty string.
	 */
	String getItemInfo(int rid) {// 获得物品信息字符串
		String[] str = {""};
		if (nTempGoods != null) {
			if (rid < nTempGoods.length) {
				if (nTempGoods[rid][1] == 3) {
					disp.vecGetSetData(disp.nPetData, nTempGoods[rid][0], 0, 0, str, false);
					str[0] = MainDisp.splitString(str[0], '/')[1];
				} else if (nTempGoods[rid][1] == 2) {
					disp.vecGetSetData(disp.nItemData, nTempGoods[rid][0] - game.player.nGoodsOffset, 0, 0, str, false);
					str[0] = MainDisp.splitString(str[0], '/')[1];
				} else if (nTempGoods[rid][1] == 1) {
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[rid][0], 0, 0, str, false);
					str[0] = MainDisp.splitString(str[0], '/')[1];
				} else if (nTempGoods[rid][1] == 0) {// 装备
					if (nTempGoods[rid][9] > 0) {
						disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[rid][0], 0, 0, str, false);
						str[0] = MainDisp.splitString(str[0], '/')[2];
					} else {
						disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[rid][0], 0, 0, str, false);
						str[0] = MainDisp.splitString(str[0], '/')[1];
					}
				} else if (nTempGoods[rid][1] == 4) {// 灵魂
					str[0] = "用于合成物品";
				} else if (nTempGoods[rid][1] == 5) {// 金币
					str[0] = "游戏货币";
				} 
			}
		}

		return str[0];
	}

	/**
	 * Returns the name part (part 0) of the same records as getItemInfo. For equipment, column 9
	 * above 0 adds a "卓越的" prefix and column 8 above 0 then adds "+N" in front, so level 3 gives
	 * "+3卓越的" followed by the name.
	 */
	String getItemName(int rid) {// 获得物品名字符串
		String[] str = {""};
		if (nTempGoods != null) {
			if (rid < nTempGoods.length) {
				if (nTempGoods[rid][1] == 3) {
					disp.vecGetSetData(disp.nPetData, nTempGoods[rid][0], 0, 0, str, false);
					str[0] = MainDisp.splitString(str[0], '/')[0];
				} else if (nTempGoods[rid][1] == 2) {

					disp.vecGetSetData(disp.nItemData, nTempGoods[rid][0] - game.player.nGoodsOffset, 0, 0, str, false);
					str[0] = MainDisp.splitString(str[0], '/')[0];
				} else if (nTempGoods[rid][1] == 1) {
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[rid][0], 0, 0, str, false);
					str[0] = MainDisp.splitString(str[0], '/')[0];
				} else if (nTempGoods[rid][1] == 0) {// 装备
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[rid][0], 0, 0, str, false);

					str[0] = MainDisp.splitString(str[0], '/')[0];
					if (nTempGoods[rid][9] > 0) {
						str[0] = "卓越的" + str[0];// 添加前缀
					}

					if (nTempGoods[rid][8] > 0) {
						// The "+N" prefix is applied after the other prefix, so it ends up
						// leftmost.
						str[0] = "+" + nTempGoods[rid][8] + str[0];
					}
				} else if (nTempGoods[rid][1] == 4) {// 灵魂
					str[0] = "魂";
				} else if (nTempGoods[rid][1] == 5) {// 金币
					str[0] = "金钱";
				} 
			}
		}
		return str[0];
	}

}
