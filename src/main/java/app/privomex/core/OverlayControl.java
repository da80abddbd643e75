/*
 * Base for a screen that paints its own content under two bottom-corner labels, each an image or a
 * string. Content is painted first so the labels land on top. Keys and taps on a label go to the
 * option listener as button 0 (left) or 1 (right); everything else falls through to the subclass.
 */
package app.privomex.core;

import com.garlevel.privomex.GameResources;
import com.garlevel.util.GfxUtil;
import com.garlevel.util.ImageResource;

import menucallbacks.OptionListener;
import gfx.TextFont;

import javax.microedition.lcdui.Graphics;

public abstract class OverlayControl {
    private TextFont font;
    protected OptionListener listener;
    /**
     * Each side holds an ImageResource or a String; any other type is neither drawn nor
     * hit-tested, and null leaves that side empty.
     */
    private Object leftItem;
    private Object rightItem;
    private boolean leftVisible;
    private boolean rightVisible;

    public OverlayControl(Object leftItem, Object rightItem) {
        this.leftVisible = true;
        this.rightVisible = true;
        this.leftItem = leftItem;
        this.rightItem = rightItem;
        this.font = GameResources.scoreFont;
    }

    public final void paint(Graphics graphics) {
        this.paintContent(graphics);
        graphics.setColor(16777215);
        this.font.setStyle(0);
        if (this.leftVisible && this.leftItem != null) {
            if (this.leftItem instanceof ImageResource) {
                ImageResource imageResource = (ImageResource)this.leftItem;
                // The image is anchored at its top-left, so subtracting its height puts its bottom
                // edge on the screen's bottom, 2 pixels in from the left.
                graphics.drawImage(imageResource.getImage(), 2, GameResources.screenHeight - imageResource.getImage().getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            if (this.leftItem instanceof String) {
                String label = (String)this.leftItem;
                this.font.drawString(graphics, label, 2, GameResources.screenHeight - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        // The right label is skipped when hidden or absent; setRightVisible is the only way either
        // side is hidden.
        if (!this.rightVisible || this.rightItem == null) return;
        if (this.rightItem instanceof ImageResource) {
            ImageResource imageResource = (ImageResource)this.rightItem;
            int x = GameResources.screenWidth - imageResource.getImage().getWidth() - 2;
            graphics.drawImage(imageResource.getImage(), x, GameResources.screenHeight - imageResource.getImage().getHeight(), Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (!(this.rightItem instanceof String)) return;
        String label = (String)this.rightItem;
        // RIGHT anchoring makes the string end 2 pixels from the right edge whatever its width,
        // matching the image's margin above.
        this.font.drawString(graphics, label, GameResources.screenWidth - 2, GameResources.screenHeight - this.font.getHeight(), Graphics.TOP | Graphics.RIGHT);
    }

    public final int getFontHeight() {
        return this.font.getHeight();
    }

    public final void onKeyPressed(int keyCode, int gameAction) {
        if (this.listener != null) {
            // Soft keys reach the listener even when the matching label is hidden or null; with no
            // listener they go to the content like any other key.
            if (GfxUtil.isSoftKeyLeft(keyCode)) {
                this.listener.onButtonClicked(0);
                return;
            }
            if (GfxUtil.isSoftKeyRight(keyCode)) {
                this.listener.onButtonClicked(1);
                return;
            }
        }
        this.onContentKeyPressed(keyCode, gameAction);
    }

    protected abstract void onContentKeyPressed(int keyCode, int gameAction);

    public final void onPointerPressed(int x, int y) {
        if (this.leftVisible && this.leftItem != null) {
            if (this.leftItem instanceof ImageResource) {
                ImageResource imageResource = (ImageResource)this.leftItem;
                // The tap area is four times the image's width and height, grown upward from the
                // bottom edge; a 16 by 16 icon answers taps in a 64 by 64 box starting at x 2.
                if (GfxUtil.pointInRect(2, GameResources.screenHeight - (imageResource.getImage().getHeight() << 2), imageResource.getImage().getWidth() << 2, imageResource.getImage().getHeight() << 2, x, y)) {
                    this.listener.onButtonClicked(0);
                    return;
                }
            } else if (this.leftItem instanceof String) {
                String label = (String)this.leftItem;
                // The text area keeps the plain string width but four times the font height.
                if (GfxUtil.pointInRect(2, GameResources.screenHeight - (this.font.getHeight() << 2), this.font.getStringWidth(label), this.font.getHeight() << 2, x, y)) {
                    this.listener.onButtonClicked(0);
                    return;
                }
            }
        }
        if (this.rightVisible && this.rightItem != null) {
            if (this.rightItem instanceof ImageResource) {
                ImageResource imageResource = (ImageResource)this.rightItem;
                if (GfxUtil.pointInRect(GameResources.screenWidth - (imageResource.getImage().getWidth() << 2), GameResources.screenHeight - (imageResource.getImage().getHeight() << 2), imageResource.getImage().getWidth() << 2, imageResource.getImage().getHeight() << 2, x, y)) {
                    this.listener.onButtonClicked(1);
                    return;
                }
            } else if (this.rightItem instanceof String) {
                String label = (String)this.rightItem;
                // Text on the right uses twice the string width and font height, anchored to the
                // bottom-right corner; a 30-pixel-wide label with a 10-pixel font gives a box 60
                // pixels from the right and 20 from the bottom.
                if (GfxUtil.pointInRect(GameResources.screenWidth - (this.font.getStringWidth(label) << 1), GameResources.screenHeight - (this.font.getHeight() << 1), this.font.getStringWidth(label) << 1, this.font.getHeight() << 1, x, y)) {
                    this.listener.onButtonClicked(1);
                    return;
                }
            }
        }
        this.onContentPointerPressed(x, y);
    }

    public final void setListener(OptionListener optionListener) {
        this.listener = optionListener;
    }

    protected abstract void onContentPointerPressed(int x, int y);

    protected abstract void paintContent(Graphics graphics);

    public final void setRightVisible(boolean visible) {
        this.rightVisible = visible;
    }
}
