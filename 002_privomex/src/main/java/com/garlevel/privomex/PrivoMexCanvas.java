package com.garlevel.privomex;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import audio.SoundManager;
import com.garlevel.util.Util;
import data.ResourceReader;
import gui.MenuLoader;
import gui.SoundPlayer;
import screens.InfoScreen;
import screens.PauseMenu;

public final class PrivoMexCanvas extends Canvas implements Runnable {

	// Indicates the state of the game
	private int state = 0;
	private int blinkCounter = 0;

	// The title screen
	public MainMenu mainMenu;
	
	CreditsScreen hud;

	// a temporary screen showing the instructions text
	private TextScreen helpScreen;
	
	// a temporary screen showing the about text
	private TextScreen aboutScreen;
	
	// The pause menu
	private PauseMenu pauseMenu;
	
	public CreditsText gameplay;
	
	private static PrivoMexCanvas instance;

	private InfoScreen infoScreen;

	private OptionsScreen optionsScreen;

	private LevelSelectMenu levelSelectScreen;
	
	private ScrollTextScreen carSelectScreen;
	private ScrollTextScreen trackSelectScreen;
	
	private static String highScoreStore = "HighScoreDB";
	private LoadingScreen storeScreen;
	
	public final LanguageScreen getStringTable() {
		return stringTable;
	}

	public static PrivoMexCanvas getInstance() {
		if(instance == null) {
			instance = new PrivoMexCanvas();
		}
		return instance;
	}
	
	public final OptionsScreen getOptionsScreen() {
		return optionsScreen;
	}
	
	public final LevelSelectMenu getLevelSelectScreen() {
		return levelSelectScreen;
	}
	private Image offscreenBuffer;
	private StringTableLoader localizer;

	private PrivoMexCanvas() {
		localizer = new StringTableLoader();
		// Full screen mode, no command key bar
		super.setFullScreenMode(true);
		
		// set the screen size in the constants
		Constants.screenHeight = getHeight();
		Constants.screenWidth = getWidth();
		// start the drawing thread
		new Thread(this).start();
	}

	public final void run() {		
		while (true) {
			try {
				// Keep track of the start time to decide if we need to sleep
					long startTime = System.currentTimeMillis();
				

				// Sleep so that we are running at the specified interval only
				while (System.currentTimeMillis() - startTime < Constants.frameDelayMillis) Thread.yield();

				// Request a repaint
				repaint();
			} catch (Exception err) {
				continue;
			}
		}
	}

	private long stateStartTime;
	private boolean resourcesLoaded = false;
	private int loadingFrames = 0;

	private LanguageScreen stringTable;
	
	// keeps the splash visible for at least 1.5 seconds since stateStartTime
	private void waitForSplash() {
		

			if ((System.currentTimeMillis() - stateStartTime) < 1500L) {
				try {
					Thread.sleep(1500L
							- (System.currentTimeMillis() - stateStartTime));

				} catch (Exception exception) {

				}

			}

	}

	private void drawScreen(Graphics g) {
		// draw the images according to the state
		switch (state) {
		case 0:
		case 1:{
			
			
		if(Constants.logoImage == null) {
			try {
				Constants.logoImage = Image
						.createImage("/360x640images/appOn-logo.png");
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
			
			g.setColor(0xffffff);
			g.fillRect(0, 0, Constants.screenWidth, Constants.screenHeight);
			if(getHeight() < getWidth()) {
				g.drawRegion(Constants.logoImage, 0, 0, Constants.logoImage.getWidth(), Constants.logoImage.getHeight(), Sprite.TRANS_ROT90, 
						(Constants.screenWidth >> 1) - (Constants.logoImage.getHeight() >> 1), 
						(Constants.screenHeight >> 1) - (Constants.logoImage.getWidth() >> 1), 0);
				return;
    		}
			g.drawImage(Constants.logoImage, Constants.screenWidth>>1, Constants.screenHeight>>1, Graphics.VCENTER	| Graphics.HCENTER);
			return;
		}	
		case 2:
		{
		if(Constants.splashImage == null) {
			try {
				Constants.splashImage = Image.createImage("/softgame.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		g.setColor(0xff802b);
		g.fillRect(0, 0,  Constants.screenWidth, Constants.screenHeight);
		if(getHeight() < getWidth()) {
		g.drawImage(Constants.splashImage, Constants.screenWidth>>1, Constants.screenHeight>>1, Graphics.VCENTER	| Graphics.HCENTER);
		return;
			}
		g.drawImage(Constants.splashImage, Constants.screenWidth>>1, Constants.screenHeight>>1, Graphics.VCENTER	| Graphics.HCENTER);
		return;
		}	
		case 3:
		{
			mainMenu.paint(g);
			return;
		}
		case 4:
		case 7:
		{
			gameplay.setActive(true);
			gameplay.paint(g);
			return;
		}
		case 5:{
			trackSelectScreen.paint(g);
			return;
		}
		case 6:
		{
			carSelectScreen.paint(g);
			return;
		}
		case 8:
			gameplay.setActive(false);
			gameplay.paint(g);
			hud.paint(g);
			return;
		case 9:
		{
			gameplay.setActive(false);
			gameplay.paint(g);
			aboutScreen.paint(g);
			return;
		}
		case 10:
		{
			gameplay.setActive(false);
			gameplay.paint(g);
			helpScreen.paint(g);
			return;
		}
		case 11:
		{
			infoScreen.paint(g);
			return;
		}
		case 12:
		{
			gameplay.setActive(false);
			gameplay.paint(g);
			pauseMenu.paint(g);
			return;
		}
		case 13:
		{
			gameplay.setActive(false);
			gameplay.paint(g);
			optionsScreen.paint(g);
			return;
		}
		case 14:
		{
			gameplay.setActive(false);
			gameplay.paint(g);
			levelSelectScreen.paint(g);
			return;
		}
		case 15:
		case 16:
		{
			storeScreen.paint(g);
			return;
		}
		case 17:
		{
			g.drawImage(Constants.background.getResource(), 0, 0, 0);
			Constants.font.setPalette(1);
			blinkCounter++;
			if(blinkCounter % 2 == 0) {
			Constants.font.drawText(g, (String) stringTable.items.elementAt(45), 0, Constants.screenHeight - (Constants.font.getHeight() << 1),Constants.screenWidth, Constants.font.getHeight() << 1, Graphics.TOP | Graphics.HCENTER);
			return;
			}
		}break;
		case 19:{
			FacebookLikeHelper.facebookMenu.paint(g);
		}break;
		case 20:
		{
			stringTable.menu.paint(g);
			return;
		}
		case 22:
			return;
		default:
			break;
		}
	}

	// same as the render method of a gameloop, using Graphics for drawing
	protected final void paint(Graphics g) {
		
		try{
		try{
		if (state == 1) {
			// record the time we started the intro
			stateStartTime = System.currentTimeMillis();
			// we need to show the intro for a few seconds
			waitForSplash();
			// record how long we showed it
			stateStartTime = System.currentTimeMillis();
			// set the screen size in the constants
			Constants.screenWidth = getWidth();
			Constants.screenHeight = getHeight();
			waitForSplash();
			Constants.initLayout();
			
			ResourceSetup.init();
			
			Constants.trackBounds[1][1] = Constants.screenHeight;
			Constants.leftBoundary = new BoundaryLine(10,  
					Constants.trackBounds[0][0], 
					0, 
					Constants.trackBounds[1][0], 
					Constants.screenHeight);
			
			// mirror the left boundary around the screen centre
			Constants.rightBoundary = new  BoundaryLine(10,  
					Constants.trackBounds[0][0] + ((Constants.screenWidth >> 1 ) -  Constants.trackBounds[0][0]) * 2, 
					0, 
					Constants.trackBounds[1][0] + ((Constants.screenWidth >> 1 ) -  Constants.trackBounds[1][0]) * 2, 
					Constants.screenHeight);

			SoundManager.getInstance().init();
			
			Constants.background.load();
			Constants.sprites.load();

			stringTable = new LanguageScreen();
			setState(2);
		} else if (state == 0) {
			
			if(Constants.logoImage == null) {
				try {
					Constants.logoImage = Image
							.createImage("/360x640images/appOn-logo.png");
					setState(1);
				} catch (IOException e) {
					e.printStackTrace();
				}}
			
		}
		else if (state == 17 && !resourcesLoaded ) {
			resourcesLoaded = true;
			stateStartTime = System.currentTimeMillis();
			Constants.logoImage = null;
			

			Constants.resources.load();

			// create the loading screen
			storeScreen = new LoadingScreen();
			
				mainMenu = new MainMenu(Constants.font, Constants.menuItemsMain,
					null, 											
					(String) stringTable.items.elementAt(6));
			// create the gameplay
			gameplay = new CreditsText(null, Constants.sprites);

			// create the hud
			hud = new CreditsScreen(Constants.font,
					Constants.distanceItems,
					(String) stringTable.items.elementAt(5),
					(String) stringTable.items.elementAt(49));
			
			
			// create the game info screen
			infoScreen = new InfoScreen(
					(String)stringTable.items.elementAt(5),
					(String)stringTable.items.elementAt(6),
					(String)stringTable.items.elementAt(0)
					);
			
			carSelectScreen = new ScrollTextScreen(null, 
					(String)stringTable.items.elementAt(18), 
					(String)stringTable.items.elementAt(3),
					Constants.aboutText);
			
			trackSelectScreen = new ScrollTextScreen(null, 
					(String)stringTable.items.elementAt(18),
					(String)stringTable.items.elementAt(12), 
					Constants.helpText);
			
			// set the options screen
			optionsScreen = new OptionsScreen(Constants.font,
					Constants.carItems, null, 
					(String)stringTable.items.elementAt(6));
			
			
			levelSelectScreen = new LevelSelectMenu(Constants.font,
					Constants.trackItems, null, 
					(String)stringTable.items.elementAt(6));
			
			
			
			// create the pause menu
			pauseMenu = new PauseMenu(
					null,
					(String) stringTable.items
							.elementAt(8));
			InfoScreen.loadResources();

			waitForSplash();
		} else if (state == 16) {

				SoundManager.getInstance().stop();
				
				InfoScreen.releaseResources();
				Constants.background.unload();
				gameplay.reset();
				gameplay.start();
			if(gameplay.getRace().started ) {
				
				setState(12);
			}else {
				setState(4);
			}
		} else if (state == 15) {
				SoundManager.getInstance().stop();
				gameplay.release();
				InfoScreen.loadResources();
				Constants.background.load();
				setState(3);
		}else if (state == 18) {
			
			Constants.sounds0.load();
			Constants.sounds1.load();
			Constants.sounds2.load();
			Constants.sounds3.load();
		
			SoundPlayer.getInstance().setSound(0,
					Constants.sounds0.getResource());
			SoundPlayer.getInstance().setSound(1,
					Constants.sounds1.getResource());
			SoundPlayer.getInstance().setSound(2,
					Constants.sounds2.getResource());
			SoundPlayer.getInstance().setSound(3,
					Constants.sounds3.getResource());

			try {
				FacebookLikeHelper.facebookMenu = MenuLoader.load(ResourceReader
						.open("/facebook.menuex"), 360,
						640, Constants.screenWidth,
						Constants.screenHeight, false);
				
			} catch (Exception err) {
				err.printStackTrace();

			}
			FacebookLikeHelper.facebookMenu
					.setMenuListener(new MenuCommandListener());

			getInstance().setState(19);
		} else {
			if (state == 22) {
				localizer.load(stringTable.items, "langfilelocalized", 
						stringTable.strings);
				Constants.menuItemsMain = new String[][] {
						{ (String) stringTable.items
								.elementAt(46), },
						{ (String) stringTable.items.elementAt(0),

						},
					{ (String) stringTable.items.elementAt(2),
								(String) stringTable.items.elementAt(47),},
						
							{ (String) stringTable.items.elementAt(12), },
					{ (String) stringTable.items.elementAt(4),}
						
						};
				
				Constants.distanceItems = new String[][] {
						{ (String) stringTable.items
								.elementAt(9), },
								{ (String) stringTable.items
										.elementAt(10), },
						{ " KM", },
						
						{ (String) stringTable.items.elementAt(11),

						},
					{ "5000",},
						
						};
				Constants.carItems = new String[][] {
						{ (String) stringTable.items
								.elementAt(19), },
					{ (String) stringTable.items.elementAt(2),
								(String) stringTable.items.elementAt(47),},
						
							{ (String) stringTable.items.elementAt(18), },
				
						
						};
				
				Constants.trackItems = new String[][] {
						{ (String) stringTable.items
								.elementAt(19), },
					{ (String) stringTable.items.elementAt(2),
								(String) stringTable.items.elementAt(47),},
						
							{ (String) stringTable.items
									.elementAt(0), },{ (String) stringTable.items.elementAt(18),}
						
						};
				
				(new String[1][])[0] = new String[] { (String) stringTable.items.elementAt(18) };
				
				Constants.helpTitle = (String) stringTable.items
						.elementAt(13);
				Constants.aboutTitle = (String) stringTable.items
						.elementAt(14);
				Constants.aboutText =
		
		"MAFIA DRIVER \n Version 1.1 ~ 2012 \nExample Studio Inc.\n "
		+ "www.studio.example info@studio.example \n\n PROGRAMMER \n Mr.Alex"
		+ " Doe \n Mr.Sam Roe \n\n ART DIRECTOR \n J.Smith \n \n QUALITY ASSUR.\n"
		+ " Chris Poe \n\n C.T.O \n Pat Moe"; 
			
				
				Constants.helpText = (String) stringTable.items
						.elementAt(15)
						+ "\n"
						+ (String) stringTable.items
								.elementAt(16) + "\n"

						+ (String) stringTable.items
								.elementAt(17);

				helpScreen = new TextScreen(Constants.helpTitle,
					
					(String) stringTable.items
						.elementAt(5),
					(String) stringTable.items
						.elementAt(48));

				aboutScreen = new TextScreen(Constants.aboutTitle,
					(String) stringTable.items
						.elementAt(5),
					(String) stringTable.items
						.elementAt(20));
				
				
				setState(17);
	
		}
		
		}
		}
		catch(Error e) {
			Alert alert = new Alert("Error", "Error while loading: " + e.getMessage(), null, AlertType.ERROR);
			alert.setTimeout(-2);
			Display.getDisplay(PrivoMexMidlet.getInstance()).setCurrent(alert,this);
		}
		
		// do any update logic that needs to be done before painting
		switch (state) {
		case 1:
		{
			// restore the stored high score
			byte[] data = Util.readRecord(highScoreStore);
			if (data != null) {
				CreditsText.highScore = Integer.parseInt(new String(data));
			}
			break;
		}
		case 2: {
			loadingFrames++;

			if (loadingFrames >= 20) {
				setState(20);
			}
			break;
		}
		case 4: {
			// update the game state
			gameplay.update();
		
			CreditsScreen hud2 = hud;
			 if(CreditsText.highScore < CreditsText.score) {
					hud2.startY-=(10);
				}
			break;
		}
		case 9:
		{
			CreditsText.blinkingCount = 8;
			break;
		}
		case 10:
		{
			CreditsText.blinkingCount = 8;
			break;
		}
		default:
			break;
		}
		// now we paint depending on the state
		// a rotated display is drawn through an offscreen buffer
		if(Util.rotated) {
			if(offscreenBuffer == null) {
			offscreenBuffer = Image.createImage(Constants.screenWidth, Constants.screenHeight);
			}
			drawScreen(offscreenBuffer.getGraphics());
			g.drawRegion(offscreenBuffer, 0, 0, offscreenBuffer.getWidth(), offscreenBuffer.getHeight(), Sprite.TRANS_ROT90, 0, 0, 0);
			return;
		}
		drawScreen(g);
	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getGameAction(int keyCode) {
		try {
				return super.getGameAction(keyCode);
			} catch (Exception exception) {
				return Integer.MAX_VALUE;
			}
		}

	protected final void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);
		if (gameAction == Canvas.KEY_NUM5) {
			gameAction = Canvas.FIRE;
		}
		switch (state) {
		case 3:
			 mainMenu.keyPressed(keyCode, gameAction);
			return;
		case 4: 
			gameplay.keyPressed(keyCode, gameAction);
			return;
		case 5:
			trackSelectScreen.keyPressed(keyCode, gameAction);
			return;
		case 6:
			carSelectScreen.keyPressed(keyCode, gameAction);
			return;
		case 8: 
			hud.keyPressed(keyCode, gameAction);
			return;
		case 9:
			aboutScreen.keyPressed(keyCode, gameAction);
			return;
		case 10:
			helpScreen.keyPressed(keyCode, gameAction);
			return;
		case 11:
			infoScreen.keyPressed(keyCode, gameAction);
			return;
		case 12:
			pauseMenu.keyPressed(keyCode, gameAction);
			return;
		case 13:
			optionsScreen.keyPressed(keyCode, gameAction);
			return;
		case 14:
			levelSelectScreen.keyPressed(keyCode, gameAction);
			return;	
		case 17: 
			if(Util.isSelectKey(keyCode, gameAction)) {
				setState(3);
			}
			break;
		case 19:
			if (Util.isLeftSoftKey(keyCode)) {
				FacebookLikeHelper.openFacebookAndExit();
			} else if (Util.isRightSoftKey(keyCode)) {
				FacebookLikeHelper.remindLater();
			} else {
				FacebookLikeHelper.facebookMenu.keyPressed(keyCode, gameAction);
				
			}
			break;
		case 20:
			stringTable.keyPressed(keyCode, gameAction);
			break;
		default:
			break;
		}
	}

	protected final void keyReleased(int keyCode) {
		getGameAction(keyCode);
	}

	protected final void pointerPressed(int x, int y) {
		if(Util.rotated) {
			int temp = x;
			x = y;
			y = Constants.screenHeight - temp;
		}
		switch (state) {
		case 3: {
			mainMenu.pointerPressed(x, y);
			return;
		}
		case 4: 
			gameplay.pointerPressed(x, y);
			return;
		case 5:{
			trackSelectScreen.pointerPressed(x, y);
			return;
		}
		case 6:{
			carSelectScreen.pointerPressed(x, y);
			return;
		}
		case 8: {
			hud.pointerPressed(x, y);
			return;
		}
		case 9:
			aboutScreen.pointerPressed(x, y);
			return;
		case 10:
			helpScreen.pointerPressed(x, y);
			return;
		case 11: {
			infoScreen.pointerPressed(x, y);
			return;
		}
		case 12:
			pauseMenu.pointerPressed(x, y);
			return;
		case 13:
			optionsScreen.pointerPressed(x, y);
			return;
		case 14:{
			levelSelectScreen.pointerPressed(x, y);
			return;
		}	
		case 17:
			setState(3);
			return;
		case 19:
			FacebookLikeHelper.facebookMenu.pointerPressed(x, y);
			return;
		case 20:{
			stringTable.menu.pointerPressed(x, y);
			break;
		}
		default:
			break;
		}
	}

	protected final void pointerDragged(int x, int y) {
		if(Util.rotated) {
			int temp = x;
			x = y;
			y = Constants.screenHeight - temp;
		}
		if (state == 4) {
			gameplay.pointerDragged(x, y);
			
		}else if (state == 12) {
			pauseMenu.pointerDragged(x, y);
			
		}else 
			if (state == 6) {
			carSelectScreen.pointerDragged(x, y);
			
		}else 
			if (state == 5) {
			trackSelectScreen.pointerDragged(x, y);
			
		}else 
			if (state == 19) {
			FacebookLikeHelper.facebookMenu.pointerDragged(x, y);
			
		}else if (state == 20) {
			stringTable.menu.pointerDragged(x, y);
		}
	}

	protected final void pointerReleased(int x, int y) {
		if(Util.rotated) {
			int temp = x;
			x = y;
			y = Constants.screenHeight - temp;
		}
		if (state == 4) {
			gameplay.pointerReleased(x, y);
			
		}else if (state == 19) {
			FacebookLikeHelper.facebookMenu.pointerReleased(x, y);
	
		}else if (state == 20) {
			stringTable.menu.pointerReleased(x, y);
			
		}
	}

	public final void setState(int state) {
		if (state == 9) {
			aboutScreen.reset();
			if(this.state !=  9) {
				SoundManager.getInstance().play(8);
			}
		}
		if (state == 10) {
			getInstance().gameplay.getRace().pause();
			helpScreen.reset();
			SoundManager.getInstance().play(9);
		}
		if (state == 3) {
			try{
			 mainMenu.reset();
			}catch (Exception e) {
			}
			SoundManager.getInstance().play(0);
		}
		if (state == 13) {
			optionsScreen.reset();
			
		}
		if (state == 14) {
			levelSelectScreen.reset();
			
		}

		if (state == 12) {
			this.state = state;
			pauseMenu.show(gameplay.getRace().getStats());
		}
		if (state == 8) {
			SoundManager.getInstance().play(8);
			// store a new high score
			if(CreditsText.highScore < CreditsText.score) {
				CreditsText.highScore = CreditsText.score;
				Util.writeRecord(highScoreStore, ((CreditsText.highScore+"").getBytes()));
			}
		}
		this.state = state;
	}

	public final int getState() {
		return state;
	}
	
	protected final void hideNotify() {
		SoundManager.getInstance().stop();
		if(state == 4) {
			if(gameplay.getRace().started) {
				setState(14);
			}else {
				setState(13);
			}
		
		}else if(state == 12) {
			setState(14);
		}
	}
}
