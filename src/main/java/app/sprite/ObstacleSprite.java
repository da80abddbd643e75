package app.sprite;

import menu.Sprite;

import javax.microedition.lcdui.Graphics;

/**
 * Placeholder element that draws nothing and reports a zero size.
 */
public final class ObstacleSprite extends Sprite {

    /**
     * The index argument is ignored, so every instance draws nothing and measures zero by zero.
     */
    public ObstacleSprite(int index) {
    }

    public final void draw(Graphics g) {
    }

    public final int getHeight() {
        return 0;
    }

    public final int getWidth() {
        return 0;
    }
}
