/*
 * Keeps the topology view for one applet session, adding NNM topology objects to a shared Topology
 * and pushing XML and status changes back through the proxy's send methods. The starting node is
 * looked up first. expandPath and expandNeighbors then grow the same Topology, and each
 * re-serializes all of it with appendTopoXML and wrapAndSendNetGraphXML. Incoming status events
 * reach processEvent or sendNmTopoStatusChangeMsg, which update status objects found in the
 * Topology or session list and flag them for a graph update. Three final flags fixed at
 * construction decide which ovtopmd and classic event kinds are forwarded.
 */
package com.hp.ov.topology;

import com.hp.ov.nmtopology.NmosTopoAPIException;
import com.hp.ov.nmtopology.ObjID;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *   A "Proxy" for the Java Applet.
 *
 * This class is responsible for maintaining state and accepting requests
 *  from the Java client-side logic.
 **/
public abstract class TopoDynamicViewAppletProxy extends DynamicViewAppletProxy {

    /**
     * Gates interface status events in generateOvtopmdIfaceMsg; when false they are dropped with
     * only a debug line.
     */
    private final boolean sendOvtopmdIfaceStatusEvents;
    /**
     * When true, processEvent sends node events through the ovtopmd path, which forwards only
     * nodes the Topology holds.
     */
    private final boolean sendOvtopmdNodeStatusEvents;
    /**
     * When true, processEvent also sends node events through the classic path; if both node flags
     * are set, both paths run for one event.
     */
    private final boolean sendClassicXedgeStatusEvents;

    /** Construct a proxy for the Java Applet.
     *   By default, no NM Topology events are sent.
     */
    public TopoDynamicViewAppletProxy(
        DynamicViewServlet servlet,
        SessionParameters params
    ) {
        // No NmTopo events, and through the next constructor interface and classic status events are
        // sent but ovtopmd node status events are not.
        this(servlet, params, false, false);
    }

    /** Construct a proxy for the Java Applet.
     *  Interface and classic xedge status events are sent,
     *  ovtopmd node status events are not.
     */
    public TopoDynamicViewAppletProxy(
        DynamicViewServlet servlet,
        SessionParameters params,
        boolean sendNmTopoStatusChgEvents,
        boolean sendNmTopoAttrChgEvents
    ) {
        this(servlet, params, sendNmTopoStatusChgEvents, sendNmTopoAttrChgEvents, true, false, true);
    }

    /**
     * Passes the two NmTopo flags to the base class and stores the three event flags, which cannot
     * change afterwards since the fields are final.
     */
    public TopoDynamicViewAppletProxy(
        DynamicViewServlet servlet,
        SessionParameters params,
        boolean sendNmTopoStatusChgEvents,
        boolean sendNmTopoAttrChgEvents,
        boolean sendOvtopmdIfaceStatus,
        boolean sendOvtopmdNodeStatus,
        boolean sendClassicXedgeStatus
    ) {
        super(servlet, params, sendNmTopoStatusChgEvents, sendNmTopoAttrChgEvents);
        sendOvtopmdIfaceStatusEvents = sendOvtopmdIfaceStatus;
        sendOvtopmdNodeStatusEvents = sendOvtopmdNodeStatus;
        sendClassicXedgeStatusEvents = sendClassicXedgeStatus;
    }

    /**
     * Casts the base class's object list, so it works only when that list was created as a
     * Topology, as TopoDynamicViewServlet.getObjectList does.
     */
    public Topology getTopology() {
        return (Topology)getOvwIdList();
    }

    /**
     * Returns null after sending an error dialog when the name is ambiguous or cannot be found, so
     * callers must check for null. On success it sends a name change only when a non-empty
     * optionalName is given, then interface info, both through this proxy.
     */
    public final NamedNode getAndUpdateStartingNamedNodeOrNull(
        String startingNodeName,
        boolean isValidForETnode,
        String optionalName
    ) {
        NamedNode namedNode;

        try {
            namedNode = new NamedNode( getBrowserInfo(), startingNodeName, isValidForETnode, getTopology());
        } catch ( TopmdNonUniqueNameException t ) {
            sendErrorMsg(
                "Non Unique Node Name",
                new MessageFormat("{0} is not unique within the Network Node Manager topology.\n" +
                                  "Please fully qualify the name or use the node's IP address.").
                                  format( new Object[] { startingNodeName } ),
                t
            );
            return null;
        } catch ( Exception e ) {
            sendErrorMsg(
                MsgHandler.getString(browserInfo.getResourceBundle(), 73,
                    "Could Not Find Node"),
                new MessageFormat("{0} is not in the Network Node Manager topology.\n" +
                    "If you believe it should exist in topology, please verify\n" +
                    "using the ovtopodump(1M) command or load the node manually\n" +
                    "using the Edit:Add Node menu." ).
                    format(new Object[] { startingNodeName } ),
                e
            );
            return null;
        }

        // An empty string is treated like null, so no rename is attempted.
        if (optionalName != null && optionalName.length() > 0) {
            namedNode.sendNameChangeIfNeeded(this, optionalName);
        }
        namedNode.sendIfaceInfoIfNeeded(this);
        return namedNode;
    }

    /***
     *  Client is requesting additional paths to be added from
     * the existing node and the selected target nodes.
     * We will add these stations to our ovwIdList and they
     * will be sent back to the client with the next XML msg.
     * @returns an empty buffer; the topology XML is sent through the proxy.
    **/
    protected static final StringBuffer expandPath(
        BrowserInfo         browserInfo,
        DynamicViewAppletProxy proxy,
        ArrayList       sourceNames,
        ArrayList       targetOvwIds
    )  {
        // Works on the proxy's shared Topology, so nodes added here stay in the view for later
        // requests and XML messages.
        Topology topology = ((TopoDynamicViewAppletProxy)proxy).getTopology();

        // Used as a flag: set to 1 once any path is found, even if adding its nodes later fails.
        int pathAdded = 0;
        // Counts failed source/target pairs; failures adding single path nodes add text to the
        // message but are not counted here.
        int errOvwIdsSeen = 0;
        StringBuffer errOvwIdMsgs = new StringBuffer();

        // Every source is paired with every target, so 2 sources and 3 targets give 6 path
        // lookups.
        for (int source = 0;  source < sourceNames.size();  ++source) {

            String sourceName = (String)sourceNames.get(source);

            for (int retNodeNum=0; retNodeNum < targetOvwIds.size(); retNodeNum++) {
                Integer selectedOvwId = (Integer)targetOvwIds.get(retNodeNum);
                NodeStationInfo node;
                try {
                    node = new NodeStationInfo(selectedOvwId.intValue());
                } catch (Exception e) {
                    ++errOvwIdsSeen;
                    appendMsg(errOvwIdMsgs,
                        "Could not expand selected id " + selectedOvwId + ": " + e);
                    // Skips only this target; the remaining targets and sources are still tried.
                    continue;
                }

                TopoPath topoPath;
                try {
                    topoPath = TopoNative.getTopoPath(sourceName, node.getName());
                } catch (Exception e) {
                    ++errOvwIdsSeen;
                    appendMsg(errOvwIdMsgs, "Could not get path from " + sourceName + " to " +
                        node.getName() + "\n  Reason: " + e);
                    continue;
                }
                pathAdded = 1;

                int[] pathObjIds = topoPath.getPathIds();
                // Steps by 3 and adds only the entries at indexes 0, 3, 6 and so on of the path id
                // array, so for 7 ids it adds the ids at 0, 3 and 6.
                for (int nodeInPath=0;  nodeInPath < pathObjIds.length;  nodeInPath+=3) {

                    try {
                        // A failure here adds its reason to the message but lets the rest of the
                        // path continue.
                        topology.addTopoDumpableNodeNoVlan(pathObjIds[nodeInPath]);
                    } catch (TopmdException e) {
                        appendMsg(errOvwIdMsgs,
                            "Could not add nodeId " + pathObjIds[nodeInPath] +
                             " on path from " + sourceName + " to " +  node.getName() +
                             "\n  Reason: " + e);
                    }
                }
            }
        }

        if (errOvwIdsSeen > 0) {
            // With 2 sources, 3 targets and 2 failures this reports 2 of 6 paths; if no pair
            // succeeded it reports all 6 instead and stops.
            int totalPaths = sourceNames.size() * targetOvwIds.size();
            if (pathAdded == 0) {
                proxy.sendInfoMsg(
                    MsgHandler.getString(browserInfo.getResourceBundle(), 140, "No Additional Paths"),
                    new StringBuffer("No additional paths were detected for any of the ").
                                 append(totalPaths).append(" paths:\n\n").
                                 append(errOvwIdMsgs.toString()).toString());
                // Returns without sending XML, as no path added anything.
                return new StringBuffer("");
            }

            proxy.sendInfoMsg(
                MsgHandler.getString(browserInfo.getResourceBundle(), 74,
                                     "Some Nodes Had No Paths"),
                new StringBuffer("No additional paths were detected for ").append(errOvwIdsSeen).
                                 append(" of ").append(totalPaths).append(" paths:\n\n").
                                 append(errOvwIdMsgs.toString()).toString());
        }

        // The whole Topology is re-serialized, not just the new nodes, and sent through the proxy
        // rather than returned.
        StringBuffer netGraphXML  = new StringBuffer();
        try {
            topology.appendTopoXML(netGraphXML);
        } catch (TopmdException e) {
            proxy.sendErrorMsg("Could not get topology information.", e);
            return new StringBuffer("");
        }
        proxy.wrapAndSendNetGraphXML(netGraphXML);
        return new StringBuffer("");
    }

    /***
     * Adds the segment neighbors of the given nodes to the topology
     * and sends the resulting topology XML through the proxy.
     * @returns an empty buffer, or the error text if a topology lookup failed.
    **/
    protected static final StringBuffer expandNeighbors(
        BrowserInfo browserInfo,
        DynamicViewAppletProxy proxy,
        ArrayList        ovwIdEntries,
        boolean wantEndNodes
    )  {
        // Counts selected nodes that gave no new neighbor; nodesFound counts those that gave at
        // least one.
        int noNodesAdded = 0;
        int nodesFound = 0;
        Topology topology = ((TopoDynamicViewAppletProxy)proxy).getTopology();
        StringBuffer errMsg = new StringBuffer();

        // Any TopmdException from a lookup ends the whole request and returns its text, with no
        // message dialog or XML sent.
        try {

            for (int i = 0;  i < ovwIdEntries.size();  ++i) {
                Integer node = (Integer)ovwIdEntries.get(i);
                if (Debug.isStatus()) {
                    Debug.status("expand node #" + i + "/" + ovwIdEntries.size() + ": " + node);
                }
                TopoNode topoNode = TopoNative.getTopoNode(node.intValue());

                int[] segIds = topoNode.getSegIds();
                // Tracked per selected node, so a node counts as found if any one of its segments
                // gave a new neighbor.
                boolean addedNodeSinceLastMsg = false;
                for (int j = 0;  j < segIds.length;  ++j) {

                    TopoSegment topoSeg = TopoNative.getTopoSegment(segIds[j]);
                    // wantEndNodes is passed both to the segment query and to the add call,
                    // selecting which members are considered.
                    int[] nodesInSeg = topoSeg.getNodeIds(wantEndNodes);

                    for (int k = 0;  k < nodesInSeg.length;  ++k) {
                        // Nodes already in the Topology are skipped and not counted, so expanding
                        // the same node twice reports it as having no new neighbors.
                        if (topology.containsOvwId(nodesInSeg[k])) {
                            if (Debug.isInfo()) {
                                Debug.info("#" + (k+1) + "/" + nodesInSeg.length +
                                           " Already seen neighbor:" + nodesInSeg[k]);
                            }
                            continue;
                        }
                        // A null return means nothing was added, so the node does not count toward
                        // addedNodeSinceLastMsg.
                        TopoNode newNode = topology.addTopoDumpableNodeOrReturnNull(
                                nodesInSeg[k], wantEndNodes, true  /* if used for node expansion, we need to add the nnmObjectId */ );
                        if (newNode != null) {
                            if (Debug.isInfo()) {
                                Debug.info("seg #" + j + "/" + segIds.length + " node #" + (k+1) +
                                           "/" + nodesInSeg.length + " new node:" + newNode.getName());
                            }
                            addedNodeSinceLastMsg = true;
                        }
                    }
                }

                if (!addedNodeSinceLastMsg) {
                    ++noNodesAdded;
                    appendMsg(errMsg, topoNode.getName());
                } else {
                    ++nodesFound;
                }
            }
        } catch (TopmdException e) {

            return new StringBuffer(e.toString());
        }

        if (noNodesAdded > 0)  {
            // The hint differs because without end nodes the user can still retry by expanding all
            // nodes.
            if (!wantEndNodes) {
                appendMsg(errMsg,
                         "\n\n" +
                         "Try again with a different node, or\n" +
                         "expand all nodes instead of just connecting nodes.");
            } else {
                appendMsg(errMsg, "\n\nTry again with a different node.");
            }

            // With 3 selected nodes and 1 giving nothing, the later dialog says 1 of the 3 and XML
            // is still sent; if all 3 gave nothing this dialog says any of the 3 and no XML is
            // sent.
            if (nodesFound == 0) {
                proxy.sendInfoMsg(
                    MsgHandler.getString(browserInfo.getResourceBundle(), 142, "No Additional Neighbors"),
                    new MessageFormat("No additional neighbors were detected for any of the {0} selected nodes:\n\n{1}").
                    format(new Object[] { new Integer(ovwIdEntries.size()),  errMsg.toString() } ));

                return new StringBuffer("");
            }

            proxy.sendInfoMsg(
                MsgHandler.getString(browserInfo.getResourceBundle(), 141, "Some Nodes Had No Neighbors"),
                new MessageFormat("No additional neighbors were detected for {0} of the {1} selected nodes:\n\n{2}").
                format(new Object[] { new Integer(noNodesAdded),
                                      new Integer(ovwIdEntries.size()),
                                      errMsg.toString() } ));
        }

        StringBuffer netGraphXML  = new StringBuffer();
        try {
            topology.appendTopoXML(netGraphXML);
        } catch (TopmdException e) {
            proxy.sendErrorMsg("Could not get topology information.", e);
            return new StringBuffer("");
        }
        proxy.wrapAndSendNetGraphXML(netGraphXML);
        return new StringBuffer("");
    }

    /**
     * Processes a topology status event: interface events are handled
     * separately, node events are sent as ovtopmd and/or classic
     * status messages depending on the configured flags.
     */
    protected void processEvent(
        TopoStatusEvent   event
    ) throws TopmdException {

        // The id is read once and used for both interface and node handling.
        int ovwId = event.getOvwIdForNodeOrIface();

        // Interface events return here and never reach the node flags.
        if (event.isOvtopmdIfaceEvent()) {
            generateOvtopmdIfaceMsg(ovwId, event);
            return;
        }

        if (sendOvtopmdNodeStatusEvents) {
            generateOvtopmdOvtableNodeMsg(event, ovwId);
        }
        if (sendClassicXedgeStatusEvents) {
            generateClassicOvtopmdNodeMsg(event, ovwId);
        }
    }

    protected void sendNmTopoStatusChangeMsg(
        String nmosUuid,
        long epoc,
        int entityType,
        int newStatus,
        int oldStatus
    ) throws NmosTopoAPIException {
        // Only entityType 1 is handled here, and all other types go to the base class unchanged.
        if (entityType != 1) {
            super.sendNmTopoStatusChangeMsg(nmosUuid, epoc, entityType, newStatus, oldStatus);
            return;
        }

        // Looks up the node by the uuid and continues only when its NNM object id is 0; any other
        // id is logged as a warning and ignored.
        int topoModelObjectId = getTopology().getNodeByObjID( new ObjID( nmosUuid ) ).getNNMObjectId();

        if (topoModelObjectId != 0) {
            Debug.warning("Got an NmTopo status change for non-0 ovwId.  uuid:" + nmosUuid + " nnmObjId:" + topoModelObjectId );
            return;
        }

        // A second lookup by uuid finds the status object to update; an unknown uuid is ignored
        // with a debug line.
        DynamicStatusObj obj = (DynamicStatusObj)(getTopology().findNmosUuid(nmosUuid));
        if (obj == null) {
            if (Debug.isStatus()) {
                Debug.status("No matching node for uuid:" + nmosUuid);
            }
            return;
        }

        // The status is changed before the update is flagged, so the XML sent carries the new
        // status and the event's epoc time.
        obj.updateStatus( newStatus, epoc );

        flagChangeAndSendNetGraphXmlUpdateForObject(obj, browserInfo);

    }

    private void generateClassicOvtopmdNodeMsg(
        TopoStatusEvent   event,
        int ovwId
    ) {
        // Looks in the session's object list rather than through getTopology, and ignores ids it
        // does not hold.
        DynamicStatusObj obj = (DynamicStatusObj)(getSessionParameters().getOvwIdList().find(ovwId));
        if (obj == null) {
            if (Debug.isStatus()) {
                Debug.status(getClass().getName() + ".generateClassicOvtopmdNodeMsg():" +
                        " No matching node for event ovwID:" + ovwId );
            }
            return;
        }

        int statusChangeTime;
        try {
            // The change time comes from the event's extra data as text; the formatted send time
            // is used only in the debug line.
            String statusChangeTimeStr = event.getExtraDataVB5();
            String str = getSessionParameters().getBrowserInfo().getLocaleTime_tDateStr(event.getSentTimeEpocSecs());
            if (Debug.isInfo()) {
                Debug.info("statusChangeTimeStr:" + statusChangeTimeStr +
                            " eventTime:" + event.getSentTimeEpocSecs() + " (" + str + ")" );
            }
            statusChangeTime = Integer.parseInt(statusChangeTimeStr);
        } catch (NumberFormatException e) {
            if (Debug.isStatus()) {
                Debug.STATUS("Defaulting time", e);
            }
            Date now = new Date();
            // Falls back to the current time in whole seconds, e.g. 5,999 ms becomes 5, when the
            // text is not a valid int, including when it is null.
            statusChangeTime = new Long(now.getTime() / 1000).intValue();
        }

        obj.updateStatus( event.getStatus(), statusChangeTime );

        flagChangeAndSendNetGraphXmlUpdateForObject(obj, browserInfo);
    }

    private void generateOvtopmdOvtableNodeMsg(
        TopoStatusEvent   event,
        int ovwId
    ) {
        // Events for objects not in the Topology are dropped, so only displayed nodes are sent.
        if (!getTopology().containsOvtopmdObj(ovwId)) {
            if (Debug.isStatus()) {
                Debug.status("Skipping uncontained ovtopmd node event for " + ovwId );
            }
            return;
        }

        // The change time is taken from varbind 5 of the event rather than from the extra-data
        // text used by the classic path.
        long statusChangeTime = event.getVarbindAsEpoc(5);
        sendOvtopmdObjectStatusChange(ovwId, event.getStatus(), statusChangeTime);
    }

    /**
     * Puts a newline only between entries, so appending a then b to an empty buffer gives a,
     * newline, b with no leading newline.
     */
    private static void appendMsg(StringBuffer msgs, String msg) {
        if (msgs.length() > 0) {
            msgs.append("\n");
        }
        msgs.append(msg);
    }

    private void generateOvtopmdIfaceMsg(
            int ovwId,
            TopoStatusEvent   event
    ) {
        // Both checks must pass: the flag set at construction and the Topology holding the id.
        if (!this.sendOvtopmdIfaceStatusEvents) {
            if (Debug.isStatus()) {
                Debug.status(getClass().getName() + ".generateOvtopmdIfaceMsg():" +
                        " ignores iface events for ovwId:" + ovwId );
            }
            return;
        }

        if (!getTopology().containsOvtopmdObj(ovwId)) {
            if (Debug.isStatus()) {
                Debug.status(getClass().getName() + ".generateOvtopmdIfaceMsg():" +
                        " ignores node events for ovwId:" + ovwId );
            }
            return;
        }

        long statusChangeTime = event.getVarbindAsEpoc(5);

        sendOvtopmdObjectStatusChange(ovwId, event.getStatus(), statusChangeTime);
    }

}
