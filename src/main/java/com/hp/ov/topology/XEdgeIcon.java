/*
 * Holds the display data for one edge icon node: name, label, URL, symbol, capability bits and
 * extra mouse-over HTML. It renders that data as a graph node XML string through XEdgeXML. Every
 * icon gets an integer graph ID. The ID is either given by the caller or drawn from a static
 * counter that starts at 100000000 and is shared with generateNextNetGraphId. Icons hash by that
 * ID and sort case-insensitively by label.
 */
package com.hp.ov.topology;

import com.hp.ov.nmtopology.ObjID;

import java.util.List;

/**
* Holds the display info of an edge icon node
*/

public class XEdgeIcon implements Comparable
{
    public XEdgeIcon(final int xedgeIdValue, final ObjID nmosObjID, final String name, final String label, final String url, final String symbol)
    {
        // Zero is rejected because it marks an unset ID; the icon name is included in the message.
        if (xedgeIdValue==0)
        {
            throw new IllegalStateException("xedgeId unset for "+name);
        }

        this.name = name;
        this.label = label;
        this.url = url;
        this.symbol = symbol;
        this.xedgeId = new NetGraphID(xedgeIdValue);
        this.nmosObjID = nmosObjID;
    }

    public XEdgeIcon(final NetGraphID netGraphID, final ObjID nmosObjID, final String name, final String label, final String url, final String symbol)
    {
        // The passed NetGraphID is not stored. A new integer ID is taken from the counter, and the
        // passed ID appears only in the status log.
        this (generateNextNetGraphIdAsInt(), nmosObjID, name, label, url, symbol);

        if (Debug.isStatus()) Debug.status("Allocated "+xedgeId+" for "+name+" faking out netGraphID:"+netGraphID+" with integer xedgeId:"+xedgeId+" until we handle string IDs in XML");
    }

    public XEdgeIcon(final String name, final String label, final String url, final String symbol)
    {
        this (generateNextNetGraphIdAsInt(), null, name, label, url, symbol);

        if (Debug.isDbg()) Debug.debug("Allocated "+xedgeId+" for "+name);
    }

    public final NetGraphID getXedgeId()
    {
        return xedgeId;
    }

    protected final ObjID getNmosObjID()
    {
        return nmosObjID;
    }

    public final static NetGraphID generateNextNetGraphId()
    {
        // Shares the counter with generateNextNetGraphIdAsInt, so the two never hand out the same
        // value.
        return new NetGraphID(fakeID++);
    }

    public final static int generateNextNetGraphIdAsInt()
    {
        return fakeID++;
    }

    protected final void setCapabilities(long capabilities)
    {
        this.capabilities = capabilities;
    }

    protected final long getCapabilities()
    {
        return capabilities;
    }

    public final String getLabel()
    {
        return label;
    }

    protected final void setLabel(String label)
    {
        this.label = label;
    }

    public final String getName()
    {
        return name;
    }

    protected final void setName(String name)
    {
        this.name = name;
    }

    public final String getURL()
    {
        return url;
    }

    public final void setURL(String url)
    {
        this.url = url;
    }

    public final void flagAsSpecial()
    {
        flagAsSpecial = true;
    }

    protected final void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }

    public final String getSymbol()
    {
        // A null symbol becomes an empty string, so callers never get null.
        if (symbol == null) return "";
        return symbol;
    }

    public final void addExtraHTML(final String html)
    {
        // Null and empty fragments are ignored. Later fragments are joined to earlier ones with a
        // line break.
        if (html == null || html.length() == 0) return;
        
        if (extraHTML == null)
        {
            extraHTML = new StringBuffer(html);
        }
        else
        {
            HtmlUtil.appendBRtag(extraHTML);
            extraHTML.append(html);
        }
    }

    /**
     * Override this to use your own mouse over content only
     */
    public void appendMouseOver(MouseOver mouseOver)
    {
        if (extraHTML != null && extraHTML.length() > 0)
        {
            mouseOver.appendHTML(extraHTML.toString());
        }

        // The ID and URL are added after any extra HTML, through the debug-only pair method.
        mouseOver.appendPairIfDebug("xedgeId", String.valueOf(xedgeId));
        mouseOver.appendPairIfDebug("url", url);
    }

    public final int hashCode()
    {
        return xedgeId.hashCode();
    }

    public final int compareTo(final Object objToCompareTo)
    {
        final XEdgeIcon dyn = (XEdgeIcon) objToCompareTo;
        // The label is used instead of the name so that IP-address names do not set the order. The
        // comparison ignores case.
        return label.compareToIgnoreCase(dyn.getLabel()); // name may be an IP address, so label is better
    }

    public String toString()
    {
        final StringBuffer buff = new StringBuffer();
        buff.append("xedgeId:");
        buff.append(xedgeId);
        buff.append(" label:");
        buff.append(label);
        buff.append(" name:");
        buff.append(name);
        buff.append(" symbol:");
        buff.append(symbol);
        buff.append(" url:");
        buff.append(url);

        if (extraHTML != null)
        {
            buff.append(" extraHTML:");
            buff.append(extraHTML.toString());
        }

        return buff.toString();
    }

    public final StringBuffer getXMLstrBuf(final MouseOver mouseOver)
    {
        final StringBuffer ret = new StringBuffer();
        appendNetGraphXML(ret, mouseOver);
        return ret;
    }

    public void appendNetGraphXML(final StringBuffer buffer, MouseOver mouseOver)
    {
        appendNetGraphXML(buffer, mouseOver, 1);
    }

    public void appendNetGraphXML(final StringBuffer buffer, MouseOver mouseOver, final int statusNum)
    {
        appendNetGraphXML(buffer, mouseOver, statusNum, null, false, false, null, 0, null); // by default no SNMP address or uuid
    }

    /**
     * The public overloads call this with status 1, no SNMP address or uuid, not status-changed,
     * not layer 2, no VLANs and ovwId 0.
     */
    protected final void appendNetGraphXML(final StringBuffer buffer, MouseOver mouseOver, final int statusNum, final String snmpAddress,
                                          final boolean isStatusChanged, final boolean isLayer2, final List nmosVlans,
                                          final int ovwId, final ObjID uuid)
    {
        // Every display field, plus the per-call status values, is passed to XEdgeXML, which
        // builds the whole node string. This method only appends that result.
        final String nodeStr =
            XEdgeXML.getNodeStr(mouseOver, xedgeId.getIval(), symbol, statusNum, name, label,
                                snmpAddress, url, flagAsSpecial,
                                isStatusChanged, isLayer2, capabilities,
                                nmosVlans, ovwId, uuid);
        buffer.append(nodeStr);
    }

    private long capabilities = 0;
    private String label = null;
    private String name = null;
    private String symbol = null;
    private String url = null;
    private StringBuffer extraHTML = null;

    private final NetGraphID xedgeId;
    private final ObjID nmosObjID;
    private boolean flagAsSpecial = false;

    /**
     * Shared by all instances and advanced once per generated ID.
     */
    private static int fakeID = 100000000;

    public static final int MAX_MOUSEOVER_LEN = 80;
}
