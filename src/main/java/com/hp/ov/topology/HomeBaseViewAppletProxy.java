package com.hp.ov.topology;

import com.hp.ov.event.PmdEventVarbind;

import hp.ov.util.XMLutil;

import java.text.MessageFormat;

/**
 * Applet proxy for the Home Base view.
 */
public final class HomeBaseViewAppletProxy extends DynamicViewAppletProxy {

    // Static data used only by this class
    private static int [] statusCounts = null;      // counts for display
    // The event that the shared counts or APA statistics last took, and whether it moved the counts
    private static TopoStatusEvent sharedStateEvent = null;
    private static boolean sharedStateEventCounted = false;

    /**
     * Constructor.
     * 
     * @param servlet The servlet used to create this proxy
     * @param sessionParameters parameters from server about the user, browser, etc.
     */
    public HomeBaseViewAppletProxy(final DynamicViewServlet servlet, 
                                   final SessionParameters sessionParameters) {
        super(servlet, sessionParameters, false, false);
    }
    
    /**
     * Work done after the page initialization has been sent to the client.
     */
    protected final void doPostPageWorkThread() {
        // Status counts go out before the licensing check, so every client gets the summary even
        // when extended topology is not licensed.
        sendNodeStatusCountsXML();

        if (!DynamicViewServlet.isExtendedTopologyEnabledViaLicensing()) {
            return;
        }
        
        // Only licensed installations start the status runner, and it starts before the first APA
        // stats are sent.
        TopologyStatusRunner.ensureSingletonRunning();
        sendApaStats();
    }
    
    /**
     * Process a topology status event.
     * 
     * @param evt The event to process.
     */
    public final void processEvent(final TopoStatusEvent evt) {
        // The same event object reaches every Home Base proxy in one fan-out. Only the first one
        // moves the shared counts and APA statistics, and the later ones reuse its answer.
        final boolean isNewEvent = evt != sharedStateEvent;
        sharedStateEvent = evt;
        // The first matching handler wins and returns. The order is APA events, status-count
        // events, license events, process termination, then discovery notifications. Anything else
        // is only logged.
        if (evt.getSpecificEvent() == TopoStatusEvent.PESA_STATS_EV) {
            processApaEvent(evt, isNewEvent);
            return;
        }
        // True means the summary should be resent. It stays false if the update throws.
        if (isNewEvent) {
            sharedStateEventCounted = false;
            sharedStateEventCounted = checkUpdateStatusCounts(evt);
        }
        if (sharedStateEventCounted) {
            sendNodeStatusCountsXML();
            return;
        }
        if (LicenseEvent.processForAppletIfLicenseEvent(this, evt)) {
            return;
        } 
        
        if (evt.getSpecificEvent() == TopoStatusEvent.OVSPMD_DAEMON_DIED) {
            // {0} comes from the event's fourth extra-data varbind. The doubled quotes in the
            // fallback are MessageFormat escapes that print single quotes.
            sendErrorMsg(MsgHandler.getString(browserInfo.getResourceBundle(), 
                                              32,
                                              "Process Abnormal Termination"),
                         new MessageFormat(MsgHandler.getString(browserInfo.getResourceBundle(), 
                                             33,
                                             "An OpenView process ({0}) is no longer running.\nRestart it with ''ovstart {0}''.")).
                            format(new Object[] {evt.getExtraDataVB4()}));
            return;
        }
        if (evt.getSpecificEvent() == TopoStatusEvent.OV_TOPOLOGY_Topology_State_Notification) {
            processTopoStateNotification(evt);
            return;
        }
        
        if (Debug.isInfo()) { 
            Debug.info("HomeBase ignoring event");
        }
    }

    /**
     * Loads the initial status counts from the topology.
     */
    public static void initStatusCounts() {
        // If loading fails, the error is logged and statusCounts keeps its previous value, which
        // is null at startup. getStatusCounts then supplies an initial array.
        try {
            // The counts are read while holding the servlet-wide NNM lock.
            synchronized (DynamicViewServlet.NNMlockObj) {
                statusCounts = TopoNative.getTopoInfo().getStatusArray();
            }
        } catch (Throwable t) {
            Debug.critical("Could not TopoNative.getTopoInfo()", t);
        }
    }

    /**
     * Process topology notification.
     * 
     * @param evt Event to process
     * @throws NumberFormatException due to invalid notification
     */
    private void processTopoStateNotification(final TopoStatusEvent evt) 
            throws NumberFormatException
    {
        if (Debug.isStatus()) { Debug.status("Discovery complete: " + evt.getPdu()); }
        String discType = null;
        // Positional value 9 equal to 2 selects "incremental", and any other number selects
        // "full". A non-numeric value throws NumberFormatException out of processEvent.
        if (Integer.parseInt (evt.getPdu().getPositionalValue (9)) == 2) {
            discType = MsgHandler.getString(browserInfo.getResourceBundle(), 
                                            163,
                                            "incremental");
        } else {
            discType = MsgHandler.getString(browserInfo.getResourceBundle(), 
                                            164,
                                            "full");
        }
        // Positional value 5 is the result code: 0 is success and -1 is failure. Any other value
        // is ignored without a message.
        switch (Integer.parseInt (evt.getPdu().getPositionalValue (5))) {
        case 0:  // 0 means success
            handleTopoReadyNotification(evt, discType);
            break;
        case -1: // -1 means failure
            sendInfoMsg(MsgHandler.getString(browserInfo.getResourceBundle(), 
                                             168,
                                             "Discovery Failed"),
                        new MessageFormat(MsgHandler.getString(browserInfo.getResourceBundle(), 
                                             167,
                                             "Extended topology {0} discovery failed.\n"
                                             + " Please check your system error logs for more information.\n")).
                         format(new Object[] {discType}));
            break;
        default: // unknown
            break;
        }
    }

    /**
     * Handle Topology Ready Notification.
     * 
     * @param evt The event.
     * @param discType The type of discovery that was performed.
     */
    private void handleTopoReadyNotification(final TopoStatusEvent evt,
                                             final String discType) 
    {
        long start = evt.getPdu().getVarbindAsEpoc(6);
        long finish = evt.getPdu().getVarbindAsEpoc(7);
        long oldDiscStart = evt.getPdu().getVarbindAsEpoc(8);
        // The difference is divided by 3600 to give hours. For example, start 1000 and finish 6400
        // give 5400 / 3600 = 1.5, shown as "1.5" by the #.## pattern.
        double durationInHrs = ((double)(finish-start))/(60.0*60.0);
        MessageFormat msgFormat = null;
        Object [] msgObjs = null;
        // Zero or a negative previous start means no earlier discovery, so the shorter message
        // without {3} is used.
        if (oldDiscStart > 0) { // there was a previous discovery
            msgFormat = new MessageFormat(MsgHandler.getString(browserInfo.getResourceBundle(), 
                                                              165,
                                                              "Extended topology {0} discovery completed in {1,number,#.##} hours at {2}.\n"+
                                                              "Please refresh your views to update with any topological changes.\n"+
                                                              "The previous discovery completed at {3}."));
            msgObjs = new Object[] {discType,
                                    new Double(durationInHrs),
                                    browserInfo.getLocaleTime_tDateStr(finish),
                                    browserInfo.getLocaleTime_tDateStr(oldDiscStart)};
        } else { // first time
            msgFormat = new MessageFormat(MsgHandler.getString(browserInfo.getResourceBundle(), 
                                                              166,
                                                              "Initial extended topology {0} discovery completed in {1,number,#.##} hours at {2}.\n"+
                                                              "Please refresh your views to update with any topological changes.\n"));
            msgObjs = new Object[] {discType,
                                    new Double(durationInHrs),
                                    browserInfo.getLocaleTime_tDateStr(finish)};
        }
        sendInfoMsg(MsgHandler.getString(browserInfo.getResourceBundle(), 
                                         137,
                                         "Discovery Complete"),
                    msgFormat.format(msgObjs));
    }
    
    /**
     * Send node status count xml.
     */
    private void sendNodeStatusCountsXML() {
        if (Debug.isDbg()) {
            Debug.debug("sendNodeStatusCountsXML() Getting status counts");
        }
        // The result is a <summary> element holding one <status name=".." count=".."/> per index,
        // and addStatus keeps only indices 1 to 10.
        StringBuffer sb = new StringBuffer();
        XMLutil.appendStartElement(sb, "summary");
        int[] statuses = getStatusCounts();
        for (int i = 0; i < statuses.length; i++) {
            addStatus(sb, statuses, i);
        }
        XMLutil.appendEndElement(sb, "summary");
        if (Debug.isStatus()) {
            Debug.status("HomeBaseViewAppletProxy.sendNodeStatusCountsXML() sending:" + sb);
        }
        sendTopicNotifyXML(sb);
    }

    /**
     * Gets the status counts from the TopoInfo object that we keep current via PMD events.
     * 
     * @return The status counts.
     */
    private static final int[] getStatusCounts() {
        // The fallback array is returned but not stored in statusCounts.
        if (statusCounts == null) {
            Debug.critical("No status counts available");
            return TopoInfo.getInitStatusArray();
        }
        return statusCounts;
    }

    /**
     * Process an APA event.
     * 
     * @param evt Event to process.
     * @param isNewEvent Whether the shared stats have yet to take this event.
     */
    private void processApaEvent(final TopoStatusEvent evt, final boolean isNewEvent) {
        if (Debug.isStatus()) {
            Debug.status("processApaEvent() event:" + evt);
        }
        // The shared stats take each event once, and every proxy sends them out after it.
        if (isNewEvent) {
            String apaValue = evt.getPdu().getPositionalValue(2);
            APAStatusEventHandler.getInstance().handleEvent(apaValue);
        }
        sendApaStats();
    }

    /**
     * Send APA stats to the browser.
     */
    private void sendApaStats() {
        sendTopicNotifyXML(APAStatusEventHandler.getInstance().getApaStatsXmlSb());
    }

    /**
     * Writes one status element. Index 0 and indices 11 and above are skipped, so counts must have
     * an entry at every index from 1 to 10 that it is given.
     */
    final private void addStatus(final StringBuffer sb, 
                                 final int[] counts,
                                 final int status) {
        if (status == 0) {
            return;
        }
        if (status >= 11) {
            return;
        }
        sb.append("<status name=\"");
        // The non-localized status name is used as the XML attribute value.
        sb.append(StatusMap.getNonLocalizedStatus(status));
        sb.append("\" count=\"");
        sb.append(counts[status]);
        sb.append("\"/>\n");
    }
    
    /**
     * Check if this event is something we need to update status counts for, 
     * if so then update status counts and return true.
     *
     * @param evt The event to process.
     * @return boolean indicating whether a refresh is required.
     */
    private static boolean checkUpdateStatusCounts(final TopoStatusEvent evt) {
        // The shared counts, or getStatusCounts' initial array if they could not be loaded.
        final int[] statusCounts = getStatusCounts();

        // Varbind 14 holds the old status for most events. Event 58785795 reads it from varbind 7
        // instead.
        int varbind   = 14;

        // -1 means "not set". With no new status nothing is incremented, and with no old status it
        // is read from the varbind.
        int newStatus = -1;
        int oldStatus = -1;
        
        switch(evt.getSpecificEvent()) { 
        case TopoStatusEvent.NODE_UNKNOWN_EV:
            newStatus = 1; 
            break;
        case TopoStatusEvent.NODE_WARNING_EV: 
            newStatus = 6; 
            break;
        case TopoStatusEvent.NODE_MAJOR_EV: 
            newStatus = 7; 
            break;
        case TopoStatusEvent.NM_EV: 
            newStatus = 3; 
            break;
        // This event fixes both sides, moving one count from status 5 to status 1 without any
        // varbind lookup.
        case TopoStatusEvent.MNG_EV:
            newStatus = 1;
            oldStatus = 5;
            break;
        case TopoStatusEvent.UN_EV:
            newStatus = 5;
            break;
        case TopoStatusEvent.NADD_EV:
            // This event only adds one to index 2 and returns without lowering any other count.
            statusCounts[2] += 1;
            return true;
        case TopoStatusEvent.NDEL_EV:
            // This event sets no new status and only lowers the count of the old status read from
            // varbind 7.
            varbind = 7;
            break;
        case TopoStatusEvent.NUP_EV:
            newStatus = 2;
            break;
        case TopoStatusEvent.NDWN_EV:
            newStatus = 4;
            break;

        default: 
            return false;
        }
        
        if (newStatus >= 0) {
            statusCounts[newStatus] += 1;
        }
        if (oldStatus < 0) {
            PmdEventVarbind vb = evt.getPdu().getPositionalVarbind(varbind);
            // If the varbind is missing, every positional varbind from 1 up to the first null is
            // logged. The increment already made is kept, and true still triggers a resend.
            if (vb == null) {
                 Debug.error("Could not find varBind " + varbind + " on " + evt);
                 for (int i=1; ((vb=evt.getPdu().getPositionalVarbind(i)) != null); i++) {
                     Debug.error("varBind " + i + " = " + vb.getValue());
                 }
                 return true; // might as well refresh
            }
            oldStatus = Integer.parseInt(vb.getValue()); 
            // The old status must lie between 1 and length - 1. Otherwise the exception leaves
            // this method after the new-status increment has already been applied.
            if (oldStatus <= 0 || oldStatus >= statusCounts.length) {
                throw new IllegalArgumentException("Invalid old status:" + oldStatus + 
                                                   " must be > 0 and < " + statusCounts.length);
                
            }
            statusCounts[oldStatus] -=  1;
            // The count is clamped at zero so the varbind path never produces a negative count.
            if (statusCounts[oldStatus] < 0) {
                statusCounts[oldStatus] = 0;
            }
        } else {
            // This branch is reached only by event 50790418, whose fixed old status 5 is lowered
            // without the zero clamp.
            statusCounts[oldStatus] -=  1;
        }
        return true;
    }
}
