/*
 * Starts the game at the main menu, presses fire on Play, and checks the loading screen (state 14)
 * and then the race (state 2) by counting pixels of given colours in painted screenshots. It also
 * checks that the score rises over 1.5 s. With lastAdjustTime backdated by 5 s, speedLevel steps
 * from 6 to 5, but it does not go below 4.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RacePlayTest {

	@Test
	public void playLoadsTheRaceWhoseDistanceAndSpeedGoUp() {
		Phone phone = Phone.startAtMenu();
		Phone.pause(600);
		phone.key(Phone.FIRE);
		// The loading screen is painted as soon as state 14 shows, before the longer wait for the
		// race.
		phone.waitForState(14, 3000);
		int[] loading = phone.screen();
		// Counts are taken over the whole 360 by 640 picture, so these checks test colour areas,
		// not exact shapes.
		assertTrue("the lady picture", Phone.count(loading, 0xE07090, 0, Phone.HEIGHT) > 10000);
		assertTrue("Loading...", Phone.count(loading, 0xFFFFFF, 0, Phone.HEIGHT) > 20);
		phone.waitForState(2, 10000);
		Race race = new Race(phone).withoutCrashes();

		int distance = race.value("score");
		Phone.pause(1500);
		assertTrue("the distance counts up", race.value("score") > distance);

		int[] screen = phone.screen();
		assertTrue("road bands", Phone.count(screen, 0xA9865D, 0, Phone.HEIGHT) > 10000);
		assertTrue("the player's car", Phone.count(screen, 0x2050E0, 0, Phone.HEIGHT) + Phone.count(screen, 0x3060F0, 0, Phone.HEIGHT) > 5000);
		assertTrue("roadside arrows", Phone.count(screen, 0xFFD700, 0, Phone.HEIGHT) > 500);
		assertTrue("the pause icon", Phone.count(screen, 0xE0E0E0, Phone.HEIGHT - 40, Phone.HEIGHT) > 1000);

		// every 5 s the speed steps up (fewer frames a step), down to 4
		assertEquals(6, race.value("speedLevel"));
		// Backdating the time by 5001 ms lets the next frame take the step without a real 5 s
		// wait.
		phone.set(Race.SCENE, "lastAdjustTime", System.currentTimeMillis() - 5001);
		phone.waitFor(() -> race.value("speedLevel") == 5, 1000);
		// At 4 the same backdating leaves the speed at 4, its floor.
		phone.set(Race.SCENE, "speedLevel", 4);
		phone.set(Race.SCENE, "lastAdjustTime", System.currentTimeMillis() - 5001);
		Phone.pause(500);
		assertEquals(4, race.value("speedLevel"));
	}
}
