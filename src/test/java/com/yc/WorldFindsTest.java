package com.yc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Faults of the game world and its play (issue 28), through the game's own ticks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class WorldFindsTest {

	@Test
	public void fireBallBurstsAgainFromTheSlotItBurstFrom() throws Exception {
		// the field (map 2), the first slime four cells to the right
		Games game = Rig.ticks();
		game.gameshare.Transport(2, 2, 3, 1);
		Rig.toRun(game);
		XPlayer p = game.player;
		XObj slime = null;
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			if (o.nByteData[0] == 6 && o.nByteData[1] == 3)
				slime = o;
		}
		assertNotNull(slime);
		slime.nIntData[0] = slime.nIntData[1] = 30000;
		// a bolt (kind 14) cast left takes slot 0 and ends at the map's edge, so the burst of the
		// fire ball (kind 15, slot 1) takes slot 0
		game.gamesData.Fin_CreatMagic(p.nShortData[0], p.nShortData[1], 0, 14, 14, p);
		for (int cast = 0; cast < 2; cast++) {
			int hp = slime.nIntData[0];
			game.gamesData.Fin_CreatMagic(p.nShortData[0], p.nShortData[1], 1, 15, 16, p);
			for (int i = 0; i < 12 && slime.nIntData[0] == hp; i++)
				game.run(0, 0);
			// the second ball flies from slot 1 again while the first burst lasts
			assertTrue(slime.nIntData[0] < hp);
		}
	}
}
