/*
 * Handles type-0 menu events by source id: id 3 opens the page and exits, id 2 stores a reminder
 * and exits, and other ids do nothing.
 */
package com.garlevel.privomex;

import menu.CommandListener;
import menu.GameEvent;

final class MenuCommandListener implements
CommandListener {
	public final void onCommand(GameEvent e) {
		if (e.getType() == 0) {
			switch (e.getSource().getId()) {
			case 3:
				FacebookLikeHelper.openFacebookAndExit();
				break;
			case 2:
				FacebookLikeHelper.remindLater();
				break;
			}
		}
	}
}
