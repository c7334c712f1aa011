/*
 * Holds one play session of a tile-map action RPG and advances it one frame at a time. run(key,
 * pointer) acts on the state byte read through getSetStatus(0, 0, false), and draw(Graphics)
 * paints the map, the HUD and any UI panel held in nother. newGame must create player, pet,
 * gameshare and gamesData before anything else runs, and loadMap must succeed before GS_RUN
 * frames, because it fills mapInfo, nMapData, npcs, buildings, bufferMap and the magic pool that
 * run and draw read. Scripted events are GameShare entries stacked in triggerVector and worked off
 * in GS_TRIGGER. Helpers convert pixel and grid coordinates, read and write bit-packed map layers,
 * test movement blocking, compute combat values and charge in-game currency.
 */
package com.yc;

import android.graphics.Point;
import android.util.Log;

import com.ycgame.t51.GameActivity;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class Games {

	/**
	 * Ids accepted by getSmsInfoNotInShop: only 2 (RESURRECTION), 6 (MAPWEAPON), 7 (TREASUREBOX)
	 * and 13 (ACTIVATION) get a text; any other id gets an empty string.
	 */
	public static final int ACTIVATION = 13;
	public static final int BESTARMOR = 11;
	public static final int BESTWEAPON = 10;
	public static final int COMBINATION = 9;
	public static final int DIAMOND = 3;
	public static final int DISCOUNTCARD = 8;
	public static final byte EXP绘制位置 = 2;
	public static final int GODANGRY = 10;
	/**
	 * Values of the state byte that getSetStatus(0, value, true) stores and run switches on;
	 * GS_FIGHTGUT (16) is where newGame leaves the game, and GS_TRIGGER (19) is where triggers are
	 * worked off.
	 */
	final static byte GS_FIGHTGUT = 16;
	final static byte GS_GOMAP = 1;
	final static byte GS_INFO = 5;
	final static byte GS_LOAD = 0;
	final static byte GS_LOADGAME = 3;
	final static byte GS_LOADMAP = 2;
	final static byte GS_NPCCOMBINING = 10;
	final static byte GS_NPCGAMBLE = 23;
	final static byte GS_NPCGOODS = 7;
	final static byte GS_NPCMAP = 21;
	final static byte GS_NPCPET = 22;
	final static byte GS_NPCPK = 14;
	final static byte GS_NPCSHOPPING = 17;
	final static byte GS_NPCSKILL = 8;
	final static byte GS_NPCSMS = 15;
	final static byte GS_NPCSTATUS = 6;
	final static byte GS_NPCSYSTEM = 13;
	final static byte GS_NPCTALENT = 9;
	final static byte GS_NPCTASK = 11;
	final static byte GS_NPCTITLE = 12;
	final static byte GS_NPCWAREHOUSE = 18;
	final static byte GS_QTE = 20;
	public final static byte GS_RUN = 4;
	final static byte GS_TRIGGER = 19;
	public static final byte HP绘制位置 = 0;
	public static final int LEVELUP = 4;
	public static final int MAPWEAPON = 6;
	public static final int MONEY = 5;
	public static final byte MP绘制位置 = 1;
	/** PK按钮位置 */
	public static final byte PK按钮位置 = 15;
	public static final int RESURRECTION = 2;
	public static final int RMBSET = 8;
	public static final int TIYANLIBAO = 12;
	public static final int TREASUREBOX = 7;
	/**
	 * Trigger type codes passed to the GameShare constructor; run's GS_TRIGGER branch pushes
	 * TRIGGER_延迟, TRIGGER_开始移动, TRIGGER_接任务2, TRIGGER_按键检测 and TRIGGER_播放动作 as follow-up steps of
	 * a running trigger.
	 */
	final static byte TRIGGER_多项选择 = 5;
	final static byte TRIGGER_定制触发1 = 3;
	final static byte TRIGGER_定制触发2 = 4;
	final static byte TRIGGER_对话 = 8;
	final static byte TRIGGER_延迟 = 9;
	final static byte TRIGGER_开始移动 = 10;
	final static byte TRIGGER_执行按键 = 15;
	final static byte TRIGGER_拉黑 = 6;
	final static byte TRIGGER_按键检测 = 14;
	final static byte TRIGGER_接任务 = 12;
	final static byte TRIGGER_接任务2 = 13;
	final static byte TRIGGER_播放动作 = 11;
	final static byte TRIGGER_普通 = 0;
	final static byte TRIGGER_移屏 = 7;
	final static byte TRIGGER_询问否定 = 2;
	final static byte TRIGGER_询问确定 = 1;
	/** VIP位置 */
	public final static byte VIP位置 = 18;
	public static String nSmsPointFee;
	/**
	 * Milliseconds in 24 hours (86,400,000); checkData passes it to getDaysBetween as the divisor,
	 * so the result counts whole days.
	 */
	public static final long oneDay = 24 * 60 * 60 * 1000;
	public static String sSmsPointName;
	public static int temptriggerCode;
	public static boolean temptriggerCodeChange;
	/**
	 * 300,000 ms, that is five minutes.
	 */
	public static final long testTime = 300000L;
	public final static byte 主角等级绘制位置 = 9;
	public final static byte 人物头像位置 = 8;
	/** 回城按钮位置 */
	public static final byte 回城按钮位置 = 16;
	public final static byte 在线领奖位置 = 20;
	public final static byte 快速保存位置 = 14;
	public final static byte 感叹号位置 = 17;
	public final static byte 打开包裹位置 = 12;
	public final static byte 打开商店位置 = 13;
	public final static byte 技能NUM1位置 = 3;
	public final static byte 技能NUM3位置 = 4;
	public final static byte 技能NUM7位置 = 5;
	public final static byte 抽奖按钮位置 = 15;
	public final static byte 攻击键位置 = 6;
	public final static byte 方向键中心位置 = 7;
	public final static byte 登录领奖位置 = 19;
	/** 红药位置 */
	public final static byte 红药位置 = 10;
	/** 蓝药位置 */
	public final static byte 蓝药位置 = 11;

	/**
	 * Eight unit direction vectors: entries 0-3 move along one axis and entries 4-7 diagonally,
	 * which is why getNewPos divides the speed by the square root of 2 for dir >= 4. The table is
	 * also handed to FindRound in loadMap.
	 */
	static short nDirXY[][] = { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 },
			{ 1, 1 }, { 1, -1 }, { -1, -1 }, { -1, 1 } };
	/**
	 * Stays -1 until Fin_SMSSend records the type of the last request.
	 */
	public static int currentSmsPoint = -1;
	public static String[] smsInfoNotInShop = new String[4];
	/**
	 * (-1, -1) means no joystick is shown; drawyaogan() draws only when DrawYGPoint holds real
	 * coordinates, and loadMap and dialogue steps reset it to (-1, -1).
	 */
	public static Point DrawYPPoint = new Point(-1, -1);
	public static Point DrawYGPoint = new Point(-1, -1);

	protected Weather[] BlackScreenEffect;
	int MapH;
	int MapHeight;
	int MapW;
	int MapWidth;
	int MapX;
	int MapY;
	protected FindRound NpcFindRound;
	protected byte QTEButton;
	protected byte QTEindex;
	protected byte[] QTEkey;
	protected byte QTEnum;
	protected short QTEtime;
	protected byte QTEtype;
	protected boolean ScreenCenter;// ★锁定屏幕移动★
	protected short SkillButtonTime;
	protected byte SkillIndex;
	protected byte[] SkillNum;
	protected short TitlePoint;
	protected Weather[] Weather;
	protected byte WeatherType;
	public int action;
	protected boolean bActivity;
	public boolean bEnableMagic;
	protected BufferMap bufferMap;// 地图缓冲类
	public int countTime;// 计数
	protected int decSel;
	public int delayTime;// 等待时间
	protected short[] dibInfo;
	protected short[] frameInfo;
	protected GamesData gamesData;
	protected GameShare gameshare;
	protected boolean inActivity;
	public boolean isDynamic;
	protected short killEnemy;
	protected byte lastButton;
	/**
	 * Indexes read in this class: [0] map type, [1]..[5] bit shifts of layers 0-4 in each nMapData
	 * cell, [6]..[9] coefficients of the grid-to-pixel projection, and [10], [11] the cell size in
	 * pixels.
	 */
	protected byte[] mapInfo;// 地图信息 存储地图数据
	protected short[] mapItem;
	public Image miniMapBuffer1;
	public Image miniMapBuffer2;
	Graphics miniMapgraphicsBuffer1;
	Graphics miniMapgraphicsBuffer2;
	protected boolean nCritical;
	protected boolean nDrawHurtUI;
	protected int[][] nItemInfo; // NPC地图数据
	/**
	 * One int per cell, row-major as nMapData[row][col]; each int packs up to five layers that
	 * getLayerData and setLayerData reach through mapInfo shifts and nMask masks.
	 */
	protected int[][] nMapData;// 地图数据
	/**
	 * Mask of each layer after its shift; a zero mask makes getLayerData return 0 and setLayerData
	 * do nothing for that layer.
	 */
	protected int[] nMask;// 掩码
	public short nMoveX;// 移动坐标
	public short nMoveY;// 移动坐标
	protected byte nSaleArea;
	protected byte nTaskCount;
	public short nTurn;
	public short nTurnY;
	public XObj obj;
	protected XPet pet; // 宠物
	public XPlayer player; // 玩家
	public int saveTaskId;
	protected short sendSmsNumber;
	protected byte shoppingType;
	protected boolean showTitle;
	protected int showTitleIndex;
	protected int showTitleName;
	protected long startTime;
	protected String[][] strItemInfo;
	protected String strName;
	protected short useBlueItemTime;
	protected short useRedItemTime;
	public int wordChangeTime;
	public int wordCount;
	public int wordId;
	public int wordIndex;
	public int wordType;
	/**
	 * Pixel size of one collision cell, used by passAble to turn positions into grid indexes;
	 * loadMap recomputes it for each map from mapInfo[10] and mapInfo[11].
	 */
	protected byte[] gridSize = { 16, 16 };
	/**
	 * Bit flags: bit 0 asks for a repaint and bit 1 asks run to rebuild the sorted drawObjs list;
	 * draw paints the map only while one of these bits is set. Starting at 0x7f makes the first
	 * frame do both.
	 */
	protected byte bUpdate = (byte) 0x7f;
	public boolean bOver = true;
	public boolean bNew = false;
	/**
	 * Status byte [0] goes from 1 to 2 in Fin_GameTask once progress [4] reaches the required
	 * count [3]; task type 1 counts stacked goods, and type 3 counts listed plus equipped goods
	 * through ItemAmount.
	 */
	protected byte[][] nGameTask = new byte[70][5]; // NPC任务 0状态 1类型 2目标 3个数 4进度
	/**
	 * As used below, [0] is a frame counter that run increments, [1] packs the four byte fields
	 * reached by getSetStatus indexes 0-3 (0 is the current state, 2 the current map id), and [2]
	 * holds the 16-bit fields for indexes 4 and up.
	 */
	protected int[] nGameStatus = new int[3]; // 3个游戏状态 0当前状态 1保存状态 <<8 2地图信息 <<16
	/**
	 * Stack of GameShare entries; GS_TRIGGER always works on the last element, so a step pushed
	 * during a trigger runs before the rest of that trigger continues.
	 */
	protected Vector triggerVector = new Vector();
	/**
	 * run adds a panel only while this is empty, so element 0 is the open UI panel; ChangeTheMap
	 * empties it.
	 */
	Vector nother = new Vector(); // 工作表
	protected XObj target = null;
	protected int SelectPlayer = 0;
	protected int PlayerSkillNum = 7;
	protected byte[][] PlayerUpdatePoint = { { 1, 1, 1, 1, 30, 20 },
			{ 2, 0, 2, 0, 40, 10 }, { 0, 3, 0, 1, 20, 20 } };
	protected short WareHouseLineNumber = 1;
	protected byte WareHouseBuyNum = 0;
	private Random rand = new Random();
	public boolean bHide = false;
	protected byte TollGate = -1;// 地图编号
	protected byte[] addEspe = { 40, 15, 20 };
	protected byte nTaskType = -1;
	protected byte nTaskMap = -1;
	protected byte nCGcurrent = 0;
	protected byte nCGFrame = 0;
	protected byte nCGFont = 0;
	protected boolean onlyOne = false;
	protected boolean jumpDialog = false;
	protected boolean isDialog = false;
	protected boolean inUI = false;// 是否正在UI模式
	protected boolean isKey = false;
	/**
	 * Title points added by CheckTitleLevel, indexed by title number; a title index must be below
	 * this table's length (38) as well as below nTitle's.
	 */
	protected short[] nTitlePoint = { 100, 200, 500, 1500, 3000, 100, 200,
			500, 1500, 3000, 100, 200, 500, 1000, 2000, 4000, 200, 200, 500,
			2000, 200, 100, 100, 200, 400, 400, 400, 400, 400, 800, 800, 1500,
			2000, 1000, 1500, 2000, 2500, 3000 };
	protected short[] RmsLevel = { -1, -1, -1 };
	protected byte[] RmsMap = { -1, -1, -1 };
	protected byte[] RmsHead = { -1, -1, -1 };
	protected byte CombineLevel = 0;
	protected final boolean support_weather = true;
	protected boolean dynamicMove = false;
	protected boolean dynamicStand = false;
	/**
	 * Auto-potion thresholds in percent, [0] for HP and [1] for MP: with 800 max HP and 50, run
	 * drinks once HP falls below 400.
	 */
	protected byte[] AutoDrink = { 50, 50 };
	protected byte[] WeiDu = new byte[31];
	protected boolean WeiDuJudge = false;
	protected int ClockTime = 0;
	protected boolean drawClock = false;
	protected Vector nWord = new Vector();
	protected Vector nMapWord = new Vector();
	protected Vector nPromptWord = new Vector();
	protected boolean nDrawMapName = false;
	protected boolean nDrawGetGoods = false;
	protected boolean nDrawPromptWord = false;
	protected boolean gameOver = false;
	protected boolean autoSaveOk = false;
	protected boolean autoSaveFail = false;
	protected boolean autoSaveShow = false;
	protected boolean combineOk = false;
	public boolean OnlyMove = false;
	/**
	 * Icon size 70 on devices whose screen_device value exceeds 600, otherwise 40; iconW2 is half
	 * of it.
	 */
	final byte iconW = (byte) (MainDisp.screen_device > 600 ? 70 : 40);
	final byte iconW2 = (byte) (iconW >> 1);
	public int nId = 0;
	public int miniMapSize = 0;
	int MapBili = 2;
	int MapBili2 = 1;
	public byte[] getDailyRewards = new byte[2];
	public int onlineTime = 0;
	/**
	 * Minute steps; checkData turns the first one into 5 * 60 * 1000 / 40 = 7500 ticks of 40 ms,
	 * which run counts down once per GS_RUN frame.
	 */
	public byte[] onlineLevel = { 5, 10, 20, 30, 45, 60 };
	/**
	 * -1 means no login day has been recorded yet, which checkData treats as a first login.
	 */
	public long LastLoginTime = -1L;
	public long currentTime = -1L;
	protected MainDisp disp;
	/**
	 * Shared scratch array: [0], [1] hold the result of getNewPos, gridToPos and posToGrid;
	 * [2]..[5] the visible cell range; [6], [7] the scroll offset; [8], [9] the map size in
	 * pixels; [10], [11] the grid width and height in cells.
	 */
	protected short[] nWorkData;
	protected short[] nObjItem[];// 资源编号
	protected short[] nWorkClip;// 裁剪区域
	protected short[] nUiWorkClip;// UI工作裁剪区域
	/**
	 * One status byte per map object of each map, indexed by map id; a row stays null until
	 * loadMap first visits that map and fills it with 1s.
	 */
	protected byte[][] nNPCStatus;
	protected Vector buildings, npcs, drawObjs;
	public String[] StrWords;// 字符数组
	protected byte[] OpenMap;
	protected byte[] LeiGuang;
	protected byte[] nTitle;

	/**
	 * Work and UI clip rectangles start as the full screen. The text table in strGameData[8] is
	 * split once into StrWords and then set to null, so it can be read only here, and the random
	 * generator is seeded from the clock so rolls differ between sessions.
	 */
	public Games(MainDisp disp, int mapCount) {
		this.disp = disp;
		this.nWorkData = new short[12];
		this.nObjItem = new short[2][];
		this.nWorkClip = new short[4];
		this.nWorkClip[0] = 0;
		this.nWorkClip[1] = 0;
		this.nWorkClip[2] = MainDisp.decWidth;
		this.nWorkClip[3] = MainDisp.decHeight;
		this.nUiWorkClip = new short[4];
		this.nUiWorkClip[0] = 0;
		this.nUiWorkClip[1] = 0;
		this.nUiWorkClip[2] = MainDisp.decWidth;
		this.nUiWorkClip[3] = MainDisp.decHeight;
		this.nNPCStatus = new byte[mapCount][];
		this.buildings = new Vector();
		this.npcs = new Vector();
		this.drawObjs = new Vector();
		StrWords = MainDisp.splitString(this.disp.strGameData[8], '\n');
		this.disp.strGameData[8] = null;
		this.rand.setSeed(System.currentTimeMillis());
		OpenMap = new byte[80];
		LeiGuang = new byte[4];
		nTitle = new byte[60];
		initSmsInfoNotInShop();
	}

	/**
	 * Returns (end - start) / day using integer division, with end replaced by the current time
	 * when bEndTime is false. With setZero both instants are first cut back to local midnight, so
	 * the result counts calendar days: start 23:00 on one day and end 01:00 the next give 1 with
	 * setZero and 0 without it. Both times pass through strings and are logged before the
	 * subtraction.
	 */
	public static long getDaysBetween(long start, long end, boolean bEndTime,
			long day, boolean setZero) {
		Date currTime, currTime1;
		currTime = new Date(start);
		if (bEndTime)
			currTime1 = new Date(end);
		else
			currTime1 = new Date(System.currentTimeMillis());

		String start1 = "";
		String end1 = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(currTime);

		if (setZero) {
			cal.set(Calendar.HOUR_OF_DAY, 0); // 设置小时为0
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		start1 = "" + cal.getTime().getTime();

		cal = Calendar.getInstance();
		cal.setTime(currTime1);
		if (setZero) {
			cal.set(Calendar.HOUR_OF_DAY, 0); // 设置小时为0
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		end1 = "" + cal.getTime().getTime();

		Log.e("start", start1);
		Log.e("end", end1);
		long time1 = Long.parseLong(end1);
		long time2 = Long.parseLong(start1);
		return (time1 - time2) / day;
	}

	/**
	 * Returns an empty string for every index other than 2, 6, 7 and 13.
	 */
	private String getSmsInfoNotInShop(int index) {
		String temp = "";
		switch(index){
		case 2:
			temp = smsInfoNotInShop[2];
			break;
		case 6:
			temp = smsInfoNotInShop[3];
			break;
		case 7:
			temp = smsInfoNotInShop[1];
			break;
		case 13:
			temp = smsInfoNotInShop[0];
			break;
		}
		return temp;
	}

	private void initSmsInfoNotInShop(){
		smsInfoNotInShop[0] = "美女公主已经出现，更多惊险的挑战即将到来，立即开启游戏所有关卡！！";
		smsInfoNotInShop[1] = "立即获得开锁技能，开启所有高级宝箱锁";
		smsInfoNotInShop[2] = "角色死亡后原地复活，短时间无敌，赠送3次免费复活，一万金钱";
		smsInfoNotInShop[3] = "立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿";
	}

	/**
	 * Returns str unchanged only when oldChar and newChar are the same object. Otherwise it
	 * appends the text before each match plus newChar and keeps searching in the rest after the
	 * match: replace("a-b-c", "-", "+") gives "a+b+c", and for "a-" the match ends at the string's
	 * length, so the rest becomes empty and the result is "a+".
	 */
	public static String replace(String str, String oldChar, String newChar){
		String temp = "";
		String rest= str;
		if(oldChar == newChar)
			return str;
		
		int index = str.indexOf(oldChar);
		while(index>=0){
			temp += rest.substring(0, index);
			temp += newChar;
			index+=oldChar.length();
			if((index) >= str.length()){
				rest = "";
				break;
			}
			rest = rest.substring(index);
			index = rest.indexOf(oldChar);
		}
		
		temp += rest;
		
		return temp;
	}

	/**
	 * Computes one combat value of obj; type picks the formula, and player, pet and other objects
	 * are treated differently. Every percentage step uses integer division, so rounding happens at
	 * each multiplication. Potion bonuses come from the potion in player.nFurnishment[0][4] (row
	 * value + nFMOffset - 1 in nPotionsData) and count only when that column is positive. Unknown
	 * types return 0.
	 */
	public int CalculationFormula(int type, XObj obj) {
		int result = 0;
		switch (type) {
		case 0:
			if (obj == player) {
				// The main attribute is nShortData[7] for characters 0 and 1 and nShortData[8] for
				// character 2.
				short mainAttr = 0;
				switch (SelectPlayer) {
				case 0:
					mainAttr = obj.nShortData[7];
					break;
				case 1:
					mainAttr = obj.nShortData[7];
					break;
				case 2:
					mainAttr = obj.nShortData[8];
					break;
				}
				// Example: base 100 plus main attribute 50 is 150; talent 25 at level 2 adds 4%
				// (156) and talent 27 at level 4 adds 3% (160.68, cut to 160). A running attack
				// buff with talent 24 at level 1 then adds 3%, giving 164.
				int attack = (obj.nShortData[23] + mainAttr)
						* (getTalentValue(25, obj.nSkill[25][1], 0) + 100) / 100
						* (getTalentValue(27, obj.nSkill[27][1], 1) + 100) / 100;
				int bonus;
				if (obj.addAttackTime > 0) {
					bonus = getTalentValue(24, obj.nSkill[24][1], 1);
				} else {
					bonus = 0;
				}
				bonus += 100;
				result = bonus * attack / 100;
				break;
			}
			if (obj == pet) {
				result = obj.nShortData[10] + obj.nShortData[7] * 2;
			}
			break;
		case 1:
			if (obj != player && obj != pet) {
				result = obj.nShortData[12];
				break;
			}
			// Player and pet defence adds half of nShortData[7]; other objects use nShortData[12]
			// as it is.
			result = obj.nShortData[12] + obj.nShortData[7] / 2;
			break;
		case 2: {
			int potion = obj == player && player.nFurnishment[0][4] > 0
					&& disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1,
							6, 0, null, false) > 0
					? disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1,
							6, 0, null, false)
					: 0;
			// Critical value: base Critical plus nShortData[8] / 28 plus nEspecial[0] plus potion
			// column 6, then talent 27 and, while addCriTime runs, talent 30.
			int critical = obj.Critical + obj.nShortData[8] / 28 + obj.nEspecial[0] + potion;
			result = getTalentValue(27, obj.nSkill[27][1], 0) + critical
					+ (obj.addCriTime > 0 ? getTalentValue(30, obj.nSkill[30][1], 0) : 0);
			break;
		}
		case 3: {
			int potion = 0;
			if (obj == player && player.nFurnishment[0][4] > 0
					&& disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1,
							9, 0, null, false) > 0) {
				potion = disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1,
						9, 0, null, false);
			}
			if (obj != player && obj != pet) {
				result = obj.nShortData[8];
				break;
			}
			// Player and pet add nShortData[8] / 56 and talent 21 to nEspecial[1] and potion
			// column 9; other objects return nShortData[8].
			result = obj.nEspecial[1] + potion + obj.nShortData[8] / 56
					+ getTalentValue(21, obj.nSkill[21][1], 0);
			break;
		}
		case 4: {
			int potion = obj == player && player.nFurnishment[0][4] > 0
					&& disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1,
							8, 0, null, false) > 0
					? disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1,
							8, 0, null, false)
					: 0;
			result = obj.nEspecial[5] + potion;
			break;
		}
		case 5: {
			int potion = 0;
			if (obj == player && player.nFurnishment[0][4] > 0
					&& disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1,
							7, 0, null, false) > 0) {
				potion = disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1,
						7, 0, null, false);
			}
			if (obj == player) {
				int broken = obj.nEspecial[4] + potion;
				// Player value: talent 33 plus nEspecial[4] plus potion column 7, plus talent 37
				// while addPoJiaTime1 runs and a flat 30 while addPoJiaTime2 runs; other objects
				// return nShortData[7].
				result = getTalentValue(33, obj.nSkill[33][1], 0) + broken
						+ (obj.addPoJiaTime1 > 0 ? getTalentValue(37, obj.nSkill[37][1], 1) : 0)
						+ (obj.addPoJiaTime2 > 0 ? 30 : 0);
				break;
			}
			result = obj.nShortData[7];
			break;
		}
		case 6:
			result = obj.nEspecial[2];
			break;
		case 7: {
			int potion = obj == player && player.nFurnishment[0][4] > 0
					&& disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1,
							5, 0, null, false) > 0
					? disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1,
							5, 0, null, false)
					: 0;
			result = obj.nEspecial[3] + potion + getTalentValue(25, obj.nSkill[25][1], 1);
			break;
		}
		case 8:
			result = obj.nEspecial[6];
			break;
		// Rolled damage. For the player the minimum and maximum are recomputed and written back
		// into nShortData[10] and [11] before the roll, so other code sees the latest range.
		case 9:
			if (obj == player) {
				short mainAttr = 0;
				switch (SelectPlayer) {
				case 0:
					mainAttr = obj.nShortData[7];
					break;
				case 1:
					mainAttr = obj.nShortData[7];
					break;
				case 2:
					mainAttr = obj.nShortData[8];
					break;
				}
				// Example: nShortData[23] = 100, [8] = 70, level [25] = 10, main attribute 50 give
				// a minimum of 90 + 50 = 140 and a maximum of 100 + 100 * 70 / 14 / 10 + 50 = 200,
				// so the roll lies in 140..200 before the talent multipliers.
				obj.nShortData[10] = (short) (obj.nShortData[23] * 9 / 10 + mainAttr);
				obj.nShortData[11] = (short) (obj.nShortData[23]
						+ obj.nShortData[23] * obj.nShortData[8] / 14 / obj.nShortData[25] + mainAttr);
				// A maximum that wrapped below zero in the short cast is replaced by 32000.
				if (obj.nShortData[11] < 0) {
					obj.nShortData[11] = 32000;
				}
				int attack = (obj.nShortData[10] + getRand(obj.nShortData[11] - obj.nShortData[10] + 1))
						* (getTalentValue(25, obj.nSkill[25][1], 0) + 100) / 100
						* (getTalentValue(27, obj.nSkill[27][1], 1) + 100) / 100;
				int bonus;
				if (obj.addAttackTime > 0) {
					bonus = getTalentValue(24, obj.nSkill[24][1], 1);
				} else {
					bonus = 0;
				}
				bonus += 100;
				result = bonus * attack / 100;
				break;
			}
			if (obj == pet) {
				// Pet damage is its fixed base plus a random bonus of up to a tenth of that base.
				result = obj.nShortData[10] + obj.nShortData[7] * 2
						+ getRand((obj.nShortData[10] + obj.nShortData[7] * 2 + 1) / 10);
				break;
			}
			result = obj.nShortData[10] + getRand(obj.nShortData[11] - obj.nShortData[10] + 1);
			break;
		case 10:
			if (obj == player) {
				int defence = CalculationFormula(1, player);
				// Damage reduction in percent grows more slowly as defence rises: defence 500
				// gives 50 / 1.6 = 31.25, plus talent 23, cut to an int. Every result, including
				// another object's nShortData[12], is capped at 99.
				result = (int) (defence * 0.001 * 100.0 / (1.0 + 0.0012 * defence)
						+ getTalentValue(23, obj.nSkill[23][1], 1));
			} else {
				result = obj.nShortData[12];
			}
			if (result >= 100) {
				result = 99;
			}
			break;
		}
		return result;
	}

	/**
	 * Resets per-map state when the map changes: empties nother and sets nDrawClass to -1 so draw
	 * leaves any open panel, hides the hurt and boss HUD, unlocks the camera and clears the
	 * activity flag and task counter.
	 */
	void ChangeTheMap() {
		nother.removeAllElements();
		GameUI.nDrawClass = -1;
		player.nHurtUi = 0;
		nDrawHurtUI = false;
		player.drawBossLife = false;
		nCritical = false;
		ScreenCenter = false;
		bActivity = false;
		nTaskCount = 0;
	}

	/**
	 * Awards title Level once when its condition holds: 0-4 need 20 to 10000 kills, 5-9 money from
	 * 5000 to 5000000, 10-15 level nShortData[25] from 10 to 99, 16-17 999 uses of red or blue
	 * potions, 18-19 nSoul of 10000 or 99999, and any other index is granted without a condition.
	 * Setting nTitle[Level] to 1 keeps TitlePoint from being credited twice; show also queues the
	 * title for display. Example: with 120 kills, Level 1 sets nTitle[1] and adds 200 points.
	 */
	void CheckTitleLevel(int Level, boolean show) {
		switch (Level) {
		case 0:
			if (killEnemy >= 20 && nTitle[0] == 0) {
				nTitle[0] = 1;
				if (show) {
					showTitleName = 0;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 1:
			if (killEnemy >= 100 && nTitle[1] == 0) {
				nTitle[1] = 1;
				if (show) {
					showTitleName = 1;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 2:
			if (killEnemy >= 500 && nTitle[2] == 0) {
				nTitle[2] = 1;
				if (show) {
					showTitleName = 2;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 3:
			if (killEnemy >= 1000 && nTitle[3] == 0) {
				nTitle[3] = 1;
				if (show) {
					showTitleName = 3;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 4:
			if (killEnemy >= 10000 && nTitle[4] == 0) {
				nTitle[4] = 1;
				if (show) {
					showTitleName = 4;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 5:
			if (player.nMoney >= 5000 && nTitle[5] == 0) {
				nTitle[5] = 1;
				if (show) {
					showTitleName = 5;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 6:
			if (player.nMoney >= 30000 && nTitle[6] == 0) {
				nTitle[6] = 1;
				if (show) {
					showTitleName = 6;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 7:
			if (player.nMoney >= 200000 && nTitle[7] == 0) {
				nTitle[7] = 1;
				if (show) {
					showTitleName = 7;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 8:
			if (player.nMoney >= 1000000 && nTitle[8] == 0) {
				nTitle[8] = 1;
				if (show) {
					showTitleName = 8;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 9:
			if (player.nMoney >= 5000000 && nTitle[9] == 0) {
				nTitle[9] = 1;
				if (show) {
					showTitleName = 9;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 10:
			if (player.nShortData[25] >= 10 && nTitle[10] == 0) {
				nTitle[10] = 1;
				if (show) {
					showTitleName = 10;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 11:
			if (player.nShortData[25] >= 30 && nTitle[11] == 0) {
				nTitle[11] = 1;
				if (show) {
					showTitleName = 11;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 12:
			if (player.nShortData[25] >= 50 && nTitle[12] == 0) {
				nTitle[12] = 1;
				if (show) {
					showTitleName = 12;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 13:
			if (player.nShortData[25] >= 70 && nTitle[13] == 0) {
				nTitle[13] = 1;
				if (show) {
					showTitleName = 13;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 14:
			if (player.nShortData[25] >= 85 && nTitle[14] == 0) {
				nTitle[14] = 1;
				if (show) {
					showTitleName = 14;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 15:
			if (player.nShortData[25] >= 99 && nTitle[15] == 0) {
				nTitle[15] = 1;
				if (show) {
					showTitleName = 15;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 16:
			if (useRedItemTime >= 999 && nTitle[16] == 0) {
				nTitle[16] = 1;
				if (show) {
					showTitleName = 16;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 17:
			if (useBlueItemTime >= 999 && nTitle[17] == 0) {
				nTitle[17] = 1;
				if (show) {
					showTitleName = 17;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 18:
			if (player.nSoul >= 10000 && nTitle[18] == 0) {
				nTitle[18] = 1;
				if (show) {
					showTitleName = 18;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		case 19:
			if (player.nSoul >= 99999 && nTitle[19] == 0) {
				nTitle[19] = 1;
				if (show) {
					showTitleName = 19;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		default:
			if (nTitle[Level] == 0) {
				nTitle[Level] = 1;
				if (show) {
					showTitleName = Level;
					showTitle = true;
				}
				TitlePoint += nTitlePoint[Level];
			}
			return;
		}
	}

	/**
	 * Returns the triangular number 1 + 2 + ... + num, that is num * (num + 1) / 2: num 4 gives
	 * 10, and num 0 or less gives 0.
	 */
	int CountAdd(int num) {
		int sum = 0;

		if (num > 0) {
			for (int i = 0; i < num; i++) {
				sum += (i + 1);
			}
		}
		return sum;
	}

	/**
	 * Checks, and with bone set also charges, a price in money (type 0) or diamonds (type 1); num
	 * picks how the price is set. Rule 0 costs level * 50 money or level / 10 + 2 diamonds, rule 1
	 * level * 100 money or 5 diamonds, rule 2 100 + number * 10 money or 2 + number / 10 diamonds,
	 * and rule 3 exactly number. The deduction comes before the comparison, so the comparison sees
	 * the balance after any charge. Example: at level 20, rule 0 in money costs 1000. Unknown
	 * rules or types return false.
	 */
	boolean DoBilling(int type, int num, boolean bone, int number/**副本最大敌人的数量*/) {
		boolean boDoSn = true;
		switch (num) {

		case 0://复活
			// 金钱
			if (type == 0) {
				int a = player.nShortData[25]*50;
				if (bone)
					player.nMoney -= a;
				if (player.nMoney >= a)
					return boDoSn;
			// 钻石
			} else if (type == 1) {
				int b = (player.nShortData[25]/10+2);
				if (bone)
					disp.nDiamonds -= b;
				if (disp.nDiamonds >= b)
					return boDoSn;
			}
			break;
		case 1:
			if (type == 0) {//金钱
				int a = player.nShortData[25]*100;
				if (bone)
					player.nMoney -= a;
				if (player.nMoney >= a)
					return boDoSn;
			}else if(type == 1){
				int a = 5;
				if (bone)
					disp.nDiamonds -= a;
				if (disp.nDiamonds >= a)
					return boDoSn;
			}
			break;
		case 2://价格随着怪物数量的提升而提升
			if (type == 0) {
				int a = 100+number*10;
				if (bone)
					player.nMoney -= a;
				if (player.nMoney >= a)
					return boDoSn;
			}else if(type == 1){
				int a = 2+number/10;
				if (bone)
					disp.nDiamonds -= a;
				if (disp.nDiamonds >= a)
					return boDoSn;
			}
			break;
		case 3://按给定价格计费
			// 钻石
			if (type == 1) {
				int b = number;
				if (bone)
					disp.nDiamonds -= b;
				if (disp.nDiamonds >= b)
					return boDoSn;
			// 金钱计费
			} else if (type == 0) {
				int c = number;
				if (bone)
					player.nMoney -= c;
				if (player.nMoney >= c)
					return boDoSn;
			}
			break;
		}
		return false;
	}
	
	/**
	 * Creates a fresh GameShare and GamesData bound to this session and rewinds the cut-scene
	 * counters; newGame calls it before it builds the player, because gameshare must exist when
	 * triggerSystem runs.
	 */
	void Fin_AllRest() {
		gameshare = new GameShare(this);
		gamesData = new GamesData(this);
		nCGcurrent = 0;
		nCGFont = 0;
		nCGFrame = 0;
	}

	/**
	 * Marks an active task done once its progress has reached the required count. nTaskCount is
	 * set to 9 only while it is 0, so a count already running is not restarted.
	 */
	void Fin_GameTask(int num) {
		if (nGameTask[num][0] == 1
				&& nGameTask[num][4] >= nGameTask[num][3]) {
			nGameTask[num][0] = 2;
			if (nTaskCount == 0)
				nTaskCount = 9;
		}
	}

	/**
	 * Records the item id and request type, hides the notification, marks the activity as sending
	 * and posts sendMessage(type) to the activity's UI thread, so the game loop does not call it
	 * directly.
	 */
	void Fin_SMSSend(int type, String txt, int time, int itemid) {
		// 短信
		this.nId = itemid;
		Games.currentSmsPoint = type;
		disp.hideNotify();
		GameActivity.getInstance();
		GameActivity.isSend = true;
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			int id = type;

			@Override
			public void run() {
				GameActivity.getInstance().sendMessage(id);
			}
		});
	}

	/**
	 * With listed set, it counts entries in nGoods whose id is itemType, and with equipped set it
	 * also adds 1 if any of the 8 equipped slots holds itemType + 1. Otherwise it returns the
	 * stacked count nArrayGoods[itemType][2].
	 */
	byte ItemAmount(int itemType, boolean listed, boolean equipped) {
		int i;
		byte num = 0;
		short a;

		if (listed) {
			for (a = 0; a < (short) player.nGoods.size(); a++) {
				if (itemType == ((short[]) player.nGoods.elementAt(a))[0]) {
					num++;
				}
			}
			if (equipped) {
				// Checks the 8 equipment slots nShortData[15]..[22], which hold ids shifted by
				// one; only the first match adds to the count.
				for (i = 0; i < 8; i++)
					if (itemType == player.nShortData[(15 + i)] - 1) {
						num = (byte) (num + 1);
						break;
					}
			}
		} else {
			// The stored count is cast to byte, so values above 127 wrap.
			num = (byte) player.nArrayGoods[itemType][2];
		}
		return num;

	}

	/**
	 * Reads column 2 of talent row index from nTalentData.
	 */
	int TalentNeedLevel(int index) {
		return disp.vecGetSetData(disp.nTalentData, index, 2, 0, null, false);
	}

	/**
	 * Queues a floating map message as a pair: the text, then int[] {y, colour}. Each queued pair
	 * starts one line lower: with two pairs already queued (size 4) the new one starts at
	 * decHeight - 30 + 2 * nLineH. Nothing is added while the text of the newest queued pair
	 * equals StrWords[39].
	 */
	void addWord(String word) {
		if (nMapWord.size() > 1
				&& StrWords[39].equals(nMapWord.elementAt(
						nMapWord.size() - 2).toString()))
			return;
		int[] attrs = { MainDisp.decHeight - 30 + nMapWord.size() / 2
				* disp.nLineH, 0xffffff };
		nMapWord.addElement(word);
		nMapWord.addElement(attrs);
	}

	/**
	 * Queues a prompt message the same way in nPromptWord and clears nDrawPromptWord so
	 * drawPromptWord shows it.
	 */
	void addWord2(String word) {
		nDrawPromptWord = false;
		int[] attrs = { MainDisp.decHeight - 30 + nPromptWord.size() / 2
				* disp.nLineH, 0xffffff };
		nPromptWord.addElement(word);
		nPromptWord.addElement(attrs);
	}

	/**
	 * Returns a copy of image in which pixels equal to transColor (compared as full ARGB) become
	 * fully transparent and all other pixels keep their RGB with their alpha replaced; an alpha of
	 * -1 means fully opaque (255).
	 */
	public Image changeImage(Image image, int alpha, int transColor) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		if (alpha == -1) {
			alpha = 255;
		}
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] != transColor) {
				pixels[i] &= 0xffffff;
				pixels[i] |= alpha << 24;
			} else {
				pixels[i] = 0;
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * Rolls the daily state over from the network time. If the fetch leaves currentTime at -1,
	 * nothing happens. The first recorded login, or any later call at least one calendar day after
	 * LastLoginTime, clears the daily rewards, restarts onlineTime at 7500 ticks and saves at
	 * once. A day difference of 0 or less changes nothing.
	 */
	public void checkData() {
		getDate();
		long now = currentTime;
		Log.e("timenow", "" + currentTime);
		if (now != -1L) {
			boolean reset = false;
			if (LastLoginTime == -1L) {
				LastLoginTime = now;
				onlineTime = onlineLevel[0] * 60 * 1000 / 40;
				reset = true;
			} else {
				int days = (int) getDaysBetween(LastLoginTime, now, true, oneDay, true);
				if (days != 0 && days >= 1) {
					for (int i = 0; i < getDailyRewards.length; i++) {
						getDailyRewards[i] = 0;
					}
					LastLoginTime = now;
					onlineTime = onlineLevel[0] * 60 * 1000 / 40;
					reset = true;
				}
			}
			if (reset) {
				disp.FastSaveGame();
			}
		}
	}

	/**
	 * Empty hook called by loadMap after the map objects are built.
	 */
	protected void createMiniMap() {
	}

	/**
	 * Paints one frame. The map layer is drawn only while bUpdate bit 0 or 1 is set, no UI mode is
	 * active and bufferMap exists, in this order: black clear, vibration, white or black screen,
	 * map items, dropped goods, weather, mini map, player HUD, messages, boss bar and pull-black
	 * overlay. After that either the open UI panel is drawn, or the QTE prompt and full black
	 * screen are drawn and bUpdate is cleared.
	 */
	void draw(Graphics g) {
		if (bHide) {
			return;
		}
		if ((bUpdate & 3) != 0 && !inUI && bufferMap != null) {
			g.setColor(0);
			g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
			bufferMap.runVibrate(g);
			if (!bufferMap.runWhiteScreen(g)) {
				bufferMap.runBlackScreen(g);
			}
			bufferMap.drawItem(g);
			for (int i = 0; i < gamesData.downGoods.size(); i++) {
				short[] goods = (short[]) gamesData.downGoods.elementAt(i);
				// Icon choice by goods kind in goods[3]: 4 and 8 use the fixed icons 64 and 65, 5
				// an item icon, 6 a potion icon, 7 a pet icon, and any other kind the equipment
				// icon from column 14.
				byte icon;
				if (goods[3] == 4) {
					icon = 64;
				} else if (goods[3] == 5) {
					icon = (byte) disp.vecGetSetData(disp.nItemData, goods[0], 6, 0, null, false);
				} else if (goods[3] == 6) {
					icon = (byte) disp.vecGetSetData(disp.nPotionsData, goods[0], 14, 0, null, false);
				} else if (goods[3] == 7) {
					icon = (byte) disp.vecGetSetData(disp.nPetData, goods[0], 10, 0, null, false);
				} else if (goods[3] == 8) {
					icon = 65;
				} else {
					icon = (byte) disp.vecGetSetData(disp.nFurnishmentData, goods[0], 14, 0, null, false);
				}
				// Goods hold map coordinates; adding the scroll offset nWorkData[6], [7] gives
				// screen coordinates, then the icon is shifted up and left by 8 pixels.
				disp.drawUI(g, MainDisp.uiSTRole, goods[1] + nWorkData[6] - 8, goods[2] + nWorkData[7] - 8, 9,
						icon, nWorkClip);
			}
			if (bufferMap.cntWScreen > 0) {
				bufferMap.cntWScreen--;
			}
			if (bufferMap.cntVibrate > 0) {
				// While vibrating, the origin is moved by the negative of cntX, cntY before
				// weather and HUD are drawn.
				g.translate(-bufferMap.cntX, -bufferMap.cntY);
			}
			drawWeather(g);
			drawMiniMap(g);
			player.drawUI(g);
			drawMapName(g);
			drawPromptWord(g);
			if (player.drawBossLife) {
				short[] frame = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 18);
				// The boss bar is 265 pixels at full life; enemyUI[1] is the current life,
				// enemyUI[5] the trailing value and enemyUI[0] the maximum. Example: 500 of 1000
				// gives 132 pixels, above 88 but not above 176, so stage 1 and frame 30. The trail
				// bar (frame 32) is drawn under the life bar.
				int lifeW = player.enemyUI[1] * 265 / player.enemyUI[0];
				int trailW = player.enemyUI[5] * 265 / player.enemyUI[0];
				int lifeBar;
				if (lifeW > 176) {
					lifeBar = 2;
				} else if (lifeW > 88) {
					lifeBar = 1;
				} else {
					lifeBar = 0;
				}
				short[] lifeClip = { (short) (MainDisp.decWidth / 2 - 141 + 17), (short) (frame[1] + 5),
						(short) (MainDisp.decWidth / 2 + lifeW - 141 + 17), (short) (frame[1] + 5 + 11) };
				short[] trailClip = { (short) (MainDisp.decWidth / 2 - 141 + 17), (short) (frame[1] + 5),
						(short) (MainDisp.decWidth / 2 + trailW - 141 + 17), (short) (frame[1] + 5 + 11) };
				disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - 141 + 17, frame[1] + 5, 1, 28, null);
				if (lifeBar == 2) {
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - 141 + 17, frame[1] + 5, 1, 32,
							trailClip);
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - 141 + 17, frame[1] + 5, 1, 29,
							lifeClip);
				} else if (lifeBar == 1) {
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - 141 + 17, frame[1] + 5, 1, 32,
							trailClip);
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - 141 + 17, frame[1] + 5, 1, 30,
							lifeClip);
				} else {
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - 141 + 17, frame[1] + 5, 1, 32,
							trailClip);
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - 141 + 17, frame[1] + 5, 1, 31,
							lifeClip);
				}
				g.setFont(MainDisp.font);
				MainDisp.drawDString(player.drawBossName,
						MainDisp.decWidth / 2 - MainDisp.font.stringWidth(player.drawBossName) / 2 + 17,
						frame[1] + 5 - disp.nLineH, g, 0xffffff, 0, 20);
			}
			bufferMap.runPullBlackScreen(g);
		}
		// nDrawClass picks the panel class to cast nother's element 0 to; it must match what run
		// created for the same state, or the cast fails.
		if (GameUI.nDrawClass != -1) {
			if (nother != null && nother.size() != 0) {
				switch (GameUI.nDrawClass) {
				case 0:
					((UI_Status) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 1:
					((UI_Goods) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 2:
					((UI_Skill) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 3:
					((UI_Talent) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 4:
					((UI_Combining) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 5:
					((UI_Task) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 6:
					((UI_Title) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 7:
					((UI_System) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 8:
					((UI_Pk) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 9:
					((UI_SMS) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 10:
					((UI_Shopping) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 11:
					((UI_WareHouse) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 12:
					((UI_Map) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 13:
					((UI_Pet) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				case 30:
					((UI_Gamble) nother.elementAt(0)).drawUI(g, GameUI.nDrawClass);
					break;
				}
			}
			drawPromptWord(g);
		} else {
			if (getSetStatus(0, 0, false) == GS_QTE) {
				// QTE prompt: the icon frame is the expected key code minus 48 (code 49 shows
				// frame 1), and the green bar is QTEtime * 79 / 60 pixels wide, full at 60 frames.
				disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 80, 7,
						QTEkey[QTEindex] - 48, null);
				g.setColor(0xffffff);
				g.drawRect(MainDisp.decWidth / 2 - 40, MainDisp.decHeight / 2 - 60, 80, 5);
				g.setColor(0x00ff00);
				g.fillRect(MainDisp.decWidth / 2 - 39, MainDisp.decHeight / 2 + 1 - 60, QTEtime * 79 / 60, 4);
			}
			if (bufferMap != null && bufferMap.cntBlackScreen) {
				g.setColor(0);
				g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
			}
			bUpdate = 0;
		}
	}

	/**
	 * Only the oldest queued message is drawn: the background is drawn at i == 0 and the loop
	 * returns at i == 1. Its text appears once its y has risen to decHeight - 30 or above, and
	 * nothing is drawn while the player HUD flag or nDrawMapName is set.
	 */
	void drawMapName(Graphics g) {
		if (!player.nDrawUI && !nDrawMapName) {
			for (int i = 0; i < nMapWord.size() / 2; i++) {
				if (i == 0) {
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, 75, 1, 3, null);
				}
				if (i > 0) {
					return;
				}
				if (((int[]) nMapWord.elementAt(i * 2 + 1))[0] <= MainDisp.decHeight - 30) {
					MainDisp.draw5DString(nMapWord.elementAt(i * 2).toString(), MainDisp.decWidth / 2,
							(30 - MainDisp.font.getHeight()) / 2 + 75, g, 0xffffff, 0, 17);
				}
			}
		}
	}

	protected void drawMiniMap(Graphics g) {
	}

	/**
	 * Same single-message drawing for the prompt queue, gated by nDrawPromptWord.
	 */
	void drawPromptWord(Graphics g) {
		if (!player.nDrawUI && !nDrawPromptWord) {
			for (int i = 0; i < nPromptWord.size() / 2; i++) {
				if (i == 0) {
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, 75, 1, 3, null);
				}
				if (i > 0) {
					return;
				}
				if (((int[]) nPromptWord.elementAt(i * 2 + 1))[0] <= MainDisp.decHeight - 30) {
					MainDisp.draw5DString(nPromptWord.elementAt(i * 2).toString(), MainDisp.decWidth / 2,
							(30 - MainDisp.font.getHeight()) / 2 + 75, g, 0xffffff, 0, 17);
				}
			}
		}
	}

	void drawWeather(Graphics g) {
		// Weather particles are not drawn while either black-screen effect is on.
		if (Weather != null && !bufferMap.cntBlackScreen && !bufferMap.cntBlackScreen2) {
			for (int i = 0; i < Weather.length; i++) {
				Weather[i].draw(g, WeatherType);
			}
		}
	}

	/**
	 * Draws the touch joystick only while a touch owns it (P_yaogan_id != -1): base frame 24 at
	 * DrawYPPoint and knob frame 11 at DrawYGPoint.
	 */
	void drawyaogan(Graphics g) {
		if (DrawYGPoint.x != -1 && DrawYGPoint.y != -1 && player.P_yaogan_id != -1) {
			disp.drawUI(g, MainDisp.uiSTRole, DrawYPPoint.x, DrawYPPoint.y, 1, 24, nWorkClip);
			disp.drawUI(g, MainDisp.uiSTRole, DrawYGPoint.x, DrawYGPoint.y, 1, 11, nWorkClip);
		}
	}

	/**
	 * Always draws the base at (x, y); with no touch active the idle knob frame 10 sits there too,
	 * otherwise knob frame 11 follows DrawYGPoint.
	 */
	void drawyaogan(Graphics g, int x, int y) {
		disp.drawUI(g, MainDisp.uiSTRole, x, y, 1, 24, nWorkClip);
		if (player.P_yaogan_id == -1) {
			disp.drawUI(g, MainDisp.uiSTRole, x, y, 1, 10, nWorkClip);
		} else {
			disp.drawUI(g, MainDisp.uiSTRole, DrawYGPoint.x, DrawYGPoint.y, 1, 11, nWorkClip);
		}
	}

	// 取网络时间 (the system property time.url may point it at another server; runs here use this machine)
	public void getDate() {
		try {
			// URLConnection.getDate returns the Date header in milliseconds, or 0 when the header
			// is absent. This is a blocking network call on the calling thread, and an IOException
			// leaves currentTime unchanged.
			URLConnection connection = new URL(System.getProperty("time.url", "http://www.baidu.com")).openConnection();
			connection.connect();
			currentTime = connection.getDate();
		} catch (IOException e) {
		}
	}

	/**
	 * pointer packs x in its high 16 bits and y in its low 16: (200 << 16) | 150 gives x 200 and y
	 * 150.
	 */
	public int getKey(int pointer) {
		int x = pointer >> 16;
		int y = pointer & 0xffff;
		// Touch rectangles are registered again on each call around HUD frames: three 68x68 skill
		// boxes give key codes 49, 51 and 55, a 112x112 attack box gives 53, and three 60x60
		// buttons at the top right give 99, -6 and -7.
		short[] frame = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
		disp.setPointerRect(0, frame[0] - 34, frame[1] - 34, 68, 68, 49);
		frame = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
		disp.setPointerRect(1, frame[0] - 34, frame[1] - 34, 68, 68, 51);
		frame = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
		disp.setPointerRect(2, frame[0] - 34, frame[1] - 34, 68, 68, 55);
		frame = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);
		disp.setPointerRect(7, frame[0] - 56, frame[1] - 56, 112, 112, 53);
		frame = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 14);
		disp.setPointerRect(12, frame[0] - 30, frame[1] - 30, 60, 60, 99);
		frame = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 12);
		disp.setPointerRect(13, frame[0] - 30, frame[1] - 30, 60, 60, -6);
		frame = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 13);
		disp.setPointerRect(14, frame[0] - 30, frame[1] - 30, 60, 60, -7);
		int key = disp.PointerArea(x, y);
		if (key == 53) {
			disp.AttackButtonDown = true;
		}
		// Key 0 means no button was hit, so the touch goes to player.move as joystick input; any
		// button resets the direction-button offsets.
		if (key == 0) {
			key = player.move(x, y, false);
		} else {
			disp.DirectButtonX = 0;
			disp.DirectButtonY = 0;
		}
		return key;
	}

	/**
	 * Extracts layer 0-4 of cell (x, y) as (cell >> mapInfo[layer + 1]) & nMask[layer]. Example:
	 * shift 8 and mask 0xff on 0x00123456 give 0x34. Out-of-range coordinates, a layer outside 0-4
	 * or a zero mask return 0.
	 */
	int getLayerData(int x, int y, int layer) {
		int value = 0;
		if (layer >= 0 && layer <= 4) {
			int mask = nMask[layer];
			if (mask != 0) {
				byte shift = mapInfo[layer + 1];
				if (x >= 0 && y >= 0 && y < nMapData.length && x < nMapData[y].length) {
					value = nMapData[y][x] >> shift & mask;
				}
			}
		}
		return value;
	}

	short[] getNewPos(int x, int y, int speed, int dir) {
		// A diagonal step is divided by the square root of 2 and cut to an int: speed 8 gives 5
		// pixels on each axis.
		float distance = speed;
		if (dir >= 4) {
			distance = (float) (distance / Math.sqrt(2.0));
		}
		int dx = (int) (nDirXY[dir][0] * distance);
		int dy = (int) (nDirXY[dir][1] * distance);
		// The step is projected into map pixels through mapInfo[6]..[9] over mapInfo[11]; with [6]
		// = [8] = [11] = 16 and [7] = [9] = 0 the offsets equal dx and dy. The result is written
		// into the shared nWorkData[0], [1], so callers must read it before the next coordinate
		// call.
		int offX = mapInfo[6] * dx / mapInfo[11] + mapInfo[9] * dy / mapInfo[11];
		int offY = mapInfo[8] * dy / mapInfo[11] + -dx * mapInfo[7] / mapInfo[11];
		nWorkData[0] = (short) (x + offX);
		nWorkData[1] = (short) (y + offY);
		return nWorkData;
	}

	/**
	 * Returns a value in 0..max-1, or 0 when max is 0 or negative.
	 */
	protected int getRand(int max) {
		int abs = Math.abs(rand.nextInt());
		return max > 0 ? abs % max : 0;
	}

	/**
	 * Reads, or with set writes, the status byte of object index on map map; a negative map means
	 * the current map from status field 2. Returns 7 when that map's row has not been created or
	 * index is outside it, and 0 after a write.
	 */
	byte getSetNPCStatus(int map, int index, int value, boolean set) {
		byte result = 7;
		int mapId = map < 0 ? getSetStatus(2, 0, false) : map;
		byte[] status = nNPCStatus[mapId];
		if (status != null && index >= 0 && index < status.length) {
			if (status == null) {
				result = 0;
			} else if (set) {
				status[index] = (byte) value;
				result = 0;
			} else {
				result = status[index];
			}
		}
		return result;
	}

	/**
	 * Fields 0-3 are bytes of nGameStatus[1]; a write clears the field's 8 bits and ORs value in.
	 * Example: index 2, value 5 clears bits 16-23 and sets them to 5. value must fit the field or
	 * it spills into the next one.
	 */
	public int getSetStatus(int index, int value, boolean set) {
		int result = 0;
		if (set) {
			if (index < 4) {
				int shift = index * 8;
				nGameStatus[1] &= ~(255 << shift);
				nGameStatus[1] |= value << shift;
			} else {
				int shift = index * 16;
				nGameStatus[2] &= ~(65535 << shift);
				nGameStatus[2] |= value << shift;
			}
		} else {
			result = index < 4 ? nGameStatus[1] >> index * 8 & 0xff : nGameStatus[2] >> index * 16 & 0xffff;
		}
		return result;
	}

	//取得技能索引值
	int getSkillCDIndex(int index) {
		int temp = 0;
		switch (index) {
		case 6: {
			temp = 26;
			break;
		}
		case 7: {
			temp = 28;
			break;
		}
		case 8: {
			temp = 28;
			break;
		}
		case 10: {
			temp = 29;
			break;
		}
		case 15: {
			temp = 36;
			break;
		}
		case 16: {
			temp = 35;
			break;
		}
		case 18: {
			temp = 37;
			break;
		}
		case 20: {
			temp = 38;
			break;
		}
		}
		return temp;
	}

	//取得技能索引值(2)
	int getSkillTakeMPIndex(int index) {
		int temp = 0;
		switch (index) {
		case 7: {
			temp = 28;
			break;
		}
		case 8: {
			temp = 28;
			break;
		}
		case 15: {
			temp = 36;
			break;
		}
		}
		return temp;
	}

	//取得技能等级值
	int getTalentValue(int type, int index, int power) {
		int temp = 0;
		switch (type) {
		case 21: {
			if (index == 1) {
				temp = 1;
			} else if (index == 2) {
				temp = 2;
			} else if (index == 3) {
				temp = 3;
			} else if (index == 4) {
				temp = 8;
			}
			break;
		}
		case 22: {
			if (index == 1) {
				temp = 5;
			} else if (index == 2) {
				temp = 10;
			} else if (index == 3) {
				temp = 15;
			} else if (index == 4) {
				temp = 25;
			}
			break;
		}
		case 23: {
			if (power == 0) {
				if (index == 1) {
					temp = 5;
				} else if (index == 2) {
					temp = 10;
				} else if (index == 3) {
					temp = 15;
				} else if (index == 4) {
					temp = 25;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = 1;
				} else if (index == 2) {
					temp = 2;
				} else if (index == 3) {
					temp = 4;
				} else if (index == 4) {
					temp = 8;
				}
			}
			break;
		}
		case 24: {
			if (power == 0) {
				if (index == 1) {
					temp = 5;
				} else if (index == 2) {
					temp = 10;
				} else if (index == 3) {
					temp = 15;
				} else if (index == 4) {
					temp = 25;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = 3;
				} else if (index == 2) {
					temp = 6;
				} else if (index == 3) {
					temp = 12;
				} else if (index == 4) {
					temp = 20;
				}
			}
			break;
		}
		case 25: {
			if (power == 0) {
				if (index == 1) {
					temp = 2;
				} else if (index == 2) {
					temp = 4;
				} else if (index == 3) {
					temp = 8;
				} else if (index == 4) {
					temp = 15;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = 2;
				} else if (index == 2) {
					temp = 4;
				} else if (index == 3) {
					temp = 8;
				} else if (index == 4) {
					temp = 15;
				}
			}
			break;
		}
		case 26: {
			if (power == 0) {
				if (index == 1) {
					temp = 2;
				} else if (index == 2) {
					temp = 4;
				} else if (index == 3) {
					temp = 6;
				} else if (index == 4) {
					temp = 10;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = 5;
				} else if (index == 2) {
					temp = 10;
				} else if (index == 3) {
					temp = 15;
				} else if (index == 4) {
					temp = 25;
				}
			}
			break;
		}
		case 27: {
			if (power == 0) {
				if (index == 1) {
					temp = 1;
				} else if (index == 2) {
					temp = 2;
				} else if (index == 3) {
					temp = 3;
				} else if (index == 4) {
					temp = 5;
				}
			} else if (power == 1) {
				if (index == 4) {
					temp = 3;
				}
			}
			break;
		}
		case 28: {
			if (power == 0) {
				if (index == 1) {
					temp = 1;
				} else if (index == 2) {
					temp = 2;
				} else if (index == 3) {
					temp = 3;
				} else if (index == 4) {
					temp = 5;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = 20;
				} else if (index == 2) {
					temp = 15;
				} else if (index == 3) {
					temp = 10;
				} else if (index == 4) {
					temp = 0;
				}
			}
			break;
		}
		case 29: {
			if (power == 0) {
				if (index == 4) {
					temp = 4;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = 3;
				} else if (index == 2) {
					temp = 6;
				} else if (index == 3) {
					temp = 12;
				} else if (index == 4) {
					temp = 25;
				}
			}
			break;
		}
		case 30: {
			if (index == 1) {
				temp = 3;
			} else if (index == 2) {
				temp = 6;
			} else if (index == 3) {
				temp = 12;
			} else if (index == 4) {
				temp = 20;
			}
			break;
		}
		case 31: {
			if (index == 1) {
				temp = 5;
			} else if (index == 2) {
				temp = 10;
			} else if (index == 3) {
				temp = 18;
			} else if (index == 4) {
				temp = 30;
			}
			break;
		}
		case 32: {
			if (index == 1) {
				temp = 5;
			} else if (index == 2) {
				temp = 10;
			} else if (index == 3) {
				temp = 20;
			} else if (index == 4) {
				temp = 40;
			}
			break;
		}
		case 33: {
			if (index == 1) {
				temp = 3;
			} else if (index == 2) {
				temp = 6;
			} else if (index == 3) {
				temp = 9;
			} else if (index == 4) {
				temp = 15;
			}
			break;
		}
		case 34: {
			if (index == 1) {
				temp = 5;
			} else if (index == 2) {
				temp = 10;
			} else if (index == 3) {
				temp = 15;
			} else if (index == 4) {
				temp = 25;
			}
			break;
		}
		case 35: {
			if (power == 0) {
				if (index == 1) {
					temp = 2;
				} else if (index == 2) {
					temp = 3;
				} else if (index == 3) {
					temp = 5;
				} else if (index == 4) {
					temp = 5;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = 2;
				} else if (index == 2) {
					temp = 4;
				} else if (index == 3) {
					temp = 8;
				} else if (index == 4) {
					temp = 15;
				}
			}
			break;
		}
		case 36: {
			if (power == 0) {
				if (index == 1) {
					temp = 1;
				} else if (index == 2) {
					temp = 2;
				} else if (index == 3) {
					temp = 4;
				} else if (index == 4) {
					temp = 7;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = -5;
				} else if (index == 2) {
					temp = -10;
				} else if (index == 3) {
					temp = -20;
				} else if (index == 4) {
					temp = -40;
				}
			}
			break;
		}
		case 37: {
			if (power == 0) {
				if (index == 1) {
					temp = -5;
				} else if (index == 2) {
					temp = -4;
				} else if (index == 3) {
					temp = -2;
				} else if (index == 4) {
					temp = 0;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = 3;
				} else if (index == 2) {
					temp = 6;
				} else if (index == 3) {
					temp = 12;
				} else if (index == 4) {
					temp = 20;
				}
			}
			break;
		}
		case 38: {
			if (power == 0) {
				if (index == 4) {
					temp = 6;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = 3;
				} else if (index == 2) {
					temp = 4;
				} else if (index == 3) {
					temp = 6;
				} else if (index == 4) {
					temp = 8;
				}
			}
			break;
		}
		case 39: {
			if (index == 1) {
				temp = 10;
			} else if (index == 2) {
				temp = 25;
			} else if (index == 3) {
				temp = 50;
			} else if (index == 4) {
				temp = 100;
			}
			break;
		}
		case 40: {
			if (index == 1) {
				temp = 1;
			} else if (index == 2) {
				temp = 2;
			} else if (index == 3) {
				temp = 4;
			} else if (index == 4) {
				temp = 8;
			}
			break;
		}
		case 41: {
			if (index == 1) {
				temp = 5;
			} else if (index == 2) {
				temp = 10;
			} else if (index == 3) {
				temp = 25;
			} else if (index == 4) {
				temp = 50;
			}
			break;
		}
		case 42: {
			if (index == 1) {
				temp = 1;
			} else if (index == 2) {
				temp = 2;
			} else if (index == 3) {
				temp = 5;
			} else if (index == 4) {
				temp = 15;
			}
			break;
		}
		case 43: {
			if (power == 0) {
				if (index == 1) {
					temp = 100;
				} else if (index == 2) {
					temp = 500;
				} else if (index == 3) {
					temp = 1000;
				} else if (index == 4) {
					temp = 3000;
				}
			} else if (power == 1) {
				if (index == 1) {
					temp = 30;
				} else if (index == 2) {
					temp = 80;
				} else if (index == 3) {
					temp = 200;
				} else if (index == 4) {
					temp = 400;
				}
			}
			break;
		}
		case 44: {
			if (index == 1) {
				temp = 1;
			} else if (index == 2) {
				temp = 3;
			} else if (index == 3) {
				temp = 6;
			} else if (index == 4) {
				temp = 12;
			}
			break;
		}
		}
		return temp;

	}

	/**
	 * Returns the pixel centre of cell (gx, gy), writing into out or, when out is null, into the
	 * shared nWorkData. Example with mapInfo[6] = [8] = [10] = [11] = 32 and [7] = [9] = 0: cell
	 * (3, 2) gives x = 96 + 16 = 112 and y = 64 + 16 = 80. Type-5 maps add another half cell to x.
	 */
	short[] gridToPos(int gx, int gy, short[] out) {
		if (out == null) {
			out = nWorkData;
		}
		out[0] = (short) (mapInfo[6] * gx + mapInfo[9] * gy);
		out[1] = (short) (mapInfo[8] * gy + mapInfo[7] * (nWorkData[10] - gx - 1));
		if (mapInfo[0] == 5) {
			if (gy % 2 == 0) {
			}
			out[0] += mapInfo[10] >> 1;
		}
		out[0] += mapInfo[10] >> 1;
		out[1] += mapInfo[11] >> 1;
		return out;
	}

	/**
	 * miniMapSize 1 selects scale 1 and any other non-zero size scale 2; size 0 keeps the current
	 * scale.
	 */
	protected void initMiniMap() {
		if (miniMapSize != 0) {
			if (miniMapSize == 1) {
				MapBili2 = 1;
			} else {
				MapBili2 = 2;
			}
		}
	}

	/**
	 * Builds a sequence of count keys, each drawn from codes 49, 51, 53, 55 and 57 (getRand(5) * 2
	 * + 49), with a 60-frame timer per key. Clearing keys afterwards keeps a key held from before
	 * from counting as the first answer.
	 */
	void initQTE(int count, int type) {
		QTEkey = new byte[count];
		QTEnum = (byte) count;
		QTEtype = (byte) type;
		QTEtime = 60;
		QTEindex = 0;
		for (int i = 0; i < count; i++) {
			QTEkey[i] = (byte) (getRand(5) * 2 + 49);
		}
		disp.clearKey();
	}

	/**
	 * Keeps drawObjs sorted by getInsertY in ascending order so they paint back to front, and
	 * rejects objects that are off screen or have no sprite. Equal to the first entry goes in
	 * front and at or above the last entry goes at the end. Otherwise a binary search places it
	 * after the last smaller or equal entry: Y values 10, 20, 30 and a new 25 end with low 1, so
	 * it is inserted at index 2.
	 */
	public boolean insert(XObj obj) {
		if (!obj.isOnScreen(nWorkClip) || obj.nDrawPos == null) {
			return false;
		}
		if (drawObjs.size() == 0) {
			drawObjs.addElement(obj);
		} else {
			// 按插入Y值二分查找插入位置
			int insertY = obj.getInsertY(mapInfo[0]);
			int low = 0;
			int high = drawObjs.size() - 1;
			int mid = (0 + high) / 2;
			if (insertY <= ((XObj) drawObjs.elementAt(0)).getInsertY(mapInfo[0])) {
				drawObjs.insertElementAt(obj, 0);
			} else if (insertY < ((XObj) drawObjs.elementAt(high)).getInsertY(mapInfo[0])) {
				while (high - low > 1) {
					int midY = ((XObj) drawObjs.elementAt(mid)).getInsertY(mapInfo[0]);
					if (insertY == midY) {
						low = mid;
						break;
					}
					if (insertY > midY) {
						low = mid;
					} else {
						high = mid;
					}
					mid = (low + high) / 2;
				}
				drawObjs.insertElementAt(obj, low + 1);
			} else {
				drawObjs.insertElementAt(obj, high + 1);
			}
		}
		return true;
	}

	/**
	 * Menus are hidden in every state other than GS_RUN.
	 */
	protected boolean isMenuHide() {
		return getSetStatus(0, 0, false) != GS_RUN;
	}

	/**
	 * Loads map mapId and places the player at cell (gx, gy) facing dir; a negative gx only
	 * refreshes the player's and pet's sprite data. Message queues and the joystick are reset
	 * first. On load failure an alert shows the map id, bOver stops run, and false is returned.
	 * keepObjs false rebuilds npcs and buildings from the map layers and sets GS_LOADMAP on the
	 * first visit or GS_GOMAP on a revisit, so the next run frame fires the map's entry triggers.
	 */
	public boolean loadMap(int mapId, int gx, int gy, int dir, boolean keepObjs) {
		player.P_yaogan_id = -1;
		DrawYGPoint = new Point(-1, -1);
		if (player.resetPlayer) {
			player.resetPlayer = false;
			player.reset();
		}
		disp.nLoadingTime = 0;
		player.nByteData[75] = player.nByteData[31];
		player.nByteData[22] = player.nByteData[32];
		player.drawJZXtime = 0;
		player.nGoodsWord.removeAllElements();
		nMapWord.removeAllElements();
		nPromptWord.removeAllElements();
		nWord.removeAllElements();
		TollGate = (byte) mapId;
		if (disp.cannotFly()) {
			GamesData.FlyCrossMap = false;
		}
		Weather = null;
		WeatherType = 0;
		if (!disp.resLoadMap(mapId, this, true)) {
			String[] args = { "" + mapId };
			Dialog.getInstance(this).alert(disp.format(disp.strGameData[10], args), null, 0);
			bOver = true;
			return false;
		}
		System.gc();
		// Cell size per map type: types 2, 3 and 4 scale mapInfo[10] by 24/44, 24/42 and 24/33 (44
		// in type 2 gives 24), type 5 uses mapInfo[10] for both sides, and other types use
		// mapInfo[10] and [11].
		switch (mapInfo[0]) {
		case 2:
			gridSize[0] = gridSize[1] = (byte) (mapInfo[10] * 24 / 44);
			break;
		case 3:
			gridSize[0] = gridSize[1] = (byte) (mapInfo[10] * 24 / 42);
			break;
		case 4:
			gridSize[0] = gridSize[1] = (byte) (mapInfo[10] * 24 / 33);
			break;
		case 5:
			gridSize[0] = gridSize[1] = mapInfo[10];
			break;
		default:
			gridSize[0] = mapInfo[10];
			gridSize[1] = mapInfo[11];
			break;
		}
		// Stores the map id in status field 2, inside nGameStatus[1]; the next line clears only
		// the separate nGameStatus[2] word.
		getSetStatus(2, mapId, true);
		nGameStatus[2] = 0;
		if (nObjItem[1].length > 0) {
			short objId = nObjItem[1][SelectPlayer];
			if (gx >= 0) {
				player.setData(gx, gy, disp.nObjPos[objId], disp.nObjSpeed[objId], 0, objId);
				// A cross-map flight enters the map with action 12 instead of the standing action
				// 0.
				if (!GamesData.FlyCrossMap) {
					player.setAction(dir, dir, 0, false);
				} else {
					player.setAction(dir, dir, 12, false);
				}
			} else {
				player.nDrawPos = disp.nObjPos[objId];
				player.nObjSpeed = disp.nObjSpeed[objId];
			}
		}
		setPet(gx, gy, dir);
		if (!keepObjs) {
			buildings.removeAllElements();
			npcs.removeAllElements();
			if (nNPCStatus[mapId] == null) {
				nNPCStatus[mapId] = new byte[nItemInfo.length + 1];
				for (int i = 0; i < nNPCStatus[mapId].length; i++) {
					nNPCStatus[mapId][i] = 1;
				}
				getSetStatus(0, GS_LOADMAP, true);
			} else {
				getSetStatus(0, GS_GOMAP, true);
			}
			for (int row = 0; row < nMapData.length; row++) {
				for (int col = 0; col < nMapData[row].length; col++) {
					// Each cell packs a building id, an NPC id and an extra value under shifts
					// mapInfo[2]..[4] and masks nMask[1]..[3]; the ids are 1-based indexes into
					// nObjItem[0] and nObjItem[1].
					int buildingId = nMapData[row][col] >> mapInfo[2] & nMask[1];
					int npcId = nMapData[row][col] >> mapInfo[3] & nMask[2];
					int extra = nMapData[row][col] >> mapInfo[4] & nMask[3];
					if (npcId > 0 || extra > 0 || buildingId > 0) {
						int objSpeed = 0;
						short[][] objPos = null;
						boolean visible = true;
						if (npcId > 0) {
							npcId = nObjItem[1][npcId - 1];
							objSpeed = disp.nObjSpeed[npcId];
							objPos = disp.nObjPos[npcId];
						}
						// When a cell has both ids, the building's speed and sprite data replace
						// the NPC's.
						if (buildingId > 0) {
							buildingId = nObjItem[0][buildingId - 1];
							objSpeed = disp.nObjSpeed[buildingId];
							objPos = disp.nObjPos[buildingId];
						}
						// Objects without sprite data or of type 40 or 50 are created invisible.
						if (objPos == null || (objSpeed >> 4 & 0x3f) == 50 || (objSpeed >> 4 & 0x3f) == 40) {
							visible = false;
						}
						XObj obj = new XObj(this);
						obj.init(visible);
						obj.setData(col, row, objPos, objSpeed, extra, npcId);
						// A building cell is kept only when its type is 40 or 50, and then in
						// buildings; cells without a building go to npcs.
						if (buildingId > 0) {
							if ((objSpeed >> 4 & 0x3f) == 50 || (objSpeed >> 4 & 0x3f) == 40) {
								obj.nByteData[7] = 0;
								buildings.addElement(obj);
							}
						} else {
							npcs.addElement(obj);
						}
					}
				}
			}
		}
		createMiniMap();
		// Map 136 skips the buffer map, the map-name message, the magic pool and path finding.
		if (mapId != 136) {
			if (bufferMap == null) {
				bufferMap = new BufferMap(this);
			}
			bufferMap.init();
			ChangeTheMap();
			player.setVillage(mapId);
			gamesData.downGoods.removeAllElements();
			// Rebuilds a pool of 10 Magic objects in a Vector with room for 20; runMagic runs only
			// the slots whose nPos[3] is not -1.
			gamesData.magics = new Vector(20);
			for (int i = 0; i < 10; i++) {
				Magic magic = new Magic(this);
				gamesData.magics.addElement(magic);
			}
			nDrawMapName = false;
			addWord(disp.getSubString(disp.strGameData[7], mapId));
			// Marks the map as visited when its id fits the 80-entry OpenMap table.
			if (mapId < OpenMap.length) {
				OpenMap[mapId] = 1;
			}
			NpcFindRound = new FindRound(this, (short) 0, (short) 0, (short) 0, (short) 0, nDirXY,
					nMapData[0].length, nMapData.length);
			NpcFindRound.setMapInit(nMapData);
		}
		return true;
	}

	/**
	 * Places the pet (the map object whose type is player.petId) at grid (gx, gy) with its stats;
	 * a negative gx refreshes only its sprite data. Nothing without a pet.
	 */
	void setPet(int gx, int gy, int dir) {
		if (player.petId > 0) {
			pet.nByteData[40] = 0;
			int petIndex = 0;
			// Searches the current map's objects for the pet's type; with no match petIndex stays
			// 0 and the first object's data is used.
			for (int i = 0; i < nObjItem[1].length; i++) {
				short objId = nObjItem[1][i];
				if ((disp.nObjSpeed[objId] >> 4 & 0x3f) == player.petId) {
					petIndex = i;
					break;
				}
			}
			short objId = nObjItem[1][petIndex];
			int speed = disp.nObjSpeed[objId];
			short[][] pos = disp.nObjPos[objId];
			if (gx >= 0) {
				pet.setData(gx, gy, pos, speed, 0, objId);
				pet.setAction(dir, dir, 0, false);
			} else {
				pet.nDrawPos = disp.nObjPos[objId];
				pet.nObjSpeed = disp.nObjSpeed[objId];
			}
		}
	}

	/**
	 * Starts a new session. It clears NPC and game status, sets GS_FIGHTGUT so the first run frame
	 * queues the opening trigger, then creates the shared helpers, player and pet. Inventory,
	 * compound and gamble tables are sized as table.size() / 2 - 1, so a 20-entry table gives 9
	 * rows. The stacked goods array holds potions first and items after them, which is why
	 * nGoodsOffset is the potion count. Always returns true.
	 */
	boolean newGame() {
		for (int i = 0; i < nNPCStatus.length; i++) {
			nNPCStatus[i] = null;
		}
		for (int i = 0; i < nGameStatus.length; i++) {
			nGameStatus[i] = 0;
		}
		bOver = false;
		getSetStatus(0, GS_FIGHTGUT, true);
		Fin_AllRest();
		this.player = new XPlayer(this);
		pet = new XPet(this);
		gameshare.triggerSystem(0, false);
		this.player.nPetGoods = new short[disp.nPetData.size() / 2 - 1][5];
		this.player.nArrayGoods = new short[disp.nPotionsData.size() / 2 - 1 + disp.nItemData.size() / 2 - 1][5];
		this.player.nGoodsOffset = (short) (disp.nPotionsData.size() / 2 - 1);
		this.player.nGoodsOffset2 = (short) (disp.nFurnishmentData.size() / 2 - 1);
		this.player.nGoodsOff = new short[disp.nCompountData.size() / 2 - 1][7];
		this.player.nGamble = new short[disp.nGambleData.size() / 2 - 1][8];
		// Appearance image indexes for each of the three characters.
		switch (SelectPlayer) {
		case 0:
			disp.huanImageIndex[0] = 20;
			disp.huanImageIndex[1] = 18;
			disp.huanImageIndex[2] = 18;
			disp.huanImageIndex[3] = 18;
			disp.huanImageIndex[4] = 18;
			break;
		case 1:
			disp.huanImageIndex[0] = 0;
			disp.huanImageIndex[1] = 0;
			disp.huanImageIndex[2] = 0;
			disp.huanImageIndex[3] = 0;
			disp.huanImageIndex[4] = 0;
			break;
		case 2:
			disp.huanImageIndex[0] = 10;
			disp.huanImageIndex[1] = 9;
			disp.huanImageIndex[2] = 9;
			disp.huanImageIndex[3] = 9;
			disp.huanImageIndex[4] = 9;
			break;
		}
		this.player.reset();
		GameUI.nUILayer = 0;
		// Each task id i copies its type, target and required count from the nTaskData rows whose
		// column 0 equals i, and starts with status 0 and no progress.
		for (int i = 0; i < nGameTask.length; i++) {
			nGameTask[i][0] = 0;
			for (int j = 0; j <= disp.nTaskData.size() / 2 - 2; j++) {
				if (disp.vecGetSetData(disp.nTaskData, j, 0, 0, null, false) == i) {
					nGameTask[i][0] = 0;
					nGameTask[i][1] = (byte) disp.vecGetSetData(disp.nTaskData, j, 1, 0, null, false);
					nGameTask[i][2] = (byte) disp.vecGetSetData(disp.nTaskData, j, 2, 0, null, false);
					nGameTask[i][3] = (byte) disp.vecGetSetData(disp.nTaskData, j, 3, 0, null, false);
					nGameTask[i][4] = 0;
				}
			}
		}
		// Loads sound resources 21 to 61.
		for (int i = 0; i < 41; i++) {
			disp.Fin_LoadMusic(i + 21);
		}
		for (int i = 0; i < disp.nSMSData.length; i++) {
			disp.nSMSData[i] = 0;
		}
		killEnemy = 0;
		useRedItemTime = 0;
		useBlueItemTime = 0;
		for (int i = 0; i < OpenMap.length; i++) {
			OpenMap[i] = 0;
		}
		for (int i = 0; i < LeiGuang.length; i++) {
			LeiGuang[i] = 0;
		}
		for (int i = 0; i < nTitle.length; i++) {
			nTitle[i] = 0;
		}
		TitlePoint = 0;
		for (int i = 0; i < this.player.nSkill.length; i++) {
			this.player.nSkill[i][5] = (byte) disp.vecGetSetData(disp.nSkillData, i, 8, 0, null, false);
		}
		// Compound recipes copy kind, id and count, plus display data by kind: 1 equipment
		// (columns 1, 14, 22, 23), 2 item, 3 potion; kind 0 rows keep only the kind.
		for (int i = 0; i < this.player.nGoodsOff.length; i++) {
			byte kind = (byte) disp.vecGetSetData(disp.nCompountData, i, 0, 0, null, false);
			short id = (short) disp.vecGetSetData(disp.nCompountData, i, 1, 0, null, false);
			byte count = (byte) disp.vecGetSetData(disp.nCompountData, i, 2, 0, null, false);
			short[] goods = this.player.nGoodsOff[i];
			goods[0] = kind;
			if (goods[0] != 0) {
				goods[1] = id;
				goods[2] = count;
				if (goods[0] == 1) {
					goods[3] = (short) disp.vecGetSetData(disp.nFurnishmentData, goods[1], 1, 0, null, false);
					goods[4] = (short) disp.vecGetSetData(disp.nFurnishmentData, goods[1], 14, 0, null, false);
					goods[5] = (short) disp.vecGetSetData(disp.nFurnishmentData, goods[1], 22, 0, null, false);
					goods[6] = (short) disp.vecGetSetData(disp.nFurnishmentData, goods[1], 23, 0, null, false);
				} else if (goods[0] == 2) {
					goods[3] = (short) disp.vecGetSetData(disp.nItemData, goods[1], 2, 0, null, false);
					goods[4] = (short) disp.vecGetSetData(disp.nItemData, goods[1], 6, 0, null, false);
					goods[5] = 0;
					goods[6] = 0;
				} else if (goods[0] == 3) {
					goods[3] = (short) disp.vecGetSetData(disp.nPotionsData, goods[1], 1, 0, null, false);
					goods[4] = (short) disp.vecGetSetData(disp.nPotionsData, goods[1], 14, 0, null, false);
					goods[5] = 0;
					goods[6] = 0;
				}
			}
		}
		// Gamble rows also keep a rate in [7]; kinds 4 and 5 get fixed values 18/65 and 19/64
		// instead of table data.
		for (int i = 0; i < this.player.nGamble.length; i++) {
			byte kind = (byte) disp.vecGetSetData(disp.nGambleData, i, 0, 0, null, false);
			short id = (short) disp.vecGetSetData(disp.nGambleData, i, 1, 0, null, false);
			short count = (short) disp.vecGetSetData(disp.nGambleData, i, 2, 0, null, false);
			short rate = (short) disp.vecGetSetData(disp.nGambleData, i, 3, 0, null, false);
			short[] gamble = this.player.nGamble[i];
			gamble[0] = kind;
			if (gamble[0] != 0) {
				gamble[1] = id;
				gamble[2] = count;
				gamble[7] = rate;
				if (gamble[0] == 1) {
					gamble[3] = (short) disp.vecGetSetData(disp.nFurnishmentData, gamble[1], 1, 0, null, false);
					gamble[4] = (short) disp.vecGetSetData(disp.nFurnishmentData, gamble[1], 14, 0, null, false);
					gamble[5] = (short) disp.vecGetSetData(disp.nFurnishmentData, gamble[1], 22, 0, null, false);
					gamble[6] = (short) disp.vecGetSetData(disp.nFurnishmentData, gamble[1], 23, 0, null, false);
				} else if (gamble[0] == 2) {
					gamble[3] = (short) disp.vecGetSetData(disp.nItemData, gamble[1], 2, 0, null, false);
					gamble[4] = (short) disp.vecGetSetData(disp.nItemData, gamble[1], 6, 0, null, false);
					gamble[5] = 0;
					gamble[6] = 0;
				} else if (gamble[0] == 3) {
					gamble[3] = (short) disp.vecGetSetData(disp.nPotionsData, gamble[1], 1, 0, null, false);
					gamble[4] = (short) disp.vecGetSetData(disp.nPotionsData, gamble[1], 14, 0, null, false);
					gamble[5] = 0;
					gamble[6] = 0;
				} else if (gamble[0] == 4) {
					gamble[3] = 18;
					gamble[4] = 65;
					gamble[5] = 0;
					gamble[6] = 0;
				} else if (gamble[0] == 5) {
					gamble[3] = 19;
					gamble[4] = 64;
					gamble[5] = 0;
					gamble[6] = 0;
				}
			}
		}
		this.player.TryFlyTime = 10;
		this.player.TryShaTime = 3;
		CombineLevel = 0;
		this.player.petZhaohuan = false;
		disp.PKOpen = false;
		disp.GambleOpen = true;
		disp.ReturnHomeOpen = false;
		for (int i = 0; i < WeiDu.length; i++) {
			WeiDu[i] = 0;
		}
		this.player.nDrawUI = true;
		showTitle = false;
		disp.resLoadTri(true);
		// Runs the daily rollover last, which may save the new game at once.
		checkData();
		return true;
	}

	/**
	 * Returns the object that blocks movement at (x, y), or null when the way is clear. Blocking
	 * by the map itself or by the map edge returns obj. flags & 2 enables tile checks, and
	 * flags & 1 object checks. A magic's rect replaces the object's own, and the pet uses a
	 * zero-size rect.
	 */
	XObj passAble(int x, int y, int dx, int dy, XObj obj, boolean checkDrawPos, Magic magic, int flags) {
		byte left;
		byte top;
		byte right;
		byte bottom;
		if (magic != null) {
			left = magic.nDefRect[0];
			top = magic.nDefRect[1];
			right = magic.nDefRect[2];
			bottom = magic.nDefRect[3];
		} else if (obj == pet) {
			left = 0;
			top = 0;
			right = 0;
			bottom = 0;
		} else {
			left = obj.nDefRect[0];
			top = obj.nDefRect[1];
			right = obj.nDefRect[2];
			bottom = obj.nDefRect[3];
		}
		short[] rect = { (short) (x + left), (short) (y + top), (short) (x + right), (short) (y + bottom) };
		// Cell that holds the point; the tile check below looks at a 2x2 block of cells around it.
		int gridX = x / gridSize[0];
		int gridY = y / gridSize[1];
		// 地图格子阻挡检测
		if ((flags & 2) != 0) {
			// Objects in action state 11 or 12 skip tile blocking unless isKey is set, and objects
			// of type 47 always do.
			if ((obj.nByteData[10] == 11 || obj.nByteData[10] == 12) && !isKey) {
				return null;
			}
			if ((obj.nObjSpeed >> 4 & 0x3f) == 47) {
				return null;
			}
			byte halfW = (byte) (gridSize[0] >> 1);
			byte halfH = (byte) (gridSize[1] >> 1);
			int relX = x - (gridSize[0] * gridX + halfW);
			int relY = y - (gridSize[1] * gridY + halfH);
			int startCol = -1;
			int startRow = -1;
			int cellX = (gridX - 1) * gridSize[0];
			int cellY = (gridY - 1) * gridSize[1];
			// A point right of or below its cell centre checks that cell and the next one,
			// otherwise the previous one and that cell. With 16-pixel cells, x 40 (relX 0) checks
			// columns 1-2 and x 45 (relX 5) checks columns 2-3.
			if (relX > 0) {
				startCol = 0;
				cellX += gridSize[0];
			}
			if (relY > 0) {
				startRow = 0;
				cellY += gridSize[1];
			}
			// Offsets of the four quarter cells, in bit order 0-3: top left, top right, bottom
			// right, bottom left.
			byte[][] quarters = { { 0, 0 }, { halfW, 0 }, { halfW, halfH }, { 0, halfH } };
			for (int row = 0; row < 2; row++) {
				for (int col = 0; col < 2; col++) {
					int cx = gridX + startCol + col;
					if (cx >= 0 && cx < nWorkData[10]) {
						int cy = gridY + startRow + row;
						if (cy >= 0 && cy < nWorkData[11]) {
							short[] cellRect = new short[4];
							cellRect[0] = (short) (gridSize[0] * col + cellX);
							cellRect[1] = (short) cellY;
							cellRect[2] = (short) (cellRect[0] + gridSize[0]);
							cellRect[3] = (short) (cellRect[1] + gridSize[1]);
							if (MainDisp.isIntersectRect(rect, cellRect)) {
								// Tile number times 2 indexes mapItem; tile 0 always blocks. Low
								// nibble 15 blocks the whole cell, and other set bits block only
								// their quarters, each shrunk by 2 pixels per side.
								int tile = (nMapData[cy][cx] >> mapInfo[1] & nMask[0]) * 2;
								if (tile < 2) {
									return obj;
								}
								if ((mapItem[tile - 1] & 0xf) == 15) {
									return obj;
								}
								if ((mapItem[tile - 1] & 0xf) != 0) {
									for (int q = 0; q < 4; q++) {
										if ((mapItem[tile - 1] >> q & 1) != 0) {
											short[] subRect = new short[4];
											subRect[0] = (short) (gridSize[0] * col + cellX + quarters[q][0] + 2);
											subRect[1] = (short) (quarters[q][1] + cellY + 2);
											subRect[2] = (short) (subRect[0] + halfW - 4);
											subRect[3] = (short) (subRect[1] + halfH - 4);
											if (MainDisp.isIntersectRect(rect, subRect)) {
												if (obj.nByteData[13] == 1 && magic == null) {
													// For objects with nByteData[13] == 1 and no magic,
													// bits 4-9 and 10-15 of the tile data minus 31 give
													// turn offsets for even and odd facings. The result
													// (dir + offset) % 4 becomes player.nAutoDir, and a
													// negative result becomes 3: facing 2 with offset -3
													// gives -1, then 3.
													int turnEven = (mapItem[tile - 1] >> 4 & 0x3f) - 31;
													int turnOdd = (mapItem[tile - 1] >> 10 & 0x3f) - 31;
													if (turnEven != 0 || turnOdd != 0) {
														if (obj.nByteData[9] % 2 == 0) {
															player.nAutoDir = (byte) ((obj.nByteData[9] + turnEven) % 4);
														} else {
															player.nAutoDir = (byte) ((obj.nByteData[9] + turnOdd) % 4);
														}
														if (player.nAutoDir < 0) {
															player.nAutoDir = 3;
														}
													}
												}
												return obj;
											}
										}
									}
								}
							}
						}
					}
				}
				cellY += gridSize[1];
			}
		}
		XObj hit;
		if (magic != null) {
			// A magic rectangle leaving the map's pixel area blocks on obj itself.
			if (rect[0] < 0 || rect[1] < 0 || rect[2] >= nWorkData[10] * gridSize[0]
					|| rect[3] >= nWorkData[11] * gridSize[1]) {
				return obj;
			}
			// Magic with nPos[12] other than 1 hits only the player; with nPos[12] == 1 it hits
			// visible drawn objects other than the player.
			if (magic.nPos[12] != 1 && player.hitObj(rect)) {
				return player;
			}
			if (magic.nPos[12] == 1) {
				for (int i = 0; i < drawObjs.size(); i++) {
					hit = (XObj) drawObjs.elementAt(i);
					if (hit.bScreen && hit != player && hit.hitObj(rect) && hit.nDrawPos != null) {
						return hit;
					}
				}
			}
		} else {
			if (rect[0] < 0 || rect[1] < 0 || rect[2] >= nWorkData[10] * gridSize[0]
					|| rect[3] >= nWorkData[11] * gridSize[1]) {
				return obj;
			}
			if ((flags & 1) != 0) {
				// For a mover other than the player, overlapping the player returns null, while
				// type-49 NPCs and buildings return player as the blocker.
				if (obj != player) {
					if (player.hitObj(rect)) {
						return null;
					}
					for (int i = 0; i < npcs.size(); i++) {
						XObj npc = (XObj) npcs.elementAt(i);
						if ((npc.nObjSpeed >> 4 & 0x3f) == 49 && npc.hitObj(rect)) {
							return player;
						}
					}
					for (int i = 0; i < buildings.size(); i++) {
						if (((XObj) buildings.elementAt(i)).hitObj(rect)) {
							return player;
						}
					}
				}
				if (obj == player) {
					for (int i = 0; i < npcs.size(); i++) {
						hit = (XObj) npcs.elementAt(i);
						if (hit.bScreen && hit != player && hit.hitObj(rect)) {
							// A drawn NPC returns itself as the blocker unless its type is 2-47,
							// which returns null; in states 11 and 12 without isKey no NPC blocks.
							if (!checkDrawPos || hit.nDrawPos != null) {
								if ((obj.nByteData[10] != 11 && obj.nByteData[10] != 12) || isKey) {
									if ((hit.nObjSpeed >> 4 & 0x3f) < 48 && (hit.nObjSpeed >> 4 & 0x3f) > 1) {
										hit = null;
									}
									return hit;
								}
								return null;
							}
							// An NPC without a sprite is a trigger area: in most action states it
							// blocks without firing. Otherwise, if it accepts trigger 4, a
							// GameShare is pushed, GS_RUN is saved as the state to return to, and
							// the game switches to GS_TRIGGER.
							if (obj.nByteData[10] >= 2 && obj.nByteData[10] != 11 && obj.nByteData[10] != 12
									&& obj.nByteData[10] != 14 && obj.nByteData[10] != 19 && obj.nByteData[10] != 20
									&& obj.nByteData[10] != 25) {
								return hit;
							}
							obj.nByteData[42] = 0;
							if (hit.runTrigger(4, 0)) {
								GameShare share = new GameShare(hit.nByteData[8], 4,
										getSetNPCStatus(-1, hit.nByteData[8], 0, false), hit);
								triggerVector.addElement(share);
								disp.nSaveStatus = GS_RUN;
								getSetStatus(0, GS_TRIGGER, true);
								return hit;
							}
						}
					}
					// Buildings are handled the same way, except that type 50 blocks even in
					// states 11 and 12.
					for (int i = 0; i < buildings.size(); i++) {
						hit = (XObj) buildings.elementAt(i);
						if (hit.hitObj(rect)) {
							if (!checkDrawPos || hit.nDrawPos != null) {
								if ((obj.nByteData[10] != 11 && obj.nByteData[10] != 12) || isKey
										|| (hit.nObjSpeed >> 4 & 0x3f) == 50) {
									return hit;
								}
								return null;
							}
							if (obj.nByteData[10] >= 2 && obj.nByteData[10] != 11 && obj.nByteData[10] != 12) {
								return hit;
							}
							obj.nByteData[42] = 0;
							if (hit.runTrigger(4, 0)) {
								GameShare share = new GameShare(hit.nByteData[8], 4,
										getSetNPCStatus(-1, hit.nByteData[8], 0, false), hit);
								triggerVector.addElement(share);
								disp.nSaveStatus = GS_RUN;
								getSetStatus(0, GS_TRIGGER, true);
								return hit;
							}
						}
					}
					// The player picks up any dropped goods whose 14x14 box it touches while
					// walking, unless in state 11 or 12 or addObj refuses them.
					for (int i = 0; i < gamesData.downGoods.size(); i++) {
						short[] goods = (short[]) gamesData.downGoods.elementAt(i);
						short[] goodsRect = { (short) (goods[1] - 7), (short) (goods[2] - 7), (short) (goods[1] + 7),
								(short) (goods[2] + 7) };
						if (player.hitObj(goodsRect) && obj.nByteData[10] != 11 && obj.nByteData[10] != 12
								&& player.addObj(goods[0], goods[3], goods[4], true, false)) {
							gamesData.downGoods.removeElementAt(i);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Inverse of gridToPos, dividing by mapInfo[7] * mapInfo[9] + mapInfo[6] * mapInfo[8]. With
	 * [6] = [8] = 32 and [7] = [9] = 0, pixel (112, 80) gives cell (3, 2). exact reports a
	 * negative side as -1 instead of truncating it; without exact the numerators are first scaled
	 * by gridSize. Writes into out, or into nWorkData when out is null.
	 */
	short[] posToGrid(int x, int y, short[] out, boolean exact) {
		if (out == null) {
			out = nWorkData;
		}
		int gridY = mapInfo[7] * x + mapInfo[6] * y - nWorkData[10] * mapInfo[7] * mapInfo[6];
		if (!exact) {
			gridY *= gridSize[1];
		}
		if (gridY < 0 && exact) {
			out[1] = -1;
		} else {
			out[1] = (short) (gridY / (mapInfo[7] * mapInfo[9] + mapInfo[6] * mapInfo[8]));
		}
		// Type-5 maps remove the half-cell x offset that gridToPos adds.
		if (mapInfo[0] == 5) {
			if (out[1] % 2 == 0) {
			}
			x -= mapInfo[10] >> 1;
		}
		int gridX = mapInfo[8] * x - mapInfo[9] * y + mapInfo[9] * mapInfo[7] * nWorkData[10];
		if (!exact) {
			gridX *= gridSize[0];
		}
		if (gridX < 0 && exact) {
			out[0] = -1;
		} else {
			out[0] = (short) (gridX / (mapInfo[6] * mapInfo[8] + mapInfo[9] * mapInfo[7]));
		}
		return out;
	}

	/**
	 * After the player confirms, releases images, map data, buffers, the dialog, the player and
	 * the game data; returns false and frees nothing when the player declines.
	 */
	boolean quitGame() {
		boolean quit = false;
		if (Dialog.getInstance(this).ask(disp.getString(6, -1), 0)) {
			disp.freeImg();
			disp.freeMap(this);
			if (bufferMap != null) {
				bufferMap = null;
			}
			if (miniMapBuffer1 != null) {
				miniMapBuffer1 = null;
			}
			if (miniMapBuffer2 != null) {
				miniMapBuffer2 = null;
			}
			Dialog.getInstance(this).freeDialog();
			player = null;
			disp.Fin_freeData();
			System.gc();
			quit = true;
		}
		return quit;
	}

	/**
	 * Advances one frame and returns true only while bOver is set. The state is read once near the
	 * top, so a state stored during this frame takes effect on the next call. After the state
	 * work, floating messages are moved and drawObjs is rebuilt when bUpdate asks for it.
	 */
	boolean run(int key, int pointer) {
		if (bOver) {
			return true;
		}
		if (combineOk) {
			Dialog.getInstance(this).alert(GameUI.combineGain, null, 2);
			combineOk = false;
		}
		if (autoSaveOk && autoSaveShow) {
			addWord2("自动保存成功");
			autoSaveOk = false;
			autoSaveShow = false;
		}
		if (autoSaveFail && autoSaveShow) {
			addWord2("自动保存失败");
			autoSaveFail = false;
			autoSaveShow = false;
		}
		// Frame counter; GS_TRIGGER cases 12 and 13 add an extra tick.
		nGameStatus[0]++;
		int status = getSetStatus(0, 0, false);
		if (bHide) {
			bHide = false;
			disp.clearKey();
		}
		// After the combo window of SkillButtonTime frames closes, the skill button sequence and
		// QTE button flags are reset.
		if (SkillButtonTime > 0) {
			SkillButtonTime--;
			if (SkillButtonTime <= 0) {
				SkillButtonTime = 0;
				lastButton = 0;
				QTEButton = 0;
				SkillNum = null;
				disp.QTEButton1 = false;
				disp.QTEButton2 = false;
				disp.QTEButton3 = false;
			}
		}
		switch (status) {
		// No break between these cases: GS_LOADMAP runs the map-load triggers, then GS_GOMAP fires
		// map and NPC entry triggers and sets the redraw bits, then GS_LOADGAME moves to
		// GS_FIGHTGUT.
		case GS_LOADMAP:
			gameshare.triggerSystem(0, true);
			gameshare.triggerSystem(0, false);
		case GS_GOMAP:
			gameshare.triggerSystem(1, true);
			for (int i = 0; i < npcs.size(); i++) {
				if (((XObj) npcs.elementAt(i)).nDrawPos != null) {
					((XObj) npcs.elementAt(i)).runTrigger(1);
				}
			}
			bUpdate |= 3;
		case GS_LOADGAME:
			getSetStatus(0, GS_FIGHTGUT, true);
			break;
		case GS_RUN:
			// Autosave countdown: once AutoSaveTime goes below 0 it restarts at 50, so a save
			// follows every 51 frames.
			if (this.player.AutoSaveTime >= 0) {
				this.player.AutoSaveTime--;
				if (this.player.AutoSaveTime < 0) {
					this.player.AutoSaveTime = 50;
					disp.AutoSave();
				}
			}
			// One-time reward of 30000 money when the game has been rated, followed by the money
			// title checks, a cap at 99,999,999 and a save of the flag.
			if (GameActivity.gameRated && !GameActivity.hasRated) {
				this.player.nMoney += 30000;
				CheckTitleLevel(5, true);
				CheckTitleLevel(6, true);
				CheckTitleLevel(7, true);
				CheckTitleLevel(8, true);
				CheckTitleLevel(9, true);
				if (this.player.nMoney > 99999999) {
					this.player.nMoney = 99999999;
				}
				GameActivity.hasRated = true;
				GameActivity.savePay();
			}
			if (onlineTime > 0) {
				onlineTime--;
				if (onlineTime <= 0) {
					onlineTime = 0;
				}
			}
			for (int i = 0; i < 6; i++) {
				if (this.player.SkillTimer[i] > 0) {
					this.player.SkillTimer[i]--;
					if (this.player.SkillTimer[i] <= 0) {
						this.player.SkillTimer[i] = 0;
					}
				}
			}
			if (this.player.drawJZXtime > 0) {
				this.player.drawJZXtime--;
				if (this.player.drawJZXtime <= 0) {
					this.player.drawJZXtime = 0;
				}
			}
			if (this.player.ComboTime > 0) {
				this.player.ComboTime--;
				if (this.player.ComboTime <= 0) {
					this.player.ComboTime = 0;
					this.player.Combo = 0;
				}
			}
			if (this.player.unHitTime > 0) {
				this.player.unHitTime--;
				if (this.player.unHitTime <= 0) {
					this.player.unHitTime = 0;
				}
			}
			if (this.player.addAttackTime > 0) {
				this.player.addAttackTime--;
				if (this.player.addAttackTime <= 0) {
					this.player.addAttackTime = 0;
				}
			}
			if (this.player.addCriTime > 0) {
				this.player.addCriTime--;
				if (this.player.addCriTime <= 0) {
					this.player.addCriTime = 0;
				}
			}
			if (this.player.addPoJiaTime1 > 0) {
				this.player.addPoJiaTime1--;
				if (this.player.addPoJiaTime1 <= 0) {
					this.player.addPoJiaTime1 = 0;
				}
			}
			if (this.player.addPoJiaTime2 > 0) {
				this.player.addPoJiaTime2--;
				if (this.player.addPoJiaTime2 <= 0) {
					this.player.addPoJiaTime2 = 0;
				}
			}
			if (this.player.useRedTime > 0) {
				this.player.useRedTime--;
				if (this.player.useRedTime <= 0) {
					this.player.useRedTime = 0;
				}
			}
			if (this.player.useBlueTime > 0) {
				this.player.useBlueTime--;
				if (this.player.useBlueTime <= 0) {
					this.player.useBlueTime = 0;
				}
			}
			if (ClockTime > 0) {
				ClockTime--;
				if (ClockTime <= 0) {
					ClockTime = 0;
				}
			}
			runDownGoods();
			// 自动喝红药
			if (this.player.nIntData[0] < this.player.nIntData[1] * AutoDrink[0] / 100 || this.player.nIntData[0] <= 0) {
				if (this.player.nIntData[0] <= 0 && !XPlayer.death) {
					this.player.nByteData[46] = 7;
					XPlayer.death = true;
					this.player.setAction(this.player.nByteData[9], this.player.nByteData[11], 5, false);
				} else if (!XPlayer.death) {
					if (this.player.nArrayGoods[3][2] > 0) {
						if (this.player.useRedTime == 0) {
							gamesData.GoodsCounter(3, 8, -1, false);
							this.player.nArrayGoods[3][2]--;
						}
						this.player.usedItem(3, true);
					} else if (this.player.nArrayGoods[2][2] > 0) {
						if (this.player.useRedTime == 0) {
							gamesData.GoodsCounter(2, 8, -1, false);
							this.player.nArrayGoods[2][2]--;
						}
						this.player.usedItem(2, true);
					} else if (this.player.nArrayGoods[1][2] > 0) {
						if (this.player.useRedTime == 0) {
							gamesData.GoodsCounter(1, 8, -1, false);
							this.player.nArrayGoods[1][2]--;
						}
						this.player.usedItem(1, true);
					} else if (this.player.nArrayGoods[0][2] > 0) {
						if (this.player.useRedTime == 0) {
							gamesData.GoodsCounter(0, 8, -1, false);
							this.player.nArrayGoods[0][2]--;
						}
						this.player.usedItem(0, true);
					}
				}
			}
			// 自动喝蓝药
			if (this.player.nShortData[4] < this.player.nShortData[6] * AutoDrink[1] / 100) {
				if (this.player.nArrayGoods[7][2] > 0) {
					if (this.player.useBlueTime == 0) {
						gamesData.GoodsCounter(7, 8, -1, false);
						this.player.nArrayGoods[7][2]--;
					}
					this.player.usedItem(7, true);
				} else if (this.player.nArrayGoods[6][2] > 0) {
					if (this.player.useBlueTime == 0) {
						gamesData.GoodsCounter(6, 8, -1, false);
						this.player.nArrayGoods[6][2]--;
					}
					this.player.usedItem(6, true);
				} else if (this.player.nArrayGoods[5][2] > 0) {
					if (this.player.useBlueTime == 0) {
						gamesData.GoodsCounter(5, 8, -1, false);
						this.player.nArrayGoods[5][2]--;
					}
					this.player.usedItem(5, true);
				} else if (this.player.nArrayGoods[4][2] > 0) {
					if (this.player.useBlueTime == 0) {
						gamesData.GoodsCounter(4, 8, -1, false);
						this.player.nArrayGoods[4][2]--;
					}
					this.player.usedItem(4, true);
				}
			}
			// When player.run returns true the frame ends here, so NPCs, magic, weather and the
			// camera are not updated.
			if (this.player.run(key, pointer)) {
				return false;
			}
			if (this.player.petDraw && !this.player.nDraw) {
				this.pet.run(key, pointer);
			}
			runNPC(key, 0);
			runMagic();
			if (Weather != null) {
				for (int i = 0; i < Weather.length; i++) {
					Weather[i].run(WeatherType);
				}
			}
			// The black-screen effect is set up once when cntBlackScreen2 turns on and dropped
			// when it turns off.
			if (bufferMap.cntBlackScreen2 && !bufferMap.cntBlackScreenFT) {
				bufferMap.cntBlackScreenFT = true;
				bufferMap.initBlackScreen();
			}
			if (!bufferMap.cntBlackScreen2) {
				BlackScreenEffect = null;
				bufferMap.cntBlackScreenFT = false;
			}
			if (BlackScreenEffect != null) {
				for (int i = 0; i < BlackScreenEffect.length; i++) {
					BlackScreenEffect[i].run(6);
				}
			}
			// The camera follows the player unless a trigger has locked it.
			if (!ScreenCenter) {
				bufferMap.PlayerCenter(this.player);
			}
			break;
		case GS_INFO:
			return false;
		// Each panel state creates its panel once, on the first frame, and then passes input to it
		// every frame.
		case GS_NPCSTATUS:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 0;
				UI_Status statusUI = new UI_Status(this);
				nother.addElement(statusUI);
			}
			((UI_Status) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCGOODS:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 1;
				UI_Goods goods = new UI_Goods(this);
				nother.addElement(goods);
			}
			((UI_Goods) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCSKILL:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 2;
				UI_Skill skill = new UI_Skill(this);
				nother.addElement(skill);
			}
			((UI_Skill) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCTALENT:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 3;
				UI_Talent talent = new UI_Talent(this);
				nother.addElement(talent);
			}
			((UI_Talent) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCCOMBINING:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 4;
				UI_Combining combining = new UI_Combining(this);
				nother.addElement(combining);
			}
			((UI_Combining) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCTASK:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 5;
				UI_Task task = new UI_Task(this);
				nother.addElement(task);
			}
			((UI_Task) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCTITLE:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 6;
				UI_Title title = new UI_Title(this);
				nother.addElement(title);
			}
			((UI_Title) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCSYSTEM:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 7;
				UI_System system = new UI_System(this);
				nother.addElement(system);
			}
			((UI_System) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCPK:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 8;
				UI_Pk pk = new UI_Pk(this);
				nother.addElement(pk);
			}
			((UI_Pk) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCSMS:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 9;
				UI_SMS sms = new UI_SMS(this);
				nother.addElement(sms);
			}
			((UI_SMS) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_FIGHTGUT: {
			// Queues trigger 1 with type 12 and switches to GS_TRIGGER, with GS_RUN saved as the
			// state to return to.
			GameShare share = new GameShare(1, 12, getSetNPCStatus(-1, 1, 0, false), null);
			triggerVector.addElement(share);
			disp.nSaveStatus = GS_RUN;
			getSetStatus(0, GS_TRIGGER, true);
			break;
		}
		case GS_NPCSHOPPING:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 10;
				UI_Shopping shopping = new UI_Shopping(this);
				nother.addElement(shopping);
			}
			((UI_Shopping) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCWAREHOUSE:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 11;
				UI_WareHouse house = new UI_WareHouse(this);
				nother.addElement(house);
			}
			((UI_WareHouse) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_TRIGGER: {
			GameShare share = null;
			// Only the newest stacked trigger runs; when the stack is empty the saved state is
			// restored.
			if (triggerVector.size() > 0) {
				share = (GameShare) triggerVector.elementAt(triggerVector.size() - 1);
				share.changeRun();
			}
			if (share == null) {
				getSetStatus(0, disp.nSaveStatus, true);
				break;
			}
			switch (share.runTriggerStatus) {
			case 0:
				gameshare.trigger(share);
				break;
			// Status 1-5 push a follow-up wait step and advance the current trigger, so the pushed
			// step runs on the next frame and the trigger resumes once it is gone.
			case 1: {
				GameShare next = new GameShare(share.triggerId, TRIGGER_延迟, share.triggerStatus, share.obj);
				triggerVector.addElement(next);
				share.runTriggerStatus = 0;
				share.startTriggerId++;
				break;
			}
			case 2: {
				GameShare next = new GameShare(share.triggerId, TRIGGER_开始移动, share.triggerStatus, share.obj);
				triggerVector.addElement(next);
				share.runTriggerStatus = 0;
				share.startTriggerId++;
				break;
			}
			case 3: {
				GameShare next = new GameShare(share.triggerId, TRIGGER_接任务2, share.triggerStatus, share.obj);
				triggerVector.addElement(next);
				share.runTriggerStatus = 0;
				share.startTriggerId++;
				break;
			}
			case 4: {
				GameShare next = new GameShare(share.triggerId, TRIGGER_按键检测, share.triggerStatus, share.obj);
				triggerVector.addElement(next);
				share.runTriggerStatus = 0;
				share.startTriggerId++;
				break;
			}
			case 5: {
				GameShare next = new GameShare(share.triggerId, TRIGGER_播放动作, share.triggerStatus, share.obj);
				triggerVector.addElement(next);
				share.runTriggerStatus = 0;
				share.startTriggerId++;
				break;
			}
			// Fade wait: with cntBswitch the step waits until cntBlackVaule reaches 40 and nothing
			// is shown; otherwise it waits until cntBlackVaule is back at 0.
			case 6:
				bUpdate |= 1;
				if (bufferMap.cntBswitch) {
					if (bufferMap.cntBlackVaule >= 40 && !bufferMap.cntShow) {
						share.runTriggerStatus = 0;
						share.startTriggerId++;
					}
					break;
				}
				if (bufferMap.cntBlackVaule == 0) {
					share.runTriggerStatus = 0;
					share.startTriggerId++;
				}
				break;
			case 7:
				// Camera pan to (nMoveX, nMoveY) at speed 8; the step ends when runMoveScreen
				// reports arrival.
				if (gameshare.runMoveScreen(nTurn, nTurnY, nMoveX, nMoveY, 8)) {
					bActivity = false;
					share.runTriggerStatus = 0;
					share.startTriggerId++;
				}
				break;
			// Shows dialogue line wordCount of strItemInfo[triggerId][wordId]. The step ends once
			// every line has been shown, or at once when the line ends a jump.
			case 8: {
				if (wordType != 7) {
					this.player.P_yaogan_id = -1;
					DrawYGPoint = new Point(-1, -1);
				}
				int moved = 0;
				String[] lines = null;
				int lineCount;
				if (wordType == 6) {
					lineCount = 1;
				} else {
					lines = MainDisp.splitString(strItemInfo[share.triggerId][wordId], '\n');
					lineCount = lines.length;
				}
				switch (wordType) {
				case 1:
				case 2: {
					if (jumpDialog && wordType == 1) {
						break;
					}
					short[] headPos = null;
					// Example line "@1203$05Guard:Hi": expression 1, head type 2, face 03, speaker
					// 5, name "Guard", text "Hi". A line starting with neither '@' nor '^' shows
					// nothing. Face 88 uses the current character's portrait; other faces use
					// entry face - 1 of the type-51 portrait object.
					char tag = lines[wordCount].charAt(0);
					byte speaker = 0;
					int expression = 0;
					if (tag != '@' && tag != '^') {
						break;
					}
					lines[wordCount] = lines[wordCount].substring(1);
					if (tag == '@') {
						expression = Integer.parseInt(lines[wordCount].substring(0, 1));
						lines[wordCount] = lines[wordCount].substring(1);
						int headType = Integer.parseInt(lines[wordCount].substring(0, 1));
						lines[wordCount] = lines[wordCount].substring(1);
						int face = Integer.parseInt(lines[wordCount].substring(0, 2));
						Dialog.getInstance(this).imgHeadType = (byte) headType;
						lines[wordCount] = lines[wordCount].substring(2);
						if (face > 0) {
							int faceIndex = 0;
							for (int i = 0; i < nObjItem[1].length; i++) {
								short objId = nObjItem[1][i];
								if ((disp.nObjSpeed[objId] >> 4 & 0x3f) == 51) {
									faceIndex = i;
									break;
								}
							}
							if (face == 88) {
								headPos = disp.nObjPos[nObjItem[1][faceIndex]][SelectPlayer];
							} else {
								headPos = disp.nObjPos[nObjItem[1][faceIndex]][face - 1];
								Log.e("HeadImg", "nFaceID = " + faceIndex);
								Log.e("HeadImg", "nObjItem[1][nFaceID] = " + (int) nObjItem[1][faceIndex]);
								Log.e("HeadImg", "nTempFace - 1 = " + (face - 1));
							}
						}
					}
					if (lines[wordCount].charAt(0) == '$') {
						lines[wordCount] = lines[wordCount].substring(1);
						String number = lines[wordCount].substring(0, 2);
						// A speaker number with two digits is tried first; if those fail to parse,
						// one digit is read instead.
						try {
							speaker = (byte) Integer.parseInt(number);
							lines[wordCount] = lines[wordCount].substring(2);
						} catch (Exception e) {
							speaker = (byte) Integer.parseInt(lines[wordCount].substring(0, 1));
							lines[wordCount] = lines[wordCount].substring(1);
						}
						// Speaker 1 or 88 pans the camera to the player; other non-zero speakers
						// pan to every NPC whose nByteData[13] matches, and also set its
						// expression.
						if (speaker != 1 && speaker != 88) {
							for (int i = 0; i < npcs.size(); i++) {
								XObj npc = (XObj) npcs.elementAt(i);
								if (speaker != 0 && npc.nByteData[13] == speaker) {
									if (gameshare.runMoveScreen(nTurn, nTurnY, npc.nShortData[0], npc.nShortData[1],
											8)) {
										moved = 1;
									}
									if (expression > 0) {
										npc.biaoQingId = (byte) expression;
									}
								}
							}
						} else {
							if (gameshare.runMoveScreen(nTurn, nTurnY, this.player.nShortData[0],
									this.player.nShortData[1], 8)) {
								moved = 1;
							}
							if (expression > 0) {
								this.player.biaoQingId = (byte) expression;
							}
						}
					}
					int colon = 0;
					while (colon < lines[wordCount].length()) {
						if (lines[wordCount].charAt(colon) != ':') {
							colon++;
							continue;
						}
						Dialog.getInstance(this);
						Dialog.nName = lines[wordCount].substring(0, colon);
						lines[wordCount] = lines[wordCount].substring(colon + 1);
						// Speaker 88 replaces the parsed name with the current character's name.
						if (speaker == 88) {
							Dialog.getInstance(this);
							Dialog.nName = Const.PlayerName[SelectPlayer];
						}
						break;
					}
					isDialog = true;
					// For wordType 1 the alert waits until the camera pan has finished, and the
					// line index does not advance meanwhile.
					if (moved == 0 && wordType == 1) {
						break;
					}
					Dialog.getInstance(this).alert(lines[wordCount], headPos, wordType);
					break;
				}
				case 3:
					if (!jumpDialog) {
						Dialog.getInstance(this).alert(lines[wordCount], null, 4);
					}
					break;
				case 4:
					if (!jumpDialog) {
						Dialog.getInstance(this).alert(lines[wordCount], null, 5);
					}
					break;
				case 5:
					if (!jumpDialog) {
						Dialog.getInstance(this).alert(lines[wordCount], null, 6);
					}
					break;
				case 6:
					Dialog.getInstance(this).alert("1$2", null, 8);
					break;
				case 7:
					addWord2(lines[wordCount]);
					break;
				}
				if (moved != 0 || wordType != 1 || jumpDialog) {
					wordCount++;
				}
				if (wordCount >= lineCount) {
					jumpDialog = false;
					share.runTriggerStatus = 0;
					share.startTriggerId++;
				}
				break;
			}
			// Delay step: counts countTime up to delayTime while dynamic objects, magic and
			// dropped goods keep moving.
			case 9:
				if (countTime < delayTime) {
					countTime++;
					gameshare.runDynamic(true, true);
					if (isDynamic) {
						runMagic();
					}
					runDownGoods();
					break;
				}
				share.runTriggerStatus = 0;
				share.startTriggerId++;
				break;
			case 10:
				if (gameshare.startMove()) {
					for (int i = 0; i < npcs.size(); i++) {
						XObj npc = (XObj) npcs.elementAt(i);
						if (npc.nDrawPos != null) {
							npc.center = false;
						}
					}
					this.player.center = false;
					this.player.isfly = false;
					bUpdate |= 2;
					ScreenCenter = false;
					bActivity = false;
					share.runTriggerStatus = 0;
					share.startTriggerId++;
				}
				break;
			case 11:
				if (gameshare.doAction()) {
					inActivity = false;
					bActivity = false;
					this.obj.nKeepAction = false;
					share.runTriggerStatus = 0;
					share.startTriggerId++;
				}
				break;
			// While a task panel is open it gets input each frame with a 100 ms sleep. Once it
			// closes, the active task saveTaskId is recounted: type 1 from stacked goods (target
			// offset past the potions), type 3 from listed and equipped goods, and other types get
			// progress 0.
			case 12:
				if (nTaskType != -1) {
					nGameStatus[0]++;
					((UI_Task) nother.elementAt(0)).doKey(key, GS_NPCTASK, pointer);
					disp.sleep(100);
					break;
				}
				if (nGameTask[saveTaskId][0] == 1) {
					if (nGameTask[saveTaskId][1] == 1) {
						nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2] + this.player.nGoodsOffset,
								false, false);
						Fin_GameTask(saveTaskId);
					} else if (nGameTask[saveTaskId][1] == 3) {
						nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2], true, true);
						Fin_GameTask(saveTaskId);
					} else {
						nGameTask[saveTaskId][4] = 0;
					}
				}
				disp.nSaveStatus = GS_RUN;
				share.runTriggerStatus = 0;
				share.startTriggerId++;
				break;
			case 13:
				if (nTaskMap != -1) {
					nGameStatus[0]++;
					GameUI.nDrawClass = 12;
					((UI_Map) nother.elementAt(0)).doKey(key, GS_NPCMAP, pointer);
					disp.sleep(100);
					break;
				}
				if (nGameTask[saveTaskId][0] == 1) {
					if (nGameTask[saveTaskId][1] == 1) {
						nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2] + this.player.nGoodsOffset,
								false, false);
						Fin_GameTask(saveTaskId);
					} else if (nGameTask[saveTaskId][1] == 3) {
						nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2], true, true);
						Fin_GameTask(saveTaskId);
					} else {
						nGameTask[saveTaskId][4] = 0;
					}
				}
				disp.nSaveStatus = GS_RUN;
				share.runTriggerStatus = 0;
				share.startTriggerId++;
				break;
			}
			break;
		}
		// runQTE returns 1 on success or 2 on timeout; either result returns to GS_RUN and clears
		// pending input.
		case GS_QTE:
			runMagic();
			if (runQTE(key, pointer) > 0) {
				getSetStatus(0, GS_RUN, true);
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
			}
			break;
		case GS_NPCMAP:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 12;
				UI_Map map = new UI_Map(this);
				nother.addElement(map);
			}
			((UI_Map) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCPET:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 13;
				UI_Pet petUI = new UI_Pet(this);
				nother.addElement(petUI);
			}
			((UI_Pet) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		case GS_NPCGAMBLE:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 30;
				UI_Gamble gamble = new UI_Gamble(this);
				nother.addElement(gamble);
			}
			((UI_Gamble) nother.elementAt(0)).doKey(key, status, pointer);
			break;
		}
		if (bUpdate != 0) {
			// Bit 1 rebuilds drawObjs as the player plus every NPC in sorted draw order.
			if ((bUpdate & 2) != 0) {
				drawObjs.removeAllElements();
				insert(this.player);
				for (int i = 0; i < npcs.size(); i++) {
					insert((XObj) npcs.elementAt(i));
				}
			}
			// Floating texts rise 2 pixels per frame and are dropped as a pair once they reach
			// decHeight - 80. Below decHeight - 60, attrs[1] becomes (y - top) * 255 / 30 + 140:
			// with decHeight 480, y 402 gives 157.
			int goodsTop = MainDisp.decHeight - 30 - 50;
			for (int i = 0; i < this.player.nGoodsWord.size() / 2; i++) {
				bUpdate |= 1;
				int[] word = (int[]) this.player.nGoodsWord.elementAt(i * 2 + 1);
				if (word[0] > goodsTop) {
					word[0] -= 2;
					if (word[0] < MainDisp.decHeight - 60) {
						word[1] = (word[0] - goodsTop) * 255 / 30 + 140;
					}
				} else {
					this.player.nGoodsWord.removeElementAt(i * 2);
					this.player.nGoodsWord.removeElementAt(i * 2);
				}
			}
			int mapTop = MainDisp.decHeight - 30 - 50;
			for (int i = 0; i < nMapWord.size() / 2; i++) {
				bUpdate |= 1;
				int[] word = (int[]) nMapWord.elementAt(i * 2 + 1);
				if (word[0] > mapTop) {
					word[0] -= 2;
					if (word[0] < MainDisp.decHeight - 60) {
						word[1] = (word[0] - mapTop) * 255 / 30 + 140;
					}
				} else {
					nMapWord.removeElementAt(i * 2);
					nMapWord.removeElementAt(i * 2);
				}
			}
			// The prompt queue rises higher and is dropped at decHeight - 130.
			int promptTop = MainDisp.decHeight - 30 - 100;
			for (int i = 0; i < nPromptWord.size() / 2; i++) {
				bUpdate |= 1;
				int[] word = (int[]) nPromptWord.elementAt(i * 2 + 1);
				if (word[0] > promptTop) {
					word[0] -= 2;
					if (word[0] < MainDisp.decHeight - 60) {
						word[1] = (word[0] - promptTop) * 255 / 30 + 140;
					}
				} else {
					nPromptWord.removeElementAt(i * 2);
					nPromptWord.removeElementAt(i * 2);
				}
			}
			for (int i = 0; i < nWord.size() / 2; i++) {
				bUpdate |= 1;
				((int[]) nWord.elementAt(i * 2 + 1))[0]++;
			}
		}
		return false;
	}

	/**
	 * Each dropped item steps 8 pixels per axis toward the player when more than 7 pixels away,
	 * and is removed when its 14x14 box touches the player and addObj takes it.
	 */
	public void runDownGoods() {
		for (int i = 0; i < gamesData.downGoods.size(); i++) {
			short[] goods = (short[]) gamesData.downGoods.elementAt(i);
			short px = player.nShortData[0];
			short py = player.nShortData[1];
			// 掉落物向玩家靠拢
			if (goods[1] + 7 < px) {
				goods[1] += 8;
			} else if (goods[1] - 7 > px) {
				goods[1] -= 8;
			}
			if (goods[2] + 7 < py) {
				goods[2] += 8;
			} else if (goods[2] - 7 > py) {
				goods[2] -= 8;
			}
			short[] rect = { (short) (goods[1] - 7), (short) (goods[2] - 7), (short) (goods[1] + 7),
					(short) (goods[2] + 7) };
			if (player.hitObj(rect) && player.addObj(goods[0], goods[3], goods[4], true, false)) {
				gamesData.downGoods.removeElementAt(i);
			}
		}
	}

	/**
	 * Runs only active magic slots, those whose nPos[3] is not -1, and passes each its slot index.
	 */
	public void runMagic() {
		for (int i = 0; i < gamesData.magics.size(); i++) {
			if (((Magic) gamesData.magics.elementAt(i)).nPos[3] != -1) {
				((Magic) gamesData.magics.elementAt(i)).run(i);
			}
		}
	}

	/**
	 * Stops at the first drawn NPC whose run returns true.
	 */
	public void runNPC(int key, int pointer) {
		for (int i = 0; i < npcs.size(); i++) {
			XObj npc = (XObj) npcs.elementAt(i);
			if (npc.nDrawPos != null && npc.run(key, pointer)) {
				break;
			}
		}
	}

	/**
	 * Touch input is first turned into a key code. The right key advances the sequence and
	 * restarts the 60-frame timer, and a wrong key only clears input. The timer still drops by one
	 * on each call, even the call that advanced, so 59 frames remain. Returns 1 when the last key
	 * is hit, 2 when the timer runs out, otherwise 0.
	 */
	int runQTE(int key, int pointer) {
		int result = 0;
		if (pointer != 0) {
			key = player.getSkillPoint(pointer >> 16, 0xffff & pointer);
		}
		if (key != 0) {
			int keyIndex = -1;
			switch (key) {
			case 42:
				keyIndex = 4;
				break;
			case 49:
				keyIndex = 0;
				break;
			case 51:
				keyIndex = 1;
				break;
			case 55:
				keyIndex = 2;
				break;
			case 57:
				keyIndex = 3;
				break;
			}
			if (key == QTEkey[QTEindex]) {
				if (QTEindex >= QTEnum - 1) {
					return 1;
				}
				QTEindex++;
				QTEtime = 60;
			}
			disp.clearKey();
			disp.clearPointer();
			disp.ClearPointerRect();
		}
		QTEtime--;
		if (QTEtime <= 0) {
			QTEtime = 0;
			result = 2;
		} else {
			bUpdate |= 1;
		}
		return result;
	}

	/**
	 * Scrolls so that (x, y), in pixels or in cells when isGrid is set, sits at the clip centre
	 * with y shifted 96 pixels, clamped to the map edges. Example: with an 800-wide clip and x =
	 * 100 the offset would be 300, but it is clamped to 0 so the left edge stays put. Returns true
	 * and requests a repaint when the offset changed or force is set.
	 */
	boolean setCenter(int x, int y, boolean isGrid, boolean force) {
		boolean changed = false;
		if (isGrid) {
			gridToPos(x, y, nWorkData);
			x = nWorkData[0];
			y = nWorkData[1];
		}
		short oldX = nWorkData[6];
		short oldY = nWorkData[7];
		nWorkData[6] = (short) ((nWorkClip[2] + nWorkClip[0] >> 1) - x);
		if (nWorkData[6] > nWorkClip[0]) {
			nWorkData[6] = nWorkClip[0];
		}
		if (nWorkClip[2] - nWorkData[6] > nWorkData[8]) {
			nWorkData[6] = (short) (nWorkClip[2] - nWorkData[8]);
		}
		nWorkData[7] = (short) ((nWorkClip[3] + nWorkClip[1] >> 1) + 96 - y);
		if (nWorkData[7] > nWorkClip[1]) {
			nWorkData[7] = nWorkClip[1];
		}
		if (nWorkClip[3] - nWorkData[7] > nWorkData[9]) {
			nWorkData[7] = (short) (nWorkClip[3] - nWorkData[9]);
		}
		if (force || oldX != nWorkData[6] || oldY != nWorkData[7]) {
			// Map types 0 and 1 limit the visible cell range to the clip, rounding the far edge up
			// and clamping it to the grid; other types keep the whole grid.
			if (mapInfo[0] < 2) {
				nWorkData[2] = (short) ((nWorkClip[0] - nWorkData[6]) / mapInfo[10]);
				nWorkData[4] = (short) ((nWorkClip[2] - nWorkData[6] + mapInfo[10] - 1) / mapInfo[10]);
				nWorkData[3] = (short) ((nWorkClip[1] - nWorkData[7]) / mapInfo[11]);
				nWorkData[5] = (short) ((nWorkClip[3] - nWorkData[7] + mapInfo[11] - 1) / mapInfo[11]);
				if (nWorkData[2] < 0) {
					nWorkData[2] = 0;
				}
				if (nWorkData[3] < 0) {
					nWorkData[3] = 0;
				}
				if (nWorkData[5] > nWorkData[11]) {
					nWorkData[5] = nWorkData[11];
				}
				if (nWorkData[4] > nWorkData[10]) {
					nWorkData[4] = nWorkData[10];
				}
			} else {
				nWorkData[3] = 0;
				nWorkData[2] = 0;
				nWorkData[4] = nWorkData[10];
				nWorkData[5] = nWorkData[11];
			}
			bUpdate |= 1;
			changed = true;
		}
		return changed;
	}

	/**
	 * Writes value into layer 0-4 of cell (x, y), the inverse of getLayerData: the old bits are
	 * cleared and value is masked, so it cannot spill into other layers. With shift 8 and mask
	 * 0xff, value 0x1ff stores 0xff. Returns false for out-of-range input or a zero mask.
	 */
	boolean setLayerData(int x, int y, int layer, int value) {
		boolean done = false;
		if (layer >= 0 && layer <= 4) {
			int mask = nMask[layer];
			if (mask != 0) {
				byte shift = mapInfo[layer + 1];
				if (x >= 0 && y >= 0 && y < nMapData.length && x < nMapData[y].length) {
					nMapData[y][x] &= ~(mask << shift);
					nMapData[y][x] |= (value & mask) << shift;
					done = true;
				}
			}
		}
		return done;
	}
}
