package animation;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of a sprite sheet, one frame each time it is rendered.
 */
public final class Animation {
	public static final int PLAYING = 0;
	public static final int FINISHED = 1;

	public SpriteSheet sheet;
	private int id;
	private int index;
	private int state = PLAYING;
	private AnimationListener listener;
	private Object position;

	public Animation(SpriteSheet sheet, int id) {
		this.sheet = sheet;
		this.id = id;
	}

	/**
	 * Draws the current frame and moves to the next one. At the end of the sequence the
	 * listener is told, and the animation starts again when loop is set, or else stays on
	 * its last frame, finished.
	 */
	public final void render(Graphics g, int x, int y, int transform, boolean loop) {
		// The frame is drawn before the index moves, so a finished animation keeps drawing its
		// last frame.
		sheet.drawFrame(g, getFrameIndex(), x, y, transform);
		if (state == FINISHED) {
			return;
		}
		// The end is reached only after the last frame has been drawn.
		if (++index < sheet.getAnimation(id).length) {
			return;
		}
		if (loop) {
			index = 0;
		}
		else {
			// Steps back so index stays on the last frame and getFrameIndex stays in range.
			index--;
			state = FINISHED;
		}
		// With loop set, the listener is told on every wrap.
		if (listener != null) {
			listener.onEffectFinished(this);
		}
	}

	public final int getFrameIndex() {
		return sheet.getAnimation(id)[index];
	}

	public final int getId() {
		return id;
	}

	public final int getState() {
		return state;
	}

	public final boolean isFinished() {
		return state == FINISHED;
	}

	public final void reset() {
		index = 0;
		state = PLAYING;
	}

	/** Stops the animation; its next play starts from the first frame. */
	public final void stop() {
		reset();
	}

	public final void setListener(AnimationListener listener) {
		this.listener = listener;
	}

	public final void setPosition(Object position) {
		this.position = position;
	}

	public final Object getPosition() {
		return position;
	}
}
