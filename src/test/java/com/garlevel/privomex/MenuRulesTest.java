/*
 * Calls the game's screen objects directly by reflection while a blank Form holds the display, so
 * only the tests paint them. Each screen's listener is swapped for a proxy that records "method
 * firstArgument" in heard, and the assertions compare that list. The tests cover key wrap and FIRE
 * in the pause menu, tap areas found from the painted highlight's pixels, the text panel's scroll
 * bounds, and soft keys that match taps on their labels.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the menus, Credits and Help and the soft keys rest on, on the running game's own screens. */
public class MenuRulesTest {
	static Phone phone;
	/**
	 * Shared by all tests and cleared each time a listener is swapped in.
	 */
	static final List<String> heard = new ArrayList<>();

	@BeforeClass
	public static void start() {
		phone = Phone.startAtMenu();
		// hidden, the game paints nothing while the tests paint its screens
		Display.getDisplay(phone.midlet).setCurrent(new Form("rules"));
	}

	/** A screen of the game, its listener replaced by one that notes each call. */
	static Object screen(String field) {
		Object screen = phone.read("com.garlevel.privomex.MainCanvas", "instance", field);
		// The proxy is built in the MIDlet's class loader, where the OptionListener interface is
		// loaded; a[0] takes each call's first argument.
		phone.call(screen, "setListener", Proxy.newProxyInstance(phone.midlet.getClass().getClassLoader(),
				new Class<?>[] {phone.type("menucallbacks.OptionListener")}, (p, m, a) -> heard.add(m.getName() + " " + a[0])));
		heard.clear();
		return screen;
	}

	static void paint(Object screen, Image image) {
		phone.call(screen, "paint", image.getGraphics());
	}

	@Test
	public void selectMenuKeysWrapAroundAndFireChoosesTheHighlight() {
		Object menu = screen("pauseMenu");
		phone.set(menu, "selected", 0);
		// Each row holds a key code, its game action and the expected selection; from 0, UP wraps
		// to 2, and the digits '8' and '2' move down and up even when the action is FIRE.
		int[][] keys = {{Phone.UP, Canvas.UP, 2}, {Phone.DOWN, Canvas.DOWN, 0}, {'8', Canvas.FIRE, 1}, {'2', Canvas.FIRE, 0}, {Phone.DOWN, Canvas.DOWN, 1}};
		for (int[] k : keys) {
			phone.call(menu, "onKeyPressed", k[0], k[1]);
			assertEquals(k[2], phone.get(menu, "selected"));
		}
		assertEquals(Arrays.asList(), heard);
		phone.call(menu, "onKeyPressed", Phone.FIRE, Canvas.FIRE);
		// Moving alone notifies nothing; FIRE holds the highlighted item, 1.
		assertEquals(Arrays.asList("onButtonHeld 1"), heard);
	}

	@Test
	public void anItemIsTappedWhereItIsDrawnAndOnlyOnceTheMenuHasSlidIn() {
		for (String field : new String[] {"mainMenu", "pauseMenu"}) {
			Object menu = screen(field);
			Image image = Image.createImage(Phone.WIDTH, Phone.HEIGHT);
			// reset restarts the slide-in, so a tap made now is ignored.
			phone.call(menu, "reset");
			phone.call(menu, "onPointerPressed", 180, 400);
			assertEquals(Arrays.asList(), heard);
			// Ten painted frames let the menu finish sliding in.
			for (int i = 0; i < 10; i++) {
				paint(menu, image);
			}
			int items = ((Object[]) phone.get(menu, "items")).length;
			for (int i = 0; i < items; i++) {
				phone.set(menu, "selected", i);
				image = Image.createImage(Phone.WIDTH, Phone.HEIGHT);
				paint(menu, image);
				int[] pixels = new int[Phone.WIDTH * Phone.HEIGHT];
				image.getRGB(pixels, 0, Phone.WIDTH, 0, 0, Phone.WIDTH, Phone.HEIGHT);
				int top = -1, bottom = -1;
				// The rows holding the gold highlight give the drawn item's top and bottom, and a
				// tap on either edge must press that item.
				for (int y = 0; y < Phone.HEIGHT; y++) {
					if (Phone.count(pixels, 0xFFD700, y, y + 1) > 0) {
						bottom = y;
						top = top < 0 ? y : top;
					}
				}
				heard.clear();
				phone.call(menu, "onPointerPressed", 180, top);
				phone.call(menu, "onPointerPressed", 180, bottom);
				assertEquals(field, Arrays.asList("onButtonPressed " + i, "onButtonPressed " + i), heard);
			}
		}
	}

	@Test
	public void textScrollsWithinItsBoundsByKeysAndDragAndNotAtAllWhenItFits() {
		Object text = phone.read("com.garlevel.privomex.MainCanvas", "instance", "creditsScreen", "textPanel");
		// Painting at a height of 315 sets maxScroll, which must be more than one font line.
		phone.call(text, "paint", Image.createImage(Phone.WIDTH, Phone.HEIGHT).getGraphics(), 0, 315);
		int max = (Integer) phone.get(text, "maxScroll");
		int line = (Integer) phone.call(phone.read("com.garlevel.privomex.GameResources", "scoreFont"), "getHeight");
		assertTrue(max > line);
		phone.call(text, "scrollByKey", Canvas.UP);
		assertEquals(0, phone.get(text, "scrollOffset"));
		for (int i = 0; i < 20; i++) {
			phone.call(text, "scrollByKey", Canvas.DOWN);
		}
		int end = (Integer) phone.get(text, "scrollOffset");
		// Twenty DOWN presses stop at or past -max, but by less than one line.
		assertTrue(end <= -max && end > -max - line);
		for (int i = 0; i < 20; i++) {
			phone.call(text, "scrollByKey", Canvas.UP);
		}
		assertEquals(0, phone.get(text, "scrollOffset"));
		// Each row is a press y, a drag y and the expected offset: dragging up 270 gives -max,
		// dragging back down gives 0, and a 20-pixel drag gives -20.
		int[][] drags = {{600, 330, -max}, {330, 600, 0}, {500, 480, -20}};
		for (int[] d : drags) {
			phone.call(text, "pointerPressed", 100, d[0]);
			phone.call(text, "pointerDragged", 100, d[1]);
			assertEquals(d[2], phone.get(text, "scrollOffset"));
		}
		Object help = phone.read("com.garlevel.privomex.MainCanvas", "instance", "helpScreen", "textPanel");
		// Help's text fits, so neither keys nor drags move it.
		phone.call(help, "scrollByKey", Canvas.DOWN);
		phone.call(help, "pointerPressed", 100, 500);
		phone.call(help, "pointerDragged", 100, 400);
		assertEquals(0, phone.get(help, "scrollOffset"));
	}

	@Test
	public void softKeysFireTheButtonOfTheLabelDrawnOnTheirSide() {
		// "Home" at the left, "Replay" at the right
		Object result = screen("resultScreen");
		phone.call(result, "onKeyPressed", Phone.SOFT_LEFT, 0);
		phone.call(result, "onPointerPressed", 20, 630);
		phone.call(result, "onKeyPressed", Phone.SOFT_RIGHT, 0);
		phone.call(result, "onPointerPressed", 340, 630);
		phone.call(result, "onPointerPressed", 180, 300);
		// Each soft key and a tap on its label give the same click, and a tap in the middle gives
		// none.
		assertEquals(Arrays.asList("onButtonClicked 0", "onButtonClicked 0", "onButtonClicked 1", "onButtonClicked 1"), heard);
		// the race's pause icon at the right
		Object race = screen("raceScene");
		// The pause icon sits at the right and sends button 1, as the right soft key does.
		phone.call(race, "onPointerPressed", 340, 625);
		assertEquals(Arrays.asList("onButtonClicked 1"), heard);
	}
}
