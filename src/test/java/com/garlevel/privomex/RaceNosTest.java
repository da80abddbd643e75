/*
 * Plays an endless race in the emulator to check NOS charges. A pick-up item (itemType5) sent down
 * the player's lane raises nitroCharges to 1. Fire, or a tap on the NOS icon, spends the charge on
 * speed level 3 and car state 4, and pushes the police's target further down. Backdating the car's
 * stateStartTime by more than 5 s ends the boost, and with no charge left, fire changes nothing.
 * Last, the race is stopped behind a Form so that TrackItem.updateAll can be run by hand on a
 * charge placed at the end of its path, over the car.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class RaceNosTest {

	@Test
	public void aPickUpFillsAChargeAndFireOrATapSpendsItOnFiveSecondsOfTopSpeed() {
		// The picture cars are moved to lane 2, so stray traffic cannot end the race while charges
		// are being checked.
		Race race = Race.start().withoutCrashes();
		Phone phone = race.phone;
		// An adjust time a minute ahead stops the timed speed step from moving speedLevel during
		// the asserts below.
		phone.set(Race.SCENE, "lastAdjustTime", System.currentTimeMillis() + 60000);
		// The car's centre is its left offset plus 32, as in Race.crash, so the pick-up comes
		// straight down onto it.
		int carX = race.value("currentOffset") + 32;
		race.send("itemType5", carX);
		phone.waitFor(() -> race.value("nitroCharges") == 1, 5000);
		phone.waitFor(() -> ((Vector<?>) phone.read("app.pursuit.PolicePursuit", "instances")).size() > 0, 4000);
		Object police = ((Vector<?>) phone.read("app.pursuit.PolicePursuit", "instances")).elementAt(0);
		phone.waitFor(() -> (Boolean) phone.get(police, "initialized"), 2000);
		// The police is held at y 500 so the assert after the key can see NOS push its target
		// below that.
		phone.set(police, "targetY", 500);

		// Phone.key waits until the display has handed over the press, so the values below can be
		// read at once.
		phone.key(Phone.FIRE);
		assertEquals(0, race.value("nitroCharges"));
		assertEquals("top speed", 3, race.value("speedLevel"));
		assertEquals("the car on NOS", 4, race.holderState());
		assertTrue("the police falls back", (Integer) phone.get(police, "targetY") > 500);
		// five seconds later the boost ends
		phone.set(race.holder(), "stateStartTime", System.currentTimeMillis() - 5001);
		// The wait covers the frame that notices the backdated time; the speed comes back to 4
		// with the car in state 0.
		phone.waitFor(() -> race.holderState() == 0 && race.value("speedLevel") == 4, 2000);

		// a second charge, spent by a tap on the NOS icon
		race.send("itemType5", carX);
		phone.waitFor(() -> race.value("nitroCharges") == 1, 5000);
		// nosX and nosY from GameResources give the icon's point, so the tap takes the pointer
		// path rather than the key.
		phone.tap((Integer) phone.read(Race.RESOURCES, "nosX"), (Integer) phone.read(Race.RESOURCES, "nosY"));
		assertEquals(0, race.value("nitroCharges"));
		assertEquals(4, race.holderState());

		// no charge: fire does nothing
		phone.set(race.holder(), "stateStartTime", System.currentTimeMillis() - 5001);
		// The same backdating ends the second boost, so the no-charge check starts from state 0 at
		// speed 4.
		phone.waitFor(() -> race.holderState() == 0 && race.value("speedLevel") == 4, 2000);
		phone.key(Phone.FIRE);
		assertEquals(4, race.value("speedLevel"));
		assertEquals(0, race.holderState());

		// a charge taken over the car at the very end of the road is taken once: the item before it stays
		Display.getDisplay(phone.midlet).setCurrent(new Form("paused")); // the race stops; the test moves it
		// State 11 follows once the Form covers the canvas; from then on the test can set the
		// scene's fields without frames moving them.
		phone.waitForState(11, 2000);
		// The floor of 3 keeps speed - 2 at 1 or more; for example, speed 4 gives step 2.
		int speed = Math.max(3, race.value("speedLevel"));
		Object path = race.make("com.garlevel.privomex.TrackPath", 0, carX, 0, carX + 1, Phone.HEIGHT);
		phone.call(path, "build");
		// Row 8 at step speed - 2 on this path is the end point; the car is set 5 px left of it
		// and 5 px above it, so that point lies over the car.
		Object end = phone.call(path, "pointAt", speed, speed - 2, 8);
		phone.set(Race.SCENE, "currentOffset", (Integer) phone.call(end, "getX") - 5);
		phone.set(Race.SCENE, "baseY", (Integer) phone.call(end, "getY") - 5);
		// The tree is left at the start of the path, away from the car, so it must survive the
		// update.
		Object tree = race.make("com.garlevel.privomex.TrackItem", phone.read(Race.RESOURCES, "itemType6"), path);
		Object charge = race.make("com.garlevel.privomex.TrackItem", phone.read(Race.RESOURCES, "itemType5"), path);
		// Index 8 and step speed - 2 put the charge on the same point as end.
		phone.set(charge, "index", 8);
		phone.set(charge, "step", speed - 2);
		Vector<Object> items = new Vector<>(java.util.Arrays.asList(tree, charge));
		// The assert below checks that the vector is left holding the tree alone: the charge went,
		// and nothing else with it.
		phone.callStatic("com.garlevel.privomex.TrackItem", "updateAll", items, race.scene);
		assertEquals(java.util.Arrays.asList(tree), items);
	}
}
