/*
 * Builds the language-selection menu and applies the chosen language. The constructor loads a
 * string table, builds a font from one of its entries and registers that font and four images with
 * the MenuRegistry singleton under fixed ids. It then builds the menu from a resource, fills four
 * text elements from the table and attaches a LanguageListener that holds this screen. handleKey
 * forwards keys to the menu, remapping directions when needed. A fire press passes the selected
 * element's command id to selectLanguage, which replaces the shared speed and score fonts, records
 * languageIndex and switches the canvas state.
 */
package com.garlevel.privomex;

import menu.MenuRegistry;
import menu.FacebookMenu;
import menu.ByteStreamReader;
import widgets.TextItem;
import com.garlevel.util.GfxUtil;
import com.garlevel.util.TextResourceLoader;
import gfx.TextFont;
import gfx.ResourceLoader;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;

public final class LanguageScreen {
    FacebookMenu menu;
    int languageIndex;
    Vector items;
    private TextFont font;
    private Vector strings = new Vector();

    public LanguageScreen() {
        this.items = new Vector();
        TextResourceLoader stringTableLoader = new TextResourceLoader();
        // getString reads from strings by index. Every index used below, 0 through 12, must be
        // present after this load, or elementAt throws.
        stringTableLoader.load( strings, "textinitial", 0 );
        this.font = new TextFont( ResourceLoader.load( "/font18.GT" ), this.getString( 4 ), true );
        MenuRegistry.getInstance().register( 3, this.font );
        GameResources.languageImageA.load();
        GameResources.languageImageC.load();
        GameResources.languageImageD.load();
        GameResources.languageImageB.load();
        MenuRegistry.getInstance().register( 0, GameResources.languageImageC.getImage() );
        MenuRegistry.getInstance().register( 1, GameResources.languageImageD.getImage() );
        MenuRegistry.getInstance().register( 2, GameResources.languageImageA.getImage() );
        MenuRegistry.getInstance().register( 4, GameResources.languageImageB.getImage() );
        try {
            // The layout is read from a resource and is given both a fixed 240x320 size and the
            // device screen size.
            this.menu = ByteStreamReader.createMenu( ResourceLoader.load( "/languageExport.menuex" ), 240, 320, GameResources.screenWidth, GameResources.screenHeight, false );
            ((TextItem) this.menu.getElement( 4 )).setText( this.getString( 0 ) );
            ((TextItem) this.menu.getElement( 7 )).setText( this.getString( 1 ) );
            ((TextItem) this.menu.getElement( 10 )).setText( this.getString( 2 ) );
            ((TextItem) this.menu.getElement( 13 )).setText( this.getString( 3 ) );
            this.menu.reset();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        this.menu.setListener( new LanguageListener( this ) );
    }

    /**
     * Fire is acted on first, and the same key is still forwarded to the menu afterwards, so the
     * menu also sees the fire press after selectLanguage has run.
     */
    public final void handleKey( int keyCode, int gameAction ) {
        if ( GfxUtil.isFire( keyCode, gameAction ) ) {
            this.selectLanguage( this.menu.getSelection().getCommandId() );
        }
        // with swapped directions, right/'6' acts as up and left/'4' as down
        int mappedAction;
        // Only the action passed on is remapped; keyCode always reaches the menu unchanged. For
        // example, a '6' press while rotated reaches the menu as Canvas.UP whatever its own game
        // action was.
        if ( GfxUtil.rotated ) {
            if ( gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6 ) {
                mappedAction = Canvas.UP;
            } else if ( gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4 ) {
                mappedAction = Canvas.DOWN;
            } else {
                mappedAction = gameAction;
            }
        } else {
            mappedAction = gameAction;
        }
        this.menu.onKeyPressed( keyCode, mappedAction );
    }

    /**
     * Returns the vector itself, so callers share it and can change it; nothing in this class adds
     * to it.
     */
    public final Vector getItems() {
        return this.items;
    }

    private String getString( int index ) {
        return (String) this.strings.elementAt( index );
    }

    /**
     * Each recognised id loads a big and a small font, passing the matching string-table entries
     * to TextFont. languageIndex does not follow case order: id 2 gives 0, id 8 gives 1, id 5
     * gives 2 and id 11 gives 3. An unknown id changes nothing.
     */
    public final void selectLanguage( int commandId ) {
        switch ( commandId ) {
            case 2:
                GameResources.speedFont = new TextFont( ResourceLoader.load( "/360x640images/font30_franklin.GT" ), this.getString( 5 ), true );
                GameResources.scoreFont = new TextFont( ResourceLoader.load( "/font18_verdana.GT" ), this.getString( 6 ), true );
                this.menu.reset();
                this.languageIndex = 0;
                PrivoMexCanvas.getInstance().setState( 22 );
                return;
            // Unlike the other cases, this one resets the menu before loading the fonts rather
            // than after.
            case 5:
                this.menu.reset();
                GameResources.speedFont = new TextFont( ResourceLoader.load( "/font_french_big.GT" ), this.getString( 9 ), true );
                GameResources.scoreFont = new TextFont( ResourceLoader.load( "/font_french_small.GT" ), this.getString( 10 ), true );
                this.languageIndex = 2;
                PrivoMexCanvas.getInstance().setState( 22 );
                return;
            case 8:
                GameResources.speedFont = new TextFont( ResourceLoader.load( "/font_german_big.GT" ), this.getString( 7 ), true );
                GameResources.scoreFont = new TextFont( ResourceLoader.load( "/font_german_small.GT" ), this.getString( 8 ), true );
                this.menu.reset();
                this.languageIndex = 1;
                PrivoMexCanvas.getInstance().setState( 22 );
                return;
            case 11:
                GameResources.speedFont = new TextFont( ResourceLoader.load( "/font_russian_big.GT" ), this.getString( 11 ), true );
                GameResources.scoreFont = new TextFont( ResourceLoader.load( "/font_russian_small.GT" ), this.getString( 12 ), true );
                this.menu.reset();
                this.languageIndex = 3;
                PrivoMexCanvas.getInstance().setState( 22 );
                return;
            default:
                return;
        }
    }
}
