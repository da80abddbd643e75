package com.garlevel.privomex;

import ui.AssetRegistry;
import ui.Menu;
import ui.UiLoader;
import widgets.TextItem;
import com.garlevel.util.Keys;
import resources.GameFont;
import resources.ResourceLoader;
import java.util.Vector;

public final class LanguageScreen {
    Menu menu;
    int languageIndex;
    Vector items;
    private GameFont font;
    private Vector strings = new Vector();

    public LanguageScreen() {
        this.items = new Vector();
        StringTableLoader stringTableLoader = new StringTableLoader();
        stringTableLoader.load( strings, "textinitial", 0 );
        this.font = new GameFont( ResourceLoader.load( "/font18.GT" ), this.getString( 4 ), true );
        AssetRegistry.getInstance().register( 3, this.font );
        GameConstants.spriteSetA.load();
        GameConstants.spriteSetC.load();
        GameConstants.spriteSetD.load();
        GameConstants.spriteSetB.load();
        AssetRegistry.getInstance().register( 0, GameConstants.spriteSetC.getData() );
        AssetRegistry.getInstance().register( 1, GameConstants.spriteSetD.getData() );
        AssetRegistry.getInstance().register( 2, GameConstants.spriteSetA.getData() );
        AssetRegistry.getInstance().register( 4, GameConstants.spriteSetB.getData() );
        try {
            this.menu = UiLoader.load( ResourceLoader.load( "/languageExport.menuex" ), 240, 320, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT, false );
            ((TextItem) UiLoader.getItem( this.menu, 4 )).setText( this.getString( 0 ) );
            ((TextItem) UiLoader.getItem( this.menu, 7 )).setText( this.getString( 1 ) );
            ((TextItem) UiLoader.getItem( this.menu, 10 )).setText( this.getString( 2 ) );
            ((TextItem) UiLoader.getItem( this.menu, 13 )).setText( this.getString( 3 ) );
            UiLoader.initialize( this.menu );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        this.menu.setListener( new LanguageListener( this ) );
    }

    public final void handleKey( int keyCode, int gameAction ) {
        if ( Keys.isSelect( keyCode ) ) {
            this.selectLanguage( ((Menu) UiLoader.getItem( this.menu, 1 )).getSelection().getIndex() );
        }
        // with swapped directions, right/'6' acts as up and left/'4' as down
        int mappedAction;
        if ( Keys.swapDirections ) {
            if ( gameAction == 5 || keyCode == 54 ) {
                mappedAction = 1;
            } else if ( gameAction == 2 || keyCode == 52 ) {
                mappedAction = 6;
            } else {
                mappedAction = gameAction;
            }
        } else {
            mappedAction = gameAction;
        }
        this.menu.handleKey( keyCode, mappedAction );
    }

    public final Vector getItems() {
        return this.items;
    }

    private String getString( int index ) {
        return (String) this.strings.elementAt( index );
    }

    public final void selectLanguage( int index ) {
        switch ( index ) {
            case 2:
                GameConstants.bigFont = new GameFont( ResourceLoader.load( "/360x640images/font30_franklin.GT" ), this.getString( 5 ), true );
                GameConstants.smallFont = new GameFont( ResourceLoader.load( "/font18_verdana.GT" ), this.getString( 6 ), true );
                this.menu.reset();
                this.languageIndex = 0;
                PrivoMexCanvas.getInstance().setState( 22 );
                return;
            case 5:
                this.menu.reset();
                GameConstants.bigFont = new GameFont( ResourceLoader.load( "/font_french_big.GT" ), this.getString( 9 ), true );
                GameConstants.smallFont = new GameFont( ResourceLoader.load( "/font_french_small.GT" ), this.getString( 10 ), true );
                this.languageIndex = 2;
                PrivoMexCanvas.getInstance().setState( 22 );
                return;
            case 8:
                GameConstants.bigFont = new GameFont( ResourceLoader.load( "/font_german_big.GT" ), this.getString( 7 ), true );
                GameConstants.smallFont = new GameFont( ResourceLoader.load( "/font_german_small.GT" ), this.getString( 8 ), true );
                this.menu.reset();
                this.languageIndex = 1;
                PrivoMexCanvas.getInstance().setState( 22 );
                return;
            case 11:
                GameConstants.bigFont = new GameFont( ResourceLoader.load( "/font_russian_big.GT" ), this.getString( 11 ), true );
                GameConstants.smallFont = new GameFont( ResourceLoader.load( "/font_russian_small.GT" ), this.getString( 12 ), true );
                this.menu.reset();
                this.languageIndex = 3;
                PrivoMexCanvas.getInstance().setState( 22 );
                return;
            default:
                return;
        }
    }
}
