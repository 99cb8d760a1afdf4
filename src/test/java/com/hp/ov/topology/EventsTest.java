package com.hp.ov.topology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hp.ov.topology.TestWebApp.awaitMessage;
import static com.hp.ov.topology.TestWebApp.call;

import com.hp.ov.event.PmdEventPDU;

import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/**
 * Host events sent to the event bus port reach the open Home Base sessions through the event
 * thread, which the web application starts.
 */
public class EventsTest {

    /** The cookies of two Home Base sessions open at once; the last one is the default. */
    private final CookieHandler[] sessions = new CookieHandler[2];

    @AfterClass
    public static void resetStatusCounts() throws Exception {
        HomeBaseViewAppletProxy.initStatusCounts();
    }

    /** Opens two Home Base sessions on the topology data's status counts, and waits for their summaries. */
    @Before
    public void openHomeBase() throws Exception {
        HomeBaseViewAppletProxy.initStatusCounts();
        for (int i = 0; i < sessions.length; i++) {
            TestWebApp.newSession();
            sessions[i] = CookieHandler.getDefault();
            TestWebApp.setupSession();
            call("changeView", "homeBaseView", new Serializable[0]);
            awaitMessage("</summary>");
        }
    }

    @After
    public void logout() throws Exception {
        for (CookieHandler session : sessions) {
            CookieHandler.setDefault(session);
            call("logout");
        }
    }

    /** Waits in each session for the text, and returns each one's last message from the element on. */
    private String[] awaitInEachSession(String text, String element) throws Exception {
        String[] last = new String[sessions.length];
        for (int i = 0; i < sessions.length; i++) {
            CookieHandler.setDefault(sessions[i]);
            String xml = awaitMessage(text);
            last[i] = xml.substring(xml.lastIndexOf(element));
        }
        return last;
    }

    /** Sends one event line (TAB-separated fields) to the event bus. */
    private static void send(String... fields) throws Exception {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("ov.event.port"));
        OutputStream out = socket.getOutputStream();
        out.write((String.join("\t", fields) + "\n").getBytes("UTF-8"));
        socket.close();
    }

    @Test
    public void nodeDownChangesStatusCountsOnceForAllSessions() throws Exception {
        // node 104 (Normal) goes down; varbind 14 holds its old status
        send("58916865", "104", "1700000000", "localhost", "", "", "", "", "1700000000",
             "", "", "", "", "", "", "", "", "2");
        String[] summaries = awaitInEachSession("</summary>", "<summary");
        assertEquals(summaries[0], summaries[1]);
        assertTrue(summaries[0], summaries[0].contains("<status name=\"Critical\" count=\"2\"/>"));
        assertTrue(summaries[0], summaries[0].contains("<status name=\"Normal\" count=\"2\"/>"));
    }

    @Test
    public void statusEventWithoutLoadedCountsStillSendsSummary() throws Exception {
        // as if the counts could not be loaded at start
        Field counts = HomeBaseViewAppletProxy.class.getDeclaredField("statusCounts");
        counts.setAccessible(true);
        counts.set(null, null);
        send("58916865", "104", "1700000000", "localhost", "", "", "", "", "1700000000",
             "", "", "", "", "", "", "", "", "2");
        for (String summary : awaitInEachSession("</summary>", "<summary")) {
            assertTrue(summary, summary.contains("<status name=\"Normal\" count=\"0\"/>"));
        }
    }

    @Test
    public void apaStatisticsPushPollingStatusTakenOnce() throws Exception {
        // each connection is read on a thread of its own: the second event waits for the first
        send("58983032", "0", "1700000000", "localhost", "", "polls:4 errors:1");
        awaitInEachSession("<polls value=\"4\"", "<pollingStatus");
        send("58983032", "0", "1700000000", "localhost", "", "polls:6 errors:2");
        for (String xml : awaitInEachSession("<polls value=\"6\"", "<pollingStatus")) {
            assertTrue(xml, xml.contains("<NumOfSamples>2</NumOfSamples>"));
            assertTrue(xml, xml.matches("(?s).*<polls [^>]*average=\"5\\.0\".*"));
            assertTrue(xml, xml.matches("(?s).*<errors [^>]*average=\"1\\.5\".*"));
        }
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
