package menu;

/**
 * The size of the screen that the loaded menus are laid out on.
 */
public final class ScreenConfig {
	/**
	 * Set by ByteStreamReader.createMenu; 0 until the first menu is created.
	 */
	public static int width;
	public static int height;
}
