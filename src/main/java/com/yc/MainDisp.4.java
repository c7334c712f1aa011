package com.yc;

import com.ycgame.t51.GameActivity;

import java.io.DataInputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class MainDisp implements Runnable {
    public static short decWidth;
    public static short decHeight;

    /**
     * 字库
     */
    protected static Font font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static byte nStatus;
    Image exitImg, lastImg;
    public byte nSaveMainStatus; //存储过去的状态，用于返回
    public static boolean bSleepThread = false;
    private byte startCover = 0;
    public int nAnimationIndex;
    public static Vector uiSTRole = new Vector();
    public int SelectPlayerType = 0;
    static boolean link_show = false;

    /**
     * Hit-tests a grid of row by columns cells, each dSpaceH wide and dSpaceV tall, with the
     * top-left corner at offsetX+xStart, offsetY+yStart. Returns the cell index in row-major
     * order, row*columns+col, or -1 when no cell contains the point. Example: columns 3, a hit in
     * row 1, column 2 gives 5.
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
                // The cells are tested in row order, and the first match wins, so a point on a
                // shared edge goes to the earlier cell if isInRect counts the edges.
                if (isInRect(box, x, y))
                    return i * columns + j;
            }
        }
        return -1;
    }

    public boolean sms_canvas;
    private int nKey = 0;
    private byte nPressed = 0;
    private byte nReleased = 0;
    public int nStop = 0;// 响应按键

    public int nTimer = 0;
    protected byte nLineH = (byte) (font.getHeight() + 2);
    public byte nLoadPecent;
    private boolean bLoadShow = true;
    public int nOffsetX1, nOffsetX2, nOffsetX5;
    public int nOffsetY = 0, nOffset = 0;
    private String[] strMenu;

    private String[] strHelp;

    public Vector uiMenu = new Vector();// 界面数组
    protected Vector uiImg = new Vector();
    public Games game;
    protected Vector uiStartMenuA, uiLoading, uiTitle, uiAnimation1,
            uiAnimation2, uiAnimation3, uiAnimation4, uiAnimation7,
            uiSelectPlayer1, uiSelectPlayer2, uiSelectPlayer3;

    private String[] strAbout;

    public int nLoadingTime, nAnimationTime1, nAnimationTime2,
            nAnimationTime3, nAnimationTime4, nAnimationTime6,
            nAnimationTime7;
    protected byte TipsNum;
    protected String[] strGameData;
    protected int[] nDrawPos;
    protected int[][] nFramePos;
    protected RMSMg Rms;
    public Image cover;
    boolean PressKey;
    public boolean openPlayer1 = false;
    public boolean openPlayer2 = false;
    public int nDiamonds = 0;

    int num;

    /**
     * 分解数据库信息
     *
     * @param id     数据库信息编号
     * @param strNum 关卡
     */
    String getString(int id, int strNum) {
        // An id outside strGameData returns null, while a missing line within a valid entry
        // returns "", so callers must handle both.
        if (id < 0 || id >= strGameData.length)
            return null;
        // A negative strNum returns the whole entry, newlines included.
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
        String str = "";
        // An empty text returns "" at once. A trailing newline does not produce an extra empty
        // line, because the loop stops once the rest is empty.
        while (text.length() > 0) {
            int pos = text.indexOf('\n');
            if (pos < 0) {
                str = text;
                text = "";
            } else {
                str = text.substring(0, pos);
                text = text.substring(pos + 1);
            }
            // strNum counts down once per line, so strNum 0 returns the first line and strNum 2
            // the third; asking past the last line returns "" rather than null.
            if (strNum-- <= 0)
                return str;
        }
        return "";
    }

    /**
     * 根据资源的图片获得ID
     */
    public int getUIImageId(Vector _ui, int parts, int frame) {
        // Element 1 of a UI vector must be the short[] of part indices; a vector with fewer than
        // two elements, or a frame of -1, yields -1 without touching nFramePos.
        return _ui.size() >= 2 && frame != -1 ? getUIImageId(
                (short[]) _ui.elementAt(1), parts, frame) : -1;
    }

    public int getUIImageId(short[] _ui, int parts, int frame) {
        int[] id = new int[1];
        id[0] = (int) _ui[parts];
        // Reads two packed fields: bits 20-31 of the frame entry, doubled, index an entry pair in
        // nDrawPos, and bits 22-31 of that entry give the image id. Example: a frame value with 3
        // in bits 20-31 reads nDrawPos[6]. Returns -1 when notImage reports the frame holds no
        // image.
        return notImage(nFramePos[id[0]][frame]) ? -1 : nDrawPos[(nFramePos[id[0]][frame] >> 20 & 0xfff) << 1] >> 22 & 0x3ff;
    }


    /**
     * 后台运行
     */
    public void hideNotify() {
        // The SMS canvas path leaves the state alone, so no pause is entered while it is showing.
        if (sms_canvas) {
        } else {
            if (game != null && game.player != null) {
                game.player.GetsetGameTimer(true);
            }
            // playSound(-1, 0) is called before the switch to state 102, so sound is stopped while
            // the game is in the background.
            playSound(-1, 0);

            // The state is saved only when not already paused. A second hide notification would
            // otherwise overwrite the real state with 102, and resuming would return to the pause
            // screen.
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
        // keyTable holds pairs of raw key and mapped key at even and odd indices; only the first
        // match is applied. Its entries are bytes, so raw codes outside the byte range never
        // match.
        if (keyTable != null) {
            for (int i = 0; i < keyTable.length; i += 2) {
                if (key == keyTable[i]) {
                    key = keyTable[i + 1];
                    break;
                }
            }
        }
        // nPressed becomes -1 only when a new key arrives from the idle state with no release
        // countdown pending; a key change that interrupts another key gives 0.
        if (nKey != key) {
            if (nKey == 0 && nReleased <= 0) {
                nPressed = -1;
            } else {
                nPressed = 0;
            }
            nKey = key;
            nStop = 0;
        }
        // While paused in state 102, any key is rewritten to 100 and used to resume, so the
        // original key never reaches the menus.
        if (nStatus == 102) {
            nKey = 100;
            Fin_turnStatus(nKey); // 从背景返回游戏
        }
    }

    public byte[] keyTable = null;

    public void keyReleased(int key) {
        // A release counts only for the key currently held. nReleased is set to 8 only when no
        // countdown is running, so repeated releases do not restart it.
        if (nKey != 0 && nKey == key) {
            nStop = -1;// 停止键盘响应
            if (nReleased <= 0) {
                nReleased = 8;
            }
        }
    }

    /**
     * When size is not positive, a short length prefix is read from the stream first. A length
     * that is still not positive returns null. An unknown type consumes the prefix and returns
     * null without reading the payload.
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
                // read(byte[]) may fill fewer than size bytes, and the count is not checked, so
                // the tail of b can stay zero on a short read.
                is.read(b);
                obj = b;
                break;
            }
        }
        return obj;
    }


    public void paint(Graphics g) {
        try {
            g.setFont(font);
            // While link_show is set, only the image chosen by num is drawn and every state screen
            // is skipped.
            if (link_show) {
                switch (num) {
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
                        // While GrayScreen is set, the game scene is replaced by Fin_GrayArray,
                        // but drawStatus below still runs.
                        if (!GrayScreen) {
                            game.draw(g);
                            if (game.showTitle) {
                                drawUI(g, uiTitle, decWidth / 2, decHeight / 2, game.showTitleIndex / 3, -1, null);
                                drawUI(g, uiSTRole, decWidth / 2, 200, 1, 3, null);
                                draw5DString(Const.nTitleName[game.showTitleName], decWidth / 2, 200 + (30 - font.getHeight()) / 2, g, 16777215, 0, 17);
                                game.showTitleIndex++;
                                // Each title frame shows for 3 ticks, so the title ends after
                                // frame count × 3 paints and then resets for the next display.
                                if (game.showTitleIndex == ((short[]) uiTitle.elementAt(1)).length * 3) {
                                    game.showTitleIndex = 0;
                                    game.showTitle = false;
                                }
                            }
                        } else {
                            Fin_GrayArray(g);
                        }

                        // When the menu is hidden and no strMenu is set, the status overlay is
                        // skipped. The loading and dialog drawing after the switch still runs.
                        if (game.isMenuHide()) {
                            if (strMenu == null) {
                                break;
                            }
                        }
                        drawStatus(g);
                        break;
                    }
                    case 102:
                        drawMusic(g, (decHeight - nLineH * 2) / 2);
                        g.setColor(16777215);
                        g.drawString("点击屏幕继续游戏",
                                decWidth / 2 - font.stringWidth("点击屏幕继续游戏") / 2,
                                decHeight / 2 - font.getHeight() / 2, 0);
                        // The pause screen returns early and skips the loading overlay and the
                        // dialog.
                        return;
                    case 1: { //主菜单
                        drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 6, -1, null);
                        // dValue cycles 1, 2, 3, changing every 2 ticks. It nudges the arrows of
                        // the selected row outward by that many pixels so they pulse.
                        int dValue = (nTimer / 2) % 3 + 1;
                        String str1 = "音乐";
                        drawDString(str1, decWidth / 2 - 60 - font.stringWidth(str1) / 2, 83, g, 15921339, 15921339, 20);
                        if (nOffsetX1 == 0) {
                            str1 = "关";
                        } else {
                            str1 = "开";
                        }
                        drawDString(str1, decWidth / 2 + 60 - font.stringWidth(str1) / 2, 83, g, 15921339, 15921339, 20);
                        // The arrow rows sit at y 95, 185, 275 and 365, which is 12 below each
                        // label row of 83, 173, 263 and 353; nOffsetY 0 to 3 picks the row that
                        // animates.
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
                        // A value of 0 is shown as 无 instead of 0%.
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
                        // Frames 0 and 1 of part 6 give the top-left and bottom-right corners of
                        // the text area, so the width and height passed on are their differences.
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
                                    // Alpha rises by 3 per frame from 30 and is clamped at 255, so
                                    // it reaches full opacity after about 75 frames.
                                    int nAlpha = (nAnimationTime6 * 3) + 30;
                                    g.setAlpha(nAlpha > 255 ? 255 : nAlpha);
                                    g.drawRegion(cover, 0, 0, decWidth, decHeight, true, 0, 0, Graphics.TOP | Graphics.LEFT, 100, 100, 0);
                                    break;
                                case 3:
                                    g.setColor(0);
                                    g.fillRect(0, 0, decWidth, decHeight);
                                    g.drawImage(cover, decWidth >> 1, decHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                                    nAnimationTime7++;
                                    // Each animation frame lasts 3 paints. The counters only grow
                                    // here, so any reset has to happen outside paint.
                                    int nFrame = nAnimationTime7 / 3;
                                    drawUI(g, uiAnimation7, decWidth / 2, decHeight / 2, nFrame, -1, null);
                                    break;
                            }
                        }
                        // State 99 shows only the cover sequence. State 100 also draws the status
                        // overlay.
                        if (nStatus == 100) {
                            drawStatus(g);
                        }
                        break;
                    }
                    case 108: {
                        drawMusic(g, 0);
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

                            // The diamond counter is placed relative to frame 0 of uiSelectPlayer1
                            // even when another character's animation is showing.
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
                                for (int i = 0; i < 4; i++) {
                                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i, null);
                                }
                                for (int i = 0; i < 3; i++) {
                                    // A slot whose saved name equals StrWords[81] is treated as
                                    // empty and gets no panel. Each filled slot i uses UI frames
                                    // i*9+4 to i*9+12.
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
                                        // RmsHead picks one of three frames, i*9+9 to i*9+11, so
                                        // it is expected to be 0, 1 or 2.
                                        drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, game.RmsHead[i] + 9 + i * 9, null);
                                        drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 12, null);
                                        short[] temp1 = Fin_getFrame(null, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i * 9 + 12);
                                        // Levels of 10 and up are shifted 8 pixels left to fit the
                                        // extra digit.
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
                    drawMusic(g, 0);
                    int dh = decHeight / 4;
                    g.setColor(16777215);
                    g.drawString(nLoadPecent + "%", decWidth - 5, decHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                    // Without a game or with a negative TollGate, only the percentage is drawn,
                    // because the stage name and tips below are indexed by TollGate.
                    if (game == null || game.TollGate < 0)
                        return;
                    nLoadingTime++;
                    // The counter wraps after 1000 so it never overflows; the 12-frame loop
                    // restarts only briefly at the wrap.
                    if (nLoadingTime > 1000) {
                        nLoadingTime = 0;
                    }
                    int nFrame = (nLoadingTime / 2) % 12;
                    drawUI(g, uiLoading, decWidth / 2, decHeight - 10, nFrame, -1, null);
                    String str = getSubString(strGameData[7], game.TollGate);
                    int len = font.stringWidth(str);
                    int x = (decWidth - len) >> 1;
                    g.setColor(16777215);
                    g.drawString(str, x + 2, dh - (font.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
                    String str1;
                    str1 = str = getSubString(strGameData[16], game.TollGate);
                    // A recommended level of "0" means there is none, and the line is not shown.
                    if (!str1.equals("0")) {
                        str = "建议等级 " + str + " 级";
                        len = font.stringWidth(str);
                        x = (decWidth - len) >> 1;
                        g.setColor(16777215);
                        g.drawString(str, x + 2, dh - (font.getHeight() / 2) + 30, Graphics.TOP | Graphics.LEFT);
                    }
                    str = getSubString(strGameData[9], TipsNum);
                    String[] str2 = splitString(str, decWidth - 40, false, 0, true);
                    g.setColor(16777215);
                    str1 = "小贴士:";
                    len = font.stringWidth(str1);
                    drawDString(str1, (decWidth / 2) - len / 2, decHeight / 2 - 15, g, 16777215, 0);
                    // Tips that wrap to several lines go into a message box 150 pixels tall; a
                    // single line is centred directly.
                    if (str2.length > 1) {
                        Dialog.getInstance(game).drawMessage(g, 20, decHeight / 2 + 10, decWidth - 40, 150, str2, 0, null, 16777215, 0, false);
                    } else {
                        str1 = getSubString(strGameData[9], TipsNum);
                        len = font.stringWidth(str1);
                        drawDString(str1, (decWidth / 2 - len / 2), decHeight / 2 + 10, g, 16777215, 0);
                    }
                } else {
                    // The dialog is drawn only when no loading overlay is showing.
                    if (Dialog.strInfo != null) {
                        Dialog.getInstance(game).draw(g); //显示菜单选项
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Gray颜色
    boolean GrayScreen;

    /**
     * nId 0 and 1 unlock a character and save the settings. Any other id adds 100 diamonds,
     * records the payment through GameActivity, saves the settings and then calls AutoSave. A
     * temporary RMSMg is created for each save and then cleared, so Rms is null afterwards.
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
}
