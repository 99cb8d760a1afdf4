/*
 * Segment record keyed by an ovw id, whose URL and combined network-and-segment label are set
 * after the superclass status setup in postProcessJNIinitStatus. Node-id lists come from
 * TopoNative on every call, with no caching. The integer segment type maps to localized text
 * through MsgHandler, and the mouse-over shows that text plus, for star segments, the centre
 * node's name.
 */
package com.hp.ov.topology;

import java.util.ResourceBundle;

/**
 * Topology segment info.
 */
public final class TopoSegment extends TopoObj {
    ////////////////////////////////////////////////
    //                           Creation and Service
    private TopoSegment(int ovwId) {
        super(ovwId);
    }

    protected final void postProcessJNIinitStatus() {
        super.postProcessJNIinitStatus();

        // For ovw id 42 the URL is "segmentView?segment=42".
        setURL("segmentView" + "?segment=" + getOvwId());

        // Net+Segment label
        setLabel(getNetAndSegLabel());
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC Accurators:
    //
    public int getHubIfId() {
        return hubIfId;
    }

    public int getSegType() {
        return segType;
    }

    public boolean isStarSeg() {
        // True only for type 2; the other four known types and any unknown value give false.
        return (segType == STAR_SEG);
    }

    public int getNetId() {
        return netId;
    }

    public String getNetAndSegLabel() {
        return netAndSegLabel;
    }

    public int getStarSegConnectorNodeId() {
        return starSegConnectorNodeId;
    }

    public int[] getNodeIds(boolean visibleOnly) throws TopmdException {
        // Each call goes to TopoNative; unlike TopoNode.getSegIds, nothing is cached.
        return TopoNative.getNodesForSeg(getOvwId(), visibleOnly);
    }

    public int[] getAllNodeIds() throws TopmdException {
        return TopoNative.getAllNodesForSeg(getOvwId());
    }

    public int[] getConnectorNodeIds() throws TopmdException {
        return TopoNative.getConnectorNodesForSeg(getOvwId());
    }

    // Textual Versions of Segment types
    public String getSegTypeTextStr(ResourceBundle rb) {
        // Each known type has its own message number and a fallback English text; any other value,
        // such as 0, gives "Unknown Segment Type:0", which is not localized.
        if (segType == BUS_SEG) {
            return MsgHandler.getString(rb, 105, "Bus Segment");
        } else if (segType == STAR_SEG) {
            return MsgHandler.getString(rb, 106, "Star Segment");
        } else if (segType == TOKEN_RING) {
            return MsgHandler.getString(rb, 107, "Token Ring");
        } else if (segType == FDDI_RING) {
            return MsgHandler.getString(rb, 108, "FDDI Ring");
        } else if (segType == SERIAL_SEG) {
            return MsgHandler.getString(rb, 109, "Serial Connection");
        }

        // Default string for NO-CASE
        return "Unknown Segment Type:" + segType;
    }

    //////////////////////////////////////////////////////////////////////
    // Overwritten Object methods
    //////////////////////////////////////////////////////////////////////
    public String toString() {
        return "hubIfId:" + hubIfId
                + " segType:" + segType
                + " netId:" + netId
                + " starSegConnectorNodeId:" + starSegConnectorNodeId
                + " " + super.toString();
    }

    ///////////////////////////////////////////////////////
    // Appends XML representation to TopoData.toXML output.
    public void appendXML(StringBuffer sb) {
        sb.append("<Segment");
        appendObjXML(sb);
        sb.append("/>\n");
    }

    /** Segment specific mouseover output */
    protected void appendTopoMouseover(MouseOver mouseOver) {
        mouseOver.appendPair(110, "Segment Type", getSegTypeTextStr(mouseOver.getResourceBundle()));

        // Zero means no star centre. If the centre node cannot be fetched the error is logged and
        // only that item is left out.
        if (starSegConnectorNodeId != 0) {
            try {
                TopoNode topoNode
                        = TopoNative.getTopoNode(starSegConnectorNodeId);
                mouseOver.appendPair(111,
                        "Star Segment Center",
                        topoNode.getName());
            } catch (TopmdException ex) {
                Debug.error("Could not create node from "
                        + starSegConnectorNodeId, ex);
            }
        }
    }

    /**
     * Interface id of the segment's hub, reported by getHubIfId and toString.
     */
    private int hubIfId;
    /**
     * One of the five type constants below; any other value is shown as unknown.
     */
    private int segType;
    private int netId;              // owning network id
    // connector ID for a Star segment (only if isStarSegment)
    private int starSegConnectorNodeId;
    /**
     * Combined network and segment label that postProcessJNIinitStatus installs as the object's
     * label.
     */
    private String netAndSegLabel;

    // Valid values for segType:
    private static final int BUS_SEG = 1;
    /**
     * Compared by isStarSeg and the text lookup; numbering runs 1 to 5 across the five types.
     */
    private static final int STAR_SEG = 2;
    private static final int TOKEN_RING = 3;
    private static final int FDDI_RING = 4;
    private static final int SERIAL_SEG = 5;
}
