package com.hp.ov.topology;

import static org.junit.Assert.assertTrue;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application (src/main/webapp) in an embedded container, started once for all tests,
 * and called as the browser and the applet do.
 */
final class TestWebApp {

    /** URL of the Home Base servlet, which also takes the applet's calls. */
    static String home;

    private TestWebApp() {
    }

    /** Starts the container on the first call, and begins a new HTTP session. */
    static synchronized void newSession() throws Exception {
        if (home == null) {
            Server server = new Server();
            ServerConnector connector = new ServerConnector(server);
            connector.setHost("127.0.0.1");
            server.addConnector(connector);
            WebAppContext webApp = new WebAppContext("src/main/webapp", "/topology");
            webApp.setParentLoaderPriority(true);
            server.setHandler(webApp);
            server.start();
            home = "http://127.0.0.1:" + connector.getLocalPort() + "/topology/home";
        }
        CookieHandler.setDefault(new CookieManager());
    }

    /** Posts one applet call and returns the answer. */
    static Object call(Object... methodAndArgs) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(home).openConnection();
        c.setDoOutput(true);
        ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream());
        out.writeObject(methodAndArgs);
        out.close();
        return new ObjectInputStream(c.getInputStream()).readObject();
    }

    /** Sets the session up, as the applet does first; returns the server configuration. */
    static Serializable setupSession() throws Exception {
        Serializable[] parms = { "test", "homeBaseView", Locale.US };
        return ((Serializable[]) call("setupSessionAndGetServerInfo", parms))[0];
    }

    /** Fetches the session's pushed messages until one contains the text, and returns them. */
    static String awaitMessage(String text) throws Exception {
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
}
