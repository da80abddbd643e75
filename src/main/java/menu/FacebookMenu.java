package menu;

import app.movement.MovableEntity;
import app.movement.PathMover;

import com.garlevel.util.GfxUtil;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A loaded menu: draws its elements, runs their movers, moves its selection among the
 * elements that have a command, and sends the chosen one's command to its listener
 * once its leaving mover (if it has one) has ended.
 */
public final class FacebookMenu {
	/**
	 * The top-level elements; they draw their children in turn.
	 */
	private Vector roots;
	private Vector elements = new Vector();
	private Vector choices = new Vector();
	private int selected;
	private Sprite chosen;
	private CommandListener listener;

	/**
	 * Collects every element depth-first, parents before children, which is also the order choices
	 * cycle in.
	 */
	FacebookMenu(Vector roots) {
		this.roots = roots;
		for (int i = 0; i < roots.size(); i++) {
			collect((Sprite) roots.elementAt(i));
		}
		// selected is already 0, so this marks the first choice without unmarking any other.
		select(0);
		reset();
	}

	private void collect(Sprite sprite) {
		sprite.setEventListener(this);
		elements.addElement(sprite);
		if (sprite.getCommandId() >= 0) {
			choices.addElement(sprite);
		}
		for (int i = 0; i < sprite.children.size(); i++) {
			collect((Sprite) sprite.children.elementAt(i));
		}
	}

	public final void setListener(CommandListener listener) {
		this.listener = listener;
	}

	/** The element whose id is the given one, or null. */
	public final Sprite getElement(int id) {
		for (int i = 0; i < elements.size(); i++) {
			if (((Sprite) elements.elementAt(i)).getId() == id) {
				return (Sprite) elements.elementAt(i);
			}
		}
		return null;
	}

	/** The selected element, or null when the menu has none to choose. */
	public final Sprite getSelection() {
		return choices.size() == 0 ? null : (Sprite) choices.elementAt(selected);
	}

	/** Nothing chosen any more (the selection stays), the elements back in place and their entering movers started again. */
	public final void reset() {
		chosen = null;
		for (int i = 0; i < elements.size(); i++) {
			Vector movers = ((Sprite) elements.elementAt(i)).movers;
			for (int j = 0; j < movers.size(); j++) {
				((MovableEntity) movers.elementAt(j)).restorePosition();
				// PathMovers are leaving movers; they start only when their element is chosen.
				if (!(movers.elementAt(j) instanceof PathMover)) {
					((MovableEntity) movers.elementAt(j)).start();
				}
			}
		}
	}

	/**
	 * Movers step once per paint, before drawing, so motion speed follows the frame rate.
	 */
	public final void paint(Graphics g) {
		for (int i = 0; i < elements.size(); i++) {
			Vector movers = ((Sprite) elements.elementAt(i)).movers;
			for (int j = 0; j < movers.size(); j++) {
				// a leaving mover runs once its element is chosen
				if (elements.elementAt(i) == chosen || !(movers.elementAt(j) instanceof PathMover)) {
					((MovableEntity) movers.elementAt(j)).step();
				}
			}
		}
		for (int i = 0; i < roots.size(); i++) {
			((Sprite) roots.elementAt(i)).draw(g);
		}
	}

	/** A leaving mover has ended: its element's command goes out. */
	public final void onEvent(GameEvent event) {
		// Other types are ignored. Without a listener the command is dropped and chosen stays set,
		// so input stays blocked until reset.
		if (event.getType() == 6 && listener != null) {
			listener.onCommand(new GameEvent(0, event.getSource(), null));
		}
	}

	/**
	 * Unmarks the old choice first, so only one choice is ever marked selected.
	 */
	private void select(int index) {
		if (choices.size() == 0) {
			return;
		}
		((Sprite) choices.elementAt(selected)).selected = false;
		selected = index;
		((Sprite) choices.elementAt(selected)).selected = true;
	}

	private void choose() {
		// Only the first PathMover starts. Without one, the command goes out at once.
		chosen = (Sprite) choices.elementAt(selected);
		for (int i = 0; i < chosen.movers.size(); i++) {
			if (chosen.movers.elementAt(i) instanceof PathMover) {
				((MovableEntity) chosen.movers.elementAt(i)).start();
				return;
			}
		}
		onEvent(new GameEvent(6, chosen, null));
	}

	public final void onKeyPressed(int keyCode, int gameAction) {
		// While a choice is leaving, input is ignored until reset.
		if (chosen != null || choices.size() == 0) {
			return;
		}
		if (GfxUtil.isLeft(keyCode, gameAction) || GfxUtil.isUp(keyCode, gameAction)) {
			// Wraps around; adding size keeps it non-negative: from 0 of 3 it moves to 2.
			select((selected + choices.size() - 1) % choices.size());
		}
		else if (GfxUtil.isRight(keyCode, gameAction) || GfxUtil.isDown(keyCode, gameAction)) {
			select((selected + 1) % choices.size());
		}
		else if (GfxUtil.isFire(keyCode, gameAction)) {
			choose();
		}
	}

	private int choiceAt(int x, int y) {
		for (int i = 0; i < choices.size(); i++) {
			Sprite sprite = (Sprite) choices.elementAt(i);
			// Where choices overlap, the first in collection order wins.
			if (GfxUtil.pointInRect(ByteStreamReader.getScreenX(sprite), ByteStreamReader.getScreenY(sprite), sprite.getWidth(), sprite.getHeight(), x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A press only selects; choosing happens on release.
	 */
	public final void onPointerPressed(int x, int y) {
		onPointerDragged(x, y);
	}

	public final void onPointerDragged(int x, int y) {
		int index = choiceAt(x, y);
		if (chosen == null && index >= 0) {
			select(index);
		}
	}

	public final void onPointerReleased(int x, int y) {
		int index = choiceAt(x, y);
		// The release must land on the selected element, so dragging off it chooses nothing.
		if (chosen == null && index >= 0 && index == selected) {
			choose();
		}
	}
}
