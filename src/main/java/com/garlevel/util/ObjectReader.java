package com.garlevel.util;

import menu.ByteStreamReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides logic to read an object from an inputstream. An object
 * may be of any of the following primitive type for java.lang
 * <ul>
 * <li>javax.microedition.lcdui.Image (with the help of
 * <code>Deserializable</code> interface)
 * <li>java.lang.Integer
 * <li>java.lang.String
 * <li><code>Vector</code> type
 * <li><code>Hashtable</code> type
 * <li>Any <code>Object</code> type implementing
 * <code>Deserializable<code> interface
 * </ul>
 * The order of type of object that is being written should be maintained at the
 * time of reading the object.
 * 
 */
public abstract class ObjectReader {

	public ObjectReader() {
	}

	/**
	 * Creates a deserializable object with the given object type and returns
	 * it.
	 * 
	 * @param objectDataType
	 *            the object data type (predefine in the class, all other custom
	 *            objectype should be implmented by these application.)
	 * @return the <code>Deserializable</code> object
	 */
	public abstract Deserializable createSerializable(int objectDataType, int param1, int param2);

	/**
	 * Reads in a type from an actually written value in a ByteArrayInputStream.
	 */
	public final static Object readObject(ByteArrayInputStream is, ObjectReader reader) throws IOException {
		// An unknown tag returns this bare Object, with the tag byte already consumed.
		Object obj = new Object();
		DataInputStream dis = new DataInputStream(is);
		// Tags: 0 Integer, 1 UTF string, 2 Vector, 3 Hashtable, 4 Deserializable, 5 byte array, 6
		// Long, 7 Boolean. Numbers are big-endian.
		byte tag = dis.readByte();
		switch (tag) {
			case 1 :
				obj = dis.readUTF();
				break;
			case 0 :
				obj = new Integer(dis.readInt());
				break;
			case 7 :
				obj = new Boolean(dis.readBoolean());
				break;
			case 6 :
				obj = new Long(dis.readLong());
				break;
			case 5 :
				int len = dis.readInt();
				// The length is an s32 prefix; a negative length throws
				// NegativeArraySizeException.
				obj = new byte[len];
				dis.read((byte[]) obj);
				break;
			case 2 :
				int size = dis.readInt();
				Vector vector = new Vector(size);
				for (int i = 0; i < size; i++) {
					// Nested reads share the same stream. DataInputStream does not buffer ahead,
					// so wrapping `is` again at each level loses no bytes.
					vector.addElement(readObject(is, reader));
				}
				obj = vector;
				break;
			case 3 :
				size = dis.readInt();
				Hashtable table = new Hashtable(size);
				for (int i = 0; i < size; i++) {
					// The key is read before its value; a repeated key keeps the later value.
					table.put(readObject(is, reader), readObject(is, reader));
				}
				obj = table;
				break;
			case 4 :
				int classId = dis.readInt();
				// This s32 id is always read but never passed on.
				int id = dis.readInt();

				boolean shouldRead2Bytes = false;

				// Classes 1000 to 1005, 1013 and 1014 carry a u16 after the ids, and 1004 carries
				// a second u16. All other classes get -1, -1.
				if (classId >= 1000 && classId <= 1005) {
					shouldRead2Bytes = true;
				}

				if (classId == 1013) {
					shouldRead2Bytes = true;
				}

				if (classId == 1014) {
					shouldRead2Bytes = true;
				}

				if (shouldRead2Bytes) {
					int matrixId = ByteStreamReader.readUnsigned(is, 2);
					id = -1;

					if (classId == 1004) {
						id = ByteStreamReader.readUnsigned(is, 2);
					}
					obj = reader.createSerializable(classId, matrixId, id);
				}
				else {
					obj = reader.createSerializable(classId, -1, -1);
				}

				// The factory must return a non-null Deserializable; otherwise this line or
				// readFrom throws.
				Deserializable deserializable = (Deserializable) obj;
				deserializable.readFrom(is);
				break;
		}
		return obj;
	}
}
