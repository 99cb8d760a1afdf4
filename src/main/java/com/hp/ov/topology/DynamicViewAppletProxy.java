package com.hp.ov.topology;

import com.hp.ov.console.console_util.OVMessage;
import com.hp.ov.console.console_util.UnresponsiveException;
import com.hp.ov.nmtopology.NmosTopoAPIException;
import com.hp.ov.nmtopology.TopologyAttributeType;

import hp.ov.util.XMLutil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

/*-----------------------------------------------------------------------------------------
 Title: DynamicViewAppletProxy
 Description:
 This class sends data to the DynamicViewApplet

 To use this class, you should write a subclass that overrides doPostPageWorkThread()
 to collect topology information and send it to the applet to dynamically update the view.
-----------------------------------------------------------------------------------------*/

public abstract class DynamicViewAppletProxy implements Runnable
{
    /**
     *  Set to true if the subclass wants NM Topology status change events
     */
    private final boolean sendNmTopoStatusChgEvents;

    /**
     *  Set to true if the subclass wants NM Topology attribute change events
     */
    private final boolean sendNmTopoAttrChgEvents;

    /**
     * The applet session this proxy communicates with.
     */
    private final SessionParameters sessionParameters;

    /**
     *  Information about the target browser
     */
    protected final BrowserInfo browserInfo;

    /**
     * A pointer back to the Servlet to send the XML messages over the wire
     */
    private final DynamicViewServlet servlet;


    /**
     *  Creates an applet proxy that does not monitor any events.
     *
     *  @param servlet  The parent servlet to act on behalf of.
     *  @param sessionParameters  The session of the browser we should communicate with.
     */
    public DynamicViewAppletProxy(DynamicViewServlet servlet, SessionParameters sessionParameters) {
        // Both event flags are false, so processNmTopoStatusEvent and processNmTopoAttrEvent
        // return without sending.
        this(servlet, sessionParameters, false, false);
    }


    /**
     *  This constructor allows you to specify NmTopology Status Change, Attribute Change
     *  events that you want to receive.  If you set both parameters to 'false' then you
     *  don't receive any messages.
     *
     *  @param servlet  The parent servlet to act on behalf of.
     *  @param sessionParameters  The session of the browser we should communicate with.
     *  @param sendNmTopoStatusChgEvents  Set 'true' if you want NM Topology status change events.
     *  @param sendNmTopoAttrChgEvents     Set 'true' if you want NM Topology attribute change events.
     */
    public DynamicViewAppletProxy(DynamicViewServlet servlet,
                                  SessionParameters sessionParameters,
                                  boolean sendNmTopoStatusChgEvents,
                                  boolean sendNmTopoAttrChgEvents) {
        this.servlet = servlet;
        this.sessionParameters = sessionParameters;
        this.sendNmTopoStatusChgEvents  = sendNmTopoStatusChgEvents;
        this.sendNmTopoAttrChgEvents    = sendNmTopoAttrChgEvents;
        // BrowserInfo is captured once here, so sessionParameters must be non-null.
        browserInfo = this.sessionParameters.getBrowserInfo();
    }


    /**
     *  Subclasses should override this abstract method.
     *  It is called in a worker thread, so it can chew up as much time as it needs to.
     */
    protected abstract void doPostPageWorkThread() throws Exception;


    /**
     *  Gets the sessionParameters specified for this applet proxy.
     *
     *  @return  The sessionParameters.
     */
    protected final SessionParameters getSessionParameters() {
        return sessionParameters;
    }


    /**
     *  A debug string containing servlet name and sessionID.
     */
    protected final String getMyDebugName() {
        // servlet may be null here and falls back to "Unknown". Other methods call servlet without
        // this check.
        final String classname = (servlet == null) ? "Unknown" : servlet.getMyServletName();
        return classname+" sessionID:"+sessionParameters.getSessionID();
    }


    /**
     *  Gets the list of objects of this session.
     */
    protected final OvwIdList getOvwIdList() {
        return sessionParameters.getOvwIdList();
    }


    /**
     *  Flags the object as changed and sends its updated NetGraph XML to the applet.
     *
     *  @param object  The ovwId object to flag as changed.
     *  @param browserInfo  The info needed for generating the XML message to be sent to the applet.
     */
    public final void flagChangeAndSendNetGraphXmlUpdateForObject(DynamicStatusObj object, BrowserInfo browserInfo) {
        // The object is flagged first, then its mouse-over is built, and only then is its XML
        // generated from that mouse-over.
        object.flagStatusChanged();
        
        // send updated status to applet.
        final MouseOver mouseover = browserInfo.createMouseOver();
        object.appendMouseOver(mouseover);
        
        final StringBuffer sb = object.getXMLstrBuf(mouseover);
        wrapAndSendNetGraphXML(sb);
    }


    /**
     * Send the table data to the applet
     *
     * @param popupId is the tab name of the table
     * @param tooltip is the tooltip of the table
     * @param content is the table data, wrapped unchanged in the message.
     *
     * The format of the data comprises the following.
     *  <columns>
     *  <count>2</count>
     *  <cln pos="1">System Name</cln>
     *  <cln pos="2">IP_Address</cln>
     *  </columns>
     *  <rows>
     *  <row num="0">
     *  <col pos="1" key="...">
     *      <querymenu postdata="...">...</querymenu>
     *      <sort>...</sort>
     *   </col>
     * </row>
     * </rows>
     */
    public final void sendTablePresenterDataMsg(String popupId, String tooltip,
            String content) {

        // Build buffer to communicate to client XML parser            
        final StringBuffer sb = new StringBuffer();
        sb.append("<OVMessage");
        sb.append(" topic=\"");
        sb.append("OVTableData\""); 
        // popupId and tooltip are escaped, but content is inserted as-is and must already be
        // well-formed XML.
        sb.append(" tab=\"").append(XMLutil.makeSafeXML(popupId)).append("\"");
        sb.append(" tooltip=\"").append(XMLutil.makeSafeXML(tooltip)).append("\">\n");
            
        sb.append(content);
        sb.append("\n</OVMessage>\n");
        // "OVTableData" serves as both the message topic and the log tag.
        sendXMLtoClient(sb, "OVTableData");
    }

    /** Sends an Error message popup to the client.
     *
     *  @param title The short String for the popup window's title bar.
     *  @param msg   A human-friendly text description of the error.
     *  @param e     a 'caught' Exception.  Its message text or stack trace is
     *               sent to the client applet's Error popup.
     */
    public final void sendErrorMsg(String title, String msg, Throwable e) {
        sendSimpleMessageToClient("displayErrorPopup", title, msg, e);
    }
    public final void sendErrorMsg(String title, String msg) {
        sendErrorMsg(title, msg, null);
    }
    public final void sendErrorMsg(String msg) {
        sendErrorMsg(null, msg);
    }
    public final void sendErrorMsg(String msg, Throwable e) {
        sendErrorMsg(null, msg, e);
    }


    /** Sends a Warning message popup to the client.
     *  Can specify a title, or null to use default title.
     */
    public final void sendWarnMsg(String msg) {
        sendWarnMsg(null, msg);
    }
    public final void sendWarnMsg(String title, String msg) {
        sendSimpleMessageToClient("displayWarningPopup", title, msg, null);
    }


    /** Sends an Informational message popup to the client.
     *  Can specify a title, or null to use default title.
     */
    public final void sendInfoMsg(String msg) {
        sendInfoMsg(null, msg);
    }
    public final void sendInfoMsg(String title, String msg) {
        sendSimpleMessageToClient("displayInfoPopup", title, msg, null);
    }


    /**
     * Tells the applet that the status/severity on total object status is being
     *   derived from the NNM base status setting.
     */
    public final void sendSetUsingNnmBaseStatusMsg() {
        // With a null title, getMsgTitle supplies "UNKNOWN: NnmBase".
        sendSimpleMessageToClient("NnmBase", null, null, null);
    }


    /**
     *  Sends a 'status update' message to the applet's display.
     *  Should be used for major events in your servlet, like "Creating ...",
     *  "Loading ...", "Ready"
     *
     *  @param statusMsg  A very brief status message.
     */
    public final void updateStatusMsg(String statusMsg) {
        if (Debug.isStatus())
            Debug.STATUS(getMyDebugName()+".updateStatusMsg() Sending session "+
                    sessionParameters.getSessionID()+":\n    "+statusMsg);
        // With a null title, the message is sent with the title "StatusBar".
        sendSimpleMessageToClient("updateStatusBar", null, statusMsg, null);
    }


    /**
     *  Starts the background work thread.
     */
    public final void start() {
        // A proxy can be started only once. A second call throws IllegalStateException instead of
        // starting another thread.
        if (runner == null) {
            runner = new Thread(this);
            runner.start();     // run() will be called
            if (Debug.isInfo())
                Debug.info(getMyDebugName()+" done with runner.start().");
        }
        else
            throw new IllegalStateException("runner is not null in "+getClass().getName());
    }


    /**
     *  Implementation of the Runnable interface.  You shouldn't call this method.
     *  This method runs on a separate thread than the client applet's thread.
     */
    public final void run() {
        if (Debug.isStatus())
            Debug.info(getMyDebugName()+" run() - starting background view processing");
            
        // call the method for doing all real work
        try {

            // give other threads a chance to do any work (e.g. server response to client) they might need to do
            yield();
            if (Debug.isInfo())
                Debug.info("Calling "+ getClass().getName() +".doPostPageWorkThread()");
            // Every Throwable from the subclass, Errors included, is caught and logged, then shown
            // to the applet as an error popup. The thread then goes on to the performance popup.
            doPostPageWorkThread();  // this method may take a very long time to return
        }
        catch (Throwable e) {
            Debug.critical(
                     getMyDebugName()+
                     " got an exception in the doPostPageWorkThread()", e);
            // Message key 4 is used, with the English text as fallback when the bundle lacks it.
            String msg = MsgHandler.getString(browserInfo.getResourceBundle(),
            		4,
            		"Dynamic View servlet exception");
            msg += "\n\n"+DynamicViewServlet.getForMoreDetailsSeeLogText(browserInfo);
            sendErrorMsg(msg, e);
        }

        // The thread is finished. We don't kill the servlet here.
        if (Debug.isStatus())
            Debug.status(getMyDebugName()+": Finished doPostPageWorkThread().  Thread finished.");

        /* send info popup describing performance */            
        if (browserInfo.isPerfPopupEnabled()) {
            // Reached whether or not doPostPageWorkThread() failed, so the perf popup is also sent
            // after an error.
            browserInfo.appendPerfStr("View contains "+
                    sessionParameters.getOvwIdList().getNumNodes()+
                    " NetGraph nodes.");
            String msg = browserInfo.getPopupPerfStr();
            if (Debug.isStatus())
                Debug.STATUS("&popupPerf finished:\n"+msg);
    
            // The servlet name is passed as the title, so no default title is looked up.
            sendInfoMsg(servlet.getServletName(), msg);
        }
    }


    /**
     * Returns remote servlet port number.
     */
    protected final int getRemoteServletPortNumber() {
        return servlet.getRemoteServletPortNumber();
    }


    /**
     * Processes an event.  This implementation simply ignores the event.
     * Subclasses should extend this to handle events as desired.
     */
    protected void processEvent(TopoStatusEvent event) throws Exception {
        // Subclasses that want events must override this. The default only logs.
        if (Debug.isStatus())
            Debug.status(getClass().getName()+".processEvent() default ignores events");
    }


    /**
     * Processes an NmTopo status event.
     * 
     * It parses out the important parts of the event and sends a status change
     * message if the view cares about the uuid.
     */
    protected final void processNmTopoStatusEvent(TopoStatusEvent event) throws NmosTopoAPIException
    {
        // Fixed at construction. A proxy built with the two-argument constructor drops every
        // status event here.
        if (sendNmTopoStatusChgEvents == false) {
            if (Debug.isInfo()) {
                Debug.info(getClass().getName()+
                        ".processNmTopoStatusEvent() doesn't want NmTopoStatus changes");
            }
            return;
        }
        
        // Positional value 3 is used as the uuid and value 6 as the entity type. A non-numeric
        // value 6 throws NumberFormatException, which is unchecked and escapes this method.
        final String uuidStr = event.getPositionalValue(3);
        final int et  = Integer.parseInt(event.getPositionalValue(6));
        
        if (isNmTopoStatusEventWanted(uuidStr, et) == false) {
            if (Debug.isInfo()) {
                Debug.info(getClass().getName()+
                        ".isNmTopoStatusEventWanted() doesn't care about uuid:"+uuidStr);
            }
            return;
        }
        // Varbind 5 is read as epoch seconds and sent as the timeSecs attribute.
        final long timeSecs = event.getVarbindAsEpoc(5);
        
                
        // Positions 7 (new) and 8 (old) are mapped through StatusMap.getETValue before sending.
        // The applet never receives the raw event values.
        final int newStatus = StatusMap.getETValue(new Integer(event.getPositionalValue(7))).intValue();
        final int oldStatus = StatusMap.getETValue(new Integer(event.getPositionalValue(8))).intValue();

        sendNmTopoStatusChangeMsg(uuidStr, timeSecs, et, newStatus, oldStatus);
    }


    //****** Potential strategies for isNmTopoStatusEventWanted() overridable method *******
    //   - Give explicit list of UUIDs every time ovwUuidList is set, then this uses hashtable
    //   - Provide base class uses ovw ids or uuids saved from last buildViewForEndNodes() call.
    //   - Use a server heartbeat only if there was a derived icon in last ovwUuidList.
    protected boolean isNmTopoStatusEventWanted(String uuidStr, int et) {
        // By default, an event is wanted only when its uuid is in this session's OvwIdList. et is
        // not used here, but overrides may filter on it.
        return getOvwIdList().containsNmTopoUuid(uuidStr);
    }


    /**
     * Emits one self-closing statusChange element wrapped as a notifyEvent. Overrides that change
     * the element must keep its attribute names in step with the applet.
     */
    protected void sendNmTopoStatusChangeMsg(String uuidStr, long timeSecs, int et, int newStatus, int oldStatus)
    throws NmosTopoAPIException
    {
        StringBuffer sb  = new StringBuffer();
        sb.append("<"+"statusChange");
        XMLutil.appendAttributeVal(sb, "entityType", et);
        XMLutil.appendAttributeVal(sb, "uuid", uuidStr);
        XMLutil.appendAttributeVal(sb, "timeSecs", timeSecs);
        XMLutil.appendAttributeVal(sb, "oldStatus", oldStatus);
        XMLutil.appendAttributeVal(sb, "newStatus", newStatus);
        sb.append("/>\n");

        sendTopicNotifyXML(sb);
    }


    /**
     * Send NnmTopology AttributeChg message to the parsers
     * @param entityType 
     * @param attributeType
     * @param uuid
     * @param attributeValue
     * @param addressId Fully Qualified IP/MAC address for IF Entity type
     */
    protected final void sendNmTopoAttributeChgMsg(String entityType,
    										String attributeType,
    										String uuid,
    										String attributeValue,
    										String addressId) 
    {
        StringBuffer sb  = new StringBuffer();
        sb.append("<"+"attrChange");
        XMLutil.appendAttributeVal(sb, "entityType",entityType);
        XMLutil.appendAttributeVal(sb, "uuid",uuid);
        XMLutil.appendAttributeVal(sb, "attrType",attributeType);
        XMLutil.appendAttributeVal(sb, "attrVal",attributeValue);
        XMLutil.appendAttributeVal(sb,"addressId",addressId);
        sb.append("/>\n");
        if(Debug.isDbg()) {
          Debug.debug("HSRPViewAppletProxy:processNmTopoAttrEvent::xml sent to applet="+sb.toString());
        }
        sendTopicNotifyXML(sb);
    } 
   

    //****** Potential strategies for isNmTopoAttrEventWanted() overridable method *******
    //   - Give explicit list of Attrs every time ovwUuidList is set, then this uses hashtable
    //   - Provide base class uses ovw ids or uuids saved from last buildViewForEndNodes() call.
   
    /**
     * Process the event generated for NnmTopology Attribute change
     * @param event
     */
    protected void processNmTopoAttrEvent(TopoStatusEvent event) {
    	if(Debug.isInfo()) {
    		Debug.info("processNmTopoAttrEvent()");
    	}        
        if (sendNmTopoAttrChgEvents == false) {
            if (Debug.isInfo()) {
                Debug.info(getClass().getName()+
                        ".processNmTopoAttrEvent()" +" ignoring unwanted NmTopo Attribute change event");
            }
            return;
        }
        
        final String uuidStr = event.getPositionalValue(3);
        final String entityTypeStr=event.getPositionalValue(5);
        final String attrType=event.getPositionalValue(6);//POS6
        final String attrValue=event.getPositionalValue(8);//POS8
        
        // A missing address becomes an empty string, so the addressId attribute is always present.
        String addressId = event.getPositionalValue(10);//POS10
        if(addressId == null) {
        	addressId = "";
        }        
        // Integer.parseInt throws NumberFormatException on a non-numeric attribute type. This
        // happens before any XML is built, so such an event sends nothing.
        TopologyAttributeType topologyAttrType = new TopologyAttributeType(Integer.parseInt(attrType));                                                                                                          
        StringBuffer sb  = new StringBuffer();
        // Builds the same attrChange element as sendNmTopoAttributeChgMsg. Changes to one format
        // should be mirrored in the other.
        sb.append("<"+"attrChange");
        XMLutil.appendAttributeVal(sb, "entityType",entityTypeStr);
        XMLutil.appendAttributeVal(sb, "uuid",uuidStr);
        XMLutil.appendAttributeVal(sb, "attrType",attrType);
        XMLutil.appendAttributeVal(sb, "attrVal",attrValue);
        XMLutil.appendAttributeVal(sb,"addressId",addressId);
        sb.append("/>\n");
        //TODO: see if sending effective list of nmAttrs wanted by this view is better that what we do here.
        //      This simple code could result in us sending lots of msgs to the applet nobody cares about.
        sendTopicNotifyXML(sb);
    }


    /** Lets other threads run before the current thread continues.
     */
    protected final void yield() {
        // Thread.yield is only a scheduling hint. No other thread is guaranteed to run.
        Thread.yield();
    }


    /**
     *  Gets the BrowserInfo.  Useful if you are writing code that wants to print debug info.
     *  @return The BrowserInfo for this session.
     */
    protected final BrowserInfo getBrowserInfo() {
        return browserInfo;
    }

    /**
     *  Gets the Browser Resource Bundle.  Used by the localization framework.
     *  @return The ResourceBundle for the client's current locale.
     */
    protected final ResourceBundle getBrowserResourceBundle() {
        return browserInfo.getResourceBundle();
    }


    /** Wraps NetGraph XML with the XEdge prologue and epilogue and sends it to the applet.
     *  If no layout is given for the first NetGraph XML of this session, the SPRING layout is used.
     */
    protected void wrapAndSendNetGraphXML(StringBuffer sb) {
        wrapAndSendNetGraphXML(sb, "");
    }
    protected void wrapAndSendSpringNetGraphXML(StringBuffer sb) {
        wrapAndSendNetGraphXML(sb, "SPRING");
    }
    protected void wrapAndSendNetGraphXML(StringBuffer sb, String layout)
    {
        // Only the first NetGraph message of a session gets SPRING in place of a null or empty
        // layout. After sentFirstNetGraphXml is set, an empty layout is passed on unchanged.
        if (sentFirstNetGraphXml == false && (layout == null || layout.length() == 0))
        {
            // we got an empty layout and new view - change to Spring layout
            layout = "SPRING";
        }

        XEdgeXML.insertPrologueAppendEpilogue(sb, sessionParameters.getBrowserInfo(), layout);
        sendTopicNotifyXML(sb);

        // Set once the send call returns. sendXMLtoClient catches its own failures, so the flag is
        // set even when delivery failed.
        sentFirstNetGraphXml = true;
    }

    /**
     *  Reroutes an "expand" or "addpath" request to the matching function
     *  of TopoDynamicViewAppletProxy.
     */
    public final StringBuffer updateView(Serializable[] args) {
        // args[0] must be the action String. For "expand", args[1] is an ArrayList and args[2] a
        // Boolean. For "addpath", both are ArrayLists. Other types throw ClassCastException, and a
        // null action throws NullPointerException.
        String action = (String)args[0];
        if (action.equals("expand")) {
            ArrayList ovwIds = (ArrayList)args[1];
            Boolean expandFullSubnets = (Boolean)args[2];
            return TopoDynamicViewAppletProxy.expandNeighbors(sessionParameters.getBrowserInfo(), this, ovwIds, expandFullSubnets);
        }
        else if (action.equals("addpath")) {
            ArrayList sourceNames = (ArrayList)args[1];
            ArrayList targetOvwIds = (ArrayList)args[2];
            return TopoDynamicViewAppletProxy.expandPath(sessionParameters.getBrowserInfo(), this, sourceNames, targetOvwIds);
        }
        else
        {
            // An unknown action returns this text in the result buffer instead of throwing.
            return new StringBuffer("Unsupported updateView flavor: "+action);
        }
    }


    /**
     * Wraps the XML in a notifyEvent message and sends it to the client.
     */
    protected final void sendTopicNotifyXML(StringBuffer sb) {
        // The caller's buffer becomes the child of an OVMessage named notifyEvent.
        OVMessage ovMessage = new OVMessage("notifyEvent",
                								null, null, null);
        ovMessage.addChildAsStringBuffer(sb);
        
        // The xmlTag argument is used only in sendXMLtoClient's log lines. It does not appear in
        // the XML sent.
        sendXMLtoClient(new StringBuffer(ovMessage.toString()), "TOPIC_NOTIFY_EVENT");
    }

    protected final void sendOvtopmdObjectStatusChange(int ovwObjId, int status, long time_t) 
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<"+"NNMstatusChange");
        // Only positive ovwIds are accepted. The check runs before anything is sent, so an invalid
        // id sends nothing.
        if (ovwObjId <= 0) {
            throw new IllegalStateException("invalid ovwId for sendOvtopmdObjectStatusChange():"+
                                            ovwObjId);
        }
        XMLutil.appendAttributeVal(sb, "ovwId", String.valueOf(ovwObjId));
        XMLutil.appendAttributeVal(sb, "time_t", time_t);
        XMLutil.appendAttributeVal(sb,"status", String.valueOf(status));
        sb.append("/>\n");

        if (Debug.isStatus())
            Debug.status("sendObjectStatusChange(ovwId:"+ovwObjId+" status:"+status+"):\n"+sb.toString());
        sendTopicNotifyXML(sb);

    }


    /**
     *  Returns an advisory message describing how to set a servlet parameter
     *  in the deployment descriptor.
     *
     *  @param servletName A simple name that makes it obvious what servlet we're configuring.
     *  @param parmName The name of param-name/param-value to be set.
     *  @param dfltMsec The example value shown in the message.
     */
    protected static final String getDeploymentDescExampleMsg(String servletName, String parmName, long dfltMsec) {
        // In {2,number,#}, the # pattern drops grouping separators. For example, dfltMsec 30000
        // prints as "30000" rather than "30,000", so it can be pasted into web.xml as it stands.
        final String msg = "An example deployment descriptor ({0})\n"+
        "configuration is:\n"+
        "    <init-param>\n"+
        "        <param-name>{1}</param-name>\n"+
        "        <param-value>{2,number,#}</param-value>\n"+
        "    </init-param>\n"+
        "in the {3} <servlet> ... </servlet> section of this file.\n"+
        "You will need to run\n"+
        "    ovstop ovas\n"+
        "    ovstart ovas\n"+
        "to make this change take effect.";
        final MessageFormat format = new MessageFormat(msg);
        return format.format(new Object[] {DynamicViewServlet.WEB_XML_FILENAME,
                parmName, new Long(dfltMsec), servletName});
    }


    /**
     *  This method compares the name in fullName to the givenName and sends a message to change
     *  the start node if needed.
     *
     *  @param parmName  The parm-name value that the change should be applied to.
     *  @param givenName The startNodeName value that was passed in.
     *  @param fullName  The resolved startNodeName.
     *                   If this changed from the givenName, a message is sent to the applet.
     */
    protected void sendChangeStartNameIfDifferent(String parmName, String givenName, String fullName)
    {
        // Nothing is sent when fullName or parmName is null. A null givenName counts as different,
        // so the change message is sent.
        if (fullName == null || parmName == null) {
            return;
        }
        if (givenName != null  &&  fullName.equals(givenName)) {
            if (Debug.isInfo()) Debug.info("No name change needed for "+fullName);
        }
        else {
            if (Debug.isStatus())
                Debug.status("Need to change given name "+givenName+
                             " to "+fullName);

            StringBuffer sb  = new StringBuffer();
            // Produces <changeStartNode><name parmName="..." fullName="..."/></changeStartNode>,
            // with fullName escaped.
            XMLutil.appendStartElement(sb, "changeStartNode");
            sb.append("<");
            sb.append("name"+" ");
            sb.append("parmName"+"=\"");
            sb.append(parmName);
            sb.append("\" ");
            sb.append("fullName"+"=\"");
            sb.append(XMLutil.makeSafeXML(fullName));
            sb.append("\"/>\n");
            XMLutil.appendEndElement(sb, "changeStartNode");
            sendTopicNotifyXML(sb);
        }
        return;
    }



    /**
     * Sends interface information to the applet.
     *
     * @param ifType
     * @param ifIndex
     * @param ifName
     * @param ifPhysAddr
     * @param ifIpAddr
     */
    protected void sendIfaceInfo(
        String ifType,
        String ifIndex,
        String ifName,
        String ifPhysAddr,
        String ifIpAddr)
    {
        if (Debug.isStatus())
            Debug.status("sendIfaceInfoIfNeeded()");

        StringBuffer sb  = new StringBuffer();
        // Produces <chgIface><iface .../></chgIface>, with all five attributes written through
        // XMLutil.appendAttributeVal.
        XMLutil.appendStartElement(sb, "chgIface");
        sb.append("<"+"iface");
        XMLutil.appendAttributeVal(sb, "ifType", ifType);
        XMLutil.appendAttributeVal(sb, "ifIndex", ifIndex);
        XMLutil.appendAttributeVal(sb, "ifName", ifName);
        XMLutil.appendAttributeVal(sb, "ifPhysAddr", ifPhysAddr);
        XMLutil.appendAttributeVal(sb, "ifIpAddr", ifIpAddr);
        sb.append("/>\n");
        XMLutil.appendEndElement(sb, "chgIface");
        sendTopicNotifyXML(sb);
    }


    /**
     *  Sends the XML message to the client through the servlet.
     *  A non-responsive client is logged out.
     */
    protected final void sendXMLtoClient(StringBuffer XMLstrBuf, String xmlTag) {
        if (Debug.isStatus() || browserInfo.getDebugXML()) {
            Debug.log(getClass().getName()+".sendXMLtoClient() sending "+XMLstrBuf.length()+
                      " byte "+xmlTag+" XML");
        }
        if (Debug.isInfo() || browserInfo.getDebugXML()) {
            Debug.log("sendXMLtoClient: Sending:\n"+
                      "**********************************************\n"+
                      XMLstrBuf.toString() + "\n"+
                      "**********************************************");
        }
        // The XML declaration is inserted here, after the debug logging, so the logged byte count
        // and dump leave it out. This changes the caller's buffer in place.
        XMLstrBuf.insert(0, XEdgeXML.getXMLversionAndUTF8EncodingStrBuf());

        // Gives the client's thread a chance to send its client-to-server data before this
        // notification goes out.
        yield();    //give our thread a chance to let the client's thread send client->server data
        try {
            // An UnresponsiveException logs the session out. Any other Throwable is only logged.
            // Nothing propagates to the caller, so senders cannot tell whether delivery succeeded.
            servlet.notifyClient(sessionParameters.getSessionID(), XMLstrBuf);
        }
        catch (UnresponsiveException e) {
            Debug.WARNING(
                    getMyDebugName()+": Automatically logging out non-responsive applet"+
                    " connection. sessionID:"+
                    sessionParameters.getSessionID(), e);
            try {
                servlet.logout(sessionParameters.getSessionID());
            }
            catch (Throwable t) {
                Debug.error(
                        "2nd Exception in "+getClass().getName()+
                        ".sendXMLtoClient() while logging out due to first exception:"+
                        e+" sessionID:"+
                        sessionParameters.getSessionID(), t);
            }
        }
        catch (Throwable e) {
            Debug.error(
                    "Exception in "+getClass().getName()+
                    ".sendXMLtoClient() sessionID:"+
                    sessionParameters.getSessionID(), e);
        }
    }


    /**
     * Sends NetGraph XML data to the applet.
     *
     * Format:
     *  <netGraph>
     *  <ovwObject ...>
     *  <name ... />
     *  <connection .../>
     *  </ovwObject>
     *  <layout ... />
     *  </netGraph>
     */
    private final void sendNetGraphXML(String netGraphXML, StringBuffer sb)
    {
        // A null or empty buffer sends a warning popup instead, and sentFirstNetGraphXml stays
        // unchanged.
        if (sb == null || sb.length() == 0) {
            sendWarnMsg(null,
                        MsgHandler.getString(browserInfo.getResourceBundle(), 5,
                                             "No data to display.  Try a different Dynamic View."));
            return;
        }
        // Build buffer to communicate to client XML parser
        OVMessage ovMessage = new OVMessage(netGraphXML, null, null, null);
        ovMessage.addChildAsStringBuffer(sb);
        sendXMLtoClient(new StringBuffer(ovMessage.toString()), "NetGraph");

        // Remember whether this was the first NetGraph XML of this session
        boolean first = (sentFirstNetGraphXml == false);
        sentFirstNetGraphXml = true;

        if (sessionParameters.getBrowserInfo().getDebugHtml())
        {
            String resultPath=HtmlUtil.getDebugXMLfilePath(first);
            PrintWriter out = null;
            try {
                out = new PrintWriter(new FileWriter(resultPath));

                // The debug file gets the same XML declaration that sendXMLtoClient prepends, so
                // it matches what was sent.
                StringBuffer outStrBuf = XEdgeXML.getXMLversionAndUTF8EncodingStrBuf();
                outStrBuf.append(ovMessage);
                out.println(outStrBuf.toString());
                out.close();

                if (Debug.isInfo()) {
                    Debug.info(
                            "Created "+resultPath+" for debug of request.\n"+
                            "Access via "+HtmlUtil.getDebugXML_URLpath(first));
                }
            }
            catch (IOException e) {
                Debug.error(
                        "Could not create dbg file "+resultPath+
                         ": "+e);
            }
        }
    }


    /** Sends a simple message (title, msg, and optional javaException) to the client's applet.
     *  In debug modes the stack trace is embedded in the popup, otherwise the exception text.
     */
    private final void sendSimpleMessageToClient(
        String popupType, String title, String msg, Throwable e)
    {
        // A null or empty title is replaced by a localized default that depends on popupType.
        if (title == null || title.length() == 0) {
            title = getMsgTitle(popupType);
        }

        if (Debug.isStatus())
            Debug.printStackTraceForStatus(
                    getMyDebugName()+
                    " sending "+title+
                    " message \""+msg+"\" to applet", e);

        if (e != null)
        {
            msg += "\n\n";
            msg += MsgHandler.getString(browserInfo.getResourceBundle(), 6, "Exception: ");  // For client Applet
            // The full stack trace is sent for error popups under status debugging, or in applet
            // or HTML debug mode. Otherwise only e.toString() is appended.
            if ((popupType.equals("displayErrorPopup") && Debug.isStatus()) ||
                 browserInfo.getDebugApplet() ||
                 browserInfo.getDebugHtml()) {
                msg += "\n\nDebug Information:\n" +
                       Debug.getStackTrace(e);
            }
            else {
                msg += e.toString();
            }
        }
        sendSimpleMessageToClient(popupType, title, msg);
    }

    private void sendSimpleMessageToClient(String popupType, String title, String msg) 
    {
        // Escaping happens after the exception text is appended, so the stack trace is escaped
        // too.
        msg   = XMLutil.makeSafeXML(msg);
        final String safeTitle = XMLutil.makeSafeXML(title);
        final OVMessage ovMessage = new OVMessage(popupType, msg,
                "", safeTitle);        

        sendXMLtoClient(new StringBuffer(ovMessage.toString()),
                        popupType);
    }
    /** Gets the title for popup messages.
     *
     *  @param popupType "displayErrorPopup", "displayWarningPopup", "displayInfoPopup", "updateStatusBar"
     *  @return A localized string for the window title, "StatusBar" for updateStatusBar,
     *          or "UNKNOWN: " followed by any other type.
     */
    private String getMsgTitle(String popupType)
    {
        MessageFormat format = null;
        Object[] args = null;
        ResourceBundle rb = browserInfo.getResourceBundle();

        if (popupType.equals("displayErrorPopup")) {
            format = new MessageFormat(
                MsgHandler.getString(rb, 7, "Dynamic View {0} Servlet Error"));
        }
        else if (popupType.equals("displayWarningPopup")) {
            format = new MessageFormat(
                MsgHandler.getString(rb, 8, "Dynamic View {0} Servlet Warning"));
        }
        else if (popupType.equals("displayInfoPopup")) {
            format = new MessageFormat(
                MsgHandler.getString(rb, 9, "Dynamic View {0} Servlet Information"));
        }
        else if (popupType.equals("updateStatusBar")) {
            // The status bar and unknown types return before the servlet is consulted. For
            // example, "NnmBase" gives "UNKNOWN: NnmBase".
            return "StatusBar";
        }
        else {
            return "UNKNOWN: "+popupType;
        }

        // The localized title patterns have one argument, {0}, which is filled with the servlet
        // name. For example, "MyView" gives "Dynamic View MyView Servlet Error".
        String servletName = servlet.getMyServletName();
        args = new Object[] {servletName};

        // insert the servletName as an argument in the message
        return format.format(args);
    }


    /**
     *  True if we have sent any netGraph xml from this session to the client applet.
     */
    private boolean sentFirstNetGraphXml = false;

    /** The background work thread of this proxy. */
    private Thread runner = null;
}
