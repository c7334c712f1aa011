package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.ycgame.t51.Play;

/**
 * The objects of the field map (tools/AssetMaps: map 2, walls at cells 10..12 x 4..7, slimes
 * and wolves) through the game's own ticks: the test runs Games.run (Rig.ticks).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class ObjFightTest {

	/** A new game of class 0, sent to the field at (gx, gy) facing right, in GS_RUN. */
	static Games field(int gx, int gy) throws Exception {
		// Rig.ticks holds the game thread, so from here each game.run is one tick on this thread;
		// toRun then confirms the dialogs of the arrival.
		Games game = Rig.ticks();
		game.gameshare.Transport(2, gx, gy, 1);
		Rig.toRun(game);
		return game;
	}

	/** The field's first slime (object 6 of row 3), found among the map's NPCs. */
	static XObj slime(Games game) {
		XObj slime = null;
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			// An NPC matches on bytes 0 and 1 (kind 6, row 3); if several match, the one latest in
			// npcs is kept.
			if (o.nByteData[0] == 6 && o.nByteData[1] == 3)
				slime = o;
		}
		assertNotNull(slime);
		return slime;
	}

	@Test
	public void monsterFromTheMapTakesHitsDiesAndPays() throws Exception {
		Games game = field(5, 3);
		XObj slime = slime(game);
		int hp = slime.nIntData[1];
		XPlayer player = game.player;
		// the attack key held: swing after swing
		int hits = 0;
		// At most 400 ticks; the loop stops as soon as the slime leaves npcs. A tick counts as a
		// hit when nIntData[0] falls.
		for (int i = 0; i < 400 && game.npcs.contains(slime); i++) {
			int before = slime.nIntData[0];
			game.run(53, 0);
			if (slime.nIntData[0] < before)
				hits++;
		}
		assertFalse(game.npcs.contains(slime));
		assertTrue(hits > 1);
		assertTrue(hp > 0);
		// Idle ticks let the drop be picked up before exp and money are read.
		for (int i = 0; i < 50; i++)
			game.run(0, 0);
		// slime row of nCharacterData: exp 20, money 10 (a coin drop picked up)
		assertEquals(20, player.nLevelExp[0]);
		assertEquals(10, player.nMoney);
		assertEquals(1, game.killEnemy);
	}

	@Test
	public void fireBallBurstsAgainFromTheSlotItBurstFrom() throws Exception {
		// the first slime four cells to the right
		Games game = field(2, 3);
		XPlayer p = game.player;
		XObj slime = slime(game);
		// Both hp and max hp are raised so that neither ball kills the slime and every hit shows
		// as a fall in hp.
		slime.nIntData[0] = slime.nIntData[1] = 30000;
		// a bolt (kind 14) cast left takes slot 0 and ends at the map's edge, so the burst of the
		// fire ball (kind 15, slot 1) takes slot 0
		game.gamesData.Fin_CreatMagic(p.nShortData[0], p.nShortData[1], 0, 14, 14, p);
		for (int cast = 0; cast < 2; cast++) {
			int hp = slime.nIntData[0];
			game.gamesData.Fin_CreatMagic(p.nShortData[0], p.nShortData[1], 1, 15, 16, p);
			// Each cast gets up to 12 ticks to land.
			for (int i = 0; i < 12 && slime.nIntData[0] == hp; i++)
				game.run(0, 0);
			// the second ball flies from slot 1 again while the first burst lasts
			assertTrue(slime.nIntData[0] < hp);
		}
	}

	@Test
	public void pkTakesThePlayerToTheArenaAndItsOpponents() throws Exception {
		Games game = Rig.ticks();
		game.getSetStatus(0, Games.GS_NPCPK, true);
		game.run(48, 0);
		Rig.toRun(game);
		assertEquals(0, game.TollGate);
		int wolves = 0;
		// Opponents are counted by byte 13 being 3.
		for (int i = 0; i < game.npcs.size(); i++)
			if (((XObj) game.npcs.elementAt(i)).nByteData[13] == 3)
				wolves++;
		assertTrue(wolves > 1);
	}

	@Test
	public void playerWalksAndIsStoppedByAWall() throws Exception {
		Games game = field(6, 5);
		XPlayer player = game.player;
		int x = player.nShortData[0];
		for (int i = 0; i < 10; i++)
			game.run(54, 0);
		assertTrue(player.nShortData[0] > x);
		assertEquals(1, player.nByteData[10]);
		// the wall starts at column 10
		for (int i = 0; i < 100; i++)
			game.run(54, 0);
		assertEquals(9, player.nByteData[0]);
		// The right edge of the player's rect (x plus width) must not pass the first pixel of
		// column 10.
		assertTrue(player.nShortData[0] + player.nDefRect[2] <= 10 * game.gridSize[0]);
		// let go: the player stands
		game.run(0, 0);
		assertEquals(0, player.nByteData[10]);
	}

	@Test
	public void playerDiesAtNoHpWithAutoDrinkOff() throws Exception {
		Games game = field(6, 5);
		// With auto-drink off, no potion refills the hp before the tick checks for death.
		game.AutoDrink[0] = 0;
		game.player.nIntData[0] = 0;
		game.run(0, 0);
		assertTrue(XPlayer.death);
		assertEquals(5, game.player.nByteData[10]);
	}

	@Test
	public void unpaidReviveInTheArenaEndsInTheDeathPenalty() throws Exception {
		// the game thread runs: the revive is asked of the billing stand-in, which answers unpaid
		Games game = Rig.newGame();
		Rig.toRun(game);
		XPlayer p = game.player;
		// the arena (map 0) lies outside the free-revive maps, and no revive is left
		Play.atFrame(() -> game.gameshare.Transport(0, 13, 10, 1));
		Rig.toRun(game);
		Play.atFrame(() -> {
			game.AutoDrink[0] = 0;
			p.nMoney = 100;
			p.nIntData[0] = 0;
		});
		// The penalty shows as a change of money: 100 becomes 90. The hp is back to max without a
		// revive.
		Play.until(() -> p.nMoney != 100, null);
		assertEquals(90, p.nMoney);
		assertEquals(p.nIntData[1], p.nIntData[0]);
		assertFalse(XPlayer.death);
	}

	@Test
	public void saveAndLoadKeepLevelHpAndPosition() throws Exception {
		Games game = field(6, 5);
		XPlayer player = game.player;
		player.addExp(300, true);
		for (int i = 0; i < 12; i++)
			game.run(54, 0);
		game.run(0, 0);
		// Hp is lowered so the loaded value cannot simply be max hp.
		player.nIntData[0] -= 17;
		short level = player.nShortData[25];
		int hp = player.nIntData[0];
		int maxHp = player.nIntData[1];
		short x = player.nShortData[0], y = player.nShortData[1];
		byte gx = player.nByteData[0];
		assertTrue(level > 1);
		assertTrue(new RMSMg(game).saveGame(1));
		assertTrue(new RMSMg(game).loadGame(1));
		// Loading makes a new player object, so the checks below read game.player and not the old
		// reference.
		assertTrue(game.player != player);
		assertEquals(level, game.player.nShortData[25]);
		assertEquals(hp, game.player.nIntData[0]);
		assertEquals(maxHp, game.player.nIntData[1]);
		assertEquals(x, game.player.nShortData[0]);
		assertEquals(y, game.player.nShortData[1]);
		assertEquals(gx, game.player.nByteData[0]);
		assertEquals(2, game.TollGate);
	}
}
