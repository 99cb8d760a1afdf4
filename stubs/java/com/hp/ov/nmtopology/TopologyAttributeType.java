// Stand-in for the host's extended-topology API: the type of a changed topology attribute.
package com.hp.ov.nmtopology;

public class TopologyAttributeType {
    /** @throws IllegalArgumentException for a negative type */
    public TopologyAttributeType(int type) {
        if (type < 0) throw new IllegalArgumentException("invalid topology attribute type " + type);
    }
}
