// Stand-in for the host's extended-topology API: applies topology change events to the shared cache.
// Compile-only for now; the topology stand-in issue gives it its working behaviour.
package com.hp.ov.nmtopology;

import com.hp.ov.event.PmdEventPDU;

public class NmosTopologyNotificationFactory {
    public NmosTopologyNotificationFactory() {
    }

    /** Applies an NmTopo status or attribute change event (60001101, 60001102) to the cache. */
    public static void updateCacheFromPDU(PmdEventPDU pdu) {
    }
}
