package menu;

import java.util.Hashtable;

/**
 * The images (and fonts) that menu elements draw, by the id their files name.
 */
public final class MenuRegistry {
	private static MenuRegistry instance;
	private Hashtable assets = new Hashtable();

	/**
	 * Created on first use, without synchronisation.
	 */
	public static MenuRegistry getInstance() {
		if (instance == null) {
			instance = new MenuRegistry();
		}
		return instance;
	}

	/**
	 * Registering an id again replaces its asset.
	 */
	public final void register(int id, Object asset) {
		assets.put(new Integer(id), asset);
	}

	public final Object get(int id) {
		return assets.get(new Integer(id));
	}
}
