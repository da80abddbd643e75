package com.garlevel.privomex;

import com.garlevel.util.Keys;
import resources.GameFont;
import screens.BaseScreen;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends BaseScreen {
    protected int[] choiceIndices;
    protected GameFont font;
    protected boolean slideActive;
    protected int slideTargetX;
    protected int slideX;
    protected int selectedIndex;
    protected String[][] items;
    protected int listHeight;

    public MenuScreen( GameFont font, String[][] rows, Object x, Object y ) {
        super( x, y );
        this.slideActive = true;
        this.selectedIndex = 0;
        this.choiceIndices = new int[rows.length];
        this.items = rows;
        this.font = font;
        reset();
    }

    public void reset() {
        this.slideX = -GameConstants.SCREEN_WIDTH;
        this.slideTargetX = GameConstants.SCREEN_WIDTH;
        this.slideActive = true;
        this.listHeight = (this.font.getHeight() + (this.font.getHeight() >> 1)) * this.items.length;
    }

    protected void paint( Graphics g ) {
        g.drawImage( GameConstants.background.getImage(), 0, 0, 0 );
        paintSlide( g );
        int freeSpace = GameConstants.SCREEN_HEIGHT - GameConstants.LEFT_MARGIN - GameConstants.smallFont.getHeight();
        int y = GameConstants.LEFT_MARGIN + (freeSpace - this.listHeight) / 2;
        for ( int i = 0; i < this.items.length; i++ ) {
            g.setColor( 0xFF0000 );
            if ( this.selectedIndex == i ) {
                this.font.setStyle( 1 );
            } else {
                this.font.setStyle( 0 );
            }
            if ( this.items[i].length == 1 ) {
                if ( this.slideActive ) {
                    this.font.drawString( g, this.items[i][0], this.slideTargetX, y, Graphics.HCENTER | Graphics.TOP );
                } else {
                    this.font.drawString( g, this.items[i][0], GameConstants.SCREEN_WIDTH >> 1, y, Graphics.HCENTER | Graphics.TOP );
                }
            } else if ( this.items[i].length == 2 ) {
                if ( this.slideActive ) {
                    this.font.drawString( g, this.items[i][this.choiceIndices[i]], this.slideTargetX, y, Graphics.HCENTER
                            | Graphics.TOP );
                } else {
                    this.font.drawString( g, this.items[i][this.choiceIndices[i]], GameConstants.SCREEN_WIDTH >> 1, y, Graphics.HCENTER
                            | Graphics.TOP );
                }
            }
            y += this.font.getHeight() + (this.font.getHeight() >> 1);
        }
        this.font.setStyle( 0 );
    }

    protected void handleNavigation( int keyCode, int gameAction ) {
        if ( Keys.isLeft(keyCode, gameAction) ) {
            if ( this.selectedIndex > 0 ) {
                this.selectedIndex--;
            } else {
                this.selectedIndex = this.items.length - 1;
            }
        } else if ( Keys.isRight(keyCode , gameAction) ) {
            if ( this.selectedIndex < this.items.length - 1 ) {
                this.selectedIndex++;
            } else {
                this.selectedIndex = 0;
            }
        } else if ( Keys.isFire( keyCode, gameAction ) && this.listener != null ) {
            this.listener.onItemChanged( this.selectedIndex );
        }
    }

    public void handlePointerRelease( int px, int py ) {
        if ( this.slideActive ) {
            return;
        }
        int y = GameConstants.LEFT_MARGIN + (GameConstants.SCREEN_HEIGHT - GameConstants.LEFT_MARGIN - GameConstants.smallFont.getHeight() - this.listHeight >> 1);
        for ( int i = 0; i < this.items.length; i++ ) {
            if ( Keys.isPointerInRect( GameConstants.SCREEN_WIDTH - this.font.getStringWidth( this.items[i][this.choiceIndices[i]] ) >> 1, y - (this.font.getHeight() >> 1), this.font
                    .getStringWidth( this.items[i][this.choiceIndices[i]] ), this.font.getStringHeight( this.items[i][this.choiceIndices[i]] ) + (this.font.getHeight() >> 1), px, py ) ) {
                this.selectedIndex = i;
                if ( this.listener != null ) {
                    this.listener.onAction( this.selectedIndex );
                }
            }
            y += this.font.getHeight() + (this.font.getHeight() >> 1);
        }
    }

    public void paintSlide( Graphics g ) {
        RenderUtil.drawPanel( g, this.slideX, GameConstants.LEFT_MARGIN, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT - GameConstants.LEFT_MARGIN
                - GameConstants.smallFont.getHeight() );
        if ( this.slideActive ) {
            this.slideX += GameConstants.SCREEN_WIDTH / 8;
            this.slideTargetX -= GameConstants.SCREEN_WIDTH / 8;
            if ( this.slideX >= 0 ) {
                this.slideActive = false;
            }
        }
    }
}
