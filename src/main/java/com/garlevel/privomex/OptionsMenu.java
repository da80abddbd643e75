package com.garlevel.privomex;

import app.privomex.core.SoundManager;
import gfx.TextFont;

public final class OptionsMenu extends SelectMenu {
    public OptionsMenu(TextFont font, String[][] items, Object first, Object second) {
        super(font, items, null, second);
    }

    public final void setSoundOn(boolean soundOn) {
        if (soundOn) {
            this.choice[1] = 0;
        } else {
            this.choice[1] = 1;
        }
    }

    public final void onButtonPressed(int choice) {
        switch (choice) {
            case 0:
                MainCanvas.getInstance().setState(2);
                return;
            case 1:
                SoundManager.getInstance().toggleMute();
                return;
            case 2:
                MainCanvas.getInstance().setState(10);
                return;
            case 3:
                MainCanvas.getInstance().setState(13);
                return;
        }
    }
}
