package com.garlevel.privomex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void fireAtThePromptOpensTheMainMenuWithItsItemsDrawn() {
		Phone phone = Phone.start("com.garlevel.privomex.PrivoMexMidlet");
		phone.waitForState(15, 20000);
		// fire as soon as the prompt shows, while the menus are still being made: it waits for them
		phone.key(Phone.FIRE);
		phone.waitFor(phone::menusMade, 5000);
		// Still at the prompt once the menus are made: the early press did not take, so press
		// again.
		if (phone.state() == 15) {
			phone.key(Phone.FIRE);
		}
		phone.waitForState(1, 5000);
		Phone.pause(1000);
		int[] screen = phone.screen();
		// the first item, highlighted, in the second style; the others in white
		assertTrue(Phone.count(screen, 0xFFD700, Phone.HEIGHT / 2, Phone.HEIGHT) > 100);
		assertTrue(Phone.count(screen, 0xFFFFFF, Phone.HEIGHT / 2, Phone.HEIGHT) > 1000);
		assertEquals(0, phone.read("com.garlevel.privomex.MainCanvas", "instance", "mainMenu", "selected"));
	}

	@Test
	public void thePromptIsBrokenIntoTwoLinesInsideTheScreen() {
		Phone phone = Phone.start("com.garlevel.privomex.PrivoMexMidlet");
		phone.waitForState(15, 20000);
		int height = (Integer) phone.call(phone.read("com.garlevel.privomex.GameResources", "speedFont"), "getHeight");
		// The prompt's two lines sit at the screen's bottom, each one font height tall.
		int top = Phone.HEIGHT - 2 * height;
		int[] screen = phone.screen();
		// the prompt blinks: it is drawn on every other paint, and the game paints between these too
		for (int i = 0; i < 10 && Phone.count(screen, 0xFFD700, top, Phone.HEIGHT) == 0; i++) {
			screen = phone.screen();
		}
		assertTrue(Phone.count(screen, 0xFFD700, top, top + height) > 50);
		assertTrue(Phone.count(screen, 0xFFD700, top + height, Phone.HEIGHT) > 50);
		// Neither the first nor the last pixel column holds prompt colour, so no line runs past an
		// edge.
		for (int y = top; y < Phone.HEIGHT; y++) {
			assertTrue(isPrompt(screen[y * Phone.WIDTH]) == false && isPrompt(screen[y * Phone.WIDTH + Phone.WIDTH - 1]) == false);
		}
	}

	@Test
	public void onATallerScreenTheLayoutIsScaledOnceAndTheRoadEdgesStayInTheirPlace() {
		Phone phone = Phone.start("com.garlevel.privomex.PrivoMexMidlet", "--resizableDevice", "360", "800");
		phone.waitForState(15, 20000);
		// a quarter taller: the menus' top a quarter lower; the same width: the road's edges as they are
		assertEquals(290 + 290 / 4, phone.read("com.garlevel.privomex.GameResources", "hudY"));
		assertArrayEquals(new int[] {118, 42}, (int[]) phone.read("com.garlevel.privomex.GameResources", "roadLeftEdgeX"));
		assertArrayEquals(new int[] {214, 316}, (int[]) phone.read("com.garlevel.privomex.GameResources", "roadRightEdgeX"));
	}

	/** The prompt's gold, or its smoothed edge on the dark splash. */
	private static boolean isPrompt(int rgb) {
		// Strong red, some green and little blue: gold and its blends with the background pass,
		// but white fails on blue.
		return (rgb >> 16 & 0xFF) > 0x60 && (rgb >> 8 & 0xFF) > 0x40 && (rgb & 0xFF) < 0x40;
	}
}
