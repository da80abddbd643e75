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

public final class GameCanvas extends Canvas implements Runnable {
    private int state;
    private int continueBlinkCounter;
    public RaceGameScene gameScreen;
    public ResultMenuScreen levelSelectMenu;
    CreditsScreen replayMenu;
    private MessagePopup levelCompleteAlert;
    private MessagePopup levelLostAlert;
    private ContinueScreen helpScreen;
    private static GameCanvas instance;
    private LevelSelectScreen challengeMenu;
    private SelectMenu optionsMenu;
    private OptionsMenu garageMenu;
    private MessageScreen mainMenu;
    private MessageScreen creditsScreen;
    private static String highScoreKey;
    private LoadingScreen splashScreen;
    private long stateStartTime;
    private boolean resourcesLoaded;

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    public final SelectMenu getOptionsMenu() {
        return this.optionsMenu;
    }

    public final OptionsMenu getGarageMenu() {
        return this.garageMenu;
    }

    private GameCanvas() {
        this.state = 0;
        this.continueBlinkCounter = 0;
        this.resourcesLoaded = false;
        setFullScreenMode(true);
        GameResources.screenHeight = getHeight();
        GameResources.screenWidth = getWidth();
        new Thread(this).start();
    }

    public final void run() {
        while (true) {
            try {
                while (true) {
                    // Busy-wait for one frame, then repaint and do the loading work of the current state
                    long currentTimeMillis = System.currentTimeMillis();
                    while (System.currentTimeMillis() - currentTimeMillis < GameResources.frameDelay) {
                        Thread.yield();
                    }
                    repaint();
                    try {
                        if (this.state == 0) {
                            this.stateStartTime = System.currentTimeMillis();
                            enforceSplashDelay();
                            this.stateStartTime = System.currentTimeMillis();
                            GameResources.screenWidth = getWidth();
                            GameResources.screenHeight = getHeight();
                            enforceSplashDelay();
                            GameResources.rescale();
                            RaceObject.initSprites();
                            GameResources.laneOffsets[1][1] = GameResources.screenHeight;
                            GameResources.currentLayout = new TrackPath(10, GameResources.laneOffsets[0][0], 0, GameResources.laneOffsets[1][0], GameResources.screenHeight);
                            GameResources.nextLayout = new TrackPath(10, GameResources.laneOffsets[0][0] + ((GameResources.screenWidth >> 1) - GameResources.laneOffsets[0][0] << 1), 0,
                                    GameResources.laneOffsets[1][0] + ((GameResources.screenWidth >> 1) - GameResources.laneOffsets[1][0] << 1), GameResources.screenHeight);
                            SoundManager.getInstance().loadSounds();
                            GameResources.speedFont = new TextFont(ResourceLoader.load("/360x640images/font30_franklin.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>'", true);
                            GameResources.splashScreen.load();
                            GameResources.pauseScreen.load();
                            setState(15);
                            continue;
                        }
                        if (this.state == 15 && !this.resourcesLoaded) {
                            this.stateStartTime = System.currentTimeMillis();
                            GameResources.cachedImage = null;
                            GameResources.scoreFont = new TextFont(ResourceLoader.load("/font18_verdana.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>\u00e2\u20ac\u2122", true);
                            GameResources.ladyImage.load();
                            this.splashScreen = new LoadingScreen();
                            this.levelSelectMenu = new ResultMenuScreen(GameResources.speedFont, GameResources.mainMenuItems, null, "Select");
                            this.gameScreen = new RaceGameScene(null, GameResources.pauseScreen);
                            this.replayMenu = new CreditsScreen(GameResources.speedFont, GameResources.gameOverTexts, "Home", "Replay");
                            this.levelCompleteAlert = new MessagePopup("Congratulation! Level Completed.", "Home", "Next");
                            this.levelLostAlert = new MessagePopup("You lost the challenge.", "Home", "Retry");
                            this.challengeMenu = new LevelSelectScreen("Home", "Select", "Challenge");
                            this.mainMenu = new MessageScreen(GameResources.scoreFont, null, "Menu", "Credits",
                                    "MAFIA DRIVER \n Version 1.0 ~ 2012 \nExample Games Co.\n www.studio.example info@studio.example \n\n PROGRAMMER \n Mr.John Doe \n Mr.Alex Smith \n\n ART DIRECTOR \n J.Roe \n \n QUALITY ASSUR.\n Sam Lee \n\n C.T.O \n Pat Jones");
                            this.creditsScreen = new MessageScreen(GameResources.scoreFont, null, "Menu", "Help",
                                    "1. Press Left side of screen or Press Left key to move car left. \n\n 2.  Press Right side of screen or Press Right key to move car right. \n\n 3.  Press NOS icon or Press Fire\\Center key to apply NOS.");
                            this.optionsMenu = new SelectMenu(GameResources.speedFont, GameResources.pauseMenuItems, null, "Select");
                            this.garageMenu = new OptionsMenu(GameResources.speedFont, GameResources.pauseMenuWithChallenges, null, "Select");
                            this.helpScreen = new ContinueScreen();
                            LevelSelectScreen.loadAssets();
                            this.resourcesLoaded = true;
                            enforceSplashDelay();
                            continue;
                        } else if (this.state == 14) {
                            SoundManager.getInstance().stopPlayer();
                            LevelSelectScreen.unloadAssets();
                            GameResources.splashScreen.clear();
                            this.gameScreen.loadResources();
                            this.gameScreen.resetRace();
                            if (this.gameScreen.getOverlayMenu().enabled) {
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
                        Alert alert = new Alert("Error", "Error while loading: " + error.getMessage(), null, AlertType.ERROR);
                        alert.setTimeout(-2);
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
        if (System.currentTimeMillis() - this.stateStartTime < 1500L) {
            try {
                Thread.sleep(1500L - (System.currentTimeMillis() - this.stateStartTime));
                return;
            } catch (Exception ex) {
                return;
            }
        }
    }

    protected final void paint(final Graphics graphics) {
        try {
            switch (this.state) {
                case 0: {
                    final byte[] a = GfxUtil.loadRecord(GameCanvas.highScoreKey);
                    if (a != null) {
                        RaceGameScene.highScore = Integer.parseInt(new String(a));
                        break;
                    }
                    break;
                }
                case 2: {
                    this.gameScreen.updateScene();
                    final CreditsScreen replayMenu = this.replayMenu;
                    if (RaceGameScene.highScore < RaceGameScene.cycleStep) {
                        replayMenu.startY -= 10;
                        break;
                    }
                    break;
                }
                case 7: {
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
            final Graphics graphics2 = graphics;
            switch (this.state) {
                case 0: {
                    if (GameResources.cachedImage == null) {
                        try {
                            GameResources.cachedImage = Image.createImage("/360x640images/appOn-logo.png");
                        } catch (IOException ex2) {
                            final IOException ex = ex2;
                            ex.printStackTrace();
                        }
                    }
                    graphics2.setColor(16777215);
                    graphics2.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                    graphics2.drawImage(GameResources.cachedImage, GameResources.screenWidth >> 1, GameResources.screenHeight >> 1, 3);
                    break;
                }
                case 1: {
                    this.levelSelectMenu.paint(graphics2);
                    break;
                }
                case 2:
                case 5: {
                    this.gameScreen.setRightVisible(true);
                    this.gameScreen.paint(graphics2);
                    break;
                }
                case 3: {
                    this.creditsScreen.paint(graphics2);
                    break;
                }
                case 4: {
                    this.mainMenu.paint(graphics2);
                    break;
                }
                case 6: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics2);
                    this.replayMenu.paint(graphics2);
                    break;
                }
                case 7: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics2);
                    this.levelLostAlert.paint(graphics2);
                    break;
                }
                case 8: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics2);
                    this.levelCompleteAlert.paint(graphics2);
                    break;
                }
                case 9: {
                    this.challengeMenu.paint(graphics2);
                    break;
                }
                case 10: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics2);
                    this.helpScreen.paint(graphics2);
                    break;
                }
                case 11: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics2);
                    this.optionsMenu.paint(graphics2);
                    break;
                }
                case 12: {
                    this.gameScreen.setRightVisible(false);
                    this.gameScreen.paint(graphics2);
                    this.garageMenu.paint(graphics2);
                    break;
                }
                case 13:
                case 14: {
                    this.splashScreen.paint(graphics2);
                    return;
                }
                case 15: {
                    graphics2.drawImage(GameResources.splashScreen.getImage(), 0, 0, 0);
                    GameResources.speedFont.setStyle(1);
                    // The prompt is drawn on every other frame so that it blinks
                    ++this.continueBlinkCounter;
                    if (this.continueBlinkCounter % 2 != 0) {
                        return;
                    }
                    GameResources.speedFont.drawStringInBox(graphics2, "TOUCH \\ FIRE TO CONTINUE", 0, GameResources.screenHeight - (GameResources.speedFont.getHeight() << 1), GameResources.screenWidth, GameResources.speedFont.getHeight() << 1, 17);
                    break;
                }
                default:
                    return;
            }
        } catch (Exception ex3) {
            final Exception ex2 = ex3;
            ex2.printStackTrace();
        }
    }

    public final int getGameAction(final int n) {
        try {
            return super.getGameAction(n);
        } catch (Exception ex) {
            return Integer.MAX_VALUE;
        }
    }

    protected final void keyPressed(final int n) {
        int gameAction;
        if ((gameAction = this.getGameAction(n)) == 0) {
            gameAction = 8;
        }
        switch (this.state) {
            case 1: {
                this.levelSelectMenu.onKeyPressed(n, gameAction);
                return;
            }
            case 2: {
                this.gameScreen.onKeyPressed(n, gameAction);
                return;
            }
            case 3: {
                this.creditsScreen.onKeyPressed(n, gameAction);
                return;
            }
            case 4: {
                this.mainMenu.onKeyPressed(n, gameAction);
                return;
            }
            case 6: {
                this.replayMenu.onKeyPressed(n, gameAction);
                return;
            }
            case 7: {
                this.levelLostAlert.onKeyPressed(n, gameAction);
                return;
            }
            case 8: {
                this.levelCompleteAlert.onKeyPressed(n, gameAction);
                return;
            }
            case 9: {
                this.challengeMenu.onKeyPressed(n, gameAction);
                return;
            }
            case 10: {
                this.helpScreen.onKeyPressed(n, gameAction);
                return;
            }
            case 11: {
                this.optionsMenu.onKeyPressed(n, gameAction);
                return;
            }
            case 12: {
                this.garageMenu.onKeyPressed(n, gameAction);
                break;
            }
            case 15: {
                if (this.resourcesLoaded && GfxUtil.isFire(n, gameAction)) {
                    this.setState(1);
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    protected final void pointerPressed(final int n, final int n2) {
        switch (this.state) {
            case 1: {
                this.levelSelectMenu.onPointerPressed(n, n2);
                return;
            }
            case 2: {
                this.gameScreen.onPointerPressed(n, n2);
                return;
            }
            case 3: {
                this.creditsScreen.onPointerPressed(n, n2);
                return;
            }
            case 4: {
                this.mainMenu.onPointerPressed(n, n2);
                return;
            }
            case 6: {
                this.replayMenu.onPointerPressed(n, n2);
                return;
            }
            case 7: {
                this.levelLostAlert.onPointerPressed(n, n2);
                return;
            }
            case 8: {
                this.levelCompleteAlert.onPointerPressed(n, n2);
                return;
            }
            case 9: {
                this.challengeMenu.onPointerPressed(n, n2);
                return;
            }
            case 10: {
                this.helpScreen.onPointerPressed(n, n2);
                return;
            }
            case 11: {
                this.optionsMenu.onPointerPressed(n, n2);
                return;
            }
            case 12: {
                this.garageMenu.onPointerPressed(n, n2);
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

    protected final void pointerDragged(final int n, final int n2) {
        if (this.state == 2) {
            this.gameScreen.handleTouchStart(n, n2);
        } else if (this.state == 10) {
            this.helpScreen.onPointerDragged(n, n2);
        } else if (this.state == 4) {
            this.mainMenu.onPointerPressed2(n, n2);
        } else if (this.state == 3) {
            this.creditsScreen.onPointerPressed2(n, n2);
        }
    }

    protected final void pointerReleased(final int n, final int n2) {
        if (this.state == 2) {
            this.gameScreen.handleTouchEnd(n, n2);
        }
    }

    public final void setState(final int state) {
        if (state == 7) {
            this.levelLostAlert.startSlideIn();
            if (this.state != 7) {
                SoundManager.getInstance().play(8);
            }
        }
        if (state == 8) {
            getInstance().gameScreen.getOverlayMenu().goNextLevel();
            this.levelCompleteAlert.startSlideIn();
            SoundManager.getInstance().play(9);
        }
        if (state == 1) {
            try {
                this.levelSelectMenu.reset();
            } catch (Exception ex) {
            }
            SoundManager.getInstance().play(0);
        }
        if (state == 11) {
            this.optionsMenu.reset();
        }
        if (state == 12) {
            this.garageMenu.reset();
        }
        if (state == 10) {
            this.helpScreen.setMessage(this.gameScreen.getOverlayMenu().getLabel());
        }
        if (state == 6) {
            SoundManager.getInstance().play(8);
            if (RaceGameScene.highScore < RaceGameScene.cycleStep) {
                RaceGameScene.highScore = RaceGameScene.cycleStep;
                GfxUtil.saveRecord(GameCanvas.highScoreKey, (RaceGameScene.highScore + "").getBytes());
            }
        }
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }

    protected final void hideNotify() {
        if (this.state == 2) {
            if (this.gameScreen.getOverlayMenu().enabled) {
                this.setState(12);
            } else {
                this.setState(11);
            }
        } else if (this.state == 10) {
            this.setState(12);
        }
    }

    static {
        GameCanvas.highScoreKey = "HighScoreDB";
    }
}
