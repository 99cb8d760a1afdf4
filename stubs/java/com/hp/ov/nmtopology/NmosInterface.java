// Stand-in for the host's extended-topology API: an interface of a node of the extended topology.
package com.hp.ov.nmtopology;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class NmosInterface extends NmosEntity {
    private final String physicalAddress;
    private final List<NmosVlan> vlans;
    private final IfProperty ifProperty;
    private final List<Address> addresses;

    public NmosInterface(ObjID objID, ObjID nnmObjID, String name, String shortName, String descr,
            ObjectStatus overallObjectStatus, String physicalAddress, List<NmosVlan> vlans,
            IfProperty ifProperty, List<Address> addresses) {
        super(objID, nnmObjID, name, shortName, descr, overallObjectStatus);
        this.physicalAddress = physicalAddress;
        this.vlans = vlans;
        this.ifProperty = ifProperty;
        this.addresses = addresses;
    }

    /** The host object id, 0 when there is none. */
    public int getNNMObjectID() { return getNNMObjIdNum(); }

    /** The MAC address. */
    public String getPhysicalAddress() { return physicalAddress; }

    public List<NmosVlan> getVLANs() { return vlans; }

    public IfProperty getIfProperty() { return ifProperty; }

    public List<Address> getAddressesByType(AddressType type) throws NmosTopoAPIException {
        List<Address> result = new ArrayList<Address>();
        for (Address a : addresses) {
            if (a.getType().getValue() == type.getValue()) result.add(a);
        }
        return result;
    }

    /**
     * The interface's attributes as labelled pairs, labels taken from the bundle when it has them.
     * Detail level 0 gives the basic attributes, 1 adds short name and status, 2 adds the ids.
     */
    public ArrayList<NameValuePair> getNameValueAttrs(ResourceBundle rb, int detailLevel) {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        add(list, rb, "Name", getName());
        add(list, rb, "Description", getDescr());
        add(list, rb, "Alias", ifProperty.getIFAlias());
        add(list, rb, "Interface index", String.valueOf(ifProperty.getIFIndex()));
        add(list, rb, "Interface type", String.valueOf(ifProperty.getIFType()));
        add(list, rb, "MAC address", physicalAddress);
        StringBuffer sb = new StringBuffer();
        for (Address a : addresses) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(a.getAddressAsString());
        }
        add(list, rb, "Addresses", sb.toString());
        if (detailLevel >= 1) {
            add(list, rb, "Short name", getShortName());
            add(list, rb, "Status", String.valueOf(getOverallObjectStatus().getNNMTopMStatusNum()));
        }
        if (detailLevel >= 2) {
            add(list, rb, "UUID", getObjID().getStringValue());
            add(list, rb, "Object ID", String.valueOf(getNNMObjectID()));
        }
        return list;
    }

    private static void add(List<NameValuePair> list, ResourceBundle rb, String label, String value) {
        if (value == null || value.length() == 0) return;
        String key = label.replace(' ', '.');
        list.add(new NameValuePair(rb != null && rb.containsKey(key) ? rb.getString(key) : label, value));
    }

    public String toString() {
        return "NmosInterface(" + getName() + " uuid=" + getObjID() + " ovwId=" + getNNMObjectID() + ")";
    }
}
