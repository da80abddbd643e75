/*
 * An options list that handles its own events. It registers itself as the listener, so fire on a
 * row or a tap on it runs onButtonPressed, which switches the canvas to state 4 or 15 or toggles
 * muting through SoundManager. Row 1 is a two-state toggle whose shown string follows setToggle.
 * It replaces the parent's drawing with a band of horizontal lines starting at menuTop and no
 * splash image. It keeps the parent's slide timing, row spacing and selection wrap.
 */
package com.garlevel.privomex;

import com.garlevel.util.GfxUtil;
import gfx.TextFont;
import app.privomex.core.SoundManager;
import menucallbacks.OptionListener;
import javax.microedition.lcdui.Graphics;

public class OptionsScreen extends MenuScreen implements OptionListener {
    private final int menuTop;

    public OptionsScreen( TextFont font, String[][] rows, Object left, Object right ) {
        super( font, rows, left, right );
        // H - H/2 - H/4, which is about a quarter of the height. For example, H = 320 gives 320 -
        // 160 - 80 = 80.
        this.menuTop = GameResources.screenHeight - (GameResources.screenHeight >> 1) - (GameResources.screenHeight >> 2);
        setListener( this );
    }

    public final void onButtonHeld( int index ) {
        // Fire in onContentKeyPressed calls onButtonHeld, so a fire press and a tap run the same
        // action.
        onButtonPressed( index );
    }

    public final void reset() {
        super.reset();
    }

    /**
     * Index 1 acts on the current selection rather than on its own index; every other index does
     * nothing.
     */
    public final void onButtonClicked( int index ) {
        switch ( index ) {
            case 0:
                return;
            case 1:
                onButtonPressed( this.selectedIndex );
                return;
            default:
                return;
        }
    }

    /**
     * enabled shows row 1's first string and disabled shows its second. The list needs at least
     * two rows, and row 1 needs two strings for both states to display.
     */
    public void setToggle( boolean enabled ) {
        if ( enabled ) {
            this.choiceIndices[1] = 0;
        } else {
            this.choiceIndices[1] = 1;
        }
    }

    public void onButtonPressed( int index ) {
        switch ( index ) {
            case 0:
                PrivoMexCanvas.getInstance().setState( 4 );
                return;
            case 1:
                // This only flips the mute state; the displayed toggle changes only when setToggle
                // is called.
                SoundManager.getInstance().toggleMute();
                return;
            case 2:
                PrivoMexCanvas.getInstance().setState( 15 );
                return;
            default:
                return;
        }
    }

    protected final void paintContent( Graphics g ) {
        paintSlide( g );
        // The band's height is H - H/2 and the list is centred inside it. For example, with H =
        // 320 and listHeight 90, y = 80 + (160 - 90) / 2 = 115.
        int freeSpace = GameResources.screenHeight - (GameResources.screenHeight >> 1);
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
                    this.font.drawString( g, this.items[i][0], GameResources.screenWidth >> 1, y, Graphics.HCENTER | Graphics.TOP );
                }
            } else if ( this.items[i].length == 2 ) {
                if ( this.slideActive ) {
                    this.font.drawString( g, this.items[i][this.choiceIndices[i]], this.slideTargetX, y, Graphics.HCENTER | Graphics.TOP );
                } else {
                    this.font.drawString( g, this.items[i][this.choiceIndices[i]], GameResources.screenWidth >> 1, y, Graphics.HCENTER | Graphics.TOP );
                }
            }
            y += this.font.getHeight() + (this.font.getHeight() >> 1);
        }
        this.font.setStyle( 0 );
    }

    public final void paintSlide( Graphics g ) {
        int screenX = this.slideX;
        int screenY = this.menuTop;
        int width = GameResources.screenWidth;
        int height = GameResources.screenHeight - (GameResources.screenHeight >> 1);
        // i steps by 2, so only every second line is drawn: black between white edges. The bottom
        // white line is reached only when height is even; for example, 160 is reached and 161 is
        // not.
        for ( int i = screenY; i <= screenY + height; i += 2 ) {
            if ( i == screenY ) {
                g.setColor( 0xFF_FF_FF );
                g.drawLine( screenX, i, screenX + width, i );
            } else if ( i == screenY + height ) {
                g.setColor( 0xFF_FF_FF );
                g.drawLine( screenX, i, screenX + width, i );
            } else {
                g.setColor( 0x00_00_00 );
                g.drawLine( screenX, i, screenX + width, i );
            }
        }
        if ( this.slideActive ) {
            // Same step as the parent: one eighth of the width per paint, ending once slideX
            // reaches 0.
            this.slideX += GameResources.screenWidth / 8;
            this.slideTargetX -= GameResources.screenWidth / 8;
            if ( this.slideX >= 0 ) {
                this.slideActive = false;
            }
        }
    }

    protected final void onContentKeyPressed( int keyCode, int gameAction ) {
        if ( GfxUtil.isLeft( keyCode, gameAction ) ) {
            if ( this.selectedIndex > 0 ) {
                this.selectedIndex--;
                return;
            }
            this.selectedIndex = this.items.length - 1;
            return;
        } else if ( GfxUtil.isRight( keyCode, gameAction ) ) {
            if ( this.selectedIndex < this.items.length - 1 ) {
                this.selectedIndex++;
                return;
            }
            this.selectedIndex = 0;
            return;
        } else if ( !GfxUtil.isFire( keyCode, gameAction ) || this.listener == null ) {
            return;
        } else {
            this.listener.onButtonHeld( this.selectedIndex );
            return;
        }
    }

    public final void onContentPointerPressed( int px, int py ) {
        if ( this.slideActive ) {
            return;
        }
        int freeSpace = GameResources.screenHeight - (GameResources.screenHeight >> 1);
        int y = this.menuTop + (freeSpace - this.listHeight) / 2;
        for ( int i = 0; i < this.items.length; i++ ) {
            // Unlike in MenuScreen, the hit box starts at the row's top and is exactly the
            // string's height, with no extra half line above.
            if ( GfxUtil.pointInRect( GameResources.screenWidth - this.font.getStringWidth( this.items[i][this.choiceIndices[i]] ) >> 1, y, this.font.getStringWidth( this.items[i][this.choiceIndices[i]] ),
                    this.font.getStringHeight( this.items[i][this.choiceIndices[i]] ), px, py ) ) {
                this.selectedIndex = i;
                if ( this.listener != null ) {
                    this.listener.onButtonPressed( this.selectedIndex );
                }
            }
            y += this.font.getHeight() + (this.font.getHeight() >> 1);
        }
    }
}
