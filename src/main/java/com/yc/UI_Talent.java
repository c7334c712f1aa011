/*
 * Runs a talent screen: it draws twelve talent slots for the selected character, reads key codes
 * and pointer taps in doKey, and lets the player roll a new random level for a slot with money or
 * diamonds. The shared field nSelDetailed drives a three-step flow: 0 is browsing, 2 plays the
 * drawChuizi animation, and 1 shows the old and rolled levels side by side until the player
 * accepts or declines. Slot numbers 0 to 11 map to talent rows by one rule used throughout: slots
 * 0 to 5 add SelectPlayer*6 and slots 6 to 11 add 12. doKey sets bit 0 of bUpdate to ask for a
 * redraw, and drawUI clears bUpdate when it finishes.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Talent extends GameUI {
  /**
   * Set to zero in doSelect and copied into nGoodsSelY.
   */
  int nOffset;
  
  /**
   * Pixel scroll offset of the description text; reset whenever the slot, layer or state changes
   * so a new text starts at its top.
   */
  short MoveStr = 0;
  
  /**
   * Grows by 3 each drawn frame and sets the pause and move phases of the description scroll.
   */
  short MoveTime = 0;
  
  /**
   * Wrapped description lines, rebuilt on every draw in layer 1.
   */
  String[] TalentInfo = new String[] { "" };
  
  /**
   * Level rolled by the last purchase, from 1 to 4; kept from the roll until the player accepts or
   * declines it in state 1.
   */
  byte randomTalentLevel = 0;
  
  public UI_Talent(Games g) {
    super(g);
    this.disp = g.disp;
    // Selection starts on the first slot.
    this.nGoodsSel = 0;
  }
  
  /**
   * Forces button 10 on, then builds Button as the list of indices whose ButtonType flag is 1. It
   * uses two passes, one to size the array and one to fill it. For example, flags at 3 and 10 give
   * Button = {3, 10}.
   */
  void checkButtonType(int code) {
    byte count = 0;
    ButtonType[10] = 1;
    byte i;
    for (i = 0; i < ButtonType.length; i++) {
      if (ButtonType[i] == 1)
        count++; 
    } 
    this.Button = new byte[count];
    count = 0;
    for (i = 0; i < ButtonType.length; i++) {
      if (ButtonType[i] == 1) {
        this.Button[count] = i;
        count++;
      } 
    } 
  }
  
  /**
   * Turns a pointer tap into a key code, then acts on that code. Pointer input is skipped while
   * either guide flag is set or while the animation runs (nSelDetailed 2), but key codes still
   * reach the switch.
   */
  void doKey(int code, int keycode, int pc) {
    short[] frame;
    int x, y;
    boolean iconHit = false;
    if (!this.game.player.SkillGuide && !this.game.player.PetGuide && this.nSelDetailed != 2) {
      // While the comparison is shown, only the two buttons at frames 18 and 19 respond, as codes
      // 55 and 57.
      if (this.nSelDetailed == 1) {
        this.disp.ClearPointerRect();
        if (pc != 0) {
          this.game.disp.playSound(53);
          this.disp.clearPointer();
          frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 18);
          this.disp.setPointerRect(2, frame[0] - 78, frame[1] - 40, 156, 80, 55);
          frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 19);
          this.disp.setPointerRect(3, frame[0] - 78, frame[1] - 40, 156, 80, 57);
          code = this.disp.PointerArea(pc >> 16, pc & 0xFFFF);
        } 
      } else {
        this.disp.ClearPointerRect();
        if (pc != 0) {
          this.game.disp.playSound(53);
          // pointer position is packed as x in the high 16 bits, y in the low 16 bits
          x = pc >> 16;
          y = pc & 0xFFFF;
          this.disp.clearPointer();
          frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 0);
          short tabX = frame[0], tabY = frame[1];
          frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 1);
          // The area left of and above frame 1 maps to code -7, the back action.
          this.disp.setPointerRect(1, frame[0] - 140, frame[1] - 70, 140, 70, -7);
          code = this.disp.PointerArea(x, y);
          PointBar(x, y);
          if (this.nUILayer == 0) {
            // In layer 0, a large central box maps to -6, which opens layer 1.
            this.disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
            code = this.disp.PointerArea(x, y);
          } else {
            this.MoveStr = 0;
            this.MoveTime = 0;
            // Slots are tested only when no earlier area matched. Each slot is a 60×60 box centred
            // on its frame point.
            if (code == 0) {
              byte cell;
              int[] range = new int[4];
              for (cell = 0; cell < 12; cell++) {
                frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 4 + cell);
                range[0] = frame[0] - 30;
                range[1] = frame[1] - 30;
                range[2] = frame[0] + 30;
                range[3] = frame[1] + 30;
                if (MainDisp.isInRect(range, x, y)) {
                  // Choosing a different slot restarts the scroll of its description.
                  if (cell != this.nGoodsSel)
                    this.MoveStr = 0; 
                  this.nGoodsSel = cell;
                  iconHit = true;
                } 
              } 
            } 
            if (!iconHit) {
              frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 18);
              this.disp.setPointerRect(2, frame[0] - 78, frame[1] - 40, 156, 80, 55);
              frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 19);
              this.disp.setPointerRect(3, frame[0] - 78, frame[1] - 40, 156, 80, 57);
              code = this.disp.PointerArea(x, y);
            } 
          } 
        } 
      } 
    } 
    // Slot index for a talent: with SelectPlayer 1, slot 2 gives 8 and slot 7 gives 19. The skill
    // row is 21 more, so 29 and 40.
    switch (code) {
      // Back leaves layer 1 for layer 0, but not while the comparison (state 1) is open. From
      // layer 0 it exits the UI and returns early, so no redraw flag is set.
      case -7:
        if (this.nUILayer == 1) {
          if (this.nSelDetailed != 1) {
            this.nUILayer = 0; 
            this.MoveStr = 0;
            this.MoveTime = 0;
            this.nGoodsSel = 0;
          } 
          this.disp.clearKey();
        } else {
          this.MoveStr = 0;
          this.MoveTime = 0;
          this.nGoodsSel = 0;
          this.game.inUI = false;
          ExitGameUI();
          return;
        } 
        break;
      // Select codes only move from layer 0 to layer 1, starting at slot 0.
      case -6:
      case -5:
      case 53:
        if (this.nUILayer == 0) {
          this.MoveStr = 0;
          this.MoveTime = 0;
          this.nUILayer = 1;
          this.nGoodsSel = 0;
        } 
        this.disp.clearKey();
        break;
      case 48:
        this.disp.clearKey();
        break;
      // Money button. It acts only once the level in nShortData[25] reaches the slot's required
      // level.
      case 55:
        if (this.game.player.nShortData[25] >= this.game.TalentNeedLevel((this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12))) {
          if (this.nSelDetailed == 0) {
            // DoBilling is first called with false. Only when that returns true is it called again
            // with true and the roll made.
            if (!this.game.DoBilling(0, 1, false, 0)) {
              Dialog.getInstance(this.game).alert("金钱不足", null, 2);
              this.game.Fin_SMSSend(5, "", 1, -1);
            } else {
              this.game.DoBilling(0, 1, true, 0);
              // Money roll thresholds: below 25 gives level 4, below 200 gives 3, below 2500 gives
              // 2, and anything else gives 1. For example, 150 gives level 3.
              int nValue = this.game.getRand(10000);
              if (nValue < 25) {
                this.randomTalentLevel = 4;
              } else if (nValue < 200) {
                this.randomTalentLevel = 3;
              } else if (nValue < 2500) {
                this.randomTalentLevel = 2;
              } else {
                this.randomTalentLevel = 1;
              } 
              // Starts the animation state. drawUI switches to state 1 when drawChuizi reports it
              // has finished.
              this.nSelDetailed = 2;
              this.AnimationIndex = 0;
              this.AnimationTime = 0;
              this.AnimationNum = 5;
              this.disp.AutoSave();
            } 
          } else if (this.nSelDetailed == 1) {
            x = 21 + ((this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12));
            // For skill row 43, its contribution to nIntData[1] and nShortData[6] is subtracted at
            // the old level and added back at the new one. This keeps those totals in step with
            // the level.
            if (x == 43) {
              this.game.player.nIntData[1] = this.game.player.nIntData[1] - this.game.getTalentValue(43, this.game.player.nSkill[43][1], 0);
              this.game.player.nShortData[6] = (short)(this.game.player.nShortData[6] - this.game.getTalentValue(43, this.game.player.nSkill[43][1], 1));
            } 
            this.game.player.nSkill[21 + ((this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12))][1] = this.randomTalentLevel;
            x = 21 + ((this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12));
            if (x == 43) {
              this.game.player.nIntData[1] = this.game.player.nIntData[1] + this.game.getTalentValue(43, this.game.player.nSkill[43][1], 0);
              this.game.player.nShortData[6] = (short)(this.game.player.nShortData[6] + this.game.getTalentValue(43, this.game.player.nSkill[43][1], 1));
            } 
            this.nSelDetailed = 0;
            this.disp.AutoSave();
          } 
        } 
        this.disp.clearKey();
        break;
      // Diamond button: same level gate and billing check as the money button, but a better roll.
      case 57:
        if (this.game.player.nShortData[25] >= this.game.TalentNeedLevel((this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12))) {
          if (this.nSelDetailed == 0) {
            if (!this.game.DoBilling(1, 1, false, 0)) {
              Dialog.getInstance(this.game).alert("钻石不足", null, 2);
              this.game.Fin_SMSSend(3, "", 1, -1);
            } else {
              this.game.DoBilling(1, 1, true, 0);
              int nValue = this.game.getRand(10000);
              // Diamond roll thresholds: below 100 gives level 4, below 800 gives 3, and anything
              // else gives 2, so it never rolls 1.
              if (nValue < 100) {
                this.randomTalentLevel = 4;
              } else if (nValue < 800) {
                this.randomTalentLevel = 3;
              } else {
                this.randomTalentLevel = 2;
              } 
              this.nSelDetailed = 2;
              this.AnimationIndex = 0;
              this.AnimationTime = 0;
              this.AnimationNum = 5;
              this.disp.AutoSave();
            } 
          } else if (this.nSelDetailed == 1 && this.game.player.nSkill[21 + ((this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12))][1] >= this.randomTalentLevel) {
            this.nSelDetailed = 0; 
          } 
        } 
        this.disp.clearKey();
        break;
    } 
    // Marks the screen for redraw; drawUI clears bUpdate after drawing.
    this.nDrawClass = 3;
    this.game.bUpdate |= 0x1;
  }
  
  /**
   * Button 10 goes straight into the animation state, with no billing step.
   */
  void doSelect(int code) {
    switch (this.Button[code]) {
      case 10:
        this.nOffset = 0;
        this.nGoodsSelY = (short) this.nOffset;
        this.nSelDetailed = 2;
        resetButton();
        break;
    } 
  }
  
  void drawAttribute(Graphics g, int x, int y, String title, short[] rect) {
    this.game.disp.drawString(g, x, y, title, false, rect, 6, 10);
  }
  
  /**
   * Draws nothing for level 0. Level 4 adds an extra frame (32). Four empty marks (frames 24 to
   * 27) are drawn first, then one filled mark for each level from frame 28. For example, level 2
   * fills frames 28 and 29.
   */
  void drawTalentLevel(Graphics g, int level, int x, int y) {
    if (level > 0) {
      if (level == 4)
        this.disp.drawUI(g, this.disp.uiSTRole, x, y, 4, 32, null); 
      for (byte j = 0; j < 4; j++)
        this.disp.drawUI(g, this.disp.uiSTRole, x, y, 4, j + 24, null); 
      for (byte i = 0; i < level; i++)
        this.disp.drawUI(g, this.disp.uiSTRole, x, y, 4, i + 4 + 24, null); 
    } 
  }
  
  @Override
  void drawUI(Graphics g, int drawClass) {
    byte i;
    int needLevel;
    int y;
    drawRole(g, this.nDrawClass, 0);
    this.disp.drawUI(g, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 18, this.game.SelectPlayer * 2, null);
    this.disp.drawUI(g, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 18, this.game.SelectPlayer * 2 + 1, null);
    short[] frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 2);
    short tabX = frame[0], tabY = frame[1];
    frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 3);
    String[] description = new String[] { "" };
    frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, this.nGoodsSel + 4);
    short selx = frame[0], sely = frame[1];
    frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 4);
    // Draws each slot's icon and level. A slot whose required level is above nShortData[25] gets a
    // lock overlay and the required number.
    for (i = 0; i < 12; i++) {
      short posX, posY;
      frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, i + 4);
      posX = frame[0];
      posY = frame[1];
      this.disp.drawUI(g, MainDisp.uiSTRole, posX, posY, 4, (i < 6) ? (i + this.game.SelectPlayer * 6) : (i + 12), null);
      drawTalentLevel(g, this.game.player.nSkill[21 + ((i < 6) ? (this.game.SelectPlayer * 6 + i) : (i + 12))][1], posX, posY);
      if (this.game.TalentNeedLevel((i < 6) ? (this.game.SelectPlayer * 6 + i) : (i + 12)) > this.game.player.nShortData[25]) {
        needLevel = this.game.TalentNeedLevel((i < 6) ? (this.game.SelectPlayer * 6 + i) : (i + 12));
        this.disp.drawUI(g, MainDisp.uiSTRole, posX, posY, 8, 21, null);
        this.disp.drawUI(g, MainDisp.uiSTRole, posX, posY, 1, 27, null);
        // Two-digit numbers shift 16 pixels left instead of 8 so they stay centred on the icon.
        if (needLevel > 9) {
          this.game.disp.drawString(g, posX - 16, posY, "" + needLevel, false, null, 10, 16);
        } else {
          this.game.disp.drawString(g, posX - 8, posY, "" + needLevel, false, null, 10, 16);
        } 
      } 
    } 
    frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 16);
    short infoX = frame[0], infoY = frame[1];
    short[] info = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 17);
    // Clips drawing to the info box between frames 16 and 17, with small insets so the text stays
    // off the border.
    g.setClip(infoX + 2, infoY + 3, info[0] - infoX - 4, info[1] - infoY - 6);
    String prompt = "" + getSkillName(this.nGoodsSel) + "：";
    // Column 3 of the slot's talent row holds the description; getSkillName reads column 0 of the
    // same row.
    this.game.disp.vecGetSetData(this.disp.nTalentData, (this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12), 3, 0, description, false);
    String infotxt = prompt + description[0];
    short infoaw = (short)MainDisp.font.stringWidth(infotxt);
    if (this.nUILayer == 1) {
      this.TalentInfo = this.disp.splitString(infotxt, info[0] - infoX - 10, false, 0, true);
      int num = (info[1] - infoY) / this.disp.nLineH;
      int ye = info[1] - infoY;
      // Centres the lines that fit vertically. For example, a 100-pixel box with 24-pixel lines
      // fits 4 lines and starts 2 pixels down.
      int st = (info[1] - infoY - this.disp.nLineH * num) / 2;
      for (int line = 0; line < ye && line < this.TalentInfo.length; line++) {
        MainDisp.drawDString(this.TalentInfo[line], infoX + 5, infoY + st - this.MoveStr, g, 15921339, 15921339, 20);
        st += this.disp.nLineH;
      } 
      // scroll the description when it does not fit the info box
      if (this.TalentInfo.length > num && this.nSelDetailed == 0) {
        // With nLineH 20, MoveTime pauses from 3 to 18. From 21 to 78 it moves the text one pixel
        // per frame, 20 pixels or one line in all. Past 80 it resets, so the text scrolls one line
        // and then pauses.
        this.MoveTime += 3;
        if (this.MoveTime > this.disp.nLineH) {
          if (this.MoveTime <= this.disp.nLineH * 4) {
            this.MoveStr++;
          } else {
            this.MoveTime = 0;
          } 
        } 
        // Once the last line has scrolled into view, the text wraps back to the top.
        if (this.MoveStr > (this.TalentInfo.length - num) * this.disp.nLineH) {
          this.MoveTime = 0;
          this.MoveStr = 0;
        } 
      } 
      // The animation is drawn each frame until drawChuizi returns true, which opens the
      // comparison.
      if (this.nSelDetailed == 2 && 
        drawChuizi(g, MainDisp.decWidth / 2, MainDisp.decHeight / 2))
        this.nSelDetailed = 1; 
      if (this.nSelDetailed == 1) {
        // Comparison panel: the current level on the left and the rolled level on the right.
        this.disp.drawFrame(g, infoX, infoY, info[0] - infoX, info[1] - infoY, 15196085, 32, 32, 1, 5, 3);
        this.disp.drawUI(g, MainDisp.uiSTRole, infoX + 80, (info[1] + infoY) / 2, 4, (this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12), null);
        drawTalentLevel(g, this.game.player.nSkill[21 + ((this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12))][1], infoX + 80, (info[1] + infoY) / 2);
        this.disp.drawUI(g, this.disp.uiMenu, (info[0] + infoX) / 2 - 15, (info[1] + infoY) / 2, 4, 1, null);
        this.disp.drawUI(g, MainDisp.uiSTRole, info[0] - 80, (info[1] + infoY) / 2, 4, (this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12), null);
        drawTalentLevel(g, this.randomTalentLevel, info[0] - 80, (info[1] + infoY) / 2);
      } 
      if (this.game.player.nShortData[25] >= this.game.TalentNeedLevel((this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12))) {
        frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 18);
        this.disp.drawUI(g, this.disp.uiSTStatus, frame[0], frame[1], 20, 0, null);
        if (this.nSelDetailed == 0) {
          this.disp.drawUI(g, this.disp.uiSTStatus, frame[0], frame[1], 20, 2, null);
          int iconX = frame[0] - 60;
          int iconY = frame[1] - 5;
          this.disp.drawUI(g, MainDisp.uiSTRole, iconX, iconY, 9, 64, null);
          // The displayed money price is nShortData[25] times 100; for example, 30 shows 3000.
          this.game.disp.drawString(g, frame[0] - 60 + 25, frame[1] - 5 + 2, (this.game.player.nShortData[25] * 100) + "", false, null, 21, 8);
        } else if (this.nSelDetailed == 1) {
          this.disp.drawUI(g, this.disp.uiSTStatus, frame[0], frame[1], 20, 8, null);
        } 
        frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 19);
        this.disp.drawUI(g, this.disp.uiSTStatus, frame[0], frame[1], 20, 1, null);
        if (this.nSelDetailed == 0) {
          this.disp.drawUI(g, this.disp.uiSTStatus, frame[0], frame[1], 20, 3, null);
          int iconX = frame[0] - 60;
          int iconY = frame[1] - 5;
          this.disp.drawUI(g, MainDisp.uiSTRole, iconX, iconY, 9, 66, null);
          this.game.disp.drawString(g, frame[0] - 60 + 25, frame[1] - 5 + 2, "5", false, null, 21, 8);
        } else if (this.nSelDetailed == 1) {
          // The decline button appears only when the current level is at least the rolled one,
          // matching the check in doKey.
          if (this.game.player.nSkill[21 + ((this.nGoodsSel < 6) ? (this.nGoodsSel + this.game.SelectPlayer * 6) : (this.nGoodsSel + 12))][1] >= this.randomTalentLevel)
            this.disp.drawUI(g, this.disp.uiSTStatus, frame[0], frame[1], 20, 9, null); 
        } 
      } 
      // Current money and diamond totals, at frames 43 and 44.
      frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 43);
      short moneyX = frame[0];
      short moneyY = frame[1];
      this.disp.drawUI(g, MainDisp.uiSTRole, moneyX, moneyY, 9, 64, null);
      this.game.disp.drawString(g, frame[0] + 25, frame[1] + 2, "" + this.game.player.nMoney, false, null, 14, 10);
      frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 44);
      short diamondX = frame[0];
      short diamondY = frame[1];
      this.disp.drawUI(g, MainDisp.uiSTRole, diamondX, diamondY, 9, 66, null);
      this.game.disp.drawString(g, frame[0] + 25, frame[1] + 2, "" + this.disp.nDiamonds, false, null, 14, 10);
    } 
    if (selx != -1 && sely != -1 && this.nUILayer == 1) {
      y = 1;
      if (this.nSelDetailed == 0)
        y = this.game.nGameStatus[0] / 2 % 3 + 1; 
      this.disp.drawUI(g, MainDisp.uiSTRole, selx + y, sely + y, 5, 2, null);
    } 
    // Restores the full-screen clip before drawing the buttons.
    g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
    frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 1);
    drawButton(g, MainDisp.decWidth - frame[0], frame[1], 4);
    this.game.bUpdate = 0;
  }
  
  /**
   * Slot index n is mapped to a talent row by the same rule as elsewhere, and the name is read
   * from column 0.
   */
  String getSkillName(int n) {
    String[] name = new String[] { "" };
    this.game.disp.vecGetSetData(this.disp.nTalentData, (n < 6) ? (this.game.SelectPlayer * 6 + n) : (n + 12), 0, 0, name, false);
    return name[0];
  }
}
