/*
 * Checks the best distance. A value saved to the "HighScoreDB" record store just after launch is
 * read back into highScore by the time the prompt shows. A race that passes it and crashes stores
 * its own score, written as decimal text, while a shorter replay leaves the record as it was. The
 * soft keys on the results page then replay to state 2, or go home to state 1.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceResultsTest {

	private static String record(Phone phone) {
		// The record holds the score as decimal digits, so it is compared with "" + distance.
		return new String((byte[]) phone.callStatic("com.garlevel.util.GfxUtil", "loadRecord", "HighScoreDB"));
	}

	@Test
	public void theBestDistanceIsReadAtStartRisesAsNewAndIsSavedOnTheResultsPage() {
		Phone phone = Phone.start("com.garlevel.privomex.PrivoMexMidlet");
		// The record is written before the wait for state 15, where the test expects it to be read
		// back already.
		phone.callStatic("com.garlevel.util.GfxUtil", "saveRecord", "HighScoreDB", "7".getBytes());
		phone.waitForState(15, 20000);
		assertEquals("read back at the start", 7, phone.read(Race.SCENE, "highScore"));
		phone.waitFor(phone::menusMade, 5000);
		// Fire on the prompt reaches the menu here, instead of the tap in atMenu.
		phone.key(Phone.FIRE);
		phone.waitForState(1, 5000);
		Phone.pause(600);
		phone.key(Phone.FIRE);
		phone.waitForState(2, 10000);
		Race race = new Race(phone).withoutCrashes();

		Object results = phone.read("com.garlevel.privomex.MainCanvas", "instance", "resultScreen");
		phone.waitFor(() -> race.value("score") > 7, 10000);
		phone.waitFor(() -> (Integer) phone.get(results, "highScoreTextY") < Phone.HEIGHT / 2, 3000);

		// crash moves itemType2 into lane 1 for one car only, then back to lane 2.
		race.crash();
		int distance = race.value("score");
		assertEquals(distance, race.value("highScore"));
		assertEquals("" + distance, record(phone));
		Phone.pause(1000);
		int[] page = phone.screen();
		assertTrue("GAME OVER, the distance, Best Score", Phone.count(page, 0xFFD700, 0, Phone.HEIGHT) > 300 && Phone.count(page, 0xFFFFFF, 0, Phone.HEIGHT) > 300);

		// Replay: a new race from zero
		phone.key(Phone.SOFT_RIGHT);
		phone.waitForState(2, 2000);
		// Under 3 allows for the few metres a fresh race counts before this read.
		assertTrue(race.value("score") < 3);
		race.crash();
		assertEquals("a shorter race keeps the best", "" + distance, record(phone));

		// Home: through loading to the main menu
		phone.key(Phone.SOFT_LEFT);
		phone.waitForState(1, 8000);
	}
}
