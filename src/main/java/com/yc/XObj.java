package com.yc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Every object on a map: the player (XPlayer), the pet (XPet), monsters, NPCs, buildings and
 * invisible trigger zones.
 *
 * nByteData: 0,1 grid cell; 2 drawable; 3 frame tick; 4 attack wait; 5 DoT tick; 6 frame; 7 list
 * of nDrawPos; 8 map item (trigger) id; 9 direction; 10 action; 11 second direction; 12 combo step;
 * 13 type (nObjSpeed bits 4-9); 14 sight and 15 reach in cells; 16 attack interval; 18 combo step
 * of the running swing; 19 emote time; 20 attack sprite kind; 21 drop kind; 22 speed; 23 drop id;
 * 25 rank (2 small bar, 3 boss, 4 no numbers); 26 drop chance; 31 base frame interval; 32 base
 * speed; 39 aggro (0 attacks on sight, 1 only when provoked, 2 provoked); 40 pet state; 41 magic
 * slot of the last hit, -1 none (cleared by every new action); 42 swing spawned; 43 hit spark; 44
 * last skill; 45 spark kind; 46 death loops; 47 level-up effect; 63, 66, 70-73 attack parameters
 * (see Magic); 75 frame interval.
 * nIntData: 0 HP, 1 max HP, 2 last damage, 3 exp paid, 4 money paid.
 *
 * The list of nDrawPos drawn for an action is action*2 for facing left and action*2+1 for facing
 * right, list action when those do not exist, list 0 at last.
 *
 * Character data (disp.nCharacterData, row = type): 0 name, 1 level, 2 HP, 3 min attack, 4 max
 * attack, 5 defence %, 6 dodge %, 7 armour break %, 8 crit %, 9 exp, 10 money, 11 rank, 12 sight,
 * 13 reach (cells), 14 attack interval (ticks), 15 attack sprite kind, 16 flight pattern [70], 17
 * flight speed [73], 18 damage in tenths [63], 19 hit effect [66], 20 ends on first hit [72], 21
 * ignores tiles [71], 22 drop kind, 23 drop id, 24 drop chance %, 25 aggro [39].
 */
public class XObj {

	static boolean death;// 主角死亡

	protected Games game;
	protected GamesData gamedata;

	protected byte[] nByteData = new byte[80];
	protected short[] nShortData = new short[32];
	protected int[] nIntData = new int[6];
	protected short[] nEspecial = new short[14];
	protected byte[][] nSkill = new byte[45][6];
	protected short[][] nDrawPos;
	protected int nObjSpeed;
	protected int nDrawData = -1;
	protected byte[] nDefRect = new byte[4];
	protected boolean[] MagicHit = new boolean[20];
	protected Vector nHurtNum = new Vector();

	protected byte hitBack;
	protected byte hitBackDir;
	protected byte hitNd;
	protected boolean hitFukong;
	protected boolean hitwudi;
	protected short beHurtTime;
	protected int enemyID;
	protected int Critical;
	protected int nObjW, nObjH;
	protected boolean bScreen;
	protected int nRightTurn;
	protected int nTempRightTurn;
	protected boolean changeTurn;
	protected boolean stop;
	protected boolean center;
	protected boolean isfly;
	protected boolean nKeepAction;
	protected boolean drawBossLife;
	protected byte biaoQingId;
	protected int addAttackTime, addCriTime, addPoJiaTime1, addPoJiaTime2;
	protected short unHitTime;
	protected int useRedTime, useBlueTime;

	private int lastKey;
	private byte nFreq = 1;

	public XObj(Games game) {
		this.game = game;
		gamedata = game.gamesData;
		// No magic slot has hit this object yet; setAction restores -1 on every new action.
		nByteData[41] = -1;
	}

	public void init(boolean show) {
		nByteData[2] = (byte) (show ? 1 : 0);
		nByteData[3] = 0;
		nByteData[6] = 0;
		nByteData[7] = 0;
		nByteData[10] = 0;
		nByteData[46] = 0;
		nHurtNum.removeAllElements();
		hitBack = 0;
		hitFukong = false;
		hitwudi = false;
		beHurtTime = 0;
		bScreen = false;
		biaoQingId = 0;
		// Only the timers from index 8 up are cleared; entries 0-7 of nEspecial survive a re-init.
		for (int i = 8; i < nEspecial.length; i++)
			nEspecial[i] = 0;
		// Only the player owns the shared death flag.
		if (this instanceof XPlayer)
			death = false;
	}

	public void setData(int gx, int gy, short[][] pos, int speed, int extra, int id) {
		nByteData[0] = (byte) gx;
		nByteData[1] = (byte) gy;
		short[] xy = game.gridToPos(gx, gy, null);
		nShortData[0] = xy[0];
		nShortData[1] = xy[1];
		nDrawPos = pos;
		nObjSpeed = speed;
		nDrawData = -1;
		if (pos != null) {
			nDrawData = id;
			// buildings come with id 0: find their list by identity
			for (int i = 0; i < game.disp.nObjPos.length; i++) {
				if (game.disp.nObjPos[i] == pos) {
					nDrawData = i;
					break;
				}
			}
		}
		nByteData[8] = (byte) extra;
		// speed packs several fields: bits 0-3 base frame interval, 4-9 type, 10-15 base speed,
		// 16-23 width, 24-31 height. A width of 32 and height of 48 give nDefRect -16, -24, 16,
		// 24.
		nByteData[13] = (byte) (speed >> 4 & 0x3f);
		nByteData[31] = (byte) (speed & 15);
		nByteData[75] = nByteData[31];
		nByteData[32] = (byte) (speed >> 10 & 63);
		nByteData[22] = nByteData[32];
		nObjW = speed >> 16 & 0xff;
		nObjH = speed >> 24 & 0xff;
		nDefRect[0] = (byte) (-nObjW / 2);
		nDefRect[1] = (byte) (-nObjH / 2);
		nDefRect[2] = (byte) (nObjW / 2);
		nDefRect[3] = (byte) (nObjH / 2);
		// Must be set before any getData call, which reads the row enemyID.
		enemyID = nByteData[13];
		// 攻击参数(主角、宠物、怪物)
		nByteData[4] = 0;
		nByteData[12] = 0;
		nByteData[18] = 0;
		nByteData[20] = (byte) getData(15);
		nByteData[70] = (byte) getData(16);
		nByteData[73] = (byte) getData(17);
		nByteData[63] = (byte) getData(18);
		nByteData[66] = (byte) getData(19);
		nByteData[72] = (byte) getData(20);
		nByteData[71] = (byte) getData(21);
		// Only monsters take HP, attack, defence and rewards from the table; the player and pet
		// get them elsewhere.
		if (isMonster()) {
			nShortData[25] = (short) getData(1);
			nIntData[1] = getData(2);
			nIntData[0] = nIntData[1];
			nShortData[10] = (short) getData(3);
			nShortData[11] = (short) getData(4);
			nShortData[12] = (short) getData(5);
			nShortData[8] = (short) getData(6);
			nShortData[7] = (short) getData(7);
			Critical = getData(8);
			nIntData[3] = getData(9);
			nIntData[4] = getData(10);
			nByteData[25] = (byte) getData(11);
			nByteData[14] = (byte) getData(12);
			nByteData[15] = (byte) getData(13);
			nByteData[16] = (byte) getData(14);
			nByteData[21] = (byte) getData(22);
			nByteData[23] = (byte) getData(23);
			nByteData[26] = (byte) getData(24);
			nByteData[39] = (byte) getData(25);
		}
		nByteData[6] = 0;
		nByteData[3] = 0;
		// nByteData[10] still holds the previous action, so the list is picked for that action and
		// the new facing.
		nByteData[7] = (byte) getRow(nByteData[10]);
		keyFrame();
	}

	int getData(int col) {
		return game.disp.vecGetSetData(game.disp.nCharacterData, enemyID, col, 0, null, false);
	}

	boolean isMonster() {
		return nByteData[13] > 1 && nByteData[13] < 48 && this != game.pet && !(this instanceof XPet);
	}

	/**
	 * mode 0 sets level and attributes of class classOrLevels (Games.PlayerUpdatePoint: str, agi,
	 * vit, spi, HP, MP per level); otherwise each of classOrLevels levels adds the class growth.
	 * Every vit point gives 10 HP and every spi point 10 MP, as UI_Status adds them. HP and MP are
	 * refilled.
	 */
	public void setLevel(int level, int classOrLevels, int mode, boolean show) {
		nShortData[25] = (short) level;
		if (mode == 0) {
			byte[] p = game.PlayerUpdatePoint[classOrLevels];
			// With p[0] = 2 at level 1: 5 + 2 * 5 = 15.
			nShortData[7] = (short) (5 + p[0] * (level + 4));
			nShortData[8] = (short) (5 + p[1] * (level + 4));
			nShortData[9] = (short) (5 + p[2] * (level + 4));
			nShortData[24] = (short) (5 + p[3] * (level + 4));
			// With p[2] = 3 at level 1, vit is 20, so HP is 100 + 0 + 200 = 300.
			nIntData[1] = 100 + p[4] * (level - 1) + nShortData[9] * 10;
			nShortData[6] = (short) (50 + p[5] * (level - 1) + nShortData[24] * 10);
		} else {
			// Level-ups always use the selected class, whatever classOrLevels would name in mode
			// 0.
			byte[] p = game.PlayerUpdatePoint[game.SelectPlayer];
			for (int i = 0; i < classOrLevels; i++) {
				nShortData[7] += p[0];
				nShortData[8] += p[1];
				nShortData[9] += p[2];
				nShortData[24] += p[3];
				// Each level adds the class HP growth plus 10 HP for every vit point gained.
				nIntData[1] += p[4] + p[2] * 10;
				nShortData[6] += p[5] + p[3] * 10;
			}
		}
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
		if (show)
			game.bUpdate |= 1;
	}

	void reset() {
	}

	/** A killed monster pays the player, drops its goods and leaves the map. */
	void destory() {
		if (isMonster()) {
			XPlayer player = game.player;
			player.addExp(nIntData[3], true);
			if (nIntData[4] > 0) {
				// The money drop lies on the monster's own position with kind 4.
				gamedata.downGoods.addElement(new short[] { (short) nIntData[4], nShortData[0], nShortData[1], 4, 0 });
			}
			// The item drop needs a drop kind above 0 and a roll under nByteData[26]; it is placed
			// nGoodsXY[1] cells away.
			if (nByteData[21] > 0 && game.getRand(100) < nByteData[26]) {
				gamedata.downGoods.addElement(new short[] { nByteData[23],
						(short) (nShortData[0] + gamedata.nGoodsXY[1][0] * game.gridSize[0]),
						(short) (nShortData[1] + gamedata.nGoodsXY[1][1] * game.gridSize[1]), nByteData[21], 1 });
			}
			game.killEnemy++;
			for (int i = 0; i < 5; i++)
				game.CheckTitleLevel(i, true);
			for (int i = 0; i < game.nGameTask.length; i++) {
				// 杀怪任务
				if (game.nGameTask[i][0] == 1 && game.nGameTask[i][1] == 2 && game.nGameTask[i][2] == nByteData[13]) {
					// Progress stops at the target count, but Fin_GameTask is called on every
					// matching kill.
					if (game.nGameTask[i][4] < game.nGameTask[i][3])
						game.nGameTask[i][4]++;
					game.Fin_GameTask(i);
				}
			}
			if (nByteData[25] == 3)
				player.drawBossLife = false;
		}
		// Marks the object as gone: run skips it and isDead reports it dead.
		nByteData[17] = 1;
		game.npcs.removeElement(this);
		game.drawObjs.removeElement(this);
		game.bUpdate |= 3;
	}

	void doKey(int k, boolean pressKey, int keyType) {
	}

	boolean WhirlwindMove(int skillID, byte dir) {
		return false;
	}

	/**
	 * One tick. Returns true when the frame must end here: a trigger started or this object left
	 * the map.
	 */
	public boolean run(int key, int pointer) {
		// Objects without drawing lists and removed objects do nothing.
		if (nDrawPos == null || nByteData[17] == 1) {
			return false;
		}
		// A change of this status during input or AI means a trigger or map change started; the
		// tick ends early.
		int status = game.getSetStatus(0, 0, false);
		runTimer();
		if (this == game.player) {
			// The player takes no input while in action 5 or while nEspecial[9] or [11] runs.
			if (nByteData[10] != 5 && nEspecial[9] <= 0 && nEspecial[11] <= 0) {
				XPlayer player = game.player;
				// 走路中松开按键或摇杆时 pressKey 为 true, 主角停下; 飞行中由 stop 停下
				if (pointer != 0) {
					int k = player.getSkillPoint(pointer >> 16, pointer & 0xffff);
					if (k != 0) {
						doKey(k, false, 0);
					} else {
						doKey(0, false, 1);
					}
					// A nonzero lastKey lets the first tick without input be seen as a release.
					lastKey = 1;
				} else if (key != 0) {
					doKey(key, false, 0);
					lastKey = key;
				} else if (player.P_yaogan_id != -1 || player.P_fire_id != -1) {
					doKey(0, false, 1);
					lastKey = 1;
				} else {
					// pressKey is true only on the first tick without input after walking with a
					// key held.
					doKey(0, lastKey != 0 && nByteData[10] == 1, 0);
					lastKey = 0;
				}
			}
		} else if (!nKeepAction && !center) {
			runAI();
		}
		if (game.getSetStatus(0, 0, false) != status) {
			return true;
		}
		return runAction();
	}

	/** Effects, status and hit numbers count down. */
	void runTimer() {
		if (nByteData[43] > 0)
			nByteData[43]--;
		if (nByteData[47] > 0)
			nByteData[47]--;
		if (nByteData[19] > 0) {
			nByteData[19]--;
			if (nByteData[19] == 0)
				biaoQingId = 0;
		} else if (biaoQingId > 0) {
			// An emote set from elsewhere is shown for 75 ticks, then cleared.
			nByteData[19] = 75;
		}
		for (int i = 0; i < nHurtNum.size(); i++) {
			int[] num = (int[]) nHurtNum.elementAt(i);
			num[1]--;
			if (num[1] <= 0) {
				// Stepping i back keeps the element that slid into this slot from being skipped.
				nHurtNum.removeElementAt(i);
				i--;
			}
		}
		for (int i = 8; i < nEspecial.length; i++) {
			if (nEspecial[i] > 0)
				nEspecial[i]--;
		}
		// 持续伤害: 每秒失去最大HP的1/50
		if (nEspecial[13] > 0 && nIntData[0] > 0) {
			if (++nByteData[5] >= 25) {
				nByteData[5] = 0;
				// With max HP 1000 this is 21 HP every 25 ticks; HP is clamped at 0 and the death
				// action is started elsewhere.
				nIntData[0] -= nIntData[1] / 50 + 1;
				if (nIntData[0] < 0)
					nIntData[0] = 0;
			}
		}
		if (beHurtTime > 0) {
			beHurtTime--;
			if (nByteData[25] == 3 && game.player.drawBossLife) {
				int[] ui = game.player.enemyUI;
				ui[1] = nIntData[0];
				if (ui[5] > ui[1])
					ui[5] -= (ui[5] - ui[1]) / 8 + 1;
				if (beHurtTime == 0)
					game.player.drawBossLife = false;
			}
		}
	}

	/** Monsters see, chase and attack the player; NPCs face the player. */
	void runAI() {
		XPlayer player = game.player;
		int dx = player.nShortData[0] - nShortData[0];
		int dy = player.nShortData[1] - nShortData[1];
		int gw = game.gridSize[0];
		int gh = game.gridSize[1];
		byte act = nByteData[10];
		if (!isMonster()) {
			// NPCs, type 48 and up, turn toward the player within 3 cells while idle.
			if (act == 0 && nByteData[13] >= 48 && Math.abs(dx) < gw * 3 && Math.abs(dy) < gh * 3) {
				int turn = dx > 0 ? 1 : 0;
				// When dx is 0 the facing is kept, so a player straight above or below does not
				// flip it.
				if (turn != nRightTurn && dx != 0) {
					nRightTurn = turn;
					setAction(nByteData[9], nByteData[11], 0, false);
				}
			}
			return;
		}
		// The attack wait of monsters counts down here; the pet counts down its own in XPet.run.
		if (nByteData[4] > 0)
			nByteData[4]--;
		// Only living monsters that are idle or walking choose a new action.
		if ((act != 0 && act != 1) || nIntData[0] <= 0 || nEspecial[9] > 0 || nEspecial[11] > 0) {
			return;
		}
		boolean see = nByteData[39] == 2
				|| (nByteData[39] == 0 && Math.abs(dx) <= nByteData[14] * gw && Math.abs(dy) <= nByteData[14] * gh);
		if (player.isDead(true) || player.nByteData[10] == 11 || player.nByteData[10] == 12) {
			see = false;
		}
		if (!see) {
			if (act == 1)
				setAction(nByteData[9], nByteData[11], 0, false);
		} else {
			// Reach is counted to the far edge of the last cell: reach 2 with 16-pixel cells gives
			// 40 pixels.
			chase(player.nShortData[0], player.nShortData[1], nByteData[15] * gw + (gw >> 1), true);
		}
	}

	/**
	 * Within reach of (x, y) across and half a cell along: a swing when attack is set and the
	 * wait is over, else a walk stops. Farther: a walk toward (x, y).
	 */
	void chase(int x, int y, int reach, boolean attack) {
		byte act = nByteData[10];
		int dx = x - nShortData[0];
		int dy = y - nShortData[1];
		if (Math.abs(dx) <= reach && Math.abs(dy) <= (game.gridSize[1] >> 1)) {
			if (attack && nByteData[4] == 0) {
				// Direction 1 is right and 3 is left, as in getAutoDir.
				int dir = dx > 0 ? 1 : 3;
				nRightTurn = dx > 0 ? 1 : 0;
				// Clearing 42 lets runAction spawn this swing's magic once.
				nByteData[42] = 0;
				setAction(dir, dir, 3, false);
				nByteData[4] = nByteData[16];
			} else if (act == 1) {
				setAction(nByteData[9], nByteData[11], 0, false);
			}
		} else {
			byte[] data = new byte[5];
			getAutoDir(data, x, y);
			// The walk is restarted only when the action or direction changes, so its animation is
			// not reset every tick.
			if (act != 1 || nByteData[9] != data[4]) {
				setAction(data[4], data[4], 1, false);
			}
		}
	}

	/** Movement, knock-back, swings and the animation of the current action. */
	boolean runAction() {
		int status = game.getSetStatus(0, 0, false);
		byte act = nByteData[10];
		int speed = nByteData[22];
		if (nEspecial[10] > 0)
			speed >>= 1;
		if (act == 1 || act == 11) {
			if (act == 11 && stop) {
				stop = false;
				setAction(nByteData[9], nByteData[11], 12, false);
			} else if (!moveStep(speed, nByteData[9])) {
				if (this == game.player) {
					XPlayer player = game.player;
					if (game.getSetStatus(0, 0, false) != status)
						return true;
					if (player.nAutoDir >= 0) {
						byte d = player.nAutoDir;
						player.nAutoDir = -1;
						moveStep(speed, d);
					}
				} else if (isMonster()) {
					int d = findDir();
					if (d >= 0 && moveStep(speed, d))
						nByteData[9] = (byte) d;
				}
			}
			if (game.getSetStatus(0, 0, false) != status)
				return true;
		} else if (act == 8 && hitBack > 0) {
			// Each tick moves hitBack * 2 pixels and hitBack falls by 1: from 3 the object slides
			// 6 + 4 + 2 = 12 pixels.
			offsetMove(hitBack * 2, hitBackDir);
			hitBack--;
		} else if (act == 3 && nByteData[42] == 0) {
			nByteData[42] = 1;
			if (this == game.player)
				game.player.nActSwit = true;
			if (nByteData[20] > 0)
				gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn, nByteData[20], 39, this);
		}
		// A monster at 0 HP starts dying unless it is already dying or being knocked back; the
		// knock-back ends first.
		if (nIntData[0] <= 0 && act != 5 && act != 8 && isMonster()) {
			nByteData[46] = 1;
			setAction(nByteData[9], nByteData[11], 5, false);
		}
		// 动画
		boolean end = false;
		short[] frames = nDrawPos[nByteData[7]];
		nByteData[3]++;
		// Frame time is nByteData[75] * nFreq ticks: 3 * 2 advances every 6 ticks; a product under
		// 2 advances every tick.
		if (nByteData[75] * nFreq < 2 || nByteData[3] >= nByteData[75] * nFreq) {
			nByteData[3] = 0;
			nByteData[6]++;
			if (nByteData[6] >= frames.length) {
				nByteData[6] = 0;
				end = true;
			}
			keyFrame();
			game.bUpdate |= 1;
		}
		// With nKeepAction the animation loops and the action never ends on its own.
		if (end && !nKeepAction) {
			return endAction();
		}
		return false;
	}

	/** What follows when one pass of an action's animation has been played. */
	boolean endAction() {
		byte act = nByteData[10];
		switch (act) {
		case 0:
		case 1:
		case 11:
		case 12:
			break;
		case 3:
			// When the player's combo step has moved on during this swing, the next step plays
			// instead of returning to idle.
			if (this == game.player && nByteData[12] != nByteData[18]) {
				// 连击: 下一招
				nByteData[18] = nByteData[12];
				nByteData[42] = 0;
				setAction(nByteData[9], nByteData[11], 3, false);
			} else {
				nByteData[12] = 0;
				nByteData[18] = 0;
				setAction(nByteData[9], nByteData[11], idle(), false);
			}
			break;
		case 5:
			if (nByteData[46] > 0) {
				nByteData[46]--;
				if (nByteData[46] == 0) {
					destory();
					// After the last death loop the object is removed; true ends the caller's
					// frame for anyone but the player.
					return this != game.player;
				}
			}
			break;
		case 8:
			hitBack = 0;
			hitFukong = false;
			hitwudi = false;
			// HP may reach 0 during a knock-back; the dying action waits until it ends.
			if (nIntData[0] <= 0 && this != game.player) {
				nByteData[46] = 1;
				setAction(nByteData[9], nByteData[11], 5, false);
			} else {
				setAction(nByteData[9], nByteData[11], idle(), false);
			}
			break;
		default:
			setAction(nByteData[9], nByteData[11], idle(), false);
			break;
		}
		return false;
	}

	int idle() {
		// A player flying across the map idles in action 12.
		return (this == game.player && GamesData.FlyCrossMap) ? 12 : 0;
	}

	/** One step through Games.passAble; false when blocked. */
	boolean moveStep(int speed, int dir) {
		short[] pos = game.getNewPos(nShortData[0], nShortData[1], speed, dir);
		short newX = pos[0];
		short newY = pos[1];
		XObj obj = game.passAble(newX, newY, (nObjSpeed >> 16) & 0xff, (nObjSpeed >> 24) & 0xff, this, true, null, 3);
		// Objects without drawing lists, the trigger zones, never block a step.
		if (obj != null && obj != this && obj.nDrawPos == null) {
			obj = null;
		}
		if (obj != null) {
			return false;
		}
		nShortData[0] = newX;
		nShortData[1] = newY;
		short[] grid = game.posToGrid(nShortData[0], nShortData[1], null, true);
		nByteData[0] = (byte) grid[0];
		nByteData[1] = (byte) grid[1];
		// The new position and cell change the drawing order.
		game.bUpdate |= 2;
		return true;
	}

	/** The next direction toward the player through the map's path grid, or -1. */
	int findDir() {
		FindRound round = game.NpcFindRound;
		if (round == null)
			return -1;
		short[] grid = game.posToGrid(game.player.nShortData[0], game.player.nShortData[1], null, true);
		return round.getDir(nByteData[0], nByteData[1], grid[0], grid[1]);
	}

	public void setAction(int dir, int dir2, int action, boolean keep) {
		// Directions 0 and 2 keep the current facing.
		if (dir == 1 || dir == 4 || dir == 5) {
			nRightTurn = 1;
		} else if (dir == 3 || dir == 6 || dir == 7) {
			nRightTurn = 0;
		}
		nByteData[9] = (byte) dir;
		nByteData[11] = (byte) dir2;
		nByteData[10] = (byte) action;
		// 换动作后可再被同一魔法槽击中
		nByteData[41] = -1;
		if (!keep) {
			nByteData[6] = 0;
			nByteData[3] = 0;
		}
		if (action == 8) {
			if (hitBack == 4)
				hitFukong = true;
			if (hitBack >= 5)
				hitwudi = true;
		}
		// 主角倒下时灰屏(XPlayer复活时取消); 复活后可再次判定死亡
		if (this == game.player && action == 5) {
			game.disp.GrayScreen = true;
		} else if (this == game.player) {
			death = false;
		}
		if (nDrawPos != null) {
			nByteData[7] = (byte) getRow(action);
			// With keep the frame index is kept, but it restarts when the new list is shorter.
			if (nByteData[6] >= nDrawPos[nByteData[7]].length)
				nByteData[6] = 0;
			keyFrame();
		}
		game.bUpdate |= 1;
	}

	int getRow(int action) {
		if (nDrawPos == null)
			return 0;
		// Action 3 facing right uses list 7, then list 3, then list 0.
		int row = action * 2 + (nRightTurn == 1 ? 1 : 0);
		if (row >= nDrawPos.length || nDrawPos[row] == null) {
			row = action;
		}
		if (row >= nDrawPos.length || nDrawPos[row] == null) {
			row = 0;
		}
		return row;
	}

	/** Frame rate and defence rect from the key data of the current frame. */
	void keyFrame() {
		nFreq = 1;
		if (nDrawPos == null)
			return;
		short[] frames = nDrawPos[nByteData[7]];
		if (frames.length == 0)
			return;
		int key = game.disp.getKeyFrameData(frames[nByteData[6] % frames.length]);
		if (key != -1) {
			// Bits 19-22 of the key data scale the frame interval, at least 1.
			nFreq = (byte) (key >> 19 & 15);
			if (nFreq < 1)
				nFreq = 1;
			int area = game.disp.getArea((key & 255) == 255 ? -1 : (key & 255));
			if (area != 0) {
				// Each area byte is stored plus 128 wrapped to a byte: 0x70 gives -16 and 0x90
				// gives 16. An area of 0 keeps the previous rect.
				nDefRect[0] = (byte) ((((byte) (area >> 24 & 255)) - 128));
				nDefRect[1] = (byte) ((((byte) (area >> 16 & 255)) - 128));
				nDefRect[2] = (byte) ((((byte) (area >> 8 & 255)) - 128));
				nDefRect[3] = (byte) ((((byte) (area & 255)) - 128));
			}
		}
	}

	public void offsetMove(int dist, int dir) {
		moveStep(dist, dir);
	}

	/**
	 * out[4] is the 8-way direction toward (x, y); out[0] the main straight direction, out[1] the
	 * other straight one, out[2] and out[3] their opposites.
	 */
	public void getAutoDir(byte[] out, int x, int y) {
		int dx = x - nShortData[0];
		int dy = y - nShortData[1];
		byte h = (byte) (dx > 0 ? 1 : 3);
		byte v = (byte) (dy > 0 ? 0 : 2);
		if (Math.abs(dx) >= Math.abs(dy)) {
			out[0] = h;
			out[1] = v;
		} else {
			out[0] = v;
			out[1] = h;
		}
		out[2] = (byte) ((out[0] + 2) % 4);
		out[3] = (byte) ((out[1] + 2) % 4);
		if (Math.abs(dx) > 2 * Math.abs(dy)) {
			out[4] = h;
		} else if (Math.abs(dy) > 2 * Math.abs(dx)) {
			out[4] = v;
		} else if (dx > 0) {
			out[4] = (byte) (dy > 0 ? 4 : 5);
		} else {
			out[4] = (byte) (dy > 0 ? 7 : 6);
		}
	}

	/** Whether the object's map item has a script for kind in the item's present state. */
	public boolean runTrigger(int kind, int x) {
		if (nByteData[8] <= 0) {
			return false;
		}
		return game.gameshare.findScript(nByteData[8], kind, game.getSetNPCStatus(-1, nByteData[8], 0, false)) >= 0;
	}

	/** Map entry: the item's script for kind goes on the trigger stack, under the map's own. */
	public void runTrigger(int kind) {
		if (runTrigger(kind, 0)) {
			game.triggerVector.addElement(new GameShare(nByteData[8], kind, game.getSetNPCStatus(-1, nByteData[8], 0, false), this));
		}
	}

	/** The collision rect at the current position; a map cell for objects without one. */
	short[] getRect() {
		short[] rect = new short[4];
		// An all-zero rect counts as none.
		if (nDrawPos == null || (nDefRect[0] == 0 && nDefRect[1] == 0 && nDefRect[2] == 0 && nDefRect[3] == 0)) {
			rect[0] = (short) (nShortData[0] - (game.gridSize[0] >> 1));
			rect[1] = (short) (nShortData[1] - (game.gridSize[1] >> 1));
			rect[2] = (short) (rect[0] + game.gridSize[0]);
			rect[3] = (short) (rect[1] + game.gridSize[1]);
		} else {
			rect[0] = (short) (nShortData[0] + nDefRect[0]);
			rect[1] = (short) (nShortData[1] + nDefRect[1]);
			rect[2] = (short) (nShortData[0] + nDefRect[2]);
			rect[3] = (short) (nShortData[1] + nDefRect[3]);
		}
		return rect;
	}

	public boolean hitObj(short[] rect) {
		return MainDisp.isIntersectRect(rect, getRect());
	}

	public boolean isOnScreen(short[] clip) {
		short[] rect = getRect();
		if (nDrawPos != null) {
			short[] frames = nDrawPos[nByteData[7]];
			if (frames.length > 0)
				game.disp.getFrameRect(nShortData[0], nShortData[1], frames[nByteData[6] % frames.length], rect, -1);
		}
		// nWorkData[6] and [7] shift map positions onto the screen.
		rect[0] += game.nWorkData[6];
		rect[2] += game.nWorkData[6];
		rect[1] += game.nWorkData[7];
		rect[3] += game.nWorkData[7];
		// bScreen is read by the pet's target search.
		bScreen = MainDisp.isIntersectRect(clip, rect);
		return bScreen;
	}

	/** Order of BufferMap's cursor: rows down, columns right to left. */
	public int getInsertY(byte mapKind) {
		// Row 2, column 5 gives 2 * 256 + 250 = 762; both cells are read unsigned.
		return (nByteData[1] & 0xff) * 256 + 255 - (nByteData[0] & 0xff);
	}

	/** With countUnhittable, objects that cannot be hit (NPCs, zones, buildings) count as dead. */
	public boolean isDead(boolean countUnhittable) {
		if (countUnhittable && (nDrawPos == null || nByteData[13] == 0 || nByteData[13] >= 48)) {
			return true;
		}
		return nIntData[0] <= 0 || nByteData[10] == 5 || nByteData[17] == 1;
	}

	/** 1 for the player's side (player and pet), 0 for the others, as Magic.getState. */
	public int getObjClass() {
		if (nByteData[13] == 1 || (game.player != null && game.player.petId > 0 && nByteData[13] == game.player.petId)) {
			return 1;
		}
		return 0;
	}

	/** obj is an ordinary monster (no boss). */
	public boolean isPlainMonster(XObj obj) {
		return obj.isMonster() && obj.nByteData[25] != 3;
	}

	/** obj may be knocked back by this attacker: no boss. */
	public boolean canKnockBack(XObj obj) {
		return obj.nByteData[25] != 3;
	}

	/** The point step pixels on from (cx, cy) along (x0, y0) to (x1, y1). */
	public static short[] CalculateXYBySh(int x0, int y0, int x1, int y1, int cx, int cy, int step) {
		int dx = x1 - x0;
		int dy = y1 - y0;
		double len = Math.sqrt(dx * dx + dy * dy);
		if (len == 0) {
			return new short[] { (short) cx, (short) cy };
		}
		// From (0, 0) to (3, 4) with step 10: length 5, so (cx + 6, cy + 8), truncated to short.
		return new short[] { (short) (cx + step * dx / len), (short) (cy + step * dy / len) };
	}

	public void draw(Graphics g, short[] clip) {
		if (nDrawPos != null && nByteData[2] == 1) {
			game.disp.drawFrame(g, nDrawPos[nByteData[7]], nShortData[0] + game.nWorkData[6],
					nShortData[1] + game.nWorkData[7], nByteData[6], -1, clip);
		}
		// The pet is drawn right after the player, so it shares the player's depth.
		if (this == game.player && game.player.petDraw && game.pet != null && game.pet.nDrawPos != null) {
			game.pet.draw(g, clip);
			game.pet.drawMagic(g, clip);
		}
	}

	/** The effects object (nObjItem[0][1]) list at the given frame, over this object. */
	void drawEffect(Graphics g, int list, int frame, int y, short[] clip) {
		short[][] pos = game.disp.nObjPos[game.nObjItem[0][1]];
		if (list < pos.length && pos[list] != null && pos[list].length > 0) {
			game.disp.drawFrame(g, pos[list], nShortData[0] + game.nWorkData[6], y + game.nWorkData[7], frame, -1, clip);
		}
	}

	public void drawMagic(Graphics g, short[] clip) {
		if (nByteData[43] > 0) {
			// Spark kind 4 uses the effects object, the others object 0.
			short[] spark = game.disp.nObjPos[game.nObjItem[0][nByteData[45] == 4 ? 1 : 0]][0];
			// The counter falls while the frame index rises, so the spark plays forward.
			game.disp.drawFrame(g, spark, nShortData[0] + game.nWorkData[6] + (hitNd - 2) * 2,
					nShortData[1] + game.nWorkData[7] - (nObjH >> 1), spark.length - nByteData[43], -1, clip);
		}
		if (nByteData[47] > 0) {
			short[] up = game.disp.nObjPos[game.nObjItem[0][1]][1];
			drawEffect(g, 1, up.length - nByteData[47], nShortData[1], clip);
		}
	}

	public void drawBiaoQing(Graphics g, short[] clip) {
		if (biaoQingId > 0) {
			// The frame is a quarter of nGameStatus[0].
			drawEffect(g, biaoQingId + 1, game.nGameStatus[0] >> 2, nShortData[1] - nObjH, clip);
		}
	}

	public void drawFuMo(Graphics g, short[] clip) {
		if (this == game.player && game.player.nFurnishment[0][4] > 0) {
			drawEffect(g, 11, game.nGameStatus[0] >> 2, nShortData[1], clip);
		}
	}

	public void drawJueXing(Graphics g, short[] clip) {
		if (this == game.player && game.player.drawJZXtime > 0) {
			drawEffect(g, 12, game.nGameStatus[0] >> 2, nShortData[1], clip);
		}
	}

	/** Damage numbers rising over the object. */
	public void drawHit(Graphics g, short[] clip) {
		for (int i = 0; i < nHurtNum.size(); i++) {
			int[] num = (int[]) nHurtNum.elementAt(i);
			// Numbers above 100 use the big digits.
			Vector ui = num[2] > 100 ? game.disp.uiBigNumValue : game.disp.uiNumValue;
			// Element 1 of the digit list is read below, so shorter lists are skipped.
			if (ui.size() < 2)
				continue;
			int len = ((short[]) ui.elementAt(1)).length;
			// Each older number is 12 pixels higher; its frame is the list length minus the
			// remaining time, at least 0.
			game.disp.Fin_DrawNumber(g, ui, nShortData[0] + game.nWorkData[6],
					nShortData[1] + game.nWorkData[7] - nObjH - i * 12, Math.max(0, len - num[1]), "" + num[0], clip);
		}
	}

	public void saveGame(DataOutputStream dos) throws Exception {
		// The order here must match loadGame field for field.
		game.disp.writeData(dos, nByteData, 3);
		game.disp.writeData(dos, nShortData, 2);
		game.disp.writeData(dos, nIntData, 1);
		game.disp.writeData(dos, nEspecial, 2);
		// The skill count is written as a byte and read back signed, so it must stay below 128.
		dos.writeByte(nSkill.length);
		for (int i = 0; i < nSkill.length; i++) {
			game.disp.writeData(dos, nSkill[i], 3);
		}
		dos.writeInt(nObjSpeed);
		dos.writeInt(nDrawData);
		dos.writeInt(enemyID);
		dos.writeInt(Critical);
		dos.writeInt(nRightTurn);
		dos.writeInt(addAttackTime);
		dos.writeInt(addCriTime);
		dos.writeInt(addPoJiaTime1);
		dos.writeInt(addPoJiaTime2);
		dos.writeShort(unHitTime);
		dos.writeInt(useRedTime);
		dos.writeInt(useBlueTime);
	}

	public void loadGame(DataInputStream dis) throws Exception {
		nByteData = (byte[]) game.disp.loadData(dis, 0, 3);
		nShortData = (short[]) game.disp.loadData(dis, 0, 2);
		nIntData = (int[]) game.disp.loadData(dis, 0, 1);
		nEspecial = (short[]) game.disp.loadData(dis, 0, 2);
		// Array lengths come from the saved data, not from the field sizes.
		nSkill = new byte[dis.readByte()][];
		for (int i = 0; i < nSkill.length; i++) {
			nSkill[i] = (byte[]) game.disp.loadData(dis, 0, 3);
		}
		nObjSpeed = dis.readInt();
		nDrawData = dis.readInt();
		enemyID = dis.readInt();
		Critical = dis.readInt();
		nRightTurn = dis.readInt();
		addAttackTime = dis.readInt();
		addCriTime = dis.readInt();
		addPoJiaTime1 = dis.readInt();
		addPoJiaTime2 = dis.readInt();
		unHitTime = dis.readShort();
		useRedTime = dis.readInt();
		useBlueTime = dis.readInt();
		// Size and default rect are not saved; they are rebuilt from nObjSpeed.
		nObjW = nObjSpeed >> 16 & 0xff;
		nObjH = nObjSpeed >> 24 & 0xff;
		nDefRect[0] = (byte) (-nObjW / 2);
		nDefRect[1] = (byte) (-nObjH / 2);
		nDefRect[2] = (byte) (nObjW / 2);
		nDefRect[3] = (byte) (nObjH / 2);
	}
}
