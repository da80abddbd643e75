/*
 * Loads the facebook.menuex resource with ByteStreamReader.createMenu, outside any MIDlet, and
 * checks the sprite tree it builds: positions scaled from 360x640 to the target size, command ids,
 * image ids and mover types. It then paints frames to run the movers and checks where they stop
 * and which event reaches the listener. Finally it drives SlideMover, ReboundMover and
 * RotatingMover on their own from hand-built bytes. The images registered once in MenuRegistry
 * under ids 0 to 3 supply the sizes the layout uses.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.movement.MovableEntity;
import app.movement.ReboundMover;
import app.movement.RotatingMover;
import app.movement.SlideMover;
import menu.ByteStreamReader;
import menu.FacebookMenu;
import menu.GameEvent;
import menu.MenuRegistry;
import menu.Sprite;

/** The like prompt's facebook.menuex, loaded here (not in a MIDlet) with images of the game's sizes at 360x640. */
public class MenuLoaderTest {
	static Phone phone;
	/**
	 * An instance field, so JUnit gives each test an empty list.
	 */
	final List<GameEvent> commands = new ArrayList<>();

	@BeforeClass
	public static void images() {
		// The started MIDlet is needed only so that Image.createImage works and the phone can read
		// fields by reflection.
		phone = Phone.start("com.garlevel.util.LoggerMidlet"); // the emulator's device makes the images
		// Width and height by image id: 0 is the 281x240 panel, and 1 to 3 are 101x48 buttons.
		int[][] sizes = {{281, 240}, {101, 48}, {101, 48}, {101, 48}};
		for (int id = 0; id < 4; id++) {
			MenuRegistry.getInstance().register(id, Image.createImage(sizes[id][0], sizes[id][1]));
		}
	}

	FacebookMenu load(int width, int height) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (InputStream in = getClass().getResourceAsStream("/facebook.menuex")) {
			// Copies the resource byte by byte until read returns -1.
			for (int b; (b = in.read()) >= 0;) {
				data.write(b);
			}
		}
		FacebookMenu menu = ByteStreamReader.createMenu(data.toByteArray(), 360, 640, width, height, false);
		// Every GameEvent the menu sends is appended to commands.
		menu.setListener(commands::add);
		return menu;
	}

	Sprite panel(FacebookMenu menu) {
		return (Sprite) ((Vector<?>) phone.get(menu, "roots")).get(0);
	}

	Sprite button(FacebookMenu menu, int i) {
		return (Sprite) ((Vector<?>) phone.get(panel(menu), "children")).get(i);
	}

	List<String> movers(Sprite sprite) {
		List<String> names = new ArrayList<>();
		for (Object mover : (Vector<?>) phone.get(sprite, "movers")) {
			names.add(mover.getClass().getSimpleName());
		}
		return names;
	}

	@Test
	public void theTreeIsReadAndScaledToTheScreen() throws Exception {
		FacebookMenu menu = load(180, 320);
		Sprite panel = panel(menu), like = button(menu, 0), later = button(menu, 1);
		assertEquals(1, ((Vector<?>) phone.get(menu, "roots")).size());
		// the panel waits off the screen's left edge to slide in to x 19
		assertEquals(Arrays.asList(-281, 100, -1), Arrays.asList(panel.getX(), panel.getY(), panel.getCommandId()));
		assertEquals(Arrays.asList(12, 85, 3, 2, -1), Arrays.asList(like.getX(), like.getY(), like.getCommandId(), phone.get(like, "imageId"), phone.get(like, "selectedImageId")));
		// Later's x of 155 becomes 77.
		assertEquals(Arrays.asList(77, 85, 2, 1, 3), Arrays.asList(later.getX(), later.getY(), later.getCommandId(), phone.get(later, "imageId"), phone.get(later, "selectedImageId")));
		assertEquals(Arrays.asList("SlideMover"), movers(panel));
		assertEquals(Arrays.asList("RotatingMover", "ReboundMover"), movers(like));
		assertEquals(Arrays.asList("ReboundMover"), movers(later));
		// The sway radius is also halved: at full size Like moves between 164 and 176, which is 6
		// either side of 170, and here that becomes 3.
		assertEquals(3, phone.get(((Vector<?>) phone.get(like, "movers")).get(0), "radiusY"));
		assertEquals(Arrays.asList(like, later), phone.get(menu, "choices"));
	}

	@Test
	public void eachMoverEndsInItsPlaceAndOnlyTheChosenButtonsEndSendsItsCommand() throws Exception {
		FacebookMenu menu = load(360, 640);
		Sprite panel = panel(menu), like = button(menu, 0), later = button(menu, 1);
		Graphics g = Image.createImage(360, 640).getGraphics();
		// Twelve frames are enough for the panel's slide to end at x 39.
		for (int frame = 0; frame < 12; frame++) {
			menu.paint(g);
		}
		assertEquals(39, panel.getX());
		int top = 170, bottom = 170;
		// Thirty more frames record how far Like sways, from 164 to 176 around 170.
		for (int frame = 0; frame < 30; frame++) {
			menu.paint(g);
			top = Math.min(top, like.getY());
			bottom = Math.max(bottom, like.getY());
		}
		assertEquals(Arrays.asList(39, 25, 155, 170), Arrays.asList(panel.getX(), like.getX(), later.getX(), later.getY()));
		assertEquals(Arrays.asList(164, 176), Arrays.asList(top, bottom));
		assertTrue(commands.isEmpty());

		// FIRE chooses Like, the button selected first; it moves right each frame while still on
		// screen, and its one event is sent only once it has left.
		menu.onKeyPressed(-5, Canvas.FIRE);
		int x = like.getX();
		while (commands.isEmpty()) {
			assertTrue("still on the screen", 39 + x < 360);
			menu.paint(g);
			assertTrue("moves right", like.getX() > x);
			x = like.getX();
		}
		assertTrue("off the screen", 39 + x >= 360);
		assertEquals(1, commands.size());
		assertEquals(Arrays.asList(0, like), Arrays.asList(commands.get(0).getType(), commands.get(0).getSource()));
		// Later does not move, since only the chosen button's mover runs.
		assertEquals(155, later.getX());
	}

	@Test
	public void moversInAContainerGoAsFarDownAsItIsHighAndAnOrbitEndsWithItsFirstRadius() throws Exception {
		Sprite panel = new Sprite(0, -1), button = new Sprite(1, -1); // 281 x 240, 101 x 48
		phone.set(button, "container", panel);
		byte[] down = {2, 0, 5, 1, 0, 0, 0, 0}; // downwards, speed 5, within the container
		// slides in from the container's bottom edge, a fifth of its height a step
		SlideMover slide = start(new SlideMover(), down, button);
		assertEquals(240, button.getY());
		slide.step();
		assertEquals(192, button.getY());
		// rebounds out to the container's bottom edge
		button.setY(0);
		ReboundMover rebound = start(new ReboundMover(), down, button);
		while (!rebound.isFinished()) {
			rebound.step();
		}
		assertEquals(240, button.getY());
		// radii 2 and 10 on both axes, shrinking by 1: done when the first is used up
		RotatingMover orbit = start(new RotatingMover(), new byte[] {0, 2, 0, 10, 2, 0, 5, 1, 0, 1, 0, 0}, button);
		// The first radius, 2, shrinks by 1 a step, so two steps finish the orbit.
		orbit.step();
		orbit.step();
		assertTrue(orbit.isFinished());
	}

	static <T extends MovableEntity> T start(T mover, byte[] data, Sprite target) throws Exception {
		mover.readFrom(new ByteArrayInputStream(data));
		mover.setTarget(target);
		// start() comes last, after the target is set, because starting places the target; the
		// slide puts the button at 240.
		mover.start();
		return mover;
	}
}
