package com.yc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class UI_GoodsTest {

	@Test
	public void potionOnTheBagsPageIsUsedByHandAndItsCountFalls() throws Exception {
		Games game = Rig.ticks();
		XPlayer p = game.player;
		// hurt, above the auto-drink line
		p.nIntData[0] -= 50;
		game.run(-6, 0);// the menu: the status screen
		game.run(-4, 0);// the tab to its right: goods
		game.run(-2, 0);// into the slots, at the first
		game.run(49, 0);// back round to the bag (slot 8)
		game.run(48, 0);// into its list, at the small red potion
		game.run(53, 0);// its actions
		game.run(53, 0);// the first: use
		assertEquals(9, p.nArrayGoods[0][2]);
		assertEquals(p.nIntData[1], p.nIntData[0]);
	}
}
