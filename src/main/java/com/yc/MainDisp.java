package com.yc;

import android.graphics.Bitmap;

import com.ycgame.t51.GameActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Player;

public class MainDisp implements Runnable {
	public static final int screen_320 = 320;
	public static final int screen_480 = 480;
	public static final int screen_800 = 800;
	public static final int screen_854 = 854;
	public static final int screen_middle = 600;

	public static int screen_device = screen_854;

	/**
	 * This is set only when the resource header flags decode data; otherwise it stays 0.
	 */
	static byte decID = 0;

	public static byte nStatus;

	public static int screenWidth; // 屏幕宽度
	public static int screenHeight; // 屏幕高度
	public static short decWidth;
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

	protected static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static boolean bSleepThread = false;

	public static Vector uiSTRole = new Vector();

	public static boolean bFirstReadInfo = false;
	static boolean link_show = false;

	public static boolean isDragged = false;
	public static boolean isDraggedOld = false;
	public static boolean isDragged_Up_Stop = false;

	public static float px;
	public static float py;

	public byte nOldStatus;
	public byte nPreDialogStatus;
	public byte nSaveMainStatus;
	public byte nSaveStatus;

	public int RectX;
	public int RectY;
	public int RectW;
	public int RectH;
	public int RectY2;

	public int DirectButtonX;
	public int DirectButtonY;

	private static byte nFramCount[];

	public Games game;

	Image EffectBuffer;
	public String[] PlayerInfo;
	protected RMSMg Rms;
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
	public int nOffset;
	public int nOffsetX1;
	public int nOffsetX2;
	public int nOffsetX3;
	public int nOffsetX4;
	public int nOffsetX5;
	public int nOffsetX6;
	public int nOffsetY;
	private short nPointX;
	private short nPointY;
	public short nStartPointX;
	public short nStartPointY;
	public short nEndPointX;
	public String[] strSendFail;
	public String[] strSendOk;
	public String[] strSending;
	private Thread thread;

	private String strResource = "res.png";
	private String strUIResource = "resUI.bin";
	private String strDataSets = "resDataSets.bin";
	private String strFiles = "resFiles.bin";
	private String strImg = "resimg.png";

	private String resFrame = "resFrame.bin";

	private boolean bLoadShow = true;
	static final byte DT_STRING = 0;
	static final byte DT_INT = 1;
	static final byte DT_SHORT = 2;
	static final byte DT_BYTE = 3;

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
	public byte keyTable[] = null;
	private int nKey = 0;
	private byte nPressed = 0;
	private byte nReleased = 0;
	public int nStop = 0;
	public int nTimer = 0;

	public final static int FULL_ALPHA = 255;// 完全不透明

	/**
	 * This is computed once from the static font at construction. Changing font later does not
	 * update the line height.
	 */
	protected byte nLineH = (byte) (font.getHeight() + 2);

	public Vector uiMenu = new Vector();
	protected Vector uiImg = new Vector();

	private boolean bStopThread = false;

	private final byte STLogo = 0, STStart = 99;
	public final byte STRun = 101, STPause = 102, STRms = 103, STLoading = 104,
			STDialogue = 105, STLink = 106, STMusic = 107, STAnimation = 108, STHiScore = 109, STUpLoadScore = 110,
			STTengxunLink = 111;

	public final static byte STMenu = 100;

	public final byte MNewGame = 00, MLoadGame = 06, MOption = 01, MHelp = 02, MAbout = 05, MMoreGame = 04, MQuit = 03,
			MSelectPlayer = 120;

	public boolean ShopOpen = true;
	public boolean ReturnHomeOpen = false;
	public boolean PKOpen = false;
	public boolean GambleOpen = false;

	protected boolean bSound = true;
	protected boolean bSoundEffect = true;

	protected byte soundLevel = 1;
	protected boolean RmsSave = false;
	protected int savedSoundLevel = 0;

	protected byte soundEffectsLevel = 1;
	protected byte imageQualityLevel = 0;
	protected byte randomPointLevel = 0;

	private byte startCover = 0;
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
	protected Vector uiAnimation1 = new Vector();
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

	Player nplayer[] = new Player[42];
	byte nSoundIndex = -1;
	byte nSoundCount = -1;
	protected byte revive = 0;
	protected byte[] nSMSData = new byte[2];
	protected byte[] nSMSEver = new byte[8];
	protected byte[] nSMSSendNum = new byte[12];
	protected byte TipsNum = 0;

	boolean Bversion = true;

	boolean BIsLoading = false;

	int nLogoTime = 0;

	boolean PressKey = false;

	boolean initGame = false;

	boolean initLoading = false;

	boolean isInfoTalk = false;

	int iReturn = 0;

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

	public int nDiamonds = 20;// 钻石
	public int deltaY = 180;

	public byte sound[] = new byte[] { -1, 2, 2, 2, 1, 2, 6, 6, 4, 4, 4, 4,
			4, 5, 1, 5, 5, 5, 5, 5, 5, 5, 1, 2, 2, 2, 1, 4, 1, 4,
			4, 1, 6, 6, 5, 5, 1, 6, 2, 2, 1, 2, 2, 2, 2, 0, 4, 4,
			1, 4, 4, 4, 1, 2, 2, 2, 2, 2, 5, 1, 5, 5, 5, 5, 5, 5,
			0, 3, 0, 2, -1, 4, 4, 4, 1, 4, 4, 4, 1, 5, 5, 5, 0, 5,
			5, 5, 1, 2, 2, 2, 1, 2, 2, 2, 0, 5, 5, 5, 1, 5, 5, 5,
			1, 4, 4, 4, 1, 4, 4, 4, 3, -1, 3, 1, 1, 1, 5, 5, 5 };

	// 资源数据
	protected Image[] drawImg;
	private byte[] nImgCount;
	protected String strGameData[];
	protected int nGameData[];
	protected int nArea[];
	protected short[] nUIRplcmt;
	protected int[] nDrawPos;
	private int[][] nResPos;
	protected int[][] nFramePos;
	protected int nObjSpeed[];
	protected short nObjPos[][][];
	public short[][] huanImageId;
	public short huanImageIndex[];
	public Image cover;

	int num = 0;

	Image exitImg = null;
	Image lastImg = null;
	public boolean sms_canvas = false;
	public int ntestRGB = 0xffff00ff;
	public int ntestAlp = 1677215;
	boolean GrayScreen = false;
	private short nPoint = 0;
	public int currentPoint = 0;
	public int firstPoint = 0;
	public int lastPoint = 0;
	public int oldPoint = 0;
	public short nEndPointY = 0;
	public boolean resetPoint = false;
	public boolean isMovingFlag = true;
	public int[][] pointerRect = new int[19][5];
	private Runtime runtime = Runtime.getRuntime();
	int imageBit = 24;

	public MainDisp() {
		try {
			InputStream in = GameActivity.getInstance().getAssets().open(strResource);
			DataInputStream input = new DataInputStream(in);

			// The top 8 bits give the number of resource tables and bit 23 flags the trailing
			// decode block. The shift keeps the sign, so a header whose top bit is set gives a
			// negative count; the array allocation then throws and the outer catch ends loading
			// silently.
			int filterParam = input.readInt();// 高8位为资源表数量，第23位标记是否带解码数据

			boolean hasDecData = (filterParam >> 23 & 0x01) != 0;

			int len = (filterParam >> 24);
			nResPos = new int[len][];
			for (int i = 0; i < nResPos.length; i++) {
				nResPos[i] = (int[]) loadData(input, DT_STRING, DT_INT);
			}

			// Each entry of table 3 gets one image slot and a load counter starting at 0; images
			// are not loaded here.
			drawImg = new Image[nResPos[3].length];
			nImgCount = new byte[drawImg.length];
			for (int i = 0; i < nImgCount.length; i++) {
				nImgCount[i] = 0;
			}

			// This string is read only to advance the stream past it; its value is not kept.
			input.readUTF();// 跳过
			strGameData = (String[]) loadData(input, DT_STRING, DT_STRING);
			nGameData = (int[]) loadData(input, DT_STRING, DT_INT);
			nArea = (int[]) loadData(input, DT_STRING, DT_INT);

			nUIRplcmt = (short[]) loadData(input, DT_STRING, DT_SHORT);

			for (int i = 0; i < vctUI.length; i++) {
				vctUI[i] = new Vector();
			}

			// The stored short counts pairs, so the int count is doubled. A stored 5 reads 10
			// ints. Only the length of this first array matters, because loadData's result
			// replaces it.
			nDrawPos = new int[input.readShort() << 1];
			nDrawPos = (int[]) loadData(input, nDrawPos.length, DT_INT);
			// The resource tables must include at least 7 entries, since index 6 sizes the frame
			// arrays here and index 3 sizes the image slots above.
			len = nResPos[6].length;
			nFramePos = new int[len][];
			nFramCount = new byte[len];

			// The count is stored as a short, and zero or negative values are taken as wrapped
			// byte counts. For example -56 becomes 200 and 0 becomes 256, so up to 256 objects can
			// be encoded.
			len = input.readShort();
			if (len <= 0) {
				len += 256;
			}
			nObjSpeed = new int[len];
			nObjPos = new short[len][][];
			for (int i = 0; i < len; i++) {
				nObjSpeed[i] = input.readInt();
				// The position list length is a signed byte, so at most 127 lists per object. A
				// negative value throws and aborts loading.
				byte nLen = input.readByte();
				nObjPos[i] = new short[nLen][];
				for (int j = 0; j < nLen; j++) {
					nObjPos[i][j] = (short[]) loadData(input, DT_STRING, DT_SHORT);
				}
			}

			// This block must be read in exactly this order (id, width, height, table size)
			// because the stream has no markers.
			if (hasDecData) {
				decID = input.readByte();
				decWidth = input.readShort();
				decHeight = input.readShort();
				byte decTable = input.readByte();
				if (decTable > 0) {
					// The table size counts byte pairs, so a stored 3 reads 6 bytes. A size of 0
					// or less leaves keyTable null.
					keyTable = (byte[]) loadData(input, decTable << 1, DT_BYTE);
				}
			}

			// When no entries are stored, huanImageId and huanImageIndex both stay null. When
			// entries exist, huanImageIndex is allocated here but its values are not read from the
			// stream.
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

			// decHeight is only read when the decode block is present; otherwise it stays 0 and
			// deltaY is 80. With decHeight 480, deltaY is 480 / 2 + 80 = 320.
			deltaY = decHeight / 2 + 80;
			try {
				// A missing cover image is only logged; cover stays null and loading continues.
				cover = Image.createImage("/cover.png");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// This runs only if every read above succeeded. Any exception earlier skips it,
			// leaving later fields null with no error reported.
			resLoadData(0, new Vector());

		} catch (Exception e) {
		}
	}

	/*
	 * 以图片开头的 paletteSize 个像素作为调色板，其余像素若与调色板中某色相同，
	 * 则把 alphaArray 中对应的值设为该像素的透明度；ntestRGB 与 ntestAlp 的像素及调色板位置置为 ntestAlp
	 */
	private Image Fin_BatLightArray(Image source, int paletteSize, int[] alphaArray) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] img = null;
		int[] img2 = new int[width * height];
		try {
			source.getRGB(img2, 0, width, 0, 0, width, height);
			img = new int[paletteSize];
			// The palette is copied out first because the same leading pixels are overwritten with
			// ntestAlp right after. Without the copy the palette would be lost before matching.
			for (int i = 0; i < img.length; i++) {// 拷贝一下，因为后面要修改img2
				img[i] = img2[i];
				img2[i] = ntestAlp;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < img2.length; i++) {
			// Pixels equal to either test colour, including the overwritten palette pixels, are
			// all set to ntestAlp. This pass therefore never alters the palette region again.
			if (img2[i] == ntestRGB || img2[i] == ntestAlp) {
				img2[i] = ntestAlp;
			} else {
				// The first matching palette entry wins. If the palette repeats a colour, only the
				// earliest alpha value is used.
				for (int j = 0; j < img.length; j++) {
					if (img2[i] == img[j]) {
						int mm = img2[i];
						mm = mm & 0x00ffffff;
						// Only the low 8 bits of the alpha value survive the shift into the top
						// byte; the RGB part is kept as is. For example colour 0xFF336699 with
						// alpha 128 becomes 0x80336699.
						mm = mm | (alphaArray[j] << 24);
						img2[i] = mm;
						break;
					}
				}
			}
		}
		// The true flag makes the new image use the per-pixel alpha just written, rather than
		// drawing it opaque.
		return Image.createRGBImage(img2, width, height, true);
	}

}
