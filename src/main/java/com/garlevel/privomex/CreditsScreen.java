package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.privomex.core.OverlayControl;
import gfx.TextFont;
import menucallbacks.OptionListener;

public final class CreditsScreen extends OverlayControl implements OptionListener {
    private int slideTargetX;
    private int slideX;
    private boolean isSliding;
    private final int firstLineY = GameResources.screenHeight - ((GameResources.screenHeight >> 1) + (GameResources.screenHeight >> 2));
    public int startY;
    private String[][] lines;
    private int totalHeight;
    private TextFont font2;

    public CreditsScreen(TextFont fontPrimary, String[][] entries, Object parentKey, Object selectionKey) {
        super(parentKey, selectionKey);
        isSliding = true;
        startY = GameResources.screenHeight + 10;
        font2 = fontPrimary;
        lines = entries;
        setListener(this);
    }

    public final void onButtonHeld(int option) {
    }

    public final void resetScroll() {
        slideX = -GameResources.screenWidth;
        slideTargetX = GameResources.screenWidth;
        isSliding = true;
        startY = GameResources.screenHeight + 10;
        totalHeight = font2.getCharWidth('A') * lines.length;
    }

    public final void onButtonClicked(int option) {
        switch (option) {
            case 0:
                MainCanvas.getInstance().setState(13);
                break;
            case 1:
                MainCanvas.getInstance().mainMenu.resetRace();
                MainCanvas.getInstance().setState(2);
                break;
        }
    }

    public final void onButtonPressed(int option) {
        switch (option) {
            case 0:
                MainCanvas.getInstance().mainMenu.resetRace();
                MainCanvas.getInstance().setState(2);
                break;
            case 1:
                break;
        }
    }

    public final void paintContent(Graphics g) {
        RoadStripes.drawStripes(g, slideX, firstLineY, GameResources.screenWidth, 
            totalHeight + (font2.getCharWidth('A') << 2));
        if (isSliding) {
            slideX += GameResources.screenWidth / 8;
            slideTargetX -= GameResources.screenWidth / 8;
            if (slideX >= 0) {
                isSliding = false;
            }
        }
        int y = firstLineY + font2.getCharWidth('A');
        for (int i = 0; i < lines.length; i++) {
            String text = lines[i][0];
            if (i == 2) {
                text = RaceGameScene.cycleStep + text;
            }
            if (i == lines.length - 1) {
                text = RaceGameScene.highScore + "";
            }
            g.setColor(16711680);
            if (i % 2 == 0) {
                font2.setStyle(0);
            } else {
                font2.setStyle(1);
            }
            if (lines[i].length == 1) {
                if (isSliding) {
                    font2.drawString(g, text, slideTargetX, y, 17);
                } else {
                    font2.drawString(g, text, GameResources.screenWidth >> 1, y, 17);
                }
            } else if (lines[i].length == 2) {
                if (isSliding) {
                    font2.drawString(g, text, slideTargetX, y, 17);
                }
            } else {
                font2.drawString(g, text, GameResources.screenWidth >> 1, y, 17);
            }
            y += font2.getCharWidth('A') + (font2.getCharWidth('A') >> 1);
        }
        font2.setStyle(0);
    }

    protected final void onPress(int x, int y) {
    }

    protected final void onRelease(int x, int y) {
    }
}
