/*
 * Opens the pet screen as the keeper's script would and drives it with keys on the held game,
 * checking a spent attribute point and a summoned pet's stats.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class UI_PetTest {

	@Test
	public void addingAPointRaisesThePetAttributeAndSpendsThePoint() throws Exception {
		Games game = Rig.ticks();
		game.player.nPetStatusPoint = 1;
		int str = game.pet.nShortData[7];
		open(game);
		game.run(-6, 0);// into the rows
		game.run(56, 0);// down to the first attribute
		game.run(53, 0);
		// A value of 10 becomes 11, the free points go from 1 to 0 and nAddPetStatusPoint[0]
		// records the one added.
		assertEquals(str + 1, game.pet.nShortData[7]);
		assertEquals(0, game.player.nPetStatusPoint);
		assertEquals(1, game.player.nAddPetStatusPoint[0]);
	}

	@Test
	public void petGivenByTheTownsEntryIsSummonedWithItsStats() throws Exception {
		Games game = Rig.ticks();
		open(game);
		game.run(-6, 0);// into the rows, at summon
		game.run(53, 0);
		assertTrue(game.player.petDraw);
		XPet pet = game.pet;
		assertEquals(1, pet.nByteData[2]);// shown: XObj.draw draws it
		assertNotNull(pet.nDrawPos);
		assertTrue(pet.nIntData[1] > 0);
		assertEquals(pet.nIntData[1], pet.nIntData[0]);
	}

	/** As the pet keeper's script opens the pet screen. */
	static void open(Games game) {
		// Clearing nother and setting inUI lets the next tick build the pet screen afresh; GS_RUN
		// is saved as the status to return to.
		game.getSetStatus(0, Games.GS_NPCPET, true);
		game.nother.removeAllElements();
		game.inUI = true;
		game.disp.nSaveStatus = Games.GS_RUN;
	}
}
