package com.hp.ov.topology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

    /** The filter facade answers the nodes of a filter from the topology. */
    @Test
    public void facadeGivesNodesThatPassFilter() throws Exception {
        assertArrayEquals(new int[] {101, 102}, OVIFacade.getNodeIdsThatPassFilters("Routers", null, null));
    }

    /** A start node given by an interface's IP address is its node, and the applet gets that interface. */
    @Test
    public void startNodeByInterfaceAddressSendsInterface() throws Exception {
        final StringBuffer sent = new StringBuffer();
        DynamicViewServlet servlet = new DynamicViewServlet("test") {
            public void notifyClient(String sessionID, StringBuffer xml) {
                sent.append(xml);
            }
        };
        BrowserInfo bi = new BrowserInfo();
        TopoDynamicViewAppletProxy proxy = new TopoDynamicViewAppletProxy(servlet,
                new SessionParameters("s7", new Topology(false, bi), null)) {
            protected void doPostPageWorkThread() { }
        };
        assertEquals(101, proxy.getAndUpdateStartingNamedNodeOrNull("10.2.2.1", false, null).getOvwId());
        assertTrue(sent.toString(), sent.indexOf("ifName=\"r1:Gi0/1\"") > 0);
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
