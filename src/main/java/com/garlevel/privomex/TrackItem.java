/*
 * Moves objects down a TrackPath one sub-step per update and tests them against the player car.
 * updateAll recomputes each item's speed from the global speed level plus its own offset, advances
 * it, and drops items that have finished the path or left the screen. Type 12 items steer the
 * camera, while hit kinds 3 and 1 trigger pickups or crashes with sounds and listener events.
 * hitCenter and objectPos are static, so they hold the most recent hit across all items. draw
 * picks the overlay animation, the crash frame or the scaled sprite.
 */
package com.garlevel.privomex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.privomex.core.SoundManager;
import com.garlevel.util.GfxUtil;
import animation.Animation;

public final class TrackItem
{
    public RaceObject sprite;
    public TrackPath path;
    /**
     * Current path segment; advance keeps it at no more than the row count minus 2 because pointAt
     * reads the row after it.
     */
    public int index = 0;
    /**
     * Sub-step within the segment, counting from 0 up to speed - 1.
     */
    public int step;
    /**
     * Sub-steps per segment. It comes from the speed level at construction, and updateAll then
     * recomputes it with speedOffset and floors it at 3.
     */
    public int speed = RaceGameScene.getSpeedLevel();
    private Point position = new Point();
    /**
     * Shared by all items: the midpoint between the car centre and the position of the latest item
     * that hit the car.
     */
    public static Point hitCenter = new Point();
    private static Point objectPos = new Point();
    private int speedOffset;
    /**
     * Set to 1 by a head-on crash in updateAll, after which draw shows the sprite's last frame.
     */
    private int state;
    private int frame = 2;
    private Animation overlay;
    private boolean mirrored;

    public final void setMirrored(boolean mirrored)
    {
        this.mirrored = mirrored;
    }

    public TrackItem(RaceObject raceObject, TrackPath trackPath)
    {
        sprite = raceObject;
        path = trackPath;
        advance();
    }

    public TrackItem(RaceObject raceObject, TrackPath trackPath, Animation overlay)
    {
        this(raceObject, trackPath);
        this.overlay = overlay;
        raceObject.setAnimation(overlay);
    }

    public TrackItem(RaceObject raceObject, TrackPath trackPath, int offset)
    {
        sprite = raceObject;
        path = trackPath;
        speedOffset = offset;
        advance();
    }

    // Moves one step along the current path segment, switching to the next segment when the step count is reached.
    private void advance() 
    {
        // pointAt returns a shared cursor whose z is the path's row count, so its values are
        // copied out here. With speed 4, steps 0 to 3 run on segment 0, then step 0 starts segment
        // 1, and the index stops growing at the final segment.
        position.copyFrom(path.pointAt(speed, step, index));
        if(step >= speed - 1)
        {
            step = 0;
            if(index < position.getZ() - 2)
                index++;
        } else
        {
            step++;
        }
    }

    public final Point getPosition()
    {
        return position;
    }

    public final void draw(Graphics g)
    {
        // An overlay animation takes precedence over both the crash frame and the normal scaled
        // sprite.
        if(overlay != null)
        {
            overlay.render(g, position.getX(), position.getY(), 0, true);
        } else
        if(state == 1)
        {
            sprite.drawImage(g, position.getX(), position.getY(), sprite.getFrameCount() - 1);
        } else
        {
            sprite.drawSprite(position.getX(), position.getY(), index, speed, step, path.scaledCount(speed), g, mirrored, frame);
        }
    }

    public static void updateAll(Vector items, RaceGameScene raceScene)
    {
        for(int idx = 0; idx < items.size(); idx++)
        {
            TrackItem item = (TrackItem)items.elementAt(idx);
            // Recomputed on every update so the item follows changes to the global speed level.
            item.speed = item.speedOffset + RaceGameScene.getSpeedLevel();
            if(item.speed <= 3)
            {
                item.speed = 3;
            }
            item.advance();
            Point spriteSize = item.sprite.getSize(item.index, item.speed, item.step, item.path.scaledCount(item.speed));
            // Drops the item once it has finished its last segment or has left the screen.
            // Stepping idx back makes the element that shifts into this slot get processed instead
            // of skipped.
            if((item.index == item.position.getZ() - 2 && item.step >= item.speed - 1) || item.position.getX() <= -spriteSize.getX() || item.position.getY() > GameResources.screenHeight || item.position.getX() > GameResources.screenWidth)
            {
                items.removeElementAt(idx);
                idx--;
                continue;
            }
            // Type 12 items lock scrolling and set the target offset to line the car up beside the
            // item's last frame. Event 4 fires on every update while the car's base y is above the
            // frame's vertical middle.
            if(item.sprite.getType() == 12)
            {
                int frameMidY = item.position.getY() + (item.sprite.getLastFrameSize().getY() >> 1);
                MainCanvas.getInstance().raceScene.lockScroll(true);
                RaceGameScene.setTargetOffset(item.position.getX() - RaceScreen.getCarWidth() - (item.sprite.getLastFrameSize().getX() >> 1));
                if(RaceGameScene.getBaseY() < frameMidY)
                {
                    raceScene.getMenuListener().onEvent(4, item);
                }
            } else
            if(item.sprite.getHitKind() == 3)
            {
                int carMidX = RaceGameScene.getCurrentOffset() + (RaceScreen.getCarWidth() >> 1);
                int carMidY = RaceGameScene.getBaseY() + (RaceScreen.getCarHeight() >> 1);
                int objX = item.position.getX();
                int objY = item.position.getY();
                // Counts a hit only when the item's position point lies inside the car rectangle.
                // Types 5, 11 and 10 are consumed with their own sound and event; other types
                // record the hit point but stay in the list.
                if(GfxUtil.pointInRect(RaceGameScene.getCurrentOffset(), RaceGameScene.getBaseY(), RaceScreen.getCarWidth(), RaceScreen.getCarHeight(), objX, objY))
                {
                    hitCenter.setX((carMidX + objX) / 2);
                    hitCenter.setY((carMidY + objY) / 2);
                    getObjectPos().setX(objX);
                    getObjectPos().setY(objY);
                    if(item.sprite.getType() == 5)
                    {
                        GameResources.playerCar.setState(RaceScreen.triggerState);
                        SoundManager.getInstance().play(5);
                        items.removeElementAt(idx);
                        idx--;
                    } else
                    if(item.sprite.getType() == 11)
                    {
                        raceScene.getMenuListener().onEvent(3, item);
                        SoundManager.getInstance().play(6);
                        items.removeElementAt(idx);
                        idx--;
                    } else
                    if(item.sprite.getType() == 10)
                    {
                        SoundManager.getInstance().play(7);
                        raceScene.getMenuListener().onEvent(0, item);
                        items.removeElementAt(idx);
                        idx--;
                    }
                }
            } else
            if(item.sprite.getHitKind() == 1)
            {
                int carMidX = RaceGameScene.getCurrentOffset() + (RaceScreen.getCarWidth() >> 1);
                int carMidY = RaceGameScene.getBaseY() + (RaceScreen.getCarHeight() >> 1);
                int objX = item.position.getX();
                int objY = item.position.getY();
                // Tests the car rectangle against the sprite's box centred on its position. When
                // isNear holds, the hit is treated as a side graze that slows and pushes the car.
                // Otherwise the race pauses and the item and car switch to the crashed state.
                if(GfxUtil.rectOverlaps(RaceGameScene.getCurrentOffset(), RaceGameScene.getBaseY(), RaceScreen.getCarWidth(), RaceScreen.getCarHeight(), item.position.getX() - (spriteSize.getX() >> 1), item.position.getY() - (spriteSize.getY() >> 1), spriteSize.getX(), spriteSize.getY()))
                {
                    hitCenter.setX((carMidX + objX) / 2);
                    hitCenter.setY((carMidY + objY) / 2);
                    getObjectPos().setX(objX);
                    getObjectPos().setY(objY);
                    if(isNear(carMidX, RaceScreen.getCarWidth() >> 1, objX, spriteSize.getX() >> 1))
                    {
                        GameResources.playerCar.slowDown();
                        GameResources.playerCar.getListener().onPlayerStateChanged(2);
                        SoundManager.getInstance().play(2);
                        raceScene.addBlast(hitCenter.getX(), hitCenter.getY());
                        GameResources.playerCar.setPushed(true);
                    } else
                    {
                        MainCanvas.getInstance().setState(MainCanvas.RACE_PAUSE);
                        item.state = 1;
                        GameResources.playerCar.setState(1);
                        SoundManager.getInstance().play(1);
                    }
                }
            }
        }

    }

    // True when the horizontal gap between the two objects is within the speed step tolerance.
    public static boolean isNear(int playerCenter, int playerHalfW, int objCenter, int objHalfW)
    {
        // True when the centre gap is within speedStep of the sum of half-widths, that is when the
        // edges nearly touch. Example: centres 50 and 75 with half-widths 10 and 12 give |25 - 22|
        // = 3, which is near when speedStep exceeds 3.
        if(Math.abs(Math.abs(objCenter - playerCenter) - Math.abs(objHalfW + playerHalfW)) < GameResources.speedStep)
            return true;
        return false;
    }

    public static Point getHitCenter()
    {
        return hitCenter;
    }

    public static Point getObjectPos() {
        return objectPos;
    }

    public final RaceObject getSprite()
    {
        return sprite;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }
}
