/*
 * Singleton that, while a touch is active, reports a scroll step to a race scene listener on each
 * checkPosition call. begin and end bracket a touch, and setPosition updates its x. A listener
 * must be set before checkPosition runs while active.
 */
package com.garlevel.util;

import com.garlevel.privomex.GameResources;
import com.garlevel.privomex.RaceGameScene;

public final class SwipeTracker {
	private int position;
	private boolean active = false;
	private RaceGameScene listener;
	private static SwipeTracker instance;

	private SwipeTracker() {
	}

	public final void begin(int posx) {
		active = true;
		position = posx;
	}

	public final void checkPosition() {
		if (active) {
			// On a 240-wide screen, x below 120 gives step 2 and anything else gives 5.
			if (position < (GameResources.screenWidth >> 1)) {
				listener.onScrollStep(2);
			}
			else {
				listener.onScrollStep(5);
			}
		}
	}

	public final void end() {
		active = false;
	}

	public static SwipeTracker getInstance() {
		if (instance == null) {
			instance = new SwipeTracker();
		}

		return (instance);
	}

	public final void setListener(RaceGameScene value) {
		listener = value;
	}

	public final void setPosition(int value) {
		position = value;
	}
}
