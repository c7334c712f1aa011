package com.yc;

import static org.junit.Assert.assertEquals;

import com.ycgame.t51.GameThread;
import com.ycgame.t51.Play;

/**
 * The one way the tests start a game: the app is started and played through its title as a
 * player would (com.ycgame.t51.Play gives the steps). Keys always come between two frames of
 * whichever thread runs the game, and waits are on the game's state, never on the clock.
 */
public class Rig {

	/**
	 * Starts the app and confirms through the title (the right soft key skips the intro) into
	 * a new game of the first class; returns once its start map is loaded. The game thread runs.
	 */
	static Games newGame() {
		Play.start();
		// The right soft key (-7) is sent only while the status is 108; in any other status,
		// confirm (-5).
		Play.until(() -> MainDisp.nStatus == 101, () -> tap(MainDisp.nStatus == 108 ? -7 : -5));
		return GameThread.instance.mc.game;
	}

	/** A new game, run to GS_RUN on its start map; then its thread is held: the test runs the ticks. */
	static Games ticks() throws Exception {
		Games game = newGame();
		toRun(game);
		Play.hold();
		return game;
	}

	/** Answers every dialog with confirm until the game runs (GS_RUN, no dialog open). */
	static void toRun(final Games game) throws Exception {
		// When held, this thread runs the ticks, so confirm must be pressed inside them
		// (answering), with at most 300 ticks. Otherwise confirm is tapped between frames while a
		// dialog shows.
		if (Play.held) {
			answering(() -> {
				for (int i = 0; i < 300 && !running(game); i++)
					game.run(0, 0);
			});
		} else {
			Play.until(() -> running(game), () -> {
				if (Dialog.strInfo != null)
					tap(-5);
			});
		}
		assertEquals(Games.GS_RUN, game.getSetStatus(0, 0, false));
	}

	static boolean running(Games game) {
		// An open dialog counts as not running, even in GS_RUN.
		return game.getSetStatus(0, 0, false) == Games.GS_RUN && Dialog.strInfo == null;
	}

	/** Runs r (on the held game) while confirm is pressed once in every frame its dialogs draw. */
	static void answering(Runnable r) throws Exception {
		Play.press(-5);
		try {
			r.run();
		} finally {
			Play.unpress();
		}
	}

	/** A key pressed and let go between two frames (the game thread is held there). */
	static void tap(int code) {
		Play.down(code);
		Play.up(code);
	}
}
