/*
 * Moves the sprite in one direction until it crosses the edge of the screen or of its container,
 * then finishes; as a path mover it is left where it stopped and its listener gets event code 6.
 * start() fixes the bounds and the per-frame step, and update() counts down the delay frames,
 * optionally shifts depth, then moves by offset, finishing on the first move that reaches the
 * edge. readFrom must fill the settings before start.
 */
package app.movement;

import menu.ByteStreamReader;
import menu.ScreenConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Moves the sprite from its position out past the edge of the screen (or its container).
 */
public final class ReboundMover extends PathMover {
    /**
     * When 0, start() derives the step as distance divided by speed, so the exit takes about speed
     * frames; otherwise speed itself is the pixel step.
     */
    private int fixedStep;
    /**
     * 0 right, 1 left, 2 down, 3 up; any other value moves nothing and never finishes.
     */
    private int direction;
    private int delayFrames;
    private int speed = 5;
    private boolean changeZ;
    private int zStep;
    private int offset;
    private int boundsWidth;
    private int boundsHeight;
    /**
     * 1 takes bounds from the container and tests local coordinates; other values use the screen
     * size and screen coordinates.
     */
    private int inContainer;
    private int remainingDelay;

    public final void start() {
        super.start();
        this.remainingDelay = this.delayFrames;
        // With inContainer 1 but no container, the screen size is used instead.
        if (this.inContainer == 1 && this.target.getContainer() != null) {
            this.boundsWidth = this.target.getContainer().getWidth();
            this.boundsHeight = this.target.getContainer().getHeight();
        } else {
            this.boundsWidth = ScreenConfig.width;
            this.boundsHeight = ScreenConfig.height;
        }
        if (this.fixedStep == 0) {
            switch (this.direction) {
                case 0:
                    // Example: boundsWidth 240, anchorX 40 and speed 5 give an offset of 40, about
                    // five frames to exit; integer division truncates, so short distances can give
                    // a small or zero step.
                    this.offset = (this.boundsWidth - this.anchorX) / this.speed;
                    break;
                case 1:
                    // Leftward and upward distances add the sprite's size so it ends fully past
                    // the edge.
                    this.offset = (this.anchorX + this.target.getWidth()) / this.speed;
                    break;
                case 2:
                    this.offset = (this.boundsHeight - this.anchorY) / this.speed;
                    break;
                case 3:
                    this.offset = (this.anchorY + this.target.getHeight()) / this.speed;
                    break;
            }
        } else {
            this.offset = this.speed;
        }
        if (this.changeZ) {
            // Depth restarts at 0 and grows by zStep on each frame after the delay.
            this.target.setZ(0);
        }

    }

    public final void update() {
        if (this.remainingDelay > 0) {
            this.remainingDelay--;
            return;
        }
        if (this.changeZ) {
            this.target.setZ(this.target.getZ() + this.zStep);
        }
        switch (this.direction) {
            case 0:
                // The position is set even on the finishing frame, so the sprite ends past the
                // edge.
                int rightX = this.target.getX() + this.offset;
                if (this.inContainer == 1) {
                    if (rightX < this.boundsWidth) {
                        this.target.setX(rightX);
                        return;
                    } else {
                        this.target.setX(rightX);
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenX(this.target) + this.offset < this.boundsWidth) {
                    this.target.setX(rightX);
                    return;
                } else {
                    this.target.setX(rightX);
                    setFinished(true);
                    return;
                }

            case 1:
                int leftX = this.target.getX() - this.offset;
                if (this.inContainer == 1) {
                    if (leftX > (-this.target.getWidth())) {
                        this.target.setX(leftX);
                        return;
                    } else {
                        this.target.setX(leftX);
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenX(this.target) - this.offset > (-this.target.getWidth())) {
                    this.target.setX(leftX);
                    return;
                } else {
                    this.target.setX(leftX);
                    setFinished(true);
                    return;
                }

            case 2:
                int downY = this.target.getY() + this.offset;
                // Unlike the other directions, downward movement compares the local y with
                // boundsHeight in both modes.
                if (downY < this.boundsHeight) {
                    this.target.setY(downY);
                    return;
                } else {
                    this.target.setY(downY);
                    setFinished(true);
                    return;
                }

            case 3:
                int upY = this.target.getY() - this.offset;
                if (this.inContainer == 1) {
                    if (upY > (-this.target.getHeight())) {
                        this.target.setY(upY);
                        return;
                    } else {
                        this.target.setY(upY);
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenY(this.target) - this.offset > (-this.target.getHeight())) {
                    this.target.setY(upY);
                    return;
                } else {
                    this.target.setY(upY);
                    setFinished(true);
                    return;
                }
        }

    }

    /**
     * Reads five one-byte unsigned values (direction, fixedStep, speed, inContainer, delay), a
     * boolean and a two-byte signed zStep, then closes the stream and returns null.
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
