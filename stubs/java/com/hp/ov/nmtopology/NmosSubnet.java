// Stand-in for the host's extended-topology API: a subnet.
package com.hp.ov.nmtopology;

public class NmosSubnet {
}
