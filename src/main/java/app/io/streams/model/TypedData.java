/*
 * Holds a type name and raw bytes, with a parameter list that starts as a shared, unmodifiable
 * empty list.
 */
package app.io.streams.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypedData implements Typed {

	public static final List EMPTY = Collections.unmodifiableList(new ArrayList());

	public String type;
	public List parameters = EMPTY;
	public byte[] data;

	public TypedData(final String type, final byte[] data) {
		this.type = type;
		// Rewraps that empty list, so adding to it throws UnsupportedOperationException unless the
		// field is reassigned.
		this.parameters = Collections.unmodifiableList(parameters);
		this.data = data;
	}

	public String getType() {
		return type;
	}


}
