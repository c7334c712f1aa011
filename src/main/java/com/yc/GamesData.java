package com.yc;

import java.util.Vector;

/**
 * Per-game data: ground drops, the magic pool, the carried-goods counter, skill casting and
 * flight.
 */
public class GamesData {
	static boolean FlyCrossMap = false;				// 是否飞行中
	protected Games game;
	protected MainDisp disp;
	protected Vector downGoods;						// 掉落物品 short[5]{id,x,y,类型,数量}
	protected Vector magics;						// 魔法池
	protected byte[][] nGoodsXY = { { 0, 0 }, { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 }, { 1, 1 }, { -1, 1 }, { 1, -1 }, { -1, -1 } };
	// 魔法类型14~23对应的特效物件类型
	protected byte[] nMagicTy = { 14, 19, 15, 17, 18, 19, 12, 21, 35, 23 };
	// 类型15同键连按的三段特效
	protected byte[] nStepTy = { 19, 20, 14 };
	protected byte nSkillStep;						// 连按段数
	protected short nBuffTime = 250;				// 天赋增益持续帧数(40ms)

	public GamesData(Games game) {
		this.game = game;
		this.disp = game.disp;
		downGoods = new Vector();
		magics = new Vector();
	}

	/**
	 * Flight key: takes off at once; lands only where the player could stand (passAble with
	 * isKey set tests tiles and objects even while flying).
	 */
	void FlyCrossMap(byte dir) {
		XPlayer p = game.player;
		if (!FlyCrossMap) {
			FlyCrossMap = true;
			p.setAction(dir, dir, 12, false);
		} else {
			// isKey is put back after the test so flight movement stays as it was.
			boolean wasKey = game.isKey;
			game.isKey = true;
			XObj obj = game.passAble(p.nShortData[0], p.nShortData[1], (p.nObjSpeed >> 16) & 0xff, (p.nObjSpeed >> 24) & 0xff, p, true, null, 3);
			game.isKey = wasKey;
			if (obj != null) {
				Dialog.getInstance(game).alert("此处无法降落", null, 2);
				return;
			}
			FlyCrossMap = false;
			p.setAction(dir, dir, 0, false);
		}
		game.bUpdate |= 3;
	}

	/**
	 * Counts carried goods before a change: a gain that would pass player.nGoodsTotal is refused
	 * (false) unless forced.
	 */
	boolean GoodsCounter(int id, int kind, int amount, boolean force) {
		XPlayer p = game.player;
		// Losses are never refused, and the total never goes below 0.
		if (amount > 0 && !force && p.nCurrentTotal + amount > p.nGoodsTotal) {
			return false;
		}
		p.nCurrentTotal += amount;
		if (p.nCurrentTotal < 0) {
			p.nCurrentTotal = 0;
		}
		return true;
	}

	/**
	 * 1 for a passive skill (no magic type in the skill data), 0 for one that is cast.
	 */
	int SkillType(byte id) {
		return disp.vecGetSetData(disp.nSkillData, id, 1, 0, null, false) > 0 ? 0 : 1;
	}

	/**
	 * Casts skill row skill of obj from shortcut button. mode 0 is the normal cast (ready and
	 * MP checked here, spent by the caller), 1 the same button again inside the combo window
	 * (next stage of a staged skill), 2 the linked skill game.SkillNum on the lit button
	 * game.QTEButton.
	 */
	boolean Fin_UsedSkill(XObj obj, byte[] skill, byte dir, int button, int mode) {
		// skill[3] is the magic type; only 14..23 index nMagicTy.
		if (skill == null || skill[1] <= 0 || skill[3] < 14 || skill[3] > 23) {
			return false;
		}
		int act = obj.nByteData[10];
		if (act != 0 && act != 1 && act != 3 && act != 11 && act != 12 && (act < 14 || act > 34)) {
			return false;
		}
		int id = -1;
		// Matched by identity, so skill must be the very row held in obj.nSkill.
		for (int i = 0; i < game.PlayerSkillNum * 3; i++) {
			if (obj.nSkill[i] == skill) {
				id = i;
				break;
			}
		}
		int ty = skill[3];
		int sTy = nMagicTy[ty - 14];
		switch (mode) {
		case 0:
			if (id < 0 || skill[4] < skill[2] || obj.nShortData[4] < game.player.TakeMP(id)) {
				return false;
			}
			nSkillStep = 0;
			break;
		case 1:
			// nStepTy has 3 entries, so at most two repeat presses follow the first cast.
			if (ty != 15 || nSkillStep >= nStepTy.length - 1) {
				return false;
			}
			nSkillStep++;
			sTy = nStepTy[nSkillStep];
			break;
		case 2:
			if (game.SkillNum != skill || game.QTEButton != button) {
				return false;
			}
			break;
		default:
			return false;
		}
		// No sprite of the kind means no cast and no state change.
		if (getMagicObj(sTy) < 0) {
			return false;
		}
		// Directions 1, 4, 5 face right and 3, 6, 7 left; others keep the current facing.
		byte facing = (byte) ((dir == 1 || dir == 4 || dir == 5) ? 1 : (dir == 3 || dir == 6 || dir == 7) ? 0 : obj.nRightTurn);
		int x = obj.nShortData[0];
		int y = obj.nShortData[1];
		// 原地释放的魔法放在施法者前方
		if (ty == 16 && sTy == 16 || ty == 18 || ty == 19 || ty == 22) {
			// Two grid cells ahead of the caster in its facing.
			x += (facing == 1 ? 2 : -2) * game.gridSize[0];
		}
		if (ty == 22) {
			facing = 0;
		}
		if (id >= 0) {
			obj.setAction(dir, dir, 14 + id, false);
			obj.nByteData[42] = 0;
		}
		Fin_CreatMagic(x, y, facing, sTy, ty, obj);
		switch (mode) {
		case 0:
			game.SkillButtonTime = 25;
			game.lastButton = (byte) button;
			game.QTEButton = 0;
			game.SkillNum = null;
			disp.QTEButton1 = disp.QTEButton2 = disp.QTEButton3 = false;
			// 类型22之后可在另一个技能键上接类型23
			if (ty == 22) {
				// The linked button cycles 1 to 2, 2 to 3, 3 to 1.
				int next = button % 3 + 1;
				game.QTEButton = (byte) next;
				game.SkillNum = new byte[] { 0, skill[1], 0, 23, 0, 1 };
				disp.QTEButton1 = next == 1;
				disp.QTEButton2 = next == 2;
				disp.QTEButton3 = next == 3;
			}
			if (obj == game.player) {
				if (obj.nSkill[24][1] > 0 && obj.addAttackTime <= 0) {
					obj.addAttackTime = nBuffTime;
				}
				if (obj.nSkill[30][1] > 0 && obj.addCriTime <= 0) {
					obj.addCriTime = nBuffTime;
				}
				if (obj.nSkill[37][1] > 0 && obj.addPoJiaTime1 <= 0) {
					obj.addPoJiaTime1 = nBuffTime;
				}
				// 每个职业最后一个技能进入QTE
				if (id % game.PlayerSkillNum == game.PlayerSkillNum - 1) {
					game.initQTE(3, id);
					game.getSetStatus(0, Games.GS_QTE, true);
				}
			}
			break;
		case 1:
			game.SkillButtonTime = 25;
			break;
		case 2:
			game.SkillButtonTime = 0;
			game.lastButton = 0;
			game.QTEButton = 0;
			game.SkillNum = null;
			disp.QTEButton1 = disp.QTEButton2 = disp.QTEButton3 = false;
			// The linked skill gives half the usual buff length.
			obj.addPoJiaTime2 = nBuffTime / 2;
			break;
		}
		game.bUpdate |= 3;
		return true;
	}

	/**
	 * Starts a magic of sprite kind skillTy (the map object whose type field is skillTy; row =
	 * dir) in the first free slot of the pool.
	 */
	void Fin_CreatMagic(int x, int y, int dir, int skillTy, int type, XObj obj) {
		int id = getMagicObj(skillTy);
		if (id < 0 || dir < 0 || dir >= disp.nObjPos[id].length) {
			return;
		}
		for (int i = 0; i < magics.size(); i++) {
			Magic magic = (Magic) magics.elementAt(i);
			// A slot whose nPos[3] is -1 is free; with no free slot the magic is silently dropped.
			if (magic.nPos[3] == -1) {
				magic.setBullet(x, y, disp.nObjPos[id], disp.nObjSpeed[id], skillTy, dir, type, obj, i);
				game.bUpdate |= 2;
				return;
			}
		}
	}

	int getMagicObj(int skillTy) {
		for (int i = 0; i < game.nObjItem[1].length; i++) {
			short id = game.nObjItem[1][i];
			// Bits 4..9 of nObjSpeed hold the sprite kind.
			if ((disp.nObjSpeed[id] >> 4 & 0x3f) == skillTy && disp.nObjPos[id] != null) {
				return id;
			}
		}
		return -1;
	}
}
