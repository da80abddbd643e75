package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.pursuit.PolicePursuit;
import animation.Animation;
import animation.AnimationGroup;
import animation.AnimationListener;

public final class RaceScreen implements AnimationListener {
    private static AnimationGroup buttonGroup;
    private int state;
    public static byte triggerState = 3;
    private PolicePursuit stateListener;
    private boolean loaded = false;
    private long stateStartTime;
    private Animation activeItem;
    private boolean resultShowing = false;

    public final void initButtons() {
        buttonGroup = new AnimationGroup(MainCanvas.getInstance().mainMenu.getCarBlastAnim());
        buttonGroup.getAnimation(2).setListener(this);
        buttonGroup.getAnimation(1).setListener(this);
        buttonGroup.getAnimation(0).setListener(this);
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
            this.activeItem.render(g, TrackItem.getObjectPos().getX(), TrackItem.getObjectPos().getY(), 0, false);
        }
        RaceScreen screen = this;
        if (this.state == 4) {
            this.resultShowing = true;
            if (System.currentTimeMillis() - this.stateStartTime >= 5000) {
                setState(0);
                this.resultShowing = false;
            }
            buttonGroup.getAnimation(3).render(g, x, y - 5, 0, true);
            return;
        }
        RaceScreen screen2 = this;
        if (this.state == 1) {
            buttonGroup.getAnimation(1).render(g, x, y, 0, false);
            RaceGameScene.adjustSpeed(-1);
            this.resultShowing = false;
            return;
        }
        buttonGroup.getAnimation(0).render(g, x, y, 0, true);
        if (RaceGameScene.getSpeedLevel() == 3) {
            RaceGameScene.adjustSpeed(-1);
        }
    }

    public static int getCoins() {
        return MainCanvas.getInstance().mainMenu.getCarBlastAnim().getFrameWidth(0);
    }

    public static int getDistance() {
        return MainCanvas.getInstance().mainMenu.getCarBlastAnim().getFrameHeight(0);
    }

    public final void onEffectFinished(Animation event) {
        if (event.getId() == 2) {
            buttonGroup.getAnimation(2).reset();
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
            this.activeItem = buttonGroup.getAnimation(4);
            this.activeItem.reset();
            this.activeItem.setListener(this);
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
