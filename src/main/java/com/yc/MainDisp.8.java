package com.yc;

import android.graphics.Point;
import android.util.Log;

import com.ycgame.t51.GameActivity;
import com.ycgame.t51.GameThread;
import java.io.DataOutputStream;
import java.util.Vector;
import sevn.android.api.lcdui.Image;

public class MainDisp implements Runnable {

	public static short decWidth; // 真实客户端宽高
	public static short decHeight;
	public static int screen_device = 854;
	public static byte nStatus;
	public boolean isAuto_Screen = true;
	protected Vector uiImg = new Vector();

	protected byte soundLevel; // 声音开启标识
	protected boolean bSound;// true为开启声音，false为未开启
	protected int savedSoundLevel;
	protected boolean RmsSave;

	protected boolean bSoundEffect;// 音效
	protected byte soundEffectsLevel; // 音效
	protected Vector uiAnimation1;// 登陆界面 -画面
	protected Vector uiAnimation2;
	protected Vector uiAnimation3;
	protected Vector uiAnimation4;
	protected Vector uiAnimation7;

	protected Vector uiSelectPlayer1;
	protected Vector uiSelectPlayer2;
	protected Vector uiSelectPlayer3;
	public int nAnimationLength1;
	public int nAnimationLength2;
	public int nAnimationLength3;
	public int nAnimationLength4;

	public int nAnimationLength6;
	public int nAnimationLength7;
	public int nOffset;
	public int nOffsetX1;
	public int nOffsetX2;
	public int nOffsetY;
	private byte startCover;

	protected RMSMg Rms;

	protected Vector uiStartMenuA;
	private String[] strHelp;
	private String[] strAbout;
	public static boolean bFirstReadInfo = false;

	public String[] strSending;
	public String[] strSendFail;

	public byte nOldStatus;
	public byte nSaveStatus;// 保存UI
	public boolean openPlayer1, openPlayer2;

	public static Vector uiSTRole = new Vector();
	protected String[] strGameData;

	public Games game;
	boolean PressKey,initGame;
	private String strMenu[];
	public Image cover;
	public String[] PlayerInfo;

	/**
	 * Each case acts on a pending key press once and then clears PressKey, so one press moves the
	 * UI by exactly one step.
	 */
	public void updateWorld() {
		switch (nStatus) {
		case 100:
			if (PressKey) {
				doSelect(nOffset, 0);
				PressKey = false;
			}
			break;
		case 1:
			if (PressKey) {
				nStatus = nOldStatus;
				nOffset = 1;
				PressKey = false;
			}
			break;
		case 2: 
			if (PressKey) {
				nStatus = nOldStatus;
				nOffset = 2;
				PressKey = false;
			}
			break;
		case 5:
			if (PressKey) {
				nStatus = nOldStatus;
				nOffset = 5;
				PressKey = false;
			}
			break;
		case 103:
			if (PressKey) {
				PressKey = false;
				nStatus = nOldStatus;
				if (nOldStatus == 100) {
					nOffset = 6;
				}
				// The save result is checked only when RmsSave is false. Rms is cleared whatever
				// the outcome, so a new RMSMg must exist before this status is entered again.
				if (RmsSave == false) {
					byte result = Rms.getResult();
					if (result == 1) {
						// After a load succeeds, the menu images are freed before status 101 is
						// entered. If a UI was saved, the game returns to it with its UI layers
						// and input reset.
						freeUI(uiImg, 0);
						freeUI(uiSelectPlayer1, 0);
						freeUI(uiSelectPlayer2, 0);
						freeUI(uiSelectPlayer3, 0);

						freeUI(uiStartMenuA, 2);

						cover = null;
						strMenu = null;
						System.gc();
						nStatus = 101;
						if (nSaveStatus != 0) {
							game.getSetStatus(0, nSaveStatus, true);
							GameUI.nDrawClass = -1;
							GameUI.nUIOldStatus = 0;
							GameUI.nUILayer = 0;

							game.nother.removeAllElements();
							game.inUI = false;
							clearKey();
							clearPointer();

							if (game.player != null) {
								game.player.GetsetGameTimer(false);
							}
						}
					}
				}
				Rms = null;
			}
			break;

		case 107:
			if (PressKey) {
				if (initGame) {
					// The default settings are written to storage only on the first read, and
					// bFirstReadInfo keeps this from happening a second time.
					if (bFirstReadInfo ==false) {
						game.AutoDrink[0] = 50;
						game.AutoDrink[1] = 50;
						game.miniMapSize = 1;//1小 2大
						game.initMiniMap();
						// 仓库设置
						game.WareHouseLineNumber = 1;// 初始一排
						game.WareHouseBuyNum = 0;// 初始每排加位数
						openPlayer1 = false;
						openPlayer2 = false;
						bFirstReadInfo = true;
						Rms.saveSetting();
					}

					Rms = null;
					startCover = 0;
					int sx, sy, ex;
					short temp[];
					// The help and about text is wrapped to the gap between frame parts 0 and 1 of
					// menu frame 6.
					temp = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
							decHeight / 2, 6, 0);
					sx = temp[0];
					sy = temp[1];
					temp = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
							decHeight / 2, 6, 1);
					ex = temp[0];

					strHelp = splitString(strGameData[3], ex - sx, false, 0,
							true);
					strAbout = splitString(strGameData[12], ex - sx, false, 0,
							true);
					PlayerInfo = splitString(strGameData[14], '\n');
					strSending = splitString("正在发送短信，请勿退出和切出游戏，请勿手动回复短信，否则将无法购买该功能，请耐心等待在游戏中完成所有付费操作。",
							decWidth - 20, false, 0, true);
					strSendFail = splitString(
							"用户您好！此手机帐号暂时无法完成通信账户支付，请稍后再试或使用其他支付方式购买，感谢您的支持！详情请咨询4000000000，按任意键继续",
							decWidth - 20, false, 0, true);
					UI_SMS.initSmsInfo();
					Sms.initSmsVariables();
				}
				if (GameActivity.isSoundOn == false) {
					bSound = false;
					soundLevel = 0;
					savedSoundLevel = 0;
					bSoundEffect = false;
					soundEffectsLevel = 0;
				} else {
					bSound = true;
					soundLevel = 1;
					savedSoundLevel = 1;
					playSound(0, -1);
					bSoundEffect = true;
					soundEffectsLevel = 1;
				}
				nAnimationLength1 = ((short[]) uiAnimation1.elementAt(1)).length;// 登陆画面
				// These lengths are added with += while length 1 is assigned. Running this case
				// more than once therefore grows lengths 2-4.
				nAnimationLength2 += ((short[]) uiAnimation2.elementAt(1)).length;// 登陆画面
				nAnimationLength3 += ((short[]) uiAnimation3.elementAt(1)).length;// 登陆画面
				nAnimationLength4 += ((short[]) uiAnimation4.elementAt(1)).length;// 登陆画面

				// If the first login animation has one frame or none, the cover animation is
				// skipped and the menu is entered directly. Otherwise status 108 waits for a key.
				if (nAnimationLength1 <= 1) {
					startCover = 2;
					nAnimationLength6 = 26;

					nAnimationLength7 = ((short[]) uiAnimation7.elementAt(1)).length;

					nStatus = 100;

					freeUI(uiAnimation1, 0);
					freeUI(uiAnimation2, 0);
					freeUI(uiAnimation3, 0);
					freeUI(uiAnimation4, 0);
				} else
					nStatus = 108;

				if (initGame == false) {
					nOffset = 107;
				} else {
					nOffset = 0;
				}
				PressKey = false;
				initGame = false;
			}
			break;
		case 108:
			if (PressKey) {
				PressKey = false;
				startCover = 2;
				nAnimationLength6 = 26;
				nAnimationLength7 = ((short[]) uiAnimation7.elementAt(1)).length;
				nStatus = 100;
				freeUI(uiAnimation1, 0);
				freeUI(uiAnimation2, 0);
				freeUI(uiAnimation3, 0);
				freeUI(uiAnimation4, 0);
			}
			break;

		case 120:
			if (PressKey) {
				// nOffsetX2 picks the action. 3 loads a save, 1 starts a new game with the
				// selected role, and 2 backs out.
				if (nOffsetX2 == 3) {
					PressKey = false;
					nStatus = nOldStatus;
					Log.e("nStatus",nStatus+"");
                    if (nOldStatus == 100) {
						nOffset = 0;
					}

					byte result = Rms.getResult();
					if (result == 1) {
						freeUI(uiImg, 0);
						freeUI(uiSelectPlayer1, 0);
						freeUI(uiSelectPlayer2, 0);
						freeUI(uiSelectPlayer3, 0);

						freeUI(uiStartMenuA, 2);

						cover = null;
						strMenu = null;
						System.gc();
						nStatus = 101;
						if (nSaveStatus != 0) {
							game.getSetStatus(0, nSaveStatus, true);
							GameUI.nDrawClass = -1;
							GameUI.nUIOldStatus = 0;
							GameUI.nUILayer = 0;

							game.nother.removeAllElements();
							game.inUI = false;
							clearKey();
							clearPointer();

							if (game.player != null) {
								game.player.GetsetGameTimer(false);
							}
						}
					}
					Rms = null;
				} else if (nOffsetX2 == 1) {
					Rms = null;

					freeUI(uiImg, 0);
					freeUI(uiStartMenuA, 0);
					freeUI(uiSelectPlayer1, 2);
					freeUI(uiSelectPlayer2, 2);
					freeUI(uiSelectPlayer3, 2);

					cover = null;
					strMenu = null;
					System.gc();

					game.SelectPlayer = nOffsetX1;
					game.decSel = nOffsetY;

					// Warehouse and settings are loaded only when newGame succeeds. Otherwise
					// nStatus stays at 120.
					if (game.newGame()) {
						Rms = new RMSMg(game);
						Rms.loadWarehouse();
						Rms.loadSetting();
						Rms = null;
						nStatus = 101;
					}
				} else if (nOffsetX2 == 2) {
					Rms =null;
					nStatus =nOldStatus;
					nOffset =0;
				}

				PressKey = false;
			}
			break;
		}

		// The joystick and attack origins are set up once, only after the role UI has loaded. With
		// RandomPoint set, the joystick origin is left unset here.
		if (GameThread.instance.摇盘原点位置 == null && game != null&& uiSTRole.size()>0) {
			if (!GameThread.instance.RandomPoint) {
				short temp[] = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2,
						decHeight / 2, 0, 7, isAuto_Screen);

				GameThread.instance.摇盘原点位置 = new Point(temp[0], temp[1]);
				GameThread.instance.摇杆点位置 = new Point(
						GameThread.instance.摇盘原点位置.x,
						GameThread.instance.摇盘原点位置.y);

				Games.DrawYPPoint = new Point(GameThread.instance.摇杆点位置.x,
						GameThread.instance.摇杆点位置.y);
			}

			short temp2[] = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2,
					decHeight / 2, 0, 6, isAuto_Screen);

			GameThread.instance.攻击原点位置 = new Point(temp2[0], temp2[1]);
			// Devices with a reported screen size under 600 get a smaller joystick radius and
			// smaller edge margins.
			if (screen_device < 600) {
				GameThread.instance.摇杆活动范围半径 = 60;
				GameThread.instance.攻击活动范围半径 = 35;

				GameThread.instance.leftW = GameThread.instance.摇杆活动范围半径;
				GameThread.instance.topH = 150;
				GameThread.instance.bottomH = GameThread.instance.摇杆活动范围半径;

			}
		}
	}

	int vecGetSetData(Vector vec, int frame, int index, int data, String str[],
			boolean set) {
		// Each frame owns two slots after the first two entries: frame 0 maps to slots 2 and 3,
		// frame 1 to slots 4 and 5. The string table sits at the even slot and the packed int
		// table at the odd one.
		frame = frame * 2 + 2;
		// Checking frame + 1 covers both slots of the pair. Out-of-range frames read as 0 and
		// writes are silently dropped.
		if (frame + 1 >= vec.size())
			return 0; // 2层检查范围
		int code[] = (int[]) vec.elementAt(1);
		if (index >= code.length)
			return 0; // 一层检查数据
		// The descriptor packs four byte fields: bits 0-7 are the type, where 0 means string. Bits
		// 8-15 are the slot index, 16-23 the bit offset and 24-31 the bit width.
		int value = code[index];
		// The index is masked to one byte, so at most 256 entries per table can be addressed.
		int i = (value >> 8) & 0xff;

		// For a string entry the value passes through str[0] in both directions, and the method
		// returns 0.
		if ((value & 0xff) == 0) {
			if (str == null)
				return 0;
			if (set) {
				((String[]) vec.elementAt(frame))[i] = str[0];
			} else {
				str[0] = ((String[]) vec.elementAt(frame))[i];
			}
		} else {
			int code2[] = (int[]) vec.elementAt(frame + 1);
			int offset = (value >> 16) & 0xff;
			int size = (value >> 24) & 0xff;
			// A read shifts the field down and masks it to the width. For example, offset 4, width
			// 3 and word 0xF0 gives (0xF0 >> 4) & 7 = 7.
			if (set == false) {
				int v2 = 0;
				v2 = code2[i] >> offset;
				// A width of 32 or more takes the whole shifted word, since 1 << 32 wraps to 1 in
				// Java and would give a mask of 0.
				if (size < 32)
					v2 &= ((1 << size) - 1);
				return v2;
			}
			if (size >= 32) { // 单个直接赋值
				code2[i] = data;
			} else { // 部分赋值
				// A partial write clears only the field's bits before OR-ing in the masked data,
				// so neighbouring fields in the same int stay intact. Bits of data above the width
				// are discarded.
				int dataMask = ((1 << size) - 1);
				data &= dataMask;
				code2[i] &= ~(dataMask << offset);
				code2[i] |= (data << offset);
			}
		}

		return 0;
	}

	protected void writeData(DataOutputStream ds, Object data, int mode)
			throws Exception {
		// A null array is written as length 0, so a reader cannot tell null from an empty array.
		if (data == null) {
			ds.writeShort(0);
			return;
		}
		switch (mode) {
		case 0: // String[]
			// Every array form starts with a short length, so lengths above 32767 cannot be stored
			// as written. An unknown mode writes nothing at all.
			ds.writeShort(((String[]) data).length);
			for (int i = 0; i < ((String[]) data).length; i++) {
				ds.writeUTF(((String[]) data)[i]);
			}
			break;
		case 1: // int[]
			ds.writeShort(((int[]) data).length);
			for (int i = 0; i < ((int[]) data).length; i++) {
				ds.writeInt(((int[]) data)[i]);
			}
			break;
		case 2: // short[]
			ds.writeShort(((short[]) data).length);
			for (int i = 0; i < ((short[]) data).length; i++) {
				ds.writeShort(((short[]) data)[i]);
			}
			break;
		case 3: // byte[]
			ds.writeShort(((byte[]) data).length);
			ds.write((byte[]) data);
			break;
		}
	}

}
