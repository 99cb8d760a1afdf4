// Stand-in for the host's topology library (libovfilter): the stand-in C library hands each
// TopoNative native to the static method of the same name here, which answers from TopoStore and
// builds the project's objects through their private constructors and fields, as the library would.
package com.hp.ov.standin;

import com.hp.ov.nmtopology.NmosInterface;
import com.hp.ov.nmtopology.NmosNode;
import com.hp.ov.standin.TopoStore.Rec;
import com.hp.ov.topology.TopmdCannotResolveName;
import com.hp.ov.topology.TopmdException;
import com.hp.ov.topology.TopmdNoSuchObjectException;
import com.hp.ov.topology.TopoDIM;
import com.hp.ov.topology.TopoInfo;
import com.hp.ov.topology.TopoNetInterface;
import com.hp.ov.topology.TopoNetwork;
import com.hp.ov.topology.TopoNode;
import com.hp.ov.topology.TopoObj;
import com.hp.ov.topology.TopoPath;
import com.hp.ov.topology.TopoSegment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TopoNativeStandIn {

    /** TopoInfo's per-status node count fields, indexed by status number. */
    private static final String[] STATUS_COUNTS = { null, "unknown", "normal", "minor", "critical",
        "unmanaged", "warning", "major", "restricted", "testing", "disabled" };

    private TopoNativeStandIn() {
    }

    private static TopoStore store() throws TopmdException {
        try {
            return TopoStore.get();
        } catch (IOException e) {
            throw new TopmdException("topology data not loaded: " + e.getMessage());
        }
    }

    private static Rec rec(int id, String kind) throws TopmdException {
        Rec r = store().rec(id, kind);
        if (r == null) throw new TopmdNoSuchObjectException("no " + kind + " with id " + id);
        return r;
    }

    public static boolean init() throws TopmdException {
        store();
        return true;
    }

    public static TopoNode createTopoNode(int ovwObjId, NmosNode nmosNode) throws TopmdException {
        return node(rec(ovwObjId, "node"), nmosNode);
    }

    public static TopoNetInterface createTopoNetInterface(int ovwInterfaceId, String physAddr, String ipAddr,
            NmosInterface nmosIface, List nodeVlanInfo) throws TopmdException {
        Rec r = ovwInterfaceId != 0 ? store().rec(ovwInterfaceId, "interface")
            : store().interfaceByAddress(physAddr, ipAddr);
        if (r == null) {
            throw new TopmdNoSuchObjectException("no interface " + (ovwInterfaceId != 0 ? "with id "
                + ovwInterfaceId : physAddr != null ? physAddr : ipAddr));
        }
        return iface(r, nmosIface, nodeVlanInfo);
    }

    public static TopoSegment createTopoSegment(int ovwSegId) throws TopmdException {
        return segment(rec(ovwSegId, "segment"));
    }

    public static TopoNetwork createTopoNetwork(int ovwNetId) throws TopmdException {
        return network(rec(ovwNetId, "network"));
    }

    /** The object of whatever kind, post-processed here as the callers do not. */
    public static TopoObj createTopoObjByOvwId(int ovwId) throws TopmdException {
        Rec r = rec(ovwId, null);
        TopoObj o = r.kind.equals("node") ? node(r, null) : r.kind.equals("interface") ? iface(r, null, null)
            : r.kind.equals("segment") ? segment(r) : network(r);
        try {
            Method m = TopoObj.class.getDeclaredMethod("postProcessJNIinitStatus");
            m.setAccessible(true);
            m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The nodes of the first filter, joined with the second's ("intersect" or else union). */
    public static int[] getNodeIdsThatPassFilters(String filter2process, String secondFilter, String mergeType)
            throws TopmdException {
        Set<String> ids = filterNodes(filter2process);
        if (secondFilter != null) {
            if ("intersect".equalsIgnoreCase(mergeType)) {
                ids.retainAll(filterNodes(secondFilter));
            } else {
                ids.addAll(filterNodes(secondFilter));
            }
        }
        int[] result = new int[ids.size()];
        int i = 0;
        for (String id : ids) result[i++] = Integer.parseInt(id);
        return result;
    }

    private static Set<String> filterNodes(String name) throws TopmdException {
        List<Rec> f = store().where("filter", "name", name);
        if (f.isEmpty()) throw new TopmdException("no filter named " + name);
        return new LinkedHashSet<String>(Arrays.asList(f.get(0).get("nodes").split(",")));
    }

    public static String[] getFilterNames() throws TopmdException {
        List<String> names = new ArrayList<String>();
        for (Rec r : store().list("filter")) names.add(r.get("name"));
        return names.toArray(new String[0]);
    }

    /**
     * The shortest path between two nodes (name, IP address or decimal id), found breadth-first over
     * node - interface - segment - interface - node links: [node, outIf, inIf, node, ..., node].
     */
    public static TopoPath getTopoPath(String from, String to) throws TopmdException {
        Rec start = pathEnd(from), end = pathEnd(to);
        Map<Integer, int[]> reachedBy = new HashMap<Integer, int[]>(); // node -> {previous node, outIf, inIf}
        List<Integer> queue = new ArrayList<Integer>();
        queue.add(start.id());
        reachedBy.put(start.id(), null);
        for (int q = 0; q < queue.size() && !reachedBy.containsKey(end.id()); q++) {
            int n = queue.get(q);
            for (Rec out : store().where("interface", "node", String.valueOf(n))) {
                for (Rec in : store().where("interface", "seg", out.get("seg"))) {
                    if (!reachedBy.containsKey(in.num("node"))) {
                        reachedBy.put(in.num("node"), new int[] { n, out.id(), in.id() });
                        queue.add(in.num("node"));
                    }
                }
            }
        }
        if (!reachedBy.containsKey(end.id())) {
            throw new TopmdNoSuchObjectException("no path from " + from + " to " + to);
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (int n = end.id(); ; n = reachedBy.get(n)[0]) {
            ids.add(0, n);
            if (reachedBy.get(n) == null) break;
            ids.add(0, reachedBy.get(n)[2]);
            ids.add(0, reachedBy.get(n)[1]);
        }
        int len = ids.size();
        int[] pathIds = new int[len], status = new int[len], times = new int[len];
        String[] labels = new String[len], ips = new String[len], macs = new String[len];
        for (int i = 0; i < len; i++) {
            Rec r = store().rec(ids.get(i), null);
            pathIds[i] = r.id();
            status[i] = r.status();
            times[i] = (int) r.since();
            labels[i] = r.label();
            ips[i] = r.get("ip");
            macs[i] = r.get("mac");
        }
        return make(TopoPath.class, new Class[0], new Object[0], "pathIds", pathIds, "pathStatus", status,
            "pathLastStatusChangeTime", times, "pathLabel", labels, "pathIP", ips, "pathPhys", macs);
    }

    private static Rec pathEnd(String name) throws TopmdException {
        Rec r = store().resolve(name);
        if (r == null || !r.kind.equals("node")) throw new TopmdCannotResolveName("no node " + name);
        return r;
    }

    public static TopoDIM getIdFromLocalIdAndSetPrimaryInfo(int localId) throws TopmdNoSuchObjectException {
        return dim(dimStore().rec(localId, null));
    }

    public static TopoDIM getIdFromNameAndSetPrimaryInfo(String name) throws TopmdNoSuchObjectException {
        return dim(dimStore().resolve(name));
    }

    /** These two natives declare only TopmdNoSuchObjectException. */
    private static TopoStore dimStore() throws TopmdNoSuchObjectException {
        try {
            return store();
        } catch (TopmdException e) {
            throw new TopmdNoSuchObjectException(e.getMessage());
        }
    }

    /** All objects of this store are local: no remote primary station. */
    private static TopoDIM dim(Rec r) throws TopmdNoSuchObjectException {
        if (r == null || r.kind.equals("filter")) throw new TopmdNoSuchObjectException("no such object");
        return make(TopoDIM.class, new Class[0], new Object[0], "localName", r.get("name"), "localOvwId",
            r.id(), "remotePrimary", "", "remoteDescription", "", "remoteOvwId", 0, "isNode", r.kind.equals("node"));
    }

    public static int[] getSegIdsForNode(int ovwId) throws TopmdException {
        Set<Integer> segs = new LinkedHashSet<Integer>();
        for (Rec r : store().where("interface", "node", String.valueOf(rec(ovwId, "node").id()))) {
            segs.add(r.num("seg"));
        }
        return toInts(segs);
    }

    public static int getIfIdFromNodeToSeg(int ovwNodeId, int ovwSegId) throws TopmdException {
        for (Rec r : store().where("interface", "node", String.valueOf(ovwNodeId))) {
            if (r.num("seg") == ovwSegId) return r.id();
        }
        return 0;
    }

    /** All nodes on the segment, or only its connectors. */
    public static int[] getNodesForSeg(int ovwSegId, boolean getEndNodes) throws TopmdException {
        Set<Integer> nodes = new LinkedHashSet<Integer>();
        for (Rec r : store().where("interface", "seg", String.valueOf(rec(ovwSegId, "segment").id()))) {
            if (getEndNodes || rec(r.num("node"), "node").has("flags", "connector")) nodes.add(r.num("node"));
        }
        return toInts(nodes);
    }

    public static int[] getAllNetworkIds() throws TopmdException {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (Rec r : store().list("network")) ids.add(r.id());
        return toInts(ids);
    }

    /** Object counts and node counts per status; the licence fields stay unset. */
    public static TopoInfo getTopoInfo() throws TopmdException {
        TopoStore s = store();
        List<Object> fields = new ArrayList<Object>(Arrays.<Object>asList("networkCount", s.list("network").size(),
            "segmentCount", s.list("segment").size(), "nodeCount", s.list("node").size(),
            "interfaceCount", s.list("interface").size()));
        int[] perStatus = new int[STATUS_COUNTS.length];
        int connectors = 0, noSnmp = 0;
        for (Rec r : s.list("node")) {
            if (r.status() < perStatus.length) perStatus[r.status()]++;
            if (r.has("flags", "connector")) connectors++;
            if (r.status() != 5 && !r.has("flags", "snmp")) noSnmp++;
        }
        for (int i = 1; i < perStatus.length; i++) {
            fields.addAll(Arrays.<Object>asList(STATUS_COUNTS[i] + "NodeCount", perStatus[i]));
        }
        fields.addAll(Arrays.<Object>asList("connectorCount", connectors, "managedButNoSNMPNodeCount", noSnmp));
        return make(TopoInfo.class, new Class[0], new Object[0], fields.toArray());
    }

    /** The symbol of the nodes with this sysObjectID. */
    public static String getSymbolClassAndType(String symName) throws TopmdException {
        List<Rec> nodes = store().where("node", "sysoid", symName);
        if (nodes.isEmpty()) throw new TopmdNoSuchObjectException("no symbol for " + symName);
        return nodes.get(0).symbol();
    }

    // ---- building the project's objects ----

    private static TopoNode node(Rec r, NmosNode nmosNode) {
        return make(TopoNode.class, new Class[] { int.class, NmosNode.class }, new Object[] { r.id(), nmosNode },
            common(r, "SNMPaddress", r.get("ip"), "description", r.get("descr"), "location", r.get("location"),
                "contact", r.get("contact"), "SNMPobjectID", r.get("sysoid"),
                "isConnector", r.has("flags", "connector"), "isLayer2", r.has("flags", "layer2"),
                "isSNMPsupported", r.has("flags", "snmp")));
    }

    private static TopoNetInterface iface(Rec r, NmosInterface nmosIface, List vlans) {
        return make(TopoNetInterface.class, new Class[] { int.class, NmosInterface.class, List.class },
            new Object[] { r.id(), nmosIface, vlans },
            common(r, "interfaceIPaddr", r.get("ip"), "interfaceSubnetMask", r.get("mask"),
                "interfacePhysAddr", r.get("mac"), "interfaceDescription", r.get("descr"),
                "interfaceAlias", r.get("alias"), "interfaceType", r.get("type"),
                "interfaceNumber", r.num("ifindex"), "nodeOvwId", r.num("node")));
    }

    private static TopoSegment segment(Rec r) {
        return make(TopoSegment.class, new Class[] { int.class }, new Object[] { r.id() },
            common(r, "netAndSegLabel", r.label(), "segType", r.num("type"),
                "starSegConnectorNodeId", r.num("center"), "netId", r.num("net"), "hubIfId", 0));
    }

    private static TopoNetwork network(Rec r) {
        return make(TopoNetwork.class, new Class[] { int.class }, new Object[] { r.id() },
            common(r, "networkNumber", r.get("number"), "networkMask", r.get("mask")));
    }

    /** The fields every topology object has, followed by the given ones. */
    private static Object[] common(Rec r, Object... more) {
        List<Object> all = new ArrayList<Object>(Arrays.<Object>asList("name", r.get("name"), "label", r.label(),
            "symbol", r.symbol(), "statusNum", r.status(), "creationTime_t", r.since(),
            "lastStatusChangeTime_t", r.since()));
        all.addAll(Arrays.asList(more));
        return all.toArray();
    }

    /**
     * Builds an object through its (private) constructor, then sets the named (private) fields,
     * declared in its class or a superclass: nameValues holds name, value, name, value, ...
     */
    static <T> T make(Class<T> cls, Class<?>[] types, Object[] args, Object... nameValues) {
        try {
            Constructor<T> ctor = cls.getDeclaredConstructor(types);
            ctor.setAccessible(true);
            T obj = ctor.newInstance(args);
            for (int i = 0; i < nameValues.length; i += 2) {
                setField(cls, obj, (String) nameValues[i], nameValues[i + 1]);
            }
            return obj;
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a field of obj (null for a static field) declared in cls or a superclass. */
    static void setField(Class<?> cls, Object obj, String name, Object value) throws ReflectiveOperationException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(obj, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(cls.getName() + "." + name);
    }

    private static int[] toInts(Set<Integer> ids) {
        int[] result = new int[ids.size()];
        int i = 0;
        for (int id : ids) result[i++] = id;
        return result;
    }
}
