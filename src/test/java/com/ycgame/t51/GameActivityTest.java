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
		Play.end();
	}

	@Test
	public void startDrawsTheFirstFrames() {
		Play.start();
		Play.idle(1000);
		Bitmap b = Play.screen();
		assertEquals(MainDisp.decWidth, b.getWidth());
		int c = b.getPixel(0, 0);
		boolean drawn = false;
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
		Play.idle(1000);
		// as the game asks for a purchase
		a.gameSurfaceView.gameThread.mc.hideNotify();
		GameActivity.isSend = true;
		a.sendMessage(Sms.CODE_PAY_FOR_LEVEL);
		Play.idle(500);
		assertFalse(GameActivity.isPayForLevel);
		assertEquals(0, a.getSharedPreferences("data", 0).getInt("feesHasPaid", 0));
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
		assertFalse(GameActivity.isSend);
		assertFalse(MainDisp.bSleepThread);
	}

	@Test
	public void pauseAndResume() {
		Play.start();
		// the start menu, once loading is done
		for (int i = 0; i < 100 && MainDisp.nStatus != 108; i++) {
			Play.idle(200);
		}
		byte s = MainDisp.nStatus;
		assertEquals(108, s);
		Play.ac.pause();
		assertEquals(102, MainDisp.nStatus);
		assertTrue(MainDisp.bSleepThread);
		Play.ac.resume();
		Play.idle(200);
		assertFalse(MainDisp.bSleepThread);
		Play.tap(MainDisp.decWidth / 2, MainDisp.decHeight / 2);
		Play.idle(200);
		assertEquals(s, MainDisp.nStatus);
	}
}
