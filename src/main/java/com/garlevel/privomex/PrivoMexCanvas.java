/*
 * Full-screen canvas that runs the whole game as a numbered state machine: a background thread
 * requests a repaint every frameDelay milliseconds, and each paint runs a one-shot loading step
 * for the current state, then per-state update logic, then draws that state. Loading steps chain
 * through setState, so startup goes from 0 to 1, 2 and 20, and state 22 leads to 17 and, after
 * fire or a touch, to the main menu in 3. States 16 and 15 swap race resources in and out. Key and
 * pointer events go to the screen object of the current state, and setState applies entry side
 * effects such as sounds, menu resets and saving the high score.
 */
package com.garlevel.privomex;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.privomex.core.SoundManager;
import com.garlevel.util.GfxUtil;
import com.garlevel.util.TextResourceLoader;
import gfx.ResourceLoader;
import menu.ByteStreamReader;
import menu.MenuRegistry;
import screens.LevelSelectScreen;
import screens.ContinueScreen;

public final class PrivoMexCanvas extends Canvas implements Runnable {

	// Indicates the state of the game
	private int state = 0;
	/**
	 * Counts paints in state 17; the prompt is drawn only on even counts, so it blinks every other
	 * frame.
	 */
	private int blinkCounter = 0;

	// The title screen
	public ResultMenuScreen mainMenu;
	
	/**
	 * Drawn over the race scene in state 8; setState(8) saves any new best score before it shows.
	 */
	CreditsScreen resultScreen;

	// a temporary popup shown when a level is completed
	private MessagePopup levelCompleteAlert;
	
	// a temporary popup shown when a level is lost
	private MessagePopup levelLostAlert;
	
	// The continue screen
	private ContinueScreen continueScreen;
	
	/**
	 * Built once in the state 17 step and reused. States 4 and 7 draw it with
	 * setRightVisible(true); every overlay state below turns that off first.
	 */
	public RaceGameScene gameplay;
	
	/**
	 * Single canvas shared through getInstance.
	 */
	private static PrivoMexCanvas instance;

	/**
	 * Built in the state 17 step; drawn and given input in state 11.
	 */
	private LevelSelectScreen challengeMenu;

	/**
	 * Pause menu for state 13, which hideNotify picks when a race is hidden with the HUD disabled.
	 */
	private OptionsScreen pauseMenu;

	/**
	 * Pause menu for state 14, used when the HUD is enabled or from the continue screen; it has
	 * the extra row from pauseMenuWithChallenges.
	 */
	private OptionsMenu challengePauseMenu;
	
	/**
	 * Shows aboutText in state 6; helpScreen below shows helpText in state 5, and both take key,
	 * touch and drag input.
	 */
	private MessageScreen creditsScreen;
	private MessageScreen helpScreen;
	
	/**
	 * Record store name for the best score, kept as a decimal string; read in the state 1 update
	 * and written by setState(8).
	 */
	private static String highScoreStore = "HighScoreDB";
	/**
	 * Created in the state 17 step and painted in states 15 and 16.
	 */
	private LoadingScreen loadingScreen;
	
	/**
	 * Returns the table whose items vector supplies every localized string by index; it is null
	 * until the state 1 step creates it.
	 */
	public final LanguageScreen getStringTable() {
		return stringTable;
	}

	/**
	 * Lazily creates the single canvas; the first call also starts the repaint thread through the
	 * constructor.
	 */
	public static PrivoMexCanvas getInstance() {
		if(instance == null) {
			instance = new PrivoMexCanvas();
		}
		return instance;
	}
	
	public final OptionsScreen getPauseMenu() {
		return pauseMenu;
	}
	
	public final OptionsMenu getChallengePauseMenu() {
		return challengePauseMenu;
	}
	/**
	 * Created on the first rotated paint at the screen size known then, and reused afterwards.
	 */
	private Image offscreenBuffer;
	private TextResourceLoader localizer;

	/**
	 * Stores the screen size so the early states can draw; the state 1 step stores it again before
	 * rescaling.
	 */
	private PrivoMexCanvas() {
		localizer = new TextResourceLoader();
		// Full screen mode, no command key bar
		super.setFullScreenMode(true);
		
		// set the screen size in the constants
		GameResources.screenHeight = getHeight();
		GameResources.screenWidth = getWidth();
		// start the drawing thread
		new Thread(this).start();
	}

	/**
	 * Never exits. Each pass spins with Thread.yield until frameDelay milliseconds have passed and
	 * then asks for a repaint, so paint itself runs on the system event thread. Any exception is
	 * dropped and the loop goes on.
	 */
	public final void run() {		
		while (true) {
			try {
				// Keep track of the start time to decide if we need to sleep
					long startTime = System.currentTimeMillis();
				

				// Sleep so that we are running at the specified interval only
				while (System.currentTimeMillis() - startTime < GameResources.frameDelay) Thread.yield();

				// Request a repaint
				repaint();
			} catch (Exception err) {
				continue;
			}
		}
	}

	/**
	 * Reset just before each waitForSplash call, so each call holds for its own 1.5 seconds.
	 */
	private long stateStartTime;
	/**
	 * Set once the state 17 step has built all screens. Until then fire and touches in state 17
	 * are ignored, and afterwards the step does not run again.
	 */
	private boolean resourcesLoaded = false;
	/**
	 * Counts paints in state 2; the splash moves on to state 20 at the 20th.
	 */
	private int loadingFrames = 0;

	/**
	 * Created in the state 1 step; its items are filled with localized text in state 22 and read
	 * by fixed index everywhere else.
	 */
	private LanguageScreen stringTable;
	
	// keeps the splash visible for at least 1.5 seconds since stateStartTime
	private void waitForSplash() {
		

			// Sleeps only for the time left: after 400 ms it sleeps 1100 ms, and past 1500 ms it
			// returns at once. An interrupted sleep just ends the wait early.
			if ((System.currentTimeMillis() - stateStartTime) < 1500L) {
				try {
					Thread.sleep(1500L
							- (System.currentTimeMillis() - stateStartTime));

				} catch (Exception exception) {

				}

			}

	}

	/**
	 * Only draws the current state; loading and state changes happen in paint before this is
	 * called, and a state with no case draws nothing.
	 */
	private void drawScreen(Graphics g) {
		// draw the images according to the state
		switch (state) {
		case 0:
		case 1:{
			
			
		if(GameResources.logoImage == null) {
			try {
				GameResources.logoImage = Image
						.createImage("/360x640images/appOn-logo.png");
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
			
			g.setColor(0xffffff);
			g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
			// In landscape the logo is turned 90 degrees, so its height sets the horizontal offset
			// and its width the vertical one: a 200x100 logo on a 640x360 screen has its top-left
			// corner at (270, 80).
			if(getHeight() < getWidth()) {
				g.drawRegion(GameResources.logoImage, 0, 0, GameResources.logoImage.getWidth(), GameResources.logoImage.getHeight(), Sprite.TRANS_ROT90, 
						(GameResources.screenWidth >> 1) - (GameResources.logoImage.getHeight() >> 1), 
						(GameResources.screenHeight >> 1) - (GameResources.logoImage.getWidth() >> 1), 0);
				return;
    		}
			g.drawImage(GameResources.logoImage, GameResources.screenWidth>>1, GameResources.screenHeight>>1, Graphics.VCENTER	| Graphics.HCENTER);
			return;
		}	
		case 2:
		{
		if(GameResources.splashImage == null) {
			try {
				GameResources.splashImage = Image.createImage("/softgame.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		g.setColor(0xff802b);
		g.fillRect(0, 0,  GameResources.screenWidth, GameResources.screenHeight);
		// Both orientations draw the splash the same way, centred and unrotated.
		if(getHeight() < getWidth()) {
		g.drawImage(GameResources.splashImage, GameResources.screenWidth>>1, GameResources.screenHeight>>1, Graphics.VCENTER	| Graphics.HCENTER);
		return;
			}
		g.drawImage(GameResources.splashImage, GameResources.screenWidth>>1, GameResources.screenHeight>>1, Graphics.VCENTER	| Graphics.HCENTER);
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
			gameplay.setRightVisible(true);
			gameplay.paint(g);
			return;
		}
		case 5:{
			helpScreen.paint(g);
			return;
		}
		case 6:
		{
			creditsScreen.paint(g);
			return;
		}
		case 8:
			gameplay.setRightVisible(false);
			gameplay.paint(g);
			resultScreen.paint(g);
			return;
		case 9:
		{
			gameplay.setRightVisible(false);
			gameplay.paint(g);
			levelLostAlert.paint(g);
			return;
		}
		case 10:
		{
			gameplay.setRightVisible(false);
			gameplay.paint(g);
			levelCompleteAlert.paint(g);
			return;
		}
		case 11:
		{
			challengeMenu.paint(g);
			return;
		}
		case 12:
		{
			gameplay.setRightVisible(false);
			gameplay.paint(g);
			continueScreen.paint(g);
			return;
		}
		case 13:
		{
			gameplay.setRightVisible(false);
			gameplay.paint(g);
			pauseMenu.paint(g);
			return;
		}
		case 14:
		{
			gameplay.setRightVisible(false);
			gameplay.paint(g);
			challengePauseMenu.paint(g);
			return;
		}
		case 15:
		case 16:
		{
			loadingScreen.paint(g);
			return;
		}
		case 17:
		{
			// Draws the prepared splash image at the top-left, then the prompt from string index
			// 45 in a box two font heights tall along the bottom, on even frames only.
			g.drawImage(GameResources.splashScreen.getImage(), 0, 0, 0);
			GameResources.speedFont.setStyle(1);
			blinkCounter++;
			if(blinkCounter % 2 == 0) {
			GameResources.speedFont.drawStringInBox(g, (String) stringTable.items.elementAt(45), 0, GameResources.screenHeight - (GameResources.speedFont.getHeight() << 1),GameResources.screenWidth, GameResources.speedFont.getHeight() << 1, Graphics.TOP | Graphics.HCENTER);
			return;
			}
		}break;
		case 19:{
			// This menu is built from the resource file in the state 18 step.
			FacebookLikeHelper.facebookMenu.paint(g);
		}break;
		case 20:
		{
			stringTable.menu.paint(g);
			return;
		}
		// Nothing is drawn for 22, because its loading step in paint moves to 17 before drawing.
		case 22:
			return;
		default:
			break;
		}
	}

	// same as the render method of a gameloop, using Graphics for drawing
	protected final void paint(Graphics g) {
		
		// Loading steps end with setState, so the update logic and drawing that follow in the same
		// call already use the new state. Errors thrown while loading are shown in an alert, while
		// any Exception stops the rest of this paint and is only printed.
		try{
		try{
		// Startup step: holds the logo for about 1.5 seconds, reads the screen size again, holds
		// about 1.5 seconds more, then scales resources and builds sprites, tracks, sounds and the
		// language table before moving to the splash in state 2.
		if (state == 1) {
			// record the time we started the intro
			stateStartTime = System.currentTimeMillis();
			// we need to show the intro for a few seconds
			waitForSplash();
			// record how long we showed it
			stateStartTime = System.currentTimeMillis();
			// set the screen size in the constants
			GameResources.screenWidth = getWidth();
			GameResources.screenHeight = getHeight();
			waitForSplash();
			GameResources.rescale();
			
			RaceObject.initSprites();
			
			GameResources.laneOffsets[1][1] = GameResources.screenHeight;
			// The first track spans the full screen height between the two lane offsets. The next
			// one mirrors them around the centre: with a 360 pixel width and a left offset of 40,
			// it gets 40 + (180 - 40) * 2 = 320.
			GameResources.currentLayout = new TrackPath(10,  
					GameResources.laneOffsets[0][0], 
					0, 
					GameResources.laneOffsets[1][0], 
					GameResources.screenHeight);
			
			// mirror the left boundary around the screen centre
			GameResources.nextLayout = new  TrackPath(10,  
					GameResources.laneOffsets[0][0] + ((GameResources.screenWidth >> 1 ) -  GameResources.laneOffsets[0][0]) * 2, 
					0, 
					GameResources.laneOffsets[1][0] + ((GameResources.screenWidth >> 1 ) -  GameResources.laneOffsets[1][0]) * 2, 
					GameResources.screenHeight);

			SoundManager.getInstance().loadSounds();
			
			GameResources.splashScreen.load();
			GameResources.pauseScreen.load();

			// Must exist before state 2 moves to 20, which paints its menu and passes keys to it.
			stringTable = new LanguageScreen();
			setState(2);
		} else if (state == 0) {
			
			// Moves to state 1 only when the logo loads; a failed load is printed and retried on
			// the next paint.
			if(GameResources.logoImage == null) {
				try {
					GameResources.logoImage = Image
							.createImage("/360x640images/appOn-logo.png");
					setState(1);
				} catch (IOException e) {
					e.printStackTrace();
				}}
			
		}
		else if (state == 17 && !resourcesLoaded ) {
			// One-shot screen building, guarded by resourcesLoaded. It runs after the state 22
			// step has filled the menu arrays, help and about texts and popups that these
			// constructors read.
			stateStartTime = System.currentTimeMillis();
			// The logo is no longer drawn after startup, so its reference is dropped.
			GameResources.logoImage = null;
			

			GameResources.ladyImage.load();

			// create the loading screen
			loadingScreen = new LoadingScreen();
			
				mainMenu = new ResultMenuScreen(GameResources.speedFont, GameResources.mainMenuItems,
					null, 											
					(String) stringTable.items.elementAt(6));
			// create the gameplay
			gameplay = new RaceGameScene(null, GameResources.pauseScreen);

			// create the resultScreen
			resultScreen = new CreditsScreen(GameResources.speedFont,
					GameResources.gameOverTexts,
					(String) stringTable.items.elementAt(5),
					(String) stringTable.items.elementAt(49));
			
			
			// create the game info screen
			challengeMenu = new LevelSelectScreen(
					(String)stringTable.items.elementAt(5),
					(String)stringTable.items.elementAt(6),
					(String)stringTable.items.elementAt(0)
					);
			
			creditsScreen = new MessageScreen(GameResources.scoreFont, null, 
					(String)stringTable.items.elementAt(18), 
					(String)stringTable.items.elementAt(3),
					GameResources.aboutText);
			
			helpScreen = new MessageScreen(GameResources.scoreFont, null, 
					(String)stringTable.items.elementAt(18),
					(String)stringTable.items.elementAt(12), 
					GameResources.helpText);
			
			// set the pause menu
			pauseMenu = new OptionsScreen(GameResources.speedFont,
					GameResources.pauseMenuItems, null, 
					(String)stringTable.items.elementAt(6));
			
			
			challengePauseMenu = new OptionsMenu(GameResources.speedFont,
					GameResources.pauseMenuWithChallenges, null, 
					(String)stringTable.items.elementAt(6));
			
			
			
			// create the continue screen
			continueScreen = new ContinueScreen();
			// Level select assets load now because the main menu comes next; state 16 unloads them
			// for a race and state 15 loads them again.
			LevelSelectScreen.loadAssets();
			resourcesLoaded = true;

			// stateStartTime was set when this step began, so the splash is held until 1.5 seconds
			// after loading started, or not at all if loading took longer.
			waitForSplash();
		} else if (state == 16) {

				// Race start: stops sound, frees the menu assets, resets and loads the scene. It
				// then goes to the continue screen in state 12 if the HUD is enabled, and straight
				// to play in state 4 if not.
				SoundManager.getInstance().stopPlayer();
				
				LevelSelectScreen.unloadAssets();
				GameResources.splashScreen.clear();
				gameplay.resetRace();
				gameplay.loadResources();
			if(gameplay.getHud().enabled ) {
				
				setState(12);
			}else {
				setState(4);
			}
		} else if (state == 15) {
				// Return from a race: releases the race resources and loads the menu assets again
				// before showing the main menu.
				SoundManager.getInstance().stopPlayer();
				gameplay.releaseResources();
				LevelSelectScreen.loadAssets();
				GameResources.splashScreen.load();
				setState(3);
		}else if (state == 18) {
			
			// Loads the four images and registers them under ids 0 to 3 in MenuRegistry before the
			// menu is built from /facebook.menuex.
			GameResources.facebookLikeImage.load();
			GameResources.cancelButton.load();
			GameResources.fbLikeButton.load();
			GameResources.cancelSelectionButton.load();
		
			MenuRegistry.getInstance().register(0,
					GameResources.facebookLikeImage.getImage());
			MenuRegistry.getInstance().register(1,
					GameResources.cancelButton.getImage());
			MenuRegistry.getInstance().register(2,
					GameResources.fbLikeButton.getImage());
			MenuRegistry.getInstance().register(3,
					GameResources.cancelSelectionButton.getImage());

			try {
				// The menu file is read against a 360x640 layout and given the real screen size.
				FacebookLikeHelper.facebookMenu = ByteStreamReader.createMenu(ResourceLoader
						.load("/facebook.menuex"), 360,
						640, GameResources.screenWidth,
						GameResources.screenHeight, false);
				
			} catch (Exception err) {
				err.printStackTrace();

			}
			// MenuCommandListener passes commands to FacebookLikeHelper, which ends the app.
			// setState(19) then sends input to this menu.
			FacebookLikeHelper.facebookMenu
					.setListener(new MenuCommandListener());

			getInstance().setState(19);
		} else {
			if (state == 22) {
				// Fills stringTable.items with the localized text for the chosen languageIndex.
				// Every array and popup built below reads from it, so this load must come first.
				localizer.load(stringTable.items, "langfilelocalized", 
						stringTable.languageIndex);
				// Each inner array is one menu row built from localized strings; the state 17 step
				// passes these arrays to the screen constructors.
				GameResources.mainMenuItems = new String[][] {
						{ (String) stringTable.items
								.elementAt(46), },
						{ (String) stringTable.items.elementAt(0),

						},
					{ (String) stringTable.items.elementAt(2),
								(String) stringTable.items.elementAt(47),},
						
							{ (String) stringTable.items.elementAt(12), },
					{ (String) stringTable.items.elementAt(4),}
						
						};
				
				// The game-over texts mix localized strings with the fixed entries " KM" and
				// "5000".
				GameResources.gameOverTexts = new String[][] {
						{ (String) stringTable.items
								.elementAt(9), },
								{ (String) stringTable.items
										.elementAt(10), },
						{ " KM", },
						
						{ (String) stringTable.items.elementAt(11),

						},
					{ "5000",},
						
						};
				GameResources.pauseMenuItems = new String[][] {
						{ (String) stringTable.items
								.elementAt(19), },
					{ (String) stringTable.items.elementAt(2),
								(String) stringTable.items.elementAt(47),},
						
							{ (String) stringTable.items.elementAt(18), },
				
						
						};
				
				GameResources.pauseMenuWithChallenges = new String[][] {
						{ (String) stringTable.items
								.elementAt(19), },
					{ (String) stringTable.items.elementAt(2),
								(String) stringTable.items.elementAt(47),},
						
							{ (String) stringTable.items
									.elementAt(0), },{ (String) stringTable.items.elementAt(18),}
						
						};
				
				(new String[1][])[0] = new String[] { (String) stringTable.items.elementAt(18) };
				
				GameResources.helpTitle = (String) stringTable.items
						.elementAt(13);
				GameResources.aboutTitle = (String) stringTable.items
						.elementAt(14);
				GameResources.aboutText =
		
		"MAFIA DRIVER \n Version 1.1 ~ 2012 \nExample Studio Inc.\n "
		+ "www.studio.example info@studio.example \n\n PROGRAMMER \n Mr.Alex"
		+ " Doe \n Mr.Sam Roe \n\n ART DIRECTOR \n J.Smith \n \n QUALITY ASSUR.\n"
		+ " Chris Poe \n\n C.T.O \n Pat Moe"; 
			
				
				GameResources.helpText = (String) stringTable.items
						.elementAt(15)
						+ "\n"
						+ (String) stringTable.items
								.elementAt(16) + "\n"

						+ (String) stringTable.items
								.elementAt(17);

				// The popups are built here because setState(9) and setState(10) call startSlideIn
				// on them.
				levelCompleteAlert = new MessagePopup(GameResources.helpTitle,
					
					(String) stringTable.items
						.elementAt(5),
					(String) stringTable.items
						.elementAt(48));

				levelLostAlert = new MessagePopup(GameResources.aboutTitle,
					(String) stringTable.items
						.elementAt(5),
					(String) stringTable.items
						.elementAt(20));
				
				
				// The screens that read these arrays are built by the state 17 step on the next
				// paint, since resourcesLoaded is still false.
				setState(17);
	
		}
		
		}
		}
		catch(Error e) {
			// Shows a loading Error, which the outer catch does not handle, in an alert with no
			// timeout that returns to this canvas once dismissed.
			Alert alert = new Alert("Error", "Error while loading: " + e.getMessage(), null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			Display.getDisplay(PrivoMexMidlet.getInstance()).setCurrent(alert,this);
		}
		
		// do any update logic that needs to be done before painting
		switch (state) {
		// Case 1 runs in the paint where state 0 has just loaded the logo. On the next paint the
		// state 1 step moves to state 2 before this switch.
		case 1:
		{
			// restore the stored high score
			byte[] data = GfxUtil.loadRecord(highScoreStore);
			if (data != null) {
				// The record holds the score as decimal text, so "1500" becomes 1500.
				RaceGameScene.highScore = Integer.parseInt(new String(data));
			}
			break;
		}
		case 2: {
			loadingFrames++;

			// The splash in state 2 lasts 20 paints, about 20 times frameDelay, before the
			// language screen in state 20.
			if (loadingFrames >= 20) {
				setState(20);
			}
			break;
		}
		case 4: {
			// update the game state
			gameplay.updateScene();
		
			 // While the score is above the stored best, the result screen's high-score text moves
			 // up by 10 on every race frame.
			 if(RaceGameScene.highScore < RaceGameScene.score) {
					resultScreen.highScoreTextY-=(10);
				}
			break;
		}
		case 9:
		{
			// Both end-of-level states set speedLevel to 8 on every frame they are shown.
			RaceGameScene.speedLevel = 8;
			break;
		}
		case 10:
		{
			RaceGameScene.speedLevel = 8;
			break;
		}
		default:
			break;
		}
		// now we paint depending on the state
		// a rotated display is drawn through an offscreen buffer
		if(GfxUtil.rotated) {
			if(offscreenBuffer == null) {
			offscreenBuffer = Image.createImage(GameResources.screenWidth, GameResources.screenHeight);
			}
			drawScreen(offscreenBuffer.getGraphics());
			// The offscreen image is drawn turned 90 degrees at the top-left corner of the real
			// display.
			g.drawRegion(offscreenBuffer, 0, 0, offscreenBuffer.getWidth(), offscreenBuffer.getHeight(), Sprite.TRANS_ROT90, 0, 0, 0);
			return;
		}
		drawScreen(g);
	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getGameAction may throw for a key code it does not know. Integer.MAX_VALUE is then returned,
	 * which equals no Canvas game action constant.
	 */
	public final int getGameAction(int keyCode) {
		try {
				return super.getGameAction(keyCode);
			} catch (Exception exception) {
				return Integer.MAX_VALUE;
			}
		}

	protected final void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);
		// Key 5 acts as fire on every screen.
		if (keyCode == Canvas.KEY_NUM5) {
			gameAction = Canvas.FIRE;
		}
		// Keys go to the screen of the current state; states without a case ignore them.
		switch (state) {
		case 3:
			 mainMenu.onKeyPressed(keyCode, gameAction);
			return;
		case 4: 
			gameplay.onKeyPressed(keyCode, gameAction);
			return;
		case 5:
			helpScreen.onKeyPressed(keyCode, gameAction);
			return;
		case 6:
			creditsScreen.onKeyPressed(keyCode, gameAction);
			return;
		case 8: 
			resultScreen.onKeyPressed(keyCode, gameAction);
			return;
		case 9:
			levelLostAlert.onKeyPressed(keyCode, gameAction);
			return;
		case 10:
			levelCompleteAlert.onKeyPressed(keyCode, gameAction);
			return;
		case 11:
			challengeMenu.onKeyPressed(keyCode, gameAction);
			return;
		case 12:
			continueScreen.onKeyPressed(keyCode, gameAction);
			return;
		case 13:
			pauseMenu.onKeyPressed(keyCode, gameAction);
			return;
		case 14:
			challengePauseMenu.onKeyPressed(keyCode, gameAction);
			return;	
		case 17: 
			// Fire is accepted only after the state 17 step has built the screens, since
			// setState(3) resets mainMenu.
			if(resourcesLoaded && GfxUtil.isFire(keyCode, gameAction)) {
				setState(3);
			}
			break;
		case 19:
			// The left soft key opens the page and exits, the right one stores a reminder and
			// exits, and other keys move through the menu.
			if (GfxUtil.isSoftKeyLeft(keyCode)) {
				FacebookLikeHelper.openFacebookAndExit();
			} else if (GfxUtil.isSoftKeyRight(keyCode)) {
				FacebookLikeHelper.remindLater();
			} else {
				FacebookLikeHelper.facebookMenu.onKeyPressed(keyCode, gameAction);
				
			}
			break;
		case 20:
			stringTable.handleKey(keyCode, gameAction);
			break;
		default:
			break;
		}
	}

	protected final void keyReleased(int keyCode) {
		getGameAction(keyCode);
	}

	protected final void pointerPressed(int x, int y) {
		// On a rotated display touch points are turned back into game coordinates: with
		// screenHeight 640, a press at (100, 50) becomes (50, 540).
		if(GfxUtil.rotated) {
			int temp = x;
			x = y;
			y = GameResources.screenHeight - temp;
		}
		switch (state) {
		case 3: {
			mainMenu.onPointerPressed(x, y);
			return;
		}
		case 4: 
			gameplay.onPointerPressed(x, y);
			return;
		case 5:{
			helpScreen.onPointerPressed(x, y);
			return;
		}
		case 6:{
			creditsScreen.onPointerPressed(x, y);
			return;
		}
		case 8: {
			resultScreen.onPointerPressed(x, y);
			return;
		}
		case 9:
			levelLostAlert.onPointerPressed(x, y);
			return;
		case 10:
			levelCompleteAlert.onPointerPressed(x, y);
			return;
		case 11: {
			challengeMenu.onPointerPressed(x, y);
			return;
		}
		case 12:
			continueScreen.onPointerPressed(x, y);
			return;
		case 13:
			pauseMenu.onPointerPressed(x, y);
			return;
		case 14:{
			challengePauseMenu.onPointerPressed(x, y);
			return;
		}	
		// Any touch leaves the prompt screen once the screens are built.
		case 17:
			if (resourcesLoaded)
				setState(3);
			return;
		case 19:
			FacebookLikeHelper.facebookMenu.onPointerPressed(x, y);
			return;
		case 20:{
			stringTable.menu.onPointerPressed(x, y);
			break;
		}
		default:
			break;
		}
	}

	protected final void pointerDragged(int x, int y) {
		if(GfxUtil.rotated) {
			int temp = x;
			x = y;
			y = GameResources.screenHeight - temp;
		}
		// During a race a drag is reported through handleTouchStart, and a release through
		// handleTouchEnd in pointerReleased.
		if (state == 4) {
			gameplay.handleTouchStart(x, y);
			
		}else if (state == 12) {
			continueScreen.onPointerDragged(x, y);
			
		}else 
			if (state == 6) {
			creditsScreen.onPointerDragged(x, y);
			
		}else 
			if (state == 5) {
			helpScreen.onPointerDragged(x, y);
			
		}else 
			if (state == 19) {
			FacebookLikeHelper.facebookMenu.onPointerDragged(x, y);
			
		}else if (state == 20) {
			stringTable.menu.onPointerDragged(x, y);
		}
	}

	protected final void pointerReleased(int x, int y) {
		if(GfxUtil.rotated) {
			int temp = x;
			x = y;
			y = GameResources.screenHeight - temp;
		}
		if (state == 4) {
			gameplay.handleTouchEnd(x, y);
			
		}else if (state == 19) {
			FacebookLikeHelper.facebookMenu.onPointerReleased(x, y);
	
		}else if (state == 20) {
			stringTable.menu.onPointerReleased(x, y);
			
		}
	}

	/**
	 * Applies the entry side effects of the target state and then stores it. The popups, menus and
	 * scene used here are expected to exist already, built by the state 22 and 17 steps.
	 */
	public final void setState(int state) {
		if (state == 9) {
			levelLostAlert.startSlideIn();
			// The sound plays only when entering 9 from another state, so repeated calls while in
			// 9 do not replay it; the slide-in restarts on every call.
			if(this.state !=  9) {
				SoundManager.getInstance().play(8);
			}
		}
		if (state == 10) {
			// The next level is unlocked on the HUD before the popup appears.
			getInstance().gameplay.getHud().unlockNextLevel();
			levelCompleteAlert.startSlideIn();
			SoundManager.getInstance().play(9);
		}
		if (state == 3) {
			try{
			 // Exceptions from the reset are ignored, so the menu sound and the state change still
			 // happen.
			 mainMenu.reset();
			}catch (Exception e) {
			}
			SoundManager.getInstance().play(0);
		}
		if (state == 13) {
			pauseMenu.reset();
			
		}
		if (state == 14) {
			challengePauseMenu.reset();
			
		}

		if (state == 12) {
			// The state is stored before the HUD label is passed to the continue screen, and
			// stored again at the end.
			this.state = state;
			continueScreen.setMessage(gameplay.getHud().getLabel());
		}
		if (state == 8) {
			// Saves the score as decimal text: a best of 1200 beaten by 1500 stores "1500", which
			// the state 1 update reads back.
			SoundManager.getInstance().play(8);
			// store a new high score
			if(RaceGameScene.highScore < RaceGameScene.score) {
				RaceGameScene.highScore = RaceGameScene.score;
				GfxUtil.saveRecord(highScoreStore, ((RaceGameScene.highScore+"").getBytes()));
			}
		}
		this.state = state;
	}

	public final int getState() {
		return state;
	}
	
	/**
	 * When the canvas is hidden, sound stops and an active race pauses: state 14 if the HUD is
	 * enabled, otherwise 13. The continue screen also moves to 14.
	 */
	protected final void hideNotify() {
		SoundManager.getInstance().stopPlayer();
		if(state == 4) {
			if(gameplay.getHud().enabled) {
				setState(14);
			}else {
				setState(13);
			}
		
		}else if(state == 12) {
			setState(14);
		}
	}
}
