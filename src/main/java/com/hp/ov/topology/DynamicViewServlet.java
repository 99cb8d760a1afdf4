/*
 * Base servlet for the dynamic-view pages. It answers an HTTP GET with either a page built by a
 * subclass or a home-base page that carries an applet object tag, and it serves the applet's
 * remote calls that register a session, switch or update its view, fetch string lists and log out.
 * Each session ID maps to at most one applet proxy in a shared synchronized map, which holds a
 * null placeholder between session setup and the first view change. Static methods send topology
 * events or error messages to every proxy in that map, and they refresh the topology cache first
 * for status and attribute events. The licensing flags are read once and cached, and the event
 * thread and SPMD interface are started by the constructor and shared by every servlet in the
 * family.
 */
package com.hp.ov.topology;

import com.hp.ov.config.VersionInfo;
import com.hp.ov.console.console_util.DynamicViewsServerConfig;
import com.hp.ov.console.server.OVGUIServlet;
import com.hp.ov.nmtopology.NmosTopoAPIException;
import com.hp.ov.nmtopology.NmosTopologyNotificationFactory;

import hp.ov.util.JavaPathInfo;
import hp.ov.util.Native;
import hp.ov.util.PasswordNative;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** DynamicViewServlet provides a base class for servlets which need to start
    and control dynamic view applets, and which forward topology events and
    error messages to all the active applet proxies.
 */

public abstract class DynamicViewServlet 
    extends OVGUIServlet{

    /** Functionality types. */
    protected static final int FUNCTIONALITY_OSPF_VIEW                =  1;
    /**
     * VLAN is the one functionality type that isViewEnabled gives no discovery check, so only the
     * extended topology license gates it.
     */
    protected static final int FUNCTIONALITY_VLAN_VIEW                =  2;
    /**
     * Types 3 to 6 are grouped by isFlavorIPv6Functionality, so they share the IPv6 discovery flag
     * and the IPv6 discovery message.
     */
    protected static final int FUNCTIONALITY_IPV6_NETWORK_VIEW        =  3;
    protected static final int FUNCTIONALITY_IPV6_NODE_DETAIL         =  4;
    protected static final int FUNCTIONALITY_IPV6_IF_DETAIL           =  5;
    protected static final int FUNCTIONALITY_IPV6_PREFIX_GROUP        =  6;
    protected static final int FUNCTIONALITY_HSRP_VIEW                =  7;


    /** XML file path to web.xml */
    public static final String WEB_XML_FILENAME 
        = JavaPathInfo.getOVASPath() + File.separator 
        + "webapps" 
        + File.separator + "topology"
        + File.separator + "WEB-INF"
        + File.separator + "web.xml";

    /**
     * Default topic for the toolbar's help button. A non-empty override passed to the header
     * builders replaces it, and when both are null or empty no help button is drawn.
     */
    private final String helpTopic;
    /**
     * Returned by getMyServletName and passed to the applet as its servletName parameter in the
     * object tag.
     */
    private final String servletName;
    /**
     * Fixed at construction: true sends doGet to createHtmlPage, false sends it to outputHomeBase.
     */
    private final boolean outputsHTML;


    /** Called by sub-classes.
        @param helpTopic The help topic used for the help button, or null.
        @param servletName The name to use for this kind of servlet.
        @param outputsHTML Set to true if the sub-class will output HTML, else
        this class will output the home base.
        */
    protected DynamicViewServlet(String helpTopic, String servletName, boolean outputsHTML) {
        // The 600 second no-response timeout and a new Debug instance are handed to the parent
        // servlet's constructor.
        super(NO_RESPONSE_TIMEOUT_SECS, new Debug());

        if (Debug.isInfo()) {
            Debug.INFO(getClass().getName() + ".DynamicViewServlet()\n"
                       + "  Thread:" + Thread.currentThread().getName()
                       + "\n  Performing one-time initialization for this family"
                       + " of servlets.");
        }
        // Both starters test their static field before creating anything, so a later servlet in
        // the family that finds the event thread or SPMD interface already set does not start
        // another one.
        listenForEvents();
        startSpmdInterface();

        this.helpTopic = helpTopic;
        this.servletName = servletName;
        this.outputsHTML = outputsHTML;
    }



    /** Calls the other constructor with a null help topic and
        outputsHTML set to false.
        @param servletName The name to use for this kind of servlet.
        */
    protected DynamicViewServlet(String servletName) {
        // Servlets built this way draw no help button unless a caller passes an override topic,
        // and doGet gives them the home base page.
        this(null, servletName, false);
    }


    /** @param paramName Name of an init-param configured in web.xml to search
                         for. All are required to be greater than 0.
        @param defaultValue The value to return if the configured value is
                            missing or invalid */
    protected int getIntegerInitParam(String paramName, int defaultValue) {
        // A missing or empty init-param returns the default without logging anything.
        String valueStr = getServletConfig().getInitParameter(paramName);
        if (valueStr == null  ||  valueStr.length() == 0)
            return defaultValue;
        // value stays 0 when parsing fails, so the <= 0 test below also sends unparsable text to
        // the default after a status log and a warning. For example "abc", "0" and "-3" all return
        // defaultValue, while "25" returns 25.
        int value = 0;
        try {
            value = Integer.parseInt(valueStr);
        }
        catch (NumberFormatException nfe) {
            if (Debug.isStatus())
                Debug.STATUS("Invalid " + paramName + " value", nfe);
        }
        if (value <= 0) {
            Debug.warning("Servlet default value for \"" + paramName
                            + "\" invalid: " + valueStr
                            + ", using " + defaultValue);
            return defaultValue;
        }
        return value;
    }
        

    public String getTitle(BrowserInfo bi) {
        // Subclasses may override this. The title feeds the page start section in doGet and the
        // default H1 heading in the header builders.
        return HomeBaseViewServlet.getHomeBaseTitle(bi);
    }


    /** Generate the view, outputting HTML to createdHTML.
        Must be overridden by sub-classes that output HTML. */
    public void createHtmlPage(HttpServletRequest request,
                               PrintWriter createdHTML,
                               BrowserInfo bi)
    throws NmosTopoAPIException, TopmdException {

        // Reached only when a subclass passed outputsHTML=true without overriding this method.
        // doGet catches the exception and renders it as an internal error page.
        throw new IllegalStateException("createHtmlPage() not overridden, and outputsHTML=true");
    }


    /** Send to all the client applets an event or, if the event is null,
        an error message.
        This method must not throw a Throwable.
        */
    public static final void sendEventOrNonLocalizedErrorMsgToAllApplets(TopoStatusEvent topoStatusEvent,
                                                        String errorMsg) {
        // This wrapper keeps any Throwable from reaching the caller and logs it as critical, which
        // is the contract stated above.
        try {
            doSendEventOrNonLocalizedErrorMsgToHomebaseOrAllClients(topoStatusEvent, errorMsg);
        }
        catch (Throwable tt) {
            String msg = "failure in sendEventOrNonLocalizedErrorMsgToAllApplets()";
            Debug.critical(msg, tt);
        }
    }


    private static void doSendEventOrNonLocalizedErrorMsgToHomebaseOrAllClients(TopoStatusEvent topoStatusEvent,
                                                                                String errorMsg) {
        if (Debug.isStatus())
            Debug.status("doSendEventOrNonLocalizedErrorMsgToHomebaseOrAllClients() errMsg:" + errorMsg);

        // A null event means an error-message broadcast and skips the cache step. For status and
        // attribute notifications the cache is updated once here, before any proxy receives the
        // event, not once per client.
        if (topoStatusEvent != null) {
            // NmTopo status and attribute events also update the local topology cache
            if (topoStatusEvent.getSpecificEvent() == TopoStatusEvent.TOPOLOGY_STATUS_CHANGE_NOTIFICATION
                    || topoStatusEvent.getSpecificEvent() == TopoStatusEvent.TOPOLOGY_ATTR_CHANGE_NOTIFICATION) {
                NmosTopologyNotificationFactory.updateCacheFromPDU(topoStatusEvent.getPdu());
            }
        }

        // The map values are copied into an array so the loop does not walk the live map while
        // other requests add or remove sessions. Entries can be null placeholders left by
        // setupSessionAndGetServerInfo for sessions that have no view yet.
        DynamicViewAppletProxy[] initialAppletProxies = (DynamicViewAppletProxy[])appletProxies.values().toArray(new DynamicViewAppletProxy[0]);

        if (Debug.isInfo())
            Debug.info("initialApplets:" + initialAppletProxies.length);
        for (int ii = 0; ii < initialAppletProxies.length; ++ii) {
            DynamicViewAppletProxy client = initialAppletProxies[ii];
            if (client == null) {
                if (Debug.isStatus())
                    Debug.status("Skipping null placeholder client i:" + ii);
                continue;
            }

            if (Debug.isStatus()) {
                String msg = topoStatusEvent != null ? "event" : "message";
                Debug.status("DynamicViewServlet sending " + msg
                             + " to appletProxy client " + client.getMyDebugName()
                             + " (" + (ii+1) + "/" + initialAppletProxies.length + ") ...");
            }

            // sendToClient catches its own failures, so one failing proxy does not stop delivery
            // to the proxies after it.
            sendToClient(client, topoStatusEvent, errorMsg);
        }

        if (Debug.isInfo())
            Debug.info("Finished sending to " + initialAppletProxies.length
                       + " clients");
    }


    /** Sends the .topo XML for a node or interface to all HomeBase appletProxies.
        @param xmlSB An XML .topo string buffer.
        */
    protected static final void sendTopoInfoToAllHomeBaseAppletProxies(StringBuffer xmlSB) {

        // This takes the same snapshot as the event broadcast. Only HomeBaseViewAppletProxy
        // instances receive the XML, and null placeholders are skipped.
        DynamicViewAppletProxy[] initialAppletProxies = (DynamicViewAppletProxy[])appletProxies.values().toArray(new DynamicViewAppletProxy[0]);

        for (int ii = 0; ii < initialAppletProxies.length; ++ii) {
            DynamicViewAppletProxy client = initialAppletProxies[ii];
            if (client == null) {
                continue;
            }

            if (client instanceof HomeBaseViewAppletProxy) {
                client.sendTopicNotifyXML(xmlSB);
            }
        }
    }



    
    /** Handle initial requests. */
    protected void doGet (HttpServletRequest request,
                          HttpServletResponse response) {
        if (Debug.isInfo())
            Debug.info(getClass().getName() + ".doGet()");
        // The counter is shared by every servlet in the family and appears as the request number
        // in the debug output.
        ++debugNumRequests;

        // The writer stays null until getWriter succeeds, so the catch block and the code after it
        // can tell whether any HTML can still be written.
        PrintWriter createdHTML = null;
        BrowserInfo bi = null;

        try {
            bi = new BrowserInfo(request);

            // Locale and content type are set before getWriter, as the servlet API requires for
            // the utf-8 charset to apply to the writer.
            response.setLocale(bi.getBrowserLocale());
            response.setContentType("text/html;charset=utf-8");
            createdHTML = response.getWriter();

            // Only the first request's port is recorded. getRemoteServletPortNumber returns it
            // afterwards, and it stays 0 until a GET arrives.
            if (servletPortNumber == 0) {
                servletPortNumber = request.getServerPort();
                if (Debug.isStatus())
                    Debug.status("First HTTP request: setting servletPortNumber:"
                                 + servletPortNumber);
            }

            String topoIconURL = HtmlUtil.getImagesURL("openview.ico");

            String titleAndBackgroundHTML
                = HtmlUtil.getHTMLstartBodySection(versionInfo.getCopyright(),
                                                   getTitle(bi),
                                                   topoIconURL);
            // The page start section is written before any view content, so an error later in the
            // request still lands inside the page body.
            createdHTML.println(titleAndBackgroundHTML);

            if (Debug.isStatus())
                Debug.status(getDebugStr(false, bi, request, response));

            // The debug block appears in the page only when BrowserInfo reports debug HTML. The
            // status log copy above uses the plain text form.
            if (bi.getDebugHtml())
                createdHTML.println(getDebugStr(true, bi, request, response));

            if (outputsHTML) {
                if (Debug.isInfo())
                    Debug.info("DynamicViewServlet calling\n    " + getClass().getName()
                               + ".createHtmlPage() ...");

                createHtmlPage(request, createdHTML, bi);
                if (Debug.isInfo())
                    Debug.info("... back from createHtmlPage()");
            }
            else {
                outputHomeBase(request, createdHTML, bi);
            }
        }
        catch (Throwable tt) {
            // Any failure is caught here, including one from building BrowserInfo. Markup already
            // written stays in the response, and the error text follows it.
            Debug.error(getClass().getName()
                        + ".doGet() got an exception", tt);

            if (createdHTML != null) {
                String errorText = HtmlUtil.getErrorHTML("INTERNAL ERROR completing "
                                                         + "request: " + tt);
                createdHTML.println(errorText + "\n\n"
                                    + DynamicViewServlet.getForMoreDetailsSeeLogText(bi));
                // The stack trace goes into the page when debug HTML is on, or when BrowserInfo
                // failed to build and so its settings could not be read.
                if (bi == null  ||  bi.getDebugHtml()) {
                    createdHTML.println("<P>Details:<BR><PRE>");
                    tt.printStackTrace(createdHTML);
                    createdHTML.println("</PRE>");
                }
            }
        }


        if (createdHTML != null) {
            // createdHTML is set only after BrowserInfo was built, so bi is non-null whenever this
            // branch runs.
            if (bi.getPopupPerf()) {
                String perfHTML
                    = "At " + new Date()
                    + " (" + bi.getPopupPerfDeltaStr() + ")";
                createdHTML.println("<P>" + perfHTML + " performance popup"
                                    + " enabled due to &amp;popupPerf=1");
                bi.appendPerfStr(perfHTML + " HTML created.");
            }
            // The closing markup is written on both the success and the error path whenever a
            // writer exists, so the page is terminated either way.
            String endHTML = HtmlUtil.getHTMLend();
            createdHTML.println(endHTML);
        }
        else {
            String msg = getClass().getName()
                         + ".doGet(): no writer to output HTML information!";
            Debug.error(msg);
        }

        if (Debug.isInfo())
            Debug.info(getClass().getName() + ".doGet(): Finished generating HTML");
    }


    /** Registers the session and returns a Serializable array containing
        the server configuration.
        */
    public final Serializable[] setupSessionAndGetServerInfo
                                  (String sessionID,
                                   Serializable[] inputParms) {
        // The caller must send at least three parameters in this order: a debug ID String, an
        // initial view name String, and a Locale. A shorter array throws
        // ArrayIndexOutOfBoundsException and wrong types throw ClassCastException.
        String clientDbgID  = (String)inputParms[0];
        String initialView  = (String)inputParms[1];
        Locale clientLocaleForInitialization = (Locale)   inputParms[2];

        if (Debug.isStatus())
            Debug.status("DynamicViewServlet.getServerInfo()"
                         + " called logID:" + clientDbgID
                         + " sessionID:"     + sessionID
                         + " inputParms.length:"   + inputParms.length
                         + " clientDbgID:"      + clientDbgID
                         + " initialView:"      + initialView
                         + " clientLocale:"      + clientLocaleForInitialization);

        Debug.STATUS("@todo: DynamicViewServlet.getServerInfo() needs to properly "
                     + "construct a BrowserInfo using clients locale else messages "
                     + "will always be in servers locale.");
        // TODO: better handle browserInfo to handle client locale on server
        BrowserInfo bi = new BrowserInfo();

        // placeholder entry until a view is created for this session
        appletProxies.put(sessionID,null);

        // Both URLs come from a BrowserInfo built without a request. The update-style flag is
        // passed as the first argument of the style call, as getObjectTagHTMLsb also does.
        String mapURL = Menusettings.getURL(bi);
        String styleURL = OvwParserNative.getStyleXMLURLandCreateIfNeeded(bi.getUpdateStyle(), null);

        // Every feature flag goes through the licensing cache, so OSPF, HSRP, IPv6 and
        // duplicate-IP all report false whenever extended topology is not licensed.
        DynamicViewsServerConfig serverConfig
            = new DynamicViewsServerConfig(HtmlUtil.getClassicMgmtPortStr(),
                                    mapURL, styleURL,
                                    binPath, myIPAddress,
                                    Native.isOSwindows(),
                                    isExtendedTopologyEnabledViaLicensing(),
                                    isOSPFenabled(),
                                    isHSRPenabled(),
                                    isIPv6enabled(),
                                    isDupIpEnabled());

        // The applet receives a one element array that holds the configuration object.
        Serializable returnParms[] = new Serializable[1];
        returnParms[0] = serverConfig;
        return returnParms;
    }





    /** Change to a new view.
        @return An error message, or an empty StringBuffer on success.
        */
    public final StringBuffer changeView
                                  (HttpServletRequest request,
                                   String sessionID,
                                   String newViewStr,
                                   Serializable[] changeViewParms ) {
        BrowserInfo bi = new BrowserInfo(request);

        DynamicViewAppletProxy oldAppletProxy
            = (DynamicViewAppletProxy) appletProxies.get(sessionID);

        // The old entry is removed from the map before the new proxy is created. If creation
        // fails, the session is left with no entry at all, so broadcasts skip it and a later
        // logout logs that nothing was found.
        if (oldAppletProxy != null) {
            if (Debug.isStatus())
                Debug.status("changeView() to " + newViewStr
                             + " removing oldAppletProxy:"
                             + oldAppletProxy);
            appletProxies.remove(sessionID);
        }
        DynamicViewAppletProxy newAppletProxy = null;
        try {
            // createNewAppletProxy registers and starts the proxy itself, so this method only
            // turns the outcome into a message.
            newAppletProxy= createNewAppletProxy(newViewStr, bi, sessionID, changeViewParms);
        }
        catch (Throwable tt) {
            String errStr = "DynamicViewServlet.changeView()"
                    + " createNewAppletProxy()"
                    + " viewName:" + newViewStr + " sessionID:" + sessionID;
            Debug.error(errStr,tt);
            errStr += " exception: " + tt;
            return new StringBuffer(errStr);
        }
        // null means the factory has no proxy for this view name, and in that case nothing was put
        // in the map.
        if (newAppletProxy == null) {
            String errStr = "changeView(): no appletProxy found for view:"
                + newViewStr + " check for improper DynamicViewAppletProxyable registration.";
            return new StringBuffer(errStr);
        }

        // Success is signalled by an empty buffer, not by null, so callers must test its length.
        return new StringBuffer("");
    }




    /** Update the view of the given session's appletProxy. */
    public final StringBuffer updateView(String sessionID,
                                         Serializable[] updateViewParms) {

        if (Debug.isStatus())
            Debug.status("DynamicViewServlet.updateView()"
                         + " sessionID:" + sessionID);

        // The call goes straight to the session's registered proxy, and that proxy's XML update is
        // returned unchanged.
        DynamicViewAppletProxy appletProxy
            = (DynamicViewAppletProxy) appletProxies.get(sessionID);

        StringBuffer xmlUpdate = appletProxy.updateView(updateViewParms);
        return xmlUpdate;
    }



    /** Get view data for the given flavor.
        @return a one element array containing a String array.
        */
    public final Serializable[] getViewData(String sessionID,
                                            String flavor,
                                            Serializable[] inputParms,
                                            long timeoutSeconds) {
        if (Debug.isStatus())
            Debug.status("DynamicViewServlet.getViewData()"
                         + " sessionID:" + sessionID
                         + " flavor:" + flavor);

        // Only flavor is used here: inputParms and timeoutSeconds are ignored, and an unknown
        // flavor yields an empty String array inside the one element result.
        Serializable[] parms = new Serializable[1];

        parms[0] = computeStringArray(flavor);
        return parms;
    }



    /** Must be overridden by sub-classes that create applet proxies. */
    protected DynamicViewAppletProxy createAppletProxy
                                (Topology topology,
                                 String viewName,
                                 Serializable[] inputParms,
                                 StringBuffer errMsgSB,
                                 StringBuffer warningMsgSB)
    throws TopmdException {

        // The stack is printed before the throw, so a trace appears even if a caller swallows the
        // Error.
        Error error = new Error("createAppletProxy() not implemented for this class");
        error.printStackTrace();
        throw error;
    }





    /** Cleans up the session's appletProxy on logout. */
    public final void logout(String sessionID) {
        if (Debug.isStatus()) {
            Debug.STATUS(getClass().getName()
                         + ".logout(" + sessionID + ")");
        }

        // The session's map entry, whether a placeholder or a real proxy, is removed before the
        // parent's logout runs.
        cleanUpAppletProxy(sessionID);
        super.logout(sessionID);
    }


    // =========================
    // Utilities for sub-classes
    // =========================


    // -------------------
    // HTML START SECTIONS
    // -------------------


    /** Get the h1 heading followed by the toolbar.
    @param customH1TextOrNull Either null or a String to use instead of
           getTitle(BrowserInfo) as the H1 markup.
    @param controlsHTMLPerfLabelStrOrNull Either null, the empty String,
           or a String containing additional controls to display.
    @param customHelpTopic Help topic to use instead of the servlet's one, or null.
    @param bi BrowserInfo
        */
    protected final StringBuffer getH1andToolbarWithControlsOverrideHelpHTML(String customH1TextOrNull,
                                                         String controlsHTMLPerfLabelStrOrNull,
                                                         String customHelpTopic,
                                                         BrowserInfo bi) {
        // The toolbar is on and the start time is off. A null or empty help override falls back to
        // the servlet's own topic.
        return getH1andOptionalStartTimeWithControlsHTMLoverrideHelpTopic
                (customH1TextOrNull, controlsHTMLPerfLabelStrOrNull, true,
                 false,
                 customHelpTopic, bi);
    }

    /** Invokes {@link #getH1andToolbarWithControlsOverrideHelpHTML(String,String,String,BrowserInfo) 
                getH1andToolbarWithControlsOverrideHelpHTML(h1TitleOrNull, controlsHTMLOrNull,
                                                            null, bi)}.
        */
    protected final StringBuffer getH1andToolbarWithControlsHTML(String customH1TextOrNull,
                                                     String controlsHTMLperfLabelStrOrNull,
                                                     BrowserInfo bi) {

        return getH1andToolbarWithControlsOverrideHelpHTML
            (customH1TextOrNull, controlsHTMLperfLabelStrOrNull, null, bi);
    }

    /**
     * This and the next two forms all go through getH1andToolbarWithControlsHTML and differ only
     * in which of the custom title and controls they leave null. A null title means getTitle
     * supplies the heading.
     */
    protected final StringBuffer getH1TitleAndToolbarWithControlsHTML (String controlsHTMLperfLabelStrOrNull,
                                                           BrowserInfo bi) {
        return getH1andToolbarWithControlsHTML(null, controlsHTMLperfLabelStrOrNull,
                                               bi);
    }

    protected final StringBuffer getH1AndToolbarHTML(String customH1TextOrNull,
                                         BrowserInfo bi) {
        return getH1andToolbarWithControlsHTML(customH1TextOrNull, null, bi);
    }

    protected final StringBuffer getTitleAndToolbarHTML(BrowserInfo bi) {
        return getH1andToolbarWithControlsHTML(null, null, bi);
    }


    /** Gets the H1 title without a toolbar. */
    protected final StringBuffer getTitleAndH1(BrowserInfo bi) {
        // With the toolbar off, the output is just the H1, then the license information, because
        // null controls add nothing.
        return getH1andOptionalStartTimeWithControlsHTMLoverrideHelpTopic
            (null, null, false, false, null, bi);
    }

    /** Check to see if the view is enabled and extended topology can be used.
        If not, outputs the title and an error to createdHTML.
        @return true to continue.
        */
    protected final boolean checkEnabledFunctionalityOrFail
                                (int requiredFunctionality,
                                 NMOSTopologyAPI topoAPI,
                                 PrintWriter createdHTML,
                                 BrowserInfo bi) {
        // The extended topology check runs only when the view check passes, so errSB holds the
        // message from whichever check failed first.
        StringBuffer errSB = new StringBuffer();

        boolean okToUseView =
            isViewEnabled(bi, errSB, topoAPI, requiredFunctionality);

        if (okToUseView) {
            okToUseView = checkWillUseExtendedTopology(topoAPI, bi, errSB);
        }

        // On false the caller must stop building its view, because this method has already written
        // the title, the reason and an upgrade link.
        if (okToUseView == false) {
            errSB.append("<P>");
            errSB.append(howToUpgradeHTML(bi));
            outputTitleAndError(createdHTML, errSB.toString(), bi);
        }
        return okToUseView;
    }




    /** @return String markup with a not-available caveat,
        or the empty string if all is fine.
        */
    protected final String getHTMLifExtendedTopoNotAvailable(NMOSTopologyAPI topoAPI, BrowserInfo bi) {
        // When the install is not licensed this returns the empty string. The caveat therefore
        // appears only on licensed installs whose extended topology is ignored at request or not
        // ready.
        if (isExtendedTopologyEnabledViaLicensing() == false)
            return ""; // case of not enabled at all handled here
        StringBuffer errMsgSB = new StringBuffer();
        boolean okToUseView = checkWillUseExtendedTopology(topoAPI, bi, errMsgSB);
        if (okToUseView)
            return ""; // case of no error handled here

        // The reason appended by checkWillUseExtendedTopology is followed by a localized note that
        // only the basic topology data is being used.
        errMsgSB.append(" ");
        errMsgSB.append
            (MsgHandler.getString(bi.getResourceBundle(), 10, 
            "Using NNM-only data for topology."));
        return errMsgSB.toString();
    }


    /**
     * This reads the licensing cache and fills it on the first call.
     */
    public static boolean isExtendedTopologyEnabledViaLicensing() {
        checkPasswordNative();
        return extendedTopologyEnabled;
    }



    /** Is OSPF enabled. */
    public static boolean isOSPFenabled() {
        // Each feature flag requires the base license first, so a feature bit set without that
        // license still reports false.
        if (isExtendedTopologyEnabledViaLicensing() == false)
            return false;
        return ospfEnabled;
    }

    /** Is IPv6 enabled. */
    public static boolean isIPv6enabled() {
        if (isExtendedTopologyEnabledViaLicensing() == false)
            return false;
        return ipV6Enabled;
    }

    /** Is HSRP enabled. */
    public static boolean isHSRPenabled() {
        if (isExtendedTopologyEnabledViaLicensing() == false)
            return false;
        return hsrpEnabled;
    }

    /** Is dup IP shown. */
    public static boolean isDupIpEnabled() {
        // Duplicate-IP display has no flag of its own and depends only on the base license.
        if (isExtendedTopologyEnabledViaLicensing() == false)
            return false;
        return true;
    }


    /** @param bi if non-null its resource bundle is used.
        @return localized String pointing to the log file for more information.
        */
    protected static final String getForMoreDetailsSeeLogText(BrowserInfo bi) {
        // With a null BrowserInfo a null bundle is passed to MsgHandler. doGet's error path can
        // reach this case when building BrowserInfo failed.
        ResourceBundle rb = null;
        if (bi != null)
            rb = bi.getResourceBundle();
        String msgFmtStr
            = MsgHandler.getString(rb, 11, "For more information, see\n{0}\non the server system.");

        // {0} is filled with the ovas.log path under the private log directory.
        MessageFormat msgFmt = new MessageFormat(msgFmtStr);
        return msgFmt.format(new Object[] {logFilename});
    }


    // -----------------------------
    // OVERRIDE CERTAIN BEHAVIOR
    // -----------------------------


    /** Hook for sub-classes to return additional debug status text. */
    protected String outputAdditionalDebugStatus() {
        // The default contributes no text, and subclasses override it to add their own status
        // lines.
        return "";
    }


    /** Gets the troubleshooting help URL. */
    protected static final String getTroubleshootHelpURL() {
        return HtmlUtil.getHelpURL("troubleview");
    }


    /** Returns servlet port number (port connected to in doGet()) */
    private static final int getServletPortNumber() {
        // This returns 0 until doGet has seen its first request.
        return servletPortNumber;
    }


    /** @return Name of this kind of servlet. */
    protected final String getMyServletName() {
        return servletName;
    }


    /** Remote servlet port number is the same as servlet port number. */
    protected final int getRemoteServletPortNumber() {
        return getServletPortNumber();
    }


    // -------------------
    // OUTPUT H1 AS ...
    // -------------------

    /** Outputs to createdHTML the H1 header markup with optional
        controls and error.
        */
    protected final void outputH1ControlsAndError(PrintWriter createdHTML,
                                           String customTextOrNull,
                                           String controlsHTMLPerfLabelStrOrNull,
                                           String errorMsgOrNull,
                                           BrowserInfo bi) {
        // Error markup comes first and controls second. The combined text becomes the controls
        // cell of the toolbar header, and an empty result shows as a non-breaking space in that
        // cell.
        StringBuffer errorAndControls  = new StringBuffer("");
        if ((errorMsgOrNull != null) && (errorMsgOrNull.length() > 0)) {
            errorAndControls.append(HtmlUtil.getErrorHTML(errorMsgOrNull));
        }

        if ((controlsHTMLPerfLabelStrOrNull != null) && (controlsHTMLPerfLabelStrOrNull.length() > 0)) {
            errorAndControls.append(controlsHTMLPerfLabelStrOrNull);
        }

        StringBuffer h1 = getH1andToolbarWithControlsHTML(customTextOrNull,
                                                    errorAndControls.toString(),
                                                    bi);
        createdHTML.println(h1.toString());
    }

    protected final void outputH1AndError(PrintWriter createdHTML,
                                           String customTextOrNull,
                                           String errorMsgOrNull,
                                           BrowserInfo bi) {
         // Same output as outputH1ControlsAndError without extra controls. The next method also
         // drops the custom title.
         outputH1ControlsAndError(createdHTML, customTextOrNull, null,
                        errorMsgOrNull, bi);
    }



    protected final void outputTitleAndError(PrintWriter createdHTML,
                                        String errorMsgOrNull,
                                        BrowserInfo bi) {
        outputH1ControlsAndError(createdHTML,null, null, errorMsgOrNull, bi);
    }

    protected final VersionInfo getVersionInfo() {
        return versionInfo;
    }




    // -----------------------
    // SERVLET MANIPULATION
    // -----------------------

    /** @return the number of HTTP requests handled so far. */
    protected int getDebugNumRequests() {
        return debugNumRequests;
    }

    /** @return the number of registered appletProxy entries. */
    protected int getDebugNumAppletProxies() {
        // The count includes null placeholders as well as real proxies.
        return appletProxies.size();
    }


    // -------------------
    // START NNM EVENTS
    // -------------------

    /** Starts the TopoEventThread if it is not running yet. */
    public static final void listenForEvents() {
        // Creation and start happen while NNMlockObj is held, which is the same lock
        // killEventThread holds while it flags shutdown.
        if (eventThread == null) {
            if (Debug.isInfo())
                Debug.info("listenForEvents() starting TopoEventThread()");
            synchronized(DynamicViewServlet.NNMlockObj) { 
                eventThread = new TopoEventThread();
                eventThread.start();
            }
        }
        
    }
    
    /**
     * Start the SPMD interface.
     */
    public static final void startSpmdInterface() {
        // Same pattern as listenForEvents. The SPMD interface is not stopped or reset anywhere
        // here.
        if (spmdInterface == null) {
            if (Debug.isInfo()) {
                Debug.info("startSpmdInterface() starting SPMD interface()");
            }
            synchronized (DynamicViewServlet.NNMlockObj) {
                spmdInterface = new SpmdInterface();
                spmdInterface.start();
            }
        }
    }
    


    // =======================
    // PRIVATE STUFF LOW LEVEL
    // =======================

    /** @param client The client must be non-null, though the event may be null */
    private static void sendToClient(DynamicViewAppletProxy client, TopoStatusEvent topoStatusEvent,
                                     String errorMsg) {

        try {
            // A null event means an error message, which only home base proxies receive. Other
            // proxies get nothing and return at once.
            if (topoStatusEvent == null) {
                if (client instanceof HomeBaseViewAppletProxy) {
                    client.sendErrorMsg(errorMsg);
                }
                return;
            }
            boolean isStatusEvent = topoStatusEvent.isTopmdNodeStatus();
            boolean isHomeBaseOnlyEvent = topoStatusEvent.isForHomeBaseOnly();
            boolean isHomeBase = client instanceof HomeBaseViewAppletProxy;

            // Node status events reach every proxy. Any other event reaches home base proxies only
            // when it is flagged home-base-only, and other proxies only when it is not. Example: a
            // non-status home-base-only event sent to a view proxy gives true != false, so it is
            // skipped.
            if (isHomeBaseOnlyEvent != isHomeBase && !isStatusEvent) {
                if (Debug.isInfo()) {
                    Debug.info("sendToClient() skipping event."
                        + " isHomeBaseOnlyEvent:" + isHomeBaseOnlyEvent
                        + " isHomeBase:" + isHomeBase);
                }
                return;
            }

            if (Debug.isStatus()) {
                String addToMsg = "\nEvent info:" + topoStatusEvent;
                Debug.status("sendToClient() calling " + client.getClass().getName()
                             + ".processEvent-ish() method" + addToMsg);
            }
            // Status and attribute change notifications each have their own handler, and every
            // other kind goes through processEvent.
            if (topoStatusEvent.getSpecificEvent() == TopoStatusEvent.TOPOLOGY_STATUS_CHANGE_NOTIFICATION) {
                client.processNmTopoStatusEvent(topoStatusEvent);
            }
            else if (topoStatusEvent.getSpecificEvent() == TopoStatusEvent.TOPOLOGY_ATTR_CHANGE_NOTIFICATION) {
                client.processNmTopoAttrEvent(topoStatusEvent);
            }
            else {
                client.processEvent(topoStatusEvent);
            }
        }
        catch (Throwable tt) {
            // Catching here keeps one failing proxy from aborting the broadcast loop in the
            // caller.
            Debug.critical("Exception sending event " + topoStatusEvent
                          + " to " + client, tt);
        }

        if (Debug.isInfo())
            Debug.info("...done sending to appletProxy " + client.getMyDebugName());
    }




    /** @param flavor The kind of String array wanted. */
    private String[] computeStringArray
        (String flavor) {
        // flavor must be non-null because equals is called on it. A filter lookup failure falls
        // through to the empty array below.
        if (flavor.equals("nodeViewFilters")) {
            try {
                return TopoNative.getFilterNames();
            }
            catch (TopmdException tme) {
                Debug.error("Could not get nodeViewFilters", tme);
            }
        }
        else if (flavor.equals("networkNames")) {
            return getNetStrs(true);
        }
        else if (flavor.equals("networkAllIPs")) {
            return getNetStrs(false);
        }


        // return default of an empty array
        return new String[0]; // empty
    }



    private String[] getNetStrs(boolean wantNames) {
        try {
            // A null or empty ID list is logged as an error and returns an empty array.
            int ids[] = TopoNative.getAllNetworkIds();
            if (ids == null || ids.length == 0) {

                String msg = "getNetStrs() Didn't get any network IDs, using just empty list.";                             
                Debug.error(msg);
                return new String[0];
            }

            // keep sorted
            TreeSet sortedSet = new TreeSet();
            // The TreeSet sorts the entries and drops duplicates, so two networks with the same
            // name appear once.
            for (int ii=0; ii<ids.length; ++ii) {
                try {
                    if (Debug.isStatus())
                        Debug.status("Trying net i:" + ii + ": " + ids[ii]);
                    TopoNetwork net = TopoNative.getTopoNetwork(ids[ii]);
                    // status 5 is an unmanaged network
                    if (wantNames && net.getStatusNum() == 5) {
                        if (Debug.isStatus())
                            Debug.status("Not adding unmanaged network choice: " + net.getName());
                        continue;
                    }
                    // With wantNames false, unmanaged networks are kept and their network numbers
                    // are listed. Only the name list drops them.
                    sortedSet.add(wantNames ? net.getName() : net.getNetworkNumber());
                }
                catch (TopmdNoSuchObjectException tmnsoe) {
                    Debug.error("Error getting net attributes on id:" + ids[ii], tmnsoe);
                    // When a network's attributes cannot be read, its numeric ID is listed as
                    // text, so id 42 appears as "42", sorted as a string among the names.
                    sortedSet.add(String.valueOf(ids[ii]));
                }
            }
            // Every element added is a String, so the array comes back in natural string order.
            return (String[]) sortedSet.toArray(new String[0]);
        }
        catch (TopmdException tme) {
            Debug.error("Got exception getting view filters", tme);
        }
        return new String[0];
    }




    /** Builds the H1 heading, optionally followed by a start time,
        then the controls and toolbar and the license info.
        @param overrideHelpTopic if null uses the default servlet topic string.
        */
    private final StringBuffer getH1andOptionalStartTimeWithControlsHTMLoverrideHelpTopic
            (String customH1TextOrNull,
             String controlsHTMLperfLabelStrOrNull,
             boolean wantToolbar,
             boolean wantStartTime,
             String overrideHelpTopic,
             BrowserInfo bi) {
        // Empty custom text counts as absent, and the default title is used instead.
        StringBuffer h1sb = new StringBuffer("<H1>");

        if (customH1TextOrNull != null && customH1TextOrNull.length() > 0)
            h1sb.append(customH1TextOrNull);
        else {
            String defTitle = getTitle(bi);
            h1sb.append(defTitle);
        }

        // When requested, a localized "started on" line with the current date formatted for the
        // browser follows the title inside the H1.
        if (wantStartTime == true) {
            String startTimeMsgFormat
                = MsgHandler.getString(bi.getResourceBundle(), 12, "started on {0}");

            MessageFormat msgFmt = new MessageFormat(startTimeMsgFormat);

            String localeCurrentTime = bi.getLocaleCurrentDateStr();

            String divHtml = msgFmt.format(new Object[] {localeCurrentTime});

            divHtml = "<BR>\n<DIV CLASS=\"startDate\">" + divHtml + "</DIV>";
            h1sb.append(divHtml);
        }

        h1sb.append("</H1>\n");

        // Controls and toolbar go after the closing H1 tag, and the license information is
        // appended last.
        appendControlsAndToolbarIfNeeded(h1sb, controlsHTMLperfLabelStrOrNull, wantToolbar,
                                         overrideHelpTopic, bi);

        LicenseEvent.appendAdditionalLicenseInfo(h1sb, bi);

        return h1sb;
    }


    private final void appendControlsAndToolbarIfNeeded
                       (StringBuffer h1sb,
                        String optionalControlsHTMLorNull,
                        boolean wantToolbar,
                        String overrideHelpTopic,
                        BrowserInfo bi) {

        // Without a toolbar, any controls are appended bare, with no table around them.
        if (wantToolbar == false)
        {
            if (optionalControlsHTMLorNull != null)
                h1sb.append(optionalControlsHTMLorNull);
            return;
        }

        String dynViewGif = "dynViewIndex.gif";

        // The toolbar is a one-row table: a full-width controls cell, then the home base link,
        // help and logo cells.
        h1sb.append("<TABLE>\n<TR>\n");


            // CONTROLS AREA
        h1sb.append("<TD WIDTH=\"100%\">");
        if ((optionalControlsHTMLorNull != null) && (optionalControlsHTMLorNull.length() > 0)) {
            h1sb.append(optionalControlsHTMLorNull);
        }
        else {
            h1sb.append("&nbsp;");
        }
        h1sb.append("</TD>");

            // HOME BASE COLUMN
        h1sb.append("<TD>");


        h1sb.append(HtmlUtil.getGraphicAndLinkHTML(HtmlUtil.getImagesURL(dynViewGif),
                                              "/topology/home",
                MsgHandler.getString(bi.getResourceBundle(), 13,
                                     "Dynamic Views Home Base")));
        h1sb.append("</TD>\n");

            // HELP COLUMN
        h1sb.append("<TD>");


        // A non-empty override takes precedence over the servlet's topic. When both are null or
        // empty, the help cell stays empty.
        String helpTopic = this.helpTopic;
        if (overrideHelpTopic != null && overrideHelpTopic.length() > 0)
            helpTopic = overrideHelpTopic;
        if (helpTopic != null && helpTopic.length() > 0) {
            HtmlUtil.appendHelpButton(h1sb, bi, helpTopic);
        }
        h1sb.append("</TD>\n");


            // LOGO COLUMN
        h1sb.append("<TD>");

        // The logo cell links to a fixed external home page, with a localized title for the link.
        String hpLogoGif = HtmlUtil.getHPlogoURL();
        String hpHomeURL = "http://vendor-home.example/";
        String hpHomeTitle
            = MsgHandler.getString(bi.getResourceBundle(), 14,
                                     "OpenView Home Page");

        h1sb.append(HtmlUtil.getGraphicAndLinkHTML
        (hpLogoGif, hpHomeURL, hpHomeTitle));

        h1sb.append("</TD>\n");

        h1sb.append("</TR>\n</TABLE>\n");

    }



    /** Builds the style XML messages, the applet object tag and the
        debug status markup.
        */
    private final StringBuffer getObjectTagHTMLsb(BrowserInfo bi,
                                                  Map servletContextQueryMap) {

        StringBuffer objectTagSB = new StringBuffer(128);

        // The update-style flag from BrowserInfo is passed as the force-rebuild argument, and no
        // language directory is given.
        boolean forceRemakeStartupStyle = bi.getUpdateStyle();
        String startupLangDir = null;
        String styleXMLURL
            = OvwParserNative.getStyleXMLURLandCreateIfNeeded(forceRemakeStartupStyle, startupLangDir);

        if (Debug.isInfo())
            Debug.info("styleXMLURL from OvwParserNative.getStyleXMLURLandCreateIfNeeded(forceNewStyle:"
                       + bi.getUpdateStyle() + ", LANGdir:" + startupLangDir + "): "
                       + styleXMLURL);

        // A null style URL means the style file could not be produced. The warning is shown, but
        // the applet tag is still emitted below.
        if (styleXMLURL == null) {
            String errMsg
                = MsgHandler.getString(bi.getResourceBundle(), 15,
                                         "Could not create the style XML file: {0}<BR>"
                                         + "<B>No icons or shapes will be displayed.</B>");

            MessageFormat msgFmt = new MessageFormat(errMsg);
            objectTagSB.append(msgFmt.format(new Object [] {OvwParserNative.getErrMsg()}));
        }

        if (forceRemakeStartupStyle) {
            objectTagSB.append("<P>");
            String rebuiltMsg
            = MsgHandler.getString(bi.getResourceBundle(), 16,
                "Rebuilt {0} due to &updateStyle=1");

            MessageFormat msgFmt = new MessageFormat(rebuiltMsg);
            // The rebuild notice links to the style file, passing its URL for both link arguments.
            String styleFileName = HtmlUtil.getSimpleHREF
                                       (styleXMLURL, styleXMLURL, true);

            objectTagSB.append(msgFmt.format(new Object [] {styleFileName}));
        }

        // The output order is style error, rebuild notice, applet object tag, then the debug
        // links.
        objectTagSB.append(getObjectHTML(bi, servletContextQueryMap));

        StringBuffer debugSB = getDebugStatusSb(bi, styleXMLURL);
        objectTagSB.append(debugSB);

        return objectTagSB;
    }



    /** Get the debug information about the request, the servlet and
        the runtime, either as HTML or as plain text. */
    private final String getDebugStr(boolean forHTML,
                                     BrowserInfo bi,
                                     HttpServletRequest request,
                                     HttpServletResponse response)
    {
        StringBuffer urlVersionSB = new StringBuffer("VERSION ");
        urlVersionSB.append(versionInfo.getVersionString());
        urlVersionSB.append(" ");
        urlVersionSB.append(versionInfo.getDate());
        urlVersionSB.append(" ");
        urlVersionSB.append(versionInfo.getReleaseName());


        // getRequestURL returns a new buffer on each call under the servlet API, so appending the
        // query here does not change the later getRequestURL() value printed below.
        StringBuffer servletURLsb = request.getRequestURL();
        String queryStr = request.getQueryString();
        if (queryStr != null && queryStr.length() > 0) {
            servletURLsb.append("?");
            servletURLsb.append(queryStr);
        }

        String servletURL = servletURLsb.toString();

        StringBuffer creatorDebugSB = null;

        StringBuffer startDebugSB = null;
        // The HTML form escapes request-derived text before it goes into the page. The plain form
        // goes to the log unescaped.
        if (forHTML) {
            startDebugSB = new StringBuffer(HtmlUtil.getHRtag());
            startDebugSB.append("<CENTER>Debug information for servlet<BR><B><FONT SIZE=\"+1\">");
            startDebugSB.append(escapeHtml(request.getRequestURI()));
            startDebugSB.append("</FONT></B><BR>url: ");
            String servletURLhtml = escapeHtml(servletURL);
            HtmlUtil.appendSimpleHREF(startDebugSB, servletURLhtml, servletURLhtml, true);
            startDebugSB.append("</CENTER>");
        }
        else {
            String rqstURI = request.getRequestURI();
            // The plain form's banner is kept in creatorDebugSB so it can be repeated to close the
            // block at the end.
            creatorDebugSB = new StringBuffer("\n");
            creatorDebugSB.append("**************************");
            creatorDebugSB.append(" ");
            creatorDebugSB.append(rqstURI);
            creatorDebugSB.append(" ");
            creatorDebugSB.append("**************************");

            startDebugSB = new StringBuffer(creatorDebugSB.toString());
            startDebugSB.append("\nURL: ");
            startDebugSB.append(servletURL);
        }

        appendBreakOrNewline(startDebugSB, forHTML);

        appendVal(startDebugSB, urlVersionSB.toString(), forHTML);

        appendVal(startDebugSB, "$Revision: /main/QUARK/NNMET/FIREBALL/NC2.0/NCIII/57 $ $Date: 2003/09/13 20:19 UTC $", forHTML);

        appendVal(startDebugSB, "Servicing HTTP Request #"
                   + debugNumRequests
                   + " from " + (forHTML ? escapeHtml(request.getRemoteHost())
                                         : request.getRemoteHost()), forHTML);

        appendBreakOrNewline(startDebugSB, forHTML);



        String biAll = bi.getDebugStr(forHTML);
        appendVal(startDebugSB, biAll, forHTML);

        appendNameVal(startDebugSB, "getServletName()",
                      getServletName(), forHTML);

        appendNameVal(startDebugSB, "Servlet log output will go to",
                      logFilename, forHTML);

        String cacheDbgInfoStr = NMOSTopologyAPI.getCacheOverrideDebugInfo();
        appendFormattedVal(startDebugSB, cacheDbgInfoStr, forHTML);


        cacheDbgInfoStr = NMOSTopologyAPI.getPreloadCacheOverrideDebugInfo();
        appendFormattedVal(startDebugSB, cacheDbgInfoStr, forHTML);


        appendNameVal(startDebugSB, "request.getContextPath()",
                      request.getContextPath(), forHTML);
        appendNameVal(startDebugSB, "request.getRemoteUser()",
                      request.getRemoteUser(), forHTML);
        appendNameVal(startDebugSB, "request.getQueryString()",
                      request.getQueryString(), forHTML);
        appendNameVal(startDebugSB, "request.getRequestURL()",
                      request.getRequestURL().toString(), forHTML);
        appendNameVal(startDebugSB, "request.getRequestURI()",
                      request.getRequestURI(), forHTML);
        appendNameVal(startDebugSB, "request.getRequestedSessionId()",
                      request.getRequestedSessionId(), forHTML);
        appendNameVal(startDebugSB, "request.getServerName()",
                      request.getServerName(), forHTML);
        appendNameVal(startDebugSB, "request.getServerPort()",
                      String.valueOf(request.getServerPort()), forHTML);
        appendNameVal(startDebugSB, "request.getMethod()",
                      request.getMethod(), forHTML);
        appendNameVal(startDebugSB, "request.getProtocol()",
                      request.getProtocol(), forHTML);
        appendNameVal(startDebugSB, "request.getServletPath()",
                      request.getServletPath(), forHTML);

        appendNameVal(startDebugSB, "request.getLocale()",
                      request.getLocale().toString(), forHTML);
        appendNameVal(startDebugSB, "response.getLocale()",
                      response.getLocale().toString(), forHTML);
        appendNameVal(startDebugSB, "response.getBufferSize()",
                      String.valueOf(response.getBufferSize()), forHTML);
        appendNameVal(startDebugSB, "response.getCharacterEncoding()",
                      response.getCharacterEncoding(), forHTML);

        appendNameVal(startDebugSB, "java.version",
                      System.getProperty("java.version"), forHTML);
        appendNameVal(startDebugSB, "java.vendor",
                      System.getProperty("java.vendor"), forHTML);
        appendNameVal(startDebugSB, "java.home",
                      System.getProperty("java.home"), forHTML);
        appendNameVal(startDebugSB, "java.vm.version",
                      System.getProperty("java.vm.version"), forHTML);

        Runtime javaRuntime = Runtime.getRuntime();
        appendNameVal(startDebugSB, "runtime.availableProcessors",
                      String.valueOf(javaRuntime.availableProcessors()), forHTML);
        appendNameVal(startDebugSB, "runtime.freeMemoryBytes",
                      String.valueOf(javaRuntime.freeMemory()), forHTML);
        appendNameVal(startDebugSB, "runtime.totalMemoryBytes",
                      String.valueOf(javaRuntime.totalMemory()), forHTML);

        appendNameVal(startDebugSB, "os.name",
                      System.getProperty("os.name"), forHTML);
        appendNameVal(startDebugSB, "os.arch",
                      System.getProperty("os.arch"), forHTML);
        appendNameVal(startDebugSB, "os.version",
                      System.getProperty("os.version"), forHTML);

        // HTML output ends with a horizontal rule and a paragraph, while plain output repeats the
        // opening banner.
        if (forHTML) {
            HtmlUtil.appendHRtag(startDebugSB);
            startDebugSB.append("\n<P>\n");
        }
        else {
            appendVal(startDebugSB, creatorDebugSB.toString(), forHTML);
        }

        return startDebugSB.toString();
    }





    private static final void appendVal(StringBuffer debugStr,
                                      String val,
                                      boolean forHTML) {
        debugStr.append(val);
        appendBreakOrNewline(debugStr, forHTML);
    }


    /**
     * In HTML mode the value is escaped and shown in bold. A null value prints as "null" in both
     * modes, because escapeHtml returns null and StringBuffer appends null as that text.
     */
    private static final void appendNameVal(StringBuffer debugStr,
                                            String name,
                                            String val,
                                            boolean forHTML) {
        debugStr.append(name);
        debugStr.append(": ");
        if (forHTML) debugStr.append("<B>");
        debugStr.append(forHTML ? escapeHtml(val) : val);
        if (forHTML) debugStr.append("</B>");
        appendBreakOrNewline(debugStr, forHTML);
    }


    /** Encodes plain text for inclusion in HTML markup. */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        // The spare 16 chars leave room for a few entities. Example: a<b & "c" becomes a&lt;b
        // &amp; &quot;c&quot;.
        StringBuffer sb = new StringBuffer(text.length() + 16);
        // Both quote characters are encoded, so an escaped value can sit inside either a double-
        // or a single-quoted attribute.
        for (int ii = 0; ii < text.length(); ++ii) {
            char ch = text.charAt(ii);
            switch (ch) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(ch);
            }
        }
        return sb.toString();
    }


    private static final void appendFormattedVal(StringBuffer debugStr,
                                                 String val,
                                                 boolean forHTML) {
        // HTML mode wraps the text in PRE to keep its line breaks and adds no BR. Plain mode adds
        // one newline.
        if (forHTML) debugStr.append("<PRE>\n");
        debugStr.append(val);
        if (forHTML) debugStr.append("</PRE>\n");
        else appendBreakOrNewline(debugStr, forHTML);
    }



    private static final void appendBreakOrNewline(StringBuffer debugStr,
                                                   boolean forHTML) {
        if (forHTML) debugStr.append("<BR>\n");
        else debugStr.append("\n");
    }


    /** @return debug links markup, or an empty buffer if HTML debugging is off. */
    private final StringBuffer getDebugStatusSb(BrowserInfo bi, String styleXMLURL) {
        // This returns an empty buffer unless debug HTML is on, so normal pages carry no debug
        // links.
        if (!bi.getDebugHtml())
            return new StringBuffer("");

        StringBuffer debugSB = new StringBuffer("<CENTER><DIV CLASS=\"debug\">");
        debugSB.append(bi.getDebugInfoHTML());
        appendDebugLink(debugSB, bi, Menusettings.getURL(bi),
                        "view the menu settings XML file.");
        appendDebugLink(debugSB, bi, HtmlUtil.getOvDocsURLbase() + "/dtd/dvmenusettings.dtd",
                        "view the menu settings DTD file.");
        appendDebugLink(debugSB, bi, styleXMLURL,
                        "view the NetGraph XML styles.");
        appendDebugLink(debugSB, bi, HtmlUtil.getStyleSheetURL(),
                        "view the HTML page .css style sheet.");
        if (bi.getDebugHtml()) {
            appendDebugLink(debugSB, bi, HtmlUtil.getDebugXML_URLpath(true),
                            "to view the initial .xml that created the initial view"
                            + " (file replaced by next view).");
            appendDebugLink(debugSB, bi, HtmlUtil.getDebugXML_URLpath(false),
                            "view the last updated .xml that augmented the initial view"
                            + " (file replaced by each dynamic XML update from servlet).");
        }
        debugSB.append("</DIV> </CENTER>\n");
        return debugSB;
    }


    /** @param action Text of the link, without a trailing period. */
    private final void appendDebugLink(StringBuffer sb,
                                       BrowserInfo bi,
                                       String urlPath,
                                       String action)
    {
        // Each link is italic, prefixed with "Debug only:", and followed by a line break.
        sb.append("<I>Debug only: ");

        String linkMarkup = HtmlUtil.clickHereLinkToYadaYada
                                (bi, true, urlPath, action);

        sb.append(linkMarkup);
        sb.append("</I>");
        HtmlUtil.appendBRtag(sb);
    }


    private String getObjectHTML(BrowserInfo bi, Map servletContextQueryMap) {

        // The tag names the main jar, the full archive list and the applet class, and it turns
        // scripting off.
        String dynamicViewsJar = dynamicViewsJarName;
        BrowserObjectTagParms objTagParms
            = new BrowserObjectTagParms(bi, dynamicViewsJar);
        objTagParms.add("archive", getArchiveJarList());

        objTagParms.add("code", "com.hp.ov.dynamicViews.gui.core.DynamicViewApplet"
                        + ".class"
                        );

        objTagParms.add("mayscript", "false");
        objTagParms.add("scriptable", "false");

        objTagParms.add("servletName", servletName);
        // The request parameter map from outputHomeBase is added whole, then the query string and
        // BrowserInfo's descendant parameters.
        objTagParms.add(servletContextQueryMap);


        String addtionalQueryStr = bi.getQueryString();
        if (addtionalQueryStr != null) {
            objTagParms.add("queryString", addtionalQueryStr);
        }


        HashMap moreParms = bi.getDescendentParms();
        // Keys and values of the descendant map are cast to String, so any non-String entry throws
        // ClassCastException.
        final Iterator descendentParmsIter = moreParms.keySet().iterator();

        while (descendentParmsIter.hasNext()) {
            String key = (String)descendentParmsIter.next();
            objTagParms.add(key, (String)moreParms.get(key));
        }

        return objTagParms.getObjectTagHTML();
    }



    private static final void cleanUpAppletProxy(String sessionID) {

        if (Debug.isInfo())
            Debug.info("cleanUpAppletProxy() sessionID:"
                        + sessionID + " numClients was:" + appletProxies.size());

        DynamicViewAppletProxy appletProxy = (DynamicViewAppletProxy)
                appletProxies.get(sessionID);
        // A null from get is ambiguous. containsKey separates a placeholder (present but null)
        // from a missing session, and only the missing case logs an error and returns.
        if (appletProxy == null && !appletProxies.containsKey(sessionID)) {
            Debug.error("cleanUpAppletProxy()"
                        + " could not find an appletProxy for sessionID: "
                        + sessionID);
            return;
        }

        appletProxies.remove(sessionID);

        if (Debug.isStatus())
            Debug.STATUS("cleanUpAppletProxy(" + sessionID
                         + ") finished. numClients now:"
                         + appletProxies.size());
    }


    private static final String howToUpgradeHTML(BrowserInfo bi) {
        // Builds a release notes link with a localized prompt. checkEnabledFunctionalityOrFail
        // appends it after the failure reason.
        String releaseNotesURL = HtmlUtil.getNNMExTopoReleaseNotesURLdefaultToC(bi);

        return HtmlUtil.clickHereLinkToYadaYada(bi, false, releaseNotesURL,
                      MsgHandler.getString(bi.getResourceBundle(), 17,
                                           "get information about "
                                         + "configuring/upgrading to NNM "
                                         + "Extended Topology."));
    }



    /** @param requiredFlavor one of the FUNCTIONALITY_* types.
        @return true if the functionality is enabled, else appends an
        error message to errMsg and returns false.
        */
    private final boolean isViewEnabled(BrowserInfo bi,
                                        StringBuffer errMsg,
                                        NMOSTopologyAPI topoAPI,
                                        int requiredFlavor)
    {
        // The base license is read directly from PasswordNative on each check, while the feature
        // flags below come from the cached values.
        if (PasswordNative.isExtendedTopologyEnabled() == false) {
            String dgraphMsg = "You must have <I>NNM Extended Topology</I>"
                               + " enabled to display the {0}.";

            MessageFormat msgStuff = new MessageFormat
                (MsgHandler.getString(bi.getResourceBundle(), 28,
                                      dgraphMsg));

            // The message names the view itself, through getFlavorStr.
            errMsg.append(msgStuff.format(new Object[] {getFlavorStr(bi, requiredFlavor)}));
            return false;
        }

        // Example: FUNCTIONALITY_VLAN_VIEW matches none of the branches below, so this stays true
        // and only the license check above applies.
        boolean discoFlavorEnabled = true; // true if discovery not relevant
        if (requiredFlavor == FUNCTIONALITY_OSPF_VIEW)
            discoFlavorEnabled = isOSPFenabled();
        else if (isFlavorIPv6Functionality(requiredFlavor)) {
            discoFlavorEnabled = isIPv6enabled();
        }
        else if (requiredFlavor == FUNCTIONALITY_HSRP_VIEW) {
            discoFlavorEnabled = isHSRPenabled();
        }

        // This message names the kind of discovery to enable, through getDiscoFlavorStr, not the
        // view.
        if (discoFlavorEnabled == false) {
            String setupTopoStr = "You must enable {0}."
             + "  For more information, see the setupExtTopo.ovpl(1M) reference page.";

            MessageFormat msgStuff = new MessageFormat
                (MsgHandler.getString(bi.getResourceBundle(), 29,
                                      setupTopoStr));

            errMsg.append(msgStuff.format(new Object[] {getDiscoFlavorStr(bi, requiredFlavor)}));
            return false;
        }
        return true;
    }

    private static final boolean isFlavorIPv6Functionality(int flavor) {
        if (flavor == FUNCTIONALITY_IPV6_NETWORK_VIEW) return true;
        if (flavor == FUNCTIONALITY_IPV6_IF_DETAIL) return true;
        if (flavor == FUNCTIONALITY_IPV6_NODE_DETAIL) return true;
        if (flavor == FUNCTIONALITY_IPV6_PREFIX_GROUP) return true;
        return false;
    }

    /** Reads the licensing flags once.
     */
    private static void checkPasswordNative() {
        // The first call reads all four license flags and sets the done flag last. Later calls
        // return at once, so license changes after that first read are not seen through this
        // cache.
        if (checkedPasswordNative == false) {
            extendedTopologyEnabled = PasswordNative.isExtendedTopologyEnabled();
            hsrpEnabled = PasswordNative.isExtendedTopologyHSRPEnabled();
            ospfEnabled = PasswordNative.isExtendedTopologyOSPFEnabled();
            ipV6Enabled = PasswordNative.isExtendedTopologyIPv6Enabled();
            checkedPasswordNative = true;
        }
    }


    private static final String getDiscoFlavorStr(BrowserInfo bi, int requiredFlavor) {
        if (requiredFlavor == FUNCTIONALITY_OSPF_VIEW) {
            return MsgHandler.getString(bi.getResourceBundle(), 18, "OSPF discovery");
        }
        else if (isFlavorIPv6Functionality(requiredFlavor)) {
            return MsgHandler.getString(bi.getResourceBundle(), 19, "IPv6 discovery");
        }
        else if (requiredFlavor == FUNCTIONALITY_HSRP_VIEW) {
            return MsgHandler.getString(bi.getResourceBundle(), 20, "HSRP discovery");
        }
        else {
            // Unknown types fall back to unlocalized text that includes the number. getFlavorStr
            // below does the same.
            return "Unknown type of view: " + requiredFlavor;
        }
    }


    private static final String getFlavorStr(BrowserInfo bi, int view) {
        if (view == FUNCTIONALITY_OSPF_VIEW) {
            return MsgHandler.getString(bi.getResourceBundle(), 21, "OSPF View");
        }
        else if (view == FUNCTIONALITY_VLAN_VIEW) {
            return MsgHandler.getString(bi.getResourceBundle(), 22, "VLAN View");
        }
        else if (view == FUNCTIONALITY_IPV6_NETWORK_VIEW) {
            return MsgHandler.getString(bi.getResourceBundle(), 23, "IPv6 Network View");
        }
        else if (view == FUNCTIONALITY_IPV6_IF_DETAIL) {
            return MsgHandler.getString(bi.getResourceBundle(), 24, "IPv6 Interface Detail table");
        }
        else if (view == FUNCTIONALITY_IPV6_NODE_DETAIL) {
            return MsgHandler.getString(bi.getResourceBundle(), 25, "IPv6 Node Detail table");
        }
        else if (view == FUNCTIONALITY_IPV6_PREFIX_GROUP) {
            return MsgHandler.getString(bi.getResourceBundle(), 26, "IPv6 Prefix Group table");
        }
        else if (view == FUNCTIONALITY_HSRP_VIEW) {
            return MsgHandler.getString(bi.getResourceBundle(), 27, "HSRP View");
        }
        else {
            return "Unknown type of view: " + view;
        }
    }



    /** @param errMsg Any error or warning message is appended to this StringBuffer
    */
    private final boolean checkWillUseExtendedTopology(NMOSTopologyAPI topoAPI,
                                                       BrowserInfo bi,
                                                       StringBuffer errMsg) {
        // The request flag is tested before readiness, so when it is set the topology API is not
        // queried.
        if (bi.getIgnoreExtTopo()) {
            errMsg.append("<P>");
            errMsg.append(MsgHandler.getString(bi.getResourceBundle(), 30,
                                         "Ignoring NNM Extended Topology due to &ignoreExtTopo=1."));
            return false;
        }

        boolean ready = topoAPI.isTopologyReady();

        // Not ready is logged as a server warning and also reported to the page. Both failure
        // paths start their message with a paragraph tag.
        if (ready == false) {
            String className = getClass().getName();
            String msg = className + ": NMOS Topology is not ready for access,"
                         + " using only NNM topology.";
            Debug.WARNING(msg);
            errMsg.append("<P>");
            errMsg.append(MsgHandler.getString(bi.getResourceBundle(), 31,
                                               "NNM Extended Topology is not currently available."));
            return false;
        }
        return true;
    }


    private void outputHomeBase(HttpServletRequest request,
                                 PrintWriter createdHTML,
                                 BrowserInfo bi) {
        StringBuffer h1Title = new StringBuffer();
        HtmlUtil.appendH1HTML(h1Title, getTitle(bi));

        // When the license check fails, only the title and whatever the check appended are
        // written. The applet, version and help sections are skipped.
        boolean isValidLicense = LicenseCheck.isValidAndAppendAdditionalLicenseInfo(h1Title, bi);

        if (isValidLicense) {
            LicenseEvent.appendAdditionalLicenseInfo(h1Title, bi);
            // The request parameter map goes to the applet tag builder unchanged, and under the
            // servlet API its values are String arrays.
            h1Title.append(getObjectTagHTMLsb(bi, request.getParameterMap()));

            h1Title.append("<TABLE>\n<TR>\n");

            h1Title.append("<TD>");

            h1Title.append("<P>");
            String notesURL = HtmlUtil.getNNMReleaseNotesURLdefaultToC(bi);
            HtmlUtil.appendSimpleHREF(h1Title, getVersionInfo().getReleaseName(), notesURL, true);
            HtmlUtil.appendBRtag(h1Title);
            h1Title.append(getVersionInfo().getCopyright());
            h1Title.append("\n</P>\n");
            h1Title.append("</TD>");

            h1Title.append("<TD>");
            HtmlUtil.appendHelpButton(h1Title, bi, "homeBase");
            h1Title.append("</TD></TR>\n");

            h1Title.append("</TABLE>\n");
        }
        createdHTML.println(h1Title);
    }

    /** Create a new appletProxy for the view and register it under
        the session ID, then start it.
        @return the new appletProxy, or null if no appletProxy exists for the view.
     */
    private static DynamicViewAppletProxy createNewAppletProxy
                   (String flavor,
                    BrowserInfo bi,
                    String newSessionID,
                    Serializable[] viewParameters) { 

        // The factory picks the proxy class for the view name and receives the session ID and view
        // parameters.
        DynamicViewAppletProxy newAppletProxy =
            AppletProxyFactory.getAppletForView(flavor,bi,viewParameters,newSessionID);

        if (newAppletProxy == null) {
            return null;
        }
        else
        {
            // The proxy is put in the map under the session ID, replacing any placeholder, before
            // start is called.
            appletProxies.put(newSessionID, newAppletProxy);

            newAppletProxy.start();
            return newAppletProxy;
        }
    }


    /** Builds the comma separated list of jars for the applet archive. */
    private static String getArchiveJarList() {
        // Each jar is prefixed with the dynamicViews directory under the classes URL, and the
        // entries are joined with commas. dynamicViews.jar is listed here and is also passed as
        // the main jar in getObjectHTML.
        String jarDirURL = HtmlUtil.getClassesURLbase() + "/dynamicViews/";
        StringBuffer jarListSb = new StringBuffer();

        appendJar(jarListSb, jarDirURL, "communication.jar");
        appendJar(jarListSb, jarDirURL, "dynamicViewable.jar");

        appendJar(jarListSb, jarDirURL, "dynamicViews.jar");
        appendJar(jarListSb, jarDirURL, "hpskinlf.jar");
        appendJar(jarListSb, jarDirURL, "netgraph.jar");
        appendJar(jarListSb, jarDirURL, "ovtable.jar");
        appendJar(jarListSb, jarDirURL, "swing-util.jar");
        appendJar(jarListSb, jarDirURL, "ui-util.jar");
        appendJar(jarListSb, jarDirURL, "ovchart.jar");
        appendJar(jarListSb, jarDirURL, "jcchart.jar");
        appendJar(jarListSb, jarDirURL, "problemDiagnosis.jar");

        return jarListSb.toString();
    }

    private static void appendJar(StringBuffer jarListSb, String jarDirURL, String jarName) {
        // The comma is skipped for the first entry, so the list has no leading separator.
        if (jarListSb.length() > 0)
            jarListSb.append(",");
        jarListSb.append(jarDirURL);
        jarListSb.append(jarName);
    }


    public static void killEventThread(){
    if(Debug.isStatus())
        Debug.STATUS("Stopping at request of ovspmd");
    
    // There is nothing to stop when no event thread was started.
    if(eventThread==null)
        return;


    synchronized(DynamicViewServlet.NNMlockObj){
        // The shutdown flag is static on TopoEventThread and is set while holding the lock used to
        // create the thread.
        TopoEventThread.topoEventShutdown = true;
        // dispose is called only when pmdSession returns true. Otherwise the flag alone must end
        // the thread before join returns.
        if (eventThread.pmdSession()) {
            eventThread.dispose();
        }
    }

    try {
        // join waits for the thread to end before the field is cleared, so a later listenForEvents
        // creates a new thread. An interrupt ends the wait early, and the field is cleared anyway.
        eventThread.join();
    } catch( InterruptedException ex ){}

    eventThread=null;
    }


    /**
     * These hold their defaults until checkPasswordNative runs, which fills the four license flags
     * together.
     */
    private static boolean checkedPasswordNative = false;
    private static boolean extendedTopologyEnabled = false;
    private static boolean hsrpEnabled = false;
    private static boolean ospfEnabled = false;
    private static boolean ipV6Enabled = false;

    private static TopoEventThread eventThread = null;

    /** Port of the first HTTP request, 0 until then. */
    private static int servletPortNumber = 0;

    /** Session ID to appletProxy; values may be null placeholders. */
    private static final Map appletProxies = Collections.synchronizedMap(new HashMap());

    private static int debugNumRequests = 0;

    /**
     * This path is named in the error page text and in the debug output.
     */
    private static final String logFilename = JavaPathInfo.getPrivLogPath()
                                             + File.separator
                                             + "ovas.log";

    private static final String binPath = JavaPathInfo.getBinPath();
    private static final VersionInfo versionInfo = new VersionInfo();

    /**
     * Set once by the static block below and sent to applets in the server configuration.
     */
    private static final String myIPAddress;

    /**
     * Passed to the parent servlet's constructor.
     */
    private static final long NO_RESPONSE_TIMEOUT_SECS = 600L;

    private static final String dynamicViewsJarName = "dynamicViews.jar";

    private static SpmdInterface spmdInterface = null;

    /**
     * Shared lock for event thread creation, SPMD interface start and event thread shutdown.
     */
    public static Object NNMlockObj = new Object();

    static {
        String ipaddr = "0.0.0.0";
        try {
            // If the local host cannot be resolved, the stack trace goes to standard error and the
            // address stays 0.0.0.0.
            ipaddr = InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException uh) {
            System.err.println("Could not compute myIPAddress");
            uh.printStackTrace();
        }
        myIPAddress = ipaddr;
    }

}
