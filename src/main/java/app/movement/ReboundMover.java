package app.movement;

import menu.ByteStreamReader;
import menu.ScreenConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Moves the sprite from its position out past the edge of the screen (or its container).
 */
public final class ReboundMover extends PathMover {
    private int snapToStart;
    private int direction;
    private int delayFrames;
    private int speed = 5;
    private boolean keepZ;
    private int zLevel;
    private int offset;
    private int targetX;
    private int targetY;
    private int followTarget;
    private int remainingDelay;

    public final void start() {
        super.start();
        this.remainingDelay = this.delayFrames;
        if (this.followTarget == 1 && this.target.getContainer() != null) {
            this.targetX = this.target.getContainer().getWidth();
            this.targetY = this.target.getContainer().getHeight();
        } else {
            this.targetX = ScreenConfig.width;
            this.targetY = ScreenConfig.height;
        }
        if (this.snapToStart == 0) {
            switch (this.direction) {
                case 0:
                    this.offset = (this.targetX - this.anchorX) / this.speed;
                    break;
                case 1:
                    this.offset = (this.anchorX + this.target.getWidth()) / this.speed;
                    break;
                case 2:
                    this.offset = (this.targetY - this.anchorY) / this.speed;
                    break;
                case 3:
                    this.offset = (this.anchorY + this.target.getHeight()) / this.speed;
                    break;
            }
        } else {
            this.offset = this.speed;
        }
        if (this.keepZ) {
            this.target.setZ(0);
        }

    }

    public final void update() {
        if (this.remainingDelay > 0) {
            this.remainingDelay--;
            return;
        }
        if (this.keepZ) {
            this.target.setZ(this.target.getZ() + this.zLevel);
        }
        switch (this.direction) {
            case 0:
                int xOffset = this.target.getX() + this.offset;
                if (this.followTarget == 1) {
                    if (xOffset < this.targetX) {
                        this.target.setX(xOffset);
                        return;
                    } else {
                        this.target.setX(xOffset);
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenX(this.target) + this.offset < this.targetX) {
                    this.target.setX(xOffset);
                    return;
                } else {
                    this.target.setX(xOffset);
                    setFinished(true);
                    return;
                }

            case 1:
                int xOffset2 = this.target.getX() - this.offset;
                if (this.followTarget == 1) {
                    if (xOffset2 > (-this.target.getWidth())) {
                        this.target.setX(xOffset2);
                        return;
                    } else {
                        this.target.setX(xOffset2);
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenX(this.target) - this.offset > (-this.target.getWidth())) {
                    this.target.setX(xOffset2);
                    return;
                } else {
                    this.target.setX(xOffset2);
                    setFinished(true);
                    return;
                }

            case 2:
                int xOffset3 = this.target.getY() + this.offset;
                if (xOffset3 < this.targetY) {
                    this.target.setY(xOffset3);
                    return;
                } else {
                    this.target.setY(xOffset3);
                    setFinished(true);
                    return;
                }

            case 3:
                int yOffset2 = this.target.getY() - this.offset;
                if (this.followTarget == 1) {
                    if (yOffset2 > (-this.target.getHeight())) {
                        this.target.setY(yOffset2);
                        return;
                    } else {
                        this.target.setY(yOffset2);
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenY(this.target) - this.offset > (-this.target.getHeight())) {
                    this.target.setY(yOffset2);
                    return;
                } else {
                    this.target.setY(yOffset2);
                    setFinished(true);
                    return;
                }
        }

    }

    public final ByteArrayInputStream readFrom(ByteArrayInputStream inputStream) throws IOException {
        this.direction = ByteStreamReader.readUnsigned(inputStream, 1);
        this.snapToStart = ByteStreamReader.readUnsigned(inputStream, 1);
        this.speed = ByteStreamReader.readUnsigned(inputStream, 1);
        this.followTarget = ByteStreamReader.readUnsigned(inputStream, 1);
        this.delayFrames = ByteStreamReader.readUnsigned(inputStream, 1);
        this.keepZ = ByteStreamReader.readBoolean(inputStream);
        this.zLevel = ByteStreamReader.readSigned(inputStream, 2);

        inputStream.close();
        return null;
    }
}
