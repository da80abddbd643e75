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
    private Object leftItem;
    private Object rightItem;
    private boolean leftVisible;
    private boolean rightVisible;

    public OverlayControl(Object object, Object object2) {
        this.leftVisible = true;
        this.rightVisible = true;
        this.leftItem = object;
        this.rightItem = object2;
        this.font = GameResources.scoreFont;
    }

    public final void paint(Graphics graphics) {
        this.paintContent(graphics);
        graphics.setColor(16777215);
        this.font.setStyle(0);
        if (this.leftVisible && this.leftItem != null) {
            if (this.leftItem instanceof ImageResource) {
                ImageResource imageResource = (ImageResource)this.leftItem;
                graphics.drawImage(imageResource.getImage(), 2, GameResources.screenHeight - imageResource.getImage().getHeight(), 20);
            }
            if (this.leftItem instanceof String) {
                String string = (String)this.leftItem;
                this.font.drawString(graphics, string, 2, GameResources.screenHeight - this.font.getHeight(), 20);
            }
        }
        if (!this.rightVisible || this.rightItem == null) return;
        if (this.rightItem instanceof ImageResource) {
            ImageResource imageResource = (ImageResource)this.rightItem;
            int n = GameResources.screenWidth - imageResource.getImage().getWidth() - 2;
            graphics.drawImage(imageResource.getImage(), n, GameResources.screenHeight - imageResource.getImage().getHeight(), 20);
            return;
        }
        if (!(this.rightItem instanceof String)) return;
        String string = (String)this.rightItem;
        this.font.drawString(graphics, string, GameResources.screenWidth - 2, GameResources.screenHeight - this.font.getHeight(), 24);
    }

    public final int getFontHeight() {
        return this.font.getHeight();
    }

    public final void onKeyPressed(int n, int n2) {
        if (this.listener != null) {
            if (GfxUtil.isSoftKeyLeft(n)) {
                this.listener.onButtonClicked(0);
                return;
            }
            if (GfxUtil.isSoftKeyRight(n)) {
                this.listener.onButtonClicked(1);
                return;
            }
        }
        this.onPress(n, n2);
    }

    protected abstract void onPress(int var1, int var2);

    public final void onPointerPressed(int n, int n2) {
        if (this.leftVisible && this.leftItem != null) {
            if (this.leftItem instanceof ImageResource) {
                ImageResource imageResource = (ImageResource)this.leftItem;
                if (GfxUtil.pointInRect(2, GameResources.screenHeight - (imageResource.getImage().getHeight() << 2), imageResource.getImage().getWidth() << 2, imageResource.getImage().getHeight() << 2, n, n2)) {
                    this.listener.onButtonClicked(0);
                    return;
                }
            } else if (this.leftItem instanceof String) {
                String string = (String)this.leftItem;
                if (GfxUtil.pointInRect(2, GameResources.screenHeight - (this.font.getHeight() << 2), this.font.getStringWidth(string), this.font.getHeight() << 2, n, n2)) {
                    this.listener.onButtonClicked(0);
                    return;
                }
            }
        }
        if (this.rightVisible && this.rightItem != null) {
            if (this.rightItem instanceof ImageResource) {
                ImageResource imageResource = (ImageResource)this.rightItem;
                if (GfxUtil.pointInRect(GameResources.screenWidth - (imageResource.getImage().getWidth() << 2), GameResources.screenHeight - (imageResource.getImage().getHeight() << 2), imageResource.getImage().getWidth() << 2, imageResource.getImage().getHeight() << 2, n, n2)) {
                    this.listener.onButtonClicked(1);
                    return;
                }
            } else if (this.rightItem instanceof String) {
                String string = (String)this.rightItem;
                if (GfxUtil.pointInRect(GameResources.screenWidth - (this.font.getStringWidth(string) << 1), GameResources.screenHeight - (this.font.getHeight() << 1), this.font.getStringWidth(string) << 1, this.font.getHeight() << 1, n, n2)) {
                    this.listener.onButtonClicked(1);
                    return;
                }
            }
        }
        this.onRelease(n, n2);
    }

    public final void setListener(OptionListener optionListener) {
        this.listener = optionListener;
    }

    protected abstract void onRelease(int var1, int var2);

    protected abstract void paintContent(Graphics var1);

    public final void setRightVisible(boolean bl) {
        this.rightVisible = bl;
    }
}
