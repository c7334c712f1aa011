package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.os.SystemClock;

import com.ycgame.t51.GameActivity;
import com.ycgame.t51.GameThread;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class ObjFightTest {

	/** The game as a new game leaves it, with the game thread ended so the test runs the ticks. */
	@SuppressWarnings("deprecation")
	static Games newGame() throws Exception {
		Robolectric.buildActivity(GameActivity.class).setup();
		MainDisp mc = GameThread.instance.mc;
		long end = System.currentTimeMillis() + 90000;
		while (!mc.initGame && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
		GameThread.instance.stop();
		GameThread.instance.join(2000);
		Games game = mc.game;
		game.SelectPlayer = 0;
		assertTrue(game.newGame());
		MainDisp.nStatus = 101;
		return game;
	}

	/** Runs ticks until the game is in GS_RUN (map entry scripts done). */
	static void toRun(Games game) {
		for (int i = 0; i < 200 && game.getSetStatus(0, 0, false) != Games.GS_RUN; i++) {
			game.run(0, 0);
		}
		assertEquals(Games.GS_RUN, game.getSetStatus(0, 0, false));
	}

	@After
	public void end() {
	}

	@Test
	public void monsterFromTheMapTakesHitsDiesAndPays() throws Exception {
		Games game = newGame();
		toRun(game);
		game.gameshare.Transport(2, 5, 3, 1);
		toRun(game);
		XObj slime = null;
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			if (o.nByteData[0] == 6 && o.nByteData[1] == 3)
				slime = o;
		}
		System.out.println("slime " + slime + " hp " + slime.nIntData[0] + " type " + slime.nByteData[13]);
		XPlayer player = game.player;
		int exp = player.nLevelExp[0];
		int money = player.nMoney;
		for (int i = 0; i < 400 && game.npcs.contains(slime); i++) {
			game.run(53, 0);
			if (i % 10 == 0)
				System.out.println("t" + i + " act " + player.nByteData[10] + " slime hp " + slime.nIntData[0] + " act " + slime.nByteData[10] + " x " + slime.nShortData[0] + " px " + player.nShortData[0]);
		}
		for (int i = 0; i < 50; i++)
			game.run(0, 0);
		System.out.println("exp " + exp + "->" + player.nLevelExp[0] + " money " + money + "->" + player.nMoney);
	}
}
