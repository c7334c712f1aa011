package com.ycgame.t51;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.yc.MainDisp;

/**
 * The start command: starts GameActivity as Android would, plays an input script and writes a
 * screenshot of the game's screen after each step, and the game's log, to play/ in the build
 * directory.
 *
 * mvn -q test -Dtest=Play -Dplay="wait 3000; key -5; tap 427 240; drag 100 400 150 400"
 *
 * Steps (coordinates in the game's design size): wait ms; key code (J2ME key code, pressed and
 * released); tap x y; drag x1 y1 x2 y2 [ms]; down x y; move x y; up x y.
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
		p.load(Play.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		File dir = new File(new File(p.getProperty("android_resource_apk")).getParentFile(), "play");
		dir.mkdirs();
		for (File f : dir.listFiles()) {
			if (f.getName().endsWith(".png")) {
				f.delete();
			}
		}
		PrintStream log = new PrintStream(new FileOutputStream(new File(dir, "game.log")), true, "UTF-8");
		ShadowLog.stream = log;
		System.setOut(new PrintStream(new Tee(System.out, log), true, "UTF-8"));
		System.setErr(new PrintStream(new Tee(System.err, log), true, "UTF-8"));
		start();
		String[] steps = System.getProperty("play", "wait 3000").split(";");
		for (int n = 0; n < steps.length; n++) {
			String[] a = steps[n].trim().split("\\s+");
			if (a[0].length() == 0) {
				continue;
			}
			int[] v = new int[a.length - 1];
			for (int i = 1; i < a.length; i++) {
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
			} else {
				throw new IllegalArgumentException("unknown step: " + steps[n]);
			}
			idle(100);
			shot(new File(dir, String.format("%02d-%s.png", n + 1, a[0])));
		}
	}

	public static GameActivity start() {
		ac = Robolectric.buildActivity(GameActivity.class).setup();
		idle(100);
		return ac.get();
	}

	/**
	 * Leaves the game thread of this start blocked at its next frame for good (its loop never
	 * ends), so that a later start in this JVM runs alone.
	 */
	public static void end() throws InterruptedException {
		final GameThread t = GameThread.instance;
		ac = null;
		if (t == null || !t.isAlive()) {
			return;
		}
		MainDisp.bSleepThread = false;
		Thread h = new Thread() {
			public void run() {
				synchronized (t.buf) {
					while (true) {
						try {
							Thread.sleep(60000);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		};
		h.setDaemon(true);
		h.start();
		String lock = t.buf.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(t.buf));
		for (int i = 0; i < 300; i++) {
			ThreadInfo ti = ManagementFactory.getThreadMXBean().getThreadInfo(t.getId());
			if (ti == null || lock.equals(ti.getLockName())) {
				break;
			}
			Thread.sleep(10);
		}
	}

	/** Lets ms pass on the wall clock, running what the game posts to the UI thread. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses and releases the Android key that the activity turns into this J2ME code. */
	public static void key(int code) {
		int k = 0;
		while (k <= KeyEvent.getMaxKeyCode() && GameActivity.toKey(k) != code) {
			k++;
		}
		if (k > KeyEvent.getMaxKeyCode()) {
			throw new IllegalArgumentException("no key gives " + code);
		}
		ac.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
		idle(80);
		ac.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
	}

	public static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(80);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public static void drag(int x1, int y1, int x2, int y2, int ms) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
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
		MotionEvent e = MotionEvent.obtain(downTime, t, action, x * MainDisp.px, y * MainDisp.py, 0);
		ac.get().gameSurfaceView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A copy of the game's design-size screen. */
	public static Bitmap screen() {
		Bitmap b = GameThread.instance.buf;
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
