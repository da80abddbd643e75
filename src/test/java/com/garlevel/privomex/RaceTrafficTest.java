/*
 * Watches a race for up to a minute, collecting the sprite type of each item in the scene's
 * roadItems and overlays vectors. It stops early once types 4, 5, 6, 8 and 9 have been seen, along
 * with any of 1 to 3 and overlay 7. The asserts then report what was missing, with the sets
 * collected so far.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class RaceTrafficTest {

	@Test
	public void trafficComesDownTheLanesInAllItsKinds() {
		Race race = Race.start().withoutCrashes();
		race.phone.set(Race.RESOURCES, "frameDelay", 5);
		Set<Integer> effects = new HashSet<>();
		Set<Integer> overlays = new HashSet<>();
		long end = System.currentTimeMillis() + 60000;
		// The loop ends as soon as every kind is seen; otherwise it runs to the deadline, polling
		// every 10 ms.
		while (System.currentTimeMillis() < end && !(effects.containsAll(Arrays.asList(4, 5, 6, 8, 9)) && (effects.contains(1) || effects.contains(2) || effects.contains(3)) && overlays.contains(7))) {
			collect(race, "roadItems", effects);
			collect(race, "overlays", overlays);
			Phone.pause(10);
		}
		assertTrue("picture cars " + effects, effects.contains(1) || effects.contains(2) || effects.contains(3));
		assertTrue("polygon truck, sign and bus " + effects, effects.contains(4) && effects.contains(8) && effects.contains(9));
		assertTrue("trees and NOS " + effects, effects.contains(6) && effects.contains(5));
		assertTrue("the polygon car " + overlays, overlays.contains(7));
	}

	private static void collect(Race race, String vector, Set<Integer> types) {
		Vector<?> items = (Vector<?>) race.phone.get(race.scene, vector);
		// toArray takes a copy of the vector, so items the game adds or removes meanwhile do not
		// disturb the loop.
		for (Object item : items.toArray()) {
			// Each item's sprite holds the type number collected here.
			types.add((Integer) race.phone.get(race.phone.get(item, "sprite"), "type"));
		}
	}
}
