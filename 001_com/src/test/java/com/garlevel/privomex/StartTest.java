package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void fireAtThePromptOpensTheMainMenuWithItsItemsDrawn() {
		Phone phone = Phone.start("com.garlevel.privomex.PrivoMexMidlet");
		phone.waitForState(15, 20000);
		phone.waitFor(() -> phone.read("com.garlevel.privomex.MainCanvas", "instance", "selectMenu") != null, 5000);
		phone.key(Phone.FIRE);
		phone.waitForState(1, 5000);
		Phone.pause(1000);
		int[] screen = phone.screen();
		// the first item, highlighted, in the second style; the others in white
		assertTrue(Phone.count(screen, 0xFFD700, Phone.HEIGHT / 2, Phone.HEIGHT) > 100);
		assertTrue(Phone.count(screen, 0xFFFFFF, Phone.HEIGHT / 2, Phone.HEIGHT) > 1000);
		assertEquals(0, phone.read("com.garlevel.privomex.MainCanvas", "instance", "selectMenu", "selected"));
	}
}
