package com.hp.ov.topology;

/**
 * Exception generated when a topmd object does not exist
 */
public class TopmdNoSuchObjectException
extends TopmdException {

public TopmdNoSuchObjectException(String stringMessage) {
	// A subclass of TopmdException, so catching TopmdException catches it too.
	super(stringMessage);
	}

} // end public class TopmdNoSuchObjectException
