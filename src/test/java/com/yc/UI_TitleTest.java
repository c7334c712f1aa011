package com.yc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class UI_TitleTest {

	@Test
	public void listEnteredAgainAfterScrollingMarksTheTitleItDescribes() throws Exception {
		Games game = Rig.ticks();
		game.run(-6, 0);// the menu: the status screen
		game.run(-3, 0);// two tabs to the left: system, then titles
		game.run(-3, 0);
		game.run(-2, 0);// into the list
		UI_Title ui = (UI_Title) game.nother.elementAt(0);
		// Entering again by down and entering by confirm must both put the cursor on the row
		// described.
		for (int key : new int[] { -2, 53 }) {// in again by down, then by confirm
			game.run(-2, 0);// a page down
			game.run(-7, 0);// back out of the list
			game.run(key, 0);
			assertEquals(1, GameUI.nUILayer);
			assertEquals(ui.nGoodsSel, ui.nLine + ui.nIndex);
		}
	}
}
