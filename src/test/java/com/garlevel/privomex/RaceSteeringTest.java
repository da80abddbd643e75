/*
 * Drives the player's car with keys and pointer input. Each LEFT or RIGHT moves currentOffset by a
 * fifth of the span from laneLeft to carMaxX, and lockScroll(true) makes the keys leave
 * targetOffset alone. A press held on either half of the screen steers that way until it lifts. At
 * the left edge, LEFT makes sparks, slows the speed past 6, pulls the police target up, and the
 * car comes back to laneLeft.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class RaceSteeringTest {

	@Test
	public void keysMoveTheCarAFifthOfTheRoadTouchSteersAndTheEdgeBouncesBack() {
		Race race = Race.start().withoutCrashes();
		Phone phone = race.phone;
		int left = (Integer) phone.read(Race.RESOURCES, "laneLeft");
		// Integer division may make five steps fall a few pixels short of carMaxX.
		int fifth = ((Integer) phone.read(Race.RESOURCES, "carMaxX") - left) / 5;
		// The race starts with the car at the left edge of its lane span.
		assertEquals(left, race.value("currentOffset"));

		phone.key(Phone.RIGHT);
		phone.waitFor(() -> race.value("currentOffset") == left + fifth, 2000);
		phone.key(Phone.RIGHT);
		phone.waitFor(() -> race.value("currentOffset") == left + 2 * fifth, 2000);
		phone.key(Phone.LEFT);
		phone.waitFor(() -> race.value("currentOffset") == left + fifth, 2000);

		// a locked wheel ignores the keys until it is unlocked
		phone.call(race.scene, "lockScroll", true);
		phone.key(Phone.RIGHT);
		// targetOffset is checked, since a key's move shows there before currentOffset follows.
		assertEquals(left + fifth, race.value("targetOffset"));
		phone.call(race.scene, "lockScroll", false);
		phone.key(Phone.RIGHT);
		phone.waitFor(() -> race.value("currentOffset") == left + 2 * fifth, 2000);
		phone.key(Phone.LEFT);
		phone.waitFor(() -> race.value("currentOffset") == left + fifth, 2000);

		// a finger held on the right half steers right until it lifts
		phone.press(300, 300);
		// x 300 lies in the right half of the 360-wide screen.
		phone.waitFor(() -> race.value("currentOffset") > left + 2 * fifth, 2000);
		phone.release(300, 300);
		Phone.pause(300);
		int stopped = race.value("currentOffset");
		Phone.pause(300);
		// Two reads 300 ms apart match, so the car stopped when the finger lifted.
		assertEquals(stopped, race.value("currentOffset"));
		// x 20 lies in the left half.
		phone.press(20, 300);
		phone.waitFor(() -> race.value("currentOffset") < stopped, 2000);
		phone.release(20, 300);

		// into the left edge: sparks, a slower car, the police closer, and back on the road
		phone.waitFor(() -> ((Vector<?>) phone.read("app.pursuit.PolicePursuit", "instances")).size() > 0, 4000);
		Object police = ((Vector<?>) phone.read("app.pursuit.PolicePursuit", "instances")).elementAt(0);
		phone.waitFor(() -> (Boolean) phone.get(police, "initialized"), 2000);
		int policeTarget = Phone.HEIGHT - 50;
		phone.set(police, "targetY", policeTarget);
		// A fixed speed of 6, with no timed step, means a level above 6 can only come from the
		// edge hit.
		phone.set(Race.SCENE, "lastAdjustTime", System.currentTimeMillis() + 60000);
		phone.set(Race.SCENE, "speedLevel", 6);
		phone.set(Race.SCENE, "targetOffset", left);
		// Both offsets at laneLeft, so LEFT pushes past the edge.
		phone.set(Race.SCENE, "currentOffset", left);
		phone.key(Phone.LEFT);
		phone.waitFor(() -> !((Vector<?>) phone.get(race.scene, "blasts")).isEmpty(), 2000);
		assertTrue("slower", race.value("speedLevel") > 6);
		assertTrue("the police closes in", (Integer) phone.get(police, "targetY") < policeTarget);
		phone.waitFor(() -> race.value("currentOffset") == left, 2000);
	}
}
