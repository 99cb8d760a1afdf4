// Stand-in for the host's extended-topology API: a per-locale handle onto the shared topology.
// Compile-only for now: no topology data is loaded; the topology stand-in issue gives it its working behaviour.
package com.hp.ov.nmtopology;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class NmosTopoAPI {
    private final Locale locale;

    public NmosTopoAPI(Locale locale) {
        this.locale = locale;
    }

    private static NmosTopoAPIException noData() {
        return new NmosTopoAPIException(null, new NmosTopoStatus(6, "no topology data loaded"));
    }

    public List getNodeNbrs(ObjID nodeID, int numHops, int maxNumResults, NmosTopoStatus status)
            throws NmosTopoAPIException {
        return new ArrayList();
    }

    public List getEntityIDsByFilter(TopoFilter filter) throws NmosTopoAPIException {
        return new ArrayList();
    }

    public NmosNode getNodeByObjID(ObjID uuid) throws NmosTopoAPIException { throw noData(); }

    public NmosNode getNodeByNNMObjID(ObjID nnmId) throws NmosTopoAPIException { throw noData(); }

    public NmosVlan getVlanByObjID(ObjID id) throws NmosTopoAPIException { throw noData(); }

    public NmosInterface getInterfaceByObjID(ObjID id) throws NmosTopoAPIException { throw noData(); }

    public NmosInterface getInterfaceByNNMObjID(ObjID id) throws NmosTopoAPIException { throw noData(); }

    public NmosNode getNodeByName(String name) throws NmosTopoAPIException { throw noData(); }

    public NmosHSRP getHSRPByObjID(ObjID id) throws NmosTopoAPIException { throw noData(); }

    public NmosTopoInfo getNativeTopologyInfo() throws NmosTopoAPIException { throw noData(); }

    /** Interfaces in input order; ids not found are appended to notFoundObjIDs. */
    public List getInterfacesByObjIDList(List objIDs, List notFoundObjIDs) throws NmosTopoAPIException {
        notFoundObjIDs.addAll(objIDs);
        return new ArrayList();
    }

    public List getAllVlans() throws NmosTopoAPIException { return new ArrayList(); }

    public List getAllHSRPs() throws NmosTopoAPIException { return new ArrayList(); }

    public List getConnectivity(ObjID[] scopeIDs, List notFoundObjIDs, boolean stage1Only,
            boolean fixPaginationOverlap) throws NmosTopoAPIException {
        return new ArrayList();
    }

    public List getSubnetIDsByFilter(TopoFilter filter, BatchInfo batchInfo) throws NmosTopoAPIException {
        return new ArrayList();
    }

    public List getNodeIDsByFilter(TopoFilter filter, BatchInfo batchInfo) throws NmosTopoAPIException {
        return new ArrayList();
    }

    public NmosSubnet getSubnetByNNMObjID(ObjID id) throws NmosTopoAPIException { throw noData(); }

    public NmosSubnet getSubnetByObjID(ObjID id) throws NmosTopoAPIException { throw noData(); }

    public Address getAddressByObjID(ObjID id) throws NmosTopoAPIException { throw noData(); }

    public List getNSubnetConnectivity(int maxHops, NmosNode subnet, TopoFilter selectionCriteria,
            BatchInfo batchInfo) throws NmosTopoAPIException {
        return new ArrayList();
    }

    public List resolveIPv6ToDNS(ObjID id) throws NmosTopoAPIException { return new ArrayList(); }

    public boolean isTopologyReady() { return false; }

    public void clearCache() {
    }

    public static void preLoadTopoCache(boolean preloadSwitchNodes, boolean preloadRouterNodes,
            boolean preloadVLANs, boolean preloadHSRPRouters) {
    }

    /** Sets the shared cache sizes, -1 keeping the default; returns 0 on success. */
    public static int init(int nodeCacheSize, int interfaceCacheSize, int addressCacheSize,
            int subnetCacheSize, int vlanCacheSize, int hsrpCacheSize) {
        return 0;
    }

    /** 0 = verbose ... 6 = critical, 7 = none, 8 = default. */
    public static void setMClogLevel(int level) {
    }

    public static ResourceBundle getResourceBundle(Locale locale) { return null; }
}
