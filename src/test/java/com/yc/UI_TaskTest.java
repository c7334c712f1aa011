package com.yc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class UI_TaskTest {

	@Test
	public void listEnteredAgainAfterPickingARowMarksTheTaskItDescribes() throws Exception {
		Games game = Rig.ticks();
		game.nGameTask[0][0] = 1;// both tasks taken
		game.nGameTask[1][0] = 1;
		game.run(-6, 0);// the menu: the status screen
		game.run(-3, 0);// three tabs to the left: system, titles, tasks
		game.run(-3, 0);
		game.run(-3, 0);
		game.run(-2, 0);// into the list
		UI_Task ui = (UI_Task) game.nother.elementAt(0);
		// a tap on the second row
		MainDisp d = game.disp;
		short[] a = d.Fin_getFrame(null, d.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 5, 2);
		short[] b = d.Fin_getFrame(null, d.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 5, 3);
		// The midpoint of frames 2 and 3 across, and 10 plus two and a half lines below frame 2:
		// with nLineH 20, that is 60 pixels down.
		game.run(0, (a[0] + b[0]) / 2 << 16 | a[1] + 10 + d.nLineH * 5 / 2);
		assertEquals(1, ui.nGoodsType);
		game.run(-7, 0);// back out of the list
		game.run(-2, 0);// and in again
		// On entering again, the cursor (nLine + nIndex) is on the picked row.
		assertEquals(ui.nGoodsType, ui.nLine + ui.nIndex);
	}
}
