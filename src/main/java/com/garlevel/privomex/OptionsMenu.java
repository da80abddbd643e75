/*
 * Maps the menu's four buttons to scene changes on the main canvas or to a mute toggle, and
 * mirrors the sound state into the menu's second row. Button values outside 0 to 3 are ignored.
 */
package com.garlevel.privomex;

import app.privomex.core.SoundManager;
import gfx.TextFont;

public final class OptionsMenu extends SelectMenu {
    public OptionsMenu(TextFont font, String[][] items, Object left, Object right) {
        super(font, items, null, right);
    }

    public final void setSoundOn(boolean soundOn) {
        if (soundOn) {
            // Row 1's selected option is index 0 when sound is on and 1 when it is off.
            this.choice[1] = 0;
        } else {
            this.choice[1] = 1;
        }
    }

    public final void onButtonPressed(int btn) {
        switch (btn) {
            case 0:
                MainCanvas.getInstance().setState(MainCanvas.RACE_GAME_SCENE);
                return;
            case 1:
                SoundManager.getInstance().toggleMute();
                return;
            case 2:
                MainCanvas.getInstance().setState(MainCanvas.CONTINUE_MENU);
                return;
            case 3:
                MainCanvas.getInstance().setState(MainCanvas.LEAVING_RACE);
                return;
        }
    }
}
