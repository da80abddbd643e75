package com.garlevel.privomex;

import menu.CommandListener;
import menu.GameEvent;

final class LanguageListener implements CommandListener {
	private LanguageScreen screen;

	LanguageListener(LanguageScreen screen) {
		this.screen = screen;
	}

	// the chosen element's command id is the language's id in the language menu
	public final void onCommand(GameEvent evt) {
		// Only event type 0 picks a language; every other event type is ignored.
		if (evt.getType() == 0) {
			screen.selectLanguage(evt.getSource().getCommandId());
		}
	}
}
