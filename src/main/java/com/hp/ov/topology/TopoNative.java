/*
 * Bridges Java to the native ovfilter library for topology lookups, filter checks and node
 * management. Most methods are native, static and synchronized, so they all lock on the TopoNative
 * class and run one at a time. The object factories share one pattern: a private native create
 * method builds the object, and a public get wrapper calls postProcessJNIinitStatus on it before
 * returning it. These wrappers are not synchronized, so the post-processing runs outside the class
 * lock.
 */
package com.hp.ov.topology;

import com.hp.ov.nmtopology.NmosInterface;
import com.hp.ov.nmtopology.NmosNode;

import java.util.List;

public final class TopoNative
{
    static {
        // The library must be loaded before init is called, or the native methods have nothing to
        // bind to.
        LoadNativeLibrary.loadNativeLibrary("ovfilter");

        // Native initialization is serialized on the shared NNM lock.
        try {
            // init takes DynamicViewServlet.NNMlockObj first and then, being static synchronized,
            // the TopoNative class lock. A TopmdException is only printed, so the class still
            // loads and later calls reach the native side without a successful init.
            synchronized (DynamicViewServlet.NNMlockObj) {
                init();
            }
        } catch (TopmdException me) {
            System.err.println("Could not initialize topology: " + me);
        }
    }

    /**
     * Never instantiated; every member is static.
     */
    private TopoNative() { }

    private synchronized native static boolean init()
        throws TopmdException;
    private synchronized native static boolean close()
        throws TopmdException;

    private synchronized native static TopoNode createTopoNode(int ovwObjId, NmosNode nmosNode)
        throws TopmdException;
    /**
     * Shared by both getTopoNode overloads, so a node is always finished by
     * postProcessJNIinitStatus before a caller sees it.
     */
    private static TopoNode doGetTopoNode(int ovwObjId, NmosNode nmosNode)
        throws TopmdException
    {
        TopoNode tn = createTopoNode(ovwObjId, nmosNode);
        tn.postProcessJNIinitStatus();
        return tn;
    }
    public static TopoNode getTopoNode(int ovwNodeId)
        throws TopmdException
    {
        return doGetTopoNode(ovwNodeId, null);
    }
    /**
     * nmosNode must not be null, because its NNM object id is read here and used as the OVW id.
     */
    public static TopoNode getTopoNode(NmosNode nmosNode)
        throws TopmdException
    {
        return doGetTopoNode(nmosNode.getNNMObjectId(), nmosNode);
    }

    private synchronized native static TopoNode[] createTopoNodes(int ovwObjId[])
        throws TopmdException, TopmdNoSuchObjectException;

    /**
     * Post-processes each returned node in turn, as the single-node path does.
     */
    public static TopoNode[] getTopoNodes(int ovwObjId[])
        throws TopmdException
    {
        TopoNode result[] = createTopoNodes(ovwObjId);
        for (int i = 0; i < result.length; i++)
            result[i].postProcessJNIinitStatus();
        return result;
    }

    private synchronized native static TopoNetInterface createTopoNetInterface(int ovwInterfaceId,
        String physAddr, String ipAddr, NmosInterface nmosIface, List nodeVlanInfo)
        throws TopmdException, TopmdNoSuchObjectException;
    /**
     * Common path for the four getTopoNetInterface variants. Each variant passes 0 or null for the
     * keys it does not use, and the result is post-processed before it is returned.
     */
    private static TopoNetInterface doGetTopoNetInterface(int ovwInterfaceId,
        String physAddr, String ipAddr, NmosInterface nmosIface, List nodeVlanInfo)
        throws TopmdException
    {
        TopoNetInterface ti = createTopoNetInterface(ovwInterfaceId, physAddr, ipAddr, nmosIface, nodeVlanInfo);
        ti.postProcessJNIinitStatus();
        return ti;
    }
    public static TopoNetInterface getTopoNetInterface(int ovwInterfaceId)
        throws TopmdException
    {
        return doGetTopoNetInterface(ovwInterfaceId, null, null, null, null);
    }
    public static TopoNetInterface getTopoNetInterface(int ovwInterfaceId, NmosInterface nmosIface, List nodeVlanInfo)
        throws TopmdException
    {
        return doGetTopoNetInterface(ovwInterfaceId, null, null, nmosIface, nodeVlanInfo);
    }
    /**
     * Passes 0 for the id and null for the IP address, so physAddr is the only lookup value given.
     */
    public static TopoNetInterface getTopoNetInterfaceByPhysAddr(String physAddr, NmosInterface nmosIface, List nodeVlanInfo)
        throws TopmdException
    {
        return doGetTopoNetInterface(0, physAddr, null, nmosIface, nodeVlanInfo);
    }
    /**
     * Passes 0 for the id and null for the physical address, so ipAddr is the only lookup value
     * given.
     */
    public static TopoNetInterface getTopoNetInterfaceByIPAddr(String ipAddr, NmosInterface nmosIface, List nodeVlanInfo)
        throws TopmdException
    {
        return doGetTopoNetInterface(0, null, ipAddr, nmosIface, nodeVlanInfo);
    }

    private synchronized native static TopoSegment createTopoSegment(int ovwSegId)
        throws TopmdException, TopmdNoSuchObjectException;
    public static TopoSegment getTopoSegment(int ovwSegId)
        throws TopmdException
    {
        TopoSegment seg = createTopoSegment(ovwSegId);
        seg.postProcessJNIinitStatus();
        return seg;
    }

    private synchronized native static TopoNetwork createTopoNetwork(int ovwNetId)
        throws TopmdException, TopmdNoSuchObjectException;
    /**
     * TopoNetwork's override of postProcessJNIinitStatus runs here and also sets its networkView
     * URL.
     */
    public static TopoNetwork getTopoNetwork(int ovwNetId)
        throws TopmdException
    {
        TopoNetwork net = createTopoNetwork(ovwNetId);
        net.postProcessJNIinitStatus();
        return net;
    }

    private synchronized native static TopoStation createTopoStation(int ovwStId, int correlatedId)
        throws TopmdException, TopmdNoSuchObjectException;
    public static TopoStation getTopoStation(int ovwStId, int correlatedId)
        throws TopmdException
    {
        TopoStation st = createTopoStation(ovwStId, correlatedId);
        st.postProcessJNIinitStatus();
        return st;
    }

    /**
     * Unlike the get wrappers, these two return the native result directly, with no
     * postProcessJNIinitStatus call.
     */
    public synchronized native static TopoObj createTopoObjByName(String nodeName)
        throws TopmdException, TopmdNoSuchObjectException;
    public synchronized native static TopoObj createTopoObjByOvwId(int ovwId)
        throws TopmdException, TopmdNoSuchObjectException;

    public synchronized native static int[] getNodeIdsThatPassFilters(String filter2process, String secondFilter, String mergeType)
        throws TopmdException;
    /**
     * Passes a null merge type to the three-argument native form.
     */
    public static int[] getNodeIdsThatPassFilters(String filter2process, String unionFilter)
        throws TopmdException
    {
        return getNodeIdsThatPassFilters(filter2process, unionFilter, (String)null);
    }
    public synchronized native static boolean doesNodePassFilter(int ovwId, String filter2process, String unionFilter)
        throws TopmdException;

    // Return the interface that connects node to seg.
    public synchronized native static String getIfLabelNodeToSeg(int ovwNodeId, int ovwSegId)
        throws TopmdException;

    public synchronized native static String[] getFilterNames()
        throws TopmdException;

    public synchronized native static TopoPath getTopoPath(String node1ipaddr_or_name, String node2ipaddr_or_name)
        throws TopmdException;

    /**
     * These name and address lookups declare no checked exception and return a plain int id.
     */
    public synchronized native static int getIdFromName(String objName);
    public synchronized native static int getIdFromNodeName(String nodeName);
    public synchronized native static int getIdFromNodeIPaddr(String nodeIPaddr);
    public synchronized native static int getIdFromSegmentName(String segName);
    public synchronized native static int getIdFromNetworkName(String netName);

    public synchronized native static TopoDIM getIdFromLocalIdAndSetPrimaryInfo(int localId)
        throws TopmdNoSuchObjectException;

    public synchronized native static TopoDIM getIdFromNameAndSetPrimaryInfo(String name)
        throws TopmdNoSuchObjectException;

    public synchronized native static int[] getNetIdsForNode(int ovwId)
        throws TopmdException;
    public synchronized native static int[] getSegIdsForNode(int ovwId)
        throws TopmdException;
    public synchronized native static int[] getIfIdsForNode(int ovwId)
        throws TopmdException;

    public synchronized native static int getIfIdFromNodeToSeg(int ovwNodeId, int ovwSegId)
        throws TopmdException;

    // If false then the list does not contain end nodes of segs (ie. just connectors or routers).
    public synchronized native static int[] getNodesForSeg(int ovwSegId, boolean getEndNodes)
        throws TopmdException;

    /**
     * Passing true asks for every node on the segment, end nodes included.
     */
    public static int[] getAllNodesForSeg(int ovwSegId)
        throws TopmdException
    {
        return getNodesForSeg(ovwSegId, true);
    }
    /**
     * Passing false leaves out end nodes, giving just the connectors or routers.
     */
    public static int[] getConnectorNodesForSeg(int ovwSegId)
        throws TopmdException
    {
        return getNodesForSeg(ovwSegId, false);
    }

    public synchronized native static int[] getRoutersForNet(int ovwNetId)
        throws TopmdException;
    public synchronized native static int[] getSegsForNet(int ovwNetId)
        throws TopmdException;
    public synchronized native static int[] getAllStationIds()
        throws TopmdException;
    public synchronized native static int[] getAllNetworkIds()
        throws TopmdException;
    public synchronized native static int[] getAllLocalNetworkIds()
        throws TopmdException;
    public synchronized native static int[] getAllNodeIds()
        throws TopmdException;
    public synchronized native static int[] getAllLocalNodeIds()
        throws TopmdException;

    public synchronized native static String getMaskForNode(String nodeName)
        throws TopmdException;

    public synchronized native static int addNewNode(String nodeName, String nodeIPaddr)
        throws TopmdException;

    /**
     * Adds the node by name alone, passing a null IP address.
     */
    public static int addNewNode(String nodeName)
        throws TopmdException
    {
        return addNewNode(nodeName, null);
    }

    /**
     * manageObject, unmanageObject and deleteObject each act on the object with the given OVW
     * handle and return the native boolean result.
     */
    public synchronized native static boolean manageObject(int ovwHandle)
        throws TopmdException;

    public synchronized native static boolean unmanageObject(int ovwHandle)
        throws TopmdException;

    public synchronized native static boolean deleteObject(int ovwHandle)
        throws TopmdException;

    /**
     * TopoInfo has only a private constructor, and this native call is where the shown code gets
     * one.
     */
    public synchronized native static TopoInfo getTopoInfo()
        throws TopmdException;

    public synchronized native static String getSymbolClassAndType(String symName)
        throws TopmdException;

    // Enable debug log messages from filter JNI
    //
    public synchronized native static void enableDbg(boolean truth);

    // Spin waiting for someone to attach a debugger for filter JNI
    //
    public synchronized native static void spinForDebugger();
}
