/*
 * Splits text for TextFont.drawStringInBox: split cuts at each newline, and wrap greedily packs a
 * paragraph's space-separated words while the font's measured width stays within the limit.
 */
package gfx;

import java.util.Vector;

/**
 * Breaks a text into lines at its line breaks and where a line grows wider than the width.
 */
public final class TextSplitter {
	private TextFont font;

	public TextSplitter(TextFont font, String text, int width) {
		this.font = font;
	}

	public final String[] split(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		// The <= lets a trailing newline give a last empty line: "a\n" gives "a" and "", and empty
		// text gives one "" line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			wrap(text.substring(start, end), width, lines);
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private void wrap(String paragraph, int width, Vector lines) {
		String line = "";
		int start = 0;
		while (start < paragraph.length()) {
			int end = paragraph.indexOf(' ', start);
			if (end < 0) {
				end = paragraph.length();
			}
			String word = paragraph.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			// A line's first word is taken whatever its width, so a word wider than the box gets a
			// line of its own; two spaces in a row give an empty word that joins as an extra
			// space.
			if (line.length() > 0 && font.getStringWidth(joined) > width) {
				lines.addElement(line);
				line = word;
			}
			else {
				line = joined;
			}
			start = end + 1;
		}
		lines.addElement(line);
	}
}
