package com.garlevel.privomex;

import gui.MenuEvent;
import gui.MenuListener;

final class MenuCommandListener implements
MenuListener {
	public final void onMenuEvent(MenuEvent e) {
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
