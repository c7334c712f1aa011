package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.ycgame.t51.Play;

/** The generated assets (tools/AssetGen) read through MainDisp's own loaders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class AssetsTest {

	static int rows(Vector v) {
		// Two elements per row plus two more; for example, 44 elements give 21 rows.
		return v.size() / 2 - 1;
	}

	@Test
	public void assetsGiveEveryScreenWhatItReads() {
		Play.start();
		Play.hold();// at its first frame: the test reads alone
		MainDisp d = new MainDisp();
		// The design size under this test's 854x480 qualifiers.
		assertEquals(854, MainDisp.decWidth);
		assertEquals(480, MainDisp.decHeight);
		assertTrue(MainDisp.splitString(d.strGameData[8], '\n').length >= 103);
		assertEquals(4, MainDisp.splitString(d.strGameData[11], '\n').length);
		assertTrue(MainDisp.splitString(d.strGameData[13], '\n').length >= 8);
		assertTrue(MainDisp.splitString(d.strGameData[18], '\n').length >= 3);

		// every UI record loads; the last one runs the pass that reads the frames and images
		Vector[] ui = new Vector[18];
		for (int k = 0; k < 18; k++) {
			ui[k] = new Vector();
			d.resLoadUI(k, ui[k], k == 17);
			assertNotNull(ui[k].elementAt(1));
		}
		for (int k = 0; k < 18; k++) {
			// Element 0 may be null; every image id it lists must be loaded.
			short[] img = (short[]) ui[k].elementAt(0);
			for (int i = 0; img != null && i < img.length; i++)
				assertNotNull(d.drawImg[img[i]]);
		}
		// the parts the screens ask for: every panel's 61, the HUD's 21, title items, slots,
		// class boxes and the confirm button
		int[] panels = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 30 };
		for (int i = 0; i < panels.length; i++)
			assertNotNull(d.Fin_getFrame(null, ui[4], 427, 240, panels[i], 60));
		assertNotNull(d.Fin_getFrame(null, ui[2], 0, 0, 0, 20));
		assertNotNull(d.Fin_getFrame(null, ui[3], 427, 240, 0, 3));
		assertNotNull(d.Fin_getFrame(null, ui[3], 427, 240, 1, 30));
		assertNotNull(d.Fin_getFrame(null, ui[10], 427, 240, 0, 15));
		// the status screen's class name (UI_Status: state 12, part class + 1) is a picture
		for (int c = 1; c <= 3; c++)
			assertTrue(d.getUIImageId(ui[4], 12, c) >= 0);

		// the data sets: more than one entry for every list
		Vector v = new Vector();
		d.resLoadData(0, v);
		assertEquals(21, rows(v));
		d.resLoadData(6, v);
		assertTrue(rows(v) >= 36);
		for (int r = 0; r < 8; r++)
			assertEquals(r < 4 ? 9 : 10, d.vecGetSetData(v, r, 1, 0, null, false));
		assertEquals(11, d.vecGetSetData(v, 8, 1, 0, null, false));
		assertEquals(12, d.vecGetSetData(v, 35, 1, 0, null, false));
		d.resLoadData(3, v);
		for (int c = 0; c < 3; c++) {
			int usable = 0;
			for (int r = 0; r < rows(v); r++)
				if ((d.vecGetSetData(v, r, 22, 0, null, false) & 1 << c) != 0 && d.vecGetSetData(v, r, 21, 0, null, false) > 0)
					usable++;
			assertTrue(usable >= 2);
		}
		// The fewest rows each set k may have.
		int[] least = { 0, 2, 0, 2, 2, 2, 0, 2, 2, 24, 51 };
		for (int k = 0; k < 11; k++) {
			d.resLoadData(k, v);
			assertTrue("set " + k, rows(v) >= least[k]);
		}
	}
}
