/*
 * Drives the player car's drawing and speed effects from an integer state, rendering one of the
 * shared car animations each frame. State 4 is timed: it lasts 5000 ms from the paint that first
 * sees it, then falls back to 0. Entering triggerState plays a pickup effect and adds nitro, and
 * every setState call is passed on to the attached PolicePursuit listener. initAnimations must run
 * before paint or setState, because the static animation group is null until then.
 */
package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.pursuit.PolicePursuit;
import animation.Animation;
import animation.AnimationGroup;
import animation.AnimationListener;

public final class RaceScreen implements AnimationListener {
    /**
     * Static, so all instances share it. Calling initAnimations again replaces it and points its
     * listeners at the latest caller.
     */
    private static AnimationGroup carBlastGroup;
    private int state;
    /**
     * Public and mutable; setState compares against whatever value it holds at the time of the
     * call.
     */
    public static byte triggerState = 3;
    private PolicePursuit stateListener;
    private boolean pushed = false;
    private long stateStartTime;
    private Animation pickupEffect;
    private boolean nitroActive = false;

    public final void initAnimations() {
        carBlastGroup = new AnimationGroup(MainCanvas.getInstance().raceScene.getCarSheet());
        carBlastGroup.getAnimation(2).setListener(this);
        carBlastGroup.getAnimation(1).setListener(this);
        carBlastGroup.getAnimation(0).setListener(this);
    }

    public final void slowDown() {
        // Speed changes are ignored while state 4 runs.
        if (this.state != 4) {
            RaceGameScene.adjustSpeed(-1);
            RaceGameScene.resetHintTimer();
        }
    }

    public final void paint(int x, int y, Graphics g) {
        // Until the timed state starts, the start time is refreshed on every frame, so the 5000 ms
        // window begins at the first paint in state 4. For example, if that paint happens at 1000
        // ms, it sets nitroActive, and the first paint at or after 6000 ms returns to state 0.
        if (!this.nitroActive) {
            this.stateStartTime = System.currentTimeMillis();
        }
        if (this.pickupEffect != null) {
            // Assigns the state directly instead of calling setState, so the listener is not told
            // of this switch.
            if (this.nitroActive) {
                this.state = 4;
            }
            this.pickupEffect.render(g, TrackItem.getObjectPos().getX(), TrackItem.getObjectPos().getY(), 0, false);
        }
        if (this.state == 4) {
            this.nitroActive = true;
            if (System.currentTimeMillis() - this.stateStartTime >= 5000) {
                setState(0);
                this.nitroActive = false;
            }
            carBlastGroup.getAnimation(3).render(g, x, y - 5, 0, true);
            return;
        }
        if (this.state == 1) {
            carBlastGroup.getAnimation(1).render(g, x, y, 0, false);
            // Runs on every frame spent in state 1, so the speed drops once per paint.
            RaceGameScene.adjustSpeed(-1);
            this.nitroActive = false;
            return;
        }
        carBlastGroup.getAnimation(0).render(g, x, y, 0, true);
        // In any other state, speed level 3 is stepped down by one.
        if (RaceGameScene.getSpeedLevel() == 3) {
            RaceGameScene.adjustSpeed(-1);
        }
    }

    public static int getCarWidth() {
        return MainCanvas.getInstance().raceScene.getCarSheet().getFrameWidth(0);
    }

    public static int getCarHeight() {
        return MainCanvas.getInstance().raceScene.getCarSheet().getFrameHeight(0);
    }

    /**
     * When animation 2 ends, the state returns to 0; when animation 4 ends, the pickup effect is
     * cleared so paint stops drawing it.
     */
    public final void onEffectFinished(Animation animation) {
        if (animation.getId() == 2) {
            carBlastGroup.getAnimation(2).reset();
            setState(0);
            return;
        }
        if (animation.getId() == 4) {
            this.pickupEffect = null;
        }
    }

    public final void setState(int state) {
        this.state = state;
        // Animation 4 is reset and given this listener on each entry, because setState can reach
        // triggerState many times.
        if (state == triggerState) {
            this.pickupEffect = carBlastGroup.getAnimation(4);
            this.pickupEffect.reset();
            this.pickupEffect.setListener(this);
            RaceGameScene.adjustNitro(1);
        }
        if (this.stateListener != null) {
            this.stateListener.onPlayerStateChanged(state);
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

    public final boolean isPushed() {
        return this.pushed;
    }

    public final void setPushed(boolean pushed) {
        this.pushed = pushed;
    }

    public final void setStartTime(long startTime) {
        this.stateStartTime = startTime;
    }

    public final boolean isNitroActive() {
        return this.nitroActive;
    }
}
