package menu;

import app.movement.MovableEntity;

import com.garlevel.util.Deserializable;
import com.garlevel.util.ObjectReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An element of a menu: an image from the MenuRegistry (a second one when selected),
 * placed relative to its container, with the elements it contains and its movers.
 * <p>
 * In a .menuex it reads s16 x, s16 y (design size), s16 command id (-1: not chosen),
 * u8 count and the contained elements, u8 count and the movers.
 */
public class Sprite implements Deserializable {
	/**
	 * Already scaled to the screen, and relative to the container.
	 */
	private int x;
	private int y;
	private int z;
	private int imageId = -1;
	private int selectedImageId = -1;
	private int commandId = -1;
	private Sprite container;
	private FacebookMenu eventListener;
	boolean selected;
	Vector children = new Vector();
	Vector movers = new Vector();

	public Sprite() {
	}

	public Sprite(int imageId, int selectedImageId) {
		this.imageId = imageId;
		this.selectedImageId = selectedImageId;
	}

	/**
	 * Fields are read in the file's order. Children get this element as their container, and
	 * movers are added after this element's position is read and scaled.
	 */
	public ByteArrayInputStream readFrom(ByteArrayInputStream is) throws IOException {
		x = ByteStreamReader.scale(ByteStreamReader.readSigned(is, 2), ByteStreamReader.getScaleX());
		y = ByteStreamReader.scale(ByteStreamReader.readSigned(is, 2), ByteStreamReader.getScaleY());
		commandId = ByteStreamReader.readSigned(is, 2);
		// The counts are u8, so an element has at most 255 children and 255 movers.
		for (int i = ByteStreamReader.readUnsigned(is, 1); i > 0; i--) {
			// A child that is not a Sprite throws ClassCastException.
			Sprite child = (Sprite) ObjectReader.readObject(is, ByteStreamReader.FACTORY);
			child.container = this;
			children.addElement(child);
		}
		for (int i = ByteStreamReader.readUnsigned(is, 1); i > 0; i--) {
			MovableEntity mover = (MovableEntity) ObjectReader.readObject(is, ByteStreamReader.FACTORY);
			// The mover gets its target before adjust runs.
			mover.setTarget(this);
			mover.adjust();
			movers.addElement(mover);
		}
		return null;
	}

	private Image getImage() {
		// The selected image is used only when one was given. An unregistered id, or an asset that
		// is not an Image, draws nothing and measures 0 by 0.
		Object image = MenuRegistry.getInstance().get(selected && selectedImageId >= 0 ? selectedImageId : imageId);
		return image instanceof Image ? (Image) image : null;
	}

	public void draw(Graphics g) {
		Image image = getImage();
		if (image != null) {
			// Children are drawn after their parent, so they appear on top of it.
			g.drawImage(image, ByteStreamReader.getScreenX(this), ByteStreamReader.getScreenY(this), Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 0; i < children.size(); i++) {
			((Sprite) children.elementAt(i)).draw(g);
		}
	}

	public int getWidth() {
		// The size follows the current image, so it can change when the element is selected.
		Image image = getImage();
		return image == null ? 0 : image.getWidth();
	}

	public int getHeight() {
		Image image = getImage();
		return image == null ? 0 : image.getHeight();
	}

	public final int getX() {
		return x;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final int getY() {
		return y;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final int getZ() {
		return z;
	}

	public final void setZ(int z) {
		this.z = z;
	}

	public final int getCommandId() {
		return commandId;
	}

	/** The id the menu finds it by: its command id, unless the element reads one of its own. */
	public int getId() {
		return commandId;
	}

	public final Sprite getContainer() {
		return container;
	}

	public final FacebookMenu getEventListener() {
		return eventListener;
	}

	final void setEventListener(FacebookMenu listener) {
		this.eventListener = listener;
	}
}
