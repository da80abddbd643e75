/*
 * Runs a race with the picture cars out of the way and moves the police car by setting its fields.
 * Placed on the player, it rams them: the car is marked pushed, targetOffset moves right, and LEFT
 * leaves targetOffset alone until the push ends. A traffic car sent into it wrecks it (state 3);
 * it leaves the instances vector, and a new one appears about 3 s later. The new one is placed at
 * the road's right edge with its target 100 px beyond, and the next frame pulls targetX back to
 * the edge.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class RacePoliceTest {
	static final String PURSUIT = "app.pursuit.PolicePursuit";

	/**
	 * The pursuit keeps its cars in a static vector; empty means none on the road, and only the
	 * first is used.
	 */
	private static Object police(Phone phone) {
		Vector<?> instances = (Vector<?>) phone.read(PURSUIT, "instances");
		return instances.isEmpty() ? null : instances.elementAt(0);
	}

	private static int value(Phone phone, Object police, String field) {
		return (Integer) phone.get(police, field);
	}

	@Test
	public void thePoliceComesUpRamsThePlayerAndIsWreckedByTraffic() {
		Race race = Race.start().withoutCrashes();
		Phone phone = race.phone;
		phone.waitFor(() -> police(phone) != null, 4000);
		Object police = police(phone);
		// The police has come up onto the screen before its fields are overwritten.
		phone.waitFor(() -> value(phone, police, "y") < Phone.HEIGHT, 3000);

		// a ram: the player is pushed aside and cannot steer until the car has moved there
		phone.set(police, "x", race.value("currentOffset") - 2);
		// getBaseY is the player's row, and x two pixels left of the player puts the police over
		// the car, so the push goes right.
		phone.set(police, "y", Race.getBaseY(race));
		phone.waitFor(() -> (Boolean) phone.get(race.holder(), "pushed"), 2000);
		assertTrue((Boolean) phone.get(police, "caught"));
		int pushedTo = race.value("targetOffset");
		assertTrue("pushed aside", pushedTo > race.value("currentOffset"));
		// A steering key during the push leaves targetOffset as it was.
		phone.key(Phone.LEFT);
		assertEquals(pushedTo, race.value("targetOffset"));
		phone.waitFor(() -> !(Boolean) phone.get(race.holder(), "pushed"), 3000);

		// a traffic car runs into it: wrecked, it drops off the screen, a new one comes 3 s later
		phone.set(police, "targetY", Phone.HEIGHT - 50);
		// Target and position both at HEIGHT - 50, with waiting set and targetX at its own x, hold
		// the police where the car will come.
		phone.set(police, "y", Phone.HEIGHT - 50);
		int x = value(phone, police, "x");
		phone.set(police, "waiting", true);
		phone.set(police, "targetX", x);
		// As with the player, the path goes 32 px right of the police's left x; index 8 moves the
		// car down its path to the eighth row.
		Object car = race.send("itemType1", x + 32);
		phone.set(car, "index", 8);
		phone.waitFor(() -> value(phone, police, "state") == 3, 2000);
		long wrecked = System.currentTimeMillis();
		phone.waitFor(() -> police(phone) == null, 3000);
		phone.waitFor(() -> police(phone) != null, 5000);
		// 2500 rather than 3000 leaves room for polling at both ends of the measured gap.
		assertTrue("3 s later", System.currentTimeMillis() - wrecked > 2500);
		assertNotSame(police, police(phone));

		// driven right past the road's right edge, it turns back to that edge
		Object next = police(phone);
		phone.waitFor(() -> (Boolean) phone.get(next, "initialized"), 2000);
		int y = 100;
		// computeX gives the road's right edge at row 100 from the pursuit's own edge constants.
		int edge = MathUtils.computeX(y, (Integer) phone.read(PURSUIT, "rightEdgeOffset"), (Integer) phone.read(PURSUIT, "rightEdgeSlope"));
		phone.set(next, "waiting", true);
		phone.set(next, "targetY", y);
		phone.set(next, "y", y);
		phone.set(next, "targetX", edge + 100);
		phone.set(next, "x", edge);
		// The next frame that changes targetX must have set it exactly to the edge.
		phone.waitFor(() -> value(phone, next, "targetX") != edge + 100, 2000);
		assertEquals(edge, value(phone, next, "targetX"));
	}
}
