package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The daily rewards, on the date the time server of this machine gives (Play starts it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class DailyRewardTest {

	@Test
	public void newGameRecordsTheDateAndEachRewardPaysOnceADay() throws Exception {
		Games game = Rig.ticks();
		// A new game stamps the login time within a minute of now.
		assertTrue(Math.abs(game.LastLoginTime - System.currentTimeMillis()) < 60000);
		// the online timer runs (about five minutes of frames)
		assertTrue(game.onlineTime > game.onlineLevel[0] * 60 * 1000 / 40 - 100);
		XPlayer p = game.player;
		int money = p.nMoney;
		// 签到 twice
		game.run(103, 0);
		// The second claim the same day pays nothing, so only 5000 is added.
		game.run(103, 0);
		assertEquals(money + 5000, p.nMoney);
		// 在线 pays once its timer has run out
		game.run(104, 0);
		assertEquals(money + 5000, p.nMoney);
		// One tick from 1 runs the timer out.
		game.onlineTime = 1;
		game.run(0, 0);
		game.run(104, 0);
		// Claimed twice, paid once: 500.
		game.run(104, 0);
		assertEquals(money + 5500, p.nMoney);
		// the same day again: nothing is reset
		game.checkData();
		game.run(103, 0);
		assertEquals(money + 5500, p.nMoney);
		// a day later 签到 pays again
		game.LastLoginTime -= Games.oneDay;
		game.checkData();
		game.run(103, 0);
		assertEquals(money + 10500, p.nMoney);
	}
}
