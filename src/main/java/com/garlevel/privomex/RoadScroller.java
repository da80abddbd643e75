package com.garlevel.privomex;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class RoadScroller {
    private int rowIndex;
    private Point segmentSize = new Point();
    private int columnIndex = 0;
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
        while (scroller.segmentSize.getY() + segmentHeight - 10 < GameResources.screenHeight) {
            scroller.advance();
        }
    }

    private void advance() {
        segmentSize.copyFrom(spawnLayout.pointAt(RaceGameScene.getSpeedLevel(), rowIndex, columnIndex));
        if (rowIndex >= RaceGameScene.getSpeedLevel() - 1) {
            rowIndex = 0;
            if (columnIndex < segmentSize.getZ() - 2) {
                columnIndex++;
            }
        } else {
            rowIndex++;
        }
    }

    public static void draw(Graphics screen) {
        screen.setColor(9335375);
        screen.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        for (int i = 0; i < segments.size(); i++) {
            RoadScroller scroller = (RoadScroller) segments.elementAt(i);
            int posFactor = scroller.segmentSize.getY();
            int range = scrollLimit - segmentHeight;
            int heightAdjust = segmentHeight + ((range * posFactor) / GameResources.screenHeight);
            screen.setColor(11109981);
            screen.fillRect(0, scroller.segmentSize.getY(), GameResources.screenWidth, heightAdjust);
        }
    }

    public static void update() {
        for (int i = 0; i < segments.size(); i++) {
            RoadScroller scroller = (RoadScroller) segments.elementAt(i);
            scroller.advance();
            if (scroller.segmentSize.getY() + scrollLimit > GameResources.screenHeight && !scroller.spawned) {
                scroller.spawned = true;
                if (recycled != null) {
                    recycled.rowIndex = 0;
                    recycled.columnIndex = 0;
                    recycled.spawned = false;
                    segments.addElement(recycled);
                    recycled = null;
                } else {
                    segments.addElement(new RoadScroller());
                }
            }
            if (scroller.segmentSize.getY() > GameResources.screenHeight) {
                recycled = (RoadScroller) segments.elementAt(i);
                segments.removeElementAt(i);
                i--;
            }
        }
    }
}
