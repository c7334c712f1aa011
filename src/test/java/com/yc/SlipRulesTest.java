/*
 * Each test builds a fresh game through Rig.ticks, so the game thread is held and every
 * game.run(key, pointer) call is one tick on the test thread. Tests set player fields or
 * data-table cells directly, switch the game into a screen with getSetStatus, run a tick so the
 * screen object is built into nother, then feed keys and check the status, money, diamonds or bag.
 * Rig.answering wraps calls whose dialogs need confirming.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules the slips of issue 12 broke, each through the game's own code in a new game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class SlipRulesTest {
	Games game;

	@Before
	public void start() throws Exception {
		// Runs before every test, so no test sees another's game; static fields such as those of
		// UI_SMS are not reset here.
		game = Rig.ticks();
	}

	@Test
	public void qteIsWonWithTheKeysItShows() {
		// as the last skill of a class starts it
		game.initQTE(3, 0);
		game.getSetStatus(0, Games.GS_QTE, true);
		// Feeds QTEkey[0..2] in order, one per tick; the QTE counts as won when the status is back
		// at GS_RUN.
		for (int i = 0; i < 3; i++)
			game.run(game.QTEkey[i], 0);
		assertEquals(Games.GS_RUN, game.getSetStatus(0, 0, false));
	}

	@Test
	public void talentLowersTheMpCostByItsPercentage() {
		XPlayer p = game.player;
		p.nSkill[15][1] = 1;
		p.nSkill[36][1] = 4;// -40%
		int base = game.disp.vecGetSetData(game.disp.nSkillData, 15, 3, 0, null, false);
		// Integer percent: a base of 25 gives 25 * 60 / 100 = 15.
		assertEquals(base * 60 / 100, p.TakeMP(15));
	}

	@Test
	public void rewardKeyIsRefusedUntilThePaidSumIsReached() {
		// These fields are static and outlive a test, so the paid total and milestone start from
		// zero here.
		UI_SMS.feesHasPaid = 0;
		UI_SMS.rewardsMileStone = 0;
		UI_SMS.isRewardFullComplete = false;
		UI_SMS.initSmsInfo();
		game.disp.ShopOpen = true;
		game.run(-7, 0);
		assertEquals(Games.GS_NPCSMS, game.getSetStatus(0, 0, false));
		int diamonds = game.disp.nDiamonds;
		game.run(48, 0);
		assertEquals(diamonds, game.disp.nDiamonds);
		// Paid exactly the first row's threshold: the same key now adds that row's diamonds.
		UI_SMS.feesHasPaid = Integer.parseInt(UI_SMS.strEachLevelOfReward[0][0]);
		game.run(48, 0);
		assertEquals(diamonds + Integer.parseInt(UI_SMS.strEachLevelOfReward[0][1]), game.disp.nDiamonds);
	}

	@Test
	public void craftingFromAnEnchantedSwordInTheBagRemovesTheSword() throws Exception {
		MainDisp d = game.disp;
		// recipe 3 (cloth armour, tab 1) made from one sword (equipment 0)
		d.vecGetSetData(d.nCompountData, 3, 3, 1, null, true);
		d.vecGetSetData(d.nCompountData, 3, 4, 0, null, true);
		d.vecGetSetData(d.nCompountData, 3, 5, 1, null, true);
		// addObj appends the sword's record to nGoods; the test keeps the array itself, and
		// contains later matches it by identity.
		game.player.addObj(0, 0, 1, false, false);
		short[] sword = (short[]) game.player.nGoods.lastElement();
		sword[4] = 2;// enchant
		sword[5] = 1;// a gem
		game.getSetStatus(0, Games.GS_NPCCOMBINING, true);
		game.run(0, 0);
		final UI_Combining c = (UI_Combining) game.nother.elementAt(0);
		c.nGoodsType = 1;
		c.getSetTempGoods(3, 1);
		c.nGoodsSel = 0;
		assertEquals(3, c.nTempCombineGoodsID[0]);
		Rig.answering(() -> c.combine(0, true, 100));
		assertFalse(game.player.nGoods.contains(sword));
	}

	@Test
	public void refineChargesThePriceOfTheWornItem() throws Exception {
		XPlayer p = game.player;
		// cloth armour (equipment 3) worn in slot 1; the next row of the table has another level
		p.nFurnishment[1][0] = 4;
		p.nShortData[16] = 4;
		p.nMoney = 1000;
		int level = game.disp.vecGetSetData(game.disp.nFurnishmentData, 3, 23, 0, null, false);
		game.getSetStatus(0, Games.GS_NPCGOODS, true);
		game.run(0, 0);
		((UI_Goods) game.nother.elementAt(0)).nGoodsType = 1;
		// nUIStatus is static, so it is set to 0 before key 55 to be read from a known state.
		GameUI.nUIStatus = 0;
		Rig.answering(() -> game.run(55, 0));
		// A read level of 2 costs 100 + 20 = 120, leaving 880.
		assertEquals(1000 - (100 + level * 10), p.nMoney);
	}

	@Test
	public void arenaFightEndsWithAWinnerAndLogsItsStrikes() throws Exception {
		// the pet the town gives joins on the next map
		game.gameshare.Transport(2, 4, 3, 1);
		Rig.toRun(game);
		game.shoppingType = 5;
		game.player.nMoney = 1000;
		game.getSetStatus(0, Games.GS_NPCSHOPPING, true);
		game.run(53, 0);
		UI_Shopping arena = (UI_Shopping) game.nother.elementAt(0);
		assertEquals(6, GameUI.nUIStatus);
		// Key 53 both pays and resolves the fight in that one tick: UI state 6 and a nonzero
		// BattleOver.
		assertTrue(arena.BattleOver() != 0);
		// the strikes, then the two result lines
		assertTrue(game.nWord.size() / 2 > 2);
	}

	@Test
	public void musicIndexIsKeptOverSaveAndLoadWithTheSoundOff() {
		MainDisp d = game.disp;
		d.bSound = false;
		d.nSoundIndex = 3;
		RMSMg rms = new RMSMg(game);
		assertTrue(rms.saveGame(1));
		assertTrue(rms.loadGame(1));
		assertEquals(3, d.nSoundIndex);
	}
}
