// Stand-in for the host console's servlet base class. Compile-only: logout and notifyClient do
// nothing until the web-start issue gives it its working behaviour.
package com.hp.ov.console.server;

import com.hp.ov.console.console_util.Logable;
import com.hp.ov.console.console_util.UnresponsiveException;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;

/**
 * Base class of the console servlets: client sessions and the server-to-client push.
 */
public abstract class OVGUIServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private final long noResponseTimeoutSecs;
    private final Logable logger;

    /**
     * @param noResponseTimeoutSecs seconds after which a silent client counts as unresponsive
     * @param logger                the servlet's logger
     */
    protected OVGUIServlet(long noResponseTimeoutSecs, Logable logger) {
        this.noResponseTimeoutSecs = noResponseTimeoutSecs;
        this.logger = logger;
    }

    /** Ends the session. Does nothing yet. */
    public void logout(String sessionID) {
    }

    /**
     * Pushes a complete XML message to the session's client. Does nothing yet.
     *
     * @throws UnresponsiveException when the client has not responded within the timeout
     */
    public void notifyClient(String sessionID, StringBuffer xml) throws UnresponsiveException {
    }

    /** The configured servlet name, or the class name when the servlet was never initialised. */
    public String getServletName() {
        ServletConfig config = getServletConfig();
        return (config == null) ? getClass().getName() : super.getServletName();
    }
}
