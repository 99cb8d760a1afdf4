package com.hp.ov.topology;

/**
 * Exception generated when we cannot resolve a name
 */
public class TopmdCannotResolveName
extends TopmdException {

public TopmdCannotResolveName(String stringMessage) {
	// A subclass of TopmdException, so catching TopmdException catches it too.
	super(stringMessage);
	}

} // end public class TopmdCannotResolveName
