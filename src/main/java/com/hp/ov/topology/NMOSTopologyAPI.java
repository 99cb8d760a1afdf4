package com.hp.ov.topology;

import com.hp.ov.nmtopology.Address;
import com.hp.ov.nmtopology.BatchInfo;
import com.hp.ov.nmtopology.NmosHSRP;
import com.hp.ov.nmtopology.NmosInterface;
import com.hp.ov.nmtopology.NmosNode;
import com.hp.ov.nmtopology.NmosSubnet;
import com.hp.ov.nmtopology.NmosTopoAPI;
import com.hp.ov.nmtopology.NmosTopoAPIException;
import com.hp.ov.nmtopology.NmosTopoInfo;
import com.hp.ov.nmtopology.NmosTopoStatus;
import com.hp.ov.nmtopology.NmosVlan;
import com.hp.ov.nmtopology.ObjID;
import com.hp.ov.nmtopology.TopoFilter;

import hp.ov.util.JavaPathInfo;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Thin wrapper over NmosTopoAPI. Instance methods hand off to one handle per instance, created on
 * first use, and add debug logging around the calls. The static part holds the cache size and
 * preload settings, which are shared by all instances and read from the two override files.
 */
public final
class NMOSTopologyAPI
{
    public NMOSTopologyAPI (Locale locale)
    {
        this.locale = locale;
    }

    /** Returns the neighbors of nodeID that are reachable in no more
     *  than numHops hops, limited to maxNumResults entries. The status
     *  argument is passed on to the topology layer.
     *
     *  @throws NmosTopoAPIException can be thrown when a topology
     *          API related error occurs.
     */
    public List getNodeNbrs(
        ObjID nodeID,
        int numHops,
        int maxNumResults,
        NmosTopoStatus status
    )
        throws NmosTopoAPIException
    {
        // Before the call, only the inputs are logged. status is logged after the call, so the log
        // shows its state on return.
        if (Debug.isStatus()) Debug.status("getNodeNbrs(" + nodeID + ", numHops:" + numHops + ", maxNodes:" + maxNumResults + ")...");
        List neighbors = getHandle().getNodeNbrs(nodeID, numHops, maxNumResults, status);
        // neighbors.size() is read only when status logging is on.
        if (Debug.isStatus()) Debug.status("...back from getNodeNbrs(), neighbors.size():" + neighbors.size() + " status:" + status);
        return neighbors;
    }

    /** Returns a list with a single ObjID for each topology entity
     * found by a topology query using the filter argument.
     *
     *  @throws NmosTopoAPIException can be thrown when a topology
     *          API related error occurs.
     */
    public List getEntityIDsByFilter(TopoFilter topoFilter) throws NmosTopoAPIException {
        return getHandle().getEntityIDsByFilter(topoFilter);
    }
    
    /**
     * Obtain a Topo NmosNode instance (e.g. attributes) by providing the objectid parameter
     *  
     * @param objId
     * @return a Topo NmosNode instance
     * @throws NmosTopoAPIException
     */
    public NmosNode getNodeByObjID(ObjID objId) throws NmosTopoAPIException {
        return getHandle().getNodeByObjID(objId);
    }

    /**
     * Obtain a Topo NmosNode instance (e.g. attributes) by providing the nnmobjectid parameter
     *
     * @param objId
     * @return a Topo NmosNode instance
     * @throws NmosTopoAPIException
     */
    public NmosNode getNodeByNNMObjID(ObjID objId) throws NmosTopoAPIException
    {
        return getHandle().getNodeByNNMObjID(objId);
    }



    /**
     * Obtain a Topo NmosVlan instance (e.g. attributes) by providing the objectid parameter.
     *
     * @param vlanID
     * @return a Topo NmosVlan instance
     * @throws NmosTopoAPIException
     */
    public NmosVlan getVlanByObjID(ObjID vlanID) throws NmosTopoAPIException {
        if (Debug.isDbg()) Debug.debug("calling getVlanByObjID()...");
        NmosVlan vlan = getHandle().getVlanByObjID(vlanID);
        if (Debug.isDbg()) Debug.debug("...back from getVlanByObjID()");
        return vlan;
    }

    /**
     * Obtain a Topo NmosInterface instance (e.g. attributes) by providing the objectid parameter.
     *
     * @param ifaceID
     * @return a Topo NmosInterface instance
     * @throws NmosTopoAPIException
     */
    public NmosInterface getInterfaceByObjID(ObjID ifaceID) throws NmosTopoAPIException {
        return getHandle().getInterfaceByObjID(ifaceID);
    }

    /**
     * Obtain a Topo NmosInterface instance (e.g. attributes) by providing the nnmobjectid parameter.
     *
     * @param ifaceID
     * @return a Topo NmosInterface instance
     * @throws NmosTopoAPIException
     */
    public NmosInterface getInterfaceByNNMObjID(ObjID ifaceID) throws NmosTopoAPIException
    {
        return getHandle().getInterfaceByNNMObjID(ifaceID);
    }

    /**
     * Obtain a Topo NmosNode based upon the specified entity name.
     *
     * @param nodeName
     * @return a Topo NmosNode
     * @throws NmosTopoAPIException
     */
    public NmosNode getNodeByName(String nodeName) throws NmosTopoAPIException
    {
        if (Debug.isDbg()) Debug.debug("calling getNodeByName(" + nodeName + ")...");
        NmosNode node = getHandle().getNodeByName(nodeName);
        if (Debug.isDbg()) Debug.debug("...back from getNodeByName() node:" + node);
        return node;
    }

    /**
     * Obtains a Topo NmosHSRP instance (e.g. attributes) by providing the hsrpID parameter. 
     * 
     * @param hsrpID
     * @return a Topo NmosHSRP instance
     * @throws NmosTopoAPIException
     */
    public NmosHSRP getHSRPByObjID(ObjID hsrpID) throws NmosTopoAPIException {
        return getHandle().getHSRPByObjID(hsrpID);
    }

    /**
     * Obtains the TopoInfo (e.g. info from the Topo layer).
     *
     * @return TopoInfo
     * @throws NmosTopoAPIException
     */
    public NmosTopoInfo getNmosTopoInfo() throws NmosTopoAPIException {
        return getHandle().getNativeTopologyInfo();
    }

    /** Retrieves a java.util.List of Topo NmosInterface objects that
     *  are matching the ObjIDs in objIdsList.
     *
     * @param objIDsList input list of ObjIDs
     * @param notFoundObjIDs output list of ObjIDs that were not found
     * @return a java.util.List of NmosInterface objects
     * @throws NmosTopoAPIException
     */
    public List getInterfacesByObjIDList(List objIDsList, List notFoundObjIDs) throws NmosTopoAPIException {
        // With info logging on, both lists are dereferenced here and at line 172, so neither may
        // be null.
        if (Debug.isInfo()) Debug.info("calling getInterfacesByObjIDList(objIdsList.size():" + objIDsList.size() + ")...");
        List interfaceList = getHandle().getInterfacesByObjIDList(objIDsList, notFoundObjIDs);
        if (Debug.isInfo()) Debug.info("...back from getInterfacesByObjIDList() notFoundIDs.size():" + notFoundObjIDs.size());
        return interfaceList;
    }

    /** Retrieves a java.util.List of Topo NmosVlan objects. */
    public List getAllVlans() throws NmosTopoAPIException {
        if (Debug.isStatus()) Debug.status("Calling getAllVlans()...");
        List vlanList = getHandle().getAllVlans();
        if (Debug.isStatus()) Debug.status("...back from getAllVlans(), vlanList.size():" + vlanList.size());
        return vlanList;
    }

    /** 
     * Retrieves a java.util.List of Topo NmosHSRP objects.
     * @return hsrpList java.util.List of Topo NmosHSRP objects.
     * @throws NmosTopoAPIException
     */
    public List getAllHSRPs() throws NmosTopoAPIException {
        if (Debug.isStatus()) Debug.status("Calling getAllHSRPs()...");
        List hsrpList = getHandle().getAllHSRPs();
        if (Debug.isStatus()) Debug.status("...back from getAllHSRPs(), hsrpList.size():" + hsrpList.size());
        return hsrpList;
    }

    /** Retrieves a java.util.List of Topo connectivity objects.
     */
    public List getConnectivity(
        ObjID[] connectivityScopeIDs,
        List notFoundObjIDs,
        boolean stage1Only,
        boolean fixPaginationOverlap
    )
        throws NmosTopoAPIException
    {
        if (Debug.isStatus()) Debug.status("Calling getConnectivity()...");
        List connectivityList = getHandle().getConnectivity(connectivityScopeIDs, notFoundObjIDs, stage1Only, fixPaginationOverlap);
        // notFoundObjIDs.size() is read when status logging is on, so the list must not be null
        // then.
        if (Debug.isStatus()) Debug.status("...back from getConnectivity(), connectivityList.size():" + connectivityList.size() + " notFoundObjIDs.size():" + notFoundObjIDs.size());
        return connectivityList;
    }
        

    /**
     * Add the specified Topo Interface attributes to the specified MouseOver object.
     *
     * @param mouseOverObj MouseOver object to add name value attributes to
     * @param iface Topo Interface object created by using the getInterfaceByObjId() call.
     * @see #getInterfaceByObjID
     */
    public static void appendNmosInterfaceMouseOver(MouseOver mouseOverObj, NmosInterface iface, List vlanList)
    {
        // Detail level 1, the normal level, unless debug mouse-over raises it to 2.
        appendNmosInterfaceMouseOver(mouseOverObj, iface, vlanList, 1);
    }

    /** Only append the MouseOver to force the fewest number of lookups.
     */
    public static void appendNmosInterfaceMinimalMouseOver(MouseOver mouseOverObj, NmosInterface iface, List vlanList)
    {
        // Detail level 0 keeps lookups to a minimum, unless debug mouse-over raises it to 2.
        appendNmosInterfaceMouseOver(mouseOverObj, iface, vlanList, 0);
    }

    /**
     * Obtains a list of subnet IDs for subnets that pass the
     * criteria implied by the specified filter.
     *
     * @param filter for subnets
     * @param batchInfo input and output for "magic cookie" bookmarking
     * @return java.util.List of subnet IDs with filter applied
     * @throws NmosTopoAPIException
     */
    public List /* NmosSubnet */ getSubnetIDsByFilter(TopoFilter filter, BatchInfo batchInfo)
        throws NmosTopoAPIException
    {
        if (Debug.isInfo()) Debug.info("getSubnetIDsByFilter");
        return (getHandle().getSubnetIDsByFilter(filter, batchInfo));
    }

    /**
     * Obtains a list of node IDs for nodes that pass the
     * criteria implied by the specified filter.
     *
     * @param filter for nodes
     * @param batchInfo input and output for "magic cookie" bookmarking
     * @return java.util.List of node IDs with filter applied
     * @throws NmosTopoAPIException
     */
    public List /* NmosNode */ getNodeIDsByFilter(TopoFilter filter, BatchInfo batchInfo)
        throws NmosTopoAPIException
    {
        if (Debug.isInfo()) Debug.info("getNodeIDsByFilter");
        return (getHandle().getNodeIDsByFilter(filter, batchInfo));
    }

    /** Obtain a Topo NmosNode instance based upon the ovwdb key. */
    public NmosNode getNodeByOvwDbId(int ovkey) throws NmosTopoAPIException {
        if (Debug.isInfo()) Debug.info("getNodeByOvwDbId(" + ovkey + ")");
        // The ovwdb key is wrapped in an ObjID and looked up as an NNM object ID, the same lookup
        // as getNodeByNNMObjID.
        return getHandle().getNodeByNNMObjID(new ObjID(ovkey));
    }

    /** Obtain a Topo NmosInterface instance based upon the ovwdb key. */
    public NmosInterface getInterfaceByOvwDbId(int ovkey) throws NmosTopoAPIException {
        if (Debug.isInfo()) Debug.info("getInterfaceByOvwDbId(" + ovkey + ")");
        // Same as getInterfaceByNNMObjID, with the int key wrapped in an ObjID.
        return getHandle().getInterfaceByNNMObjID(new ObjID(ovkey));
    }

    /** Obtain a Topo NmosSubnet instance based upon the ovwdb key. */
    public NmosSubnet getSubnetByOvwDbId(int ovkey) throws NmosTopoAPIException {
        if (Debug.isInfo()) Debug.info("getSubnetByOvwDbId(" + ovkey + ")");
        // Same NNM object ID lookup, for subnets.
        return getHandle().getSubnetByNNMObjID(new ObjID(ovkey));
    }

    /** Retrieve a Topo Subnet object.
     * @param objId ID of the Subnet to return
     * @return NmosSubnet the matching NmosSubnet
     * @throws NmosTopoAPIException
     */
    public NmosSubnet getSubnetByObjID(ObjID objId)
        throws NmosTopoAPIException
    {
        // objId.toString() runs only with info logging on. A null objId then fails here, before
        // reaching the topology layer.
        if (Debug.isInfo()) Debug.info("getSubnetByObjID(" + objId.toString() + ")");
        return getHandle().getSubnetByObjID(objId);
    }

    /** Retrieve an Address object. */
    public Address getAddressByObjID(ObjID objId)
        throws NmosTopoAPIException
    {
        // As in getSubnetByObjID, a null objId fails here only when info logging is on.
        if (Debug.isInfo()) Debug.info("getAddressByObjID(" + objId.toString() + ")");
        return getHandle().getAddressByObjID(objId);
    }

    /** Get a narrowed down set of IDs whose connectivity is within
     * the specified filter.
     *
     * @param maxHops maximum hops away that can be used
     * @param subnet NmosNode to use to create connectivity
     * @param selectionCriteria object used to specify various selection characteristics
     * @param batchInfo input and output structure to use "magic cookie" bookmarking
     * @throws NmosTopoAPIException
     * @return a java.util.List of IDs
     */
    public List /* NmosInterface */ getBoundedSubnetIDs(int maxHops, NmosNode subnet, TopoFilter selectionCriteria, BatchInfo batchInfo)
        throws NmosTopoAPIException
    {
        if (Debug.isInfo()) Debug.info("getBoundedSubnetIDs");
        return (getHandle().getNSubnetConnectivity(maxHops, subnet, selectionCriteria, batchInfo));
    }

    /** Resolve an IPv6 address object to its DNS Name values.
     */
    public List /* <String> */ resolveIPv6ToDNS(ObjID objID)
        throws NmosTopoAPIException
    {
        if (Debug.isInfo()) Debug.info("resolveIPv6ToDNS");
        return (getHandle().resolveIPv6ToDNS(objID));
    }

    /** Determine if the topology is ready.
     */
    public boolean isTopologyReady() {
      return getHandle().isTopologyReady();
    }

    /**
     * Applies the cache size override once, reads the optional preload
     * override file and preloads the topology cache.
    */
    public static void preLoadTopoCache() {
        // these can't change values after the first call, so
        // check the first time we need to.
        if (initializedCache == false) {
            // Cache sizes reach NmosTopoAPI.init only here, before the preload call below fills
            // the caches. This runs outside the try, so a Throwable from it leaves the flag false
            // and escapes to the caller.
            checkCacheOverride();
            // Set only after checkCacheOverride returns, so a completed check is never repeated in
            // this JVM. Later edits to the size file take effect only after a restart.
            initializedCache = true;
        }
        try {
            // The preload file is read again on every call, unlike the size file. Its values are
            // stored back into the static flags.
            ConfigFile f = new ConfigFile(fullPreLoadCacheFilename);
            if (!f.hasData()) {
                if (Debug.isStatus()) Debug.status("No preload cache override file:" + fullPreLoadCacheFilename + ", loading default pre-load values");
            } else {
                // allow for an entry to be missing
                preloadSwitchNodes = f.getBooleanValue("preloadSwitchNodes", preloadSwitchNodes);
                preloadRouterNodes = f.getBooleanValue("preloadRouterNodes", preloadRouterNodes);
                preloadVLANs = f.getBooleanValue("preloadVLANs", preloadVLANs);
                preloadHSRPRouters = f.getBooleanValue("preloadHSRPRouters", preloadHSRPRouters);
            }
            StringBuffer alwaysSB = new StringBuffer("calling NmosTopoAPI.preLoadTopoCache(");
            alwaysSB.append("preloadSwitchNodes:");
            alwaysSB.append(preloadSwitchNodes);
            alwaysSB.append(", preloadRouterNodes:");
            alwaysSB.append(preloadRouterNodes);
            alwaysSB.append(", preloadVLANs:");
            alwaysSB.append(preloadVLANs);
            alwaysSB.append(", preloadHSRPRouters:");
            alwaysSB.append(preloadHSRPRouters);
            alwaysSB.append(")");
            Debug.alwaysLog(alwaysSB.toString());
            NmosTopoAPI.preLoadTopoCache(preloadSwitchNodes, preloadRouterNodes, preloadVLANs, preloadHSRPRouters);
        } catch (Throwable e) {
            // Any failure in reading or preloading is logged and swallowed. The caller is never
            // told that the preload did not happen.
            Debug.error("Could not preLoadTopoCache()", e);
        }
    }

    // return a text description of what the cache size value override is doing
    public static String getCacheOverrideDebugInfo() {
        // The numbers printed are the current static values. Once the override file has been
        // applied, these are the file's values rather than -1.
        StringBuffer sb = new StringBuffer();
        sb.append("A value of -1, or not specifying a value, indicates to not override the default value.\n");
        sb.append("   The default values are:\n");
        // Six leading spaces line up with indent+indent on the lines that follow. getOverrideText
        // puts indent before the block, so "The default values are:" ends up at three spaces.
        sb.append("      nodeCacheSize        ");
        sb.append(nodeCacheSize);
        sb.append("\n");
        sb.append(indent);
        sb.append(indent);
        sb.append("interfaceCacheSize   ");
        sb.append(interfaceCacheSize);
        sb.append("\n");
        sb.append(indent);
        sb.append(indent);
        sb.append("addressCacheSize     ");
        sb.append(addressCacheSize);
        sb.append("\n");
        sb.append(indent);
        sb.append(indent);
        sb.append("subnetCacheSize      ");
        sb.append(subnetCacheSize);
        sb.append("\n");
        sb.append(indent);
        sb.append(indent);
        sb.append("vlanCacheSize        ");
        sb.append(vlanCacheSize);
        sb.append("\n");
        sb.append(indent);
        sb.append(indent);
        sb.append("hsrpCacheSize        ");
        sb.append(hsrpCacheSize);
        sb.append("\n");
        return (getOverrideText("the default cache size values", fullCacheSizeFilename, sb.toString()));
    }

    // return a text description of what the pre load cache value override is doing
    public static String getPreloadCacheOverrideDebugInfo() {
        StringBuffer sb = new StringBuffer();
        // Unlike the cache sizes, the preload flags have no "no override" value. Each one is
        // simply true or false.
        sb.append("Not specifying a value, indicates to not override the default value.\n");
        sb.append("   The default values are:\n");
        // The values printed are the ones in effect after the most recent preLoadTopoCache call.
        sb.append("      preloadSwitchNodes    ");
        sb.append(preloadSwitchNodes);
        sb.append("\n");
        sb.append(indent);
        sb.append(indent);
        sb.append("preloadRouterNodes    ");
        sb.append(preloadRouterNodes);
        sb.append("\n");
        sb.append(indent);
        sb.append(indent);
        sb.append("preloadVLANs          ");
        sb.append(preloadVLANs);
        sb.append("\n");
        sb.append(indent);
        sb.append(indent);
        sb.append("preloadHSRPRouters    ");
        sb.append(preloadHSRPRouters);
        sb.append("\n");
        return (getOverrideText("the default preloaded cache values", fullPreLoadCacheFilename, sb.toString()));
    }



    public final
    NmosTopoAPI getHandle ()
    {
        // The handle is built on the first call with the locale given to the constructor, and
        // later calls reuse it. A new locale therefore needs a new NMOSTopologyAPI instance.
        if (nmosTopoHandle == null)
        {
            if (Debug.isDbg()) Debug.debug("calling new NmosTopoAPI()");
            nmosTopoHandle = new NmosTopoAPI(locale);
        }
        return nmosTopoHandle;
    }


    private static
    void checkCacheOverride()
    // optionally allow for override of topo cache size
    // values.
    {
        ConfigFile f = new ConfigFile(fullCacheSizeFilename);
        // Without the override file, init is never called and the topology layer keeps its own
        // cache sizes.
        if (!f.hasData()) {
            if (Debug.isStatus()) Debug.STATUS("No cache override file:" + fullCacheSizeFilename);
            return;
        }
        Debug.alwaysLog("Using cache override file:" + fullCacheSizeFilename);

        // A size of -1, whether it is the field default or read from the file, means "do not
        // override". Values read here stay in the static fields even if init fails.
        // getCacheOverrideDebugInfo then reports them.
        nodeCacheSize = f.getIntValue("nodeCacheSize", nodeCacheSize);
        interfaceCacheSize = f.getIntValue("interfaceCacheSize", interfaceCacheSize);
        addressCacheSize = f.getIntValue("addressCacheSize", addressCacheSize);
        subnetCacheSize = f.getIntValue("subnetCacheSize", subnetCacheSize);
        vlanCacheSize = f.getIntValue("vlanCacheSize", vlanCacheSize);
        hsrpCacheSize = f.getIntValue("hsrpCacheSize", hsrpCacheSize);
        try {
          int status = NmosTopoAPI.init(nodeCacheSize,
                                        interfaceCacheSize,
                                        addressCacheSize,
                                        subnetCacheSize,
                                        vlanCacheSize,
                                        hsrpCacheSize);
          // A non-zero status is only logged. The values read above are kept and no retry is made.
          if (status != 0) {
              Debug.error("NmosTopoAPI.init() failed.  returned:" + status);
          } else {
              if (Debug.isDbg()) Debug.debug("init() succeeded");
          }

        } catch (Throwable t) {
            // An exception here is logged as a warning, and the override values are ignored by the
            // topology layer.
            Debug.WARNING("Got an exception using " + fullCacheSizeFilename + ": " + t + "\n  Ignoring cache override parameters.");
        }
    }

    private static
    void appendNmosInterfaceMouseOver(MouseOver mouseOverObj, NmosInterface iface, List vlanList, int detailLevel)
    {
        // Debug mouse-over forces the fullest detail level, 2, overriding the 0 or 1 passed by the
        // public variants.
        if (mouseOverObj.getDebugMouseOver()) {
            detailLevel = 2;
        }
        // Interface attributes are labelled from the Nmos resource bundle, while VLANs use the
        // MouseOver's own bundle.
        mouseOverObj.addNameValuePairs(iface.getNameValueAttrs(mouseOverObj.getNmosResourceBundle(), detailLevel));
        mouseOverObj.appendVLANs(mouseOverObj.getResourceBundle(), vlanList);
    }


    private static
    String getOverrideText(String overrideName, String overrideFile, String overrideValues)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("FOR HP SUPPORT PERSONEL ONLY:\n");
        sb.append("You can override ");
        sb.append(overrideName);
        sb.append("\n");
        sb.append(indent);
        sb.append("by creating a file:\n");
        sb.append(indent);
        sb.append(indent);
        sb.append(overrideFile);
        sb.append("\n");
        sb.append(indent);
        sb.append("The contents of this file can contain the following values on separate lines,\n");
        sb.append(indent);
        sb.append("each using the format \"name value\" with no other entries on the line.\n");
        sb.append(indent);
        sb.append("Comments are allowed in the file if the first character is '#'.\n");
        sb.append(indent);
        // overrideValues ends with a newline, so the restart line starts on its own line after
        // indent.
        sb.append(overrideValues);
        sb.append(indent);
        sb.append("You must 'ovstop ovas; ovstart ovas' for the new values to take effect.\n");
        return (sb.toString());
    }

    private NmosTopoAPI nmosTopoHandle = null;
    private Locale locale;

    /**
     * Static, so the size file is applied at most once per JVM, however many NMOSTopologyAPI
     * instances exist.
     */
    private static boolean initializedCache = false;
    /**
     * Built from JavaPathInfo.getShareConfPath() and the platform separator, e.g.
     * <shareconf>/dynamicViewCacheSize.txt.
     */
    private static final String fullCacheSizeFilename = JavaPathInfo.getShareConfPath() + File.separator + "dynamicViewCacheSize.txt";
    private static final String fullPreLoadCacheFilename = JavaPathInfo.getShareConfPath() + File.separator + "dynamicViewPreloadCache.txt";
    private static final String indent = "   ";
    // the following values allow an override of the preload
    // cache configuration.
    private static boolean preloadSwitchNodes = true;
    /**
     * All four preload flags default to true. A file entry set to false turns off that part of the
     * preload.
     */
    private static boolean preloadRouterNodes = true;
    private static boolean preloadVLANs = true;
    private static boolean preloadHSRPRouters = true;
    // the following values determine the size of topology object caches.
    private static int nodeCacheSize = -1;
    /**
     * The size fields start at -1, which leaves the topology layer's default in place.
     */
    private static int interfaceCacheSize = -1;
    private static int addressCacheSize = -1;
    private static int subnetCacheSize = -1;
    private static int vlanCacheSize = -1;
    private static int hsrpCacheSize = -1;
}
