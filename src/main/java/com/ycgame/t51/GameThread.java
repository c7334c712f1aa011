/*
 * Runs MainDisp's loop on its own thread. MainDisp draws into a fixed design-size bitmap through
 * the lcdui Graphics. repaint runs the tasks other threads posted, paints, then copies the bitmap
 * scaled to the surface. Touches arrive on the UI thread and are turned into design coordinates.
 * In a game they drive an on-screen joystick and attack button, sharing the player's pointer ids
 * and the Games.DrawYPPoint and DrawYGPoint points with the drawing code.
 */
package com.ycgame.t51;

import java.util.Vector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.yc.Games;
import com.yc.MainDisp;
import com.yc.XPlayer;

import sevn.android.api.lcdui.Graphics;

public class GameThread extends Thread {
	public static GameThread instance;
	public MainDisp mc;

	/**
	 * When true, the joystick origin moves to wherever a finger lands on the left half, below
	 * topH.
	 */
	public boolean RandomPoint = false;
	public Point 摇盘原点位置;
	public Point 摇杆点位置;
	public Point 攻击原点位置;
	/**
	 * The radii are in design pixels; near and moveStick use them.
	 */
	public int 摇杆活动范围半径 = 100;
	public int 攻击活动范围半径 = 56;
	public int leftW = 100;
	public int topH = 150;
	public int bottomH = 100;

	SurfaceHolder holder;
	/** The design-size screen; kept between frames, as the game redraws only what changed. */
	Bitmap buf;
	Graphics g;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	Vector tasks = new Vector();
	/**
	 * Starts at 0, so the first frame without a surface never sleeps.
	 */
	long lastFrame;

	public GameThread(SurfaceHolder holder) {
		this.holder = holder;
		instance = this;
		mc = new MainDisp();
		// The bitmap stays the design size whatever the screen is; only the copy in repaint scales
		// it.
		buf = Bitmap.createBitmap(MainDisp.decWidth, MainDisp.decHeight, Bitmap.Config.ARGB_8888);
		g = new Graphics(new Canvas(buf), MainDisp.decWidth, MainDisp.decHeight);
	}

	public static GameThread getInstance() {
		return instance;
	}

	@Override
	public void run() {
		// The thread ends when mc.run returns.
		mc.run();
	}

	/** Runs r on the game thread before the next frame. */
	void post(Runnable r) {
		tasks.addElement(r);
	}

	/**
	 * Paints one frame into the design-size screen and copies it, scaled, to the view when it
	 * has a surface.
	 */
	public void repaint() {
		try {
			// Each task is removed before it runs. One that throws is dropped and the rest stay
			// queued for the next repaint.
			while (tasks.size() > 0) {
				Runnable r = (Runnable) tasks.elementAt(0);
				tasks.removeElementAt(0);
				r.run();
			}
			synchronized (buf) {
				// Restores translation, clip, colour, alpha and font, so the last frame's settings
				// do not leak; the bitmap itself is not cleared.
				g.reset();
				mc.paint(g);
			}
			// lockCanvas gives null while the surface does not exist, for example while the
			// activity is paused.
			Canvas c = holder.lockCanvas();
			if (c != null) {
				c.scale(MainDisp.px, MainDisp.py);
				c.drawBitmap(buf, 0, 0, paint);
				holder.unlockCanvasAndPost(c);
			} else {
				// No surface: keep the frame pace the screen would give.
				long t = System.currentTimeMillis() - lastFrame;
				// For example, 5 ms since the last frame sleeps 11 ms. A negative t, from a clock
				// set back, skips the sleep.
				if (t >= 0 && t < 16) {
					Thread.sleep(16 - t);
				}
			}
			lastFrame = System.currentTimeMillis();
		} catch (Throwable e) {
			Log.e("GameThread", "repaint", e);
		}
	}

	/** Called on the UI thread; screen pixels are turned into design coordinates. */
	void onTouch(MotionEvent e) {
		// For down and up actions the index is the finger that changed.
		int i = e.getActionIndex();
		int id = e.getPointerId(i);
		float x = e.getX(i) / MainDisp.px;
		float y = e.getY(i) / MainDisp.py;
		XPlayer p = null;
		// Only in a game (nStatus 101 with a game) do touches drive the joystick and attack.
		if (MainDisp.nStatus == 101 && mc.game != null) {
			p = mc.game.player;
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			mc.isMovingFlag = false;
			if (p != null && RandomPoint && x < MainDisp.decWidth / 2 && y >= topH) {
				// Clamped: a touch at (40, 420) with leftW 100, bottomH 100 and height 480 gives
				// the origin (100, 380).
				摇盘原点位置 = new Point((int) Math.max(x, leftW), (int) Math.min(y, MainDisp.decHeight - bottomH));
				Games.DrawYPPoint = new Point(摇盘原点位置);
			}
			// When a touch falls in both circles, the joystick wins. The stored pointer id lets
			// ACTION_MOVE follow that one finger.
			if (p != null && 摇盘原点位置 != null && near(摇盘原点位置, x, y, 摇杆活动范围半径)) {
				p.P_yaogan_id = (byte) id;
				moveStick(x, y);
			} else if (p != null && 攻击原点位置 != null && near(攻击原点位置, x, y, 攻击活动范围半径)) {
				p.P_fire_id = (byte) id;
			}
			// Called on every press, even one taken by the joystick or attack, so the screens
			// still see it.
			mc.pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every finger, but only the joystick's finger moves the knob;
			// pointerDragged always gets finger 0.
			for (int k = 0; k < e.getPointerCount(); k++) {
				if (p != null && e.getPointerId(k) == p.P_yaogan_id) {
					moveStick(e.getX(k) / MainDisp.px, e.getY(k) / MainDisp.py);
				}
			}
			mc.pointerDragged(e.getX(0) / MainDisp.px, e.getY(0) / MainDisp.py);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			if (p != null && id == p.P_yaogan_id) {
				p.P_yaogan_id = -1;
				// The knob returns to the origin, and DrawYGPoint is set to (-1, -1).
				摇杆点位置 = new Point(摇盘原点位置);
				Games.DrawYGPoint = new Point(-1, -1);
			}
			if (p != null && id == p.P_fire_id) {
				p.P_fire_id = -1;
			}
			// A second finger lifting is not a release for MainDisp; only the last finger lifting,
			// or a cancel, is.
			if (e.getActionMasked() != MotionEvent.ACTION_POINTER_UP) {
				mc.pointerReleased(x, y);
			}
			break;
		}
	}

	/**
	 * Compares squared distances, with the edge counted as near. With origin (100, 380), a touch
	 * at (160, 460) gives 3600 + 6400 = 10000 <= 100², so it is near.
	 */
	static boolean near(Point o, float x, float y, int r) {
		return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) <= r * r;
	}

	/** Puts the knob at (x, y), kept within the joystick radius of its origin. */
	void moveStick(float x, float y) {
		float dx = x - 摇盘原点位置.x;
		float dy = y - 摇盘原点位置.y;
		float d = (float) Math.sqrt(dx * dx + dy * dy);
		if (d > 摇杆活动范围半径) {
			dx = dx * 摇杆活动范围半径 / d;
			dy = dy * 摇杆活动范围半径 / d;
		}
		摇杆点位置 = new Point(摇盘原点位置.x + (int) dx, 摇盘原点位置.y + (int) dy);
		Games.DrawYGPoint = new Point(摇杆点位置);
	}
}
