// Stand-in for the host's extended-topology API: an IPv4 address, possibly private to an overlapping-address domain.
package com.hp.ov.nmtopology;

public class InetAddressIPv4 extends Address {
    private final String publicAddress;
    private final long routeDistinguisher;

    /** @param publicAddress null unless the address lives in an overlapping-address domain */
    public InetAddressIPv4(String address, String publicAddress, long routeDistinguisher) {
        super(new AddressType(1), address);
        this.publicAddress = publicAddress;
        this.routeDistinguisher = routeDistinguisher;
    }

    public String getPublicAddressAsString() { return publicAddress; }

    public long getRouteDistinguisher() { return routeDistinguisher; }
}
