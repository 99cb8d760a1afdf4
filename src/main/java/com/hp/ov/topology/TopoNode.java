/*
 * Builds the node record used by the topology views, either by asking TopoNative for it or, when
 * the NmosNode has no NNM object id, by filling it directly from the NmosNode. Construction runs
 * in a fixed order: NMOS-specific fields (management address, overlapping address domain,
 * route-distinguisher configurations) first, then for NMOS-only nodes the name, label, status,
 * symbol and SNMP flags, and last the capabilities and a details URL that depends on whether an
 * NmosNode is present. The resulting fields feed three outputs: the XML attribute dump, the
 * mouse-over balloon and the NetGraph XML. Segment ids and the symbol class are looked up lazily
 * and cached on the instance.
 */
package com.hp.ov.topology;

import com.hp.ov.netmgmt.dupip.DupIPException;
import com.hp.ov.netmgmt.dupip.RouteDistinguisher;
import com.hp.ov.nmtopology.InetAddressIPv4;
import com.hp.ov.nmtopology.NmosNode;
import com.hp.ov.nmtopology.ObjID;

import hp.ov.util.XMLutil;

import java.util.List;

/**
 * Node information structure.
 */
public class TopoNode extends TopoObj {

    //////////////////////////////////////////////////////
    //                                           CREATION
    private TopoNode(int ovwId, NmosNode nmosNode) {
        // A null nmosNode is allowed here and passes a null ObjID to the superclass instead of
        // failing.
        super(ovwId, (nmosNode == null) ? null : nmosNode.getObjID());

        // The NMOS setup must come first because setupOtherAttributes reads the nmosNode field it
        // stores to pick the URL.
        setupNmosSpecificAttributes(nmosNode);
        setupOtherAttributes();
    }

    //////////////////////////////////////////////////////////////////////
    // NOTE: NMOS-only constructor
    /**
     * Special constructor for NMOS-only TopoNodes (for DupIP support).
     * 
     * @pre nmosNode != null
     * @pre nmosNode.getNNMObjectId() == 0;
     */
    protected TopoNode(NetGraphID netGraphId, NmosNode nmosNode) {
        // nmosNode is dereferenced before any check, so a null argument throws here.
        super(netGraphId, nmosNode.getObjID());

        // This constructor accepts only nodes whose NNM object id is 0; any other id means the
        // node is expected to come from TopoNative instead.
        if (nmosNode.getNNMObjectId() != 0) {
            throw new IllegalStateException("TopoNode() for NmTopo-only but "
                    + "ovwId:" + nmosNode.getNNMObjectId());
        }

        if (Debug.isStatus()) {
            Debug.STATUS("Found a NmTopo-only (DupIP?) node:\n"
                    + nmosNode.toLongString());
        }

        // Order matters: the first call stores nmosNode, which setupOvtopmdLessAttributes
        // dereferences, and setupOtherAttributes then sees a non-null nmosNode and chooses the
        // uuid-based details URL.
        setupNmosSpecificAttributes(nmosNode);
        setupOvtopmdLessAttributes();
        setupOtherAttributes();
    }

    /** @pre nmosNode != null */
    public static final TopoNode
    createTopoNodeFromNmosNode (NmosNode nmosNode) throws TopmdException
    {
        // An id of 0 marks an NMOS-only node, built locally with a NetGraphID made from its ObjID;
        // any nonzero id is resolved by TopoNative, whose TopmdException propagates to the caller.
        if (nmosNode.getNNMObjectId() == 0) {
            return new TopoNode(new NetGraphID(nmosNode.getObjID()), nmosNode);
        } else {
            return TopoNative.getTopoNode(nmosNode);
        }
    }

    ///////////////////////////////////////////////////////
    // Appends XML representation to TopoData.toXML output.
    public final void appendXML(StringBuffer sb) {
        // Writes one self-closing Node element: common object attributes, then only the boolean
        // flags that are true, SNMPaddress only when hasIPaddress holds, and the four string
        // attributes every time.
        sb.append("<Node");
        appendObjXML(sb);
        appendAttributesXML(sb);

        if (hasIPaddress()) {
            XMLutil.appendAttributeVal(sb, "SNMPaddress", getSNMPaddress());
        }

        XMLutil.appendAttributeVal(sb, "description", getDescription());
        XMLutil.appendAttributeVal(sb, "location", getLocation());
        XMLutil.appendAttributeVal(sb, "contact", getContact());
        XMLutil.appendAttributeVal(sb, "SNMPobjectID", getSNMPobjectID());

        sb.append("/>\n");
    }

    ////////////////////////////////////////////////////////////////
    // Getters
    //
    public final boolean hasIPaddress() {
        if (SNMPaddress == null || SNMPaddress.length() == 0) {
            return false;
        } else {
            return (!SNMPaddress.equals("0.0.0.0"));
        }
    }

    public final String getSNMPaddress() {
        return SNMPaddress;
    }

    public final boolean getIsSNMPsupported() {
        return isSNMPsupported;
    }

    public final String getSNMPobjectID() {
        return SNMPobjectID;
    }

    public final String getDescription() {
        return description;
    }

    public final String getLocation() {
        return location;
    }

    public final String getContact() {
        return contact;
    }

    public final boolean getIsConnector() {
        return isConnector;
    }

    public final boolean getIsATM() {
        return isATM;
    }

    public final boolean getIsCDP() {
        return isCDP;
    }

    public final boolean getIsFrameRelay() {
        return isFrameRelay;
    }

    //////////////////////////////////////////////////////
    // Overwritten Object methods
    //
    public String toString() {
        // The layer2 value printed is the derived connector-and-switch flag, not the raw isLayer2
        // field.
        StringBuffer buf = new StringBuffer();
        buf.append("Node-");
        buf.append(" description:");
        buf.append(description);
        buf.append(" location:");
        buf.append(location);
        buf.append(" contact:");
        buf.append(contact);
        buf.append(" SNMPaddress:");
        buf.append(SNMPaddress);

        buf.append(" isConnector:");
        buf.append(isConnector);
        buf.append(" layer2:");
        buf.append(getIsLayer2Device());

        buf.append(" ");
        buf.append(super.toString());
        return buf.toString();
    }

    //////////////////////////////////////////////////////
    // NetGraph-specific methods:
    //
    public final void appendNetGraphXML(
            StringBuffer sb, MouseOver mouseOver)
    {
        // Without an NmosNode, XEdgeXML.NULL_OBJID is passed in place of a real uuid.
        ObjID uuid = (nmosNode == null) ? XEdgeXML.NULL_OBJID
                : nmosNode.getObjID();

        super.appendNetGraphXML(sb, mouseOver, SNMPaddress, getIsLayer2Device(),
                nmosVlans, uuid);
    }

    //////////////////////////////////////////////////
    // Member methods
    //
    public static String getOvtopodumpUrl(int ovwId) {
        // Details URL keyed by ovw id; getNmTopoDetailsUrl builds the uuid-keyed form used when an
        // NmosNode is present.
        StringBuffer sb = new StringBuffer();
        HtmlUtil.appendTopologyUrlBase(sb);
        sb.append("topoDetail?ovwid=");
        sb.append(ovwId);
        return sb.toString();
    }

    // Segment ids are cached after the first lookup; never returns null.
    public final int[] getSegIds() throws TopmdException {
        // The first call asks TopoNative and stores the reply; later calls return the stored
        // array. If the native call throws, nothing is cached and the next call retries.
        if (cachedSegIds != null) {
            if (Debug.isDbg()) {
                Debug.debug("reusing cached size:" + cachedSegIds.length
                        + " segment ids");
            }
        } else {
            cachedSegIds = TopoNative.getSegIdsForNode(getOvwId());
        }

        // A null reply becomes an empty array and is cached too, so a node with no segments is
        // looked up natively only once.
        if (cachedSegIds == null) {
            cachedSegIds = new int[0];
        }

        return cachedSegIds;
    }

    ///////////////////////////
    // Boolean Getter methods
    //
    public final boolean getIsDS1() {
        return isDS1;
    }

    public final boolean getIsDS3() {
        return isDS3;
    }

    public final boolean getIsIPv6() {
        return isIPv6;
    }

    public final boolean getIsRMON() {
        return isRMON;
    }

    public final boolean getIsRMON2() {
        return isRMON2;
    }

    public final boolean getIsSNMPv1() {
        return isSNMPv1;
    }

    public final boolean getIsSNMPv2C() {
        return isSNMPv2C;
    }

    public final boolean getIsMcClusterMember() {
        return isMcClusterMember;
    }

    protected final void setVLANs(List vlans) {
        // Stores the list reference as given; both the NetGraph XML and the mouse-over VLAN
        // section read it.
        nmosVlans = vlans;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overwritten methods from TopoObj
    //
    ///////////////////////////////////////////////////////////////////////////
    // Mouse-over string: balloon (and/or status bar) and XML dump info:
    //
    protected final void appendTopoMouseover(MouseOver mouseOver) {
        // A nonzero overlapping address domain marks a node in a duplicate-IP domain: it shows the
        // private and management addresses and the domain, named when a matching route
        // distinguisher exists, instead of the plain IP address line.
        if (overlappingAddressDomain != 0) {
            mouseOver.appendPair(97, "Private IP Address",  SNMPaddress);
            mouseOver.appendPair(98, "Management IP Address", managementAddress);
            String dupIPName = null;
            if (rds != null) {
                // There is no break, so the last entry whose number matches wins; with domain 5
                // and entries numbered 3, 5 and 5, the name of the final entry is used.
                for (int l = 0; l < rds.length; l++) {
                    if (rds[l].getNumber() == overlappingAddressDomain)
                        dupIPName = rds[l].getName();
                }
            }
            // Falls back to the bare domain number when the configurations could not be read or
            // none matched.
            if (dupIPName == null) {
                mouseOver.appendPair(144,
                        "Overlapping Address Domain",
                        overlappingAddressDomain);
            } else {
                mouseOver.appendPair(144,
                        "Overlapping Address Domain",
                        dupIPName + " (" + overlappingAddressDomain + ")");
            }

        } else if (hasIPaddress()) {
            mouseOver.appendPair(89, "IP Address", SNMPaddress);
        }
        mouseOver.appendPair(99, "Location", location);
        mouseOver.appendPair(100, "Contact", contact);
        mouseOver.appendPair(101,
                "Description", description);

        // Without an NmosNode only the NNM flag is consulted; with one, the NNM flag and the NMOS
        // discovery result are compared.
        if (nmosNode == null) {
            if (!getIsSNMPsupported()) {
                mouseOver.appendHTML(102, "Doesn't support SNMP");
            }
        } else {
            appendNMOSonlyMouseover(mouseOver);
        }

        // VLANs are appended last, after whichever address and SNMP branch ran.
        mouseOver.appendVLANs(mouseOver.getResourceBundle(), nmosVlans);
    }

    /**
     * Get a URL pointing to the corresponding NmDetailsdump for this TopoNode.
     * 
     * @param uuid The ObjID for which we want to get the details
     * 
     * @pre uuid != null
     */
    protected static final String getNmTopoDetailsUrl(ObjID uuid) {
        StringBuffer sb = new StringBuffer();
        HtmlUtil.appendTopologyUrlBase(sb);
        sb.append("topoDetail?uuid=");
        sb.append(uuid);
        return sb.toString();
    }

    ////////////////////////////////////////////////////////////////
    // private and protected methods:
    ////////////////////////////////////////////////////////////////

    protected final void postProcessJNIinitStatus() {
        super.postProcessJNIinitStatus();
    }

    private void setupOtherAttributes() {
        setCapabilities(1L);

        // Nodes backed by an NmosNode link to the uuid-based details page; others link to the
        // ovw-id-based page.
        if (nmosNode != null) {
            setURL(getNmTopoDetailsUrl(nmosNode.getObjID()));
        } else {
            setURL(getOvtopodumpUrl(getOvwId()));
        }
    }

    private void setupNmosSpecificAttributes(NmosNode nmosNode) {
        //////////////////////////////////////////////////////////////////////
        // setup NMOS-specific attibutes that may not exist if the node is
        // NnmTopo-only (as is the case for DupIP-nodes).
        //
        this.nmosNode = nmosNode;
        // Returning early leaves managementAddress null and overlappingAddressDomain 0, so the
        // mouse-over takes the plain IP address branch.
        if (this.nmosNode == null)
            return;

        InetAddressIPv4 addr = this.nmosNode.getIPv4ManagementAddress();

        // Only when a public address string exists is the route distinguisher recorded as the
        // overlapping address domain.
        if (addr.getPublicAddressAsString() != null) {
            this.managementAddress = addr.getPublicAddressAsString();
            this.overlappingAddressDomain = addr.getRouteDistinguisher();
            // to include the name associated with the <rd>
            try {
                // The configurations are reread for each such node; on failure the warning is
                // logged and rds stays null, so the mouse-over shows the domain number without a
                // name.
                rds = RouteDistinguisher.getDupIPconfigurations();
                } catch (DupIPException e) {
            Debug.warning("Could not read dupIP.conf", e);
            rds = null;
        }
        }
    }

    private void appendAttributesXML(StringBuffer sb) {
        // Each call writes its attribute only when the flag is true, so false flags are omitted
        // from the XML rather than written as false.
        appendAttributeIfSetXML(sb, "isATM", getIsATM());
        appendAttributeIfSetXML(sb, "isCDP", getIsCDP());
        appendAttributeIfSetXML(sb, "isConnector", getIsConnector());
        appendAttributeIfSetXML(sb, "isLayer2", getIsLayer2Device());
        appendAttributeIfSetXML(sb, "isDS1", getIsDS1());
        appendAttributeIfSetXML(sb, "isDS3", getIsDS3());
        appendAttributeIfSetXML(sb, "isFrameRelay", getIsFrameRelay());
        appendAttributeIfSetXML(sb, "isIPv6", getIsIPv6());
        appendAttributeIfSetXML(sb, "isRMON", getIsRMON());
        appendAttributeIfSetXML(sb, "isRMON2", getIsRMON2());
        appendAttributeIfSetXML(sb, "isSNMPsupported", getIsSNMPsupported());
        appendAttributeIfSetXML(sb, "isSNMPv1", getIsSNMPv1());
        appendAttributeIfSetXML(sb, "isSNMPv2C", getIsSNMPv2C());
        appendAttributeIfSetXML(sb, "isClusterMember", getIsMcClusterMember());
    }

    /**
     * Appends SNMP availability notes, comparing the NNM view
     * ({@link #getIsSNMPsupported()}) with whether the node responded to SNMP
     * according to NMOS.
     * 
     * @pre mouseOver != null;
     * @pre nmosNode != null;
     */
    private void appendNMOSonlyMouseover(MouseOver mouseOver) {
        // The four cases: neither source has SNMP gives the plain note; NNM yes but NMOS no gives
        // message 103 and a warning; NMOS yes but NNM no gives message 104 and a warning; both yes
        // add nothing.
        if (!nmosNode.didNodeRespondToSNMP()) {
            if (!getIsSNMPsupported()) {
                mouseOver.appendHTML(102, "Doesn't support SNMP");

                if (Debug.isStatus()) {
                    Debug.status("TopoNode.appendTopoMouseover() for "
                            + getName() + " NNM-getIsSNMPsupported():"
                            + getIsSNMPsupported() + " NMOS-didNodeRespondToSNMP():"
                            + nmosNode.didNodeRespondToSNMP());
                }

            } else { // NMOS/NNM inconsistent
                mouseOver.appendHTML(103,
                        "<B>SNMP not available during last discovery</B>");
                Debug.warning("TopoNode.appendTopoMouseover() SNMP not "
                        + "available during last discovery for " + getName()
                        + " NNM-getIsSNMPsupported():" + getIsSNMPsupported()
                        + " NMOS-didNodeRespondToSNMP():"
                        + nmosNode.didNodeRespondToSNMP());
            }
        } else {
            if (!getIsSNMPsupported()) {
                mouseOver.appendHTML(104,
                        "<B>SNMP not available during NNM discovery</B>");
                Debug.warning("TopoNode.appendTopoMouseover() for " + getName()
                        + " NNM: getIsSNMPsupported():" + getIsSNMPsupported()
                        + " NMOS: didNodeRespondToSNMP():"
                        + nmosNode.didNodeRespondToSNMP()
                        + " inconsistent.  Check SNMP configuration");
            }
        }
    }

    // Used only by appendAttributesXML
    private void appendAttributeIfSetXML(StringBuffer sb, String attrName,
            boolean bVal)
    {
        // Skipping false values keeps the XML limited to the capabilities the node actually has.
        if (!bVal) {
            return;
        }
        XMLutil.appendAttributeVal(sb, attrName, bVal);
    }

    // NetGraph/NmosNode-specific:
    private boolean getIsLayer2Device() {
        // A node counts as layer-2 only when it is both a connector and a switch; the switch flag
        // alone is not enough.
        return (isConnector && isLayer2);
    }

    private String getSymClsAndType() throws TopmdException {
        // The native lookup runs only for a non-empty sysOID; an empty one yields null, and a null
        // lookup result leaves the cache empty so the next call asks again.
        if (symClsAndType == null) {
            if (SNMPobjectID != null && SNMPobjectID.length() > 0) {
                symClsAndType = TopoNative.getSymbolClassAndType(SNMPobjectID);
            }
        }

        return symClsAndType;
    }

    ///////////////////////////////////////////////////////////////
    // Setup methods for TopoNodes when JNI not used
    ///////////////////////////////////////////////////////////////
    private void setupOvtopmdLessAttributes() {
        // Fills from the NmosNode the fields that otherwise come from the native layer; nmosNode
        // must already be set by setupNmosSpecificAttributes.
        isConnector = nmosNode.isConnector();
        isLayer2 = nmosNode.isSwitch();
        isATM = nmosNode.isATM();

        // The management address string becomes the SNMP address that hasIPaddress and the XML and
        // mouse-over outputs test.
        SNMPaddress = nmosNode.getIPv4ManagementAddress().getAddressAsString();
        setName(getNonNullNmTopoStr(nmosNode.getName()));
        setLabel(getNonNullNmTopoStr(nmosNode.getShortName()));

        description = getNonNullNmTopoStr(nmosNode.getDescr());
        contact = getNonNullNmTopoStr(nmosNode.getNodeProperty().getSysContact());
        location = getNonNullNmTopoStr(nmosNode.getNodeProperty().getSysLocation());

        // Date millisecond values are turned into whole seconds by integer division, so 1500 ms
        // becomes 1.
        setCreationTime_t(nmosNode.getCreateTime().getTime() / 1000);

        initializeStatus(nmosNode.getOverallObjectStatus().getNNMTopMStatusNum(),
                nmosNode.getStatusChangeTime().getTime() / 1000);

        // Must be set before the symbol lookup below, which reads SNMPobjectID.
        SNMPobjectID = nmosNode.getSNMPSysOID();

        try {
            // The default symbol is used only when the lookup throws; a null result is passed
            // through as is.
            setSymbol(getSymClsAndType());
        } catch (TopmdException e) {
            setSymbol("Computer:Generic"); // a default computer device symbol
        }

        // Taken from the same NMOS answer that appendNMOSonlyMouseover compares against, so for
        // NMOS-only nodes the two agree unless that answer changes later.
        isSNMPsupported = nmosNode.didNodeRespondToSNMP();
    }

    ///////////////////////////////////////////////////////////////
    // Private static (Class method) methods:
    ///////////////////////////////////////////////////////////////

    private static String getNonNullNmTopoStr(String str) {
        // Null, empty and "-" are all treated as missing and become ""; for example "-" gives ""
        // and "lab" stays "lab".
        if (str == null || str.length() == 0 || str.equals("-"))
            return "";
        else
            return str;
    }

    ///////////////////////////////////////////////////////////////
    // Private Attributes:
    ///////////////////////////////////////////////////////////////

    private String description = "";
    private String location = "";
    private String contact = "";
    /**
     * Starts empty so hasIPaddress is false until an address is set.
     */
    private String SNMPaddress = "";
    /**
     * Stays null unless the NmosNode reports a public management address.
     */
    private String managementAddress = null;
    /**
     * Zero means the node is not in an overlapping address domain.
     */
    private long overlappingAddressDomain = 0;
    /**
     * Route-distinguisher configurations used only to name the overlapping domain; null when
     * unread or unreadable.
     */
    private RouteDistinguisher[] rds = null;
    private String SNMPobjectID = "";

    // Boolean properties:
    private boolean isATM = false;
    private boolean isCDP = false;
    private boolean isConnector = false;
    private boolean isLayer2 = false;
    private boolean isDS1 = false;
    private boolean isDS3 = false;
    private boolean isFrameRelay = false;
    private boolean isIPv6 = false;
    private boolean isRMON = false;
    private boolean isRMON2 = false;
    private boolean isSNMPsupported = false;
    private boolean isSNMPv1 = false;
    private boolean isSNMPv2C = false;
    private boolean isMcClusterMember = false;

    /**
     * Null until setVLANs is called.
     */
    private List nmosVlans = null;
    /**
     * Null until getSegIds first succeeds; never null after that.
     */
    private int[] cachedSegIds = null;
    private NmosNode nmosNode = null; // may be NULL
    /**
     * Cached result of getSymClsAndType; null until a non-empty sysOID yields a result.
     */
    private String symClsAndType = null;
}
