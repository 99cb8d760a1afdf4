package com.hp.ov.topology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.ov.console.console_util.DynamicViewsServerConfig;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web application in a container (src/main/webapp), driven as the browser and the applet do. */
public class WebAppTest {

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
    }

    /** Each test is a new HTTP session. */
    @Before
    public void newSession() {
        CookieHandler.setDefault(new CookieManager());
    }

    /** Posts one applet call and returns the answer. */
    private static Object call(Object... methodAndArgs) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(home).openConnection();
        c.setDoOutput(true);
        ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream());
        out.writeObject(methodAndArgs);
        out.close();
        return new ObjectInputStream(c.getInputStream()).readObject();
    }

    private static DynamicViewsServerConfig setupSession() throws Exception {
        Serializable[] parms = { "test", "homeBaseView", Locale.US };
        return (DynamicViewsServerConfig) ((Serializable[]) call("setupSessionAndGetServerInfo", parms))[0];
    }

    @Test
    public void homePageHasTitleAndNoAppletWithoutLicence() throws Exception {
        InputStream in = new URL(home).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("Network Node Manager Home Base</TITLE>"));
        assertTrue(page, page.contains("license is not valid"));
        assertFalse(page, page.contains("<APPLET") || page.contains("<OBJECT"));
    }

    @Test
    public void setupGivesMenuSettingsAndStyleURLs() throws Exception {
        DynamicViewsServerConfig config = setupSession();
        assertTrue(config.getMenuSettingsURL(),
                config.getMenuSettingsURL().endsWith(":7510/OvDocs/C/dynamicViews/menusettings.xml"));
        assertTrue(config.getStyleXmlURL(),
                config.getStyleXmlURL().endsWith(":7510/OvDocs/C/dynamicViews/style.xml"));
        File menus = new File(System.getProperty("ov.path.htdocs"), "C/dynamicViews/menusettings.xml");
        String xml = new String(Files.readAllBytes(menus.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("menuId=\"viewHomeBase\""));
    }

    @Test
    public void homeBaseViewSendsStatusSummary() throws Exception {
        setupSession();
        assertEquals("", call("changeView", "homeBaseView", new Serializable[0]).toString());
        StringBuilder messages = new StringBuilder();
        for (int i = 0; i < 50 && messages.indexOf("</summary>") < 0; i++) {
            for (String message : (String[]) call("getMessages")) {
                messages.append(message);
            }
            Thread.sleep(100);
        }
        assertTrue(messages.toString(), messages.indexOf("<status name=\"Normal\" count=\"3\"/>") > 0);
    }

    @Test
    public void viewDataOfKnownAndUnknownFlavor() throws Exception {
        setupSession();
        Serializable[] known = (Serializable[]) call("getViewData", "nodeViewFilters", null, 0L);
        assertArrayEquals(new String[] { "Routers", "Servers" }, (String[]) known[0]);
        Serializable[] unknown = (Serializable[]) call("getViewData", "noSuchFlavor", null, 0L);
        assertEquals(0, ((String[]) unknown[0]).length);
    }

    @Test
    public void logoutDropsProxyAndQueuedMessages() throws Exception {
        setupSession();
        call("changeView", "homeBaseView", new Serializable[0]);
        DynamicViewServlet.sendTopoInfoToAllHomeBaseAppletProxies(new StringBuffer("<topo/>"));
        int proxies = new HomeBaseViewServlet().getDebugNumAppletProxies();
        call("logout");
        assertEquals(proxies - 1, new HomeBaseViewServlet().getDebugNumAppletProxies());
        assertEquals(0, ((String[]) call("getMessages")).length);
    }
}
