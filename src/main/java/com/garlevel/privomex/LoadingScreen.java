/*
 * Paints a static loading screen: the screen is cleared to black, two parallel lines sit near the
 * bottom, an image is right-aligned on the upper line and "Loading..." is drawn at its left. Input
 * is ignored and no soft-key labels are given.
 */
package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.privomex.core.OverlayControl;

public final class LoadingScreen extends OverlayControl
{
    public LoadingScreen()
    {
        super(null, null);
    }

    protected final void onContentKeyPressed(int keyCode, int gameAction)
    {}

    protected final void onContentPointerPressed(int x, int y)
    {}

    protected final void paintContent(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        // The lines sit 15% of the height above the bottom; with a 320-pixel screen this is 48, so
        // they land at y 272 and 274.
        int barHeight = GameResources.screenHeight * 15 / 100;
        g.setColor(16776960);
        g.drawLine(0, GameResources.screenHeight - barHeight, GameResources.screenWidth, GameResources.screenHeight - barHeight);
        g.drawLine(0, (GameResources.screenHeight - barHeight) + 2, GameResources.screenWidth, (GameResources.screenHeight - barHeight) + 2);
        g.drawImage(GameResources.ladyImage.getImage(), GameResources.screenWidth - GameResources.ladyImage.getImage().getWidth(), (GameResources.screenHeight - barHeight) - GameResources.ladyImage.getImage().getHeight(), 0);
        GameResources.scoreFont.drawString(g, "Loading...", 2, (GameResources.screenHeight - barHeight) - 2, Graphics.BOTTOM | Graphics.LEFT);
    }
}
