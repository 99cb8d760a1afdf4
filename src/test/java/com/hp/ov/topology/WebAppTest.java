/*
 * Runs the web application in the embedded container and drives it over HTTP as the browser and
 * applet would. It covers the home page without a licence, session setup and the settings file it
 * writes, the status summary pushed after a view change, view data lookups and logout. Pushed
 * messages are read back by polling getMessages.
 */
package com.hp.ov.topology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.hp.ov.topology.TestWebApp.awaitMessage;
import static com.hp.ov.topology.TestWebApp.call;

import com.hp.ov.console.console_util.DynamicViewsServerConfig;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;

/** The web application in a container (src/main/webapp), driven as the browser and the applet do. */
public class WebAppTest {

    /**
     * A new cookie manager drops the previous test's session cookie, so each test gets a fresh
     * HTTP session; the container starts only once.
     */
    @Before
    public void newSession() throws Exception {
        TestWebApp.newSession();
    }

    private static DynamicViewsServerConfig setupSession() throws Exception {
        return (DynamicViewsServerConfig) TestWebApp.setupSession();
    }

    @Test
    public void homePageHasTitleAndNoAppletWithoutLicence() throws Exception {
        InputStream in = new URL(TestWebApp.home).openStream();
        // The \A delimiter makes the whole stream one token, so next() returns the full page.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("Network Node Manager Home Base</TITLE>"));
        assertTrue(page, page.contains("license is not valid"));
        assertFalse(page, page.contains("<APPLET") || page.contains("<OBJECT"));
        in = new URL(TestWebApp.home.replace("/home", "/neighborView")).openStream();
        assertEquals(page, new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        // a scripted client that sends no User-Agent header gets the same page
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), new URL(TestWebApp.home).getPort());
        // HTTP/1.0 with no headers at all: no User-Agent, and the server closes the connection
        // after answering, which ends the read below.
        socket.getOutputStream().write("GET /topology/home HTTP/1.0\r\n\r\n".getBytes("US-ASCII"));
        String answer = new Scanner(socket.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        socket.close();
        // The raw answer starts with the status line and headers, so only its tail is compared
        // with the page.
        assertTrue(answer, answer.endsWith(page));
    }

    @Test
    public void setupGivesMenuSettingsAndStyleURLs() throws Exception {
        DynamicViewsServerConfig config = setupSession();
        assertTrue(config.getMenuSettingsURL(),
                config.getMenuSettingsURL().endsWith(":7510/OvDocs/C/dynamicViews/menusettings.xml"));
        assertTrue(config.getStyleXmlURL(),
                config.getStyleXmlURL().endsWith(":7510/OvDocs/C/dynamicViews/style.xml"));
        // Setup writes the menu settings file under the ov.path.htdocs directory, and its content
        // is checked here.
        File menus = new File(System.getProperty("ov.path.htdocs"), "C/dynamicViews/menusettings.xml");
        String xml = new String(Files.readAllBytes(menus.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("menuId=\"viewHomeBase\""));
    }

    @Test
    public void homeBaseViewSendsStatusSummary() throws Exception {
        setupSession();
        // changeView answers with an empty buffer; the view's XML arrives later as a pushed
        // message.
        assertEquals("", call("changeView", "homeBaseView", new Serializable[0]).toString());
        String messages = TestWebApp.awaitMessage("</summary>");
        // the nodes of the topology data per status
        assertTrue(messages, messages.contains("<status name=\"Unknown\" count=\"1\"/>"));
        assertTrue(messages, messages.contains("<status name=\"Normal\" count=\"3\"/>"));
        assertTrue(messages, messages.contains("<status name=\"Critical\" count=\"1\"/>"));
        assertTrue(messages, messages.contains("<status name=\"Unmanaged\" count=\"1\"/>"));
    }

    @Test
    public void viewDataOfKnownAndUnknownFlavor() throws Exception {
        setupSession();
        // The timeout goes as a Long because the servlet casts the fourth element to Long; an
        // Integer would fail that cast.
        Serializable[] known = (Serializable[]) call("getViewData", "nodeViewFilters", null, 0L);
        assertArrayEquals(new String[] { "Routers", "Servers" }, (String[]) known[0]);
        Serializable[] unknown = (Serializable[]) call("getViewData", "noSuchFlavor", null, 0L);
        // An unknown flavor yields an empty array rather than an error.
        assertEquals(0, ((String[]) unknown[0]).length);
    }

    @Test
    public void logoutDropsProxyAndQueuedMessages() throws Exception {
        setupSession();
        call("changeView", "homeBaseView", new Serializable[0]);
        // Pushes a message to every home base proxy, so this session has something queued before
        // logout.
        DynamicViewServlet.sendTopoInfoToAllHomeBaseAppletProxies(new StringBuffer("<topo/>"));
        int proxies = new HomeBaseViewServlet().getDebugNumAppletProxies();
        call("logout");
        // Logout removes exactly one proxy, and afterwards getMessages finds no session and
        // returns an empty array.
        assertEquals(proxies - 1, new HomeBaseViewServlet().getDebugNumAppletProxies());
        assertEquals(0, ((String[]) call("getMessages")).length);
    }
}
