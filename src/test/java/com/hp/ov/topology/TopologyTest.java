package com.hp.ov.topology;

import static org.junit.Assert.assertEquals;

import com.hp.ov.nmtopology.InetAddressIPv4;
import com.hp.ov.nmtopology.NmosNode;
import com.hp.ov.nmtopology.NodeProperty;
import com.hp.ov.nmtopology.ObjectStatus;
import com.hp.ov.nmtopology.ObjID;

import java.util.Date;

import org.junit.Test;

public class TopologyTest {

    /** A node known only to the extended topology keeps the cleaned short name as its label. */
    @Test
    public void nmTopoOnlyNodeLabelIsCleaned() throws Exception {
        NmosNode nmos = new NmosNode(new ObjID("7f42ca55-1410-4636-8317-61e909ddd016"), new ObjID(0), "dup1.example",
            "-", "", new ObjectStatus(2), false, false, false, false, null,
            new InetAddressIPv4("10.0.0.1", null, 0L), new NodeProperty("", ""), new Date(), new Date(), "");
        assertEquals("", TopoNode.createTopoNodeFromNmosNode(nmos).getLabel());
    }
}
