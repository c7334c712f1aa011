package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the outside billing SDK, which is not part of this project. It keeps only what
 * the game calls: exit asks the player to confirm, viewMoreGames has nothing to show, and pay
 * always answers unpaid. Only a test's own call sets paid.
 */
public class GameInterface {
	public static boolean paid = false;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void exit(Context ctx, final GameExitCallback cb) {
		new AlertDialog.Builder(ctx).setMessage("退出游戏?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int w) {
						cb.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int w) {
						cb.onCancelExit();
					}
				}).show();
	}

	public static void viewMoreGames(Context ctx) {
	}

	/**
	 * Asks for payment of the given billing code; the stand-in answers paid only when a test
	 * has set paid.
	 */
	public static boolean pay(Context ctx, String code) {
		return paid;
	}
}
