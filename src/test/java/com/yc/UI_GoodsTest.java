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
		// One potion was used, so the count is 9, and the hp is back to max.
		assertEquals(9, p.nArrayGoods[0][2]);
		assertEquals(p.nIntData[1], p.nIntData[0]);
	}

	@Test
	public void lastGemInlaidIsNoLongerOfferedForTheNextHole() throws Exception {
		Games game = Rig.ticks();
		XPlayer p = game.player;
		// no stackables but one ruby; an iron sword (one hole) in the bag
		for (int i = 0; i < p.nArrayGoods.length; i++)
			p.nArrayGoods[i][2] = 0;
		p.addObj(8, 6, 1, false, false);
		p.addObj(0, 0, 1, false, false);
		game.run(-6, 0);// the menu: the status screen
		game.run(-4, 0);// goods
		game.run(-2, 0);// into the slots, at the weapon
		game.run(48, 0);// into its list, at the sword
		// The second pass opens the gem list for the next hole without confirming; the ruby must
		// be gone from it.
		for (int i = 0; i < 2; i++) {
			game.run(53, 0);// its actions
			game.run(56, 0);// the second: inlay
			game.run(53, 0);// its hole
			game.run(53, 0);// the gems
			if (i == 0)
				game.run(53, 0);// the ruby goes in
		}
		assertEquals(0, p.nArrayGoods[8][2]);
		assertEquals(0, p.HadBaoShiNum);
	}
}
