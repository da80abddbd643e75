/*
 * Contract for objects that fill their own fields from a byte array input stream.
 */
package com.garlevel.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public interface Deserializable {

	public java.io.ByteArrayInputStream readFrom(ByteArrayInputStream is) throws IOException;
}
