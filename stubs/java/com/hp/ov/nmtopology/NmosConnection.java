// Stand-in for the host's extended-topology API: a layer-2 connection between two interfaces of two nodes.
package com.hp.ov.nmtopology;

public class NmosConnection {
    private final ObjID srcNodeObjID;
    private final ObjID srcInterfaceObjID;
    private final ObjID destNodeObjID;
    private final ObjID destInterfaceObjID;

    public NmosConnection(ObjID srcNodeObjID, ObjID srcInterfaceObjID, ObjID destNodeObjID,
            ObjID destInterfaceObjID) {
        this.srcNodeObjID = srcNodeObjID;
        this.srcInterfaceObjID = srcInterfaceObjID;
        this.destNodeObjID = destNodeObjID;
        this.destInterfaceObjID = destInterfaceObjID;
    }

    public ObjID getSrcNodeObjID() { return srcNodeObjID; }

    public ObjID getSrcInterfaceObjID() { return srcInterfaceObjID; }

    public ObjID getDestNodeObjID() { return destNodeObjID; }

    public ObjID getDestInterfaceObjID() { return destInterfaceObjID; }

    public String toString() {
        return "NmosConnection(" + srcNodeObjID + "/" + srcInterfaceObjID + " - "
            + destNodeObjID + "/" + destInterfaceObjID + ")";
    }
}
