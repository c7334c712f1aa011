/*
 * Robolectric tests on an 854x480 landscape screen that drive a game frame by frame through Rig.
 * One checks that a skill on the first shortcut spends MP, starts its cooldown and hurts a nearby
 * slime. The other checks that a drop is picked up only when the carried total is below the limit.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class DataTest {

	@Test
	public void skillKeyCastsSpendsMpStartsCooldownAndHurtsAMonster() throws Exception {
		Games game = Rig.ticks();
		game.gameshare.Transport(2, 4, 3, 1);// the field, two cells left of a slime, facing it
		Rig.toRun(game);
		XObj slime = null;
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			// If no NPC matches, slime stays null and the test fails when it reads the slime's HP.
			if (o.nByteData[0] == 6 && o.nByteData[1] == 3)
				slime = o;
		}
		XPlayer p = game.player;
		// learn skill row 4 (cast two cells ahead) on the first shortcut the way the skill screen does
		p.nShortcut[0] = 4;
		byte[] skill = p.nSkill[p.nShortcut[0]];
		skill[1] = 1;
		// Fills the skill entry from columns 1 and 4 of the skill data row.
		skill[3] = (byte) game.disp.vecGetSetData(game.disp.nSkillData, p.nShortcut[0], 1, 0, null, false);
		skill[2] = skill[4] = (byte) game.disp.vecGetSetData(game.disp.nSkillData, p.nShortcut[0], 4, 0, null, false);
		int mp = p.nShortData[4];
		// The expected cost is read before the cast, while MP is still full.
		int cost = p.TakeMP(p.nShortcut[0]);
		int hp = slime.nIntData[0];
		game.run(49, 0);
		assertEquals(mp - cost, p.nShortData[4]);
		assertEquals(0, skill[4]);
		assertTrue(p.SkillTimer[0] > 0);
		game.run(49, 0);// still cooling down: no second cast
		assertEquals(mp - cost, p.nShortData[4]);
		// Allows up to 40 frames for the cast to land, stopping as soon as the HP drops.
		for (int i = 0; i < 40 && slime.nIntData[0] == hp; i++)
			game.run(0, 0);
		assertTrue(slime.nIntData[0] < hp);
	}

	@Test
	public void goodsPastTheCarryingLimitStayOnTheGround() throws Exception {
		Games game = Rig.ticks();
		XPlayer p = game.player;
		// Carried total at the limit, so the drop must stay on the ground.
		p.nCurrentTotal = p.nGoodsTotal;
		short[] potion = { 0, p.nShortData[0], p.nShortData[1], 6, 1 };
		game.gamesData.downGoods.addElement(potion);
		// n is the count in the first goods slot, which the pickup is expected to raise.
		int n = p.nArrayGoods[0][2];
		for (int i = 0; i < 5; i++)
			game.run(0, 0);
		assertTrue(game.gamesData.downGoods.contains(potion));
		assertEquals(n, p.nArrayGoods[0][2]);
		// One free place: the next frames pick the potion up, and the total is back at the limit.
		p.nCurrentTotal--;
		for (int i = 0; i < 5; i++)
			game.run(0, 0);
		assertTrue(!game.gamesData.downGoods.contains(potion));
		assertEquals(n + 1, p.nArrayGoods[0][2]);
		assertEquals(p.nGoodsTotal, p.nCurrentTotal);
	}
}
