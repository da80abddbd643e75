/*
 * Drives one running game through the challenge flow by reflection with the Phone harness: helpers
 * read fields from MainCanvas.instance, set menu selections directly, send keys and taps and wait
 * for numbered canvas states. Tests run in name order and share the game, so each ends back at the
 * main menu (state 1), where the next one starts, and several first set
 * LevelSelectScreen.unlockedCount so the level they need is open.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The challenge jobs as a player runs them, one test a job, in one running game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengePlayTest {
	static final String MC = "com.garlevel.privomex.MainCanvas", GR = "com.garlevel.privomex.GameResources",
			LS = "screens.LevelSelectScreen", RGS = "com.garlevel.privomex.RaceGameScene";
	static Phone p;

	@BeforeClass
	public static void start() {
		p = Phone.startAtMenu();
	}

	/**
	 * Prefixes the static field instance to the chain and reads it from MainCanvas; with no fields
	 * it yields the canvas itself.
	 */
	static Object canvas(String... fields) {
		String[] chain = new String[fields.length + 1];
		chain[0] = "instance";
		System.arraycopy(fields, 0, chain, 1, fields.length);
		return p.read(MC, chain);
	}

	static Object hud() {
		return canvas("raceScene", "hud");
	}

	/** Main menu, Challenges. */
	static void toGrid() {
		// Setting the selection skips the key presses: entry 1 is Challenges, and FIRE opens the
		// level grid, state 9.
		p.set(canvas("mainMenu"), "selected", 1);
		p.key(Phone.FIRE);
		p.waitForState(9, 3000);
	}

	/** Chooses a level in the grid, reads its text and starts its race. */
	static void play(int level) {
		toGrid();
		// The page is set before the selection, nine levels to a page: level index 19 opens page
		// 2.
		p.set(canvas("challengeMenu"), "page", level / 9);
		p.set(canvas("challengeMenu"), "selected", level);
		p.key(Phone.FIRE);
		// State 10 is the level's text; the right soft key then starts its race, state 2.
		p.waitForState(10, 8000);
		p.key(Phone.SOFT_RIGHT);
		p.waitForState(2, 3000);
	}

	/** Pause, Menu. */
	static void home() {
		p.key(Phone.SOFT_RIGHT);
		p.waitForState(12, 3000);
		// Pause menu entry 3 leads back to the main menu, state 1.
		p.set(canvas("challengePauseMenu"), "selected", 3);
		p.key(Phone.FIRE);
		p.waitForState(1, 8000);
	}

	static String textLine(int i) {
		return ((String[]) p.get(p.get(canvas("continueScreen"), "text"), "lines"))[i];
	}

	/** Waits, keeping the road clear of the traffic the car would crash into. */
	static void waitClear(java.util.function.BooleanSupplier until, long millis) {
		// Each poll removes the items whose sprite has hitKind 1 before testing the condition;
		// going by descending index keeps the indices not yet visited valid.
		p.waitFor(() -> {
			Vector<?> effects = (Vector<?>) p.get(canvas("raceScene"), "roadItems");
			for (int i = effects.size() - 1; i >= 0; i--) {
				if ((Integer) p.get(p.get(effects.elementAt(i), "sprite"), "hitKind") == 1) effects.removeElementAt(i);
			}
			return until.getAsBoolean();
		}, millis);
	}

	static boolean onRoad(int type) {
		// Iterates a copy of the live vector, so changes to roadItems during the loop don't reach
		// the iteration.
		for (Object item : new Vector<Object>((Vector<?>) p.get(canvas("raceScene"), "roadItems"))) {
			if ((Integer) p.get(p.get(item, "sprite"), "type") == type) return true;
		}
		return false;
	}

	/** minX, minY, maxX, maxY of the pixels of a colour between two columns. */
	static int[] box(int[] px, int rgb, int fromX, int toX) {
		// Starts inverted, so an absent colour leaves maxX below minX; pixels are row-major,
		// Phone.WIDTH to a row.
		int[] b = {Phone.WIDTH, Phone.HEIGHT, -1, -1};
		for (int i = 0; i < px.length; i++) {
			int x = i % Phone.WIDTH, y = i / Phone.WIDTH;
			if (x >= fromX && x < toX && (px[i] & 0xFFFFFF) == rgb) {
				b[0] = Math.min(b[0], x);
				b[1] = Math.min(b[1], y);
				b[2] = Math.max(b[2], x);
				b[3] = Math.max(b[3], y);
			}
		}
		return b;
	}

	@Test
	public void a_levelGridPagesLockedLevelsAndTaps() {
		toGrid();
		Object grid = canvas("challengeMenu");
		int[] screen = p.screen();
		// Level 1's green tile; its box is reused below to place a tap on level 2.
		int[] one = box(screen, 0x2E7D32, 0, Phone.WIDTH);
		assertTrue("level 1 unlocked", one[2] > one[0]);
		assertTrue("the others locked", Phone.count(screen, 0x555555, 0, Phone.HEIGHT) > 6 * Phone.count(screen, 0x2E7D32, 0, Phone.HEIGHT));
		// These keys should end on selection 9, page 1, and one LEFT on selection 8, page 0.
		for (int code : new int[] {Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, '8', '6', '4', '2'}) {
			p.key(code);
		}
		assertEquals(1, p.get(grid, "page"));
		assertEquals(9, p.get(grid, "selected"));
		p.key(Phone.LEFT);
		assertEquals(0, p.get(grid, "page"));
		assertEquals(8, p.get(grid, "selected"));
		p.key(Phone.FIRE);
		// Selection 8 is level 9, locked, so FIRE leaves the grid in state 9.
		assertEquals("level 9 is locked", 9, p.state());
		// The gold page arrows are found by colour, the right one from x 300, the left one below x
		// 60, and each is tapped at its centre.
		int[] right = box(p.screen(), 0xFFD700, 300, Phone.WIDTH);
		p.tap((right[0] + right[2]) / 2, (right[1] + right[3]) / 2);
		assertEquals(1, p.get(grid, "page"));
		int[] left = box(p.screen(), 0xFFD700, 0, 60);
		p.tap((left[0] + left[2]) / 2, (left[1] + left[3]) / 2);
		assertEquals(0, p.get(grid, "page"));
		p.screen();
		assertEquals("the frame stays on the page", 8, p.get(grid, "selected"));
		// the low edge of level 2, as drawn
		p.tap(one[2] + 10 + (one[2] - one[0]) / 2, one[3] - 2);
		// The tap selects level 2 without opening it.
		assertEquals(1, p.get(grid, "selected"));
		assertEquals(9, p.state());
		p.key(Phone.SOFT_LEFT);
		p.waitForState(1, 3000);
	}

	@Test
	public void b_levelTextThenItsRace() {
		toGrid();
		p.set(canvas("challengeMenu"), "selected", 0);
		p.key(Phone.FIRE);
		p.waitForState(10, 8000);
		assertEquals("LEVEL 1", textLine(0));
		assertTrue(textLine(1).startsWith("Chase the boss"));
		assertTrue("the lady", Phone.count(p.screen(), 0xE07090, 0, Phone.HEIGHT) > 1000);
		p.key(Phone.SOFT_RIGHT);
		p.waitForState(2, 3000);
		assertEquals(true, p.get(hud(), "enabled"));
		assertEquals(0, p.get(hud(), "level"));
		home();
	}

	@Test
	public void c_goalsOnTheHudAndCoinsCount() {
		// With 24 unlocked, level index 19 is playable.
		p.set(LS, "unlockedCount", 24);
		play(19);
		Object hud = hud();
		int[] screen = p.screen();
		for (int icon : new int[] {0x1B8E3A, 0xFFC000, 0xFFFFFF, 0x2040FF}) {
			// Each goal icon colour must appear within the left 30 columns, above row 130.
			assertTrue(Integer.toHexString(icon), box(screen, icon, 0, 30)[1] < 130);
		}
		p.set(hud, "ticks", 31L);
		waitClear(() -> onRoad(10) && onRoad(11), 3000);
		// Four RIGHT presses when the coin path is GameResources.nextLayout, otherwise one.
		boolean right = p.get(hud, "coinPath") == p.read(GR, "nextLayout");
		for (int i = right ? 4 : 1; i > 0; i--) {
			p.key(Phone.RIGHT);
		}
		waitClear(() -> (Integer) p.get(hud, "coins") > 0, 8000);
		assertTrue("the clock runs", (Integer) p.get(hud, "timeLeft") < 300);
		home();
	}

	@Test
	public void d_winUnlocksTheNextLevelNextAndHome() {
		// With 2 unlocked, 31 coins win level index 1, which should raise the count to 3 and store
		// "3" under the record name "challange".
		p.set(LS, "unlockedCount", 2);
		play(1);
		p.set(hud(), "coins", 31);
		p.waitForState(8, 3000);
		assertEquals(3, p.read(LS, "unlockedCount"));
		assertEquals("3", new String((byte[]) p.callStatic("com.garlevel.util.GfxUtil", "loadRecord", "challange")));
		// Gives the win dialog time to show before its Next button is checked.
		Phone.pause(800);
		p.screen();
		assertEquals("Next shown", true, p.get(canvas("winDialog"), "rightVisible"));
		p.key(Phone.SOFT_RIGHT);
		p.waitForState(10, 3000);
		assertEquals("LEVEL 3", textLine(0));
		p.key(Phone.SOFT_RIGHT);
		p.waitForState(2, 3000);
		assertEquals(2, p.get(hud(), "level"));
		// Money 200 wins level 3; as the count is then forced back to 1, the 4 asserted after
		// going home can only come from the stored record.
		p.set(hud(), "money", 200);
		p.waitForState(8, 3000);
		p.set(LS, "unlockedCount", 1); // as a new start has it, before it reads the record
		p.key(Phone.SOFT_LEFT);
		p.waitForState(1, 8000);
		assertEquals(4, p.read(LS, "unlockedCount"));
	}

	@Test
	public void e_loseOnTimeRetryThenCrashHome() throws Exception {
		p.set(LS, "unlockedCount", 24);
		play(7);
		// With timeLeft 1 the level is lost at once, state 7; the right soft key retries, back
		// through level 8's text.
		p.set(hud(), "timeLeft", 1);
		p.waitForState(7, 3000);
		p.key(Phone.SOFT_RIGHT);
		p.waitForState(10, 3000);
		assertEquals("LEVEL 8", textLine(0));
		p.key(Phone.SOFT_RIGHT);
		p.waitForState(2, 3000);
		assertTrue((Integer) p.get(hud(), "timeLeft") >= 119);
		p.key(Phone.RIGHT);
		// A TrackItem of itemType1 on the current layout is built by reflection and added as road
		// traffic; the level then ends in state 7.
		Object car = p.type("com.garlevel.privomex.TrackItem")
				.getConstructor(p.type("com.garlevel.privomex.RaceObject"), p.type("com.garlevel.privomex.TrackPath"), int.class)
				.newInstance(p.read(GR, "itemType1"), p.read(GR, "currentLayout"), -1);
		p.call(canvas("raceScene"), "addRoadItem", car);
		p.waitForState(7, 8000);
		p.key(Phone.SOFT_LEFT);
		p.waitForState(1, 8000);
	}

	@Test
	public void f_chaseStopsTrafficAndTheBossCarEndsTheLevel() {
		play(0);
		Object hud = hud();
		// A score of 58 should start the police chase, and each PolicePursuit must then target the
		// screen height.
		p.set(RGS, "score", 58);
		waitClear(() -> (Boolean) p.get(hud, "policeChasing"), 3000);
		for (Object police : (Vector<?>) p.callStatic("app.pursuit.PolicePursuit", "getInstances")) {
			assertEquals(p.read(GR, "screenHeight"), p.get(police, "targetY"));
		}
		// Once type 12 is on the road the scene's scroll locks, and the level then ends in state
		// 8.
		waitClear(() -> onRoad(12), 3000);
		assertTrue("the car follows the boss", (Boolean) p.get(canvas("raceScene"), "scrollLocked"));
		waitClear(() -> p.state() == 8, 10000);
		p.key(Phone.SOFT_LEFT);
		p.waitForState(1, 8000);
	}

	@Test
	public void g_pauseResumeChallengesMenu() throws Exception {
		play(0);
		Object options = canvas("challengePauseMenu");
		p.key(Phone.SOFT_RIGHT);
		p.waitForState(12, 3000);
		// Option 0 resumes the race.
		p.set(options, "selected", 0);
		p.key(Phone.FIRE);
		waitClear(() -> p.state() == 2, 3000);
		// A tap at the bottom right corner pauses as well.
		p.tap(Phone.WIDTH - 10, Phone.HEIGHT - 10);
		p.waitForState(12, 3000);
		p.set(options, "selected", 0);
		p.key(Phone.FIRE);
		waitClear(() -> p.state() == 2, 3000);
		// Showing a Form in the canvas's place pauses the game; the canvas is shown again and must
		// be isShown before keys are sent.
		Object display = p.callStatic("javax.microedition.lcdui.Display", "getDisplay", p.midlet);
		p.call(display, "setCurrent", p.type("javax.microedition.lcdui.Form").getConstructor(String.class).newInstance("call"));
		p.waitForState(12, 3000);
		p.call(display, "setCurrent", canvas());
		p.waitFor(() -> (Boolean) p.call(canvas(), "isShown"), 3000);
		// Two DOWNs move to pause entry 2, which opens level 1's text again.
		p.key(Phone.DOWN);
		p.key(Phone.DOWN);
		p.key(Phone.FIRE);
		p.waitForState(10, 3000);
		assertEquals("LEVEL 1", textLine(0));
		p.key(Phone.SOFT_RIGHT);
		waitClear(() -> p.state() == 2, 3000);
		home();
	}
}
