package widgets;

import gfx.TextFont;
import menu.ByteStreamReader;
import menu.MenuRegistry;
import menu.Sprite;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A text element of a menu, drawn with the font that the MenuRegistry holds under its font id.
 * <p>
 * In a .menuex (class id 1002, the font id following) it reads s16 id, then what a Sprite reads.
 */
public final class TextItem extends Sprite {
	private int fontId;
	private int id;
	private String text = "";

	public TextItem(int fontId) {
		this.fontId = fontId;
	}

	public final ByteArrayInputStream readFrom(ByteArrayInputStream is) throws IOException {
		// The id precedes the Sprite fields in the stream, so it must be read before delegating.
		id = ByteStreamReader.readSigned(is, 2);
		return super.readFrom(is);
	}

	public final int getId() {
		return id;
	}

	public final void setText(String text) {
		this.text = text;
	}

	private TextFont getFont() {
		// The font is looked up on every call. A missing entry or one that is not a TextFont draws
		// no text and reports size 0.
		Object font = MenuRegistry.getInstance().get(fontId);
		return font instanceof TextFont ? (TextFont) font : null;
	}

	public final void draw(Graphics g) {
		TextFont font = getFont();
		if (font != null) {
			font.drawString(g, text, ByteStreamReader.getScreenX(this), ByteStreamReader.getScreenY(this), Graphics.TOP | Graphics.LEFT);
		}
		// The text is drawn first, so whatever Sprite draws lands on top of it.
		super.draw(g);
	}

	public final int getWidth() {
		TextFont font = getFont();
		return font == null ? 0 : font.getStringWidth(text);
	}

	public final int getHeight() {
		TextFont font = getFont();
		return font == null ? 0 : font.getHeight();
	}
}
