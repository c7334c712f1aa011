/*
 * Renders the map and the full-screen effects for one game screen, working on state kept in the
 * shared Games object. PlayerCenter steps the camera (game.nTurn, nTurnY) toward an object and
 * asks for a redraw. drawItem scans every map cell in several fixed passes. Each pass decodes a
 * cell's tile class, and the passes also draw objects, magics and damage numbers in row order, so
 * later rows paint over earlier ones. The black, pulled-black, shake and white-flash methods read
 * counters in this object's fields, which init puts back to their idle values. runVibrate
 * translates the Graphics, so whatever is drawn after it is shifted.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class BufferMap
{
    /**
     * width comes from the display width and height from the work clip's fourth entry; the
     * full-screen black and white fills cover width by height.
     */
    short                          width                = 0, height             = 0; //屏幕宽,屏幕高
    /**
     * These class codes are compared in drawItem with bits 4 to 9 of disp.nObjSpeed for a cell's
     * object, and each drawing pass picks out one class.
     */
    int                            BUILD_CLASS_ID_1     = 1;                //地图编辑器对象表现类型 地面式物理免疫
    int                            BUILD_CLASS_ID_2     = 2;                //地图编辑器对象表现类型 角色式物理免疫 
    int                            BUILD_CLASS_ID_3     = 3;                //地图编辑器对象表现类型 角色式不可破坏 
    int                            BUILD_CLASS_ID_4     = 4;                //地图编辑器对象表现类型 含底层阴影
    int                            BUILD_CLASS_ID_5     = 5;                //地图编辑器对象表现类型 无底层阴影
    int                            BUILD_CLASS_ID_6     = 6;                //地图编辑器对象表现类型 下雨
    int                            BUILD_CLASS_ID_7     = 7;                //地图编辑器对象表现类型 下雪
    int                            BUILD_CLASS_ID_8     = 8;                //地图编辑器对象表现类型 天气
    protected boolean              cntBlackScreenFT     = false;           //屏幕翻屏状态
    protected byte                 cntWScreen;                              //白屏计数器
    protected boolean              cntBlackScreen;                          //黑屏效果
    /**
     * When set, drawItem skips every map tile while objects, magics and damage numbers are still
     * drawn, and runBlackScreen adds the BlackScreenEffect lines over the black fill.
     */
    protected boolean              cntBlackScreen2;                         //黑屏扭曲效果【扭曲功能】
    protected boolean              cntShow              = false;            //地图遮罩开启状态
    /**
     * runVibrate lowers this by one per call and shakes the screen only while it is above zero.
     */
    protected short                cntVibrate;                              //屏幕晃动计数器
    /**
     * Bit 0 holds the X shake offset steady and bit 1 holds the Y offset; runVibrate clears the
     * mode once the count is used up.
     */
    protected byte                 cntModel;                                //屏幕晃动模式1
    protected byte                 cntX, cntY;                              //屏幕晃动坐标
    protected boolean              cntBswitch;                              //控制屏幕开关
    /**
     * Height in pixels of the top and bottom black bars drawn by runPullBlackScreen; it changes by
     * 4 per call and stops growing once it reaches 40.
     */
    protected short                cntBlackVaule;                           //屏幕逐渐隐藏
    private Games game;
    /**
     * Subtracted from the starting screen position of every drawItem pass; in the weather, snow
     * and rain passes the X part cancels out again.
     */
    int            offX, offY;
    public BufferMap(Games game)
    {
        this.game = game;
        width = game.disp.decWidth;
        // Height is the work clip's fourth entry, not the display height, while runPullBlackScreen
        // places its bars with disp.decHeight.
        height = game.nWorkClip[3];
    }

    //摄像机跟随主角
    public void PlayerCenter(XObj obj)
    {

        // ox and oy keep the camera position from before this call; they are compared with the
        // target at the end to decide on a refresh.
        int ox, oy;
        ox = game.nTurn;//摄像机显示坐标X
        oy = game.nTurnY;//摄像机显示坐标Y
        short nObjSpeedA;
        short nX;//中心点对准的位置，在画面中
        short nY;

        // Doubled and then halved, so the step equals the object's nByteData[22]; a byte doubled
        // always fits in a short.
        nObjSpeedA = (short) (obj.nByteData[22] * 2); //物体移动速度
        nObjSpeedA >>= 1;

        nX = obj.nShortData[0];//世界X坐标
        // Each axis moves toward the target in one of three ways. A gap over 8 moves twice the
        // speed, a gap smaller than the speed snaps exactly onto the target, and any other gap
        // moves by the speed. Example with speed 3 and camera at 100: target 120 gives 106, while
        // target 105 gives 103 and then 105 on the next call.
        if (nX > game.nTurn)
        {
            if (nX - game.nTurn > 8)
            {     //超距离 放大速度
                game.nTurn += (nObjSpeedA << 1);
            } else if (nObjSpeedA > (nX - game.nTurn))
            {
                game.nTurn += (nX - game.nTurn);
            } else
            {
                game.nTurn += nObjSpeedA;
            }
        } else if (nX < game.nTurn)
        {
            // Mirror of the case above for a target on the other side, using the negated gap.
            if (nX - game.nTurn < -8)
            {     //超距离 放大速度
                game.nTurn -= (nObjSpeedA << 1); 
            } else if (nObjSpeedA > (game.nTurn - nX))
            {
                game.nTurn -= (game.nTurn - nX);
            } else
            {
                game.nTurn -= nObjSpeedA;
            }
        }

        nY = obj.nShortData[1];//实际位置
        // The Y axis follows the same three rules with the same speed.
        if (nY > game.nTurnY)
        {
            if (nY - game.nTurnY > 8)
            {
                game.nTurnY += (nObjSpeedA << 1);
            } else if (nObjSpeedA > (nY - game.nTurnY))
            {
                game.nTurnY += (nY - game.nTurnY);
            } else
            {
                game.nTurnY += nObjSpeedA;
            }
        } else if (nY < game.nTurnY)
        {
            if (nY - game.nTurnY < -8)
            {
                game.nTurnY -= (nObjSpeedA << 1);
            } else if (nObjSpeedA > (game.nTurnY - nY))
            {
                game.nTurnY -= (game.nTurnY - nY);
            } else
            {
                game.nTurnY -= nObjSpeedA;
            }
        }

        // Compares the target with the camera as it was before this call, so a refresh is
        // requested whenever the camera was not already on the object, even if this step reached
        // it.
        if (nY != oy || nX != ox)
        {//需要刷新
            game.setCenter(game.nTurn, game.nTurnY, false, false);
            // Sets only the bit of value 2 in bUpdate and leaves any other update bits as they
            // are.
            game.bUpdate |= 2;
        }
    }
    /**
     * Draws the map in fixed passes, each a full scan over all cells, and later passes paint over
     * earlier ones. The order is weather (class 8), snow (7), rain (6), shadows without and with
     * base (5, 4) and class 3 tiles mixed with objects and magics. Then come class 2 tiles, then
     * class 1 tiles with the damage numbers, and finally the player on top in some states.
     */
    public void drawItem(Graphics g)
    {
        int nType;            //地图单元OBJ形态类型
        int nLayer     = 0;   //第几层画的是什么
        int nX, nX1;          //临时变量
        int nY, nY1;          //临时变量
        int nRow       = 0;   //地图单元二维行数;
        int nColumn    = 0;   //地图单元二维数组列数;
        short nInfoCode;      //位置信息编码

        // Without map data nothing is drawn at all, not even the player on top.
        if (game.nMapData == null)
        {
            return;
        }

        int nRight;     //绘制区域右边坐标
        int nLeft;      //绘制区域左边坐标
        int nTop;       //绘制区域上方坐标
        int nBottom;    //绘制区域下方坐标
        nRight = game.nMapData[0].length;//绘制打地图的总长度
        if ((game.nWorkData[4] + 10) > nRight)
        {
            nRight = game.nMapData[0].length;
        }

        nLeft = 0;        //左边坐标
        if ((game.nWorkData[2] - 10) < 0)
        {
            nLeft = 0;
        }

        nBottom = game.nMapData.length;     //绘制打地图的总长度
        if ((game.nWorkData[5] + 12) > nBottom)
        {
            nBottom = game.nMapData.length;
        }

        nTop = 0;
        if ((game.nWorkData[3] - 0) < 0)
        {
            nTop = 0;
        }
        //--------------------------------------------------------------------------
        //绘制地图的行数－－计算区域
        nRow = game.nMapData.length;
        //绘制地图的列数－－计算区域
        nColumn = game.nMapData[0].length;
        //计算X排顶级左上角Y坐标 屏幕坐标系
        short[] nPos = game.nWorkData;
        // nPos is the same array as game.nWorkData, so gridToPos writes the position of the
        // top-right cell (column nColumn-1, row 0) straight into nWorkData[0] and [1]; [6] and [7]
        // still hold the scroll offset.
        game.gridToPos(nColumn - 1, 0, nPos);    //一格宽，右上角格子
        //根据坐标系 计算偏移量
        nX = nPos[0] + nPos[6] - offX;
        // Starting point of every pass: the top-right cell's position plus the offsets in
        // nWorkData[6] and [7], minus offX and offY.
        nY = nPos[1] + nPos[7] - offY;
        //从第一个地图单元开始绘制
        nX1 = nX;
        nY1 = nY;
        byte[] nMapInfo = game.mapInfo;
        //画地图信息
        int nType1;
        int nType7;
        int nType6;
        int nType5;
        int nType4;
        int nType3;
        int nType0;
        nLayer = 0;
        //画天气
        short nInfoIndent = 0;//水平偏移
        // Rows run from first to last, and inside a row columns run from the last down to 0. Each
        // column step moves nMapInfo[6] left and nMapInfo[7] down, and after a row the start point
        // moves by nMapInfo[9] and nMapInfo[8]. The loop update then resets nX1 and nY1 to that
        // new start.
        for (short i = 0; i < nRow; i++, nX1 = nX, nY1 = nY)
        {
            for (short j = (short) (nColumn - 1); j >= 0; j--, nX1 -= nMapInfo[6], nY1 += nMapInfo[7])
            {     //从第一个地图单元开始绘制
                // The cell's index sits at bit nMapInfo[2] under nMask[1]. A value of 0 or below
                // means no object; other values are 1-based into nObjItem for layer nLayer, which
                // stays 0 in this method.
                nInfoCode = (short) (game.nMapData[i][j]);    //信息编码
                nType1 = (nInfoCode >> nMapInfo[2]) & game.nMask[1];

                //表现类型
                if ((nType1 <= 0) || (cntBlackScreen2))
                {
                    continue; //不绘制
                }
                nType1 = game.nObjItem[nLayer][nType1 - 1];
                // The display class is bits 4 to 9 of nObjSpeed for that object, and it is checked
                // against the BUILD_CLASS_ID values.
                nType0 = (short) ((game.disp.nObjSpeed[nType1] >> 4) & 0x3f);
                if (nType0 == BUILD_CLASS_ID_8)
                {
                    // Subtracting nWorkData[6] - offX cancels both the horizontal scroll and offX
                    // that nX1 carries, so weather is drawn at its unscrolled grid position; the
                    // frame argument is nGameStatus[0] shifted right by 2.
                    game.disp.drawFrame(g, game.disp.nObjPos[nType1][0], nX1 - (game.nWorkData[6] - offX) + nInfoIndent, nY1, game.nGameStatus[0] >> 2, -1, game.nWorkClip);
                }
            }
            nX += nMapInfo[9];
            nY += nMapInfo[8];
        }
        //画雪花
        nX = nPos[0] + nPos[6] - offX;
        nY = nPos[1] + nPos[7] - offY;
        nX1 = nX;
        nY1 = nY;
        for (short i = 0; i < nRow; i++, nX1 = nX, nY1 = nY)
        {
            for (short j = (short) (nColumn - 1); j >= 0; j--, nX1 -= nMapInfo[6], nY1 += nMapInfo[7])
            {     //从第一个地图单元开始绘制
                nInfoCode = (short) (game.nMapData[i][j]);    //信息编码
                nType = (nInfoCode >> nMapInfo[2]) & game.nMask[1];

                //表现类型
                if ((nType <= 0) || (cntBlackScreen2))
                {
                    continue; //不绘制
                }

                nType = game.nObjItem[nLayer][nType - 1];
                nType7 = (short) ((game.disp.nObjSpeed[nType] >> 4) & 0x3f);
                if (nType7 == BUILD_CLASS_ID_7)
                {
                    // Snow adds a fifth of the horizontal scroll, wrapped by the display width, so
                    // it moves at a fifth of the map's rate. With nWorkData[6] at 1500 and width
                    // 240, the shift is 300 % 240 = 60.
                    game.disp.drawFrame(g, game.disp.nObjPos[nType][0], nX1 - (game.nWorkData[6] - offX) - nInfoIndent + (game.nWorkData[6] / 5) % game.disp.decWidth, nY1, game.nGameStatus[0] >> 2, -1, game.nWorkClip);
                }
            }
            nX += nMapInfo[9];
            nY += nMapInfo[8];
        }

        //画雨
        nX = nPos[0] + nPos[6] - offX;
        nY = nPos[1] + nPos[7] - offY;
        nX1 = nX;
        nY1 = nY;
        for (short i = 0; i < nRow; i++, nX1 = nX, nY1 = nY)
        {
            for (short j = (short) (nColumn - 1); j >= 0; j--, nX1 -= nMapInfo[6], nY1 += nMapInfo[7])
            {     //从第一个地图单元开始绘制
                nInfoCode = (short) (game.nMapData[i][j]);    //信息编码
                nType = (nInfoCode >> nMapInfo[2]) & game.nMask[1];

                //表现类型
                if ((nType <= 0) || (cntBlackScreen2))
                {
                    continue; //不绘制
                }

                nType = game.nObjItem[nLayer][nType - 1];
                nType6 = (short) ((game.disp.nObjSpeed[nType] >> 4) & 0x3f);
                if (nType6 == BUILD_CLASS_ID_6)
                {
                    // Rain adds half the scroll, so with nWorkData[6] at 100 it shifts by 50 and
                    // moves at half the map's rate.
                    game.disp.drawFrame(g, game.disp.nObjPos[nType][0], nX1 - (game.nWorkData[6] - offX) - nInfoIndent + (game.nWorkData[6] / 2) % game.disp.decWidth, nY1, game.nGameStatus[0] >> 2, -1, game.nWorkClip);
                }
            }
            nX += nMapInfo[9];
            nY += nMapInfo[8];
        }
        //画背景阴影
        nX = nPos[0] + nPos[6] - offX;
        nY = nPos[1] + nPos[7] - offY;
        nX1 = nX;
        nY1 = nY;
        for (short i = 0; i < nRow; i++, nX1 = nX, nY1 = nY)
        {
            for (short j = (short) (nColumn - 1); j >= 0; j--, nX1 -= nMapInfo[6], nY1 += nMapInfo[7])
            {     //从第一个地图单元开始绘制
                nInfoCode = (short) (game.nMapData[i][j]);    //信息编码
                nType = (nInfoCode >> nMapInfo[2]) & game.nMask[1];

                //表现类型
                if ((nType <= 0) || (cntBlackScreen2))
                {
                    continue; //不绘制
                }

                nType = game.nObjItem[nLayer][nType - 1];
                nType5 = (short) ((game.disp.nObjSpeed[nType] >> 4) & 0x3f);
                if (nType5 == BUILD_CLASS_ID_5)
                {
                    // Class 5 shadows use the full scrolled position like the map and are drawn at
                    // any image quality, unlike classes 4 to 1, which need imageQualityLevel 0.
                    game.disp.drawFrame(g, game.disp.nObjPos[nType][0], nX1 - nInfoIndent, nY1, game.nGameStatus[0] >> 2, -1, game.nWorkClip);
                }
            }
            nX += nMapInfo[9];
            nY += nMapInfo[8];
        }
        //画主角阴影
        nX = nPos[0] + nPos[6] - offX;
        nY = nPos[1] + nPos[7] - offY;
        nX1 = nX;
        nY1 = nY;
        for (short i = 0; i < nRow; i++, nX1 = nX, nY1 = nY)
        {
            for (short j = (short) (nColumn - 1); j >= 0; j--, nX1 -= nMapInfo[6], nY1 += nMapInfo[7])
            {     //从第一个地图单元开始绘制
                nInfoCode = (short) (game.nMapData[i][j]);    //信息编码
                nType = (nInfoCode >> nMapInfo[2]) & game.nMask[1];

                //表现类型
                if ((nType <= 0) || (cntBlackScreen2))
                {
                    continue; //不绘制
                }

                nType = game.nObjItem[nLayer][nType - 1];
                nType4 = (short) ((game.disp.nObjSpeed[nType] >> 4) & 0x3f);
                if (nType4 == BUILD_CLASS_ID_4 && game.disp.imageQualityLevel==0)
                {
                    game.disp.drawFrame(g, game.disp.nObjPos[nType][0], nX1 - nInfoIndent , nY1, game.nGameStatus[0] >> 2, -1, game.nWorkClip);
                }
            }
            nX += nMapInfo[9];
            nY += nMapInfo[8];
        }

        //画第二层
        nX = nPos[0] + nPos[6] - offX;
        nY = nPos[1] + nPos[7] - offY;
        nX1 = nX;
        nY1 = nY;
        // ncnt0 and ncnt1 are cursors into drawObjs and gamesData.magics that carry over from cell
        // to cell, so across the whole scan each entry is reached at most once.
        short ncnt0;
        short ncnt1;
        ncnt1 = ncnt0 = 0;

        for (short i = 0; i < nRow; i++, nX1 = nX, nY1 = nY)
        {
            for (short j = (short) (nColumn - 1); j >= 0; j--, nX1 -= nMapInfo[6], nY1 += nMapInfo[7])
            {     //从第一个地图单元开始绘制
                nInfoCode = (short) (game.nMapData[i][j]);    //信息编码
                nType = (nInfoCode >> nMapInfo[2]) & game.nMask[1];

                //表现类型
                if ((nType <= 0) || (cntBlackScreen2))
                {
                    //画对象
                    XObj o;
                    // An object is drawn once the scan reaches its row nByteData[1] and column
                    // nByteData[0], and objects in earlier rows are drawn at once. The first
                    // object not yet reached stops the loop and holds the cursor. So drawObjs must
                    // be ordered by row and then by falling column for every object to appear at
                    // its own cell.
                    for (int ii = ncnt0; ii < game.drawObjs.size(); ii++, ncnt0 = (short) ii)
                    {
                        o = (XObj) (game.drawObjs.elementAt(ii));
                        if (o.nByteData[1] > i)
                        { //前排隐藏
                            break;
                        } else if ((o.nByteData[1] == i) && (o.nByteData[0] < j))
                        {
                            break;
                        }
                        // The player is drawn here only while nDraw is false, with drawFuMo before
                        // and drawJueXing after its body; the cursor moves past it either way.
                        if (o == game.player)
                        {
                            if (!game.player.nDraw)
                            {
                                o.drawFuMo(g, game.nWorkClip);
                                o.draw(g, game.nWorkClip);  //画:自由位置 角色单位定点中心，对齐左上角 [x,y]
                                o.drawMagic(g, game.nWorkClip);
                                o.drawBiaoQing(g, game.nWorkClip);//表情
                                o.drawJueXing(g, game.nWorkClip);//觉醒特效
                            }
                        } else
                        {
                            o.draw(g, game.nWorkClip); // 画:自由位置 角色单位定点中心，对齐左上角 [x,y]
                            o.drawMagic(g, game.nWorkClip);
                            o.drawBiaoQing(g, game.nWorkClip);//表情
                        }
                    }

                    for (int ii = ncnt1; ii < game.gamesData.magics.size(); ii++, ncnt1 = (short) ii)
                    {
                        Magic ma = (Magic) (game.gamesData.magics.elementAt(ii));
                        // A magic with nPos[3] of -1 is skipped by the manual increment, which is
                        // needed because break bypasses the loop update. Without it the cursor
                        // would stay on that magic and block every later one. The break still ends
                        // magic drawing for this cell, so the following magics wait for the next
                        // cell.
                        if (ma.nPos[3] == -1)
                        { //层数为-1，仅其他层可用不在本次上屏绘制内容
                            ncnt1++;
                            break;
                        } else
                        {
                            // Otherwise the same row and column test as for objects applies, using
                            // nPos[1] and nPos[0].
                            if (ma.nPos[1] > i)
                            { //前排隐藏
                                break;
                            } else if ((ma.nPos[1] == i) && (ma.nPos[0] < j))
                            {
                                break;
                            }
                            ma.draw(g, game.nWorkClip);
                            continue;
                        }
                    }

                    continue; //不绘制
                }

                nType = game.nObjItem[nLayer][nType - 1];
                nType3 = (short) ((game.disp.nObjSpeed[nType] >> 4) & 0x3f);
                // Class 3 tiles go down before this cell's objects and magics, so those paint over
                // the tile.
                if (nType3 == BUILD_CLASS_ID_3 && game.disp.imageQualityLevel==0)
                {
                    game.disp.drawFrame(g, game.disp.nObjPos[nType][0], nX1 - nInfoIndent , nY1, game.nGameStatus[0] >> 2, -1, game.nWorkClip);
                }

                //对象
                for (int ii = ncnt0; ii < game.drawObjs.size(); ii++, ncnt0 = (short) ii)
                {
                    XObj oo = (XObj) (game.drawObjs.elementAt(ii));
                    if (oo.nByteData[1] > i)
                    { //前排隐藏
                        break;
                    } else if ((oo.nByteData[1] == i) && (oo.nByteData[0] < j))
                    {
                        break;
                    }

                    if (oo == game.player)
                    {
                        if (!game.player.nDraw)
                        {
                            oo.drawFuMo(g, game.nWorkClip);
                            oo.draw(g, game.nWorkClip);  //画:自由位置 角色单位定点中心，对齐左上角 [x,y]
                            oo.drawMagic(g, game.nWorkClip);
                            oo.drawBiaoQing(g, game.nWorkClip);//表情
                            oo.drawJueXing(g, game.nWorkClip);//绝醒特效
                        }
                    } else
                    {
                        oo.draw(g, game.nWorkClip); // 画:自由位置 角色单位定点中心，对齐左上角 [x,y]
                        oo.drawMagic(g, game.nWorkClip);
                        oo.drawBiaoQing(g, game.nWorkClip);//表情
                    }
                }

                //画技能
                for (int ii = ncnt1; ii < game.gamesData.magics.size(); ii++, ncnt1 = (short) ii)
                {
                    Magic ma = (Magic) (game.gamesData.magics.elementAt(ii));
                    if (ma.nPos[3] == -1)
                    { //层数为-1，仅其他层可用不在本次上屏绘制内容
                        ncnt1++;
                        break;
                    } else
                    {
                        if (ma.nPos[1] > i)
                        { //前排隐藏
                            break;
                        } else if ((ma.nPos[1] == i) && (ma.nPos[0] < j))
                        {
                            break;
                        }
                        ma.draw(g, game.nWorkClip);
                        continue;
                    }

                }

            }

            nX += nMapInfo[9];
            nY += nMapInfo[8];
        }


        //画第三层
        nX = nPos[0] + nPos[6] - offX;
        nY = nPos[1] + nPos[7] - offY;
        nX1 = nX;
        nY1 = nY;

        // Class 2 tiles get their own pass after all objects and magics, so they cover everything
        // drawn so far except later passes.
        for (short i = 0; i < nRow; i++, nX1 = nX, nY1 = nY)
        {
            for (short j = (short) (nColumn - 1); j >= 0; j--, nX1 -= nMapInfo[6], nY1 += nMapInfo[7])
            {     //从第一个地图单元开始绘制
                nInfoCode = (short) (game.nMapData[i][j]);    //信息编码
                nType = (nInfoCode >> nMapInfo[2]) & game.nMask[1];

                //表现类型
                if ((nType <= 0) || (cntBlackScreen2))
                {
                    continue; //不绘制
                }

                nType = game.nObjItem[nLayer][nType - 1];
                nType0 = (short) ((game.disp.nObjSpeed[nType] >> 4) & 0x3f);
                if (nType0 == BUILD_CLASS_ID_2 && game.disp.imageQualityLevel==0)
                {
                    game.disp.drawFrame(g, game.disp.nObjPos[nType][0], nX1 - nInfoIndent , nY1, game.nGameStatus[0] >> 2, -1, game.nWorkClip);
                }
            }

            nX += nMapInfo[9];
            nY += nMapInfo[8];
        }


        //画第四层
        nX = nPos[0] + nPos[6] - offX;
        nY = nPos[1] + nPos[7] - offY;
        nX1 = nX;
        nY1 = nY;
        // This cursor starts again at 0 so every object gets its damage numbers drawn in this
        // pass, separately from the body drawing above.
        short ncnt2 = 0;
        for (short i = 0; i < nRow; i++, nX1 = nX, nY1 = nY)
        {
            for (short j = (short) (nColumn - 1); j >= 0; j--, nX1 -= nMapInfo[6], nY1 += nMapInfo[7])
            {     //从第一个地图单元开始绘制
                nInfoCode = (short) (game.nMapData[i][j]);    //信息编码
                nType = (nInfoCode >> nMapInfo[2]) & game.nMask[1];

                //表现类型
                if ((nType > 0) && (!cntBlackScreen2))
                {
                    nType = game.nObjItem[nLayer][nType - 1];
                    nType1 = (short) ((game.disp.nObjSpeed[nType] >> 4) & 0x3f);
                    if (nType1 == BUILD_CLASS_ID_1 && game.disp.imageQualityLevel==0)
                    {
                        game.disp.drawFrame(g, game.disp.nObjPos[nType][0], nX1 - nInfoIndent , nY1, game.nGameStatus[0] >> 2, -1, game.nWorkClip);
                    }
                }

                //对象
                for (int ii = ncnt2; ii < game.drawObjs.size(); ii++, ncnt2 = (short) ii)
                {
                    XObj oo = (XObj) (game.drawObjs.elementAt(ii));
                    if (oo.nByteData[1] > i)
                    { //前排隐藏
                        break;
                    } else if ((oo.nByteData[1] == i) && (oo.nByteData[0] < j))
                    {
                        break;
                    }

                    // The player's damage numbers follow the same nDraw rule as its body in the
                    // second pass.
                    if (oo == game.player)
                    {
                        if (!game.player.nDraw)
                        {
                            oo.drawHit(g, game.nWorkClip); //画伤害数字
                        }
                    } else
                    {
                        oo.drawHit(g, game.nWorkClip); //画伤害数字
                    }

                }

            }

            nX += nMapInfo[9];
            nY += nMapInfo[8];
        }

        //特定状态下主角画在最上层
        byte sta = game.player.nByteData[10];
        if (sta == 11 || (sta == 12 && !game.player.nDraw))
        {
            game.player.drawFuMo(g, game.nWorkClip);  //画影动
            game.player.draw(g, game.nWorkClip);  //玩家是最上层
            game.player.drawJueXing(g, game.nWorkClip);
        }
        return;

    }

    /**
     * Draws each line built by initBlackScreen with the argument 6, and does nothing until that
     * array exists.
     */
    void drawWhiteLine(Graphics g)
    {//显示白色线条

        if (game.BlackScreenEffect != null)
        {
            for (int i = 0; i < game.BlackScreenEffect.length; i++)
            {
                game.BlackScreenEffect[i].draw(g, 6);
            }
        }
    }

    /**
     * 游戏画面效果 黑屏效果 所需初始化资源
     */
    public void init()
    {
        // Returns every effect to idle: no flash, no black screen, no shake and bars fully open.
        cntWScreen = 0;//白屏计数器
        cntBlackScreen = false;//黑屏效果
        cntBlackScreen2 = false;
        //黑屏扭曲效果【扭曲功能】
        cntBlackScreenFT = false;//屏幕翻屏状态
        cntVibrate = 0;//屏幕晃动计数器
        cntModel = 0;//屏幕晃动模式1
        cntY = 0;
        cntX = 0;
        cntBswitch = false;//控制屏幕开关 ，逐渐显示或者隐藏
        cntBlackVaule = 0;//屏幕黑屏值 ，当黑屏从0------40变黑时候会用到这个值
    }

    //黑屏扭曲效果的线条
    void initBlackScreen()
    {
        // Replaces any earlier set with 10 new Weather lines, which drawWhiteLine paints while
        // cntBlackScreen2 is set.
        game.BlackScreenEffect = new Weather[10];
        for (int i = 0; i < game.BlackScreenEffect.length; i++)
        {
            game.BlackScreenEffect[i] = new Weather((short) 16, 2, game, 6);
        }
    }
    //黑屏
    boolean runBlackScreen(Graphics g)
    {
        boolean ret           = false;
        // Either flag covers width by height in black, and only the distortion flag adds the lines
        // on top. Returns true only when it painted.
        if (cntBlackScreen || cntBlackScreen2)
        {
            g.setColor(0x000000); //填充颜色
            g.fillRect(0, 0, width, height);
            if (cntBlackScreen2)
            {
                drawWhiteLine(g);
            }
            ret = true;

        }
        return ret;
    }

    //黑屏逐渐显示
    void runPullBlackScreen(Graphics g)
    {
        if (cntBswitch)
        {//黑屏效果
            // Grows the bars by 4 per call until they reach 40, so starting from 0 they close in
            // 10 calls; while the switch is on they are repainted on every call.
            if (cntBlackVaule < 40)
            {
                cntBlackVaule += 4;
            }

            g.setColor(0x000000); //填充颜色
            g.fillRect(0, 0, width, cntBlackVaule);
            // The bottom bar starts cntBlackVaule above disp.decHeight and is given a full
            // decHeight of height, so it reaches past the bottom edge.
            g.fillRect(0, (0 + game.disp.decHeight - cntBlackVaule), width, game.disp.decHeight);
        } else
        {//黑屏消失
            // Once switched off, the bars shrink by 4 per call and are painted at the new size; at
            // 0 nothing is drawn.
            if (cntBlackVaule > 0)
            {
                cntBlackVaule -= 4;
                g.setColor(0x000000); //填充颜色
                g.fillRect(0, 0, width, cntBlackVaule);
                g.fillRect(0, (0 + game.disp.decHeight - cntBlackVaule), width, game.disp.decHeight);
            }
        }

    }

    //屏幕晃动振动
    protected void runVibrate(Graphics g)
    {
        //Vibrate
        if (cntVibrate <= 0)
        {
            // With no count left the mode is cleared and the graphics is not translated.
            cntModel = 0;
            return;
        }

        if (cntVibrate > 0)
        {
            cntVibrate--;
        }

        byte nMode;
        nMode = cntModel;

        // Each axis not frozen by its mode bit gets a fresh offset; if getRand(3) yields 0, 1 or
        // 2, the offset is -3, 0 or 3 pixels.
        if ((nMode & 0x01) == 0)
        {
            cntX = (byte) ((game.getRand(3) - 1) * 3);
        }

        if ((nMode & 0x02) == 0)
        {
            cntY = (byte) ((game.getRand(3) - 1) * 3);
        }

        // On the call that uses up the count, the offsets are zeroed, so the final translate is by
        // 0, 0.
        if (cntVibrate <= 0)
        {
            cntY = 0;
            cntX = 0;
        }
        //平移画面
        g.translate(cntX, cntY);

    }

    //白屏
    boolean runWhiteScreen(Graphics g)
    {
        boolean ret = false;
        // Only positive even counts paint: 4 and 2 fill the screen white, while 3, 1 and 0 do not.
        // Returns true only when it painted.
        if (cntWScreen > 0 && cntWScreen % 2 == 0)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, width, height);
            ret = true;
        }
        return ret;

    }


}
