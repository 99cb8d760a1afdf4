package com.hp.ov.topology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.hp.ov.topology.TestWebApp.awaitMessage;
import static com.hp.ov.topology.TestWebApp.call;

import com.hp.ov.nmtopology.InetAddressIPv4;
import com.hp.ov.nmtopology.NmosNode;
import com.hp.ov.nmtopology.NodeProperty;
import com.hp.ov.nmtopology.ObjectStatus;
import com.hp.ov.nmtopology.ObjID;

import java.io.Serializable;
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

    /** The filter facade answers the nodes of a filter from the topology. */
    @Test
    public void facadeGivesNodesThatPassFilter() throws Exception {
        assertArrayEquals(new int[] {101, 102}, OVIFacade.getNodeIdsThatPassFilters("Routers", null, null));
    }

    /** A start node given by an interface's IP address is its node, and the applet gets that interface. */
    @Test
    public void startNodeByInterfaceAddressSendsInterface() throws Exception {
        TestWebApp.newSession();
        TestWebApp.setupSession();
        call("changeView", "neighborView", new Serializable[] { "10.2.2.1" });
        String xml = awaitMessage("</netGraph>");
        assertTrue(xml, xml.contains("ifName=\"r1:Gi0/1\"") && xml.contains("name=\"r1.example.com\""));
        call("logout");
    }

    /** A short name that two nodes share is reported as the name that is not unique. */
    @Test
    public void nonUniqueNameIsTheGivenName() throws Exception {
        BrowserInfo bi = new BrowserInfo();
        try {
            new NamedNode(bi, " web ", true, new Topology(false, bi));
            fail();
        } catch (TopmdNonUniqueNameException e) {
            assertEquals("web", e.getNonUniqueName());
        }
    }
}
