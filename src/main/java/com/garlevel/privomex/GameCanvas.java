/*
 * Runs the whole game as one full-screen canvas driven by a single integer state. A background
 * thread, started by the private constructor, ticks once per frame. On each tick it repaints and,
 * in the loading states 0, 15, 14 and 13, builds or frees resources and then moves on with
 * setState. paint, keyPressed, pointerPressed, pointerDragged and pointerReleased all switch on
 * that same field and pass the work to the screen object that owns the state. A state's object
 * must therefore exist before the state is entered. setState runs each state's entry effects, such
 * as sounds, menu resets and saving the high score, before it stores the new value.
 */
package com.garlevel.privomex;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.garlevel.util.GfxUtil;

import app.privomex.core.SoundManager;
import screens.LevelSelectScreen;
import screens.ContinueScreen;
import gfx.TextFont;
import gfx.ResourceLoader;

/**
 * Only one instance exists, reached through getInstance. The screen fields stay null until the
 * state 15 load step creates them.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * States by the object they use: 0 logo and first load, 15 splash, 1 main menu, 2 race, 3
     * help, 4 credits, 6 game over, 7 lost alert, 8 level complete alert, 9 challenge select, 10
     * continue screen, 11 and 12 pause menus, 13 and 14 unload and load of the race. State 5
     * paints the race but takes no input.
     */
    private int state;
    /**
     * Counts paint calls in state 15. Its parity decides whether the prompt is drawn on a given
     * frame.
     */
    private int continueBlinkCounter;
    public RaceGameScene gameScreen;
    public ResultMenuScreen mainMenu;
    CreditsScreen resultScreen;
    private MessagePopup levelCompleteAlert;
    private MessagePopup levelLostAlert;
    private ContinueScreen continueScreen;
    private static GameCanvas instance;
    private LevelSelectScreen challengeMenu;
    private SelectMenu pauseMenu;
    private OptionsMenu challengePauseMenu;
    private MessageScreen creditsScreen;
    private MessageScreen helpScreen;
    /**
     * Record store key under which the high score is read in paint and written in setState. It is
     * set in the static block.
     */
    private static String highScoreKey;
    private LoadingScreen loadingScreen;
    /**
     * Reference point for enforceSplashDelay. It is reset at the start of each loading step that
     * waits.
     */
    private long stateStartTime;
    /**
     * Set once the state 15 load is done. It stops that load from repeating and gates leaving the
     * splash by touch or fire.
     */
    private boolean resourcesLoaded;

    /**
     * The first call builds the canvas, which also starts its frame thread.
     */
    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    public final SelectMenu getPauseMenu() {
        return this.pauseMenu;
    }

    public final OptionsMenu getChallengePauseMenu() {
        return this.challengePauseMenu;
    }

    /**
     * The size is stored before the thread starts. run reads it again in state 0, because
     * switching to full-screen mode can change what getWidth and getHeight report.
     */
    private GameCanvas() {
        this.state = 0;
        this.continueBlinkCounter = 0;
        this.resourcesLoaded = false;
        setFullScreenMode(true);
        GameResources.screenHeight = getHeight();
        GameResources.screenWidth = getWidth();
        new Thread(this).start();
    }

    /**
     * Each pass of the inner loop is one frame. The loading branches end with continue only to go
     * straight to the next frame. Exceptions that escape the inner loop, such as an interrupted
     * sleep in the error wait, are swallowed by the outer try, and the loop is entered again, so
     * the thread does not end.
     */
    public final void run() {
        while (true) {
            try {
                while (true) {
                    // Busy-wait for one frame, then repaint and do the loading work of the current state
                    long frameStart = System.currentTimeMillis();
                    // Spins with yield instead of sleeping, so one frame lasts frameDelay ms plus
                    // however long the previous frame's loading work took.
                    while (System.currentTimeMillis() - frameStart < GameResources.frameDelay) {
                        Thread.yield();
                    }
                    // repaint only queues a paint on the UI thread. The logo, splash or loading
                    // screen therefore keeps drawing while this thread does the loading below.
                    repaint();
                    try {
                        if (this.state == 0) {
                            // Each delay is timed from a fresh start time. The logo thus stays up
                            // at least 1.5 s before the size is read again, and at least another
                            // 1.5 s before scaling starts.
                            this.stateStartTime = System.currentTimeMillis();
                            enforceSplashDelay();
                            this.stateStartTime = System.currentTimeMillis();
                            GameResources.screenWidth = getWidth();
                            GameResources.screenHeight = getHeight();
                            enforceSplashDelay();
                            // Runs after the final size is read, so everything scaled from
                            // screenWidth and screenHeight uses the full-screen size.
                            GameResources.rescale();
                            RaceObject.initSprites();
                            GameResources.laneOffsets[1][1] = GameResources.screenHeight;
                            GameResources.currentLayout = new TrackPath(10, GameResources.laneOffsets[0][0], 0, GameResources.laneOffsets[1][0], GameResources.screenHeight);
                            // Each x is mirrored about the centre: x + ((w/2 - x) << 1) equals w -
                            // x for an even width. For example, w 360 and x 40 give 40 + (140 <<
                            // 1) = 320.
                            GameResources.nextLayout = new TrackPath(10, GameResources.laneOffsets[0][0] + ((GameResources.screenWidth >> 1) - GameResources.laneOffsets[0][0] << 1), 0,
                                    GameResources.laneOffsets[1][0] + ((GameResources.screenWidth >> 1) - GameResources.laneOffsets[1][0] << 1), GameResources.screenHeight);
                            SoundManager.getInstance().loadSounds();
                            GameResources.speedFont = new TextFont(ResourceLoader.load("/360x640images/font30_franklin.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>'", true);
                            GameResources.splashScreen.load();
                            GameResources.pauseScreen.load();
                            // The rest of the loading happens on the next frames while the splash
                            // is already shown.
                            setState(15);
                            continue;
                        }
                        // Runs only once: resourcesLoaded blocks a repeat. The state stays 15
                        // until the player touches or presses fire.
                        if (this.state == 15 && !this.resourcesLoaded) {
                            this.stateStartTime = System.currentTimeMillis();
                            // The logo is dropped here because only state 0 draws it. paint
                            // reloads it if state 0 is ever painted again.
                            GameResources.logoImage = null;
                            GameResources.scoreFont = new TextFont(ResourceLoader.load("/font18_verdana.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>\u00e2\u20ac\u2122", true);
                            GameResources.ladyImage.load();
                            this.loadingScreen = new LoadingScreen();
                            // These screens take the fonts built above and in state 0, so they
                            // must be created after them.
                            this.mainMenu = new ResultMenuScreen(GameResources.speedFont, GameResources.mainMenuItems, null, "Select");
                            this.gameScreen = new RaceGameScene(null, GameResources.pauseScreen);
                            this.resultScreen = new CreditsScreen(GameResources.speedFont, GameResources.gameOverTexts, "Home", "Replay");
                            this.levelCompleteAlert = new MessagePopup("Congratulation! Level Completed.", "Home", "Next");
                            this.levelLostAlert = new MessagePopup("You lost the challenge.", "Home", "Retry");
                            this.challengeMenu = new LevelSelectScreen("Home", "Select", "Challenge");
                            this.creditsScreen = new MessageScreen(GameResources.scoreFont, null, "Menu", "Credits",
                                    "MAFIA DRIVER \n Version 1.0 ~ 2012 \nExample Games Co.\n www.studio.example info@studio.example \n\n PROGRAMMER \n Mr.John Doe \n Mr.Alex Smith \n\n ART DIRECTOR \n J.Roe \n \n QUALITY ASSUR.\n Sam Lee \n\n C.T.O \n Pat Jones");
                            this.helpScreen = new MessageScreen(GameResources.scoreFont, null, "Menu", "Help",
                                    "1. Press Left side of screen or Press Left key to move car left. \n\n 2.  Press Right side of screen or Press Right key to move car right. \n\n 3.  Press NOS icon or Press Fire\\Center key to apply NOS.");
                            this.pauseMenu = new SelectMenu(GameResources.speedFont, GameResources.pauseMenuItems, null, "Select");
                            this.challengePauseMenu = new OptionsMenu(GameResources.speedFont, GameResources.pauseMenuWithChallenges, null, "Select");
                            this.continueScreen = new ContinueScreen();
                            // The challenge select assets live while menus are shown. State 14
                            // frees them and state 13 loads them again.
                            LevelSelectScreen.loadAssets();
                            this.resourcesLoaded = true;
                            // Stalls this thread until 1.5 s after the step began. resourcesLoaded
                            // is already true, so touch or fire can leave the splash during the
                            // wait.
                            enforceSplashDelay();
                            continue;
                        } else if (this.state == 14) {
                            SoundManager.getInstance().stopPlayer();
                            LevelSelectScreen.unloadAssets();
                            GameResources.splashScreen.clear();
                            this.gameScreen.loadResources();
                            this.gameScreen.resetRace();
                            if (this.gameScreen.getHud().enabled) {
                                setState(10);
                                continue;
                            } else {
                                setState(2);
                                continue;
                            }
                        } else if (this.state == 13) {
                            SoundManager.getInstance().stopPlayer();
                            this.gameScreen.releaseResources();
                            LevelSelectScreen.loadAssets();
                            GameResources.splashScreen.load();
                            setState(1);
                        }
                    } catch (Throwable error) {
                        // The alert never times out, and setCurrent(alert, this) brings the canvas
                        // back once it is dismissed. Polling isShown every 100 ms holds off the
                        // next frame until then. The state is unchanged, so the failed step runs
                        // again on the next frame.
                        Alert alert = new Alert("Error", "Error while loading: " + error.getMessage(), null, AlertType.ERROR);
                        alert.setTimeout(Alert.FOREVER);
                        Display.getDisplay(PrivoMexMidlet.getInstance()).setCurrent(alert, this);
                        do {
                            Thread.sleep(100);
                        } while (!isShown());
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    // Sleeps until at least 1.5 s have passed since stateStartTime.
    private void enforceSplashDelay() {
        // For example, if stateStartTime was 400 ms ago the thread sleeps 1100 ms. If 1.5 s have
        // already passed it returns at once, and an interrupted sleep just ends the wait early.
        if (System.currentTimeMillis() - this.stateStartTime < 1500L) {
            try {
                Thread.sleep(1500L - (System.currentTimeMillis() - this.stateStartTime));
                return;
            } catch (Exception ex) {
                return;
            }
        }
    }

    /**
     * Works in two passes: the first switch does per-frame updates and the second draws. Any
     * exception is printed and the rest of that frame is skipped.
     */
    protected final void paint(final Graphics graphics) {
        try {
            switch (this.state) {
                case 0: {
                    // The stored score is read on every logo frame. A missing record leaves
                    // highScore unchanged, and bad text makes parseInt throw into the catch below.
                    final byte[] record = GfxUtil.loadRecord(GameCanvas.highScoreKey);
                    if (record != null) {
                        RaceGameScene.highScore = Integer.parseInt(new String(record));
                        break;
                    }
                    break;
                }
                case 2: {
                    // Race logic advances here, so the scene moves once per painted frame rather
                    // than on the run thread.
                    this.gameScreen.updateScene();
                    if (RaceGameScene.highScore < RaceGameScene.score) {
                        // While the score is above the stored high score, highScoreTextY moves up
                        // by 10 on each race frame.
                        this.resultScreen.highScoreTextY -= 10;
                        break;
                    }
                    break;
                }
                case 7: {
                    // Holds speedLevel at 8 on every frame while the lost or complete alert is up.
                    RaceGameScene.speedLevel = 8;
                    break;
                }
                case 8: {
                    RaceGameScene.speedLevel = 8;
                    break;
                }
                default:
                    break;
            }
            switch (this.state) {
                case 0: {
                    if (GameResources.logoImage == null) {
                        try {
                            // Loaded lazily on the first logo frame. On failure logoImage stays
                            // null, so the load is tried again on later frames.
                            GameResources.logoImage = Image.createImage("/360x640images/appOn-logo.png");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // 16777215 is 0xFFFFFF, so the backdrop behind the centred logo is white.
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                    graphics.drawImage(GameResources.logoImage, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                }
                case 1: {
                    this.mainMenu.paint(graphics);
                    break;
                }
                case 2:
                case 5: {
                    // The right soft label is shown only while racing. Every overlay state below
                    // hides it before drawing.
                    this.gameScreen.setRightVisible(true);
                    this.gameScreen.paint(graphics);
                    break;
                }
                case 3: {
                    this.helpScreen.paint(graphics);
                    break;
                }
                case 4: {
                    this.creditsScreen.paint(graphics);
                    break;
                }
                case 6: {
                    // Overlay states draw the race first and then their panel on top, so the track
                    // stays visible behind.
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics);
                    this.resultScreen.paint(graphics);
                    break;
                }
                case 7: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics);
                    this.levelLostAlert.paint(graphics);
                    break;
                }
                case 8: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics);
                    this.levelCompleteAlert.paint(graphics);
                    break;
                }
                case 9: {
                    this.challengeMenu.paint(graphics);
                    break;
                }
                case 10: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics);
                    this.continueScreen.paint(graphics);
                    break;
                }
                case 11: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics);
                    this.pauseMenu.paint(graphics);
                    break;
                }
                case 12: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics);
                    this.challengePauseMenu.paint(graphics);
                    break;
                }
                case 13:
                case 14: {
                    this.loadingScreen.paint(graphics);
                    return;
                }
                case 15: {
                    graphics.drawImage(GameResources.splashScreen.getImage(), 0, 0, 0);
                    // Sets speedFont to style 1 before the prompt below is drawn.
                    GameResources.speedFont.setStyle(1);
                    // The prompt is drawn on every other frame so that it blinks
                    ++this.continueBlinkCounter;
                    if (this.continueBlinkCounter % 2 != 0) {
                        return;
                    }
                    // The prompt box spans the full width and is twice the font height, sitting at
                    // the bottom of the screen.
                    GameResources.speedFont.drawStringInBox(graphics, "TOUCH \\ FIRE TO CONTINUE", 0, GameResources.screenHeight - (GameResources.speedFont.getHeight() << 1), GameResources.screenWidth, GameResources.speedFont.getHeight() << 1, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                default:
                    return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An exception from the platform key mapping becomes Integer.MAX_VALUE, which equals none of
     * the Canvas game action constants.
     */
    public final int getGameAction(final int keyCode) {
        try {
            return super.getGameAction(keyCode);
        } catch (Exception ex) {
            return Integer.MAX_VALUE;
        }
    }

    protected final void keyPressed(final int keyCode) {
        int gameAction;
        // A key with no game action, which returns 0, reaches the screens as FIRE along with its
        // own keyCode.
        if ((gameAction = this.getGameAction(keyCode)) == 0) {
            gameAction = Canvas.FIRE;
        }
        // States 0, 5, 13 and 14 ignore keys, since no branch handles them.
        switch (this.state) {
            case 1: {
                this.mainMenu.onKeyPressed(keyCode, gameAction);
                return;
            }
            case 2: {
                this.gameScreen.onKeyPressed(keyCode, gameAction);
                return;
            }
            case 3: {
                this.helpScreen.onKeyPressed(keyCode, gameAction);
                return;
            }
            case 4: {
                this.creditsScreen.onKeyPressed(keyCode, gameAction);
                return;
            }
            case 6: {
                this.resultScreen.onKeyPressed(keyCode, gameAction);
                return;
            }
            case 7: {
                this.levelLostAlert.onKeyPressed(keyCode, gameAction);
                return;
            }
            case 8: {
                this.levelCompleteAlert.onKeyPressed(keyCode, gameAction);
                return;
            }
            case 9: {
                this.challengeMenu.onKeyPressed(keyCode, gameAction);
                return;
            }
            case 10: {
                this.continueScreen.onKeyPressed(keyCode, gameAction);
                return;
            }
            case 11: {
                this.pauseMenu.onKeyPressed(keyCode, gameAction);
                return;
            }
            case 12: {
                this.challengePauseMenu.onKeyPressed(keyCode, gameAction);
                break;
            }
            case 15: {
                // Fire leaves the splash only after the state 15 load has finished. Before that
                // the press is dropped.
                if (this.resourcesLoaded && GfxUtil.isFire(keyCode, gameAction)) {
                    this.setState(1);
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Taps are routed the same way as keys. On the splash any tap counts, once loading is done.
     */
    protected final void pointerPressed(final int x, final int y) {
        switch (this.state) {
            case 1: {
                this.mainMenu.onPointerPressed(x, y);
                return;
            }
            case 2: {
                this.gameScreen.onPointerPressed(x, y);
                return;
            }
            case 3: {
                this.helpScreen.onPointerPressed(x, y);
                return;
            }
            case 4: {
                this.creditsScreen.onPointerPressed(x, y);
                return;
            }
            case 6: {
                this.resultScreen.onPointerPressed(x, y);
                return;
            }
            case 7: {
                this.levelLostAlert.onPointerPressed(x, y);
                return;
            }
            case 8: {
                this.levelCompleteAlert.onPointerPressed(x, y);
                return;
            }
            case 9: {
                this.challengeMenu.onPointerPressed(x, y);
                return;
            }
            case 10: {
                this.continueScreen.onPointerPressed(x, y);
                return;
            }
            case 11: {
                this.pauseMenu.onPointerPressed(x, y);
                return;
            }
            case 12: {
                this.challengePauseMenu.onPointerPressed(x, y);
                break;
            }
            case 15: {
                if (this.resourcesLoaded) {
                    this.setState(1);
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * During a race each drag position goes to handleTouchStart. The continue, credits and help
     * screens get drags to follow the finger.
     */
    protected final void pointerDragged(final int x, final int y) {
        if (this.state == 2) {
            this.gameScreen.handleTouchStart(x, y);
        } else if (this.state == 10) {
            this.continueScreen.onPointerDragged(x, y);
        } else if (this.state == 4) {
            this.creditsScreen.onPointerDragged(x, y);
        } else if (this.state == 3) {
            this.helpScreen.onPointerDragged(x, y);
        }
    }

    /**
     * Only the race reacts to a lift.
     */
    protected final void pointerReleased(final int x, final int y) {
        if (this.state == 2) {
            this.gameScreen.handleTouchEnd(x, y);
        }
    }

    /**
     * The entry effects for the new state run before this.state changes, so checks against
     * this.state see the old state. For example, calling setState(7) while already in 7 restarts
     * the slide-in but does not replay sound 8.
     */
    public final void setState(final int state) {
        if (state == 7) {
            this.levelLostAlert.startSlideIn();
            if (this.state != 7) {
                SoundManager.getInstance().play(8);
            }
        }
        if (state == 8) {
            // getInstance returns this same canvas, so the current race's HUD unlocks the next
            // level.
            getInstance().gameScreen.getHud().unlockNextLevel();
            this.levelCompleteAlert.startSlideIn();
            SoundManager.getInstance().play(9);
        }
        if (state == 1) {
            // A failing reset is ignored so that sound 0 still plays and the state still changes.
            try {
                this.mainMenu.reset();
            } catch (Exception ex) {
            }
            SoundManager.getInstance().play(0);
        }
        if (state == 11) {
            this.pauseMenu.reset();
        }
        if (state == 12) {
            this.challengePauseMenu.reset();
        }
        if (state == 10) {
            this.continueScreen.setMessage(this.gameScreen.getHud().getLabel());
        }
        if (state == 6) {
            SoundManager.getInstance().play(8);
            // Only this state writes the record store, and it writes only when the score beats the
            // stored best.
            if (RaceGameScene.highScore < RaceGameScene.score) {
                RaceGameScene.highScore = RaceGameScene.score;
                // The score is stored as decimal text, which paint parses back in state 0.
                GfxUtil.saveRecord(GameCanvas.highScoreKey, (RaceGameScene.highScore + "").getBytes());
            }
        }
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Called when the canvas leaves the display. A running race is paused: with the HUD enabled it
     * goes to the challenge pause menu, otherwise to the plain one. The continue screen also goes
     * to the challenge pause menu.
     */
    protected final void hideNotify() {
        if (this.state == 2) {
            if (this.gameScreen.getHud().enabled) {
                this.setState(12);
            } else {
                this.setState(11);
            }
        } else if (this.state == 10) {
            this.setState(12);
        }
    }

    static {
        // One fixed key, so reads and writes hit the same record.
        GameCanvas.highScoreKey = "HighScoreDB";
    }
}
