/*
 * Opens the arena screen as the merchant's script would, pays for one fight, plays its log to the
 * end, then confirms once and checks that no second fight starts.
 */
package com.yc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class UI_ShoppingTest {

	@Test
	public void confirmAtTheEndOfAFightShowsItsResultAndStartsNoOther() throws Exception {
		Games game = Rig.ticks();
		game.player.nMoney = 1000;
		// as the merchant's script opens the arena
		game.shoppingType = 5;
		game.getSetStatus(0, Games.GS_NPCSHOPPING, true);
		game.nother.removeAllElements();
		game.inUI = true;
		game.disp.nSaveStatus = Games.GS_RUN;
		game.run(53, 0);// the first fight, for its fee of 100
		UI_Shopping ui = (UI_Shopping) game.nother.elementAt(0);
		assertEquals(900, game.player.nMoney);
		// the log plays until its last line shows
		Graphics g = Image.createImage(MainDisp.decWidth, MainDisp.decHeight).getGraphics();
		// Each pass runs a tick and draws the screen, until JJCend reports the last log line.
		while (!ui.JJCend) {
			game.run(0, 0);
			ui.drawUI(g, 0);
		}
		Rig.answering(() -> game.run(53, 0));
		assertEquals(5, GameUI.nUIStatus);
		// Still 900: the confirm charged no second fee of 100.
		assertEquals(900, game.player.nMoney);
	}
}
