package menu;

/**
 * An event of a menu element: 0 the element is chosen, 5 an entry movement ended,
 * 6 a leaving movement ended.
 */
public final class GameEvent {
	private int type;
	private Sprite source;

	/**
	 * data is not stored.
	 */
	public GameEvent(int type, Sprite source, Object data) {
		this.type = type;
		this.source = source;
	}

	public final int getType() {
		return type;
	}

	public final Sprite getSource() {
		return source;
	}
}
