/*
 * Drives the player character: it turns key and touch input into movement, attacks, skill casts
 * and menu actions, keeps inventory, money, soul and experience, and draws the battle HUD. Touch
 * positions are resolved by isInUI, getSkillPoint, move and getMoveKey (through getAngleCouvert
 * and getDirKey) into key codes that doKey's switch also handles for keys. doKey spends MP via
 * TakeMP and starts SkillTimer cooldowns. drawUI shows those cooldowns as arcs, and doKey itself
 * uses them to re-arm skills. Rewards from Collection, usedItem, reset and doKey go through
 * addObj, whose messages addWord queues in nGoodsWord for drawUI to show. Most per-player state
 * lives in arrays inherited from XObj and in the shared game and disp objects.
 */
package com.yc;

import android.graphics.Point;

import com.ycgame.t51.GameActivity;
import com.ycgame.t51.GameThread;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class XPlayer extends XObj {
    
    /**
     * Top-left corners of touch rectangles, filled by isInUI at slots 0, 1, 2 and 7 (27 pixels up
     * and left of each button centre) and outlined as 54-pixel squares by drawUI when
     * disp.bShowTouchArea is set; being static, it is shared by every XPlayer.
     */
    public static int[][] npTemp = new int[12][2];
    XObj obj;
    /**
     * Per-shortcut-slot cooldown counters. doKey sets a slot to the skill's cooldown times 1000/40
     * after a cast, and re-arms the skill once the slot reads 0; drawUI turns the count into the
     * dark arc over the button.
     */
    protected int[] SkillTimer = new int[6];
    protected byte[] nShortcut;//快捷键索引
    protected short[][] JuanZhou,JingLian;
    protected short[][] nGoodsOff;
    protected short[][] nArrayGoods;
    protected short[][] nPetGoods;
    protected short[][] nGamble;
    protected short[][] BaoShi;
    protected String drawName,drawBossName;
    /**
     * Pointer ids for the joystick, fire button and a one-shot extra key, with -1 meaning none;
     * doKey uses P_other_id as the key and then resets it to -1.
     */
    public byte P_yaogan_id = -1; 
	public byte P_fire_id = -1; 
	public byte P_other_id = -1;  
	public byte P_Drag_Speed_X = 0, P_Drag_Speed_Y = 0,P_Drag_Dir_X=0,P_Drag_Dir_Y=0; 

    /**
     * Furnishings held, one short[] appended per gain by addObj's default branch, which sets out
     * the entry layout.
     */
    protected Vector nGoods = new Vector();
    protected Vector nWareHouse = new Vector();
    /**
     * Length of every furnishing entry built in addObj and of each nFurnishment row.
     */
    protected final byte nGoodsNum = 13;
    protected short nGoodsOffset,nGoodsOffset2,HadJuanZhouNum,HadJingLianNum;
    protected boolean nActSwit;
    protected short nBaoshiOffset=8,nFMOffset=35;
    protected short[][] nFurnishment = new short[8][nGoodsNum];
    protected short nCurrentTotal = 0;
    protected short nGoodsTotal = 32000;
    protected int[] nLevelExp = new int[]{0,100};   //等级经验[0]当前经验值[1]下一等级经验值 
    protected int[] nCombineLevelExp = new int[]{0,50};//强化经验值[0]当前强化值[1]下一等级强化值
    /**
     * Pick-up messages stored as pairs, a String followed by an int[] of {y position, colour}, as
     * addWord adds them; drawUI reads only the first pair.
     */
    protected Vector nGoodsWord = new Vector();
    protected int nMoney = 0;
    protected short AutoSaveTime = 0;
    protected int nSoul = 0;
    protected short nSkillValue = 0;//技能点数
    
    protected short HadBaoShiNum;
    protected short[] SkillValue = new short[5];
    protected int[] enemyUI = new int[6];
    
    protected byte nHurtUi = 0;
    protected short hurtBossTime = 600,CollRange;
    protected byte hurtEnemyTime = 50,CollRandom,CollCount;
    protected byte nAutoDir = -1;//自动走路方向
    protected byte nRoleType = 0;
    protected byte nLatestVillage = 0;
    protected short nStatusPoint = 0;//属性点数
    protected short[] nAddStatusPoint = new short[4];//新分配的属性值
    protected short[] nAddXiuLianStatusPoint = new short[4];//修炼属性值
    protected short nPetStatusPoint = 0;//宠物属性点数
    protected short[] nAddPetStatusPoint = new short[4];
    protected boolean nDraw = false,nDrawUI = false;
    protected short Combo = 0;
    protected byte ComboTime = 0;
    /**
     * In doKey key 48, TryFlyTime 10 blocks flying entirely, and 0 lets a flight start without the
     * nSMSEver[6] check.
     */
    protected short TryFlyTime = 10;
    protected short TryShaTime = 3;
    protected boolean SkillGuide = false,EquipGuide = false,FMGuide = false;
    protected short SkillGuideTime = 0,EquipGuideTime = 0,FMGuideTime = 0;
    protected boolean StatusGuide = false,CombineGuide = false;
    protected short StatusGuideTime = 0,CombineGuideTime = 0;
    protected boolean JingLianGuide = false,PetJJCGuide = false,PetGuide = false;
    protected short JingLianGuideTime = 0,PetJJCGuideTime = 0,PetGuideTime = 0;
    protected byte drawJZXtime = 0;
    protected boolean resetPlayer = false;
    protected final short MaxLevel = 110,MaxCombineLevel = 10;//人物等级上限
    protected RMSMg Rms;
    /**
     * Each row is passed whole to gameshare.Transport as its four arguments, and setVillage finds
     * a row by its first value.
     */
    protected byte[][] Village = {{1,14,10,1},    //[3]是否激活
                                  {0,13,10,1}};
    protected byte petId = 0;
    protected boolean petDraw = false,petZhaohuan = false;
    /**
     * Last three gamble results, kept in order by addGambleWord.
     */
    String[] GambleInfo = new String[3];
    short[] np = new short[2];
    /**
     * Longest joystick drag getMoveKey accepts when asked to check it: 200 where
     * MainDisp.screen_device exceeds 600, otherwise 120.
     */
    final short 摇杆范围 = (short) (MainDisp.screen_device>600?200:120);
    private MainDisp disp;
    
    public XPlayer(Games game)
    {
		super(game);
   
		disp=game.disp;
		init(true);
    }
    
    /**
     * Attacks are allowed in every state except when game status slot 2 holds 68.
     */
    boolean AnswerAttack()
    {
    	if (game.getSetStatus(2, 0, false)!=68)
    	{
    		return true;
    	}
    	return false;
    }

    /**
     * Checks whether the player holds enough of something: type 0 compares money against nNumber
     * hundreds (nNumber 3 needs 300), types 1 and 2 ask game.ItemAmount with different flag pairs,
     * and any other type looks up item nSubId shifted by nGoodsOffset.
     */
    boolean CheckObj(int nType,int nSubId,int nNumber)
    {
      if(nType==0)
      {
        return game.player.nMoney>=nNumber*100;
      }
      else if(nType==1)
      {     
        return game.ItemAmount(nSubId,true,true)>=nNumber;
      } 
      else if(nType==2)
      {
        return game.ItemAmount(nSubId,false,false)>=nNumber;
      }
      return game.ItemAmount(game.player.nGoodsOffset+nSubId,false,false)>=nNumber;
    }
    
    /**
     * Grants CollCount of one random item whose sub-type (nItemData column 4) fits CollRange. The
     * tens parts must be equal; a units digit of 0 in CollRange accepts any units, otherwise the
     * units must match too. For example CollRange 30 accepts sub-types 30 to 39, while 32 accepts
     * only 32. Nothing is given when no item fits.
     */
    void Collection()
    {
    	Vector CollVector = new Vector();
    	int nSubType=0;
    	for (int i=0;i<=disp.nItemData.size()/2-2;i++)
    	{
    		nSubType=disp.vecGetSetData(disp.nItemData, i, 4, 0, null, false);
    		if (nSubType/10==CollRange/10)
    		{
    			if (CollRange%10==0)
	            {
	            	CollVector.addElement(i+"");
	            }
	            else if (nSubType%10==CollRange%10)
	            {
	            	CollVector.addElement(i+"");
	            }
    		}
    	}
    	if (CollVector.size()>0)
    	{
		   	int rndIndex=game.getRand(CollVector.size());
			// Candidate indices were stored as strings, so the chosen one is parsed back before
			// addObj receives it as an item index of type 5.
			byte nItem = (byte) Integer.parseInt(CollVector.elementAt((byte)rndIndex).toString());
			addObj(nItem, 5, game.player.CollCount, true, false);
    	}
    }
    
    void GetsetGameTimer(boolean b)
    {
    }
    
    /**
     * Direction keys only turn or move the player while its action (nByteData[10]) is 0, 1, 11 or
     * 12; doKey ignores them in any other action.
     */
    boolean Response(byte act) 
    {
        return  (act == 0) || (act == 1) || (act == 11)|| (act == 12);
    }

    /**
     * Cost starts at the skill table's column 3 plus 5 for each level above 1 in
     * nSkill[skillID][1]: base 20 at level 3 gives 30.
     */
    short TakeMP(int skillID)   //使用技能消耗蓝量
    {
    	short baseMP = (short)game.disp.vecGetSetData(game.disp.nSkillData, skillID, 3, 0, null, false);
    	short takeMP = (short)((nSkill[skillID][1]-1)*5+baseMP);
    	// The talent changes the cost by its percentage. For example, a talent of 50 with takeMP
    	// 20 gives 20 * 150 / 100 = 30.
    	short result = (short)(takeMP*(game.getTalentValue(game.getSkillTakeMPIndex(skillID), game.player.nSkill[game.getSkillTakeMPIndex(skillID)][1], 1) + 100) /100);
    	// When nSkill[43][1] equals 4 the final cost is halved, so 30 becomes 15.
    	return game.player.nSkill[43][1]==4?(short)(result/2):result;
    }
    
    /**
     * Moves the player one step of twice nByteData[22] along its facing (nByteData[9]). It returns
     * true only when skill 1 runs into an object without draw positions, or into one whose trigger
     * 4 fires. A pending stop turns the step into 0, switches to action 12 and clears the flag.
     */
    @Override
    boolean WhirlwindMove(int skillID, byte dir) 
    {
	    byte wind_speed=(byte)(2 * super.nByteData[22]);
	    if (super.stop) 
	    {
		    wind_speed=0;  
		    setAction(super.nByteData[9], super.nByteData[11], 12, false);
		    super.stop=false;    		
	    }
	
    	short newX, newY;
    	
		short[] POS= game.getNewPos(super.nShortData[0], super.nShortData[1], wind_speed, super.nByteData[9]); //check move permission
	
		newX = POS[0];
		newY = POS[1];
	 
	    XObj obj = null;
	    
	  	// passAble reports what occupies the target; an object without nDrawPos is treated as
	  	// passable below unless skill 1 already stopped on it.
	  	obj = game.passAble(newX, newY, (super.nObjSpeed >> 16) & 0xff, (super.nObjSpeed >> 24) & 0xff, this, true, null, 3);

		if (obj !=null && obj !=this)  //have obstacle or enemy
	    {
	    	if (skillID==1)
	    	{
		        if (obj.nDrawPos==null) 
		        {
		        	return true;
		        } 
		        if(obj.runTrigger(4, 0))
		        {
	            	// Queues trigger 4 of the struck object, remembers GS_RUN as the state to
	            	// return to and switches the game to GS_TRIGGER.
	            	game.triggerVector.addElement(new GameShare(obj.nByteData[8],4,game.getSetNPCStatus(-1, obj.nByteData[8], 0, false),obj));
	                game.disp.nSaveStatus=Games.GS_RUN;
	            	game.getSetStatus(0, Games.GS_TRIGGER, true);
	            	return true;
	            }
	    	}
	    	if (obj.nDrawPos==null) obj=null;
	    }	
		
		if (obj==null)// can move     
		{
	        super.nShortData[0]=newX;
	        super.nShortData[1]=newY;
	                
	        // Grid coordinates are recomputed from the new pixel position so nByteData[0] and [1]
	        // stay in step with nShortData[0] and [1]; bit 2 of game.bUpdate is then set.
	        short[] tem = game.posToGrid(super.nShortData[0], super.nShortData[1], null, true);
	        super.nByteData[0] = (byte)tem[0];
	        super.nByteData[1] = (byte)tem[1];
	        game.bUpdate|=2;  
		}	//moved without obstacle
	    return false;
    }

    /**
     * Adds strengthening experience and raises game.CombineLevel by at most one per call. Below
     * MaxCombineLevel the surplus carries over and the threshold grows by the new level times 100:
     * with threshold 50 and level 1, adding 60 gives level 2, 10 experience and threshold 250.
     * Reaching or already being at level 10 pins the current value to the threshold.
     */
    public void addCombineExp(int exp)//强化经验等级上升
    {
        this.nCombineLevelExp[0] += exp;
        if(this.nCombineLevelExp[0]>=this.nCombineLevelExp[1])
        {
        	if (game.CombineLevel<MaxCombineLevel)
        	{
	            game.CombineLevel++;
            	if (game.CombineLevel!=MaxCombineLevel)
            	{
		            this.nCombineLevelExp[0]-=this.nCombineLevelExp[1];
		            this.nCombineLevelExp[1]+=game.CombineLevel*100;
            	}
            	else
            	{
            		this.nCombineLevelExp[0]= this.nCombineLevelExp[1];
            	}
        	}
            else
            {
	            this.nCombineLevelExp[0]= this.nCombineLevelExp[1];
            }
        }
    }
    
    /**
     * Non-monster experience is doubled when GameActivity.isPayForLevel is set; monster experience
     * is added as given. The loop can raise several levels in one call: at level 1 with 0/100,
     * gaining 250 leaves 150 towards a new threshold of 100 + 1*1 + 100 = 201 at level 2.
     */
    public void addExp(int exp,boolean isMonster)
    {
    	if (!isMonster)
    	{
	    	if(GameActivity.isPayForLevel)
	        	this.nLevelExp[0]+=exp*2;
	        else
	        	this.nLevelExp[0]+=exp;
	    }
    	else
    	{
    		this.nLevelExp[0]+=exp;
    	}
        // Each level-up subtracts the old threshold and raises it by the square of the level
        // before the step plus 100. It then calls setLevel with the next level, grants one skill
        // point and posts a message. At MaxLevel the experience is set to 0, which ends the loop
        // while the threshold is positive.
        while(this.nLevelExp[0]>=this.nLevelExp[1])//人物等级上升
        {
            if(this.nShortData[25]<game.player.MaxLevel)
            {
            	this.nLevelExp[0]-=this.nLevelExp[1];
            	this.nLevelExp[1]+=this.nShortData[25]*this.nShortData[25]+100;
            	this.setLevel(this.nShortData[25]+1, 1,1, true);
            	this.nByteData[47] = (byte)game.disp.nObjPos[game.nObjItem[0][1]][1].length;
            	game.player.nSkillValue++;	          
            	this.addWord(game.StrWords[99]+this.nShortData[25]+game.StrWords[100]);
            }
            else
            {
            	this.nLevelExp[0]= 0;
            }
        }
    }
    

    /**
     * Fills the first slot equal to the empty string; when all three are used it drops the oldest
     * and appends at the end. Slots must already hold strings, since equals is called on each.
     */
    void addGambleWord(String word)
    {
    	if (GambleInfo[0].equals("")) GambleInfo[0]=word;
     	else if (GambleInfo[1].equals("")) GambleInfo[1]=word;
    	else if (GambleInfo[2].equals("")) GambleInfo[2]=word;
    	else
    	{
    		GambleInfo[0]=GambleInfo[1];
    		GambleInfo[1]=GambleInfo[2];
    		GambleInfo[2]=word;
    	}
    }
    
    /**
     * Adds or removes (negative number, or negative obj for money and soul) one kind of possession
     * and posts messages when bShow or bGamble is set. objType 4 is money and 8 is soul, both
     * changed by obj and capped at 99,999,999. Types 5, 6 and 7 are stack counts in nArrayGoods
     * (offset by nGoodsOffset for 5) or nPetGoods; any other type is a furnishing in nGoods.
     * Returns false only when gamesData.GoodsCounter refuses.
     */
    boolean addObj(int obj,  int objType,  int number, boolean bShow, boolean bGamble)
    {
        String[] goodsName = {""};
        if(objType==4)
        {
            nMoney+=obj;
            if(nMoney>99999999) 
            	nMoney=99999999;
            if(obj<0)
            {
                if (bShow) this.addWord("失去"+game.StrWords[41]+(-obj));
            }
            else
            {
            	if (bShow) this.addWord("获得"+game.StrWords[41]+obj);
            	if (bGamble) this.addGambleWord("获得"+game.StrWords[41]+obj);
             }
             // Title levels 5 to 9 are rechecked after every money change, gain or loss.
             game.CheckTitleLevel(5, true);
             game.CheckTitleLevel(6, true);
             game.CheckTitleLevel(7, true);
             game.CheckTitleLevel(8, true);
             game.CheckTitleLevel(9, true);
        }
        else if(objType==5)  
        {
        	// A stack that would pass 99 is set to exactly 99 with message StrWords[40]; this path
        	// skips GoodsCounter and returns true. For example 95 held plus 10 leaves 99.
        	if ((nArrayGoods[game.player.nGoodsOffset+obj][2]+number)>99) 
        	{
        		nArrayGoods[game.player.nGoodsOffset+obj][2] = 99;
            	if (bShow) this.addWord(game.StrWords[40]);
            	if (bGamble) this.addGambleWord("该物品数目已达上限，无法获得");
        	}    
        	else
        	{	
	            if(!game.gamesData.GoodsCounter((game.player.nGoodsOffset +obj), disp.vecGetSetData(disp.nItemData, obj, 2, 0, null, false), number, false))
	            {
	                if (bShow) this.addWord(game.StrWords[39]);
	                return false;
	            }
	            else
	            { 
                    // The row is rewritten on each change: [0] its own index, [1] category 2 for
                    // these items, [2] the count, [3] and [4] from nItemData columns 2 and 6.
                    nArrayGoods[game.player.nGoodsOffset +obj][0]=(short)(game.player.nGoodsOffset +obj);
                    nArrayGoods[game.player.nGoodsOffset +obj][1]=2;
	            	nArrayGoods[game.player.nGoodsOffset +obj][2]+=number;
	            	nArrayGoods[game.player.nGoodsOffset +obj][3]=(short)disp.vecGetSetData(disp.nItemData, obj, 2, 0, null, false);
	            	nArrayGoods[game.player.nGoodsOffset +obj][4]=(short)disp.vecGetSetData(disp.nItemData, obj, 6, 0, null, false);
	            	game.disp.vecGetSetData(game.disp.nItemData, obj, 0, 0, goodsName, false);
	            	// Only the part of the name before the first '/' is shown.
	            	goodsName[0]=MainDisp.splitString(goodsName[0], '/')[0];
	                if(number<0)
	                {
	                    if (bShow) this.addWord("失去"+goodsName[0]+" X"+(-number));
	                }
	                else
	                {
	                	// Only gains feed item-collection tasks; losses leave task progress
	                	// unchanged.
	                	taskGood(obj,number);
	                	if (bShow) this.addWord("获得"+goodsName[0]+" X"+number);
	                	if (bGamble) this.addGambleWord("获得"+goodsName[0]+" X"+number);
	                }
	            }
        	}
        }
        else if(objType==6)//  obj表示药剂ID
        {
        	// Potions index nArrayGoods by obj with no offset and category 1; drawUI sums rows 0-3
        	// and 4-7 for its two potion buttons.
        	if ((nArrayGoods[obj][2]+number)>99) 
        	{
        		nArrayGoods[obj][2] = 99;
            	if (bShow) this.addWord(game.StrWords[40]);
            	if (bGamble) this.addGambleWord("该物品数目已达上限，无法获得");
        	}    
        	else
        	{	
	            if(!game.gamesData.GoodsCounter(obj, disp.vecGetSetData(disp.nPotionsData, obj, 1, 0, null, false), number, false))
	            {
	                if (bShow) this.addWord(game.StrWords[39]);
	                return false;
	            }
	            else
	            { 
                    nArrayGoods[obj][0]=(short)obj;
                    nArrayGoods[obj][1]=1;
	            	nArrayGoods[obj][2]+=number;
	            	nArrayGoods[obj][3]=(short)disp.vecGetSetData(disp.nPotionsData, obj, 1, 0, null, false);
	            	nArrayGoods[obj][4]=(short)disp.vecGetSetData(disp.nPotionsData, obj, 14, 0, null, false);
	            	game.disp.vecGetSetData(game.disp.nPotionsData, obj, 0, 0, goodsName, false);
	            	goodsName[0]=MainDisp.splitString(goodsName[0], '/')[0];
	                if(number<0)
	                {
	                    if (bShow) this.addWord("失去"+goodsName[0]+" X"+(-number));
	                }
	                else
	                {
	                	if (bShow) this.addWord("获得"+goodsName[0]+" X"+number);
	                	if (bGamble) this.addGambleWord("获得"+goodsName[0]+" X"+number);
	                }
	            }
        	}
        }
        else if(objType==7)
        {
        	// Pet goods have no GoodsCounter check and no gamble message; category 3 marks the
        	// row.
        	if ((nPetGoods[obj][2]+number)>99) 
        	{
        		nPetGoods[obj][2] = 99;
            	if (bShow) this.addWord(game.StrWords[40]);
        	}    
        	else
        	{	
                nPetGoods[obj][0]=(short)obj;
                nPetGoods[obj][1]=3;
            	nPetGoods[obj][2]+=number;
            	nPetGoods[obj][3]=(short)disp.vecGetSetData(disp.nPetData, obj, 1, 0, null, false);
            	nPetGoods[obj][4]=(short)disp.vecGetSetData(disp.nPetData, obj, 10, 0, null, false);
            	game.disp.vecGetSetData(game.disp.nPetData, obj, 0, 0, goodsName, false);
            	goodsName[0]=MainDisp.splitString(goodsName[0], '/')[0];
                if(number<0)
                {
                    if (bShow) this.addWord("失去"+goodsName[0]+" X"+(-number));
                }
                else
                {
                	if (bShow) this.addWord("获得"+goodsName[0]+" X"+number);
                }
        	}
        }
	    else if(objType==8)
	    {
	        // Soul follows the money rules with the same cap, then title levels 18 and 19 are
	        // rechecked.
	        nSoul+=obj;
	        if(nSoul>99999999) 
	            nSoul=99999999;
	        if(obj<0)
	        {
	            if (bShow) this.addWord("失去魂"+(-obj));
	        }
	        else
	        { 
	            if (bShow) this.addWord("获得魂"+obj);
             	if (bGamble) this.addGambleWord("获得魂"+obj);
	        }
            game.CheckTitleLevel(18, true);
            game.CheckTitleLevel(19, true);
	    }
        else
        {       
            // For furnishings GoodsCounter is called with the raw number before its sign is
            // examined, and a refusal returns false after message StrWords[39].
            if(!game.gamesData.GoodsCounter(obj, 1, number, false))//判断是否超出了允许携带的物品总数
            {
                if (bShow) this.addWord(game.StrWords[39]);
                return false;
            }
                  
            game.disp.vecGetSetData(game.disp.nFurnishmentData, obj, 0, 0, goodsName, false);
            goodsName[0]=MainDisp.splitString(goodsName[0], '/')[0];
            // A removal deletes only the first nGoods entry whose [0] is obj and whose [1] equals
            // objType, whatever the size of number; entries added below store 0 in [1].
            if(number<0)
            {                    
                for(int ii=0; ii < nGoods.size(); ii++)
                {
                    short[] pItem = (short[])nGoods.elementAt(ii);
                    if(obj==pItem[0] && objType==pItem[1])
                    {
                        nGoods.removeElementAt(ii);
                        break;
                    }
                }
                if (bShow) this.addWord("失去"+goodsName[0]+" X"+(-number));
                return true;
            }
    		// A gain appends exactly one entry regardless of number. Its 13 fields match
    		// nGoodsNum, with [0] the id, [2] set to 1 and [3], [10], [11], [12] from
    		// nFurnishmentData columns 1, 14, 22 and 23.
    		short[] params = {(short)obj,0,1,(short)disp.vecGetSetData(disp.nFurnishmentData, obj, 1, 0, null, false),0,0,0,0,0,0,
    				(short)disp.vecGetSetData(disp.nFurnishmentData, obj, 14, 0, null, false),
    				(short)disp.vecGetSetData(disp.nFurnishmentData, obj, 22, 0, null, false),
    				(short)disp.vecGetSetData(disp.nFurnishmentData, obj, 23, 0, null, false)};
    		nGoods.addElement(params);
    		if (bShow) this.addWord("获得"+goodsName[0]+" X"+number);
    		if (bGamble) this.addGambleWord("获得"+goodsName[0]+" X"+number);
        }    
        return true;
    
    }
    
    /**
     * Appends a message and its {y, colour} pair and clears game.nDrawGetGoods so drawUI shows it.
     * y starts 30 above decHeight and moves down one line height per message already queued: with
     * two queued the new one gets decHeight - 30 + 2 * nLineH. Nothing is added while the latest
     * queued message is StrWords[39].
     */
    void addWord(String str)
	{
    	game.nDrawGetGoods=false;
		if (nGoodsWord.size()<=1||!game.StrWords[39].equals(nGoodsWord.elementAt(nGoodsWord.size()-2).toString()))
		{
		    int[] attrs = new int[] { MainDisp.decHeight-30+(nGoodsWord.size()/2*disp.nLineH),0xFFFFFF };
	    	nGoodsWord.addElement(str);
		    nGoodsWord.addElement(attrs);
		}
	}

    
  /**
   * Skill ids whose cooldown is shortened by a talent; doKey and drawUI subtract getTalentValue
   * from the cooldown only for these.
   */
  boolean checkSkill(int skillID)
	{
		if (skillID==6||skillID==7||skillID==8||skillID==10||skillID==15||skillID==16||skillID==18||skillID==20) return true;
		return false;
	}
    
    /**
     * Ends the run: sets game.gameOver and refills via restartWithoutMoney. It then takes 10
     * percent of the current threshold from experience (threshold 1000 costs 100, floor 0) and 10
     * percent of money by integer division (99 becomes 90). Unless game status slot 2 is 0, the
     * player is sent to the first Village row.
     */
    public void dead() //人物死亡
    {
        
        game.gameOver=true;
        MainDisp.showMsg("你已经死亡，将自动传送至大地图");
        restartWithoutMoney();
        nLevelExp[0]-=nLevelExp[1]*10/100;
        if(nLevelExp[0]<0) nLevelExp[0]=0;
        nMoney-=nMoney*10/100;
        if(nMoney<0) nMoney=0;//死亡后金钱损失10%
    	if (game.getSetStatus(2, 0, false)!=0)
    	{
    		game.gameshare.Transport(Village[0][0], Village[0][1], Village[0][2], Village[0][3]);
    	}
	}
    
    /**
     * Handles the player falling: clears screen centring, grey screen, QTE state and the hit
     * flags. It then revives for free on TollGate 1 to 5 and 69, offers one of disp.revive
     * revives, or calls game.Fin_SMSSend(2, ...) when none remain. Declining the offer calls dead.
     */
    @Override
    void destory() 
    {
        game.ScreenCenter=true;
        disp.GrayScreen=false;
        game.SkillButtonTime=0;
        game.lastButton=0;
        game.QTEButton=0;
        game.SkillNum=null;
        disp.QTEButton1=false;
        disp.QTEButton2=false;
        disp.QTEButton3=false;
        hitwudi=false;
        hitFukong=false;
        game.bufferMap.cntBlackScreen2=false;
        if (game.TollGate==69||game.TollGate==1||game.TollGate==2||game.TollGate==3||game.TollGate==4||game.TollGate==5)
        {
        	Dialog.getInstance(game).alert("不当心挂了？现在试玩大优惠，免费送你原地复活。",null,2);
        	restartWithoutMoney();
        }
        else if (disp.revive>0)
        {
        	boolean rev=Dialog.getInstance(game).ask("您还有"+(int)disp.revive+"次原地复活的机会，是否使用？",0);
			if (rev)
			{
				disp.revive--;
				restartWithoutMoney();
			}
			else
			{
				dead();
			}
        }
        else
        {
        	game.Fin_SMSSend(2, "", 1, -1); 
        }
    }

    /**
     * Turns the touch state into a key code: 53 while the fire pointer is held, 0 otherwise. It
     * also sets disp.AttackButtonDown, which doKey clears at the start of each call, so drawUI's
     * pressed attack art lasts only while 53 is returned.
     */
    int doFireAndSkill() 
    {
    	disp.ClearPointerRect();
		if (disp.currentPoint!=0) 
		{
	    	// handle fire button
	    	if (P_fire_id != -1) 
	    	{
	    		disp.AttackButtonDown=true;
		    	return 53;    			
	    	}
	    	else if (P_yaogan_id != -1) 
	    	{
		    	return 0; 
	    	}	
		}
   		return 0;    				
    }
 
    /**
     * Translates one key or pointer event into player actions. keyType 0 with k 0 releases input:
     * the player drops back to action 0 (12 while flying), and action 11 sets stop. Actions 8 and
     * 5 ignore input. Otherwise pointer input replaces k with the attack code, the joystick
     * direction or a pending P_other_id, and the switch maps k to a direction, attack, skill slot
     * or menu.
     */
    @Override
    void doKey(int k, boolean pressKey, int keyType) // keyType: 0 keyboard, 1 pointer
    {
    	this.disp.AttackButtonDown=false;
        // The hurt overlay counts down once per call and stops being drawn when it reaches 0.
        if(this.nHurtUi>0)
        {
            this.nHurtUi--; 
            if(this.nHurtUi<=0) game.nDrawHurtUI=false;
        }
        
        // Re-arms skills: a slot whose SkillTimer reads 0 gets its skill's progress [4] set to its
        // cooldown [2], which is the readiness test applied before every cast.
        for(int i=0;i<6;i++)
        {
        	if (nShortcut[i]>=0&&nSkill[nShortcut[i]][4]<nSkill[nShortcut[i]][2]&&SkillTimer[i]==0)
        	{
        		nSkill[nShortcut[i]][4]=nSkill[nShortcut[i]][2];
        	}
        }
    
        if((k==0)&&(keyType==0))
        {
            game.bUpdate|=1;
            if((pressKey)&&(this.nByteData[10]!=0)&&(this.nByteData[10]!=12))
            {
            	if (GamesData.FlyCrossMap)
            	{
            		setAction(nByteData[9],nByteData[11],12,false);
            	}
            	else
            	{
            		setAction(nByteData[9],nByteData[11],0,false);
            	}
            }

            if(this.nByteData[10]==11)
                super.stop=true;
        
        }
        else if((this.nByteData[10]==8)||(this.nByteData[10]==5))
        {
            return;
        }
        else
        {   
        	int dir=-1;
        	int attack=0;
        	if (keyType!=0)
        	{
        		k=doFireAndSkill();//button attack
        		// With no fire press, a held joystick alone supplies a move code from
        		// getMoveKey(false), which skips the drag-range limit. A walking player left with
        		// no key is put back to standing, or action 12 when flying.
        		if (k==0) 
        		{
        			if (P_yaogan_id != -1&&P_fire_id == -1)//using yaogan to stand
        			{
        				k =getMoveKey(false);	
    				}
        			else
        			{
        				k =0;    				
        			}
		        	if (P_other_id != -1) 
		        	{
		        		 k=P_other_id; 
		        	   	 P_other_id = -1;
		        	}
		        	if ((k==0)&&(this.nByteData[10]==1))
		        	{
		        		if(GamesData.FlyCrossMap)
		        			setAction(nByteData[9],this.nByteData[11],12,false);
						else
						{
		        			setAction(nByteData[9],this.nByteData[11],0,false);
						}
		        	}
        		}
        	}
	        // Direction codes map to dir values: 56/-2 to 0, 54/-4 to 1, 50/-1 to 2, 52/-3 to 3,
	        // -13 to 4, -10 to 5, -11 to 6 and -12 to 7, matching the codes getDirKey and move
	        // produce.
	        switch(k)
	        {
		        case -13:
					if(Response(this.nByteData[10])) dir=4;
					break;
		        case -12:
					if(Response(this.nByteData[10])) dir=7;
					break;
		        case -11:
					if(Response(this.nByteData[10])) dir=6;
					break;
		        case -10:
					if(Response(this.nByteData[10])) dir=5;
					break;
		        case -9:
				// Opens the NPC status screen after emptying game.nother, with GS_RUN stored as
				// the state to return to; key and pointer are cleared either way.
				case -6: {
					if(k!=0){
					game.getSetStatus(0, Games.GS_NPCSTATUS, true);
		        	game.nother.removeAllElements();
		        	game.nother.trimToSize();
		        	game.inUI=true;
					disp.nSaveStatus=Games.GS_RUN;
					game.player.GetsetGameTimer(true);
					}
		        	disp.clearKey();
		        	disp.clearPointer();	 
		        	break;
				}
				// Shows a notice while the shop is closed; otherwise opens the SMS shop with
				// UI_SMS.returnStatus set to 1.
				case -7:{
					if (!disp.ShopOpen&&k!=0)
					{
						Dialog.getInstance(game).alert("游戏商城尚未开放。",null,2);
					}
					else if (k!=0)
		    		{
		    			UI_SMS.returnStatus=1;
		    			game.getSetStatus(0, Games.GS_NPCSMS, true);
		    			game.nother.removeAllElements();
		    			game.nother.trimToSize();
		    			game.inUI=true;
		    			disp.nSaveStatus=Games.GS_RUN;
		    			game.player.GetsetGameTimer(true);
		    		}
					disp.clearKey();
		        	disp.clearPointer();
		        	break;
				}
		        case -5:
		        case 53:
		        {
		        	// Before attacking, the tile ahead is checked: an object with draw positions
		        	// whose trigger 7 fires is queued, the game switches to GS_TRIGGER and no
		        	// attack is made.
		        	short[] POS= game.getNewPos(nShortData[0], nShortData[1], nByteData[22], nByteData[9]);
		        	short newX = POS[0];
		        	short newY = POS[1];
		        	XObj obj = game.passAble(newX, newY, (nObjSpeed >> 16) & 0xff, (nObjSpeed >> 24) & 0xff, this, true, null, 3);
		        	if (obj !=null && obj !=this)
		        	{
		        		if (obj.nDrawPos!=null&&obj.runTrigger(7, 0))
		        		{
		        			game.triggerVector.addElement(new GameShare(obj.nByteData[8],7,game.getSetNPCStatus(-1, obj.nByteData[8], 0, false),obj));
		        			game.disp.nSaveStatus=Games.GS_RUN;
		        			game.getSetStatus(0, Games.GS_TRIGGER, true);
		        			break;
		        		}
		        	}
		        	if (AnswerAttack()) attack=1;
		        	disp.ClearPointerRect();
		        	break;
		        }
		        case -4:case 54: 
		        {
					 if(Response(this.nByteData[10])) dir=1;
					break;
		        }
		        case -3:case 52: 
		        {
					 if(Response(this.nByteData[10])) dir=3;
		        	 break;
		        }
		        case -2:case 56:  
		        {
					if(Response(this.nByteData[10])) dir=0;
					break;
		        }
		        case -1:case 50:
		        {
					if(Response(this.nByteData[10])) dir=2;
					break;
		        }		        
		        // AnswerAttack is called but attack stays 0 here, so no attack action starts.
		        case 35:  
		        {
		        	AnswerAttack();
		        	game.bUpdate |= 1;
		        	disp.clearKey();
	        		// Pointer state is cleared only when no joystick pointer is active.
	        		if (P_yaogan_id == -1) disp.clearPointer();   
	        		disp.ClearPointerRect();
	    			break;		        	
		        }
		        // Skill keys 49, 51, 55 and 57 use shortcut slots 0 to 3, and 42 uses slot 4. Each
		        // first sends a pending QTE or last-button follow-up through Fin_UsedSkill modes 2
		        // and 1, then casts with mode 0 if the slot's skill is ready and nShortData[4]
		        // covers TakeMP. A successful cast records the skill in nByteData[44], pays MP,
		        // starts SkillTimer and resets progress [4] to 0.
		        case 42: {
		            if (game.lastButton==5) game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[4]],nByteData[9],5,1);
		        	if (nShortcut[4]>=0&&nSkill[nShortcut[4]][4]>=nSkill[nShortcut[4]][2]&&nShortData[4]>=TakeMP(nShortcut[4]))
         			{
		        		if (game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[4]],nByteData[9],5,0))
		        		{
		        			nByteData[44]=nShortcut[4];
		        			nShortData[4]-=TakeMP(nShortcut[4]);
		        			// The cooldown, less the talent bonus for skills listed in checkSkill,
		        			// is multiplied by 1000/40: a cooldown of 5 with no bonus gives
		        			// SkillTimer 125.
		        			SkillTimer[4]=(nSkill[nShortcut[4]][2]-(checkSkill(nShortcut[4])?game.getTalentValue(game.getSkillCDIndex(nShortcut[4]), game.player.nSkill[game.getSkillCDIndex(nShortcut[4])][1], 0):0))*1000/40;
		        			nSkill[nShortcut[4]][4]=0;
		        		}
		        	}
		        	game.bUpdate|=1;
		        	disp.clearKey();
	        		if (P_yaogan_id == -1) disp.clearPointer();   
	        		disp.ClearPointerRect();
	        		break;
			    }
		        // Flight key: TryFlyTime 10 means the flight story has not opened, as the alert
		        // says. When nSMSEver[7] is 1 the call to FlyCrossMap always goes through.
		        // Otherwise starting a flight needs nSMSEver[6] 0 and TryFlyTime 0, while an
		        // active flight always passes.
		        case 48:  
		        	if (TryFlyTime==10)
		        	{
		        		Dialog.getInstance(game).alert("未开启飞行剧情",null,2);
		        	}
		        	else if (disp.nSMSEver[7]!=1)
		        	{
		        		if (!GamesData.FlyCrossMap&&(disp.nSMSEver[6]!=0||TryFlyTime!=0))
		        		{
		        			Dialog.getInstance(game).alert("没有购买飞行，请进入游戏商城进行购买",null,2);
		        		}
		        		else
		        		{
		        			game.gamesData.FlyCrossMap(nByteData[9]);
		        		}
		        	}
        			else
        			{
        				game.gamesData.FlyCrossMap(nByteData[9]);
        			}
		            game.bUpdate|=1; 
		        	disp.clearKey();
	        		disp.clearPointer();	
	        		disp.ClearPointerRect();
		         break;
			    case 49: {
		         if (game.QTEButton==1) game.gamesData.Fin_UsedSkill(this,game.SkillNum,nByteData[9],1,2);
		         if (game.lastButton==1) game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[0]],nByteData[9],1,1);
		        	if (nShortcut[0]>=0&&nSkill[nShortcut[0]][4]>=nSkill[nShortcut[0]][2]&&nShortData[4]>=TakeMP(nShortcut[0]))
        			{
		        		if (game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[0]],nByteData[9],1,0))
		        		{
	        				nByteData[44]=nShortcut[0];
	        				nShortData[4]-=TakeMP(nShortcut[0]);
		        			SkillTimer[0]=(nSkill[nShortcut[0]][2]-(checkSkill(nShortcut[0])?game.getTalentValue(game.getSkillCDIndex(nShortcut[0]), game.player.nSkill[game.getSkillCDIndex(nShortcut[0])][1], 0):0))*1000/40;
		        			nSkill[nShortcut[0]][4]=0;
		        		}
        			}
		        	game.bUpdate|=1;
		        	disp.clearKey();
	        		if (P_yaogan_id == -1) disp.clearPointer();   
	        		disp.ClearPointerRect();
	        		break;
	    		}
		        case 51: {
		         if (game.QTEButton==2) game.gamesData.Fin_UsedSkill(this,game.SkillNum,nByteData[9],2,2);
		         if (game.lastButton==2) game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[1]],nByteData[9],2,1);
		        	if (nShortcut[1]>=0&&nSkill[nShortcut[1]][4]>=nSkill[nShortcut[1]][2]&&nShortData[4]>=TakeMP(nShortcut[1]))
        			{
		        		if (game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[1]],nByteData[9],2,0))
		        		{
	        				nByteData[44]=nShortcut[1];
	        				nShortData[4]-=TakeMP(nShortcut[1]);
		        			SkillTimer[1]=(nSkill[nShortcut[1]][2]-(checkSkill(nShortcut[1])?game.getTalentValue(game.getSkillCDIndex(nShortcut[1]), game.player.nSkill[game.getSkillCDIndex(nShortcut[1])][1], 0):0))*1000/40;
		        			nSkill[nShortcut[1]][4]=0;
		        		}
        			}
		        	game.bUpdate|=1;
		        	disp.clearKey();
	        		if (P_yaogan_id == -1) disp.clearPointer();   
	        		disp.ClearPointerRect();
	        		break;
	    		}
		        case 55: {
		         if (game.QTEButton==3) game.gamesData.Fin_UsedSkill(this,game.SkillNum,nByteData[9],3,2);
		         if (game.lastButton==3) game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[2]],nByteData[9],3,1);
	        	if (nShortcut[2]>=0&&nSkill[nShortcut[2]][4]>=nSkill[nShortcut[2]][2]&&nShortData[4]>=TakeMP(nShortcut[2]))
     			{
	        		if (game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[2]],nByteData[9],3,0))
	        		{
        				nByteData[44]=nShortcut[2];
        				nShortData[4]-=TakeMP(nShortcut[2]);
	        			SkillTimer[2]=(nSkill[nShortcut[2]][2]-(checkSkill(nShortcut[2])?game.getTalentValue(game.getSkillCDIndex(nShortcut[2]), game.player.nSkill[game.getSkillCDIndex(nShortcut[2])][1], 0):0))*1000/40;
	        			nSkill[nShortcut[2]][4]=0;
	        		}
        		}
	        	game.bUpdate|=1;
	        	disp.clearKey();
        		if (P_yaogan_id == -1) disp.clearPointer();   
        		disp.ClearPointerRect();
        		break;
			    }
		        case 57: {
		         if (game.QTEButton==5) game.gamesData.Fin_UsedSkill(this,game.SkillNum,nByteData[9],4,2);
		         if (game.lastButton==4) game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[3]],nByteData[9],4,1);
		        	if (nShortcut[3]>=0&&nSkill[nShortcut[3]][4]>=nSkill[nShortcut[3]][2]&&nShortData[4]>=TakeMP(nShortcut[3]))
         			{
		        		if (game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[3]],nByteData[9],4,0))
		        		{
		        			nByteData[44]=nShortcut[3];
		        			nShortData[4]-=TakeMP(nShortcut[3]);
		        			SkillTimer[3]=(nSkill[nShortcut[3]][2]-(checkSkill(nShortcut[3])?game.getTalentValue(game.getSkillCDIndex(nShortcut[3]), game.player.nSkill[game.getSkillCDIndex(nShortcut[3])][1], 0):0))*1000/40;
		        			nSkill[nShortcut[3]][4]=0;
		        		}
		        	}
		        	game.bUpdate|=1;
		        	disp.clearKey();
	        		if (P_yaogan_id == -1) disp.clearPointer();   
	        		disp.ClearPointerRect();
	        		break;
			    }
		        case 99:// 快速保存: the same save as System -> save
		        	disp.doSelect(0, 1);
		        	disp.clearKey();
		        	disp.clearPointer();
		        	break;
		        // The PK screen opens only when disp.PKOpen is set.
		        case 100:
		        {
		        	if (disp.PKOpen&&k!=0)
		        	{
				    	game.getSetStatus(0, Games.GS_NPCPK, true);
		                game.nother.removeAllElements();
		                game.nother.trimToSize();
		            	game.inUI=true;
			        	disp.nSaveStatus=Games.GS_RUN;
		            	game.player.GetsetGameTimer(true);
		        	}
			        disp.clearKey();
	        		disp.clearPointer();
	        		break;
		        }
				// Returning to the main map costs 50 per unit of nShortData[25]: 20 costs 1000.
				// With too little money the player gets an alert and game.Fin_SMSSend(5, ...).
				case 101:
				{
					if (disp.ReturnHomeOpen)
					{
						int money=nShortData[25]*50;
						boolean rev=Dialog.getInstance(game).ask("是否返回大地图？需消耗金钱"+money,0);
						if (rev)
						{
							if (nMoney>=money)
							{
								nMoney-=money;
								game.gameshare.Transport(Village[0][0], Village[0][1], Village[0][2],Village[0][3]);
							}
							else
							{
								Dialog.getInstance(game).alert("金钱不足",null,2);
								game.Fin_SMSSend(5, "", 1, -1);
							}
						}
					}
		        	disp.clearKey();
		        	disp.clearPointer();
		        	break;
				}
				case 102:
				{
					if (disp.GambleOpen&&k!=0)
		    		{
		    			game.getSetStatus(0, Games.GS_NPCGAMBLE, true);
		    			game.nother.removeAllElements();
		    			game.nother.trimToSize();
		    			game.inUI=true;
		    			disp.nSaveStatus=Games.GS_RUN;
		    			game.player.GetsetGameTimer(true);
		    		}
		        	disp.clearKey();
		        	disp.clearPointer();
		        	break;
				}
				// Daily login reward, taken once while getDailyRewards[0] is 0: 5000 money and 10
				// diamonds, followed by the money title checks and the usual money cap.
				case 103:
				{
					if (game.getDailyRewards[0]==0&&k!=0)
		    		{
						game.getDailyRewards[0]=1;
						int reward=5000;
						nMoney+=reward;
						disp.nDiamonds+=10;
			            game.CheckTitleLevel(5, true);
			            game.CheckTitleLevel(6, true);
			            game.CheckTitleLevel(7, true);
			            game.CheckTitleLevel(8, true);
			            game.CheckTitleLevel(9, true);
						if (game.player.nMoney>99999999) game.player.nMoney=99999999;
						game.addWord2("领取每日登录奖励"+reward+"金、10钻石");
		    		}		        	
		        	disp.clearKey();
		        	disp.clearPointer();
		        	break;
				}
				// Online rewards can be taken six times, each only once game.onlineTime is 0. The
				// n-th pays n*500 (the sixth 3000), and before the sixth restarts the wait as
				// onlineLevel[n] times 60*1000/40 counts, which drawUI shows as minutes and
				// seconds.
				case 104:
				{
					if (game.onlineTime==0&&game.getDailyRewards[1]<6&&k!=0)
		    		{
						game.getDailyRewards[1]++;
						int reward=game.getDailyRewards[1]*500;
					    if (game.getDailyRewards[1]<6) game.onlineTime=game.onlineLevel[game.getDailyRewards[1]]*60*1000/40;
						nMoney+=reward;
					    game.CheckTitleLevel(5, true);
					    game.CheckTitleLevel(6, true);
					    game.CheckTitleLevel(7, true);
					    game.CheckTitleLevel(8, true);
			            game.CheckTitleLevel(9, true);
						if (game.player.nMoney>99999999) game.player.nMoney=99999999;
						game.addWord2("领取每日在线奖励"+reward+"金");
		    		}	
		        	disp.clearKey();
		        	disp.clearPointer();
		        	break;
				}
				// rateGame is posted with runOnUiThread because Android UI work must run on the UI
				// thread.
				case 150:   {
					if (!GameActivity.hasRated)
		    		{ 
						GameActivity.getInstance().runOnUiThread(new Runnable() {        		 
				           @Override 
				           public void run() {
				        	   GameActivity.getInstance().rateGame();
				           }
		        		});
		    		}
		        	disp.clearKey();
		        	disp.clearPointer();
		        	break;
				}
		        default:
		         {
		        	 break;
		         }
	        }
	        // An attack from standing or walking starts action 3 at combo step 0. During action 3,
	        // a press in the last three frames of the sequence (frame nByteData[6] past length -
	        // 4) advances nByteData[12] once per nActSwit, wrapping from 3 to 0.
	        if (attack>0)   //设置角色动作
	        {
	            switch (this.nByteData[10]) {
	            case 0:    
	            case 1:
	            	this.nByteData[12]=0;
	                this.nByteData[42]=0;
                    setAction(this.nByteData[9],this.nByteData[11],3,false); 
	                break;
	            case 3: 
	        		if(this.nByteData[6]>this.nDrawPos[this.nByteData[7]].length-4)
	        		{
	        			if (this.nActSwit) {
	        				this.nByteData[12]++;
	                    	this.nActSwit=false;
	                    }
	        			if(this.nByteData[12]>3)
	        				this.nByteData[12]=0;
	        		}
	            	break;
	            default:
	                break;
	            }	
	        	game.bUpdate|=1;    	
	        }
	
	        // A new direction only turns the player. Pressing the current facing applies a side
	        // change pending from getDirKey, and otherwise starts walking (action 1, or 11 when
	        // flying) from frame 1 unless already walking.
	        if (dir>=0) 
	        {   
	   	        stop=false;
	   	        if (this.nByteData[9]!=dir) 
	   	        {
	   	            setAction(dir,dir,this.nByteData[10],false);
	   	        }
	   	        else if(changeTurn)   //转向
	   	        {
                	nRightTurn=nTempRightTurn;
                    setAction(dir,dir,this.nByteData[10],false);
                    changeTurn=false;
	   	        }
	   	        else if((this.nByteData[10]!=1)&&(this.nByteData[10]!=11)) 
	   	        { 
	   	        	if (GamesData.FlyCrossMap)
	   	        	{
            		setAction(dir,dir,11,false);
	   	        	}
	   	        	else
	   	        	{
	   	        	setAction(dir,dir,1,false);
	   	        	}
            		this.nByteData[6]=1;
                    game.bUpdate|=1;
	   	        }
			}
	    }
    }
    
    	void drawAttribute(Graphics g,int x,int y,String str)
	    {
	    	game.disp.drawString(g, x, y, str, false, null, 10, 16);
	    }
    
    	/**
    	 * Draws the HUD: the four corner panels, joystick, portrait, HP, MP and experience bars,
    	 * skill and attack buttons with QTE and cooldown states, and buff and menu icons. It also
    	 * draws the timers, combo counter, potion counts and the first pick-up message. Nothing is
    	 * drawn when the player has no draw positions or nDrawUI is set.
    	 */
    	void drawUI(Graphics g)
	    {
	    	if (nDrawPos==null||nDrawUI)
	    	{
	    		return;
	    	}
    		if (disp.bShowTouchArea)
    		{
    			for (int t=0;t<npTemp.length;t++)
    	    	{
    				g.setColor(0xFF0000);
    				g.drawRect(npTemp[t][0],npTemp[t][1], 54, 54);
    	    	}
    		}
	    	disp.drawUI(g, MainDisp.uiSTRole, 0, 0, 0, -1, null);
	    	disp.drawUI(g, MainDisp.uiSTRole, 0, MainDisp.decHeight, 0,  -1, null);
	    	if (GameActivity.hasRated)
	    	{
	    		disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0,  12, null);
	        	disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0,  14, null);
	    	}
	    	else
	    	{
	    		disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0,  -1, null);
	    	}
	    	disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0,  -1, null);

	    	if (GameThread.instance.RandomPoint)
	    	{
	    		game.drawyaogan(g);
	    	}
	    	else
	    	{
	    		// Without RandomPoint the joystick is drawn at frame 7 of the role UI laid out
	    		// about the screen centre.
	    		np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth/2, MainDisp.decHeight/2, 0, 7, disp.isAuto_Screen);
		    	game.drawyaogan(g,np[0],np[1]);
	    	}
	    	 
	    	{
		        short[] pItem_Head = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 8);
		        disp.drawUI(g, MainDisp.uiSTRole, pItem_Head[0],pItem_Head[1], 1, game.SelectPlayer==0?54:game.SelectPlayer==1?15:16, null);
	    	}
				
	    	{
	    		short[] picPos=this.disp.Fin_getFrame(null,MainDisp.uiSTRole,0,0,0,0);
                // Bars are 134 pixels when full: the fill is clipped to current*134/max, so 50 of
                // 200 shows 33 pixels, and the frame is drawn over it unclipped. Each maximum must
                // be non-zero.
                int barW = nIntData[0] * 134/nIntData[1];
    	    	short[] clip ={(short) (picPos[0]),picPos[1],
    	    			(short) (picPos[0]+barW),
    	    			(short) (picPos[1]+15)};
    	    	this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,0, clip);
    	    	this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,12, null);
    	    }
	    	
	    	{
	    		short[] picPos=this.disp.Fin_getFrame(null,MainDisp.uiSTRole,0,0,0,1);
    	    	int barW = nShortData[4]*134/nShortData[6];
    	    	short[] clip ={(short) (picPos[0]),picPos[1],
    	    			(short) (picPos[0]+barW),
    	    			(short) (picPos[1]+15)};
    	    	this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,1, clip);
    	    	this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,13, null);
    	    }
	    	{
	    		short[] picPos=this.disp.Fin_getFrame(null,MainDisp.uiSTRole,0,0,0,2);
	    		int barW = nLevelExp[0] * 134/nLevelExp[1];
		    	short[] clip ={(short) (picPos[0]),picPos[1],
		    			(short) (picPos[0]+barW),
		    			(short) (picPos[1]+15)};
		    	this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,2, clip);
		    	this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,14, null);
	    	}
	    	// Skill buttons 3 to 5 show the QTE highlight frames 23 and 25 when the matching
	    	// disp.QTEButton flag is set, else the plain frame 22.
	    	for (int m=3;m<=5;m++)
	    	{
	    		short[] picPos=this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,m);
	    		if (m==3&&disp.QTEButton1)
				{
					this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,23, null);
					this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,25, null);
				}
				else if (m==4&&disp.QTEButton2)
				{
					this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,23, null);
					this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,25, null);
				}
				else if (m==5&&disp.QTEButton3)
				{
					this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,23, null);
					this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,25, null);
				}
				else
				{
	    		this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,22, null);
	    		}
	    	}
	    	{
	    		short[] picPos=this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,6);
	    		if (this.disp.AttackButtonDown)
				{
	    		this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,9, null);
				}
				else
				{
					this.disp.drawUI(g, MainDisp.uiSTRole, picPos[0], picPos[1],  1,8, null);
				}
	    	}
    			    	
			{  
	    		short[] picPos=disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 9);
			    drawAttribute(g,picPos[0],picPos[1],game.player.nShortData[25]+"");
			} 
	    	short[] buffPos=null;
	    	{  
	    		buffPos=disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 18);
	    		if (addAttackTime>0)
	    		{
	    			disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1]+50,  1, 43, null);
	    			// Buff icons blink: (nGameStatus[0]/5)%2 swaps the overlay between frames 46
	    			// and 47 every 5 counts.
	    			int spd=(game.nGameStatus[0]/5)%2;
	    			disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1]+50,  1, 46+spd, null);
	    		} 
	    		if (addCriTime>0)
	    		{
	    			disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1]+50,  1, 44, null);
	    			int spd=(game.nGameStatus[0]/5)%2;
	    			disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1]+50,  1, 46+spd, null);
	    		}
	    		if (addPoJiaTime1>0||addPoJiaTime2>0)
	    		{
	    			disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1]+50,  1, 45, null);
	    			int spd=(game.nGameStatus[0]/5)%2;
	    			disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1]+50,  1, 46+spd, null);
	    		}
	    	}
	    	{  
	    		buffPos=disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 16);
	    		if (disp.ReturnHomeOpen)
	    		{
	    			disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1],  1, 42, null);
	    		}
	    	}
	    	int spd=(game.nGameStatus[0]/5)%4;
	    	{  
	    		buffPos=disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 15);
	    		if (disp.GambleOpen)
	    		{
	    			disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1],  1, 51, null);
	    		}
	    	}
	    	{  
	    		buffPos=disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 19);
	    		if (game.getDailyRewards[0]==0)
	    		{
	    			disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1],  1, 52, null);
	    		}
	    	}
	    	{  
	    		buffPos=disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 20);
	    		// Online reward icon: an 8-frame animation when the wait is over, otherwise a
	    		// countdown where 1500 counts make a minute and 25 a second, so onlineTime 3000
	    		// reads 02:00 and 1550 reads 01:02.
	    		if (game.getDailyRewards[1]<6)
	    		{
	    			if (game.onlineTime==0)
					{
						spd=(game.nGameStatus[0]/1)%8;
						disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1],  48, spd, null);
						disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1],  49, 10, null);
					}
					else
					{
						disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1],  1, 53, null);
						int decLength=5;
						spd=buffPos[1];
						int min=game.onlineTime/1500;
						if (min<10)	game.disp.drawString(g, buffPos[0]-7*decLength, spd, "0"+min, false, null, 49, 14);
						else game.disp.drawString(g, buffPos[0]-7*decLength, spd, min+"", false, null, 49, 14);
						game.disp.drawString(g, buffPos[0]-7*decLength+28, spd, ":", false, null, 49, 14);
						min=(game.onlineTime%1500)/25;
						if (min<10)	game.disp.drawString(g, buffPos[0]-7*decLength+42, spd, "0"+min, false, null, 49, 14);
						else game.disp.drawString(g, buffPos[0]-7*decLength+42, spd, min+"", false, null, 49, 14);
					}
	    		}
	    	}
	    	{
	            buffPos=disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 17);
	            boolean canActiveNew=false;
	            // The talent hint lights when a skill point is free or a talent at level 0 has a
	            // required level at or below nShortData[25]. The first six checks use
	            // SelectPlayer*6 + i (class 1, i 2 gives 8), the other six use 18 to 23, each read
	            // from nSkill at index + 21.
	            for (int i=0;i<12;i++)
	            {
	            	int talentIndex=i<6?game.SelectPlayer*6+i:i+12;
	            	if (game.player.nSkill[talentIndex+21][1]==0&&game.TalentNeedLevel(talentIndex)<=game.player.nShortData[25])
	            	{
	            		canActiveNew=true;
	            	}
	            }
	            if (nSkillValue>0||canActiveNew)
	            {
	            	spd=(game.nGameStatus[0]/5)%3;
	            	disp.drawUI(g, MainDisp.uiSTRole, buffPos[0], buffPos[1],  1, 39+spd, null);
	            }
			}
	    	g.setColor(0x1BE200);
			if (game.drawClock)
			{
				// The clock uses 1200 counts a minute and 20 a second: ClockTime 1250 reads 01:02.
				int min=game.ClockTime/1200;
				if (min<10)	game.disp.drawString(g, MainDisp.decWidth-88, 20, "0"+min, false, null, 7, 35);
				else game.disp.drawString(g, MainDisp.decWidth-88, 20, min+"", false, null, 7, 35);
				game.disp.drawString(g, MainDisp.decWidth-49, 20, ":", false, null, 7, 35);
				min=(game.ClockTime%1200)/20;
				if (min<10)	game.disp.drawString(g, MainDisp.decWidth-75+35, 20, "0"+min, false, null, 7, 35);
				else game.disp.drawString(g, MainDisp.decWidth-75+35, 20, min+"", false, null, 7, 35);
			}
			int downline=MainDisp.font.getHeight();
		    if(Combo>0)
		    {
		    	// The combo number is right-aligned against the '@' by moving 35 pixels left per
		    	// extra digit, up to four digits.
		    	int num=Combo;
		    	game.disp.drawString(g, MainDisp.decWidth-70, downline+160, "@", false, null, 7, 35);
		    	if (num<10) game.disp.drawString(g, MainDisp.decWidth-70-35, downline+160, num+"", false, null, 7, 35);
		    	else if (num<100) game.disp.drawString(g, MainDisp.decWidth-70-70, downline+160, num+"", false, null, 7, 35);
		    	else if (num<1000) game.disp.drawString(g, MainDisp.decWidth-70-70-35, downline+160, num+"", false, null, 7, 35);
		    	else game.disp.drawString(g, MainDisp.decWidth-70-70-70, downline+160, num+"", false, null, 7, 35);
		    }
 	        // Potion buttons 10 and 11 show the summed counts of nArrayGoods rows 0-3 and 4-7; the
 	        // total is right-aligned by 8 pixels per missing digit.
 	        for (int i=10;i<=11;i++)
 	        {
 	        	short[] indexOfPotion =this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,i);
 	        	short posX=indexOfPotion[0],posY=indexOfPotion[1];
 	        	disp.drawUI(g, MainDisp.uiSTRole, posX-6, posY-6, 1,48, null);
 	        	if (i==10)
 	        	{
 	        		if (useRedTime==0)
 	        			disp.drawUI(g, MainDisp.uiSTRole, posX-6, posY-6, 1,49, null);
 	        		else
 	        		{
 	        			// While useRedTime is positive the icon is clipped from the top by
 	        			// useRedTime*49/50 of its 50 pixels: 50 leaves 1 pixel visible, 25 about
 	        			// half.
 	        			int cleanY=useRedTime*49/50;
 	        			short[] clip ={(short) (posX-6-16),(short) (posY-6-25+cleanY),
 	 	    	    			(short) (posX-6+16),
 	 	    	    			(short) (posY-6+25)};
 	            		disp.drawUI(g, MainDisp.uiSTRole, posX-6, posY-6, 1,49, clip);
 	        		}
 	        	}
 	        	else if (i==11)
 	        	{
 	        		if (useBlueTime==0)
 	        			disp.drawUI(g, MainDisp.uiSTRole, posX-6, posY-6, 1,50, null);
 	        		else
 	        		{
 	        			int cleanY=useBlueTime*49/50;
 	        			short[] clip ={(short) (posX-6-16),(short) (posY-6-25+cleanY),
 	 	    	    			(short) (posX-6+16),
 	 	    	    			(short) (posY-6+25)};
 	            		disp.drawUI(g, MainDisp.uiSTRole, posX-6, posY-6, 1,50, clip);
 	        		}
 	        	}
 	        	short num=0;
				for (int n=0;n<4;n++)
				{
					num=(short)(nArrayGoods[(i-10)*4+n][2]+num);
				}
	    		if (num>99)
    			{
    				game.disp.drawString(g, posX+2, posY, num+"", false, null, 10, 16);
    			}
    			else if (num>9)
    			{
    				game.disp.drawString(g, posX+2+8, posY, num+"", false, null, 10, 16);
    			}
    			else {
    				game.disp.drawString(g, posX+2+8*2, posY, num+"", false, null, 10, 16);
    			}
 	        }
 	        // Each assigned shortcut slot 0-2 gets its skill icon, a frame 21 overlay when MP is
 	        // below TakeMP, and, while not ready, a dark arc from 95 degrees spanning
 	        // SkillTimer*40*360/(cooldown*1000). A fresh 125 on cooldown 5 spans 360, and smaller
 	        // timers give smaller arcs.
 	        for (int i=3;i<=5;i++)
 	        {
 	        	short[] indexOfPotion =this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,i);
 	        	short posX=indexOfPotion[0],posY=indexOfPotion[1];
 	        	if (nShortcut[i-3]>=0)
 	        	{
 	        		game.disp.drawUI(g, MainDisp.uiSTRole, posX+0, posY+1,  8,nShortcut[i-3], null);
	        		
 	        		if (nShortData[4]<TakeMP(nShortcut[i-3])) 
 	        		{
 		            	game.disp.drawUI(g, MainDisp.uiSTRole, posX, posY,  8,21, null);
 	        		}
 	        		if (nSkill[nShortcut[i-3]][4]<nSkill[nShortcut[i-3]][2])
 	        		{
		        		short w=23;
		        		int cl=SkillTimer[i-3]*40*360/((nSkill[nShortcut[i-3]][2]-(checkSkill(nShortcut[i-3])?game.getTalentValue(game.getSkillCDIndex(nShortcut[i-3]), game.player.nSkill[game.getSkillCDIndex(nShortcut[i-3])][1], 0):0))*1000);
		        		g.setColor(0x1E1E1E);
		        		g.fillArc(posX-w-4, posY-w-4, 2*w+8, 2*w+8, 95, cl);
 	        		}
 	        	}
 	        }
	    	{
	        	short[] indexOfPotion =this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,3);
		    	if (disp.QTEButton1)
		        {
		        	// QTE arrows bob by nGameStatus[0]%10+1, between 1 and 10 pixels.
		        	int going=game.nGameStatus[0]%10+1;
		    		disp.drawUI(g, MainDisp.uiSTRole, indexOfPotion[0], indexOfPotion[1]+going,  1,26, null);
		        }
	    	}
	    	{
	        	short[] indexOfPotion =this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,4);
		    	if (disp.QTEButton2)
		        {
		        	int going=game.nGameStatus[0]%10+1;
		    		disp.drawUI(g, MainDisp.uiSTRole, indexOfPotion[0], indexOfPotion[1]+going,  1,26, null);
		        }
	    	}
	    	{
	        	short[] indexOfPotion =this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,5);
		    	if (disp.QTEButton3)
		        {
		        	int going=game.nGameStatus[0]%10+1;
		    		disp.drawUI(g, MainDisp.uiSTRole, indexOfPotion[0], indexOfPotion[1]+going,  1,26, null);
		        }
	    	}
		    // Only the first queued pick-up message is drawn, and only while its y is at or above
		    // decHeight - 30; game.nDrawGetGoods hides them all.
		    if (!game.nDrawGetGoods)
		    for (int i=0;i<nGoodsWord.size()/2;i++)
		    {
		    	if (i==0)
		    	{
		    		disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth/2, 390,  1,3, null);
		    	}
		    	if (i>0) break; // only the first message is shown
		    	int TipY=((int[])nGoodsWord.elementAt(i*2+1))[0];
		        if (TipY<=(MainDisp.decHeight-30))
		        	MainDisp.draw5DString(nGoodsWord.elementAt(i*2).toString(), MainDisp.decWidth/2, (30-MainDisp.font.getHeight())/2+390, g, 0xFFFFFF, 0, 17);
		    }
	    	// Resets the clip to the whole screen before returning.
	    	g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
	    }
	    
    	/**
    	 * Converts radians to whole degrees and mirrors them into 0..360: a non-negative t becomes
    	 * 360 - t and a negative t becomes -t, so 90 gives 270 and -90 gives 90.
    	 */
    	public short getAngleCouvert(float radian){
    		short angle;
    		short tempAngle = (short)(Math.round(radian /Math.PI*180));
    			if(tempAngle >= 0){
    				angle = (short)(180-tempAngle+180);
    			}else{
    				angle = (short)-tempAngle;
    			}
    			return angle;
    	}
    	
    	/**
    	 * Splits the angle into eight 45-degree sectors centred on 0, 45, ..., 315 and returns
    	 * doKey's code for each: 54, -10, 50, -11, 52, -12, 56, -13 going round from 0; angles
    	 * above 360 give -1. The facing side becomes 1 at 290 and above or 70 and below, 0 from
    	 * 110 to 250, otherwise it stays as nRightTurn; a change from nTempRightTurn sets
    	 * changeTurn for doKey.
    	 */
    	public byte getDirKey(int angle) {
    		int dir = -1;
    		int turn = nRightTurn;
    		// right
    		if((angle < 23 && angle >= 0) || (angle>=338 && angle <= 360)){
    			dir = 54;
    			turn =1;
    		}
    		// right up
    		else if(23 <= angle && angle < 68){
    			dir = -10;
    			turn =1;
    		}
    		// up
    		else if(angle >= 68 && angle < 113){
    			dir = 50;
    		}
    		// left up
    		else if(angle >= 113 && angle < 158){
    			dir = -11;
    			turn =0;
    		}
    		// left 
    		else if(angle >= 158 && angle < 203){
    			dir = 52;
    			turn =0;
    		}
    		// left down
			else if(angle >= 203 && angle < 248){
				dir = -12;
				turn =0;
			}
			// down 
			else if(angle >= 248 && angle < 293){
				dir = 56;
			}
			// right down 
			else if(angle >= 293 && angle < 338){
				dir = -13;
			}
			if(290 <= angle || angle <= 70){
				turn =1;
			}
			if(angle >=110 && angle <= 250){
				turn=0;
			}
    		if(nTempRightTurn !=turn){
    			nTempRightTurn =turn;
    			changeTurn = true;
    		}
    		return (byte)dir;
    	}
        
       	/**
       	 * Reads the joystick drag from Games.DrawYPPoint to Games.DrawYGPoint. Drags under 10
       	 * pixels return 0, and with isCheckSin drags beyond 摇杆范围 clear the pointer and return 0;
       	 * otherwise getDirKey's code is returned, or -1 when currentPoint is 0. getDirKey runs
       	 * before the length checks, so its turn update happens even for short drags.
       	 */
       	public byte getMoveKey(boolean isCheckSin){  //index == 影响移动方向
    		disp.ClearPointerRect();
    		byte index = -1;
    		if (disp.currentPoint!=0)
    		{
				short angle =getAngleCouvert(MathUtils.getRadian(new Point(Games.DrawYPPoint), new Point(Games.DrawYGPoint)));
	    		int length = MathUtils.getLength(Games.DrawYPPoint.x, Games.DrawYPPoint.y, Games.DrawYGPoint.x, Games.DrawYGPoint.y);
	    		index =getDirKey(angle);
	    		if (length<10) return 0;
	    		if (isCheckSin&&length>摇杆范围)
	    		{
	    			disp.clearPointer();
	    			return 0;
	    		}
    		}
    		return index;
    	}
      
        
        /**
         * Hit-tests a touch against HUD buttons laid out about the screen centre. Skill frames 3-5
         * are checked first and map to keys 49, 51 and 55. Otherwise menu icons are registered and
         * mapped (12 to -6, 13 to -7, 14 to 99, 15 to 102, 16 to 101, 19 to 103, 20 to 104), each
         * clearing the pointer so a tap acts once.
         */
        public byte getSkillPoint(int x,int y)
        {
        	byte key=0;
        	disp.ClearPointerRect();
			for (int m=0;m<3;m++)
			{
	    		short[] picPos=this.disp.Fin_getFrame_Auto(null,MainDisp.uiSTRole,MainDisp.decWidth/2,MainDisp.decHeight/2,0,3+m,disp.isAuto_Screen);
	    		// Skill rectangles are the icon size plus 5 pixels on each side; the menu icons
	    		// below use 8, or fixed sizes for frames 15, 16, 19 and 20.
	    		disp.setPointerRect(m, picPos[0]-game.iconW2-5, picPos[1]-game.iconW2-5,game.iconW+10, game.iconW+10,3+m);
				key = (byte) disp.PointerArea(x,y);
		        switch(key){
		        case 3:{
		        	key=49;
		        	break;
		        }
		        case 4:{
		        	key=51;
		        	break;
		        }
		        case 5:{
		        	key=55;
		        	break;
		        }
		        default:
		        	break;
		      }
				if (key!=0) return key;
        	}
		        if(key==0)
		        {
		        	disp.ClearPointerRect();
					short[] picPos=this.disp.Fin_getFrame_Auto(null,MainDisp.uiSTRole,MainDisp.decWidth/2,MainDisp.decHeight/2,0,12,disp.isAuto_Screen);
					disp.setPointerRect(6, picPos[0]-game.iconW2-8, picPos[1]-game.iconW2-8,game.iconW+16, game.iconW+16,12);
					picPos=this.disp.Fin_getFrame_Auto(null,MainDisp.uiSTRole,MainDisp.decWidth/2,MainDisp.decHeight/2,0,14,disp.isAuto_Screen);
					disp.setPointerRect(7, picPos[0]-game.iconW2-8, picPos[1]-game.iconW2-8,game.iconW+16, game.iconW+16,14);	
					picPos=this.disp.Fin_getFrame_Auto(null,MainDisp.uiSTRole,MainDisp.decWidth/2,MainDisp.decHeight/2,0,13,disp.isAuto_Screen);
					disp.setPointerRect(8, picPos[0]-game.iconW2-8, picPos[1]-game.iconW2-8,game.iconW+16, game.iconW+16,13);
					picPos=this.disp.Fin_getFrame_Auto(null,MainDisp.uiSTRole,MainDisp.decWidth/2,MainDisp.decHeight/2,0,15,disp.isAuto_Screen);
					disp.setPointerRect(9, picPos[0]-31, picPos[1]-44,62, 88,15);
					picPos=this.disp.Fin_getFrame_Auto(null,MainDisp.uiSTRole,MainDisp.decWidth/2,MainDisp.decHeight/2,0,16,disp.isAuto_Screen);
					disp.setPointerRect(10, picPos[0]-45, picPos[1]-43,90, 86,16);		
					picPos=this.disp.Fin_getFrame_Auto(null,MainDisp.uiSTRole,MainDisp.decWidth/2,MainDisp.decHeight/2,0,19,disp.isAuto_Screen);
					disp.setPointerRect(11, picPos[0]-45, picPos[1]-43,90, 86,19);	
					picPos=this.disp.Fin_getFrame_Auto(null,MainDisp.uiSTRole,MainDisp.decWidth/2,MainDisp.decHeight/2,0,20,disp.isAuto_Screen);
					disp.setPointerRect(12, picPos[0]-45, picPos[1]-43,90, 86,20);	
					key = (byte) disp.PointerArea(x,y);
		 		   if (key==14){
		 			  key=99;	        		  
		 			 disp.clearPointer();
		 		    }
		 		   else if (key==12){
			 				key=-6;
		 			 		disp.clearPointer();
		 		   }
			 		else if (key==13){
			 				key=-7;
		 			 		disp.clearPointer();
		 		   }
		 		   else if (key==15){
		 			key=102;
			 		 disp.clearPointer();
		 		   }
		 		   else if (key==16){
		 			key=101;
			 		 disp.clearPointer();
		 		   }
		 		   else if (key==19){
		 			key=103;
			 		 disp.clearPointer();
		 		   }
		 		   else if (key==20){
		 			key=104;
			 		 disp.clearPointer();
		 		   }
		        }
		        return key;
				
        }
         
		/**
		 * Registers the three skill buttons (68-pixel squares, codes 49, 51, 55) and the attack
		 * button (112-pixel square, code 53), records their debug corners in npTemp, and returns
		 * the code hit. A touch outside them falls through to move with isSkill true, so no dead
		 * zone applies.
		 */
		public int isInUI(int x,int y)
		{

			int[] aa = {157,287,176,306};
			int orix = x - game.nWorkData[6];
			int oriy = y - game.nWorkData[7];
			{
				short[] picPos=this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,3);
		    	npTemp[0][0] = picPos[0]-27;
		    	npTemp[0][1] = picPos[1]-27;
				disp.setPointerRect(0, picPos[0]-34, picPos[1]-34,68, 68,49);
			}
			{
				short[] picPos=this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,4);
		    	npTemp[1][0] = picPos[0]-27;
		    	npTemp[1][1] = picPos[1]-27;
				disp.setPointerRect(1, picPos[0]-34, picPos[1]-34,68, 68,51);
			}
			{
				short[] picPos=this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,5);
				npTemp[2][0] = picPos[0]-27;
		    	npTemp[2][1] = picPos[1]-27;
				disp.setPointerRect(2, picPos[0]-34, picPos[1]-34,68, 68,55);
			}
			{
		    	short[] picPos=this.disp.Fin_getFrame(null,MainDisp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,6);
		    	npTemp[7][0] = picPos[0]-27;
		    	npTemp[7][1] = picPos[1]-27;
	 		    disp.setPointerRect(7, picPos[0]-56, picPos[1]-56, 112,112,53);
			}
			int key = disp.PointerArea(x, y);
			if (key!=0) 
			{
				return key;
			}
			return move(x,y, true);
		}

		/**
		 * Maps a touch to four directions around the joystick centre (frame 7 laid out against the
		 * bottom-left corner) and stores it in disp.DirectButtonX/Y. Touches inside a 300-pixel
		 * radius and outside the dead zone (15, or 0 when isSkill) return 54 right, 52 left, 56
		 * down or 50 up. Anything else, including (0, 0), clears the button position and returns
		 * 0.
		 */
		int move(int x, int y,boolean isSkill)
		{
			short deadZone=15;int result;
        	if (x==0&&y==0)
        	{
        	disp.DirectButtonX=0;
        	disp.DirectButtonY=0;
        	return 0;
        	}
        	if (isSkill) deadZone=0;
        	
            short radius=300;

    		short[] picPos=this.disp.Fin_getFrame(null,MainDisp.uiSTRole,0,MainDisp.decHeight,0,7);
        	int x0=picPos[0],y0=picPos[1];
        	int dx=x-x0,dy=y-y0;
            // dx is kept non-zero so the slope division below cannot divide by zero.
            if(dx == 0) dx=1;
            if(Math.pow(dx,2)+Math.pow(dy,2) < Math.pow(radius, 2) && Math.pow(dx,2)+Math.pow(dy,2) > Math.pow(deadZone, 2))
            {
            	// Slopes between -45 and 45 degrees count as horizontal: dx 40 and dy 10 return
            	// 54, while dx 10 and dy 40 return 56.
            	double m = Math.atan(dy/dx);
            	if (dx>=0)
            	{
            		if (m<Math.PI/4&&m>-Math.PI/4)
                	{
            			disp.DirectButtonX=x;
                    	disp.DirectButtonY=y;
                    	result = 54;
                	}
                	else
                {
                	if (dy>0)
                	{
                		disp.DirectButtonX=x;
                    	disp.DirectButtonY=y;
                		result = 56;
                	}
                	else
                	{
                		disp.DirectButtonX=x;
	                	disp.DirectButtonY=y;
                		result = 50;
                	}
                }
            	}
        	else
        	{
	            	if (m<Math.PI/4&&m>-Math.PI/4)
	            {
	            	disp.DirectButtonX=x;
	            	disp.DirectButtonY=y;
	            	result = 52;
	        	}
	            	else
	            {
	            	if (dy>0)
	            	{
	            		disp.DirectButtonX=x;
	                	disp.DirectButtonY=y;
	            		result = 56;
	            	}
	            	else
	            	{
	            	disp.DirectButtonX=x;
                	disp.DirectButtonY=y;
	            		result = 50;
	            	}
	            }
        	}
            }
            else
            {
            	disp.DirectButtonX=0;
            	disp.DirectButtonY=0;
            	result = 0;
            }
           
            return result;
		}

		/**
		 * Creates magic 46 at the screen centre shifted by subtracting game.nWorkData[6] and [7],
		 * passing this player as the last argument.
		 */
		public void payForGodAngry()
		{
			gamedata.Fin_CreatMagic(MainDisp.decWidth/2-game.nWorkData[6], MainDisp.decHeight/2-game.nWorkData[7], (byte)0, 46, 46, this);
		}

		/**
		 * Sets up a new character: zeroes every skill level in nSkill, clears nEspecial, sets
		 * level 1 for game.SelectPlayer, and resets experience to 0/100 and strengthening to 0/50
		 * as in the field defaults. The first two shortcuts get PlayerSkillNum*SelectPlayer + 0
		 * and + 1 (4 and class 2 give 8 and 9), the rest -1. 10 each of potions 0 and 4 are added
		 * silently.
		 */
		@Override
		void reset()
	    {
		    for (int k=0;k<game.player.nSkill.length;k++) 
		    {
		    	game.player.nSkill[k][1]=0;
		    }
		    for (int i=0;i<nEspecial.length;i++) nEspecial[i]=0;
		    this.nShortData[12]=0;
		    this.nShortData[23]=0;
		    this.nShortcut=new byte[6];
		    this.enemyUI=new int[6];
		    this.nByteData[13]=1;
		    this.setLevel(1, game.SelectPlayer, 0, false);
		    nCurrentTotal=0;
		    this.nShortcut[0]=(byte)(game.PlayerSkillNum*game.SelectPlayer+0);
		    this.nShortcut[1]=(byte)(game.PlayerSkillNum*game.SelectPlayer+1);
		    this.nShortcut[2]=-1;
		    this.nShortcut[3]=-1;
		    this.nShortcut[4]=-1;
		    this.nShortcut[5]=-1;
		    this.nLatestVillage = 0;
		    this.nLevelExp[0] = 0;
            this.nLevelExp[1] = 100;
            this.nCombineLevelExp[0]=0;
            this.nCombineLevelExp[1]=50;//人物强化经验
            addObj(0, 6, 10, false, false);
            addObj(4, 6, 10, false, false);
	    }
		
		/**
		 * Refills HP and MP with a bonus. Like restartWithoutMoney it resets the action, sets
		 * unHitTime 200, saves settings through a fresh RMSMg, clears hurt numbers and
		 * nEspecial[8..13], and copies nByteData[31] and [32] into [75] and [22]. It also adds 2
		 * revives and 10000 money, capped at 99,999,999, and calls disp.AutoSave.
		 */
		public void restart()//充满HP、MP
	    {
				disp.GrayScreen=false;
				this.setAction(this.nByteData[9],this.nByteData[11],0,false);
		        game.ScreenCenter=false;
		        game.player.unHitTime=200;
		        disp.revive+=2;
		        game.player.nMoney+=10000;
		        if (game.player.nMoney>99999999) game.player.nMoney=99999999;
		        Rms=new RMSMg(game);
		        Rms.saveSetting();
		        Rms=null;
		        disp.AutoSave();
			    this.nHurtNum.removeAllElements();
		        for (int i=0;i<6;i++) this.nEspecial[8+i]=0;
			    this.nByteData[43]=0;
		        // nByteData[22] is the step length used by WhirlwindMove and doKey's look-ahead,
		        // so it is restored here from [32].
		        this.nByteData[75]=this.nByteData[31];
		        this.nByteData[22]=this.nByteData[32];
			    this.nIntData[0]=this.nIntData[1];
			    this.nShortData[4]=this.nShortData[6];
	    }
	
		/**
		 * Same refill as restart without revives, money or AutoSave; dead and destory call this
		 * one.
		 */
		public void restartWithoutMoney()//充满HP、MP
	    {

				disp.GrayScreen=false;
				this.setAction(this.nByteData[9],this.nByteData[11],0,false);
		        game.ScreenCenter=false;
		        game.player.unHitTime=200;
		        Rms=new RMSMg(game);
		        Rms.saveSetting();
		        Rms=null;
			    this.nHurtNum.removeAllElements();
		        for (int i=0;i<6;i++) this.nEspecial[8+i]=0;
			    this.nByteData[43]=0;
		        this.nByteData[75]=this.nByteData[31];
		        this.nByteData[22]=this.nByteData[32];
			    this.nIntData[0]=this.nIntData[1];
			    this.nShortData[4]=this.nShortData[6];
	    }
		
		/**
		 * Marks the first Village row whose first value equals nPosnum by setting [3] to 1 and
		 * stores its index in nLatestVillage; no match changes nothing.
		 */
		void setVillage(int nPosnum)
		{
			for (int i=0;i<Village.length;i++)
			{
				if (nPosnum==Village[i][0]) {Village[i][3] = 1;nLatestVillage=(byte)i;break;}
			}
		}
		
	    /**
	     * Preset counterpart of reset: setLevel(40, 2, ...), shortcuts to skills 4 to 7, an
	     * experience threshold of 10,000,000 and only potion 0 added. Skill levels and nEspecial
	     * are left unchanged.
	     */
	    void superReset()
		{
		    this.nShortcut=new byte[6];
		    this.enemyUI=new int[6];
		    this.nByteData[13]=1;
		    this.setLevel(40, 2, 0, false);
		    this.nShortData[12]=0;
		    nCurrentTotal=0;
		    this.nShortcut[0]=(byte)(4);
		    this.nShortcut[1]=(byte)(5);
		    this.nShortcut[2]=(byte)(6);
		    this.nShortcut[3]=(byte)(7);
		    this.nShortcut[4]=-1;
		    this.nShortcut[5]=-1;
		    this.nLatestVillage = 0;
		    this.nLevelExp[0] = 0;
            this.nLevelExp[1] = 10000000;
            this.nCombineLevelExp[0]=0;
            this.nCombineLevelExp[1]=50;//人物强化经验
		    this.addObj(0, 6, 10, false, false);
		}
		
	    /**
	     * Adds collected items to the first active task among nGameTask rows 11 to 15 (state [0]
	     * is 1) whose target item [2] matches. When progress [4] reaches the goal [3] the task
	     * moves to state 2, and nTaskCount becomes 9 if it was 0. Only one task counts each
	     * pickup.
	     */
	    void taskGood(int item,int count)
	    {
	    	for (int i=0;i<5;i++)
	    	{
	    		if (game.nGameTask[i+11][0]==1&&item==game.nGameTask[i+11][2])
	    		{
	    			game.nGameTask[i+11][4]+=count;
	    			if (game.nGameTask[i+11][4]>=game.nGameTask[i+11][3])
	    			{
	    				game.nGameTask[i+11][0]=2;
	                    if (game.nTaskCount==0) {game.nTaskCount=9;}
	    			}
	    			break;
	    		}
	    	}
	    	return;
	    }
		
        /**
         * Uses potion num by its type in nPotionsData column 1: 9 heals, 10 restores MP, 14 opens
         * a lucky bag, 15 teleports. Returns false when the use is refused; other types change
         * nothing but still reach the title checks and return true.
         */
        boolean usedItem(int num,boolean draw)
		{
			String[] newItem = new String[]{""};
			int rndIndex=0;
			int itemType=this.disp.vecGetSetData(game.disp.nPotionsData, num, 1, 0, null, false);
			if (itemType==9)
			{
				if (this.nIntData[0]==this.nIntData[1])
				{
					Dialog.getInstance(game).alert("满血无法使用药剂",null,2);
    				return false;
				}
				else
				{
					// Healing is blocked while useRedTime is positive, and draw true suppresses
					// only the alert. Talent 39 at level 4 skips starting the 50-count wait.
					if (useRedTime>0)
        			{
						if (!draw) Dialog.getInstance(game).alert("短时间内无法继续使用恢复剂",null,2);
						return false;
        			}
					if (game.player.nSkill[39][1]!=4)
					{
						useRedTime=50;
					}
					// Amount is column 3 times 10, raised by the talent percentage and capped at
					// the maximum: 30 gives 300, and a talent value of 20 makes it 360.
					int amount=this.disp.vecGetSetData(game.disp.nPotionsData, num, 3, 0, null, false)*10;
					amount=(amount*(game.getTalentValue(39, game.player.nSkill[39][1], 0) + 100)/100);
					nIntData[0]+=amount;
				    if(nIntData[0]>nIntData[1])
				    	nIntData[0]=nIntData[1];
				    game.useRedItemTime++;
				}
			}
			else if (itemType==10)
			{
				if (this.nShortData[4]==this.nShortData[6])
				{
					Dialog.getInstance(game).alert("满蓝无法使用药剂",null,2);
    				return false;
				}
				else
				{
					if (useBlueTime>0)
					{
						if (!draw) Dialog.getInstance(game).alert("短时间内无法继续使用魔力水",null,2);
						return false;
					}
					if (game.player.nSkill[39][1]!=4)
					{
						useBlueTime=50;
					}
					int amount=this.disp.vecGetSetData(game.disp.nPotionsData, num, 3, 0, null, false)*10;
					amount=(amount*(game.getTalentValue(39, game.player.nSkill[39][1], 0) + 100)/100);
					nShortData[4]+=amount;
				    if(nShortData[4]>nShortData[6]) 
				    	nShortData[4]=nShortData[6];
				    game.useBlueItemTime++;
				}
			}
			else if (itemType==14)
			{
				// Lucky bag with three slots, each read from three columns starting at i*3+2
				// (kind, value, chance). A slot pays when its kind is not 0 and getRand(100) is
				// below the chance, with counts of getRand(3)+1.
				Vector gains = new Vector();
				for (int i=0;i<3;i++)
				{
					int kind = this.disp.vecGetSetData(game.disp.nPotionsData, num, (i*3+2), 0, null, false);
					int chance = this.disp.vecGetSetData(game.disp.nPotionsData, num, (i*3+4), 0, null, false);
					int roll = game.getRand(100);
					if (kind!=0&&roll<chance)
					{
						int value = this.disp.vecGetSetData(game.disp.nPotionsData, num, (i*3+3), 0, null, false);
						int rndCount=game.getRand(3)+1;
						switch (kind)
						{
						case 1:
							{
							addObj(value, 0, 1, false, false);
							game.disp.vecGetSetData(game.disp.nFurnishmentData, value, 0, 0, newItem, false);
							newItem[0]=MainDisp.splitString(newItem[0],'/')[0];
							gains.addElement(newItem[0]+" X1");
							}
							break;
						case 2:
							// Kind 2 applies Collection's sub-type rule to value to pick a random
							// item.
							Vector vcEquip = new Vector();
							for (int n=0;n<=disp.nItemData.size()/2-2;n++)
							{
								int nSubEquipID=disp.vecGetSetData(disp.nItemData, n, 4, 0, null, false);
								if (nSubEquipID/10==value/10)
								{
									if (value%10==0)
						            {
										vcEquip.addElement(n+"");
						            }
						            else if (nSubEquipID%10==value%10)
						            {
						            	vcEquip.addElement(n+"");
						            }
								}
							}
							if (vcEquip.size()>0)
							{
								rndIndex=game.getRand(vcEquip.size());
								byte nSubEquip = (byte) Integer.parseInt(vcEquip.elementAt((byte)rndIndex).toString());
								addObj(nSubEquip, 5, rndCount, false, false);
								game.disp.vecGetSetData(game.disp.nItemData, nSubEquip, 0, 0, newItem, false);
								newItem[0]=MainDisp.splitString(newItem[0],'/')[0];
								gains.addElement(newItem[0]+" X"+rndCount);
							}
							break;
						case 3:
							addObj(value, 6, rndCount, false, false);
							game.disp.vecGetSetData(game.disp.nPotionsData, value, 0, 0, newItem, false);
							newItem[0]=MainDisp.splitString(newItem[0],'/')[0];
							gains.addElement(newItem[0]+" X"+rndCount);
							break;
						case 4:
							// Money varies by rndIndex percent around value: value 1000 with
							// rndIndex -5 adds 950, passed to addObj as obj with number 0.
							rndIndex=game.getRand(41)-20;
							addObj(value+value*rndIndex/100, 4, 0, false, false);
							gains.addElement("金钱"+(value*rndIndex/100+value));
							break;
						case 5:
							addObj(value, 7, rndCount, false, false);
							game.disp.vecGetSetData(game.disp.nPetData, value, 0, 0, newItem, false);
							newItem[0]=MainDisp.splitString(newItem[0],'/')[0];
							gains.addElement(newItem[0]+" X"+rndCount);
							break;
						default:
							break;
						}
					}
				}
					// Up to three gains are listed in one alert; an empty bag shows a consolation
					// alert instead.
					if (gains.size()>0)
					{
						String first=gains.elementAt(0).toString();
			            String second=(gains.size()>1?","+gains.elementAt(1).toString():"");
			            String third=(gains.size()>2?","+gains.elementAt(2).toString():"");
			            Dialog.getInstance(game).alert("恭喜你获得了"+first+second+third,null,2);
					}
					else
					{
						Dialog.getInstance(game).alert("福袋里什么都没，祝您好运",null,2);
					}
			}
			else if (itemType==15)
			{
	            // Teleport item: resets GameUI.nUILayer and sends the player to the map, grid x,
	            // grid y and direction in columns 2 to 5.
	            GameUI.nUILayer=0;
	            int map = this.disp.vecGetSetData(game.disp.nPotionsData, num, 2, 0, null, false);
				int gx = this.disp.vecGetSetData(game.disp.nPotionsData, num, 3, 0, null, false);
				int gy = this.disp.vecGetSetData(game.disp.nPotionsData, num, 4, 0, null, false);
				int dir = this.disp.vecGetSetData(game.disp.nPotionsData, num, 5, 0, null, false);
	            game.gameshare.Transport(map, gx, gy, dir);
			}
	        // Title levels 16 and 17 are rechecked after every use that is not refused.
	        game.CheckTitleLevel(16, true);
	        game.CheckTitleLevel(17, true);
			return true;
		}
}
