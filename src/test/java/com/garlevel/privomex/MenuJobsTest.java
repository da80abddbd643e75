package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menus, the pause, Credits and Help and the soft keys as a player meets them; each test starts and ends at the main menu. */
public class MenuJobsTest {
	static final String CANVAS = "com.garlevel.privomex.MainCanvas", RES = "com.garlevel.privomex.GameResources";
	/** The main menu's items are drawn from y=321, one every 45 pixels, 30 high. */
	static final int ITEM = 321, STEP = 45;
	static Phone phone;

	@BeforeClass
	public static void start() {
		phone = Phone.startAtMenu();
		home();
	}

	static int selected() {
		return (Integer) phone.read(CANVAS, "instance", "mainMenu", "selected");
	}

	static void choose(int item) {
		assertEquals(1, phone.state());
		// Six presses go all the way round the six items; a missing item leaves the selection
		// where it was.
		for (int i = 0; i < 6 && selected() != item; i++) {
			phone.key(Phone.DOWN);
		}
	}

	static void expect(int state) {
		phone.waitForState(state, 3000);
	}

	/** Back at the main menu, with its panel slid in. */
	static void home() {
		expect(1);
		// Taps are ignored while the panel is still entering.
		phone.waitFor(() -> !(Boolean) phone.read(CANVAS, "instance", "mainMenu", "entering"), 3000);
	}

	@Test
	public void mainMenuMovesWithWrapAndChoosesByFireRightSoftKeyAndTap() {
		choose(0);
		phone.key(Phone.UP);
		assertEquals(5, selected());
		phone.key(Phone.DOWN);
		assertEquals(0, selected());
		// '8' moves down and '2' up, like the arrows: 0 to 1 to 2, then back to 1.
		phone.key('8');
		phone.key('8');
		phone.key('2');
		assertEquals(1, selected());
		choose(3);
		phone.key(Phone.FIRE);
		expect(4);
		phone.key(Phone.SOFT_RIGHT);
		expect(1);
		// the panel is still sliding in: a tap on Help does nothing yet
		phone.tap(180, ITEM + 4 * STEP + 15);
		assertEquals(1, phone.state());
		home();
		phone.key(Phone.DOWN);
		phone.key(Phone.SOFT_RIGHT);
		expect(3);
		phone.key(Phone.SOFT_RIGHT);
		home();
		// the lower part of "Credit" opens Credits, not the item under it
		phone.tap(180, ITEM + 3 * STEP + 27);
		assertEquals(4, phone.state());
		phone.key(Phone.SOFT_RIGHT);
		home();
	}

	@Test
	public void pauseByIconSoftKeyOrHidingStopsTheRaceAndResumesItOrGoesToTheMenu() {
		choose(0);
		phone.key(Phone.FIRE);
		phone.waitForState(2, 10000);
		Object race = phone.read(CANVAS, "instance", "raceScene");
		Object effects = phone.get(race, "roadItems");
		// The pause icon, bottom right; state 11 is the paused race.
		phone.tap(340, 625);
		assertEquals(11, phone.state());
		int step = (Integer) phone.read("com.garlevel.privomex.RaceGameScene", "score");
		Phone.pause(400);
		assertEquals(step, phone.read("com.garlevel.privomex.RaceGameScene", "score"));
		phone.key(Phone.FIRE);
		assertEquals(2, phone.state());
		phone.waitFor(() -> (Integer) phone.read("com.garlevel.privomex.RaceGameScene", "score") > step, 2000);
		// Resuming goes on with the same road items instead of starting a new race.
		assertSame(effects, phone.get(race, "roadItems"));
		phone.key(Phone.SOFT_RIGHT);
		assertEquals(11, phone.state());
		phone.key(Phone.FIRE);
		assertEquals(2, phone.state());
		// another screen takes the display, as a call does
		Display display = Display.getDisplay(phone.midlet);
		display.setCurrent(new Form("call"));
		phone.waitForState(11, 2000);
		display.setCurrent((Displayable) phone.read(CANVAS, "instance"));
		// The road images are still loaded while paused.
		assertNotNull(((Object[]) phone.read(RES, "roadEdgeImages"))[0]);
		phone.key(Phone.DOWN);
		phone.key(Phone.DOWN);
		phone.key(Phone.FIRE);
		home();
		// the loading state released the race
		assertNull(((Object[]) phone.read(RES, "roadEdgeImages"))[0]);
	}

	@Test
	public void creditsScrollByKeysAndDragWithArrowsAtTheEndsAndHelpReturnsToTheMenu() {
		choose(3);
		phone.key(Phone.FIRE);
		expect(4);
		Object text = phone.read(CANVAS, "instance", "creditsScreen", "textPanel");
		int max = (Integer) phone.get(text, "maxScroll");
		int[] screen = phone.screen();
		// White text between rows 340 and 590; grey arrows only at the bottom (590 to 622), none
		// at the top yet.
		assertTrue(Phone.count(screen, 0xFFFFFF, 340, 590) > 500);
		assertEquals(0, Phone.count(screen, 0xE0E0E0, 315, 347));
		assertTrue(Phone.count(screen, 0xE0E0E0, 590, 622) > 1000);
		phone.key(Phone.DOWN);
		int offset = (Integer) phone.get(text, "scrollOffset");
		assertTrue(offset < 0);
		phone.press(100, 500);
		phone.drag(100, 480);
		phone.release(100, 480);
		Phone.pause(150);
		// A drag 20 pixels up scrolls the text 20 further.
		assertEquals(offset - 20, phone.get(text, "scrollOffset"));
		for (int i = 0; i < 6; i++) {
			phone.key(Phone.DOWN);
		}
		assertTrue((Integer) phone.get(text, "scrollOffset") <= -max);
		screen = phone.screen();
		assertTrue(Phone.count(screen, 0xE0E0E0, 315, 347) > 1000);
		assertEquals(0, Phone.count(screen, 0xE0E0E0, 590, 622));
		// The right soft key's label, "Menu".
		phone.tap(340, 630);
		home();
		choose(4);
		phone.key(Phone.FIRE);
		expect(3);
		phone.key(Phone.SOFT_RIGHT);
		home();
	}

	@Test
	public void eachSoftKeyDoesWhatATapOnItsLabelDoes() {
		int[][] cases = {
			// item opened from the main menu, soft key, label tapped, state reached
			{1, Phone.SOFT_LEFT, 20, 630, 1}, // Challenges: "Home"
			{3, Phone.SOFT_RIGHT, 340, 630, 1}, // Credits: "Menu"
		};
		for (int[] c : cases) {
			for (int by = 0; by < 2; by++) {
				choose(c[0]);
				phone.key(Phone.FIRE);
				assertTrue(phone.state() != 1);
				if (by == 0) {
					phone.key(c[1]);
				}
				else {
					phone.tap(c[2], c[3]);
				}
				home();
			}
		}
		// the main menu's "Select"
		choose(4);
		phone.tap(340, 630);
		expect(3);
		phone.key(Phone.SOFT_RIGHT);
		home();
	}
}
