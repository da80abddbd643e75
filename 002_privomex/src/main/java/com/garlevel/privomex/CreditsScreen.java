package com.garlevel.privomex;

import resources.GameFont;
import screens.BaseScreen;
import listeners.MenuListener;
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends BaseScreen implements MenuListener {
    public int startY;
    private GameFont font;
    private String[][] items;
    private int listHeight;
    private boolean scrolling;
    private int slideTargetX;
    private int slideX;
    private final int topMargin;

    public CreditsScreen( GameFont f, String[][] rows, Object x, Object y ) {
        super( x, y );
        this.scrolling = true;
        this.startY = GameConstants.SCREEN_HEIGHT+10;
        this.topMargin = GameConstants.SCREEN_HEIGHT - ((GameConstants.SCREEN_HEIGHT >> 1) + (GameConstants.SCREEN_HEIGHT >> 2));
        this.font = f;
        this.items = rows;
        setListener( this );
    }

    public final void reset() {
        this.slideX = -GameConstants.SCREEN_WIDTH;
        this.slideTargetX = GameConstants.SCREEN_WIDTH;
        this.scrolling = true;
        this.startY = GameConstants.SCREEN_HEIGHT+10;
        this.listHeight = this.font.getHeight() * this.items.length;
    }

    public final void onSoftKey( int index ) {
        switch ( index ) {
            case 0:
                PrivoMexCanvas.getInstance().setState( 15 );
                return;
            case 1:
                PrivoMexCanvas.getInstance().gameplay.reset();
                PrivoMexCanvas.getInstance().setState( 4 );
                return;
            default:
                return;
        }
    }

    public final void onAction( int index ) {
        switch ( index ) {
            case 0:
                PrivoMexCanvas.getInstance().gameplay.reset();
                PrivoMexCanvas.getInstance().setState( 4 );
                return;
            default:
                return;
        }
    }

    public final void onItemChanged( int index ) {
    }

    protected final void handleNavigation( int keyCode, int gameAction ) {
    }

    protected final void handlePointerRelease( int px, int py ) {
    }

    public final void paint( Graphics g ) {
        // draw info panel
        RenderUtil.drawPanel(g, this.slideX, this.topMargin, GameConstants.SCREEN_WIDTH, this.listHeight+(this.font.getHeight()<<2));
        
        if(scrolling) {
        slideX += GameConstants.SCREEN_WIDTH / 8;
        slideTargetX -= GameConstants.SCREEN_WIDTH / 8;
        if (slideX >= 0) {
        	scrolling = false;
        	}
        }
        
        int y = this.topMargin + this.font.getHeight();

        for ( int i = 0; i < this.items.length; i++ ) {
            String txt = this.items[i][0];
            if ( i == 2 ) {
                txt = CreditsText.prefix + txt;
            }
            if ( i == this.items.length - 1 ) {
                txt = CreditsText.suffix + "";
            }
            g.setColor( 0xFF0000 );
            if ( i % 2 == 0 ) {
                this.font.setStyle( 0 );
            } else {
                this.font.setStyle( 1 );
            }
            if ( this.items[i].length == 1 ) {
            	 if(scrolling) {
                this.font.drawString( g, txt, slideTargetX, y, Graphics.HCENTER | Graphics.TOP );
            }else{
            this.font.drawString( g, txt, GameConstants.SCREEN_WIDTH >> 1, y, Graphics.HCENTER | Graphics.TOP );
        }
            } else {
                if ( this.items[i].length == 2 ) {
                	if(scrolling) {
                    this.font.drawString( g, txt , slideTargetX, y, Graphics.HCENTER | Graphics.TOP );
                	}
                } else {
                    this.font.drawString( g, txt, GameConstants.SCREEN_WIDTH >> 1, y, Graphics.HCENTER | Graphics.TOP );
                }
            }
            y += this.font.getHeight() + (this.font.getHeight() >> 1);
        }
        this.font.setStyle( 0 );
    }
}
