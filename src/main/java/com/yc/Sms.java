/*
 * Holds per-item tables indexed by pay code and applies a completed purchase. initSmsVariables
 * must run before the tables are read. smsBuyOK picks a fee, passes the grant to the matching game
 * object, then, while rechargeReward is true, adds the fee to a running total. That total and two
 * reward fields are statics on UI_SMS, kept in the "data" SharedPreferences file by loadFeeHasPaid
 * and saveFeeHasPaid.
 */
package com.yc;

import android.content.SharedPreferences;

import com.ycgame.t51.GameActivity;

public class Sms {
	public final static int CODE_PAY_FOR_LEVEL = 4;// 升级礼包
	public final static int CODE_PAY_FOR_HALF_PRICE = 8;// 打折卡
	public final static int CODE_PAY_FOR_DIAMOND = 3;
	public final static int CODE_PAY_FOR_GOLD = 5;
	public final static int CODE_PAY_FOR_WEAPON = 6;
	public final static int CODE_PAY_FOR_BOX = 7;
	public final static int CODE_PAY_FOR_BEST_WEAPON = 10;
	public final static int CODE_PAY_FOR_BEST_ARMOR = 11;
	public final static int CODE_PAY_FOR_COMBINE = 9;
	public final static int CODE_PAY_FOR_NUDI = 2;
	public final static int CODE_PAY_FOR_GAME = 13;
	public final static int CODE_PAY_FOR_LIBAO = 12;

	/**
	 * Each table is indexed directly by a pay code; codes run from 2 to 13, so length 14 covers
	 * them and slots 0 and 1 stay null.
	 */
	public static String smsTitle[] = new String[14];
	public static String cuccConsumeCode[] = new String[14];
	public static String cmccCode[] = new String[14];
	public static String buyMoney[] = new String[14];
	public static String smsInfo[] = new String[14];

	/**
	 * Overwritten by every smsBuyOK call and added to the total in that same call.
	 */
	public static int fee = 0;
	/**
	 * When false, smsBuyOK still grants the item but skips loading, adding to and saving the
	 * total.
	 */
	static boolean rechargeReward = true;
	public static String smsFeeInfo = "";
	/**
	 * Only the codes listed get entries: combine gets just a title, the legendary items a title
	 * and info, and the gift pack nothing, so their consume-code, carrier-code and price slots
	 * read as null.
	 */
	public static void initSmsVariables() {

		smsTitle[CODE_PAY_FOR_GAME] = "正版激活";
		smsTitle[CODE_PAY_FOR_NUDI] = "原地复活";
		smsTitle[CODE_PAY_FOR_DIAMOND] = "钻石礼包";
		smsTitle[CODE_PAY_FOR_LEVEL] = "升级礼包";
		smsTitle[CODE_PAY_FOR_GOLD] = "金钱加速";
		smsTitle[CODE_PAY_FOR_WEAPON] = "地图武器";
		smsTitle[CODE_PAY_FOR_BOX] = "开启宝箱";
		smsTitle[CODE_PAY_FOR_HALF_PRICE] = "打折卡";
		smsTitle[CODE_PAY_FOR_BEST_WEAPON] = "传奇武器";// Best weapon
		smsTitle[CODE_PAY_FOR_BEST_ARMOR] = "传奇防具";// Best Armor
		smsTitle[CODE_PAY_FOR_COMBINE] = "合成";// 合成

		smsInfo[CODE_PAY_FOR_GAME] = "美女公主已经出现，更多惊险的挑战即将到来，立即开启游戏所有关卡！！";
		smsInfo[CODE_PAY_FOR_NUDI] = "角色死亡后原地复活，短时间无敌，赠送3次免费复活，一万金钱。";
		smsInfo[CODE_PAY_FOR_DIAMOND] = "立即获得100钻石币，轻松强化合成修炼，神装人物等你来！";
		smsInfo[CODE_PAY_FOR_LEVEL] = "立即激活双倍经验，加速您的人物成长。";
		smsInfo[CODE_PAY_FOR_GOLD] = "获得兑换3万金币，首次点播赠送双倍金钱功能（怪物掉落），让你获取金钱更轻松！";
		smsInfo[CODE_PAY_FOR_WEAPON] = "立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿！";
		smsInfo[CODE_PAY_FOR_BOX] = "立即获得开锁技能，开启所有高级宝箱锁。";
		smsInfo[CODE_PAY_FOR_HALF_PRICE] = "立即获得打折卡，让你半价购买装备，附魔，药水，精炼石。";// Discount
																							// cards

		smsInfo[CODE_PAY_FOR_BEST_WEAPON] = "立即获得最强传奇武器。";// legendary
																		// weapons
		smsInfo[CODE_PAY_FOR_BEST_ARMOR] = "立即获得最强传奇防具。";// Legendary
																			// armor

		cuccConsumeCode[CODE_PAY_FOR_GAME] = "130506000900";
		cuccConsumeCode[CODE_PAY_FOR_NUDI] = "130506000901";
		cuccConsumeCode[CODE_PAY_FOR_DIAMOND] = "130506000902";
		cuccConsumeCode[CODE_PAY_FOR_LEVEL] = "130506000903";
		cuccConsumeCode[CODE_PAY_FOR_GOLD] = "130506000904";
		cuccConsumeCode[CODE_PAY_FOR_WEAPON] = "130506000905";
		cuccConsumeCode[CODE_PAY_FOR_BOX] = "130506000906";
		cuccConsumeCode[CODE_PAY_FOR_HALF_PRICE] = "130506000907";

		cmccCode[CODE_PAY_FOR_GAME] = "0013";
		cmccCode[CODE_PAY_FOR_NUDI] = "002";
		cmccCode[CODE_PAY_FOR_DIAMOND] = "003";
		cmccCode[CODE_PAY_FOR_LEVEL] = "004";
		cmccCode[CODE_PAY_FOR_GOLD] = "005";
		cmccCode[CODE_PAY_FOR_WEAPON] = "006";
		cmccCode[CODE_PAY_FOR_BOX] = "007";
		cmccCode[CODE_PAY_FOR_HALF_PRICE] = "008";

		buyMoney[CODE_PAY_FOR_GAME] = "4";
		buyMoney[CODE_PAY_FOR_NUDI] = "2";
		buyMoney[CODE_PAY_FOR_DIAMOND] = "2";
		buyMoney[CODE_PAY_FOR_LEVEL] = "2";
		buyMoney[CODE_PAY_FOR_GOLD] = "2";
		buyMoney[CODE_PAY_FOR_WEAPON] = "2";
		buyMoney[CODE_PAY_FOR_BOX] = "4";
		buyMoney[CODE_PAY_FOR_HALF_PRICE] = "4";
	}

	public static void loadFeeHasPaid()
	{
		// Mode 0 is Context.MODE_PRIVATE; when a key is absent the defaults 0, false and 0 apply.
		SharedPreferences preferences = GameActivity.getInstance().getSharedPreferences("data", 0);
		UI_SMS.feesHasPaid = preferences.getInt("feesHasPaid", 0);//每次礼包累计
		UI_SMS.isRewardFullComplete = preferences.getBoolean("isRewardFullComplete", false);//满足累计花费的礼包是否已经完成
		UI_SMS.rewardsMileStone = preferences.getInt("rewardsMileStone", 0);//达到不同的返利档次
	}
	public static void saveFeeHasPaid()
	{
		// All three fields go through one editor; commit() writes synchronously and its boolean
		// result is ignored.
		SharedPreferences preferences = GameActivity.getInstance().getSharedPreferences("data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("feesHasPaid", UI_SMS.feesHasPaid);
		editor.putBoolean("isRewardFullComplete",UI_SMS.isRewardFullComplete);
		editor.putInt("rewardsMileStone", UI_SMS.rewardsMileStone);
		editor.commit();
	}

	/**
	 * Every case reaches the running game through GameActivity.getInstance(), so the activity,
	 * surface view and game thread must already exist.
	 */
	public static void smsBuyOK(int smsBuyStatus) {
		int smsCode=smsBuyStatus;
		// Fee tiers are 4 for game unlock, combine and the two legendary items, 0 for the gift
		// pack and 2 otherwise; e.g. code 5 yields 2 and code 10 yields 4.
		if(smsCode==CODE_PAY_FOR_GAME||smsCode==CODE_PAY_FOR_COMBINE||smsCode==CODE_PAY_FOR_BEST_WEAPON||smsCode==CODE_PAY_FOR_BEST_ARMOR)
		{
			fee=4;
		}
		else if(smsCode==CODE_PAY_FOR_LIBAO)
			fee=0;
		else
			fee=2;
		// There is no default case, so a code outside the constants grants nothing but still takes
		// the fee of 2 set above.
		switch (smsCode) {
		case CODE_PAY_FOR_DIAMOND:
			GameActivity.getInstance().gameSurfaceView.gameThread.mc
					.payForDiamond();
			break;
		case CODE_PAY_FOR_LEVEL:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
					.payForLevel();
			break;
		case CODE_PAY_FOR_GOLD:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
					.payForGold();
			break;
		case CODE_PAY_FOR_NUDI:
			GameActivity.getInstance().gameSurfaceView.gameThread.mc.game
					.player.restart();
			break;
		case CODE_PAY_FOR_WEAPON:
			new GameShare(
					GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
					.payForWeapon();
			break;
		case CODE_PAY_FOR_BOX:
			new GameShare(
					GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
					.payForBox();
			break;
		case CODE_PAY_FOR_GAME:
			new GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
					.payForGame();
			break;
		case CODE_PAY_FOR_HALF_PRICE:// 半价卡
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
					.payForHalfPrice();
			break;
		case CODE_PAY_FOR_BEST_WEAPON:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
			.payForBestWeapon();
			break;
		case CODE_PAY_FOR_BEST_ARMOR:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
					.payForBestArmor();
			break;
		case CODE_PAY_FOR_LIBAO:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForLibao();
			break;
		case CODE_PAY_FOR_COMBINE:
			new UI_Combining(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForCombine();
			break;
		}
		if(rechargeReward)//为false关闭返利累计功能
		{
			// The stored total is reloaded before adding, so the increment builds on the saved
			// value; e.g. a stored 6 plus a fee of 4 saves 10. The reload also refreshes the other
			// two reward fields, which the save writes back unchanged.
			loadFeeHasPaid();
			UI_SMS.feesHasPaid+=fee;
			saveFeeHasPaid();
		}
	}
}
