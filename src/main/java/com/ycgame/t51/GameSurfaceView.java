/*
 * A focusable surface that owns the game thread. On each size change it stores the screen size and
 * the screen-to-design scale in MainDisp, and starts the thread on the first one. It passes every
 * touch to the thread.
 */
package com.ycgame.t51;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.yc.MainDisp;

public class GameSurfaceView extends SurfaceView {
	public GameThread gameThread;

	public GameSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		gameThread = new GameThread(getHolder());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		MainDisp.screenWidth = w;
		MainDisp.screenHeight = h;
		// For example, the 854-wide design on a 1708-pixel-wide view gives px = 2.
		MainDisp.px = w / (float) MainDisp.decWidth;
		MainDisp.py = h / (float) MainDisp.decHeight;
		// onSizeChanged can run again, and a second start() would throw
		// IllegalThreadStateException; starting here also means the scale is set before the first
		// frame.
		if (gameThread.getState() == Thread.State.NEW) {
			gameThread.start();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gameThread.onTouch(event);
		return true;
	}
}
