package com.yc;

import java.util.Vector;

/**
 * Trigger records and the one engine that runs them (Games.gameshare).
 *
 * Scripts are the map items: nItemInfo[i] holds blocks one after another, each
 * {kind, status, n} followed by n steps of 5 ints {op, a, b, c, d}; strItemInfo[i] holds the
 * texts the steps name by index. kind is what pushed the record (12 map entry of item 1, 7 action
 * key, 4 touch, 1 NPC map entry; row 0: 0 first visit, 1 every visit). The first block whose kind
 * matches and whose status is 0 or the item's state runs; startTriggerId is its step number.
 * ops: 0 end; 1 talk s,wordType,wordChangeTime,wordIndex; 2 ask s,no-step; 3 select s,options,
 * first-step; 4 goto step; 5 if task a is in state b go on, else go to step c; 6 task a state = b;
 * 7 delay frames,dynamic; 8 camera gx,gy; 9 move who,gx,gy; 10 action who,action; 11 letterbox
 * on; 12 item a status = b on map c (-1 this map, item 0 this item); 13 give type,id,count (4 money,
 * 9 exp); 14 accept task a; 15 task a's map b; 16 open screen a (shop with shoppingType b); 17 set
 * switch a = b (0 ShopOpen, 1 PKOpen, 2 GambleOpen, 3 ReturnHomeOpen, 4 nSaleArea, 5 petId, 6..13
 * guides, 14 TryFlyTime, 15 nDrawUI: HUD hidden); 18 weather type,count,speed,frames; 19 effect
 * kind,value; 20 transport map,gx,gy,dir.
 * who 1 is the player, 0 the trigger's object, else the NPCs of that type.
 * nGameData {map, gx, gy, dir} is where a new game starts.
 */
public class GameShare {
	Games game;

	int triggerId;
	int type;
	int triggerStatus;
	int runTriggerStatus;
	int startTriggerId;
	XObj obj;

	Vector moves = new Vector();
	Vector moveTo = new Vector();

	public GameShare(Games game) {
		this.game = game;
	}

	public GameShare(int triggerId, int type, int status, XObj obj) {
		this.triggerId = triggerId;
		this.type = type;
		this.triggerStatus = status;
		this.obj = obj;
	}

	// A child pushed by Games (delay, move, action, task map) waits in the state of its kind.
	void changeRun() {
		// Only a record that has not run a step yet takes its kind as its wait state.
		if (startTriggerId == 0 && runTriggerStatus == 0
				&& (type == Games.TRIGGER_延迟 || type == Games.TRIGGER_开始移动 || type == Games.TRIGGER_播放动作
						|| type == Games.TRIGGER_接任务2)) {
			runTriggerStatus = type;
		}
	}

	int findScript(int id, int kind, int status) {
		if (game.nItemInfo == null || id < 0 || id >= game.nItemInfo.length || game.nItemInfo[id] == null) {
			return -1;
		}
		int[] script = game.nItemInfo[id];
		// A block spans 3 + n*5 ints, e.g. {4,0,2,...} is 13 ints and the next block starts 13
		// further on.
		for (int i = 0; i + 2 < script.length; i += 3 + script[i + 2] * 5) {
			if (script[i] == kind && (script[i + 1] == 0 || script[i + 1] == status)) {
				return i + 3;
			}
		}
		return -1;
	}

	void end(GameShare share) {
		game.triggerVector.removeElement(share);
		if (game.triggerVector.size() == 0 && game.disp.nSaveStatus == Games.GS_TRIGGER) {
			game.disp.nSaveStatus = Games.GS_RUN;
		}
	}

	XObj findObj(GameShare share, int who) {
		if (who == 0) {
			return share.obj;
		}
		if (who == 1 || who == 88) {
			return game.player;
		}
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj npc = (XObj) game.npcs.elementAt(i);
			if (npc.nDrawPos != null && npc.nByteData[13] == who) {
				return npc;
			}
		}
		return null;
	}

	void trigger(GameShare share) {
		// Pushed child kinds and the key check get no script here, so a record of those kinds ends
		// at once.
		int at = share.type == Games.TRIGGER_延迟 || share.type == Games.TRIGGER_开始移动
				|| share.type == Games.TRIGGER_播放动作 || share.type == Games.TRIGGER_接任务2
				|| share.type == Games.TRIGGER_按键检测 ? -1
						: findScript(share.triggerId, share.type, share.triggerStatus);
		// script[at-1] is the block's step count n; a step number at or past it ends the record.
		if (at < 0 || share.startTriggerId >= game.nItemInfo[share.triggerId][at - 1]) {
			end(share);
			return;
		}
		int[] script = game.nItemInfo[share.triggerId];
		String[] str = game.strItemInfo[share.triggerId];
		// With at 3 and step 2, the step's op is at 13.
		int p = at + share.startTriggerId * 5;
		int a = script[p + 1], b = script[p + 2], c = script[p + 3], e = script[p + 4];
		// The step number moves on before the op, so jumps simply overwrite it; waiting ops step
		// it back so it stays on the waiting step.
		share.startTriggerId++;
		switch (script[p]) {
		case 0:
			end(share);
			break;
		case 1:
			game.wordId = a;
			game.wordType = b;
			game.wordChangeTime = c;
			game.wordIndex = e;
			game.wordCount = 0;
			game.jumpDialog = false;
			game.startTime = System.currentTimeMillis();
			share.startTriggerId--;
			share.runTriggerStatus = Games.TRIGGER_对话;
			break;
		case 2:
			if (!Dialog.getInstance(game).ask(str[a], 0)) {
				// Only a false answer jumps to step b; a true one goes on.
				share.startTriggerId = b;
			}
			break;
		case 3: {
			int k = Dialog.getInstance(game).select(str[a], MainDisp.splitString(str[b], '\n'), false);
			if (k >= 0) {
				// Option k jumps to step c+k; a negative k goes on to the next step.
				share.startTriggerId = c + k;
			}
			break;
		}
		case 4:
			share.startTriggerId = a;
			break;
		case 5:
			if (game.nGameTask[a][0] != b) {
				share.startTriggerId = c;
			}
			break;
		case 6:
			game.nGameTask[a][0] = (byte) b;
			break;
		case 7:
			game.delayTime = a;
			game.countTime = 0;
			game.isDynamic = b != 0;
			share.startTriggerId--;
			share.runTriggerStatus = 1;
			break;
		case 8: {
			short[] pos = game.gridToPos(a, b, new short[2]);
			game.nMoveX = pos[0];
			game.nMoveY = pos[1];
			game.bActivity = true;
			share.startTriggerId--;
			share.runTriggerStatus = Games.TRIGGER_移屏;
			break;
		}
		case 9: {
			short[] pos = game.gridToPos(b, c, new short[2]);
			// i -1 stands for the player, then each NPC; who 0 matches only the trigger's object
			// and 1 or 88 only the player.
			for (int i = -1; i < game.npcs.size(); i++) {
				XObj o = i < 0 ? game.player : (XObj) game.npcs.elementAt(i);
				if (a == 0 ? o == share.obj : i < 0 ? (a == 1 || a == 88) : (o.nDrawPos != null && o.nByteData[13] == a)) {
					int dx = b - o.nByteData[0], dy = c - o.nByteData[1];
					// The longer axis picks the facing and ties face vertically, e.g. dx 3, dy -3
					// gives 2.
					int dir = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 1 : 3) : (dy > 0 ? 0 : 2);
					o.setAction(dir, dir, 1, false);
					o.center = true;
					moves.addElement(o);
					moveTo.addElement(new short[] { pos[0], pos[1], (short) b, (short) c, (short) dir });
				}
			}
			// When nothing matched there is nothing to wait for, so the script goes on.
			if (moves.size() > 0) {
				share.startTriggerId--;
				share.runTriggerStatus = 2;
			}
			break;
		}
		case 10: {
			XObj o = findObj(share, a);
			// With no object found, the step is skipped and the script goes on.
			if (o != null) {
				game.obj = o;
				o.setAction(o.nByteData[9], o.nByteData[11], b, false);
				o.nByteData[6] = 0;
				o.nKeepAction = true;
				game.inActivity = true;
				game.bActivity = true;
				share.startTriggerId--;
				share.runTriggerStatus = 5;
			}
			break;
		}
		case 11:
			game.bufferMap.cntBswitch = a != 0;
			game.bufferMap.cntShow = false;
			share.startTriggerId--;
			share.runTriggerStatus = Games.TRIGGER_拉黑;
			break;
		case 12:
			game.getSetNPCStatus(c, a == 0 ? share.triggerId : a, b, true);
			break;
		case 13:
			// Exp takes c as the amount, types 4 and 8 take c as the id with count 1, others take
			// id b and count c.
			if (a == 9) {
				game.player.addExp(c, false);
			} else if (a == 4 || a == 8) {
				game.player.addObj(c, a, 1, true, false);
			} else {
				game.player.addObj(b, a, c, true, false);
			}
			break;
		case 14:
			game.saveTaskId = a;
			game.nTaskType = (byte) a;
			// the task's page straight away: on the first layer left/right would switch tabs
			GameUI.nDrawClass = 5;
			GameUI.nUILayer = 1;
			game.nother.removeAllElements();
			game.nother.addElement(new UI_Task(game));
			game.inUI = true;
			game.disp.nSaveStatus = Games.GS_TRIGGER;
			game.player.GetsetGameTimer(true);
			share.startTriggerId--;
			share.runTriggerStatus = Games.TRIGGER_接任务;
			break;
		case 15:
			game.saveTaskId = a;
			game.nTaskMap = (byte) b;
			GameUI.nDrawClass = 12;
			game.nother.removeAllElements();
			game.nother.addElement(new UI_Map(game));
			game.inUI = true;
			game.disp.nSaveStatus = Games.GS_TRIGGER;
			game.player.GetsetGameTimer(true);
			share.startTriggerId--;
			share.runTriggerStatus = 3;
			break;
		case 16:
			// shoppingType must be set before the screen opens.
			if (a == Games.GS_NPCSHOPPING) {
				game.shoppingType = (byte) b;
			}
			game.getSetStatus(0, a, true);
			game.nother.removeAllElements();
			// This op does not wait: the script goes on while the screen is open.
			game.nother.trimToSize();
			game.inUI = true;
			game.disp.nSaveStatus = Games.GS_TRIGGER;
			game.player.GetsetGameTimer(true);
			break;
		case 17:
			set(a, b);
			break;
		case 18:
			// Type 0 removes the weather and ignores count, speed and frames.
			if (a == 0) {
				game.Weather = null;
			} else {
				game.Weather = new Weather[b];
				for (int i = 0; i < b; i++) {
					game.Weather[i] = new Weather(c, e, game, a);
				}
			}
			game.WeatherType = (byte) a;
			break;
		case 19:
			switch (a) {
			case 0:
				game.bufferMap.cntWScreen = (byte) b;
				break;
			case 1:
				game.bufferMap.cntVibrate = (short) b;
				break;
			case 2:
				game.bufferMap.cntBlackScreen = b != 0;
				break;
			case 3:
				game.bufferMap.cntBlackScreen2 = b != 0;
				break;
			}
			game.bUpdate |= 1;
			break;
		case 20:
			Transport(a, b, c, e);
			break;
		}
	}

	/**
	 * Unknown switch numbers do nothing.
	 */
	void set(int what, int value) {
		XPlayer p = game.player;
		boolean on = value != 0;
		switch (what) {
		case 0:
			game.disp.ShopOpen = on;
			break;
		case 1:
			game.disp.PKOpen = on;
			break;
		case 2:
			game.disp.GambleOpen = on;
			break;
		case 3:
			game.disp.ReturnHomeOpen = on;
			break;
		case 4:
			game.nSaleArea = (byte) value;
			break;
		case 5:
			p.petId = (byte) value;
			game.setPet(p.nByteData[0], p.nByteData[1], p.nByteData[9]);
			break;
		case 6:
			p.SkillGuide = on;
			p.SkillGuideTime = 0;
			break;
		case 7:
			p.EquipGuide = on;
			p.EquipGuideTime = 0;
			break;
		case 8:
			p.FMGuide = on;
			p.FMGuideTime = 0;
			break;
		case 9:
			p.StatusGuide = on;
			p.StatusGuideTime = 0;
			break;
		case 10:
			p.CombineGuide = on;
			p.CombineGuideTime = 0;
			break;
		case 11:
			p.JingLianGuide = on;
			p.JingLianGuideTime = 0;
			break;
		case 12:
			p.PetJJCGuide = on;
			p.PetJJCGuideTime = 0;
			break;
		case 13:
			p.PetGuide = on;
			p.PetGuideTime = 0;
			break;
		case 14:
			p.TryFlyTime = (short) value;
			break;
		case 15:
			p.nDrawUI = on;
			break;
		}
	}

	// A first visit runs row 0's kind 0 block, every visit its kind 1 block. (0, false) with no map
	// loaded is the new game: it goes to the start kept in nGameData.
	void triggerSystem(int kind, boolean pushScript) {
		// Without a push this only starts a new game when no map is loaded; otherwise it does
		// nothing.
		if (!pushScript) {
			if (game.nMapData == null) {
				int[] start = game.disp.nGameData;
				Transport(start[0], start[1], start[2], start[3]);
			}
			return;
		}
		// A record is pushed only when item 0 has a block of this kind.
		if (findScript(0, kind, 0) >= 0) {
			game.triggerVector.addElement(new GameShare(0, kind, game.getSetNPCStatus(-1, 0, 0, false), null));
		}
	}

	/**
	 * Moves at most speed per axis per call and returns true once the target is reached, e.g. 10
	 * to 25 at speed 4 gives 14.
	 */
	boolean runMoveScreen(int fx, int fy, int tx, int ty, int speed) {
		int dx = tx - fx;
		int dy = ty - fy;
		if (dx > speed) {
			dx = speed;
		} else if (dx < -speed) {
			dx = -speed;
		}
		if (dy > speed) {
			dy = speed;
		} else if (dy < -speed) {
			dy = -speed;
		}
		game.nTurn = (short) (fx + dx);
		game.nTurnY = (short) (fy + dy);
		game.setCenter(game.nTurn, game.nTurnY, false, false);
		game.bUpdate |= 3;
		return game.nTurn == tx && game.nTurnY == ty;
	}

	void runDynamic(boolean move, boolean stand) {
		for (int i = -1; i < game.npcs.size(); i++) {
			XObj o = i < 0 ? game.player : (XObj) game.npcs.elementAt(i);
			// Advances each drawn object's frame, wrapping at the end of its current action.
			if (o.nDrawPos != null && ++o.nByteData[6] >= o.nDrawPos[o.nByteData[7]].length) {
				o.nByteData[6] = 0;
			}
		}
		game.bUpdate |= 3;
	}

	boolean startMove() {
		// Walks backwards so removing an arrived mover does not skip the next one.
		for (int i = moves.size() - 1; i >= 0; i--) {
			XObj o = (XObj) moves.elementAt(i);
			short[] to = (short[]) moveTo.elementAt(i);
			int dx = to[0] - o.nShortData[0];
			int dy = to[1] - o.nShortData[1];
			// At most 4 pixels per axis per frame.
			o.nShortData[0] += dx > 4 ? 4 : dx < -4 ? -4 : dx;
			o.nShortData[1] += dy > 4 ? 4 : dy < -4 ? -4 : dy;
			if (o.nShortData[0] == to[0] && o.nShortData[1] == to[1]) {
				// The grid cell and facing change only on arrival.
				o.nByteData[0] = (byte) to[2];
				o.nByteData[1] = (byte) to[3];
				o.setAction(to[4], to[4], 0, false);
				moves.removeElementAt(i);
				moveTo.removeElementAt(i);
			}
		}
		game.bUpdate |= 3;
		return moves.size() == 0;
	}

	boolean doAction() {
		XObj o = game.obj;
		game.bUpdate |= 1;
		if (o.nDrawPos == null) {
			return true;
		}
		// Done when the frame passes the end of the action; with no draw data, done at once.
		return ++o.nByteData[6] >= o.nDrawPos[o.nByteData[7]].length;
	}

	void Transport(int map, int gx, int gy, int dir) {
		// Pending triggers and moves are dropped before loading; if loading fails they stay
		// dropped.
		game.triggerVector.removeAllElements();
		moves.removeAllElements();
		moveTo.removeAllElements();
		if (!game.loadMap(map, gx, gy, dir, false)) {
			return;
		}
		game.nTurn = game.player.nShortData[0];
		game.nTurnY = game.player.nShortData[1];
		game.setCenter(game.nTurn, game.nTurnY, false, true);
		game.drawObjs.removeAllElements();
		game.insert(game.player);
		for (int i = 0; i < game.npcs.size(); i++) {
			game.insert((XObj) game.npcs.elementAt(i));
		}
		game.bUpdate |= 3;
		// the map's own music (MainDisp.sound, by map; -1 stops it)
		game.disp.playSound(game.disp.sound[game.TollGate], -1);
	}

	/**
	 * Sets the purchase flag, then saves both the settings and the game.
	 */
	void paid(int index) {
		game.disp.nSMSEver[index] = 1;
		RMSMg rms = new RMSMg(game);
		rms.saveSetting();
		game.disp.AutoSave();
	}

	public void payForWeapon() {
		paid(1);
	}

	public void payForBox() {
		paid(2);
	}

	public void payForGame() {
		paid(3);
	}
}
