/*
 * Holds the state and lifecycle shared by sprite movements: start() records the sprite's position,
 * screen position and depth, step() runs the subclass update() each frame until setFinished(true),
 * and finishing notifies the sprite's listener with event code 6 for path movers or 5 otherwise,
 * after non-path movers put the sprite back where it started.
 */
package app.movement;

import menu.ByteStreamReader;
import menu.GameEvent;
import menu.Sprite;

import com.garlevel.util.Deserializable;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class MovableEntity implements Deserializable {
    private boolean started = false;
    int startX;
    int startY;
    private int savedZ;
    Sprite target;
    // position of the target on the screen when the movement started
    int anchorX;
    int anchorY;
    private boolean finished;
    /**
     * Set by start() and cleared by restorePosition(), so the reset happens at most once per
     * start.
     */
    private boolean pendingRestore = false;

    public final void setTarget(Sprite sprite) {
        this.target = sprite;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Returns false and leaves the sprite alone before any start(), without a target, or when it
     * was already restored.
     */
    public final boolean restorePosition() {
        if (!this.started || this.target == null || !this.pendingRestore) {
            return false;
        }
        this.target.setX(this.startX);
        this.target.setY(this.startY);
        this.target.setZ(this.savedZ);
        this.pendingRestore = false;
        return true;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
        if (this.finished && !(this instanceof PathMover)) {
            restorePosition(); // path movers stay where they stopped
        }
        // No event is sent for setFinished(false), which start() issues.
        if (this.finished && this.target != null && this.target.getEventListener() != null) {
            if (this instanceof PathMover) {
                this.target.getEventListener().onEvent(new GameEvent(6, this.target, null));
            } else {
                this.target.getEventListener().onEvent(new GameEvent(5, this.target, null));
            }
        }
    }

    /**
     * setTarget must come first, since the target is read here without a null check.
     */
    public void start() {
        setFinished(false);
        this.startX = this.target.getX();
        this.startY = this.target.getY();
        this.anchorX = ByteStreamReader.getScreenX(this.target);
        this.anchorY = ByteStreamReader.getScreenY(this.target);
        this.savedZ = this.target.getZ();
        this.started = true;
        this.pendingRestore = true;
    }

    public final void step() {
        if (!this.finished) {
            update();
        }
    }

    public abstract void update();

    public void adjust() {
    }

    public abstract ByteArrayInputStream readFrom(ByteArrayInputStream inputStream) throws IOException;
}
