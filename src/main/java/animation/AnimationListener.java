package animation;

/**
 * Told when an animation reaches the end of its sequence.
 */
public interface AnimationListener {
	/**
	 * Called on every wrap of a looping animation, and once when a non-looping one finishes.
	 */
	public void onEffectFinished(Animation animation);
}
