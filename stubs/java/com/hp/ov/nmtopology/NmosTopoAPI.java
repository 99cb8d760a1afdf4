// Stand-in for the host's extended-topology API: a per-locale handle onto the shared topology, whose
// nodes and interfaces are the objects of the topology data file (com.hp.ov.standin.TopoStore) that have a uuid.
package com.hp.ov.nmtopology;

import com.hp.ov.standin.TopoStore;
import com.hp.ov.standin.TopoStore.Rec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class NmosTopoAPI {
    private final Locale locale;

    public NmosTopoAPI(Locale locale) {
        this.locale = locale;
    }

    /** The process-wide cache: entities by uuid, in data-file order; empty until first used. */
    private static final Map<String, NmosEntity> cache = new LinkedHashMap<String, NmosEntity>();

    private static NmosTopoAPIException noData() {
        return notFound("no topology data loaded");
    }

    private static NmosTopoAPIException notFound(String what) {
        return new NmosTopoAPIException(null, new NmosTopoStatus(6, what));
    }

    private static TopoStore store() throws NmosTopoAPIException {
        try {
            return TopoStore.get();
        } catch (IOException e) {
            throw noData();
        }
    }

    /** The cached entities, built from the data when the cache is empty. */
    static synchronized Map<String, NmosEntity> cache() throws NmosTopoAPIException {
        if (cache.isEmpty()) {
            TopoStore store = store();
            for (Rec r : store.list(null)) {
                String uuid = r.get("uuid");
                if (uuid.length() == 0) continue;
                ObjID id = new ObjID(uuid);
                ObjID nnmId = new ObjID(r.id());
                ObjectStatus status = new ObjectStatus(r.status());
                if (r.kind.equals("node")) {
                    cache.put(uuid, new NmosNode(id, nnmId, r.get("name"), r.label(), r.get("descr"), status,
                        r.has("flags", "connector"), r.has("flags", "layer2"), false, r.has("flags", "snmp"),
                        new ArrayList<NmosVlan>(), new InetAddressIPv4(r.get("ip"), null, 0),
                        new NodeProperty(r.get("contact"), r.get("location")), new Date(r.since() * 1000),
                        new Date(r.since() * 1000), r.get("sysoid")));
                } else if (r.kind.equals("interface")) {
                    cache.put(uuid, new NmosInterface(id, nnmId, r.get("name"), r.label(), r.get("descr"), status,
                        r.get("mac"), new ArrayList<NmosVlan>(), new IfProperty(r.get("alias"), r.num("ifindex"),
                        r.num("type")), Collections.singletonList(new Address(new AddressType(1), r.get("ip")))));
                }
            }
        }
        return cache;
    }

    /** The cached entity of this class with this uuid, or else host object id. */
    private static <T extends NmosEntity> T find(Class<T> cls, ObjID uuid, ObjID nnmId) throws NmosTopoAPIException {
        for (NmosEntity e : cache().values()) {
            if (cls.isInstance(e) && (uuid != null ? e.getObjID().equals(uuid) : e.getNNMObjIdNum() == nnmId.getIntValue())) {
                return cls.cast(e);
            }
        }
        throw notFound("no " + cls.getSimpleName() + " " + (uuid != null ? uuid : nnmId));
    }

    public List getNodeNbrs(ObjID nodeID, int numHops, int maxNumResults, NmosTopoStatus status)
            throws NmosTopoAPIException {
        return new ArrayList();
    }

    public List getEntityIDsByFilter(TopoFilter filter) throws NmosTopoAPIException {
        return new ArrayList();
    }

    public NmosNode getNodeByObjID(ObjID uuid) throws NmosTopoAPIException {
        return find(NmosNode.class, uuid, null);
    }

    public NmosNode getNodeByNNMObjID(ObjID nnmId) throws NmosTopoAPIException {
        return find(NmosNode.class, null, nnmId);
    }

    public NmosVlan getVlanByObjID(ObjID id) throws NmosTopoAPIException { throw noData(); }

    public NmosInterface getInterfaceByObjID(ObjID id) throws NmosTopoAPIException {
        return find(NmosInterface.class, id, null);
    }

    public NmosInterface getInterfaceByNNMObjID(ObjID id) throws NmosTopoAPIException {
        return find(NmosInterface.class, null, id);
    }

    /** The node whose name or short name this is; status 58 when more than one node has it. */
    public NmosNode getNodeByName(String name) throws NmosTopoAPIException {
        NmosNode found = null;
        for (NmosEntity e : cache().values()) {
            if (e instanceof NmosNode && (e.getName().equalsIgnoreCase(name) || e.getShortName().equalsIgnoreCase(name))) {
                if (found != null) {
                    throw new NmosTopoAPIException(null, new NmosTopoStatus(58, "more than one node is named " + name));
                }
                found = (NmosNode) e;
            }
        }
        if (found == null) throw notFound("no node named " + name);
        return found;
    }

    public NmosHSRP getHSRPByObjID(ObjID id) throws NmosTopoAPIException { throw noData(); }

    /** The topology became ready when its data was loaded. */
    public NmosTopoInfo getNativeTopologyInfo() throws NmosTopoAPIException {
        return new NmosTopoInfo(store().loadTime());
    }

    /** Interfaces in input order; ids not found are appended to notFoundObjIDs. */
    public List getInterfacesByObjIDList(List objIDs, List notFoundObjIDs) throws NmosTopoAPIException {
        List result = new ArrayList();
        for (Object id : objIDs) {
            NmosEntity e = cache().get(((ObjID) id).getStringValue());
            if (e instanceof NmosInterface) {
                result.add(e);
            } else {
                notFoundObjIDs.add(id);
            }
        }
        return result;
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

    /** True once the topology data is loaded. */
    public boolean isTopologyReady() {
        try {
            store();
            return true;
        } catch (NmosTopoAPIException e) {
            return false;
        }
    }

    /** Empties the shared cache; it is built again from the data when next used. */
    public void clearCache() {
        synchronized (NmosTopoAPI.class) {
            cache.clear();
        }
    }

    /** Fills the shared cache with every node and interface of the data. */
    public static void preLoadTopoCache(boolean preloadSwitchNodes, boolean preloadRouterNodes,
            boolean preloadVLANs, boolean preloadHSRPRouters) throws NmosTopoAPIException {
        cache();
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
