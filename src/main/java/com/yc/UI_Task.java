/*
 * Shows the task screen, either as a list of active tasks with one task's details or as the detail
 * page of the single task in game.nTaskType. The constructor sizes the detail area and counts
 * active tasks; init picks the mode and fills the title list. getTasks turns a task's text into
 * the wrapped ItemStr lines. doKey turns touches and keys into scrolling, paging, layer changes or
 * exit, and drawUI paints from the same fields (nLine, nIndex, nGoodsSel, ItemStr). nUILayer 0 is
 * the outer layer, and layer 1 moves focus into the list.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Task extends GameUI {
    /**
     * First text line of each task whose nGameTask state is 1 or 2, in task order; null when there
     * are none.
     */
    protected String[] HadTask;
    /**
     * Task index for each HadTask entry at the same position, used to fetch that task's text and
     * counters.
     */
    protected byte[] HadTaskId;
    int nOffset;

    /**
     * Index of the first task row shown in the list.
     */
    int nLine = 0;
    /**
     * Selected row relative to nLine, so the selected task is HadTaskId[nLine + nIndex].
     */
    short nIndex = 0;

    /**
     * Number of task rows visible at once; each row takes two line heights.
     */
    byte showLine = 7;

    /**
     * Sets the number of visible detail rows and the wrap width before init runs, because init's
     * list branch uses nRollSel without computing it again.
     */
    public UI_Task(Games g) {
        super(g);
        disp = g.disp;
        // Visible detail rows are the height between frame points 4 and 5, less 8 pixels of
        // margin, divided by the line height; for example a 168-pixel area with 20-pixel lines
        // gives 8 rows.
        nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4, nDrawClass, 5, true) - 8) / disp.nLineH);

        short x1, y1, x2, y2;
        short frame[];
        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
        x1 = frame[0];
        y1 = frame[1];
        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
        x2 = frame[0];
        y2 = frame[1];

        // Wrap width for detail text is the horizontal span between frame points 4 and 5, less 10
        // pixels of padding.
        nRollSel = (short) (x2 - x1 - 10);


        // nRoll counts tasks in state 1 or 2 and so matches HadTask's length; row hit tests and
        // list scrolling are bounded by it.
        for (int i = 0; i < g.nGameTask.length; i++) {
            if (g.nGameTask[i][0] == 1) {
                nRoll++;
            } else if (g.nGameTask[i][0] == 2) {
                nRoll++;
            }
        }

        init();
    }

    /**
     * Touch input is turned into the same key codes as hardware keys, then a single switch handles
     * both; during the pet guide the touch mapping is skipped and only the key passed in is
     * handled.
     */
    void doKey(int key, int type, int arrow) {
        if (!game.player.PetGuide) {

            disp.ClearPointerRect();
            if (arrow != 0) {
                game.disp.playSound(53);

                // The touch position is packed with x in the high 16 bits and y in the low 16
                // bits.
                int px = arrow >> 16;
                int py = arrow & 0xffff;

                short x1, y1, x2, y2;
                short frame[];
                frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
                x1 = frame[0];
                y1 = frame[1];

                frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
                x2 = frame[0];
                y2 = frame[1];

                // Area 0 is a large confirm region anchored at the left of frame 0 and rising from
                // frame 1's bottom, and area 1 is the back button at frame 1's bottom-right
                // corner; both map to soft-key codes -6 and -7.
                disp.setPointerRect(0, x1, y2 - 390, 400, 390, -6);
                disp.setPointerRect(1, x2 - 140, y2 - 70, 140, 70, -7);

                key = disp.PointerArea(px, py);

                if (nUIStatus == -1) {
                    PointBar(px, py);
                }


                // Inside the list layer a tap on a task row selects it directly; otherwise the
                // arrows and drag gestures are checked.
                if (nUILayer != 0) {
                    boolean rowHit = false;
                    int select = -1;
                    // Only rows that actually hold a task can be hit; with 3 tasks and nLine 0,
                    // only rows 0 to 2 are tested.
                    int m_nMaxLine = showLine;
                    if (nLine + showLine > nRoll)
                        m_nMaxLine = nRoll - nLine;
                    for (int i = 0; i < m_nMaxLine; i++) {
                        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
                        x1 = frame[0];
                        y1 = frame[1];
                        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
                        x2 = frame[0];
                        y2 = frame[1];
                        // Each row's hit band is two line heights tall, starting half a line above
                        // the row's text; with nLineH 20 and i 1 the band runs from y1+40 to
                        // y1+80.
                        if ((px <= x2-5) && 	//滚动条右边不可选
                                (px >= x1+5) &&
                                (py <= (y1 + 10) + disp.nLineH * i * 2 + disp.nLineH*3/2) &&
                                (py >= (y1 + 10) + disp.nLineH * i * 2 - disp.nLineH/2)) {
                            select = i;
                        }
                    }
                    if (select != -1) {
                        nIndex = (short) select;
                        // The tapped row plus the scroll offset gives the index into HadTask and
                        // HadTaskId.
                        nGoodsType = (short) (nIndex + nLine);
                        rowHit = true;
                        if (HadTask != null) {
                            getTasks(HadTaskId[nGoodsType], nRollSel);
                        }
                        disp.clearPointer();
                    }

                    if (rowHit != true) { //上下箭头,滑动不可选
                        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
                        x1 = frame[0];
                        y1 = frame[1];
                        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
                        x2 = frame[0];
                        y2 = frame[1];
                        // Up and down arrow areas sit at the centre over the list's top and bottom
                        // edges, matching where drawUI draws them, and map to codes 50 and 56.
                        disp.setPointerRect(2, (MainDisp.decWidth >> 1) - 13 - 12, y1 + 2 - 8, 50, 40, 50);
                        disp.setPointerRect(3, (MainDisp.decWidth >> 1) - 13 - 12, y2 - 8 - 8, 50, 40, 56);

                        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
                        x2 = frame[0];
                        y2 = frame[1];

                        // delta cycles 1, 2, 3 with the frame counter, so the page arrow areas
                        // follow the same bobbing offset used when drawing them.
                        int delta = game.nGameStatus[0] / 2 % 3 + 1;

                        disp.setPointerRect(4, x2 - 50 - 25 + delta, y2 - 29, 21, 21, 52);
                        disp.setPointerRect(5, x2 - 50 - delta, y2 - 29, 21, 21, 54);
                        key = disp.PointerArea(px, py);

                        //滑动
                        if (disp.nEndPointY > disp.nStartPointY + disp.nLineH) {
                            // A drag of more than one line height moves by one line; resetting the
                            // start point to the current point means a long drag yields one step
                            // per line height travelled.
                            key = -1;
                            disp.nStartPointY = disp.nEndPointY;
                            disp.resetPoint = true;
                            disp.clearPointer();
                        } else if (disp.nEndPointY < disp.nStartPointY - disp.nLineH) {
                            key = -2;
                            disp.nStartPointY = disp.nEndPointY;
                            disp.resetPoint = true;
                            disp.clearPointer();
                        }
                    }

                } else {
                    // On the outer layer a wide central region maps to -6, so a tap anywhere there
                    // enters the list.
                    disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
                    key = disp.PointerArea(px, py);
                }

            }
        }

        // Up/down scroll the task list, left/right switch tabs or page the detail text, the middle
        // keys confirm, and -7 goes back.
        switch (key) {
            case -1:// Up
            case -2:// Down
            case 50:
            case 56:
                // On the outer layer only a down key enters the list; it selects the first task
                // and loads its details.
                if (nUILayer == 0) {
                    if ((key == -2) || (key == 56)) {

                        nGoodsType = 0;
                        if (HadTask != null) {
                            getTasks(HadTaskId[nGoodsType], nRollSel);
                        }
                        nUILayer = 1;
                    }
                } else if (nUIStatus == -1) {
                    // Scrolling the list resets detail paging; if the scroll leaves nLine + nIndex
                    // past the last task, the selection is clamped to the last task and nIndex is
                    // moved to keep nLine + nIndex equal to it.
                    nGoodsSel = 0;
                    if (HadTask != null) {
                        nLine = (short) MainDisp.runLRUD(nLine, nRoll, key, 2, showLine);
                        nGoodsType = (short) (nLine + nIndex);
                        if (nGoodsType > HadTask.length - 1) {
                            nGoodsType = (short) (HadTask.length - 1);
                            nIndex = (short) (nGoodsType - nLine);
                        }
                        getTasks(HadTaskId[nGoodsType], nRollSel);
                    }
                }
                disp.clearKey();
                disp.clearPointer();
                break;
            case -4:// Right
            case -3:// left
            case 52:
            case 54:
                if (nUILayer == 0) {
                    if ((key == -4) || (key == -3) || (key == 54) || (key == 52)) {
                        InterfaceSwitch(key, nDrawClass);
                    }
                } else {
                    // Pages detail text one row at a time; the upper bound ItemStr.length -
                    // nRollTotal + 1 stops paging once the last line is on screen.
                    if (ItemStr != null) {
                        nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, ItemStr.length - nRollTotal + 1,
                                key, 1, nRollTotal);
                    }
                }
                disp.clearKey();
                disp.clearPointer();
                break;

            case -5:// Middle
            case 53:
            case -6:


                // Confirm on the outer layer enters the list like the down key; in single-task
                // mode inside the list layer it sets the task's state to 1, clears nTaskType and
                // closes the screen.
                if (nUILayer == 0) {
                    nGoodsType = 0;
                    if (HadTask != null) {
                        getTasks(HadTaskId[nGoodsType], nRollSel);
                    }
                    nUILayer = 1;
                } else {
                    if (nUIStatus != -1) {
                        game.nGameTask[nUIStatus][0] = 1;
                        game.nTaskType = -1;
                        nUILayer = 0;
                        ExitGameUI();
                        return;
                    }
                }

                disp.clearKey();
                disp.clearPointer();
                break;

            case -7:
                // Back from the list layer returns to the outer layer and resets scroll and
                // selection; back from the outer layer in list mode closes the screen. In
                // single-task mode back only clears input.
                if (nUILayer == 1) {
                    if (nUIStatus == -1) {
                        nUILayer = 0;
                        nGoodsSel = 0;
                        nGoodsSelY = 0;
                        nGoodsType = 0;
                        nLine = 0;
                        nIndex = 0;
                    }
                } else {
                    if (nUIStatus == -1) {
                        game.inUI = false;
                        nGoodsSel = 0;
                        game.nTaskType = -1;

                        ExitGameUI();
                        return;
                    }
                }
                disp.clearKey();
                disp.clearPointer();
                break;

        }
        // Every key path that does not return resets the draw class and requests a redraw through
        // bit 0 of bUpdate.
        nDrawClass = 5;
        game.bUpdate |= 1;
    }

    @Override
    void drawUI(Graphics g, int type) {
        // Frame points 2 and 3 bound the task list area, and 4 and 5 bound the detail area; every
        // position below is derived from them.
        drawRole(g, nDrawClass, 0);
        int icon_x = -1, icon_y = -1;
        short x1, y1, x2, y2, x3, y3;
        short frame[];
        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
        x1 = frame[0];
        y1 = frame[1];

        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
        x2 = frame[0];
        y2 = frame[1];

        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
        x3 = frame[0];
        y3 = frame[1];


        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
        short x4 = frame[0];
        short y4 = frame[1];

        if (nUIStatus == -1) {
            if (HadTask != null) {
                // Draws at most showLine titles, each with a bullet icon, two line heights apart;
                // the selector position depends only on nIndex, so it is set only when at least
                // one row is drawn.
                for (int i = 0; (i < showLine) && (nLine + i < HadTask.length); i++) {
                    disp.drawUI(g, disp.uiSTStatus, x1 + 5 + 10, y1 + 10 + disp.nLineH * i * 2 + 9, 12, 0, null);
                    MainDisp.drawDString(HadTask[nLine + i], x1 + 28,
                            y1 + 10 + disp.nLineH * i * 2, g, 0xf2f0bb, 0xf2f0bb, 20);
                    icon_x = x1 + 50;
                    icon_y = nIndex * disp.nLineH * 2 + y1 + 15;
                }
                // Scroll arrows are shown only when rows are hidden above (nLine > 0) or below the
                // visible window.
                if (nUILayer == 1) {
                    if (HadTask.length > 1) {
                        if (nLine > 0) {
                            disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 13, y1 + 2, 4, 2, null);
                        }
                        if (nLine + showLine < HadTask.length) {  //当滚动条底部在下边框上时，不显示箭头
                            disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 13, y2 - 8, 4, 3, null);
                        }
                    }
                }
            } else {
                // With no active tasks a centred placeholder replaces the list.
                String tmp = "无任务";
                MainDisp.drawDString(tmp, (x1 + (x2 - x1) / 2 - MainDisp.font.stringWidth(tmp) / 2),
                        y1 + 4 + (y2 - y1) / 2 - MainDisp.font.getHeight() / 2, g, 0xf2f0bb, 0xf2f0bb, 20);
            }

            // Detail lines are drawn from nGoodsSel downward, one per line height, stopping after
            // nRollTotal rows or at the end of ItemStr.
            byte width = disp.nLineH;
            short Roll = nRollTotal;
            int i = y4 + 4;
            if (ItemStr != null) {
                for (int j = 0; j < Roll; i += width) {
                    if (j + nGoodsSel >= ItemStr.length)
                        break;

                    MainDisp.drawDString(ItemStr[j + nGoodsSel], x3 + 5,
                            i, g, 0xf2f0bb, 0xf2f0bb, 20);
                    j++;
                }
            }

            if (nUILayer == 1) {
                //箭头和武器
                if (icon_x != -1 && icon_y != -1) {
                    int offsetStr;
                    // The selector bobs by 0 or 1 pixel, switching every 4 frames.
                    offsetStr = game.nGameStatus[0] / 4 % 2;
                    disp.drawUI(g, MainDisp.uiSTRole, icon_x + offsetStr, icon_y + offsetStr, 5, 2, null);
                }

                // Page arrows appear only when there are hidden detail lines above or below, and
                // bob by 1 to 3 pixels.
                int offsetStr = game.nGameStatus[0] / 2 % 3 + 1;
                if (nGoodsSel > 0) {
                    disp.drawUI(g, disp.uiMenu, x4 - 24 - offsetStr, y4 - 7, 4, 0, null);
                }
                if (ItemStr != null && nGoodsSel + nRollTotal < ItemStr.length) {
                    disp.drawUI(g, disp.uiMenu, x4 - 28 + offsetStr, y4 - 7, 4, 1, null);
                }

            }

            frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
            // The button x is mirrored from frame point 1's x across the screen width.
            drawButton(g, MainDisp.decWidth - frame[0], frame[1], 4);
        } else {
            int textY = y1 + 4;
            int textX = x1 + 5;

            {
                // Single-task mode shows only the task's first text line as a heading in the list
                // area.
                String[] tmp2 = MainDisp.splitString(disp.strGameData[nUIStatus + 18], '\n');
                MainDisp.drawDString(tmp2[0], textX, textY, g,
                        0xf2f0bb, 0xf2f0bb, 20);
            }

            byte width = disp.nLineH;
            short Roll = nRollTotal;
            int k = y4 + 4;
            if (ItemStr != null) {
                for (int row = 0; row < Roll; k += width) {
                    if (row + nGoodsSel >= ItemStr.length)
                        break;
                    MainDisp.drawDString(ItemStr[row + nGoodsSel], x3 + 5, k, g,
                            0xf2f0bb, 0xf2f0bb, 20);
                    row++;
                }
            }


            int offsetStr = game.nGameStatus[0] / 2 % 3 + 1;
            if (nGoodsSel > 0) {
                disp.drawUI(g, disp.uiMenu, x4 - 55 - offsetStr, y4 - 17, 4, 0, null);
            }
            if (ItemStr != null && nGoodsSel + nRollTotal < ItemStr.length) {
                disp.drawUI(g, disp.uiMenu, x4 - 50 + offsetStr, y4 - 17, 4, 1, null);
            }

            frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
            drawButton(g, MainDisp.decWidth - frame[0], frame[1], 1);
        }

        // Clears the redraw request flags once the screen has been painted.
        game.bUpdate = 0;
    }

    void getTasks(int sel, int x) {

        Vector vStr = new Vector();

        // Task text is stored at strGameData[sel + 18], one newline-separated field per line.
        ItemStrVaule = MainDisp.splitString(disp.strGameData[sel + 18], '\n');

        for (int i = 1; i < ItemStrVaule.length; i++) {
            if (i == 2) {
                if (game.nGameTask[sel][1] != 0) {
                    if (game.nGameTask[sel][1] == 1) {
                        // For type 1 the count of held items is capped at the target, so holding 7
                        // of a 5-item target shows 5/5.
                        ItemStrVaule[i] += "   " + Math.min(game.ItemAmount(game.nGameTask[sel][2] + game.player.nGoodsOffset, false, false), game.nGameTask[sel][3]) + "/" + game.nGameTask[sel][3];
                    } else if (game.nGameTask[sel][1] == 3) {
                        ItemStrVaule[i] += "   " + game.ItemAmount(game.nGameTask[sel][2], true, true) + "/" + game.nGameTask[sel][3];
                    } else {
                        // Any other nonzero type shows the stored counter at index 4 against the
                        // target at index 3.
                        ItemStrVaule[i] += "   " + game.nGameTask[sel][4] + "/" + game.nGameTask[sel][3];
                    }
                }
            }
            // One source line may wrap into several display lines; all are kept in order in
            // ItemStr.
            String[] temp2 = game.disp.splitString(ItemStrVaule[i], x, false, 0, true);
            {
                for (int j = 0; j < temp2.length; j++) {
                    vStr.addElement(temp2[j]);
                }
            }
        }

        ItemStr = new String[vStr.size()];
        for (int i = 0; i < vStr.size(); i++) {
            ItemStr[i] = (String) vStr.elementAt(i);
        }

        vStr.removeAllElements();
    }

    /**
     * Chooses the mode from game.nTaskType: -1 builds the list of active tasks and loads the
     * selected one's details, and any other value shows only that task.
     */
    void init() {

        nUIStatus = game.nTaskType;

        if (nUIStatus == -1) {
            int total = 0;
            for (int i = 0; i < game.nGameTask.length; i++) {
                if (game.nGameTask[i][0] == 1) {
                    // nGoodsTotal ends up as the index of the last active task.
                    nGoodsTotal = (short) i;
                    total++;
                } else if (game.nGameTask[i][0] == 2) {
                    nGoodsTotal = (short) i;
                    total++;
                }
            }
            // Two passes are used so the arrays can be sized exactly; the second pass fills titles
            // and ids in task order.
            if (total != 0) {
                HadTask = new String[total];
                HadTaskId = new byte[total];
                for (int j = 0, i = 0; i < game.nGameTask.length; i++) {
                    if (game.nGameTask[i][0] == 1) {
                        HadTask[j] = MainDisp.splitString(disp.strGameData[i + 18], '\n')[0];
                        HadTaskId[j] = (byte) i;
                        j++;
                    } else if (game.nGameTask[i][0] == 2) {
                        HadTask[j] = MainDisp.splitString(disp.strGameData[i + 18], '\n')[0];
                        HadTaskId[j] = (byte) i;
                        j++;
                    }
                }
            } else {
                HadTask = null;
                HadTaskId = null;
                return;
            }
            // Loads details for the current selection, which is the first task when nGoodsType is
            // still 0.
            getTasks(HadTaskId[nGoodsType], nRollSel);
            return;
        }
        // Single-task mode recomputes the detail row count and wrap width with the current
        // nDrawClass before loading that task's text.
        nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4, nDrawClass, 5, true) - 8) / disp.nLineH);

        short x1, y1, x2, y2;
        short frame[];
        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
        x1 = frame[0];
        y1 = frame[1];

        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
        x2 = frame[0];
        y2 = frame[1];

        nRollSel = (short) (x2 - x1 - 10);

        getTasks(nUIStatus, nRollSel);
    }
}
