package animation;

import gfx.ResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A loaded .GT file: one image cut into modules, frames built from modules and
 * animations built from frames. Fonts are .GT files too (one frame a glyph, one
 * animation a style).
 * <p>
 * The .GT format (big-endian, as DataInputStream reads it):
 * <pre>
 * u16 modules,        each: u16 x, u16 y, u16 width, u16 height   (a rectangle of the image)
 * u16 frame modules,  each: u16 module, s16 dx, s16 dy           (a module placed in a frame)
 * u16 frames,         each: u16 first frame module, u16 count
 * u16 animations,     each: u16 length, length x u16 frame
 * u32 PNG length, the PNG image
 * </pre>
 */
public final class SpriteSheet {
	/** Width of each module. */
	public int[] moduleWidths;
	/** Height of each module. */
	public int[] moduleHeights;
	/** Frame modules: module index, dx, dy. */
	public int[][] frameModules;
	/** Frames: first frame module, frame module count. */
	public int[][] frames;
	private int[] moduleX;
	private int[] moduleY;
	private int[][] animations;
	private Image image;

	public static byte[] readData(String path) {
		return ResourceLoader.load(path);
	}

	public final void load(byte[] data, boolean withImage) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int count = in.readUnsignedShort();
			moduleX = new int[count];
			moduleY = new int[count];
			moduleWidths = new int[count];
			moduleHeights = new int[count];
			for (int i = 0; i < count; i++) {
				moduleX[i] = in.readUnsignedShort();
				moduleY[i] = in.readUnsignedShort();
				moduleWidths[i] = in.readUnsignedShort();
				moduleHeights[i] = in.readUnsignedShort();
			}
			// The module index is unsigned, and dx and dy are signed, so modules may sit left of
			// or above the frame origin.
			frameModules = readTable(in, 3, true);
			frames = readTable(in, 2, false);
			animations = new int[in.readUnsignedShort()][];
			for (int i = 0; i < animations.length; i++) {
				animations[i] = new int[in.readUnsignedShort()];
				for (int j = 0; j < animations[i].length; j++) {
					animations[i][j] = in.readUnsignedShort();
				}
			}
			if (withImage) {
				int length = in.readInt();
				// The PNG begins after the bytes consumed so far: 1000 bytes with 600 left gives
				// offset 400.
				int offset = data.length - in.available();
				image = Image.createImage(data, offset, length);
			}
		}
		catch (IOException e) {
			// A short or malformed file is only logged. Tables read before the failure stay, and
			// later ones keep their earlier values.
			e.printStackTrace();
		}
	}

	private static int[][] readTable(DataInputStream in, int columns, boolean signedOffsets) throws IOException {
		int[][] table = new int[in.readUnsignedShort()][columns];
		for (int i = 0; i < table.length; i++) {
			table[i][0] = in.readUnsignedShort();
			for (int j = 1; j < columns; j++) {
				table[i][j] = signedOffsets ? in.readShort() : in.readUnsignedShort();
			}
		}
		return table;
	}

	public final void unload() {
		// The tables stay, so sizes and counts still work, but drawFrame needs a load with the
		// image first.
		image = null;
	}

	public final int getAnimationCount() {
		return animations.length;
	}

	public final int[] getAnimation(int animation) {
		return animations[animation];
	}

	public final int getFrameWidth(int frame) {
		return frameExtent(frame, 1, moduleWidths);
	}

	public final int getFrameHeight(int frame) {
		return frameExtent(frame, 2, moduleHeights);
	}

	/**
	 * Span from the smallest offset to the farthest module edge: dx -4 width 6 and dx 0 width 10
	 * give 10 - (-4) = 14.
	 */
	private int frameExtent(int frame, int offsetColumn, int[] sizes) {
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (int i = frames[frame][0]; i < frames[frame][0] + frames[frame][1]; i++) {
			min = Math.min(min, frameModules[i][offsetColumn]);
			max = Math.max(max, frameModules[i][offsetColumn] + sizes[frameModules[i][0]]);
		}
		return max - min;
	}

	/** Draws a frame with its origin at x, y; transform is one of the Sprite.TRANS_ moduleHeights. */
	public final void drawFrame(Graphics g, int frame, int x, int y, int transform) {
		for (int i = frames[frame][0]; i < frames[frame][0] + frames[frame][1]; i++) {
			int module = frameModules[i][0];
			// The transform turns each module's region alone; offsets are added untransformed.
			g.drawRegion(image, moduleX[module], moduleY[module], moduleWidths[module], moduleHeights[module], transform,
					x + frameModules[i][1], y + frameModules[i][2], Graphics.TOP | Graphics.LEFT);
		}
	}
}
