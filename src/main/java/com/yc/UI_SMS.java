/*
 * Shop screen for paid items, with a tiered recharge reward. Static tables hold the item names,
 * the descriptions and six reward tiers, and initSmsInfo must fill them before drawUI or the
 * reward check reads them. doKey maps taps to a goods row or to the claim button, then sends the
 * matching fee code through Fin_SMSSend. The payFor methods grant each item's contents and then
 * autosave. feesHasPaid, rewardsMileStone and isRewardFullComplete are static and shared across
 * screen instances; the claim path saves them.
 */
package com.yc;

import com.ycgame.t51.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_SMS extends GameUI
{


	public static int returnStatus = 0;
	/**
	 * Row i, column 0 holds item i's description, indexed by the same number passed to Fin_SMSSend
	 * (4, 5, 8, 3); getLinedSmsInfo replaces the whole row with wrapped lines.
	 */
	static String[][] smsInfo = new String[14][5];
	static String[] smsName = new String[8];
	static  String[] smsSubTitle = new String[8];
	public static int feesHasPaid = 0;
	public static int rewardsMileStone = 0;// 默认首次
	public static boolean isRewardFullComplete = false;
	
	
	/**
	 * Column 0 is the cumulative paid target and column 1 the diamond reward for that tier; both
	 * are parsed with Integer.parseInt, so they must stay numeric strings.
	 */
	static String[][] strEachLevelOfReward = new String[6][2];// 每一级的充值目标与奖励钻石数。
	protected RMSMg	Rms;
	
	
	private  int smsTitlePoint = 28;//六个标题的位置编号
	private int  chargeRewardPoint = 36;//充值奖励显示部分编号
	private int chargingPoint = 37;//充值按钮
	private int getRewardButton = 22;//购买按钮起始编号
	private  int getDiamondsButton = 42;
	
	private String[] getLinedSmsInfo(int i)
	{
	    // Splits column 0 into lines up to 220 wide and stores them as the row; a second call
	    // splits only the first wrapped line.
	    smsInfo[i] = disp.splitString(smsInfo[i][0], 220, false, 0, true);
        return smsInfo[i];
	}

	
	public static String getSmsInfo(int i){return smsInfo[i][0];}


	public static void initSmsInfo()
	{
		smsInfo[4][0] = "立即激活双倍经验,加速您的人物成长，";
		smsInfo[5][0] = "获得兑换3万金币，首次点播赠送双倍金钱功能（怪物掉落），让你获取金钱更轻松，";
		smsInfo[8][0] = "立即获得打折卡，让你半价购买装备，附魔，药水，精炼石，";
		smsInfo[3][0] = "立即获得100钻石币，轻松强化合成修炼，神装人物等你来，";
		smsInfo[13][0] = "美女公主已经出现，更多惊险的挑战即将到来，立即开启游戏所有关卡！！";
		smsInfo[7][0] = "立即获得开锁技能，开启所有高级宝箱锁，";
		smsInfo[2][0] = "角色死亡后原地复活，短时间无敌，赠送3次免费复活，一万金钱，";
		smsInfo[6][0] = "立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿，";
		
		smsName[0] = "升级礼包";
		smsName[1] = "金钱加速";
		smsName[2] = "打折卡";
		smsName[3] = "钻石礼包";
		smsName[4] = "传奇武器";
		smsName[5] = "传奇防具";
		smsSubTitle[0] = "连升5级，双倍打怪经验";
		smsSubTitle[1] = "3万金币，双倍金币掉落";
		smsSubTitle[2] = "半价购买道具";
		smsSubTitle[3] = "100钻石";
		smsSubTitle[4] = "获得游戏中最强武器";
		smsSubTitle[5] = "获得最强防具套装";
		
		strEachLevelOfReward[0][0] = "2";
		strEachLevelOfReward[1][0] = "4";
		strEachLevelOfReward[2][0] = "8";
		strEachLevelOfReward[3][0] = "16";
		strEachLevelOfReward[4][0] = "30";
		strEachLevelOfReward[5][0] = "100";
		strEachLevelOfReward[0][1] = "50";
		strEachLevelOfReward[1][1] = "100";
		strEachLevelOfReward[2][1] = "200";
		strEachLevelOfReward[3][1] = "400";
		strEachLevelOfReward[4][1] = "800";
		strEachLevelOfReward[5][1] = "3000";
	}
	
	
	/**
	 * Compares the total paid with the target of the current tier, e.g. tier 0 target "2" with
	 * feesHasPaid 2 gives true; rewardsMileStone must stay in 0 to 5.
	 */
	private boolean isFeePaidEnough()
	{
		if(feesHasPaid >= Integer.parseInt(strEachLevelOfReward[rewardsMileStone][0]))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public UI_SMS(Games game)
	{
		super(game);
		disp = game.disp;
		// Visible rows are the height between frames 2 and 3 less 8, divided by 50 and capped at
		// nGoodsTotal; a height of 258 gives 250 / 50 = 5 rows.
		int h = getHeightOrWidth(nDrawClass, 2, nDrawClass, 3,
                true) - 8;
		nGoodsTotal = 5;
		nByteDataWH[2] = 50;
		nByteDataWH[1] = (byte) (h / nByteDataWH[2]);
		if (nByteDataWH[1] > nGoodsTotal)
			nByteDataWH[1] = (byte) nGoodsTotal;
		Sms.loadFeeHasPaid();
	}
	
	void doKey(int key, int repeat, int pr)
	{
		disp.clearPointer();
		disp.ClearPointerRect();
	    if (pr != 0)
		{
			game.disp.playSound(53);
	    	int sx = pr >> 16, sy = pr & 0xffff;
			disp.clearPointer();
			
			short[] frame, frame2;
	        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
	                MainDisp.decHeight / 2, nDrawClass, 0);
	        short frameX = frame[0];
	        short frameY = frame[1];
	        frame2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
	                MainDisp.decHeight / 2, nDrawClass, 1);
	        // Close area is the 140 by 70 box ending at frame 1's point and maps to -7.
	        disp.setPointerRect(1, frame2[0] - 140, frame2[1] - 70, 140, 70, -7);
			key = disp.PointerArea(sx, sy);

			
			// Rows 0 to 5 use frames 22 to 27 with 140 by 60 boxes. Row 6 uses frame 43 with a 140
			// by 64 box and only counts if the confirm dialog returns true. The loop does not stop
			// at a hit, so a later matching row wins.
			for (int i = 0; i < 7; i++) {
				if(i!=6)
				{
					frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, getRewardButton+i);
					if (frame[0] - 70 < sx && sx < frame[0] + 70
							&& frame[1] - 30 < sy && sy < frame[1] + 30) {
						key = 53;
						nGoodsSelY = (short) i;
					}
				}
				else
				{
					frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 43);
					if (frame[0] - 70 < sx && sx < frame[0] + 70
							&& frame[1] - 32 < sy && sy < frame[1] + 32) {
						if(true == Dialog.getInstance(game).ask("获得5钻石，1000金币，是否购买？", 0))
						{
							key = 53;
							nGoodsSelY = (short) i;
							
						}
						
					}
				}

			}


			// The claim button at frame 37 (an 80 by 40 box) only reacts while the current tier is
			// reached and not all tiers are done. A hit there overrides any goods row chosen
			// above.
			frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, chargingPoint);
			if(isFeePaidEnough()==true &&isRewardFullComplete ==false)
			{
				if ((frame[0] - 40 < sx) && (sx < frame[0] + 40)
					&& (frame[1] - 20 < sy) && (sy < frame[1] + 20)) {
				// 充值点击
				key = 48;
				}

			}
			
			
		}
		switch (key) {
		case -7:// 取消键
			ExitGameUI();
			return;
		case -6:
		case -5:
		case 53:
				// nGoodsSelY picks the fee code: row 0 needs level (nShortData[25]) below 110, row
				// 1 refuses at 99999999 money, and row 2 refuses once nSMSEver[0] is 1. Rows 3 to
				// 6 send codes 3, 10, 11 and 12 directly.
				switch(nGoodsSelY){
				case 0:
					if (game.player.nShortData[25] < 110) {
						game.Fin_SMSSend(4, "", 1, -1);
					} else if (game.player.nShortData[25] == 110) {
						Dialog.getInstance(game).alert("等级已经最高", null, 2);
					}
					break;
				case 1: 
					if(game.player.nMoney >=99999999)
					{
						Dialog.getInstance(game).alert("您的金币已经过多，无法购买。", null, 2);
	
					}
					else
					{
						game.Fin_SMSSend(5, "", 1, -1);
					}
					break;
				case 2:
					if (disp.nSMSEver[0] == 1) {
						Dialog.getInstance(game).alert("已经购买打折卡", null, 2);
					} else {
						game.Fin_SMSSend(8, "", 1, -1);
					}
					break;
				case 3:
					game.Fin_SMSSend(3, "", 1, -1);
					break;
				
				case 4: 
					game.Fin_SMSSend(10, "", 1, -1);
					break;
				case 5:
					game.Fin_SMSSend(11, "", 1, -1);
					break;
				case 6:
					game.Fin_SMSSend(12, "", 1, -1);
					break;
				}
				disp.clearKey();
				break;
		case -4:
		case -3:
		case -2:
		case -1:
		case '2':
		case '4':
		case '6':
		case '8':
			// Arrow and numpad keys move the selected row through MainDisp.runLRUD with 5 and 6 as
			// given.
			nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 5, key, 6);
			disp.clearKey();
			break;
		case 48: {
			// Checked again because key 48 can also arrive directly rather than from the guarded
			// tap.
			if(isFeePaidEnough()==false ||isRewardFullComplete ==true) break;
			disp.nDiamonds += Integer.parseInt(strEachLevelOfReward[rewardsMileStone][1]);
			
			// Past the last tier the index is held at 5 and the full flag is set. At tier 5 with
			// 100 paid, 3000 diamonds are added, the index becomes 6, then it is set back to 5 and
			// completion is marked.
			rewardsMileStone +=1;
			if(rewardsMileStone > 5)
			{
				rewardsMileStone = 5;
				isRewardFullComplete = true;
			}
			
			//保存到RMS里去
			Rms = new RMSMg(game);
			Rms.saveSetting();
			Rms = null;
			//保存到手机中去
			Sms.saveFeeHasPaid();
			break;
		     }

		}
		// Every path except the close key sets draw class 9 and requests a redraw.
		nDrawClass = 9;
		game.bUpdate |= 1;
	}
	
	@Override
	void drawUI(Graphics g, int u) {
		short[] frame;
		drawRole(g, nDrawClass, 0);
		g.setColor(0x230A04);
		// Frames 28 to 33 place the six titles; the subtitle goes one font height below the name.
		for (int i = 0; i < 6; i++) {
			frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, smsTitlePoint + i);
			g.drawString(smsName[i],frame[0]+10,frame[1],0);
			g.drawString(smsSubTitle[i], frame[0]+10, frame[1]+MainDisp.font.getHeight(), 0);
		}
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, 
					 MainDisp.decHeight / 2, nDrawClass, this.getDiamondsButton);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 9,
				66, null);
		// The diamond count is drawn 25 pixels right of the icon at frame 42.
		game.disp.drawString(g, frame[0]+25, frame[1]+2, String.valueOf(disp.nDiamonds), false,null, 14, 10);

		if(isRewardFullComplete ==false)
		{

				frame = disp.Fin_getFrame(null, disp.uiSTStatus,
	                    MainDisp.decWidth / 2, MainDisp.decHeight / 2,
	                    nDrawClass, this.chargeRewardPoint);
				disp.drawUI(g, disp.uiSTStatus, frame[0], frame[1], 28,1, null);
				int offset;

				// Starts half a font height above frame 36's point, then draws reward, target and
				// progress one font height apart.
				offset = frame[1];
				offset -= MainDisp.font.getHeight() / 2;
				{
					  int offset2 = offset;
				        g.drawString(String.valueOf(strEachLevelOfReward[rewardsMileStone][1])+"钻石",
				        		frame[0]+80, offset2, 0);
						offset2 += MainDisp.font.getHeight();
						g.drawString("充值目标 " + String.valueOf(strEachLevelOfReward[rewardsMileStone][0])+"元",
								frame[0]+80,
									offset2, 0);
							offset2 += MainDisp.font.getHeight();
							g.drawString("进度 "+String.valueOf(feesHasPaid)+"/"+String.valueOf(strEachLevelOfReward[rewardsMileStone][0]) , 
									frame[0]+80, offset2, 0);
				}
					
				frame = disp.Fin_getFrame(null, disp.uiSTStatus,
	                    MainDisp.decWidth / 2, MainDisp.decHeight / 2,
	                    nDrawClass, this.chargingPoint);
				// The claim button uses a different image once the current tier's target is met,
				// matching when doKey accepts a tap on it.
				if(isFeePaidEnough()== false)
					disp.drawUI(g, disp.uiSTStatus, frame[0], frame[1], 28,2 , null);
				else
					disp.drawUI(g, disp.uiSTStatus, frame[0], frame[1], 25,9 , null);
		}
		else
		{
			frame = disp.Fin_getFrame(null, disp.uiSTStatus,
                    MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                    nDrawClass, this.chargeRewardPoint);
			// Centres the message on a quarter of the screen width, at frame 36's height.
			g.drawString("您已领取所有的充值奖励!", MainDisp.decWidth/2/2 - MainDisp.font.stringWidth("您已领取所有的充值奖励!")/2,
					frame[1], 0);
		}



		
		frame = disp.Fin_getFrame(null, disp.uiSTStatus,
                    MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                    nDrawClass, 1);
        // Close button is mirrored in x from frame 1, as in the close area set by doKey.
        drawButton(g, MainDisp.decWidth - frame[0],  frame[1], 4);
        
		// Clears the redraw request after drawing.
		game.bUpdate = 0;
}


    /**
     * Gives four armour pieces with consecutive IDs from a per-character base: 0 gives 359 to 362,
     * 1 gives 351 to 354, and 2 gives 355 to 358. Any other SelectPlayer leaves the base at 0.
     */
    public void payForBestArmor()
    {
        int itemID = 0;
        switch (game.SelectPlayer) {
        case 0:
            itemID = 359;
            break;
        case 2:
            itemID = 355;
            break;
        case 1:
            itemID = 351;
            break;
        }
        for(int i=0;i<4;i++)
        {
        	 // If addObj returns false, the piece is dropped on the ground instead. It goes at the
        	 // player's grid cell plus nGoodsXY[0], converted to a position by gridToPos. The drop
        	 // record is id, x, y, 0, 1.
        	 if (!game.player.addObj(itemID+i, 0, 1, true, false))// 加物品到包裹和装备栏中
             {
                 short[] goods = new short[5];
                 short[] pos = new short[2];
                 
                 // 放入失败时作为掉落物品
                 int tempX = (short) game.player.nByteData[0]
                         + game.gamesData.nGoodsXY[0][0];
                 int tempY = (short) game.player.nByteData[1]
                         + game.gamesData.nGoodsXY[0][1];
                 goods[0] = (short) (itemID+i);
                 goods[3] = 0;
                 goods[4] = 1;


                 game.gridToPos(tempX, tempY, pos);
                 goods[1] = pos[0];
                 goods[2] = pos[1];

                 game.gamesData.downGoods.addElement(goods);
             }
        }
        disp.AutoSave();
    }
    
    /**
     * Same as the armour grant but one item: 98, 96 or 97 for characters 0, 1 and 2.
     */
    public void payForBestWeapon()
    {
    	 int itemID = 0;
    	switch (game.SelectPlayer) {
         case 0:
             itemID = 98;
             break;
         case 2:
             itemID = 97;
             break;
         case 1:
             itemID = 96;
             break;
         }
       if (!game.player.addObj(itemID, 0, 1, true, false))// 加物品到包裹和装备栏中
       {
           short[] goods = new short[5];
           short[] pos = new short[2];

           // 放入失败时作为掉落物品
           int tempX = (short) game.player.nByteData[0]
                   + game.gamesData.nGoodsXY[0][0];
           int tempY = (short) game.player.nByteData[1]
                   + game.gamesData.nGoodsXY[0][1];
           goods[0] = (short) itemID;
           goods[3] = 0;
           goods[4] = 1;


           game.gridToPos(tempX, tempY, pos);
           goods[1] = pos[0];
           goods[2] = pos[1];

           game.gamesData.downGoods.addElement(goods);
       }
        disp.AutoSave();

    }
    
    /**
     * Adds 30000 money and runs title checks 5 to 9 before the money is capped. 99990000 plus
     * 30000 gives 100020000, which is then cut to 99999999.
     */
    public void payForGold()
    {
    	GameActivity.isPayForGold = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		game.player.nMoney +=30000;
    	game.CheckTitleLevel(5, true);
    	game.CheckTitleLevel(6, true);
    	game.CheckTitleLevel(7, true);
    	game.CheckTitleLevel(8, true);
    	game.CheckTitleLevel(9, true);
    	if(game.player.nMoney > 99999999) game.player.nMoney = 99999999;
		disp.AutoSave();

    }
    
    public void payForHalfPrice(){
        GameActivity.isPayForHalfPrice = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		// nSMSEver[0] set to 1 is what makes doKey refuse to sell the discount card again;
		// saveSetting writes it out.
		disp.nSMSEver[0] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		disp.AutoSave();
    }
    
    public void payForLevel(){
        GameActivity.isPayForLevel = true;
		GameActivity.savePay();
	 	GameActivity.loadPay();
	 	// Adds the gap between nLevelExp[1] and nLevelExp[0] five times, reading both again on
	 	// each pass.
	 	for(int i=0; i<5; i++)
        game.player.addExp( game.player.nLevelExp[1] - game.player.nLevelExp[0], true);
		disp.AutoSave();
    }
    
    /**
     * Grants the 5 diamonds and 1000 money named in row 6's confirm dialog, then checks titles and
     * caps money as payForGold does.
     */
    public void payForLibao(){
    	disp.nDiamonds += 5;
    	game.player.nMoney +=1000;
    	game.CheckTitleLevel(5, true);
    	game.CheckTitleLevel(6, true);
    	game.CheckTitleLevel(7, true);
    	game.CheckTitleLevel(8, true);
    	game.CheckTitleLevel(9, true);
    	if(game.player.nMoney > 99999999) game.player.nMoney = 99999999;
		disp.AutoSave();
    }
    
    /**
     * Gives a four-piece set from base 294, 298 or 290 for characters 0, 1 and 2, dropping any
     * piece that addObj rejects.
     */
    public void payForRMBSet(){
    	 int itemID = 0;
    	switch (game.SelectPlayer) 
    	{

         case 0:
             itemID = 294;
             break;
         case 2:
             itemID = 290;
             break;
         case 1:
             itemID = 298;
             break;
         }
    	for(int i=0;i<4;i++)
        {
    	   if (!game.player.addObj(itemID + i, 0, 1, true, false))// 加物品到包裹和装备栏中
           {
               short[] goods = new short[5];
               short[] pos = new short[2];

               // 放入失败时作为掉落物品
               int tempX = (short) game.player.nByteData[0]
                       + game.gamesData.nGoodsXY[0][0];
               int tempY = (short) game.player.nByteData[1]
                       + game.gamesData.nGoodsXY[0][1];
               goods[0] = (short) (itemID + i);
               goods[3] = 0;
               goods[4] = 1;


               game.gridToPos(tempX, tempY, pos);
               goods[1] = pos[0];
               goods[2] = pos[1];

               game.gamesData.downGoods.addElement(goods);
           }
        }
     disp.AutoSave();
   }
    
    
    
}
