package com.hp.ov.topology;

/**
 * This is the base class for all the topmd exceptions.
 */
public class TopmdException
extends Exception {

public TopmdException(String stringMessage) {
	// A checked exception, so callers must catch or declare it. The subclasses in this package
	// also extend it.
	super(stringMessage);
	}

} // end public class TopmdException
