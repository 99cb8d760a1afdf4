package com.hp.ov.topology;

import com.hp.ov.nmtopology.NmosVlan;
import com.hp.ov.nmtopology.ObjID;

import hp.ov.util.XMLutil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the NetGraph XML read by the applet: one ovwObject element per icon and one connection
 * element per drawn link, wrapped in a netGraph element.
 */
final class XEdgeXML
{
    /**
     * Prevent instantiation.
     */
    private XEdgeXML()
    {
    }

    /** Uuid of a node that has no NMOS node. No uuid attribute is written for it. */
    static final ObjID NULL_OBJID = new ObjID("00000000-0000-0000-0000-000000000000");

    /** Empty mouse-over of a connection end. No mouse-over attribute is written for it. */
    static final MouseOver NULL_MOUSEOVER = new MouseOver(null, null, null, null, false, null);

    /** Port label of a connection end with no known interface. */
    static final String NULL_PORTLABEL = "";

    /**
     * @return a new buffer holding the XML declaration, ready to be appended to.
     */
    static StringBuffer getXMLversionAndUTF8EncodingStrBuf()
    {
        return new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }

    /**
     * Wraps the NetGraph XML in sb in a netGraph element. A non-empty layout adds a layout
     * element before the end tag; an empty one keeps the applet's current layout.
     */
    static void insertPrologueAppendEpilogue(StringBuffer sb, BrowserInfo bi, String layout)
    {
        sb.insert(0, "<netGraph>\n");
        if (layout != null && layout.length() > 0)
        {
            sb.append("<layout");
            XMLutil.appendAttributeVal(sb, "type", layout);
            sb.append("/>\n");
        }
        sb.append("</netGraph>\n");
    }

    /**
     * Returns one icon as an ovwObject element with a vlan child per VLAN. nmosVlans is the
     * NmosVlan list, ovwId is 0 if none and uuid is null or NULL_OBJID if none.
     */
    static String getNodeStr(MouseOver mo, int xedgeId, String symbol, int statusNum,
                             String name, String label, String snmpAddress, String url,
                             boolean flagAsSpecial, boolean isStatusChanged, boolean isLayer2,
                             long capabilities, List nmosVlans, int ovwId,
                             ObjID uuid)
    {
        final StringBuffer sb = new StringBuffer("<ovwObject");
        XMLutil.appendAttributeVal(sb, "id", xedgeId);
        XMLutil.appendAttributeVal(sb, "symbol", symbol);
        XMLutil.appendAttributeVal(sb, "status", statusNum);
        XMLutil.appendAttributeVal(sb, "name", name);
        XMLutil.appendAttributeVal(sb, "label", label);
        XMLutil.appendAttributeVal(sb, "url", url);
        XMLutil.appendAttributeVal(sb, "snmpAddress", snmpAddress);
        XMLutil.appendAttributeVal(sb, "special", flagAsSpecial);
        XMLutil.appendAttributeVal(sb, "statusChanged", isStatusChanged);
        XMLutil.appendAttributeVal(sb, "layer2", isLayer2);
        XMLutil.appendAttributeVal(sb, "capabilities", capabilities);
        if (ovwId != 0)
        {
            XMLutil.appendAttributeVal(sb, "ovwId", ovwId);
        }
        if (uuid != null && !NULL_OBJID.equals(uuid))
        {
            XMLutil.appendAttributeVal(sb, "uuid", uuid.getStringValue());
        }
        appendMouseOverVal(sb, "mouseOver", mo, mo.getMouseOverFont());
        sb.append(">\n");
        appendVlans(sb, nmosVlans);
        sb.append("</ovwObject>\n");
        return sb.toString();
    }

    /**
     * Appends a connection element for all the port pairs aggregated between two icons, with a
     * port child per port and a vlan child per VLAN. An end counts as down when all its ports
     * are down. Index 0 of each array is the from end, index 1 the to end.
     */
    static void appendAggregatedConnection(StringBuffer buf, BrowserInfo bi, int[] nodeXedgeId,
                                           ArrayList[] portOvwids, ArrayList[] portUuids,
                                           ArrayList[] portStatuses, String[] portLabel,
                                           MouseOver[] portMouseOver, Collection nmosVlans,
                                           MouseOver mouseOver, int numPortAggregation)
    {
        final boolean[] down = new boolean[2];
        for (int i = 0; i < 2; i++)
        {
            down[i] = !portStatuses[i].isEmpty();
            for (Iterator it = portStatuses[i].iterator(); it.hasNext(); )
            {
                down[i] &= DynamicStatusObj.isStatusDown(((Integer) it.next()).intValue());
            }
        }
        appendConnectionStart(buf, bi, nodeXedgeId, portLabel, portMouseOver, down);
        XMLutil.appendAttributeVal(buf, "numPorts", numPortAggregation);
        appendMouseOverVal(buf, "mouseOver", mouseOver, bi.getMouseOverFont());
        buf.append(">\n");
        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < portUuids[i].size(); j++)
            {
                buf.append("<port");
                XMLutil.appendAttributeVal(buf, "end", END[i]);
                // 0 means the port has no host object
                final int ovwId = ((Integer) portOvwids[i].get(j)).intValue();
                if (ovwId != 0)
                {
                    XMLutil.appendAttributeVal(buf, "ovwId", ovwId);
                }
                XMLutil.appendAttributeVal(buf, "uuid", ((ObjID) portUuids[i].get(j)).getStringValue());
                XMLutil.appendAttributeVal(buf, "status", ((Integer) portStatuses[i].get(j)).intValue());
                buf.append("/>\n");
            }
        }
        appendVlans(buf, nmosVlans);
        buf.append("</connection>\n");
    }

    /**
     * Appends a connection element between two ids, either of which may be a segment. ifNId is
     * the interface ovwId, or null when no interface is known; it is then left out.
     */
    static void appendEdgePortNoVLANsNoEdgeHtml(StringBuffer xml, BrowserInfo bi,
                                                int node1Id, String if1Id, String portLabel1,
                                                MouseOver mo1, boolean if1Down,
                                                int node2Id, String if2Id, String portLabel2,
                                                MouseOver mo2, boolean if2Down)
    {
        appendConnectionStart(xml, bi, new int[] { node1Id, node2Id },
                              new String[] { portLabel1, portLabel2 },
                              new MouseOver[] { mo1, mo2 }, new boolean[] { if1Down, if2Down });
        XMLutil.appendAttributeVal(xml, "fromPort", if1Id);
        XMLutil.appendAttributeVal(xml, "toPort", if2Id);
        xml.append("/>\n");
    }

    /**
     * Appends the open connection tag with the attributes of both ends, leaving it unclosed.
     */
    private static void appendConnectionStart(StringBuffer sb, BrowserInfo bi, int[] ids,
                                              String[] labels, MouseOver[] mos, boolean[] down)
    {
        sb.append("<connection");
        for (int i = 0; i < 2; i++)
        {
            XMLutil.appendAttributeVal(sb, END[i], ids[i]);
            XMLutil.appendAttributeVal(sb, END[i] + "Label", labels[i]);
            XMLutil.appendAttributeVal(sb, END[i] + "Down", down[i]);
            appendMouseOverVal(sb, END[i] + "MouseOver", mos[i], bi.getMouseOverFont());
        }
    }

    /**
     * Appends the mouse-over HTML, in the given font, as an attribute. An empty mouse-over is
     * left out.
     */
    private static void appendMouseOverVal(StringBuffer sb, String attrName, MouseOver mo,
                                           String font)
    {
        if (mo.length() == 0)
        {
            return;
        }
        XMLutil.appendAttributeVal(sb, attrName, "<HTML><FONT STYLE=\"" + font + "\">"
                                   + mo.toString(mo.getResourceBundle()) + "</FONT></HTML>");
    }

    /**
     * Appends a vlan element per NmosVlan; a null collection appends nothing.
     */
    private static void appendVlans(StringBuffer sb, Collection vlans)
    {
        if (vlans == null)
        {
            return;
        }
        for (Iterator it = vlans.iterator(); it.hasNext(); )
        {
            sb.append("<vlan");
            XMLutil.appendAttributeVal(sb, "name", ((NmosVlan) it.next()).getVlanName());
            sb.append("/>\n");
        }
    }

    /** Attribute name prefixes of the two connection ends. */
    private static final String[] END = { "from", "to" };
}
