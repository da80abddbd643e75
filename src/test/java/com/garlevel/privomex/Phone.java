package com.garlevel.privomex;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet of the suite in the headless emulator, which loads its classes itself
 * (so its statics are its own and its resource look-ups work), and drives it as a player
 * does: keys and taps go in through the emulator's display.
 */
public final class Phone {
	/**
	 * The device size given to the emulator; screen() and count() assume pixel arrays exactly this
	 * wide and high.
	 */
	public static final int WIDTH = 360, HEIGHT = 640;
	/**
	 * Key codes passed straight to keyPressed and keyReleased; FIRE, the arrows and the soft keys
	 * are all negative.
	 */
	public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	public final MIDlet midlet;

	private Phone(MIDlet midlet) {
		this.midlet = midlet;
	}

	public static Phone start(String midletClass) {
		// The game's classes come from target/classes, so it must be compiled before the tests
		// run.
		Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "" + WIDTH, "" + HEIGHT, "--appclasspath", "target/classes", midletClass});
		long end = System.currentTimeMillis() + 20000;
		// The MIDlet comes up on the emulator's own threads, so poll for it every 50 ms for up to
		// 20 s.
		while (System.currentTimeMillis() < end) {
			MIDlet current = MIDletBridge.getCurrentMIDlet();
			// Matched by class name: the emulator's loader makes a Class distinct from one the
			// test would load.
			if (current != null && current.getClass().getName().equals(midletClass)) {
				return new Phone(current);
			}
			pause(50);
		}
		throw new AssertionError(midletClass + " did not start");
	}

	/** Starts the game and waits for the main menu, touching the "fire to continue" prompt. */
	public static Phone startAtMenu() {
		return start("com.garlevel.privomex.PrivoMexMidlet").atMenu();
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		}
		catch (InterruptedException e) {
			// Turned into an unchecked failure so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	public void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// Fails the test once the time is up; the condition is checked at least once, even
			// with millis 0.
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(20);
		}
	}

	public void waitForState(int state, long millis) {
		waitFor(() -> state() == state, millis);
	}

	public int state() {
		// -1 until MainCanvas has an instance, a value no waitForState call here waits for.
		Object canvas = read("com.garlevel.privomex.MainCanvas", "instance");
		return canvas == null ? -1 : (Integer) call(canvas, "getState");
	}

	public boolean running() {
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	private DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	public void key(int code) {
		// A full stroke, press then release; keyDown sends the press alone.
		display().keyPressed(code);
		display().keyReleased(code);
		handled();
	}

	public void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		handled();
	}

	/** Waits until the display has handed the game the input given so far, and a little more. */
	private void handled() {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		try {
			((org.microemu.device.ui.EventDispatcher) field(javax.microedition.lcdui.Display.class, "eventDispatcher").get(display().getDisplay())).put(done::countDown);
			// At most 5 s; a timeout is not treated as an error.
			done.await(5, java.util.concurrent.TimeUnit.SECONDS);
		}
		catch (InterruptedException | RuntimeException e) {
			// the MIDlet ended with this input
		}
		// The extra 150 ms lets the game's own loop act on the input before the test looks.
		pause(150);
	}

	/**
	 * Press, drag and release do not wait, so a test can hold a finger and time the release
	 * itself.
	 */
	public void press(int x, int y) {
		display().pointerPressed(x, y);
	}

	public void drag(int x, int y) {
		display().pointerDragged(x, y);
	}

	public void release(int x, int y) {
		display().pointerReleased(x, y);
	}

	/** Paints the current screen into a picture, as the display would show it. */
	public int[] screen() {
		Image image = Image.createImage(WIDTH, HEIGHT);
		display().paint(image.getGraphics());
		int[] pixels = new int[WIDTH * HEIGHT];
		// The pixels come back with alpha in the top byte; count() masks it off.
		image.getRGB(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		return pixels;
	}

	public static int count(int[] pixels, int rgb, int fromY, int toY) {
		int n = 0;
		// Rows fromY inclusive to toY exclusive; HEIGHT - 40 to HEIGHT covers the bottom 40 rows,
		// 14400 pixels.
		for (int i = fromY * WIDTH; i < toY * WIDTH; i++) {
			n += (pixels[i] & 0xFFFFFF) == rgb ? 1 : 0;
		}
		return n;
	}

	public Class<?> type(String name) {
		try {
			// Through the MIDlet's loader, so the class and its statics are the running game's; it
			// is initialised if not yet.
			return Class.forName(name, true, midlet.getClass().getClassLoader());
		}
		catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** A static field of a game class, then a chain of fields from it. */
	public Object read(String className, String... fields) {
		// The first name must be a static field; later names are instance fields, and a null on
		// the way is returned, not followed.
		Object value = field(type(className), fields[0]).get(null);
		for (int i = 1; i < fields.length && value != null; i++) {
			value = field(value.getClass(), fields[i]).get(value);
		}
		return value;
	}

	public Object get(Object target, String name) {
		return field(target.getClass(), name).get(target);
	}

	public void set(Object target, String name, Object value) {
		// A Class target means a static field of that class.
		field(target instanceof Class ? (Class<?>) target : target.getClass(), name).set(target instanceof Class ? null : target, value);
	}

	public void set(String className, String name, Object value) {
		field(type(className), name).set(null, value);
	}

	public Object call(Object target, String name, Object... args) {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// The first method with this name and argument count wins, the class before its
				// superclasses; overloads of equal count are not told apart.
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(target instanceof Class ? null : target, args);
					}
					catch (Exception e) {
						// Also wraps an exception thrown by the called method itself.
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new RuntimeException("no method " + name);
	}

	public Object callStatic(String className, String name, Object... args) {
		return call(type(className), name, args);
	}

	/** Starts a MIDlet with more emulator arguments, e.g. "--propertiesjad", a JAD file for its properties. */
	public static Phone start(String midletClass, String... args) {
		java.util.List<String> all = new java.util.ArrayList<>(java.util.Arrays.asList("--rms", "memory", "--resizableDevice", "" + WIDTH, "" + HEIGHT, "--appclasspath", "target/classes"));
		all.addAll(java.util.Arrays.asList(args));
		all.add(midletClass);
		Headless.main(all.toArray(new String[0]));
		return startedAfter(null, midletClass);
	}

	/** Starts the ended MIDlet again in the same emulator (its record stores kept), as the launcher does. */
	public Phone again() {
		// The old MIDlet must have ended before the emulator starts one again.
		waitFor(() -> !running(), 5000);
		((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return startedAfter(midlet, midlet.getClass().getName());
	}

	private static Phone startedAfter(MIDlet old, String midletClass) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			MIDlet current = MIDletBridge.getCurrentMIDlet();
			// Skipping the old instance makes this wait for a new one even while the ended one is
			// still current.
			if (current != null && current != old && current.getClass().getName().equals(midletClass)) {
				return new Phone(current);
			}
			pause(50);
		}
		throw new AssertionError(midletClass + " did not start");
	}

	/** The commands of the current screen (a Form etc.), chosen as its soft buttons would. */
	public void command(String label) {
		waitFor(() -> display().getCurrent() != null, 5000);
		Object current = display().getCurrent();
		for (Object c : (java.util.Vector<?>) call(current, "getCommands")) {
			if (((javax.microedition.lcdui.Command) c).getLabel().equals(label)) {
				// The command goes to the screen it was read from, as a soft button press would
				// send it.
				display().commandAction((javax.microedition.lcdui.Command) c, display().getCurrent());
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	/** Waits for the game's "fire to continue" prompt, touches it and waits for the main menu. */
	public Phone atMenu() {
		// Up to 20 s for the prompt (state 15), then the menus, a tap in the middle, and the main
		// menu (state 1).
		waitForState(15, 20000);
		waitFor(this::menusMade, 5000);
		tap(WIDTH / 2, HEIGHT / 2);
		waitForState(1, 5000);
		return this;
	}

	/** The game has made its menus, and the prompt now opens the main menu. */
	public boolean menusMade() {
		// Unboxing fails if the canvas field holds no instance yet.
		return (Boolean) read("com.garlevel.privomex.MainCanvas", "instance", "gameStarted");
	}

	/** Presses a key without its release, e.g. one that ends the MIDlet. */
	public void keyDown(int code) {
		display().keyPressed(code);
	}

	private static Accessor field(Class<?> type, String name) {
		// Walks up the superclasses, so an inherited private field is found too; the subclass's
		// own field wins.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return new Accessor(f);
			}
			catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new RuntimeException("no field " + name);
	}

	private static final class Accessor {
		private final Field field;

		Accessor(Field field) {
			this.field = field;
		}

		Object get(Object target) {
			try {
				return field.get(target);
			}
			catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		void set(Object target, Object value) {
			try {
				field.set(target, value);
			}
			catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
