/*
 * Calls the game's rule methods directly, with no emulator: graze and hit distances, rectangle
 * overlap, points along a TrackPath, tangent points, speed and NOS bounds in RaceGameScene, and
 * the police's gap check. The static state the tests read, such as speedLevel, nitroCharges and
 * the pursuit's segment arrays, is set by the tests themselves, and it stays set for later tests
 * in the same JVM.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

import app.pursuit.PolicePursuit;
import com.garlevel.util.GfxUtil;

/** The rules under the race, on the game's classes alone (no emulator). */
public class RaceRulesTest {

	@Test
	public void aSideBySideTouchIsAGrazeAnOverlapIsAHit() {
		// player centre 100, half width 32; car half width 26: sides touch at 158
		assertTrue(TrackItem.isNear(100, 32, 158, 26));
		// 42 is the mirror of 158 on the left: 100 - 58.
		assertTrue(TrackItem.isNear(100, 32, 42, 26));
		assertTrue(TrackItem.isNear(100, 32, 154, 26));
		// With half widths 32 + 26 = 58, centre gaps from 58 down to 54 count as near; 153 is a
		// gap of 47... rather 53, which already counts as overlapping, as does a centre of 100.
		assertFalse(TrackItem.isNear(100, 32, 153, 26));
		assertFalse(TrackItem.isNear(100, 32, 100, 26));
	}

	@Test
	public void rectanglesOverlapWhereverTheyShareAPoint() {
		assertTrue(GfxUtil.pointInRect(10, 10, 20, 20, 30, 30));
		// The rectangle at 10, 10, 20 wide, takes in 30 but not 31.
		assertFalse(GfxUtil.pointInRect(10, 10, 20, 20, 31, 30));
		assertTrue(GfxUtil.rectOverlaps(0, 0, 64, 100, 60, 90, 50, 50));
		assertTrue(GfxUtil.rectOverlaps(0, 0, 64, 100, -40, 90, 50, 50));
		assertTrue(GfxUtil.rectOverlaps(0, 0, 64, 100, 60, -40, 50, 50));
		// The second rectangle starts at 65, one past 0 + 64, so the two share no point; at 60
		// they share 60 to 64.
		assertFalse(GfxUtil.rectOverlaps(0, 0, 64, 100, 65, 0, 50, 50));
		// no corner of the second inside the first: it holds the first, or crosses it
		assertTrue(GfxUtil.rectOverlaps(10, 10, 20, 20, 0, 0, 100, 100));
		// Here no corner of either lies inside the other, yet the two cross and count as
		// overlapping.
		assertTrue(GfxUtil.rectOverlaps(0, 40, 100, 20, 40, 0, 20, 100));
	}

	@Test
	public void aTrackPathStepsDownTheRoadRowsAlongItsLine() {
		TrackPath path = new TrackPath(0, 100, 0, 300, 640);
		path.build();
		// row 0 (y -17) on the line from (100, 0) to (300, 640)
		assertEquals(94, path.pointAt(2, 0, 0).getX());
		Point p = path.pointAt(4, 2, 3);
		// Row 3 at step 2 of 4 lies between rows at y 165 and 238: (238 - 165) / 4 * 2 = 18 * 2 =
		// 36, so y is 201.
		assertEquals(165 + (238 - 165) / 4 * 2, p.getY());
		// The x is the line through (100, 0) and (300, 640) taken at that y.
		assertEquals(MathUtils.computeX(p.getY(), MathUtils.computeOffset(100, 0, MathUtils.computeSlope(100, 0, 300, 640)), MathUtils.computeSlope(100, 0, 300, 640)), p.getX());
		assertEquals(10, p.getZ());
		assertEquals(60, path.scaledCount(6));
		// the x of the first row at or below y
		assertEquals(path.pointAt(2, 0, 5).getX(), path.findXAt(300));
	}

	@Test
	public void aTangentPointLiesBesideTheOtherObject() {
		// The other object at x 200 lies right of 100, so the point is 100 + 64 + 32 = 196; at x
		// 40 it is 100 - 96 = 4, with y kept at 50.
		assertEquals(100 + 64 + 32, MathUtils.computeTangentPoint(100, 50, 32, 200, 20).getX());
		assertEquals(100 - 64 - 32, MathUtils.computeTangentPoint(100, 50, 32, 40, 20).getX());
		assertEquals(50, MathUtils.computeTangentPoint(100, 50, 32, 40, 20).getY());
	}

	@Test
	public void theSpeedStaysWithinItsBoundsAndNosTakesACharge() throws Exception {
		RaceGameScene.speedLevel = 7;
		RaceGameScene.adjustSpeed(-1);
		RaceGameScene.adjustSpeed(-1);
		// A higher level is slower; from 7, two slow-down steps stop at 8.
		assertEquals(8, RaceGameScene.getSpeedLevel());
		RaceGameScene.speedLevel = 5;
		RaceGameScene.adjustSpeed(1);
		RaceGameScene.adjustSpeed(1);
		// From 5, two speed-up steps stop at 4.
		assertEquals(4, RaceGameScene.getSpeedLevel());
		RaceGameScene.adjustSpeed(2);
		// adjustSpeed(2) asks for NOS; with no charge it changes nothing.
		assertEquals("no charge, no NOS", 4, RaceGameScene.getSpeedLevel());

		for (int i = 0; i < 4; i++) {
			// Four charges are added, but the count stays at three.
			RaceGameScene.adjustNitro(1);
		}
		// pushed is cleared first, so NOS is not refused for a push.
		GameResources.playerCar.setPushed(false);
		RaceGameScene.adjustSpeed(2);
		assertEquals(3, RaceGameScene.getSpeedLevel());
		assertEquals(4, GameResources.playerCar.getState());
		assertEquals("three charges at most, one spent", 2, staticInt(RaceGameScene.class, "nitroCharges"));

		// State 1 is the crash animation, as in the collision test.
		GameResources.playerCar.setState(1);
		RaceGameScene.speedLevel = 6;
		RaceGameScene.adjustSpeed(2);
		assertEquals("a crashed car takes no NOS", 6, RaceGameScene.getSpeedLevel());
	}

	@Test
	public void thePoliceFindsAGapBetweenTheOccupiedSegments() throws Exception {
		set("segLeft", new int[] {50, 200, 0, 0, 0, 0, 0, 0, 0, 0});
		set("segRight", new int[] {120, 264, 0, 0, 0, 0, 0, 0, 0, 0});
		set("segCount", 2);
		// isClearAt is a private static, reached through reflection.
		Method clear = PolicePursuit.class.getDeclaredMethod("isClearAt", int.class);
		clear.setAccessible(true);
		// The segments 50 to 120 and 200 to 264 are taken: their end points 50 and 264 count as
		// clear, points inside them do not, and 160 lies in the gap.
		assertTrue((Boolean) clear.invoke(null, 50));
		assertFalse((Boolean) clear.invoke(null, 51));
		assertFalse((Boolean) clear.invoke(null, 119));
		assertTrue((Boolean) clear.invoke(null, 160));
		assertFalse((Boolean) clear.invoke(null, 230));
		assertTrue((Boolean) clear.invoke(null, 264));
	}

	/**
	 * Writes a private static of PolicePursuit.
	 */
	private static void set(String name, Object value) throws Exception {
		Field f = PolicePursuit.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static int staticInt(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(null);
	}
}
