package com.yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import sevn.android.api.lcdui.Graphics;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class UI_MapTest {

	@Test
	public void listsTheVisitedMapsAndTravelsToAVillage() throws Exception {
		Games game = Rig.ticks();
		// Visiting the field and then the town leaves both in the list, in the order {1, 2}.
		game.gameshare.Transport(2, 4, 3, 1);// the field
		Rig.toRun(game);
		game.gameshare.Transport(1, 14, 10, 1);// back to the town
		Rig.toRun(game);
		game.player.Village[0] = new byte[] { 2, 6, 8, 1 };// take the field for the activated village
		// as the guide's script opens the world map
		game.getSetStatus(0, Games.GS_NPCMAP, true);
		// As the script does: no other screen, UI mode on, and GS_RUN as the status to go back to.
		game.nother.removeAllElements();
		game.inUI = true;
		game.disp.nSaveStatus = Games.GS_RUN;
		game.run(0, 0);
		UI_Map ui = (UI_Map) game.nother.elementAt(0);
		assertArrayEquals(new short[] { 1, 2 }, ui.nMaps);
		assertEquals(0, ui.nGoodsSel);// the map the player is on
		// One draw on a fresh bitmap, so drawing the list of these maps must not throw.
		ui.drawUI(new Graphics(new Canvas(Bitmap.createBitmap(MainDisp.decWidth, MainDisp.decHeight,
				Bitmap.Config.ARGB_8888)), MainDisp.decWidth, MainDisp.decHeight), 12);
		game.run(56, 0);// down to the field
		game.run(53, 0);
		Rig.toRun(game);
		assertEquals(2, game.TollGate);
		assertEquals(6, game.player.nByteData[0]);
		assertEquals(0, game.nother.size());
	}
}
