package com.garlevel.privomex;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.garlevel.util.Utility;

import audio.SoundPlayer;
import screens.ChallengeMenu;
import screens.HelpScreen;
import ui.BitmapFont;
import ui.ResourceLoader;

public final class GameCanvas extends Canvas implements Runnable {
    private int state;
    private int continueBlinkCounter;
    public GameScreen gameScreen;
    public LevelSelectMenu levelSelectMenu;
    ReplayMenu replayMenu;
    private ResultAlert levelCompleteAlert;
    private ResultAlert levelLostAlert;
    private HelpScreen helpScreen;
    private static GameCanvas instance;
    private ChallengeMenu challengeMenu;
    private OptionsMenu optionsMenu;
    private GarageMenu garageMenu;
    private TextScreen mainMenu;
    private TextScreen creditsScreen;
    private static String highScoreKey;
    private SplashScreen splashScreen;
    private long stateStartTime;
    private boolean resourcesLoaded;

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    public final OptionsMenu getOptionsMenu() {
        return this.optionsMenu;
    }

    public final GarageMenu getGarageMenu() {
        return this.garageMenu;
    }

    private GameCanvas() {
        this.state = 0;
        this.continueBlinkCounter = 0;
        this.resourcesLoaded = false;
        setFullScreenMode(true);
        Globals.screenHeight = getHeight();
        Globals.screenWidth = getWidth();
        new Thread(this).start();
    }

    public final void run() {
        while (true) {
            try {
                while (true) {
                    // Busy-wait for one frame, then repaint and do the loading work of the current state
                    long currentTimeMillis = System.currentTimeMillis();
                    while (System.currentTimeMillis() - currentTimeMillis < Globals.frameDelay) {
                        Thread.yield();
                    }
                    repaint();
                    try {
                        if (this.state == 0) {
                            this.stateStartTime = System.currentTimeMillis();
                            enforceSplashDelay();
                            this.stateStartTime = System.currentTimeMillis();
                            Globals.screenWidth = getWidth();
                            Globals.screenHeight = getHeight();
                            enforceSplashDelay();
                            Globals.initialize();
                            Bootstrap.init();
                            Globals.edgePoints[1][1] = Globals.screenHeight;
                            Globals.leftEdge = new TrackEdge(10, Globals.edgePoints[0][0], 0, Globals.edgePoints[1][0], Globals.screenHeight);
                            Globals.rightEdge = new TrackEdge(10, Globals.edgePoints[0][0] + ((Globals.screenWidth >> 1) - Globals.edgePoints[0][0] << 1), 0,
                                    Globals.edgePoints[1][0] + ((Globals.screenWidth >> 1) - Globals.edgePoints[1][0] << 1), Globals.screenHeight);
                            SoundPlayer.getInstance().load();
                            Globals.largeFont = new BitmapFont(ResourceLoader.load("/360x640images/font30_franklin.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>'", true);
                            Globals.menuBackground.load();
                            Globals.gameImages.load();
                            setState(15);
                            continue;
                        }
                        if (this.state == 15 && !this.resourcesLoaded) {
                            this.resourcesLoaded = true;
                            this.stateStartTime = System.currentTimeMillis();
                            Globals.logoImage = null;
                            Globals.smallFont = new BitmapFont(ResourceLoader.load("/font18_verdana.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>\u00e2\u20ac\u2122", true);
                            Globals.menuImages.load();
                            this.splashScreen = new SplashScreen();
                            this.levelSelectMenu = new LevelSelectMenu(Globals.largeFont, Globals.levelSelectItems, null, "Select");
                            this.gameScreen = new GameScreen(null, Globals.gameImages);
                            this.replayMenu = new ReplayMenu(Globals.largeFont, Globals.replayItems, "Home", "Replay");
                            this.levelCompleteAlert = new ResultAlert("Congratulation! Level Completed.", "Home", "Next");
                            this.levelLostAlert = new ResultAlert("You lost the challenge.", "Home", "Retry");
                            this.challengeMenu = new ChallengeMenu("Home", "Select", "Challenge");
                            this.mainMenu = new TextScreen(Globals.smallFont, null, "Menu", "Credits",
                                    "MAFIA DRIVER \n Version 1.0 ~ 2012 \nExample Games Co.\n www.studio.example info@studio.example \n\n PROGRAMMER \n Mr.John Doe \n Mr.Alex Smith \n\n ART DIRECTOR \n J.Roe \n \n QUALITY ASSUR.\n Sam Lee \n\n C.T.O \n Pat Jones");
                            this.creditsScreen = new TextScreen(Globals.smallFont, null, "Menu", "Help",
                                    "1. Press Left side of screen or Press Left key to move car left. \n\n 2.  Press Right side of screen or Press Right key to move car right. \n\n 3.  Press NOS icon or Press Fire\\Center key to apply NOS.");
                            this.optionsMenu = new OptionsMenu(Globals.largeFont, Globals.optionsItems, null, "Select");
                            this.garageMenu = new GarageMenu(Globals.largeFont, Globals.garageItems, null, "Select");
                            this.helpScreen = new HelpScreen();
                            ChallengeMenu.loadImages();
                            enforceSplashDelay();
                            continue;
                        } else if (this.state == 14) {
                            SoundPlayer.getInstance().stopAll();
                            ChallengeMenu.unloadImages();
                            Globals.menuBackground.unload();
                            this.gameScreen.loadResources();
                            this.gameScreen.reset();
                            if (this.gameScreen.getSession().challengeMode) {
                                setState(10);
                                continue;
                            } else {
                                setState(2);
                                continue;
                            }
                        } else if (this.state == 13) {
                            SoundPlayer.getInstance().stopAll();
                            this.gameScreen.unloadResources();
                            ChallengeMenu.loadImages();
                            Globals.menuBackground.load();
                            setState(1);
                        }
                    } catch (Error error) {
                        Alert alert = new Alert("Error", "Error while loading: " + error.getMessage(), null, AlertType.ERROR);
                        alert.setTimeout(-2);
                        Display.getDisplay(PrivoMexMidlet.getInstance()).setCurrent(alert, this);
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
                    final byte[] a = Utility.readRecord(GameCanvas.highScoreKey);
                    if (a != null) {
                        GameScreen.highScore = Integer.parseInt(new String(a));
                        break;
                    }
                    break;
                }
                case 2: {
                    this.gameScreen.update();
                    final ReplayMenu replayMenu = this.replayMenu;
                    if (GameScreen.highScore < GameScreen.score) {
                        replayMenu.offset -= 10;
                        break;
                    }
                    break;
                }
                case 7: {
                    GameScreen.raceStatus = 8;
                    break;
                }
                case 8: {
                    GameScreen.raceStatus = 8;
                    break;
                }
                default:
                    break;
            }
            final Graphics graphics2 = graphics;
            switch (this.state) {
                case 0: {
                    if (Globals.logoImage == null) {
                        try {
                            Globals.logoImage = Image.createImage("/360x640images/appOn-logo.png");
                        } catch (IOException ex2) {
                            final IOException ex = ex2;
                            ex.printStackTrace();
                        }
                    }
                    graphics2.setColor(16777215);
                    graphics2.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
                    graphics2.drawImage(Globals.logoImage, Globals.screenWidth >> 1, Globals.screenHeight >> 1, 3);
                    break;
                }
                case 1: {
                    this.levelSelectMenu.paint(graphics2);
                    break;
                }
                case 2:
                case 5: {
                    this.gameScreen.setRunning(true);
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
                    this.gameScreen.setRunning(false);
                    this.gameScreen.paint(graphics2);
                    this.replayMenu.paint(graphics2);
                    break;
                }
                case 7: {
                    this.gameScreen.setRunning(false);
                    this.gameScreen.paint(graphics2);
                    this.levelLostAlert.paint(graphics2);
                    break;
                }
                case 8: {
                    this.gameScreen.setRunning(false);
                    this.gameScreen.paint(graphics2);
                    this.levelCompleteAlert.paint(graphics2);
                    break;
                }
                case 9: {
                    this.challengeMenu.paint(graphics2);
                    break;
                }
                case 10: {
                    this.gameScreen.setRunning(false);
                    this.gameScreen.paint(graphics2);
                    this.helpScreen.paint(graphics2);
                    break;
                }
                case 11: {
                    this.gameScreen.setRunning(false);
                    this.gameScreen.paint(graphics2);
                    this.optionsMenu.paint(graphics2);
                    break;
                }
                case 12: {
                    this.gameScreen.setRunning(false);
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
                    graphics2.drawImage(Globals.menuBackground.getImage(), 0, 0, 0);
                    Globals.largeFont.setStyle(1);
                    // The prompt is drawn on every other frame so that it blinks
                    ++this.continueBlinkCounter;
                    if (this.continueBlinkCounter % 2 != 0) {
                        return;
                    }
                    Globals.largeFont.drawString(graphics2, "TOUCH \\ FIRE TO CONTINUE", 0, Globals.screenHeight - (Globals.largeFont.getHeight() << 1), Globals.screenWidth, Globals.largeFont.getHeight() << 1, 17);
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
                this.levelSelectMenu.keyPressed(n, gameAction);
                return;
            }
            case 2: {
                this.gameScreen.keyPressed(n, gameAction);
                return;
            }
            case 3: {
                this.creditsScreen.keyPressed(n, gameAction);
                return;
            }
            case 4: {
                this.mainMenu.keyPressed(n, gameAction);
                return;
            }
            case 6: {
                this.replayMenu.keyPressed(n, gameAction);
                return;
            }
            case 7: {
                this.levelLostAlert.keyPressed(n, gameAction);
                return;
            }
            case 8: {
                this.levelCompleteAlert.keyPressed(n, gameAction);
                return;
            }
            case 9: {
                this.challengeMenu.keyPressed(n, gameAction);
                return;
            }
            case 10: {
                this.helpScreen.keyPressed(n, gameAction);
                return;
            }
            case 11: {
                this.optionsMenu.keyPressed(n, gameAction);
                return;
            }
            case 12: {
                this.garageMenu.keyPressed(n, gameAction);
                break;
            }
            case 15: {
                if (Utility.isFireKey(n, gameAction)) {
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
                this.levelSelectMenu.pointerPressed(n, n2);
                return;
            }
            case 2: {
                this.gameScreen.pointerPressed(n, n2);
                return;
            }
            case 3: {
                this.creditsScreen.pointerPressed(n, n2);
                return;
            }
            case 4: {
                this.mainMenu.pointerPressed(n, n2);
                return;
            }
            case 6: {
                this.replayMenu.pointerPressed(n, n2);
                return;
            }
            case 7: {
                this.levelLostAlert.pointerPressed(n, n2);
                return;
            }
            case 8: {
                this.levelCompleteAlert.pointerPressed(n, n2);
                return;
            }
            case 9: {
                this.challengeMenu.pointerPressed(n, n2);
                return;
            }
            case 10: {
                this.helpScreen.pointerPressed(n, n2);
                return;
            }
            case 11: {
                this.optionsMenu.pointerPressed(n, n2);
                return;
            }
            case 12: {
                this.garageMenu.pointerPressed(n, n2);
                break;
            }
            case 15: {
                this.setState(1);
                return;
            }
            default:
                break;
        }
    }

    protected final void pointerDragged(final int n, final int n2) {
        if (this.state == 2) {
            this.gameScreen.pointerDragged(n, n2);
        } else if (this.state == 10) {
            this.helpScreen.pointerDragged(n, n2);
        } else if (this.state == 4) {
            this.mainMenu.pointerDragged(n, n2);
        } else if (this.state == 3) {
            this.creditsScreen.pointerDragged(n, n2);
        }
    }

    protected final void pointerReleased(final int n, final int n2) {
        if (this.state == 2) {
            this.gameScreen.pointerReleased(n, n2);
        }
    }

    public final void setState(final int state) {
        if (state == 7) {
            this.levelLostAlert.show();
            if (this.state != 7) {
                SoundPlayer.getInstance().play(8);
            }
        }
        if (state == 8) {
            getInstance().gameScreen.getSession().complete();
            this.levelCompleteAlert.show();
            SoundPlayer.getInstance().play(9);
        }
        if (state == 1) {
            try {
                this.levelSelectMenu.reset();
            } catch (Exception ex) {
            }
            SoundPlayer.getInstance().play(0);
        }
        if (state == 11) {
            this.optionsMenu.reset();
        }
        if (state == 12) {
            this.garageMenu.reset();
        }
        if (state == 10) {
            this.helpScreen.setChallenge(this.gameScreen.getSession().getChallenge());
        }
        if (state == 6) {
            SoundPlayer.getInstance().play(8);
            if (GameScreen.highScore < GameScreen.score) {
                GameScreen.highScore = GameScreen.score;
                Utility.writeRecord(GameCanvas.highScoreKey, (GameScreen.highScore + "").getBytes());
            }
        }
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }

    protected final void hideNotify() {
        if (this.state == 2) {
            if (this.gameScreen.getSession().challengeMode) {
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
