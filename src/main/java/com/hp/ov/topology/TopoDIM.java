package com.hp.ov.topology;

/**
 * Holds Topology information about a local and a remote object
 */
public final class TopoDIM {

// cannot be constructed from Java
private TopoDIM()
	{
	}

/*
 * data members 
 * NOT FINAL
 * as they are filled in by native code
 */
private String localName = null;
/**
 * These fields stay at their initial values until native code sets them. Native code finds them by
 * name and type, so renaming or retyping one breaks that lookup.
 */
private int localOvwId = 0;
private String remotePrimary = null;
private String remoteDescription = null;
private int remoteOvwId = 0;
private boolean isNode = false;

// Get-only methods

public String getLocalName() { return localName; }
public int getLocalOvwId() { return localOvwId; }
public String getRemotePrimary() { return remotePrimary; }
public String getRemoteDescription() { return remoteDescription; }
public int getRemoteOvwId() { return remoteOvwId; }
public boolean getIsNode() { return isNode; }

public String toString() 
	{
	// A field that was never filled prints as "null".
	StringBuffer retVal = new StringBuffer("TopoDIM-");
	retVal.append(" localName:"); retVal.append(getLocalName());
	retVal.append(" localId:"); retVal.append(getLocalOvwId());
	retVal.append(" remotePrimary:"); retVal.append(getRemotePrimary());
	retVal.append(" remoteDesc:"); retVal.append(getRemoteDescription());
	retVal.append(" remoteId:"); retVal.append(getRemoteOvwId());
	retVal.append(" isNode:"); retVal.append(getIsNode());
	
	return retVal.toString();
	}

} // end class TopoDIM
