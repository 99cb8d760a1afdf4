/*
 * Opens Neighbor View sessions through TestWebApp calls and waits for pushed messages, checking
 * the NetGraph XML against the sample topology. Each test gets a fresh session set up before it
 * and logged out after it. The tests cover the start node and its connections, a start node that
 * cannot be found, the expand and addpath updates, and a node-down event that changes a node's
 * status.
 */
package com.hp.ov.topology;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.hp.ov.topology.TestWebApp.awaitMessage;
import static com.hp.ov.topology.TestWebApp.call;

import com.hp.ov.event.PmdEventPDU;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Neighbor View on the sample topology data (stubs/topology.txt), driven as the applet does. */
public class NeighborViewTest {

    @Before
    public void newSession() throws Exception {
        TestWebApp.newSession();
        TestWebApp.setupSession();
    }

    @After
    public void logout() throws Exception {
        call("logout");
    }

    /**
     * The single view parameter is the start node, given here by name.
     */
    private static void openView(String startNode) throws Exception {
        call("changeView", "neighborView", new Serializable[] { startNode });
    }

    @Test
    public void startNodeWithItsNeighborsAndEdges() throws Exception {
        openView("web.hq.example.com");
        String xml = awaitMessage("</netGraph>");
        assertTrue(xml, xml.contains("name=\"web.hq.example.com\""));
        // the neighbours are the connectors on its segment: r1, not the end node db
        assertTrue(xml, xml.contains("name=\"r1.example.com\""));
        assertFalse(xml, xml.contains("name=\"db.hq.example.com\""));
        // The start of the connection element and its to end are checked separately, because other
        // attributes lie between them.
        assertTrue(xml, xml.contains("<connection from=\"101\" fromLabel=\"Gi0/0\""));
        assertTrue(xml, xml.contains("to=\"104\" toLabel=\"eth0\""));
    }

    @Test
    public void unknownStartNodeIsReported() throws Exception {
        openView("nosuchhost");
        String xml = awaitMessage("title=\"Could Not Find Node\"");
        assertTrue(xml, xml.contains("nosuchhost is not in the Network Node Manager topology"));
    }

    @Test
    public void expandAndAddPathGrowTheView() throws Exception {
        openView("web.hq.example.com");
        awaitMessage("</netGraph>");
        // expand takes a list of node ids and a boolean flag; expanding 101 must bring in sw1.
        call("updateView", new Serializable[] { "expand", new ArrayList(Arrays.asList(101)), Boolean.FALSE });
        assertTrue(awaitMessage("</netGraph>").contains("name=\"sw1.example.com\""));
        // addpath takes a list of start names and a list of target ids; the path to 108 must add
        // old.dmz.
        call("updateView", new Serializable[] { "addpath",
            new ArrayList(Arrays.asList("web.hq.example.com")), new ArrayList(Arrays.asList(108)) });
        assertTrue(awaitMessage("</netGraph>").contains("name=\"old.dmz.example.com\""));
    }

    @Test
    public void nodeStatusEventUpdatesTheNode() throws Exception {
        openView("web.hq.example.com");
        awaitMessage("</netGraph>");
        // The event is decoded and processed directly, not through the event bus. NDWN_EV on
        // object 101 must come back as an update of r1 with status 4.
        new TopoStatusEvent(new PmdEventPDU(TopoStatusEvent.NDWN_EV, 101, 1700000000L, "localhost", null)).decodeAndProcess();
        String xml = awaitMessage("name=\"r1.example.com\"");
        assertTrue(xml, xml.contains("status=\"4\""));
    }
}
