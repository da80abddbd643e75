package com.garlevel.privomex;

/**
 * Starts an endless race from the main menu as a player does, and reaches into it.
 */
final class Race {
	static final String SCENE = "com.garlevel.privomex.RaceGameScene";
	static final String RESOURCES = "com.garlevel.privomex.GameResources";
	final Phone phone;
	final Object scene;

	Race(Phone phone) {
		this.phone = phone;
		// Read once: this Race always works on the scene the canvas held when it was made.
		this.scene = phone.read("com.garlevel.privomex.MainCanvas", "instance", "raceScene");
	}

	/** Main menu, Play (the first item, highlighted): loading, then the race. */
	static Race start() {
		Phone phone = Phone.startAtMenu();
		// Gives the menu time before the fire press.
		Phone.pause(600);
		phone.key(Phone.FIRE);
		phone.waitForState(2, 10000);
		return new Race(phone);
	}

	/** The picture cars no longer hit the player (lane 2 is the scenery's), for jobs that are not about crashes. */
	Race withoutCrashes() {
		for (String car : new String[] {"itemType1", "itemType2", "itemType3"}) {
			// Only lane 1 hits the player (crash() uses it); lane 2 passes as scenery.
			lane(car, 2);
		}
		return this;
	}

	void lane(String itemType, int lane) {
		phone.set(phone.read(RESOURCES, itemType), "hitKind", lane);
	}

	/** A car straight into the player: the crash, then the results page. */
	void crash() {
		lane("itemType2", 1);
		// currentOffset + 32 is the player's centre x, so the car comes straight down onto it.
		send("itemType2", value("currentOffset") + 32);
		phone.waitForState(6, 10000);
		// Back to lane 2, so cars sent later in the same test do not crash.
		lane("itemType2", 2);
	}

	/** A game object, made with the constructor that takes as many arguments. */
	Object make(String className, Object... args) {
		for (java.lang.reflect.Constructor<?> c : phone.type(className).getDeclaredConstructors()) {
			// The first constructor with that many parameters is used; argument types are not
			// checked.
			if (c.getParameterCount() == args.length) {
				try {
					c.setAccessible(true);
					return c.newInstance(args);
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		throw new RuntimeException("no constructor");
	}

	/** Sends an item of the given kind down a straight path whose x is about x. */
	Object send(String itemType, int x) {
		// From (x, 0) to (x + 1, HEIGHT): a one-pixel lean over the whole screen height.
		Object path = make("com.garlevel.privomex.TrackPath", 0, x, 0, x + 1, Phone.HEIGHT);
		// A path is built before any point on it is read.
		phone.call(path, "build");
		Object item = make("com.garlevel.privomex.TrackItem", phone.read(RESOURCES, itemType), path);
		phone.call(scene, "addRoadItem", item);
		return item;
	}

	static int getBaseY(Race race) {
		return race.value("baseY");
	}

	int value(String field) {
		return (Integer) phone.read(SCENE, field);
	}

	Object holder() {
		return phone.read(RESOURCES, "playerCar");
	}

	int holderState() {
		return (Integer) phone.get(holder(), "state");
	}
}
