/*
 * Runs the game's modal dialog boxes. setInfo lays out a message in one of several box styles and
 * then blocks in its own loop, calling disp.update each tick, until the player confirms, cancels,
 * closes or skips. It returns a result code, and draw and its helpers render whatever layout
 * setInfo left in the shared fields. alert, ask and select are thin wrappers that choose flag bits
 * and decode that code. Styles 1 and 2 first pass their lines to nBystep, which pages through them
 * on key presses, while styles 4, 5, 6 and 8 run their own scrolling or timed loops instead. Much
 * of the state is static and shared by the one instance from getInstance, and setInfo clears the
 * text, options and name before returning.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class Dialog {
	/**
	 * Shared instance; getInstance creates it on the first call and returns it from then on.
	 */
	private static Dialog DiaInstance;
	public static String[] strInfo = null;
	/**
	 * Box style chosen by setInfo and read by draw and byStepDrawMessage: 0 and 10 are three-line
	 * boxes, 1 and 2 show text page by page through nBystep, 3 draws one line over a line effect,
	 * 4 and 5 scroll text upward, 6 fades text and 8 shows a card.
	 */
	public static byte    nCharType = 0;// 不同人物类型
	/**
	 * Value 1 draws the head at the left screen edge and the name plate at the right; any other
	 * value mirrors both, and the skip touch area and the text offset follow the same choice.
	 */
	public byte imgHeadType;//大头像的类型
	/**
	 * Holds the MOK, MCANCEL, MCLOSE and MUPDATE bits passed to setInfo; when the low three bits
	 * are all zero the box is a plain message that confirm or cancel keys close.
	 */
	private byte nInfoType;
	public static String[] strOption = null;
	/**
	 * Frame data for the speaker head; setInfo stores its icon argument here (style 2 replaces it
	 * with uiMenu element 1) and sets it back to null before returning.
	 */
	public static short[] idInfo = null;
	/**
	 * Fade level written by Fin_setColor and read by draw for style 6: 0..255 while fading in,
	 * negative while fading out; setInfo resets it to 0.
	 */
	public static int nSetColor = 0;
	/**
	 * An empty string skips the name plate; setInfo resets it to empty before returning, so it
	 * must be set again before each call that needs it.
	 */
	public static String nName = "";
	/**
	 * Key that ended nBystep's wait; a -7 stays here so setInfo's loop still treats it as a skip,
	 * and that loop resets it to 0.
	 */
	public int nDKey;

	/**
	 * Box size and top edge, computed by setInfo and used by draw and the touch hit tests.
	 */
	private short nInfoWidth, nInfoHeight, nInfoY;
	private byte nInfoSelect;// 选择信息的选中项
	public short nGel, nGe;
	private short nwidthc;
	/**
	 * Index of the first line on the current step page; nBystep sets it and byStepDrawMessage
	 * draws from it.
	 */
	public static int nPageStart = 0;
	/**
	 * Working copy of the wrapped lines for styles 1 and 2, with colour markers carried across
	 * line ends; byStepDrawMessage also rewrites entries, and draw shows no step text while it is
	 * null.
	 */
	public static String[] B_strInfo = null;
	public short nwidthb = 0;
	/**
	 * Upward scroll in pixels for styles 4 and 5; both draw and setInfo's scroll loops add to it,
	 * and those loops reset it to 0 when they end.
	 */
	public static short MoveStr = 0;
	/**
	 * Bit flags for nInfoType: confirm button, cancel button, close area, and a full redraw after
	 * the box ends.
	 */
	static final byte MOK = 0x01;
	static final byte MCANCEL = 0x02;
	static final byte MCLOSE = 0x04;
	static final byte MUPDATE = 0x08;// 00001000,更新画面
	/**
	 * Height of the drawn frame; in style 1 it also fixes the lines per step page as nFrameHeight
	 * / nLineH - 1.
	 */
	public static short nFrameHeight;
	/**
	 * Percentage scale of the frame in styles 1 and 2; text is drawn only once it reaches 100.
	 */
	public byte nDynamic;
	public short imgHeadLeftWidth = 310;//头像的宽度
	public short imgHeadRightWidth = 370;//头像的宽度
	/**
	 * Text inset; setInfo takes twice this off the wrap width for styles 0, 2 and 10.
	 */
	public short nOffsetX = 82;
	public short nOffsetY = 31;
	public byte KuangWidth = 8;
	public byte JumpWidth = 88;
	public byte AnNiuWidth = 29;
	/**
	 * When false, style 1 keeps the offsetX left over from the previous setInfo call instead of
	 * deriving it from the head.
	 */
	public boolean isDown = true;
	/**
	 * Horizontal space taken off the wrap width; for style 1 it includes the head width, and it
	 * also places the left-head text and the right-head skip area.
	 */
	public int offsetX = 0;

	protected Games game;
	protected MainDisp disp;
	/**
	 * Row height of option entries; draw and the touch test in setInfo both step by it, so the
	 * drawn rows and the hit areas line up.
	 */
	public int strOptionLineH;

	/**
	 * Reads game.disp, so the display must exist before the first getInstance call.
	 */
	private Dialog(Games game) {
		this.game = game;
		this.disp = game.disp;
		strOptionLineH = this.disp.nLineH + 20;
	}

	/**
	 * The game argument is used only when the instance is first created; later calls return the
	 * same object whatever they pass.
	 */
	public static Dialog getInstance (Games game) {
		if (DiaInstance == null) {
			DiaInstance = new Dialog(game);
		}
		return DiaInstance;
	}

	void Fin_setColor() {		
		// Fade runs on thirds of T = (wordChangeTime + 1) * 1000 ms. It rises 0..255 over [0, T),
		// holds from T to 2T, then goes negative past 2T; draw() treats a negative value as a fade
		// toward white. With wordChangeTime = 0, 2500 ms gives -127.
		if ((System.currentTimeMillis() - game.startTime) < (game.wordChangeTime + 1) * 1000){
			nSetColor = (int)((System.currentTimeMillis() - game.startTime) * 255 / ((game.wordChangeTime + 1) * 1000));//淡入
		}else if ((System.currentTimeMillis() - game.startTime) > (game.wordChangeTime + 1) * 2000){
			nSetColor = -(int)((System.currentTimeMillis() - game.startTime - (game.wordChangeTime + 1) * 2000) * 255 / ((game.wordChangeTime + 1) * 1000));//淡出			
		}
	}

	/**
	 * Passes only MUPDATE, so the low flag bits are zero and the message closes on any confirm or
	 * cancel key; the result is discarded.
	 */
	void alert(String message, short[] icon, int aType) {
		if (aType != 1) {
			game.isDialog = false;// 不是关于步进框的对话框，就修改为不是特殊步进框
		}
		// -1 是无说话头像，1是步进框主角说话(主要是yes,no)，2是浅色墙红店旗
		setInfo(message, MUPDATE, 0, null, icon, aType);
	}

	boolean ask(String message, int aType) {
		game.isDialog = false;// 不是关于是否的对话框，就修改为不是特殊是否框
		// With MOK and MCANCEL set, confirm keys and the bottom-left touch area give 1, while -8,
		// -7 and the bottom-right area give 2.
		int r = setInfo(message, MUPDATE | MCANCEL | MOK, 0, null, null, aType);
		return r == 1;
	}

	/**
	 * 步进框的逐字画出函数
	 *
	 * @param g
	 * @param x
	 * @param y
	 * @param headIcon
	 *            图像是否有头像
	 * @param maxrow
	 *            每页显示的最大行数
	 * @param systemcolor
	 *            颜色
	 */
	void byStepDrawMessage(Graphics g, int x, int y, short[] headIcon, int maxrow, int systemcolor) {
		// Text starts at y; style 2 moves it down one line when the name plate takes the first
		// row.
		int nNextY = y;

		switch (nCharType) {
		case 1:// 步进框为自己
			if (headIcon != null) {
				if (imgHeadType == 1) {
					// Head frames animate on nGameStatus[0] / 2 and sit 5 pixels above the screen
					// bottom, at the left or right edge by imgHeadType.
					disp.drawFrame(g, headIcon, 0, MainDisp.decHeight - 5, game.nGameStatus[0] / 2, -1, null);
				} else {					
					disp.drawFrame(g, headIcon, MainDisp.decWidth, MainDisp.decHeight - 5, game.nGameStatus[0] / 2, -1, null);					
				}
			}

			if (!nName.equals("")){				
				if (imgHeadType == 1) {				
					disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, y - 4 - disp.nLineH / 2, 2, -1, null);
					g.setColor(0xffffff);
					MainDisp.drawDString(nName, MainDisp.decWidth - 106, y - 4 - disp.nLineH / 2 - 21 - MainDisp.font.getHeight() / 2, g, 0xffffff, 0, 17);
				}else {
					disp.drawUI(g, disp.uiSTRole, 0, y - 4 - disp.nLineH / 2, 3, -1, null);
					g.setColor(0xffffff);
					MainDisp.drawDString(nName, 106, y - 4 - disp.nLineH / 2 - 21 - MainDisp.font.getHeight() / 2, g, 0xffffff, 0, 17);
				}				
			}			
			break;
		case 2:// 步进框为墙店旗
			if( headIcon != null && !nName.equals("")){
				disp.drawFrame(g, headIcon, MainDisp.decWidth / 2 - MainDisp.font.stringWidth(nName) / 2 - 10, y + 3, 9, -1, null);
				g.setColor(0xffffff);
				g.drawString(nName, MainDisp.decWidth / 2 - MainDisp.font.stringWidth(nName) / 2, y, 0);
				//nNextY 从y值再向下移一行
				nNextY += disp.nLineH;
			}			
			break;
		default:
			break;
		}
		// 由于需每次要绘制步进框的头像所以需在步进框内在绘制头像
		g.setClip(x, y, MainDisp.decWidth, nInfoHeight);
		int rows = B_strInfo.length;
		int i;
		if (rows > maxrow) {
			rows = maxrow;
		}

		int first = Dialog.nPageStart;
		// nPageStart can be negative after paging up, so it is clamped to 0.
		if (Dialog.nPageStart < 0) {
			first = 0;
		}// 防止开始向上翻出现的索引超过数组范围

		// type is declared outside the line loop, so an unclosed colour run keeps its colour on
		// the next line.
		int type = 0;
		for (i = 0; i < rows; i++) {
			// first is the first line of the current page, so line runs from it for at most
			// maxrow lines; the break below stops at the last line instead of letting the modulo
			// wrap to the top.
			int line = (i + first) % B_strInfo.length;// line为0,1,2......为整页文字
			if (i + first >= B_strInfo.length) {
				break;
			}
			if (B_strInfo[line] == null) {
				break;
			}
			int lineWidth = 0;// 当前行已绘制的字符宽度
			for (int k = 0; k < B_strInfo[line].length(); k++) {
				// Markup: '&' plus one digit starts a colour and '|' ends it; only that single
				// digit is parsed, and a '&' as the last character makes substring throw
				// StringIndexOutOfBoundsException.
				if (B_strInfo[line].charAt(k) == '&') {
					type = Integer.parseInt(B_strInfo[line].substring(k + 1, k + 2));
					continue;
				} else if (B_strInfo[line].charAt(k) == '|') {
					type = 0;
					continue;
				}
				// Skips the digit that follows a '&'.
				if (k > 0) {
					if (B_strInfo[line].charAt(k - 1) == '&') {
						continue;
					}
				}
				// When a run is still open at the start of a line other than the last, '&' and the
				// type are written back in front of that line in B_strInfo; the loop then skips
				// the marker at k = 1 and draws the original first character at k = 2.
				if (k == 0 && line != B_strInfo.length - 1 && type != 0) {
					B_strInfo[line] = "&" + type + B_strInfo[line];
				} else {
					// Type 1 draws red, type 2 light blue, and anything else the caller's
					// systemcolor.
					switch (type) {
					case 1:
						g.setColor(0xff0000);
						break;
					case 2:
						g.setColor(0x70f3ff);
						break;
					default:
						g.setColor(systemcolor);
					}
					if (nCharType == 2) {
						// A single style-2 line is centred by shifting it half the difference
						// between nInfoWidth and its width.
						if (B_strInfo.length == 1) {
							g.drawString(String.valueOf(B_strInfo[line].charAt(k)), x + 1 + lineWidth + nInfoWidth / 2 - this.disp.getMaxWidth(B_strInfo[line]) / 2, nNextY, 0);
						} else {
							g.drawString(String.valueOf(B_strInfo[line].charAt(k)), x + 1 + lineWidth, nNextY + 2, 0);
						}
					} else {
						g.drawString(String.valueOf(B_strInfo[line].charAt(k)), x + 1 + lineWidth, nNextY + 2, 0);
					}										
					// Advances by each glyph's width, so characters drawn one at a time sit where
					// the whole string would.
					lineWidth += MainDisp.font.stringWidth(B_strInfo[line].charAt(k) + "");
				}				
			}
			nNextY += this.disp.nLineH;
		}
		
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
	}

	/**
	 * 防止出现上一次步进框执行的参数影响下一次执行
	 */
	public void clearStepMessage() {
		nPageStart = 0;
		nwidthc = 0;
		nwidthb = 0;
		B_strInfo = null;
	}

	void draw(Graphics g) {
		int i;

		// VX centres the box horizontally; y is its top and h its bottom, and y later becomes the
		// top of the option rows.
		int VX = (MainDisp.decWidth - nInfoWidth) / 2;
		int y = nInfoY;
		int h = y + nInfoHeight;
		int VX2 = MainDisp.decWidth - 2;// 大小框x位置
		int stringY = y;//(rms)步进框文字高度			
		switch (nCharType) {
		case 0:
			//key处传0来实现隐藏两边边框画中间框
			disp.drawFrame(g, 0, y - 13, MainDisp.decWidth, nFrameHeight + 26 + 4, 0, 100, 100, 1, 8, 2);
			
			drawMessage(g, VX + nOffsetX, y + 5, nInfoWidth, nInfoHeight, strInfo, this.disp.nOffset, idInfo, 0xffffff, 0, true);
			// Moves y below three text lines to where options start; setInfo's touch test adds the
			// same nLineH * 3 - 20.
			y += this.disp.nLineH * 3 - 20;
			break;
		case 1:
		case 2:
			// 设置对话店缩放后的图片来绘制
			int kuanWidth = (MainDisp.decWidth -10) / 2;
			// The frame grows from the centre as nDynamic rises: at 50 it starts kuanWidth / 2
			// from the left and is half the screen wide; at 100 it starts at 0 and spans decWidth.
			disp.drawFrame(g, (kuanWidth - nDynamic * kuanWidth / 100) + 0, y + (nFrameHeight / 2 - ((nFrameHeight / 2) * nDynamic / 100)), ((0 + (MainDisp.decWidth + 0)) * nDynamic / 100), (nFrameHeight + 5) * nDynamic / 100, 0, 100, 100, 1, 8, 2);

			if (nDynamic >= 100 && B_strInfo != null) {
				if (nCharType == 2) {
					// Passes the full line count as maxrow, so a style-2 box shows every line on
					// one page.
					int rows = strInfo.length;// 红色特殊条的实际行数对齐用的
					if(rows == 1){
						byStepDrawMessage(g, VX, y + 4 + this.disp.nLineH / 2, idInfo, rows, 0xffffff);
					}else{
						byStepDrawMessage(g, VX + nOffsetX, y + 4 + this.disp.nLineH / 2, idInfo, rows, 0xffffff);
					}
				} else {
					if (idInfo != null) {
						if (imgHeadType == 1) {
							// When setInfo has set offsetX to imgHeadLeftWidth + nOffsetX, the
							// text starts at VX + imgHeadLeftWidth + KuangWidth / 2, right of the
							// left-side head.
							byStepDrawMessage(g, offsetX + VX - nOffsetX + KuangWidth / 2, y + 4 + this.disp.nLineH / 2, idInfo, 4, 0xffffff);
						} else {
							byStepDrawMessage(g, nOffsetX + VX + KuangWidth / 2, y + 4 + this.disp.nLineH / 2, idInfo, 4, 0xffffff);//通用型
						}
					} else {
						byStepDrawMessage(g, VX + nOffsetX, y + 4 + this.disp.nLineH / 2, idInfo, 4, 0xffffff);
					}
				}
			}
			VX2 -= 5;
			h += 2;
			break;
		case 3:
			// The line effect is drawn first, and the text appears only while Rms.fontDyna is 0,
			// which setInfo sets when the box opens.
			disp.Rms.fontLine(g, MainDisp.decWidth / 2 - MainDisp.font.stringWidth(strInfo[0]) / 2 - 8, MainDisp.decHeight - MainDisp.decHeight / 4, MainDisp.decWidth / 2 + MainDisp.font.stringWidth(strInfo[0]) / 2 + 8);
			if (disp.Rms.fontDyna == 0) {
				g.setColor(0xffffff);
				g.drawString(strInfo[0], MainDisp.decWidth / 2 - MainDisp.font.stringWidth(strInfo[0]) / 2, MainDisp.decHeight - MainDisp.decHeight / 4, 0);
			}
			break;
		case 4:// 片头对话框
			g.setColor(0);
			g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
			g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight - 60);
			// Lines start one screen height down and rise by MoveStr; at most 30 lines are drawn.
			int tempY = MainDisp.decHeight;
			for (int j = 0; j < 30; j++) {
				if (j >= strInfo.length) {
					break;
				}
				MainDisp.drawDString(strInfo[j], 12, tempY - MoveStr, g, 0xffffff, 0, 20);
				tempY += this.disp.nLineH;
			}
			// One pixel of scroll per draw, on top of the steps that setInfo's loop adds for
			// input.
			MoveStr++;
			break;
		case 5:
			g.setColor(0);
			g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);			
			disp.drawFrame(g, disp.nObjPos[game.nObjItem[1][1]][0], MainDisp.decWidth / 2, MainDisp.decHeight / 2, game.nGameStatus[0] / 2, -1, null);
			tempY = MainDisp.decHeight;
			// Style 5 text scrolls only within the lower half of the screen.
			g.setClip(0, MainDisp.decHeight / 2, MainDisp.decWidth, MainDisp.decHeight / 2 - 25);
			for (int j = 0; j < 30; j++) {
				if (j >= strInfo.length) {
					break;
				}
				MainDisp.drawDString(strInfo[j], 12, tempY - MoveStr, g, 0xffffff, 0, 20);
				tempY += this.disp.nLineH;
			}
			MoveStr++;
			break;
		case 6://淡入淡出
			g.setColor(0);
			g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
				if (nSetColor < 0){
					disp.setColor(g, 0xffffff, nSetColor);
				}else{
					disp.setColor(g, 0, nSetColor);
				}
				for (int k=0; k<strInfo.length; k++) {//将其以屏幕中心居中方式显示。
					g.drawString(strInfo[k], MainDisp.decWidth / 2 - MainDisp.font.stringWidth(strInfo[k]) / 2, MainDisp.decHeight / 2 - strInfo.length * this.disp.nLineH / 2 + this.disp.nLineH * k, 0);
				}														
			// A bottom of -20 makes the option loop stop at once for any y from -20 up, so style 6
			// shows no options.
			h = -20;
			break;
		case 8:
			g.setColor(0);
			g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
			int currentEndTime = 0;//当前要结束的物品索引
				// Picks the first item in nObjItem[1] whose nObjSpeed bits 4 to 9 are all set; if
				// none match, index 0 is used.
				for( int k=0; k<game.nObjItem[1].length; k++){
					short itemIndex = game.nObjItem[1][k];
					if( (game.disp.nObjSpeed[itemIndex] >> 4 & 0x3f) ==  0x3f){
						currentEndTime = k;
						break;
					}
				}
				// 画卡片，-1为不跳入循环状态
				disp.drawFrame(g, disp.nObjPos[game.nObjItem[1][currentEndTime]][game.wordIndex], MainDisp.decWidth / 2, MainDisp.decHeight / 2, (int)(System.currentTimeMillis() - game.startTime) / 200, -1, null);
			break;
		case 10:// 步进框为主角
			disp.drawFrame(g, 0, y - 13, MainDisp.decWidth, nFrameHeight + 26 + 4, 0, 100, 100, 1, 8, 2);			
			drawMessage(g, 350, y + 5, nInfoWidth - 50, nInfoHeight, strInfo, this.disp.nOffset, idInfo, 0xffffff,0, true);
			y += this.disp.nLineH * 3 - 20;
			disp.drawUI(g, disp.uiSTStatus, 250, stringY - 13, 27, -1, null);//人物状态
			break;			
		default:
			break;
		}

		// 再次设置绘制区域，防止更改区域后影响其它绘制
		g.setClip(VX, y, nInfoWidth, nInfoHeight);

		// Options are centred on the box's middle, one per strOptionLineH, and stop once a row
		// would start at or below h.
		if (strOption != null) {// 绘制下方的选择栏
			VX = VX + nInfoWidth / 2;
			for (i = 0; i < strOption.length; i++) {
				if (y >= h)
					break;
				int halfW = MainDisp.font.stringWidth(strOption[i]) / 2;				
				g.setColor(0xffffff);	
				g.drawString(strOption[i], VX - halfW, y, 20);
				disp.drawUI(g, disp.uiMenu, VX - halfW + MainDisp.font.stringWidth(strOption[i]) + 40, y - 2, 4, 18, null);
				y = y + strOptionLineH;// 选择项的高度
			}
		}
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		// Plain messages in styles 0 to 2 get a bouncing continue arrow.
		if (((nInfoType & 7) == 0) && nCharType < 3) {
			// bounce cycles through 1, 2, 3, changing every two ticks of nGameStatus[0].
			int bounce = (game.nGameStatus[0] / 2) % 3 + 1;// 箭头上下跳动偏移
			if (nCharType == 1) {// 步进框图片箭头(步进框为自己)
				if (idInfo != null) {
					if(imgHeadType == 1){	//左边画法
						disp.drawUI(g, disp.uiMenu, offsetX - nOffsetX - 15, h - 25 + bounce, 10, 0, null);
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth, h + 6, 4, 10, null);
					}else{ //右边画法
						disp.drawUI(g, disp.uiMenu, 15, h - 25 + bounce, 10, 0, null);
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth - offsetX + nOffsetX + JumpWidth, h + 6, 4, 10, null);
					}
				}else{
					disp.drawUI(g, disp.uiMenu, 15, h - 25 + bounce, 10, 0, null);
					disp.drawUI(g, disp.uiMenu, MainDisp.decWidth, h + 6, 4, 10, null);
				}
			}else {//步进框图片箭头
				disp.drawUI(g, disp.uiMenu, VX2 - 40, h - 11 - nInfoHeight / 2 + bounce, 10, 0, null);				
			}			
		}
		// Styles 4 to 6 always show the page arrow anchored at (decWidth, decHeight).
		if ((nCharType >= 4) && (nCharType <= 6)){
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth, MainDisp.decHeight, 4, 10, null);	//片头翻页箭头		
		}
		
		// The cancel and confirm captions are drawn only when there are no options and the style
		// is not 3 or 10.
		if (((nInfoType & 2) == 2) && nCharType != 3 && nCharType != 10 && strOption == null) {
			GameUI.drawCommand(g, "", "否", (MainDisp.decWidth - nInfoWidth) / 2 + nOffsetX, y  + disp.nLineH - 2, 0xffffff);
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth - ((MainDisp.decWidth - nInfoWidth) / 2 + nOffsetX) - MainDisp.font.stringWidth("否") - 10 - AnNiuWidth, y - 2, 4, 18, null);//图片右边框
		}
		if (((nInfoType & 1) == 1) && nCharType != 3 && nCharType != 10 && strOption == null) {
			GameUI.drawCommand(g, "是", "", (MainDisp.decWidth - nInfoWidth) / 2 + nOffsetX, y  + disp.nLineH - 2, 0xffffff);
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth - nInfoWidth) / 2 + nOffsetX + MainDisp.font.stringWidth("是") + 10, y - 2, 4, 18, null);//图片左边框
		}
		
		if (nCharType == 10){
			disp.drawUI(g, disp.uiMenu, 0, MainDisp.decHeight, 4, 19, null);//抛物线下的图片边框(左)
			int bounce = (game.nGameStatus[0] / 2) % 3 + 1;
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth, MainDisp.decHeight + bounce, 4, 20, null);//抛物线下的图片边框(右)
		}
	}

	/**
	 * 按文字偏移量 nOffset 绘制一页文字，并在可翻页时画出上下箭头
	 *
	 * @param g
	 * @param VX
	 * @param VY
	 * @param nLineW
	 * @param nLineH
	 * @param strInfo
	 * @param nOffset
	 * @param icon
	 * @param bColor
	 * @param fColor
	 * @param drawUI
	 */
	void drawMessage(Graphics g, int VX, int VY, int nLineW, int nLineH, String[] strInfo, int nOffset, short[] icon, int bColor, int fColor, boolean drawUI) {
		short[] rect = new short[4];
		int imgWidth = 0;
		if (icon != null) {
			// Drawing at VX - rect[0], VY - rect[1] puts the icon's top-left at VX, VY; the text
			// then shifts right by the icon's width.
			disp.getFrameRect(0, 0, icon[0], rect, -1);
			disp.drawFrame(g, icon, VX - rect[0], VY - rect[1], disp.nTimer, -1, null);
			imgWidth += rect[2] - rect[0];//图片类型
		}		
		g.setClip(VX, VY, nLineW, nLineH);
		int lineY = VY + 1;
		// nLineH here is the box height in pixels, so a box of 3 * disp.nLineH shows 3 lines
		// starting at nOffset.
		int lineMaxNum = nLineH / this.disp.nLineH;//每页最多能显示的行数
		for (int i = 0; i < lineMaxNum; i++) {// 追加绘制文字行数
			int j = i + nOffset;// 获取当前要绘制的文字行数索引。
			if (j >= strInfo.length) {
				break;
			}// 当绘制超出文字行数跳出
			MainDisp.drawDString(strInfo[j], VX + imgWidth + 1, lineY, g, bColor, fColor, 20);
			lineY += this.disp.nLineH;
		}
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);// 修改为画箭头位置
		// The arrows follow disp.nOffset and disp.nMaxH, not the nOffset argument: up while the
		// offset is above 0, down while offset + 1 is below nMaxH.
		if (this.disp.nOffset > 0 && drawUI) {			
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 50, MainDisp.decHeight - 35, 4, 2, null);
		}
		
		if (this.disp.nOffset + 1 < this.disp.nMaxH && drawUI) {
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 25, MainDisp.decHeight - 35, 4, 3, null);
		}
	}

	/**
	 * Drops the text, options and icon but leaves nName, nPageStart and the step widths as they
	 * are.
	 */
	public void freeDialog() {
		idInfo = null;
		strOption = null;
		strInfo = null;
		B_strInfo = null;
	}

	/**
	 * 逐字步进框
	 *
	 * @param strcom
	 *            分行后的文字
	 */
	void nBystep(String[] strcom, int nInfoHeight, boolean open, int nInfoWidth, int nInfoY, int nCharType) {
		// 逐字步进框
		clearStepMessage();
		// Clears pending key and touch input first, so whatever opened the box does not also turn
		// the first page.
		disp.clearKey();
		disp.clearPointer();
		this.nInfoHeight = (short) nInfoHeight;
		this.nInfoWidth = (short) nInfoWidth;
		this.nInfoY = (short) nInfoY;		
		B_strInfo = new String[strcom.length];// 用B_strInfo接收
		// An empty strcom makes this index throw; otherwise the loop below overwrites it.
		B_strInfo[0] = "";
		for (int i = 0; i < strcom.length; i++) {
			B_strInfo[i] = strcom[i];
		}
		// Carries an open colour run to the next line: if the last '&' in a line has no '|' after
		// it, the next line gets '&' and that digit in front. Example: "ab&1cd" then "ef|g" turns
		// the second line into "&1ef|g"; because each line is scanned after its own prefix is
		// added, a run can span several lines.
		for (int i = 0; i < strcom.length; i++) {

			int inColor = 0, colorAt = 0;
			for (int j = 0; j < B_strInfo[i].length(); j++) {
				if (B_strInfo[i].charAt(j) == '&') {
					inColor = 1;
					colorAt = j + 1;
				}
				if (inColor != 0) {
					if (B_strInfo[i].charAt(j) == '|') {
						inColor = 0;
					}
				}
			}
			// 颜色标记跨行时，延续到下一行
			if (inColor != 0 && i + 1 < strcom.length) {
				B_strInfo[i + 1] = "&" + B_strInfo[i].charAt(colorAt) + B_strInfo[i + 1];
			}
		}
		// Only style 1 pages here, nFrameHeight / nLineH - 1 lines per page. With a 5-line frame
		// and 10 lines, pages start at 0, 4 and 8, and the loop exits while the last page shows,
		// leaving it to setInfo's loop.
		int pageStart = 0;
		if (nCharType == 1) {
			while (true) {
				if (pageStart + nFrameHeight / this.disp.nLineH - 1 >= strcom.length) {
					break;
				}
				int pointer = 0;
				// Waits for -6, -7, -5 or 53 or a touch, ticking the timers and redrawing on each
				// pass; because of short-circuit evaluation the pointer is read only while no such
				// key is pending.
				while ((nDKey = this.disp.getKey()) != -6 && nDKey != -7 && nDKey != -5 && nDKey != 53 && (pointer = this.disp.getPointer()) == 0) {
					this.disp.nTimer++;
					game.nGameStatus[0]++;
					game.bUpdate |= 1;
					this.disp.update();
				}
				this.disp.clearPointer();
				// Registers two pointer rectangles, the whole screen as -6 and a bottom skip area
				// as -7 whose x depends on imgHeadType, then lets PointerArea turn the touch into
				// a key.
				if (pointer != 0) {
					int keyX = pointer >> 16;
					int keyY = pointer & 0xffff;
					this.disp.setPointerRect(1, 0, 0, MainDisp.decWidth, MainDisp.decHeight, -6);
					if(imgHeadType == 1){
						this.disp.setPointerRect(0, MainDisp.decWidth -100, MainDisp.decHeight - 80, 100, 80, -7);
					}else{
						this.disp.setPointerRect(0, MainDisp.decWidth - offsetX + nOffsetX, MainDisp.decHeight - 80, JumpWidth, 80, -7);
					}										
					//需要对触控进行解析
					nDKey = this.disp.PointerArea(keyX, keyY);
				}
				// A -7 from either source ends paging early, and nDKey keeps it for setInfo.
				if (this.disp.getKey() == -7 || nDKey == -7) {
					return;
				}
				this.disp.clearKey();
				this.disp.clearPointer();
				pageStart += nFrameHeight / this.disp.nLineH - 1;
				nPageStart = pageStart;// 记录每页的起始点
			}
		}
		this.disp.clearKey();
		this.disp.clearPointer();
	}

	int select(String strInfo, String[] strOption, boolean bCancel) {
		int key = 0;
		game.isDialog = false;// 判断是否是选择框
		disp.clearPointer();
		if (bCancel) {
			key = setInfo(strInfo, MUPDATE | MCANCEL | MOK, 0, strOption, null, 0);			
		} else {
			key = setInfo(strInfo, MUPDATE | MOK, 0, strOption, null, 0);			
		}
		// With options, setInfo returns the confirm code in the low byte and the selected index
		// above it. Example: confirming option 2 returns 0x201, so this yields 2; a cancel leaves
		// 2 in the low byte and yields -1.
		if ((key & 0xff) == 1) {
			key = key >> 8;
		} else {
			key = -1;
		}
		return key;
	}

	/**
	 * 返回信息设置
	 *
	 * @param message
	 *            信息内容
	 * @param nInfoType
	 *            信息类型
	 * @param nInfoStatus
	 *            自动关闭前等待的帧数，0为不自动关闭
	 * @param strOption
	 *            选项内容
	 * @param icon
	 *            信息图像
	 * @param nCharType
	 *            对话框类型
	 */
	int setInfo(String message, int nInfoType, int nInfoStatus, String[] strOption, short[] icon, int nCharType) {
		int key = 0;
		int result = 0;
		this.nCharType = (byte) nCharType;
		// Every call starts from this default width, and the style cases below may override it.
		nInfoWidth = (short) (MainDisp.decWidth - 16);
		idInfo = icon;//图片类型
		this.nInfoType = (byte) nInfoType;
		switch (nCharType) {
		case 0:					
			// With the default nOffsetX of 82, 164 pixels come off the wrap width.
			offsetX = nOffsetX * 2;											//片头对话框高度
			nInfoWidth = (short) (MainDisp.decWidth - 36);
			strInfo = this.disp.splitString(message, nInfoWidth - offsetX, true, 0, true);
			nInfoHeight = (short) (this.disp.nLineH * 3);
			nFrameHeight = nInfoHeight;
			break;
		case 1:
			if(isDown){//根据isDown来判断是否将图片上下文字隔断
				// Without a head only the text inset is reserved; with one, the head width on its
				// side is added.
				if(idInfo == null){
					offsetX = nOffsetX * 2 + 0;								
				}else if(imgHeadType == 1){
					offsetX = imgHeadLeftWidth + nOffsetX;			
				}else{
					offsetX = imgHeadRightWidth + nOffsetX;
				}
			}			
			nFrameHeight = (short) (this.disp.nLineH * 5);
			nInfoWidth = (short) (MainDisp.decWidth - 36);
			strInfo = this.disp.splitString(message, nInfoWidth - offsetX, true, 0, true);
			// Longer text makes the box taller than the 5-line frame, while the frame itself keeps
			// 5 lines.
			nInfoHeight = (short) Math.max(strInfo.length * this.disp.nLineH, nFrameHeight);
			break;
		case 2:
			offsetX = nOffsetX * 2;											//墙店旗对话框高度
			nInfoWidth = (short) (MainDisp.decWidth - 36);
			strInfo = this.disp.splitString(message, nInfoWidth - offsetX, true, 0, true);
			if (nName.equals("")){
				nInfoHeight = (short) (strInfo.length * this.disp.nLineH + this.disp.nLineH);
			}else{
				nInfoHeight = (short) (strInfo.length * this.disp.nLineH + this.disp.nLineH);
			}
			nInfoHeight = (short) Math.max(nInfoHeight, this.disp.nLineH * 4);//将nInfoHeight值至少设为 nLineH * 4
			nFrameHeight = nInfoHeight;
			// The icon argument is replaced here, so style 2 always draws uiMenu element 1 beside
			// the name.
			idInfo = (short[]) this.disp.uiMenu.elementAt(1);
			break;
		case 3:
			nInfoWidth = (short) (MainDisp.decWidth - 16);
			strInfo = this.disp.splitString(message, nInfoWidth, true, 0, true);
			nInfoHeight = (short) (strInfo.length * this.disp.nLineH);
			break;
		case 4:
		case 5:
			nInfoWidth = (short) (MainDisp.decWidth - 24);
			strInfo = this.disp.splitString(message, nInfoWidth, true, 0, true);
			nInfoHeight = (short) (strInfo.length * this.disp.nLineH);
			break;		
		case 6:
			// Styles 6 and 8 break lines only at '$', with no width wrap.
			strInfo = MainDisp.splitString(message, '$');
			break;
		case 8:
			strInfo = MainDisp.splitString(message, '$');
			break;
		case 10:
			offsetX = nOffsetX * 2;
			nInfoWidth = (short) (MainDisp.decWidth / 2);
			// Style 10 wraps at a fixed 400 pixels, independent of nInfoWidth.
			strInfo = this.disp.splitString(message, 400, true, 0, true);
			nInfoHeight = (short) (this.disp.nLineH * 3);
			nFrameHeight = nInfoHeight;
			
			break;
		default:
			break;
		}

		game.nDrawMapName = true;
		game.nDrawGetGoods = true;

		// Boxes with any of the confirm, cancel or close bits get half a line more for the
		// buttons.
		if ((this.nInfoType & 7) != 0) {
			nInfoHeight += this.disp.nLineH / 2;
		}
		if (strOption != null) {
			Dialog.strOption = strOption;
			// Each option adds strOptionLineH and one nLineH is taken back. Example: three options
			// with nLineH 30 add 3 * 50 - 30 = 120 to both heights.
			nInfoHeight += strOption.length * strOptionLineH - this.disp.nLineH;
			nFrameHeight += strOption.length * strOptionLineH - this.disp.nLineH;
		}
		// A box taller than decHeight - 24 is clamped and the overflow becomes scroll lines.
		// Example: decHeight 480, nLineH 30 and height 600 give nMaxH = 144 / 30 = 4 and height
		// 456; button boxes get 2 more.
		if (nInfoHeight > MainDisp.decHeight - 24) {
			this.disp.nMaxH = (nInfoHeight - MainDisp.decHeight + 24) / this.disp.nLineH;
			nInfoHeight = (short) (MainDisp.decHeight - 24);
			if ((this.nInfoType & 7) != 0) {
				this.disp.nMaxH += 2;
			}
		} else {
			this.disp.nMaxH = 0;
		}
		// Scroll offset and selection restart at 0 on every call.
		this.disp.nOffset = 0;
		nInfoSelect = 0;

		// By default the box sits 4 pixels above the screen bottom.
		nInfoY = (short) (MainDisp.decHeight - nInfoHeight - 4);//初始点Y
		if (strOption != null) {// 由于选择框没加进下面的switch内，故此在会直接居中
			nInfoY = (short) (MainDisp.decHeight / 2 - nInfoHeight / 2);
		}
		switch (nCharType) {
		case 1:
			nInfoY = (short) (MainDisp.decHeight - nFrameHeight - 5);
			nDynamic = 20;// 让其后面画
			// This loop runs without drawing, so nDynamic is 100 when it ends and the frame
			// appears at full size.
			while (nDynamic < 100) {
				nDynamic += 20;
			}
			// Blocks until the last step page is reached or -7 is pressed.
			nBystep(strInfo, nFrameHeight, false, nInfoWidth, nInfoY, nCharType);// nInfoWidth让其字条换行		
			break;
		case 2:
			nInfoY = (short) (MainDisp.decHeight / 2 - nInfoHeight / 2);
			// 为了让逻辑和画面同步
			nDynamic = 20;// 让其后面画
			while (nDynamic < 100) {
				nDynamic += 20;
			}
			nBystep(strInfo, nInfoHeight, false, nInfoWidth, nInfoY, nCharType);// nInfoWidth让其字条换行
			break;
		case 3:// 上下晃动对话框
			nInfoY = (short) (MainDisp.decHeight - MainDisp.decHeight / 4);
			disp.Rms.fontDyna = 0;
			break;
		case 4:
			// Runs until the text has scrolled past the top. Any key or touch adds one extra
			// pixel; -7, as a key or a touch on the bottom-right area, ends early with result 1
			// and sets jumpDialog.
			while (MoveStr < strInfo.length * this.disp.nLineH + MainDisp.decHeight) {
				int pointer = this.disp.getPointer();
				key = this.disp.getKey();
				this.disp.setPointerRect(0, MainDisp.decWidth - 100, MainDisp.decHeight - 100, 100, 100, -7);
				if (pointer != 0) key = this.disp.PointerArea(pointer >> 16, pointer & 0xffff);
				
				if (key != 0 || pointer != 0) {
					//取触控值	
					if (key == -7) {
						game.jumpDialog = true;
						result = 1;
						break;
					} else {
						MoveStr++;
					}
				}
				this.disp.update();
			}
			// Reset so the next scrolling box starts from the bottom; style 4 then skips the main
			// loop entirely.
			MoveStr = 0;
			break;
		case 5:
			// Style 5 scrolls a shorter distance, the text plus half a screen, and ends with
			// result 1 whether skipped or not.
			while (MoveStr < strInfo.length * this.disp.nLineH + MainDisp.decHeight / 2) {
				int pointer = this.disp.getPointer();
				key = this.disp.getKey();
				this.disp.setPointerRect(0, MainDisp.decWidth - 100, MainDisp.decHeight - 100, 100, 100, -7);
				if (pointer != 0) key = this.disp.PointerArea(pointer >> 16, pointer & 0xffff);
				if (key != 0 || pointer != 0) {
					//取触控值					
					if (key == -7) {
						game.jumpDialog = true;
						break;
					} else {
						MoveStr++;
					}
				}				
				this.disp.update();
			}
			MoveStr = 0;
			result = 1;
			break;
		case 6:
			nSetColor = 0;
			// 记录开始时间
			game.startTime = System.currentTimeMillis();
			// Lasts 3T, the same T as Fin_setColor, so the fade-out ends when the loop does. Only
			// -7, as a key or a touch on its area, ends it early.
			while ((System.currentTimeMillis() - game.startTime) < (game.wordChangeTime + 1) * 3000) {
				int pointer = this.disp.getPointer();
				key = this.disp.getKey();				
				//取触控值
				this.disp.setPointerRect(0, MainDisp.decWidth - 100, MainDisp.decHeight - 100, 100, 100, -7);
				if (pointer != 0) key = this.disp.PointerArea(pointer >> 16, pointer & 0xffff);
				if ((key != 0 || pointer != 0) && key == -7) {
					game.jumpDialog = true;
					break;
				}
					
				Fin_setColor();				
				this.disp.update();				
			}		
			result = 1;
			nSetColor = 0;
			break;		
		case 8:
			// 记录开始时间
			game.startTime = System.currentTimeMillis();
			// Style 8 waits the full three periods with no input read, then closes with result 1.
			while ((System.currentTimeMillis() - game.startTime) < (game.wordChangeTime + 1) * 3000) {
				this.disp.update();
			}
			result = 1;
			break;
		default:
			break;
		}
		int nTimer = 0;
		// A pending -7 is kept so the main loop can still act on it.
		if (this.disp.getKey() != -7 && nDKey != -7) {
			this.disp.clearKey();
		}
		// The confirm touch area below counts only while isMovingFlag is false, and it is set true
		// here before the loop.
		this.disp.isMovingFlag = true;
		// Main loop, left once result is set; style 4 never enters. Results are 1 for confirm, 2
		// for cancel and 4 for close.
		while (result == 0 && nCharType != 4) {
			key = this.disp.getKey();
			int pointer = this.disp.getPointer();
			this.disp.clearPointer();// 刚传进对话框的触控值给清除。
			if (pointer != 0) {
				int keyX = pointer >> 16;
				int keyY = pointer & 0xffff;
				int nfoX = (MainDisp.decWidth - nInfoWidth) / 2;
				int nfoY = nInfoY;
				int nfoHeight = nfoY + nInfoHeight;// 文本框底部
				// 和画面上的绘制一致。
				int option = -1;//是否有效区域 -1无效果 != -1 就是有效的
				// Option rows are hit-tested from the same y that draw uses, minus 5 pixels; a hit
				// selects the row and confirms it as key -6.
				if (strOption != null) {// 如果有选项菜单，当有触控的时候
					nfoX = nfoX + nInfoWidth / 2;
					nfoY = nfoY + (this.disp.nLineH * 3 - 20);
					option = this.disp.getPointerNum(keyX, keyY, Dialog.strOption.length, 1, 0, nfoY - 5, MainDisp.decWidth, strOptionLineH,
							0, 0);// nfoY-5为了适应屏幕。
					if (option != -1) {//点击到有效区域
						nInfoSelect = (byte) option;
						key = -6;
					}

				} else {
					nfoHeight = nfoHeight - 8;
					this.disp.pointerMessage(keyX, keyY);
					// For plain messages, style 1 turns the touch into -6 or -7 through the same
					// rectangles as nBystep, while other styles close on a touch in an area around
					// the box.
					if ((nInfoType & 7) == 0) {
						if(nCharType != 1){
							int tempWH[] = new int[] { 0, nfoY - 100, MainDisp.decWidth, nfoHeight + 300};// 触控区域
							if (MainDisp.isInRect(tempWH, keyX, keyY)) {								
								result = 4;
							}
						}else{//主角步进框不同方位的范围
							this.disp.setPointerRect(1, 0, 0, MainDisp.decWidth, MainDisp.decHeight, -6);
							if(imgHeadType == 1){
								this.disp.setPointerRect(0, MainDisp.decWidth -100, MainDisp.decHeight - 80, 100, 80, -7);
							}else{
								this.disp.setPointerRect(0, MainDisp.decWidth - offsetX + nOffsetX, MainDisp.decHeight - 80, JumpWidth, 80, -7);
							}						
							key = this.disp.PointerArea(keyX, keyY);
						}
					}
					// Later tests overwrite earlier ones, so a touch hitting several areas keeps
					// the last match: close first, then cancel at the bottom right, then confirm
					// at the bottom left.
					int okTop = nfoHeight - this.disp.nLineH - 6;
					nfoHeight -= 2;
					if ((nInfoType & 4) == 4) {// 这里直接判断是否点中关闭区域
						int[] tempWH = new int[] { MainDisp.decWidth - 12, okTop, MainDisp.decWidth, nfoHeight };
						if (MainDisp.isInRect(tempWH, keyX, keyY)) {
							result = 4;
						}				
					}
					if ((nInfoType & 2) == 2) {// 点击了否
						int[] tempWH = new int[] { MainDisp.decWidth - 200, MainDisp.decHeight - 200, MainDisp.decWidth + 0, MainDisp.decHeight };
						if (MainDisp.isInRect(tempWH, keyX, keyY)) {
							result = 2;
						}
					}
					if ((nInfoType & 1) == 1 && this.disp.isMovingFlag == false) {// 点击了是
						int[] tempWH = new int[] { 0, MainDisp.decHeight - 200, 200, MainDisp.decHeight };
						if (MainDisp.isInRect(tempWH, keyX, keyY)) {
							result = 1;
						}
					}					
				}				
			}

			if (key != 0) {				
				// runLRUD moves the selected option with the key.
				if (strOption != null) {//有选择菜单的情况
					nInfoSelect = (byte) MainDisp.runLRUD(nInfoSelect,
							strOption.length, key, 6);
					this.disp.clearKey();
					// The offset follows the selection up and down, within 0..nMaxH-1.
					if (this.disp.nMaxH > 0) {
						this.disp.nOffset = MainDisp.runLRUD(this.disp.nOffset,
								this.disp.nMaxH, key, 2);
					}
				} else if (this.disp.nMaxH > 0) {//没有选择菜单的情况
					this.disp.nOffset = MainDisp.runLRUD(this.disp.nOffset,
							this.disp.nMaxH, key, 2);
				}

				// Within each case the checks run in order and later ones overwrite earlier ones;
				// with MOK | MCLOSE, for example, a confirm key gives 4, not 1.
				switch (key) {
				case -8:
					if ((nInfoType & 7) == 0) {
						result = 4;
					}
					if ((nInfoType & 2) == 2) {
						result = 2;
						break;
					}
					if ((nInfoType & 4) == 4) {
						result = 4;
					}
					break;
				case -7:
					if (game.isDialog) {// 如果是逐步执行，则跳转关闭此页文字
						game.jumpDialog = true;
						result = 1;
						break;
					}
					if ((nInfoType & 7) == 0) {
						result = 4;
					}
					if ((nInfoType & 2) == 2) {
						result = 2;
						break;
					}
					if ((nInfoType & 4) == 4) {
						result = 4;
					}
					break;
				case -6:
				case -5:
				case 53:
					if ((nInfoType & 7) == 0) {
						result = 4;
					}
					if ((nInfoType & 1) == 1) {
						result = 1;//确定
					}
					if ((nInfoType & 4) == 4) {
						result = 4;
					}
					break;
				default:
					break;
				}
			}
			// The -7 left by nBystep is handled once here like the -7 key, then cleared.
			if (nDKey == -7) {			
				if (game.isDialog) {// 如果是逐步执行，则跳转关闭此页文字
					game.jumpDialog = true;
					result = 1;
				} else {
					if ((nInfoType & 7) == 0) {
						result = 4;
					}
					if ((nInfoType & 2) == 2) {
						result = 2;
					} else {
						if ((nInfoType & 4) == 4) {
							result = 4;
						}
					}
				}
				nDKey = 0;
			}
			
			game.bUpdate |= 1;
			game.nGameStatus[0]++;
			this.disp.update();
			nTimer++;
			this.disp.nTimer++;
			// Auto-close needs a positive nInfoStatus and either the close bit or an nInfoType of
			// exactly 0, so a call with MUPDATE set auto-closes only if MCLOSE is also set.
			if (nInfoStatus > 0 && nTimer > nInfoStatus && ((nInfoType & 4) == 4 || nInfoType == 0)) {// 自动关闭
				result = 1;
			}
		}
		
		this.disp.clearKey();
		idInfo = null;
		// The selected option goes above the low byte; select decodes it.
		if (Dialog.strOption != null) {
			result |= nInfoSelect << 8;
		}
		// Shared text, options, name and fade are cleared so the next call starts fresh;
		// nPageStart is left for clearStepMessage.
		strInfo = null;
		B_strInfo = null;
		nName = "";
		Dialog.strOption = null;
		nSetColor = 0;
		// MUPDATE forces one full redraw after the box closes.
		if ((nInfoType & MUPDATE) != 0) {
			game.bUpdate = 127;
			this.disp.update();
		}
		return result;
	}

}
