/*
 * Runs the race: a pseudo-3D road drawn from the GameResources row tables, sideways steering of
 * the player's car, traffic and pursuit updates, nitro, blasts and the HUD. Each updateScene
 * advances frameIndex through speedLevel steps, and a full cycle adds one point, so a lower
 * speedLevel means faster travel and scoring. Steering moves currentOffset toward targetOffset by
 * steerStep per frame, and going past either road edge causes a crash blast and a slowdown. Most
 * race state is static, so TrackItem, PolicePursuit and other screens read it through static
 * getters. loadResources must run before resetRace, and resetRace before the first paint or
 * update.
 */
package com.garlevel.privomex;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.privomex.core.OverlayControl;
import app.privomex.core.SoundManager;
import animation.SpriteSheet;
import animation.AnimationListener;
import animation.Animation;
import app.pursuit.PolicePursuit;
import com.garlevel.util.GfxUtil;
import com.garlevel.util.SwipeTracker;
import menucallbacks.OptionListener;
import screens.RaceHud;

public final class RaceGameScene
  extends OverlayControl
  implements AnimationListener, OptionListener
{
  /**
   * Shown on the result screen's last row; nothing in this class writes it.
   */
  public static int highScore;
  /**
   * The player car's x; it moves toward targetOffset on each update and is pinned at laneLeft or
   * carMaxX after a wall hit.
   */
  private static int currentOffset;
  /**
   * Frames per road cycle: 4 to 8 from normal adjustments and 3 during nitro, so smaller is
   * faster.
   */
  public static int speedLevel = 6;
  private static int frameIndex = 0;
  private static int targetOffset;
  private static int baseYLimit;
  private static int baseY;
  /**
   * Half the gap between the first two rows; together with horizonSlope it gives the dash length
   * at any y.
   */
  private static int horizonOffset;
  private static int horizonSlope;
  public static int score;
  private static Animation blastEffect;
  /**
   * Start of the 5-second interval after which updateScene speeds the car up one level.
   */
  private static long lastAdjustTime = System.currentTimeMillis();
  private static int nitroCharges;
  /**
   * Top point of the lane dash on each row, recomputed on every update for the current frame.
   */
  private int[] segmentTopX;
  private int[] segmentTopY;
  /**
   * Slope and offset of the road-edge line from row i to row i + 1; the last entry stays 0.
   */
  private int[] segmentSlopes;
  private int[] segmentOffsets;
  /**
   * The lane line through laneOffsets[0] and laneOffsets[1]; the dash x for any y is solved on
   * this line.
   */
  private int laneSlope;
  private int laneIntercept;
  private int[] laneRowX;
  private SpriteSheet blastSheet = new SpriteSheet();
  private SpriteSheet carSheet = new SpriteSheet();
  private Vector blasts;
  private Vector overlays;
  private SpeedMeter speedMeter;
  /**
   * Ticked once per road cycle, unlike trafficSpawner, which is updated every frame.
   */
  private TrafficSpawner loopListener;
  private TrafficSpawner trafficSpawner;
  /**
   * Blocks key steering only; onScrollStep ignores it.
   */
  private boolean scrollLocked = false;
  private Point scratchPoint = new Point();
  private RaceHud hud = new RaceHud();
  private Vector roadItems;
  /**
   * Set after a tap on the nitro button, so the next touch start or end is not passed to swipe
   * steering.
   */
  private boolean ignoreNextTouch = false;
  /**
   * Same object as hud; it receives event 2 on every frame and event 5 at the end of each cycle.
   */
  private RaceHud menuListener;
  private long elapsedCycles = 0L;
  
  public final void resetRace()
  {
    // The item vectors exist only after this call, so it must come before the first update or
    // paint.
    roadItems = new Vector();
    overlays = new Vector();
    nitroCharges = 0;
    frameIndex = 0;
    speedLevel = 6;
    scratchPoint = new Point();
    currentOffset = (targetOffset = GameResources.laneLeft);
    elapsedCycles = 0L;
    score = 0;
    // blastEffect is created in loadResources, which therefore has to run first.
    blastEffect.reset();
    GameResources.playerCar.setState(0);
    speedMeter = new SpeedMeter();
    for (int i = 0; i < PolicePursuit.getInstances().size(); i++) {
      ((PolicePursuit)PolicePursuit.getInstances().elementAt(i)).resetInitialized(false);
    }
    // Rearms the result screen's slide-in for when this run ends.
    MainCanvas.getInstance().resultScreen.resetScroll();
    hud.reset();
    scrollLocked = false;
  }
  
  public final void addBlast(int x, int y)
  {
    Animation blast;
    (blast = new Animation(carSheet, 2)).setPosition(new Point(x, y));
    blasts.addElement(blast);
    SoundManager.getInstance().play(2);
  }
  
  public final SpriteSheet getCarSheet()
  {
    return carSheet;
  }
  
  public final SpriteSheet getBlastSheet()
  {
    return blastSheet;
  }
  
  public RaceGameScene(Object firstScreen, Object secondScreen)
  {
    super(null, secondScreen);
    blasts = new Vector();
    speedMeter = new SpeedMeter();
    SwipeTracker.getInstance().setListener(this);
    setListener(this);
    menuListener = hud;
  }
  
  public final RaceHud getMenuListener()
  {
    return menuListener;
  }
  
  public final void releaseResources()
  {
    // Mirrors loadResources: it unloads the sheets and nulls each loaded image slot so they can be
    // reclaimed.
    carSheet.unload();
    blastSheet.unload();
    GameResources.arrowImage.clear();
    GameResources.roadBackground.clear();
    SpeedMeter.releaseMeter();
    for (int i = GameResources.roadEdgeImages.length - 1; i >= 0; i--) {
      GameResources.roadEdgeImages[i] = null;
    }
    for (int i = GameResources.treeFrames.length - 1; i >= 0; i--) {
      GameResources.treeFrames[i] = null;
    }
    for (int i = GameResources.frameSet1.length - 1; i >= 0; i--) {
      GameResources.frameSet1[i] = null;
    }
    for (int i = GameResources.frameSet2.length - 1; i >= 0; i--) {
      GameResources.frameSet2[i] = null;
    }
    for (int i = GameResources.frameSet3.length - 1; i >= 0; i--) {
      GameResources.frameSet3[i] = null;
    }
    for (int i = GameResources.nosFrames.length - 1; i >= 0; i--) {
      GameResources.nosFrames[i] = null;
    }
    GameResources.nosButtonImage.clear();
    PolicePursuit.releaseImages();
    hud.clearLevel();
  }
  
  public final boolean loadResources()
  {
    // Any exception during loading is printed and reported as false, and anything loaded before it
    // stays loaded.
    try
    {
      carSheet.load(SpriteSheet.readData("/360x640images/BlastAnimation/car_blast.GT"), true);
      blastSheet.load(SpriteSheet.readData("/360x640images/BlastAnimation/blast.GT"), true);
      blastEffect = new Animation(blastSheet, 1);
      blastEffect.setListener(this);
      
      GameResources.playerCar.initAnimations();
      GameResources.roadBackground.load();
      GameResources.arrowImage.load();
      SpeedMeter.initMeter();
      for (int i = GameResources.roadEdgeImages.length - 1; i >= 0; i--) {
        GameResources.roadEdgeImages[i] = Image.createImage("/360x640images/leftarrow/left_" + i + ".png");
      }
      for (int i = GameResources.treeFrames.length - 1; i >= 0; i--) {
        GameResources.treeFrames[i] = Image.createImage("/360x640images/trees/tr_co_" + i + ".png");
      }
      for (int i = GameResources.frameSet1.length - 1; i >= 0; i--) {
        GameResources.frameSet1[i] = Image.createImage("/360x640images/cars/bi_" + i + ".png");
      }
      for (int i = GameResources.frameSet2.length - 1; i >= 0; i--) {
        GameResources.frameSet2[i] = Image.createImage("/360x640images/cars/B_" + i + ".png");
      }
      for (int i = GameResources.frameSet3.length - 1; i >= 0; i--) {
        GameResources.frameSet3[i] = Image.createImage("/360x640images/cars/y" + i + ".png");
      }
      for (int i = GameResources.nosFrames.length - 1; i >= 0; i--) {
        GameResources.nosFrames[i] = Image.createImage("/360x640images/nos/nos_" + i + ".png");
      }
      GameResources.nosButtonImage.load();
      hud.loadLevel();
      initRoad();
      // The right lane bound less one car width, which serves as the right limit for
      // currentOffset.
      GameResources.carMaxX = (GameResources.laneRight - RaceScreen.getCarWidth());
      // The pursuit list is emptied after initRoad loads the pursuit images, so each race starts
      // with no pursuits.
      PolicePursuit.getInstances().removeAllElements();
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  private void initRoad()
  {
    // `a - b >> 1` parses as (a - b) >> 1, giving half the gap between the last two rows; rows
    // ending at 600 and 640 give 20.
    horizonSlope = GameResources.yPositions[(GameResources.positionCount - 1)] - 
      GameResources.yPositions[(GameResources.positionCount - 2)] >> 1;
    horizonOffset = GameResources.yPositions[1] - GameResources.yPositions[0] >> 1;
    segmentSlopes = new int[GameResources.positionCount];
    segmentOffsets = new int[GameResources.positionCount];
    for (int i = 0; i < GameResources.positionCount - 1; i++)
    {
      // For example, the points (40, 300) and (20, 340) give (40 << 14) / -20 = -32768, which is
      // -2.0 in 14-bit fixed point.
      segmentSlopes[i] = MathUtils.computeSlope(
        GameResources.xPositions[i], 
        GameResources.yPositions[i], 
        GameResources.xPositions[(i + 1)], 
        GameResources.yPositions[(i + 1)]);
      segmentOffsets[i] = MathUtils.computeOffset(
        GameResources.xPositions[i], 
        GameResources.yPositions[i], 
        segmentSlopes[i]);
    }
    laneSlope = MathUtils.computeSlope(
      GameResources.laneOffsets[0][0], 
      GameResources.laneOffsets[0][1], 
      GameResources.laneOffsets[1][0], 
      GameResources.laneOffsets[1][1]);
    laneIntercept = MathUtils.computeOffset(
      GameResources.laneOffsets[0][0], 
      GameResources.laneOffsets[0][1], 
      laneSlope);
    laneRowX = new int[GameResources.positionCount];
    segmentTopX = new int[GameResources.positionCount];
    segmentTopY = new int[GameResources.positionCount];
    for (int i = 0; i < GameResources.positionCount; i++) {
      // Inverts the line as x = (y - intercept) / slope, with the 14-bit shift cancelling the
      // fixed-point scale of the slope.
      laneRowX[i] = ((GameResources.yPositions[i] - laneIntercept << 14) / laneSlope);
    }
    // Seeds the dash tops with the current frame, so the first paint has positions before any
    // update.
    for (int i = 0; i < GameResources.positionCount - 1; i++)
    {
      scratchPoint = computeRoadPoint(
        GameResources.yPositions[i], 
        GameResources.yPositions[(i + 1)], 
        speedLevel, 
        frameIndex, 
        laneSlope, 
        laneIntercept);
      segmentTopX[i] = scratchPoint.getX();
      segmentTopY[i] = scratchPoint.getY();
    }
    currentOffset = (targetOffset = GameResources.laneLeft);
    baseY = (baseYLimit = GameResources.bottomY);
    GameResources.leftVergePath.build();
    GameResources.leftRoadsidePath.build();
    GameResources.rightVergePath.build();
    GameResources.rightRoadsidePath.build();
    GameResources.rightLanePath.build();
    GameResources.middleLanePath.build();
    GameResources.leftLanePath.build();
    GameResources.currentLayout.build();
    GameResources.nextLayout.build();
    
    RoadScroller.startScroll();
    PolicePursuit.loadImages();
    score = 0;
    // trafficSpawner is created only here, so updateScene depends on loadResources having
    // succeeded.
    trafficSpawner = new TrafficSpawner();
  }
  
  public final void paintContent(Graphics g)
  {
    // Layers are drawn back to front: scroller, background, edges and dashes, road items, car,
    // pursuits, crash effect, overlays, blasts, meter, HUD, then arrows.
    g.setClip(0, 0, GameResources.screenWidth, 
      GameResources.screenHeight);
    RoadScroller.draw(g);
    g.drawImage(GameResources.roadBackground.getImage(), 0, 0, 0);
    for (int i = 0; i < GameResources.positionCount - 1; i++)
    {
      scratchPoint = computeRoadPoint(
        GameResources.yPositions[i], 
        GameResources.yPositions[(i + 1)], 
        speedLevel, 
        frameIndex, 
        segmentSlopes[i], 
        segmentOffsets[i]);
      
      g.drawImage(GameResources.roadEdgeImages[i], scratchPoint.getX(), 
        scratchPoint.getY(), 0);
      // Mirrored copy on the right-hand side of the road
      g.drawRegion(GameResources.roadEdgeImages[i], 0, 0, GameResources.roadEdgeImages[i]
        .getWidth(), GameResources.roadEdgeImages[i].getHeight(), 
        Sprite.TRANS_MIRROR, GameResources.screenWidth - scratchPoint.getX() - GameResources.roadEdgeImages[i].getWidth(), 
        scratchPoint.getY(), 0);
      
      g.setColor(16777215);
      if (i < laneRowX.length)
      {
        int centerTopX = segmentTopX[i];
        int topY = segmentTopY[i];
        // The dash length is computeHorizonOffset(topY) less its floor half, so a value of 7 gives
        // 7 - 3 = 4.
        int dashEndY = topY + (computeHorizonOffset(topY) - (
          computeHorizonOffset(topY) >> 1));
        int dashEndX = (dashEndY - laneIntercept << 14) / laneSlope;
        
        g.drawLine(centerTopX, topY, dashEndX, dashEndY);
        // x + 2 * (width / 2 - x) reflects x across the center: with width 360 and x 100 it gives
        // 260.
        g.drawLine(centerTopX + ((GameResources.screenWidth >> 1) - centerTopX << 1), 
          topY, 
          dashEndX + ((GameResources.screenWidth >> 1) - 
          dashEndX << 1), dashEndY);
      }
    }
    for (int i = roadItems.size() - 1; i >= 0; i--) {
      ((TrackItem)roadItems.elementAt(i)).draw(g);
    }
    GameResources.playerCar.paint(currentOffset, baseY, g);
    PolicePursuit.paintAll(g);
    
    // The crash animation (player state 1) is drawn at the last hit center taken from TrackItem.
    if (GameResources.playerCar.getState() == 1) {
      blastEffect.render(g, TrackItem.getHitCenter().getX(), 
        TrackItem.getHitCenter().getY(), 0, false);
    }
    for (int i = overlays.size() - 1; i >= 0; i--) {
      ((TrackItem)overlays.elementAt(i)).draw(g);
    }
    for (int i = 0; i < blasts.size(); i++)
    {
      Animation blast = (Animation)blasts.elementAt(i);
      Point pos = (Point)blast.getPosition();
      blast.render(g, pos.getX(), pos.getY(), 0, false);
      if (blast.isFinished())
      {
        blasts.removeElement(blast);
        // Decrementing i after a removal stops the next blast, which shifts into slot i, from
        // being skipped.
        i--;
      }
    }
    // The meter value is (8 - speedLevel) * 20: level 8 shows 0, level 6 shows 40, level 4 shows
    // 80 and nitro's level 3 shows 100.
    speedMeter.drawSpeedMeter(g, (8 - speedLevel) * 20, score, 
      nitroCharges);
    hud.paintHud(g);
    
    // Shown while the race scene's hud is not enabled, that is outside challenge mode, at the y
    // the result screen keeps for it.
    if (!MainCanvas.getInstance().raceScene.hud.enabled) {
      GameResources.scoreFont.drawString(g, "New High Score", 
        GameResources.screenWidth >> 1, 
        MainCanvas.getInstance().resultScreen.highScoreTextY, 5);
    }
    // The right arrow sits 4 pixels from the right edge and its mirrored copy 4 pixels from the
    // left, both at mid height.
    g.drawImage(GameResources.arrowImage.getImage(), 
      GameResources.screenWidth - 
      4 - GameResources.arrowImage.getImage()
      .getWidth(), GameResources.screenHeight >> 1, 0);
    
    g.drawRegion(GameResources.arrowImage.getImage(), 0, 0, 
      GameResources.arrowImage.getImage().getWidth(), 
      GameResources.arrowImage.getImage().getHeight(), Sprite.TRANS_MIRROR, 
      4, GameResources.screenHeight >> 1, 0);
  }
  
  // Interpolates a point along a road segment; x is derived from a 14-bit fixed-point line.
  private Point computeRoadPoint(int topY, int bottomY, int totalFrames, int currentFrame, int slope, int offset)
  {
    // The division happens before the multiply, so the step truncates: top 100, bottom 160, 6
    // frames and frame 2 give 100 + 10 * 2 = 120. The returned scratchPoint is shared and is
    // overwritten by the next call.
    int stepY = topY + (bottomY - topY) / totalFrames * currentFrame;
    int stepX = (stepY - offset << 14) / slope;
    scratchPoint.setX(stepX);
    scratchPoint.setY(stepY);
    return scratchPoint;
  }
  
  private static int computeHorizonOffset(int y)
  {
    // Linear in y: it equals horizonOffset at y = 0 and rises by horizonSlope at y = screenHeight.
    return horizonOffset + horizonSlope * y / GameResources.screenHeight;
  }
  
  public final void updateScene()
  {
    RoadScroller.update();
    // The dash tops are recomputed before frameIndex advances, so they use the frame from before
    // this update's step.
    for (int i = 0; i < GameResources.positionCount - 1; i++)
    {
      if (i < laneRowX.length)
      {
        scratchPoint = computeRoadPoint(
          GameResources.yPositions[i], 
          GameResources.yPositions[(i + 1)], 
          speedLevel, 
          frameIndex, 
          laneSlope, 
          laneIntercept);
        segmentTopX[i] = scratchPoint.getX();
        segmentTopY[i] = scratchPoint.getY();
      }
    }
    // With speedLevel 6, frames 0 to 5 run, and the update at frame 5 resets to 0 and scores one
    // point. If nitro lowers speedLevel below frameIndex, the next update wraps at once.
    if (frameIndex >= speedLevel - 1)
    {
      elapsedCycles += 1L;
      frameIndex = 0;
      score += 1;
      if (loopListener != null) {
        loopListener.tick();
      }
      if (menuListener != null)
      {
        menuListener.onEvent(2, null);
        menuListener.onEvent(5, null);
      }
    }
    else
    {
      frameIndex += 1;
      if (menuListener != null) {
        menuListener.onEvent(2, null);
      }
    }
    TrackItem.updateAll(roadItems, this);
    TrackItem.updateAll(overlays, this);
    trafficSpawner.update(this);
    // currentOffset moves steerStep per update toward targetOffset, and snaps to it on arrival,
    // which clears the pushed flag.
    if (currentOffset < targetOffset)
    {
      currentOffset += GameResources.steerStep;
      // Passing carMaxX by more than one step counts as hitting the right wall: the target is
      // pinned to carMaxX, the car slows down, and a blast appears at the car's right side.
      if (currentOffset > GameResources.carMaxX + GameResources.steerStep)
      {
        targetOffset = GameResources.carMaxX;
        GameResources.playerCar.slowDown();
        
        GameResources.playerCar.getListener().onPlayerStateChanged(2);
        SoundManager.getInstance().play(2);
        addBlast(currentOffset + RaceScreen.getCarWidth(), baseY + (
          RaceScreen.getCarHeight() >> 1));
      }
      else if (currentOffset >= targetOffset)
      {
        GameResources.playerCar.setPushed(false);
        currentOffset = targetOffset;
      }
    }
    else if (currentOffset >= targetOffset)
    {
      // The left wall mirrors the right: going more than one step below laneLeft pins the target
      // there and adds a blast at the car's left edge.
      if ((currentOffset -= GameResources.steerStep) < GameResources.laneLeft - GameResources.steerStep) {
        targetOffset = GameResources.laneLeft;
        GameResources.playerCar.slowDown();
        
        GameResources.playerCar.getListener().onPlayerStateChanged(2);
        SoundManager.getInstance().play(2);
        addBlast(currentOffset, baseY + (
          RaceScreen.getCarHeight() >> 1));
      }
      else if (currentOffset <= targetOffset)
      {
        GameResources.playerCar.setPushed(false);
        currentOffset = targetOffset;
      }
    }
    PolicePursuit.updateAll(roadItems, currentOffset, this);
    // Every 5 seconds without a timer reset, one speed-up request lowers speedLevel by one, until
    // it reaches 4.
    if (System.currentTimeMillis() - lastAdjustTime > 5000L) {
      adjustSpeed(1);
      lastAdjustTime = System.currentTimeMillis();
    }
    SwipeTracker.getInstance().checkPosition();
  }
  
  public static void adjustSpeed(int request)
  {
    // Request 2 triggers nitro only when a charge is held and the car is not in state 1; otherwise
    // it changes nothing, as with any other unmatched request.
    if ((request != 2) || (nitroCharges == 0) || 
      (GameResources.playerCar.getState() == 1))
    {
      if (request == -1)
      {
        if (speedLevel < 8) {
          speedLevel += 1;
        }
      }
      else if ((request == 1) && (speedLevel > 4)) {
        speedLevel -= 1;
      }
    }
    else
    {
      SoundManager.getInstance().play(4);
      GameResources.playerCar.setState(4);
      adjustNitro(-1);
      // Nitro sets level 3, below the normal floor of 4; the 5-second speed-up leaves it there,
      // and within this class only a -1 request or resetRace raises it.
      speedLevel = 3;
    }
  }
  
  public static void resetHintTimer()
  {
    lastAdjustTime = System.currentTimeMillis();
  }
  
  public final void addRoadItem(TrackItem effect)
  {
    // Road items are drawn beneath the player car, while overlays are drawn above it.
    roadItems.addElement(effect);
  }
  
  public final void addOverlay(TrackItem overlay)
  {
    overlays.addElement(overlay);
  }
  
  protected final void onContentKeyPressed(int keyCode, int gameAction)
  {
    // Fire requests nitro, and it stamps the car's start time even when no charge is available.
    if (GfxUtil.isFire(keyCode, gameAction))
    {
      adjustSpeed(2);
      GameResources.playerCar.setStartTime(System.currentTimeMillis());
    }
    else if (GfxUtil.isLeft(keyCode, gameAction))
    {
      if (!scrollLocked) {
        // Left is accepted while the car is already moving left or is no more than a quarter car
        // width past laneLeft, and never while the car is pushed.
        if (((currentOffset > targetOffset) || 
          (currentOffset > GameResources.laneLeft - (
          RaceScreen.getCarWidth() >> 2))) && 
          (!GameResources.playerCar.isPushed())) {
          // Each press moves the target by a fifth of the steerable width, so laneLeft 40 and
          // carMaxX 240 give 40 pixels.
          targetOffset -= (GameResources.carMaxX - GameResources.laneLeft) / 5;
        }
      }
    }
    else if (
      (GfxUtil.isRight(keyCode, gameAction)) && 
      (!scrollLocked) && 
      ((currentOffset < targetOffset) || 
      (currentOffset < GameResources.carMaxX + (
      RaceScreen.getCarWidth() >> 2))) && 
      (!GameResources.playerCar.isPushed())) {
      targetOffset += (GameResources.carMaxX - GameResources.laneLeft) / 5;
    }
  }
  
  public final void lockScroll(boolean lock)
  {
    scrollLocked = lock;
  }
  
  public final void handleTouchStart(int x, int y)
  {
    // While ignoreNextTouch is set, this call is swallowed and the flag is cleared, so only one of
    // the following start or end calls is skipped.
    if (!ignoreNextTouch)
    {
      SwipeTracker.getInstance().setPosition(x);
      return;
    }
    ignoreNextTouch = false;
  }
  
  protected final void handleTouchEnd(int x, int y)
  {
    if (!ignoreNextTouch) {
      SwipeTracker.getInstance().end();
    } else {
      ignoreNextTouch = false;
    }
  }
  
  protected final void onContentPointerPressed(int x, int y)
  {
    // The nitro hit box is the button image doubled in both directions and centered on (nosX,
    // nosY); a hit triggers nitro as if the fire key had been pressed.
    if ((nitroCharges > 0) && 
      (GfxUtil.pointInRect(GameResources.nosX - 
      GameResources.nosButtonImage.getImage().getWidth(), 
      GameResources.nosY - 
      GameResources.nosButtonImage.getImage().getHeight(), 
      GameResources.nosButtonImage.getImage().getWidth() << 1, 
      GameResources.nosButtonImage.getImage().getHeight() << 1, 
      x, y)))
    {
      onContentKeyPressed(8, Canvas.FIRE);
      ignoreNextTouch = true;
      return;
    }
    SwipeTracker.getInstance().begin(x);
  }
  
  public final void setLoopListener(TrafficSpawner loop)
  {
    loopListener = loop;
  }
  
  public static int getBaseY()
  {
    return baseY;
  }
  
  public static void setTargetOffset(int offset)
  {
    targetOffset = offset;
  }
  
  public static void setBaseYLimit(int limit)
  {
    baseYLimit = limit;
  }
  
  public static void adjustNitro(int delta)
  {
    // Only +1 and -1 have an effect, and the count stays within 0 to 3.
    if ((delta == 1) && (nitroCharges < 3)) {
      nitroCharges += 1;
    } else if ((delta == -1) && (nitroCharges > 0)) {
      nitroCharges -= 1;
    }
  }
  
  public final Vector getRoadItems()
  {
    return roadItems;
  }
  
  public static int getSpeedLevel()
  {
    return speedLevel;
  }
  
  public static int getCurrentOffset()
  {
    return currentOffset;
  }
  
  public final void onEffectFinished(Animation animation)
  {
    // Acts only once both the finished animation and the crash blast are done and the game is not
    // already over: challenge runs go to GAME_OVER, other runs to RESULT_PAGE.
    if ((animation.getState() == Animation.FINISHED) && (blastEffect.getState() == Animation.FINISHED) && 
      (MainCanvas.getInstance().getState() != MainCanvas.GAME_OVER) && 
      (MainCanvas.getInstance().getState() != MainCanvas.GAME_OVER))
    {
      if ((hud.enabled) && 
        (MainCanvas.getInstance().getState() != MainCanvas.GAME_OVER))
      {
        MainCanvas.getInstance().setState(MainCanvas.GAME_OVER);
        return;
      }
      if (MainCanvas.getInstance().getState() != MainCanvas.RESULT_PAGE) {
        MainCanvas.getInstance().setState(MainCanvas.RESULT_PAGE);
      }
    }
  }
  
  public final void onButtonClicked(int button)
  {
    switch (button)
    {
    case 0: 
      break;
    case 1: 
      // Opens the challenge variant of the pause menu when hud.enabled is set.
      if (hud.enabled) {
        MainCanvas.getInstance().setState(MainCanvas.CHALLENGE_PAUSE_MENU);
      } else {
        MainCanvas.getInstance().setState(MainCanvas.PAUSE_MENU);
      }
      break;
    }
  }
  
  public final void onButtonHeld(int button) {}
  
  public final void onButtonPressed(int button) {}
  
  public final RaceHud getHud()
  {
    return hud;
  }
  
  public final void onScrollStep(int direction)
  {
    // Swipe steering works like key steering, but it moves the target only steerStep + 1 per step
    // and ignores scrollLocked.
    if (direction == Canvas.LEFT)
    {
      if (((currentOffset > targetOffset) || 
        (currentOffset > GameResources.laneLeft - (
        RaceScreen.getCarWidth() >> 2))) && 
        (!GameResources.playerCar.isPushed())) {
        targetOffset -= GameResources.steerStep + 1;
      }
    }
    else if (direction == Canvas.RIGHT)
    {
      if (((currentOffset < targetOffset) || 
        (currentOffset < GameResources.carMaxX + (
        RaceScreen.getCarWidth() >> 2))) && 
        (!GameResources.playerCar.isPushed())) {
        targetOffset += GameResources.steerStep + 1;
      }
    }
  }
}
