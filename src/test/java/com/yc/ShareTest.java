package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.ycgame.t51.Play;

/** The trigger scripts of the town the new game starts in (tools/AssetMaps: town 1, field 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class ShareTest {
	Games game;

	@Test
	public void newGameStartsInTownAndItsEntryTalkEndsInRun() throws Exception {
		game = Rig.newGame();
		// The entry talk is waited for, then 10 frames let it draw before it is read.
		Play.until(() -> Dialog.strInfo != null, null);
		Play.frames(10);
		// the hero opens the talk under the class name the screens show
		assertEquals("剑士", Dialog.nName);
		assertEquals(1, game.TollGate);
		assertEquals(14, game.player.nByteData[0]);
		assertEquals(10, game.player.nByteData[1]);
		// the town's music (the title's was 0)
		assertEquals(game.disp.sound[1], game.disp.nSoundIndex);
		// the talk waits for the player
		assertEquals(Games.GS_TRIGGER, game.getSetStatus(0, 0, false));
		Rig.toRun(game);
		assertEquals(0, game.triggerVector.size());
		assertEquals(2, game.getSetNPCStatus(-1, 1, 0, false));
		assertTrue(game.disp.PKOpen);
	}

	@Test
	public void keeperOpensTheWarehouseAndTheGameGoesOnWhenItCloses() throws Exception {
		game = Rig.newGame();
		Rig.toRun(game);
		// the keeper stands at (14, 6), above the start
		walk(MainDisp.KEY_UP_ARROW, null);
		// confirm to the keeper, and to what it says
		Play.until(() -> game.getSetStatus(0, 0, false) == Games.GS_NPCWAREHOUSE && game.nother.size() > 0, () -> {
			// Confirm speaks to the keeper while the game runs, and answers each dialog after
			// that.
			if (Dialog.strInfo != null || game.getSetStatus(0, 0, false) == Games.GS_RUN)
				Rig.tap(-5);
		});
		assertTrue(game.nother.elementAt(0) instanceof UI_WareHouse);
		Play.key(MainDisp.KEY_SOFTKEY2);
		Play.until(() -> Rig.running(game), null);
		assertEquals(Games.GS_RUN, game.getSetStatus(0, 0, false));
		assertEquals(0, game.triggerVector.size());
	}

	@Test
	public void exitZonesLeadToTheFieldAndBack() throws Exception {
		game = Rig.newGame();
		Rig.toRun(game);
		// round the NPCs: one row down, east to the wall, up to the arrival row (y 272), east
		// into the exit cells (29, 7..9)
		int row = game.player.nByteData[1];
		walk(MainDisp.KEY_DOWN_ARROW, () -> game.player.nByteData[1] > row);
		walk(MainDisp.KEY_RIGHT_ARROW, null);
		// Row 8 of 32-pixel cells at its centre: 8 * 32 + 16 = 272.
		walk(MainDisp.KEY_UP_ARROW, () -> game.player.nShortData[1] <= 8 * 32 + 16);
		walk(MainDisp.KEY_RIGHT_ARROW, null);
		Rig.toRun(game);
		assertEquals(2, game.TollGate);
		assertEquals(2, game.player.nByteData[0]);
		assertEquals(8, game.player.nByteData[1]);
		// the field's own row runs on every entry: rain
		assertEquals(2, game.WeatherType);
		// back west along the arrival row (the exits are three cells tall), and east again
		walk(MainDisp.KEY_LEFT_ARROW, null);
		Rig.toRun(game);
		assertEquals(1, game.TollGate);
		assertEquals(27, game.player.nByteData[0]);
		assertEquals(8, game.player.nByteData[1]);
		walk(MainDisp.KEY_RIGHT_ARROW, null);
		Rig.toRun(game);
		assertEquals(2, game.TollGate);
	}

	/**
	 * Holds a direction until stop holds, the player leaves the map or has not moved for 8
	 * frames; it is let go in the frame that sees it.
	 */
	void walk(int code, BooleanSupplier stop) {
		int map = game.TollGate;
		// still holds the count of unmoved frames, then the last x and y; -1 makes the first frame
		// never count as unmoved.
		int[] still = { 0, -1, -1 };
		Play.until(() -> {
			XPlayer p = game.player;
			still[0] = p.nShortData[0] == still[1] && p.nShortData[1] == still[2] ? still[0] + 1 : 0;
			still[1] = p.nShortData[0];
			still[2] = p.nShortData[1];
			// The key is let go in the frame that ends the wait, so it is not held into the next
			// map.
			if (map != game.TollGate || still[0] >= 8 || stop != null && stop.getAsBoolean()) {
				Play.up(code);
				return true;
			}
			return false;
		}, () -> Play.down(code));
	}
}
