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
		this.scene = phone.read("com.garlevel.privomex.MainCanvas", "instance", "mainMenu");
	}

	/** Main menu, Play (the first item, highlighted): loading, then the race. */
	static Race start() {
		Phone phone = Phone.startAtMenu();
		Phone.pause(600);
		phone.key(Phone.FIRE);
		phone.waitForState(2, 10000);
		return new Race(phone);
	}

	/** The picture cars no longer hit the player (lane 2 is the scenery's), for jobs that are not about crashes. */
	Race withoutCrashes() {
		for (String car : new String[] {"itemType1", "itemType2", "itemType3"}) {
			phone.set(phone.read(RESOURCES, car), "lane", 2);
		}
		return this;
	}

	int value(String field) {
		return (Integer) phone.read(SCENE, field);
	}

	Object holder() {
		return phone.read(RESOURCES, "stateHolder");
	}

	int holderState() {
		return (Integer) phone.get(holder(), "state");
	}
}
