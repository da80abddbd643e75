package com.garlevel.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads texts from the file format described at load. The buffers live in fields for the length of
 * one call, so one instance serves one call at a time.
 */
public final class TextResourceLoader {

	private StringBuffer buffer;
	private byte[] readBuffer;

	// languageIndex is not used; the text is always read from the first language
	public final String loadText(String filename, int textIndex, int languageIndex) {
		// Returns "Error while loading text" on any failure, including a textIndex out of range.
		String text = null;
		try {
			InputStream is = "".getClass().getResourceAsStream("/" + filename);
			DataInputStream dis = new DataInputStream(is);

			readBuffer = new byte[2];
			buffer = new StringBuffer();

			// Read 1 byte for number of languages.
			byte languages = (byte) readUnsignedInt(dis, 1);

			// Read 2 bytes for number of texts.
			short textTypes = (short) readUnsignedInt(dis, 2);

			// A header with no languages or no texts counts as a failure.
			if (languages == 0 || textTypes == 0) {
				throw new Exception("no languages or text id's are present in the file");
			}

			byte[] nameLengths = new byte[languages];// 1 byte per language: byte length of its name

			for (int count = 0; count < nameLengths.length; count++) {
				nameLengths[count] = (byte) readUnsignedInt(dis, 1);
			}

			String[] languageArray = new String[languages];// unicode string

			for (int count = 0; count < languageArray.length; count++) {
				// & 0xFF undoes the byte cast, so name lengths from 128 to 255 stay positive.
				languageArray[count] = readUtf16Chars(dis, nameLengths[count] & 0xFF);
			}

			long languageOffsetList[] = new long[languages];

			for (int count = 0; count < languageOffsetList.length; count++) {// 8 bytes for language offset.
				languageOffsetList[count] = readLong(dis);
			}

			short textLengths[] = new short[textTypes];

			for (int count = 0; count < textLengths.length; count++) {
				textLengths[count] = (short) readUnsignedInt(dis, 2);
			}

			// reading is done by now and then just skip upto the current text id.
			int totalOffset = ((textLengths.length * languages) << 1) - ((textLengths.length * 0) << 1) - (textLengths.length << 1);

			if (totalOffset > 0) {
				dis.skip(totalOffset);
			}

			if (languageOffsetList[0] > 0) {
				// Jumps to the start of the first language's texts.
				dis.skip(languageOffsetList[0]);
			}

			for (int count = 0; count < textIndex; count++) {
				// & 0xFFFF undoes the short cast, so lengths over 32767 stay positive.
				dis.skip(textLengths[count] & 0xFFFF);
			}

			// A length in bytes, two per character.
			int byteLength = (textLengths[textIndex] & 0xFFFF);
			text = readUtf16Chars(dis, byteLength);

			try {
				dis.close();
				is.close();
			}
			catch (Exception ex) {

			}
			buffer = null;
			readBuffer = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			return "Error while loading text";
		}
		return text;
	}

	/**
	 * Adds every text of one language to the vector, in their order. The file (numbers
	 * little-endian, texts UTF-16LE): u8 language count, u16 text count, a u8 name length per
	 * language, the names, an 8-byte offset per language (where its texts start, counted from
	 * the end of the tables), per language a table of the u16 byte lengths of its texts, the texts.
	 */
	public final void load(Vector texts, String filename, int languageIndex) {
		// If anything fails, texts keeps whatever was added before the failure. An out-of-range
		// languageIndex fails before any text is added.
		try {
			InputStream is = "".getClass().getResourceAsStream("/" + filename);
			DataInputStream dis = new DataInputStream(is);

			readBuffer = new byte[2];
			buffer = new StringBuffer();

			int languages = readUnsignedInt(dis, 1);
			int textTypes = readUnsignedInt(dis, 2);

			int[] nameLengths = new int[languages];
			for (int count = 0; count < languages; count++) {
				nameLengths[count] = readUnsignedInt(dis, 1);
			}
			for (int count = 0; count < languages; count++) {
				// Names are not needed here, only passed over.
				dis.skipBytes(nameLengths[count]);
			}

			long languageOffsetList[] = new long[languages];
			for (int count = 0; count < languages; count++) {
				languageOffsetList[count] = readLong(dis);
			}

			int[] textLengths = new int[textTypes];
			// Every table must be read to reach the texts; only the chosen language's lengths are
			// kept.
			for (int language = 0; language < languages; language++) {
				for (int count = 0; count < textTypes; count++) {
					int length = readUnsignedInt(dis, 2);
					if (language == languageIndex) {
						textLengths[count] = length;
					}
				}
			}

			// The offset counts from the end of the tables, which is where the stream is now.
			dis.skipBytes((int) languageOffsetList[languageIndex]);
			for (int count = 0; count < textTypes; count++) {
				texts.addElement(readUtf16Chars(dis, textLengths[count]));
			}
			dis.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		buffer = null;
		readBuffer = null;
	}

	/**
	 * UTF-16LE, low byte first: 0x41 0x00 gives 'A'. An odd byteLength reads one byte past it.
	 */
	private String readUtf16Chars(DataInputStream dis, int byteLength) throws IOException {
		if (buffer.length() > 0) {
			buffer.delete(0, buffer.length());
		}

		for (int count = 0; count < byteLength; count += 2) {
			dis.read(readBuffer);
			buffer.append((char) (((readBuffer[1] & 0xFF) << 8) + (readBuffer[0] & 0xFF)));
		}

		return buffer.toString();
	}

	/**
	 * Little-endian unsigned: 0x34 0x12 gives 0x1234.
	 */
	private static int readUnsignedInt(InputStream in, int noOfBytes) throws IOException {
		int out = 0;
		for (int count = 0; count < noOfBytes; count++) {
			out += ((in.read() & 0xff) << (count * 8));
		}
		return out;
	}

	/**
	 * Little-endian over 8 bytes; a last byte of 0x80 or more gives a negative long.
	 */
	private static long readLong(InputStream in) throws IOException {
		long out = 0;

		for (int count = 0; count < 8; count++) {
			out += ((long) (in.read() & 0xff)) << (count * 8);
		}

		return out;
	}

}
