// Stand-in for the host's extended-topology API: the SNMP system properties of a node.
package com.hp.ov.nmtopology;

public class NodeProperty {
    private final String sysContact;
    private final String sysLocation;

    public NodeProperty(String sysContact, String sysLocation) {
        this.sysContact = sysContact;
        this.sysLocation = sysLocation;
    }

    public String getSysContact() { return sysContact; }

    public String getSysLocation() { return sysLocation; }
}
