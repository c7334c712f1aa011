package com.yc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class UI_CombiningTest {

	@Test
	public void nextTabKeyOnTheNinthTabWrapsToTheFirst() throws Exception {
		Games game = Rig.ticks();
		game.run(-6, 0);// the menu: the status screen
		game.run(0, 0);
		// The second argument of run is a tap point, packed by tap below.
		game.run(0, tap(game, 17, 4));// the menu bar's crafting tab
		game.run(-5, 0);// into the recipes
		UI_Combining c = (UI_Combining) game.nother.elementAt(0);
		game.run(0, tap(game, 4, 10));// the ninth tab (items)
		assertEquals(8, c.nGoodsType);
		// The next-tab key wraps from 8 to 0, and the previous-tab key wraps from 0 back to 8.
		game.run(51, 0);
		assertEquals(0, c.nGoodsType);
		game.run(49, 0);
		assertEquals(8, c.nGoodsType);
	}

	/** A tap on frame n of a screen's layout, as the game packs it. */
	static int tap(Games game, int screen, int n) {
		short[] f = game.disp.Fin_getFrame(null, game.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				screen, n);
		// x goes in the high 16 bits and y in the low: (100, 50) gives 100 << 16 | 50 = 6553650. y
		// must lie in 0..65535 or it spills into x.
		return f[0] << 16 | f[1];
	}
}
