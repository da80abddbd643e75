/*
 * Runs police cars that chase the player's car along a road bounded by two sloped edge lines. A
 * static list of cars is moved by updateAll and drawn by paintAll each frame, and loadImages must
 * run before either. On each update a car marks track items and the player as blocked x ranges,
 * finds free gaps wide enough for its sprite, and steers toward a gap, the player or a road edge.
 * A type-1 track item can wreck the car, and when the blast effect finishes the car returns to the
 * chase. Player state changes move its vertical target.
 */
package app.pursuit;

import animation.Animation;
import animation.AnimationGroup;
import animation.AnimationListener;
import animation.SpriteSheet;

import com.garlevel.privomex.GameResources;
import com.garlevel.privomex.MainCanvas;
import com.garlevel.privomex.MathUtils;
import com.garlevel.privomex.Point;
import com.garlevel.privomex.RaceGameScene;
import com.garlevel.privomex.RaceScreen;
import com.garlevel.privomex.TrackItem;
import com.garlevel.util.GfxUtil;

import app.privomex.core.SoundManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a police pursuit character that can chase the player.
 * Implements movement logic, collision detection, and rendering.
 */
public final class PolicePursuit implements AnimationListener {

    private static AnimationGroup carBlastGroup;                // effect group reset on spawn
    /**
     * Slope and offset of the left road edge line, built in loadImages with MathUtils.computeSlope
     * and computeOffset and turned back into an x for a given y by MathUtils.computeX.
     */
    private static int leftEdgeSlope;
    private static int leftEdgeOffset;
    /**
     * Same pair for the right edge, whose x values are moved left by the police frame width so the
     * line bounds the sprite's left x, not its right side.
     */
    private static int rightEdgeSlope;
    private static int rightEdgeOffset;
    private int targetX;                                        // target X position
    private int targetY = GameResources.screenHeight;           // target Y position
    private int x;                                              // current X position
    private int y = GameResources.screenHeight;                 // current Y position
    /**
     * Every live police car; updateAll adds one only when the list is empty and removes wrecked
     * cars that have moved below the screen. The statics that follow are shared by every instance.
     */
    private static Vector instances = new Vector();
    /**
     * Blocked x ranges, rebuilt for each car on each update: one per type-1 track item plus one
     * for the player. segY is filled, but isClearAt reads only the left and right bounds.
     */
    private static int[] segY = new int[10];
    private static int[] segRight = new int[10];
    private static int[] segLeft = new int[10];
    /**
     * Left x of each free gap from the last scan, in increasing x order; only the first gapCount
     * entries are valid.
     */
    private static int[] gapX = new int[10];
    private static int hitX;                                    // X of hit point
    private static int hitY;                                    // Y of hit point
    private static int hitPointX;                               // last hit X
    private static int hitPointY;                               // last hit Y
    private static int segCount = 0;                            // number of blocked segments
    private static int moveStep = 20;                           // base horizontal step
    private static int verticalOffset = 10;                     // extra downward step when leaving
    private static int gapCount = 0;                            // number of free gaps
    private static int pursuitSpeed = 10;                       // scaled with the screen width
    private static SpriteSheet policeImage = new SpriteSheet();
    private static AnimationGroup policeSprite;
    private static Animation blastEffect;
    /**
     * 0 is chasing (animated), 1 is parked on a still frame after a blast ends outside the race
     * scene, 3 is wrecked with its blast; paintAll draws any other value only while the player's
     * state is 1.
     */
    private int state;                                          // current pursuit state
    /**
     * Set on contact with the player; while true, no new target is chosen until the car reaches
     * its target on both axes.
     */
    private boolean snapped = false;                            // snapped to player?
    /**
     * Set when a re-check finds a clear lane past the player; it freezes gap search and target
     * choice until the target is reached or a track item is hit.
     */
    private boolean waiting = false;                            // waiting in position?
    private static int waitDelay = 2500;                        // ms before re-check
    private static long lastCheckTime;                          // last re-check time
    private static long lastWreckTime;                          // last removal time
    /**
     * Set by contact with the player in updateAll and cleared only by resetCaught.
     */
    private boolean caught = false;                             // caught state
    /**
     * Compared with y so that sound 3 plays once each time a car crosses the bottom screen edge
     * upward.
     */
    private static int lastY;                                   // previous Y for sound trigger
    private boolean initialized = false;                        // init flag

    /**
     * Registers this car as the player car's listener, which is how onPlayerStateChanged gets
     * called.
     */
    public PolicePursuit() {
        // subscribe to state updates
        GameResources.playerCar.setListener(this);
    }

    /**
     * Percent difference from the 360x640 layout. A 480-wide screen gives 100*120/360 = 33, which
     * goes to GfxUtil.applyPercent with each step size: width for the horizontal values, height
     * for verticalOffset. Each call works on the values already stored, so a second call scales
     * them again.
     */
    public static void rescaleLayout() {
        int wdiff = 100 * (GameResources.screenWidth - 360) / 360;
        int hdiff = 100 * (GameResources.screenHeight - 640) / 640;
        moveStep = GfxUtil.applyPercent(moveStep, wdiff);
        verticalOffset = GfxUtil.applyPercent(verticalOffset, hdiff);
        pursuitSpeed = GfxUtil.applyPercent(pursuitSpeed, wdiff);
    }

    /**
     * @return true if pursuit has caught the player
     */
    public final boolean isCaught() {
        return caught;
    }

    /**
     * Reset caught flag.
     */
    public final void resetCaught(boolean flag) {
        // The argument is ignored; the flag is always cleared.
        this.caught = false;
    }

    /**
     * Release image resources.
     */
    public static void releaseImages() {
        policeImage.unload();
    }

    /**
     * Load images and compute path bounds.
     */
    public static void loadImages() {
        // Must run before paintAll or updateAll, which use policeSprite, blastEffect,
        // carBlastGroup and the edge lines computed below.
        policeImage.load(SpriteSheet.readData("/360x640images/BlastAnimation/police.GT"), true);
        policeSprite = new AnimationGroup(policeImage);
        blastEffect = new Animation(
                MainCanvas.getInstance().raceScene.getBlastSheet(),
                1
        );
        carBlastGroup = new AnimationGroup(
                MainCanvas.getInstance().raceScene.getCarSheet()
        );

        // Road right edge x at the top and bottom of the screen, moved left by the police frame
        // width so a car at this x still fits inside the road.
        int rightEdgeTopX = GameResources.roadRightEdgeX[0] - policeImage.getFrameWidth(0);
        int rightEdgeBottomX = GameResources.roadRightEdgeX[1] - policeImage.getFrameWidth(0);
        // Left edge as the line from (roadLeftEdgeX[0], 0) to (roadLeftEdgeX[1], screenHeight);
        // updateAll evaluates it at the car's y to get the lowest allowed x.
        leftEdgeSlope = MathUtils.computeSlope(
                GameResources.roadLeftEdgeX[0],
                0,
                GameResources.roadLeftEdgeX[1],
                GameResources.screenHeight
        );
        leftEdgeOffset = MathUtils.computeOffset(
                GameResources.roadLeftEdgeX[0],
                0,
                leftEdgeSlope
        );
        rightEdgeSlope = MathUtils.computeSlope(
                rightEdgeTopX,
                0,
                rightEdgeBottomX,
                GameResources.screenHeight
        );
        rightEdgeOffset = MathUtils.computeOffset(
                rightEdgeTopX,
                0,
                rightEdgeSlope
        );
    }

    /**
     * Paint all active police instances.
     */
    public static void paintAll(Graphics g) {
        // Drawing depends on state, and state 3 also moves the car, so a wrecked car slides off
        // the bottom only while it is being painted.
        for (int idx = 0; idx < instances.size(); idx++) {
            PolicePursuit pursuit = (PolicePursuit) instances.elementAt(idx);
            switch (pursuit.state) {
                case 0:
                    policeSprite.getAnimation(0)
                            .render(
                                    g,
                                    pursuit.x,
                                    pursuit.y,
                                    0,
                                    true
                            );
                    break;
                // Parked after a wreck outside the race scene: still frame 2 with no animation.
                case 1:
                    policeImage.drawFrame(
                            g,
                            2,
                            pursuit.x,
                            pursuit.y,
                            0
                    );
                    break;
                // Wrecked: still frame 2 with the blast centred on the sprite's horizontal middle.
                case 3:
                    policeImage.drawFrame(
                            g,
                            2,
                            pursuit.x,
                            pursuit.y,
                            0
                    );
                    // draw blast effect
                    blastEffect.render(
                            g,
                            pursuit.x + (policeImage.getFrameWidth(0) >> 1),
                            pursuit.y,
                            0,
                            true
                    );
                    // auto-move off-screen
                    if (GameResources.playerCar
                            .getState() != 1)
                    {
                        // Moves down verticalOffset plus twice (8 - speed level) per paint, since
                        // shift binds looser than minus. At speed level 3 with verticalOffset 10
                        // that is 10 + (5 << 1) = 20 px. Once y passes screenHeight, updateAll
                        // drops the car.
                        if (MainCanvas.getInstance().getState() == MainCanvas.RACE_GAME_SCENE) {
                            pursuit.y += verticalOffset
                                    + (8 - RaceGameScene.getSpeedLevel() << 1);
                        }
                    }
                    break;
                // Any other state is drawn only while the player car's state is 1.
                default:
                    if (GameResources.playerCar
                            .getState() == 1)
                    {
                        policeSprite.getAnimation(0)
                                .render(
                                        g,
                                        pursuit.x,
                                        pursuit.y,
                                        0,
                                        true
                                );
                    }
                    break;
            }
        }
    }

    public final void setTargetY(int targetY) {
        this.targetY = targetY;
    }

    /**
     * Update positions and collision logic for all instances.
     */
    public static void updateAll(
            Vector trackItems,
            int defaultX,
            RaceGameScene scene
    ) {
        // spawn new if needed
        if (System.currentTimeMillis() - lastWreckTime > 3000
                && MainCanvas.getInstance().getState() == MainCanvas.RACE_GAME_SCENE
                && instances.size() == 0)
        {
            // This path adds a car only when the list is empty, the race scene is showing, and
            // more than 3000 ms have passed since the last wreck.
            instances.addElement(new PolicePursuit());
        }

        if (instances.size() == 0) return;
        for (int idx = 0; idx < instances.size(); idx++) {
            PolicePursuit pursuit = (PolicePursuit) instances.elementAt(idx);

            // A wrecked car in the race scene skips all logic. It is dropped once paintAll has
            // moved it below the screen, and idx-- keeps the next element from being skipped after
            // the removal.
            if (pursuit.state == 3
                    && MainCanvas.getInstance().getState() == MainCanvas.RACE_GAME_SCENE)
            {
                if (pursuit.y > GameResources.screenHeight) {
                    instances.removeElementAt(idx--);
                }
                continue;
            }

            // First update after a spawn or resetInitialized: both blast animations are reset and
            // the car is placed at the left edge's top x, just below the screen, aiming to rise
            // until half its height shows. lastY starts equal to y so the entry sound fires on the
            // upward crossing.
            if (!pursuit.initialized) {
                blastEffect.reset();
                carBlastGroup.getAnimation(2).reset();
                pursuit.x = pursuit.targetX = GameResources.roadLeftEdgeX[0];
                pursuit.targetY = GameResources.screenHeight
                        - (policeImage.getFrameHeight(0) >> 1);
                pursuit.y = GameResources.screenHeight;
                lastY = pursuit.y;
                pursuit.state = 0;
                pursuit.initialized = true;
            }

            // Allowed x range for the car's left side at its current y, from the edge lines built
            // in loadImages.
            int leftEdgeX = MathUtils.computeX(
                            pursuit.y,
                            leftEdgeOffset,
                            leftEdgeSlope
                        );
            int rightEdgeX = MathUtils.computeX(
                            pursuit.y,
                            rightEdgeOffset,
                            rightEdgeSlope
                        );
            // Segments are rebuilt from scratch for each car.
            segCount = 0;

            // collect track item collision segments
            for (int i = 0; i < trackItems.size()
                    && 3 != pursuit.state; i++)
            {
                TrackItem item = (TrackItem) trackItems.elementAt(i);
                // The item sprite's current width and height, read as itemPos x and y.
                Point itemPos = item.sprite.getSize(
                        item.index,
                        item.speed,
                        item.step,
                        item.path.scaledCount(item.speed)
                );
                int centX = pursuit.x
                        + (policeImage.getFrameWidth(0) >> 1);
                int centY = pursuit.y
                        + (policeImage.getFrameHeight(0) >> 1);

                // Only type-1 items can collide; their rectangle is centred on the item's
                // position.
                if (item.sprite.getType() == 1) {
                    int ix = item.getPosition().getX();
                    int iy = item.getPosition().getY();
                    if (GfxUtil.rectOverlaps(
                            pursuit.x,
                            pursuit.y,
                            policeImage.getFrameWidth(0),
                            policeImage.getFrameHeight(0),
                            ix - (itemPos.getX() >> 1),
                            iy - (itemPos.getY() >> 1),
                            itemPos.getX(),
                            itemPos.getY()))
                    {
                        // A hit cancels any wait so the car picks a new target on this pass. The
                        // hit centre is the midpoint of the two sprite centres.
                        pursuit.waiting = false;
                        TrackItem.hitCenter.setX((centX + ix) / 2);
                        TrackItem.hitCenter.setY((centY + iy) / 2);

                        // When TrackItem.isNear holds for the two horizontal centres and
                        // half-widths, the contact only makes a blast, and only if the car is on
                        // screen; otherwise the car wrecks.
                        if (TrackItem.isNear(
                                centX,
                                policeImage.getFrameWidth(0) >> 1,
                                ix,
                                itemPos.getX() >> 1
                        )) {
                            if (pursuit.y < GameResources.screenHeight) {
                                scene.addBlast(
                                        TrackItem.hitCenter.getX(),
                                        TrackItem.hitCenter.getY()
                                );
                            }
                        } else {
                            // Wreck: the time stamp delays the next spawn by 3 s. This car becomes
                            // the blast's listener so onEffectFinished runs when the blast ends.
                            // State 3 ends the item loop after this pass and skips later updates.
                            // The menu listener gets event 1 with this car.
                            lastWreckTime = System.currentTimeMillis();
                            blastEffect.reset();
                            blastEffect.setListener(pursuit);
                            pursuit.state = 3;
                            if (pursuit.y < GameResources.screenHeight) {
                                SoundManager.getInstance().play(1);
                            }
                            scene.getMenuListener()
                                 .onEvent(
                                     1,
                                     pursuit
                                 );
                        }
                    }
                }

                // Every type-1 item also blocks an x range centred on its path's x at the car's y,
                // widened by 20 px. An item 40 wide at path x 200 blocks 170 to 230, with the ends
                // themselves left clear by isClearAt.
                if (item.getSprite().getType() == 1) {
                    int sy = item.getPosition().getY();
                    int pathX = item.path.findXAt(pursuit.y);
                    int w = itemPos.getX() + 20;
                    segLeft[segCount] = pathX - (w >> 1);
                    segRight[segCount] = segLeft[segCount] + w;
                    segY[segCount] = sy;
                    segCount++;
                }
            }

            // segment occupied by the player
            segLeft[segCount] = defaultX;
            // The player's range uses defaultX and the car width, while the player's collision
            // test further down uses getCurrentOffset.
            segRight[segCount] = defaultX + RaceScreen.getCarWidth();
            segY[segCount] = pursuit.y;
            segCount++;

            // find clear gaps
            if (!pursuit.waiting) {
                // The scan runs from the left edge to the right edge plus the frame width in 2 px
                // steps. A run of clear points longer than the frame width records its start as a
                // gap.
                int start = leftEdgeX;
                int end = rightEdgeX + policeImage.getFrameWidth(0);
                int gapStart = start;
                gapCount = 0;
                while (gapStart < end) {
                    int gapEnd = gapStart;
                    // A run stops at a blocked point or once it exceeds the frame width plus 5, so
                    // a wide free stretch yields several gaps. With frame width 40, a run stops at
                    // 46, is recorded, and the next run starts 46 px further on.
                    while (isClearAt(gapEnd) && gapEnd < end) {
                        gapEnd += 2;
                        if (gapEnd - gapStart > policeImage.getFrameWidth(0) + 5) break;
                    }
                    if (gapEnd - gapStart > policeImage.getFrameWidth(0)) {
                        gapX[gapCount++] = gapStart;
                    }
                    // An empty run, one that starts on a blocked point, still advances 2 px, so
                    // the outer loop always ends.
                    gapStart += (gapEnd - gapStart > 0) ? (gapEnd - gapStart) : 2;
                }
            }

            // decide target based on player position
            if (!pursuit.waiting && !pursuit.snapped) {
                // True when the car's vertical span crosses the player's top edge (baseY) or
                // bottom edge (baseY plus car height), so the car sits partly beside the player.
                if ((pursuit.y < RaceGameScene.getBaseY()
                        && pursuit.y + policeImage.getFrameHeight(0)
                            > RaceGameScene.getBaseY())
                        || (pursuit.y < RaceGameScene.getBaseY()
                            + RaceScreen.getCarHeight()
                        && pursuit.y + policeImage.getFrameHeight(0)
                            > RaceGameScene.getBaseY()
                            + RaceScreen.getCarHeight()))
                {
                    // With the car right of the player's x, it takes the first gap, which is the
                    // leftmost, that starts beyond the player's right edge.
                    if (pursuit.x > RaceGameScene.getCurrentOffset()) {
                        int gapIndex = -1;
                        for (int j = 0; j < gapCount; j++) {
                            if (gapX[j] > RaceGameScene.getCurrentOffset()
                                    + RaceScreen.getCarWidth())
                            {
                                gapIndex = j;
                                break;
                            }
                        }
                        if (gapIndex != -1) {
                            pursuit.targetX = gapX[gapIndex];
                        }
                    } else {
                        // With the car at or left of the player's x, it takes the first gap
                        // starting left of that x, which is again the leftmost such gap. With no
                        // match the target stays unchanged.
                        int gapIndex = -1;
                        for (int j = 0; j < gapCount; j++) {
                            if (gapX[j] < RaceGameScene.getCurrentOffset()) {
                                gapIndex = j;
                                break;
                            }
                        }
                        if (gapIndex != -1) {
                            pursuit.targetX = gapX[gapIndex];
                        }
                    }
                } else if (gapCount == 0) {
                    // Not beside the player and no free gap: aim at defaultX, where the player's
                    // blocked range starts.
                    pursuit.targetX = defaultX;
                } else {
                    // Otherwise it picks a random gap, passing gapCount as the upper bound.
                    int randGap = GfxUtil.randomInt(0, gapCount);
                    pursuit.targetX = gapX[randGap];
                }
            }

            // periodic re-check for movement
            if (System.currentTimeMillis() - lastCheckTime > waitDelay
                    && !pursuit.waiting && !pursuit.snapped
                    && ((pursuit.y < RaceGameScene.getBaseY()
                        && pursuit.y + policeImage.getFrameHeight(0)
                            > RaceGameScene.getBaseY())
                    || (pursuit.y < RaceGameScene.getBaseY()
                            + RaceScreen.getCarHeight()
                        && pursuit.y + policeImage.getFrameHeight(0)
                            > RaceGameScene.getBaseY()
                            + RaceScreen.getCarHeight())))
            {
                // lastCheckTime is static, so all cars share one re-check every waitDelay (2500
                // ms). If every 2 px point between the car and the player's near side is clear,
                // the car heads for the far road edge through the player, and waiting holds that
                // target.
                lastCheckTime = System.currentTimeMillis();
                if (pursuit.x > RaceGameScene.getCurrentOffset()) {
                    boolean clear = true;
                    for (int kx = pursuit.x;
                            kx > RaceGameScene.getCurrentOffset()
                                + RaceScreen.getCarWidth(); kx -= 2)
                    {
                        if (!isClearAt(kx)) {
                            clear = false;
                            break;
                        }
                    }
                    if (clear) {
                        // Clear to the left, so it aims at the left edge, past the player.
                        pursuit.targetX = leftEdgeX;
                        pursuit.waiting = true;
                    }
                } else {
                    boolean clear = true;
                    for (int kx = pursuit.x;
                            kx < RaceGameScene.getCurrentOffset(); kx += 2)
                    {
                        if (!isClearAt(kx)) {
                            clear = false;
                            break;
                        }
                    }
                    if (clear) {
                        // Clear to the right, so it aims at the right edge, past the player.
                        pursuit.targetX = rightEdgeX;
                        pursuit.waiting = true;
                    }
                }
            }

            // check collision with the player
            if (GfxUtil.rectOverlaps(
                    pursuit.x,
                    pursuit.y,
                    policeImage.getFrameWidth(0),
                    policeImage.getFrameHeight(0),
                    RaceGameScene.getCurrentOffset(),
                    RaceGameScene.getBaseY(),
                    RaceScreen.getCarWidth(),
                    RaceScreen.getCarHeight()
            )) {
                // Contact with the player sets caught, and the car targets the tangent point on
                // its own side of the player.
                pursuit.caught = true;
                pursuit.waiting = false;
                int policeCenterX = pursuit.x + (policeImage.getFrameWidth(0) >> 1);
                int policeCenterY = pursuit.y + (policeImage.getFrameHeight(0) >> 1);
                // Tangent point from the player's centre and half-width toward the police centre
                // and half-width; targetX then centres the police sprite on it.
                Point tp = MathUtils.computeTangentPoint(
                        RaceGameScene.getCurrentOffset()
                            + (RaceScreen.getCarWidth() >> 1),
                        RaceGameScene.getBaseY()
                            + (RaceScreen.getCarHeight() >> 1),
                        RaceScreen.getCarWidth() >> 1,
                        policeCenterX,
                        policeImage.getFrameWidth(0) >> 1
                );
                hitX = tp.getX();
                hitY = tp.getY();
                pursuit.targetX = tp.getX() - (policeImage.getFrameWidth(0) >> 1);
                int playerCenterX = RaceGameScene.getCurrentOffset()
                        + (RaceScreen.getCarWidth() >> 1);
                RaceScreen.getCarHeight();
                // Tangent point the other way, from the police side. It sets where the player is
                // pushed, and the blast goes at the midpoint of the two points.
                Point tp2 = MathUtils.computeTangentPoint(
                        policeCenterX,
                        policeCenterY,
                        policeImage.getFrameWidth(0) >> 1,
                        playerCenterX,
                        RaceScreen.getCarWidth() >> 1
                );
                int xOff = tp2.getX()
                        - (RaceScreen.getCarWidth() >> 1);
                int yOff = tp2.getY()
                        - (RaceScreen.getCarHeight() >> 1);
                hitX = (hitX + tp2.getX()) / 2;
                hitY = (hitY + tp2.getY()) / 2;
                // The push offset and baseY limit are set only while the player isn't already
                // pushed, so repeated contact doesn't restart a push.
                if (!GameResources.playerCar.isPushed()) {
                    RaceGameScene.setTargetOffset(xOff);
                    RaceGameScene.setBaseYLimit(yOff);
                    GameResources.playerCar.setPushed(true);
                }
                if (pursuit.y < GameResources.screenHeight) {
                    scene.addBlast(hitX, hitY);
                }
                // snapped blocks new targets until the car reaches this one.
                pursuit.snapped = true;
            }

            // move toward targetX
            if (pursuit.x < pursuit.targetX) {
                // Horizontal moves are moveStep per update. Overshooting the right edge by more
                // than an eighth of the frame width counts as a scrape: the target becomes the
                // right edge and a blast shows at the sprite's right side.
                pursuit.x += moveStep;
                if (pursuit.x > rightEdgeX + (policeImage.getFrameWidth(0) >> 3)) {
                    pursuit.targetX = rightEdgeX;
                    hitPointX = pursuit.x + policeImage.getFrameWidth(0);
                    hitPointY = pursuit.y + (policeImage.getFrameHeight(0) >> 1);
                    scene.addBlast(hitPointX, hitPointY);
                } else if (pursuit.x >= pursuit.targetX) {
                    // Clamping stops the car exactly on the target, so the flag reset below can
                    // fire.
                    pursuit.x = pursuit.targetX;
                }
            } else if (pursuit.x > pursuit.targetX) {
                // Going past the left edge by more than a quarter of the frame width scrapes the
                // same way, with the blast at the sprite's left side.
                pursuit.x -= moveStep;
                if (pursuit.x < leftEdgeX - (policeImage.getFrameWidth(0) >> 2)) {
                    pursuit.targetX = leftEdgeX;
                    hitPointX = pursuit.x;
                    hitPointY = pursuit.y + (policeImage.getFrameHeight(0) >> 1);
                    scene.addBlast(hitPointX, hitPointY);
                }
            }

            // vertical interpolation
            if (pursuit.y < pursuit.targetY) {
                // Vertical moves are 2 px per update toward targetY, clamped to land exactly on
                // it.
                pursuit.y += 2;
                if (pursuit.y > pursuit.targetY) pursuit.y = pursuit.targetY;
            }
            if (pursuit.y > pursuit.targetY) {
                pursuit.y -= 2;
                if (pursuit.y < pursuit.targetY) pursuit.y = pursuit.targetY;
            }

            // reset flags
            if (pursuit.x == pursuit.targetX && pursuit.y == pursuit.targetY) {
                // Reaching the target on both axes frees the car for a new target decision on the
                // next update.
                pursuit.snapped = false;
                pursuit.waiting = false;
            }

            // sound when entering the screen
            if (lastY >= GameResources.screenHeight
                    && pursuit.y < GameResources.screenHeight)
            {
                // Sound 3 plays when the car first rises above the bottom edge.
                SoundManager.getInstance().play(3);
            }
            lastY = pursuit.y;
        }
    }

    /**
     * Check if position is clear of segments.
     */
    private static boolean isClearAt(int xPos) {
        // A point is blocked only strictly inside a segment, so segment end points count as clear;
        // only the first segCount entries are read.
        for (int i = 0; i < segCount; i++) {
            if (xPos > segLeft[i] && xPos < segRight[i]) return false;
        }
        return true;
    }

    /**
     * The argument is ignored; clearing the flag makes the next updateAll place the car below the
     * screen again.
     */
    public final void resetInitialized(boolean flag) {
        this.initialized = false;
    }

    /**
     * Called through the player car listener. It moves targetY by half the band between bottomY
     * and screenHeight: 40 for 640 and 560. State 2 without nitro moves a target below bottomY up
     * by 40 (620 to 580) and snaps one above bottomY down to it. State 4 moves the target down by
     * 40 while it is above screenHeight.
     */
    public final void onPlayerStateChanged(int playerState) {
        if (instances.size() == 0) return;
        if (playerState == 2 && !GameResources.playerCar.isNitroActive()) {
            if (targetY > GameResources.bottomY) {
                targetY -= (GameResources.screenHeight
                        - GameResources.bottomY) / 2;
            } else if (targetY < GameResources.bottomY) {
                targetY = GameResources.bottomY;
            }
        } else if (playerState == 4 && targetY < GameResources.screenHeight) {
            targetY += (GameResources.screenHeight
                    - GameResources.bottomY) / 2;
        }
    }

    public static Vector getInstances() {
        // Returns the live list itself, so callers see the shared registry and can change it.
        return instances;
    }

    /**
     * Blast finished, reported to the listener set at wreck time. In the race scene the car
     * returns to chasing from just below the screen with screenHeight as its target; elsewhere it
     * stays drawn on a still frame in state 1.
     */
    public final void onEffectFinished(Animation ef) {
        if (MainCanvas.getInstance().getState() == MainCanvas.RACE_GAME_SCENE) {
            this.state = 0;
            y = targetY = GameResources.screenHeight;
        } else {
            this.state = 1;
        }
    }
}
