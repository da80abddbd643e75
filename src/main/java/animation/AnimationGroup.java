package animation;

/**
 * One player for each animation of a sprite sheet.
 */
public final class AnimationGroup {
	private Animation[] animations;

	public AnimationGroup(SpriteSheet sheet) {
		animations = new Animation[sheet.getAnimationCount()];
		for (int i = 0; i < animations.length; i++) {
			// Player i plays animation i, and each player keeps its own index and state.
			animations[i] = new Animation(sheet, i);
		}
	}

	public final Animation getAnimation(int id) {
		return animations[id];
	}
}
