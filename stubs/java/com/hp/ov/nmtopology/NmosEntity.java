// Stand-in for the host's extended-topology API: the attributes shared by topology nodes and interfaces.
package com.hp.ov.nmtopology;

public class NmosEntity {
    private final ObjID objID;
    private final ObjID nnmObjID;
    private final String name;
    private final String shortName;
    private final String descr;
    private ObjectStatus overallObjectStatus;

    /** @param nnmObjID host object id, null when the entity has no host object */
    public NmosEntity(ObjID objID, ObjID nnmObjID, String name, String shortName, String descr,
            ObjectStatus overallObjectStatus) {
        this.objID = objID;
        this.nnmObjID = nnmObjID;
        this.name = name;
        this.shortName = shortName;
        this.descr = descr;
        this.overallObjectStatus = overallObjectStatus;
    }

    /** The NMOS UUID. */
    public ObjID getObjID() { return objID; }

    /** The host object id, or null. */
    public ObjID getNNMObjID() { return nnmObjID; }

    /** The host object id as an int, 0 when there is none. */
    int getNNMObjIdNum() { return nnmObjID == null ? 0 : nnmObjID.getIntValue(); }

    public String getID() { return objID.getStringValue(); }

    public String getName() { return name; }

    public String getShortName() { return shortName; }

    public String getDescr() { return descr; }

    public ObjectStatus getOverallObjectStatus() { return overallObjectStatus; }

    public void setOverallObjectStatus(ObjectStatus overallObjectStatus) {
        this.overallObjectStatus = overallObjectStatus;
    }
}
