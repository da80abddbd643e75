/*
 * Routes type-0 command events from the social menu: command 2 runs rewardAndShowAds(), command 3
 * runs openFacebook(), and other ids are ignored.
 */
package com.garlevel.privomex;

import menu.CommandListener;
import menu.GameEvent;

final class MenuListener implements CommandListener {
	public void onCommand(GameEvent evt) {
		if (evt.getType() == 0) {
			int commandId = evt.getSource().getCommandId();
			switch (commandId) { 
				case 2:
					SocialAds.rewardAndShowAds();
	            	break;
				case 3:
	            	SocialAds.openFacebook();
	            	break;
			}
		}
	}
}
