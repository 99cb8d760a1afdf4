// Stand-in for the host's extended-topology API: the SNMP interface-table properties of an interface.
package com.hp.ov.nmtopology;

public class IfProperty {
    private final String ifAlias;
    private final int ifIndex;
    private final int ifType;

    /** @param ifIndex 0 when unknown */
    public IfProperty(String ifAlias, int ifIndex, int ifType) {
        this.ifAlias = ifAlias;
        this.ifIndex = ifIndex;
        this.ifType = ifType;
    }

    public String getIFAlias() { return ifAlias; }

    public int getIFIndex() { return ifIndex; }

    public int getIFType() { return ifType; }
}
