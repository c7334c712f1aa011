package com.yc;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Scratch: screenshots of every screen (helper assets; removed before the report). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class AssetsLookTest {
	static Class<?> play;

	static Object call(String name, Object... a) throws Exception {
		for (Method m : play.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == a.length) {
				m.setAccessible(true);
				return m.invoke(null, a);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static void shot(String n) throws Exception {
		File d = new File(System.getProperty("look.dir", "/tmp/assets/look"));
		d.mkdirs();
		call("shot", new File(d, n + ".png"));
	}

	static void idle(int ms) throws Exception {
		call("idle", (long) ms);
	}

	@Test
	public void look() throws Exception {
		play = Class.forName("com.ycgame.t51.Play");
		long t0 = System.currentTimeMillis();
		call("start");
		int last = -1;
		for (int i = 0; i < 400 && MainDisp.nStatus != 100; i++) {
			if (MainDisp.nStatus != last)
				System.out.println("STATUS " + MainDisp.nStatus + " at " + (System.currentTimeMillis() - t0));
			last = MainDisp.nStatus;
			idle(50);
		}
		System.out.println("STATUS " + MainDisp.nStatus + " at " + (System.currentTimeMillis() - t0));
		if (System.getProperty("look.only.start") != null) { call("end"); return; }
		idle(6000);
		call("tap", 427, 230);
		idle(800);
		call("tap", 427, 240);
		idle(1200);
		call("tap", 177, 120);
		idle(300);
		call("tap", 747, 400);
		idle(5000);
		Games g = GameThread_game();
		for (int i = 0; i < 6; i++) {
			call("key", -5);
			idle(500);
		}
		g.player.nDrawUI = false;
		for (int i = 0; i < 8; i++)
			g.player.addObj(i, 0, 1, false, false);
		g.player.addObj(0, 5, 5, false, false);
		g.player.addObj(1, 5, 3, false, false);
		g.player.addObj(8, 6, 2, false, false);
		g.player.addObj(9, 6, 1, false, false);
		g.player.addObj(35, 6, 1, false, false);
		g.player.addObj(0, 7, 2, false, false);
		g.player.nMoney = 5000;
		idle(500);
		shot("hud");
		String which = System.getProperty("look", "6,7,8,9,10,11,12,13,14,17.0,17.1,17.5,18,21,22,23");
		String[] s = which.split(",");
		for (int i = 0; i < s.length; i++) {
			String[] t = s[i].split("\\.");
			int st = Integer.parseInt(t[0]);
			if (st == Games.GS_NPCSHOPPING)
				g.shoppingType = (byte) Integer.parseInt(t[1]);
			g.getSetStatus(0, st, true);
			g.nother.removeAllElements();
			g.inUI = true;
			g.disp.nSaveStatus = Games.GS_RUN;
			idle(700);
			shot("ui" + s[i]);
			String keys = System.getProperty("look.keys." + s[i]);
			if (keys != null) {
				String[] k = keys.split(" ");
				for (int j = 0; j < k.length; j++) {
					if (k[j].startsWith("t")) {
						String[] xy = k[j].substring(1).split("/");
						call("tap", Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
					} else
						call("key", Integer.parseInt(k[j]));
					idle(400);
					shot("ui" + s[i] + "-" + j);
				}
			}
			g.getSetStatus(0, Games.GS_RUN, true);
			g.nother.removeAllElements();
			g.inUI = false;
			GameUI.nDrawClass = -1;
			idle(300);
		}
		call("end");
	}

	static Games GameThread_game() throws Exception {
		return com.ycgame.t51.GameThread.instance.mc.game;
	}
}
