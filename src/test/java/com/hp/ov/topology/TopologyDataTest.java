package com.hp.ov.topology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ov.nmtopology.NmosTopoAPIException;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;

import org.junit.Test;

/** The jobs that answer from the topology data (stubs/topology.txt) through the native libraries. */
public class TopologyDataTest {

    /** The applet's lists: filter names, managed network names, all network numbers. */
    @Test
    public void viewDataListsFiltersNetworksAndAddresses() {
        DynamicViewServlet servlet = new HomeBaseViewServlet();
        assertArrayEquals(new String[] { "Routers", "Servers" }, list(servlet, "nodeViewFilters"));
        assertArrayEquals(new String[] { "hq-lan", "lab-lan" }, list(servlet, "networkNames"));
        assertArrayEquals(new String[] { "10.1.1.0", "10.2.2.0", "192.168.9.0" }, list(servlet, "networkAllIPs"));
    }

    private static Serializable[] list(DynamicViewServlet servlet, String flavor) {
        return (Serializable[]) servlet.getViewData("s1", flavor, null, 0)[0];
    }

    /** A start node given by name, IP address or either spelling of a MAC address. */
    @Test
    public void startNodeByNameAddressOrMac() throws Exception {
        assertEquals(105, startNode("db.hq.example.com").getOvwId());
        assertEquals(106, startNode("10.2.2.20").getOvwId());
        NamedNode byMac = startNode("08:00:20:a1:b2:c7");
        assertEquals(104, byMac.getOvwId());
        assertEquals("web.hq.example.com", byMac.getTopoNode().getName());
        assertEquals(104, startNode("0x080020A1B2C7").getOvwId());
    }

    /** A name not in the data is an error; so is a short name that two nodes share. */
    @Test
    public void startNodeNotInDataOrNotUnique() throws Exception {
        try {
            startNode("nosuchhost");
            fail();
        } catch (NmosTopoAPIException e) {
            assertEquals(6, e.getAPIStatus().getStatus());
        }
        try {
            startNode("web");
            fail();
        } catch (TopmdNonUniqueNameException e) {
            // expected: web.hq and web.lab
        }
    }

    private static NamedNode startNode(String name) throws Exception {
        BrowserInfo bi = new BrowserInfo();
        return new NamedNode(bi, name, true, new Topology(false, bi));
    }

    /** The shortest path runs node, out-interface, in-interface, node, ... across the routers. */
    @Test
    public void pathBetweenTwoNodes() throws Exception {
        TopoPath path = OVIFacade.getTopoPath("web.hq.example.com", "108");
        assertArrayEquals(new int[] { 104, 1041, 1011, 101, 1012, 1021, 102, 1022, 1081, 108 }, path.getPathIds());
        assertEquals("Fa0/1", path.getPathLabel()[7]);
    }

    /** The style XML is written under htdocs and named by its /OvDocs URL. */
    @Test
    public void styleXmlUrlAndFile() throws Exception {
        String url = OvwParserNative.getStyleXMLURLandCreateIfNeeded(true, null);
        assertEquals(HtmlUtil.getOvDocsURLbase() + "/C/dynamicViews/style.xml", url);
        String xml = new String(Files.readAllBytes(new File(System.getProperty("ov.path.htdocs"),
            "C/dynamicViews/style.xml").toPath()), "UTF-8");
        assertTrue(xml, xml.contains("name=\"Connector:Router\""));
        assertTrue(xml, xml.contains("name=\"Computer:Generic\""));
    }
}
