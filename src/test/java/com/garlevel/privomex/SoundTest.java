package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sound On/Off and SoundManager's rules, read on its own state: the headless emulator makes no
 * player for the game's MIDI type, so what plays is the sound SoundManager chose (current).
 */
public class SoundTest {
	static final String SOUND = "app.privomex.core.SoundManager", CANVAS = "com.garlevel.privomex.MainCanvas";
	// sounds: 0 menu music and 6 cash pick-up of priority 1, 5 nitro pick-up 2, 1 blast 5, 8 lose 6
	static Phone phone;
	static Object sound;

	@BeforeClass
	public static void start() {
		phone = Phone.startAtMenu();
		sound = phone.callStatic(SOUND, "getInstance");
	}

	/**
	 * The Sound item's choice must agree in all three menus: 0 while sound is on, 1 once muted.
	 */
	static void labels(int on) {
		assertEquals(on, ((int[]) phone.read(CANVAS, "instance", "mainMenu", "choice"))[2]);
		assertEquals(on, ((int[]) phone.read(CANVAS, "instance", "pauseMenu", "choice"))[1]);
		assertEquals(on, ((int[]) phone.read(CANVAS, "instance", "challengePauseMenu", "choice"))[1]);
	}

	/** Credits and back: the main menu opens again and asks for its music, half a second after any other sound. */
	static void reopenMenu() {
		// Lets the half-second window pass, so the menu music is not refused because of an earlier
		// sound's priority.
		Phone.pause(600);
		// Moves down to item 3, credits, with at most six presses, from wherever the selection is.
		for (int i = 0; i < 6 && (Integer) phone.read(CANVAS, "instance", "mainMenu", "selected") != 3; i++) {
			phone.key(Phone.DOWN);
		}
		phone.key(Phone.FIRE);
		phone.waitForState(4, 2000);
		phone.key(Phone.SOFT_RIGHT);
		phone.waitForState(1, 2000);
	}

	@Test
	public void soundOffInTheMainMenuMutesEverythingAndAllThreeLabelsFollow() {
		// Starts from the lose sound, so the menu music taking over as current can be seen.
		rest(false, 8);
		reopenMenu();
		assertEquals(0, phone.get(sound, "current"));
		labels(0);
		phone.key(Phone.UP);
		phone.key(Phone.FIRE);
		assertEquals(true, phone.get(sound, "muted"));
		labels(1);
		// While muted, reopening the menu must leave this sound as current.
		phone.set(sound, "current", 8);
		reopenMenu();
		assertEquals(8, phone.get(sound, "current"));
		// a tap on "Sound Off" once the panel is in
		Phone.pause(800);
		phone.tap(180, 411 + 15);
		assertEquals(false, phone.get(sound, "muted"));
		labels(0);
		reopenMenu();
		assertEquals(0, phone.get(sound, "current"));
	}

	static void play(int sound) {
		phone.call(SoundTest.sound, "play", sound);
	}

	/**
	 * Clearing lastPlayTime puts the last play well outside the half-second window, so each test
	 * starts from a known state.
	 */
	static void rest(boolean playing, int current) {
		phone.set(SOUND, "lastPlayTime", 0L);
		phone.set(sound, "playing", playing);
		phone.set(sound, "current", current);
	}

	@Test
	public void withinHalfASecondOnlyAHigherPriorityReplacesTheSound() {
		rest(false, 0);
		play(6);
		assertEquals(6, phone.get(sound, "current"));
		// Blast's priority 5 beats cash's 1 within the window; cash comes back only after 600 ms.
		play(1);
		assertEquals(1, phone.get(sound, "current"));
		play(6);
		assertEquals(1, phone.get(sound, "current"));
		Phone.pause(600);
		play(6);
		assertEquals(6, phone.get(sound, "current"));
	}

	@Test
	public void aPlayingSoundIsReplacedOnlyByAHigherPriority() {
		rest(true, 1);
		// Nitro's priority 2 cannot replace a playing blast of 5; lose's 6 can.
		play(5);
		assertEquals(1, phone.get(sound, "current"));
		rest(true, 1);
		play(8);
		assertEquals(8, phone.get(sound, "current"));
	}

	@Test
	public void mutedNothingIsChosen() {
		rest(false, 6);
		phone.set(sound, "muted", true);
		play(8);
		phone.set(sound, "muted", false);
		assertEquals(6, phone.get(sound, "current"));
	}
}
