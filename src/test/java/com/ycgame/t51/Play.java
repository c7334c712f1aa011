package com.ycgame.t51;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.yc.MainDisp;

import time.TimeServer;

/**
 * The start command: starts GameActivity as Android would, plays an input script and writes a
 * screenshot of the game's screen after each step, and the game's log, to play/ in the build
 * directory.
 *
 * mvn -q test -Dtest=Play -Dplay="wait 3000; key -5; tap 427 240; drag 100 400 150 400"
 *
 * Steps (coordinates in the game's design size): wait ms; key code (J2ME key code, pressed and
 * released); tap x y; drag x1 y1 x2 y2 [ms]; down x y; move x y; up x y; button N (of the Android
 * dialog showing, as DialogInterface numbers them: -1 positive, -2 negative); pause; resume.
 * The log also tells each toast and dialog as it shows, each sound the game creates and the
 * activity's finish.
 * The class name keeps it out of the normal test run. Tests use its host steps too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class Play {
	public static ActivityController<GameActivity> ac;
	static long downTime;

	@Test
	public void play() throws Exception {
		// the build directory, as the build wrote it into the Robolectric config
		Properties p = new Properties();
		// The build writes this file; the directory of its apk path holds play/.
		p.load(Play.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		File dir = new File(new File(p.getProperty("android_resource_apk")).getParentFile(), "play");
		dir.mkdirs();
		// Old shots are removed, so a shorter script leaves none of a longer one.
		for (File f : dir.listFiles()) {
			if (f.getName().endsWith(".png")) {
				f.delete();
			}
		}
		// Autoflush is on, so the log is complete even when a step throws.
		PrintStream log = new PrintStream(new FileOutputStream(new File(dir, "game.log")), true, "UTF-8");
		ShadowLog.stream = log;
		System.setOut(new PrintStream(new Tee(System.out, log), true, "UTF-8"));
		System.setErr(new PrintStream(new Tee(System.err, log), true, "UTF-8"));
		start();
		String[] steps = System.getProperty("play", "wait 3000").split(";");
		for (int n = 0; n < steps.length; n++) {
			String[] a = steps[n].trim().split("\\s+");
			// An empty step, such as one after a trailing ";", is skipped.
			if (a[0].length() == 0) {
				continue;
			}
			int[] v = new int[a.length - 1];
			for (int i = 1; i < a.length; i++) {
				// Every argument must be an integer; any other value throws NumberFormatException.
				v[i - 1] = Integer.parseInt(a[i]);
			}
			System.out.println("play: " + steps[n].trim());
			if (a[0].equals("wait")) {
				idle(v[0]);
			} else if (a[0].equals("key")) {
				key(v[0]);
			} else if (a[0].equals("tap")) {
				tap(v[0], v[1]);
			} else if (a[0].equals("drag")) {
				drag(v[0], v[1], v[2], v[3], v.length > 4 ? v[4] : 400);
			} else if (a[0].equals("down")) {
				touch(MotionEvent.ACTION_DOWN, v[0], v[1]);
			} else if (a[0].equals("move")) {
				touch(MotionEvent.ACTION_MOVE, v[0], v[1]);
			} else if (a[0].equals("up")) {
				touch(MotionEvent.ACTION_UP, v[0], v[1]);
			} else if (a[0].equals("button")) {
				ShadowAlertDialog.getLatestAlertDialog().getButton(v[0]).performClick();
			} else if (a[0].equals("pause")) {
				ac.pause();
			} else if (a[0].equals("resume")) {
				ac.resume();
			} else {
				throw new IllegalArgumentException("unknown step: " + steps[n]);
			}
			// 100 ms lets the game draw the step before the shot; files are numbered from 01.
			idle(100);
			shot(new File(dir, String.format("%02d-%s.png", n + 1, a[0])));
		}
	}

	public static GameActivity start() {
		// The previous game thread is left held before a new activity is built.
		end();
		// as in a new process: the state is static, the dialog is one per process and keeps the
		// game it was first made for
		MainDisp.nStatus = 0;
		try {
			// The private single instance is cleared by reflection, so the dialog is made anew for
			// this game.
			java.lang.reflect.Field f = com.yc.Dialog.class.getDeclaredField("DiaInstance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		held = false;
		toasts = dialogs = 0;
		finished = false;
		try {
			System.setProperty("time.url", TimeServer.start());
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		// the sounds play on Robolectric's media players, which need media info to be made
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			String name = "";
			// Each raw resource is matched against the data source; with no match the name stays
			// "", which counts as an effect.
			for (java.lang.reflect.Field f : R.raw.class.getFields()) {
				try {
					if (DataSource.toDataSource("android.resource://" + R.class.getPackage().getName() + "/" + f.getInt(null)).equals(ds)) {
						name = f.getName();
					}
				} catch (IllegalAccessException e) {
				}
			}
			System.out.println("sound: " + name);
			// effects last a second; music (m0..m6) loops, and there a looping player queues more
			// events at each end until memory runs out, so music lasts an hour
			return new ShadowMediaPlayer.MediaInfo(name.startsWith("m") ? 3600000 : 1000, 0);
		});
		ac = Robolectric.buildActivity(GameActivity.class).setup();
		return ac.get();
	}

	static int toasts, dialogs;
	static boolean finished;

	/** Logs the toasts and dialogs shown since the last call, and the activity's finish. */
	static void report() {
		// The counters persist between calls, so each toast and dialog is logged once.
		for (; toasts < ShadowToast.shownToastCount(); toasts++) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
			Dialog d = ShadowDialog.getShownDialogs().get(dialogs);
			System.out.println("dialog: " + (d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : shadowOf(d).getTitle()));
		}
		if (!finished && ac != null && ac.get().isFinishing()) {
			finished = true;
			System.out.println("activity: finishes");
		}
	}

	/** How long a wait on the game may take before the test fails. */
	static final long WAIT = 120000;
	/** The game thread is held for good: the test thread runs the game (or it has ended). */
	public static boolean held;

	/** The game thread, held at the start of a frame (before it paints). */
	public static class Frame {
		/**
		 * at opens when the game thread reaches the frame; go opens to let it continue.
		 */
		final CountDownLatch at = new CountDownLatch(1), go = new CountDownLatch(1);
		long last;
		/** The frame is one of the game's main loop (not of a dialog or a loading pass). */
		public boolean main;

		/** Lets the frame go on and waits until it has ended, so the next frame is a new one. */
		public void go() {
			GameThread t = GameThread.instance;
			go.countDown();
			long end = System.currentTimeMillis() + WAIT;
			// This waits for lastFrame to change, so the next frame() cannot catch this same
			// frame.
			while (t.lastFrame == last) {
				step(end, "the end of a frame");
			}
		}
	}

	/** Waits for the game thread's next frame and holds it there. */
	public static Frame frame() {
		final GameThread t = GameThread.instance;
		final Frame f = new Frame();
		// The posted task runs on the game thread within its frame and blocks it there.
		t.post(new Runnable() {
			public void run() {
				StackTraceElement[] s = new Throwable().getStackTrace();
				// A main-loop frame is one where the post runs from update, called from
				// MainDisp.run; posts run from a dialog or a loading pass have another stack.
				f.main = s.length > 3 && s[2].getMethodName().equals("update") && s[3].getMethodName().equals("run")
						&& s[3].getClassName().equals(MainDisp.class.getName());
				f.last = t.lastFrame;
				f.at.countDown();
				// Interrupts are ignored: the thread stays held until go.
				while (true) {
					try {
						f.go.await();
						return;
					} catch (InterruptedException e) {
					}
				}
			}
		});
		long end = System.currentTimeMillis() + WAIT;
		try {
			// It polls every 5 ms and idles the main looper meanwhile, so UI-thread work the game
			// waits on can still run.
			while (!f.at.await(5, TimeUnit.MILLISECONDS)) {
				step(end, "a frame");
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return f;
	}

	static void step(long end, String what) {
		if (System.currentTimeMillis() > end) {
			throw new AssertionError("the game thread did not reach " + what + " in " + WAIT / 1000 + " s");
		}
		// The main looper runs posted work only when this thread idles it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
		}
	}

	/** Runs r on this thread between two frames of the game thread. */
	public static void atFrame(Runnable r) {
		Frame f = frame();
		try {
			r.run();
		} finally {
			f.go();
		}
	}

	/**
	 * Lets frames pass until c holds between two of them; before each later frame, meanwhile
	 * runs on this thread (null: nothing).
	 */
	public static void until(BooleanSupplier c, Runnable meanwhile) {
		long end = System.currentTimeMillis() + WAIT;
		while (true) {
			Frame f = frame();
			try {
				// The condition is read while the frame is held, so the game state cannot change
				// during the check.
				if (c.getAsBoolean()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("the game did not get there in " + WAIT / 1000 + " s");
				}
				if (meanwhile != null) {
					meanwhile.run();
				}
			} finally {
				f.go();
			}
		}
	}

	/** Lets n frames of the game pass. */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame().go();
		}
	}

	/**
	 * Holds the game thread for good at a frame of its main loop: from then on the test thread
	 * runs the game (its ticks and the frames its dialogs draw).
	 */
	public static void hold() {
		long end = System.currentTimeMillis() + WAIT;
		Frame f = frame();
		// Frames of dialogs or loading are let go until a frame of the main loop is caught.
		while (!f.main) {
			f.go();
			step(end, "a frame of its main loop");
			f = frame();
		}
		held = true;
	}

	/** Leaves the game thread of this start held for good, so that a later start runs alone. */
	public static void end() {
		GameThread t = GameThread.instance;
		// A running game thread that is not held is woken and caught at a frame that is never let
		// go.
		if (ac != null && !held && t != null && t.isAlive()) {
			MainDisp.bSleepThread = false;
			frame();
		}
		held = true;
		ac = null;
	}

	/** Lets ms pass on the wall clock, running what the game posts to the UI thread. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			report();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		report();
	}

	/** Presses and releases a key between two frames: the game reads it once. */
	public static void key(int code) {
		atFrame(() -> {
			down(code);
			up(code);
		});
	}

	/** Presses the Android key that the activity turns into this J2ME code (call it between frames). */
	public static void down(int code) {
		ac.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode(code)));
	}

	public static void up(int code) {
		ac.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode(code)));
	}

	static int keyCode(int code) {
		int k = 0;
		// The first Android key code that toKey maps to this code is used.
		while (k <= KeyEvent.getMaxKeyCode() && GameActivity.toKey(k) != code) {
			k++;
		}
		if (k > KeyEvent.getMaxKeyCode()) {
			throw new IllegalArgumentException("no key gives " + code);
		}
		return k;
	}

	static Thread presser;
	static Runnable pressing;

	/**
	 * Taps a key once in every frame of the held game (they run on this thread, inside the
	 * game's ticks), until unpress.
	 */
	public static void press(final int code) {
		final GameThread t = GameThread.instance;
		// The test thread is inside the tick, so another thread posts each press and waits until
		// the game thread runs it before it posts the next.
		presser = new Thread() {
			public void run() {
				try {
					while (true) {
						final CountDownLatch ran = new CountDownLatch(1);
						pressing = new Runnable() {
							public void run() {
								down(code);
								up(code);
								ran.countDown();
							}
						};
						t.post(pressing);
						ran.await();
					}
				} catch (InterruptedException e) {
				}
			}
		};
		presser.start();
	}

	public static void unpress() throws InterruptedException {
		presser.interrupt();
		presser.join();
		// The last posted press may not have run yet; it is removed so it cannot fire later, and
		// any key left set is cleared.
		GameThread.instance.tasks.removeElement(pressing);
		GameThread.instance.mc.clearKey();
	}

	/** A tap at design point (x, y), down and up in two frames. */
	public static void tap(int x, int y) {
		// Down and up come in separate frames, so the game sees the touch.
		atFrame(() -> touch(MotionEvent.ACTION_DOWN, x, y));
		atFrame(() -> touch(MotionEvent.ACTION_UP, x, y));
	}

	public static void drag(int x1, int y1, int x2, int y2, int ms) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Ten moves, one after each ms / 10: at 400 ms, one every 40 ms.
		for (int i = 1; i <= 10; i++) {
			idle(ms / 10);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** A touch at design point (x, y), given to the view in screen pixels. */
	public static void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = t;
		}
		// Design coordinates are scaled to screen pixels by px and py.
		MotionEvent e = MotionEvent.obtain(downTime, t, action, x * MainDisp.px, y * MainDisp.py, 0);
		ac.get().gameSurfaceView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A copy of the game's design-size screen. */
	public static Bitmap screen() {
		Bitmap b = GameThread.instance.buf;
		// The copy is made under the bitmap's lock.
		synchronized (b) {
			return b.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	public static void shot(File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static class Tee extends OutputStream {
		OutputStream a, b;

		Tee(OutputStream a, OutputStream b) {
			this.a = a;
			this.b = b;
		}

		/**
		 * Every byte goes to both streams, first to a.
		 */
		public void write(int c) throws java.io.IOException {
			a.write(c);
			b.write(c);
		}

		public void write(byte[] d, int off, int len) throws java.io.IOException {
			a.write(d, off, len);
			b.write(d, off, len);
		}

		public void flush() throws java.io.IOException {
			a.flush();
			b.flush();
		}
	}
}
