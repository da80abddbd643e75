/*
 * Provides the in-race pause menu. It keeps the parent's key handling, slide-in timing and row
 * spacing, but draws a striped panel over the middle of the screen instead of the splash
 * background, so the race that MainCanvas paints first stays visible around it. The menu is its
 * own listener: row 0 resumes the race, row 1 toggles sound and row 2 leaves the race. Fire, taps
 * and command 1 all end in onButtonPressed().
 */
package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.privomex.core.SoundManager;
import com.garlevel.util.GfxUtil;
import gfx.TextFont;
import menucallbacks.OptionListener;

public class SelectMenu extends BaseMenu implements OptionListener {
    /**
     * Top of the panel, h - h/2 - h/4, about a quarter of the way down; for example, height 320
     * gives 80. It is fixed when the menu is built, so later changes to screenHeight do not move
     * it.
     */
    private final int listTop = GameResources.screenHeight - (GameResources.screenHeight >> 1) - (GameResources.screenHeight >> 2);

    public SelectMenu(TextFont font, String[][] items, Object left, Object right) {
        super(font, items, left, right);
        setListener(this);
    }

    public final void onButtonHeld(int btn) {
        // Fire arrives here, so it behaves exactly like a tap on the highlighted row.
        onButtonPressed(btn);
    }

    public final void reset() {
        super.reset();
    }

    public final void onButtonClicked(int btn) {
        switch (btn) {
            case 1:
                // Command 1 activates the highlighted row; command 0 does nothing.
                onButtonPressed(selected);
                break;
            case 0:
                break;
        }
    }

    public void setSoundOn(boolean soundOn) {
        // Row 1 must hold two labels: index 0 is shown while sound is on and index 1 while it is
        // off.
        choice[1] = soundOn ? 0 : 1;
    }

    public void onButtonPressed(int btn) {
        switch (btn) {

            case 0:
                MainCanvas.getInstance().setState(MainCanvas.RACE_GAME_SCENE);
                break;
            case 1:
                SoundManager.getInstance().toggleMute();
                break;
            case 2:
                MainCanvas.getInstance().setState(MainCanvas.LEAVING_RACE);
                break;
        }

    }

    protected final void paintContent(Graphics g) {
        paintSlide(g);

        // The list is centred in a band half the screen tall that starts at listTop; for example,
        // height 320 and totalHeight 90 put the first row at 80 + (160-90)/2 = 115.
        int areaHeight = GameResources.screenHeight - (GameResources.screenHeight >> 1);
        int yStart = listTop + (areaHeight - totalHeight) / 2;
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
        font.setStyle(0);
    }

    protected final void onContentKeyPressed(int keyCode, int gameAction) {
        if (GfxUtil.isUp(keyCode, gameAction)) {
            selected = selected > 0 ? selected - 1 : items.length - 1;
        } else if (GfxUtil.isDown(keyCode, gameAction)) {
            selected = selected < items.length - 1 ? selected + 1 : 0;
        } else if (GfxUtil.isFire(keyCode, gameAction)) {
            if (listener != null) {
                listener.onButtonHeld(selected);
            }
        }
    }

    public final void onContentPointerPressed(int x, int y) {
        if (entering == true) {
            return;
        }
        int areaHeight = GameResources.screenHeight - (GameResources.screenHeight >> 1);
        int yStart = listTop + (areaHeight - totalHeight) / 2;

        for (int i = 0; i < items.length; i++) {
            // Unlike the parent, the hit box starts at the row top, with no half-line padding
            // above it.
            if (GfxUtil.pointInRect((GameResources.screenWidth - (font.getStringWidth(items[i][choice[i]])) >> 1), yStart, font.getStringWidth(items[i][choice[i]]), font.getStringHeight(items[i][choice[i]]), x, y)) {
                selected = i;
                if (listener != null) {
                    listener.onButtonPressed(selected);
                }
            }
            yStart += font.getHeight() + (font.getHeight() >> 1);
        }
    }


    public final void paintSlide(Graphics g) {
        int height = GameResources.screenHeight - (GameResources.screenHeight >> 1);
        // striped panel: white edge lines at top and bottom, black lines between
        for (int y = listTop; y <= listTop + height; y += 2) {
            if (y == listTop || y == listTop + height) {
                g.setColor(0xffffff);
                g.drawLine(slideX, y, slideX + GameResources.screenWidth, y);
            } else {
                g.setColor(0);
                g.drawLine(slideX, y, slideX + GameResources.screenWidth, y);
            }
        }
        if (entering == true) {
            slideX += (GameResources.screenWidth / 8);
            slideTargetX -= (GameResources.screenWidth / 8);
            if (slideX >= 0) {
                entering = false;
            }
        }
    }
}
