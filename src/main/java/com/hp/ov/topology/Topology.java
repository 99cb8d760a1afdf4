package com.hp.ov.topology;

import com.hp.ov.nmtopology.Address;
import com.hp.ov.nmtopology.NmosConnection;
import com.hp.ov.nmtopology.NmosEntity;
import com.hp.ov.nmtopology.NmosHSRP;
import com.hp.ov.nmtopology.NmosInterface;
import com.hp.ov.nmtopology.NmosNode;
import com.hp.ov.nmtopology.NmosTopoAPIException;
import com.hp.ov.nmtopology.NmosTopoInfo;
import com.hp.ov.nmtopology.NmosTopoStatus;
import com.hp.ov.nmtopology.NmosVlan;
import com.hp.ov.nmtopology.NmosVlanInfo;
import com.hp.ov.nmtopology.ObjID;
import com.hp.ov.nmtopology.ObjectStatus;
import com.hp.ov.nmtopology.TopoFilter;

import hp.ov.util.JavaPathInfo;

import java.io.File;
import java.security.InvalidParameterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class is a data holder for the network topology:
 * the nodes, interfaces, segments and aggregated connections
 * seen so far, backed by the NMOS topology API.
 */
public final class Topology extends OvwIdList {

    //
    // PUBLIC CTOR
    //
    /**
     * The constructor.
     */
    public Topology(boolean connectNodesViaNNMtopo, BrowserInfo browserInfo) {
	super(browserInfo);

	this.connectNodesViaNNMtopo = connectNodesViaNNMtopo;
	// The API handle is created once with the browser locale and kept for the life of this
	// topology.
	nmosTopologyAPI = new NMOSTopologyAPI
	    (browserInfo.getBrowserLocale());
    } // Topology()


    /** @return whether nodes are connected via NNM topology segments */
    public boolean getConnectNodes() {
	return connectNodesViaNNMtopo;
    } // getConnectNodes


    /** sets whether nodes are connected via NNM topology segments */
    public void setConnectNodes(boolean connectNodesViaNNMtopo) {
	this.connectNodesViaNNMtopo = connectNodesViaNNMtopo;
    } // setConnectNodes


    /** calls +addIfDesiredConnector */
    public TopoNode addTopoDumpableNodeOrReturnNull(int ovwId,
						    boolean wantEndNodes,
						    boolean computeVlans)
	throws TopmdException {

	// The NmosNode is null here, so ovwId must be nonzero or an IllegalStateException is thrown.
	return addTopoDumpableNodeOrReturnNull(ovwId, null, wantEndNodes,
					       computeVlans);
    } // addTopoDumpableNodeOrReturnNull(int)



    /**
     * Decides whether an already created or retrieved TopoNode is kept. A kept node is decorated
     * and added, then returned. Otherwise null is returned.
     */
    public TopoNode addIfDesiredConnector(
		    boolean wantEndNodes, boolean computeVlans,
		    NmosNode recycledNmosNode, final TopoNode topoNode)
				    throws TopmdException {
	//
	// BEGIN DECIDE WHETHER TO ADD THE NODE:
	//
	boolean doAdd;
	// The node is added when end nodes are wanted or the TopoNode is a connector. Otherwise the
	// NmosNode's own connector flag decides. With no NmosNode, an unwanted end node returns null
	// before any decoration or registration.
	if (wantEndNodes || topoNode.getIsConnector()) {
	    doAdd = true;
	} else {
	    if (recycledNmosNode == null) {
		if (Debug.isInfo()) {
		    Debug.info("Not adding non-connector NMOS end node " +		//$NON-NLS-1$
			       topoNode.getName() + ": end nodes not wanted" +	//$NON-NLS-1$
			       ", returning null");				//$NON-NLS-1$
		} // if

		return null;
	    } // if

	    // Here the TopoNode says non-connector but the NmosNode says connector, and the NmosNode's
	    // flag wins, so the node is added.
	    if (recycledNmosNode.isConnector()) {
		if (Debug.isStatus())
		    Debug.status("Adding node " + topoNode.getName() +		//$NON-NLS-1$
			" which NNM says isn't a connector" + 				//$NON-NLS-1$
			", but ET says isConnector, returning null");	//$NON-NLS-1$
		doAdd = true;
	    } else {
		if (Debug.isInfo()) {
		    Debug.info("Not adding non-connector NMOS node " +		//$NON-NLS-1$
			       topoNode.getName() + ": end nodes not wanted" +	//$NON-NLS-1$
			       ", returning null");				//$NON-NLS-1$
		} // if

		doAdd = false;
	    } // if NmosNode.isConnector
	} // if

	//
	// DONE DECIDE WHETHER TO ADD THE NODE
	//

	if (doAdd) {
	    decorateAndAddNode(topoNode, recycledNmosNode, computeVlans);
	    return topoNode;
	} else {
	    // A rejected node is neither decorated nor registered, so find() will not return it on a
	    // later call and it is built again.
	    return null;
	} // if
    } // addIfDesiredConnector(5)


    /**
     * Create or retrieve from prev cache a TopoNode for this NMOS node.
     * NB: if ovwId is 0, must provide recycledNmosNode.
     * If you prefer, you can also provide recycledNmosNode
     * instead of ovwId.
     * Caches prev added/seen nodes in this.
     *
     * @param ovwId  zero to use recycledNmosNode or
     *               if you set recycledNmosNode null,
     *               you must set a valid ovwId
     * @param wantEndNodes the scanners usually don't want end nodes
     *                     but we may specifically request a node
     *                     which indeed is not a connector, so we
     *                     have this flag which should be true
     *                     for all callers except the scanners
     * @param computeVlans must be true except for PortAggregationForNmos
     * @return the node, or null if it is an unwanted end node
     */
    private TopoNode addTopoDumpableNodeOrReturnNull(int ovwId,
						     NmosNode recycledNmosNode,
						     boolean wantEndNodes,
						     boolean computeVlans)
	throws TopmdException {
	if (Debug.isDbg())
	    Debug.debug("addTopoDumpableNodeOrReturnNull() ovwId:" +	//$NON-NLS-1$
			ovwId);

	TopoNode topoNode = null;

	// An ovwId of 0 with an NmosNode given means the id is taken from that node's NNM object id.
	// If the node has none, it stays 0 and the lookup below goes by the NmosNode instead.
	if (ovwId == 0 && recycledNmosNode != null) {
	    // we were constructed with NmosNode, we can now get
	    // the associated ovwId from it (if it has one,
	    // if it doesn't ovwId remains 0 which is fine)
	    ovwId = recycledNmosNode.getNNMObjectId();
	} // if

	if (ovwId == 0) {
	    // no ovwId, must go by the NmosNode
	    if (recycledNmosNode == null) {
		throw new IllegalStateException("INTERNAL ERROR: no ovwId " + //$NON-NLS-1$
						"or NmosNode given for node in addTopoDumpableNodeOrReturnNull()");   //$NON-NLS-1$
	    } // if

	    // Without an ovwId, the cache is searched by NmosNode, and a hit is returned undecorated,
	    // as it was already decorated when added.
	    topoNode = (TopoNode) find(recycledNmosNode);
	    if (topoNode != null) {
		return topoNode;
	    } // if

	    // not found, must create...
	    topoNode = TopoNode.createTopoNodeFromNmosNode(recycledNmosNode);
	} else {
	    // have an ovwId
	    topoNode = (TopoNode) find(ovwId);
	    if (topoNode != null) {
		// A known node is returned even when a scanner re-asks for an end node. This case is only
		// logged as an error and never returns null.
		if (!wantEndNodes && !topoNode.getIsConnector()) {
		    // scanners should never ask to re-add endnodes!
		    //
		    Debug.error("Node already added, but not an end node: " +//$NON-NLS-1$
			    topoNode.getName());
		} // if

		return topoNode;
	    } // if

	    // not found, must create, can't hurt to ask cached NmosNode
	    if (recycledNmosNode == null) {
		topoNode = TopoNative.getTopoNode(ovwId);
	    } else {
		topoNode = TopoNative.getTopoNode(recycledNmosNode);
	    } // if
	} // if

	//
	// we've either created or retrieved the TopoNode...
	// but not decorated yet.
	//
	return addIfDesiredConnector(wantEndNodes, computeVlans,
			      recycledNmosNode, topoNode);
    } // addTopoDumpableNodeOrReturnNull(4)


    /**
     * NO vlan calculation
     *
     * @throw yes, we do want to let TopmdException bubble up
     */
    public TopoNode addTopoDumpableNodeNoVlan(int ovwId)
	throws TopmdException {

	// Passing true for end nodes means a non-connector requested by id is still added, without
	// VLANs.
	return addTopoDumpableNodeOrReturnNull(ovwId, null, true, false);
    } // addTopoDumpableNodeNoVlan


    /**
     * Bulk variant of single node getTopoNode().
     */
    public void addTopoDumpableNodeArrayNoVlan(final int ovwIds[])
	throws TopmdException {

	addTopoDumpableNodeArrayNoVlan(ovwIds, null);
    } // addTopoDumpableNodeArrayNoVlan(array)


    /**
     * @param ovwIds array of node ovwIds, entries of 0 are skipped.
     * @param nmosNodes array of same length as ovwIds,
     *                  only used for logging skipped entries,
     *                  or can be given as null.
     */
    public void addTopoDumpableNodeArrayNoVlan(final int ovwIds[],
				               final NmosNode nmosNodes[])
		throws TopmdException {

	//
	// BEGIN DETERMINE WHICH ARE NEW
	//
	HashSet newOvwIds = new HashSet();
	// Entries of 0 are logged and skipped. IDs already in this topology are skipped. The HashSet
	// collapses duplicates, so an id repeated in the input is fetched once.
	for (int ii = 0; ii < ovwIds.length; ++ii) {
	    if (ovwIds[ii] == 0) {
		if (nmosNodes == null) {
		    Debug.error("addTopoDumpableNodeArrayNoVlan() id #" +//$NON-NLS-1$
				    ii + "/" + ovwIds.length +			//$NON-NLS-1$
				    " ignored because ovwId is 0");		//$NON-NLS-1$
		} else {
		    Debug.alwaysLog(
			    "ovwID:0, but nmosNode[" + ii + "]:" +		//$NON-NLS-1$ //$NON-NLS-2$
			    nmosNodes[ii]);
		} // if
	    } else if (find(ovwIds[ii]) == null) {
		newOvwIds.add(new Integer(ovwIds[ii]));
	    } // if
	} // for


	int nbrNewOvwIds = newOvwIds.size();
	if (nbrNewOvwIds == 0) {
	    return;
	} // if
	//
	// DONE DETERMINE WHICH ARE NEW
	//


	if (Debug.isStatus()) {
	    Debug.status("Bulk retrieval of " + nbrNewOvwIds +	//$NON-NLS-1$
		    " new of " + ovwIds.length +			//$NON-NLS-1$
		    " requested NNM nodes...");				//$NON-NLS-1$
	} // if


	//
	// BEGIN BULK RETRIEVE IDS
	//
	int bulkArray[] = new int[nbrNewOvwIds];
	// bulkArray order comes from HashSet iteration, which is arbitrary. The loop below pairs
	// topoNodes[ii] with bulkArray[ii], so getTopoNodes must return its results in request order.
	int ik = 0;

	for (Iterator iter = newOvwIds.iterator(); iter.hasNext(); ) {
	    bulkArray[ik++] = ((Integer) iter.next()).intValue();
	} // for
	TopoNode topoNodes[] = TopoNative.getTopoNodes(bulkArray);
	//
	// DONE BULK RETRIEVING IDS
	//

	if (Debug.isInfo()) {
	    Debug.info("...back from bulk retrieval of " + 	//$NON-NLS-1$
		    nbrNewOvwIds + " new NNM node(s)");		//$NON-NLS-1$
	} // if


	//
	// BEGIN ADD FROM COLLECTION
	//
	for (int ii = 0; ii < nbrNewOvwIds; ++ii) {
	    if (topoNodes[ii] == null) {
		Debug.warning("Could not find a node #" + ii +		//$NON-NLS-1$
			" for ovwId" + bulkArray[ii]);			//$NON-NLS-1$
	    } else {
		// Bulk nodes are added without an NmosNode and without VLANs. Decoration then skips the
		// debug mouse-over and the uuid remembering.
		decorateAndAddNode(topoNodes[ii], null, false);
	    } // if
	} // for
	//
	// DONE ADD FROM COLLECTION
	//

    } // addTopoDumpableNodeArrayNoVlan(2)


    /**
     * Vlan calculation
     *
     * @throw yes, we do want to let TopmdException bubble up
     */
    public TopoNode addTopoDumpableNodeWithVlan(int ovwId)
	throws TopmdException {

	// Same as addTopoDumpableNodeNoVlan, but with VLAN calculation.
	return addTopoDumpableNodeOrReturnNull(ovwId, null, true, true);
    } // addTopoDumpableNodeWithVlan(int)


    /**
     * Vlan calculation
     *
     * @throw yes, we do want to let TopmdException bubble up
     */
    public TopoNode addTopoDumpableNode(final NmosNode node)
	throws TopmdException {

	// Passing both the id and the node lets a cache hit by id skip the NmosNode, while a miss
	// builds from it.
	return addTopoDumpableNodeOrReturnNull(node.getNNMObjectId(),
					       node, true, true);
    } // addTopoDumpableNode(NmosNode)


    /**
     * Adds my known data to buffer
     *
     * @throw yes, we do want to let TopmdException bubble up
     */
    public void appendTopoXML(StringBuffer buf)
	throws TopmdException {

	// The XML order is fixed: seen object ids first, then segment connections, then aggregated
	// connections.
	appendSeenOvwObjectIdsXML(buf, browserInfo.createMouseOver());

	SegWithNodes.appendSegmentConnectionXMLstrBuf(buf, this,
						      segments);



	for (Iterator iter = portAggregationForNmos.iterator();
	     iter.hasNext();
	     ) {

	    PortAggregationForNmos paSeg =
		    (PortAggregationForNmos) iter.next();
	    paSeg.appendXML(buf, getBrowserInfo());
	} // for

    } // appendTopoXML


    /**
     * Uses above + StringBuffer
     *
     * @throw yes, we do want to let TopmdException bubble up
     */
    public StringBuffer getTopoXML()
					throws TopmdException {

	StringBuffer sb = new StringBuffer();
	appendTopoXML(sb);
	return sb;
    } // getTopoXML


    /**
     * NB: this is the heavy lifter for anything
     * that's going to be displayed.
     * It creates all nodes, interfaces, edges, edge aggregates.
     * + It creates all that on-demand.
     *   (That's the primary place it uses NMOS.)
     * + calculates VLANs
     * NB: if connection is rejected, continues without throwing exception.
     *
     * @param connections list of com.hp.ov.nmtopology.NmosConnection
     * @throws NmosTopoAPIException not helper, but NMOS API
     * @throws TopmdException
     */
    public void addXMLforNmosConnectionList(
    		final List /*nmtopology.NmosConnection*/ connections,
    		final boolean addEndNodes, final DynamicViewAppletProxy proxy)
	throws NmosTopoAPIException, TopmdException {

	if (Debug.isInfo()) {
	    Debug.info("addXMLforNmosConnectionList() length:" +		//$NON-NLS-1$
		    connections.size() + " addEndNodes:" + addEndNodes);//$NON-NLS-1$
	} // if

	// The first pass resolves each distinct node ObjID once, so the second pass needs no API calls
	// for nodes. Deduplication rests on ObjID's equals and hashCode.
	HashMap /*ObjID uuid, NmosNode*/nmosNodeMap = new HashMap();
	for (Iterator iter = connections.iterator(); iter.hasNext(); ) {
	    final NmosConnection conn = (NmosConnection) iter.next();

	    resolveAndAddNodeToHashMapIfNeeded(nmosNodeMap,
	    		conn.getSrcNodeObjID());

	    resolveAndAddNodeToHashMapIfNeeded(nmosNodeMap,
	    		conn.getDestNodeObjID());
	} // for


	TreeMap /*String (node name), Integer (node ovwId)*/notInNnmMap =
		    new TreeMap();
	int nbrConnsDumped = 0;
	final boolean computeVlans = true;

	for (Iterator iter = connections.iterator(); iter.hasNext(); ) {
	    final NmosConnection conn = (NmosConnection) iter.next();

	    // Both interface uuids are remembered before the endpoint check, so they are recorded even
	    // when the connection is skipped below.
	    rememberNmTopoUuid(conn.getDestInterfaceObjID().getStringValue());

	    rememberNmTopoUuid(conn.getSrcInterfaceObjID().getStringValue());

	    final NmosNode srcNmosNode =
		    (NmosNode) nmosNodeMap.get(conn.getSrcNodeObjID());

	    final NmosNode dstNmosNode =
		    (NmosNode) nmosNodeMap.get(conn.getDestNodeObjID());

	    if (Debug.isDbg()) {
		Debug.debug("Found connection #" + ++nbrConnsDumped +	//$NON-NLS-1$
		     "/" + connections.size() +				//$NON-NLS-1$
		     ": " + srcNmosNode.getName() + " -> " +		//$NON-NLS-1$ //$NON-NLS-2$
			    dstNmosNode.getName());
	    } // if

	    final NetGraphID srcXedgeID = addIfNewAndWantedAndReturnXedgeID(
	    		srcNmosNode, notInNnmMap, addEndNodes, computeVlans);

	    final NetGraphID dstXedgeID = addIfNewAndWantedAndReturnXedgeID(
	    		dstNmosNode, notInNnmMap, addEndNodes, computeVlans);

	    // A null XedgeID means the endpoint was an unwanted end node or was not found in NNM. Such
	    // a connection is skipped, not failed.
	    if (srcXedgeID == null || dstXedgeID == null) {
		if (Debug.isInfo()) {
		    Debug.info("Skipped connection due to srcXedgeID:" +	//$NON-NLS-1$
			    srcXedgeID + " or dstXedgeID:" +			//$NON-NLS-1$
			    dstXedgeID + " is null");				//$NON-NLS-1$
		} // if

		continue;
	    } // if

	    aggregateConnection(conn, srcXedgeID, dstXedgeID);
	} // outer for

	getBrowserInfo().appendDeltaPerfStr("added " +				//$NON-NLS-1$
	    connections.size() + " connections from NNM/ET");			//$NON-NLS-1$


	// All missing nodes go out in one warning after the loop. The TreeMap sorts them by name, and
	// two nodes with the same name keep only the last ovwId.
	reportIfNotInNNM(proxy, notInNnmMap);

    } // addXMLforNmosConnectionList


    //
    // WRAPPERS SO THAT CALLERS CAN DO
    // NMOS OPERATIONS THROUGH US
    //

    /**
     * @return the NMOS topology API handle used by this topology
     */
    public NMOSTopologyAPI getMyNmosTopoAPIhandle() {
	return nmosTopologyAPI;
    } // getMyNmosTopoAPIhandle



    /** wrapper */
    public List /*com.hp.ov.nmtopology.NmosVlan*/ getAllVlans()
			throws NmosTopoAPIException {

	return nmosTopologyAPI.getAllVlans();
    } // getAllVlans


    /** wrapper */
    public List /*com.hp.ov.nmtopology.NmosHSRP*/ getAllHSRPs()
			throws NmosTopoAPIException {

	return nmosTopologyAPI.getAllHSRPs();
    } // getAllHSRPs


    /** wrapper */
    public List getConnectivity(final int nnmObjIDs[],
				    final List /*of NmosTopoStatus*/ statusList,
				    final boolean includeReverse)
	throws NmosTopoAPIException {

	final int nbrIDs = nnmObjIDs.length;
	// Each int id becomes an ObjID built from its decimal string, for example 42 becomes "42".
	// This differs from the int constructor used in getNodeByNNMOvwID.
	final ObjID nnmObjIDs2[] = new ObjID[nbrIDs];

	for (int ii = 0; ii < nbrIDs; ++ii) {
	    nnmObjIDs2[ii] = new ObjID(String.valueOf(nnmObjIDs[ii]));
	} // for

	return nmosTopologyAPI.getConnectivity(nnmObjIDs2,
				       statusList, includeReverse, true);
    } // getConnectivity


    /** wrapper */
    public int getNodeOvwIdFromVlanInfo(NmosVlanInfo nmInfo)
	throws NmosTopoAPIException {

	return getNodeByObjID(nmInfo.getNodeObjID())
		    .getNNMObjID().getIntValue();
    } // getNodeOvwIdFromVlanInfo


    /** wrapper */
    public List getEntityIDsByFilter(TopoFilter filter)
	throws NmosTopoAPIException {

	return nmosTopologyAPI.getEntityIDsByFilter(filter);
    } // getEntityIDsByFilter


    /** wrapper */
    public NmosNode getNodeByObjID(final ObjID nmosObjId)
	throws NmosTopoAPIException {

	return nmosTopologyAPI.getNodeByObjID(nmosObjId);
    } // getNodeByObjID


    /** wrapper */
    public NmosNode getNodeByName(String nodeName)
	throws NmosTopoAPIException {

	return nmosTopologyAPI.getNodeByName(nodeName);
    } // getNodeByName(String)


    /** wrapper */
    public NmosHSRP getHSRPByObjID(ObjID hsrpObjID)
	throws NmosTopoAPIException {

	return nmosTopologyAPI.getHSRPByObjID(hsrpObjID);
    } // getHSRPByObjID


    /** wrapper */
    public Address getAddressByObjID(ObjID addrObjID)
	throws NmosTopoAPIException {

	return nmosTopologyAPI.getAddressByObjID(addrObjID);
    } // getAddressByObjID


    /** wrapper */
    public NmosNode getNodeByNNMOvwID(int nnmOvwID)
	throws NmosTopoAPIException {

	ObjID nnmObjID = new ObjID(nnmOvwID);
	return nmosTopologyAPI.getNodeByNNMObjID(nnmObjID);
    } // getNodeByNNMOvwID


    /** wrapper */
    public NmosVlan getVlanByObjID(ObjID vlanID)
	throws NmosTopoAPIException {

	return nmosTopologyAPI.getVlanByObjID(vlanID);
    } // getVlanByObjID


    /** wrapper */
    public NmosInterface getInterfaceByObjID(ObjID ifObjID)
	throws NmosTopoAPIException {

	return nmosTopologyAPI.getInterfaceByObjID(ifObjID);
    } // getInterfaceByObjID



    /** wrapper */
    public NmosInterface getInterfaceByNNMOvwID(int nnmOvwID)
	throws NmosTopoAPIException {

	ObjID nnmObjID = new ObjID(nnmOvwID);
	return nmosTopologyAPI.getInterfaceByNNMObjID(nnmObjID);
    } // getInterfaceByNNMOvwID


    /** wrapper */
    public NmosTopoInfo getNmosTopoInfo()
	throws NmosTopoAPIException {

	return nmosTopologyAPI.getNmosTopoInfo();
    } // getNmosTopoInfo



    /** wrapper */
    public List getNodeNbrs(final ObjID nodeID, long idx, long nbrNodeNbrs,
		    final NmosTopoStatus status)
	throws NmosTopoAPIException {

	// The narrowing casts keep only the low 32 bits, so idx or a count beyond the int range wraps.
	return nmosTopologyAPI.getNodeNbrs(nodeID, (int) idx,
					   (int) nbrNodeNbrs, status);
    } // getNodeNbrs


    /** wrapper */
    public List getInterfacesByObjIDList(final List /*ObjID*/ ifIDs,
			  final List /*ObjID*/notFoundIfIDs)
	throws NmosTopoAPIException {

	return nmosTopologyAPI.getInterfacesByObjIDList(ifIDs,
			notFoundIfIDs);
    } // getInterfacesByObjIDList



    public boolean isNMOSTopologyReady() {
	return nmosTopologyAPI.isTopologyReady();
    } // isNMOSTopologyReady

    //
    // SIMPLY GETTERS, PRIVATE STARTS...
    //


    public SegWithNodes getSegWithNodes(final int segOvwID) { // Map segments
	// Segments are only kept when connecting via NNM topology, so asking without that flag is an
	// internal error. An unknown segment id returns null.
	if (!connectNodesViaNNMtopo)
	    throw new IllegalStateException("INTERNAL ERROR: connectNodesViaNNMtopo must be set in getSegWithNodes()"); //$NON-NLS-1$

	return (SegWithNodes) segments.get(new Integer(segOvwID));
    } // getSegWithNodes


    /**
     * @return List of two com.hp.ov.nmtopology.NmosInterface objects
     */
    public List getNmosIfObjectsForConnection(final NmosConnection conn)
	throws NmosTopoAPIException {

	if (Debug.isDbg()) {
	    Debug.debug("getNmosIfObjectsForConnection() conn:" + conn); //$NON-NLS-1$
	} // if


	final ArrayList /*ObjID*/ ifIDs = new ArrayList();
	ifIDs.add(conn.getSrcInterfaceObjID());
	ifIDs.add(conn.getDestInterfaceObjID());

	final List /*ObjID*/notFoundIfIDs = new ArrayList();
	final List list = getInterfacesByObjIDList(ifIDs, notFoundIfIDs);
	// Exactly two interfaces, source and destination, must come back. Otherwise this throws, and
	// the message includes how many IDs were not found.
	if (list == null || list.size() != 2) {
	    throw new IllegalStateException("getNmosIfObjectsForConnection():\n" + //$NON-NLS-1$
		// begin 1st section
		"didn't get two interfaces from getInterfacesByObjIDList()\n" +	//$NON-NLS-1$
		"notFoundList.size():" + notFoundIfIDs.size() + "\n" + 	//$NON-NLS-1$ //$NON-NLS-2$
		"conn:" + conn + "\n\n" + 					//$NON-NLS-1$ //$NON-NLS-2$
		// begin 2nd section
		"list.size():" + 						//$NON-NLS-1$
		((list == null) ? "null" : String.valueOf(list.size())) + "\n" +	//$NON-NLS-1$ //$NON-NLS-2$
		"conn.getSrcInterfaceObjID():" +				//$NON-NLS-1$
		conn.getSrcInterfaceObjID() + "\n" +				//$NON-NLS-1$
		"conn.getDestInterfaceObjID():" +				//$NON-NLS-1$
		conn.getDestInterfaceObjID());
	} // if

	return list;
    } // getNmosIfObjectsForConnection


    public final TopoNetInterface getInterfaceThruCache(final NmosInterface iface,
	    final BrowserInfo browserInfo)
		    throws TopmdException {
	// The interface's NNM object id must be positive or getInterfaceThruCache throws.
	return getInterfaceThruCache(iface.getNNMObjectID(), iface, null, browserInfo);
    }

    public final TopoNetInterface getInterfaceThruCache(int ovwId,
	    final BrowserInfo browserInfo)
		    throws TopmdException {
	return getInterfaceThruCache(ovwId, null, null, browserInfo);
    }

    /** Returns the cached interface for ovwId, retrieving and caching it if unseen */
    protected TopoNetInterface getInterfaceThruCache(
	    final int ovwId,
	    final NmosInterface iface,
	    final List ifList,
	    final BrowserInfo browserInfo)
		    throws TopmdException {

	// Only positive ovwIds are accepted. Zero or negative throws before the cache is consulted, so
	// nothing is stored under such a key.
	if (ovwId <= 0) {
	    throw new InvalidParameterException("getInterfaceThruCache(nmosIface:"//$NON-NLS-1$
		    + iface
		    + ") cannot have ovwId:"//$NON-NLS-1$
		    + ovwId);
	} // if

	final Integer ovwIdObj = new Integer(ovwId);

	{
	    // A cache hit returns the stored instance. The iface and ifList passed in are then
	    // ignored.
	    final TopoNetInterface trg =
		    (TopoNetInterface) seenInterfacesMap.get(ovwIdObj);
	    if (trg != null) {
		++dbgIfCacheHits;
		if (Debug.isStatus()) {
		    Debug.status("IF Cache hit ovwId:" + ovwId +//$NON-NLS-1$
			    ".  Hits:" + dbgIfCacheHits +		//$NON-NLS-1$
			    " Misses:" + dbgIfCacheMisses);		//$NON-NLS-1$
		} // if

		return trg;
	    } // if
	} // plain
	//
	// END CHECK IF RECYCLED
	//

	++dbgIfCacheMisses;
	if (Debug.isStatus()) {
	    Debug.status("IF Cache MISS ovwId:" + ovwId +//$NON-NLS-1$
		    ".  Hits:" + dbgIfCacheHits +		//$NON-NLS-1$
		    " Misses:" + dbgIfCacheMisses);		//$NON-NLS-1$
	} // if

	final TopoNetInterface rc =
		TopoNative.getTopoNetInterface(ovwId, iface, ifList);

	//
	// BEGIN STORE THE NEW IF
	//
	seenInterfacesMap.put(ovwIdObj, rc);
	rememberOvtopmdObj(rc.getOvwId());
	//
	// DONE STORE THE NEW IF
	//

	return rc;
    } // getInterfaceThruCache


    /**
     * The entity's overall object status is the fallback when no polled status is available.
     */
    public static int getPolledStatusNum(final NmosEntity recycledEntity) {
	return getPolledStatusNum(recycledEntity,
		recycledEntity.getOverallObjectStatus());
    } // getPolledStatusNum
    public static int getPolledStatusNum(final NmosEntity recycledEntity,
		    final ObjectStatus status) {

	final ObjID nnmObjID = recycledEntity.getNNMObjID();
	// An entity without an NNM object id cannot be polled, so its NMOS status number is used.
	if (nnmObjID == null) {
	    return status.getNNMTopMStatusNum();
	} // if

	final int ovwId = nnmObjID.getIntValue();

	// The polled NNM status is preferred. A TopmdException falls back to the NMOS status number
	// instead of propagating.
	try {
	    return TopoNative.createTopoObjByOvwId(ovwId).getStatusNum();
	} catch (TopmdException ex) {
	    return status.getNNMTopMStatusNum();
	} // try
    } // getPolledStatusNum


    //
    // END SIMPLY GETTERS, PRIVATE STARTS...
    //




    /**
     * Returns list of VLANs for a node.
     * NB: here is where we obey "ignoreVlan=true"
     *
     * @param nmNode if null we'll retrieve it by ovwId
     * @param ovwId used to retrieve the node if nmNode is null,
     *        and for logging
     * @return  List of VLANs,
     *          null if VLANs are disabled, ignored or could not be retrieved.
     */
    private List findVLANsForNode(NmosNode nmNode, int ovwId) {

	// Licensing is checked first, then the ignoreVlan browser setting, both before any NMOS
	// lookup. Null from any of these exits means "no VLANs", and it is passed on to setVLANs.
	if (!DynamicViewServlet.isExtendedTopologyEnabledViaLicensing()) {
		if (Debug.isStatus()) {
			Debug.status("findVLANsForNode(): no VLAN for ovwId:" +//$NON-NLS-1$
						ovwId +
						" due to isExtendedTopologyEnabledViaLicensing==false");//$NON-NLS-1$
		} // if

		return null;
	} // if

	if (getBrowserInfo().getIgnoreVlan()) {
		if (Debug.isStatus()) {
		    Debug.status("findVLANsForNode(): no VLAN for ovwId:" +//$NON-NLS-1$
			    ovwId +
			    " due to URL parms");//$NON-NLS-1$
		} // if

		return null;
	} // if


	// The NmosNode is fetched by ovwId only when the caller gave none. Failing to fetch it, or
	// failing to read its VLANs, yields null instead of an exception.
	if (nmNode == null) {
	    try {
		if (Debug.isDbg()) {
		    Debug.debug("Getting NmosNode for ovwId:" +		//$NON-NLS-1$
			    ovwId);
		} // if

		nmNode = getNodeByNNMOvwID(ovwId);
	    } catch (NmosTopoAPIException toEx) {
		Debug.WARNING(
		    "findVLANsForNode(): Could not getNodeByNNMObjID(" +	//$NON-NLS-1$
		    ovwId + ")" +
		    ", node likely unmanaged, not responding, " +           //$NON-NLS-1$
		    "newly discovered, filtered, or a remote node." +       //$NON-NLS-1$
		    "  Verify node is in $OV_DB/nnmet/hosts.nnm");  //$NON-NLS-1$

		return null;
	    } // try
	} // if

	final List res;
	try {
	    res = nmNode.getVLANs();
	} catch (NmosTopoAPIException toEx) {
	    Debug.printStackTraceForStatus(
			"Could not getVlanNames()", toEx);		//$NON-NLS-1$

	    return null;
	} // try

	if (Debug.isDbg()) {
	    Debug.debug("Node " + nmNode +				//$NON-NLS-1$
		    " contains " + res.size() + " vlans");		//$NON-NLS-1$ //$NON-NLS-2$
	} // if

	return res;
    } // findVLANsForNode




    /** we don't add it if it's not wanted or if it isn't in NNM */
    private NetGraphID addIfNewAndWantedAndReturnXedgeID(
		    final NmosNode nmosNode,
		    final Map /*name (String), ovwid*/notFoundInNnmMap,
		    final boolean wantEndNodes,
		    final boolean computeVlans)
	throws TopmdException {

	final int ovwId = nmosNode.getNNMObjectId();
	
	TopoNode topoNode;
	try {
	    topoNode = addTopoDumpableNodeOrReturnNull
		    (ovwId, nmosNode, wantEndNodes, computeVlans);
	} catch (TopmdNoSuchObjectException ntFoundEx) {
	    if (Debug.isStatus()) {
		Debug.printStackTraceForStatus(
			"NMOS uuid:" +				//$NON-NLS-1$
			nmosNode.getObjID().getStringValue() +
			" ovwID:" + ovwId +						//$NON-NLS-1$
			" is not in NNM base topology",					//$NON-NLS-1$
			ntFoundEx);
	    } // if

	    notFoundInNnmMap.put(nmosNode.getName(),
				    new Integer(ovwId));
	    remove(ovwId);
	    return null;
	} // try

	if (topoNode == null) {
	    return null;
	} // if

	return topoNode.getXedgeId();
    } // addIfNewAndWantedAndReturnXedgeID



    private void aggregateConnection(final NmosConnection conn,
		    final NetGraphID srcXedgeID,
		    final NetGraphID dstXedgeID)
	throws NmosTopoAPIException, TopmdException {

	if (Debug.isDbg()) {
	    Debug.debug("aggregateConnection(): adding " + conn);	//$NON-NLS-1$
	} // if


	// The first existing aggregate that accepts the connection through addIfSameSrcAndDst takes
	// it. Only when none does is a new aggregate created from the two endpoint Xedge ids.
	for (Iterator iter = portAggregationForNmos.iterator();
	     iter.hasNext();
	     ) {

	    final PortAggregationForNmos paSeg =
		    (PortAggregationForNmos) iter.next();

	    if (paSeg.addIfSameSrcAndDst(conn, this)) {
		return; // *** RETURN ***
	    } // if
	} // for

	//
	// none found, add new one
	//

	final PortAggregationForNmos paSeg =
		new PortAggregationForNmos(conn,
					   srcXedgeID.getIval(),
					   dstXedgeID.getIval(),
					   this);
	portAggregationForNmos.add(paSeg);
    } // aggregateConnection



    /**
     * Decorates a single node and adds it to this topology.
     *
     * @param nmosNode can be null
     */
    private void decorateAndAddNode(final TopoNode node,
				    final NmosNode nmosNode,
				    final boolean computeVlans)
	throws TopmdException {
	
	//
	// BEGIN TMP NMOS DEBUGGING
	//
	if (Debug.isDbg()) {
	    Debug.debug("decorateAndAddNode(n:" + node +//$NON-NLS-1$
			    " nmosNode:" + nmosNode +//$NON-NLS-1$
			    ") computeVlans:" + computeVlans);		//$NON-NLS-1$
	} // if

	// The debug mouse-over needs both an NmosNode and the debug mouse-over browser setting. Its
	// labels stay untranslated because they are for debugging only.
	if (nmosNode != null &&
		(getBrowserInfo()).getDebugMouseOver()) {
	    MouseOver mouseOver =
		getBrowserInfo().createMouseOver(
			// these don't need to get translated
			// since for debug uses only
			"<B>TMP NMOS DBG NODE INFO:</B>");		//$NON-NLS-1$
	    mouseOver.appendPairIfDebug("NMOS ovwID", nmosNode.getNNMObjID().toString());	//$NON-NLS-1$
	    mouseOver.appendPairIfDebug("NMOS id", nmosNode.getID());				//$NON-NLS-1$
	    mouseOver.appendPairIfDebug("NMOS name", nmosNode.getName());			//$NON-NLS-1$
	    mouseOver.appendPairIfDebug("NMOS descr", nmosNode.getDescr());		//$NON-NLS-1$

	    node.addExtraHTML(mouseOver.toString(browserInfo.getResourceBundle()));
	} // if
	//
	// DONE TMP NMOS DEBUGGING
	//

	if (computeVlans) {
	    //
	    // BEGIN GET VLANS, CHANGES FROM SUBCALL
	    //
	    final List vlans = findVLANsForNode(nmosNode, node.getOvwId());
	    node.setVLANs(vlans);
	    //
	    // DONE GET VLANS, CHANGES FROM SUBCALL
	    //
	} // if

	// register the node for status and as seen
	{
	    // Every added node is registered for dynamic status and as a seen ovtopmd object, whether
	    // or not VLANs were computed.
	    addDynamicStatusObj(node);
	    rememberOvtopmdObj(node.getOvwId());
	} // plain


	if (nmosNode != null) {
	    // snag it away, so will have complete coverage
	    rememberNmTopoUuid(nmosNode.getObjID().getStringValue());
	} // if

	if (Debug.isInfo()) {
	    Debug.info("decorateAndAddNode(): added node ID:" +		//$NON-NLS-1$
		    node.getOvwId() +
		    " for " + node.getName());				//$NON-NLS-1$
	} // if


	// Segment connection runs after the node is registered. It only runs while the flag is set, so
	// nodes added with the flag off are never connected later by this method.
	if (connectNodesViaNNMtopo) {
	    SegWithNodes.connectNodesViaNNMtopoBySegments(segments, node);
	} // if connectNodesViaNNMtopo
		
    } // decorateAndAddNode




    /**
     * Pure efficiency so  don't have to query ET all the time
     * and debugging, otherwise pointless
     */
    private void resolveAndAddNodeToHashMapIfNeeded(HashMap nmosNodeMap,
			    final ObjID id)
	throws NmosTopoAPIException {

	// Each ObjID is looked up at most once per call. A failing lookup throws NmosTopoAPIException
	// out of the first pass before any node is added.
	if (nmosNodeMap.containsKey(id))
	    return;

	NmosNode nmNode = getNodeByObjID(id);
	nmosNodeMap.put(id, nmNode);
    } // resolveAndAddNodeToHashMapIfNeeded




    private void reportIfNotInNNM(final DynamicViewAppletProxy proxy,
  final Map /*name (String), ovwid*/notFoundInNnmMap) {

		// No warning is sent when every node was found.
		if (notFoundInNnmMap.size() == 0) {
		    return;
		} // if
		
		final Set keys = notFoundInNnmMap.keySet();
		StringBuffer list = new StringBuffer();
		for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
		    final String name = (String) iter.next();
		    final Integer ovwId = (Integer)
			    notFoundInNnmMap.get(name);
		
		    // Entries are separated by newlines with no trailing one. For example, two nodes give
		    // "r1 (id:12)\nr2 (id:40)".
		    if (list.length() > 0) {
			list.append("\n");			//$NON-NLS-1$
		    } // if
		    list.append(name);
		    list.append(" (id:");			//$NON-NLS-1$
		    list.append(ovwId);
		    list.append(")");				//$NON-NLS-1$
		} // for
		
		
		// The restart script path shown to the user is built from the product bin directory and
		// the platform separator.
		final String pathToBinDir =
			JavaPathInfo.getBinPath();

		String etrestart = pathToBinDir +
			File.separator + "etrestart.ovpl";	//$NON-NLS-1$
		// In a MessageFormat pattern, the doubled apostrophe prints as one. {0} is the etrestart
		// path and {1} is the node list. Entry 135 of the resource bundle overrides this default
		// text.
		final MessageFormat msgFormat = new MessageFormat(
		  MsgHandler.getString(browserInfo.getResourceBundle(), 135,
			"Could not add the following node(s) because they were not\n"+
			"found in the Network Node Manager database.\n"+
			"This is likely due to the NNM Extended Topology database being\n"+
			"out of sync with NNM''s database through user deletion or\n"+
			"object merging.  These nodes will not be added\n"+
			"to the view.  To refresh NNM Extended Topology discovery database,\n"+
			"you can restart NNM Extended Topology discovery with the command:\n"+
			"  {0}\n"+
			"For more information, see the etrestart.ovpl(1M) reference page.\n\n{1}"));
		Object[] msgObjs = new Object[]{ etrestart, list.toString()};
		proxy.sendWarnMsg(MsgHandler.getString(browserInfo.getResourceBundle(), 136,"Nodes Not Found in NNM Database"), //$NON-NLS-1$
		      msgFormat.format(msgObjs));

    } // reportIfNotInNNM



    //
    // BEGIN MEMBER VARS
    //


    /** for performance tuning */
    private long dbgIfCacheHits = 0;


    /** for performance tuning */
    private long dbgIfCacheMisses = 0;


    /** whether nodes get connected via NNM topology segments */
    private boolean connectNodesViaNNMtopo = false;

    /** segments used when connecting nodes via NNM topology */
    private final Map /*id (int), segment*/segments =
	    Collections.synchronizedMap(new HashMap());


    /** for recycling interfaces */
    private final HashMap /*ovwid (Integer), NMOS if*/seenInterfacesMap =
		new HashMap();

    /** aggregated connections */
    private final ArrayList /*PortAggregationForNmos*/portAggregationForNmos =
		    new ArrayList();


    private final NMOSTopologyAPI nmosTopologyAPI;
} // Topology
