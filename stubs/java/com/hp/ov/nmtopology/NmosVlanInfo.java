// Stand-in for the host's extended-topology API: the VLAN membership of a node.
package com.hp.ov.nmtopology;

public class NmosVlanInfo {
    private final ObjID nodeObjID;

    public NmosVlanInfo(ObjID nodeObjID) {
        this.nodeObjID = nodeObjID;
    }

    /** The NMOS UUID of the node. */
    public ObjID getNodeObjID() { return nodeObjID; }
}
