/*
 * Oscillates the sprite about its recorded start position: each update places it at start plus
 * radius times the sine of the current angle, then advances the angle. With shrinking on, the
 * radii of the moved axes drop by shrinkStep per frame and the movement finishes once one reaches
 * zero, after which the base class returns the sprite to its start.
 */
package app.movement;

import menu.ByteStreamReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Swings the sprite around its start position along a sine wave.
 */
public final class RotatingMover extends OrbitMover {
    private int radiusX = 5;
    private int radiusY = 5;
    private int angleStep = 5;
    private int angle;
    /**
     * 0 moves only y, 1 only x, 2 both; both axes use the same sine, so mode 2 moves along a line.
     */
    private int orbitMode = 0;
    private boolean shrinking = false;
    private int currentRadiusX;
    private int currentRadiusY;
    private int shrinkStep = 1;
    private boolean scaleRadii;
    private boolean autoScale;

    public final void start() {
        super.start();
        // The angle is not reset here, so a restart continues from the last angle.
        this.currentRadiusX = this.radiusX;
        this.currentRadiusY = this.radiusY;
    }

    public final void update() {
        // The shift divides the product by 16384; example: radius 10 and a sine value of 8192 give
        // an offset of 5.
        int newX = this.startX + ((this.currentRadiusX * ByteStreamReader.sin(this.angle)) >> 14);
        int newY = this.startY + ((this.currentRadiusY * ByteStreamReader.sin(this.angle)) >> 14);
        if (this.orbitMode == 1 || this.orbitMode == 2) {
            this.target.setX(newX);
        }
        if (this.orbitMode == 0 || this.orbitMode == 2) {
            this.target.setY(newY);
        }
        this.angle += this.angleStep;
        // Wraps only above 360, and by a single subtraction.
        if (this.angle > 360) {
            this.angle -= 360;
        }
        if (this.shrinking) {
            boolean shouldStop = false;
            if (this.orbitMode == 1 || this.orbitMode == 2) {
                this.currentRadiusX -= this.shrinkStep;
                if (this.currentRadiusX <= 0) {
                    shouldStop = true;
                }
            }
            if (this.orbitMode == 0 || this.orbitMode == 2) {
                this.currentRadiusY -= this.shrinkStep;
                if (this.currentRadiusY <= 0) {
                    shouldStop = true;
                }
            }
            if (shouldStop) {
                setFinished(true);
            }
        }
    }

    /**
     * Field layout: two-byte radiusX and radiusY, one-byte orbitMode, two-byte angleStep, boolean
     * shrinking, two-byte signed shrinkStep, then the two scaling flags.
     */
    public final ByteArrayInputStream readFrom(ByteArrayInputStream inputStream) throws IOException {
        this.radiusX = ByteStreamReader.readUnsigned(inputStream, 2);
        this.radiusY = ByteStreamReader.readUnsigned(inputStream, 2);
        this.orbitMode = ByteStreamReader.readUnsigned(inputStream, 1);
        this.angleStep = ByteStreamReader.readUnsigned(inputStream, 2);
        this.shrinking = ByteStreamReader.readBoolean(inputStream);
        this.shrinkStep = ByteStreamReader.readSigned(inputStream, 2);
        this.scaleRadii = ByteStreamReader.readBoolean(inputStream);
        this.autoScale = ByteStreamReader.readBoolean(inputStream);
        inputStream.close();
        return null;
    }

    /**
     * Scales the radii and the shrink step to the screen.
     */
    public final void adjust() {
        // Scaled radii take effect at the next start(), which copies them; mode 1 scales
        // shrinkStep by the x scale, modes 0 and 2 by the y scale.
        int scaleX = ByteStreamReader.getScaleX();
        int scaleY = ByteStreamReader.getScaleY();
        if (this.scaleRadii) {
            this.radiusX = ByteStreamReader.scale(this.radiusX, scaleX);
            this.radiusY = ByteStreamReader.scale(this.radiusY, scaleY);
        }
        if (this.autoScale) {
            if (this.orbitMode == 1) {
                this.shrinkStep = ByteStreamReader.scale(this.shrinkStep, scaleX);
            } else {
                this.shrinkStep = ByteStreamReader.scale(this.shrinkStep, scaleY);
            }
        }

    }
}
