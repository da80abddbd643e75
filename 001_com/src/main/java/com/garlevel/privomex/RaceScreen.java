package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.pursuit.PolicePursuit;
import widgets.Button;
import widgets.ButtonGroup;
import widgets.ButtonListener;

public final class RaceScreen implements ButtonListener {
    private static ButtonGroup buttonGroup;
    private int state;
    public static byte triggerState = 3;
    private PolicePursuit stateListener;
    private boolean loaded = false;
    private long stateStartTime;
    private Button activeItem;
    private boolean resultShowing = false;

    public final void initButtons() {
        buttonGroup = new ButtonGroup(MainCanvas.getInstance().mainMenu.getLayout());
        buttonGroup.getButton(2).setButtonListener(this);
        buttonGroup.getButton(1).setButtonListener(this);
        buttonGroup.getButton(0).setButtonListener(this);
    }

    public final void hideOverlay() {
        RaceScreen screen = this;
        if (this.state != 4) {
            RaceGameScene.adjustSpeed(-1);
            RaceGameScene.resetHintTimer();
        }
    }

    public final void paint(int x, int y, Graphics g) {
        if (!this.resultShowing) {
            this.stateStartTime = System.currentTimeMillis();
        }
        if (this.activeItem != null) {
            if (this.resultShowing) {
                this.state = 4;
            }
            this.activeItem.paint(g, TrackItem.getObjectPos().getX(), TrackItem.getObjectPos().getY(), 0, false);
        }
        RaceScreen screen = this;
        if (this.state == 4) {
            this.resultShowing = true;
            if (System.currentTimeMillis() - this.stateStartTime >= 5000) {
                setState(0);
                this.resultShowing = false;
            }
            buttonGroup.getButton(3).paint(g, x, y - 5, 0, true);
            return;
        }
        RaceScreen screen2 = this;
        if (this.state == 1) {
            buttonGroup.getButton(1).paint(g, x, y, 0, false);
            RaceGameScene.adjustSpeed(-1);
            this.resultShowing = false;
            return;
        }
        buttonGroup.getButton(0).paint(g, x, y, 0, true);
        if (RaceGameScene.getSpeedLevel() == 3) {
            RaceGameScene.adjustSpeed(-1);
        }
    }

    public static int getCoins() {
        return MainCanvas.getInstance().mainMenu.getLayout().getX(0);
    }

    public static int getDistance() {
        return MainCanvas.getInstance().mainMenu.getLayout().getY(0);
    }

    public final void onEvent(Button event) {
        if (event.getId() == 2) {
            buttonGroup.getButton(2).reset();
            setState(0);
            return;
        }
        if (event.getId() == 4) {
            this.activeItem = null;
        }
    }

    public final void setState(int state) {
        this.state = state;
        if (state == triggerState) {
            this.activeItem = buttonGroup.getButton(4);
            this.activeItem.reset();
            this.activeItem.setButtonListener(this);
            RaceGameScene.adjustNitro(1);
        }
        if (this.stateListener != null) {
            this.stateListener.moveByKey(state);
        }
    }

    public final PolicePursuit getListener() {
        return this.stateListener;
    }

    public final int getState() {
        return this.state;
    }

    public final void setListener(PolicePursuit listener) {
        this.stateListener = listener;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void setStartTime(long startTime) {
        this.stateStartTime = startTime;
    }

    public final boolean isResultShowing() {
        return this.resultShowing;
    }
}
