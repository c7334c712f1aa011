/*
 * Runs the game's screen loop and shared resources. The constructor reads the index asset into
 * tables of offsets, strings, piece rectangles and object data. run() then works on its own
 * thread: it loads the start-up UI packs, creates Games and RMSMg, and roughly every 40 ms calls
 * updateKeyStates, updateWorld and update, which repaints through paint. The static nStatus picks
 * the screen that the input, logic and drawing branches handle, and PressKey carries a confirmed
 * choice from the input step to updateWorld in the same tick. Platform key and pointer callbacks
 * mostly latch values that getKey and getPointer consume once per tick, and images and frame
 * sequences are shared through the reference counts in nImgCount and nFramCount that resetDib acts
 * on.
 */
package com.yc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.ycgame.t51.GameActivity;
import com.ycgame.t51.GameThread;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Manager;
import sevn.android.api.media.Player;

public class MainDisp implements Runnable {
	public static final int screen_320 = 320;
	public static final int screen_480 = 480;
	public static final int screen_800 = 800;
	public static final int screen_854 = 854;
	public static final int screen_middle = 600;

	/**
	 * Device size class. updateWorld gives the joystick and attack zones fixed radii when it is
	 * below screen_middle (600); the default 854 leaves them alone.
	 */
	public static int screen_device = screen_854;

	/**
	 * Read from the resource header only when its decode flag is set; otherwise it stays 0.
	 */
	static byte decID = 0;

	/**
	 * Current screen state, shared by updateKeyStates, updateWorld and paint. Its values are the
	 * ST and M constants below, plus 1 (options), 2 (help), 5 (about) and 120 (save slots and
	 * character choice).
	 */
	public static byte nStatus;

	/**
	 * Physical screen size, set outside this class; run() divides it by decWidth and decHeight to
	 * get px and py.
	 */
	public static int screenWidth; // 屏幕宽度
	public static int screenHeight; // 屏幕高度
	/**
	 * Logical client size read from the resource header. Every layout, touch rectangle and clip
	 * here is in these units.
	 */
	public static short decWidth; // 真实客户端宽高
	public static short decHeight;

	public static int lastSaveID = -1;
	static boolean sound_show;

	static final int KEY_CLEAR = -8;
	static final int KEY_MENU = -9;
	public static final int KEY_UP_ARROW = -1;
	public static final int KEY_DOWN_ARROW = -2;
	public static final int KEY_LEFT_ARROW = -3;
	public static final int KEY_RIGHT_ARROW = -4;
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;
	public static final int KEY_SOFTKEY3 = -5;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_PAUSE = 100;
	public static final int KEY_POUND = 35;
	public static final int KEY_STAR = 42;
	public static final int KEY_右上 = -10;
	public static final int KEY_右下 = -13;
	public static final int KEY_左上 = -11;
	public static final int KEY_左下 = -12;

	static final byte MOK = 1;
	static final byte MCANCEL = 2;
	static final byte MCLOSE = 4;
	static final byte MUPDATE = 8;

	/**
	 * 字库
	 */
	protected static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/**
	 * When true, the run loop only polls input and sleeps 40 ms per pass, skipping updateWorld and
	 * repaint. hideNotify sets it; showNotify or a resume through Fin_turnStatus clears it.
	 */
	public static boolean bSleepThread = false;

	/**
	 * Static, so it survives across screens. It holds the digit glyphs drawString uses, and the
	 * sequence whose parts 6 and 7 give the attack and joystick origins in updateWorld.
	 */
	public static Vector uiSTRole = new Vector();

	public static boolean bFirstReadInfo = false;
	static boolean link_show = false;

	public static boolean isDragged = false;
	public static boolean isDraggedOld = false;
	public static boolean isDragged_Up_Stop = false;

	/**
	 * Ratio of physical to logical size on each axis, computed once in run(). For example, a
	 * 960-wide screen over a 480 logical width gives 2.0.
	 */
	public static float px;
	public static float py;

	/**
	 * Status that the options, help, about, save and slot screens return to when updateWorld
	 * closes them.
	 */
	public byte nOldStatus;
	public byte nPreDialogStatus;
	/**
	 * The status hideNotify saves before switching to 102; Fin_turnStatus(100) restores it.
	 */
	public byte nSaveMainStatus; //存储过去的状态，用于返回
	/**
	 * When nonzero after a save loads, updateWorld passes it to game.getSetStatus to reopen that
	 * game screen. The in-game menu keys set it to 4.
	 */
	public byte nSaveStatus;// 保存UI

	public int RectX;
	public int RectY;
	public int RectW;
	public int RectH;
	public int RectY2;

	public int DirectButtonX;
	public int DirectButtonY;

	/**
	 * One reference count per frame sequence, one for each entry of nResPos[6]. resetDib raises
	 * and lowers these counts but loads any missing sequence whatever its count.
	 */
	private static byte nFramCount[];

	public Games game;

	Image EffectBuffer;
	public String[] PlayerInfo;
	protected RMSMg Rms;
	/**
	 * Frames drawn since lastSystemTime; drawBenchMark copies the value into fps once a second.
	 */
	private int additiveFrameCount;
	protected int[] aera;
	protected int alpha;
	private int arms;
	Bitmap bitmap;
	public Bitmap cover1;
	private int fps;
	Graphics gg;
	private long lastSystemTime;
	private long now;
	public Image logo1;
	public Image logo2;
	public Image logo3;
	Player mplayer;
	protected byte nInfoSelect;
	protected byte nInfoType;
	int nMap;
	public int nMaxH;
	private byte nMenuLine;
	private int nMenuX;
	private int nMenuY;
	/**
	 * Current selection of whichever menu or list is active. runLoop also uses it as the scroll
	 * position, and doSelect receives it as its case number.
	 */
	public int nOffset;
	/**
	 * On the options screen, X1 is music on/off, X5 effects on/off, and X2/X3 the two auto-drink
	 * settings in tenths. On the slot screen, X1 is the chosen character and X2 tells updateWorld
	 * how to leave: 1 new game, 2 back, 3 save loaded.
	 */
	public int nOffsetX1;
	public int nOffsetX2;
	public int nOffsetX3;
	public int nOffsetX4;
	public int nOffsetX5;
	public int nOffsetX6;
	public int nOffsetY;
	/**
	 * Last pointer position in logical units, or -1 when no pointer is pending; getPointer tests
	 * nPointX >= 0.
	 */
	private short nPointX;
	private short nPointY;
	public short nStartPointX;
	public short nStartPointY;
	public short nEndPointX;
	public String[] strSendFail;
	public String[] strSendOk;
	public String[] strSending;
	private Thread thread;

	/**
	 * Asset names. The constructor reads the index file; UI packs are located through nResPos[4],
	 * data sets through nResPos[1], raw blobs through nResPos[2], and the frame table starts at
	 * nResPos[6][0]. Each map lives in its own resmap<n>.bin asset.
	 */
	private String strResource = "res.png";
	private String strUIResource = "resUI.bin";
	private String strDataSets = "resDataSets.bin";
	private String strFiles = "resFiles.bin";
	private String strImg = "resimg.png";

	private String resFrame = "resFrame.bin";

	/**
	 * False during the first passes of run(), so the loading overlay is not drawn over the start
	 * countdown.
	 */
	private boolean bLoadShow = true;
	/**
	 * Type codes shared by loadData and writeData for String, int, short and byte arrays.
	 */
	static final byte DT_STRING = 0;
	static final byte DT_INT = 1;
	static final byte DT_SHORT = 2;
	static final byte DT_BYTE = 3;

	/**
	 * When false, resLoadUI and resetDib leave the loading percentage alone. replaceUI clears it
	 * so that swapping one image shows no loading bar.
	 */
	public boolean bDrawLoad = true;

	static final byte IDS_MENUS = 0;
	static final byte IDS_MENUR = 1;
	static final byte IDS_STUDIO = 2;
	static final byte IDS_HELP = 3;
	static final byte IDS_INFO = 4;
	static final byte IDS_CMD = 5;
	static final byte IDS_LOAD = 6;
	static final byte IDS_MAP = 7;
	static final byte IDS_STRING = 8;
	static final byte IDS_TIPS = 9;

	static final byte IDS_SAVEMAP = 10;
	static final byte IDS_MENUS2 = 11;
	static final byte IDS_ABOUT = 12;
	static final byte IDS_JJC = 13;// 竞技场
	static final byte IDS_PLAYERINFO = 14;
	static final byte IDS_LEVEL = 16;
	static final byte IDS_POINTINFO = 17;
	static final byte IDS_TASK = 18;
	static final byte IDS_SMS = 11;
	private Vector vctUI[] = new Vector[4];
	public boolean isAuto_Screen = true;
	/**
	 * Pairs of (device key, game key) from the resource header. keyPressed replaces a device code
	 * with its partner before latching it.
	 */
	public byte keyTable[] = null;
	/**
	 * Key latch. nKey is the held key; a positive nPressed suppresses it for that many ticks;
	 * nReleased counts down after a release. keyReleased sets nStop so that the next getKey
	 * delivers the key once more and then clears it.
	 */
	private int nKey = 0;
	private byte nPressed = 0;
	private byte nReleased = 0;
	public int nStop = 0;// 响应按键
	/**
	 * Tick counter, incremented once per main-loop pass. Screens derive frames from it, such as
	 * nTimer / 3 on the character page and (nTimer / 2) % 3 for the option arrows.
	 */
	public int nTimer = 0;

	public final static int FULL_ALPHA = 255;// 完全不透明

	/**
	 * Height of one text line (font height plus 2). Scroll ranges and the drag distance for one
	 * scroll step in runLoop are measured in it.
	 */
	protected byte nLineH = (byte) (font.getHeight() + 2);

	public Vector uiMenu = new Vector();// 界面数组
	protected Vector uiImg = new Vector();

	/**
	 * Ends the main loop in run() when set.
	 */
	private boolean bStopThread = false;

	/**
	 * Status codes. run() sets 99 after its first passes, and STMenu (100) below is the start
	 * menu.
	 */
	private final byte STLogo = 0, STStart = 99;
	public final byte STRun = 101, STPause = 102, STRms = 103, STLoading = 104,
			STDialogue = 105, STLink = 106, STMusic = 107, STAnimation = 108, STHiScore = 109, STUpLoadScore = 110,
			STTengxunLink = 111;

	public final static byte STMenu = 100;

	/**
	 * Start-menu entries, matching doSelect's cases. The leading zeros make these octal literals,
	 * which for 0-6 equal their decimal values.
	 */
	public final byte MNewGame = 00, MLoadGame = 06, MOption = 01, MHelp = 02, MAbout = 05, MMoreGame = 04, MQuit = 03,
			MSelectPlayer = 120;

	public boolean ShopOpen = true;
	public boolean ReturnHomeOpen = false;
	public boolean PKOpen = false;
	public boolean GambleOpen = false;

	/**
	 * playSound(id, loop) does nothing at all while bSound is false. Code that must stop the music
	 * therefore sets it to true around playSound(-1, ..).
	 */
	protected boolean bSound = true;// true为开启声音，false为未开启
	/**
	 * playSound(id) plays effects only while this is true.
	 */
	protected boolean bSoundEffect = true;// 音效

	/**
	 * Stored music level (0 off, 1 on). runOption copies nOffsetX1 into it, and savedSoundLevel
	 * keeps the value restored after the link screen.
	 */
	protected byte soundLevel = 1; // 声音开启标识
	protected boolean RmsSave = false;
	protected int savedSoundLevel = 0;

	protected byte soundEffectsLevel = 1; // 音效
	protected byte imageQualityLevel = 0;
	protected byte randomPointLevel = 0;

	/**
	 * Phase of the cover in statuses 99 and 100: 0 is the still cover with the menu, 1 black, 2
	 * the cover fading in, 3 the cover with the uiAnimation7 overlay. updateKeyStates moves 2 to 3
	 * and 3 to 0 when each phase's frames run out.
	 */
	private byte startCover = 0;
	/**
	 * Menu lines set by getMenu and drawn by drawStatus; null hides the menu.
	 */
	private String[] strMenu = null;
	private String[] strHelp;
	private String[] strAbout;
	protected String[] strOpt;
	protected Vector uiSTStatus = new Vector();
	protected Vector uiNumValue = new Vector();
	protected Vector uiBigNumValue = new Vector();
	protected Vector uiStartMenu = new Vector();
	protected Vector uiStartMenuA = new Vector();
	protected Vector uiLoading = new Vector();
	protected Vector uiTitle = new Vector();
	protected Vector uiAnimation1 = new Vector();// 登陆界面 -画面
	protected Vector uiAnimation2 = new Vector();
	protected Vector uiAnimation3 = new Vector();
	protected Vector uiAnimation4 = new Vector();
	protected Vector uiAnimation5 = new Vector();
	protected Vector uiAnimation7 = new Vector();

	protected Vector uiSelectPlayer1 = new Vector();
	protected Vector uiSelectPlayer2 = new Vector();
	protected Vector uiSelectPlayer3 = new Vector();

	protected Vector nSkillData = new Vector();
	protected Vector nCharacterData = new Vector();
	protected Vector nAttackData = new Vector();
	protected Vector nFurnishmentData = new Vector();
	protected Vector nCompountData = new Vector();
	protected Vector nItemData = new Vector();
	protected Vector nPotionsData = new Vector();
	protected Vector nTaskData = new Vector();
	protected Vector nPetData = new Vector();
	protected Vector nTalentData = new Vector();
	protected Vector nGambleData = new Vector();

	/**
	 * Loading progress in percent. While it is above 0 and bLoadShow is set, paint draws the
	 * loading screen instead of the dialog layer; -1 means no load is in progress.
	 */
	public byte nLoadPecent;
	public int nLoadingTime = 0;
	public int nAnimationIndex = 0;
	public int nAnimationTime1 = 0;
	public int nAnimationTime2 = 0;
	public int nAnimationTime3 = 0;
	public int nAnimationTime4 = 0;
	public int nAnimationTime5 = 0;
	public int nAnimationTime6 = 0;
	public int nAnimationTime7 = 0;
	
	public int nAnimationLength1 = 0;
	public int nAnimationLength2 = 0;
	public int nAnimationLength3 = 0;
	public int nAnimationLength4 = 0;
	public int nAnimationLength5 = 0;
	public int nAnimationLength6 = 0;
	public int nAnimationLength7 = 0;

	/**
	 * Slot 0 holds the music player; slot id - 20 holds the player for effect id (ids above 20).
	 * Fin_LoadMusic creates each on first use.
	 */
	Player nplayer[] = new Player[42];
	/**
	 * Id and loop count of the last music started, kept so Fin_turnStatus can restart it after a
	 * pause.
	 */
	byte nSoundIndex = -1;
	byte nSoundCount = -1;
	protected byte revive = 0;
	protected byte[] nSMSData = new byte[2];
	protected byte[] nSMSEver = new byte[8];
	protected byte[] nSMSSendNum = new byte[12];
	protected byte TipsNum = 0;

	boolean Bversion = true;

	/**
	 * Set while runSelectPlayer loads a save.
	 */
	boolean BIsLoading = false;

	int nLogoTime = 0;

	boolean PressKey = false;

	boolean initGame = false;

	boolean initLoading = false;

	boolean isInfoTalk = false;

	int iReturn = 0;

	/**
	 * Ticks between scripted tutorial steps in updateKeyStates. Step k fires when a guide's timer
	 * equals 10 * k, so consecutive steps are about 0.4 s apart at 40 ms a tick.
	 */
	private short nBasicOperateTime = 10;

	public final byte TypeWeapon = 1;
	public final byte TypeHead = 2;
	public final byte TypeArmor = 3;
	public final byte TypeBoots = 4;
	public final byte TypeShield = 5;
	public final byte TypeRing = 6;
	public final byte TypeNecklace = 7;
	public final byte TypeWinds = 8;
	public final byte TypeHp = 9;
	public final byte TypeMp = 10;
	public final byte TypeJewel = 11;
	public final byte TypeFm = 12;
	public final byte TypeJinglian = 13;
	public final byte TypeFudai = 14;
	public final byte TypeHuiCheng = 15;
	public final byte TypePet = 16;
	public final byte TypeSucai = 17;
	public final byte TypeHun = 18;
	public final byte TypeMoney = 19;

	public final byte IconMoney = 64;
	public final byte IconHun = 65;
	public final byte IconDiamonds = 66;

	public boolean bShowTouchArea = false;

	public String[] SelectPlayerInfo = { "" };
	public int SelectPlayerType = 0;

	public boolean AttackButtonDown = false;
	public boolean QTEButton1 = false;
	public boolean QTEButton2 = false;
	public boolean QTEButton3 = false;

	public boolean openPlayer1 = false;
	public boolean openPlayer2 = false;

	/**
	 * Diamond balance. Unlocking a character in runSelectPlayer costs 100, and payForDiamond adds
	 * 100.
	 */
	public int nDiamonds = 20;// 钻石
	/**
	 * Top of the character text area. The constructor sets it to decHeight / 2 + 80 (a height of
	 * 480 gives 320), and runSelectPlayer measures the scroll range below it.
	 */
	public int deltaY = 180;

	/**
	 * Music id per level, indexed by game.TollGate when runOption turns music back on during a
	 * game.
	 */
	public byte sound[] = new byte[] { -1, 2, 2, 2, 1, 2, 6, 6, 4, 4, 4, 4,
			4, 5, 1, 5, 5, 5, 5, 5, 5, 5, 1, 2, 2, 2, 1, 4, 1, 4,
			4, 1, 6, 6, 5, 5, 1, 6, 2, 2, 1, 2, 2, 2, 2, 0, 4, 4,
			1, 4, 4, 4, 1, 2, 2, 2, 2, 2, 5, 1, 5, 5, 5, 5, 5, 5,
			0, 3, 0, 2, -1, 4, 4, 4, 1, 4, 4, 4, 1, 5, 5, 5, 0, 5,
			5, 5, 1, 2, 2, 2, 1, 2, 2, 2, 0, 5, 5, 5, 1, 5, 5, 5,
			1, 4, 4, 4, 1, 4, 4, 4, 3, -1, 3, 1, 1, 1, 5, 5, 5 };

	// 资源数据
	protected Image[] drawImg;
	/**
	 * Reference count per image. resetDib drops an image whose count is 0 or less and loads one
	 * whose count is positive but is not yet loaded.
	 */
	private byte[] nImgCount;
	protected String strGameData[];
	protected int nGameData[];
	protected int nArea[];
	protected short[] nUIRplcmt;
	/**
	 * Two ints per piece. The first holds the image index in bits 22-31 and the source x and y,
	 * each plus 1024, in bits 11-21 and 0-10. The second holds the transform in bits 24-31, the
	 * width in bits 12-23 and the height in bits 0-11.
	 */
	protected int[] nDrawPos;
	/**
	 * Offset tables from the index file. This class reads [1] data-set offsets, [2] blob offsets,
	 * [3] only for its length (the image count), [4] UI-pack offsets, [5] only for its length (the
	 * map count), and [6] as the frame table (one entry per sequence, [6][0] the start offset).
	 */
	private int[][] nResPos;
	/**
	 * Frame sequences, filled lazily by resetDib; each int is one part. Bits 20-31 give the piece
	 * index into nDrawPos, and bits 10-19 and 0-9 give its x and y plus 512. A part whose top byte
	 * is 255 is skipped when drawing.
	 */
	protected int[][] nFramePos;
	/**
	 * Per object type: an int whose bits 4-9 releaseNoUseClass tests, plus lists of frame-sequence
	 * ids that it scans for images in use.
	 */
	protected int nObjSpeed[];
	protected short nObjPos[][][];
	/**
	 * Image swap table: for each slot, a list of image ids and the index currently chosen. drawImg
	 * draws the chosen id in place of the current character's base id, and replaceUI moves the
	 * image references when the choice changes.
	 */
	public short[][] huanImageId;
	public short huanImageIndex[];
	public Image cover;

	int linkStep = 0;

	Image exitImg = null;
	Image lastImg = null;
	public boolean sms_canvas = false;
	/**
	 * Colour keys: pixels equal to either value become ntestAlp in Fin_LightArray and
	 * Fin_BatLightArray.
	 */
	public int ntestRGB = 0xffff00ff;
	public int ntestAlp = 1677215;
	// Gray颜色
	boolean GrayScreen = false;
	private short nPoint = 0;
	/**
	 * This tick's packed pointer (x in the high 16 bits, y in the low); oldPoint keeps the last
	 * nonzero value.
	 */
	public int currentPoint = 0;
	public int firstPoint = 0;
	public int lastPoint = 0;
	public int oldPoint = 0;
	public short nEndPointY = 0;
	/**
	 * While true, pointerPressed and pointerDragged leave the drag start and end points alone.
	 */
	public boolean resetPoint = false;
	public boolean isMovingFlag = true;
	/**
	 * Up to 19 touch rectangles, each {left, top, right, bottom, key code}. A zero key code marks
	 * a free slot, and PointerArea maps a point to the key of the first rectangle containing it.
	 */
	public int[][] pointerRect = new int[19][5];
	private Runtime runtime = Runtime.getRuntime();
	/**
	 * Number of low bits notImage ignores; with 24 it tests only the top 8 bits.
	 */
	int imageBit = 24;

	/**
	 * Parses the index asset into the resource tables in a fixed order that must match the file.
	 * Any read failure is swallowed by the outer catch and leaves the remaining tables unset.
	 */
	public MainDisp() {
		try {
			InputStream in = GameActivity.getInstance().getAssets().open(strResource);
			DataInputStream input = new DataInputStream(in);

			int filterParam = input.readInt();// 高8位为资源表数量，第23位标记是否带解码数据

			boolean hasDecData = (filterParam >> 23 & 0x01) != 0;

			// The count of tables sits in the top byte; for example, a header of 0x07800000 gives
			// 7 tables with the decode flag set.
			int len = (filterParam >> 24);
			// Each table is an int array read with a short length prefix.
			nResPos = new int[len][];
			for (int i = 0; i < nResPos.length; i++) {
				nResPos[i] = (int[]) loadData(input, DT_STRING, DT_INT);
			}

			// One image slot per entry of table 3; every image starts unloaded with zero
			// references.
			drawImg = new Image[nResPos[3].length];
			nImgCount = new byte[drawImg.length];
			for (int i = 0; i < nImgCount.length; i++) {
				nImgCount[i] = 0;
			}

			input.readUTF();// 跳过
			strGameData = (String[]) loadData(input, DT_STRING, DT_STRING);
			nGameData = (int[]) loadData(input, DT_STRING, DT_INT);
			nArea = (int[]) loadData(input, DT_STRING, DT_INT);

			nUIRplcmt = (short[]) loadData(input, DT_STRING, DT_SHORT);

			for (int i = 0; i < vctUI.length; i++) {
				vctUI[i] = new Vector();
			}

			// The short gives the piece count, with two ints per piece. The array is then read at
			// exactly that length, so the preallocated one only supplies the size.
			nDrawPos = new int[input.readShort() << 1];
			nDrawPos = (int[]) loadData(input, nDrawPos.length, DT_INT);
			// Frame sequences are not read here. Only their slots and counts are created, and
			// resetDib fills them from the frame asset when needed.
			len = nResPos[6].length;
			nFramePos = new int[len][];
			nFramCount = new byte[len];

			// An object count of 0 or less is taken as an unsigned byte: a stored -56 gives 200,
			// and 0 gives 256.
			len = input.readShort();
			if (len <= 0) {
				len += 256;
			}
			nObjSpeed = new int[len];
			nObjPos = new short[len][][];
			for (int i = 0; i < len; i++) {
				nObjSpeed[i] = input.readInt();
				// Each object is a speed int followed by nLen lists of frame-sequence ids, each
				// list with its own short length.
				byte nLen = input.readByte();
				nObjPos[i] = new short[nLen][];
				for (int j = 0; j < nLen; j++) {
					nObjPos[i][j] = (short[]) loadData(input, DT_STRING, DT_SHORT);
				}
			}

			// Optional block: decode id, logical width and height, then decTable key pairs
			// (decTable * 2 bytes).
			if (hasDecData) {
				decID = input.readByte();
				decWidth = input.readShort();
				decHeight = input.readShort();
				byte decTable = input.readByte();
				if (decTable > 0) {
					keyTable = (byte[]) loadData(input, decTable << 1, DT_BYTE);
				}
			}

			// Swap table: imgLen slots, each a short count followed by that many image ids.
			// Without it huanImageId stays null and drawImg does no swapping.
			short imgLen = input.readShort();
			if (imgLen > 0) {
				huanImageId = new short[imgLen][];
				huanImageIndex = new short[imgLen];
				for (int i = 0; i < imgLen; i++) {
					short idLen = input.readShort();
					huanImageId[i] = new short[idLen];
					for (int j = 0; j < idLen; j++) {
						huanImageId[i][j] = input.readShort();
					}
				}
			}

			input.close();

			// Places the character text 80 pixels below the middle; for example, decHeight 480
			// gives 320.
			deltaY = decHeight / 2 + 80;
			try {
				// A missing cover image only logs the error.
				cover = Image.createImage("/cover.png");
			} catch (IOException e) {
				e.printStackTrace();
			}

			resLoadData(0, new Vector());

		} catch (Exception e) {
		}
	}

	/*
	 * 以图片开头的 paletteSize 个像素作为调色板，其余像素若与调色板中某色相同，
	 * 则把 alphaArray 中对应的值设为该像素的透明度；ntestRGB 与 ntestAlp 的像素及调色板位置置为 ntestAlp
	 */
	private Image Fin_BatLightArray(Image source, int paletteSize, int[] alphaArray) {
		// source must be at least paletteSize pixels, read row by row from the top-left, and
		// alphaArray needs at least paletteSize entries.
		int width = source.getWidth();
		int height = source.getHeight();
		int[] img = null;
		int[] img2 = new int[width * height];
		try {
			source.getRGB(img2, 0, width, 0, 0, width, height);
			img = new int[paletteSize];
			for (int i = 0; i < img.length; i++) {// 拷贝一下，因为后面要修改img2
				img[i] = img2[i];
				img2[i] = ntestAlp;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Key colours are tested first, so a palette colour equal to a key still ends up as
		// ntestAlp. Otherwise the first matching palette entry wins and only the alpha byte
		// changes: entry 2 with alphaArray[2] = 128 turns 0xFF336699 into 0x80336699. Pixels that
		// match nothing keep their value.
		for (int i = 0; i < img2.length; i++) {
			if (img2[i] == ntestRGB || img2[i] == ntestAlp) {
				img2[i] = ntestAlp;
			} else {
				for (int j = 0; j < img.length; j++) {
					if (img2[i] == img[j]) {
						int mm = img2[i];
						mm = mm & 0x00ffffff;
						mm = mm | (alphaArray[j] << 24);
						img2[i] = mm;
						break;
					}
				}
			}
		}
		// true makes the pixel alpha bytes count in the new image.
		return Image.createRGBImage(img2, width, height, true);
	}

    static void draw5DString(String str, int x, int y, Graphics g, int color1, int color2, int align) {
        // Draws color2 one pixel left, right, up and down, then color1 on top, giving a one-pixel
        // outline around the text.
        g.setColor(color2);
        g.drawString(str, x + 1, y, align);
        g.drawString(str, x - 1, y, align);
        g.drawString(str, x, y + 1, align);
        g.drawString(str, x, y - 1, align);
        g.setColor(color1);
        g.drawString(str, x, y, align);
    }

    private final void drawBenchMark(Graphics g) {
        if (runtime == null) {
            runtime = Runtime.getRuntime();
        }
        now = System.currentTimeMillis();

        // Once at least 1000 ms have passed, the frames counted so far become fps and counting
        // restarts, so fps shows roughly the last second's frames.
        if (now - lastSystemTime >= 1000L) {

            fps = additiveFrameCount;

            lastSystemTime = now;

            additiveFrameCount = 0;
        }
        additiveFrameCount++;

        g.setColor(0xFFFF00);

        g.drawString((new StringBuilder("fps:")).append(fps).toString(), 0, 60, 20);

        g.drawString((new StringBuilder("total:")).append(runtime.totalMemory()).toString(), 0, 90, 20);

        g.drawString((new StringBuilder("free:")).append(runtime.freeMemory()).toString(), 0, 120, 20);
    }

    /**
     * Shadow in color2 one pixel right and down, then the text itself in color1.
     */
    static void drawDString(String str, int x, int y, Graphics g, int color1, int color2) {
        g.setColor(color2);
        g.drawString(str, x + 1, y + 1, 20);
        g.setColor(color1);
        g.drawString(str, x, y, 20);
    }

    /**
     * Same as the version above, but the shadow sits one pixel above and the caller chooses the
     * anchor.
     */
    static void drawDString(String str, int x, int y, Graphics g, int color1, int color2, int align) {
        g.setColor(color2);
        g.drawString(str, x, y - 1, align);
        g.setColor(color1);
        g.drawString(str, x, y, align);
    }

    /**
     * Draws the menu only after getMenu has set strMenu.
     */
    private void drawStatus(Graphics g) {
        if (strMenu != null) {
            drawMenu(g, strMenu, nMenuX, nMenuY, nMenuLine, nTimer);
        }
    }

    static void drawString(String s, int x, int y, Graphics g, int color, int align) {
        g.setColor(color);
        g.drawString(s, x, y, align);
    }

    /**
     * pos is {left, top, right, bottom} with every edge inclusive, so {0, 0, 10, 10} contains (10,
     * 10).
     */
    static boolean isInRect(int[] pos, int x, int y) {
        boolean result = true;
        if (x >= pos[0] && x <= pos[2]) {
            if (y < pos[1] || y > pos[3]) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Writes the overlap of the two rectangles into pos2 and returns whether it has positive width
     * and height. For example, {0,0,10,10} and {5,5,20,20} leave pos2 = {5,5,10,10} and return
     * true. pos2 changes even when the result is false; only its x edges change if the x ranges do
     * not overlap.
     */
    static boolean isIntersectRect(short[] pos1, short[] pos2) {
        boolean result = false;
        pos2[0] = (short) Math.max(pos1[0], pos2[0]);
        pos2[2] = (short) Math.min(pos1[2], pos2[2]);
        if (pos2[2] > pos2[0]) {
            pos2[1] = (short) Math.max(pos1[1], pos2[1]);
            pos2[3] = (short) Math.min(pos1[3], pos2[3]);
            if (pos2[3] > pos2[1]) {
                result = true;
            }
        }
        return result;
    }

    private boolean notImage(int i) {
        // With imageBit 24 this equals ((i >> 24) & 255) == 255, the same top-byte marker the
        // drawing code skips.
        return (i >> imageBit & (1 << 32 - imageBit) - 1) == (1 << 32 - imageBit) - 1;
    }

    public static void renderAlphaRect(Graphics g, int x, int y, int w, int h, int color, int alpha) {
    }

    /**
     * mode bit 1 enables left/right keys (-3/-4 or 4/6), bit 2 enables up/down keys (-1/-2 or
     * 2/8), and bit 4 enables wrap-around. Returns cur unchanged for other keys.
     */
    static int runLRUD(int cur, int max, int key, int mode) {
        // Mode 2 (up and down) and mode 1 (left and right) may both be set. A key that matches no
        // enabled direction falls through both tests.
        if (((key == -2 || key == 56) && (mode & 2) != 0 || (key == -4 || key == 54) && (mode & 1) != 0)) {
            // At the last item without the wrap bit the index stays put. For example, cur 2, max 3
            // and a down key give 0 with mode 6 but stay at 2 with mode 2.
            if (cur + 1 < max) {
                cur++;
            } else if ((mode & 4) != 0) {
                cur = 0;
            }
        }
        if ((key == -1 || key == 50) && (mode & 2) != 0 || (key == -3 || key == 52) && (mode & 1) != 0) {
            // Moving back from 0 wraps to max - 1 only when bit 4 is set.
            if (cur > 0) {
                cur--;
            } else if ((mode & 4) != 0) {
                cur = max - 1;
            }
        }
        return cur;
    }

    /**
     * Same key rules, moving by step. A wrap lands on 0 or max - 1, not in the same column: cur 4,
     * max 6, step 3 and a down key give 0 with wrap, and an up key from cur 2 gives 5.
     */
    static int runLRUD(int cur, int max, int key, int mode, int step) {
        if (((key == -2 || key == 56) && (mode & 2) != 0 || (key == -4 || key == 54) && (mode & 1) != 0)) {
            if (cur + step < max) {
                cur += step;
            } else if ((mode & 4) != 0) {
                cur = 0;
            }
        }
        if ((key == -1 || key == 50) && (mode & 2) != 0 || (key == -3 || key == 52) && (mode & 1) != 0)
            if (cur > step - 1) {
                cur -= step;
            } else if ((mode & 4) != 0) {
                cur = max - 1;
            }
        return cur;
    }

    public static void showMsg(final String msg) {
        // Toasts have to be shown on the Android UI thread, while this is called from the
        // game-loop thread, so the call is posted there.
        GameActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(GameActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Splits at each separator while one is found after index 0; a separator at index 0 stops the
     * loop. So "a\n\nb" gives {"a", "\nb"}, "\na" gives {"\na"}, and the result always has at
     * least one entry.
     */
    static String[] splitString(String text, char split) {
        Vector list = new Vector();
        int s;
        while ((s = text.indexOf(split)) > 0) {
            list.addElement(text.substring(0, s));
            text = text.substring(s + 1);
        }
        list.addElement(text);
        String[] rtn = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            rtn[i] = (String) list.elementAt(i);
        }
        list.removeAllElements();
        return rtn;
    }

    /**
     * Saves the current game into slot decSel + 1 without asking and records the slot label
     * StrWords[decSel + 82] before storing the settings. It sets autoSaveOk or autoSaveFail on
     * game for the outcome.
     */
    public void AutoSave() {
        if (cannotSave())
            return;
        Rms = new RMSMg(game);
        boolean showSaving = false;
        if (showSaving) game.autoSaveShow = true;
        if (!Rms.saveGame(game.decSel + 1)) {
            game.autoSaveFail = true;
            Rms = null;
            return;
        }
        RMSMg.nStrSave[game.decSel] = game.StrWords[game.decSel + 82];
        Rms.saveSetting();
        Rms = null;
        game.autoSaveOk = true;
    }

    /**
     * Frees every touch slot by zeroing its key code; the coordinates remain, but PointerArea
     * ignores the slot.
     */
    void ClearPointerRect() {
        for (int i = 0; i < pointerRect.length; ++i)
            pointerRect[i][4] = 0;
    }

    /**
     * Saves only the settings record, not the game itself, and always returns true.
     */
    public boolean FastSaveGame() {
        Rms = new RMSMg(game);
        Rms.saveSetting();
        return true;
    }

    /**
     * Draws str one character per part of the chosen sequence, stopping when either the parts or
     * the characters run out. The part offsets place each character; the whole string is shifted
     * left by its length times one glyph width over 2, plus 7 pixels.
     */
    void Fin_DrawNumber(Graphics g, Vector uiRole, int x, int y, int nState, String str, short[] back) {
        if (uiRole.size() >= 2) {
            short[] framRole = (short[]) uiRole.elementAt(1);
            int anim[] = nFramePos[framRole[nState % framRole.length]];

            if (anim.length > 0) {
                for (int i = 0; i < anim.length && i < str.length(); i++) {
                    int frameId = (anim[i] >> 20) & 0x00000FFF;
                    int px = ((anim[i] >> 10) & 0x000003FF) - 512;
                    int py = (anim[i] & 0x000003FF) - 512;
                    int p = frameId << 1;
                    // nDrawPos holds two ints per frame id, so index p is frameId*2. The second
                    // int carries the piece's width in bits 12-23 (drawImg reads it so).
                    int charW = ((nDrawPos[p + 1] >> 12) & 0x00000FFF);
                    int fontNo;
                    fontNo = 7;
                    // The glyph font (the uiSTRole state drawString takes) depends on the image
                    // in bits 22-31: 7 by default, then 11, 12 or 13 for images 2, 3 and 4.
                    if (((nDrawPos[p] >> 22) & 0x000003FF) == 2) {
                        fontNo = 11;
                    }
                    if (((nDrawPos[p] >> 22) & 0x000003FF) == 3) {
                        fontNo = 12;
                    }
                    if (((nDrawPos[p] >> 22) & 0x000003FF) == 4) {
                        fontNo = 13;
                    }
                    drawString(g, x + px - str.length() * charW / 2 - 7, y + py, "" + str.charAt(i), false, back, fontNo, charW);
                }
            }
        }
    }

    /**
     * Renders the whole game into an offscreen image of the logical size, converts it to grey and
     * draws the result. Bit 1 of game.bUpdate is set before game.draw renders into the buffer.
     */
    public void Fin_GrayArray(Graphics g) {
        EffectBuffer = Image.createImage(decWidth, decHeight);
        gg = EffectBuffer.getGraphics();
        game.bUpdate |= 1;
        game.draw(gg);
        int arraywidth = EffectBuffer.getWidth();
        int arrayheight = EffectBuffer.getHeight();
        int array[] = new int[arraywidth * arrayheight];
        EffectBuffer.getRGB(array, 0, arraywidth, 0, 0, arraywidth, arrayheight);
        EffectBuffer = null;
        for (int i = 0; i < array.length; i++) {
            // The arithmetic shift makes alp negative for alpha values of 128 and above, but alp
            // << 24 puts the same byte back on top.
            int alp = (array[i] & 0xff000000) >> 24;
            // Weighted grey (3R + 6G + B) / 10; for example, R 100, G 200, B 50 gives 155.
            int rgb = (((array[i] & 0x00ff0000) >> 16) * 3 + ((array[i] & 0x0000ff00) >> 8) * 6 + (array[i] & 0x000000ff)) / 10;
            // Pure white, whatever its alpha, becomes fully transparent.
            if ((array[i] & 0xffffff) == 0x00ffffff) {
                array[i] = 0x00ffffff;
            } else {
                array[i] = (alp << 24) | (rgb << 16) | (rgb << 8) | rgb;
            }
        }
        g.drawRGB(array, 0, decWidth, 0, 0, decWidth, decHeight, true);
    }

    /**
     * Returns a copy of srcimg with every pixel's alpha set to alp, except pixels equal to
     * ntestRGB or ntestAlp, which become ntestAlp. For example, alp 128 turns 0xFF204060 into
     * 0x80204060.
     */
    public Image Fin_LightArray(Image srcimg, int alp) {
        int width = srcimg.getWidth();
        int height = srcimg.getHeight();
        int array[] = new int[width * height];
        try {
            srcimg.getRGB(array, 0, width, 0, 0, width, height);
            // With alp -1, each key still at 0 is taken from the first or second pixel, and all
            // other pixels are made opaque.
            if (alp == -1) {
                if (ntestAlp == 0)
                    ntestAlp = array[0];
                if (ntestRGB == 0)
                    ntestRGB = array[1];
                alp = 255;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == ntestRGB || array[i] == ntestAlp) {
                array[i] = ntestAlp;
            } else {
                array[i] &= 0xffffff;
                array[i] |= (alp << 24);
            }
        }
        return Image.createRGBImage(array, width, height, true);
    }

    /**
     * Loads each shared UI pack and data set only while its vector is empty, so repeated calls on
     * every map load reload nothing. Fin_freeData empties them again. These packs are only counted
     * here; their images load in the next resetDib that runs with bit 2.
     */
    protected void Fin_LoadData() {

        if (uiSTStatus.size() == 0) {
            resLoadUI(4, uiSTStatus, false);
        }
        if (uiSTRole.size() == 0) {
            resLoadUI(2, uiSTRole, false);
        }
        if (uiNumValue.size() == 0) {
            resLoadUI(6, uiNumValue, false);
        }
        if (uiBigNumValue.size() == 0) {
            resLoadUI(7, uiBigNumValue, false);
        }
        if (uiTitle.size() == 0) {
            resLoadUI(9, uiTitle, false);
        }
        if (nSkillData.size() == 0) {
            resLoadData(0, nSkillData);
        }
        if (nCharacterData.size() == 0) {
            resLoadData(1, nCharacterData);
        }
        if (nAttackData.size() == 0) {
            resLoadData(2, nAttackData);
        }
        if (nFurnishmentData.size() == 0) {
            resLoadData(3, nFurnishmentData);
        }

        if (nCompountData.size() == 0) {
            resLoadData(4, nCompountData);
        }
        if (nItemData.size() == 0) {
            resLoadData(5, nItemData);
        }
        if (nPotionsData.size() == 0) {
            resLoadData(6, nPotionsData);
        }
        if (nTaskData.size() == 0) {
            resLoadData(7, nTaskData);
        }
        if (nPetData.size() == 0) {
            resLoadData(8, nPetData);
        }
        if (nTalentData.size() == 0) {
            resLoadData(9, nTalentData);
        }
        if (nGambleData.size() == 0) {
            resLoadData(10, nGambleData);
        }
    }

    /**
     * Creation errors are swallowed, leaving the slot as it was.
     */
    void Fin_LoadMusic(int id) {
        // ids above 20 are sound effects, the rest background music (raw resource ids)
        try {
            if (id > 20)
                nplayer[id - 20] = Manager.createPlayer(2130968583 + id - 21);
            else
                nplayer[0] = Manager.createPlayer(2130968576 + id);
        } catch (Exception e) {
        }
    }

    /**
     * Undoes Fin_LoadData and also frees the four vctUI packs. freeUI with 0 only lowers reference
     * counts, so the images are dropped by the next resetDib that runs with bit 2.
     */
    protected void Fin_freeData() {
        freeUI(uiSTStatus, 0);
        freeUI(uiSTRole, 0);
        freeUI(uiNumValue, 0);
        freeUI(uiBigNumValue, 0);
        freeUI(uiTitle, 0);
        for (int i = 0; i < vctUI.length; ++i)
            freeUI(vctUI[i], 0);
        nSkillData.removeAllElements();
        nCharacterData.removeAllElements();
        nAttackData.removeAllElements();
        nFurnishmentData.removeAllElements();

        nCompountData.removeAllElements();
        nPotionsData.removeAllElements();
        nItemData.removeAllElements();
        nTaskData.removeAllElements();
        nPetData.removeAllElements();
        nTalentData.removeAllElements();
        nGambleData.removeAllElements();
    }

    /**
     * Position of part nFrame of the sequence, without the half-screen shift.
     */
    short[] Fin_getFrame(short[] position, Vector uiRole, int nOffsetX, int nOffsetY, int nState, int nFrame) {
        return Fin_getFrame_Auto(position, uiRole, nOffsetX, nOffsetY, nState, nFrame, false);
    }

    /**
     * Returns the width and height of the box getItemRect gives for the last part that passes the
     * filters (each part overwrites pos), or {0, 0} when none passes. Returns null for an empty
     * sequence or an nFrame past its end. With position null, the pack's sequence list is used.
     */
    short[] Fin_getFrameWH(short[] position, Vector uiRole, int nOffsetX, int nOffsetY, int nState, int nFrame) {
        short[] pos = new short[4];
        if (position == null) {
            if (uiRole.size() < 2)
                return null;
            short[] framRole = (short[]) uiRole.elementAt(1);
            position = framRole;
        }

        // nState is taken modulo the list length, so any state number maps to a sequence.
        int spr[] = nFramePos[position[nState % position.length]];

        if (spr.length <= 0)
            return null;

        if (nFrame > spr.length - 1)
            return null;
        for (int i = 0; i < spr.length; i++) {
            if (nFrame >= 0 && i != nFrame)
                continue;
            if (((spr[i] >> 24) & 0x000000FF) == 255)
                continue;
            int frameId = (spr[i] >> 20) & 0x00000FFF;
            int px = ((spr[i] >> 10) & 0x000003FF) - 512;
            int py = (spr[i] & 0x000003FF) - 512;
            getItemRect(nOffsetX + px, nOffsetY + py, frameId, pos);
        }
        return new short[]{(short) (pos[2] - pos[0]), (short) (pos[3] - pos[1])};
    }

    /**
     * Returns the screen point of part nFrame of the chosen sequence: its stored offset plus
     * (nOffsetX, nOffsetY). nFrame must be 0 or more. Returns null for a missing pack, an empty
     * sequence or an nFrame past the end.
     */
    public short[] Fin_getFrame_Auto(short[] position, Vector uiRole, int nOffsetX, int nOffsetY, int nState, int nFrame, boolean reverse) {
        if (position == null) {
            if (uiRole.size() < 2)
                return null;
            short[] framRole = (short[]) uiRole.elementAt(1);
            position = framRole;
        }
        int framePos[] = nFramePos[position[nState % position.length]];

        if (framePos.length <= 0)
            return null;
        if (nFrame > framePos.length - 1)
            return null;
        // The field stores x plus 512, so a field of 612 gives px = 100.
        int px = ((framePos[nFrame] >> 10) & 0x000003FF) - 512;
        int py = (framePos[nFrame] & 0x000003FF) - 512;
        int x = nOffsetX + px;
        int y = nOffsetY + py;
        // When reverse is set, each coordinate is moved by half the screen toward the other half.
        // A value exactly at the centre is left as is.
        if (reverse) {
            // For example, with decWidth 480, x 400 becomes 160 and x 100 becomes 340.
            if (x > (decWidth >> 1)) {
                x -= (decWidth >> 1);
            } else if (x < (decWidth >> 1)) {
                x += (decWidth >> 1);
            }

            if (y > (decHeight >> 1)) {
                y -= (decHeight >> 1);
            } else if (y < (decHeight >> 1)) {
                y += (decHeight >> 1);
            }
        }
        return new short[]{(short) x, (short) y};
    }

    /**
     * With turnTo 100, resumes from status 102: restores the saved status, wakes the loop,
     * restarts the last music with its loop count, re-inits game.bufferMap and calls
     * GetsetGameTimer(false) on the player. Any other value only clears input, so the key or tap
     * that asked for the resume never reaches the game.
     */
    void Fin_turnStatus(int turnTo) {
        if (!Bversion)
            bStopThread = true;
        if (turnTo == 100) {
            System.gc();
            nStatus = nSaveMainStatus;
            MainDisp.bSleepThread = false;
            playSound(nSoundIndex, nSoundCount);
            if (game != null) {
                if (game.bufferMap != null) {
                    game.bufferMap.init();
                    game.bufferMap.cntShow = true;
                }
                if (game.player != null) {
                    game.player.GetsetGameTimer(false);
                }
                game.bUpdate |= 2;
            }
        }
        clearKey();
        clearPointer();
    }

    public int PointerArea(int x, int y) {
        int result = 0;
        int pos[] = new int[4];
        // Rectangles are tested in slot order and the first one containing the point wins; 0 means
        // no active rectangle contains it.
        for (int index = 0; index < pointerRect.length; ++index) {
            if (pointerRect[index][4] != 0) {
                pos[0] = pointerRect[index][0];
                pos[1] = pointerRect[index][1];
                pos[2] = pointerRect[index][2];
                pos[3] = pointerRect[index][3];
                if (MainDisp.isInRect(pos, x, y)) {
                    result = pointerRect[index][4];
                    break;
                }
            }
        }
        return result;
    }

    public boolean cannotFly() {
        return false;
    }

    /**
     * Always false, so the save checks in doSelect and AutoSave never block.
     */
    public boolean cannotSave() {
        return false;
    }

    /**
     * True when any drawn part of the sequence uses image 315, the image drawImg never draws.
     */
    boolean checkFrameRect(short[] position, int nState) {
        boolean result = false;
        int spr[] = nFramePos[position[nState % position.length]];

        if (spr.length <= 0)
            return false;

        for (int i = 0; i < spr.length; i++) {

            if (((spr[i] >> 24) & 0x000000FF) == 255)
                continue;
            int frameId = (spr[i] >> 20) & 0x00000FFF;
            int p1 = frameId << 1;
            int id = (nDrawPos[p1] >> 22) & 0x000003FF;
            if (id == 315)
                return true;
        }
        return result;
    }

    public void clearKey() {
        nStop = 0;
        nKey = 0;
        nPressed = 0;
        nReleased = 0;
    }

    public void clearPointer() {
        // -1 tells getPointer that no pointer is pending.
        nPointY = nPointX = -1;
        nPoint = 0;
        currentPoint = 0;
    }

    /**
     * Runs menu entry nSelect (the M constants). Action 0 comes from the start menu and 1 from the
     * in-game menu. Returns true only after quitting to the start menu; every other path returns
     * false.
     */
    public boolean doSelect(int nSelect, int action) {
        boolean result = true;
        switch (nSelect) {
            case 0: {
                // New game opens status 120 on the save-slot page (SelectPlayerType 0), with the
                // selection and offsets reset.
                if (action == 0) {
                    nOldStatus = nStatus;
                    nStatus = 120;
                    Rms = new RMSMg(game);
                    SelectPlayerType = 0;
                    nOffset = nOffsetY = nOffsetX1 = nOffsetX2 = 0;
                    return false;
                } else if (action == 1) {
                    if (cannotSave()) {
                        Dialog.getInstance(game).alert("该地图不能保存", null, 2);
                        return false;
                    }
                    Rms = new RMSMg(game);
                    boolean overwrite = false;
                    // A slot whose label equals StrWords[81] is empty and is written without
                    // asking; any other slot needs the player to confirm the overwrite.
                    if (RMSMg.nStrSave[game.decSel].equals(game.StrWords[81]))
                        overwrite = true;
                    else if (Dialog.getInstance(game).ask(getString(4, 6), 0))
                        overwrite = true;
                    if (overwrite == false)
                        return false;

                    if (!Rms.saveGame(game.decSel + 1)) {
                        Dialog.getInstance(game).alert(getString(4, 5), null, 2);
                        return false;
                    }
                    // On success the slot label becomes StrWords[decSel + 82], and saving the
                    // settings record stores the labels.
                    RMSMg.nStrSave[game.decSel] = game.StrWords[game.decSel + 82];
                    Rms.saveSetting();
                    Rms = null;
                    Dialog.getInstance(game).alert(getSubString(strGameData[4], 4), null, 2);
                    return false;
                }
                return false;
            }
            case 1: {
                nOldStatus = nStatus;
                nStatus = 1;
                nOffsetY = 0;
                nOffsetX1 = soundLevel;
                nOffsetX5 = soundEffectsLevel;
                // Auto-drink percentages are edited in steps of 10, so 50 becomes option step 5.
                nOffsetX2 = game.AutoDrink[0] / 10;
                nOffsetX3 = game.AutoDrink[1] / 10;
                nOffsetX4 = randomPointLevel;
                nOffsetX6 = imageQualityLevel;
                return false;
            }
            case 2: {
                // In game (action 1) the System screen already shows the help itself.
                if (action == 0) {
                    nOldStatus = nStatus;
                    nStatus = 2;
                    nOffset = 0;
                    return false;
                }
                return false;
            }
            case 3: {
                // Quitting from the start menu stores the settings, then shows GameInterface's
                // exit dialog on the UI thread. Confirming sends -999 to the activity; cancelling
                // does nothing.
                if (action == 0) {
                    Rms = new RMSMg(game);
                    Rms.saveSetting();
                    Rms = null;
                    GameActivity.getInstance().runOnUiThread(new Runnable() {
                        public void run() {
                            GameInterface.exit(GameActivity.getInstance(), new GameInterface.GameExitCallback() {
                                public void onCancelExit() {

                                }

                                public void onConfirmExit() {
                                    GameActivity.getInstance().sendMsg(-999);
                                }
                            });
                        }
                    });
                } else if (action == 1) {
                    // Returns false if game.quitGame refuses. Otherwise the start-menu packs and
                    // cover are reloaded, and the last call (with true) loads all their images in
                    // one pass.
                    if (!game.quitGame()) {
                        return false;
                    }
                    GameUI.nDrawClass = -1;
                    game.TollGate = -1;
                    resLoadUI(3, uiStartMenuA, false);
                    resLoadUI(10, uiSelectPlayer1, false);
                    resLoadUI(11, uiSelectPlayer2, false);
                    resLoadUI(12, uiSelectPlayer3, false);
                    resLoadUI(0, uiImg, true);
                    try {
                        cover = Image.createImage("/cover.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Back on the start menu with the menu music looping (-1).
                    nStatus = 100;
                    nOffset = 0;
                    playSound(0, -1);
                    GamesData.FlyCrossMap = false;
                    return true;
                }
                return false;
            }
            case 4: {
                // Opens the more-games page only when MainMIDlet.MoreGame is set.
                if (MainMIDlet.MoreGame) {
                    GameInterface.viewMoreGames(GameActivity.getInstance());
                    if (!"".equals("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(""));
                        GameActivity.getInstance().startActivity(intent);
                    }
                }
                break;
            }
            // The load entry opens save screen 103 in load mode (RmsSave false), whichever the
            // action.
            case 6: {
                if (action == 0) {
                    Rms = new RMSMg(game);
                    nOldStatus = nStatus;
                    nStatus = 103;
                    RmsSave = false;
                } else if (action == 1) {
                    Rms = new RMSMg(game);
                    nOldStatus = nStatus;
                    nStatus = 103;
                    RmsSave = false;
                }
            }
        }
        return false;

    }

	/**
	 * Fills a w-by-h box with a colour (type 0) or with tiles of a uiMenu piece (type 1). It then
	 * optionally draws a border whose edge pieces repeat every lineW or lineH pixels.
	 */
	protected void drawFrame(Graphics g, int x, int y, int w, int h, int color, int lineW, int lineH, int type, int frameNo, int outline)
	{
		switch (type) {		
		case 0:
			g.setColor(color);
			// Type 0 leaves a 2-pixel margin inside the box.
			g.fillRect(x+2, y+2, w-4, h-4);
			break;

		case 1:
		
			{
				short[] frames = (short[])uiMenu.elementAt(1);
				frameNo %= frames.length;	
				int frameidx = frameNo; 
				int[] imgs = nFramePos[frames[frameNo]];
				if (imgs.length <= 0)
					return;
				{
					int value = imgs[0];		
					int imgid = ((value>> 20) & 0xFFF)<<1;	
					// The tile size is the first part's piece size. Sequences above 8 use a width
					// 2 smaller, so neighbouring tiles overlap.
					int frameW =((nDrawPos[imgid+1] >> 12)&0xFFF);
					if(frameidx > 8)
					{
						frameW -= 2;
					}
					int frameH = (nDrawPos[imgid+1] & 0xFFF);
					// Ceiling division: w 100 with frameW 30 gives 3 + (10 + 29) / 30 = 4 tiles,
					// while w 90 gives exactly 3.
					int countW = w/frameW+(w%frameW+(frameW-1))/frameW;
					int countH = h/frameH+(h%frameH+(frameH-1))/frameH;

					for(int k=0;k<countH;k++)
					{
						for(int l=0;l<countW;l++)
						{
							// A tile that would cross the box edge is clipped to the box, using a
							// back rectangle that starts at the tile's corner.
							if((k+1)*frameH>h||(l+1)*frameW>w)
							{
								// Sequences above 8 place the clipped tile against the right edge
								// (x + w - 24), and draw later full columns with part 1 instead of
								// part 0.
								if(frameidx > 8)
								{
								  drawUI(g, uiMenu, x + w - 24, y + k * frameH, frameidx, 0, new short[]{(short)(l*frameW+x),(short)(k*frameH+y),(short)(x+w),(short)(y+h)});
								}
								else
								{
								  drawUI(g, uiMenu, x+l*frameW, y+k*frameH, frameidx, 0, new short[]{(short)(l*frameW+x),(short)(k*frameH+y),(short)(x+w),(short)(y+h)});
								}
							}
							else
							{
								if(l != 0 && frameidx > 8)
								{
									drawUI(g, uiMenu, x + l*frameW, y + k*frameH, frameidx, 1, null);
								}
								else
								{
								 drawUI(g, uiMenu, x + l*frameW, y + k*frameH, frameidx, 0, null);
								// For sequences above 8, a box no wider than 24 gets a single tile
								// per row.
								if(w<=24&&frameidx > 8)
								{
									break;
								}
								}
							}
						   
						}
					}
				}
			}

			break;
		}
		int xx;
		int yy;
		// Edges are drawn first (parts 4 and 6 along the top and bottom, 5 and 7 down the sides),
		// then corners 0-3 so they cover the edge ends. A negative outline draws no border.
		if (outline >= 0) {  	
			for (xx = lineW; xx < w - lineW; xx += lineW) {
				drawUI(g, uiMenu, xx+x, y, outline, 4, null);
				drawUI(g, uiMenu, xx+x, y+h, outline, 6, null);
			}
			for (yy = lineH; yy < h - lineH; yy += lineH) {
				drawUI(g, uiMenu, x, y+yy, outline, 5, null);
			    drawUI(g, uiMenu, x+w, y+yy, outline, 7, null);
			}
			drawUI(g, uiMenu, x, y, outline, 0, null);
			drawUI(g, uiMenu, x+w, y, outline, 1, null);
			drawUI(g, uiMenu, x+w, y+h, outline, 2, null);
			drawUI(g, uiMenu, x, y+h, outline, 3, null);
		}
	}

	void drawFrame(Graphics g, short[] frames, int x, int y, int point, int frameseq,short[] back) {
		// Draws every part of sequence point (taken modulo the list), or only part frameseq when
		// it is 0 or more, skipping marker parts. Each part is placed at its stored offset from
		// (x, y).
		int[] imgs = nFramePos[frames[point % frames.length]];
		for (int i = 0; i < imgs.length; i++) {
			if (frameseq >= 0 && i != frameseq)
				continue;
			if (((imgs[i] >> 24) & 0xFF) == 255)
				continue;
			int imgid=((imgs[i] >> 20) & 0xFFF);
			int imgx =(((imgs[i] >> 10) & 0x3FF) - 512);
			int imgy=((imgs[i] & 0x3FF) - 512);
			int limitX,limitY;
			limitX=decWidth;
			limitY=decHeight;
			// With a back rectangle, its right and bottom edges become the visibility limits
			// passed to drawImg; without one, the logical screen's are used.
			if(back!=null)
			{
				limitX=(int)back[2];
				limitY=(int)back[3];
			}
			drawImg(g, imgid, x + imgx, y + imgy, back, 0,(short)limitX,(short)limitY);
		}
	}

	/**
	 * Draws piece imgid centred on (x, y), clipped to back when given, resolving it through
	 * nDrawPos and the image swap table. It ends with the clip set to the whole logical screen,
	 * not to the caller's earlier clip.
	 */
	void drawImg(Graphics g, int imgid, int x, int y, short[] back, int PartNo,int limitX,int limitY)
	{
		int rle_id; 
	 	rle_id= imgid << 1;	
		imgid =( (nDrawPos[rle_id] >>22)&0x3FF);
		
		// Image 315 is never drawn.
		if(imgid==315)
		{
			return;
		}
		
		// When game.player.nFurnishment[0][0] is 0, the first base image of swap slot 0 is hidden.
		// game is read here, so it must exist before anything is drawn.
		if(game.player!=null&&game.player.nFurnishment!=null)
			if(game.player.nFurnishment[0][0]==0)  
			{
				if(huanImageId[0][0]==imgid)
				{
					return;
				}
			}
		// For each swap slot with a chosen index above 0, the current character's base image is
		// replaced by the chosen one. The bases are 20 (slot 0) or 18 for character 0, 0 for
		// character 1, and 10 (slot 0) or 9 for character 2; freeImg resets the slots to these
		// same bases.
		if(huanImageId!=null)
		{
			int baseIndex = 0;
			for(int j=0;j<huanImageId.length;j++)
			{
			
				switch(game.SelectPlayer)
				{
					case 0:
					 if(j==0)
					 baseIndex=20;
					 else
					 baseIndex=18;
					break;

					case 1:
					 baseIndex=0;
					break;

					case 2:
					
					 if(j==0)
					 baseIndex=10;
					 else
					 baseIndex=9;
					break;

					default:
					break;
				}
				if(huanImageIndex[j]>0)
				{
					if(huanImageId[j][baseIndex]==imgid)
					{
						imgid=huanImageId[j][huanImageIndex[j]];
					}
				}
			}

		}
		
		
		Image img =  drawImg[imgid];
		// Source offsets are stored plus 1024 in 11 bits each; PartNo is added to the source x.
		int partX = ((nDrawPos[rle_id] >> 11) & 0x7FF) - 1024 + PartNo;
		int partY = (nDrawPos[rle_id] & 0x7FF) - 1024;
		int transform = (nDrawPos[rle_id +1]>> 24) & 0xFF;		
		int width = ((nDrawPos[rle_id + 1] >> 12) & 0xFFF); 
		int height = (nDrawPos[rle_id + 1] & 0xFFF);
		int wTmp = width;
		int hTmp = height;
		// An image that is not loaded (count 0) is skipped without drawing.
		if (img == null)
			return;	

		// These four codes are drawn with width and height swapped, so the centring and the clip
		// box use the swapped size.
		if (transform == 1 || transform == 3 || transform == 6
				|| transform == 7) {
			wTmp = height;
			hTmp = width;
		}
		// (x, y) was the centre; from here it is the top-left corner.
		x -= (wTmp >> 1);
		y -= (hTmp >> 1);
		int x0, y0, x1, y1;
		x0 = x;
		y0 = y;
		x1 = x + wTmp;
		y1 = y + hTmp;
		// No overlap with back means nothing is drawn; otherwise the box is cut down to the
		// overlap.
		if (back != null)
		{
			short left = (short) Math.max(x0, back[0]); 
			if ((short) Math.min(x1, back[2]) <= left)
				return;
			short top = (short) Math.max(y0, back[1]); 
			if ((short) Math.min(y1, back[3]) <= top)
				return;
			if (x0 < back[0])
				x0 = back[0];
			if (y0 < back[1])
				y0 = back[1];

			if (x1 > back[2])
				x1 = back[2];
			if (y1 > back[3])
				y1 = back[3];
 
		}
		if(x1 > x0&&y1 > y0)
		{
 			// Also skips boxes that lie wholly beyond the limits or wholly left of or above 0.
 			if((x0<limitX&&y0<limitY)&&(x1>0&&y1>0))
		{ 
			// Negative offsets wrap within 11 bits: a field of 1000 gives -24, which becomes 2024.
			if (partX < 0) {
				partX = 2048 + partX;
			}
			if (partY < 0) {
				partY  = 2048 + partY;
			}
			// Width and height are cut to what the image still has from the source corner.
			if (partX + width > img.getWidth()) {
				width = (img.getWidth() - partX);				
			}
			if (partY + height > img.getHeight()) {
				height =(img.getHeight() - partY);
			}
 			g.setClip( x0,y0, x1 - x0,y1-y0); 
			// Maps the stored transform code to the drawRegion transform argument; a code outside
			// 0-7 draws nothing.
			switch (transform) {
			case 0:
				g.drawRegion(img, partX, partY, width, height,0, x,y,20);  
				break;
			case 5:
				g.drawRegion(img, partX, partY,width, height,1, x,y,20); 
				break;
			case 3:
				g.drawRegion(img, partX, partY,width, height,5, x,y,20); 
				break;
			case 6:
				g.drawRegion(img, partX, partY,width, height,7, x,y,20); 
				break;
			case 4:
				g.drawRegion(img, partX, partY,width, height,2, x,y,20); 
				break;
			case 1:
				g.drawRegion(img, partX, partY,width, height,6, x,y,20); 
				break;
			case 7:
				g.drawRegion(img, partX, partY,width, height,4, x,y,20); 
				break;
			case 2:
				g.drawRegion(img, partX, partY,width, height,3, x,y,20); 
				break;
			}
			g.setClip( 0,0,decWidth, decHeight);
		}}
		return;
	}

    /**
     * Draws the start-menu buttons: parts 0-3 of sequence 0 of uiStartMenuA, plus part 4 when
     * MoreGame is set, centred on the screen. Status 101 draws nothing. getMenu hit-tests the same
     * parts.
     */
    protected void drawMenu(Graphics g, String[] strMenu, int x, int y, int lineCount, int no) {
		int maxWidth = getMaxWidth(strMenu, new int[strMenu.length]) + 16;
		int height = 27 * (lineCount > 0 ? lineCount : strMenu.length);
		if (x < 0)
			x = (decWidth - maxWidth) >> 1;
		if (y < 0)
			y = (decHeight - height) >> 1;
		int partCount;
		if (nStatus != 101) {
		      partCount=4;				
			
			if(MainMIDlet.MoreGame)
			{
					partCount=5;
			}
			for (int i = 0; i < partCount; i++) {
		    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 0, i, null);
			}
		}
		 
	
    }

	void drawBackground(Graphics g, int no) { 	
		// Fills the whole logical screen with one fixed dark colour.
		g.setColor(0x230A04);
		g.fillRect(0,0,decWidth,decHeight);	
		return;		
	}

	/**
	 * Draws a number string with the bitmap glyphs of uiSTRole sequence no, one glyph part per
	 * character, advancing npass pixels per character. bMiddle centres the string on x.
	 */
	protected void drawString(Graphics g, int x, int y, String string, boolean bMiddle, short[] back,int no, int npass) {
		if(bMiddle)
		x -= (string.length()*npass)/2;	
		int drawX = x;
		for (int i = 0; i < string.length(); i++) {
			char ch=string.charAt(i);
		 	int glyph=ch; 
             // Digits map to glyphs 0-9 by subtracting '0'. The switch maps '%' and '@' to 10;
             // '/', '-' and ':' to 11; and '+' and '*' to 12.
             glyph -= 48;	
			switch((int)ch)
			{
			case 47:
			glyph = 11;
			 break;
			case 37:
			glyph = 10;
			 break;
			case 64:
			glyph = 10;
			 break;
			case 43:
			glyph=12;
			break;
			case 45:
			glyph=11;
			break;
			case 42:		
			glyph=12;
			break;
			case 58:
			glyph=11;
			break;
			case 36:
			glyph=18;
			break;
			}
			// Characters outside 0-17 draw nothing but still take their cell, so spacing stays
			// even: in "1 2" the 2 lands two cells right of the 1.
			if(glyph < 0||glyph>17)
			{
				drawX+=npass; 
				continue;
			}
			drawUI(g, uiSTRole, drawX, y,no, glyph, back);
			drawX +=npass;
		}
	}

	/**
	 * Same glyph mapping and spacing as drawString, using sequence no of uiStartMenuA.
	 */
	protected void drawString2(Graphics g, int x, int y, String string, boolean bMiddle, short[] back,int no, int npass) {
		if(bMiddle)
		x -= (string.length()*npass)/2;	
		int drawX = x;
		for (int i = 0; i < string.length(); i++) {
			char ch=string.charAt(i);
		 	int glyph=ch; 
             glyph -= 48;	
			switch((int)ch)
			{
			case 47:
			glyph = 11;
			 break;
			case 37:
			glyph = 10;
			 break;
			case 64:
			glyph = 10;
			 break;
			case 43:
			glyph=12;
			break;
			case 45:
			glyph=11;
			break;
			case 42:		
			glyph=12;
			break;
			case 58:
			glyph=11;
			break;
			case 36:
			glyph=18;
			break;
			}
			
			if(glyph < 0||glyph>17)
			{
				drawX+=npass; 
				continue;
			}
			drawUI(g, uiStartMenuA, drawX, y,no, glyph, back);
			drawX +=npass;
		}
	}

	/**
	 * Same glyph mapping and spacing as drawString, using sequence no of uiSTStatus.
	 */
	protected void drawString3(Graphics g, int x, int y, String string, boolean bMiddle, short[] back,int no, int npass) {
		if(bMiddle)
		x -= (string.length()*npass)/2;	
		int drawX = x;
		for (int i = 0; i < string.length(); i++) {
			char ch=string.charAt(i);
		 	int glyph=ch; 
             glyph -= 48;	
			switch((int)ch)
			{
			case 47:
			glyph = 11;
			 break;
			case 37:
			glyph = 10;
			 break;
			case 64:
			glyph = 10;
			 break;
			case 43:
			glyph=12;
			break;
			case 45:
			glyph=11;
			break;
			case 42:		
			glyph=12;
			break;
			case 58:
			glyph=11;
			break;
			case 36:
			glyph=18;
			break;
			}
			
			if(glyph < 0||glyph>17)
			{
				drawX+=npass; 
				continue;
			}
			drawUI(g, uiSTStatus, drawX, y,no, glyph, back);
			drawX +=npass;
		}
	}

	/**
	 * Element 1 of a pack vector is its sequence list. A vector with fewer than two elements is
	 * not loaded and draws nothing.
	 */
	void drawUI(Graphics g, Vector ui, int x, int y, int seq, int no, short[] back) {
		if (ui.size() < 2)
			return;
		drawFrame(g, (short[]) ui.elementAt(1), x, y, seq, no,
				back);
	} 

 

	/**
	 * Replaces %0-%9 with the matching arg. A % before any other character emits that character
	 * ("%%" gives "%"), and a missing or null arg is dropped. For example, "Lv %0/%1" with {"3",
	 * "9"} gives "Lv 3/9".
	 */
	String format(String format, String[] arg) {
		String strRet = "";	
 		 
		for (int i = 0; i < format.length(); i++) {

			char code = format.charAt(i);
			if (code != '%') {
				strRet += code;				
				continue;
			}
			code = format.charAt(++i);
			if (code >= '0' && code <= '9') {
				int point = code - '0';			
				if (point >= arg.length || arg[point] == null)
					continue;
				strRet += arg[point];
			}
			else
			{
			    strRet += code;
			 }
		}
		return strRet;
	}

	/**
	 * Puts swap slots 0-4 back on the current character's base images, moving their references off
	 * the chosen ones. Character ids other than 0-2 leave the slots as they are.
	 */
	void freeImg() {
		 
			if(game.SelectPlayer==0)
			{ 
		    replaceUI(0, 20);
			replaceUI(1, 18);
			replaceUI(2, 18);
			replaceUI(3, 18);
		    replaceUI(4, 18);  
			}
			else if(game.SelectPlayer==1)
			{
		    replaceUI(0, 0);
			replaceUI(1, 0);
			replaceUI(2, 0);
			replaceUI(3, 0);
		    replaceUI(4, 0);  
			}
			else if(game.SelectPlayer==2)
			{
		    replaceUI(0, 10);
			replaceUI(1, 9);
			replaceUI(2, 9);
			replaceUI(3, 9);
		    replaceUI(4, 9);  
			}
	 
	}

	/**
	 * Empties the map's object lists, drops the map's image and frame references and clears its
	 * data. By now game.dibInfo is the list releaseNoUseClass kept, the same one counted at load.
	 * Mode 0 only lowers counts, so the images go at the next resetDib with bit 2.
	 */
	void freeMap(Games game) {
		game.drawObjs.removeAllElements();
		game.buildings.removeAllElements();
		game.npcs.removeAllElements();	
		resetDib(game.dibInfo, game.frameInfo, 0, false);
		game.dibInfo = null;
		game.frameInfo = null;
		game.strName = null;
		game.mapInfo = null;
		game.nMask = null;
		game.mapItem = null;
		game.strItemInfo = null;
		game.nItemInfo = null;
		game.nMapData = null;
	}

	/**
	 * Lowers the reference counts of the pack's images (element 0) and frames (element 2) and
	 * empties the vector. partCount becomes the resetDib mode, so 2 also drops every image now at
	 * 0, in one pass.
	 */
	void freeUI(Vector ui, int partCount) {
		if (ui.size() > 0) {
			resetDib((short[]) ui.elementAt(0),
				(short[]) ui.elementAt(2), partCount, false);
		}
		ui.removeAllElements();
	}

	/**
	 * Out-of-range ids read as 0.
	 */
	public int getArea(int id) {
		return (id < 0 || id >= nArea.length) ? 0 : nArea[id];
	}

	/**
	 * Grows rect to the union of the boxes of the sequence's drawn parts, or of part region alone
	 * when it is 0 or more. rect stays as it was when the sequence is empty or every part is
	 * skipped.
	 */
	void getFrameRect(int x, int y, int point, short[] rect, int region) {
		short[] rectTmp = new short[4];
		boolean isFirst = false;
		int[] img = nFramePos[point];		
		if (img.length <= 0)
			return;
		for (int i = 0; i < img.length; i++) {
			if (region >= 0 && i != region)
				continue;
			if (((img[i] >> 24) & 0xFF) == 255)
				continue;
			int imgid = ((img[i] >> 20) & 0xFFF);
			int imgx = ((img[i] >> 10) & 0x3FF) - 512;
			int imgy = (img[i] & 0x3FF) - 512;
			// The first box overwrites rect, so its earlier contents never widen the result.
			if (!isFirst) {
				getItemRect(x + imgx, y + imgy, imgid, rect);
				isFirst = true;
			} 
			else {
				getItemRect(x + imgx, y + imgy, imgid, rectTmp);
				if (rect[0] > rectTmp[0])
					rect[0] = rectTmp[0];
				if (rect[1] > rectTmp[1])
					rect[1] = rectTmp[1];
				if (rect[2] < rectTmp[2])
					rect[2] = rectTmp[2];
				if (rect[3] < rectTmp[3])
					rect[3] = rectTmp[3];
			}
		}
	}

	/**
	 * rect receives {x0, y0, x1, y1}: the offsets of the two parts plus (x, y).
	 */
	void getFrameRectSkill(int x, int y, short[] frames, int point, short[] rect) {
		int[] imgs = nFramePos[frames[point % frames.length]];
		if (imgs.length <= 0) 
			return;
		int j = 0;
		// the last two parts give the positions; a skipped part leaves its slot untouched
		for (int i = imgs.length-2; i < imgs.length; i ++, j++) {
			if (((imgs[i] >> 24) & 0xFF) == 255)
				continue;
			int imgx = ((imgs[i] >> 10) & 0x3FF) - 512;
			int imgy = (imgs[i] & 0x3FF) - 512;
			rect[j*2] =(short) (imgx+x);
			rect[j*2+1] = (short)(imgy+y);	
		}
	}

	/**
	 * Box of piece seq centred on (x, y); for example, a 40-by-20 piece at (100, 50) gives {80,
	 * 40, 120, 60}.
	 */
	void getItemRect(int x, int y, int seq, short[] rect) {
		int imgid = seq << 1;
		int frameW = (nDrawPos[imgid+1] >> 12) & 0xFFF;
		int frameH = nDrawPos[imgid+1] & 0xFFF;
		rect[0] = (short) (x - (frameW >> 1));
		rect[1] = (short) (y - (frameH >> 1));
		rect[2] = (short) (rect[0] + frameW);
		rect[3] = (short) (rect[1] + frameH);
	}

	/**
	 * Bounding box over all parts of the pack's sequence point (taken modulo its list).
	 */
	void getItemRect(int x, int y, Vector ui, int point, short[] rect) {
		if (ui.size() < 2)
			return;
		short[] frames = (short[])ui.elementAt(1);
		getFrameRect(x, y, frames[point % frames.length], rect, -1);
	}

	/**
	 * Returns the key to act on this tick and advances the latch. The held key is reported on each
	 * tick it stays latched; after keyReleased sets nStop it is reported once more and cleared,
	 * and nReleased restarts at 16.
	 */
	public int getKey() {
		int key = 0;		
		if (nReleased > 0)
			nReleased--;
		// A positive nPressed swallows the key for that tick and counts down.
		if (nPressed > 0) {
			nPressed--;
			key = 0;
		}
		else if (nKey != 0) {
			key = nKey;
			if (nPressed < 0)
				nPressed = 0;
		}			
		if (nStop != 0) {
			nStop = 0;
			nKey = 0;
			nPressed = 0;
			nReleased = 16;
		}
		
		return key;
	}

	/**
	 * Returns the last part of sequence seq when its top byte is 255 (0x1FE selects those 8 bits
	 * from value >> 23), which marks it as data rather than a drawn part; otherwise returns -1.
	 */
	public int getKeyFrameData(int seq)
	{
		int value = nFramePos[seq][nFramePos[seq].length - 1];
		if (((value >> 23) & 0x1FE) != 510)
			return -1;
		return value;
	}

	/**
	 * Pixel width of a line as drawn, leaving out '&', '|' and the character after each '&';
	 * "a&bc" counts only a and c. Null gives 0.
	 */
	int getMaxWidth(String string) {
		if (string == null)
			return 0;
		int maxWidth = 0;
		for (int i = 0; i < string.length(); i++) {	
			if (string.charAt(i) == '&' 
					|| string.charAt(i) == '|'
					|| (i > 0 && string.charAt(i - 1) == '&')){
			      continue;
			}			
			maxWidth += font.stringWidth(""+string.charAt(i));		
		}
		return maxWidth;
	}

 
	/**
	 * Widest line in pixels; when width is given it is filled with each line's width. strs needs
	 * at least one line.
	 */
	int getMaxWidth(String[] strs, int[] width) {
		if (strs == null)
			return 0;
		int maxWidth = font.stringWidth(strs[0]);	
		if (width != null)
			width[0] = maxWidth;

		for (int i = 1; i < strs.length; i++) {
			int iWidth = font.stringWidth(strs[i]);			
			if (width != null) 
				width[i] = iWidth;			
			if (maxWidth < iWidth)
				maxWidth = iWidth;		
		}
		return maxWidth;
	}

	/**
	 * Records the menu for drawStatus, turns a tap or key into a selection, and sets PressKey for
	 * a confirm. Returns the new nOffset; prs packs the pointer as x << 16 | y.
	 */
	int getMenu(String[] strs, int size, int x, int y,boolean menu, int key, int prs) {
	// size caps the visible lines at the menu's length.
	int menuLine = size > strs.length ? strs.length : size;

		strMenu = strs;
		nMenuLine = (byte) menuLine;   	
		nMenuX = x;
		nMenuY = y;

	// On the start menu, touch slots are cleared first, so a tap is only hit-tested against the
	// buttons below.
	if (nStatus == 100)
		ClearPointerRect();

	if (prs != 0)
		{
			int by, bx;
			bx = prs>>16;
			by = prs&0xFFFF;
			key = -1;
			int partCount; 
			partCount=4;
			if(MainMIDlet.MoreGame)
				{
				partCount=5;
				}
			
			for (int i = 0; i < partCount; i++) {
			short[] itemPos=Fin_getFrame(null, uiStartMenuA, decWidth/2, decHeight/2, 0,(short)i);
			// A tap within 70 pixels across or 30 up or down of a button's point selects that
			// entry and confirms it at once.
			if(bx<=itemPos[0]+70&&bx>=itemPos[0]-70&&by<=itemPos[1]+30&&by>=itemPos[1]-30)
			{
			key = i;	
			}
			
			}
			if(key!=-1)
			{
				nOffset = (short)key;
				PressKey = true;	
			}
			// After the button test, the key comes from the touch slots. On the start menu none
			// are set, so it is 0 and the tap does not also move the cursor.
			key=PointerArea(bx,by);			 
		}
		// Any key or pointer input moves the selection, and fire, 5 or the left soft key sets
		// PressKey; input is then cleared so one press acts once.
		if (key != 0) {
			// Mode 6 reads up and down with wrap; mode 5 reads left and right with wrap.
			if(menu)
				nOffset = runLRUD(nOffset, strMenu.length,
						key, 6);
			else				
				nOffset = runLRUD(nOffset, strMenu.length,
						key, 5);
			switch (key) {
			case -6:
			case -5:
			case '5':
				PressKey = true;
				break;
			}
			clearKey();
			clearPointer();
			ClearPointerRect();
		}
		return nOffset;
	}

	/**
	 * Turns the pending pointer into this tick's input. Taps in the bottom-left or bottom-right
	 * zone become soft keys -6 and -7 and are consumed. Any other point is returned packed as x <<
	 * 16 | y, so (100, 200) gives 0x006400C8. Returns 0 when no pointer is pending.
	 */
	protected int getPointer() {
		int pointer = 0;
		
		if (nPointX >= 0) {
			int lx = 0, uy = 0, lx2 = 0, uy2= 0;
			// Statuses 101, 100 and 120 keep the zones collapsed to {0, 0, 0, 0}. Status 106 uses
			// 60-by-35 zones; every other status uses 120-by-60.
			if ((nStatus == 101 ||
					nStatus == 100 ||
					nStatus == 120))
			{}
			else if (nStatus == 106) {
			lx = 0;
			uy = decHeight - 35;
			lx2 = 60;
			uy2 = decHeight;
			}
			else {
			lx = 0;
			uy = decHeight - 60;
			lx2 = 120;
			uy2 = decHeight;
			}

			// 左下角区域: 左软键
			if (isInRect(new int[]{
            lx, uy,
                 lx2, uy2}, nPointX, nPointY)) 
			{
				keyPressed(-6);	 
				clearPointer();
         	} 
		else 
		{
			int lx1 = 0, ux1 = 0, lx21 = 0, ux21 = 0;
			if ((nStatus == 101 ||
					nStatus == 100 ||
					nStatus == 120))
			{}
			else if (nStatus == 106) {
			lx1 = decWidth - 60;
			ux1 = decHeight - 35;
			lx21= decWidth;
			ux21 = decHeight;
			}
			else { 
			lx1 = decWidth - 120;
			ux1 = decHeight - 60;
			lx21= decWidth;
		        ux21 = decHeight;
			}
			   
			if (isInRect(new int[]{lx1, ux1,lx21, ux21}, 
					nPointX, nPointY)) {
				keyPressed(-7);
				clearPointer();
         	} 
      		else 
		{		
	
	       		pointer = (nPointX ) << 16 | (nPointY);
	        	// A tap is reported on every tick while held and once more after release, then
	        	// cleared.
	        	if (nPoint <= 0)
		 		clearPointer();
			}
		}
	 
	}
	return pointer;
	}  

    /**
     * Index of the grid cell containing (x, y), counted row by row, or -1 if none. Cells are
     * dSpaceH by dSpaceV from (offsetX + xStart, offsetY + yStart); edges are inclusive, so a
     * shared edge belongs to the earlier cell. runOption's call (4 rows of 360 by 90 from y 60)
     * gives row 1 for y 160.
     */
    int getPointerNum(int x, int y, int row, int columns, int offsetX,
                      int offsetY, int dSpaceH, int dSpaceV, int xStart, int yStart) {
        int[] box = new int[4];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < columns; j++) {
                box[0] = offsetX + xStart + j * dSpaceH;
                box[1] = offsetY + yStart + i * dSpaceV;
                box[2] = box[0] + dSpaceH;
                box[3] = box[1] + dSpaceV;
                if (isInRect(box, x, y))
                    return i * columns + j;
            }
        }
        return -1;
    }

    /**
     * 分解数据库信息
     *
     * @param id     数据库信息编号
     * @param strNum 关卡
     */
    String getString(int id, int strNum) {
        // Null for an unknown entry, the whole entry for a negative strNum, otherwise line strNum
        // of the entry.
        if (id < 0 || id >= strGameData.length)
            return null;
        if (strNum < 0)
            return strGameData[id];
        return getSubString(strGameData[id], strNum);
    }

    /**
     * 在某一个数据段中返回其中一段信息
     *
     * @param text
     * @param strNum
     */

    String getSubString(String text, int strNum) {
        // Returns line strNum (counting from 0) of newline-separated text, or "" past the end;
        // "a\nb\nc" with 1 gives "b".
        String str = "";
        while (text.length() > 0) {
            int pos = text.indexOf('\n');
            if (pos < 0) {
                str = text;
                text = "";
            } else {
                str = text.substring(0, pos);
                text = text.substring(pos + 1);
            }
            if (strNum-- <= 0)
                return str;
        }
        return "";
    }

    /**
     * 根据资源的图片获得ID
     */
    public int getUIImageId(Vector _ui, int parts, int frame) {
        // Image index drawn by part frame of the pack's sequence parts. Returns -1 when the pack
        // is not loaded, frame is -1, or the part is a marker.
        return _ui.size() >= 2 && frame != -1 ? getUIImageId(
                (short[]) _ui.elementAt(1), parts, frame) : -1;
    }

    public int getUIImageId(short[] _ui, int parts, int frame) {
        int id = _ui[parts];
        // Follows part to piece (bits 20-31), then to the piece's first nDrawPos int, then to the
        // image index (bits 22-31).
        return notImage(nFramePos[id][frame]) ? -1 : nDrawPos[(nFramePos[id][frame] >> 20 & 0xfff) << 1] >> 22 & 0x3ff;
    }


    /**
     * 后台运行
     */
    public void hideNotify() {
        // While sms_canvas is set, nothing changes. Otherwise calls GetsetGameTimer(true) on the
        // player, stops the music, and saves the status unless already paused, so a second call
        // keeps the real one. The loop then sleeps in status 102.
        if (sms_canvas) {
        } else {
            if (game != null && game.player != null) {
                game.player.GetsetGameTimer(true);
            }
            // The stop only takes effect when bSound is true.
            playSound(-1, 0);

            if (nStatus != 102) {
                nSaveMainStatus = nStatus;
            }
            nStatus = 102;
            bSleepThread = true;
        }
    }

    /**
     * 键盘的响应
     */
    public void keyPressed(int key) {
        // Device codes found in keyTable are replaced first, so all later code sees game key
        // codes.
        if (keyTable != null) {
            for (int i = 0; i < keyTable.length; i += 2) {
                if (key == keyTable[i]) {
                    key = keyTable[i + 1];
                    break;
                }
            }
        }
        // A new key replaces the latched one and cancels any pending release; repeats of the held
        // key change nothing.
        if (nKey != key) {
            if (nKey == 0 && nReleased <= 0) {
                nPressed = -1;
            } else {
                nPressed = 0;
            }
            nKey = key;
            nStop = 0;
        }
        // In the pause status, any key resumes through Fin_turnStatus(100).
        if (nStatus == 102) {
            nKey = 100;
            Fin_turnStatus(nKey); // 从背景返回游戏
        }
    }

    public void keyReleased(int key) {
        // Only releasing the latched key counts; the release countdown starts unless one is
        // already running.
        if (nKey != 0 && nKey == key) {
            nStop = -1;// 停止键盘响应
            if (nReleased <= 0) {
                nReleased = 8;
            }
        }
    }

    /**
     * Reads an array of the given type at the current stream position. A size of 0 or less reads a
     * short length first; if the length is still 0 or less, returns null (writeData writes 0 for
     * null). Byte arrays are read in one readFully.
     */
    protected Object loadData(DataInputStream is, int size, int type)
            throws Exception {
        Object obj = null;
        if (size <= 0)
            size = is.readShort();
        if (size <= 0)
            return obj;
        switch (type) {
            case 0: {// String
                String str[] = new String[size];
                for (int i = 0; i < size; i++)
                    str[i] = is.readUTF();
                obj = str;
                break;
            }
            case 1: {// int
                int i[] = new int[size];
                for (int j = 0; j < size; j++)
                    i[j] = is.readInt();
                obj = i;
                break;
            }
            case 2: {// short
                short s[] = new short[size];
                for (int k = 0; k < size; k++)
                    s[k] = is.readShort();
                obj = s;
                break;
            }
            case 3: { // byte
                byte b[] = new byte[size];
                is.readFully(b);
                obj = b;
                break;
            }
        }
        return obj;
    }


    /**
     * Draws the current status, then either the loading screen or the dialog layer on top. Any
     * exception is logged and ends the frame.
     */
    public void paint(Graphics g) {
        try {
            g.setFont(font);
            // While link_show is set, only the image chosen by linkStep is drawn and every state
            // screen is skipped.
            if (link_show) {
                switch (linkStep) {
                    case 0:
                        if (exitImg != null)
                            g.drawImage(exitImg, 0, 0, 0);
                        break;
                    case 1:
                        if (lastImg != null)
                            g.drawImage(lastImg, 0, 0, 0);
                        break;
                }
            } else {
                switch (nStatus) {
                    case 103:
                        if (Rms != null)
                            Rms.draw(g);
                        break;
                    case 101: {
                        // The title banner plays over the game: frame showTitleIndex / 3 of
                        // uiTitle, three paints per frame, so 10 frames end after 30 paints.
                        if (!GrayScreen) {
                            game.draw(g);
                            if (game.showTitle) {
                                drawUI(g, uiTitle, decWidth / 2, decHeight / 2, game.showTitleIndex / 3, -1, null);
                                drawUI(g, uiSTRole, decWidth / 2, 200, 1, 3, null);
                                draw5DString(Const.nTitleName[game.showTitleName], decWidth / 2, 200 + (30 - font.getHeight()) / 2, g, 16777215, 0, 17);
                                game.showTitleIndex++;
                                if (game.showTitleIndex == ((short[]) uiTitle.elementAt(1)).length * 3) {
                                    game.showTitleIndex = 0;
                                    game.showTitle = false;
                                }
                            }
                        } else {
                            Fin_GrayArray(g);
                        }

                        // With the game menu hidden and no menu lines, the menu overlay is
                        // skipped.
                        if (game.isMenuHide()) {
                            if (strMenu == null) {
                                break;
                            }
                        }
                        drawStatus(g);
                        break;
                    }
                    case 102:
                        // The pause screen returns here, so no loading or dialog layer is drawn
                        // over it.
                        drawBackground(g, (decHeight - nLineH * 2) / 2);
                        g.setColor(16777215);
                        g.drawString("点击屏幕继续游戏",
                                decWidth / 2 - font.stringWidth("点击屏幕继续游戏") / 2,
                                decHeight / 2 - font.getHeight() / 2, 0);
                        return;
                    case 1: { //主菜单
                        drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 6, -1, null);
                        // Bob offset of 1, 2 or 3, changing every two ticks, that moves the
                        // selected row's arrows outward.
                        int dValue = (nTimer / 2) % 3 + 1;
                        String str1 = "音乐";
                        // Four option rows 90 pixels apart from y 83, with arrow pieces at y 95,
                        // 185, 275 and 365; runOption's touch rows use the same spacing.
                        drawDString(str1, decWidth / 2 - 60 - font.stringWidth(str1) / 2, 83, g, 15921339, 15921339, 20);
                        if (nOffsetX1 == 0) {
                            str1 = "关";
                        } else {
                            str1 = "开";
                        }
                        drawDString(str1, decWidth / 2 + 60 - font.stringWidth(str1) / 2, 83, g, 15921339, 15921339, 20);
                        drawUI(g, uiMenu, decWidth / 2 + 60 - 22 - (nOffsetY == 0 ? dValue : 0), 95, 4, 0, null);
                        drawUI(g, uiMenu, decWidth / 2 + 60 + 22 + (nOffsetY == 0 ? dValue : 0), 95, 4, 1, null);
                        int dy = 83 + 90;
                        String str2 = "音效";
                        drawDString(str2, decWidth / 2 - 60 - font.stringWidth(str2) / 2, dy, g, 15921339, 15921339, 20);
                        if (nOffsetX5 == 0) {
                            str2 = "关";
                        } else {
                            str2 = "开";
                        }
                        drawDString(str2, decWidth / 2 + 60 - font.stringWidth(str2) / 2, dy, g, 15921339, 15921339, 20);
                        drawUI(g, uiMenu, decWidth / 2 + 60 - 22 - (nOffsetY == 1 ? dValue : 0), 185, 4, 0, null);
                        drawUI(g, uiMenu, decWidth / 2 + 60 + 22 + (nOffsetY == 1 ? dValue : 0), 185, 4, 1, null);
                        dy += 90;
                        String str3 = "自动补血";
                        drawDString(str3, decWidth / 2 - 60 - font.stringWidth(str3) / 2, dy, g, 15921339, 15921339, 20);
                        str3 = ((int) game.AutoDrink[0]) + "%";
                        if (game.AutoDrink[0] == 0) {
                            str3 = "无";
                        }
                        drawDString(str3, decWidth / 2 + 60 - font.stringWidth(str3) / 2, dy, g, 15921339, 15921339, 20);
                        drawUI(g, uiMenu, decWidth / 2 + 60 - 22 - (nOffsetY == 2 ? dValue : 0), 275, 4, 0, null);
                        drawUI(g, uiMenu, decWidth / 2 + 60 + 22 + (nOffsetY == 2 ? dValue : 0), 275, 4, 1, null);
                        dy += 90;
                        String str4 = "自动补蓝";
                        drawDString(str4, decWidth / 2 - 60 - font.stringWidth(str4) / 2, dy, g, 15921339, 15921339, 20);
                        str4 = ((int) game.AutoDrink[1]) + "%";
                        if (game.AutoDrink[1] == 0) {
                            str4 = "无";
                        }
                        drawDString(str4, decWidth / 2 + 60 - font.stringWidth(str4) / 2, dy, g, 15921339, 15921339, 20);
                        drawUI(g, uiMenu, decWidth / 2 + 60 - 22 - (nOffsetY == 3 ? dValue : 0), 365, 4, 0, null);
                        drawUI(g, uiMenu, decWidth / 2 + 60 + 22 + (nOffsetY == 3 ? dValue : 0), 365, 4, 1, null);
                        break;
                    }

                    case 2: {
                        drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 6, -1, null);
                        // The text box spans from part 0 to part 1 of sequence 6, the same corners
                        // updateKeyStates uses to size the scroll range.
                        short[] temp = Fin_getFrame(null, uiStartMenuA,
                                decWidth / 2, decHeight / 2, 6, 0);
                        short x = temp[0], y = temp[1];
                        temp = Fin_getFrame(null, uiStartMenuA,
                                decWidth / 2, decHeight / 2, 6, 1);
                        Dialog.getInstance(game).drawMessage(g, x, y,
                                temp[0] - x, temp[1] - y, strHelp, nOffset, null,
                                15921339, 15921339, true);
                        break;
                    }

                    case 5: {
                        drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 6, -1, null);
                        short[] temp1 = Fin_getFrame(null, uiStartMenuA,
                                decWidth / 2, decHeight / 2, 6, 0);
                        short x1 = temp1[0], y1 = temp1[1];
                        temp1 = Fin_getFrame(null, uiStartMenuA,
                                decWidth / 2, decHeight / 2, 6, 1);
                        Dialog.getInstance(game).drawMessage(g, x1, y1,
                                temp1[0] - x1, temp1[1] - y1, strAbout, nOffset, null,
                                15921339, 15921339, true);
                        GameUI.drawCommand(g, "确定", "返回", 25, decHeight - 20, 15921339);
                        break;
                    }
                    case 99:
                    case 100: {
                        if (uiImg.size() > 0) {
                            // Cover phases as listed at startCover; phase 0 draws the still cover
                            // only in status 100.
                            switch (startCover) {
                                case 0:
                                    if (nStatus == 100) {
                                        g.setColor(0);
                                        g.fillRect(0, 0, decWidth, decHeight);
                                        g.drawImage(cover, decWidth >> 1, decHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                                    }
                                    break;
                                case 1:
                                    g.setColor(0);
                                    g.fillRect(0, 0, decWidth, decHeight);
                                    break;
                                case 2:
                                    g.setColor(0);
                                    g.fillRect(0, 0, decWidth, decHeight);
                                    nAnimationTime6++;
                                    // Fade: alpha rises 3 per tick from 30 and caps at 255
                                    // (reached at tick 75). nAnimationTime6 is advanced here, in
                                    // paint.
                                    int nAlpha = (nAnimationTime6 * 3) + 30;
                                    g.setAlpha(nAlpha > 255 ? 255 : nAlpha);
                                    g.drawRegion(cover, 0, 0, decWidth, decHeight, true, 0, 0, Graphics.TOP | Graphics.LEFT, 100, 100, 0);
                                    break;
                                case 3:
                                    g.setColor(0);
                                    g.fillRect(0, 0, decWidth, decHeight);
                                    g.drawImage(cover, decWidth >> 1, decHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                                    nAnimationTime7++;
                                    // The overlay advances one frame every three paints;
                                    // updateKeyStates ends this phase when the counter reaches its
                                    // last value.
                                    int nFrame = nAnimationTime7 / 3;
                                    drawUI(g, uiAnimation7, decWidth / 2, decHeight / 2, nFrame, -1, null);
                                    break;
                            }
                        }
                        if (nStatus == 100) {
                            drawStatus(g);
                        }
                        break;
                    }
                    case 108: {
                        drawBackground(g, 0);
                        // Intro clip nAnimationIndex plays one frame per three paints;
                        // updateKeyStates moves on to the next clip at the end.
                        if (nAnimationIndex == 0) {
                            nAnimationTime1++;
                            int nFrame = nAnimationTime1 / 3;
                            drawUI(g, uiAnimation1, decWidth / 2, decHeight / 2, nFrame, -1, null);
                        } else if (nAnimationIndex == 1) {
                            nAnimationTime2++;
                            int nFrame = nAnimationTime2 / 3;
                            drawUI(g, uiAnimation2, decWidth / 2, decHeight / 2, nFrame, -1, null);
                        } else if (nAnimationIndex == 2) {
                            nAnimationTime3++;
                            int nFrame = nAnimationTime3 / 3;
                            drawUI(g, uiAnimation3, decWidth / 2, decHeight / 2, nFrame, -1, null);
                        } else if (nAnimationIndex == 3) {
                            nAnimationTime4++;
                            int nFrame = nAnimationTime4 / 3;
                            drawUI(g, uiAnimation4, decWidth / 2, decHeight / 2, nFrame, -1, null);
                        }
                        drawUI(g, uiMenu, decWidth, decHeight, 4, 10, null);
                    }
                    break;
                    case 107:
                        g.setColor(0);
                        g.fillRect(0, 0, decWidth, decHeight);
                        break;
                    case 120: {
                        // Character page: the chosen character's art, then the diamond balance
                        // beside part 0.
                        if (SelectPlayerType == 1) {
                            if (Rms != null) {
                                if (nOffsetX1 == 0) {
                                    drawUI(g, uiSelectPlayer1, decWidth / 2, decHeight / 2, nTimer / 3, -1, null);
                                }
                                if (nOffsetX1 == 1) {
                                    drawUI(g, uiSelectPlayer2, decWidth / 2, decHeight / 2, nTimer / 3, -1, null);
                                }
                                if (nOffsetX1 == 2) {
                                    drawUI(g, uiSelectPlayer3, decWidth / 2, decHeight / 2, nTimer / 3, -1, null);
                                }
                            }

                            short[] temp1 = Fin_getFrame(null, uiSelectPlayer1, decWidth / 2,
                                    decHeight / 2, 0, 0);
                            if (temp1 != null) {
                                drawUI(g, uiStartMenuA, temp1[0] - 35, temp1[1] - 5, 5, 16, null);
                                game.disp.drawString2(g, temp1[0] - 35 + 25, temp1[1] - 5, "" + nDiamonds, false, null, 5, 10);
                            }
                        } else if (SelectPlayerType == 0) {
                            if (Rms != null) {
                                g.drawImage(cover, decWidth >> 1, decHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                                drawFrame(g, 0, 0, decWidth + 0, decHeight + 0, 0, 60, 60, 1, 7, -1);
                                // Slot page: each used slot draws nine parts starting at 4 + 9 *
                                // slot. The head part is picked by game.RmsHead, and the level
                                // number is drawn beside part 12.
                                for (int i = 0; i < 4; i++) {
                                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i, null);
                                }
                                for (int i = 0; i < 3; i++) {
                                    if (!RMSMg.nStrSave[i].equals(game.StrWords[81])) {
                                        drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 4, null);
                                        drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 5, null);
                                        if (game.RmsHead[i] == 0) {
                                            drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 6, null);
                                        } else if (game.RmsHead[i] == 1) {
                                            drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 7, null);
                                        } else {
                                            drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 8, null);
                                        }
                                        drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, game.RmsHead[i] + 9 + i * 9, null);
                                        drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 12, null);
                                        short[] temp1 = Fin_getFrame(null, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 12);
                                        // Two-digit levels start 8 pixels further left.
                                        if (game.RmsLevel[i] < 10) {
                                            drawString2(g, temp1[0] + 37, temp1[1], "" + (int) game.RmsLevel[i], false, null, 2, 16);
                                        } else {
                                            drawString2(g, temp1[0] + 37 - 8, temp1[1], "" + (int) game.RmsLevel[i], false, null, 2, 16);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                // Loading
                if (nLoadPecent > 0 && bLoadShow) {
                    drawBackground(g, 0);
                    int dh = decHeight / 4;
                    g.setColor(16777215);
                    g.drawString(nLoadPecent + "%", decWidth - 5, decHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                    // Without a current level, only the percentage is drawn.
                    if (game == null || game.TollGate < 0)
                        return;
                    nLoadingTime++;
                    if (nLoadingTime > 1000) {
                        nLoadingTime = 0;
                    }
                    // Spinner frame from a counter that wraps at 1000, stepping every two paints
                    // through 12 frames.
                    int nFrame = (nLoadingTime / 2) % 12;
                    drawUI(g, uiLoading, decWidth / 2, decHeight - 10, nFrame, -1, null);
                    String str = getSubString(strGameData[7], game.TollGate);
                    int len = font.stringWidth(str);
                    int x = (decWidth - len) >> 1;
                    g.setColor(16777215);
                    g.drawString(str, x + 2, dh - (font.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
                    String str1;
                    str1 = str = getSubString(strGameData[16], game.TollGate);
                    // The level's suggestion line is skipped when its entry is "0".
                    if (!str1.equals("0")) {
                        str = "建议等级 " + str + " 级";
                        len = font.stringWidth(str);
                        x = (decWidth - len) >> 1;
                        g.setColor(16777215);
                        g.drawString(str, x + 2, dh - (font.getHeight() / 2) + 30, Graphics.TOP | Graphics.LEFT);
                    }
                    str = getSubString(strGameData[9], TipsNum);
                    // A tip that wraps to more than one line goes into a message box; a one-line
                    // tip is drawn centred.
                    String[] str2 = splitString(str, decWidth - 40, false, 0, true);
                    g.setColor(16777215);
                    str1 = "小贴士:";
                    len = font.stringWidth(str1);
                    drawDString(str1, (decWidth / 2) - len / 2, decHeight / 2 - 15, g, 16777215, 0);
                    if (str2.length > 1) {
                        Dialog.getInstance(game).drawMessage(g, 20, decHeight / 2 + 10, decWidth - 40, 150, str2, 0, null, 16777215, 0, false);
                    } else {
                        str1 = getSubString(strGameData[9], TipsNum);
                        len = font.stringWidth(str1);
                        drawDString(str1, (decWidth / 2 - len / 2), decHeight / 2 + 10, g, 16777215, 0);
                    }
                } else {
                    // The dialog layer is drawn only while no loading screen is showing.
                    if (Dialog.strInfo != null) {
                        Dialog.getInstance(game).draw(g); //显示菜单选项
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes a purchase according to game.nId. Ids 0 and 1 unlock characters 1 and 2 and
     * confirm the character page (nOffsetX2 1 starts a new game). Any other id adds 100 diamonds
     * and saves.
     */
    public void payForDiamond() {
        if (game.nId == 0) {
            openPlayer1 = true;
            Rms = new RMSMg(game);
            Rms.saveSetting();
            Rms = null;
            PressKey = true;
            nOffsetX2 = 1;
        } else if (game.nId == 1) {
            openPlayer2 = true;
            Rms = new RMSMg(game);
            Rms.saveSetting();
            Rms = null;
            PressKey = true;
            nOffsetX2 = 1;
        } else {
            nDiamonds += 100;
            GameActivity.savePay();
            GameActivity.loadPay();
            Rms = new RMSMg(game);
            Rms.saveSetting();
            Rms = null;
            AutoSave();
        }
    }

    /**
     * Plays effect soundId (above 20) once from slot soundId - 20, creating the player on first
     * use. Does nothing while effects are off.
     */
    void playSound(int soundId) {
        boolean bSoundEffect = this.bSoundEffect;
        try {
            if (bSoundEffect) {
                if (nplayer[soundId - 20] == null) {
                    Fin_LoadMusic(soundId);
                }
                // Skipped while the player reports state 400, treated here as playing, so a
                // running effect is not restarted.
                if (nplayer[soundId - 20].getState() != 400) {
                    nplayer[soundId - 20].setLoopCount(1);
                    nplayer[soundId - 20].realize();
                    nplayer[soundId - 20].start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Controls the music player in slot 0. -1 stops and closes it, another id replaces it, and the
     * same id reuses it. Nothing happens while bSound is false.
     */
    public void playSound(int soundId, int loopCount) {
        boolean bSound = this.bSound;
        try {
            if (bSound) {
                if (soundId == -1) {
                    if (nplayer[0] != null) {
                        nplayer[0].stop();
                        nplayer[0].close();
                        nplayer[0] = null;
                    }
                } else {
                    if (nplayer[0] == null) {
                        Fin_LoadMusic(soundId);
                    } else if (nSoundIndex != soundId) {
                        nplayer[0].deallocate();
                        nplayer[0].close();
                        nplayer[0] = null;
                        Fin_LoadMusic(soundId);
                    }
                    // Records the id and loop count so Fin_turnStatus can restart them after a
                    // pause.
                    if (nplayer[0].getState() != 400) {
                        nSoundIndex = (byte) soundId;
                        nSoundCount = (byte) loopCount;
                        nplayer[0].setLoopCount(loopCount);
                        nplayer[0].realize();
                        nplayer[0].start();
                        sleep(10);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tracks the drag end point for runLoop's scrolling; the pending pointer moves only while
     * pressed.
     */
    public void pointerDragged(float x, float y) {
        if (!resetPoint) {
            nEndPointX = (short) x;
            nEndPointY = (short) y;
        }
        if (nPoint > 0) {
            nPointX = (short) x;
            nPointY = (short) y;
        }
    }

    /**
     * Two 7-pixel zones at the bottom centre act as up and down keys. Each works only when
     * scrolling that way is possible: nOffset above 0, or below nMaxH - 1.
     */
    void pointerMessage(int x, int y) {
        int half = decWidth / 2;
        if (nOffset > 0 && isInRect(new int[]{half - 8, decHeight - 8, half - 1, decHeight}, x, y)) {
            keyPressed(-1);
            keyReleased(-1);
        }
        if (nOffset + 1 < nMaxH && isInRect(new int[]{half + 1, decHeight - 8, half + 8, decHeight}, x, y)) {
            keyPressed(-2);
            keyReleased(-2);
        }
    }

    /**
     * Records the press and starts a drag at this point unless resetPoint is set. In the pause
     * status, a tap on the screen resumes.
     */
    public void pointerPressed(float x, float y) {
        nPointX = (short) x;
        nPointY = (short) y;
        if (!resetPoint) {
            nStartPointX = (short) x;
            nEndPointX = nStartPointX;
            nStartPointY = (short) y;
            nEndPointY = nStartPointY;
        }
        nPoint = 1;
        if (nStatus == 102) {
            int[] rect = new int[4];
            rect[2] = decWidth;
            rect[3] = decHeight;
            if (isInRect(rect, nPointX, nPointY)) {
                nKey = 100;
            }
            Fin_turnStatus(nKey);
        }
    }

    /**
     * Ends the press. The last position stays pending so getPointer reports it once more, while
     * the drag points are zeroed.
     */
    public void pointerReleased(float x, float y) {
        Log.d("released", "nPoint=0");
        nPoint = 0;
        resetPoint = false;
        isDragged = false;
        nEndPointX = 0;
        nStartPointX = 0;
        nEndPointY = 0;
        nStartPointY = 0;
    }

    /**
     * Narrows game.dibInfo to the map images still needed before resetDib counts them. Images of
     * object entries 0-2 whose nObjSpeed bits 4-9 equal 1 are marked -1, and images of entries
     * with other values are kept. These marks apply in entry order, so a later entry decides a
     * shared image, and the entry at game.SelectPlayer is kept last.
     */
    public void releaseNoUseClass() {
        try {
            if (game.dibInfo != null) {
                short[] uiId = new short[game.dibInfo.length];
                if (false) {
                    for (int i = 0; i < uiId.length; i++) {
                        uiId[i] = -1;
                    }
                } else {
                    // Starts from a copy, so entries no scan touches stay as loaded.
                    uiId = game.dibInfo.clone();
                }
                for (int item = 0; item < game.nObjItem[1].length; item++) {
                    short id = game.nObjItem[1][item];
                    if ((nObjSpeed[id] >> 4 & 63) == 1) {
                        if (item < 3) {
                            for (int t = 0; t < nObjPos[id].length; t++) {
                                for (int icon = 0; icon < nObjPos[id][t].length; icon++) {
                                    for (int action = 0; action < nFramePos[nObjPos[id][t][icon]].length; action++) {
                                        int imageId = getUIImageId(nObjPos[id][t], icon, action);
                                        for (int k = 0; k < game.dibInfo.length; k++) {
                                            if (imageId == game.dibInfo[k]) {
                                                if (false) {
                                                    uiId[k] = game.dibInfo[k];
                                                } else {
                                                    uiId[k] = -1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if ((nObjSpeed[id] >> 4 & 63) != 1) {
                        for (int t = 0; t < nObjPos[id].length; t++) {
                            for (int icon = 0; icon < nObjPos[id][t].length; icon++) {
                                for (int action = 0; action < nFramePos[nObjPos[id][t][icon]].length; action++) {
                                    int imageId = getUIImageId(nObjPos[id][t], icon, action);
                                    for (int k = 0; k < game.dibInfo.length; k++) {
                                        if (imageId == game.dibInfo[k]) {
                                            uiId[k] = game.dibInfo[k];
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                short id2 = game.nObjItem[1][game.SelectPlayer];
                for (int t = 0; t < nObjPos[id2].length; t++) {
                    for (int icon = 0; icon < nObjPos[id2][t].length; icon++) {
                        for (int action = 0; action < nFramePos[nObjPos[id2][t][icon]].length; action++) {
                            int imageId = getUIImageId(nObjPos[id2][t], icon, action);
                            for (int k = 0; k < game.dibInfo.length; k++) {
                                if (imageId == game.dibInfo[k]) {
                                    uiId[k] = game.dibInfo[k];
                                }
                            }
                        }
                    }
                }
                // -1 entries are outside the image range, so resetDib skips them.
                game.dibInfo = uiId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches swap slot index to choice imgIndex. One reference moves from the old image to the
     * new, then resetDib mode 2 loads the new image and drops the old one if nothing else holds
     * it. bDrawLoad is off during this, so the loading bar does not move.
     */
    public void replaceUI(int index, int imgIndex) {
        if (huanImageId != null) {
            short id = huanImageId[index][huanImageIndex[index]];
            short id2 = huanImageId[index][imgIndex];
            nImgCount[id] = (byte) (nImgCount[id] - 1);
            nImgCount[id2] = (byte) (nImgCount[id2] + 1);
            huanImageIndex[index] = (short) imgIndex;
            bDrawLoad = false;
            resetDib(null, null, 2, false);
            bDrawLoad = true;
        }
    }

    /**
     * Reads data set resIndex from the data-set asset at nResPos[1][resIndex] into vector as
     * [header strings, header ints, then each record's strings and ints], the order vecGetSetData
     * indexes. Read errors leave a partial vector, and true is returned regardless.
     */
    boolean resLoadData(int resIndex, Vector vector) {
        InputStream stream = null;
        vector.removeAllElements();
        try {
            stream = GameActivity.getInstance().getAssets().open(strDataSets);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            in.skip((long) nResPos[1][resIndex]);
            short size = in.readShort();
            short amount = in.readShort();
            String[] strData = (String[]) loadData(in, (int) size, 0);
            int[] intData = (int[]) loadData(in, (int) size, 1);
            vector.addElement(strData);
            vector.addElement(intData);
            short nSubstrLength = in.readShort();
            short nSubintLength = in.readShort();
            // Every record has the same string and int counts, given once before the records.
            for (int i = 0; i < amount; i++) {
                String[] strData2 = new String[nSubstrLength];
                for (int j = 0; j < nSubstrLength; j++) {
                    strData2[j] = in.readUTF();
                }
                vector.addElement(strData2);
                int[] intData2 = new int[nSubintLength];
                for (int j = 0; j < nSubintLength; j++) {
                    intData2[j] = in.readInt();
                }
                vector.addElement(intData2);
            }
        } catch (Exception e) {
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Frees the old map, loads map mapId from its own resmap asset into games, then loads the
     * shared packs and the map's images. Returns false only for an id outside nResPos[5].
     */
    boolean resLoadMap(int mapId, Games games, boolean bUseMap) {
        int curMap = mapId;
        nMap = curMap;
        freeMap(games);
        nLoadPecent = -1;
        if (nResPos[5] == null || curMap < 0 || curMap >= nResPos[5].length) {
            return false;
        }
        String strMapResource = "resmap" + curMap + ".bin";
        // Only screens with status 99 or above show the loading screen, starting at 10% with a tip
        // chosen by game.getRand(9).
        if (nStatus >= 99) {
            TipsNum = (byte) game.getRand(9);
            nLoadPecent = 10;
        }
        InputStream stream = null;
        try {
            stream = GameActivity.getInstance().getAssets().open(strMapResource);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            games.strName = in.readUTF();
            // Header order: name, image list, frame list, strings and ints of item 0, 12 map-info
            // bytes, 5 mask ints, item positions, two object lists, item records, then the cells.
            // resLoadTri walks the same order.
            games.dibInfo = (short[]) loadData(in, 0, 2);
            games.frameInfo = (short[]) loadData(in, 0, 2);
            String[] strData = (String[]) loadData(in, 0, 0);
            int[] intData = (int[]) loadData(in, 0, 1);
            games.mapInfo = new byte[12];
            in.readFully(games.mapInfo);
            games.nMask = (int[]) loadData(in, 5, 1);
            short itemLen = in.readShort();
            if (itemLen > 0) {
                games.mapItem = (short[]) loadData(in, itemLen * 2, 2);
            }
            for (int t = 0; t < 2; t++) {
                short len = in.readShort();
                games.nObjItem[t] = new short[len];
                for (int i = 0; i < len; i++) {
                    games.nObjItem[t][i] = in.readShort();
                }
            }
            short itemLength = in.readShort();
            games.strItemInfo = new String[(itemLength + 1)][];
            games.nItemInfo = new int[(itemLength + 1)][];
            games.strItemInfo[0] = strData;
            games.nItemInfo[0] = intData;
            for (int i = 0; i < itemLength; i++) {
                games.strItemInfo[i + 1] = (String[]) loadData(in, 0, 0);
                games.nItemInfo[i + 1] = (int[]) loadData(in, 0, 1);
            }
            // Width and height are unsigned bytes, so -56 stands for 200.
            short mapW = in.readByte();
            short mapH = in.readByte();
            if (mapW < 0) {
                mapW = (short) (mapW + 256);
            }
            if (mapH < 0) {
                mapH = (short) (mapH + 256);
            }
            // One row of mapW cell ints for each map row.
            games.nMapData = new int[mapH][];
            for (int j = 0; j < mapH; j++) {
                games.nMapData[j] = (int[]) loadData(in, (int) mapW, 1);
            }
            games.nWorkData[8] = (short) ((games.mapInfo[6] * mapW) + (games.mapInfo[9] * mapH));
            games.nWorkData[9] = (short) ((games.mapInfo[8] * mapH) + (games.mapInfo[7] * mapW));
            games.nWorkData[10] = mapW;
            games.nWorkData[11] = mapH;
        } catch (Exception e) {
        }
        try {
            in.close();
            Fin_LoadData();
            // isInit makes resetDib filter dibInfo through releaseNoUseClass and count that list;
            // with bUseMap the images load right here.
            resetDib(games.dibInfo, games.frameInfo, bUseMap ? 3 : 1, true);
            // Switches the loading screen off once loading is done.
            if (nLoadPecent != -1) {
                nLoadPecent = 100;
                nLoadPecent = -1;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Returns the blob at nResPos[2][nindex] in the files asset (a short length, then that many
     * bytes), or null on failure.
     */
    byte[] resLoadRes(int nindex) {
        byte[] data = null;
        InputStream stream = null;
        try {
            stream = GameActivity.getInstance().getAssets().open(strFiles);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            in.skip((long) nResPos[2][nindex]);
            data = new byte[in.readShort()];
            in.readFully(data);
        } catch (Exception e) {
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Walks each map's header in resLoadMap's order without keeping it, only to size
     * game.nNPCStatus[i] to the item count plus one, with every entry set to 1. Any change to the
     * map layout must be made here too.
     */
    void resLoadTri(boolean use) {
        if (nResPos[5] != null && use) {
            for (int i = 0; i < nResPos[5].length; i++) {
                String resPath = "resmap" + i + ".bin";
                InputStream stream = null;
                try {
                    stream = GameActivity.getInstance().getAssets().open(resPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                DataInputStream in = new DataInputStream(stream);
                try {
                    in.readUTF();
                    loadData(in, 0, 2);
                    loadData(in, 0, 2);
                    loadData(in, 0, 0);
                    loadData(in, 0, 1);
                    loadData(in, 12, 3);
                    loadData(in, 5, 1);
                    short itemLen = in.readShort();
                    if (itemLen > 0) {
                        loadData(in, itemLen * 2, 2);
                    }
                    for (int t = 0; t < 2; t++) {
                        short len = in.readShort();
                        for (int j = 0; j < len; j++) {
                            in.readShort();
                        }
                    }
                    short len2 = in.readShort();
                    game.nNPCStatus[i] = new byte[(len2 + 1)];
                    for (int j = 0; j < game.nNPCStatus[i].length; j++) {
                        game.nNPCStatus[i][j] = 1;
                    }
                } catch (Exception e) {
                }
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Loads UI pack nindex from the UI asset at nResPos[4][nindex], releasing the vector's old
     * contents first, and counts its images and frames. The images load now only when bUseMap is
     * true; otherwise they load at the next resetDib with bit 2.
     */
    boolean resLoadUI(int nindex, Vector vector, boolean bUseMap) {
        freeUI(vector, 0);
        InputStream resourcesStream = null;
        try {
            resourcesStream = GameActivity.getInstance().getAssets().open(strUIResource);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream in = new DataInputStream(resourcesStream);
        short[] imageList = null;
        short[] frameList = null;
        try {
            in.skip((long) nResPos[4][nindex]);
            imageList = (short[]) loadData(in, 0, 2);
            frameList = (short[]) loadData(in, 0, 2);
            short[] data2 = (short[]) loadData(in, 0, 2);
            // The vector order is [images, sequences, frames], not the file order: drawUI reads
            // element 1, and freeUI reads elements 0 and 2.
            vector.addElement(imageList);
            vector.addElement(data2);
            vector.addElement(frameList);
        } catch (Exception e) {
        }
        try {
            // Each pack adds 5% while the status is 99 or above, staying below 100: 90 becomes 95,
            // and 95 stays at 95.
            if (nStatus >= 99 && bDrawLoad && nLoadPecent + 5 < 100) {
                nLoadPecent = (byte) (nLoadPecent + 5);
            }
            in.close();
            resetDib(imageList, frameList, bUseMap ? 3 : 1, false);
        } catch (Exception e) {
        }
        return true;
    }

    // Bit 1 of nReDib adds references (else removes them); bit 2 loads missing frames and images and drops unused images.
    void resetDib(short[] list, short[] frameList, int nReDib, boolean isInit) {
        // On a map load (isInit), this list is not counted here; the filtered game.dibInfo is
        // counted below instead.
        if (!isInit && list != null) {
            for (int i = 0; i < list.length; i++) {
                short index = list[i];
                if (index >= 0 && index < drawImg.length) {
                    if ((nReDib & 1) != 0) {
                        nImgCount[index] = (byte) (nImgCount[index] + 1);
                    } else {
                        nImgCount[index] = (byte) (nImgCount[index] - 1);
                    }
                }
            }
        }
        if (!(frameList == null)) {
            for (int i = 0; i < frameList.length; i++) {
                short index = frameList[i];
                if (index >= 0 && index < nFramePos.length) {
                    if ((nReDib & 1) != 0) {
                        nFramCount[index] = (byte) (nFramCount[index] + 1);
                    } else {
                        nFramCount[index] = (byte) (nFramCount[index] - 1);
                    }
                }
            }
        }
        // When any frame sequence is missing, the missing ones are read in turn from the start of
        // the frame table, whatever their counts. Frames are never dropped here.
        if ((nReDib & 2) != 0) {
            int nMissing = 0;
            for (int i = 0; i < nFramCount.length; i++) {
                if (nFramePos[i] == null) {
                    nMissing++;
                }
            }
            if (nMissing > 0) {
                try {
                    nMissing = 0;
                    DataInputStream in1 = new DataInputStream(GameActivity.getInstance().getAssets().open(resFrame));
                    in1.skipBytes(nResPos[6][0]);
                    for (int i = 0; i < nFramCount.length; i++) {
                        if (nFramePos[i] == null) {
                            nFramePos[i] = (int[]) loadData(in1, 0, 1);
                            nMissing++;
                        }
                    }
                    in1.close();
                } catch (Exception e) {
                }
            }
            int nToLoad = 0;
            // A map load first narrows game.dibInfo through releaseNoUseClass, then counts what is
            // left.
            if (isInit) {
                releaseNoUseClass();
                for (int i = 0; i < game.dibInfo.length; i++) {
                    short index = game.dibInfo[i];
                    if (index >= 0 && index < drawImg.length) {
                        if ((nReDib & 1) != 0) {
                            nImgCount[index] = (byte) (nImgCount[index] + 1);
                        } else {
                            nImgCount[index] = (byte) (nImgCount[index] - 1);
                        }
                    }
                }
                // Images at a count of 0 or less are dropped; positive ones not yet loaded are
                // counted for the progress bar.
                for (int i = 0; i < nImgCount.length; i++) {
                    if (nImgCount[i] <= 0) {
                        drawImg[i] = null;
                    } else if (drawImg[i] == null) {
                        nToLoad++;
                    }
                }
            } else {
                for (int i = 0; i < nImgCount.length; i++) {
                    if (nImgCount[i] <= 0) {
                        drawImg[i] = null;
                    } else if (drawImg[i] == null) {
                        nToLoad++;
                    }
                }
            }
            if (nToLoad > 0) {
                // The bar starts at 10 when nothing has been shown yet.
                if (nStatus >= 99 && nLoadPecent <= 0 && bDrawLoad) {
                    nLoadPecent = 10;
                }
                // nShare is the share of the bar left for image loading; computed once so each step
                // scales from the same base.
                int nShare = 100 - nLoadPecent;
                int nLoaded = 0;
                int i = 0;
                while (i < nImgCount.length) {
                    try {
                        if (nImgCount[i] > 0 && drawImg[i] == null) {
                            // Image i is the asset "/" + i + ".png".
                            drawImg[i] = Image.createImage("/" + i + ".png");
                            nLoaded++;
                            if (nStatus >= 99 && bDrawLoad) {
                                // Spreads the remaining percentage over the images still to load,
                                // e.g. starting at 10 with 4 images gives nShare=90 and
                                // 10+90*1/4=32, then 55, 77, 100.
                                nLoadPecent = (byte) (100 - nShare + nShare * nLoaded / nToLoad);
                                update();
                            }
                            // Garbage is collected on every even percentage.
                            if (nLoadPecent % 2 == 0) {
                                System.gc();
                            }
                        }
                        i++;
                    } catch (Exception e) {
                        // A failed image ends the whole pass, leaving later images unloaded and
                        // the percentage where it was.
                        return;
                    }
                }
                if (nLoadPecent >= 0 && this.bDrawLoad && !this.BIsLoading) {
                    this.nLoadPecent = -1;
                }
                // The loading screen always ends here once images have been loaded.
                this.nLoadPecent = -1;
            }
        }
    }

    /**
     * Game-thread body: a short start countdown, then loading of the start-up packs and save data,
     * then the main loop until bStopThread.
     */
    @Override
    public void run() {
        int nResMap = 0;
        bLoadShow = false;
        // Counts down from 5: four passes only repaint, then the menu pack loads and status 99
        // starts on a black cover.
        nTimer = 5;
        while (true) {
            if (nTimer <= 0) {
                break;
            }
            nTimer = (byte) (nTimer - 1);
            nLogoTime++;
            if (nTimer > 0) {
                update();
            } else {
                resLoadUI(1, uiMenu, false);
                nStatus = 99;
                startCover = 1;
                break;
            }
        }
        px = ((float) screenWidth) / ((float) decWidth);
        py = ((float) screenHeight) / ((float) decHeight);
        System.gc();
        bLoadShow = true;
        // Every pack but the last only counts its images. The last, called with true, loads them
        // all in one pass that drives the loading bar.
        resLoadUI(13, uiAnimation1, false);
        resLoadUI(14, uiAnimation2, false);
        resLoadUI(15, uiAnimation3, false);
        resLoadUI(16, uiAnimation4, false);
        resLoadUI(17, uiAnimation7, false);
        resLoadUI(0, uiImg, false);
        resLoadUI(8, uiLoading, false);
        resLoadUI(10, uiSelectPlayer1, false);
        resLoadUI(11, uiSelectPlayer2, false);
        resLoadUI(12, uiSelectPlayer3, false);
        resLoadUI(3, uiStartMenuA, true);
        clearKey();
        clearPointer();
        // Status 107 hands over to updateWorld, which finishes start-up on its first tick.
        nStatus = 107;
        if (nResPos[5] != null) {
            nResMap = nResPos[5].length;
        }
        game = new Games(this, nResMap);
        Rms = new RMSMg(game);
        Rms.Fin_init();
        Rms.loadSetting();
        nOffset = soundLevel;
        initGame = true;
        try {
            long nBeginTime = System.currentTimeMillis();
            // Each pass takes at least 40 ms: a pass that took 15 ms sleeps another 25.
            while (!bStopThread) {
                updateKeyStates();
                // While bSleepThread is set, only updateKeyStates runs, followed by a further 40
                // ms sleep.
                if (bSleepThread) {
                    sleep(40);
                } else {
                    updateWorld();
                    update();
                }
                long nEndTime = System.currentTimeMillis();
                if (nEndTime - nBeginTime < 40) {
                    Thread.sleep(40 - (nEndTime - nBeginTime));
                }
                nBeginTime = System.currentTimeMillis();
                this.nTimer++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Input step for the scrolling text screens. len is the number of scroll steps, and keys and
     * drags move nOffset within 0..len-1 without wrapping.
     */
    public void runLoop(int len, int keyState, int pointArea) {
        int key = keyState;
        nMaxH = (short) len;
        // Touch slots: the soft keys as 75-pixel squares in the bottom corners, and up and down as
        // 50-pixel squares beside the bottom centre.
        setPointerRect(0, 0, decHeight - 75, 75, 75, -6);
        setPointerRect(1, decWidth - 75, decHeight - 75, 75, 75, -7);
        setPointerRect(2, (decWidth / 2) - 60, decHeight - 50, 50, 50, -1);
        setPointerRect(3, (decWidth / 2) + 15, decHeight - 50, 50, 50, -2);
        if (pointArea != 0) {
            key = PointerArea(pointArea >> 16, pointArea & 0xffff);
        }
        // Dragging down by more than one line scrolls up, and dragging up scrolls down. The start
        // point moves along, so each further line of drag adds one more step.
        if (nEndPointY > nStartPointY + nLineH) {
            key = -1;
            nStartPointY = nEndPointY;
        } else if (nEndPointY < nStartPointY - nLineH) {
            key = -2;
            nStartPointY = nEndPointY;
        }
        if (key != 0) {
            // Mode 2 reads only up and down, without wrapping.
            nOffset = runLRUD(nOffset, len, key, 2);
            switch (key) {
                // Keys -7 and -8 leave the screen: PressKey is set, input is cleared and
                // game.bUpdate is set, and the next updateWorld goes back to nOldStatus.
                case -8:
                case -7:
                    PressKey = true;
                    clearKey();
                    clearPointer();
                    game.bUpdate = 127;
                    return;
                default:
                    return;
            }
        }
    }

	/**
	 * Input step for the options screen, whose rows are music, effects and the two game.AutoDrink
	 * values. Up and down pick the row with wrap, left and right change its value with wrap, and
	 * every input saves the settings.
	 */
	public void runOption(int nKey, int nPoint) {
	    setPointerRect(0, 0, decHeight - 75, 75, 75, -6);
	    setPointerRect(1, decWidth - 75, decHeight - 75, 75, 75, -7);
	    if (nPoint != 0) {
	        int nx = nPoint >> 16;
	        int ny = nPoint & 0xFFFF;
	        PointerArea(nx, ny);
	        // A tap on a row selects it; rows are 90 pixels high from y 60.
	        int id = getPointerNum(nx, ny, 4, 1, decWidth / 2 - 180, 60, 360, 90, 0, 0);
	        if (id != -1) {
	            nOffsetY = (short)id;
	        }
	        // The arrow slots follow the selected row: row 2 puts them at y 257, as 60-pixel
	        // squares.
	        setPointerRect(2, decWidth / 2 + 4 - 20 - 10, 87 + nOffsetY * 90 - 10, 60, 60, -3);
	        setPointerRect(3, decWidth / 2 + 81 - 10, 87 + nOffsetY * 90 - 10, 60, 60, -4);
	        nKey = PointerArea(nx, ny);
	    }
	    if (nKey != 0) {
	        // Mode 6 reads up and down with wrap over the four rows.
	        nOffsetY = runLRUD(nOffsetY, 4, nKey, 6);
	        switch (nOffsetY) {
	            case 0:
	                // The music value toggles between 0 and 1: mode 5 over two values.
	                nOffsetX1 = runLRUD(nOffsetX1, 2, nKey, 5);
	                soundLevel = (byte)nOffsetX1;
	                if (soundLevel > 0) {
	                    savedSoundLevel = soundLevel;
	                    bSound = true;
	                    // Turning music on plays the menu track when the screen was opened from
	                    // the menu, otherwise the current level's track from the sound table.
	                    if (nOldStatus == 100) {
	                        playSound(0, -1);
	                    } else {
	                        playSound(sound[game.TollGate], -1);
	                    }
	                } else {
	                    savedSoundLevel = soundLevel;
	                    // bSound is set to true only so that playSound can stop the track, then
	                    // set to false.
	                    bSound = true;
	                    playSound(-1, -1);
	                    bSound = false;
	                }
	                break;
	            case 1:
                    nOffsetX5 = runLRUD(nOffsetX5, 2, nKey, 5);
                    soundEffectsLevel = (byte)nOffsetX5;
                    if(soundEffectsLevel > 0){
                    	bSoundEffect = true;
                    }else{
                    	bSoundEffect = false;
                    }
                    break;
	            case 2:
	                // Ten steps, 0-9, stored as 0-90 percent; pressing right at 9 wraps to 0.
	                nOffsetX2 = runLRUD(nOffsetX2, 10, nKey, 5);
	                this.game.AutoDrink[0] = (byte)(nOffsetX2 * 10);
	                break;
	            case 3:
	                nOffsetX3 = runLRUD(nOffsetX3, 10, nKey, 5);
	                this.game.AutoDrink[1] = (byte)(nOffsetX3 * 10);
	                break;
	        }
	        // Saves after any input, even a plain row move.
	        Rms = new RMSMg(this.game);
			Rms.saveSetting();
			Rms = null;
	        this.clearKey();
	        this.clearPointer();
	        switch (nKey) {
	            case -8:
	            case -7:
	                PressKey = true;
	                this.clearKey();
	                this.clearPointer();
	                game.bUpdate = 127;
	                break;
	        }
	    }
	}	

	
	/**
	 * Input step for status 120. Page 0 (SelectPlayerType 0) lists three save slots; page 1
	 * chooses a character for a new game. Choices reach updateWorld through PressKey and
	 * nOffsetX2.
	 */
	public void runSelectPlayer(int nKey, int nPoint) {
	    // Scroll range of the character text below deltaY. For example, decHeight 480, deltaY 320
	    // and nLineH 22 leave 160 / 22 = 7 lines, so one info line gives 1 + 3 - 7, clamped to 0.
	    int count = SelectPlayerInfo.length + 3 - (decHeight - deltaY) / nLineH;
	    if (count < 0) {
	        count = 0;
	    }
	    nMaxH = (short)count;
	    if (nPoint != 0) {
	        int nx = nPoint >> 16;
	        int ny = nPoint & 0xFFFF;
	        if (SelectPlayerType == 1) {	            
	            short[] frame = Fin_getFrame(null, uiSelectPlayer1, decWidth / 2, decHeight / 2, 0, 15);
	            // Start button: a 120-pixel square around part 15. Back button: a 75-pixel square
	            // at the top right.
	            setPointerRect(0, frame[0] - 60, frame[1] - 60, 120, 120, -6);
	            setPointerRect(1, decWidth - 75, 0, 75, 75, -7);
	            nKey = PointerArea(nx, ny);
	            for (int i = 0; i < 3; i++) {
	                frame = Fin_getFrame(null, uiSelectPlayer1, decWidth / 2, decHeight / 2, 0, i + 2);
	                // A tap within 135 pixels across and 55 up or down of parts 2-4 picks that
	                // character.
	                if (nx <= frame[0] + 135 && nx >= frame[0] - 135 && ny <= frame[1] + 55 && ny >= frame[1] - 55) {
	                    nOffsetX1 = i;
	                }
	            }
	        } else if (SelectPlayerType == 0) {
	            setPointerRect(0, decWidth - 75, 0, 75, 75, -7);
	            nKey = PointerArea(nx, ny);
	            for (int i = 0; i < 3; i++) {
	                short[] frame = Fin_getFrame(null, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i);
	                // A tap near a slot (100 by 180 pixels around parts 0-2 of sequence 1) selects
	                // it and confirms it at once.
	                if (nx <= frame[0] + 100 && nx >= frame[0] - 100 && ny <= frame[1] + 180 && ny >= frame[1] - 180) {
	                    nOffsetY = i;
	                    nKey = -6;
	                    this.clearPointer();
	                }
	            }
	            for (int i = 0; i < 3; i++) {
	                // Each used slot has a delete button at part i * 9 + 5. Confirming the prompt
	                // marks the slot empty (label StrWords[81]) and saves the labels.
	                if (!RMSMg.nStrSave[i].equals(game.StrWords[81])) {
	                    short[] frame1 = Fin_getFrame(null, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 5);
	                    if (nx <= frame1[0] + 70 && nx >= frame1[0] - 70 && ny <= frame1[1] + 30 && ny >= frame1[1] - 30) {
	                        this.clearPointer();
	                        if (Dialog.getInstance(this.game).ask(
	                                "\u662F\u5426\u5220\u9664\u5B58\u6863\uFF1F", 0)) {
	                            this.clearPointer();
	                            RMSMg.nStrSave[i] = game.StrWords[81];
	                            Rms.saveSetting();
	                        }
	                    }
	                }
	            }
	        }
	    }
	    if (nKey != 0) {
	        if (SelectPlayerType == 1) {
	            int nOldOffset = nOffsetX1;
	            nOffsetX1 = runLRUD(nOffsetX1, 3, nKey, 5);
	            // Changing character resets the text scroll.
	            if (nOffsetX1 != nOldOffset) {
	                nOffset = 0;
	            }
	            this.clearKey();
	            this.clearPointer();
	            nOffset = runLRUD(nOffset, count, nKey, 2);
	            switch (nKey) {
		            // Back returns to the slot page.
		            case -8:
		            case -7:
		                PressKey = true;
		                SelectPlayerType = 0;
		                this.clearKey();
		                this.clearPointer();
		                game.bUpdate = 127;
		                break;
		            case -6:
		            case -5:
		            case 53:
		                // Characters 1 and 2 stay locked until bought. With 100 or more diamonds,
		                // the price is taken, the character unlocked and the new game confirmed.
		                // Otherwise an alert shows and game.Fin_SMSSend is called with the
		                // character's number.
		                if (nOffsetX1 == 1 && !openPlayer1) {
		                    if (Dialog.getInstance(this.game).ask(
		                            "\u8be5\u89d2\u8272\u804c\u4e1a\u5c1a\u672a\u5f00\u542f\uff0c\u662f\u5426\u82b1\u8d39" +
		                            100 + "\u94bb\u77f3\u5f00\u542f\u65b0\u89d2\u8272\uff1f\u94bb\u77f3\u4e0d\u591f\u65f6\u5c06\u53d1\u9001\u77ed\u4fe1\u5e2e\u60a8\u5f00\u542f", 0)) {	                    
		                        if (nDiamonds >= 100) {		                   
		                            nDiamonds -= 100;
		                            this.openPlayer1 = true;
		                            Rms.saveSetting();
		                            PressKey = true;
		                            nOffsetX2 = 1;
		                        } else {
		                            Dialog.getInstance(this.game).alert(
		                                    "\u94bb\u77f3\u4e0d\u8db3", null, 2);
		                            this.game.Fin_SMSSend(3, "", 1, 0);
		                        }
		                    }
		                    this.clearKey();
		                    this.clearPointer();
		                    game.bUpdate = 127;
		                } else if (nOffsetX1 == 2 && !openPlayer2) {
		                    if (Dialog.getInstance(this.game).ask(
		                            "\u8be5\u89d2\u8272\u804c\u4e1a\u5c1a\u672a\u5f00\u542f\uff0c\u662f\u5426\u82b1\u8d39" +
		                            100 + "\u94bb\u77f3\u5f00\u542f\u65b0\u89d2\u8272\uff1f\u94bb\u77f3\u4e0d\u591f\u65f6\u5c06\u53d1\u9001\u77ed\u4fe1\u5e2e\u60a8\u5f00\u542f", 0)) {	                    
		                        if (nDiamonds >= 100) {
		                        	nDiamonds -= 100;
		                            this.openPlayer2 = true;
		                            Rms.saveSetting();
		                            PressKey = true;
		                            nOffsetX2 = 1;
		                        } else {	                        	
		                            Dialog.getInstance(this.game).alert("\u94bb\u77f3\u4e0d\u8db3", null, 2);
		                            this.game.Fin_SMSSend(3, "", 1, 1);
		                        }
		                    }
		                    this.clearKey();
		                    this.clearPointer();
		                    game.bUpdate = 127;
		                } else {
		                    PressKey = true;
		                    nOffsetX2 = 1;
		                    this.clearKey();
		                    this.clearPointer();
		                    game.bUpdate = 127;
		                }
		                break;
		        }
	        } else if (SelectPlayerType == 0) {
	            // Left and right move among the three slots with wrap.
	            nOffsetY = runLRUD(nOffsetY, 3, nKey, 5);
	            this.clearKey();
	            this.clearPointer();
	            switch (nKey) {
	                case -8:
	                case -7:
	                    PressKey = true;
	                    nOffsetX2 = 2;
	                    this.clearKey();
	                    this.clearPointer();
	                    game.bUpdate = 127;
	                    break;
	                case -6:
	                case -5:
	                case 53:
	                    PressKey = true;                 
	                    // A used slot is loaded at once: Rms.pass becomes 1 on success or 2 on
	                    // failure, and nOffsetX2 3 tells updateWorld to enter the game. An empty
	                    // slot moves on to the character page.
	                    if (!RMSMg.nStrSave[nOffsetY].equals(game.StrWords[81])) {
	                        nOffsetX2 = 3;
	                        BIsLoading = true;
	                        if (!Rms.loadGame(nOffsetY + 1)) {
	                            Rms.pass = 2;
	                            Dialog.getInstance(this.game).alert(getSubString(
	                                    "\u8BFB\u53D6\u5B58\u6863\u5931\u8D25", 0), null, 2);
	                        } else {
	                            Rms.pass = 1;
	                            Rms.loadWarehouse();
	                            Rms.loadSetting();	
	                        }
	                        BIsLoading = false;
	                    } else {
	                    	SelectPlayerType = 1;
	                    }
	                    this.clearKey();
	                    this.clearPointer();
	                    game.bUpdate = 127;
	                    break;
	            }
	        }
	    }
	}	


    /**
     * Adds value to each of the red, green and blue bytes, clamped to 0..255; for example,
     * 0x102030 with -32 gives 0x000010.
     */
    void setColor(Graphics g, int rgb, int value) {
        int i;
        int[] color = new int[3];
        for (i = 0; i < 3; i++) {
            color[i] = rgb >> i * 8 & 0xFF;
            color[i] += value;
            color[i] = Math.min(255, Math.max(0, color[i]));
        }
        g.setColor(color[2], color[1], color[0]);
    }

	public void setPointer(short x, short y) {
		nPointX = x;
		nPointY = y;
		// x in the high 16 bits, y in the low 16 bits
		currentPoint = (nPointX << 16) | nPointY ;
	}

	/**
	 * right and bottom are x + w and y + h. isInRect counts both edges, so the box covers w + 1 by
	 * h + 1 pixels.
	 */
	void setPointerRect(int index, int x, int y, int w, int h, int keyCode) {
		pointerRect[index][0] = x;
		pointerRect[index][1] = y;
		pointerRect[index][2] = x + w;
		pointerRect[index][3] = y + h;
		pointerRect[index][4] = keyCode;		
	}

	/**
	 * Wakes the loop and sets all seven bits of game.bUpdate (127). Status 102 stays until a key
	 * or tap resumes the game.
	 */
	public void showNotify() {
		bSleepThread = false;
		sms_canvas = false;
		if (game != null) {
			game.bUpdate = 127;
		}
	}

	void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
		}
	}

	/**
	 * Breaks text into lines narrower than width pixels. '\n' and '$' force a break and can leave
	 * empty lines; a trailing empty line is dropped.
	 */
	String[] splitString(String strSource, int width, boolean isCn, int indent,
			boolean wrap) {
		Vector vec1 = new Vector();
		int strLength = strSource.length();
		String strTemp = "";
		int cnCharW = 0;
		int strWidth = 0;
		for (int i = 0; i < strLength; i++) {
			char charToAdd = strSource.charAt(i);
			if (charToAdd != '\n' && charToAdd != '$') {
				// '&' and '|' markers (and the char after '&') take no width
				if (isCn && ((charToAdd == '&') || (charToAdd == '|') || ((i > 0) && (strSource
						.charAt(i - 1) == '&')))) {
					cnCharW += font.stringWidth(String.valueOf(charToAdd));
				}
				String strToAdd = strTemp + charToAdd;
				// wrap measures the whole candidate line with the font. indent only applies until
				// the first break.
				if (wrap) {
					if ((font.stringWidth(strToAdd) - cnCharW + indent) >= width) {
						indent = 0;
						cnCharW = 0;
						vec1.addElement(strTemp);
						strTemp = "" + charToAdd;
					} else {
						strTemp = strToAdd;
					}
				} else {
					int czCharW;
					// Without wrap, widths are estimated per character: printable ASCII as its
					// width plus 2, anything else as the font height. With a height of 20 and
					// width 100, four such characters fit (80) and the fifth (100) breaks.
					if (charToAdd > '\0' && charToAdd <= '~') {
						czCharW = font.charWidth(charToAdd) + 2;
					} else {
						czCharW = font.getHeight();
					}
					strWidth += czCharW;
					// The character that breaks the line starts the next one.
					if ((strWidth - cnCharW + indent) >= width) {
						indent = 0;
						strWidth = czCharW;
						cnCharW = 0;
						vec1.addElement(strTemp);
						strTemp = "" + charToAdd;
					} else {
						strTemp = strToAdd;
					}
				}
			} else {
				strWidth = 0;
				vec1.addElement(strTemp);
				strTemp = "";
			}
		}
		if (strTemp.length() > 0) {
			vec1.addElement(strTemp);
		}
		String[] strArr = new String[vec1.size()];
		for (int i = 0; i < vec1.size(); i++) {
			strArr[i] = (String) vec1.elementAt(i);
		}
		vec1.removeAllElements();
		return strArr;
	}

	/**
	 * Only requests a repaint through GameThread; drawing happens in paint when that repaint is
	 * served.
	 */
	public void update() {
		GameThread.getInstance().repaint();
	}

    
    /**
     * Input step of each tick: reads the key and pointer once and hands them to the screen for the
     * current status. Most screens clear input after acting, so one press acts once.
     */
    public void updateKeyStates(){
    	int keyState = getKey();
    	int pointerState = getPointer();

    	currentPoint = pointerState;
		// oldPoint keeps the last nonzero point; the same point on two ticks ends a drag.
		if(currentPoint!=0 && oldPoint != currentPoint){
			oldPoint = currentPoint;
		}else if(oldPoint!=0 && oldPoint == currentPoint){
			isDragged = false;
		}
		
		if(pointerState == 0){
			DirectButtonX = 0;
			DirectButtonY = 0;
		}

		switch (nStatus) 
    	{
	    	case 100:
	    		// The fade ends when its counter reaches nAnimationLength6 * 3 - 1 (77 for 26);
	    		// the overlay phase then starts.
	    		if(startCover==2){
	    			if (nAnimationTime6 == nAnimationLength6 * 3 - 1) {
						startCover=3;
					}
	    		}else if(startCover==3){
	    			if (nAnimationTime7 == nAnimationLength7 * 3 - 1) {
						// The finished overlay's images are dropped at once (mode 2).
						freeUI(uiAnimation7, 2);
						// The menu lines come from data entry 0, or entry 11 when MoreGame is off.
						nOffset = getMenu(splitString(
								strGameData[MainMIDlet.MoreGame?0:11], '\n'), 3, -1,
								decHeight - nLineH * 3 - 10, false, keyState, pointerState);
						startCover=0;
					}
	    		}else if(startCover==0){
	    			nOffset = getMenu(splitString(
							strGameData[MainMIDlet.MoreGame?0:11], '\n'), 3, -1,
							decHeight - nLineH * 3 - 10, false, keyState, pointerState);
	    		}
	    		// Input is cleared on every tick while on the start menu.
	    		clearKey();
				clearPointer();
	    		break;
    		case 101:
    			// Tutorials feed simulated key presses to the game at fixed intervals
    			if(game.player.SkillGuide){
					// Each guide counts its own ticks and forces keyState to 0 between steps, so
					// the player's input is held back until the guide ends. When several guides
					// run, the later one's value wins.
					if(game.player.SkillGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("进入技能菜单", null, 2);
						keyState = -6;
					}else if(game.player.SkillGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("移动手指选择技能", null, 2);
						keyState = -6;
					}else if(game.player.SkillGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("确认键打开详细菜单，可以进行加点和设置快捷键", null, 2);
						keyState = '8';
					}else if(game.player.SkillGuideTime==nBasicOperateTime*4){
						keyState = -6;
					}else if(game.player.SkillGuideTime==nBasicOperateTime*5){
						Dialog.getInstance(game).alert("快捷键设置完后可按屏幕下方对应的按键释放技能", null, 2);
						keyState = -6;
					}else if(game.player.SkillGuideTime==nBasicOperateTime*6){
						keyState = -7;
					}else if(game.player.SkillGuideTime==nBasicOperateTime*7){
						keyState = -7;
						game.player.SkillGuide=false;
					}else{
						keyState = 0;
					}
					game.player.SkillGuideTime++;
				}
    			if(game.player.CombineGuide){
					if(game.player.CombineGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("进入合成菜单", null, 2);
						keyState = -6;
					}else if(game.player.CombineGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("点击选中想合成的装备", null, 2);
						keyState = '0';
					}else if(game.player.CombineGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("可以选择合成或者神级合成", null, 2);
						keyState = -7;
					}else if(game.player.CombineGuideTime==nBasicOperateTime*4){
						keyState = -7;
						game.player.CombineGuide=false;
					}else{
						keyState = 0;
					}
					game.player.CombineGuideTime++;
				}
    			if(game.player.EquipGuide){
					if(game.player.EquipGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("进入物品菜单", null, 2);
						keyState = -6;
					}else if(game.player.EquipGuideTime==nBasicOperateTime*2){
						keyState = '0';
					}else if(game.player.EquipGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("选中装备", null, 2);
						keyState = -6;
					}else if(game.player.EquipGuideTime==nBasicOperateTime*4){
						Dialog.getInstance(game).alert("点击装备打开详细菜单，选择装备按钮", null, 2);
						keyState = -6;
					}else if(game.player.EquipGuideTime==nBasicOperateTime*5){
						keyState = -7;
					}else if(game.player.EquipGuideTime==nBasicOperateTime*6){
						keyState = -7;
						game.player.EquipGuide=false;
					}else{
						keyState = 0;
					}
					game.player.EquipGuideTime++;
				}
    			if(game.player.FMGuide){
					if(game.player.FMGuideTime==nBasicOperateTime){
						keyState = -6;
					}else if(game.player.FMGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("进入物品菜单，选择武器", null, 2);
						keyState = -6;
					}else if(game.player.FMGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("点击装备打开详细菜单，选择附魔按钮", null, 2);
						keyState = '8';
					}else if(game.player.FMGuideTime==nBasicOperateTime*4){
						keyState = -6;
					}else if(game.player.FMGuideTime==nBasicOperateTime*5){
						keyState = -6;
					}else if(game.player.FMGuideTime==nBasicOperateTime*6){
						Dialog.getInstance(game).alert("选择卷轴，确认", null, 2);
						keyState = -6;
					}else if(game.player.FMGuideTime==nBasicOperateTime*7){
						keyState = -7;
					}else if(game.player.FMGuideTime==nBasicOperateTime*8){
						keyState = -7;
						game.player.FMGuide=false;
					}else{
						keyState = 0;
					}
					game.player.FMGuideTime++;
				}
    			if(game.player.JingLianGuide){
					if(game.player.JingLianGuideTime==nBasicOperateTime){
						keyState = -6;
					}else if(game.player.JingLianGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("进入物品菜单，选择某件装备", null, 2);
						keyState = -6;
					}else if(game.player.JingLianGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("确认键打开详细菜单，选择精炼", null, 2);
						keyState = -6;
					}else if(game.player.JingLianGuideTime==nBasicOperateTime*4){
						Dialog.getInstance(game).alert("选择精炼石，确认", null, 2);
						keyState = -6;
					}else if(game.player.JingLianGuideTime==nBasicOperateTime*5){
						keyState = -7;
					}else if(game.player.JingLianGuideTime==nBasicOperateTime*6){
						keyState = -7;
						game.player.JingLianGuide=false;
					}else{
						keyState = 0;
					}
					game.player.JingLianGuideTime++;
				}
    			if(game.player.StatusGuide){
					if(game.player.StatusGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("进入属性菜单", null, 2);
						keyState = -6;
					}else if(game.player.StatusGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("可选中4属性，确认加点，菜单下方显示属性详细说明", null, 2);
						keyState = -7;
					}else if(game.player.StatusGuideTime==nBasicOperateTime*3){
						keyState = -7;
						game.player.StatusGuide=false;
					}else{
						keyState = 0;
					}
					game.player.StatusGuideTime++;
				}
    			if(game.player.PetJJCGuide){
					// The first three steps only show text and leave keyState as it was; every
					// tick that is not a step, before or after them, is forced to 0.
					if(game.player.PetJJCGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("这里是可以挑战的怪物名字", null, 2);
					}else if(game.player.PetJJCGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("这里是挑战需要的金钱", null, 2);
					}else if(game.player.PetJJCGuideTime==nBasicOperateTime*3){
						Dialog.getInstance(game).alert("每次打赢都可以获得一定奖励", null, 2);
					}else if(game.player.PetJJCGuideTime==nBasicOperateTime*4){
						Dialog.getInstance(game).alert("下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果", null, 2);
						keyState = -6;
						game.player.PetJJCGuide=false;
					}else{
						keyState = 0;
					}
					game.player.PetJJCGuideTime++;
				}
    			if(game.player.PetGuide){
					if(game.player.PetGuideTime==nBasicOperateTime){
						Dialog.getInstance(game).alert("进入精灵菜单", null, 2);
						keyState = -6;
					}else if(game.player.PetGuideTime==nBasicOperateTime*2){
						Dialog.getInstance(game).alert("这里可以召唤或者解散精灵", null, 2);
						keyState = -6;
					}else if(game.player.PetGuideTime==nBasicOperateTime*3){
						keyState = '8';
					}else if(game.player.PetGuideTime==nBasicOperateTime*4){
						Dialog.getInstance(game).alert("这里可选中精灵4属性，确认加点", null, 2);
						keyState = '8';
					}else if(game.player.PetGuideTime==nBasicOperateTime*5){
						keyState = '8';
					}else if(game.player.PetGuideTime==nBasicOperateTime*6){
						keyState = '8';
					}else if(game.player.PetGuideTime==nBasicOperateTime*7){
						keyState = '8';
					}else if(game.player.PetGuideTime==nBasicOperateTime*8){
						Dialog.getInstance(game).alert("这里可以使用精灵果实，增加精灵属性", null, 2);
						keyState = -7;
					}else if(game.player.PetGuideTime==nBasicOperateTime*9){
						keyState = -7;
						game.player.PetGuide=false;
					}else{
						keyState = 0;
					}
					game.player.PetGuideTime++;
				}
				// game.run returns true when the game ends back to the start menu. The map,
				// player, dialogs and shared data are then released, and the start-menu packs are
				// reloaded with the last call loading their images.
				if (game.run(keyState,pointerState)) {
					nStatus = 100;
					GrayScreen = false;
					freeImg();
					freeMap(game);
					if (game.bufferMap != null) {
						game.bufferMap = null;
					}
					if(game.miniMapBuffer1!=null){
						game.miniMapBuffer1 = null;
					}
					if(game.miniMapBuffer2!=null){
						game.miniMapBuffer2 = null;
					}
					Dialog.getInstance(game).freeDialog();
					game.player = null;
					for(int i=0;i<game.gamesData.magics.size();i++){
						((com.yc.Magic)game.gamesData.magics.elementAt(i)).nPos[3] = -1;
					}
					Fin_freeData();
					GameUI.nDrawClass = -1;
					game.TollGate = -1;
					playSound(0, -1);
					resLoadUI(3, uiStartMenuA,false);
					resLoadUI(10, uiSelectPlayer1,false);
					resLoadUI(11, uiSelectPlayer2,false);
					resLoadUI(12, uiSelectPlayer3,false);
					resLoadUI(0, uiImg,true);
					try {
						cover = Image.createImage("/cover.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// Soft keys act here only while game.isMenuHide() is false.
					if (keyState != 0 && !game.isMenuHide()) {
						switch (keyState) {
						case -6:
							// The menu opens only for a latched key (nKey not 0); an injected key
							// with no key held just clears input.
							if (nKey != 0) {
								// Opens game status 6, calls GetsetGameTimer(true) on the player,
								// and records 4 as the screen to reopen after a load.
								game.getSetStatus(0, 6, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								game.inUI = true;
								nSaveStatus = 4;
								game.player.GetsetGameTimer(true);
							}
							clearKey();
							clearPointer();
							break;
						case -9:
							if (nKey != 0) {
								game.getSetStatus(0, 6, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								game.inUI = true;
								nSaveStatus = 4;
								game.player.GetsetGameTimer(true);
							}
							clearKey();
							clearPointer();
							break;
						case -7:
							// Opens game status 15, after setting UI_SMS.returnStatus to 1, unless
							// ShopOpen is false, in which case an alert shows instead.
							if (nKey != 0 && !ShopOpen) {
								Dialog.getInstance(game).alert("游戏商城尚未开放。", null, 2);
							} else if (nKey != 0) {
								UI_SMS.returnStatus = 1;
								game.getSetStatus(0, 15, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								game.inUI = true;
								nSaveStatus = 4;
								game.player.GetsetGameTimer(true);
							}
							clearKey();
							clearPointer();
							break;
						}
					}
				}
				break;
			case 120:
				runSelectPlayer(keyState, pointerState);
				break;
			case 1://设置界面
				runOption(keyState, pointerState);
				break;
			case 2: {
				short[] popRect = Fin_getFrame(null, uiStartMenuA,
						decWidth / 2, decHeight / 2, 6, 0);
				short popLeft = popRect[0];
				short popTop = popRect[1];

				// Scroll steps: 2 plus the line count, minus the lines that fit between parts 0
				// and 1 of sequence 6. For example, 30 lines, a 300-pixel box and nLineH 22 give 2
				// + 30 - 13 = 19.
				int n = 2 + strHelp.length
						- ((popRect = Fin_getFrame(null, uiStartMenuA,
								decWidth / 2, decHeight / 2, 6, 1))[1] - popTop)
								/ nLineH;
				runLoop(n < 0 ? 0 : n, keyState, pointerState);
			}
			break;
			case 5: {
				// Scroll steps: 5 plus the line count, minus the lines that fit on the screen.
				int n = 5 + strAbout.length - decHeight / nLineH;
				runLoop(n < 0 ? 0 : n, keyState, pointerState);
			}
			break;
			case 108: {
				// Each intro clip ends after its length * 3 - 1 paint ticks and starts the next.
				// The end of the fourth clip, or key -7, skips to the cover.
				if (nAnimationTime1 == nAnimationLength1 * 3 - 1) {
					nAnimationIndex = 1;
				}
				if (nAnimationTime2 == nAnimationLength2 * 3 - 1) {
					nAnimationIndex = 2;
				}
				if (nAnimationTime3 == nAnimationLength3 * 3 - 1) {
					nAnimationIndex = 3;
				}
				if (nAnimationTime4 == nAnimationLength4 * 3 - 1) {
					PressKey = true;
					clearKey();
					clearPointer();
				}
				switch (keyState) {
				case -7:
					PressKey = true;
					clearKey();
					clearPointer();
					break;
				}
			}
			break;
			// Status 107 confirms at once, so updateWorld runs start-up on the same tick.
			case 107:
				PressKey = true;
				clearKey();
				clearPointer();
				break;
			case 106:
				switch (linkStep) {
					case 0:
						// Step 0 stops the music while the exit image shows. -6 moves to step 1;
						// -7 returns to the start menu and restores the music if it was on.
						bSound = true;
						playSound(-1, -1);
						bSound = false;
						if (keyState == -6) {
							try {
								lastImg = Image.createImage("/logo/last.png");
							} catch (IOException e) {
							}
							exitImg = null;
							System.gc();
							linkStep = 1;
							clearKey();
							clearPointer();
						}
						if (keyState == -7) {
							link_show = false;
							exitImg = null;
							System.gc();
							clearKey();
							clearPointer();
							
							if(savedSoundLevel>0){
								bSound = true;
								soundLevel = (byte)savedSoundLevel;
								playSound(0, -1);
							}else{
								bSound = false;
							}
							nStatus=100;
						}
						break;
					case 1:
						// Step 1: both soft keys exit the app, and -6 first opens a web page
						// through platformRequest.
						if (keyState == -6) {
							try {
								GameActivity.getInstance().platformRequest("http://wapgame.189.cn");
							} catch (Exception e) {
							}
							GameActivity.getInstance().exit();
							clearKey();
							clearPointer();
						}
						if (keyState == -7) {
							GameActivity.getInstance().exit();
							clearKey();
							clearPointer();
						}
						break;
				}
				break;
			// Input on the save screen is handled by RMSMg.
			case 103:
				Rms.runkey(RmsSave,keyState,pointerState);
				break;
    	}
    }

	/**
	 * Logic step of each tick: acts on PressKey for the current status (screen changes, loads, new
	 * game), then places the touch joystick and attack button once their pack is loaded.
	 */
	public void updateWorld() {
		switch (nStatus) {
		case 100:
			// A confirm on the start menu runs the selected entry.
			if (PressKey) {
				doSelect(nOffset, 0);
				PressKey = false;
			}
			break;
		case 1:
			if (PressKey) {
				nStatus = nOldStatus;
				// Returns to the calling screen with the cursor on the entry that opened this one:
				// options 1, help 2, about 5.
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
				// After a successful load (getResult 1), the start-menu art is released, the last
				// freeUI with mode 2 dropping it all in one pass, and the game starts in status
				// 101.
				if (RmsSave == false) {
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
						// A stored nSaveStatus reopens that game screen and resets GameUI's state.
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
					// First run: default settings are saved once, with auto-drink 50 and 50,
					// mini-map size 1, one warehouse row and no characters unlocked.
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
					temp = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
							decHeight / 2, 6, 0);
					sx = temp[0];
					sy = temp[1];
					temp = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
							decHeight / 2, 6, 1);
					ex = temp[0];

					// Help and about text are wrapped to the width between parts 0 and 1 of
					// sequence 6, the box paint draws them in.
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
				// At start-up, sound follows GameActivity.isSoundOn, overriding the saved levels.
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
				// Intro lengths in frames. updateKeyStates ends each clip at length * 3 - 1 ticks.
				nAnimationLength1 = ((short[]) uiAnimation1.elementAt(1)).length;// 登陆画面
				nAnimationLength2 += ((short[]) uiAnimation2.elementAt(1)).length;// 登陆画面
				nAnimationLength3 += ((short[]) uiAnimation3.elementAt(1)).length;// 登陆画面
				nAnimationLength4 += ((short[]) uiAnimation4.elementAt(1)).length;// 登陆画面

				// If the first login animation has one frame or none, the intro (status 108) is
				// skipped and the cover fades in at once. Otherwise status 108 plays the intro.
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
				// initGame is cleared here, so the first-run part above runs only once.
				initGame = false;
			}
			break;
		// Intro done or skipped: frees the intro clips and starts the cover fade on the start
		// menu.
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
				// nOffsetX2 3 means a save was loaded in runSelectPlayer; the game is entered the
				// same way as from the save screen.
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

					// Status 101 is entered only when game.newGame succeeds; otherwise the status
					// stays at 120.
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

		// Runs on every tick until GameThread.instance.摇盘原点位置 is set, and needs game and uiSTRole
		// loaded. With RandomPoint set, that origin is left alone here, so the attack origin below
		// is recomputed on every tick.
		if (GameThread.instance.摇盘原点位置 == null && game != null&& uiSTRole.size()>0) {
			// Origin from part 7 of uiSTRole's sequence 0, shifted by half the screen when
			// isAuto_Screen is set. 摇杆点位置 and Games.DrawYPPoint start at the same point.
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

			// Attack origin from part 6 of the same sequence.
			short temp2[] = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2,
					decHeight / 2, 0, 6, isAuto_Screen);

			GameThread.instance.攻击原点位置 = new Point(temp2[0], temp2[1]);
			// Devices below 600 get fixed radii of 60 and 35 and fixed margins.
			if (screen_device < 600) {
				GameThread.instance.摇杆活动范围半径 = 60;
				GameThread.instance.攻击活动范围半径 = 35;

				GameThread.instance.leftW = GameThread.instance.摇杆活动范围半径;
				GameThread.instance.topH = 150;
				GameThread.instance.bottomH = GameThread.instance.摇杆活动范围半径;

			}
		}
	}

	/**
	 * Gets or sets field index of record frame in a data-set vector built by resLoadData. The
	 * header int at index describes the field: a low byte of 0 means string number bits 8-15.
	 * Otherwise it is int number bits 8-15, with bit offset bits 16-23 and bit size bits 24-31.
	 * Returns the value on an int get, and 0 in every other case.
	 */
	int vecGetSetData(Vector vec, int frame, int index, int data, String str[],
			boolean set) {
		// Record frame sits at vector index frame * 2 + 2 (strings) and frame * 2 + 3 (ints).
		frame = frame * 2 + 2;
		if (frame + 1 >= vec.size())
			return 0; // 2层检查范围
		int code[] = (int[]) vec.elementAt(1);
		if (index >= code.length)
			return 0; // 一层检查数据
		int value = code[index];
		int i = (value >> 8) & 0xff;

		// Strings pass through str[0] in both directions; a null str does nothing.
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
			if (set == false) {
				int v2 = 0;
				// For example, offset 4 and size 3 on 0xF5 give 15 & 7 = 7.
				v2 = code2[i] >> offset;
				if (size < 32)
					v2 &= ((1 << size) - 1);
				return v2;
			}
			// A size of 32 or more replaces the whole int.
			if (size >= 32) { // 单个直接赋值
				code2[i] = data;
			} else { // 部分赋值
				// Only the field's bits change: setting 2 at offset 4 with size 3 turns 0xF5 into
				// 0xA5.
				int dataMask = ((1 << size) - 1);
				data &= dataMask;
				code2[i] &= ~(dataMask << offset);
				code2[i] |= (data << offset);
			}
		}

		return 0;
	}

	/**
	 * Writes an array with a short length prefix in the formats loadData reads. null writes length
	 * 0, which loadData reads back as null.
	 */
	protected void writeData(DataOutputStream ds, Object data, int mode)
			throws Exception {
		if (data == null) {
			ds.writeShort(0);
			return;
		}
		switch (mode) {
		case 0: // String[]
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
