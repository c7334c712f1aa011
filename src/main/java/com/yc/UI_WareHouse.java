/*
 * Runs the warehouse screen, where items move between the player's pack (the left grid,
 * nTempEquipGoods) and warehouse storage (the right grid, nTempWareHouse). doKey turns a key, or a
 * touch packed into iPointer, into one key code. A state machine on nSelDetailed then acts on that
 * code: 0 picks a panel, 1 and 2 move the cursor in the pack or warehouse grid, 3 shows the store,
 * pick-out and details popup, and 4 shows the scrollable full description. drawUI renders both
 * grids paged by the selection, the selected item's name and auto-scrolling text, and the popups,
 * and caches itemName, color, itemInfo and tempInfo for states 3 and 4. Storing or taking out
 * calls WareHouseSave or WareHouseLoad, then getSetTempGoods(2, 10) rebuilds the grids, and code
 * 48 buys one more warehouse row.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * Each row of nTempEquipGoods and nTempWareHouse is read by column: 0 is the id looked up in the
 * data tables, 1 picks the table (0 furnishment, 1 potion, 2 item, 3 pet), 2 is the count drawn in
 * the cell, 3 gates the enchant line (1) and holes (below 9), 4 is the enchant, 5 upward are the
 * socketed gems, 8 is the refine level, 9 is the excellence flag and 10 is the icon frame.
 */
public class UI_WareHouse extends GameUI {

    /**
     * Pointer-area codes for the two panels in state 0. doKey remembers a touched area only when
     * its code is above 100, and these two codes are.
     */
    private final static int WAREHOUSE_STORE = 101;   
    private final static int WAREHOUSE_PICKOUT = 102;  
    protected RMSMg Rms;                        
    /**
     * MoveStr is the pixel scroll of the description text, subtracted from each line's y in
     * drawUI, and MoveTime paces it. Both reset to 0 whenever the selection or state changes.
     */
    short MoveStr = 0;                              
    short MoveTime = 0;                         

    /**
     * The number of description lines that fit in the box, recomputed by drawUI. The auto-scroll
     * runs only while itemInfo has more lines than this.
     */
    int showLine = 0;       
    /**
     * itemInfo holds the wrapped description for the small box and is also redrawn in state 3.
     * itemInfo2 holds tempInfo rewrapped for the state-4 view, whose first shown line is nOffset.
     */
    String[] itemInfo = { "" };        
    String[] itemInfo2 = { "" };    
    int nOffset;       
    /**
     * color, itemName and tempInfo are written by drawUI while a grid item is selected. The popup
     * and detail states keep showing that item from these fields.
     */
    int color;
    String itemName;
    String tempInfo;
    byte itemNum;
    /**
     * Top-left of the selection marker, taken from the selected cell during the grid loops. A
     * value of -1 hides it, and drawUI forces -1 in state 0.
     */
    int pointerX = -1;
    int pointerY = -1;

    /**
     * nSelArea is the panel area last touched in state 0, and nOldSelArea is the panel touched
     * before it; a second touch on the same panel confirms. Because nOldSelArea starts at
     * WAREHOUSE_STORE, a first touch on the pack panel confirms at once.
     */
    private int nSelArea;               
    private int nOldSelArea = WAREHOUSE_STORE; 

    public UI_WareHouse(Games game) {
        super(game);

        disp = game.disp;

        // Grid geometry used by drawUI and the cursor code: index 0 is the columns per row (5), 1
        // is the visible rows per page (3) and 2 is the cell pitch in pixels (55), giving 15 cells
        // per page.
        nByteDataWH[2] = 55;
        nByteDataWH[1] = 3;
        nByteDataWH[0] = 5;

        nSelDetailed = 0; 

        // Builds the grid arrays and reads the pack and warehouse totals that drawUI and the
        // cursor code page over.
        getSetTempGoods(2, 10);
        nGoodsTotal = getTotalGoods(0, 1);
        nWareHouseTotal = getTotalGoods(0, 2);
    }

    /**
     * Turns the flags in ButtonType into Button, the ascending list of flagged indices that the
     * popup shows and doSelect switches on. A pack item flags 8 (store) and 10 (details); a
     * warehouse item flags 9 (pick out) and 10; a sel past the array end flags nothing. This
     * method sets flags but never clears them, and doSelect and the back key call resetButton on
     * leaving the popup. With 8 and 10 set, Button becomes {8, 10} and nGoodsSelY 1 picks details.
     */
    void checkButtonType(int sel) {
        byte nButCount = 0;

        if (nSelDetailed == 1 && nTempEquipGoods != null)
            if (sel < nTempEquipGoods.length) {
                ButtonType[8] = 1;
                ButtonType[10] = 1;
            }

        if (nSelDetailed == 2 && nTempWareHouse != null){
            if (sel < nTempWareHouse.length) {
                ButtonType[9] = 1;
                ButtonType[10] = 1;
            }
        }

        // Two passes: the first counts the set flags to size Button, the second copies their
        // indices in order.
        for (int i = 0; i < ButtonType.length; i++) {
            if (ButtonType[i] == 1)
                nButCount++;
        }
        Button = new byte[nButCount];
        int t = 0;
        for (int i = 0; i < ButtonType.length; i++) {
            if (ButtonType[i] == 1) {
                Button[t] = (byte) i;
                t++;
            }
        }
    }

    /**
     * Returns column 2, the count, of the pack row at index: from nPetGoods when itemType is 3 and
     * from nArrayGoods otherwise. An index outside the array leaves 0, and the count is narrowed
     * to byte.
     */
    byte checkItemNumInPack(int index, int itemType) {
        byte num = 0;
        if (itemType == 3) {
            for (int i = 0; i < game.player.nPetGoods.length; i++) {
                if (i == index) {
                    num = (byte) game.player.nPetGoods[i][2];
                }
            }
            return num;
        }
        for (int i = 0; i < game.player.nArrayGoods.length; i++) {
            if (i == index) {
                num = (byte) game.player.nArrayGoods[i][2];
            }
        }
        return num;
    }

    /**
     * Handles one input event. A nonzero iPointer is a touch, and the hit areas set up for the
     * current state turn it into a key code in KeyPoint; otherwise keyStates is used as is. The
     * switch then acts on that code for the current nSelDetailed.
     */
    void doKey(int keyStates, int unused, int iPointer) {
        disp.ClearPointerRect();

        int KeyPoint = keyStates;           

        if (iPointer != 0) {
            game.disp.playSound(53);
            // 触摸坐标：高16位为x，低16位为y
            int x = iPointer >> 16;
            int y = iPointer & 0xFFFF;

            disp.clearPointer();

            short[] iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                    nDrawClass, 0);                     

            short x2 = iFrame[0];                         
            short y2 = iFrame[1];
            
            iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                    nDrawClass, 1);                 
            // Rect 1 is a 140×70 box ending at frame 1's point and maps to -7, the back code.
            disp.setPointerRect(1, iFrame[0] - 140, iFrame[1] - 70, 140, 70, -7);
            KeyPoint = disp.PointerArea(x, y);

            iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 11, 16);
            // Rect 10, around frame 16 of draw class 11, maps to 48, the warehouse-expansion code
            // handled in the switch.
            disp.setPointerRect(10, iFrame[0] - 8 - 16, iFrame[1] - 4 - 10, 80, 24, 48);
            if (nSelDetailed == 0) {                 

                iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                        nDrawClass, 2);             
                int sX1 = iFrame[0];
                int sY1 = iFrame[1];
                iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                        nDrawClass, 3);             

                // Rects 2 and 3 span the pack panel (frames 2 to 3) and the warehouse panel
                // (frames 4 to 5), so the hit test returns 101 or 102.
                disp.setPointerRect(2, sX1, sY1, iFrame[0] - sX1, iFrame[1] - sY1, WAREHOUSE_STORE);

                iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                        nDrawClass, 4);                 
                sX1 = iFrame[0];
                sY1 = iFrame[1];
                iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                        nDrawClass, 5);                 

                disp.setPointerRect(3, sX1, sY1, iFrame[0] - sX1, iFrame[1] - sY1, WAREHOUSE_PICKOUT);
                KeyPoint = disp.PointerArea(x, y);

                // Only a panel code is remembered. A touch on empty space between two touches on
                // the same panel still lets the second touch confirm.
                if (nSelArea > 100)
                    nOldSelArea = nSelArea;

                // 再次点击同一区域视为确认
                nSelArea = disp.PointerArea(x, y);
                // Example: at the start nOldSelArea is 101, so a first touch on the pack panel
                // confirms. A first touch on the warehouse panel only returns 102, which no case
                // handles; it just moves the highlight through nGoodsSelX.
                if (nSelArea == nOldSelArea) {
                    KeyPoint = 53;
                }

                // nGoodsSelX mirrors the touched panel, and the confirm case reads it to enter
                // state 1 or 2.
                if (nSelArea == WAREHOUSE_STORE)
                    nGoodsSelX = 0;
                else if (nSelArea == WAREHOUSE_PICKOUT)
                    nGoodsSelX = 1;

            } 
            else if (nSelDetailed == 1) {                 
                // Mode 3 hit-tests the grid cells. Mode 4 reports 0 when the touch moved the
                // selection, and that restarts the description's auto-scroll from the top.
                KeyPoint = getLatticePointer(x, y, MoveStr, 3, 0);
                if (getLatticePointer(x, y, MoveStr, 4, 0) == 0) {
                    MoveStr = 0;
                    MoveTime = 0;
                }

                iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                        nDrawClass, 2);             

                int dStartX = iFrame[0];
                int dStartY = iFrame[1];

                iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                        nDrawClass, 3);             

                // Rects 2 and 3 sit over the page arrows that drawUI places at sY1+13 and sY1+128,
                // widened to 35×35. They send the cursor codes 50 and 56, which reach NextSel just
                // like keys.
                disp.setPointerRect(2, iFrame[0] + 11 - 6, dStartY + 13 - 8, 35, 35, 50);

                disp.setPointerRect(3, iFrame[0] + 11 - 6, dStartY + 128 - 8, 35, 35, 56);

            }
            else if (nSelDetailed == 2) {                 
                // Same as state 1, but for the warehouse grid (last argument 1) and its panel
                // frames 4 and 5.
                KeyPoint = getLatticePointer(x, y, MoveStr, 3, 1);
                if (getLatticePointer(x, y, MoveStr, 4, 1) == 0) {
                    MoveStr = 0;
                    MoveTime = 0;
                }

                iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                        nDrawClass, 4);             

                int dStartX = iFrame[0];
                int dStartY = iFrame[1];

                iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                        nDrawClass, 5);             

                disp.setPointerRect(2, iFrame[0] + 11 - 6, dStartY + 13 - 8, 35, 35, 50);

                disp.setPointerRect(3, iFrame[0] + 11 - 6, dStartY + 128 - 8, 35, 35, 56);

            }
            else if (nSelDetailed == 3) {                 
                // In the button popup the touch is resolved by getButtomPointer alone.
                KeyPoint = getButtomPointer(x, y);

            } else if(nSelDetailed == 4){
                // The detail view replaces all rects. The 75×75 bottom-right corner of the 280×300
                // frame is back (-7), and the left and right halves send 50 and 56, which scroll
                // nOffset in case 4. Example: with decWidth 480, rect 0 starts at x = 240 + 140 −
                // 75 = 305.
                disp.clearPointer();
                disp.setPointerRect(0, MainDisp.decWidth / 2 + (short) 280 / 2 - 75, MainDisp.decHeight / 2 + 150 - 75, 75, 75, -7);
                disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140, MainDisp.decHeight / 2 - 150, 140, 300, 50);
                disp.setPointerRect(2, MainDisp.decWidth >> 1, MainDisp.decHeight / 2 - 150, 140, 300, 56);
                KeyPoint = disp.PointerArea(x, y);
            }

            // When the state's hit test gave -50 or 0, fall back to whatever rects are still
            // registered, such as back and expansion.
            if (KeyPoint == -50 || KeyPoint == 0)
                KeyPoint = disp.PointerArea(x, y);

        }

        switch (KeyPoint) {           

            // Back leaves the screen from state 0, returns from a grid to the panel choice, and
            // returns from the popup or detail view to the grid named by nGoodsSelX.
            case -7: {
                switch (nSelDetailed) {
                    case 0:
                        ExitGameUI();
                        return;

                    case 1: {
                        nSelDetailed = 0;
                        break;
                    }
                    case 2: {
                        nSelDetailed = 0;
                        break;
                    }
                    case 3:
                    case 4: {
                        nGoodsSelY = 0;
                        resetButton();
                        if (nGoodsSelX == 0)
                            nSelDetailed = 1;
                        else if (nGoodsSelX == 1)
                            nSelDetailed = 2;
                        break;
                    }
                }
                disp.clearKey();
                break;
            }

            // Confirm codes open the highlighted panel, open the popup for an occupied cell, or
            // run the highlighted popup button.
            case -6:
            case -5:
            case 53: {
                if (nSelDetailed == 0) { 
                    // nGoodsSelX 0 gives state 1 (pack) and 1 gives state 2 (warehouse). The
                    // scroll restarts so the new item's text begins at the top.
                    nSelDetailed = (byte) (nGoodsSelX + 1);
                    MoveStr = 0;
                    MoveTime = 0;
                } 
                else if (nSelDetailed == 1 && nTempEquipGoods != null) { 
                    // Cells past the end of the goods array are empty slots inside the grid's
                    // capacity, so confirming one of them does nothing.
                    if (nGoodsSel < nTempEquipGoods.length) {

                        checkButtonType(nGoodsSel);
                        nSelDetailed = 3;

                    }
                } 
                else if (nSelDetailed == 2 && nTempWareHouse != null) { 
                    if (nGoodsSel2 < nTempWareHouse.length) {

                        checkButtonType(nGoodsSel2);
                        nSelDetailed = 3;
                    }
                } 
                else if (nSelDetailed == 3) {
                    doSelect(nGoodsSelY);
                }

                disp.clearKey();
                break;
            }

            // These eight codes move the cursor of whichever part is active; 50 and 56 are also
            // the codes the touch rects send.
            case 50:
            case 52:
            case 54:
            case 56:
            case -1:
            case -4:
            case -2:
            case -3: {
                switch (nSelDetailed) {

                    case 0:
                        nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, 2, KeyPoint, 6);
                        break;
                    case 1: {

                        MoveStr = 0;
                        MoveTime = 0;
                        // num is the number of grid rows: the slot count divided by the columns,
                        // rounded up. Example: 23 slots over 5 columns give 4 + (3 + 4) / 5 = 5
                        // rows, while 25 give 5 + 4 / 5 = 5. NextSel is given the last valid
                        // index, nGoodsTotal − 1.
                        int num = ((nGoodsTotal / nByteDataWH[0]) + (nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1))
                                / nByteDataWH[0]);              
                        nGoodsSel = (short) NextSel(nGoodsSel, num, nByteDataWH[0],
                                nGoodsTotal - 1, KeyPoint);

                        break;
                    }
                    case 2: {

                        MoveStr = 0;
                        MoveTime = 0;

                        // The same row count, taken over the warehouse capacity, which grows when
                        // a row is bought.
                        int num2 = ((nWareHouseTotal / nByteDataWH[0]) + (nWareHouseTotal % nByteDataWH[0] + (nByteDataWH[0] - 1))
                                / nByteDataWH[0]);

                        nGoodsSel2 = (short) NextSel(nGoodsSel2, num2, nByteDataWH[0], nWareHouseTotal - 1,
                                KeyPoint);

                        break;
                    }

                    case 3: {
                        // Moves the cursor over the popup buttons; Button.length is the number of
                        // choices.
                        nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, KeyPoint, 2);
                        break;
                    }
                    case 4: {

                        // 290 / line height is the number of lines that fit, as drawUI shows them.
                        // The offset can range from 0 to (lines − visible), and scrolling is
                        // enabled only when the text overflows.
                        int visibleLines = 290 / disp.nLineH; 
                        if (itemInfo2.length > visibleLines)
                            nOffset = MainDisp.runLRUD(nOffset, itemInfo2.length - visibleLines + 1, KeyPoint, 2);

                        break;
                    }
                }

                disp.clearKey();
                break;
            }

            case 48: {               
                // Expansion is offered from the panel choice and both grids, not from the popup or
                // the detail view.
                if (nSelDetailed <= 2) { 
                    // The price is NCiFang(2, WareHouseBuyNum) × 1000, so it depends only on the
                    // purchase counter. That counter is capped at 3 below, so after three
                    // purchases the price no longer changes.
                    int num = NCiFang(2, game.WareHouseBuyNum) * 1000;			 
                    if (Dialog.getInstance(game).ask("是否花费" + num + "金多开启一行仓库？", 0)) {
                        if (game.player.nMoney >= num) {
                            // AutoSave runs only after the money, the row count and the warehouse
                            // total have all been updated.
                            game.player.nMoney -= num;

                            game.WareHouseLineNumber += 1;
                            game.WareHouseBuyNum += 1; 
                            if(game.WareHouseBuyNum > 3) // 扩容价格档位最多为3
                            	game.WareHouseBuyNum = 3;

                            // Rereading the capacity makes the grid draw the new empty row on the
                            // next frame.
                            nWareHouseTotal = getTotalGoods(0, 2);
          
                            disp.AutoSave(); 

                            Dialog.getInstance(game).alert("仓库已扩容", null, 2);  

                        } else {
                            Dialog.getInstance(game).alert("金钱不足", null, 2); 
                            game.Fin_SMSSend(5, "", 1, -1);
                        }
                    }
                }
                disp.clearKey();
                break;
            }
        }

        // Every event except the early return on exit leaves draw class 11 for the frame lookups.
        // It also sets bit 1 of bUpdate to ask for a redraw, which drawUI clears.
        nDrawClass = 11;
        game.bUpdate |= 1;
    }

    /**
     * Runs the popup button at nIndex, switching on the button's code rather than its position: 8
     * stores the selected pack item, 9 takes out the selected warehouse item and 10 opens the
     * detail view.
     */
    void doSelect(int nIndex) { 

        switch (Button[nIndex]) {
            case 8: {             
                // Storing checks for room by comparing the stored list's size with the capacity; a
                // full warehouse only shows the alert. Either way control returns to the pack
                // grid.
                if (game.player.nWareHouse.size() < nWareHouseTotal) {
                    this.WareHouseSave(nTempEquipGoods[nGoodsSel], nGoodsSel);
                    // Rebuilds the grid arrays from the player data, so the stored item leaves the
                    // pack grid.
                    this.getSetTempGoods(2, 10);
                    MoveStr = 0;
                    MoveTime = 0;
                } else {
                    Dialog.getInstance(game).alert("仓库已满不能存放", null, 2);	                
                }
                nSelDetailed = 1;
                nGoodsSelY = 0;
                resetButton();
                break;
            }

            case 9: {             

                // Taking out has no room check here. After the rebuild the pack total is reread,
                // and nGoodsSel moves to the last slot if it now lies past the end, so the pack
                // cursor stays inside the grid.
                this.WareHouseLoad(nTempWareHouse[nGoodsSel2], nGoodsSel2);
                this.getSetTempGoods(2, 10);
                nGoodsTotal = getTotalGoods(0, 1);
                if (nGoodsSel >= nGoodsTotal)
                    nGoodsSel = (short) (nGoodsTotal - 1);
                MoveStr = 0;
                MoveTime = 0;
                nSelDetailed = 2;
                nGoodsSelY = 0;
                resetButton();

                break;
            }
            case 10: {               
                // The detail view starts scrolled to the top, and drawUI builds its lines from the
                // tempInfo cached for this item.
                nOffset = 0;
                nSelDetailed = 4;
                nGoodsSelY = 0;
                resetButton();

                break;
            }
        }
    }


    /**
     * Draws the whole screen each frame: both grids, the panel highlight, the selected item's name
     * and description, the popup or detail view for states 3 and 4, and the back button. It also
     * advances the description's auto-scroll and clears bUpdate.
     */
    @Override
    void drawUI(Graphics g, int drawClass) {
        byte nD = nByteDataWH[2];
        byte nW = nByteDataWH[0];

        drawRole(g, nDrawClass, 2);

        short[] iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                nDrawClass, 2);         
        short sX1 = iFrame[0];
        short sY1 = iFrame[1];

        iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                3);             
        // rows is the pack's row count rounded up, then capped at the 3 visible rows, so it is the
        // page height.
        int rows = nGoodsTotal / nW + (nGoodsTotal % nW + (nW - 1)) / nW;
        // OffsetX and OffsetY center the block of cells in the panel. With nW 5 and nD 55 the
        // cells span 4 × 55 + 16 = 236 pixels, so a 260-pixel-wide panel gets (260 − 236) / 2 =
        // 12.
        int OffsetX = (iFrame[0] - sX1 - (nW - 1) * nD - 16) / 2;
        int OffsetY = (iFrame[1] - sY1 - (nByteDataWH[1] - 1) * nD - 16) / 2;

        int row = 0;
        int col = 0;

        if (rows > nByteDataWH[1])
            rows = nByteDataWH[1];

        // pageStart is the first index of the page that holds the selection. With 15 cells per
        // page, nGoodsSel 17 gives 17 / 15 × 15 = 15, so cells 15 to 29 are shown.
        int pageStart = (nGoodsSel / (rows * nW)) * (rows * nW);         

        int sY = sY1 + OffsetY;
        int cell = 0;
        for (row = 0; row < rows; row++) {

            for (col = 0; col < nW; col++) {

                cell = (row * nW) + col + pageStart;
                int sX = sX1 + col * nD + OffsetX;

                // The break leaves cell at the total, and the outer check below uses that to
                // stop drawing further rows.
                if (cell >= nGoodsTotal) {
                    break;
                }
                // Every slot gets its frame even when empty; only slots below the goods array
                // length get an icon and a count.
                disp.drawUI(g, disp.uiMenu, sX + 8, sY + 8, 4, 4, null);

                if (nTempEquipGoods != null) {
                    if (cell < nTempEquipGoods.length) {

                        disp.drawUI(g, MainDisp.uiSTRole, sX + 1, sY + 1, 9, nTempEquipGoods[cell][10], null);

                        // Two-digit counts start 8 pixels further left so they still end at the
                        // cell's corner.
                        if (nTempEquipGoods[cell][2] > 9) {
                            game.disp.drawString(g, sX + 21 - 8, sY + 17, nTempEquipGoods[cell][2] + "", false, null,
                                    21, 8);
                        } else {
                        	  game.disp.drawString(g, sX + 21, sY + 17, nTempEquipGoods[cell][2] + "", false, null,
                                    21, 8); // 右小角
                        }
                    }                     
                }

                // The marker is placed only for the active grid; the other grid's selection stays
                // unmarked.
                if (cell == nGoodsSel && nSelDetailed == 1) {

                    pointerX = sX + 8;
                    pointerY = sY + 8;
                }
            }

            if (cell >= nGoodsTotal) {
                break;
            }
            sY += nD;
        }      

        // The up arrow shows when the selection is past the first page, and the down arrow while
        // the selection is before the last page's start. Example: 23 slots at 15 per page put the
        // last page at (22 / 15) × 15 = 15, so nGoodsSel 10 shows the down arrow and 17 shows the
        // up arrow.
        if (nGoodsSel >= rows * nW && nSelDetailed == 1)
            disp.drawUI(g, disp.uiMenu, iFrame[0] + 11, sY1 + 13, 4, 2, null);
        if (nGoodsSel < ((nGoodsTotal - 1) / (rows * nW)) * (rows * nW) && nSelDetailed == 1)
            disp.drawUI(g, disp.uiMenu, iFrame[0] + 11, sY1 + 128, 4, 3, null);
        iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                nDrawClass, 4);         
        sX1 = iFrame[0];
        sY1 = iFrame[1];
        iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                5);             
        // The warehouse grid repeats the pack layout in frames 4 to 5, paged by nGoodsSel2 and
        // sized by nWareHouseTotal.
        rows = nWareHouseTotal / nW + (nWareHouseTotal % nW + (nW - 1)) / nW;
        OffsetX = (iFrame[0] - sX1 - (nW - 1) * nD - 16) / 2;
        OffsetY = (iFrame[1] - sY1 - (nByteDataWH[1] + 0 - 1) * nD - 16) / 2;

        row = 0;
        col = 0;
        if (rows > nByteDataWH[1] + 0)
            rows = nByteDataWH[1] + 0;

        pageStart = nGoodsSel2 / (rows * nW) * (rows * nW);         

        sY = sY1 + OffsetY;
        cell = 0;
        for (row = 0; row < rows; row++) {

            for (col = 0; col < nW; col++) {
                cell = (row * nW) + col + pageStart;
                int sX = col * nD + sX1 + OffsetX;
                if (cell >= nWareHouseTotal) {
                    break;
                }
                disp.drawUI(g, disp.uiMenu, sX + 8, sY + 8, 4, 4, null);
                if (nTempWareHouse != null && cell < nTempWareHouse.length) {

                    disp.drawUI(g, MainDisp.uiSTRole, sX + 1, sY + 1, 9, nTempWareHouse[cell][10], null);

                    if (nTempWareHouse[cell][2] > 9) {
                    	game.disp.drawString(g, sX + 21 - 8, sY + 17, nTempWareHouse[cell][2] + "", false, null, 21,
                                8); 
                    } else {
                        game.disp.drawString(g, sX + 21, sY + 17, nTempWareHouse[cell][2] + "", false, null, 21,
                                8);
                    }
                }
                if (cell == nGoodsSel2 && nSelDetailed == 2) {

                    pointerX = sX + 8;
                    pointerY = sY + 8;
                }
            }

            if (cell >= nWareHouseTotal) {
                break;
            }
            sY += nD;
        }

        if (nGoodsSel2 >= rows * nW && nSelDetailed == 2)
            disp.drawUI(g, disp.uiMenu, iFrame[0] + 11, sY1 + 13, 4, 2, null);
        if (nGoodsSel2 < ((nWareHouseTotal - 1) / (rows * nW)) * (rows * nW) && nSelDetailed == 2)
            disp.drawUI(g, disp.uiMenu, iFrame[0] + 11, sY1 + 128, 4, 3, null);

        // Outlines the panel named by nGoodsSelX: frames 2 and 3 for the pack, 4 and 5 for the
        // warehouse.
        if (nSelDetailed >= 0) { 
            short[] iFrame1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                    nDrawClass, nGoodsSelX * 2 + 2);         
            sX1 = iFrame1[0];
            sY1 = iFrame1[1];
            iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                    nDrawClass, nGoodsSelX * 2 + 3);     

            g.setColor(0xffff00);
            // While a panel is being chosen the outline pulses, growing by 0 to 2 pixels per side
            // from nGameStatus[0] / 4 % 3. Inside a panel it stays still.
            int frame = game.nGameStatus[0] / 4;		 
            int a = 0;
            frame = frame % 3;
            if (nSelDetailed > 0)
                a = 0;
            else
                a = frame;
            g.drawRect(sX1 + 1 - a, sY1 + 1 - a, (iFrame[0] - sX1 - 2 + a * 2), iFrame[1] - sY1 - 3 + a * 2);            
        }

        // Frames 8 and 9 bound the name bar, whose center x is their midpoint. Frames 6 and 7
        // bound the description box used for clipping and wrapping.
        short[] iFrame3 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                nDrawClass, 8);         

        short[] iFrame4 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                nDrawClass, 9);         

        short[] iFrame2 = null;
        iFrame2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                6);         
        short x3 = iFrame2[0];
        short y3 = iFrame2[1];
        short[] iFrame1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                7);         

        // While the pack grid is active, the selected item's name, color and text are computed and
        // written to the fields that states 3 and 4 reuse.
        if (nSelDetailed == 1) { 
                     

            if (nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length) {
                itemName = getItemName(nGoodsSel, 0);
                color = 0;
                // The quality that picks the name color is column 13 for furnishment and potion
                // rows and column 4 for pets. Other types keep 0 and draw black.
                if (nTempEquipGoods[nGoodsSel][1] < 2) {
                    color = disp.vecGetSetData(nTempEquipGoods[nGoodsSel][1] == 0 ? disp.nFurnishmentData
                                    : disp.nPotionsData, nTempEquipGoods[nGoodsSel][0],
                            13, 0, null, false); 
                }

                if (nTempEquipGoods[nGoodsSel][1] == 3)
                    color = disp.vecGetSetData(disp.nPetData, nTempEquipGoods[nGoodsSel][0],
                            4, 0, null, false);

                // Quality 0 and 1 draw black, and 2 to 6 each get their own color; any other value
                // leaves the current color.
                switch (color) {
                    case 0:
                    case 1:
                        g.setColor(0x000000);
                        break;
                    case 2:
                        g.setColor(0x077A22);
                        break;
                    case 3:
                        g.setColor(0x0057b0);
                        break;
                    case 4:
                        g.setColor(0xC100D8);
                        break;
                    case 5:
                        g.setColor(0xEE3E00);
                        break;
                    case 6:
                        g.setColor(0xff0000);
                        break;
                }
               
                // Anchor 17 combines HCENTER (1) and TOP (16), which centers the name on the bar.
                g.drawString(itemName, (iFrame3[0] + iFrame4[0]) / 2, iFrame3[1] + 2, 17);

            }                 
            if (nTempEquipGoods != null) {
                if (nGoodsSel < nTempEquipGoods.length) {

                    g.setColor(0x000000);
                    String info = "";
                    
                    // When column 3 is 1, an enchant line is added. Column 4 is looked up in
                    // potion data shifted by nFMOffset − 1, and 0 shows as none.
                    if(nTempEquipGoods[nGoodsSel][3] == 1)//附魔
                    {                    
                    	String[] explan = { "" };           	
                        if(nTempEquipGoods[nGoodsSel][4] > 0)
                        {                      	
                        	disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[nGoodsSel][4] + game.player.nFMOffset - 1, 0, 0, explan, false);
                        	explan[0] = game.disp.splitString(explan[0], '/')[1];
                        }
                        else
                        {
                        	explan[0] = "无";
                        }
                        info += "\n附魔：" + explan[0];                   	
                    }

                    // When column 3 is below 9, each hole that checkHole counts for this id adds a
                    // line from column 5 upward. Gem ids are shifted by nBaoshiOffset − 1, and 0
                    // shows as none.
                    if (nTempEquipGoods[nGoodsSel][3] < 9)//镶嵌孔
                    {
                        byte nHoleCount = checkHole(nTempEquipGoods[nGoodsSel][0]);
                        if (nHoleCount > 0) {
                            for (int hole = 0; hole < nHoleCount; hole++) {
                                String[] strJewel = { "" };				 
                                if (nTempEquipGoods[nGoodsSel][5 + hole] > 0)
                                {									 
                                    disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[nGoodsSel][5 + hole] + game.player.nBaoshiOffset - 1, 0, 0, strJewel, false);
                                    strJewel[0] = game.disp.splitString(strJewel[0], '/')[1];
                                } else
                                	strJewel[0] = "无";
                                info += "\n孔" + (hole + 1) + "：" + strJewel[0];
                            }
                        }
                    }
                    // The refine bonus is furnishment column 13 times the level, or times CountAdd
                    // of the level when column 3 is 1. That is multiplied by 3 for attack or 5 for
                    // defense. Example: base 2, column 3 at 0 and level 4 give 2 × 4 × 5 = 40,
                    // shown as 精炼:+40防御.
                    if(nTempEquipGoods[nGoodsSel][8] > 0)//精炼
                    {
                    	info += "\n精炼:+";
                    	int addValue = disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[nGoodsSel][0], 13, 0, null, false);
                    	addValue *= (nTempEquipGoods[nGoodsSel][3] == 1 ? game.CountAdd(nTempEquipGoods[nGoodsSel][8]) : nTempEquipGoods[nGoodsSel][8]);
                    	info += addValue * (nTempEquipGoods[nGoodsSel][3] == 1 ? 3 : 5);
                    	info += nTempEquipGoods[nGoodsSel][3] == 1 ? "攻击" : "防御";
                    }
                    
                    // itemInfo is wrapped to the box width less 40 pixels. tempInfo keeps the
                    // unwrapped text with the name on top, for the detail view.
                    itemInfo = disp.splitString(getItemInfo(nGoodsSel) + info, iFrame1[0] - x3 - 40, false, 0, true);
                    tempInfo = getItemName(nGoodsSel, 0) + "：" + "\n" + getItemInfo(nGoodsSel) + info;
                    g.setClip(x3 + 5, iFrame4[1] + 2, iFrame1[0] - x3 - 10, iFrame1[1] - iFrame4[1] - 5);
                                         
                    // showLine is how many full lines fit, and textH starts at half the leftover
                    // height to center them. The loop stops at the smaller of that pixel height
                    // and itemInfo's length, drawing each line shifted up by MoveStr.
                    showLine = (iFrame1[1] - iFrame4[1]) / disp.nLineH;
                    int nLineNum = iFrame1[1] - y3;
                    int textH = (iFrame1[1] - iFrame4[1] - disp.nLineH * showLine) / 2;
                    

                    for (int i = 0; i < nLineNum; i++) {
                        if (i >= itemInfo.length)
                            break;
                        MainDisp.drawDString(itemInfo[i], x3 + 20, iFrame4[1] + textH - MoveStr, g, 0xF2F0BB, 0xF2F0BB,
                                20);
                        textH += disp.nLineH;
                    }

                }
            }
        }
        // Same as the pack branch, but for the warehouse selection nGoodsSel2 in nTempWareHouse.
        if (nSelDetailed == 2) {
                              
            if (nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length) {
                itemName = getItemName(nGoodsSel2, 0);
                color = 0;
                if (nTempWareHouse[nGoodsSel2][1] < 2) {
                    color = disp.vecGetSetData(nTempWareHouse[nGoodsSel2][1] == 0 ? disp.nFurnishmentData
                                    : disp.nPotionsData, nTempWareHouse[nGoodsSel2][0],
                            13, 0, null, false); 
                }

                if (nTempWareHouse[nGoodsSel2][1] == 3) { // 宠物
                    color = disp.vecGetSetData(disp.nPetData, nTempWareHouse[nGoodsSel2][0], 4,
                            0, null, false); // 宠物品质
                }
                switch (color) {
                    case 0:
                    case 1:
                        g.setColor(0x000000);
                        break;
                    case 2:
                        g.setColor(0x077A22);
                        break;
                    case 3:
                        g.setColor(0x0057b0);
                        break;
                    case 4:
                        g.setColor(0xC100D8);
                        break;
                    case 5:
                        g.setColor(0xEE3E00);
                        break;
                    case 6:
                        g.setColor(0xff0000);
                        break;
                }
               
                g.drawString(itemName, (iFrame3[0] + iFrame4[0]) / 2, iFrame3[1] + 2, 17);

            }                 
            if (nTempWareHouse != null) {
                if (nGoodsSel2 < nTempWareHouse.length) {

                    g.setColor(0x000000);
                    String addtionValue = "";
                    
                    if(nTempWareHouse[nGoodsSel2][3] == 1)//附魔
                    {                    
                    	String[] explan = { "" };           	
                        if(nTempWareHouse[nGoodsSel2][4] > 0)
                        {                      	
                        	disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[nGoodsSel2][4] + game.player.nFMOffset - 1, 0, 0, explan, false);
                        	explan[0] = game.disp.splitString(explan[0], '/')[1];
                        }
                        else
                        {
                        	explan[0] = "无";
                        }
                        addtionValue += "\n附魔：" + explan[0];                   	
                    }

                    if (nTempWareHouse[nGoodsSel2][3] < 9)//镶嵌孔
                    {
                        byte holeCount = checkHole(nTempWareHouse[nGoodsSel2][0]);
                        if (holeCount > 0) {
                            for (int h = 0; h < holeCount; h++) {
                                String[] holeValue = { "" };				 
                                if (nTempWareHouse[nGoodsSel2][5 + h] > 0)
                                {									 
                                    disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[nGoodsSel2][5 + h] + game.player.nBaoshiOffset - 1, 0, 0, holeValue, false);
                                    holeValue[0] = game.disp.splitString(holeValue[0], '/')[1];
                                } else
                                	holeValue[0] = "无";
                                addtionValue += "\n孔" + (h + 1) + "：" + holeValue[0];
                            }
                        }
                    }
                    // Uses the same refine bonus formula as the pack branch.
                    if(nTempWareHouse[nGoodsSel2][8] > 0)//精炼
                    {
                    	addtionValue += "\n精炼:+";
                    	int addValue = disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[nGoodsSel2][0], 13, 0, null, false);
                    	addValue *= (nTempWareHouse[nGoodsSel2][3] == 1 ? game.CountAdd(nTempWareHouse[nGoodsSel2][8]) : nTempWareHouse[nGoodsSel2][8]);
                    	addtionValue += addValue * (nTempWareHouse[nGoodsSel2][3] == 1 ? 3 : 5);
                    	addtionValue += nTempWareHouse[nGoodsSel2][3] == 1 ? "攻击" : "防御";
                    }                               
                   
                    // Overwrites the same itemInfo and tempInfo fields, so the popup and detail
                    // view show whichever grid was active last.
                    itemInfo = disp.splitString(getItemInfo(nGoodsSel2) + addtionValue, iFrame1[0] - x3 - 40, false, 0, true);
                    
                    tempInfo = getItemName(nGoodsSel2, 0) + "：" + "\n" + getItemInfo(nGoodsSel2) + addtionValue;

                    g.setClip(x3 + 5, iFrame4[1] + 2, iFrame1[0] - x3 - 10, iFrame1[1] - iFrame4[1] - 5);
                                         
                    showLine = (iFrame1[1] - iFrame4[1]) / disp.nLineH;
                    int nNum = iFrame1[1] - y3;
                    int textH = (iFrame1[1] - iFrame4[1] - disp.nLineH * showLine) / 2;
                    

                    for (int i = 0; i < nNum; i++) {
                        if (i >= itemInfo.length)
                            break;
                        MainDisp.drawDString(itemInfo[i], x3 + 20, iFrame4[1] + textH - MoveStr, g, 0xF2F0BB, 0xF2F0BB,
                                20);
                        textH += disp.nLineH;
                    }
                }
               

            }

        }
        // The popup and detail view compute nothing new: they reuse the color, itemName and
        // itemInfo cached by the last grid frame. In these states getItemName and getItemInfo
        // return empty text, because they answer only in states 1 and 2.
        if (nSelDetailed >= 3) {             

            switch (color) {                 
                case 0:         
                case 1: {
                    g.setColor(0x000000);
                    break;
                }
                case 2: {
                    g.setColor(0x077A22);

                    break;
                }
                case 3: {
                    g.setColor(0x0057b0);

                    break;
                }
                case 4: {
                    g.setColor(0xC100D8);

                    break;
                }
                case 5: {
                    g.setColor(0xEE3E00);

                    break;
                }
                case 6: {
                    g.setColor(0xff0000);

                    break;
                }
            }
            
            g.drawString(itemName, (iFrame3[0] + iFrame4[0]) / 2, iFrame3[1] + 2, 17);

            g.setClip(x3 + 5, iFrame4[1] + 2, iFrame1[0] - x3 - 10, iFrame1[1] - iFrame4[1] - 5);
                                 
            showLine = (iFrame1[1] - iFrame4[1]) / disp.nLineH;
            int nNum = iFrame1[1] - y3;
            int textH = (iFrame1[1] - iFrame4[1] - disp.nLineH * showLine) / 2;
            for (int i = 0; i < nNum; i++) {
                if (i >= itemInfo.length)
                    break;
                MainDisp.drawDString(itemInfo[i], x3 + 20, iFrame4[1] + textH - MoveStr, g, 0xF2F0BB, 0xF2F0BB,
                        20);
                textH += disp.nLineH;
            }

        }
        // Hides the marker during the panel choice. In states 3 and 4 the last grid position is
        // kept and still drawn.
        if (nSelDetailed == 0) {             
            pointerX = -1;
            pointerY = -1;
        }

        if (pointerX != -1 && pointerY != -1) {
            disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);
        }
        // The popup is one 50-pixel row per button plus one for the button bar; two buttons give a
        // height of 150, centered on screen.
        if (nSelDetailed == 3) {             
            short w = 200;
            short h = (short) ((Button.length + 1) * 50);
            disp.drawFrame(g, MainDisp.decWidth / 2 - w / 2 - 5, MainDisp.decHeight / 2 - h / 2, w + 10, h, 0xE7DFB5, 32, 32,
                    1, 5, 3); 
            drawButton(g, MainDisp.decWidth / 2 - w / 2, MainDisp.decHeight / 2 + h / 2, 3);

            disp.RectX = MainDisp.decWidth / 2 - w / 2;
            disp.RectY = MainDisp.decHeight / 2 - h / 2 + 5;
            disp.RectW = w;
            disp.RectH = 20;

            for (int i = 0; i < Button.length; i++) {
                // Button[i] is both the action code and the image frame drawn for that row.
                disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - h / 2 + 5 + 13
                        + i * 50, 22, Button[i], null); 
                if (i == nGoodsSelY) {
                    // The cursor beside the chosen row bobs 1 to 3 pixels, computed as
                    // nGameStatus[0] / 2 % 3 + 1.
                    int a = game.nGameStatus[0] / 2;		 
                    a = a % 3 + 1;
                    disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 + 6 + a, MainDisp.decHeight / 2 - h / 2 + 5 + i * 50 + a
                            + 20, 5, 2, null);
                }
            }
        }
        if (nSelDetailed == 4) {             

            short w = 280;
            disp.drawFrame(g, MainDisp.decWidth / 2 - w / 2 - 5, MainDisp.decHeight / 2 - 150, w + 10, 300, 0xE7DFB5, 32, 32, 1, 5, 3); 

            // The detail text is rewrapped every frame to 270 pixels, and doKey's scroll limit
            // reads the itemInfo2 left by the last frame.
            itemInfo2 = disp.splitString(tempInfo, w - 10, false, 0, true);

            Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - w / 2 + 5, MainDisp.decHeight / 2 - 150 + 5,
                    w + 10, 295, itemInfo2, nOffset, null, 0xF2F0BB, 0xF2F0BB, false);

            // Arrows show when lines lie above or below the view. With nLineH 24, 12 lines fit, so
            // 15 lines allow nOffset 0 to 3 and the down arrow shows until nOffset reaches 3.
            int visibleLines = 290 / disp.nLineH;
            if (nOffset > 0)
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 25, 4, 2, null);
            if (nOffset + visibleLines < itemInfo2.length)
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 25, 4, 3, null);
            drawButton(g, MainDisp.decWidth / 2 - w / 2, MainDisp.decHeight / 2 + 150, 2);
        }
        // 说明文字超出显示行数时自动滚动
        if (itemInfo.length > showLine && nSelDetailed <= 2) {
            // MoveTime grows by 7 each frame. Up to nLineH it is a pause; after that MoveStr gains
            // a pixel each frame until MoveTime passes 8 × nLineH and the cycle restarts, so each
            // cycle moves about one line. Example with nLineH 20: scrolling runs while MoveTime
            // goes from 21 to 154, twenty frames.
            MoveTime += 7;

            if (MoveTime > disp.nLineH) {
                if (MoveTime <= disp.nLineH * 8) {
                    MoveStr++;
                } else {
                    MoveTime = 0;
                }
            }

            // Once the text has moved past its overflow, (lines − showLine) × nLineH pixels, both
            // counters reset and it starts again from the top.
            if (MoveStr > (itemInfo.length - showLine) * disp.nLineH) {
                MoveTime = 0;
                MoveStr = 0;
            }

        }

        iFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                1);         

        // The back button is drawn at frame 1's x mirrored across the screen width.
        drawButton(g, MainDisp.decWidth - iFrame[0], iFrame[1], 4);

        // Clears the redraw request that doKey sets.
        game.bUpdate = 0;
    }

    /**
     * Returns the description of the selected grid's row at index: field 1 of the '/'-separated
     * record in the table that column 1 chooses, or field 2 for furnishment rows flagged in column
     * 9. Outside states 1 and 2, or past the array end, it returns the empty starting string.
     */
    String getItemInfo(int index) {

        String[] itemInfo = { "" };

        if (nSelDetailed == 1 && nTempEquipGoods != null && index < nTempEquipGoods.length) {

            if (nTempEquipGoods[index][1] == 3) {
                disp.vecGetSetData(disp.nPetData, nTempEquipGoods[index][0], 0, 0, itemInfo, false);
               
                itemInfo[0] = game.disp.splitString(itemInfo[0], '/')[1];

            } else if (nTempEquipGoods[index][1] == 2) {

                // Item ids are stored with nGoodsOffset added, so it is subtracted before indexing
                // nItemData.
                disp.vecGetSetData(disp.nItemData, nTempEquipGoods[index][0] - game.player.nGoodsOffset, 0,
                        0, itemInfo, false);
               
                itemInfo[0] = game.disp.splitString(itemInfo[0], '/')[1];

            } else if (nTempEquipGoods[index][1] == 1) {

                disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[index][0], 0, 0, itemInfo, false);
               
                itemInfo[0] = game.disp.splitString(itemInfo[0], '/')[1];

            } else if (nTempEquipGoods[index][1] == 0) {
                if (nTempEquipGoods[index][9] > 0) {
                    disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[index][0],
                            0, 0, itemInfo, false);
                    itemInfo[0] = game.disp.splitString(itemInfo[0], '/')[2];
                } else {
                    disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[index][0],
                            0, 0, itemInfo, false);
                    itemInfo[0] = game.disp.splitString(itemInfo[0], '/')[1];
                }
            }

        }
        if (nSelDetailed == 2 && nTempWareHouse != null && index < nTempWareHouse.length) {

            if (nTempWareHouse[index][1] == 3) { // 宠物
                disp.vecGetSetData(disp.nPetData, nTempWareHouse[index][0], 0, 0, itemInfo,
                        false); 
                itemInfo[0] = game.disp.splitString(itemInfo[0], '/')[1];

            } else if (nTempWareHouse[index][1] == 2) { 

                disp.vecGetSetData(disp.nItemData, nTempWareHouse[index][0] - game.player.nGoodsOffset, 0,
                        0, itemInfo, false);
                itemInfo[0] = game.disp.splitString(itemInfo[0], '/')[1];
            } else if (nTempWareHouse[index][1] == 1) { 

                disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[index][0], 0, 0, itemInfo,
                        false);
                itemInfo[0] = game.disp.splitString(itemInfo[0], '/')[1];
            } else if (nTempWareHouse[index][1] == 0) { 
                if (nTempWareHouse[index][9] > 0) {
                    disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[index][0],
                            0, 0, itemInfo, false);
                    itemInfo[0] = game.disp.splitString(itemInfo[0], '/')[2];
                } else {
                    disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[index][0],
                            0, 0, itemInfo, false);
                    itemInfo[0] = game.disp.splitString(itemInfo[0], '/')[1];
                }
            }

        }

        return itemInfo[0];
    }

    /**
     * Returns the name, field 0 of the record. itemType 1 and 2 read furnishment or item data
     * directly by index. Any other value reads the selected grid's row the same way getItemInfo
     * does, and furnishment names also get prefixes.
     */
    String getItemName(int index, int itemType) {

        String[] itemName = { "" };

        if (itemType == 1) {
            disp.vecGetSetData(disp.nFurnishmentData, index, 0, 0, itemName, false);
            itemName[0] = game.disp.splitString(itemName[0], '/')[0];
        } else if (itemType == 2) {
            disp.vecGetSetData(disp.nItemData, index, 0, 0, itemName, false);
            itemName[0] = game.disp.splitString(itemName[0], '/')[0];

        } else {
            if (nSelDetailed == 1 && nTempEquipGoods != null && index < nTempEquipGoods.length) {

                if (nTempEquipGoods[index][1] == 3) { 

                    disp.vecGetSetData(disp.nPetData, nTempEquipGoods[index][0], 0, 0, itemName,
                            false); 
                    itemName[0] = game.disp.splitString(itemName[0], '/')[0];

                } else if (nTempEquipGoods[index][1] == 2) { 

                    disp.vecGetSetData(disp.nItemData, nTempEquipGoods[index][0] - game.player.nGoodsOffset,
                            0, 0, itemName, false); 
                    itemName[0] = game.disp.splitString(itemName[0], '/')[0];

                } else if (nTempEquipGoods[index][1] == 1) { 

                    disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[index][0], 0,
                            0, itemName, false); 
                    itemName[0] = game.disp.splitString(itemName[0], '/')[0];

                } else if (nTempEquipGoods[index][1] == 0) { 

                    disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[index][0],
                            0, 0, itemName, false);
                    itemName[0] = game.disp.splitString(itemName[0], '/')[0];
                    
                    // The excellence prefix goes on first and the refine level goes in front of
                    // it, so column 9 set with level 3 gives +3卓越的 followed by the name.
                    if (nTempEquipGoods[index][9] > 0)
                        itemName[0] = "卓越的" + itemName[0];
                    if (nTempEquipGoods[index][8] > 0)
                        itemName[0] = "+" + nTempEquipGoods[index][8] + itemName[0];
                }

            }
            // The warehouse branch is the same lookup on nTempWareHouse. At most one of the two
            // branches applies, since nSelDetailed cannot be both 1 and 2.
            if (nSelDetailed == 2 && nTempWareHouse != null && index < nTempWareHouse.length) {

                if (nTempWareHouse[index][1] == 3) {
                    disp.vecGetSetData(disp.nPetData, nTempWareHouse[index][0], 0,
                            0, itemName, false);
                    itemName[0] = game.disp.splitString(itemName[0], '/')[0];
                } else if (nTempWareHouse[index][1] == 2) {
                    disp.vecGetSetData(disp.nItemData, nTempWareHouse[index][0] - game.player.nGoodsOffset,
                            0, 0, itemName, false);
                    itemName[0] = game.disp.splitString(itemName[0], '/')[0];
                } else if (nTempWareHouse[index][1] == 1) {
                    disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[index][0], 0, 0,
                            itemName, false);
                    itemName[0] = game.disp.splitString(itemName[0], '/')[0];
                } 
                else if (nTempWareHouse[index][1] == 0) { 
                    disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[index][0], 0, 0,
                            itemName, false);
                    itemName[0] = game.disp.splitString(itemName[0], '/')[0];
                    if (nTempWareHouse[index][9] > 0)
                        itemName[0] = "卓越的" + itemName[0];
                    if (nTempWareHouse[index][8] > 0)
                        itemName[0] = "+" + nTempWareHouse[index][8] + itemName[0];
                }
            }
        }

        return itemName[0];
    }

}
