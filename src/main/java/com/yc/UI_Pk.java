/*
 * Shows four marked spots at frames 4 to 7 and a close button. A tap on any of the spots leaves
 * the screen and moves the player to the four values stored in Village[1]. doKey maps a pointer
 * press to a key code using the frame points Fin_getFrame returns for the current nDrawClass, and
 * drawUI draws those same frame indexes, so the two must stay in step.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Pk extends GameUI
{
	
	public UI_Pk(Games game)
	{
		super(game);
		disp = game.disp;
	}
	/**
	 * pr packs a pointer press as x in the high 16 bits and y in the low 16; zero means a plain
	 * key, which is then used as passed in.
	 */
	void doKey(int key, int repeat, int pr)
	{
		disp.clearPointer();
		disp.ClearPointerRect();
	    if (pr != 0)
		{
			game.disp.playSound(53);
	    	int sx = pr >> 16, sy = pr & 0xffff;
			disp.clearPointer();
			
			short[] frame, frame2;
	        boolean isRectSel = false;
	        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
	                MainDisp.decHeight / 2, nDrawClass, 0);
	        short frameX = frame[0];
	        short frameY = frame[1];
	        frame2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
	                MainDisp.decHeight / 2, nDrawClass, 1);
	        // Close area is the 140 by 70 box ending at frame 1's point and yields -7; frame 1 at
	        // (300, 40) covers x 160 to 300, y -30 to 40.
	        disp.setPointerRect(1, frame2[0] - 140, frame2[1] - 70, 140, 70, -7);
			key = disp.PointerArea(sx, sy);
			
			// Each of frames 4 to 7 gets a 64 by 40 box centred on its point, and a hit becomes
			// 48.
			if (key == 0) {
				for (int i = 0; i < 4; i++) {
					int[] rect = new int[4];
					frame = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 4);
					rect[0] = frame[0] - 32;
					rect[1] = frame[1] - 20;
					rect[2] = frame[0] + 32;
					rect[3] = frame[1] + 20;
					if (MainDisp.isInRect(rect, sx, sy)) {
						key = 48;
						isRectSel = true;
					}

				}
			}
			// With no spot hit, the first lookup's result is replaced: frames 2 and 3 get 40 by 30
			// boxes mapped to 50 and 56, and PointerArea runs again.
			if(isRectSel == false){
			frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, 
					 MainDisp.decHeight / 2, nDrawClass, 2);
	        disp.setPointerRect(2, frame[0] - 20, frame[1] - 15, 40, 30, 50);
	        
	        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, 
					 MainDisp.decHeight / 2, nDrawClass, 3);
	        disp.setPointerRect(3, frame[0] - 20, frame[1] - 15, 40, 30, 56);
	        
	        key = disp.PointerArea(sx, sy);
			}
		}
		switch (key) {
		 case -7:// 取消键
				ExitGameUI();
				break;
		case 48:// 挑战
			// Returns rather than breaking, so no redraw is requested after leaving.
			ExitGameUI();
			game.gameshare.Transport(game.player.Village[1][0],
					game.player.Village[1][1], game.player.Village[1][2], 
					game.player.Village[1][3]);
			return;
			
			
		// Every key except -7 and 48 lands here, including unmapped taps. Each one forces draw
		// class 8 and a redraw.
		default:
			nDrawClass = 8;
			game.bUpdate |= 1;
		}
	}
	
	@Override
	void drawUI(Graphics g, int u)
	{
		short[] frame;
		drawRole(g, nDrawClass, 0);
		for(int i = 0; i < 4; i++){
		    frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                    MainDisp.decHeight / 2, nDrawClass, 4 + i);
            disp.drawUI(g,disp.uiSTStatus, frame[0], frame[1], 25, 0, null);
		}

		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                    MainDisp.decHeight / 2, nDrawClass, 1);
        // drawButton mirrors the x it is given, so the button sits at frame 1's x - 70, inside
        // the close area doKey sets.
        drawButton(g, MainDisp.decWidth - frame[0], frame[1], 4);
        game.bUpdate = 0;

	}

}
