/*
 * Runs one skill effect or projectile. setBullet arms it from a frame table, a packed speed word,
 * a skill type and a magic type, and sets the effect's range and base damage. run is then called
 * once per tick to step the animation. It either damages opposing objects in place through
 * key-frame attack rectangles or frame rectangles, or moves the shot and tests collisions through
 * game.passAble. Both paths go through hurt, which filters targets. OperationHurt then works out
 * damage with the crit factor from AttackProbability, applies status effects and knockback, and
 * updates combo and enemy UI data. Setting nPos[3] to -1 marks the effect as finished, and both
 * draw and run check it first.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class Magic
{
	private Games		game;
	/**
	 * Byte slots used here: [0],[1] grid cell, [2] step per tick, [3] animation row or -1 when
	 * inactive, [4] skill type, [5] frame within the row, [7] end-after-last-row flag, [8]
	 * movement direction, [12] caster side, [13] cast id, [14] key-frame rectangle switch, [15]
	 * magic type.
	 */
	protected byte[]	nPos;
	/**
	 * Slots: [0],[1] pixel position, [2] flight range (0 keeps the effect in place), [3] distance
	 * flown, [4] base damage from CalculationFormula(9), [5] extra animation loops left for
	 * in-place effects.
	 */
	protected short[]	nPelsPos;
	/**
	 * Frame data per animation row, indexed by nPos[3] and then nPos[5]; each entry is also the
	 * key passed to getKeyFrameData.
	 */
	protected short[][]	nMagic;

	/**
	 * Example for the layout below: 0x0A0C0803 gives frame interval 3, step (bits 10-15) 2, half
	 * width 12 and half height 10.
	 */
	protected int		nSpeed;					// 技能播放速度、飞行速度
	
	//*数值从低位开始的
	//******4byte******
	//* 0~3		动画帧间隔
	//* 10~15	飞行速度
	//* 16~23	判定X宽度
	//* 24~31	判定Y高度
	//****************
	protected byte		nFreq;					// 动作频率
	/**
	 * Flat list of x0,y0,x1,y1 quadruples relative to nPelsPos; fillKeyFrameData rebuilds it with
	 * length 4 times the rectangle count, and run loops over length/4.
	 */
	protected short[]	nAttRect;				// 攻击矩形
	/**
	 * Four signed offsets decoded by fillKeyFrameData with retype 2; setBullet zeroes them before
	 * loading the first frame.
	 */
	protected byte[]	nDefRect;				// 防御矩形

	/**
	 * Set by setBullet; its position gives the hit direction in hurt, and run clears it once the
	 * effect is inactive.
	 */
	private XObj		caster;					// 施法对象

	/**
	 * nPos[3] starts at -1, so a new Magic is inactive and draw skips it until setBullet arms it.
	 */
	public Magic(Games game)
	{
		this.game = game;
		nPos = new byte[16];
		nPos[3] = -1;
		nFreq = 1;
		nAttRect = new short[4];
		nDefRect = new byte[4];
		nPelsPos = new short[6];
	}

	/**
	 * Returns 100, or a crit percentage. The roll from getRand(100) is lowered by talent 44 for
	 * player hits other than type 0x0f, and a crit happens when the roll falls below
	 * CalculationFormula(2). Example: roll 30 minus talent 10 gives 20, which is below a chance of
	 * 25, so it crits; with talent 31 at 15 and skill 44 at level 4, the rate is 200+15+20=235. On
	 * every call the target's nEspecial[11] is also cleared.
	 */
	short AttackProbability(XObj obj, XObj attacker, int nMagicID)	// 计算暴击, 返回伤害百分比
	{
		short rate = 100;
		int rand = game.getRand(100);
		if (((attacker == game.player && (nMagicID != 0x0f)) ? rand - game.getTalentValue(44, attacker.nSkill[44][1], 0) : rand) < game.CalculationFormula(2, attacker))
		{
			rate = (short) (200 + game.getTalentValue(31, attacker.nSkill[31][1], 0) + ((attacker.nSkill[44][1] == 4) ? 20 : 0));
		}
		obj.nEspecial[11] = 0;
		return rate;
	}

	/**
	 * Leaves the final damage in obj.nIntData[2] and subtracts it from obj.nIntData[0]. The base
	 * damage comes from one of three branches: attacker is neither player nor pet, attacker is the
	 * pet, or any other attacker. The crit percentage is applied after that, then popups, combo,
	 * stagger, the cap and hit-effect data follow in that order.
	 */
	void OperationHurt(XObj obj, byte dir, short hurt, XObj attacker, int attid)
	{
		byte[] data = new byte[5];
		// run overwrites this with the cast id nPos[13] after an in-place hit.
		obj.nByteData[41] = caster.nByteData[13];
		// The crit roll happens before the damage is known; its percentage is applied at the end.
		short power = AttackProbability(obj, attacker, nPos[15]);

		if (attacker != game.player && attacker != game.pet)
		{
			// The target's reduction CalculationFormula(10) is itself shrunk by the attacker's
			// Formula(5), capped at 100. Example: base 200, reduction 40, attacker value 25 gives
			// 40*75/100=30, so 200*70/100=140.
			obj.nIntData[2] = nPelsPos[4] * (100 - game.CalculationFormula(10, game.player) * (100 - Math.min(100, game.CalculationFormula(5, attacker))) / 100) / 100;
			// Type 39 scales by attacker.nByteData[63]/10, and nByteData[66] picks an extra
			// effect. Cases 2-5 share a chance of (100 - talent 41)*30/100, for example talent 20
			// gives roll < 24, and the duration halves at talent level 4.
			if (nPos[15] == 39)
			{
				obj.nIntData[2] = obj.nIntData[2] * attacker.nByteData[63] / 10;
				switch (attacker.nByteData[66])
				{
					case 1:
						obj.hitBack = 5;
						obj.hitFukong = false;
					break;
					case 2:
						if (game.getRand(100) < (100 - game.getTalentValue(41, game.player.nSkill[41][1], 0)) * 30 / 100)
						{
							obj.nEspecial[9] = (short) (20 / ((game.player.nSkill[41][1] == 4) ? 2 : 1));
						}
						break;
					case 3:
						if (game.getRand(100) < (100 - game.getTalentValue(41, game.player.nSkill[41][1], 0)) * 30 / 100)
						{
							obj.nEspecial[11] = (short) (40 / ((game.player.nSkill[41][1] == 4) ? 2 : 1));
						}
						break;
					case 4:
						if (game.getRand(100) < (100 - game.getTalentValue(41, game.player.nSkill[41][1], 0)) * 30 / 100)
						{
							obj.nEspecial[13] = (short) (150 / ((game.player.nSkill[41][1] == 4) ? 2 : 1));
						}
						break;
					case 5:
						if (game.getRand(100) < (100 - game.getTalentValue(41, game.player.nSkill[41][1], 0)) * 30 / 100)
						{
							obj.nEspecial[10] = (short) (50 / ((game.player.nSkill[41][1] == 4) ? 2 : 1));
						}
						break;
				}
			}
			// Keeps a hit at 1 or more; the later crit factor is at least 100, so it stays
			// positive.
			if (obj.nIntData[2] < 1)
			{
				obj.nIntData[2] = 1;
			}
		}
		else if (attacker == game.pet)
		{
			obj.nIntData[2] = nPelsPos[4];
			if (obj.nIntData[2] < 1)
			{
				obj.nIntData[2] = 1;
			}
		}
		else
		{
			// For this branch the target's Formula(10) is used against the player's Formula(5);
			// the type checks below then rescale per skill.
			obj.nIntData[2] = nPelsPos[4] * (100 - game.CalculationFormula(10, obj) * (100 - Math.min(100, game.CalculationFormula(5, game.player))) / 100) / 100;
			if (nPos[15] == 46)
			{
				// Type 46 deals damage equal to the target's nIntData[1], the value the boss UI
				// shows as enemyUI[0].
				obj.nIntData[2] = obj.nIntData[1];
			}
			if (nPos[15] == 14)
			{
				// Setting both flags makes hurt skip this target for the rest of the cast, until
				// setBullet or the end of a loop in run clears obj.MagicHit[id].
				obj.MagicHit[attid] = true;
				MagicHit = true;
				// Example: base 100, skill 8 at level 3, nShortData[7] 20 gives 200+90+60=350.
				obj.nIntData[2] = (int) (obj.nIntData[2] * 2 + obj.nIntData[2] * attacker.nSkill[8][1] * 0.3 + attacker.nShortData[7] * 3);
				if (game.getRand(100) < 50 - obj.nShortData[9])
				{
					obj.nEspecial[13] = 150;
				}
			}
			if (nPos[15] == 15)
			{
				obj.MagicHit[attid] = true;
				MagicHit = true;
				// With talent 42, plain monsters may take damage equal to nIntData[1]; at level 4,
				// other monsters get a 10% chance of an extra tenth of it.
				if (game.player.nSkill[42][1] > 0)
				{
					if (obj.isPlainMonster(obj) && game.getRand(100) < game.getTalentValue(42, game.player.nSkill[42][1], 0))
					{
						obj.nIntData[2] = obj.nIntData[1];
					}
					if (!obj.isPlainMonster(obj) && game.player.nSkill[42][1] == 4 && game.getRand(100) < 10)
					{
						obj.nIntData[2] += (obj.nIntData[1] / 10);
					}
				}
				// Knockback strength comes from the skill type: 19 gives 1, 20 gives 2, 14 gives
				// 3; other skill types add none.
				if (attacker.canKnockBack(obj))
				{
					if (nPos[4] == 19)
					{
						obj.hitBack = 1;
						obj.hitFukong = false;
					}
					if (nPos[4] == 20)
					{
						obj.hitBack = 2;
						obj.hitFukong = false;
					}
					if (nPos[4] == 14)
					{
						obj.hitBack = 3;
						obj.hitFukong = false;
					}
				}
			}
			if (nPos[15] == 16)
			{
				obj.nIntData[2] = (int) (obj.nIntData[2] * 0.5 + obj.nIntData[2] * attacker.nSkill[14][1] * 0.15 + attacker.nShortData[8] * 3);
				// Talent 34 adds its percentage, and at level 4 a 20% roll doubles the result.
				obj.nIntData[2] = obj.nIntData[2] * (100 + game.getTalentValue(34, game.player.nSkill[34][1], 0)) / 100;
				if (game.player.nSkill[34][1] == 4 && game.getRand(100) < 20)
				{
					obj.nIntData[2] = obj.nIntData[2] * 2;
				}
				if (attacker.canKnockBack(obj))
				{
					obj.hitBack = 4;
				}
			}

			if (nPos[15] == 17)
			{
				obj.MagicHit[attid] = true;
				MagicHit = true;
				obj.nIntData[2] = (int) (obj.nIntData[2] * 2 + obj.nIntData[2] * attacker.nSkill[15][1] * 0.3 + attacker.nShortData[8] * 3);
				if (attacker.canKnockBack(obj))
				{
					obj.hitBack = 5;
					obj.hitFukong = false;
				}
				if (game.player.nSkill[36][1] > 0)
				{
					// Chance is 20, or 50 at level 4, scaled by the target's nShortData[24]; for
					// example 50*(100-20)/100=40.
					if (game.getRand(100) < (((game.player.nSkill[36][1] == 4) ? 30 : 0) + 20) * (100 - obj.nShortData[24]) / 100)
					{
						obj.nEspecial[9] = 20;
					}
				}
			}
			if (nPos[15] == 18)
			{
				obj.nIntData[2] = (int) (obj.nIntData[2] * 1.2 + attacker.nSkill[16][1] * (attacker.nShortData[8] + attacker.nShortData[24]) * 0.2);
				if (game.player.nSkill[35][1] == 4)
				{
					obj.nIntData[2] = obj.nIntData[2] * 120 / 100;
				}
				if (game.getRand(100) < 100 - obj.nShortData[9])
				{
					obj.nEspecial[13] = 150;
				}
			}
			if (nPos[15] == 19)
			{
				obj.nIntData[2] = (int) (obj.nIntData[2] * 1.3 + attacker.nSkill[17][1] * (attacker.nShortData[8] + attacker.nShortData[24]) * 0.2);
				if (game.player.nSkill[35][1] > 0 && game.getRand(100) < game.getTalentValue(35, game.player.nSkill[35][1], 1) * (100 - obj.nShortData[24]) / 100)
				{
					obj.nEspecial[9] = 20;
				}
			}
			if (nPos[15] == 20)
			{
				obj.nIntData[2] = (int) (obj.nIntData[2] * 8 + obj.nIntData[2] * attacker.nSkill[20][1] * 0.7 + attacker.nShortData[8] * 5);
				if (game.player.nSkill[38][1] == 4 && attacker.canKnockBack(obj))
				{
					obj.hitBack = 4;
				}
			}
			if (nPos[15] == 21)
			{
				obj.nIntData[2] = (int) (obj.nIntData[2] * 0.5 + obj.nIntData[2] * attacker.nSkill[2][1] * 0.06 + attacker.nShortData[24] * 1.5);
				obj.nIntData[2] = obj.nIntData[2] * (100 + game.getTalentValue(23, game.player.nSkill[23][1], 0)) / 100;
				if (game.getRand(100) < 100)
				{
					obj.nEspecial[10] = 30;
				}
			}
			if (nPos[15] == 22)
			{
				obj.nIntData[2] = (int) (obj.nIntData[2] * 1 + attacker.nSkill[5][1] * (attacker.nShortData[7] + attacker.nShortData[24]) * 0.7);
			}
			if (nPos[15] == 23)
			{
				obj.MagicHit[attid] = true;
				MagicHit = true;
				obj.nIntData[2] = (int) (obj.nIntData[2] * 2 + attacker.nSkill[5][1] * (attacker.nShortData[7] + attacker.nShortData[24]) * 1.6);
				if (attacker.canKnockBack(obj))
				{
					obj.hitBack = 5;
					obj.hitFukong = false;
				}
			}
			// The equipped potion's percentage is read from nPotionsData twice, once to test it
			// and once to use it; 20 turns 350 into 420.
			if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0, null, false) > 0)
			{// 装备丹药
				int percent = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0, null, false);
				obj.nIntData[2] += obj.nIntData[2] * percent / 100;
			}
		}
		// Applied in every branch, so a crit of 235 turns 420 into 987.
		obj.nIntData[2] = obj.nIntData[2] * power / 100;
		if (obj.nByteData[25] != 4)
		{
			// Popup holds the damage, the length of row 1 of the big or normal number strip chosen
			// by the crit, and the percentage; targets with nByteData[25] 4 get no popup and add
			// no combo.
			int[] popup = new int[3];
			popup[0] = obj.nIntData[2];
			popup[1] = (power > 100) ? (short) ((short[]) game.disp.uiBigNumValue.elementAt(1)).length : (short) ((short[]) game.disp.uiNumValue.elementAt(1)).length;
			popup[2] = power;
			obj.nHurtNum.addElement(popup);
		}
		if (obj.nByteData[10] == 11)
		{
			obj.nByteData[75] = obj.nByteData[31];
			obj.nByteData[22] = obj.nByteData[32];
		}
		// Each counted hit adds to the combo and restarts its timer at 50.
		if (obj != game.player && obj.nByteData[25] != 4)
		{
			game.player.Combo++;
			game.player.ComboTime = 50;
		}
		byte noStagger = 0;
		// These action states, hitwudi with knockback of 5 or more, or hitFukong, block the
		// stagger below and also wipe nEspecial[9] and [11] that the branches above may have set.
		if (	(obj.nByteData[10] == 14) ||
				(obj.nByteData[10] == 15) ||
				(obj.nByteData[10] == 16) ||
				(obj.nByteData[10] == 17) ||
				(obj.nByteData[10] == 18) ||
				(obj.nByteData[10] == 19) ||
				(obj.nByteData[10] == 28) ||
				(obj.nByteData[10] == 29) ||
				(obj.nByteData[10] == 30) ||
				(obj.nByteData[10] == 31) ||
				(obj.nByteData[10] == 32) ||
				(obj.nByteData[10] == 33) ||
				(obj.nByteData[10] == 21) ||
				(obj.nByteData[10] == 22) ||
				(obj.nByteData[10] == 23) ||
				(obj.nByteData[10] == 24) ||
				(obj.nByteData[10] == 25) ||
				(obj.nByteData[10] == 26) ||
				(obj.nByteData[10] == 75) ||
				(obj.nByteData[10] == 76) ||
				(obj.nByteData[10] == 81) ||
				(obj.nByteData[10] == 92) ||
				((obj.nByteData[10] == 13) && (obj.nByteData[65] == 1)) ||
				((obj.hitBack >= 5) && obj.hitwudi) ||
				obj.hitFukong)
		{
			noStagger = 1;
			obj.nEspecial[9] = 0;
			obj.nEspecial[11] = 0;
		}
		if (noStagger == 0)
		{
			// A staggered target turns toward the attacker, gets knockback direction 1 or 3 from
			// attacker.nRightTurn, and enters action 8.
			obj.getAutoDir(data, attacker.nShortData[0], attacker.nShortData[1]);
			obj.hitBackDir = (byte) ((attacker.nRightTurn == 1) ? 1 : 3);
			obj.setAction(dir, dir, 8, false);
			obj.nByteData[42] = 0;
		}
		// Capped before subtraction so HP drops by at most 99999999 per hit.
		if (obj.nIntData[2] > 99999999)
		{
			obj.nIntData[2] = 99999999;
		}
		if (obj.nByteData[39] == 1)
		{
			obj.nByteData[39] = 2;
		}
		// Stores the boss's HP before this hit only while the boss bar is not yet shown.
		if (obj.nByteData[13] > 1 && obj.nByteData[25] == 3 && !game.player.drawBossLife)
		{
			game.player.enemyUI[5] = obj.nIntData[0];
		}
		obj.nIntData[0] -= obj.nIntData[2];
		// HP clamps at 0, and action 8 is forced even for targets that were exempt from stagger.
		if (obj.nIntData[0] <= 0)
		{
			obj.nIntData[0] = 0;
			obj.nByteData[42] = 0;
			obj.setAction(dir, dir, 8, false);
		}

		// A crit sets game.nCritical and uses the hit sequence from nObjItem[0][1]; a normal hit
		// uses [0][0] and a random hitNd.
		if (power > 100)
		{
			game.nCritical = true;
			obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][0].length;
			obj.nByteData[45] = 4;
		}
		else
		{
			obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][0]][0].length;
			obj.nByteData[45] = 0;
			obj.hitNd = (byte) game.getRand(4);
		}
		// Objects with nByteData[13] above 1 show their name: type 2 in the enemy panel, type 3 in
		// the boss bar with max and current HP.
		if (obj.nByteData[13] > 1)
		{
			String[] nameBuffer = new String[] { "" };
			game.disp.vecGetSetData(game.disp.nCharacterData, obj.enemyID, 0, 0, nameBuffer, false);
			String name = nameBuffer[0];

			if (obj.nByteData[25] == 2)
			{
				game.player.nHurtUi = game.player.hurtEnemyTime;
				obj.beHurtTime = game.player.hurtEnemyTime;
				game.player.drawName = name;
			}
			if (obj.nByteData[25] == 3)
			{
				obj.beHurtTime = game.player.hurtBossTime;
				game.player.drawBossLife = true;
				game.player.enemyUI[0] = obj.nIntData[1];
				game.player.enemyUI[1] = obj.nIntData[0];
				game.player.drawBossName = name;
			}
			game.player.enemyUI[2] = obj.nShortData[25];
			game.player.enemyUI[3] = obj.nByteData[13];
			game.player.enemyUI[4] = obj.nByteData[24];
		}
	}
	
	/**
	 * Draws only an active effect, offset by nWorkData[6] and [7]; the frame index is clamped to
	 * the last frame of the current row.
	 */
	void draw(Graphics g, short[] nCamera)
	{
		if (nPos[3] >= 0)
		{
			int x = nPelsPos[0] + game.nWorkData[6];

			int y = nPelsPos[1] + game.nWorkData[7];

			game.disp.drawFrame(g, nMagic[nPos[3]], x, y, Math.min(nPos[5], nMagic[nPos[3]].length - 1), -1, nCamera);
		}
	}
	
	/**
	 * Maps object ids to sides: the pet id (when positive) and id 1 give 1, all others 0; run
	 * compares this with nPos[12].
	 */
	byte getState(int id)
	{
		if (game.player.petId > 0 && id == game.player.petId)
		{
			return 1;
		}
		switch (id)
		{// 返回对应状态(攻防层)
			case 1:
				return 1;
			default:
				return 0;
		}
	}

	/**
	 * Every call first zeroes nAttRect and resets nFreq to 1, then decodes the key word of
	 * nMagic[index][frame] for the requested retype; -1 from getKeyFrameData returns 0.
	 */
	int fillKeyFrameData(int index, int frame, int retype)
	{// 返回标志: 1帧频率, 2攻击矩形, 4防御矩形, 0无数据
		int count, k, key;
		int val = 0;
		int j;
		int skillRange;
		int skillRect;
		int area;
		
		for (int i = 0; i < nAttRect.length; i++)
		{
			nAttRect[i] = 0;
		}
		nFreq = 1;
		count = 0;
		int nMagicFrame = nMagic[index][frame];
		key = game.disp.getKeyFrameData(nMagicFrame);
		if (key != -1)
		{
			val = 0;
			switch (retype)
			{
				case 0:
					// Bits 19-22 hold the frame frequency that run multiplies with the interval in
					// nSpeed.
					nFreq = (byte) (key >> 19 & 15);
					val = 1;
					break;
				case 1:
					// Bits 8-18 index the area table; 2047 means none and becomes -1.
					skillRange = key >> 8 & 2047;
					if (skillRange == 2047)
					{
						skillRange = -1;
					}
					skillRect = game.disp.getArea(skillRange);
					if (skillRect != 0)
					{
						// The first area word's bits 27-31 give the rectangle count. Each
						// rectangle takes its top-left from the current word and its bottom-right
						// from the next; the word after that becomes the next top-left. Each
						// 10-bit field is biased by 512, so 532 becomes 20.
						count = skillRect >> 27 & 31;
						nAttRect = new short[count * 4];
						for (k = 0, j = 1; k < count; k++)
						{
							nAttRect[k * 4+0] =(short)	((skillRect >> 16 & 0x3FF) -512);
							nAttRect[k * 4+1] =(short)	((skillRect & 0x3FF) -512);
							
							area = game.disp.getArea(skillRange + (j++));
							
							nAttRect[k * 4+2] =(short)((area >> 16 & 0x3FF) -512);
							nAttRect[k * 4+3] =(short)((area  & 0x3FF) -512);

							skillRect = game.disp.getArea(skillRange + (j++));
						}
						val = 2;
					}
					break;
				case 2:// 矩形
					// Bits 0-7 index the area table; 255 means none.
					int DefRRange = key & 255;
					if (DefRRange == 255)
					{
						DefRRange = -1;
					}
					area = game.disp.getArea(DefRRange);
					if (area != 0)
					{
						// Each byte loses its 128 bias, and byte wrap keeps this equal to the
						// unsigned value minus 128: 200 gives 72 and 50 gives -78.
						nDefRect[0] = (byte) ((((byte) (area >> 24 & 255)) - 128));
						nDefRect[1] = (byte) ((((byte) (area >> 16 & 255)) - 128));
						nDefRect[2] = (byte) ((((byte) (area >> 8 & 255)) - 128));
						nDefRect[3] = (byte) ((((byte) (area & 255)) - 128));
						val = 4;
					}
					break;
			}
		}
		else
		{
			val = 0;
		}
		return val;
	}
	
	/**
	 * Builds a box around the grid cell of the pixel position, with half sizes from nSpeed bits
	 * 16-31. Without frame data it uses half the map cell size plus 2, for example 16 gives 10. It
	 * then tests the box against dectArea.
	 */
	boolean hitObj(short[] dectArea, int type, int nskillArea)
	{
		int nhalfW;
		int nhalfH;

		nhalfW = (nSpeed >> 16 & 255);
		nhalfH = (nSpeed >> 24 & 255);
		if (nMagic == null)
		{
			nhalfW = (game.mapInfo[10] >> 1) + 2;
			nhalfH = (game.mapInfo[11] >> 1) + 2;
		}
		short[] dectA = game.posToGrid(nPelsPos[0], nPelsPos[1], null, false);
		short[] defRect;
		
		int x0 = dectA[0] - nhalfW, y0 = dectA[1] - nhalfH;
		int x1 = dectA[0] + nhalfW, y1 = dectA[1] + nhalfH;
		defRect = new short[] { (short) x0, (short) y0, (short) x1, (short) y1 };
		
		return MainDisp.isIntersectRect(dectArea, defRect);
	}
	
	/**
	 * Hits pass only on a non-null target, not on the player during unHitTime, and not in the
	 * excluded action states, unless the type is 46. Types 11-13 then end the effect after one
	 * hit, type 15 ends it for skill 19, type 39 ends it when the attacker's nByteData[72] is 1,
	 * and type 80 ends it without damage.
	 */
	void hurt(XObj obj, XObj attacker, int id)
	{
		if (obj != null && (game.player.unHitTime <= 0 || obj != game.player) && (
				((obj.nByteData[10] != 11) && (obj.nByteData[10] != 12) && (obj.nByteData[10] != 77) && 
				(obj.nByteData[10] != 78) && (obj.nByteData[10] != 79) && (obj.nByteData[10] != 80) && 
				(obj.nByteData[10] != 82) && (obj.nByteData[10] != 91) &&
				(obj.nByteData[10] != 20) && (obj.nByteData[10] != 34) && (obj.nByteData[10] != 27) &&
				(obj.nByteData[10] != 35) && !((obj.nByteData[10] == 13) && (obj.nByteData[65] == 2)))
				|| (nPos[15] == 46)))
		{
			// Blocked only when both the target's flag for this cast and the cast-wide MagicHit
			// are set.
			if (!obj.MagicHit[id] || !MagicHit) 
			{
				byte[] data = new byte[5];
				// The direction toward the caster, data[4], becomes the facing passed to
				// OperationHurt.
				obj.getAutoDir(data, caster.nShortData[0], caster.nShortData[1]);
				switch (nPos[15])
				{
					case 11:
					case 12:
					case 13:
						OperationHurt(obj, data[4], (short) 0, attacker, id);
						nPos[3] = -1;
						break;
					case 14:
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					case 33:
					case 46:
						OperationHurt(obj, data[4], (short) 0, attacker, id);
						break;
					case 15:
						OperationHurt(obj, data[4], (short) 0, attacker, id);
						if (nPos[4] == 19)
						{
							nPos[3] = -1;
						}
					break;
					case 39:
						OperationHurt(obj, data[4], (short) 0, attacker, id);
						if (attacker.nByteData[72] == 1)
						{
							nPos[3] = -1;
						}
					break;
					case 80:
						nPos[3] = -1;
						break;
				}
				if (obj.nDrawPos == null)
				{
				}
			}
		}
	}
	
	protected int		hitCount = 0;
	protected int		setHitCount = 3;
	/**
	 * Cast-wide flag set by the multi-hit types in OperationHurt and cleared by setBullet.
	 */
	protected boolean MagicHit = false;
	/**
	 * Set in run when a type 19 frame rectangle is found; XiyinX and XiyinY hold that rectangle's
	 * center for the pull.
	 */
	protected boolean Xiyin = false;
	protected short XiyinX;
	protected short XiyinY;
	/**
	 * Lets a skill 15 or 12 shot spawn its explosion only once.
	 */
	protected boolean bomb = false;
	/**
	 * Tick counter for frame timing, wrapped at 126 and reset on each frame step.
	 */
	protected byte change;
	protected boolean turn;
	/**
	 * Spawn point and fixed target used by type 39 flight patterns 2, 5 and 6.
	 */
	protected int origx;
	protected int origy;
	protected int targetx;
	protected int targety;
	
	/**
	 * setBullet writes into nPos and nPelsPos without allocating them, so a released instance
	 * cannot be armed again.
	 */
	void release()
	{
		caster = null;
		nPos = null;
		nPelsPos = null;
		nMagic = null;
	}
	
	/**
	 * Clears this cast id's hit flags on all drawn objects, resets the state, and takes the step
	 * from nSpeed bits 10-15. It loads the first frame's defense rectangle, then sets the side
	 * flag and the per-type range and base damage, and stores the grid cell last.
	 */
	void setBullet(int x, int y, short[][] magic, int nmSpeed, int SkillTy, int dir, int type, 
			XObj shotActor, int id)
	{
		for (int i = 0; i < game.drawObjs.size(); i++)
		{
			((XObj) game.drawObjs.elementAt(i)).MagicHit[id] = false;
		}
		MagicHit = false;
		bomb = false;
		nSpeed = nmSpeed;
		nMagic = magic;
		caster = shotActor;
		nPelsPos[3] = 0;
		nPelsPos[0] = (short) x;
		nPelsPos[1] = (short) y;
		nPos[2] = (byte) (nSpeed >> 10 & 63);
		// dir serves both as the animation row and as the movement direction; some types change
		// one without the other below.
		nPos[8] = nPos[3] = (byte) dir;
		nPos[4] = (byte) SkillTy;
		nPos[15] = (byte) type;
		nPos[5] = nPos[6] = 0;
		nPos[9] = 1;
		nPos[7] = 0;
		nPos[11] = 0;
		change = 0;
		nFreq = 1;
		nDefRect[0] = nDefRect[1] = nDefRect[2] = nDefRect[3] = 0;
		nPos[13] = (byte) id;
		nPos[14] = 1;
		nPelsPos[4] = 0;
		fillKeyFrameData(0, 0, 2);
		// Side 1 marks casters that are the player (id 1) or the pet, so run only hits objects of
		// the other side.
		if (caster != null && (caster.nByteData[13] == 1 || caster.nByteData[13] == game.player.petId))
		{
			nPos[12] = 1;
		} 
		else 
		{
			nPos[12] = 0;
		}

		switch (nPos[15])
		{
			// Range 1250 makes these fly; the other range-0 types stay in place and repeat through
			// nPelsPos[5].
			case 14:
			case 15:
			case 17:
				nPelsPos[4] = (short) game.CalculationFormula(9, shotActor);
			
				nPelsPos[2] = 1250;
				nPos[7] = 0;
				nPos[11] = 1;
			break;
			case 16:
			case 20:
				nPelsPos[4] = (short) game.CalculationFormula(9, shotActor);
				// Skill 16, or skill 12 in direction 2, stays in place; skill 16 also forces row
				// 0.
				if (nPos[4] == 16 || (nPos[4] == 12 && nPos[3] == 2))
				{
					nPelsPos[2] = 0;
					bomb = false;
				} 
				else
				{
					nPelsPos[2] = 1250;
				}
				if ( nPos[4] == 16){
					nPos[3] = 0;
				}
				nPos[7] = 0;
				nPos[11] = 1;
			break;
			case 18:
			case 19:
				nPelsPos[4] = (short) game.CalculationFormula(9, shotActor);
				nPelsPos[2] = 0;
				nPos[7] = 0;
				nPos[11] = 1;
				break;
			case 21:
				nPelsPos[4] = (short) game.CalculationFormula(9, shotActor);
				nPelsPos[2] = 0;
				nPos[7] = 0;
				nPos[11] = 1;
				// Type 21 plays 6 extra loops, and type 22 plays 10 when on row 1.
				nPelsPos[5] = 6;
				break;
			case 22:
				nPelsPos[4] = (short) game.CalculationFormula(9, shotActor);
				nPelsPos[2] = 0;
				nPos[7] = 0;
				nPos[11] = 1;
				if (nPos[3] == 1)
				{
					nPelsPos[5] = 10;
				}
				break;
			case 23:
				nPelsPos[4] = (short) game.CalculationFormula(9, shotActor);
			
				nPelsPos[2] = 1250;
				nPos[7] = 0;
				nPos[11] = 1;
			break;
			case 39:
				
				// Direction 0 becomes 3 for movement only; the row keeps 0.
				if (nPos[3] == 0)
				{
					nPos[8] = 3;
				}
				nPelsPos[4] = (short) game.CalculationFormula(9, shotActor);
				// Flight pattern nByteData[70]: 3 stays in place, 2 flies 120, others 1720; the
				// spawn point moves half the caster's size in the move direction.
				if (shotActor.nByteData[70] == 3)
				{
					nPelsPos[2] = 0;
				} 
				else if (shotActor.nByteData[70] == 2 )
				{
					nPelsPos[2] = 120;
				} 
				else 
				{
					nPelsPos[2] = 1720;
				}
				nPos[7] = 0;
				nPelsPos[0] += Games.nDirXY[nPos[8]][0] * shotActor.nObjW / 2;
				if (nPos[8] != 0)
				{
					nPelsPos[1] += Games.nDirXY[nPos[8]][1] * shotActor.nObjH / 2;
				}
				if (shotActor.nByteData[70] != 4  && shotActor.nByteData[70] != 5 && shotActor.nByteData[70] != 6 )
				{
					nPos[3] = 0;
				}
				nPos[2] = (byte) shotActor.nByteData[73];
				// Patterns 2, 5 and 6 record the spawn point and the player's current position for
				// aiming in run.
				if (shotActor.nByteData[70] == 2 || shotActor.nByteData[70] == 5 || shotActor.nByteData[70] == 6 )
				{
					origx = nPelsPos[0];
					origy = nPelsPos[1];
					targetx = game.player.nShortData[0];
					targety = game.player.nShortData[1];
				}
				nPos[11] = 1;
				break;
			case 46:
				nPelsPos[2] = 0;
				nPos[7] = 0;
				nPos[3] = 0;
				nPos[11] = 1;
				break;
			case 80:
				nPelsPos[2] = 0;
				nPos[7] = 0;
				nPos[11] = 1;
			break;
			default:
									
				break;
		}
		// Grid cell of the final spawn point, which type 39 may have shifted.
		short[] grid = game.posToGrid(nPelsPos[0], nPelsPos[1], null, true);
		nPos[0] = (byte) grid[0];
		nPos[1] = (byte) grid[1];
	}

	/**
	 * Per-tick update: an inactive effect only drops its caster. Otherwise frames advance, then
	 * either the in-place path (range 0) damages overlapping objects, or the flying path moves the
	 * shot and handles collisions.
	 */
	void run(int id)
	{
		if (nPos[3] == -1)
		{
			caster = null;
			game.bUpdate |= 0x02;
		} 
		else
		{
			// 动画播放完一轮时置1
			int loopDone = 0;
			int flyFrame = 0;
			if (nPos[3] >= 0 && nMagic != null)
			{
				// Frames advance when the interval is below 2 or the counter is a multiple of
				// nFreq times the interval; with interval 3 and nFreq 1, every third tick.
				change++;
				change %= 126;
				flyFrame = nSpeed & 15;
				if (flyFrame < 2 || (change % (nFreq * flyFrame)) == 0)
				{
					change = 0;
					int length = nMagic[nPos[3]].length;
					if (nPos[5] +1 < length)
					{
						nPos[5] += 1;
					} 
					else
					{
						nPos[5] = 0;
						loopDone = 1;
					}
					fillKeyFrameData(nPos[3], nPos[5], 0);	
					game.bUpdate |= 0x01;
				}
			}
			
			// With the end flag set, the effect ends when the last row finishes a loop.
			if(nPos[3]==nMagic.length - 1 && nPos[7] == 1){
				if(loopDone == 1){
					game.bUpdate |= 0x02;	
					nPos[3] = -1;					
				}
			}else if (nPelsPos[2] == 0)
			{
				if (loopDone == 1)
				{
					// At the end of each loop the hit flags are cleared so the next loop can hit
					// again; the effect ends when no extra loops are left.
					for(int i=0; i <game.drawObjs.size(); i++)
					{
						XObj drawObj = (XObj)game.drawObjs.elementAt(i);
						drawObj.MagicHit[id] = false;
					}
					game.bUpdate |= 0x02;
					
					if (nPelsPos[5] > 0){
						nPelsPos[5] -= 1;
						if (nPelsPos[5] <= 0)
						{
							nPelsPos[5] = 0;
						}
					}
					if(nPelsPos[5]==0){
						
						// Type 22 spawns a follow-up magic whose third argument depends on the
						// row, and type 19 also turns off the pull.
						if(nPos[15] == 22&&nPos[3]==0){
							nPos[3] = -1;
							caster.gamedata.Fin_CreatMagic(nPelsPos[0], nPelsPos[1], 1, 35, nPos[15], caster);
							return;
						}else if(nPos[15] == 22&&nPos[3]==1){
							nPos[3] = -1;
							caster.gamedata.Fin_CreatMagic(nPelsPos[0], nPelsPos[1], 2, 35, nPos[15], caster);							
							return;
						}else if(nPos[15] == 19){
							Xiyin = false;
							nPos[3] = -1;
							return;
						}
						nPos[3] = -1;
					}
					return;
				}

				// Type 21 follows the player's position every tick.
				if (nPos[15] == 21)
				{
					nPelsPos[0] = game.player.nShortData[0];
					nPelsPos[1] = game.player.nShortData[1];
				}
				if (nPos[15] == 19){
					if (nPos[5] == 4){
						game.disp.playSound(45);
					}
					if (Xiyin){
						XObj tObj;
						for (int i=0; i<game.drawObjs.size(); ++i){
							tObj = (XObj)game.drawObjs.elementAt(i);
                            // Plain monsters within 8 by 10 grid cells of the pull center that are
                            // more than one cell away on an axis get offsetMove(8, dir), with dir
                            // chosen by which side of the center they are on.
                            if(Math.abs(tObj.nShortData[0]-XiyinX) < game.gridSize[0]*8 && Math.abs(tObj.nShortData[1]-XiyinY) < game.gridSize[1]*10 && tObj.getObjClass() != game.player.getObjClass() &&  caster.isPlainMonster(tObj)){
								if(tObj.nShortData[0]-XiyinX < -game.gridSize[0]){
									tObj.offsetMove(8, 1);
								}else if(tObj.nShortData[0]-XiyinX > game.gridSize[0]){
									tObj.offsetMove(8, 3);
								}
								if(tObj.nShortData[1]-XiyinY < -game.gridSize[1]){
									tObj.offsetMove(8, 0);
								}else if(tObj.nShortData[1]-XiyinY > game.gridSize[1]){
									tObj.offsetMove(8, 2);
								}
							}
						}
					}
				}
				// Key-frame attack rectangles are used when enabled and present; otherwise the
				// frame's own rectangle is used.
				if (nPos[4] != 80 && nPos[14] == 1 && (fillKeyFrameData(nPos[3], nPos[5], 1) >> 1 & 1) == 1)
				{
					for (int i = 0; i < nAttRect.length / 4; i++)
					{
						// Rectangle offsets are relative to the effect's pixel position.
						int nx0 = nAttRect[i * 4 + 0] + nPelsPos[0];
						int ny0 = nAttRect[i * 4 + 1] + nPelsPos[1];
						int nx1 = nAttRect[i * 4 + 2] + nPelsPos[0];
						int ny1 = nAttRect[i * 4 + 3] + nPelsPos[1];
						short[] rect = { (short) nx0, (short) ny0, (short) nx1, (short) ny1 };
						for (int j = 0; j < game.drawObjs.size(); j++)
						{

							XObj obj = (XObj) game.drawObjs.elementAt(j);
							// getState maps the player and the pet to 1, the rest to 0. nPos[12] holds
							// the caster's side, so only the opposite side is hit. nByteData[41]
							// records the last magic id that hit the object, which stops a second
							// hit from the same cast on the next frame.
							if (obj.bScreen && !obj.isDead(true) && getState(obj.nByteData[13]) != nPos[12] && obj.nByteData[41] != nPos[13])
							{// 攻击到对象
								if (obj.hitObj(rect) && obj.nDrawPos != null)
								{
									hurt(obj, caster, id);
									obj.nByteData[41] = nPos[13];
								}
							}
						}
					}
				} 
				else
				{// 判定矩形
					if (game.disp.checkFrameRect(nMagic[nPos[3]], nPos[5]))
					{
						short[] rect = new short[4];
						game.disp.getFrameRectSkill(nPelsPos[0], nPelsPos[1], nMagic[nPos[3]], nPos[5], rect);
						if (nPos[15] == 19){
							Xiyin = true;
							// The center of the hit rectangle becomes the pull center for type 19.
							XiyinX = (short)((rect[0]+rect[2])/2);
							XiyinY = (short)((rect[1]+rect[3])/2);
						}
						for (int i = 0; i < game.drawObjs.size(); i++)
						{
							XObj obj = (XObj) game.drawObjs.elementAt(i);
							if (obj.bScreen && !obj.isDead(true) && getState(obj.nByteData[13]) != nPos[12] && obj.nByteData[41] != nPos[13])
							{// 攻击到对象
								if (obj.hitObj(rect) && obj.nDrawPos != null)
								{
									hurt(obj, caster, id); // 伤害
									obj.nByteData[41] = nPos[13];
								}
							}
						}
						
					}
				}
			} 
			else
			{
				// nPelsPos[3] is the distance flown so far (only the type 39 shots of flight
				// patterns 2 and 5 count it) and nPelsPos[2] is the range. A range of 0 selects
				// the in-place branch above, so only positive ranges reach this check.
				if (nPelsPos[3] >= nPelsPos[2])
				{
					nPos[3] = -1;
				} 
				else
				{// 飞行
					short[] nRXY;
					int flyType = 3;
					if (nPos[15] == 39)
					{
	 					if (caster.nByteData[71] == 1)
						{
							flyType = 1;
						}
						
						// Pattern 2 re-aims at the player's current position every tick, and
						// pattern 5 keeps the target fixed at spawn; only these add the step to
						// the distance flown.
						if ( caster.nByteData[70] == 2  || caster.nByteData[70] == 5 ){
						    if ( caster.nByteData[70] == 2  ){
							nRXY = XPlayer.CalculateXYBySh(origx, origy, game.player.nShortData[0], game.player.nShortData[1] , nPelsPos[0], nPelsPos[1] , nPos[2]);}
							else
						    nRXY = XPlayer.CalculateXYBySh(origx, origy, targetx, targety , nPelsPos[0], nPelsPos[1] , nPos[2]);

							nPelsPos[3] += nPos[2];
						} 
						else	
						if (caster.nByteData[70] == 6){
							// Pattern 6 heads diagonally toward the target's quadrant when both
							// axes differ by more than 40; otherwise it steps straight.
							if(Math.abs(origx -targetx)>40 && Math.abs(origy-targety)>40){
				    			if(targetx > origx){
				    				if(targety > origy){
				    					nRXY = XPlayer.CalculateXYBySh(origx, origy, origx+5, origy+5 , nPelsPos[0], nPelsPos[1] , nPos[2]);
				    				}else{
				    					nRXY = XPlayer.CalculateXYBySh(origx, origy, origx+5, origy-5 , nPelsPos[0], nPelsPos[1] , nPos[2]);
				    				}
				    			}else{
				    				if(targety > origy){
				    					nRXY = XPlayer.CalculateXYBySh(origx, origy, origx-5, origy+5 , nPelsPos[0], nPelsPos[1] , nPos[2]);
				    				}else{
				    					nRXY = XPlayer.CalculateXYBySh(origx, origy, origx-5, origy-5 , nPelsPos[0], nPelsPos[1] , nPos[2]);
				    				}
				    			}				    
							}else{
								nRXY = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
							}
						}else{

						    nRXY = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
						}
						
					} 
					else if (nPos[15] == 23)
					{
						// Type 23 shifts 20 and the types below shift 40 horizontally before
						// stepping; direction 1 is kept and any other becomes 3.
						if (nPos[8] == 0)
						{
							nPelsPos[0] -= 20;
						} 
						else if (nPos[8] == 1)
						{
							nPelsPos[0] += 20;
						}
						nRXY = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], (nPos[8] == 1) ? 1 : 3);
						flyType = 1;
					} 
					else if (nPos[15] == 14 || nPos[15] == 15 || nPos[15] == 16 || nPos[15] == 17 || nPos[15] == 20)
					{
						if (nPos[8] == 0)
						{
							nPelsPos[0] -= 40;
						} 
						else if (nPos[8] == 1)
						{
							nPelsPos[0] += 40;
						}
						nRXY = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], (nPos[8] == 1) ? 1 : 3);
						flyType = 1;
					} 
					else
					{
						nRXY = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
					}
					short nx = (short) nRXY[0];
					short ny = (short) nRXY[1];
					// passAble tests the box from nSpeed bits 16-31 at the new point and returns
					// an object there or null.
					XObj obj = game.passAble(nx, ny, (nSpeed >> 16 & 255), (nSpeed >> 24 & 255), caster, true, this, flyType);
					// Collisions are dropped while the player is in action 11 or 12, or invincible
					// against another caster's shot.
					if (game.player.nByteData[10] ==  11 || game.player.nByteData[10] ==  12  || ( game.player.unHitTime > 0 && caster != game.player ))
					{
						obj = null;
					}
					
					if (obj != null && obj.isDead(true))
					{
						obj = null;
					}
					if (obj != null && obj != caster)
					{
						// Skill 15 and 12 shots end and spawn one explosion with a sound instead
						// of damaging directly.
						if (nPos[4] == 15 || nPos[4] == 12 )
						{
							if ( ! bomb ){
								bomb = true;
								nPos[3] = -1;
								if ( nPos[4] == 15 ){
									game.disp.playSound(46);
									caster.gamedata.Fin_CreatMagic(nx, ny, 0, 16, nPos[15], caster);
								}else if  (nPos[4] == 12 ){
									game.disp.playSound(46);
									caster.gamedata.Fin_CreatMagic(nx, ny, 2, 12,  nPos[15], caster);
								}
							}
						} 
						else
						{
							hurt(obj, caster, id);
						}
					}else if(obj != null){
						nPos[3] = -1;
					}

					// The shot moves, and its grid cell updates, only when nothing blocked the new
					// position.
					if (obj == null)
					{
						nPelsPos[0] = nx;
						nPelsPos[1] =ny;
					 	short[] nsrXY = game.posToGrid(nPelsPos[0], nPelsPos[1], null, true);
						nPos[0] = (byte) nsrXY[0];
						nPos[1] = (byte) nsrXY[1];
						game.bUpdate |= 0x02;
					}
				}
			}
		}
	}

}
