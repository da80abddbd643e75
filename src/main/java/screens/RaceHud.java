/*
 * Applies a per-level table of goals to a running race. It counts money, coins, caught police cars
 * and a countdown, spawns money and coin items onto the road, and draws the goal counters. It ends
 * the race by switching the canvas to level complete or game over. The race scene and the pursuits
 * drive it through onEvent, whose integer type selects pickups, ticks, timer checks, an end check
 * or a pursuit update. loadLevel must run before painting or events, since it creates the font and
 * animations that clearLevel later releases. reset prepares the counters for a new attempt at the
 * current level.
 */
package screens;

import com.garlevel.privomex.GameResources;
import com.garlevel.privomex.MainCanvas;
import com.garlevel.privomex.Point;
import com.garlevel.privomex.RaceGameScene;
import com.garlevel.privomex.TrackItem;
import com.garlevel.privomex.TrackPath;
import com.garlevel.util.GfxUtil;
import com.garlevel.util.ImageResource;
import com.garlevel.util.TextResourceLoader;

import animation.Animation;
import animation.AnimationListener;
import animation.SpriteSheet;
import gfx.TextFont;

import app.pursuit.PolicePursuit;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RaceHud implements AnimationListener {
  /**
   * Column indices into LEVEL_GOALS; the other columns are used by number: 0 distance, 3 chase, 4
   * time limit, 5 police cars. The table has 24 rows, one per level, matching the limit of 24 in
   * the level methods below.
   */
  private static final int GOAL_MONEY = 1, GOAL_COINS = 2;
  // Per level: distance, money, coins, chase flag, time limit, police cars to catch (-1 = not used)
  private static final int[][] LEVEL_GOALS =
      new int[][] {
        new int[] {60, -1, -1, 1, -1, -1},
        new int[] {-1, -1, 30, -1, -1, -1},
        new int[] {-1, 200, -1, -1, -1, -1},
        new int[] {100, -1, -1, 1, -1, -1},
        new int[] {-1, -1, 45, -1, -1, -1},
        new int[] {-1, 300, -1, -1, -1, -1},
        new int[] {-1, -1, -1, -1, -1, 1},
        new int[] {96, -1, -1, -1, 120, -1},
        new int[] {104, -1, 65, -1, 130, -1},
        new int[] {-1, 400, -1, -1, 140, -1},
        new int[] {-1, 400, 75, -1, -1, -1},
        new int[] {-1, -1, 80, -1, 160, -1},
        new int[] {-1, 500, -1, -1, 180, -1},
        new int[] {-1, -1, 85, -1, -1, 2},
        new int[] {-1, 500, 95, -1, 190, -1},
        new int[] {160, -1, 100, -1, 200, -1},
        new int[] {176, -1, -1, 1, 220, -1},
        new int[] {200, -1, 125, -1, 250, -1},
        new int[] {192, 400, -1, 1, -1, -1},
        new int[] {-1, 900, 150, -1, 300, 1},
        new int[] {208, 700, 130, -1, 260, -1},
        new int[] {232, 800, 145, -1, 290, -1},
        new int[] {400, 900, 150, 1, 300, 2},
        new int[] {-1, -1, -1, -1, -1, 5}
      };
  // Spawn intervals in ticks, indexed like the goal columns
  private int[] spawnIntervals = new int[] {-1, 32, 16, 100, -1, -1};
  /**
   * Row of LEVEL_GOALS in use, 0 to 23.
   */
  private int level = 0;
  /**
   * Count of type 5 events since reset; it drives spawn timing.
   */
  private long ticks;
  /**
   * Coin items per trail; one is added on each tick event until the trail is complete.
   */
  private static int coinsPerTrail = 8;
  private boolean spawningCoins = false;
  private int coinsSpawned;
  private TrackPath coinPath;
  private int policeCaught = 0;
  /**
   * Last pursuit counted as caught, so repeated events for the same pursuit add only one; only
   * consecutive repeats are filtered.
   */
  private PolicePursuit lastCaught = null;
  private int money;
  private int coins;
  /**
   * Seconds remaining, starting from column 4; a level without a limit starts at -1 and never
   * times out.
   */
  private int timeLeft;

  /**
   * Wall-clock time of the last countdown step. reset leaves it untouched, so the first timer
   * event after a pause of over a second decrements at once.
   */
  private long lastTickTime;
  private SpriteSheet effectSet;
  private Point coinEffectPos = new Point();
  private boolean coinEffectVisible;
  private Animation coinEffect;

  private boolean moneyEffectVisible;
  private Animation moneyEffect;

  private Point moneyEffectPos = new Point();
  private ImageResource timeIcon = new ImageResource("time_icon", (byte) 3);

  private ImageResource policeIcon = new ImageResource("police_car_icon", (byte) 3);

  private ImageResource coinIcon = new ImageResource("coin_icon", (byte) 3);

  private ImageResource moneyIcon = new ImageResource("money_icon", (byte) 3);

  private TextFont font;
  /**
   * Once the finish item is added, tick events only count ticks and spawn nothing more.
   */
  private boolean finishSpawned = false;
  private boolean policeChasing = false;
  private boolean levelFlag;
  /**
   * Level whose label is cached in label; -1 forces the first load.
   */
  private int labelLevel = -1;
  private String label;
  /**
   * When false, paintHud and onEvent return at once.
   */
  public boolean enabled = true;

  public RaceHud() {}

  public final void reset() {
    this.policeCaught = 0;
    this.coinsSpawned = 0;
    this.ticks = 0;
    this.money = 0;
    this.coins = 0;
    // The level is kept, so a retry replays the same row; the time limit is reloaded from column
    // 4.
    this.timeLeft = LEVEL_GOALS[this.level][4];
    this.coinEffectVisible = false;
    this.finishSpawned = false;
    this.levelFlag = false;
    this.policeChasing = false;
    this.spawningCoins = false;
    this.lastCaught = null;

    // Pursuits keep their own caught flags, which are cleared here so a new race can count them
    // again.
    Vector instances = PolicePursuit.getInstances();
    for (int i = 0; i < instances.size(); ++i) {
      ((PolicePursuit) instances.elementAt(i)).resetCaught(false);
    }
  }

  public final void setLevel(int level) {
    this.level = level;
  }

  public final void paintHud(Graphics g) {
    if (!this.enabled) return;
    int rowY = 2;
    // The text column starts 4 pixels right of the widest icon among the rows this level shows, so
    // all numbers line up.
    int startX = 0;
    if (LEVEL_GOALS[level][GOAL_MONEY] != -1)
      startX = Math.max(0, this.moneyIcon.getImage().getWidth());
    if (LEVEL_GOALS[level][GOAL_COINS] != -1)
      startX = Math.max(startX, this.coinIcon.getImage().getWidth());
    if (LEVEL_GOALS[level][5] != -1)
      startX = Math.max(startX, this.policeIcon.getImage().getWidth());
    if (LEVEL_GOALS[level][4] != -1) startX = Math.max(startX, this.timeIcon.getImage().getWidth());
    startX += 4;
    g.setColor(16711680);
    TextFont font = this.font;
    // Each row shows the current value and the target separated by a backslash. It then moves down
    // by the taller of icon and font, plus 2 pixels.
    if (LEVEL_GOALS[this.level][GOAL_MONEY] != -1) {
      g.drawImage(this.moneyIcon.getImage(), 2, rowY, 0);
      font.drawString(
          g, "" + this.money + "\\" + LEVEL_GOALS[this.level][GOAL_MONEY], startX, rowY + 1, Graphics.TOP | Graphics.LEFT);
      rowY += Math.max(this.moneyIcon.getImage().getHeight(), font.getHeight()) + 2;
    }
    if (LEVEL_GOALS[this.level][GOAL_COINS] != -1) {
      g.drawImage(this.coinIcon.getImage(), 2, rowY, 0);
      font.drawString(
          g,
          "" + this.coins + "\\" + LEVEL_GOALS[this.level][GOAL_COINS],
          startX,
          rowY + 1,
          Graphics.TOP | Graphics.LEFT);
      rowY += Math.max(this.coinIcon.getImage().getHeight(), font.getHeight()) + 2;
    }
    if (LEVEL_GOALS[this.level][4] != -1) {
      g.drawImage(this.timeIcon.getImage(), 2, rowY, 0);
      font.drawString(g, "" + this.timeLeft, startX, rowY, Graphics.TOP | Graphics.LEFT);
      rowY += Math.max(this.timeIcon.getImage().getHeight(), font.getHeight()) + 2;
    }
    if (LEVEL_GOALS[this.level][5] != -1) {
      g.drawImage(this.policeIcon.getImage(), 2, rowY, 0);
      // Shows how many cars remain to catch rather than how many were caught.
      font.drawString(
          g,
          "" + (LEVEL_GOALS[this.level][5] - this.policeCaught),
          startX,
          rowY + 1,
          Graphics.TOP | Graphics.LEFT);
    }
    if (this.coinEffectVisible) {
      this.coinEffect.render(g, this.coinEffectPos.getX(), this.coinEffectPos.getY(), 0, false);
    }
    if (this.moneyEffectVisible)
      this.moneyEffect.render(g, this.moneyEffectPos.getX(), this.moneyEffectPos.getY(), 0, false);
  }

  public final void onEvent(int type, Object arg) {
    if (!this.enabled) return;
    int i;
    RaceGameScene gameScene = MainCanvas.getInstance().raceScene;
    switch (type) {
      // Money pickup adds 100 and starts the money effect at the hit point unless it is already
      // playing; the amount counts either way.
      case 3:
        this.money += 100;
        if (!this.moneyEffectVisible) {
          this.moneyEffectPos.copyFrom(TrackItem.hitCenter);
          this.moneyEffectVisible = true;
        }
        break;
      // Coin pickup, counted the same way with its own effect.
      case 0:
        if (!this.coinEffectVisible) {
          this.coinEffectPos.copyFrom(TrackItem.hitCenter);
          this.coinEffectVisible = true;
        }
        ++this.coins;
        break;
      // Tick event: it counts, then may start the chase, add the finish item and spawn pickups.
      case 5:
        ++this.ticks;
        if (this.finishSpawned) return;
        // Chase levels with a distance goal start the chase just before that distance. For level
        // 0, with goal 60 and, say, 10 y positions, once the score passes 60 - 5 = 55 every
        // pursuit is sent to the bottom of the screen.
        if (LEVEL_GOALS[this.level][3] != -1
            && !this.policeChasing
            && !this.finishSpawned
            && LEVEL_GOALS[this.level][0] != -1) {
          if (RaceGameScene.score
              > LEVEL_GOALS[this.level][0] - (GameResources.yPositions.length >> 1)) {
            this.policeChasing = true;
            Vector instances = PolicePursuit.getInstances();
            for (i = 0; i < instances.size(); ++i)
              (((PolicePursuit) instances.elementAt(i))).setTargetY(GameResources.screenHeight);
          }
        }
        // While chasing, a finish item is added on the right lane as soon as no road item has
        // sprite type 1, and it is added only once.
        if (this.policeChasing) {
          Vector items = gameScene.getRoadItems();
          boolean foundType1 = false;
          for (i = 0; i < items.size(); i++) {
            TrackItem item = (TrackItem) items.elementAt(i);
            if (item.getSprite().getType() == 1) {
              foundType1 = true;
              break;
            }
          }
          if (!foundType1) {
            gameScene.addRoadItem(
                new TrackItem(GameResources.itemType12, GameResources.rightLanePath));
            this.finishSpawned = true;
          }
        }
        // A money item every 32 ticks on levels with a money goal.
        if (this.ticks % this.spawnIntervals[GOAL_MONEY] == 0
            && LEVEL_GOALS[this.level][GOAL_MONEY] != -1)
          gameScene.addRoadItem(new TrackItem(GameResources.itemType11, randomPath()));
        // Every 16 ticks on coin levels a trail of 8 coins starts on one random path. A trail in
        // progress blocks new ones, so the next trail waits for a later multiple of 16.
        if (!this.spawningCoins
            && LEVEL_GOALS[this.level][GOAL_COINS] != -1
            && this.ticks % this.spawnIntervals[GOAL_COINS] == 0) {
          this.coinPath = randomPath();
          this.spawningCoins = true;
          this.coinsSpawned = 0;
        }
        if (this.spawningCoins) {
          if (this.coinsSpawned < coinsPerTrail) {
            gameScene.addRoadItem(
                new TrackItem(
                    GameResources.itemType10, this.coinPath, new Animation(this.effectSet, 0)));
            ++this.coinsSpawned;
          } else this.spawningCoins = false;
        }
        break;
      // Timer event: steps the countdown at most once per second, then checks for a win or a
      // time-out.
      case 2:
        if (System.currentTimeMillis() - this.lastTickTime > 1000L && this.timeLeft > 0) {
          --this.timeLeft;
          this.lastTickTime = System.currentTimeMillis();
        }
        boolean met = goalsMet();
        // Levels with a chase flag are not won by reaching the goals here
        boolean won = met;
        if (LEVEL_GOALS[this.level][3] != -1) won = false;
        if (won) {
          endRace(true);
          return;
        }
        boolean timeUp = false;
        // Time runs out only on levels with a limit, and a win found just above takes precedence
        // in the same event.
        if (LEVEL_GOALS[this.level][4] != -1 && this.timeLeft <= 0) {
          timeUp = true;
        }
        if (timeUp) {
          endRace(false);
          return;
        }
        break;
      // End check: won if the goals are met, otherwise lost. Chase levels are decided here, since
      // the timer event never wins them.
      case 4:
        if (goalsMet()) {
          endRace(true);
          return;
        }
        endRace(false);
        return;
      // Pursuit update with the pursuit as arg; it counts only on levels with a police goal and
      // only when that pursuit reports caught.
      case 1:
        if (LEVEL_GOALS[this.level][5] != -1) {
          PolicePursuit pursuit = (PolicePursuit) arg;
          if (pursuit.isCaught()) {
            if ((this.lastCaught == null)
                || ((this.lastCaught != null) && (!this.lastCaught.equals(pursuit)))) {
              ++this.policeCaught;
              this.lastCaught = pursuit;
            }
          }
        }
        break;
    }
  }

  /**
   * Releases the level images, the font and the sprite sheet; loadLevel must run again before this
   * HUD paints or handles pickups.
   */
  public final void clearLevel() {
    System.out.println("   lllllllllllllll    clearLevelData ");
    GameResources.bossImage.clear();
    this.font = null;
    this.effectSet.unload();
    this.effectSet = null;

    this.timeIcon.clear();
    this.policeIcon.clear();
    this.coinIcon.clear();
    GameResources.coinImage.clear();

    this.moneyIcon.clear();
  }

  public final void loadLevel() {
    GameResources.bossImage.load();
    this.moneyIcon.load();
    this.coinIcon.load();
    this.timeIcon.load();
    this.policeIcon.load();
    GameResources.coinImage.load();

    this.font = GameResources.scoreFont;
    // Both effects report back through onEffectFinished, which hides them by id; the same sheet
    // also animates each spawned coin.
    this.effectSet = new SpriteSheet();
    this.effectSet.load(SpriteSheet.readData("/coinanim.GT"), true);

    this.coinEffect = new Animation(this.effectSet, 1);
    this.coinEffect.setListener(this);
    this.moneyEffect = new Animation(this.effectSet, 2);
    this.moneyEffect.setListener(this);
  }

  private static TrackPath randomPath() {
    // A value of 0 picks the current layout and any other value the next one.
    switch (GfxUtil.randomInt(0, 2)) {
      case 0:
        return GameResources.currentLayout;
      default:
        return GameResources.nextLayout;
    }
  }

  /**
   * Hiding the finished effect lets the next pickup restart it at a new position.
   */
  public final void onEffectFinished(Animation finishedEffect) {
    if (finishedEffect.getId() == 1) {
      this.coinEffectVisible = false;
      finishedEffect.stop();
    } else if (finishedEffect.getId() == 2) {
      this.moneyEffectVisible = false;
      finishedEffect.stop();
    }
  }

  public final boolean isPoliceChasing() {
    return this.policeChasing;
  }

  /**
   * The level is won only when every goal it defines among money, coins, police cars and distance
   * is reached, and at least one is defined. Time and chase columns play no part. For level 8 this
   * means a score above 104 and at least 65 coins.
   */
  private boolean goalsMet() {
    boolean allMet = true;
    boolean anyMet = false;
    if (LEVEL_GOALS[this.level][GOAL_MONEY] != -1) {
      if (this.money >= LEVEL_GOALS[this.level][GOAL_MONEY]) {
        anyMet = true;
        allMet = true;
      } else {
        allMet = false;
      }
    }
    if (LEVEL_GOALS[this.level][GOAL_COINS] != -1) {
      if (this.coins >= LEVEL_GOALS[this.level][GOAL_COINS]) {
        anyMet = true;
        allMet &= true;
      } else {
        allMet = false;
      }
    }
    if (LEVEL_GOALS[this.level][5] != -1) {
      if (this.policeCaught >= LEVEL_GOALS[this.level][5]) {
        anyMet = true;
        allMet &= true;
      } else {
        allMet = false;
      }
    }
    if (LEVEL_GOALS[this.level][0] != -1) {
      // Distance must be strictly exceeded, while the other goals only need to be reached.
      if (RaceGameScene.score > LEVEL_GOALS[this.level][0]) {
        anyMet = true;
        allMet &= true;
      } else {
        allMet = false;
      }
    }
    return allMet & anyMet;
  }

  private static void endRace(boolean won) {
    if (won) {
      MainCanvas.getInstance().setState(MainCanvas.LEVEL_COMPLETE);
    } else {
      MainCanvas.getInstance().setState(MainCanvas.GAME_OVER);
    }
  }

  public final void unlockNextLevel() {
    // The next level is offered for unlocking only when it exists; LevelSelectScreen accepts it
    // only if it is the next locked one.
    if (this.level + 1 < 24) {
      MainCanvas.getInstance();
      LevelSelectScreen.unlockLevel(this.level + 1);
    }
  }

  public final boolean hasNextLevel() {
    if (this.level + 1 < 24) return true;
    return false;
  }

  public final void advanceLevel() {
    // Stays on level 23 at the end rather than wrapping.
    if (this.level + 1 < 24) ++this.level;
  }

  public final String getLabel() {
    // Text is reloaded from the language file only when the level has changed since the last call.
    if (this.labelLevel != this.level) {
      this.label = new TextResourceLoader().loadText("langfile", this.level, 0);
      this.labelLevel = this.level;
    }
    return this.label;
  }
}
