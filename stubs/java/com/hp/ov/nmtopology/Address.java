// Stand-in for the host's extended-topology API: an address of a topology entity.
package com.hp.ov.nmtopology;

public class Address {
    private final AddressType type;
    private final String address;

    public Address(AddressType type, String address) {
        this.type = type;
        this.address = address;
    }

    AddressType getType() { return type; }

    public String getAddressAsString() { return address; }

    public String toString() { return address; }
}
