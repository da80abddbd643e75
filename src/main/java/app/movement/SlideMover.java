/*
 * Places the sprite just outside one edge of the screen or its container at start, then steps it
 * back toward where it was, finishing when the next step would reach or pass that spot; the base
 * class then snaps it to its recorded start position and sends event code 5. Direction 0 enters
 * from the right, 1 from the left, 2 from the bottom and 3 from the top. The step size is worked
 * out as in ReboundMover but from the position before placement, and update() waits out the delay
 * frames and optionally shifts depth before moving.
 */
package app.movement;

import menu.ByteStreamReader;
import menu.ScreenConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Slides the sprite in from outside the screen (or its container) back to its start position.
 */
public final class SlideMover extends FixedMover {
    private int fixedStep;
    private int direction;
    private int delayFrames;
    /**
     * Frames for the return when fixedStep is 0, where start() divides by it, else pixels per
     * frame.
     */
    private int speed = 5;
    private boolean changeZ;
    private int zStep;
    private int offset;
    private int boundsWidth;
    private int boundsHeight;
    private int inContainer;
    private int remainingDelay;

    public final void start() {
        super.start();
        int currentX;
        int currentY;
        // currentX and currentY are read before the sprite is moved and feed only the step size,
        // in local coordinates for a container and screen coordinates otherwise.
        if (this.inContainer == 1 && this.target.getContainer() != null) {
            this.boundsWidth = this.target.getContainer().getWidth();
            this.boundsHeight = this.target.getContainer().getHeight();
            currentX = this.target.getX();
            currentY = this.target.getY();
        } else {
            this.boundsWidth = ScreenConfig.width;
            this.boundsHeight = ScreenConfig.height;
            currentX = ByteStreamReader.getScreenX(this.target);
            currentY = ByteStreamReader.getScreenY(this.target);
        }
        if (this.fixedStep == 0) {
            switch (this.direction) {
                case 0:
                    // Example: boundsWidth 240, currentX 40 and speed 5 give an offset of 40.
                    this.offset = (this.boundsWidth - currentX) / this.speed;
                    break;
                case 1:
                    this.offset = (currentX + this.target.getWidth()) / this.speed;
                    break;
                case 2:
                    this.offset = (this.boundsHeight - currentY) / this.speed;
                    break;
                case 3:
                    this.offset = (currentY + this.target.getHeight()) / this.speed;
                    break;
            }
        } else {
            this.offset = this.speed;
        }
        switch (this.direction) {
            case 0:
                // Sets x to boundsWidth minus getParentScreenX(target), subtracted in both bound
                // modes.
                this.target.setX(this.boundsWidth - ByteStreamReader.getParentScreenX(this.target));
                break;
            case 1:
                this.target.setX((-this.target.getWidth()) - ByteStreamReader.getParentScreenX(this.target));
                break;
            case 2:
                this.target.setY(this.boundsHeight - ByteStreamReader.getParentScreenY(this.target));
                break;
            case 3:
                this.target.setY((-this.target.getHeight()) - ByteStreamReader.getParentScreenY(this.target));
                break;
        }
        // The delay is loaded after placement, so the sprite waits outside the edge.
        this.remainingDelay = this.delayFrames;

        if (this.changeZ) {
            this.target.setZ(0);
        }

    }

    public final void update() {
        if (this.remainingDelay > 0) {
            this.remainingDelay--;
            return;
        }
        // Depth grows by zStep from 0 on each frame after the delay; the finishing frame's change
        // is overwritten when restorePosition puts back the saved depth.
        if (this.changeZ) {
            this.target.setZ(this.target.getZ() + this.zStep);
        }
        switch (this.direction) {
            case 0:
                int leftX = this.target.getX() - this.offset;
                if (this.inContainer == 1) {
                    // The final step is never applied: continuing the example with startX 40 and
                    // no parent offset, x goes 240, 200, 160, 120, 80, then leftX 40 is not above
                    // 40, so the movement finishes and restorePosition sets x to exactly 40.
                    if (leftX > this.startX) {
                        this.target.setX(leftX);
                        return;
                    } else {
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenX(this.target) - this.offset > this.anchorX) {
                    this.target.setX(leftX);
                    return;
                } else {
                    setFinished(true);
                    return;
                }

            case 1:
                int rightX = this.target.getX() + this.offset;
                if (this.inContainer == 1) {
                    if (rightX < this.startX) {
                        this.target.setX(rightX);
                        return;
                    } else {
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenX(this.target) + this.offset < this.anchorX) {
                    this.target.setX(rightX);
                    return;
                } else {
                    setFinished(true);
                    return;
                }

            case 2:
                int upY = this.target.getY() - this.offset;
                if (this.inContainer == 1) {
                    if (upY > this.startY) {
                        this.target.setY(upY);
                        return;
                    } else {
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenY(this.target) - this.offset > this.anchorY) {
                    this.target.setY(upY);
                    return;
                } else {
                    setFinished(true);
                    return;
                }

            case 3:
                int downY = this.target.getY() + this.offset;
                if (this.inContainer == 1) {
                    if (downY < this.startY) {
                        this.target.setY(downY);
                        return;
                    } else {
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenY(this.target) + this.offset < this.anchorY) {
                    this.target.setY(downY);
                    return;
                } else {
                    setFinished(true);
                    return;
                }
        }
    }

    /**
     * Same byte layout as ReboundMover: five one-byte unsigned values, a boolean and a two-byte
     * signed zStep; the stream is closed and null returned.
     */
    public final ByteArrayInputStream readFrom(ByteArrayInputStream inputStream) throws IOException {
        this.direction = ByteStreamReader.readUnsigned(inputStream, 1);
        this.fixedStep = ByteStreamReader.readUnsigned(inputStream, 1);
        this.speed = ByteStreamReader.readUnsigned(inputStream, 1);
        this.inContainer = ByteStreamReader.readUnsigned(inputStream, 1);
        this.delayFrames = ByteStreamReader.readUnsigned(inputStream, 1);
        this.changeZ = ByteStreamReader.readBoolean(inputStream);
        this.zStep = ByteStreamReader.readSigned(inputStream, 2);

        inputStream.close();
        return null;
    }
}
