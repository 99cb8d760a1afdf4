package com.hp.ov.topology;

import java.util.ResourceBundle;

/**
 * Class representing a PESA (powerd) station. Specifies the characteristics of a station, including type, version, etc
 * as well as behavior to render a "mouseover" representation in web displays describing itself.
 */
public final class TopoStation extends TopoObj {
    /** Flag for whether or not topology is for local server*/
    private boolean isLocal;
    /** Type of station - MC, powerd, etc.*/
    private int staTypeEnum;
    /** Station version*/
    private int version;
    /** Flag for whether license is eternal or not.*/
    private boolean isForeverKey;
    /** The time at which license expires in epoch seconds.*/
    private long expirationDateTime_t;
    /*** Number of nodes licensed.*/
    private int licensedNodes;

    /*** Station description.*/
    private String description;
    /*** Interval in seconds that station checks for potential topology updates*/
    private long checkIntervalSeconds;
    /** Time of last topology update for this station.*/
    private long lastUpdateTime_t;
    /** Filter used for topology (omit for all segments)*/
    private String filter;
    /*** Remote server servlet port number.*/
    private int remoteServletPortNumber;

    /**
     * Constructor for TopoStation.
     * 
     * @param ovwId
     *            The OVW id associated with this station.
     * @param remotewServletPortNumber
     *            The port number of the remote web servlet for this station.
     */
    private TopoStation(int ovwId, int remotewServletPortNumber) { // NO_UCD
        // The port is kept only to build this station's URL in postProcessJNIinitStatus.
        super(ovwId);
        this.remoteServletPortNumber = remotewServletPortNumber;
    }

    /**
     * Post process status, including URL and symbol.
     */
    protected final void postProcessJNIinitStatus() {
        // The superclass processing runs first, and this class then sets its own URL and symbol.
        super.postProcessJNIinitStatus();
        setURL("http://" + getName() + ":" + remoteServletPortNumber
               + "/topology/internetView");
        setSymbol("Domain:Collection_Station");
    }

    /**
     * Appends summary type information like status, url, symbol, etc.
     * 
     * @param retBuf
     *            The SB to append to.
     */
    public void appendXML(StringBuffer retBuf) {
        retBuf.append("<Station");
        // The object's attributes must be appended before the closing "/>", because the element is
        // self-closing and has no body.
        appendObjXML(retBuf);
        retBuf.append("/>\n");
    }

    /** @param over -- The object with which you can append stuff to the mouseover. */
    protected void appendTopoMouseover(MouseOver over) {
        // A local station shows only the "(Local Station)" label, with none of the type or license
        // details.
        if (isLocal) {
            over.appendHTML(112, "(Local Station)");
        } else {
            // Station Type: Personal Manager Station
            over.appendPair(113,
                            "Station Type",
                            getStationTypeLocaleStr(over.getResourceBundle()));
            // When the version is 0, only the station type is shown. The description, license,
            // node count, interval, last update and filter rows are all skipped.
            if (version != 0) {
                // Description: Headquarters Connectivity Center Station
                over.appendPair(101, "Description", description);
                // Station License: Permanent
                String str;
                // A forever key shows "Permanent" and ignores expirationDateTime_t. Otherwise the
                // expiry, in epoch seconds, is shown as localized time after the label.
                if (isForeverKey) {
                    str = over.getString(84, "Permanent");
                } else {
                    str = over.getString(114, "Expiration Date: ")
                        + over.getLocalizedTimeStrFromTimeT(expirationDateTime_t);
                }
                over.appendPair(115, "Station License", str);
                // Licensed Nodes: Unlimited...
                if (licensedNodes == -1) {
                    // -1 is shown as "Unlimited" here. Any other count, including 0, is shown as
                    // the plain number.
                    str = over.getString(86, "Unlimited");
                } else {
                    str = String.valueOf(licensedNodes);
                }
                // The check interval row that follows is shown in whole minutes, and integer
                // division drops the remainder. For example, 86400 s shows as 1440 and 90 s shows
                // as 1.
                over.appendPair(116, "Licensed Nodes", str);
                // Station Check Interval (minutes): 1440
                over.appendPair(117,
                                "Station Check Interval (minutes)",
                                checkIntervalSeconds / 60);
                // Last Update
                if (lastUpdateTime_t != 0) {
                    // A last update time of 0 omits this row entirely.
                    over.appendPair(118, "Last Update", over
                            .getLocalizedTimeStrFromTimeT(lastUpdateTime_t));
                }
                // Filter
                if (filter.length() > 0 ) {
                    // An empty filter omits this row.
                    over.appendPair(119, "Filter", filter);
                }
            }
        }
    }

    /**
     * Gets the representation of this station object characteristics into a string.
     * 
     * @return String with characteristics.
     */
    public String toString() {
        return new StringBuffer("isLocal:").append(isLocal)
            .append(" staTypeEnum:")
            .append(staTypeEnum)
            .append(" version:")
            .append(version)
            .append(" isForeverKey:")
            .append(isForeverKey)
            .append(" expirationDateTime_t:")
            .append(expirationDateTime_t)
            .append(" licensedNodes:")
            .append(licensedNodes)
            .append(" description:")
            .append(description)
            .append(" checkIntervalSeconds:")
            .append(checkIntervalSeconds)
            .append(" lastUpdateTime_t:")
            .append(lastUpdateTime_t)
            .append(" filter:")
            .append(filter)
            .append(" ")
            .append(super.toString())
            .toString();
    }

    /**
     * Gets the station type to display friendly string
     * 
     * @param resourceBundle
     *            The resourceBundle used to look up localized strings
     * 
     * @return The localized station type name.
     */
    public String getStationTypeLocaleStr(ResourceBundle resourceBundle) {
        // Only types 1 to 3 have names. Any other value, for example 7, gives the localized
        // "Unknown Station Type " text followed by "(7)".
        if (staTypeEnum == 1) {
            return MsgHandler.getString(resourceBundle, 120,
                                        "OV Network Node Manager for Unix");
        }
        if (staTypeEnum == 2) {
            return MsgHandler.getString(resourceBundle, 121,
                                        "OV Node Manager for Workgroups");
        }
        if (staTypeEnum == 3) {
            return MsgHandler.getString(resourceBundle, 122,
                                        "OV Network Node Manager for Windows");
        }
        String str = MsgHandler.getString(resourceBundle, 123, "Unknown Station Type ");
        return str + "(" + staTypeEnum + ")";
    }

    /** @return the string to display in the "Is Local" column for this station. */
    public String getIsLocalString(BrowserInfo brInfo) {
        // "Remote" is the default, and "Local" replaces it only when isLocal is set.
        String rtnStr = MsgHandler.getString(brInfo.getResourceBundle(), 170, "Remote");
        if (isLocal) {
            rtnStr = MsgHandler.getString(brInfo.getResourceBundle(), 171, "Local");
        }
        return rtnStr;
    }

    /** @return the string to display in the "Version" column for this station. */
    public String getVersionString() {
        return Integer.toString(version);
    }

    /** @return the string to display in the "Is Forever Key" column for this station. */
    public String getIsForeverKeyString(BrowserInfo brInfo) {
        // Message 86 ("Unlimited") is also used for the unlimited node count in the mouseover.
        String rtnStr = MsgHandler.getString(brInfo.getResourceBundle(), 172, "Limited");
        if (isForeverKey) {
            rtnStr = MsgHandler.getString(brInfo.getResourceBundle(), 86, "Unlimited");
        }
        return rtnStr;
    }

    /** @return the string to display in the "License Nodes" column for this station. */
    public String getLicensedNodesString() {
        // The raw count is shown here, so -1 appears as "-1", not as "Unlimited" as in the
        // mouseover.
        return Integer.toString(licensedNodes);
    }

    /** @return description of this station. */
    public String getDescription() { // NO_UCD
        return description;
    }
}
