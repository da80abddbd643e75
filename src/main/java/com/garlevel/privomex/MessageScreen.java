/*
 * Shows a full-screen text page: a splash image behind a black panel edged with yellow lines, a
 * title centered at the panel top, and a scrollable body 25 pixels below it. Key presses and
 * pointer presses and drags go to the ScrollableText, and option 1 returns to the select menu.
 */
package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.privomex.core.OverlayControl;
import gfx.TextFont;
import com.garlevel.util.ScrollableText;
import menucallbacks.OptionListener;

public final class MessageScreen extends OverlayControl implements OptionListener {
    private String titleText;
    private ScrollableText textPanel;
    private int scrollOffset;
    private int panelTop;

    public MessageScreen(TextFont overrideFont, String unusedParam, String rightLabel, String title, String body) {
        super(null, rightLabel);
        titleText = title;
        // The body height is the panel height minus the 25 pixels reserved for the title, so the
        // text fits between the title and the lower line.
        textPanel = new ScrollableText(body, overrideFont, 
                GameResources.screenWidth, 
                GameResources.screenHeight - 
                (GameResources.hudY + getFontHeight()) - 25, 
                GameResources.pauseScreen.getImage(), 0);
        setListener(this);
    }

    public final void onButtonHeld(int option) {
    }

    /**
     * Both a press and a click on option 1 return to SELECT_MENU; option 0 does nothing.
     */
    public final void onButtonPressed(int option) {
        switch (option) {
            case 0:
                break;
            case 1:
                MainCanvas.getInstance().setState(MainCanvas.SELECT_MENU);
                break;
        }
    }

    protected final void paintContent(Graphics g) {
        g.drawImage(GameResources.splashScreen.getImage(), 0, 0, 0);

        // The panel runs from hudY down to one font height above the screen bottom, leaving that
        // strip below it.
        int panelHeight = GameResources.screenHeight - (GameResources.hudY + getFontHeight());
        scrollOffset = 0;
        panelTop = GameResources.hudY;

        g.setColor(0);
        g.fillRect(0, panelTop, GameResources.screenWidth, panelHeight);

        g.setColor(16776960);
        g.drawLine(0, panelTop, GameResources.screenWidth, panelTop);
        g.drawLine(0, panelTop + panelHeight, GameResources.screenWidth, panelTop + panelHeight);

        textPanel.paint(g, 0, panelTop + 25);

        GameResources.speedFont.setStyle(0);
        // The title is drawn last, so it sits above the panel fill and the top border line.
        GameResources.speedFont.drawString(g, titleText, GameResources.screenWidth >> 1, panelTop, Graphics.TOP | Graphics.HCENTER);
    }

    protected final void onContentKeyPressed(int keyCode, int gameAction) {
        textPanel.scrollByKey(gameAction);
    }

    public final void onPointerDragged(int x, int y) {
        textPanel.pointerDragged(x, y);
    }

    public final void onContentPointerPressed(int x, int y) {
        textPanel.pointerPressed(x, y);
    }

    public final void onButtonClicked(int option) {
        switch (option) {
            case 0:
                break;
            case 1:
                MainCanvas.getInstance().setState(MainCanvas.SELECT_MENU);
                break;
        }
    }
}
