/*
 * Runs the game as one full-screen canvas driven by an integer state. A background thread repaints
 * at a fixed frame delay and does the slow loading work for the splash, press-to-continue, loading
 * and leaving-race states, while paint() and the key and pointer callbacks dispatch to the screen
 * object that belongs to the current state. Screens change the flow by calling setState(), which
 * plays sounds, resets menus and saves the high score before the new state takes effect. The
 * canvas is a singleton, and the screen objects it creates stay null until the thread finishes the
 * press-to-continue setup, which is why the input handlers check gameStarted.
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
import gfx.ResourceLoader;
import gfx.TextFont;
import screens.ContinueScreen;
import screens.LevelSelectScreen;

public final class MainCanvas extends Canvas implements Runnable {

    /**
     * State codes matched by the switches in paint(), keyPressed() and pointerPressed(); run()
     * also tests the value 16, which has no named constant.
     */
    public static final int SPLASH = 0;
    public static final int HELP_MENU = 3;
    public static final int CREDIT_MENU = 4;
    public static final int RACE_GAME_SCENE = 2;
    /**
     * Current state; apart from this initial SPLASH value it is written only through setState().
     */
    private int state = SPLASH;
    public static final int SELECT_MENU = 1;
    public static final int CHALLENGE_LEVEL = 9;
    public static final int RACE_PAUSE = 5;
    public static final int RESULT_PAGE = 6;
    public static final int GAME_OVER = 7;
    public static final int LEVEL_COMPLETE = 8;
    public static final int CONTINUE_MENU = 10;
    public static final int PAUSE_MENU = 11;
    public static final int CHALLENGE_PAUSE_MENU = 12;
    public static final int LEAVING_RACE = 13;
    public static final int LOADING = 14;
    public static final int PRESS_TO_CONTINUE = 15;
    public static final int FACEBOOK_MENU = 17;
    
    /**
     * Counts painted frames only while in PRESS_TO_CONTINUE, where it drives the blinking prompt.
     */
    private int frameCount = 0;
    public RaceGameScene raceScene;
    public ResultMenuScreen mainMenu;
    CreditsScreen resultScreen;
    private MessagePopup winDialog;
    private MessagePopup loseDialog;
    private ContinueScreen continueScreen;
    private static MainCanvas instance;
    private LevelSelectScreen challengeMenu;
    private SelectMenu pauseMenu;
    private OptionsMenu challengePauseMenu;
    private MessageScreen creditsScreen;
    private MessageScreen helpScreen;
    /**
     * Name of the record store that holds the high score as decimal text; setState(RESULT_PAGE)
     * writes it and the splash state reads it.
     */
    private static String recordStoreName = "HighScoreDB";
    private LoadingScreen loadingScreen;

    /**
     * Creates the single canvas lazily; the first call also starts the frame thread from the
     * constructor.
     */
    public static MainCanvas getInstance() {
        if (instance == null) {
            instance = new MainCanvas();
        }
        return instance;
    }

    public final SelectMenu getPauseMenu() {
        return pauseMenu;
    }

    public final OptionsMenu getChallengePauseMenu() {
        return challengePauseMenu;
    }
    /**
     * Start time used by waitMinimumDelay(), set at the start of each splash or press-to-continue
     * phase.
     */
    private long stateTime;

    private MainCanvas() {
        // The screen size is read after full-screen mode is requested, and run() reads it again
        // before rescaling.
        setFullScreenMode(true);
        GameResources.screenHeight = getHeight();
        GameResources.screenWidth = getWidth();
        new Thread(this).start();
    }

    public final void run() {
        // The outer loop restarts the frame loop after any exception that escapes it, such as an
        // interrupt while the thread waits behind the error alert.
        while (true) {
        try {

            while (true) {

                long ct = System.currentTimeMillis();

                // Busy-waits with yields until frameDelay milliseconds have passed, which sets the
                // frame rate; any loading work below adds to that frame's time.
                while (System.currentTimeMillis() - ct < GameResources.frameDelay) {
                    Thread.yield();
                }

                // repaint() only queues a paint request, so paint() runs on the UI thread
                // alongside the loading work that follows.
                repaint();

                try {
                    if (state == SPLASH) {
                        stateTime = System.currentTimeMillis();
                        // The splash logo stays up for at least 1.5 seconds; the size is then read
                        // again and padded by another 1.5 seconds before loading starts.
                        waitMinimumDelay();

                        stateTime = System.currentTimeMillis();
                        GameResources.screenWidth = getWidth();
                        GameResources.screenHeight = getHeight();
                        waitMinimumDelay();

                        // Sprites and track paths depend on the rescaled sizes, so rescale() must
                        // run first.
                        GameResources.rescale();

                        RaceObject.initSprites();

                        GameResources.laneOffsets[1][1] = GameResources.screenHeight;
                        GameResources.currentLayout = new TrackPath(10, GameResources.laneOffsets[0][0], 0, GameResources.laneOffsets[1][0], GameResources.screenHeight);
                        // The second path mirrors the first about the screen centre as x + 2*(w/2
                        // - x); for example, width 240 and lane offset 40 give 40 + 80*2 = 200.
                        GameResources.nextLayout = new TrackPath(10, GameResources.laneOffsets[0][0] + (((GameResources.screenWidth >> 1) - GameResources.laneOffsets[0][0]) << 1), 0, GameResources.laneOffsets[1][0] + (((GameResources.screenWidth >> 1) - GameResources.laneOffsets[1][0]) << 1), GameResources.screenHeight);
                        SoundManager.getInstance().loadSounds();
                       
                        GameResources.speedFont = new TextFont(ResourceLoader.load("/360x640images/font30_franklin.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>'", true);
                        
                        // The splash image loaded here is later cleared by LOADING and reloaded by
                        // LEAVING_RACE around each race.
                        GameResources.splashScreen.load();
                        GameResources.pauseScreen.load();
                        
                      
                        // The state changes only after every splash resource has loaded, so the
                        // press-to-continue screen can draw the splash image.
                        setState(PRESS_TO_CONTINUE);
                    } else if (state == PRESS_TO_CONTINUE && !gameStarted) {
                    	// Runs once: gameStarted is set at the end, so later frames in this state
                    	// skip the setup, and input only moves on after the setup is done.
                    	stateTime = System.currentTimeMillis();
                    	
                    	// Drops the logo reference, since only the splash state draws the logo.
                    	GameResources.logoImage = null;
						
                    	GameResources.scoreFont = new TextFont(ResourceLoader.load("/font18_verdana.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>\u00e2\u20ac\u2122", true);
                    	GameResources.ladyImage.load();
                        loadingScreen = new LoadingScreen();
                        mainMenu = new ResultMenuScreen(GameResources.speedFont, GameResources.mainMenuItems, null, "Select");
                       
                        raceScene = new RaceGameScene(null, GameResources.pauseScreen);
                        
                        resultScreen = new CreditsScreen(GameResources.speedFont, GameResources.gameOverTexts, "Home", "Replay");                        
                        winDialog = new MessagePopup("Congratulation! Level Completed.", "Home", "Next");
                        loseDialog = new MessagePopup("You lost the challenge.", "Home", "Retry");
                        challengeMenu = new LevelSelectScreen("Home", "Select", "Challenge");
                        creditsScreen = new MessageScreen(GameResources.scoreFont, null, "Menu", "Credits", "MAFIA DRIVER \n Version 1.1 " +
                                "~ 2012 \nExample Studio Inc.\n www.examplestudio.example " +
                                "info@examplestudio.example " +
                                "\n\n PROGRAMMER \n Mr.John Doe \n Mr.Sam Roe " +
                                "\n\n ART DIRECTOR \n J.Smith \n " +
                                "\n QUALITY ASSUR.\n Alex Brown " +
                                "\n\n C.T.O \n Chris Green");
                        
                        
                        helpScreen = new MessageScreen(GameResources.scoreFont, null, "Menu", "Help", "1. Press Left side of screen or " +
                                "Press Left key to move car left. \n\n 2. " +
                                " Press Right side of screen or Press Right key " +
                                "to move car right. \n\n 3. " +
                                " Press NOS icon or Press Fire\\Center key to " +
                                "apply NOS.");
                        // Both pause menus are built here and exposed through getPauseMenu() and
                        // getChallengePauseMenu().
                        pauseMenu = new SelectMenu(GameResources.speedFont, GameResources.pauseMenuItems, null, "Select");
                        challengePauseMenu = new OptionsMenu(GameResources.speedFont, GameResources.pauseMenuWithChallenges, null, "Select");
                        continueScreen = new ContinueScreen();
                       
                        LevelSelectScreen.loadAssets();
                        gameStarted = true;
                        // Pads the press-to-continue setup so it lasts at least 1.5 seconds from
                        // its start.
                        waitMinimumDelay();
                    } else if (state == LOADING) {
                        // Starting a race stops the sound and frees the level-select assets and
                        // splash image before the race resources are loaded.
                        SoundManager.getInstance().stopPlayer();
                        LevelSelectScreen.unloadAssets();
                        GameResources.splashScreen.clear();
                        raceScene.loadResources();
                        raceScene.resetRace();
                        // An enabled HUD opens on the continue screen, and hideNotify() pauses
                        // that mode into the challenge pause menu; otherwise the race starts
                        // directly.
                        if (raceScene.getHud().enabled) {
                            setState(CONTINUE_MENU);
                        } else {
                            setState(RACE_GAME_SCENE);
                        }
                    } else if (state == LEAVING_RACE) {
                        // Reverses LOADING: frees the race resources, then reloads the menu assets
                        // and splash image before the menu is shown.
                        SoundManager.getInstance().stopPlayer();
                        raceScene.releaseResources();
                        LevelSelectScreen.loadAssets();
                        GameResources.splashScreen.load();
                        setState(SELECT_MENU);
                    } else if (state == 16) {
                        // builds the facebook menu, which then switches to FACEBOOK_MENU
                        SocialAds.initFacebookMenu();
                    }

                } catch (Throwable err) {
                    // A loading failure is shown in an alert that stays until dismissed and then
                    // returns to this canvas; the loop sleeps until the canvas is shown again. The
                    // state is left unchanged, so the same loading step runs again on the next
                    // frame.
                    Alert alert = new Alert("Error", "Error while loading: "
                            + err.getMessage(), null, AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    Display.getDisplay(PrivoMexMidlet.getInstance()).setCurrent(alert, this);
                    do {
                        Thread.sleep(100);
                    } while (!isShown());
                }

            }
        } catch (Exception e) {
        }
        }
    }

    private void waitMinimumDelay() {
        // Sleeps off whatever remains of 1500 ms since stateTime; for example, 400 ms elapsed
        // gives an 1100 ms sleep, and it does not sleep once 1500 ms or more have passed.
        if (System.currentTimeMillis() - stateTime < 1500) {

            try {
                Thread.sleep(1500 - (System.currentTimeMillis() - stateTime));
            } catch (Exception exception) {
            }

        }
    }

    protected final void paint(Graphics g) {
        try {
            // The first switch updates game logic for the state, and the second draws it.
            switch (state) {
                case SPLASH:
                    // The saved high score is read again on every splash frame; data that is not
                    // numeric throws, and the catch at the end of paint() handles it.
                    byte[] record = GfxUtil.loadRecord(recordStoreName);
                    if (record != null) {
                        int savedHighScore = Integer.parseInt(new String(record));
                        RaceGameScene.highScore = savedHighScore;
                    }

                    break;
                case RACE_GAME_SCENE:
                    // The race advances one step per painted frame, so its pace follows the frame
                    // delay.
                    raceScene.updateScene();
                    if (RaceGameScene.highScore < RaceGameScene.score) {
                        resultScreen.highScoreTextY -= 10;
                    }
                    break;
                case GAME_OVER:
                    RaceGameScene.speedLevel = 8;
                    break;
                case LEVEL_COMPLETE:
                    RaceGameScene.speedLevel = 8;
                    break;
            }
            switch (state) {
                case SPLASH:

                    // The logo is loaded on the first splash paint and dropped again when the
                    // press-to-continue setup starts.
                    if (GameResources.logoImage == null) {
                        try {
                            GameResources.logoImage = Image.createImage("/360x640images/appOn-logo.png");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                    // In landscape the logo is drawn rotated 90 degrees, so it is centred using
                    // its swapped sizes; for example, a 200x100 logo on a 320x240 screen is placed
                    // at (160-50, 120-100) = (110, 20).
                    if (getHeight() < getWidth()) {
                        g.drawRegion(GameResources.logoImage, 0, 0, GameResources.logoImage.getWidth(), GameResources.logoImage.getHeight(), Sprite.TRANS_ROT90, (GameResources.screenWidth >> 1) - (GameResources.logoImage.getHeight() >> 1), (GameResources.screenHeight >> 1) - (GameResources.logoImage.getWidth() >> 1), 0);
                    } else {
                        g.drawImage(GameResources.logoImage, (GameResources.screenWidth >> 1), (GameResources.screenHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case SELECT_MENU:
                    mainMenu.paint(g);
                    break;                    
                case CHALLENGE_LEVEL:
                    challengeMenu.paint(g);
                    break;
                    
                case RACE_GAME_SCENE:
                    // During the race and race pause the right-hand control is shown. The other
                    // race states hide it and paint their overlay over the race, which is not
                    // advanced in those states.
                    raceScene.setRightVisible(true);
                    raceScene.paint(g);
                    break;
                case RACE_PAUSE:
                    raceScene.setRightVisible(true);
                    raceScene.paint(g);
                    break;
                case RESULT_PAGE:                    
                    raceScene.setRightVisible(false);
                    raceScene.paint(g);
                    resultScreen.paint(g);
                    break;
                case GAME_OVER:
                    raceScene.setRightVisible(false);
                    raceScene.paint(g);
                    loseDialog.paint(g);
                    break;
                case LEVEL_COMPLETE:
                    raceScene.setRightVisible(false);
                    raceScene.paint(g);
                    winDialog.paint(g);
                    break;
                case CONTINUE_MENU:
                	  raceScene.setRightVisible(false);
                      raceScene.paint(g);
                    continueScreen.paint(g);
                    break;
                case PAUSE_MENU:
                    raceScene.setRightVisible(false);
                    raceScene.paint(g);
                    pauseMenu.paint(g);
                    break;
                case CHALLENGE_PAUSE_MENU:
                    raceScene.setRightVisible(false);
                    raceScene.paint(g);
                    challengePauseMenu.paint(g);
                    break;
                // Both transition states show the loading screen while run() does the work.
                case LEAVING_RACE:
                case LOADING:
                    loadingScreen.paint(g);
                    break;
                case CREDIT_MENU:
                    creditsScreen.paint(g);
                    break;
                case HELP_MENU:
                    helpScreen.paint(g);
                    break;
                case PRESS_TO_CONTINUE:
                	// Draws the splash image, which run() loads before switching to this state.
                	g.drawImage(GameResources.splashScreen.getImage(), 0, 0, 0);
                	
                	GameResources.speedFont.setStyle(1);
                	
                	// The prompt is drawn only on even frames, so it blinks every other frame.
                	frameCount++;
                	if(frameCount % 2 == 0)
                		GameResources.speedFont.drawStringInBox(g,"TOUCH \\ FIRE TO CONTINUE", 0, GameResources.screenHeight - (GameResources.speedFont.getHeight() << 1), GameResources.screenWidth,  (GameResources.speedFont.getHeight() << 1), Graphics.TOP | Graphics.HCENTER);
                	break;
                case FACEBOOK_MENU:
                	SocialAds.facebookMenu.paint(g);
                	break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MIDP throws for key codes that are not valid keys; those map to Integer.MAX_VALUE, which
     * matches no game action.
     */
    public final int getGameAction(int keyCode) {
        try {
            return super.getGameAction(keyCode);
        } catch (Exception ex) {
        }
        return Integer.MAX_VALUE;
    }
    /**
     * Set by the frame thread once every screen exists; input handlers check it before leaving
     * PRESS_TO_CONTINUE.
     */
    private boolean gameStarted = false;

    protected final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        // A key with no game action (0) is treated as FIRE, so keys without a mapping still
        // select.
        if (gameAction == 0) {
            gameAction = Canvas.FIRE;
        }
        switch (state) {
				
            case SPLASH:
            	break;
            case SELECT_MENU:
            	mainMenu.onKeyPressed(keyCode, gameAction);
            	break;
            case CHALLENGE_LEVEL:
                challengeMenu.onKeyPressed(keyCode, gameAction);
                break;
            case RACE_GAME_SCENE:
                raceScene.onKeyPressed(keyCode, gameAction);
                break;
            case RESULT_PAGE:
                resultScreen.onKeyPressed(keyCode, gameAction);
                break;
            case GAME_OVER:
                loseDialog.onKeyPressed(keyCode, gameAction);
                break;
            case LEVEL_COMPLETE:
                winDialog.onKeyPressed(keyCode, gameAction);
                break;
            case CONTINUE_MENU:
                continueScreen.onKeyPressed(keyCode, gameAction);
                break;
            case PAUSE_MENU:
                pauseMenu.onKeyPressed(keyCode, gameAction);
                break;
            case CHALLENGE_PAUSE_MENU:
                challengePauseMenu.onKeyPressed(keyCode, gameAction);
                break;
            case CREDIT_MENU:
                creditsScreen.onKeyPressed(keyCode, gameAction);
                break;
            case HELP_MENU:
                helpScreen.onKeyPressed(keyCode, gameAction);
                break;
            case PRESS_TO_CONTINUE:
                // Only the fire key leaves this screen, and only after the setup in run() has
                // finished.
                if(gameStarted && GfxUtil.isFire(keyCode, gameAction))
                	setState(MainCanvas.SELECT_MENU);
                break;
            case FACEBOOK_MENU:            	
            	// Soft keys run the two social actions directly; all other keys go to the menu
            	// itself.
            	if(GfxUtil.isSoftKeyLeft(keyCode)){
            		SocialAds.openFacebook();
            	}else if(GfxUtil.isSoftKeyRight(keyCode)){
            		SocialAds.rewardAndShowAds();
            	}else{
            		SocialAds.facebookMenu.onKeyPressed(keyCode, gameAction);
            	}
                break;
        }

    }

    protected final void keyReleased(int keyCode) {
        
        getGameAction(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        switch (state) {
            case SELECT_MENU:
                mainMenu.onPointerPressed(x, y);
                break;            
            case CHALLENGE_LEVEL:
                challengeMenu.onPointerPressed(x, y);
                break;
            case RACE_GAME_SCENE:
                raceScene.onPointerPressed(x, y);
                break;
            case RESULT_PAGE:
                resultScreen.onPointerPressed(x, y);
                break;
            case GAME_OVER:
                loseDialog.onPointerPressed(x, y);
                break;
            case LEVEL_COMPLETE:
                winDialog.onPointerPressed(x, y);
                break;
            case CONTINUE_MENU:
                continueScreen.onPointerPressed(x, y);
                break;
            case PAUSE_MENU:
                pauseMenu.onPointerPressed(x, y);
                break;
            case CHALLENGE_PAUSE_MENU:
                challengePauseMenu.onPointerPressed(x, y);
                break;
            case CREDIT_MENU:
                creditsScreen.onPointerPressed(x, y);
                break;
            case HELP_MENU:
                helpScreen.onPointerPressed(x, y);
                break;
            case PRESS_TO_CONTINUE:
                // Any tap continues once the setup has finished.
                if (gameStarted)
                    setState(SELECT_MENU);
                break;
			case FACEBOOK_MENU:
				SocialAds.facebookMenu.onPointerPressed(x, y);
				break;
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (state == RACE_GAME_SCENE) {
            // During a race, each drag point goes to the same handler as a new touch.
            raceScene.handleTouchStart(x, y);
        } else if (state == CONTINUE_MENU) {
            continueScreen.onPointerDragged(x, y);
        }else if (state == CREDIT_MENU) {
            creditsScreen.onPointerDragged(x, y);
        }else if (state == HELP_MENU) {
            helpScreen.onPointerDragged(x, y);
        }else if (state == FACEBOOK_MENU) {
        	SocialAds.facebookMenu.onPointerDragged(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (state == RACE_GAME_SCENE) {
            raceScene.handleTouchEnd(x, y);
        } else if (state == FACEBOOK_MENU) {
        	SocialAds.facebookMenu.onPointerReleased(x, y);
        }
    }

    /**
     * Side effects run before this.state is assigned, so checks against this.state still see the
     * old state.
     */
    public final void setState(int state) {
        if (state == GAME_OVER) {
            loseDialog.startSlideIn();
            // The losing sound plays only on entering GAME_OVER, not when the state is set again
            // while the dialog is already shown.
            if (this.state != GAME_OVER) {
                SoundManager.getInstance().play(8);
            }
            
        }
        if (state == LEVEL_COMPLETE) {
            // Completing a level unlocks the next one in the HUD before the win dialog slides in.
            getInstance().raceScene.getHud().unlockNextLevel();
            winDialog.startSlideIn();            
            SoundManager.getInstance().play(9);
        }
        if (state == SELECT_MENU) {
            // Errors from reset are ignored, so the menu sound still plays and the state still
            // changes.
            try {
                mainMenu.reset();
            } catch (Exception exception) {
            }
            SoundManager.getInstance().play(0);
        }

        if (state == PAUSE_MENU) {
            pauseMenu.reset();
        }
        if (state == CHALLENGE_PAUSE_MENU) {
            challengePauseMenu.reset();
        }
        if (state == CONTINUE_MENU) {
            continueScreen.setMessage(raceScene.getHud().getLabel());
        }
        if (state == RESULT_PAGE) {
            SoundManager.getInstance().play(8);
            // A better score replaces the high score and is saved as decimal text, the format the
            // splash state parses back.
            if (RaceGameScene.highScore < RaceGameScene.score) {
                RaceGameScene.highScore = RaceGameScene.score;
                GfxUtil.saveRecord(recordStoreName, (RaceGameScene.highScore + "").getBytes());
            }
        }
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    protected final void hideNotify() {
        // If the canvas is hidden mid-race, it pauses into the menu that matches the race mode;
        // the continue screen always goes to the challenge pause menu.
        if (state == MainCanvas.RACE_GAME_SCENE) {
            if (raceScene.getHud().enabled) {
                setState(MainCanvas.CHALLENGE_PAUSE_MENU);
            } else {
                setState(MainCanvas.PAUSE_MENU);
            }
        } else if(state == MainCanvas.CONTINUE_MENU) {
            setState(MainCanvas.CHALLENGE_PAUSE_MENU);            
        }

    }
}
