/*
 * Copies a resource, found through String's class, into a byte array 1024 bytes at a time; a
 * missing resource makes is.read throw, so any failure prints its trace and returns null.
 */
package gfx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a whole resource of the suite into memory.
 */
public final class ResourceLoader {

	public static byte[] load(String path) {
		try {
			InputStream is = "".getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			is.close();
			return out.toByteArray();
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
