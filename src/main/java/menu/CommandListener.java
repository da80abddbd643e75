package menu;

/**
 * Receives the commands of a menu's chosen elements.
 */
public interface CommandListener {
	/**
	 * Called with type 0 and the chosen element as source, once per choice.
	 */
	public void onCommand(GameEvent evt);
}
