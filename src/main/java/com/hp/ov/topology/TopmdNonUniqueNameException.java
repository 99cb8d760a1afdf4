package com.hp.ov.topology;

public class TopmdNonUniqueNameException
extends TopmdException {

public TopmdNonUniqueNameException(String stringMessage, String name) {
	super(stringMessage);
	// The field's null initializer runs after super() and before this line, so the name passed in
	// is kept.
	nonUniqueName = name;
	}

public String getNonUniqueName() { return nonUniqueName; }
public void setNonUniqueName(String nextName) { nonUniqueName= nextName; }

/**
 * The name that was not unique
 */
private String nonUniqueName = null;

} // end public class TopmdNonUniqueNameException
