// Stand-in for the host's extended-topology API: a node of the extended topology.
package com.hp.ov.nmtopology;

import java.util.Date;
import java.util.List;

public class NmosNode extends NmosEntity {
    private final boolean connector;
    private final boolean isSwitch;
    private final boolean atm;
    private final boolean respondedToSNMP;
    private final List<NmosVlan> vlans;
    private final InetAddressIPv4 ipv4ManagementAddress;
    private final NodeProperty nodeProperty;
    private final Date createTime;
    private Date statusChangeTime;
    private final String snmpSysOID;

    public NmosNode(ObjID objID, ObjID nnmObjID, String name, String shortName, String descr,
            ObjectStatus overallObjectStatus, boolean connector, boolean isSwitch, boolean atm,
            boolean respondedToSNMP, List<NmosVlan> vlans, InetAddressIPv4 ipv4ManagementAddress,
            NodeProperty nodeProperty, Date createTime, Date statusChangeTime, String snmpSysOID) {
        super(objID, nnmObjID, name, shortName, descr, overallObjectStatus);
        this.connector = connector;
        this.isSwitch = isSwitch;
        this.atm = atm;
        this.respondedToSNMP = respondedToSNMP;
        this.vlans = vlans;
        this.ipv4ManagementAddress = ipv4ManagementAddress;
        this.nodeProperty = nodeProperty;
        this.createTime = createTime;
        this.statusChangeTime = statusChangeTime;
        this.snmpSysOID = snmpSysOID;
    }

    /** The host object id, 0 for a node known only to the extended topology. */
    public int getNNMObjectId() { return getNNMObjIdNum(); }

    public boolean isConnector() { return connector; }

    public boolean isSwitch() { return isSwitch; }

    public boolean isATM() { return atm; }

    public boolean didNodeRespondToSNMP() { return respondedToSNMP; }

    public List<NmosVlan> getVLANs() throws NmosTopoAPIException { return vlans; }

    public InetAddressIPv4 getIPv4ManagementAddress() { return ipv4ManagementAddress; }

    public NodeProperty getNodeProperty() { return nodeProperty; }

    public Date getCreateTime() { return createTime; }

    public Date getStatusChangeTime() { return statusChangeTime; }

    public void setStatusChangeTime(Date statusChangeTime) {
        this.statusChangeTime = statusChangeTime;
    }

    public String getSNMPSysOID() { return snmpSysOID; }

    public String toString() {
        return "NmosNode(" + getName() + " uuid=" + getObjID() + " ovwId=" + getNNMObjectId() + ")";
    }

    public String toLongString() {
        return toString() + " shortName=" + getShortName() + " descr=" + getDescr()
            + " status=" + getOverallObjectStatus() + " connector=" + connector
            + " switch=" + isSwitch + " atm=" + atm + " snmp=" + respondedToSNMP
            + " address=" + ipv4ManagementAddress.getAddressAsString()
            + " public=" + ipv4ManagementAddress.getPublicAddressAsString()
            + " rd=" + ipv4ManagementAddress.getRouteDistinguisher()
            + " sysOID=" + snmpSysOID + " vlans=" + vlans
            + " created=" + createTime + " statusChanged=" + statusChangeTime;
    }
}
