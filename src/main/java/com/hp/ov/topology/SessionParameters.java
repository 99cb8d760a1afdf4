/*
 * Bundles a session id, an object-id list and an optional array of view parameters, and reads
 * those parameters by index with a default for any index past the end. The object-id list also
 * supplies the browser info and is handed back cast to Topology on request.
 */
package com.hp.ov.topology;

import java.io.Serializable;

/**
 * The session id, object list and view parameters of a session
 */
public class SessionParameters {

private final String sessionID;
private final OvwIdList ovwIdList;
private final Serializable viewParameters[];

public SessionParameters(
	String sessionID, 
	OvwIdList ovwIdList,
	Serializable[] viewParameters) 
	{
	this.sessionID = sessionID;
	this.ovwIdList = ovwIdList;
	this.viewParameters = viewParameters;
	}

public final String getSessionID() { return sessionID; }
public final BrowserInfo getBrowserInfo() { return ovwIdList.getBrowserInfo(); }
public final OvwIdList getOvwIdList() { return ovwIdList; }
/**
 * The cast succeeds only when the list given to the constructor is a Topology; otherwise a
 * ClassCastException is thrown.
 */
public final Topology getTopology() { return (Topology) ovwIdList; }

/**
 * A null array counts as zero parameters, so every typed getter then returns its default.
 */
public final int getNumParameters() { return (viewParameters==null) ? 0 : viewParameters.length; }
public final String getParameterAsString(int index) 
	{
	// Only indexes at or past the end get the default, e.g. with 2 parameters index 2 returns "";
	// the element must really be a String or the cast throws.
	if (index >= getNumParameters()) return "";
	return (String) viewParameters[index];
	}
public final boolean getParameterAsBoolean(int index) 
	{
	if (index >= getNumParameters()) return false;
	return ((Boolean) viewParameters[index]).booleanValue();
	}
public final int getParameterAsInt(int index) 
	{
	if (index >= getNumParameters()) return 0;
	return ((Integer) viewParameters[index]).intValue();
	}

public final String toString() 
	{
	StringBuffer sb = new StringBuffer();
	sb.append("SessionParameters sessionID:");
	sb.append(sessionID);

	// Only the parameter count is printed, never the parameter values or the object list.
	if (viewParameters ==null) 
		sb.append("<null parameters>");
	else {
		sb.append(" #parms:");
		sb.append(viewParameters.length);
		}
	return sb.toString();
	} // end toString
} // end public class SessionParameters
