package com.yc;

/**
 * The player's pet. It follows the player and fights the monsters near it with its own swing
 * (type 39 magic of side 1, as its type equals player.petId). nByteData[40]: 0 follows, 1 fights.
 * Its stats come from its row of nCharacterData and the player's pet points.
 */
public class XPet extends XObj {

	public XPet(Games game) {
		super(game);
	}

	public void setData(int gx, int gy, short[][] pos, int speed, int extra, int id) {
		super.setData(gx, gy, pos, speed, extra, id);
		XPlayer player = game.player;
		nShortData[25] = player.nShortData[25];
		nShortData[7] = (short) (getData(7) + player.nAddPetStatusPoint[0]);
		nShortData[8] = (short) (getData(6) + player.nAddPetStatusPoint[1]);
		nShortData[9] = player.nAddPetStatusPoint[2];
		nShortData[24] = player.nAddPetStatusPoint[3];
		nShortData[10] = (short) (getData(3) + getData(3) * player.nShortData[25] / 10);
		nShortData[11] = (short) (getData(4) + getData(4) * player.nShortData[25] / 10);
		nShortData[12] = (short) getData(5);
		Critical = getData(8);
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
			int tx, ty;
			int dist;
			if (target != null) {
				tx = target.nShortData[0];
				ty = target.nShortData[1];
				dist = nByteData[15] * gw + (gw >> 1);
			} else {
				tx = player.nShortData[0] + (player.nRightTurn == 1 ? -gw : gw);
				ty = player.nShortData[1];
				dist = gw >> 1;
			}
			int dx = tx - nShortData[0];
			int dy = ty - nShortData[1];
			if (Math.abs(dx) <= dist && Math.abs(dy) <= (gh >> 1)) {
				if (target != null && nByteData[4] == 0) {
					int dir = dx > 0 ? 1 : 3;
					nRightTurn = dx > 0 ? 1 : 0;
					nByteData[42] = 0;
					setAction(dir, dir, 3, false);
					nByteData[4] = nByteData[16];
				} else if (act == 1) {
					setAction(nByteData[9], nByteData[11], 0, false);
				}
			} else {
				byte[] data = new byte[5];
				getAutoDir(data, tx, ty);
				if (act != 1 || nByteData[9] != data[4]) {
					setAction(data[4], data[4], 1, false);
				}
			}
		}
		return runAction();
	}
}
