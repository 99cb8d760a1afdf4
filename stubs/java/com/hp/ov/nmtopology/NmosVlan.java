// Stand-in for the host's extended-topology API: a VLAN, equal to another of the same name.
package com.hp.ov.nmtopology;

public class NmosVlan {
    private final String vlanName;

    public NmosVlan(String vlanName) {
        this.vlanName = vlanName;
    }

    public String getVlanName() { return vlanName; }

    public boolean equals(Object o) {
        return o instanceof NmosVlan && vlanName.equals(((NmosVlan) o).vlanName);
    }

    public int hashCode() { return vlanName.hashCode(); }

    public String toString() { return vlanName; }
}
