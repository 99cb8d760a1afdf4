package com.hp.ov.topology;

import static org.junit.Assert.assertTrue;
import static com.hp.ov.topology.TestWebApp.awaitMessage;
import static com.hp.ov.topology.TestWebApp.call;

import com.hp.ov.event.PmdEventPDU;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/**
 * Host events sent to the event bus port reach an open Home Base session through the event
 * thread, which the web application starts.
 */
public class EventsTest {

    @AfterClass
    public static void resetStatusCounts() throws Exception {
        HomeBaseViewAppletProxy.initStatusCounts();
    }

    /** Opens a Home Base session on the topology data's status counts, and waits for its summary. */
    @Before
    public void openHomeBase() throws Exception {
        TestWebApp.newSession();
        HomeBaseViewAppletProxy.initStatusCounts();
        TestWebApp.setupSession();
        call("changeView", "homeBaseView", new Serializable[0]);
        awaitMessage("</summary>");
    }

    @After
    public void logout() throws Exception {
        call("logout");
    }

    /** Sends one event line (TAB-separated fields) to the event bus. */
    private static void send(String... fields) throws Exception {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("ov.event.port"));
        OutputStream out = socket.getOutputStream();
        out.write((String.join("\t", fields) + "\n").getBytes("UTF-8"));
        socket.close();
    }

    @Test
    public void nodeDownChangesStatusCounts() throws Exception {
        // node 104 (Normal) goes down; varbind 14 holds its old status
        send("58916865", "104", "1700000000", "localhost", "", "", "", "", "1700000000",
             "", "", "", "", "", "", "", "", "2");
        String xml = awaitMessage("<status name=\"Critical\" count=\"2\"/>");
        assertTrue(xml, xml.contains("<status name=\"Normal\" count=\"2\"/>"));
    }

    @Test
    public void apaStatisticsPushPollingStatus() throws Exception {
        send("58983032", "0", "1700000000", "localhost", "", "polledNodes:42 queued:3");
        String xml = awaitMessage("</pollingStatus>");
        assertTrue(xml, xml.contains("<polledNodes value=\"42\""));
    }

    @Test
    public void daemonTerminatedPushesPopup() throws Exception {
        send("59180100", "0", "1700000000", "localhost", "", "", "", "ovtopmd");
        String xml = awaitMessage("title=\"Process Abnormal Termination\"");
        assertTrue(xml, xml.contains("topic=\"displayErrorPopup\"") && xml.contains("(ovtopmd)"));
    }

    @Test
    public void topologyStateNotificationPushesDiscoveryResult() throws Exception {
        send("60001104", "0", "1700000000", "localhost", "", "", "", "", "0",
             "1699990000", "1700000000", "0", "1");
        awaitMessage("title=\"Discovery Complete\"");
        send("60001104", "0", "1700000000", "localhost", "", "", "", "", "-1", "", "", "", "2");
        String xml = awaitMessage("title=\"Discovery Failed\"");
        assertTrue(xml, xml.contains("incremental discovery failed"));
    }

    @Test
    public void licenceExpiryIsCachedAndPushesPopup() throws Exception {
        try {
            send("59179227", "0", "1700000000", "localhost", "", "", "", "", "1700000000");
            String xml = awaitMessage("title=\"License Violation\"");
            assertTrue(xml, xml.contains("license expired on"));
            StringBuffer notice = new StringBuffer();
            LicenseEvent.appendAdditionalLicenseInfo(notice, new BrowserInfo());
            assertTrue(notice.toString(), notice.indexOf("license expired on") >= 0);
        } finally {
            // licence updated: clears the cached notice
            new TopoStatusEvent(new PmdEventPDU(LicenseEvent.LIC_UPDATED_EV, 0, 0, null, null)).decodeAndProcess();
        }
    }
}
