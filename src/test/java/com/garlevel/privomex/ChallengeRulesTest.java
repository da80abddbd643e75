/*
 * Checks the challenge rules on one running game reached at the main menu: unlocking levels
 * through LS and the stored "challange" record, paging and bounds on the level grid, and the state
 * the race reaches after single HUD events. The tests share the phone and its state, so they run
 * in name order: a_ leaves two levels unlocked, b_ sets 24 and opens level 24, c_ backs out twice
 * to state 12 before using after(), and later tests reuse that race.
 */
package com.garlevel.privomex;

import static com.garlevel.privomex.ChallengePlayTest.LS;
import static com.garlevel.privomex.ChallengePlayTest.box;
import static com.garlevel.privomex.ChallengePlayTest.canvas;
import static com.garlevel.privomex.ChallengePlayTest.hud;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules the challenge jobs rest on: the grid's unlocking and paging, RaceHud's goals. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengeRulesTest {
	static Phone p;

	@BeforeClass
	public static void start() {
		// Also stored in ChallengePlayTest.p, so the helpers imported from ChallengePlayTest drive
		// this same phone.
		p = ChallengePlayTest.p = Phone.startAtMenu();
	}

	static String record() {
		// The record holds the unlocked count as decimal text, so a count of 2 reads back as "2".
		return new String((byte[]) p.callStatic("com.garlevel.util.GfxUtil", "loadRecord", "challange"));
	}

	@Test
	public void a_aLevelUnlocksOnlyTheOneAfterTheLastUnlocked() {
		// With one level unlocked, only level 1 can be unlocked next, so level 5 changes nothing.
		p.callStatic(LS, "unlockLevel", 5);
		assertEquals(1, p.read(LS, "unlockedCount"));
		p.callStatic(LS, "unlockLevel", 1);
		assertEquals(2, p.read(LS, "unlockedCount"));
		assertEquals("2", record());
		// Unlocking an already unlocked level again leaves the count at 2.
		p.callStatic(LS, "unlockLevel", 1);
		assertEquals(2, p.read(LS, "unlockedCount"));
	}

	@Test
	public void b_pagingStopsAtTheFirstAndLastLevels() {
		// Every level is open, so moves are limited only by the grid's edges.
		p.set(LS, "unlockedCount", 24);
		ChallengePlayTest.toGrid();
		Object grid = canvas("challengeMenu");
		// The arrow's box is taken while the first page shows, and its centre is tapped once the
		// last page is reached.
		int[] arrow = box(p.screen(), 0xFFD700, 300, Phone.WIDTH);
		p.key(Phone.LEFT);
		assertEquals(0, p.get(grid, "page"));
		assertEquals(0, p.get(grid, "selected"));
		// Nine presses reach the last page, 2, with index 18 selected.
		for (int i = 0; i < 9; i++) {
			p.key(Phone.RIGHT);
		}
		assertEquals(2, p.get(grid, "page"));
		assertEquals(18, p.get(grid, "selected"));
		p.tap((arrow[0] + arrow[2]) / 2, (arrow[1] + arrow[3]) / 2);
		assertEquals("no arrow past the last page", 2, p.get(grid, "page"));
		p.key(Phone.DOWN);
		p.key(Phone.DOWN);
		p.screen();
		// Two DOWN presses from 18 stop at index 23, the 24th and last level.
		assertEquals("no level past 24", 23, p.get(grid, "selected"));
		p.key(Phone.FIRE);
		p.waitForState(10, 8000);
		assertEquals("LEVEL 24", ChallengePlayTest.textLine(0));
	}

	/** The state the race is in after one HUD event at a level, with the given counters. */
	static int after(int level, int event, Object... counters) {
		Object hud = hud();
		// The state and score are reset before each event, so one call's result can't carry into
		// the next.
		p.call(canvas(), "setState", 12);
		p.set(ChallengePlayTest.RGS, "score", 0);
		p.call(hud, "setLevel", level);
		// setLevel comes before reset so the counters start fresh for that level; the overrides
		// below are applied after both.
		p.call(hud, "reset");
		// Counters are name and value pairs: "score" is the race scene's static field, any other
		// name is a HUD field, e.g. after(2, 2, "money", 199).
		for (int i = 0; i < counters.length; i += 2) {
			if (counters[i].equals("score")) p.set(ChallengePlayTest.RGS, "score", counters[i + 1]);
			else p.set(hud, (String) counters[i], counters[i + 1]);
		}
		p.call(hud, "onEvent", event, null);
		return p.state();
	}

	@Test
	public void c_eachGoalWinsAtItsTargetAndTimeUpLoses() {
		p.key(Phone.SOFT_RIGHT);
		p.waitForState(2, 3000);
		p.key(Phone.SOFT_RIGHT);
		p.waitForState(12, 3000);
		// Each pair puts a counter one below its target and then at it: the tests expect 12 below
		// and 8 at the target.
		assertEquals(12, after(2, 2, "money", 199));
		assertEquals(8, after(2, 2, "money", 200));
		assertEquals(12, after(1, 2, "coins", 29));
		assertEquals(8, after(1, 2, "coins", 30));
		assertEquals(12, after(6, 2));
		assertEquals(8, after(6, 2, "policeCaught", 1));
		assertEquals(12, after(7, 2, "score", 96));
		assertEquals(8, after(7, 2, "score", 97));
		// The money goal is met at level 10 but the state stays 12, since another of that level's
		// goals is not.
		assertEquals("every goal of the level", 12, after(10, 2, "money", 400));
		assertEquals(7, after(7, 2, "timeLeft", 0));
		assertEquals("no time limit", 12, after(1, 2));
	}

	@Test
	public void d_aChaseLevelEndsOnlyAtTheBossCar() {
		// At level 0 a score of 61 changes nothing on event 2; only event 4 ends the race, with 8
		// above 60 and 7 at 60.
		assertEquals(12, after(0, 2, "score", 61));
		assertEquals(8, after(0, 4, "score", 61));
		assertEquals(7, after(0, 4, "score", 60));
	}

	@Test
	public void e_pickupsAndWreckedPoliceCount() throws Exception {
		Object hud = hud();
		// Resets the HUD at level 6 with zero counters; event 3 then adds one coin and 100 money.
		after(6, 0);
		p.call(hud, "onEvent", 3, null);
		assertEquals(1, p.get(hud, "coins"));
		assertEquals(100, p.get(hud, "money"));
		Class<?> police = p.type("app.pursuit.PolicePursuit");
		for (int i = 0; i < 2; i++) {
			Object car = police.getConstructor().newInstance();
			p.set(car, "caught", true);
			// The same caught car's event arrives twice but counts only once.
			p.call(hud, "onEvent", 1, car);
			p.call(hud, "onEvent", 1, car);
			assertEquals("once a car", i + 1, p.get(hud, "policeCaught"));
		}
	}

	@Test
	public void f_theLastLevelHasNoNext() {
		Object hud = hud();
		p.set(LS, "unlockedCount", 23);
		// Winning index 22 with every counter met raises the count from 23 to 24; winning index 23
		// then leaves it at 24.
		assertEquals(8, after(22, 4, "money", 900, "coins", 151, "score", 401, "policeCaught", 2));
		assertEquals(24, p.read(LS, "unlockedCount"));
		assertEquals(8, after(23, 2, "policeCaught", 5));
		assertEquals(24, p.read(LS, "unlockedCount"));
		assertEquals(false, p.call(hud, "hasNextLevel"));
		p.screen();
		assertEquals("no Next", false, p.get(canvas("winDialog"), "rightVisible"));
		// With no next level, advanceLevel keeps the level at 23.
		p.call(hud, "advanceLevel");
		assertEquals(23, p.get(hud, "level"));
	}
}
