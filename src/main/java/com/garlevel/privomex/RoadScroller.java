/*
 * Scrolls a static list of background bands down the screen along spawnLayout and fills each one
 * as a stripe. update advances every band and appends one follower once a band passes a quarter of
 * the screen height. It removes bands that fall below the bottom and keeps the last removed one
 * for reuse.
 */
package com.garlevel.privomex;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class RoadScroller {
    private int step;
    private Point position = new Point();
    private int index = 0;
    private static TrackPath spawnLayout = GameResources.layoutDefault;
    private static Vector segments = new Vector();
    private static int scrollLimit;
    public static int segmentHeight;
    private static RoadScroller recycled;
    private boolean spawned = false;

    public static void startScroll() {
        scrollLimit = GameResources.screenHeight * 3 / 4;
        segmentHeight = (GameResources.screenHeight >> 1);
        GameResources.layoutDefault.build();
        RoadScroller scroller = new RoadScroller();
        segments.addElement(scroller);
        // On a 640-pixel-high screen segmentHeight is 320, so the first band advances until its y
        // reaches 330.
        while (scroller.position.getY() + segmentHeight - 10 < GameResources.screenHeight) {
            scroller.advance();
        }
    }

    /**
     * The point is read before step and index move on. step cycles through 0..speedLevel-1, and
     * index rises once per cycle, stopping at the point's z minus 2.
     */
    private void advance() {
        position.copyFrom(spawnLayout.pointAt(RaceGameScene.getSpeedLevel(), step, index));
        if (step >= RaceGameScene.getSpeedLevel() - 1) {
            step = 0;
            if (index < position.getZ() - 2) {
                index++;
            }
        } else {
            step++;
        }
    }

    public static void draw(Graphics g) {
        g.setColor(9335375);
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        for (int i = 0; i < segments.size(); i++) {
            RoadScroller scroller = (RoadScroller) segments.elementAt(i);
            int posFactor = scroller.position.getY();
            int range = scrollLimit - segmentHeight;
            // Lower bands are drawn taller: on a 640-pixel screen a band at y 0 is 320 high and
            // one at y 640 is 480 high.
            int heightAdjust = segmentHeight + ((range * posFactor) / GameResources.screenHeight);
            g.setColor(11109981);
            g.fillRect(0, scroller.position.getY(), GameResources.screenWidth, heightAdjust);
        }
    }

    public static void update() {
        for (int i = 0; i < segments.size(); i++) {
            RoadScroller scroller = (RoadScroller) segments.elementAt(i);
            scroller.advance();
            // The follower is reached later in this same loop, so advance replaces its stale or
            // default position before it is drawn.
            if (scroller.position.getY() + scrollLimit > GameResources.screenHeight && !scroller.spawned) {
                scroller.spawned = true;
                if (recycled != null) {
                    recycled.step = 0;
                    recycled.index = 0;
                    recycled.spawned = false;
                    segments.addElement(recycled);
                    recycled = null;
                } else {
                    segments.addElement(new RoadScroller());
                }
            }
            if (scroller.position.getY() > GameResources.screenHeight) {
                recycled = (RoadScroller) segments.elementAt(i);
                // i-- stops the element that moved into slot i from being skipped.
                segments.removeElementAt(i);
                i--;
            }
        }
    }
}
