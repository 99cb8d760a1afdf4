// Stand-in for the host's extended-topology API: information about the topology database.
package com.hp.ov.nmtopology;

public class NmosTopoInfo {
    private final long topoReadyTime;

    /** @param topoReadyTime when the topology became ready, in epoch seconds */
    public NmosTopoInfo(long topoReadyTime) {
        this.topoReadyTime = topoReadyTime;
    }

    public long getTopoReadyTime() { return topoReadyTime; }
}
