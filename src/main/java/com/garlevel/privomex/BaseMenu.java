/*
 * Draws a vertical list of text rows over the splash image and a sliding striped band, and turns
 * up, down and fire keys and taps into a selected row index that it reports to the overlay's
 * listener. reset() puts the band off-screen to the left and the text off-screen to the right.
 * Each paintSlide() call moves both by an eighth of the screen width until the band reaches x 0;
 * only then are taps accepted and rows drawn centred. A row holds one label or two alternative
 * labels, and choice[i] picks which of the two is shown and hit-tested.
 */
package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.privomex.core.OverlayControl;
import com.garlevel.util.GfxUtil;
import gfx.TextFont;

public class BaseMenu extends OverlayControl {


    protected TextFont font;
    protected int selected = 0;

    /**
     * Each row has either one label or two alternatives; a row of any other length draws nothing
     * but still takes up vertical space.
     */
    protected String items[][];
    /**
     * Per-row index into items[i], starting at 0 for every row because a new int array is
     * zero-filled.
     */
    protected int[] choice;
    protected boolean entering = true;
    protected int slideX;
    protected int slideTargetX;
    protected int totalHeight;

    public BaseMenu(TextFont font, String[][] items, Object left, Object right) {
        super(left, right);
        this.choice = new int[items.length];
        this.items = items;
        this.font = font;
        reset();
    }

    public void reset() {
       slideX = -GameResources.screenWidth;
       slideTargetX = GameResources.screenWidth;
        entering = true;
        // Each row takes 1.5 font heights; for example, font height 20 and 3 rows give (20+10)*3 =
        // 90 pixels, which is used to centre the list vertically.
        totalHeight = (font.getHeight() + (font.getHeight() >> 1)) * items.length;
    }

    protected void paintContent(Graphics g) {
        g.drawImage(GameResources.splashScreen.getImage(), 0, 0, 0);
        paintSlide(g);

        // The list is centred in the area between the HUD top and a strip one font height tall at
        // the bottom.
        int areaHeight = GameResources.screenHeight - GameResources.hudY - getFontHeight();
        int yStart = GameResources.hudY + (areaHeight - totalHeight) / 2;
        for (int i = 0; i < items.length; i++) {
            g.setColor(0xff0000);
            if (selected == i) {
                font.setStyle(1);
            } else {
                font.setStyle(0);
            }

            if (items[i].length == 1) {
                if (entering == true) {
                    font.drawString(g, items[i][0], slideTargetX, yStart, Graphics.TOP | Graphics.HCENTER);
                } else {
                    font.drawString(g, items[i][0], (GameResources.screenWidth >> 1), yStart, Graphics.TOP | Graphics.HCENTER);
                }
            } else if (items[i].length == 2) {
                if (entering == true) {
                    font.drawString(g, items[i][choice[i]], slideTargetX, yStart, Graphics.TOP | Graphics.HCENTER);
                } else {
                    font.drawString(g, items[i][choice[i]], (GameResources.screenWidth >> 1), yStart, Graphics.TOP | Graphics.HCENTER);
                }
            }

            yStart += font.getHeight() + (font.getHeight() >> 1);
        }
        // Puts the shared font back to style 0 so later text drawn with it is not left in the
        // selected style.
        font.setStyle(0);
    }

    protected void onContentKeyPressed(int keyCode, int gameAction) {
        if (GfxUtil.isUp(keyCode, gameAction)) {
            // Up wraps from the first row to the last, and Down wraps from the last row back to
            // the first.
            selected = selected > 0 ? selected - 1 : items.length - 1;
        } else if (GfxUtil.isDown(keyCode, gameAction)) {
            selected = selected < items.length - 1 ? selected + 1 : 0;
        } else if (GfxUtil.isFire(keyCode, gameAction)) {
            if (listener != null) {
                // Fire reports through onButtonHeld while taps use onButtonPressed, so a listener
                // can treat the two differently.
                listener.onButtonHeld(selected);
            }

        }

    }

    public void onContentPointerPressed(int x, int y) {
        // Taps are ignored while the slide-in runs, because the rows are not yet at their centred
        // positions.
        if (entering == true) {
            return;
        }
        int areaHeight = GameResources.screenHeight - GameResources.hudY - getFontHeight();
        int yStart = GameResources.hudY + ((areaHeight - totalHeight) >> 1);

        for (int i = 0; i < items.length; i++) {
            // The hit box is the shown label's width, centred on screen, and starts half a font
            // height above the row so the gap between rows also counts as a hit.
            if (GfxUtil.pointInRect(((GameResources.screenWidth - (font.getStringWidth(items[i][choice[i]])))) >> 1, yStart - (font.getHeight() >> 1), font.getStringWidth(items[i][choice[i]]), font.getStringHeight(items[i][choice[i]]) + (font.getHeight() >> 1), x, y)) {
                selected = i;
                if (listener != null) {
                    listener.onButtonPressed(selected);
                }
            }
            yStart += font.getHeight() + (font.getHeight() >> 1);
        }
    }

    public void paintSlide(Graphics g) {
        // Stripes are drawn at the current offset before it advances, so the first frame shows the
        // band fully off-screen.
        RoadStripes.drawStripes(g, slideX, GameResources.hudY, GameResources.screenWidth, GameResources.screenHeight - GameResources.hudY - getFontHeight());
        if (entering == true) {
            // Band and text move in opposite directions by width/8 per frame. With width 250 the
            // step is 31, so slideX goes from -250 to -2 after 8 frames and to 29 after 9, and
            // entry ends on the ninth frame.
            slideX += (GameResources.screenWidth / 8);
            slideTargetX -= (GameResources.screenWidth / 8);
            if (slideX >= 0) {
                entering = false;
            }
        }
    }
}
