/*
 * Runs the game in one activity and holds its persistent purchase and rating flags in static
 * fields, saved to and loaded from the "data" preferences. onCreate sets the static instance,
 * loads the flags and installs a GameSurfaceView, whose GameThread owns the MainDisp that receives
 * pause and resume notices and translated key presses. Payment answers come back on the UI thread,
 * and sendMessage hands their results to the game thread as posted tasks, so game state changes
 * only between frames.
 */
package com.ycgame.t51;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.yc.MainDisp;
import com.yc.Sms;

public class GameActivity extends Activity {
	static GameActivity instance;
	public GameSurfaceView gameSurfaceView;

	public static boolean isSend = false;
	public static boolean isPayForGold = false;
	public static boolean isPayForHalfPrice = false;
	public static boolean isPayForLevel = false;
	public static boolean gameRated = false;
	public static boolean hasRated = false;
	public static boolean isSoundOn = true;

	public static GameActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first: loadPay here, and Image.createImage and RecordStore through getInstance, all
		// read this instance.
		instance = this;
		// Volume keys then change the music stream, which toKey leaves unmapped and passes on to
		// the default handling.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Runs before the view, and with it the game thread's MainDisp, is created, so the flags
		// already hold their saved values.
		loadPay();
		gameSurfaceView = new GameSurfaceView(this);
		setContentView(gameSurfaceView);
		gameSurfaceView.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameSurfaceView.gameThread.mc.hideNotify();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameSurfaceView.gameThread.mc.showNotify();
	}

	/**
	 * commit writes synchronously; this needs onCreate to have set instance.
	 */
	public static void savePay() {
		SharedPreferences.Editor editor = instance.getSharedPreferences("data", 0).edit();
		editor.putBoolean("isPayForGold", isPayForGold);
		editor.putBoolean("isPayForHalfPrice", isPayForHalfPrice);
		editor.putBoolean("isPayForLevel", isPayForLevel);
		editor.putBoolean("gameRated", gameRated);
		editor.putBoolean("hasRated", hasRated);
		editor.commit();
	}

	public static void loadPay() {
		SharedPreferences preferences = instance.getSharedPreferences("data", 0);
		// Each key missing on a first run reads as false.
		isPayForGold = preferences.getBoolean("isPayForGold", false);
		isPayForHalfPrice = preferences.getBoolean("isPayForHalfPrice", false);
		isPayForLevel = preferences.getBoolean("isPayForLevel", false);
		gameRated = preferences.getBoolean("gameRated", false);
		hasRated = preferences.getBoolean("hasRated", false);
	}

	/**
	 * Runs on the UI thread after the game has paused itself. A paid answer hands the reward to
	 * the game thread; an unpaid one is told to the player, and an unpaid revive hands the game
	 * thread the refused revive's death.
	 */
	public void sendMessage(final int code) {
		// The reward runs through post, so it happens on the game thread at the start of its next
		// repaint, not here on the UI thread.
		if (GameInterface.pay(this, Sms.cmccCode[code])) {
			gameSurfaceView.gameThread.post(new Runnable() {
				public void run() {
					Sms.smsBuyOK(code);
				}
			});
		} else {
			Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
			if (code == Sms.CODE_PAY_FOR_NUDI) {
				gameSurfaceView.gameThread.post(new Runnable() {
					public void run() {
						gameSurfaceView.gameThread.mc.game.player.dead();
					}
				});
			}
		}
		// Reached whether or not the payment went through, so the game always resumes through the
		// same showNotify call that onResume makes.
		isSend = false;
		gameSurfaceView.gameThread.mc.showNotify();
	}

	public void sendMsg(int what) {
		// Every other value is ignored.
		if (what == -999) {
			exit();
		}
	}

	public void exit() {
		// Goes through runOnUiThread, so exit can be called from the game thread.
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	public boolean platformRequest(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Always false, whatever the intent started.
		return false;
	}

	public void rateGame() {
		// Set only in memory; it persists only once savePay is called.
		gameRated = true;
		platformRequest("market://details?id=" + getPackageName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = toKey(keyCode);
		// 0 is toKey's answer for a key the game does not use, so that key keeps its default
		// handling.
		if (key == 0) {
			return super.onKeyDown(keyCode, event);
		}
		gameSurfaceView.gameThread.mc.keyPressed(key);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = toKey(keyCode);
		if (key == 0) {
			return super.onKeyUp(keyCode, event);
		}
		gameSurfaceView.gameThread.mc.keyReleased(key);
		return true;
	}

	/**
	 * Digits map by offset, so KEYCODE_5 gives KEY_NUM0 + 5. BACK maps to a soft key, so onKeyDown
	 * consumes it and it never finishes the activity by itself.
	 */
	static int toKey(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return MainDisp.KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return MainDisp.KEY_UP_ARROW;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return MainDisp.KEY_DOWN_ARROW;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return MainDisp.KEY_LEFT_ARROW;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return MainDisp.KEY_RIGHT_ARROW;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return MainDisp.KEY_SOFTKEY3;
		case KeyEvent.KEYCODE_MENU:
			return MainDisp.KEY_SOFTKEY1;
		case KeyEvent.KEYCODE_BACK:
			return MainDisp.KEY_SOFTKEY2;
		case KeyEvent.KEYCODE_POUND:
			return MainDisp.KEY_POUND;
		case KeyEvent.KEYCODE_STAR:
			return MainDisp.KEY_STAR;
		}
		return 0;
	}
}
