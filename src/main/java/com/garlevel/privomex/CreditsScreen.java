/*
 * Draws the end-of-race panel, where a striped band slides in from the left and the text rows
 * sweep in from the right edge before settling at screen center. The rows show the last score and
 * the high score from RaceGameScene. resetScroll rearms the slide and sizes the band, and it has
 * to run before the panel is shown, because the constructor leaves slideX and totalHeight at 0.
 * Option 0 leaves the race when clicked but restarts it when pressed, and a click on option 1
 * resets the race scene and returns to it.
 */
package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.privomex.core.OverlayControl;
import gfx.TextFont;
import menucallbacks.OptionListener;

public final class CreditsScreen extends OverlayControl implements OptionListener {
    private int slideTargetX;
    private int slideX;
    private boolean isSliding;
    /**
     * Puts the first row about a quarter of the way down the screen: with a 640-pixel height, 640
     * - (320 + 160) = 160.
     */
    private final int firstLineY = GameResources.screenHeight - ((GameResources.screenHeight >> 1) + (GameResources.screenHeight >> 2));
    /**
     * RaceGameScene reads this to place its "New High Score" text; resetting it puts that text
     * below the bottom edge.
     */
    public int highScoreTextY;
    private String[][] lines;
    private int totalHeight;
    private TextFont font;

    public CreditsScreen(TextFont fontPrimary, String[][] entries, Object leftLabel, Object rightLabel) {
        super(leftLabel, rightLabel);
        isSliding = true;
        highScoreTextY = GameResources.screenHeight + 10;
        font = fontPrimary;
        lines = entries;
        setListener(this);
    }

    public final void onButtonHeld(int option) {
    }

    public final void resetScroll() {
        slideX = -GameResources.screenWidth;
        slideTargetX = GameResources.screenWidth;
        isSliding = true;
        highScoreTextY = GameResources.screenHeight + 10;
        // The band height uses the width of 'A' as the row unit, so four rows give 4 * w, and
        // paintContent adds another 4 * w of padding.
        totalHeight = font.getCharWidth('A') * lines.length;
    }

    public final void onButtonClicked(int option) {
        switch (option) {
            case 0:
                MainCanvas.getInstance().setState(MainCanvas.LEAVING_RACE);
                break;
            case 1:
                MainCanvas.getInstance().raceScene.resetRace();
                MainCanvas.getInstance().setState(MainCanvas.RACE_GAME_SCENE);
                break;
        }
    }

    public final void onButtonPressed(int option) {
        switch (option) {
            case 0:
                MainCanvas.getInstance().raceScene.resetRace();
                MainCanvas.getInstance().setState(MainCanvas.RACE_GAME_SCENE);
                break;
            case 1:
                break;
        }
    }

    public final void paintContent(Graphics g) {
        RoadStripes.drawStripes(g, slideX, firstLineY, GameResources.screenWidth, 
            totalHeight + (font.getCharWidth('A') << 2));
        if (isSliding) {
            // Eight steps of width / 8 carry slideX from -width to 0: with a 360-pixel width that
            // is 45 per frame, while the text x moves from 360 down to 0 over the same eight
            // frames.
            slideX += GameResources.screenWidth / 8;
            slideTargetX -= GameResources.screenWidth / 8;
            if (slideX >= 0) {
                isSliding = false;
            }
        }
        int y = firstLineY + font.getCharWidth('A');
        for (int i = 0; i < lines.length; i++) {
            String text = lines[i][0];
            // Row 2 gets the current score put in front of its text, and the last row's text is
            // replaced entirely by the high score.
            if (i == 2) {
                text = RaceGameScene.score + text;
            }
            if (i == lines.length - 1) {
                text = RaceGameScene.highScore + "";
            }
            g.setColor(16711680);
            if (i % 2 == 0) {
                font.setStyle(0);
            } else {
                font.setStyle(1);
            }
            // One-column rows slide in and then sit centered, two-column rows are drawn only while
            // sliding and vanish once it stops, and rows of any other length are always centered.
            if (lines[i].length == 1) {
                if (isSliding) {
                    font.drawString(g, text, slideTargetX, y, Graphics.TOP | Graphics.HCENTER);
                } else {
                    font.drawString(g, text, GameResources.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
                }
            } else if (lines[i].length == 2) {
                if (isSliding) {
                    font.drawString(g, text, slideTargetX, y, Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                font.drawString(g, text, GameResources.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
            }
            // Rows are 1.5 'A' widths apart, so a width of 10 gives 15 pixels.
            y += font.getCharWidth('A') + (font.getCharWidth('A') >> 1);
        }
        font.setStyle(0);
    }

    protected final void onContentKeyPressed(int keyCode, int gameAction) {
    }

    protected final void onContentPointerPressed(int x, int y) {
    }
}
