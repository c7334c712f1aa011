package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.ycgame.t51.GameActivity;
import com.ycgame.t51.GameThread;

/** The trigger scripts of the town the new game starts in (tools/AssetMaps: town 1, field 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class ShareTest {
	ActivityController<GameActivity> ac;
	Games game;

	@After
	@SuppressWarnings("deprecation")
	public void end() throws Exception {
		GameThread t = GameThread.instance;
		if (t != null && t.isAlive()) {
			t.stop();
			t.join(2000);
		}
	}

	@Test
	public void newGameStartsInTownAndItsEntryTalkEndsInRun() throws Exception {
		newGame();
		idle(1000);
		assertEquals(1, game.TollGate);
		assertEquals(14, game.player.nByteData[0]);
		assertEquals(10, game.player.nByteData[1]);
		// the talk waits for the player
		assertEquals(Games.GS_TRIGGER, game.getSetStatus(0, 0, false));
		talkToEnd();
		assertEquals(0, game.triggerVector.size());
		assertEquals(2, game.getSetNPCStatus(-1, 1, 0, false));
		assertTrue(game.disp.PKOpen);
	}

	@Test
	public void keeperOpensTheWarehouseAndTheGameGoesOnWhenItCloses() throws Exception {
		newGame();
		talkToEnd();
		// the keeper stands at (14, 6), above the start
		walk(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER, 80);
		for (int i = 0; i < 10 && game.getSetStatus(0, 0, false) != Games.GS_NPCWAREHOUSE; i++) {
			key(KeyEvent.KEYCODE_DPAD_CENTER, 80);
			idle(300);
		}
		assertEquals(Games.GS_NPCWAREHOUSE, game.getSetStatus(0, 0, false));
		assertTrue(game.nother.elementAt(0) instanceof UI_WareHouse);
		key(KeyEvent.KEYCODE_BACK, 80);
		idle(500);
		assertEquals(Games.GS_RUN, game.getSetStatus(0, 0, false));
		assertEquals(0, game.triggerVector.size());
	}

	@Test
	public void exitZoneTransportsToTheField() throws Exception {
		newGame();
		talkToEnd();
		// round the NPCs: one row down, east to the wall, up until the player (two cells tall)
		// is inside rows 7..8, east into the exit cells (29, 7..8)
		key(KeyEvent.KEYCODE_DPAD_DOWN, 150);
		walk(KeyEvent.KEYCODE_DPAD_RIGHT);
		for (int i = 0; i < 30 && game.player.nShortData[1] > 8 * 32 + 16; i++) {
			key(KeyEvent.KEYCODE_DPAD_UP, 60);
		}
		walk(KeyEvent.KEYCODE_DPAD_RIGHT);
		idle(1000);
		assertEquals(2, game.TollGate);
		assertEquals(2, game.player.nByteData[0]);
		assertEquals(8, game.player.nByteData[1]);
		assertEquals(Games.GS_RUN, game.getSetStatus(0, 0, false));
		// the field's own row runs on every entry: rain
		assertEquals(2, game.WeatherType);
	}

	/** Holds a direction until the player stops moving or leaves the map. */
	void walk(int code) {
		int map = game.TollGate;
		short x = -1, y = -1;
		for (int i = 0; i < 40 && map == game.TollGate && (x != game.player.nShortData[0] || y != game.player.nShortData[1]); i++) {
			x = game.player.nShortData[0];
			y = game.player.nShortData[1];
			key(code, 150);
		}
	}

	/** Starts the app and confirms through the title until the start map is loaded. */
	void newGame() throws Exception {
		// the dialog is one per process and keeps the game it was first made for
		java.lang.reflect.Field f = Dialog.class.getDeclaredField("DiaInstance");
		f.setAccessible(true);
		f.set(null, null);
		ac = Robolectric.buildActivity(GameActivity.class).setup();
		for (int i = 0; i < 60 && (game == null || game.nMapData == null); i++) {
			key(KeyEvent.KEYCODE_DPAD_CENTER, 80);
			idle(300);
			game = ac.get().gameSurfaceView.gameThread.mc.game;
		}
	}

	void talkToEnd() {
		for (int i = 0; i < 10 && game.getSetStatus(0, 0, false) != Games.GS_RUN; i++) {
			key(KeyEvent.KEYCODE_DPAD_CENTER, 80);
			idle(500);
		}
		assertEquals(Games.GS_RUN, game.getSetStatus(0, 0, false));
	}

	void key(int code, long ms) {
		ac.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(ms);
		ac.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(50);
	}

	static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
		} while (System.currentTimeMillis() < end);
	}
}
