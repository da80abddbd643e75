package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class RaceNosTest {

	@Test
	public void aPickUpFillsAChargeAndFireOrATapSpendsItOnFiveSecondsOfTopSpeed() {
		Race race = Race.start().withoutCrashes();
		Phone phone = race.phone;
		phone.set(Race.SCENE, "lastAdjustTime", System.currentTimeMillis() + 60000);
		int carX = race.value("currentOffset") + 32;
		race.send("itemType5", carX);
		phone.waitFor(() -> race.value("nitroCharges") == 1, 5000);
		phone.waitFor(() -> ((Vector<?>) phone.read("app.pursuit.PolicePursuit", "instances")).size() > 0, 4000);
		Object police = ((Vector<?>) phone.read("app.pursuit.PolicePursuit", "instances")).elementAt(0);
		phone.waitFor(() -> (Boolean) phone.get(police, "initialized"), 2000);
		phone.set(police, "targetY", 500);

		phone.key(Phone.FIRE);
		assertEquals(0, race.value("nitroCharges"));
		assertEquals("top speed", 3, race.value("speedLevel"));
		assertEquals("the car on NOS", 4, race.holderState());
		assertTrue("the police falls back", (Integer) phone.get(police, "targetY") > 500);
		// five seconds later the boost ends
		phone.set(race.holder(), "stateStartTime", System.currentTimeMillis() - 5001);
		phone.waitFor(() -> race.holderState() == 0 && race.value("speedLevel") == 4, 2000);

		// a second charge, spent by a tap on the NOS icon
		race.send("itemType5", carX);
		phone.waitFor(() -> race.value("nitroCharges") == 1, 5000);
		phone.tap((Integer) phone.read(Race.RESOURCES, "nosX"), (Integer) phone.read(Race.RESOURCES, "nosY"));
		assertEquals(0, race.value("nitroCharges"));
		assertEquals(4, race.holderState());

		// no charge: fire does nothing
		phone.set(race.holder(), "stateStartTime", System.currentTimeMillis() - 5001);
		phone.waitFor(() -> race.holderState() == 0 && race.value("speedLevel") == 4, 2000);
		phone.key(Phone.FIRE);
		assertEquals(4, race.value("speedLevel"));
		assertEquals(0, race.holderState());
	}
}
