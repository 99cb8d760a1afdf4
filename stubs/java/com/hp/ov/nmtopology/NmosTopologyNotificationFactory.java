// Stand-in for the host's extended-topology API: applies topology change events to the shared
// cache of NmosTopoAPI.
package com.hp.ov.nmtopology;

import com.hp.ov.event.PmdEventPDU;
import com.hp.ov.topology.StatusMap;
import com.hp.ov.topology.TopoStatusEvent;

import java.util.Date;

public class NmosTopologyNotificationFactory {
    public NmosTopologyNotificationFactory() {
    }

    /**
     * Applies an NmTopo status change (60001101: positional value 3 the uuid, 7 the new status in
     * NmTopo numbering, varbind 5 the time) to the cached entity's overall status. Other events,
     * unknown uuids, unmapped statuses and a cache without data change nothing.
     */
    public static void updateCacheFromPDU(PmdEventPDU pdu) {
        if (pdu.getSpecificHPevent() != TopoStatusEvent.TOPOLOGY_STATUS_CHANGE_NOTIFICATION) return;
        Integer status = StatusMap.getETValue(Integer.valueOf(pdu.getPositionalValue(7)));
        synchronized (NmosTopoAPI.class) {
            NmosEntity entity;
            try {
                entity = NmosTopoAPI.cache().get(pdu.getPositionalValue(3));
            } catch (NmosTopoAPIException e) {
                return;
            }
            if (entity == null || status == null) return;
            entity.setOverallObjectStatus(new ObjectStatus(status.intValue()));
            if (entity instanceof NmosNode) {
                ((NmosNode) entity).setStatusChangeTime(new Date(pdu.getVarbindAsEpoc(5) * 1000));
            }
        }
    }
}
