package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class RaceCollisionTest {

	@Test
	public void aGrazeSlowsTheCarAndAHeadOnHitCrashesIt() {
		Race race = Race.start();
		Phone phone = race.phone;
		// A minute ahead keeps the speed from stepping up by itself, so only the graze changes
		// speedLevel.
		phone.set(Race.SCENE, "lastAdjustTime", System.currentTimeMillis() + 60000);
		// Only itemType2 can hit, so no stray car ends the race.
		race.lane("itemType1", 2);
		race.lane("itemType3", 2);
		phone.waitFor(() -> ((Vector<?>) phone.read("app.pursuit.PolicePursuit", "instances")).size() > 0, 4000);
		Object police = ((Vector<?>) phone.read("app.pursuit.PolicePursuit", "instances")).elementAt(0);
		phone.waitFor(() -> (Boolean) phone.get(police, "initialized"), 2000);
		// Far from the car so its ram gives no sparks.
		phone.set(police, "targetY", Phone.HEIGHT); // kept back: its ram also sparks
		int carCenter = race.value("currentOffset") + 32;

		// a car down the next lane, its side against the player's: sparks and a slow-down
		race.send("itemType2", carCenter + 58);
		phone.waitFor(() -> !((Vector<?>) phone.get(race.scene, "blasts")).isEmpty(), 8000);
		assertEquals(2, phone.state());
		// A higher level is slower; the race was at 6.
		assertTrue("slower", race.value("speedLevel") > 6);

		// a car straight into it: the crash, the explosion, then the results page
		race.send("itemType2", race.value("currentOffset") + 32);
		phone.waitForState(5, 8000);
		// Holder state 1 is the crash animation, seen while the game is in state 5.
		assertEquals("the crash animation", 1, race.holderState());
		phone.waitForState(6, 5000);
		assertTrue(race.value("score") > 0);
	}
}
