package app.movement;

import menu.ByteStreamReader;
import menu.ScreenConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Slides the sprite in from outside the screen (or its container) back to its start position.
 */
public final class SlideMover extends FixedMover {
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
        int currentX;
        int currentY;
        if (this.followTarget == 1 && this.target.getContainer() != null) {
            this.targetX = this.target.getContainer().getWidth();
            this.targetY = this.target.getContainer().getHeight();
            currentX = this.target.getX();
            currentY = this.target.getY();
        } else {
            this.targetX = ScreenConfig.width;
            this.targetY = ScreenConfig.height;
            currentX = ByteStreamReader.getScreenX(this.target);
            currentY = ByteStreamReader.getScreenY(this.target);
        }
        if (this.snapToStart == 0) {
            switch (this.direction) {
                case 0:
                    this.offset = (this.targetX - currentX) / this.speed;
                    break;
                case 1:
                    this.offset = (currentX + this.target.getWidth()) / this.speed;
                    break;
                case 2:
                    this.offset = (this.targetY - currentY) / this.speed;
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
                this.target.setX(this.targetX - ByteStreamReader.getParentScreenX(this.target));
                break;
            case 1:
                this.target.setX((-this.target.getWidth()) - ByteStreamReader.getParentScreenX(this.target));
                break;
            case 2:
                this.target.setY(this.targetY - ByteStreamReader.getParentScreenY(this.target));
                break;
            case 3:
                this.target.setY((-this.target.getHeight()) - ByteStreamReader.getParentScreenY(this.target));
                break;
        }
        this.remainingDelay = this.delayFrames;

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
                int xOffset = this.target.getX() - this.offset;
                if (this.followTarget == 1) {
                    if (xOffset > this.startX) {
                        this.target.setX(xOffset);
                        return;
                    } else {
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenX(this.target) - this.offset > this.anchorX) {
                    this.target.setX(xOffset);
                    return;
                } else {
                    setFinished(true);
                    return;
                }

            case 1:
                int xOffset2 = this.target.getX() + this.offset;
                if (this.followTarget == 1) {
                    if (xOffset2 < this.startX) {
                        this.target.setX(xOffset2);
                        return;
                    } else {
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenX(this.target) + this.offset < this.anchorX) {
                    this.target.setX(xOffset2);
                    return;
                } else {
                    setFinished(true);
                    return;
                }

            case 2:
                int yOffset = this.target.getY() - this.offset;
                if (this.followTarget == 1) {
                    if (yOffset > this.startY) {
                        this.target.setY(yOffset);
                        return;
                    } else {
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenY(this.target) - this.offset > this.anchorY) {
                    this.target.setY(yOffset);
                    return;
                } else {
                    setFinished(true);
                    return;
                }

            case 3:
                int yOffset2 = this.target.getY() + this.offset;
                if (this.followTarget == 1) {
                    if (yOffset2 < this.startY) {
                        this.target.setY(yOffset2);
                        return;
                    } else {
                        setFinished(true);
                        return;
                    }
                } else if (ByteStreamReader.getScreenY(this.target) + this.offset < this.anchorY) {
                    this.target.setY(yOffset2);
                    return;
                } else {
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
