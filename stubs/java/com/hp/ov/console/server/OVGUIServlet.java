// Stand-in for the host console's servlet base class: dispatches the applet's calls, posted as
// Java-serialized requests, and queues the XML messages pushed to each client session.
package com.hp.ov.console.server;

import com.hp.ov.console.console_util.Logable;
import com.hp.ov.console.console_util.UnresponsiveException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class of the console servlets: client sessions, the applet's calls and the server-to-client
 * push. A GET goes to doGet. A POST carries one call, a serialized {@code Object[]} holding the
 * method name and then its arguments, without the session ID (the HTTP session's) and without
 * changeView's request (the POST itself):
 * <pre>
 *   {"setupSessionAndGetServerInfo", Serializable[] {logID, initialView, Locale}}  starts the session
 *   {"changeView", String view, Serializable[] parms}
 *   {"updateView", Serializable[] parms}
 *   {"getViewData", String flavor, Serializable[] parms, Long timeoutSeconds}
 *   {"logout"}                                                                    ends the session
 *   {"getMessages"}  the XML messages queued for the session since the last fetch, as a String[]
 * </pre>
 * The answer is the serialized return value (null for logout).
 */
public abstract class OVGUIServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** Session ID to its state, shared by all instances: proxies hold servlets never initialised. */
    private static final Map<String, ClientSession> SESSIONS = new HashMap<String, ClientSession>();

    private final long noResponseTimeoutSecs;

    /** A client session: the messages not yet fetched and when the client last fetched. */
    private static final class ClientSession {
        private final List<String> messages = new ArrayList<String>();
        private long lastFetchMillis = System.currentTimeMillis();
    }

    /**
     * @param noResponseTimeoutSecs seconds after which a silent client counts as unresponsive
     * @param logger                the servlet's logger; this stand-in logs nothing itself
     */
    protected OVGUIServlet(long noResponseTimeoutSecs, Logable logger) {
        this.noResponseTimeoutSecs = noResponseTimeoutSecs;
    }

    public abstract Serializable[] setupSessionAndGetServerInfo(String sessionID,
            Serializable[] inputParms);

    public abstract StringBuffer changeView(HttpServletRequest request, String sessionID,
            String newViewStr, Serializable[] changeViewParms);

    public abstract StringBuffer updateView(String sessionID, Serializable[] updateViewParms);

    public abstract Serializable[] getViewData(String sessionID, String flavor,
            Serializable[] inputParms, long timeoutSeconds);

    /** Runs the applet call the request carries and answers with its serialized result. */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        Object[] call;
        try {
            call = (Object[]) new ObjectInputStream(request.getInputStream()).readObject();
        } catch (ClassNotFoundException e) {
            throw new ServletException(e);
        }
        String sessionID = request.getSession().getId();
        String method = (String) call[0];
        Object result = null;
        if ("setupSessionAndGetServerInfo".equals(method)) {
            synchronized (SESSIONS) {
                SESSIONS.put(sessionID, new ClientSession());
            }
            result = setupSessionAndGetServerInfo(sessionID, (Serializable[]) call[1]);
        } else if ("changeView".equals(method)) {
            result = changeView(request, sessionID, (String) call[1], (Serializable[]) call[2]);
        } else if ("updateView".equals(method)) {
            result = updateView(sessionID, (Serializable[]) call[1]);
        } else if ("getViewData".equals(method)) {
            result = getViewData(sessionID, (String) call[1], (Serializable[]) call[2],
                    ((Long) call[3]).longValue());
        } else if ("logout".equals(method)) {
            logout(sessionID);
        } else if ("getMessages".equals(method)) {
            result = takeMessages(sessionID);
        } else {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown call: " + method);
            return;
        }
        response.setContentType("application/x-java-serialized-object");
        ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
        out.writeObject(result);
        out.flush();
    }

    /** Returns and clears the session's queued messages; none for a session not set up. */
    private static String[] takeMessages(String sessionID) {
        synchronized (SESSIONS) {
            ClientSession session = SESSIONS.get(sessionID);
            if (session == null) {
                return new String[0];
            }
            session.lastFetchMillis = System.currentTimeMillis();
            String[] messages = session.messages.toArray(new String[0]);
            session.messages.clear();
            return messages;
        }
    }

    /** Ends the session and drops its queued messages. */
    public void logout(String sessionID) {
        synchronized (SESSIONS) {
            SESSIONS.remove(sessionID);
        }
    }

    /**
     * Queues a complete XML message for the session's client, which gets it with its next
     * message fetch.
     *
     * @throws UnresponsiveException when the session is not set up or ended, or has not fetched
     *                               its messages within the timeout
     */
    public void notifyClient(String sessionID, StringBuffer xml) throws UnresponsiveException {
        synchronized (SESSIONS) {
            ClientSession session = SESSIONS.get(sessionID);
            if (session == null) {
                throw new UnresponsiveException("No client session " + sessionID);
            }
            long silentSecs = (System.currentTimeMillis() - session.lastFetchMillis) / 1000L;
            if (silentSecs > noResponseTimeoutSecs) {
                throw new UnresponsiveException("Client session " + sessionID
                        + " has not fetched its messages for " + silentSecs + " s");
            }
            session.messages.add(xml.toString());
        }
    }

    /** The configured servlet name, or the class name when the servlet was never initialised. */
    public String getServletName() {
        ServletConfig config = getServletConfig();
        return (config == null) ? getClass().getName() : super.getServletName();
    }
}
