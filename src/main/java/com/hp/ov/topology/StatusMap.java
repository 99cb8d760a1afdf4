/*
 * Holds a fixed table linking each status number to a non-localized name, a message number and a
 * default text, and searches it linearly by number or by name. Unmatched numbers fall back to
 * generated strings and unmatched names fall back to 1. A separate static map translates NNM
 * status values to ET status values.
 */
package com.hp.ov.topology;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * A class to hold local data object, representing both localized, non-localized status,
 * and their map.
 */
public final class StatusMap
{

/**
 * Each status number and each name occurs once, so the non-numeric order of entries never changes
 * which entry a scan finds.
 */
private static final StatusMap[] statusMap = {
	new StatusMap(1, "Unknown", 53, "Unknown"),
	new StatusMap(0, "Unset", 0, "Unset"),
	new StatusMap(2, "Normal", 54, "Normal"),
	new StatusMap(3, "Minor", 55, "Minor"),
	new StatusMap(4, "Critical", 56, "Critical"),
	new StatusMap(5, "Unmanaged", 57, "Unmanaged"),
	new StatusMap(6, "Warning", 58, "Warning"),
	new StatusMap(7, "Major", 59, "Major"),

	new StatusMap(8, "Restricted", 60, "Restricted"),
	new StatusMap(9, "Testing", 61, "Testing"),
	new StatusMap(10, "Disabled", 62, "Disabled"),
	new StatusMap(11, "Active", 63, "Active"),
	new StatusMap(12, "Standby", 64, "Standby"),
	new StatusMap(18, "Misc", 65, "Misc"),

	new StatusMap(13, "Initial", 68, "Initial"),
	new StatusMap(14, "Learn", 69, "Learn"),
	new StatusMap(15, "Listen", 70, "Listen"),
	new StatusMap(16, "Speak", 71, "Speak"),
	new StatusMap(17, "NoResponse", 72, "NoResponse")
	};


private final int statusNum;
private final int msgNumber;
private final String nonLocalizedStr;
private final String defaultMarkedStr;

/**
 * @pre: supportedLanguage has been initialized
 */
public static final String getLocalizedStatus(ResourceBundle supportedLanguage, int statusNum) {
	// For example, statusNum 4 matches the "Critical" entry, so message number 56 with default
	// text "Critical" is passed to MsgHandler.getString.
	for (int i=0; i<statusMap.length; i++)
		if (statusNum == statusMap[i].getStatusNum())
			return MsgHandler.getString(supportedLanguage, statusMap[i].msgNumber, statusMap[i].defaultMarkedStr);
	// A number not in the table, e.g. 20, yields "LocalizedStatus_20".
	return "LocalizedStatus_"+statusNum;
	}

/**
 * @pre: none
 */
public static final String getNonLocalizedStatus(int statusNum) {
	for (int i=0; i<statusMap.length; i++)
		if (statusNum == statusMap[i].getStatusNum())
			return statusMap[i].getNonLocalizedStr();
	// For example, 20 yields "Status_20".
	return "Status_"+statusNum;
	}

public static final int getNonLocalizedStatusNum(String nonLocalizedStr) {
        // The comparison ignores case, so "critical" returns 4; a null name throws
        // NullPointerException on the first comparison.
        for (int i=0; i<statusMap.length; i++)
                if (nonLocalizedStr.equalsIgnoreCase(
			statusMap[i].getNonLocalizedStr()))
                        return statusMap[i].getStatusNum();
        // 1 is the number of the "Unknown" entry.
        return 1; // Unknown
	}


// Constructors

public StatusMap(int num, String nonlocal, int msgNum, String defaultMarked) {
	statusNum = num;
	nonLocalizedStr = nonlocal;
	msgNumber = msgNum;
	defaultMarkedStr = defaultMarked;
	}

// Get

public int getStatusNum() { return statusNum; }
public String getNonLocalizedStr() { return nonLocalizedStr; }


/**
 * Map from NNM status values to ET Status values
 */
static final HashMap nnmToET = new HashMap();

static {
	// Keys 0 to 6 and 10 to 13 are mapped, e.g. NNM 3 becomes ET 6; for every other key getETValue
	// returns null.
	nnmToET.put(new Integer(0), new Integer(0));
	nnmToET.put(new Integer(1), new Integer(2));
	nnmToET.put(new Integer(2), new Integer(1));
	nnmToET.put(new Integer(3), new Integer(6));
	nnmToET.put(new Integer(4), new Integer(3));
	nnmToET.put(new Integer(5), new Integer(7));
	nnmToET.put(new Integer(6), new Integer(4));
	// no mapping from nnm 7
	nnmToET.put(new Integer(10), new Integer(5));
	nnmToET.put(new Integer(11), new Integer(8));
	nnmToET.put(new Integer(12), new Integer(9));
	nnmToET.put(new Integer(13), new Integer(10));
	// no mapping from nnm 14
	}

public static Integer getETValue(Integer NNM) {
	Integer valueAsInt = (Integer) nnmToET.get(NNM);
	// The null return is passed to the caller, which must check it before unboxing.
	if ((valueAsInt == null) && Debug.isStatus())
		Debug.status("StatusMap:getETValue:No ET Value for "+NNM.toString());
	return valueAsInt;
	}

} // end public final class StatusMap
