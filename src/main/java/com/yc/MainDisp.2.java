package com.yc;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.ycgame.t51.GameActivity;
import java.io.IOException;
import java.util.Vector;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Manager;
import sevn.android.api.media.Player;

/**
 * Runnable driving the game's status screens: holds loaded UI/data vectors, menu and pointer
 * state, and sound players. nStatus selects the current screen.
 */
public class MainDisp implements Runnable {
    public static short decHeight;
    public static short decWidth;
    public static byte nStatus;
    public static boolean bSleepThread = false;
    public static Vector uiSTRole = new Vector();
    Image EffectBuffer;
    protected RMSMg Rms;
    private int additiveFrameCount;
    private int fps;
    public Games game;
    Graphics gg;
    private long lastSystemTime;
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
    public byte nOldStatus;
    private short nPointX;
    private short nPointY;
    public byte nSaveMainStatus;
    private long now;
    private Vector[] vctUI = new Vector[4];
    private int nKey = 0;
    private byte nPressed = 0;
    private byte nReleased = 0;
    public int nStop = 0;
    public int nTimer = 0;
    protected Vector uiImg = new Vector();
    private boolean bStopThread = false;
    protected byte soundLevel;
    protected boolean RmsSave;
    protected byte soundEffectsLevel;
    protected byte imageQualityLevel;
    protected byte randomPointLevel;
    private String[] strMenu;
    protected Vector uiSTStatus;
    protected Vector uiNumValue;
    protected Vector uiBigNumValue;
    protected Vector uiStartMenuA;
    protected Vector uiTitle;
    protected Vector uiSelectPlayer1;
    protected Vector uiSelectPlayer2;
    protected Vector uiSelectPlayer3;
    protected Vector nSkillData;
    protected Vector nCharacterData;
    protected Vector nAttackData;
    protected Vector nFurnishmentData;
    protected Vector nCompountData;
    protected Vector nItemData;
    protected Vector nPotionsData;
    protected Vector nTaskData;
    protected Vector nPetData;
    protected Vector nTalentData;
    protected Vector nGambleData;
    Player[] nplayer;
    byte nSoundIndex;
    byte nSoundCount;
    boolean Bversion;
    public int SelectPlayerType;
    public int ntestRGB;
    public int ntestAlp;
    private short nPoint;
    public int currentPoint;
    public int[][] pointerRect;
    private Runtime runtime;
    int imageBit;
    protected String[] strGameData;
    protected int[] nDrawPos;
    protected int[][] nFramePos;
    public Image cover;

    /**
     * Outlines the text by drawing it in color2 at four one-pixel offsets, then the text itself on
     * top in color1.
     */
    static void draw5DString(String str, int x, int y, Graphics g, int color1, int color2, int align) {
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

        // Once per second the frame count becomes the shown fps and the counter restarts.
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

    static void drawDString(String str, int x, int y, Graphics g, int color1, int color2) {
        g.setColor(color2);
        g.drawString(str, x + 1, y + 1, 20);
        g.setColor(color1);
        g.drawString(str, x, y, 20);
    }

    /**
     * This overload draws the shadow one pixel above the text, not down-right like the overload
     * without align.
     */
    static void drawDString(String str, int x, int y, Graphics g, int color1, int color2, int align) {
        g.setColor(color2);
        g.drawString(str, x, y - 1, align);
        g.setColor(color1);
        g.drawString(str, x, y, align);
    }

    private void drawStatus(Graphics g) {
        if (strMenu != null) {
            drawMenu(g, strMenu, nMenuX, nMenuY, nMenuLine, nTimer);
        }
    }

    static void drawString(String s, int x, int y, Graphics g, int color, int align) {
        g.setColor(color);
        g.drawString(s, x, y, align);
    }

    static boolean isInRect(int[] pos, int x, int y) {
        boolean result = true;
        // pos is {left, top, right, bottom}, inclusive on all edges.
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
     * Writes the intersection into pos2 even when the result is false, so pos2 is overwritten. An
     * intersection that only touches along an edge counts as no overlap.
     */
    static boolean isUnionRect(short[] pos1, short[] pos2) {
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
        // True when the bits at and above imageBit are all ones. Example with imageBit 24:
        // 0xFF123456 >> 24 masked by 0xFF gives 0xFF, so it is not an image.
        return (i >> imageBit & (1 << 32 - imageBit) - 1) == (1 << 32 - imageBit) - 1;
    }

    public static void renderAlphaRect(Graphics g, int x, int y, int w, int h, int color, int alpha) {
    }

    /**
     * flag bit 1 enables left/right keys (-3/-4 or 4/6), bit 2 enables up/down keys (-1/-2 or
     * 2/8), and bit 4 enables wrap-around. Returns cur unchanged for other keys.
     */
    static int runLRUD(int cur, int max, int key, int flag) {
        if (((key == -2 || key == 56) && (flag & 2) != 0 || (key == -4 || key == 54) && (flag & 1) != 0)) {
            if (cur + 1 < max) {
                cur++;
            } else if ((flag & 4) != 0) {
                cur = 0;
            }
        }
        if ((key == -1 || key == 50) && (flag & 2) != 0 || (key == -3 || key == 52) && (flag & 1) != 0) {
            if (cur > 0) {
                cur--;
            } else if ((flag & 4) != 0) {
                cur = max - 1;
            }
        }
        return cur;
    }

    /**
     * Same as above, moving by step. Wrapping forward always lands on 0, and wrapping back lands
     * on max-1.
     */
    static int runLRUD(int cur, int max, int key, int flag, int step) {
        if (((key == -2 || key == 56) && (flag & 2) != 0 || (key == -4 || key == 54) && (flag & 1) != 0)) {
            if (cur + step < max) {
                cur += step;
            } else if ((flag & 4) != 0) {
                cur = 0;
            }
        }
        if ((key == -1 || key == 50) && (flag & 2) != 0 || (key == -3 || key == 52) && (flag & 1) != 0)
            if (cur > step - 1) {
                cur -= step;
            } else if ((flag & 4) != 0) {
                cur = max - 1;
            }
        return cur;
    }

    public static void showMsg(final String msg) {
        // Toasts must be shown on the UI thread, so the call is posted there from the game thread.
        GameActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(GameActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    static String[] splitString(String text, char split) {
        Vector list = new Vector();
        int s;
        // The loop stops when indexOf returns 0 as well as -1. So a leading separator ends
        // splitting, and the rest of the text is kept as one element.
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

    public void AutoSave() {
        if (cannotSave())
            return;
        Rms = new RMSMg(game);
        boolean tmpbool = false;
        if (tmpbool) game.autoSaveShow = true;
        // Save slots in storage are 1-based, while decSel is 0-based. On failure, the setting
        // record and slot label are left untouched.
        if (!Rms.saveGame(game.decSel + 1)) {
            game.autoSaveFail = true;
            Rms = null;
            return;
        }
        // The slot label for slot i is taken from StrWords[82 + i].
        RMSMg.nStrSave[game.decSel] = game.StrWords[game.decSel + 82];
        Rms.saveSetting();
        Rms = null;
        game.autoSaveOk = true;
    }

    void ClearPointerRect() {
        // A zero in column 4 marks a rect as inactive, so PointerArea ignores it.
        for (int i = 0; i < pointerRect.length; ++i)
            pointerRect[i][4] = 0;
    }

    public boolean FastSaveGame() {
        Rms = new RMSMg(game);
        Rms.saveSetting();
        return true;
    }

    void Fin_GetXY(Graphics g, Vector uiRole, int x, int y, int nState, String str, short[] nDrawFont) {
        if (uiRole.size() >= 2) {
            short[] framRole = (short[]) uiRole.elementAt(1);
            // nState wraps modulo the length of the frame table, so any non-negative state is
            // accepted.
            int[] pos = new int[]{framRole[nState % framRole.length]};
            int p1 = pos[0];
            int anim[] = nFramePos[p1];

            if (anim.length > 0) {
                for (int i = 0; i < anim.length && i < str.length(); i++) {
                    // Each frame entry packs the frame id in bits 20-31 (12 bits) and x and y in
                    // 10 bits each, stored biased by 512. Example: x field 0x205 gives 517 - 512 =
                    // 5.
                    int frameId = (anim[i] >> 20) & 0x00000FFF;
                    int px = ((anim[i] >> 10) & 0x000003FF) - 512;
                    int py = (anim[i] & 0x000003FF) - 512;
                    int p = frameId << 1;
                    // nDrawPos holds two ints per frame id, so index p is frameId*2. The second
                    // int carries the height in bits 12-23.
                    int h = ((nDrawPos[p + 1] >> 12) & 0x00000FFF);
                    int w;
                    w = 7;
                    // The glyph width depends on the kind field in bits 22-31: 7 by default, then
                    // 11, 12 or 13 for kinds 2, 3 and 4.
                    if (((nDrawPos[p] >> 22) & 0x000003FF) == 2) {
                        w = 11;
                    }
                    if (((nDrawPos[p] >> 22) & 0x000003FF) == 3) {
                        w = 12;
                    }
                    if (((nDrawPos[p] >> 22) & 0x000003FF) == 4) {
                        w = 13;
                    }
                    // Shifts left by half the string's total width so the text is roughly centred
                    // on x. The -7 is a fixed extra offset.
                    drawString(g, x + px - str.length() * h / 2 - 7, y + py, "" + str.charAt(i), false, nDrawFont, w, h);
                }
            }
        }
    }

    public void Fin_GrayArray(Graphics g) {
        // Redraws the whole game into an off-screen buffer so it can be read back pixel by pixel
        // and shown as a greyscale copy.
        EffectBuffer = Image.createImage(decWidth, decHeight);
        gg = EffectBuffer.getGraphics();
        game.bUpdate |= (byte) 1;
        game.draw(gg);
        int arraywidth = EffectBuffer.getWidth();
        int arrayheight = EffectBuffer.getHeight();
        int array[] = new int[arraywidth * arrayheight];
        EffectBuffer.getRGB(array, 0, arraywidth, 0, 0, arraywidth, arrayheight);
        EffectBuffer = null;
        for (int i = 0; i < array.length; i++) {
            // The signed shift sign-extends, but the later << 24 puts only the low byte back, so
            // the alpha is kept.
            int alp = (array[i] & 0xff000000) >> 24;
            // Grey level weights red 3, green 6, blue 1 out of 10. Example: pure red 0xFF0000
            // gives 255*3/10 = 76.
            int rgb = (((array[i] & 0x00ff0000) >> 16) * 3 + ((array[i] & 0x0000ff00) >> 8) * 6 + (array[i] & 0x000000ff)) / 10;
            // Pixels whose RGB is white become fully transparent white instead of grey.
            if ((array[i] & 0xffffff) == 0x00ffffff) {
                array[i] = 0x00ffffff;
            } else {
                array[i] = (alp << 24) | (rgb << 16) | (rgb << 8) | rgb;
            }
        }
        g.drawRGB(array, 0, decWidth, 0, 0, decWidth, decHeight, true);
    }

    public Image Fin_LightArray(Image srcimg, int alp) {
        int width = srcimg.getWidth();
        int height = srcimg.getHeight();
        int array[] = new int[width * height];
        try {
            srcimg.getRGB(array, 0, width, 0, 0, width, height);
            // alp -1 means "sample mode": the first two pixels of the first image seen become the
            // key colours (only while the stored values are still 0), and the output is opaque.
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
            // Pixels matching either key colour are replaced by ntestAlp. Every other pixel keeps
            // its RGB and gets alpha alp.
            if (array[i] == ntestRGB || array[i] == ntestAlp) {
                array[i] = ntestAlp;
            } else {
                array[i] &= 0xffffff;
                array[i] |= (alp << 24);
            }
        }
        return Image.createRGBImage(array, width, height, true);
    }

    protected void Fin_LoadData() {

        // Each vector is loaded only when empty, so repeated calls do not load anything twice.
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

    void Fin_LoadMusic(int id) {
        // ids above 20 are sound effects, the rest background music (raw resource ids)
        try {
            // nplayer[0] holds the background music. Effect id 21 maps to index 1 and to the first
            // effect resource.
            if (id > 20)
                nplayer[id - 20] = Manager.createPlayer(2130968583 + id - 21);
            else
                nplayer[0] = Manager.createPlayer(2130968576 + id);
        } catch (Exception e) {
        }
    }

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

    short[] Fin_getFrame(short[] position, Vector uiRole, int nOffsetX, int nOffsetY, int nState, int nFrame) {
        return Fin_getFrame_Auto(position, uiRole, nOffsetX, nOffsetY, nState, nFrame, false);
    }

    short[] Fin_getFrameWH(short[] position, Vector uiRole, int nOffsetX, int nOffsetY, int nState, int nFrame) {
        short[] pos = new short[4];
        if (position == null) {
            if (uiRole.size() < 2)
                return null;
            short[] framRole = (short[]) uiRole.elementAt(1);
            position = framRole;
        }

        int[] nRole = new int[]{position[nState % position.length]};
        int nRole1 = nRole[0];
        int spr[] = nFramePos[nRole1];

        if (spr.length <= 0)
            return null;

        // An out-of-range frame index returns null instead of throwing.
        if (nFrame > spr.length - 1)
            return null;
        for (int i = 0; i < spr.length; i++) {
            // A negative nFrame takes in every frame. Otherwise only frame nFrame is measured.
            if (nFrame >= 0 && i != nFrame)
                continue;
            // A top byte of 255 marks an entry to skip.
            if (((spr[i] >> 24) & 0x000000FF) == 255)
                continue;
            int frameId = (spr[i] >> 20) & 0x00000FFF;
            int px = ((spr[i] >> 10) & 0x000003FF) - 512;
            int py = (spr[i] & 0x000003FF) - 512;
            getItemRect(nOffsetX + px, nOffsetY + py, frameId, pos);
        }
        // Returns width and height of the box accumulated in pos by getItemRect.
        return new short[]{(short) (pos[2] - pos[0]), (short) (pos[3] - pos[1])};
    }

    public short[] Fin_getFrame_Auto(short[] position, Vector uiRole, int nOffsetX, int nOffsetY, int nState, int nFrame, boolean reserive) {
        if (position == null) {
            if (uiRole.size() < 2)
                return null;
            short[] framRole = (short[]) uiRole.elementAt(1);
            position = framRole;
        }
        int[] nRole = new int[]{position[nState % position.length]};
        int nRole1 = nRole[0];
        int framePos[] = nFramePos[nRole1];

        if (framePos.length <= 0)
            return null;
        if (nFrame > framePos.length - 1)
            return null;
        int px = ((framePos[nFrame] >> 10) & 0x000003FF) - 512;
        int py = (framePos[nFrame] & 0x000003FF) - 512;
        int x = nOffsetX + px;
        int y = nOffsetY + py;
        // When reserive is set, each coordinate is moved by half the screen toward the other half.
        // A value exactly at the centre is left as is.
        if (reserive) {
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

    void Fin_turnStatus(int turnTo) {
        if (!Bversion)
            bStopThread = true;
        // 100 means returning to the saved main status. Music resumes and the map is
        // re-initialised before input is cleared.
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
                game.bUpdate |= (byte) 2;
            }
        }
        // Input is cleared on every status change so a held key or tap does not carry over to the
        // new screen.
        clearKey();
        clearPointer();
    }

    public int PointerArea(int x, int y) {
        int result = 0;
        int pos[] = new int[4];
        // The first active rect containing the point wins. A return of 0 means no hit.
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

    public boolean cannotSave() {
        return false;
    }

    boolean checkFrameRect(short[] position, int nState) {
        boolean result = false;
        int[] nRole = new int[]{position[nState % position.length]};
        int nRole1 = nRole[0];
        int spr[] = nFramePos[nRole1];

        if (spr.length <= 0)
            return false;

        for (int i = 0; i < spr.length; i++) {

            if (((spr[i] >> 24) & 0x000000FF) == 255)
                continue;
            int frameId = (spr[i] >> 20) & 0x00000FFF;
            int p1 = frameId << 1;
            int id = (nDrawPos[p1] >> 22) & 0x000003FF;
            // Returns true as soon as any drawn piece of this state has kind 315.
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
        nPointY = nPointX = -1;
        nPoint = 0;
        currentPoint = 0;
    }

    public boolean doSelect(int nSelect, int action) {
        boolean result = true;
        switch (nSelect) {
            case 0: {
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
                    boolean tmpbool = false;
                    // A slot whose label equals StrWords[81] is overwritten without asking.
                    // Otherwise the player must confirm.
                    if (RMSMg.nStrSave[game.decSel].equals(game.StrWords[81]))
                        tmpbool = true;
                    else if (Dialog.getInstance(game).ask(getString(4, 6), 0))
                        tmpbool = true;
                    if (tmpbool == false)
                        return false;

                    if (!Rms.saveGame(game.decSel + 1)) {
                        Dialog.getInstance(game).alert(getString(4, 5), null, 2);
                        return false;
                    }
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
                // The auto-drink thresholds are stored scaled by 10 and shown in tens.
                nOffsetX2 = game.AutoDrink[0] / 10;
                nOffsetX3 = game.AutoDrink[1] / 10;
                nOffsetX4 = randomPointLevel;
                nOffsetX6 = imageQualityLevel;
                return false;
            }
            case 2: {
                if (action == 0 || action == 1) {
                    nOldStatus = nStatus;
                    nStatus = 2;
                    nOffset = 0;
                    return false;
                }
                return false;
            }
            case 3: {
                if (action == 0) {
                    Rms = new RMSMg(game);
                    Rms.saveSetting();
                    Rms = null;
                    // The exit dialog must run on the UI thread. A confirmed exit is signalled to
                    // the activity with message -999.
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
                    // Returning to the title only proceeds if quitGame agrees, then the title
                    // resources are reloaded and music 0 loops.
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
                    nStatus = 100;
                    nOffset = 0;
                    playSound(0, -1);
                    GamesData.FlyCrossMap = false;
                    return true;
                }
                return false;
            }
            case 4: {
                if (MainMIDlet.MoreGame) {
                    GameInterface.viewMoreGames(GameActivity.getInstance());
                    if (!"".equals("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(""));
                        GameActivity.getInstance().startActivity(intent);
                    }
                }
                // Case 4 falls to the final return false like every other case.
                break;
            }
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
}
