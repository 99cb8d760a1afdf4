// Stand-in for the host's extended-topology API: an address type (1 = IPv4).
package com.hp.ov.nmtopology;

public class AddressType {
    private final int value;

    public AddressType(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
