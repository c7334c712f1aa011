package com.yc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class UI_GambleTest {

	@Test
	public void drawKeysAreIgnoredWhileADrawRuns() throws Exception {
		Games game = Rig.ticks();
		game.disp.nDiamonds = 500;
		game.run(102, 0);// the HUD's gamble button
		assertEquals(Games.GS_NPCGAMBLE, game.getSetStatus(0, 0, false));
		game.run(55, 0);// draw once: 60
		// pressed again before its animation has been drawn to the end
		game.run(55, 0);
		game.run(57, 0);
		// Only the first draw is charged: 500 - 60 = 440.
		assertEquals(440, game.disp.nDiamonds);
	}
}
