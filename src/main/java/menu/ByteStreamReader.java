package menu;

import app.movement.ReboundMover;
import app.movement.RotatingMover;
import app.movement.SlideMover;
import app.sprite.ObstacleSprite;
import widgets.TextItem;

import com.garlevel.util.Deserializable;
import com.garlevel.util.ObjectReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Loads .menuex menus and holds the stream and layout helpers their parts use.
 * <p>
 * A .menuex is one object as ObjectReader reads it: a Vector of elements. Its class ids:
 * 1000 an image element (the image id follows), 1001 an empty element (an index follows),
 * 1002 a text element (its font id follows),
 * 1004 a button (its image id and its selected image id follow); the movers 2000 SlideMover,
 * 2001 ReboundMover, 2002 RotatingMover. Numbers are big-endian. Positions are given in
 * the design size and scaled to the screen as they are read.
 */
public final class ByteStreamReader extends ObjectReader {
	static final ByteStreamReader FACTORY = new ByteStreamReader();
	/**
	 * 1 << 14 stands for a factor of 1.0, so values read before any createMenu are not scaled.
	 */
	private static int scaleX = 1 << 14;
	private static int scaleY = 1 << 14;

	/**
	 * An unknown class id throws, which aborts the whole menu read.
	 */
	public final Deserializable createSerializable(int classId, int param1, int param2) {
		switch (classId) {
			case 1000 :
				return new Sprite(param1, -1);
			case 1001 :
				return new ObstacleSprite(param1);
			case 1002 :
				return new TextItem(param1);
			case 1004 :
				return new Sprite(param1, param2);
			case 2000 :
				return new SlideMover();
			case 2001 :
				return new ReboundMover();
			case 2002 :
				return new RotatingMover();
		}
		throw new IllegalArgumentException("class id " + classId);
	}

	public static FacebookMenu createMenu(byte[] data, int designWidth, int designHeight, int screenWidth, int screenHeight, boolean keepRatio) throws IOException {
		// For example, a design 176 wide shown on 240 gives (240 << 14) / 176 = 22341, so 100
		// becomes 136. A zero design size throws ArithmeticException.
		scaleX = (screenWidth << 14) / designWidth;
		scaleY = (screenHeight << 14) / designHeight;
		if (keepRatio) {
			// The smaller factor is used for both axes, so the layout fits both sides without
			// stretching.
			scaleX = scaleY = Math.min(scaleX, scaleY);
		}
		// The scale and size are static, so the latest createMenu applies to every later read.
		ScreenConfig.width = screenWidth;
		ScreenConfig.height = screenHeight;
		return new FacebookMenu((Vector) readObject(new ByteArrayInputStream(data), FACTORY));
	}

	public static int getScaleX() {
		return scaleX;
	}

	public static int getScaleY() {
		return scaleY;
	}

	/** A design-size value in screen pixels; the scale is 14-bit fixed point. */
	public static int scale(int value, int scale) {
		// >> rounds toward negative infinity, so -1 at a scale of 0.5 stays -1.
		return (value * scale) >> 14;
	}

	/** The sine of an angle in degrees, in 14-bit fixed point. */
	public static int sin(int degrees) {
		// The cast truncates toward zero; sin(90) is exactly 16384.
		return (int) (Math.sin(Math.toRadians(degrees)) * (1 << 14));
	}

	public static int getScreenX(Sprite sprite) {
		// A position on screen is the sum of positions up the container chain.
		return sprite.getX() + getParentScreenX(sprite);
	}

	public static int getScreenY(Sprite sprite) {
		return sprite.getY() + getParentScreenY(sprite);
	}

	public static int getParentScreenX(Sprite sprite) {
		return sprite.getContainer() == null ? 0 : getScreenX(sprite.getContainer());
	}

	public static int getParentScreenY(Sprite sprite) {
		return sprite.getContainer() == null ? 0 : getScreenY(sprite.getContainer());
	}

	public static int readUnsigned(ByteArrayInputStream is, int bytes) {
		int value = 0;
		for (int i = 0; i < bytes; i++) {
			// Big-endian: 0x01 0x02 gives 258.
			value = (value << 8) | (is.read() & 0xFF);
		}
		return value;
	}

	public static int readSigned(ByteArrayInputStream is, int bytes) {
		int shift = 32 - (bytes << 3);
		// Sign-extends from the top read bit: 2 bytes 0xFF 0xFE give -2.
		return (readUnsigned(is, bytes) << shift) >> shift;
	}

	public static boolean readBoolean(ByteArrayInputStream is) {
		return is.read() != 0;
	}
}
