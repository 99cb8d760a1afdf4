// Stand-in for the host's extended-topology API: an HSRP group.
package com.hp.ov.nmtopology;

public class NmosHSRP {
}
