/*
 * Drives the player's pet. setData lets XObj.setData fill the common fields, then overwrites
 * level, attributes, attack and HP from the pet's character row, the player's level and the
 * player's pet points. Each tick, run pulls the pet back to the player when it strays, picks a
 * monster to fight or follows the player, then leaves movement and animation to runAction.
 */
package com.yc;

/**
 * The player's pet. It follows the player and fights the monsters near it with its own swing
 * (type 39 magic of side 1, as its type equals player.petId). nByteData[40]: 0 follows, 1 fights.
 * Its stats come from its row of nCharacterData and the player's pet points.
 */
public class XPet extends XObj {

	public XPet(Games game) {
		super(game);
		init(true);
	}

	public void setData(int gx, int gy, short[][] pos, int speed, int extra, int id) {
		super.setData(gx, gy, pos, speed, extra, id);
		XPlayer player = game.player;
		nShortData[25] = player.nShortData[25];
		nShortData[7] = (short) (getData(7) + player.nAddPetStatusPoint[0]);
		nShortData[8] = (short) (getData(6) + player.nAddPetStatusPoint[1]);
		nShortData[9] = player.nAddPetStatusPoint[2];
		nShortData[24] = player.nAddPetStatusPoint[3];
		// Attack grows by a tenth of the base per player level: base 20 at level 5 gives 20 +
		// 20*5/10 = 30.
		nShortData[10] = (short) (getData(3) + getData(3) * player.nShortData[25] / 10);
		nShortData[11] = (short) (getData(4) + getData(4) * player.nShortData[25] / 10);
		nShortData[12] = (short) getData(5);
		Critical = getData(8);
		// Each vit point adds 10 HP, and HP starts full.
		nIntData[1] = getData(2) + nShortData[9] * 10;
		nIntData[0] = nIntData[1];
		nByteData[14] = (byte) getData(12);
		nByteData[15] = (byte) getData(13);
		nByteData[16] = (byte) getData(14);
	}

	public boolean run(int key, int pointer) {
		if (nDrawPos == null) {
			return false;
		}
		XPlayer player = game.player;
		int gw = game.gridSize[0];
		int gh = game.gridSize[1];
		byte act = nByteData[10];
		if (nByteData[4] > 0)
			nByteData[4]--;
		// 离主角太远时回到主角身边
		if (Math.abs(player.nShortData[0] - nShortData[0]) > gw * 12
				|| Math.abs(player.nShortData[1] - nShortData[1]) > gh * 8) {
			nShortData[0] = player.nShortData[0];
			nShortData[1] = player.nShortData[1];
			nByteData[0] = player.nByteData[0];
			nByteData[1] = player.nByteData[1];
		}
		XObj target = null;
		if (nByteData[14] > 0) {
			for (int i = 0; i < game.drawObjs.size(); i++) {
				XObj obj = (XObj) game.drawObjs.elementAt(i);
				// bScreen holds the last isOnScreen result; the first matching monster in drawObjs
				// wins.
				if (obj.bScreen && obj.isMonster() && !obj.isDead(true)
						&& Math.abs(obj.nShortData[0] - nShortData[0]) <= nByteData[14] * gw
						&& Math.abs(obj.nShortData[1] - nShortData[1]) <= nByteData[14] * gh) {
					target = obj;
					break;
				}
			}
		}
		nByteData[40] = (byte) (target != null ? 1 : 0);
		if (act == 0 || act == 1) {
			if (target != null) {
				chase(target.nShortData[0], target.nShortData[1], nByteData[15] * gw + (gw >> 1), true);
			} else {
				// With no target, it walks to a point one cell behind the player's facing and
				// stops within half a cell, without swinging.
				chase(player.nShortData[0] + (player.nRightTurn == 1 ? -gw : gw), player.nShortData[1], gw >> 1, false);
			}
		}
		return runAction();
	}
}
