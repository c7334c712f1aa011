package com.yc;
import android.util.Log;

import com.ycgame.t51.GameActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Player;

public class MainDisp implements Runnable {
    public static short decHeight;
    public static short decWidth;
    private static byte[] nFramCount;
    public static byte nStatus;
    public static float px;
    public static float py;
    public static int screenHeight;
    public static int screenWidth;
    public static boolean bSleepThread = false;
    public static boolean isDragged = false;
    protected RMSMg Rms;
    public Games game;
    public short nEndPointX;
    public byte nLoadPecent;
    int nMap;
    public int nMaxH;
    public int nOffset;
    private short nPointX;
    private short nPointY;
    public short nStartPointX;
    public short nStartPointY;
    private String strUIResource = "resUI.bin";
    private String strDataSets = "resDataSets.bin";
    private String strFiles = "resFiles.bin";
    private String resFrame = "resFrame.bin";
    private boolean bLoadShow = true;
    public boolean bDrawLoad = true;
    private int nKey = 0;
    public int nTimer = 0;
    protected byte nLineH = (byte) (MainDisp.font.getHeight() + 2);
    public Vector uiMenu = new Vector<>();
    protected Vector uiImg = new Vector<>();
    private boolean bStopThread = false;
    protected boolean bSound;
    protected boolean bSoundEffect;
    protected byte soundLevel;
    private byte startCover;
    protected Vector uiStartMenuA;
    protected Vector uiLoading;
    protected Vector uiAnimation1;
    protected Vector uiAnimation2;
    protected Vector uiAnimation3;
    protected Vector uiAnimation4;
    protected Vector uiAnimation7;
    protected Vector uiSelectPlayer1;
    protected Vector uiSelectPlayer2;
    protected Vector uiSelectPlayer3;
    Player[] nplayer;
    byte nSoundIndex;
    byte nSoundCount;
    protected byte TipsNum;
    boolean BIsLoading;
    int nLogoTime;
    boolean PressKey;
    boolean initGame;
    private short nPoint;
    public short nEndPointY;
    public boolean resetPoint;
    protected Image[] drawImg;
    private byte[] nImgCount;
    protected int[][] nFramePos;
    public short[][] huanImageId;
    public short[] huanImageIndex;
    private int[][] nResPos;
    protected int[] nObjSpeed;
    protected short[][][] nObjPos;

    void playSound(int soundId) {
        boolean bSoundEffect = this.bSoundEffect;
        try {
            if (bSoundEffect) {
                // Effect players are indexed from sound id 20, so soundId must be at least 20 and
                // within nplayer.
                if (nplayer[soundId - 20] == null) {
                    Fin_LoadMusic(soundId);
                }
                // State 400 is the started state of the media Player API; a sound already playing
                // is not restarted.
                if (nplayer[soundId - 20].getState() != 400) {
                    nplayer[soundId - 20].setLoopCount(1);
                    nplayer[soundId - 20].realize();
                    nplayer[soundId - 20].start();
                }
            }
        } catch (Exception e) {
        }
    }

    public void playSound(int soundId, int loopCount) {
        boolean bSound = this.bSound;
        try {
            if (bSound) {
                // Id -1 stops and frees the music player instead of playing anything.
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

    public void pointerDragged(float x, float y) {
        if (!resetPoint) {
            nEndPointX = (short) x;
            nEndPointY = (short) y;
        }
        // Drag positions are tracked only while a press is active, since pointerReleased sets
        // nPoint to 0.
        if (nPoint > 0) {
            nPointX = (short) x;
            nPointY = (short) y;
        }
    }

    void pointerMessage(int x, int y) {
        int half = decWidth / 2;
        // Touch zones just above the bottom edge, left and right of centre, act as up and down
        // keys; up only when scrolled, down only before the last row.
        if (nOffset > 0 && isInRect(new int[]{half - 8, decHeight - 8, half - 1, decHeight}, x, y)) {
            keyPressed(-1);
            keyReleased(-1);
        }
        if (nOffset + 1 < nMaxH && isInRect(new int[]{half + 1, decHeight - 16, half + 8, decHeight}, x, y)) {
            keyPressed(-2);
            keyReleased(-2);
        }
    }

    public void pointerPressed(float x, float y) {
        nPointX = (short) x;
        nPointY = (short) y;
        // While resetPoint is set the gesture start and end are kept, so a press does not restart
        // a swipe.
        if (!resetPoint) {
            nStartPointX = (short) x;
            nEndPointX = nStartPointX;
            nStartPointY = (short) y;
            nEndPointY = nStartPointY;
        }
        nPoint = 1;
        // In status 102 any touch inside the screen rectangle sets key 100 before the status
        // change.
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

    public void releaseNoUseClass() {
        try {
            if (game.dibInfo != null) {
                short[] uiId = new short[game.dibInfo.length];
                if (false) {
                    for (int i = 0; i < uiId.length; i++) {
                        uiId[i] = -1;
                    }
                } else {
                    uiId = game.dibInfo.clone();
                }
                for (int item = 0; item < game.nObjItem[1].length; item++) {
                    short id = game.nObjItem[1][item];
                    // Bits 4..9 of nObjSpeed select the object kind; kind 1 objects at the first
                    // three item slots have their images marked -1 so they are dropped unless kept
                    // below.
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
                // The selected player's images are restored last so they survive any -1 marks set
                // above.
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
                // Entries left as -1 fall outside the drawImg range and are skipped when counts
                // are rebuilt in resetDib.
                game.dibInfo = uiId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceUI(int index, int imgIndex) {
        if (huanImageId != null) {
            short id = huanImageId[index][huanImageIndex[index]];
            short id2 = huanImageId[index][imgIndex];
            // Moves one reference from the current replacement image to the new one, then reruns
            // the drop and load pass with the loading bar hidden.
            nImgCount[id] = (byte) (nImgCount[id] - 1);
            nImgCount[id2] = (byte) (nImgCount[id2] + 1);
            huanImageIndex[index] = (short) imgIndex;
            // bDrawLoad is cleared so resetDib does not advance nLoadPecent or redraw during the
            // swap.
            bDrawLoad = false;
            resetDib(null, null, 2, false);
            bDrawLoad = true;
        }
    }

    boolean resLoadData(int resIndex, Vector vector) {
        InputStream something = null;
        vector.removeAllElements();
        try {
            something = GameActivity.getInstance().getAssets().open(strDataSets);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream in = new DataInputStream(something);
        try {
            // nResPos[1] holds byte offsets into the data-set file; the header gives the main
            // record size and how many sub records follow.
            in.skip((long) nResPos[1][resIndex]);
            short size = in.readShort();
            short amount = in.readShort();
            String[] strData = (String[]) loadData(in, (int) size, 0);
            int[] intData = (int[]) loadData(in, (int) size, 1);
            vector.addElement(strData);
            vector.addElement(intData);
            short nSubstrLength = in.readShort();
            short nSubintLength = in.readShort();
            // Every sub record has the same string and int counts, read once from the header.
            for (int i = 0; i < amount; i++) {
                String[] strData2 = new String[nSubstrLength];
                for (int j = 0; j < nSubstrLength; j++) {
                    strData2[j] = in.readUTF();
                }
                vector.addElement(strData2);
                int[] intData2 = new int[nSubintLength];
                for (int j2 = 0; j2 < nSubintLength; j2++) {
                    intData2[j2] = in.readInt();
                }
                vector.addElement(intData2);
            }
        } catch (Exception e) {
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        // Always reports success; read errors leave the vector partly filled.
        return true;
    }

    boolean resLoadMap(int type, Games games, boolean bUseMap) {
        int curMap = type;
        nMap = curMap;
        freeMap(games);
        nLoadPecent = -1;
        // Map index must be within the map table, otherwise nothing is loaded; the previous map
        // has already been freed.
        if (nResPos[5] == null || curMap < 0 || curMap >= nResPos[5].length) {
            return false;
        }
        String strMapResource = "resmap" + curMap + ".bin";
        if (nStatus >= 99) {
            TipsNum = (byte) game.getRand(9);
            nLoadPecent = 10;
        }
        InputStream something = null;
        try {
            something = GameActivity.getInstance().getAssets().open(strMapResource);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream in = new DataInputStream(something);
        try {
            games.strName = in.readUTF();
            games.dibInfo = (short[]) loadData(in, 0, 2);
            games.frameInfo = (short[]) loadData(in, 0, 2);
            String[] strData = (String[]) loadData(in, 0, 0);
            int[] intData = (int[]) loadData(in, 0, 1);
            games.mapInfo = new byte[12];
            in.read(games.mapInfo);
            games.nMask = (int[]) loadData(in, 5, 1);
            short itemLen = in.readShort();
            if (itemLen > 0) {
                games.mapItem = (short[]) loadData(in, itemLen * 2, 2);
            }
            // Two object lists follow: list 1 is the one releaseNoUseClass scans for object
            // images.
            for (int t = 0; t < 2; t++) {
                short len = in.readShort();
                games.nObjItem[t] = new short[len];
                for (int i = 0; i < len; i++) {
                    games.nObjItem[t][i] = in.readShort();
                }
            }
            short itemLength = in.readShort();
            // Slot 0 holds the map's own data, so item lists are one longer than itemLength.
            games.strItemInfo = new String[(itemLength + 1)][];
            games.nItemInfo = new int[(itemLength + 1)][];
            games.strItemInfo[0] = strData;
            games.nItemInfo[0] = intData;
            for (int i2 = 0; i2 < itemLength; i2++) {
                games.strItemInfo[i2 + 1] = (String[]) loadData(in, 0, 0);
                games.nItemInfo[i2 + 1] = (int[]) loadData(in, 0, 1);
            }
            // Width and height are stored as unsigned bytes, so negative readings are shifted by
            // 256 to give the range 0..255.
            short mapW = in.readByte();
            short mapH = in.readByte();
            if (mapW < 0) {
                mapW = (short) (mapW + 256);
            }
            if (mapH < 0) {
                mapH = (short) (mapH + 256);
            }
            games.nMapData = new int[mapH][];
            for (int j = 0; j < mapH; j++) {
                games.nMapData[j] = (int[]) loadData(in, (int) mapW, 1);
            }
            // Derived map extents: mapInfo[6..9] weight the width and height, e.g. mapInfo[6]=32,
            // mapInfo[9]=16, mapW=10, mapH=5 gives 32*10+16*5=400, truncated to short.
            games.nWorkData[8] = (short) ((games.mapInfo[6] * mapW) + (games.mapInfo[9] * mapH));
            games.nWorkData[9] = (short) ((games.mapInfo[8] * mapH) + (games.mapInfo[7] * mapW));
            games.nWorkData[10] = mapW;
            games.nWorkData[11] = mapH;
        } catch (Exception e) {
        }
        try {
            in.close();
            Fin_LoadData();
            resetDib(games.dibInfo, games.frameInfo, bUseMap ? 3 : 1, true);
            if (nLoadPecent != -1) {
                nLoadPecent = 100;
                nLoadPecent = -1;
            }
        } catch (Exception e) {
        }
        return true;
    }

    byte[] resLoadRes(int nindex) {
        byte[] highScoreRecord = null;
        InputStream something = null;
        try {
            something = GameActivity.getInstance().getAssets().open(strFiles);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream in = new DataInputStream(something);
        try {
            in.skip((long) nResPos[2][nindex]);
            highScoreRecord = new byte[in.readShort()];
            in.read(highScoreRecord);
        } catch (Exception e) {
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        return highScoreRecord;
    }

    /**
     * Reads only up to the item count of each map file to size its NPC status table; every entry
     * starts at 1.
     */
    void resLoadTri(boolean use) {
        if (nResPos[5] != null && use) {
            for (int i = 0; i < nResPos[5].length; i++) {
                String resPath = "resmap" + i + ".bin";
                InputStream something = null;
                try {
                    something = GameActivity.getInstance().getAssets().open(resPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                DataInputStream in = new DataInputStream(something);
                try {
                    in.readUTF();
                    loadData(in, 0, 2);
                    loadData(in, 0, 2);
                    loadData(in, 0, 0);
                    loadData(in, 0, 1);
                    // Skips the 12-byte map info block read directly in resLoadMap.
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
                    for (int j2 = 0; j2 < game.nNPCStatus[i].length; j2++) {
                        game.nNPCStatus[i][j2] = 1;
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
            vector.addElement(imageList);
            vector.addElement(data2);
            vector.addElement(frameList);
        } catch (Exception e) {
        }
        try {
            // Each UI load advances the loading bar by 5 while it stays below 100.
            if (nStatus >= 99 && bDrawLoad && nLoadPecent + 5 < 100) {
                nLoadPecent = (byte) (nLoadPecent + 5);
            }
            in.close();
            // Adds references for this UI's images and frames, then loads them only when bUseMap
            // requests the load pass.
            resetDib(imageList, frameList, bUseMap ? 3 : 1, false);
        } catch (Exception e) {
        }
        return true;
    }

    // Bit 1 of nReDib adds references (else removes them); bit 2 loads missing frames and images and drops unused images.
    void resetDib(short[] list, short[] frameList, int nReDib, boolean isInit) {
        // Image counts live in bytes, so more than 127 references to one image wraps negative and
        // would free it.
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
        // Frame counts are adjusted whether or not isInit is set, unlike image counts.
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
        if ((nReDib & 2) != 0) {
            int nlen = 0;
            // Frames are counted first so the frame file is opened only when at least one frame
            // table is still missing.
            for (int i = 0; i < nFramCount.length; i++) {
                if (nFramePos[i] == null) {
                    nlen++;
                }
            }
            if (nlen > 0) {
                try {
                    nlen = 0;
                    DataInputStream in1 = new DataInputStream(GameActivity.getInstance().getAssets().open(resFrame));
                    // Frame tables are read in index order after the offset in nResPos[6][0]; each
                    // missing slot consumes the next record, so the file order must match the slot
                    // order.
                    in1.skipBytes(nResPos[6][0]);
                    for (int i = 0; i < nFramCount.length; i++) {
                        if (nFramePos[i] == null) {
                            nFramePos[i] = (int[]) loadData(in1, 0, 1);
                            nlen++;
                        }
                    }
                    in1.close();
                } catch (Exception e) {
                }
            }
            int nlen2 = 0;
            // On map init the counts come from game.dibInfo after releaseNoUseClass has pruned it,
            // not from the list argument, which is ignored when isInit is true.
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
                // Any image whose reference count has dropped to zero or below is released; a
                // positive count with no image marks one still to load.
                for (int i = 0; i < nImgCount.length; i++) {
                    if (nImgCount[i] <= 0) {
                        drawImg[i] = null;
                    } else if (drawImg[i] == null) {
                        nlen2++;
                    }
                }
            } else {
                for (int i = 0; i < nImgCount.length; i++) {
                    if (nImgCount[i] <= 0) {
                        drawImg[i] = null;
                    } else if (drawImg[i] == null) {
                        nlen2++;
                    }
                }
            }
            if (nlen2 > 0) {
                if (nStatus >= 99 && nLoadPecent <= 0 && bDrawLoad) {
                    nLoadPecent = 10;
                }
                // ntmp is the share of the bar left for image loading; computed once so each step
                // scales from the same base.
                int ntmp = 100 - nLoadPecent;
                int nlen3 = 0;
                int i = 0;
                while (i < nImgCount.length) {
                    try {
                        if (nImgCount[i] > 0 && drawImg[i] == null) {
                            drawImg[i] = Image.createImage("/" + i + ".png");
                            nlen3++;
                            if (nStatus >= 99 && bDrawLoad) {
                                // Spreads the remaining percentage over the images still to load,
                                // e.g. starting at 10 with 4 images gives ntmp=90 and
                                // 10+90*1/4=32, then 55, 77, 100.
                                nLoadPecent = (byte) (100 - ntmp + ntmp * nlen3 / nlen2);
                                update();
                            }
                            // Garbage collection runs only on even percentages, to limit pauses
                            // while many images are created.
                            if (nLoadPecent % 2 == 0) {
                                System.gc();
                            }
                        }
                        i++;
                    } catch (Exception e) {
                        // A failed image load ends the whole pass; later images stay null and
                        // nLoadPecent is not reset to -1.
                        return;
                    }
                }
                if (nLoadPecent >= 0 && this.bDrawLoad && !this.BIsLoading) {
                    this.nLoadPecent = -1;
                }
                this.nLoadPecent = -1;
            }
        }
    }

    @Override
    public void run() {
        int nResMap = 0;
        // Shows the logo for a few frames, then loads the menu UI and enters the cover status 99.
        bLoadShow = false;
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
        // Scale factors map screen pixels to the fixed design resolution decWidth by decHeight.
        px = ((float) screenWidth) / ((float) decWidth);
        py = ((float) screenHeight) / ((float) decHeight);
        System.gc();
        bLoadShow = true;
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
        // Only the last UI load triggers the image load pass, so all earlier references are
        // gathered before images are read.
        resLoadUI(3, uiStartMenuA, true);
        clearKey();
        clearPointer();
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
            while (!bStopThread) {
                updateKeyStates();
                if (bSleepThread) {
                    sleep(40);
                } else {
                    updateWorld();
                    update();
                }
                long nEndTime = System.currentTimeMillis();
                // Frame pacing: each loop takes at least 40 ms, about 25 updates per second.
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

    public void runLoop(int len, int ssnake, int pointArea) {
        int ntmp2 = ssnake;
        nMaxH = (short) len;
        setPointerRect(0, 0, decHeight - 75, 75, 75, -6);
        setPointerRect(1, decWidth - 75, decHeight - 75, 75, 75, -7);
        setPointerRect(2, (decWidth / 2) - 60, decHeight - 50, 50, 50, -1);
        setPointerRect(3, (decWidth / 2) + 15, decHeight - 50, 50, 50, -2);
        if (pointArea != 0) {
            // pointArea packs two 16-bit values, high half first, for PointerArea.
            ntmp2 = PointerArea(pointArea >> 16, pointArea & 0xffff);
        }
        // A vertical swipe longer than one text line scrolls one step and restarts the swipe from
        // the current point, so long drags scroll repeatedly.
        if (nEndPointY > nStartPointY + nLineH) {
            ntmp2 = -1;
            nStartPointY = nEndPointY;
        } else if (nEndPointY < nStartPointY - nLineH) {
            ntmp2 = -2;
            nStartPointY = nEndPointY;
        }
        if (ntmp2 != 0) {
            nOffset = runLRUD(nOffset, len, ntmp2, 2);
            switch (ntmp2) {
                // Keys -7 and -8 confirm: input is cleared and game.bUpdate is set so the next
                // update acts on the choice.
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
}
