package com.garlevel.privomex;

import com.garlevel.util.Keys;
import resources.GameFont;
import screens.ScreenStack;
import listeners.MenuListener;
import javax.microedition.lcdui.Graphics;

public class OptionsScreen extends MenuScreen implements MenuListener {
    private final int menuTop;

    public OptionsScreen( GameFont font, String[][] rows, Object x, Object y ) {
        super( font, rows, x, y );
        this.menuTop = GameConstants.SCREEN_HEIGHT - (GameConstants.SCREEN_HEIGHT >> 1) - (GameConstants.SCREEN_HEIGHT >> 2);
        setListener( this );
    }

    public final void onItemChanged( int index ) {
        onAction( index );
    }

    public final void reset() {
        super.reset();
    }

    public final void onSoftKey( int index ) {
        switch ( index ) {
            case 0:
                return;
            case 1:
                onAction( this.selectedIndex );
                return;
            default:
                return;
        }
    }

    public void setToggle( boolean enabled ) {
        if ( enabled ) {
            this.choiceIndices[1] = 0;
        } else {
            this.choiceIndices[1] = 1;
        }
    }

    public void onAction( int index ) {
        switch ( index ) {
            case 0:
                PrivoMexCanvas.getInstance().setState( 4 );
                return;
            case 1:
                ScreenStack.getInstance().goBack();
                return;
            case 2:
                PrivoMexCanvas.getInstance().setState( 15 );
                return;
            default:
                return;
        }
    }

    protected final void paint( Graphics g ) {
        paintSlide( g );
        int freeSpace = GameConstants.SCREEN_HEIGHT - (GameConstants.SCREEN_HEIGHT >> 1);
        int y = this.menuTop + (freeSpace - this.listHeight) / 2;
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
                    this.font.drawString( g, this.items[i][this.choiceIndices[i]], this.slideTargetX, y, Graphics.HCENTER | Graphics.TOP );
                } else {
                    this.font.drawString( g, this.items[i][this.choiceIndices[i]], GameConstants.SCREEN_WIDTH >> 1, y, Graphics.HCENTER | Graphics.TOP );
                }
            }
            y += this.font.getHeight() + (this.font.getHeight() >> 1);
        }
        this.font.setStyle( 0 );
    }

    public final void paintSlide( Graphics g ) {
        int screenX = this.slideX;
        int screenY = this.menuTop;
        int area = GameConstants.SCREEN_WIDTH;
        int height = GameConstants.SCREEN_HEIGHT - (GameConstants.SCREEN_HEIGHT >> 1);
        for ( int i = screenY; i <= screenY + height; i += 2 ) {
            if ( i == screenY ) {
                g.setColor( 0xFF_FF_FF );
                g.drawLine( screenX, i, screenX + area, i );
            } else if ( i == screenY + height ) {
                g.setColor( 0xFF_FF_FF );
                g.drawLine( screenX, i, screenX + area, i );
            } else {
                g.setColor( 0x00_00_00 );
                g.drawLine( screenX, i, screenX + area, i );
            }
        }
        if ( this.slideActive ) {
            this.slideX += GameConstants.SCREEN_WIDTH / 8;
            this.slideTargetX -= GameConstants.SCREEN_WIDTH / 8;
            if ( this.slideX >= 0 ) {
                this.slideActive = false;
            }
        }
    }

    protected final void handleNavigation( int keyCode, int gameAction ) {
        if ( Keys.isLeft( keyCode, gameAction ) ) {
            if ( this.selectedIndex > 0 ) {
                this.selectedIndex--;
                return;
            }
            this.selectedIndex = this.items.length - 1;
            return;
        } else if ( Keys.isRight( keyCode, gameAction ) ) {
            if ( this.selectedIndex < this.items.length - 1 ) {
                this.selectedIndex++;
                return;
            }
            this.selectedIndex = 0;
            return;
        } else if ( !Keys.isFire( keyCode, gameAction ) || this.listener == null ) {
            return;
        } else {
            this.listener.onItemChanged( this.selectedIndex );
            return;
        }
    }

    public final void handlePointerRelease( int px, int py ) {
        if ( this.slideActive ) {
            return;
        }
        int freeSpace = GameConstants.SCREEN_HEIGHT - (GameConstants.SCREEN_HEIGHT >> 1);
        int y = this.menuTop + (freeSpace - this.listHeight) / 2;
        for ( int i = 0; i < this.items.length; i++ ) {
            if ( Keys.isPointerInRect( GameConstants.SCREEN_WIDTH - this.font.getStringWidth( this.items[i][this.choiceIndices[i]] ) >> 1, y, this.font.getStringWidth( this.items[i][this.choiceIndices[i]] ),
                    this.font.getStringHeight( this.items[i][this.choiceIndices[i]] ), px, py ) ) {
                this.selectedIndex = i;
                if ( this.listener != null ) {
                    this.listener.onAction( this.selectedIndex );
                }
            }
            y += this.font.getHeight() + (this.font.getHeight() >> 1);
        }
    }
}
