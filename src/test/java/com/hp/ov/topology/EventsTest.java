package com.hp.ov.topology;

import static org.junit.Assert.assertTrue;

import com.hp.ov.event.PmdEventPDU;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Host events sent to the event bus port reach an open Home Base session through the event
 * thread, which the web application starts.
 */
public class EventsTest {

    private static Server server;
    private static String home;

    @BeforeClass
    public static void startContainer() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/topology");
        webApp.setParentLoaderPriority(true);
        server.setHandler(webApp);
        server.start();
        home = "http://127.0.0.1:" + connector.getLocalPort() + "/topology/home";
    }

    @AfterClass
    public static void stopContainer() throws Exception {
        server.stop();
        HomeBaseViewAppletProxy.initStatusCounts();
    }

    /** Opens a Home Base session on the topology data's status counts, and waits for its summary. */
    @Before
    public void openHomeBase() throws Exception {
        CookieHandler.setDefault(new CookieManager());
        HomeBaseViewAppletProxy.initStatusCounts();
        call("setupSessionAndGetServerInfo", new Serializable[] { "test", "homeBaseView", Locale.US });
        call("changeView", "homeBaseView", new Serializable[0]);
        awaitMessage("</summary>");
    }

    @After
    public void logout() throws Exception {
        call("logout");
    }

    private static Object call(Object... methodAndArgs) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(home).openConnection();
        c.setDoOutput(true);
        ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream());
        out.writeObject(methodAndArgs);
        out.close();
        return new ObjectInputStream(c.getInputStream()).readObject();
    }

    /** Sends one event line (TAB-separated fields) to the event bus. */
    private static void send(String... fields) throws Exception {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("ov.event.port"));
        OutputStream out = socket.getOutputStream();
        out.write((String.join("\t", fields) + "\n").getBytes("UTF-8"));
        socket.close();
    }

    /** Fetches the session's pushed messages until one contains the text, and returns them. */
    private static String awaitMessage(String text) throws Exception {
        StringBuilder messages = new StringBuilder();
        for (int i = 0; i < 100 && messages.indexOf(text) < 0; i++) {
            for (String message : (String[]) call("getMessages")) {
                messages.append(message);
            }
            Thread.sleep(50);
        }
        assertTrue(messages.toString(), messages.indexOf(text) >= 0);
        return messages.toString();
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
