package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class ExitLikePromptTest {
	/**
	 * The prompt's Like message ends with this text; the third run counts messages that do.
	 */
	static final String PAGE = "following URL: http://m.facebook.com/examplestudio";
	// the panel's place and the Later button's, at 360x640 as in the design
	static final int PANEL_X = 39, LATER_X = 39 + 155, LATER_Y = 200 + 170;

	@Test
	public void exitOpensThePromptEachAnswerIsKeptAndTheGameEnds() {
		List<String> asked = new CopyOnWriteArrayList<>();
		// Collects the text of every message the emulator shows, across all the restarts.
		Message.addListener((level, title, text, e) -> asked.add(text));

		// keys: Like is chosen first, right moves to Later and left back; fire chooses the one chosen
		Phone phone = Phone.startAtMenu();
		Vector<?> buttons = openPrompt(phone);
		Object like = buttons.get(0), later = buttons.get(1);
		assertEquals(true, phone.get(like, "selected"));
		phone.key(Phone.RIGHT);
		assertEquals(true, phone.get(later, "selected"));
		phone.key(Phone.LEFT);
		assertEquals(true, phone.get(like, "selected"));
		phone.key(Phone.RIGHT);
		phone.key(Phone.FIRE);
		phone.waitFor(() -> !phone.running(), 5000);
		assertTrue("Later left the screen", PANEL_X + (int) phone.get(later, "x") >= Phone.WIDTH);
		// Like stays in its place while only the chosen Later slides out.
		assertEquals(25, phone.get(like, "x"));
		// The "liked" record is kept across restarts and counts each answer.
		assertEquals("1", liked(phone));

		// taps: Later again, the kept count goes up
		Phone second = phone.again().atMenu();
		later = openPrompt(second).get(1);
		second.tap(LATER_X + 20, LATER_Y + 20);
		second.waitFor(() -> !second.running(), 5000);
		assertTrue("Later left the screen", PANEL_X + (int) second.get(later, "x") >= Phone.WIDTH);
		assertEquals(2, second.read("com.garlevel.privomex.SocialAds", "likeCount"));
		assertEquals("2", liked(second));

		// the left soft key is Like: the page opens
		Phone third = second.again().atMenu();
		openPrompt(third);
		third.keyDown(Phone.SOFT_LEFT);
		third.waitFor(() -> !third.running(), 5000);
		third.waitFor(() -> asked.stream().filter(t -> t.endsWith(PAGE)).count() == 1, 3000);
		assertEquals("4", liked(third));

		// liked: Exit ends the game without the prompt
		Phone fourth = third.again().atMenu();
		fourth.key(Phone.UP);
		fourth.key(Phone.FIRE);
		fourth.waitFor(() -> !fourth.running(), 5000);
		// After a Like, Exit ends the game straight from the main menu, state 1.
		assertEquals(1, fourth.state());
	}

	/** Main menu, Exit: the prompt's panel slides in to its place while Like sways; its buttons. */
	static Vector<?> openPrompt(Phone phone) {
		phone.key(Phone.UP); // the selection wraps round to Exit
		phone.key(Phone.FIRE);
		phone.waitForState(17, 5000);
		Object panel = ((Vector<?>) phone.read("com.garlevel.privomex.SocialAds", "facebookMenu", "roots")).get(0);
		// Checked before the wait, so a panel already in place fails here.
		assertTrue("still sliding in", (int) phone.get(panel, "x") < PANEL_X);
		Vector<?> buttons = (Vector<?>) phone.get(panel, "children");
		// Fifteen samples 60 ms apart; the sway has to stay within 6 of its rest place, y 170.
		int top = 170, bottom = 170;
		for (int i = 0; i < 15; i++) {
			int y = (int) phone.get(buttons.get(0), "y");
			top = Math.min(top, y);
			bottom = Math.max(bottom, y);
			Phone.pause(60);
		}
		assertTrue("Like sways round its place", top < bottom && top >= 164 && bottom <= 176);
		phone.waitFor(() -> (int) phone.get(panel, "x") == PANEL_X, 3000);
		return buttons;
	}

	static String liked(Phone phone) {
		return new String((byte[]) phone.callStatic("com.garlevel.util.GfxUtil", "loadRecord", "liked"));
	}
}
