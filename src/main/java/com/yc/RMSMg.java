/*
 * Runs the three-slot save and load screen and keeps game state in record stores. runkey turns key
 * presses and touches into a slot choice. It then calls saveGame or loadGame for store strRec plus
 * the slot number (1 to 3) and reports the outcome through pass, which getResult returns. Slot
 * labels in the static nStrSave, and the per-slot level, map and head arrays on game, live in the
 * settings store strRec. saveSetting writes that store and loadSetting reads it, and drawRMS uses
 * these values to show each slot. Each save and load pair must write and read its fields in the
 * same order and types.
 */
package com.yc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.rms.RecordStore;

/**
 * Keeps references to the game and its display; all slot-screen state is held in instance fields,
 * except the slot labels, which are static and shared.
 */
public class RMSMg {
	protected Games game;
	protected MainDisp disp;
	/**
	 * disp is copied from g.disp, so the game must already have its display set when this object
	 * is built.
	 */
	public RMSMg(Games g) {
		this.game = g;
		this.disp = g.disp;
		fontDyna = 0;
		decSel = 0;
	}
	
	//存储多个RMS文件
	static protected String[] nStrSave = new String[3];
	protected byte nDynamic;
	/**
	 * Base store name: on its own it names the settings store, and with a slot number appended
	 * (game1 to game3) it names that slot's saved game.
	 */
	protected String strRec = "game";
	/**
	 * Name of the separate store that holds only the warehouse contents, written by saveWarehouse
	 * and read by loadWarehouse.
	 */
	protected String strWarehouse = "Warehouse";
	protected int NowRec = 0;
	
	/**
	 * True while a save is being confirmed or written; drawRMS then shows the saving text in place
	 * of the slot hint.
	 */
	protected boolean inSaveState = false;
	/**
	 * Marks all three slots as empty; StrWords[81] is the empty-slot label that every occupied
	 * check compares against, and loadSetting later overwrites these with stored labels.
	 */
	protected void Fin_init(){
		nStrSave[0] = game.StrWords[81];
		nStrSave[1] = game.StrWords[81];
		nStrSave[2] = game.StrWords[81];
	}
	
	/**
	 * Selected slot row, 0 to 2; runkey saves or loads slot decSel + 1 and resets this to 0 after
	 * each finished action.
	 */
	protected int decSel;	//界面中被选中的MENU项
	/**
	 * Paints the whole screen each frame: a background fill, then the slots with the current
	 * selection, then the two soft-key labels at the bottom.
	 */
	protected void draw(Graphics g){
		final short decWidth	= MainDisp.decWidth;
		final short decHeight	= MainDisp.decHeight;

		//背景
		g.setColor(0x230a04);
		g.fillRect( 0, 0, decWidth, decHeight);
		drawRMS(g,decSel);	
		GameUI.drawCommand( g, "确定", "返回", 5, MainDisp.decHeight,  0xffffff );
	}
	/**
	 * Draws the three slot boxes stacked vertically and centered, with the selected one inset and
	 * outlined. mid holds the left x and top y of the middle box. For example, with
	 * decHeight 320 and dy 50, the boxes start at y 85, 135 and 185, so they touch with no gap.
	 */
	protected void drawRMS(Graphics g,int iSelect){
		final short decWidth	= MainDisp.decWidth;
		final short decHeight	= MainDisp.decHeight;
		//绘制3个矩形--------------------------------------------------
		short[] mid = new short[2];
		short y1 = (short) (MainDisp.decHeight / 2 - dy * 3 / 2);
		
		mid[0] = (short) ((MainDisp.decWidth - dx) / 2);
		mid[1] = (short) (MainDisp.decHeight / 2 - dy / 2);
		
		short y2 = (short) (MainDisp.decHeight / 2 + dy / 2);

		short x1 = (short) ((MainDisp.decWidth - dx) / 2);
		// Each branch draws all three plain frames, then an inset frame and a pulsing yellow
		// outline on the selected box; any other iSelect value draws no boxes at all.
		if (iSelect == 0) {
			disp.drawFrame(g, x1, y1, dx, dy,
					0x130d0d, 16, 16, 1, 5, 0);
			disp.drawFrame(g, mid[0], mid[1], dx,
					dy, 0x130d0d, 16, 16, 1, 5, 0);
			disp.drawFrame(g, x1, y2, dx, dy,
					0x130d0d, 16, 16, 1, 5, 0);
			
			disp.drawFrame(g, x1 + 3, y1 + 3, dx - 6, dy - 6,
					0x130d0d, 16, 16, 1, 8, -1);
			g.setColor(0xffff00);
			// i cycles 0, 1, 2 and changes every 4 timer ticks, so the yellow outline grows by up
			// to 2 pixels on each side and then snaps back; at nTimer 20, i is 20 / 4 % 3 = 2.
			int i = disp.nTimer / 4 % 3;
			
			g.drawRect(x1 - i, y1 - i, dx - 1 + i * 2, dy - 1 + i * 2);

		} else if (iSelect == 1) {
			disp.drawFrame(g, x1, y1, dx, dy,
					0x130d0d, 16, 16, 1, 5, 0);
			disp.drawFrame(g, mid[0], mid[1], dx,
					dy, 0x130d0d, 16, 16, 1, 5, 0);
			disp.drawFrame(g, x1, y2, dx, dy,
					0x130d0d, 16, 16, 1, 5, 0);
			
			disp.drawFrame(g, mid[0] + 3, mid[1] + 3, dx - 6, dy - 6,
					0x130d0d, 16, 16, 1, 8, -1);
			g.setColor(0xffff00);
			int i = disp.nTimer / 4 % 3;
			
			g.drawRect(mid[0] - i, mid[1] - i, dx - 1 + i * 2, dy - 1 + i * 2);

		} else if (iSelect == 2) {
			disp.drawFrame(g, x1, y1, dx, dy,
					0x130d0d, 16, 16, 1, 5, 0);
			disp.drawFrame(g, mid[0], mid[1], dx,
					dy, 0x130d0d, 16, 16, 1, 5, 0);
			disp.drawFrame(g, x1, y2, dx, dy,
					0x130d0d, 16, 16, 1, 5, 0);
			
			disp.drawFrame(g, x1 + 3, y2 + 3, dx - 6, dy - 6,
					0x130d0d, 16, 16, 1, 8, -1);
			g.setColor(0xffff00);
			int i = disp.nTimer / 4 % 3;
			g.drawRect(x1 - i, y2 - i, dx - 1 + i * 2, dy - 1 + i * 2);

		}

		// ------------------------角色1部分-------------------------
		if (nStrSave[0].equals(game.StrWords[81]) != true) {// 获取到角色名字说明数据已经存在在RMS中了
			String level = "" + this.game.RmsLevel[0];
			// RmsMap holds a sub-string index into strGameData[7], which gives the map name shown
			// on the second line.
			String mapName = disp.getSubString(disp.strGameData[7],(int) this.game.RmsMap[0]);
			byte pID = this.game.RmsHead[0];
			// nTitleHeight splits the spare height into three gaps around two text lines: with dy
			// 50 and a 14-pixel font it is (50 - 28) / 3 = 7, so the level line sits 7 pixels
			// below the box top and the map line at 7 * 2 + 14 = 28.
			int nTitleHeight = (dy - MainDisp.font.getHeight() * 2) / 3;

			if (iSelect == 0) {
				// 角色1 有色
				disp
						.drawUI(g, disp.uiMenu, x1 + dx / 2 - 20, y1
								+ nTitleHeight, 18, pID, null);
				g.setColor(0xffff00);
				// The level text is centered 20 pixels right of the box center, beside the head
				// icon placed 20 pixels left of it.
				g.drawString("等级" + level, x1 + dx / 2 + 20
						- MainDisp.font.stringWidth("等级" + level) / 2, y1
						+ nTitleHeight, 0);
				g.drawString(mapName, x1 + dx / 2
						- MainDisp.font.stringWidth(mapName) / 2, y1
						+ nTitleHeight * 2 + MainDisp.font.getHeight(), 0);

			} else if (iSelect == 1) {
				// 角色1 无色
				disp
						.drawUI(g, disp.uiMenu, x1 + dx / 2 - 20, y1
								+ nTitleHeight, 18, pID, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, x1 + dx / 2 + 20
						- MainDisp.font.stringWidth("等级" + level) / 2, y1
						+ nTitleHeight, 0);
				g.drawString(mapName, x1 + dx / 2
						- MainDisp.font.stringWidth(mapName) / 2, y1
						+ nTitleHeight * 2 + MainDisp.font.getHeight(), 0);

			} else if (iSelect == 2) {
				disp
						.drawUI(g, disp.uiMenu, x1 + dx / 2 - 20, y1
								+ nTitleHeight, 18, pID, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, x1 + dx / 2 + 20
						- MainDisp.font.stringWidth("等级" + level) / 2, y1
						+ nTitleHeight, 0);
				g.drawString(mapName, x1 + dx / 2
						- MainDisp.font.stringWidth(mapName) / 2, y1
						+ nTitleHeight * 2 + MainDisp.font.getHeight(), 0);
			}
		} else {
			// An empty slot shows only the empty label, centered both across and down the box.
			if (iSelect == 0) {
				g.setColor(0xffff00);
				g.drawString(game.StrWords[81], x1 + dx / 2
						- MainDisp.font.stringWidth(game.StrWords[81]) / 2, y1
						+ dy / 2 - MainDisp.font.getHeight() / 2, 0);

			} else if (iSelect == 1) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], x1 + dx / 2
						- MainDisp.font.stringWidth(game.StrWords[81]) / 2, y1
						+ dy / 2 - MainDisp.font.getHeight() / 2, 0);

			} else if (iSelect == 2) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], x1 + dx / 2
						- MainDisp.font.stringWidth(game.StrWords[81]) / 2, y1
						+ dy / 2 - MainDisp.font.getHeight() / 2, 0);
			}
		}
		// ---------------------------------------------------------

		// ------------------------角色2部分-------------------------
		if (nStrSave[1].equals(game.StrWords[81]) != true) {// 获取到角色名字说明数据已经存在在RMS中了
			String level = "" + this.game.RmsLevel[1];
			String mapName = disp.getSubString(disp.strGameData[7],
					(int) this.game.RmsMap[1]);
			byte pID = this.game.RmsHead[1];

			int nTitleHeight = (dy - MainDisp.font.getHeight() * 2) / 3;
			if (iSelect == 0) {
				// 角色2 无色
				disp
						.drawUI(g, disp.uiMenu, x1 + dx / 2 - 20, mid[1]
								+ nTitleHeight, 18, pID, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, mid[0] + dx / 2 + 20
						- MainDisp.font.stringWidth("等级" + level) / 2, mid[1]
						+ nTitleHeight, 0);
				g.drawString(mapName, mid[0] + dx / 2
						- MainDisp.font.stringWidth(mapName) / 2, mid[1]
						+ nTitleHeight * 2 + MainDisp.font.getHeight(), 0);

			} else if (iSelect == 1) {
				// 角色2 有色
				disp
						.drawUI(g, disp.uiMenu, x1 + dx / 2 - 20, mid[1]
								+ nTitleHeight, 18, pID, null);
				g.setColor(0xffff00);
				g.drawString("等级" + level, mid[0] + dx / 2 + 20
						- MainDisp.font.stringWidth("等级" + level) / 2, mid[1]
						+ nTitleHeight, 0);
				g.drawString(mapName, mid[0] + dx / 2
						- MainDisp.font.stringWidth(mapName) / 2, mid[1]
						+ nTitleHeight * 2 + MainDisp.font.getHeight(), 0);

			} else if (iSelect == 2) {
				// 角色2 无色
				disp
						.drawUI(g, disp.uiMenu, x1 + dx / 2 - 20, mid[1]
								+ nTitleHeight, 18, pID, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, mid[0] + dx / 2 + 20
						- MainDisp.font.stringWidth("等级" + level) / 2, mid[1]
						+ nTitleHeight, 0);
				g.drawString(mapName, mid[0] + dx / 2
						- MainDisp.font.stringWidth(mapName) / 2, mid[1]
						+ nTitleHeight * 2 + MainDisp.font.getHeight(), 0);
			}
		} else {
			if (iSelect == 0) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], mid[0] + dx / 2
						- MainDisp.font.stringWidth(game.StrWords[81]) / 2,
						mid[1] + dy / 2 - MainDisp.font.getHeight() / 2, 0);

			} else if (iSelect == 1) {
				g.setColor(0xffff00);
				g.drawString(game.StrWords[81], mid[0] + dx / 2
						- MainDisp.font.stringWidth(game.StrWords[81]) / 2,
						mid[1] + dy / 2 - MainDisp.font.getHeight() / 2, 0);

			} else if (iSelect == 2) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], mid[0] + dx / 2
						- MainDisp.font.stringWidth(game.StrWords[81]) / 2,
						mid[1] + dy / 2 - MainDisp.font.getHeight() / 2, 0);
			}
		}
		// ---------------------------------------------------------

		// ------------------------角色3部分-------------------------
		if (nStrSave[2].equals(game.StrWords[81]) != true) {// 获取到角色名字说明数据已经存在在RMS中了
			String level = "" + this.game.RmsLevel[2];
			String mapName = disp.getSubString(disp.strGameData[7],
					(int) this.game.RmsMap[2]);
			byte pID = this.game.RmsHead[2];

			int nTitleHeight = (dy - MainDisp.font.getHeight() * 2) / 3;
			if (iSelect == 0) {
				// 角色3 无色
				disp
						.drawUI(g, disp.uiMenu, x1 + dx / 2 - 20, y2
								+ nTitleHeight, 18, pID, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, mid[0] + dx / 2 + 20
						- MainDisp.font.stringWidth("等级" + level) / 2, y2
						+ nTitleHeight, 0);
				g.drawString(mapName, mid[0] + dx / 2
						- MainDisp.font.stringWidth(mapName) / 2, y2
						+ nTitleHeight * 2 + MainDisp.font.getHeight(), 0);

			} else if (iSelect == 1) {
				// 角色3 无色
				disp
						.drawUI(g, disp.uiMenu, x1 + dx / 2 - 20, y2
								+ nTitleHeight, 18, pID, null);
				g.setColor(0xffffff);
				g.drawString("等级" + level, mid[0] + dx / 2 + 20
						- MainDisp.font.stringWidth("等级" + level) / 2, y2
						+ nTitleHeight, 0);
				g.drawString(mapName, mid[0] + dx / 2
						- MainDisp.font.stringWidth(mapName) / 2, y2
						+ nTitleHeight * 2 + MainDisp.font.getHeight(), 0);

			} else if (iSelect == 2) {
				// 角色3 有色
				disp
						.drawUI(g, disp.uiMenu, x1 + dx / 2 - 20, y2
								+ nTitleHeight, 18, pID, null);
				g.setColor(0xffff00);
				g.drawString("等级" + level, mid[0] + dx / 2 + 20
						- MainDisp.font.stringWidth("等级" + level) / 2, y2
						+ nTitleHeight, 0);
				g.drawString(mapName, mid[0] + dx / 2
						- MainDisp.font.stringWidth(mapName) / 2, y2
						+ nTitleHeight * 2 + MainDisp.font.getHeight(), 0);

			}
		} else {
			if (iSelect == 0) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], x1 + dx / 2
						- MainDisp.font.stringWidth(game.StrWords[81]) / 2, y2
						+ dy / 2 - MainDisp.font.getHeight() / 2, 0);

			} else if (iSelect == 1) {
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], x1 + dx / 2
						- MainDisp.font.stringWidth(game.StrWords[81]) / 2, y2
						+ dy / 2 - MainDisp.font.getHeight() / 2, 0);

			} else if (iSelect == 2) {
				g.setColor(0xffff00);
				g.drawString(game.StrWords[81], x1 + dx / 2
						- MainDisp.font.stringWidth(game.StrWords[81]) / 2, y2
						+ dy / 2 - MainDisp.font.getHeight() / 2, 0);
			}
		}
		// ----------------------------------------------------------

		if ((Dialog.strInfo == null) && fontDyna == 0) {
			g.setColor(0xffffff);
			if (!inSaveState) {
				g.drawString(game.StrWords[82 + iSelect], decWidth / 2
						- MainDisp.font.stringWidth(game.StrWords[82 + iSelect]) / 2,
						MainDisp.decHeight - MainDisp.decHeight / 4, 0);
			} else {
				g.drawString("保存中...", decWidth / 2
						- MainDisp.font.stringWidth("保存中...") / 2,
						MainDisp.decHeight - MainDisp.decHeight / 4, 0);
			}

		}	
		
	}
	
	
	/**
	 * Must be 0 for drawRMS to show the hint line; the constructor sets it to 0.
	 */
	protected byte fontDyna;
	/**
	 * Slot box width and height; runkey's touch hit test uses the same sizes, so changing them
	 * moves both the drawn boxes and the touch areas.
	 */
	short dx =  200;
	short dy =  50;
	/**
	 * y is the top of the text; the line is drawn one font height lower, along the bottom edge of
	 * the text.
	 */
	void fontLine(Graphics g, int x, int y, int x2) {
		// The line runs under the text from x to x2.
		g.setColor(0xffffff);
		g.drawLine(x, y + MainDisp.font.getHeight(), x2, y + MainDisp.font.getHeight());
	}								
								
	
	/**
	 * Gives the last outcome set by runkey: 0 after back, 1 after a successful load, and 2 after
	 * any save attempt or a failed load.
	 */
	byte getResult() {
		return pass;
	}

	/**
	 * Starts at 0 and keeps its last value until runkey sets it again; declined confirmations
	 * leave it unchanged.
	 */
	protected byte pass = 0;


	/**
	 * Restores a full game from slot nID's store and returns true only when every field was read
	 * and the map loaded. Fin_AllRest runs before anything is read, so it runs even when the load
	 * then fails. Fields are read in exactly the order saveGame writes them.
	 */
	boolean loadGame(int nID) {
		System.gc();
		this.game.Fin_AllRest();

		boolean bOK = false;
		try {
			this.game.bHide = true;
			RecordStore rs = RecordStore.openRecordStore(strRec + nID, true); 
			ByteArrayInputStream bais = null;
			// Record IDs are scanned from 1 and null records are skipped. The first record found
			// is parsed, and the loop then breaks whether parsing succeeded or not.
			for (int i = 1; i < rs.getNextRecordID(); i++) {
				byte[] readData = rs.getRecord(i);
				if (readData == null){
					continue;
				}
				bais = new ByteArrayInputStream(readData, 0,readData.length);
				DataInputStream dis = new DataInputStream(bais);
				try {
					// SelectPlayer picks the character; each of the values 0 to 2 sets all five
					// huanImageIndex entries, and any other value leaves them as they were.
					game.SelectPlayer 			= dis.readInt();
					switch (game.SelectPlayer) {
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
					default:
						break;
					}


					game.decSel               	= dis.readInt();
					// loadData's third argument picks the element type, as the casts here show: 1
					// for int arrays, 2 for short arrays, 3 for byte arrays. It must match the
					// code saveGame passed to writeData.
					game.nGameStatus 			= (int[]) disp.loadData(dis, 0, 1);
					for (int j = 0; j < game.nNPCStatus.length; j++) {
						// Each NPC status row is prefixed by a byte length, and 0 means null.
						// saveGame writes 0 for both null and empty rows, so an empty row comes
						// back as null. The row count is not stored, so nNPCStatus must already
						// have its saved length.
						byte npcLength 	= dis.readByte();

						if (npcLength == 0) {
							game.nNPCStatus[j] 	= null;
						} else {
							game.nNPCStatus[j] = new byte[npcLength];
							dis.read(game.nNPCStatus[j]);
						}
					}

					byte tasks = dis.readByte();
					// Task rows are rebuilt at 5 bytes each, so a count of 3 reads 15 bytes in
					// total.
					game.nGameTask = new byte[tasks][5];

					for (int j = 0; j < tasks; j++) {
						dis.read(game.nGameTask[j]);
					}
					game.bOver = false;

					// Always 0 here, so loadMap receives getSetStatus(2, 0, false).
					int mapStatus 				= 0;

					// A new player is created and reads its own block; XPlayer.loadGame must
					// consume exactly what XPlayer.saveGame wrote, or every later field is read
					// from the wrong offset.
					game.player 					= new XPlayer(this.game);
					game.player.loadGame(dis);
					// 读取角色数据结束

					if (game.loadMap(game.getSetStatus(2, mapStatus, false),
							-1, -1, 0, true) == true) {
						// The rest of the record is read only if loadMap succeeded; otherwise bOK
						// stays false. Each NPC is added before it loads, so elementAt(j) refers
						// to it only if npcs was empty when the loop began.
						short npcs = dis.readShort();
						for (int j = 0; j < npcs; j++) {
							this.game.npcs.addElement(new XObj(game));
							((XObj) game.npcs.elementAt(j)).loadGame(dis);
							// A non-negative nDrawData indexes nObjPos to set the draw position; a
							// negative value skips the lookup.
							if (((XObj) game.npcs.elementAt(j)).nDrawData >= 0) {
								((XObj) game.npcs.elementAt(j)).nDrawPos = disp.nObjPos[((XObj) game.npcs
										.elementAt(j)).nDrawData];
							}
						}

						short buildings = dis.readShort();
						for (int j = 0; j < buildings; j++) {
							this.game.buildings.addElement(new XObj(game));
							((XObj) game.buildings.elementAt(j)).loadGame(dis);
							if (((XObj) game.buildings.elementAt(j)).nDrawData >= 0) {
								((XObj) game.buildings.elementAt(j)).nDrawPos = disp.nObjPos[((XObj) game.buildings
										.elementAt(j)).nDrawData];
							}
						}

						// --------------------
						this.game.player.nShortcut 	= new byte[6];
						dis.read(game.player.nShortcut);
						byte furnishments = dis.readByte();
						game.player.nFurnishment = new short[furnishments][13];
						for (int j = 0; j < game.player.nFurnishment.length; j++) {
							game.player.nFurnishment[j] = (short[]) disp.loadData(dis, 0, 2);
						}

						// Furnishment ids are stored 1-based, with 0 meaning nothing equipped,
						// hence the - 1 before the lookup; at least three rows must exist. Row 2
						// fills UI slots 2, 3 and 4 with the same data.
						if (game.player.nFurnishment[0][0] != 0) {
							disp.replaceUI(
									0,
									disp.vecGetSetData(
											disp.nFurnishmentData,(game.player.nFurnishment[0][0] - 1), 15, 0, null, false));
						}
						if (game.player.nFurnishment[1][0] != 0) {
							disp.replaceUI(
									1,
									disp.vecGetSetData(
											disp.nFurnishmentData, game.player.nFurnishment[1][0] - 1,
											15, 0, null, false));
						}
						if (game.player.nFurnishment[2][0] != 0) {
							disp.replaceUI(
									2,
									disp.vecGetSetData(
											disp.nFurnishmentData, game.player.nFurnishment[2][0] - 1,
											15, 0, null, false));
							disp.replaceUI(
									3,
									disp.vecGetSetData(
											disp.nFurnishmentData, game.player.nFurnishment[2][0] - 1,
											15, 0, null, false));
							disp.replaceUI(
									4,
									disp.vecGetSetData(
											disp.nFurnishmentData, game.player.nFurnishment[2][0] - 1,
											15, 0, null, false));
						}

						short goodsCount = dis.readShort();
						game.player.nGoods = new Vector<>(goodsCount);

						for (int j = 0; j < goodsCount; j++) {

							short[] goods =  (short[]) disp.loadData(dis, 0, 2);
							game.player.nGoods.addElement(goods);
						}
						// Each of these tables stores a short row count followed by that many
						// short arrays; the column sizes given here are replaced by whatever
						// loadData returns for each row.
						game.player.nArrayGoods = new short[dis.readShort()][5];
						for (int j = 0; j < game.player.nArrayGoods.length; j++) {
							game.player.nArrayGoods[j] = (short[]) disp.loadData(dis, 0, 2);
						}
						game.player.nPetGoods = new short[dis.readShort()][5];
						for (int j = 0; j < game.player.nPetGoods.length; j++) {
							game.player.nPetGoods[j] = (short[]) disp.loadData(dis, 0, 2);
						}
						game.player.nGoodsOff = new short[dis.readShort()][7];
						for (int j = 0; j < game.player.nGoodsOff.length; j++) {
							game.player.nGoodsOff[j] = (short[]) disp.loadData(dis, 0, 2);
						}
						game.player.nGamble = new short[dis.readShort()][8];
						for (int j = 0; j < game.player.nGamble.length; j++) {
							game.player.nGamble[j] = (short[]) disp.loadData(dis, 0, 2);
						}

						game.player.nGoodsOffset 				= dis.readShort();
						game.player.nGoodsOffset2 				= dis.readShort();

						game.player.nLevelExp 					= (int[]) disp.loadData(dis, 0, 1);
						game.player.nCombineLevelExp 			= (int[]) disp.loadData(dis, 0, 1);

						game.player.nSkillValue 				= dis.readShort();
						game.player.nStatusPoint 				= dis.readShort();
						game.player.nAddStatusPoint 			= (short[]) disp.loadData(dis, 0, 2);
						game.player.nAddXiuLianStatusPoint 		= (short[]) disp.loadData(dis, 0, 2);

						game.player.nPetStatusPoint 			= dis.readShort();
						game.player.nAddPetStatusPoint 			= (short[]) disp.loadData(dis, 0, 2);
						// ----------------

						game.OpenMap = new byte[dis.readByte()];
						// Lengths of these byte tables are read with readByte, which is signed, so
						// each table is limited to 127 entries.
						dis.read(game.OpenMap);

						game.LeiGuang = new byte[dis.readByte()];
						dis.read(game.LeiGuang);

						game.nTitle = new byte[dis.readByte()];
						dis.read(game.nTitle);

						game.TitlePoint = dis.readShort();

						game.killEnemy 				= dis.readShort();

						game.useRedItemTime 		= dis.readShort();
						game.useBlueItemTime 		= dis.readShort();
						game.player.nGoodsTotal 	= dis.readShort();
						game.player.nCurrentTotal 	= dis.readByte();
						game.player.nMoney 			= dis.readInt();
						game.player.nSoul 			= dis.readInt();

						game.player.nRoleType 		= dis.readByte();
						
						game.TollGate 				= dis.readByte();
						game.player.Village = new byte[dis.readByte()][4];
						for (int j = 0; j < game.player.Village.length; j++) {
							dis.read(game.player.Village[j]);
						}
						game.player.nLatestVillage 	= dis.readByte();

						// A sound index of -1 is stored as 0 and read back as -1.
						byte nSound 				= (byte) (dis.readByte() - 1);
						disp.nSoundCount 			= dis.readByte();

						//---------------------------------读取后实装音效
						for(int effect = 0; effect < 41; effect ++){
							// Loads sound effects 21 through 61 (loop values 0 to 40) before the
							// saved track is played.
							disp.Fin_LoadMusic(effect+21);//加载存档中需要用到的音效
						}
						disp.playSound(nSound, disp.nSoundCount);
						disp.nSoundIndex = nSound;

						//--------------------------------读取菜单开启控制
						disp.ReturnHomeOpen 		= dis.readBoolean();
						disp.PKOpen 				= dis.readBoolean();
						disp.GambleOpen 			= dis.readBoolean();
						//--------------------------------读取短信相关数据
						disp.nSMSData = new byte[dis.readByte()];
						dis.read(disp.nSMSData);
						//-----------------------
						int mapID 					= dis.readInt();
						short[] turnPos 			= new short[2];
						// The turn point is the grid cell one step from the player in direction
						// nByteData[9]; it is converted to pixels and used as the camera center.
						game.gridToPos(game.player.nByteData[0] + Games.nDirXY[game.player.nByteData[9]][0],
										game.player.nByteData[1] + Games.nDirXY[game.player.nByteData[9]][1],
										turnPos);
						game.nTurn 	= turnPos[0];
						game.nTurnY = turnPos[1];
						game.setCenter(game.nTurn, game.nTurnY, false, true);

						// The draw list is rebuilt from the player and the NPCs only; buildings
						// are not inserted here.
						game.drawObjs.removeAllElements();
						game.insert(game.player);
						for (int j = 0; j < game.npcs.size(); j++) {
							game.insert((XObj) game.npcs.elementAt(j));
						}
						// The map ID read from the record replaces status slot 0; saveGame wrote
						// it from getSetStatus(0, 0, false).
						game.getSetStatus(0, mapID, true);
						
						disp.nSaveStatus 			= dis.readByte();
						
						GamesData.FlyCrossMap 	= dis.readBoolean();
						game.player.TryFlyTime = dis.readShort();
						game.player.TryShaTime = dis.readShort();

						//------------------------------
						game.WeiDu = new byte[dis.readByte()];
						dis.read(game.WeiDu);

						game.ClockTime = dis.readInt();
						game.drawClock = dis.readBoolean();
						
						game.miniMapSize 				= dis.readInt();			
						game.MapBili 					= dis.readInt();
						game.MapBili2 					= dis.readInt();
						//------------------------------
						
						
						
						game.CombineLevel = dis.readByte();
						
						// Recorded as the last used slot, the same value runkey sets after a
						// successful save.
						MainDisp.lastSaveID = nID;
						game.checkData();
						bOK = true;
					}
				} catch (Exception e) {
				}
				// Reached after a parse exception too, because the inner catch is empty; bOK then
				// stays false.
				dis.close();
				break;
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
		
		return bOK;
	}
	
	
	
	/**
	 * Reads the settings store strRec (no slot suffix) in the order saveSetting writes it. Every
	 * non-null record is parsed in turn, so if there are several the last one wins; saveSetting
	 * deletes the store first, so it normally holds one. A record that fails part way keeps the
	 * fields read before the failure.
	 */
	void loadSetting(){
		try {
			RecordStore rs = RecordStore.openRecordStore(strRec, true);
			for (int i = 1; i < rs.getNextRecordID(); i++) {
				byte[] readData = rs.getRecord(i);
				if (readData != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(
							readData, 0, readData.length);
					DataInputStream dis = new DataInputStream(bais);
					try {
//						每日领取状态的数据
						game.getDailyRewards 				= (byte[]) disp.loadData(dis, 0, 3);
						game.LastLoginTime 					= dis.readLong();
//						每日在线时长的数据
						game.onlineTime 					= dis.readInt();
						
						disp.bSound					= dis.readBoolean();		// 音乐
						disp.bSoundEffect				= dis.readBoolean();		// 音效
						disp.soundLevel 				= dis.readByte();// 音乐音量
						disp.soundEffectsLevel 			= dis.readByte();// 音效音量
						disp.imageQualityLevel 			= dis.readByte(); 		// 图像质量
						disp.randomPointLevel 			= dis.readByte(); 		// 随机点密度
						// Slot labels; any label other than StrWords[81] marks that slot as saved
						// for drawRMS and runkey.
						nStrSave[0] = dis.readUTF();
						nStrSave[1] = dis.readUTF();
						nStrSave[2] = dis.readUTF();
						disp.nSMSEver = new byte[dis.readByte()];
						dis.read(disp.nSMSEver);
						disp.nSMSSendNum = new byte[dis.readByte()];
						dis.read(disp.nSMSSendNum);

						game.sendSmsNumber = dis.readShort();
						// Per-slot summaries indexed 0 to 2 by slot, drawn by drawRMS.
						game.RmsLevel = (short[]) disp.loadData(dis, 0, 2);
						game.RmsMap = new byte[dis.readByte()];
						dis.read(game.RmsMap);
						game.RmsHead = new byte[dis.readByte()];
						dis.read(game.RmsHead);
						game.AutoDrink = new byte[dis.readByte()];
						dis.read(game.AutoDrink);
						MainDisp.bFirstReadInfo 			= dis.readBoolean();
						disp.revive 						= dis.readByte();		//原地复活药剂数量
						game.WareHouseLineNumber 		= dis.readShort();
						game.WareHouseBuyNum 		= dis.readByte();
						disp.nDiamonds 				= dis.readInt();
						disp.openPlayer1 			= dis.readBoolean();
						disp.openPlayer2 			= dis.readBoolean();
					} catch (Exception e) {

					}					
					dis.close();
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Rebuilds player.nWareHouse from the warehouse store and needs game.player to exist; runkey
	 * calls it only after loadGame returns true. Each record replaces the vector, so only the last
	 * record's contents remain.
	 */
	void loadWarehouse(){
			try {
				RecordStore rs = RecordStore.openRecordStore(strWarehouse, true); 
				for (int i = 1; i < rs.getNextRecordID(); i++) {
					byte[] readData = rs.getRecord(i);
					if (readData != null) {
						ByteArrayInputStream bais = new ByteArrayInputStream(
								readData, 0, readData.length);
						DataInputStream dis = new DataInputStream(bais);
						try {
							short goodsCount 			= dis.readShort();
							game.player.nWareHouse = new Vector<>(goodsCount);
							for (int j = 0; j < goodsCount; j++) {
								short[] goods = (short[]) game.disp.loadData(dis, 0, 2);
								game.player.nWareHouse.addElement(goods);
							}
						} catch (Exception e) {

						}					
						dis.close();
					}
				}
				rs.closeRecordStore();	
			} catch (Exception e) {
			
			}
		}
	


	
	

	/**
	 * Handles one input event on the slot screen. isSave selects save or load mode, key is a key
	 * code, and a nonzero keypression is a touch whose mapped key replaces key.
	 */
	void runkey(boolean isSave, int key, int keypression) {
		int i;

		if (keypression != 0) {
			// The touch packs x into the high 16 bits and y into the low 16: 0x00640032 gives x
			// 100 and y 50.
			int x = keypression >> 16;
			int y = keypression & 0xffff;

			key = disp.PointerArea(x,y);
			
			// Hit-tests a grid of 3 rows and 1 column of dx by dy cells starting at the top box,
			// so touching a box selects it; -1 means no box was hit.
			i = disp.getPointerNum(x, y, 3, 1, (MainDisp.decWidth/2 - dx/2), (MainDisp.decHeight / 2 - dy * 3 / 2), dx, dy, 0,0);
			if (i != -1) {
				decSel 	= (short) i;
			} 
			
			// The two areas near the bottom corners carry the codes -6 and -7, the confirm and
			// back codes handled in the switch below.
			disp.setPointerRect(0,
					0,
					MainDisp.decHeight - 34,
					30,
					22,
					-6);
	
			disp.setPointerRect(1,
					MainDisp.decWidth - 34,
					MainDisp.decHeight - 34,
					30,
					22,
					-7);
		}
		
		disp.ClearPointerRect();
		disp.clearPointer();
		
		
		// --------------------------------------------------------------------------------------------------------------------
		
		
		switch (key) {
		// 确定
		case -5:
		case -6:
		case 53: {	
			// Save mode: an occupied slot asks before overwriting and clears inSaveState if the
			// player declines, while an empty slot saves at once. Slot row decSel maps to store
			// number decSel + 1.
			boolean over = false;
			if (isSave) {
				if (!nStrSave[decSel].equals(game.StrWords[81])) {

					inSaveState = true;
					if(Dialog.getInstance(game).ask(disp.getString(4, 6), 3)){
						over = true;
					}else {
						inSaveState = false;
					}
				}else{
					inSaveState = true;
					over = true;
				}
				//------------
				if (over == true) {
					// On success the slot label becomes StrWords[82 + decSel], and saveSetting
					// stores it along with the RmsLevel, RmsMap and RmsHead values that saveGame
					// just filled; pass is 2 whether or not the save worked.
					boolean bSucc = saveGame(decSel + 1);
					if(bSucc == false){
						inSaveState = false;
						Dialog.getInstance(game).alert(disp.getString(4, 5),null,3);
					}else{
						// 记录最近一次存档的编号
						MainDisp.lastSaveID = decSel + 1;
						inSaveState = false;
						nStrSave[decSel] =  game.StrWords[82 + decSel];// 保存到RMS
						saveSetting();
						Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4],4),null,3);
					}
					
					disp.clearKey();	
					disp.clearPointer();
					disp.PressKey = true;
					game.bUpdate = 0x7f;

					decSel =  0;
					pass = 2;
				}
			} else {
				// Load mode: only an occupied slot can load, after confirmation; selecting an
				// empty slot shows an alert.
				if (!nStrSave[decSel].equals(game.StrWords[81])) {
					
					if (Dialog.getInstance(game).ask(disp.getString(4, 8),3) == true) {
						disp.BIsLoading=true;
						// On failure pass always ends as 2, since the later assignment replaces
						// the 1 set in the else branch; game.bOver is still set there when
						// nOldStatus is not 100.
						if (!loadGame(decSel + 1)) {
							if (disp.nOldStatus == 100) {
								Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4], 2),null,3);												
							} else {
								game.bOver = true;
								pass = 1;
							}
							pass = 2;
						}else{
							// After a successful load the warehouse and settings stores are read
							// too; loadSetting also restores the slot labels and summaries.
							pass = 1;
							loadWarehouse();
							loadSetting();
						} 
						disp.BIsLoading=false;
						disp.clearKey();
						disp.clearPointer();
						
						
						disp.PressKey = true;
						game.bUpdate = 0x7f;

						decSel =  0;
					}
				} else {
					Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4], 10),null,3);
				}
			}
		}
			break;		
		// 上下左右切换
		case 50:
		case 56:
		case -1:
		case -2:
			
			// Keys 50, 56, -1 and -2 move the selection among the three rows through runLRUD.
			decSel = MainDisp.runLRUD(decSel, 3, key, 2);
			
			disp.clearKey();
			disp.clearPointer();
			break;
		// Back resets the selection and sets pass to 0 without saving or loading.
		case -7:
			//返回
			decSel = 0;
			
			disp.clearKey();
			disp.clearPointer();
			disp.PressKey = true;
			game.bUpdate = 0x7f;

			pass = 0;
			break;

		}
	}

	/**
	 * Writes the whole game into memory, then replaces store strRec + nID with a single record
	 * holding it; nID is 1 to 3. The field order and types must match loadGame exactly. Returns
	 * true when the store write succeeded.
	 */
	boolean saveGame(int nID) {
		System.gc();
		boolean bOK = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			dos.writeInt(game.SelectPlayer);
			dos.writeInt(game.decSel);
			game.disp.writeData(dos, game.nGameStatus, 1);
			// The NPC status row count is not written, so loadGame depends on nNPCStatus already
			// having the same length.
			for (int i = 0; i < game.nNPCStatus.length; i++) {
				if (game.nNPCStatus[i] == null) {
					dos.writeByte(0);
				} else {
					dos.writeByte(game.nNPCStatus[i].length);
					dos.write(game.nNPCStatus[i]);
				}
			}
			dos.writeByte(game.nGameTask.length);
			for (int i = 0; i < game.nGameTask.length; i++) {
				dos.write(game.nGameTask[i]);
			}
			game.player.saveGame(dos);

			int j;
			// The NPC and building counts are written as shorts to match readShort in loadGame.
			dos.writeShort(this.game.npcs.size());
			for (j = 0; j < this.game.npcs.size(); j++) {
				((XObj) game.npcs.elementAt(j)).saveGame(dos);
			}

			dos.writeShort(this.game.buildings.size());
			for (j = 0; j < this.game.buildings.size(); j++) {
				((XObj) game.buildings.elementAt(j)).saveGame(dos);
			}
			dos.write(game.player.nShortcut);

			dos.writeByte(game.player.nFurnishment.length);
			for (int i = 0; i < game.player.nFurnishment.length; i++) {
				game.disp.writeData(dos, game.player.nFurnishment[i], 2);
			}

			dos.writeShort(this.game.player.nGoods.size());
			for (int i = 0; i < this.game.player.nGoods.size(); i++) {
				game.disp.writeData(dos, (short[]) this.game.player.nGoods.elementAt(i), 2);
			}
			
			dos.writeShort(game.player.nArrayGoods.length);
			for (int i = 0; i < game.player.nArrayGoods.length; i++) {
				game.disp.writeData(dos, game.player.nArrayGoods[i], 2);
			}
			dos.writeShort(game.player.nPetGoods.length);
			for (int i = 0; i < game.player.nPetGoods.length; i++) {
				game.disp.writeData(dos, game.player.nPetGoods[i], 2);
			}
			dos.writeShort(game.player.nGoodsOff.length);
			for (int i = 0; i < game.player.nGoodsOff.length; i++) {
				game.disp.writeData(dos, game.player.nGoodsOff[i], 2);
			}
			dos.writeShort(game.player.nGamble.length);
			for (int i = 0; i < game.player.nGamble.length; i++) {
				game.disp.writeData(dos, game.player.nGamble[i], 2);
			}
			
			dos.writeShort(game.player.nGoodsOffset);
			dos.writeShort(game.player.nGoodsOffset2);

			game.disp.writeData(dos, game.player.nLevelExp, 1);
			game.disp.writeData(dos, game.player.nCombineLevelExp, 1);

 			dos.writeShort(game.player.nSkillValue);
			dos.writeShort(game.player.nStatusPoint);
			game.disp.writeData(dos,game.player.nAddStatusPoint, 2);
 			game.disp.writeData(dos,game.player.nAddXiuLianStatusPoint, 2);
			

			dos.writeShort(game.player.nPetStatusPoint);
			game.disp.writeData(dos,game.player.nAddPetStatusPoint, 2);

			dos.writeByte(game.OpenMap.length);
			dos.write(game.OpenMap);

			dos.writeByte(game.LeiGuang.length);
			dos.write(game.LeiGuang);

			dos.writeByte(game.nTitle.length);
			dos.write(game.nTitle);
			
			dos.writeShort(game.TitlePoint);

			
			dos.writeShort(game.killEnemy);

			dos.writeShort(game.useRedItemTime);
			dos.writeShort(game.useBlueItemTime);
			dos.writeShort(game.player.nGoodsTotal);
			dos.writeByte(game.player.nCurrentTotal);

			dos.writeInt(game.player.nMoney);
			dos.writeInt(game.player.nSoul);

			dos.writeByte(game.player.nRoleType);
			
			dos.writeByte(game.TollGate);

			dos.writeByte(game.player.Village.length);
			for (int i = 0; i < game.player.Village.length; i++) {
				dos.write(game.player.Village[i]);
			}
			dos.writeByte(game.player.nLatestVillage);

			// The stored value is the sound index plus one; loadGame subtracts one when reading.
			dos.writeByte(disp.nSoundIndex + 1);
			dos.writeByte(disp.nSoundCount);

			//--------------------------------保存菜单开启控制
			dos.writeBoolean(disp.ReturnHomeOpen);
			dos.writeBoolean(disp.PKOpen);
			dos.writeBoolean(disp.GambleOpen);
			//--------------------------------保存短信相关数据
			dos.writeByte(disp.nSMSData.length);
			dos.write(disp.nSMSData);
			//--------------------------------	
			dos.writeInt(this.game.getSetStatus(0, 0, false));
			
			dos.writeByte(disp.nSaveStatus);
			
			dos.writeBoolean(GamesData.FlyCrossMap);
			dos.writeShort(game.player.TryFlyTime);
			dos.writeShort(game.player.TryShaTime);
			
			//-------------------------------
			dos.writeByte(game.WeiDu.length);
			dos.write(game.WeiDu);
			
			dos.writeInt(game.ClockTime);
			dos.writeBoolean(game.drawClock);
			
			
	        // 安卓小地图属性
			dos.writeInt(game.miniMapSize);
			dos.writeInt(game.MapBili);	
			dos.writeInt(game.MapBili2);
			dos.writeByte(game.CombineLevel);

			//-------------------------------
			this.game.RmsLevel[nID-1] = this.game.player.nShortData[25];
			this.game.RmsMap[nID-1] = this.game.TollGate;
			this.game.RmsHead[nID-1] = (byte) this.game.SelectPlayer;
			// The old store is deleted so that the reopened store holds only the new record, which
			// is the one loadGame reads first.
			RecordStore.deleteRecordStore(strRec + nID);
			
		} catch (Exception e) {
		}
		// Runs even if the first block threw; bOK is set only when opening the store, adding the
		// record and closing all succeed.
		try {
			dos.close();
			byte[] saveData = baos.toByteArray();

			RecordStore rs = RecordStore.openRecordStore(strRec + nID, true); // 开启
			rs.addRecord(saveData, 0, saveData.length);
			rs.closeRecordStore();
			bOK = true;
		} catch (Exception e) {
		}
		return bOK;
	}
	
	/**
	 * Writes preferences, slot labels and summaries, and global counters to store strRec in the
	 * order loadSetting reads them, replacing the old store. After a successful write it also
	 * saves the warehouse, but the returned flag reflects only the settings write.
	 */
	public boolean saveSetting(){
		boolean bOK = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try{
			
		disp.writeData(dos, game.getDailyRewards, 3);
		dos.writeLong(game.LastLoginTime);
			
		dos.writeInt(game.onlineTime);
			
		dos.writeBoolean(disp.bSound);				// 音乐
		dos.writeBoolean(disp.bSoundEffect);		// 音效
			
		dos.writeByte(disp.soundLevel);				// 音乐音量
		dos.writeByte(disp.soundEffectsLevel);		// 音效音量
		dos.writeByte(disp.imageQualityLevel);	    // 图像质量
		dos.writeByte(disp.randomPointLevel);		// 随机点密度	
		// runkey calls saveSetting right after a successful save, so a slot's new label is kept
		// here.
		dos.writeUTF(nStrSave[0]);
		dos.writeUTF(nStrSave[1]);
		dos.writeUTF(nStrSave[2]);

		dos.writeByte(disp.nSMSEver.length);
		dos.write(disp.nSMSEver);
		dos.writeByte(disp.nSMSSendNum.length);
		dos.write(disp.nSMSSendNum);
		dos.writeShort(game.sendSmsNumber);
		
		game.disp.writeData(dos, game.RmsLevel, 2);
		
		dos.writeByte(game.RmsMap.length);
		dos.write(game.RmsMap);
		
		dos.writeByte(game.RmsHead.length);
		dos.write(game.RmsHead);
		
		dos.writeByte(game.AutoDrink.length);
		dos.write(game.AutoDrink);
		
		dos.writeBoolean(MainDisp.bFirstReadInfo);
		
		dos.writeByte(disp.revive);
		
		dos.writeShort(game.WareHouseLineNumber);
		dos.writeByte(game.WareHouseBuyNum);
		dos.writeInt(disp.nDiamonds);
		
		dos.writeBoolean(disp.openPlayer1);
		dos.writeBoolean(disp.openPlayer2);
			
		RecordStore.deleteRecordStore(strRec);
		}catch(Exception e){
		}
		try {
			dos.close();
			byte[] saveData = baos.toByteArray();

			RecordStore rs = RecordStore.openRecordStore(strRec, true); // 开启
			rs.addRecord(saveData,0,saveData.length);
			rs.closeRecordStore();
			bOK = true;
			saveWarehouse();
		} catch (Exception e) {
		}
		return bOK;
	}
	
	
	/**
	 * Writes the warehouse vector as a short count followed by one short array per entry,
	 * replacing store strWarehouse; loadWarehouse reads the same layout.
	 */
	boolean saveWarehouse(){
		boolean bOK = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try{
			dos.writeShort(this.game.player.nWareHouse.size());
			for (int i = 0; i < this.game.player.nWareHouse.size(); i++) {
				game.disp.writeData(dos, (short[]) this.game.player.nWareHouse.elementAt(i), 2);
			}
			// Deleted before rewriting so that the store keeps a single record.
			RecordStore.deleteRecordStore(strWarehouse);
		}catch(Exception e){
		}
		try {
			dos.close();
			byte[] saveData = baos.toByteArray();

			RecordStore rs = RecordStore.openRecordStore(strWarehouse, true); // 开启
			rs.addRecord(saveData, 0, saveData.length);
			rs.closeRecordStore();
			bOK = true;
		} catch (Exception e) {
		}
		return bOK;
	}
}
