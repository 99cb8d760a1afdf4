/*
 * Holds a snapshot of topology counts, per-status node counts and license data, and renders it as
 * a localized HTML list. No Java code here assigns the fields. An instance comes only through the
 * private constructor, as returned by the native TopoNative.getTopoInfo, and is then read through
 * the getters, getStatusArray and toHtml. toHtml writes one H3 heading and a UL, with the
 * per-status node counts nested in an inner UL. It uses computeAvg both for the
 * interfaces-per-node average and for the percentages beside the status counts.
 */
package com.hp.ov.topology;

import java.text.NumberFormat;

public final class TopoInfo
{
    public int getStationCount() { return this.stationCount; }
    public int getNetworkCount() { return this.networkCount; }
    public int getSegmentCount() { return this.segmentCount; }
    public int getNodeCount()    { return this.nodeCount; }

    public int getInterfaceCount() { return this.interfaceCount; }
    public int getConnectorCount() { return this.connectorCount; }

    public boolean getIsPermanentLicense() { return this.isPermanentLicense; }
    public long getExpirationDate() { return this.expirationDate; }
    public boolean getIsUnlimitedNodes() { return this.isUnlimitedNodes; }
    public int getNumLicensedNodes() { return this.numLicensedNodes; }

    /**
     * Builds a new array on each call, so a caller may change it freely. A count of 5 critical
     * nodes ends up in slot 4, while slots 0 and 11 through 18 stay zero.
     */
    public int[] getStatusArray() 
    {
        // Slots are indexed by status: 1 unknown, 2 normal, 3 minor, 4 critical, 5 unmanaged,
        //  6 warning, 7 major, 8 restricted, 9 testing, 10 disabled.
        int currentSevCounts[] = getInitStatusArray();
        currentSevCounts[4]=this.criticalNodeCount;
        currentSevCounts[7]=this.majorNodeCount;
        currentSevCounts[3]=this.minorNodeCount;
        currentSevCounts[6]=this.warningNodeCount;
        currentSevCounts[2]=this.normalNodeCount;
        currentSevCounts[8]=this.restrictedNodeCount;
        currentSevCounts[9]=this.testingNodeCount;
        currentSevCounts[10]=this.disabledNodeCount;
        currentSevCounts[5]=this.unmanagedNodeCount;
        currentSevCounts[1]=this.unknownNodeCount;
        return currentSevCounts;
    }

    /**
     * Returns a 19-slot array with every slot zero, which getStatusArray fills at slots 1 to 10.
     * Being static, it needs no instance.
     */
    protected static int[] getInitStatusArray()
    {
        int statusArray[] = new int [19];
        for (int i = 0; i < statusArray.length; i++)
            statusArray[i] = 0;
        return statusArray;
    }

    /**
     * Every label comes from MsgHandler.getString with the browser's resource bundle, a message
     * number and an English text. The order of the appends below sets the order of the items on
     * the page.
     */
    public String toHtml(BrowserInfo bInfo)
    {
        StringBuffer buf = new StringBuffer();

        HtmlUtil.appendH3HTML(buf, MsgHandler.getString(bInfo.getResourceBundle(), 75, "Network Node Manager Topology Information:"));
        buf.append("<UL>\n");

        appendListHTML(buf, MsgHandler.getString(bInfo.getResourceBundle(), 76, "Number of Stations"),
            this.stationCount);
        appendListHTML(buf, MsgHandler.getString(bInfo.getResourceBundle(), 77, "Number of Networks"),
            this.networkCount);
        appendListHTML(buf, MsgHandler.getString(bInfo.getResourceBundle(), 78, "Number of Segments"),
            this.segmentCount);

        // Writes the total node count, then a nested UL of per-status counts; unknown nodes are
        // not listed there.
        appendNodeCounts(buf, bInfo);

        // Add the count of managed nodes that don't respond to SNMP.
        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 79, "Doesn't respond to SNMP"), this.managedButNoSNMPNodeCount);
        // Connectors are shown only when non-zero, with a percentage of nodeCount: 4 connectors
        // among 50 nodes gives "4 (8%)".
        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 80, "Number of Connectors"), this.connectorCount);
        appendListHTML(buf, MsgHandler.getString(bInfo.getResourceBundle(), 81, "Number of Interfaces"), this.interfaceCount);
        // With 7 interfaces over 2 nodes this prints 3.5; with no nodes it prints the N/A text
        // instead of dividing by zero.
        appendListHTML(buf, MsgHandler.getString(bInfo.getResourceBundle(), 82, "Average Number of Interfaces/Node"),
            computeAvg(bInfo, interfaceCount, nodeCount, false));

        String expDate = MsgHandler.getString(bInfo.getResourceBundle(), 83, "License Expiration");
        // A permanent license shows the Permanent text in place of a date; otherwise BrowserInfo
        // formats expirationDate for the viewer's locale.
        if (this.isPermanentLicense)
            appendListHTML(buf, expDate, MsgHandler.getString(bInfo.getResourceBundle(), 84, "Permanent"));
        else
            appendListHTML(buf, expDate, bInfo.getLocaleTime_tDateStr(this.expirationDate));

        String licensedNodes = MsgHandler.getString(bInfo.getResourceBundle(), 85, "Licensed Number of Nodes");
        if (this.isUnlimitedNodes)
            appendListHTML(buf, licensedNodes, MsgHandler.getString(bInfo.getResourceBundle(), 86, "Unlimited"));
        else
            appendListHTML(buf, licensedNodes, String.valueOf(this.numLicensedNodes));

        buf.append("</UL>\n");
        return buf.toString();
    }

    /**
     * Produces one list item: the title, a colon and the value in bold, with title and value put
     * into the HTML as given.
     */
    private void appendListHTML(StringBuffer buf, String title, String val)
    {
        HtmlUtil.appendListItem(buf, title + ": <B>" + val + "</B>");
    }
    private void appendListHTML(StringBuffer buf, String title, int val)
    {
        appendListHTML(buf, title, String.valueOf(val));
    }
    /**
     * Zero counts add nothing to the list. The percentage is taken against nodeCount, so a
     * nodeCount of zero shows N/A in the parentheses rather than failing.
     */
    private void appendListHTMLIfNonZeroAddPercent(BrowserInfo bInfo, StringBuffer buf, String title, int val)
    {
        if (val==0) return;
        String percent = computeAvg(bInfo, val, this.nodeCount, true);
        appendListHTML(buf, title, String.valueOf(val)+" ("+percent+")");
    }

    private void appendNodeCounts(StringBuffer buf, BrowserInfo bInfo)
    {
        appendListHTML(buf, MsgHandler.getString(bInfo.getResourceBundle(), 87, "Number of Nodes"), String.valueOf(this.nodeCount));
        buf.append("<UL>\n");

        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 56, "Critical"),   this.criticalNodeCount);
        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 59, "Major"),     this.majorNodeCount);
        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 55, "Minor"),       this.minorNodeCount);
        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 58, "Warning"),     this.warningNodeCount);
        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 54, "Normal"),      this.normalNodeCount);
        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 60, "Restricted"),     this.restrictedNodeCount);
        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 61, "Testing"),     this.testingNodeCount);
        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 62, "Disabled"),     this.disabledNodeCount);
        appendListHTMLIfNonZeroAddPercent(bInfo, buf, MsgHandler.getString(bInfo.getResourceBundle(), 57, "Unmanaged"), this.unmanagedNodeCount);
        buf.append("</UL>\n");
    }

    /**
     * Divides in double precision so integer counts give a fractional result. A percentage is
     * scaled by 100 and shown with no decimals plus a percent sign, so 1 of 3 gives 33%. A plain
     * average keeps up to two decimals, so 10 over 3 gives 3.33. NumberFormat.getNumberInstance
     * uses the default locale, so separators follow the server's locale, not the browser's.
     */
    private String computeAvg(BrowserInfo bInfo, long num, long denom, boolean isPercent)
    {
        if (denom==0)
            return MsgHandler.getString(bInfo.getResourceBundle(), 88, "N/A");
        double dnum = num;
        double ddenom = denom;

        double avg = dnum / ddenom;
        if (isPercent) avg *= 100.0;

        NumberFormat nf = NumberFormat.getNumberInstance();
        if (isPercent)
        {
            nf.setMaximumFractionDigits(0);
            StringBuffer buf = new StringBuffer();
            buf.append(nf.format(avg));
            buf.append("%");
            return buf.toString();
        }

        nf.setMaximumFractionDigits(2);
        return nf.format(avg);
    }

    private TopoInfo() { } // Only created by JNI

    //////////////////////////////////////////////////////
    ///// Everything else is private data members /////
    //////////////////////////////////////////////////////

    private int stationCount, networkCount, segmentCount, nodeCount;
    /**
     * Per-status node counts. Each one feeds one slot of getStatusArray, and all but unknown also
     * get a line in the nested status list of toHtml. managedButNoSNMPNodeCount goes only to
     * toHtml.
     */
    private int unknownNodeCount, normalNodeCount, minorNodeCount, criticalNodeCount, unmanagedNodeCount;
    private int warningNodeCount, majorNodeCount, restrictedNodeCount, testingNodeCount, disabledNodeCount, managedButNoSNMPNodeCount;
    private int interfaceCount, connectorCount;
    private boolean isPermanentLicense;
    /**
     * Shown only when isPermanentLicense is false, and formatted by BrowserInfo.
     */
    private long expirationDate;
    private boolean isUnlimitedNodes;
    /**
     * Shown only when isUnlimitedNodes is false.
     */
    private int numLicensedNodes;
}
