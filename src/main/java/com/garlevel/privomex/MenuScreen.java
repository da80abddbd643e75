/*
 * Draws a vertical list of text rows over a splash image and a striped band. The band slides in
 * from the left while the row text slides in from the right, and keys and taps map to a selected
 * row. Each row holds either one label or two alternatives, and choiceIndices picks which
 * alternative shows. reset restarts the slide and recomputes listHeight, and paintSlide advances
 * the slide one step per paint. Fire and taps report the row index to the inherited listener.
 */
package com.garlevel.privomex;

import com.garlevel.util.GfxUtil;
import gfx.TextFont;
import app.privomex.core.OverlayControl;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends OverlayControl {
    protected int[] choiceIndices;
    protected TextFont font;
    protected boolean slideActive;
    protected int slideTargetX;
    protected int slideX;
    protected int selectedIndex;
    protected String[][] items;
    protected int listHeight;

    public MenuScreen( TextFont font, String[][] rows, Object left, Object right ) {
        super( left, right );
        this.slideActive = true;
        this.selectedIndex = 0;
        // There is one entry per row and all start at 0, so a two-string row first shows its first
        // string.
        this.choiceIndices = new int[rows.length];
        this.items = rows;
        this.font = font;
        reset();
    }

    public void reset() {
        this.slideX = -GameResources.screenWidth;
        this.slideTargetX = GameResources.screenWidth;
        this.slideActive = true;
        // Each row takes 1.5 font heights. For example, height 20 with 3 rows gives 30 * 3 = 90.
        this.listHeight = (this.font.getHeight() + (this.font.getHeight() >> 1)) * this.items.length;
    }

    protected void paintContent( Graphics g ) {
        g.drawImage( GameResources.splashScreen.getImage(), 0, 0, 0 );
        paintSlide( g );
        int freeSpace = GameResources.screenHeight - GameResources.hudY - GameResources.scoreFont.getHeight();
        // Centres the list vertically in the area between hudY and the score-font line at the
        // bottom.
        int y = GameResources.hudY + (freeSpace - this.listHeight) / 2;
        for ( int i = 0; i < this.items.length; i++ ) {
            g.setColor( 0xFF0000 );
            if ( this.selectedIndex == i ) {
                this.font.setStyle( 1 );
            } else {
                this.font.setStyle( 0 );
            }
            if ( this.items[i].length == 1 ) {
                if ( this.slideActive ) {
                    // With a screen width of 240, each paint moves the text 30 px left, drawing it
                    // first at 210. On the eighth paint slideX reaches 0, slideActive clears and
                    // the text is drawn centred instead.
                    this.font.drawString( g, this.items[i][0], this.slideTargetX, y, Graphics.HCENTER | Graphics.TOP );
                } else {
                    this.font.drawString( g, this.items[i][0], GameResources.screenWidth >> 1, y, Graphics.HCENTER | Graphics.TOP );
                }
            } else if ( this.items[i].length == 2 ) {
                if ( this.slideActive ) {
                    this.font.drawString( g, this.items[i][this.choiceIndices[i]], this.slideTargetX, y, Graphics.HCENTER
                            | Graphics.TOP );
                } else {
                    this.font.drawString( g, this.items[i][this.choiceIndices[i]], GameResources.screenWidth >> 1, y, Graphics.HCENTER
                            | Graphics.TOP );
                }
            }
            y += this.font.getHeight() + (this.font.getHeight() >> 1);
        }
        // Resets the font to style 0 so it is not left in the selected style for later drawing.
        this.font.setStyle( 0 );
    }

    protected void onContentKeyPressed( int keyCode, int gameAction ) {
        // Left and right wrap around at both ends; with 3 rows, left on row 0 selects row 2. Fire
        // calls onButtonHeld, not onButtonPressed.
        if ( GfxUtil.isLeft(keyCode, gameAction) ) {
            if ( this.selectedIndex > 0 ) {
                this.selectedIndex--;
            } else {
                this.selectedIndex = this.items.length - 1;
            }
        } else if ( GfxUtil.isRight(keyCode , gameAction) ) {
            if ( this.selectedIndex < this.items.length - 1 ) {
                this.selectedIndex++;
            } else {
                this.selectedIndex = 0;
            }
        } else if ( GfxUtil.isFire( keyCode, gameAction ) && this.listener != null ) {
            this.listener.onButtonHeld( this.selectedIndex );
        }
    }

    public void onContentPointerPressed( int px, int py ) {
        // Taps are ignored until the slide ends, because until then the rows are not at their
        // centred positions.
        if ( this.slideActive ) {
            return;
        }
        int y = GameResources.hudY + (GameResources.screenHeight - GameResources.hudY - GameResources.scoreFont.getHeight() - this.listHeight >> 1);
        for ( int i = 0; i < this.items.length; i++ ) {
            // The hit box is the current string's width, centred on the screen ((width - w) >> 1).
            // It starts half a font height above the row and is that much taller than the string.
            // Every matching row is reported, not only the first one.
            if ( GfxUtil.pointInRect( GameResources.screenWidth - this.font.getStringWidth( this.items[i][this.choiceIndices[i]] ) >> 1, y - (this.font.getHeight() >> 1), this.font
                    .getStringWidth( this.items[i][this.choiceIndices[i]] ), this.font.getStringHeight( this.items[i][this.choiceIndices[i]] ) + (this.font.getHeight() >> 1), px, py ) ) {
                this.selectedIndex = i;
                if ( this.listener != null ) {
                    this.listener.onButtonPressed( this.selectedIndex );
                }
            }
            y += this.font.getHeight() + (this.font.getHeight() >> 1);
        }
    }

    public void paintSlide( Graphics g ) {
        // Draws at the current slideX and only then advances it, so each call is one animation
        // step.
        RoadStripes.drawStripes( g, this.slideX, GameResources.hudY, GameResources.screenWidth, GameResources.screenHeight - GameResources.hudY
                - GameResources.scoreFont.getHeight() );
        if ( this.slideActive ) {
            this.slideX += GameResources.screenWidth / 8;
            this.slideTargetX -= GameResources.screenWidth / 8;
            if ( this.slideX >= 0 ) {
                this.slideActive = false;
            }
        }
    }
}
