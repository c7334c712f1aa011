/*
 * Runs the skill-tree screen for the character picked by game.SelectPlayer, which owns skillNum
 * grid slots, so global skill row = grid index + skillNum * SelectPlayer. doKey turns a touch into
 * a key code and then acts on the nUILayer and nSelDetailed state: layer 0 switches tabs, layer 1
 * moves through the grid, 1 is the shortcut-slot picker, 2 the description pane and 3 the button
 * menu. doSelect spends skill points or opens the picker. drawUI reads the same state, draws link
 * lines, icons, levels and a self-scrolling description, and clears the game.bUpdate request that
 * doKey raises.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Skill extends GameUI {

    /**
     * First visible wrapped line of the description pane (nSelDetailed 2); doKey moves it and
     * drawMessage starts drawing from it.
     */
    int nOffset;
    /**
     * Pixel offset subtracted from the description text's y in layer 1; it is reset to 0 whenever
     * the selection or layer changes, so each skill's text starts from its top.
     */
    short MoveStr = 0;
    /**
     * Timer that drawUI raises by 3 each frame; MoveStr only advances while MoveTime is above
     * nLineH and at most 4 * nLineH. With nLineH 20 the text pauses for 7 frames, scrolls 1 px a
     * frame for 20 frames (about one line), and then the timer restarts.
     */
    short MoveTime = 0;
    /**
     * Wrapped description lines, rebuilt on every layer-1 draw from the box width.
     */
    String[] SkillInfo = {""};
    /**
     * Skills per character: grid slot i uses layout frame i + 4, and it is the stride between
     * characters' rows in nSkill and nSkillData.
     */
    int skillNum = 7;

    public UI_Skill(Games game) {
        super(game);
        // disp is taken from the game so both share one display object.
        disp = game.disp;
        nGoodsSel = 0;
    }

    /**
     * Builds Button from the ButtonType flags that are 1, in index order, counting first so the
     * array is exactly sized. Indices 1 and 10 are always set and 3 only when SkillType is not 1,
     * giving {1,3,10} or {1,10}; flags already 1 from before are only ever set here, so they stay
     * in Button too. drawUI uses each entry as a frame of the menu strip.
     */
    void checkButtonType(int type) {
        byte num = 0;
        ButtonType[1] = 1;
        if (game.gamesData.SkillType((byte) type) != 1) {
            ButtonType[3] = 1;
        }
        ButtonType[10] = 1;
        for (int i = 0; i < ButtonType.length; i++) {
            if (ButtonType[i] == 1) {
                num++;
            }
        }
        Button = new byte[num];
        num = 0;
        for (int i = 0; i < ButtonType.length; i++) {
            if (ButtonType[i] == 1) {
                Button[num] = (byte) i;
                num++;
            }
        }
    }

    /**
     * posXY carries a touch point packed as (x << 16) | y, or 0 for a plain key press. The touch
     * is turned into a key code, and the switch below then handles both kinds the same way.
     */
    void doKey(int key, int repeat, int posXY) {
        // While either guide flag is set, the touch point is ignored and only the raw key code
        // reaches the switch.
        if (!game.player.SkillGuide && !game.player.PetGuide) {
            disp.ClearPointerRect();
            if (posXY != 0) {
                game.disp.playSound(53);
                int px = posXY >> 16;
                int py = posXY & 0xffff;
                disp.clearPointer();
                short[] location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
                short lft = location[0];
                short lfy = location[1];
                // Frame 1 anchors the close control; the 140x70 area above-left of it maps to -7,
                // the back key.
                location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
                disp.setPointerRect(1, location[0] - 140, location[1] - 70, 140, 70, -7);

                // The grid and button hit tests in layer 1 only run when no registered rect
                // matched, which leaves key at 0.
                key = disp.PointerArea(px, py);

                PointBar(px, py);

                // In the outer layer, a centred 800x390 area maps to -6, which the switch treats
                // as entering the grid.
                if (nUILayer == 0) {
                    disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
                    key = disp.PointerArea(px, py);
                } else {
                    if (nSelDetailed == 0) {
                        MoveStr = 0;
                        MoveTime = 0;
                        boolean execute = false;
                        if (key == 0) {
                            int[] positions = new int[4];
                            // Each icon gets an 80x80 hit box centred on its frame; a hit selects
                            // that grid slot, and execute then skips the button checks below.
                            for (int i = 0; i < skillNum; i++) {
                                location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 4);
                                positions[0] = location[0] - 40;
                                positions[1] = location[1] - 40;
                                positions[2] = location[0] + 40;
                                positions[3] = location[1] + 40;
                                if (MainDisp.isInRect(positions, px, py)) {
                                    if (i != nGoodsSel) {
                                        MoveStr = 0;
                                    }
                                    nGoodsSel = (short) i;
                                    execute = true;
                                }
                            }
                        }
                        if (execute == false) {
                            // Frame 12 is the reset icon; its 80x30 area is registered as key 48
                            // and read by the PointerArea call at the end of this branch.
                            int[] positions = new int[4];
                            short[] pointer = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
                            disp.setPointerRect(2, pointer[0] - 20, pointer[1] - 4, 80, 30, 48);
                            location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
                            positions[0] = location[0] - 60;
                            positions[1] = location[1] - 25;
                            positions[2] = location[0] + 60;
                            positions[3] = location[1] + 25;
                            // Frame 15 (a 120x50 box) raises the skill and frame 16 (126x50) opens
                            // the shortcut picker. Both first need column 5 of the skill's row to
                            // be 1 (unlocked) and the character level in nShortData[25] to be at
                            // least the skill's required level.
                            if (MainDisp.isInRect(positions, px, py)) {
                                // Example: SelectPlayer 2 and nGoodsSel 3 address nSkill row 3 +
                                // 7*2 = 17.
                                if (game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][5] == 1) {
                                    if (SkillNeedLevel(nGoodsSel + skillNum * game.SelectPlayer) > game.player.nShortData[25]) {
                                        Dialog.getInstance(game).alert("需要人物等级达到" + SkillNeedLevel(nGoodsSel + skillNum * game.SelectPlayer), null, 2);
                                    } else {
                                        doSelect(0);
                                    }
                                } else {
                                    Dialog.getInstance(game).alert("该技能尚未开启", null, 2);
                                }
                            }
                            location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
                            positions[0] = location[0] - 63;
                            positions[1] = location[1] - 25;
                            positions[2] = location[0] + 63;
                            positions[3] = location[1] + 25;
                            if (MainDisp.isInRect(positions, px, py)) {
                                if (game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][5] == 1) {
                                    if (SkillNeedLevel(nGoodsSel + skillNum * game.SelectPlayer) > game.player.nShortData[25]) {
                                        Dialog.getInstance(game).alert("需要人物等级达到" + SkillNeedLevel(nGoodsSel + skillNum * game.SelectPlayer), null, 2);
                                    } else {
                                        doSelect(1);
                                    }
                                } else {
                                    Dialog.getInstance(game).alert("该技能尚未开启", null, 2);
                                }
                            }
                            key = disp.PointerArea(px, py);
                        }
                    } else if (nSelDetailed == 3) {
                        // In the button menu the point is mapped straight to a key by
                        // getButtomPointer.
                        key = getButtomPointer(px, py);
                    } else if (nSelDetailed == 1) {
                        // The picker's geometry matches the one drawUI draws: three 105-px-wide
                        // slots starting 52 px left of the first slot centre, plus 40x40 corner
                        // rects for confirm (-6) and back (-7).
                        short tw = 350;

                        short twx = (short) (MainDisp.decWidth / 2 - tw / 2 + 70);
                        short twy = (short) (MainDisp.decHeight / 2 - 80 + 40);

                        disp.clearPointer();
                        disp.setPointerRect(0, MainDisp.decWidth / 2 - (tw / 2), MainDisp.decHeight / 2 + 80 - 40, 40, 40, -6);
                        disp.setPointerRect(1, MainDisp.decWidth / 2 + tw / 2 - 40, MainDisp.decHeight / 2 + 80 - 40, 40, 40, -7);
                        key = disp.PointerArea(px, py);
                        int value = disp.getPointerNum(px, py, 1, 3, twx - 52, twy - 30, 105, 60, 0, 0);
                        if (value != -1) {
                            // Tapping the slot that is already selected confirms it as key 53;
                            // tapping another slot only moves the selection, so assigning takes
                            // two taps.
                            if (value == nGoodsType) {
                                key = 53;
                            }
                            nGoodsType = (short) value;
                        }
                    } else if (nSelDetailed == 2) {
                        // Description pane: a 75x75 close area at the bottom right (-7), and left
                        // and right halves of the pane that scroll up (50) and down (56).
                        disp.clearPointer();
                        disp.setPointerRect(0, MainDisp.decWidth / 2 + 280 / 2 - 75, MainDisp.decHeight / 2 + 150 - 75, 75, 75, -7);
                        disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140, (MainDisp.decHeight / 2) - 150, 140, 300, 50);
                        disp.setPointerRect(2, MainDisp.decWidth >> 1, (MainDisp.decHeight / 2) - 150, 140, 300, 56);
                        key = disp.PointerArea(px, py);
                    }
                }
            }
        }
        switch (key) {
            case -7:
                // Back first leaves the grid for the outer layer; otherwise it closes the open
                // popup, and with no popup in the outer layer it exits the screen and returns
                // before the redraw flags below are set.
                if (nUILayer == 1 && nSelDetailed == 0) {
                    nUILayer = 0;

                    MoveStr = 0;
                    MoveTime = 0;
                    nGoodsSel = 0;

                } else {
                    switch (nSelDetailed) {
                        case 0:
                            game.inUI = false;

                            MoveStr = 0;
                            MoveTime = 0;
                            nGoodsSel = 0;
                            ExitGameUI();
                            return;
                        case 1:
                            nGoodsType = 0;
                            nSelDetailed = 0;
                            break;
                        case 2:
                            nSelDetailed = 0;
                            break;
                        case 3:
                            // Closing the menu also resets its cursor so it reopens on the first
                            // entry.
                            nGoodsSelY = 0;
                            resetButton();
                            nSelDetailed = 0;
                            break;
                    }
                }

                disp.clearKey();
                break;
            case -6:
            case -5:
            case 53:
                // Confirm in the outer layer enters the grid at slot 0. In the grid itself confirm
                // does nothing, since raising and assigning are reached through the touch buttons
                // or the menu.
                if (nUILayer == 0) {
                    MoveStr = 0;
                    MoveTime = 0;
                    nUILayer = 1;
                    nGoodsSel = 0;
                } else {
                    if (nSelDetailed != 0) {
                        if (nSelDetailed == 1) {
                            // The shortcut stores the global skill row. The loop then clears that
                            // same row from the other five of the six slots, so a skill sits in at
                            // most one slot, although the picker only shows three.
                            game.player.nShortcut[nGoodsType] = (byte) (nGoodsSel + skillNum * game.SelectPlayer);

                            for (int i = 0; i < 6; i++) {
                                if (i != nGoodsType && nGoodsSel + skillNum * game.SelectPlayer == game.player.nShortcut[i]) {
                                    game.player.nShortcut[i] = -1;
                                }
                            }

                            nGoodsType = 0;
                            nSelDetailed = 0;

                        } else if (nSelDetailed == 3) {
                            // The menu runs doSelect with the cursor index itself, not the Button
                            // value at that index.
                            doSelect(nGoodsSelY);
                        }
                    }
                }
                disp.clearKey();
                break;
            case -4:
            case -3:
            case -2:
            case -1:
            case 50:
            case 52:
            case 54:
            case 56:
                // In the outer layer, -4, -3, 52 and 54 switch tabs, while -2 or 56 enters the
                // grid; -1 and 50 do nothing there.
                if (nUILayer == 0) {
                    if (key == -4 || key == -3 || key == 52 || key == 54) {
                        InterfaceSwitch(key, nDrawClass);
                    }

                    if (key == -2 || key == 56) {
                        MoveStr = 0;
                        MoveTime = 0;
                        nUILayer = 1;
                        nGoodsSel = 0;
                    }
                } else {
                    if (nSelDetailed == 0) {
                        MoveStr = 0;
                        MoveTime = 0;

                        String[] string = {""};
                        // Column 6 of row nGoodsSel holds four '/'-separated neighbour grid
                        // indices. -2/56 take field 0, -4/54 field 1, -1/50 field 2, and any other
                        // key field 3. For "3/5/1/2", key -4 moves to slot 5; an empty string
                        // leaves the selection unchanged.
                        game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 6, 0, string, false);
                        if (!string[0].equals("")) {
                            String[] split = game.disp.splitString(string[0], '/');

                            if (key == -2 || key == 56) {
                                nGoodsSel = (short) Integer.parseInt(split[0]);
                            } else if (key == -4 || key == 54) {
                                nGoodsSel = (short) Integer.parseInt(split[1]);
                            } else if (key == -1 || key == 50) {
                                nGoodsSel = (short) Integer.parseInt(split[2]);
                            } else {
                                nGoodsSel = (short) Integer.parseInt(split[3]);
                            }
                        }
                    } else if (nSelDetailed == 1) {
                        nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, 3, key, 1);
                    } else if (nSelDetailed == 2) {
                        // Wraps the text the same way as drawUI (width 270 = 280 - 10), so the
                        // scroll limit matches what is drawn. With nLineH 26, 11 lines fit in 290
                        // px, and 15 lines give nOffset a range of 5 values.
                        String[] string = {""};
                        game.disp.vecGetSetData(disp.nSkillData, nGoodsSel + skillNum * game.SelectPlayer, 7, 0, string, false);
                        String[] temp = disp.splitString(getSkillName(nGoodsSel) + "：\n" + string[0], 270, false, 0, true);
                        int num = 290 / disp.nLineH;

                        if (temp.length > num) {
                            nOffset = MainDisp.runLRUD(nOffset, temp.length - num + 1, key, 2);
                        }
                    } else if (nSelDetailed == 3) {
                        nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, key, 2);
                    }
                }
                disp.clearKey();
                break;
            case 48:
                if (nUILayer != 0) {
                    // Reset only works from the grid with no popup; the && means the confirmation
                    // dialog only opens in that state.
                    if (nSelDetailed == 0
                            && Dialog.getInstance(game).ask("是否花费10000金重置技能点数？", 0)) {
                        if (game.player.nMoney >= 10000) {
                            game.player.nMoney -= 10000;
                            // Sums the levels (column 1) of all skillNum * 3 rows, that is three
                            // characters' worth, back into the free points. For example, levels 2,
                            // 3 and 1 return 6 points. It then zeroes every level and clears all
                            // six shortcut slots.
                            int num = 0;
                            for (int i = 0; i < skillNum * 3; i++) {
                                num += game.player.nSkill[i][1];

                            }
                            game.player.nSkillValue += num;
                            for (int i = 0; i < skillNum * 3; i++) {
                                game.player.nSkill[i][1] = 0;

                            }
                            for (int i = 0; i < 6; i++) {
                                game.player.nShortcut[i] = -1;
                            }

                            Dialog.getInstance(game).alert("技能点已全部归还，请重新分配技能", null, 2);
                        } else {
                            Dialog.getInstance(game).alert("金钱不足", null, 2);
                            game.Fin_SMSSend(5, "", 0x0001, -1);
                        }
                    }
                }
                disp.clearKey();
                break;
            default:
                break;
        }

        // Every key that returns here leaves nDrawClass at 2, the layout class all the frame
        // lookups use.
        nDrawClass = 2;

        // Requests a redraw; drawUI clears the flag when it finishes.
        game.bUpdate |= 1;
    }

    /**
     * Type 0 raises the selected skill by one level, and type 1 opens the shortcut picker if the
     * skill has been learned.
     */
    void doSelect(int type) {
        switch (type) {
            case 0: {
                boolean condition = true;
                String[] string = {""};

                // Column 10 lists up to three prerequisites separated by '%', each "row/points",
                // and row -1 means none. For "3/2%-1/0", global row 3 must be at level 2 or
                // higher.
                disp.vecGetSetData(disp.nSkillData, nGoodsSel + skillNum * game.SelectPlayer, 10, 0, string, false);

                // Column 9 is the maximum level, the same number drawUI shows after the slash.
                byte num = (byte) disp.vecGetSetData(game.disp.nSkillData, nGoodsSel + skillNum * game.SelectPlayer, 9, 0, null, false);

                String[] split = game.disp.splitString(string[0], '%');
                String[] split2 = game.disp.splitString(split[0], '/');

                if (Integer.parseInt(split2[0]) != -1) {
                    if (game.player.nSkill[Integer.parseInt(split2[0])][1] < Integer.parseInt(split2[1])) {
                        condition = false;
                    }
                }

                if (condition && split.length > 1) {
                    split2 = game.disp.splitString(split[1], '/');

                    if (Integer.parseInt(split2[0]) != -1) {
                        if (game.player.nSkill[Integer.parseInt(split2[0])][1] < Integer.parseInt(split2[1])) {
                            condition = false;
                        }
                    }
                }

                if (condition && split.length > 2) {
                    split2 = game.disp.splitString(split[2], '/');

                    if (Integer.parseInt(split2[0]) != -1) {
                        if (game.player.nSkill[Integer.parseInt(split2[0])][1] < Integer.parseInt(split2[1])) {
                            condition = false;
                        }
                    }
                }

                // Once the prerequisites pass, the skill still needs to be below its maximum and
                // one free point must be available. On success the level goes up by one, column 3
                // is refreshed from data column 1, and columns 2 and 4 both get data column 4;
                // skill is the same row, so both writes go to it.
                if (condition == true) {
                    if (game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][1] < num) {
                        if (game.player.nSkillValue >= 1) {
                            game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][1]++;
                            game.player.nSkillValue--;
                            game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][3] = (byte) disp.vecGetSetData(game.disp.nSkillData, nGoodsSel + skillNum * game.SelectPlayer, 1, 0, null, false);
                            byte id = (byte) game.disp.vecGetSetData(game.disp.nSkillData, nGoodsSel + skillNum * game.SelectPlayer, 4, 0, null, false);
                            byte[] skill = game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer];
                            game.player.nSkill[(nGoodsSel + skillNum * game.SelectPlayer)][2] = id;
                            skill[4] = id;
                        } else {
                            Dialog.getInstance(game).alert(game.StrWords[93] + 1, null, 2);
                        }
                    } else {
                        Dialog.getInstance(game).alert(game.StrWords[94], null, 2);
                    }
                } else {
                    // split2 still holds the failed prerequisite, as the checks stop at the first.
                    Dialog.getInstance(game).alert("上一级技能需要" + split2[1] + "点", null, 2);

                }

                // Whatever the outcome, the screen returns to the grid state and the buttons are
                // reset.
                nSelDetailed = 0;

                resetButton();
            }
            break;
            case 1:
                // Only a skill with at least one level can go on a shortcut; otherwise the alert
                // shows and nSelDetailed stays as it was.
                if (game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][1] > 0) {
                    nGoodsSelY = 0;
                    nSelDetailed = 1;
                } else {
                    Dialog.getInstance(game).alert(game.StrWords[96], null, 2);
                }
                resetButton();
                break;
        }
    }

    void drawAttribute(Graphics g, int x, int y, String str, short rect[]) {
        // Shared text call for the level/max labels, so they all use the same style arguments.
        game.disp.drawString(g, x, y, str, false, rect, 6, 10);
    }

    @Override
    void drawUI(Graphics g, int f) {
        // Draw order matters: role frame, link lines, icons, labels, the clipped description, and
        // then popups on top, so later layers cover earlier ones.
        drawRole(g, nDrawClass, 0);

        short location[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
        short lfx = location[0];
        short lfy = location[1];
        location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
        short lfnx = location[0];
        short lfny = location[1];
        String[] string = new String[1];
        string[0] = "";
        // Frame of the selected icon; the cursor is drawn there only when neither coordinate is
        // -1.
        location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nGoodsSel + 4);
        short left = location[0];
        short top = location[1];
        location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
        short lx = (short) (location[0] - MainDisp.decWidth / 2 + 45);
        short ly = (short) (location[1] - MainDisp.decHeight / 2 + 62);

        for (int i = 0; i < skillNum; i++) {
            location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 4);
            short x = location[0];
            short y = location[1];

            // Column 5 lists the linked skills as global rows. The first link is drawn 3 px thick,
            // and later non-zero ones 1 px thick. A link converts to a frame by subtracting
            // skillNum * SelectPlayer and adding 4: with SelectPlayer 1, row 9 becomes slot 2,
            // frame 6.
            game.disp.vecGetSetData(disp.nSkillData, skillNum * game.SelectPlayer + i, 5, 0, string, false);

            if (!string[0].equals("")) {
                g.setColor(0xffffff);
                // string now refers to the split array; the next lookup writes into its first
                // slot, which is all the empty check reads.
                string = game.disp.splitString(string[0], '/');

                location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, Integer.parseInt(string[0]) - skillNum * game.SelectPlayer + 4);

                g.drawLine(x + 0, y + 0, location[0] + 0, location[1] + 0);
                g.drawLine(x - 1, y + 0, location[0] - 1, location[1] + 0);
                g.drawLine(x + 1, y + 0, location[0] + 1, location[1] + 0);

                for (int j = 1; j < string.length; j++) {
                    if (Integer.parseInt(string[j]) != 0) {
                        location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, Integer.parseInt(string[j]) - skillNum * game.SelectPlayer + 4);
                        g.drawLine(x + 0, y + 0, location[0] + 0, location[1] + 0);
                    }
                }
            }
        }

        for (int i = 0; i < skillNum; i++) {
            location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 4);
            short x = location[0];
            short y = location[1];
            // Background frame 22, then the skill's own icon. Overlay 21 dims skills that are
            // locked or still at level 0.
            disp.drawUI(g, MainDisp.uiSTRole, x, y, 8, 22, null);
            disp.drawUI(g, MainDisp.uiSTRole, x, y, 8, i + skillNum * game.SelectPlayer, null);
            if (game.player.nSkill[skillNum * game.SelectPlayer + i][5] == 0 || game.player.nSkill[skillNum * game.SelectPlayer + i][1] == 0) {
                disp.drawUI(g, MainDisp.uiSTRole, x, y, 8, 21, null);
            }
            // When the level requirement is unmet, the badge and required level are added, and the
            // number shifts 16 px left for two digits instead of 8.
            if (SkillNeedLevel(skillNum * game.SelectPlayer + i) > game.player.nShortData[25]) {
                int number = SkillNeedLevel(skillNum * game.SelectPlayer + i);
                disp.drawUI(g, MainDisp.uiSTRole, x, y, 8, 21, null);

                disp.drawUI(g, MainDisp.uiSTRole, x, y, 1, 27, null);
                if (number > 9) {
                    game.disp.drawString(g, x - 16, y, (number) + "", false, null, 10, 16);
                } else {
                    game.disp.drawString(g, x - 8, y, (number) + "", false, null, 10, 16);
                }

            }
            // The label reads "level/max": "/max" starts at x - 5, and the level sits 10 or 20 px
            // to its left for one or two digits.
            byte num = game.player.nSkill[skillNum * game.SelectPlayer + i][1];

            drawAttribute(g, x - 5, y - 48, "/" + disp.vecGetSetData(game.disp.nSkillData, skillNum * game.SelectPlayer + i, 9, 0, null, false), null);
            if (num < 10) {
                drawAttribute(g, x - 5 - 10, y - 48, num + "", null);
            } else {
                drawAttribute(g, x - 5 - 20, y - 48, num + "", null);
            }
        }

        // Free skill points are drawn at frame 11.
        location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 11);
        disp.drawUI(g, MainDisp.uiSTRole, location[0], location[1], 16, 21, null);
        game.disp.drawString(g, location[0] + 60, location[1] + 1, game.player.nSkillValue + "", false, null, 10, 16);
        // The reset icon appears only in the grid layer, matching the touch area registered as key
        // 48.
        if (nUILayer == 1) {
            location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
            disp.drawUI(g, MainDisp.uiSTRole, location[0], location[1], 16, 23, null);
        }

        location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13);
        short lefts = location[0];
        short tops = location[1];
        location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14);
        // Clips to the description box between frames 13 and 14, inset by a few pixels, so
        // scrolled text cannot spill out.
        g.setClip(lefts + 2, tops + 3, location[0] - lefts - 4, (location[1] - tops - 6));

        String str = "" + getSkillName(nGoodsSel) + "：";
        game.disp.vecGetSetData(disp.nSkillData, nGoodsSel + skillNum * game.SelectPlayer, 7, 0, string, false);
        str += string[0];
        // A locked skill shows "????" in place of its name and description.
        if (game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][5] == 0) {
            str = "????";
        }
        short width = (short) MainDisp.font.stringWidth(str);

        if (nUILayer == 1) {
            // Wraps the text to the box width minus 10. num is how many whole lines fit, and MoveY
            // starts at half the leftover height so the lines sit centred vertically.
            SkillInfo = disp.splitString(str, (location[0] - lefts - 10), false, 0, true);
            int num = ((location[1] - tops) / disp.nLineH);
            int MoveY = ((location[1] - tops) - (disp.nLineH * num)) / 2;

            for (int i = 0, tWrapNum = (location[1] - tops); i < tWrapNum; ++i) {
                if (i < SkillInfo.length) {
                    MainDisp.drawDString(SkillInfo[i], lefts + 5, tops + MoveY - MoveStr, g, 15921339, 15921339, 20);
                    MoveY += disp.nLineH;
                }
            }

            // Auto-scroll only runs when the text overflows and no popup is open. Once MoveStr
            // passes (lines - num) * nLineH it jumps back to the top: 8 lines, 5 visible and
            // nLineH 20 wrap after 60 px.
            if (SkillInfo.length > num && nSelDetailed == 0) {
                MoveTime += 3;

                if (MoveTime > disp.nLineH) {
                    if (MoveTime <= (disp.nLineH * 4)) {
                        MoveStr++;
                    } else {
                        MoveTime = 0;
                    }
                }
                if (MoveStr > (SkillInfo.length - num) * disp.nLineH) {
                    MoveTime = 0;
                    MoveStr = 0;
                }

            }

            // Frames 15 and 16 draw the two action buttons at the same spots doKey hit-tests.
            location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
            disp.drawUI(g, MainDisp.uiSTRole, location[0], location[1], 22, 17, null);
            disp.drawUI(g, MainDisp.uiSTRole, location[0], location[1], 22, 19, null);

            location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
            disp.drawUI(g, MainDisp.uiSTRole, location[0], location[1], 22, 17, null);
            disp.drawUI(g, MainDisp.uiSTRole, location[0], location[1], 22, 18, null);
        }
        if (left != -1 && top != -1 && nUILayer == 1) {
            int num = 1;

            if (nSelDetailed == 0) {
                // Gives an offset of 1 to 3 px that steps every 2 ticks of nGameStatus[0], making
                // the cursor bob; while a popup is open it stays at 1.
                num = (game.nGameStatus[0] / 2) % 3 + 1;
            }

            disp.drawUI(g, MainDisp.uiSTRole, left + num, top + num, 5, 2, null);
        }
        // The clip is restored before the popups, which are drawn over the full screen.
        g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
        if (nSelDetailed == 1) {
            short w = 350;
            disp.drawFrame(g, MainDisp.decWidth / 2 - (w / 2) - 5, MainDisp.decHeight / 2 - 80, w + 10, 160, 0xe7dfb5, 32, 32,
                    1, 5, 3);

            for (int i = 0; i < 3; i++) {
                // Slot centres are 105 px apart (70 * 3 / 2), starting 70 px right of the frame's
                // left edge, the same grid doKey's getPointerNum uses. Labels come from
                // StrWords[55..57].
                short x = (short) (MainDisp.decWidth / 2 - (w / 2) + 70 + i * 70 * 3 / 2);
                short y = (short) (MainDisp.decHeight / 2 - 80 + 40);
                disp.drawUI(g, MainDisp.uiSTRole, x, y, 8, 22, null);
                if (game.player.nShortcut[i] != -1) {
                    game.disp.drawUI(g, MainDisp.uiSTRole, x, y, 8, game.player.nShortcut[i], null);
                }
                MainDisp.drawDString(game.StrWords[i + 55], x
                        - (MainDisp.font.stringWidth(game.StrWords[i + 55]) / 2), y + 35, g, 5513217, 5513217, 20);
                if (i == nGoodsType) {
                    int num = (game.nGameStatus[0] / 2) % 3 + 1;

                    disp.drawUI(g, MainDisp.uiSTRole, x + num, y + num, 5, 2, null);
                }
            }

            drawButton(g, (MainDisp.decWidth / 2 - (w / 2)), (MainDisp.decHeight / 2 + 80), 3);
        }
        if (nSelDetailed == 2) {
            short w = 280;

            disp.drawFrame(g, MainDisp.decWidth / 2 - (w / 2) - 5, MainDisp.decHeight / 2 - 150, w + 10, 300, 0xe7dfb5, 32, 32, 1, 5, 3);

            game.disp.vecGetSetData(disp.nSkillData, nGoodsSel + skillNum * game.SelectPlayer, 7, 0, string, false);
            // The same wrap as doKey's scrolling branch (w - 10 = 270), so nOffset stays within
            // range.
            String[] temp = disp.splitString(getSkillName(nGoodsSel) + "：\n" + string[0], w - 10, false, 0, true);

            Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - (w / 2) + 5, MainDisp.decHeight / 2 - 150 + 5, w + 10, 295, temp, nOffset, null, 0xf2f0bb, 0xf2f0bb, false);

            int num = 290 / disp.nLineH;

            // The up and down arrows show only when there are lines above or below the visible
            // window.
            if (nOffset > 0) {
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 25, 4, 2, null);
            }

            if (nOffset + num < temp.length) {
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 25, 4, 3, null);
            }
            drawButton(g, (MainDisp.decWidth / 2 - (w / 2)), (MainDisp.decHeight / 2 + 150), 2);
        }

        if (nSelDetailed == 3) {
            // Each menu entry takes 50 px plus one extra row for the button strip, so three
            // entries give a 200 px frame.
            short h = (short) ((Button.length + 1) * 50);
            short w = 200;

            disp.drawFrame(g, MainDisp.decWidth / 2 - (w / 2) - 5, MainDisp.decHeight / 2 - (h / 2), w + 10, h, 0xe7dfb5, 32, 32, 1, 5, 3);
            drawButton(g, (MainDisp.decWidth / 2 - (w / 2)), (MainDisp.decHeight / 2 + (h / 2)), 3);

            disp.RectX = MainDisp.decWidth / 2 - (w / 2);
            disp.RectY = MainDisp.decHeight / 2 - (h / 2) + 50 + 5;
            disp.RectW = w;
            disp.RectH = 20;

            for (int i = 0; i < Button.length; i++) {
                disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - (h / 2) + 5 + 13 + i * 50, 22, Button[i], null);
                if (i == nGoodsSelY) {
                    int num = (game.nGameStatus[0] / 2) % 3 + 1;
                    disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 + 6 + num, MainDisp.decHeight / 2 - (h / 2) + 5 + (i * 50) + num + 20, 5, 2, null);
                }
            }
        }

        location = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
        // The close button's x is mirrored from the right edge using frame 1's x.
        drawButton(g, MainDisp.decWidth - location[0], location[1], 4);

        // Clears the redraw request set by doKey.
        game.bUpdate = 0;
    }

    /**
     * index is a grid index for the current character, not a global skill row.
     */
    String getSkillName(int index) {
        String[] str = {""};

        // Column 0 of the row holds the name. The result is whatever the lookup writes into
        // str[0], or the initial empty string if it writes nothing.
        game.disp.vecGetSetData(disp.nSkillData, skillNum * game.SelectPlayer + index, 0, 0, str, false);

        return str[0];
    }
}
