/*
 * Starts the real activity through Play.start with the game thread running freely, and checks that
 * frames get drawn, that an unpaid purchase leaves the paid total at zero and the game awake, and
 * that pausing and resuming return to the menu's status. Waits are on frames and game state, not
 * on the clock.
 */
package com.ycgame.t51;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;

import com.yc.MainDisp;
import com.yc.Sms;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class GameActivityTest {

	@After
	public void end() throws Exception {
		// Leaves this start's game thread held so that the next test's start runs alone.
		Play.end();
	}

	/** Waits for the start menu, once loading is done. */
	static void menu() {
		Play.until(() -> MainDisp.nStatus == 100, null);
	}

	@Test
	public void startDrawsTheFirstFrames() {
		Play.start();
		menu();
		Play.frames(3);
		Bitmap b = Play.screen();
		assertEquals(MainDisp.decWidth, b.getWidth());
		int c = b.getPixel(0, 0);
		boolean drawn = false;
		// Samples every eighth pixel in both directions against the corner pixel; any difference
		// counts as drawn.
		for (int y = 0; y < b.getHeight(); y += 8) {
			for (int x = 0; x < b.getWidth(); x += 8) {
				drawn |= b.getPixel(x, y) != c;
			}
		}
		assertTrue(drawn);
	}

	@Test
	public void unpaidPurchaseGrantsNothingAndTheGameGoesOn() {
		GameActivity a = Play.start();
		menu();
		// as the game asks for a purchase
		a.gameSurfaceView.gameThread.mc.hideNotify();
		GameActivity.isSend = true;
		a.sendMessage(Sms.CODE_PAY_FOR_DIAMOND);
		Play.frames(2);
		// a granted purchase adds its fee to the paid total
		assertEquals(0, a.getSharedPreferences("data", 0).getInt("feesHasPaid", 0));
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
		assertFalse(GameActivity.isSend);
		assertFalse(MainDisp.bSleepThread);
	}

	@Test
	public void pauseAndResume() {
		Play.start();
		menu();
		byte s = MainDisp.nStatus;
		Play.ac.pause();
		// Status 102 with bSleepThread set is the paused state; the tap after resume brings back
		// the saved status s.
		assertEquals(102, MainDisp.nStatus);
		assertTrue(MainDisp.bSleepThread);
		Play.ac.resume();
		Play.frames(2);
		assertFalse(MainDisp.bSleepThread);
		Play.tap(MainDisp.decWidth / 2, MainDisp.decHeight / 2);
		Play.frames(2);
		assertEquals(s, MainDisp.nStatus);
	}
}
