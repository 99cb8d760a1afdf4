package com.hp.ov.topology;

import com.hp.ov.event.PmdEventPDU;
import com.hp.ov.nmtopology.NmosTopoAPI;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

/***
 * Class that parses incoming topology status events and passes them on to the applets.
 */
public final class TopoStatusEvent {

    // ///////////////////////
    // HP match events
    // ///////////////////////
    public static final int OV_IF_UP = 58916866;
    public static final int OV_IF_DOWN = 58916867;
    public static final int OV_IF_UNKNOWN = 40000011;
    // ///////////////////////
    // PESA matching events
    // ///////////////////////
    // Node Events
    public static final int NODE_UNKNOWN_EV = 40000012; // OV_Node_Unknown
    public static final int SEG_UNKNOWN_EV = 40000013; // OV_Segment_Unknown
    public static final int NET_UNKNOWN_EV = 40000014; // OV_Network_Unknown
    // Station Events
    public static final int STATION_NORMAL_EV = 40000019; // OV_Station_Normal
    public static final int STATION_DOWN_EV = 40000020; // OV_Station_Critical
    public static final int STATION_MINOR_EV = 40000021; // OV_Station_Marginal
    public static final int STATION_UNKNOWN_EV = 40000022; // OV_Station_Unknown
    public static final int STATION_MANAGED_EV = 40000023; // OV_Station_Managed
    public static final int STATION_UNMANAGED_EV = 40000024; // OV_Unmanage_Station
    public static final int STATION_WARNING_EV = 40000027; // OV_Station_Warning
    public static final int STATION_MAJOR_EV = 40000028; // OV_Station_Major
    // Network Events
    public static final int NET_WARNING_EV = 40000080; // OV_Network_Warning
    public static final int NET_MAJOR_EV = 40000081; // OV_Network_Major
    // Segment Events
    public static final int SEG_WARNING_EV = 40000082; // OV_Segment_Warning
    public static final int SEG_MAJOR_EV = 40000083; // OV_Segment_Major
    // Node Events
    public static final int NODE_WARNING_EV = 40000084; // OV_Node_Warning
    public static final int NODE_MAJOR_EV = 40000085; // OV_Node_Major
    // Further Events
    public static final int NM_EV = 50790400; // OV_Node_Marginal/Minor
    public static final int SN_EV = 50790401; // OV_Segment_Normal
    public static final int SM_EV = 50790402; // OV_Segment_Marginal/Minor
    public static final int NETN_EV = 50790403; // OV_Network_Normal
    public static final int NETM_EV = 50790404; // OV_Network_Marginal/Minor
    public static final int UNET_EV = 50790417; // OV_Unmanage_Network
    public static final int MNG_EV = 50790418; // OV_Manage_Node
    public static final int UN_EV = 50790419; // OV_Unmanage_Node
    public static final int USEG_EV = 50790421; // OV_Unmanage_Segment
    // Additional Events
    public static final int NADD_EV = 58785794; // Added a node
    public static final int NDEL_EV = 58785795; // Deleted a node
    public static final int NUP_EV = 58916864; // Node up
    public static final int NDWN_EV = 58916865; // Node down
    public static final int SC_EV = 58916868; // OV_Segment_Critical
    public static final int NC_EV = 58916869; // OV_Network_Critical
    public static final int PESA_STATS_EV = 58983032; // OV_APA_Statistics
    public static final int OVSPMD_DAEMON_DIED = 59180100;
    // //////////////////////////////////////////////
    // HP IPV6 Objects
    // //////////////////////////////////////////////
    public static final int IPV6_NODE_OVERALLNORMAL = 60000366;
    public static final int IPV6_NODE_OVERALLUNKNOWN = 60000367;
    public static final int IPV6_NODE_OVERALLWARNING = 60000368;
    public static final int IPV6_NODE_OVERALLMINOR = 60000369;
    public static final int IPV6_NODE_OVERALLMAJOR = 60000370;
    public static final int IPV6_NODE_OVERALLCRITICAL = 60000371;
    public static final int IPV6_NDGlNORMAL = 60000372;
    public static final int IPV6_NDGlUNKNOWN = 60000373;
    public static final int IPV6_NDGlWARNING = 60000374;
    public static final int IPV6_NDGlMINOR = 60000375;
    public static final int IPV6_NDGlMAJOR = 60000376;
    public static final int IPV6_NDGlCRITICAL = 60000377;
    public static final int IPV6_NDSlNORMAL = 60000378;
    public static final int IPV6_NDSlUNKNOWN = 60000379;
    public static final int IPV6_NDSlWARNING = 60000380;
    public static final int IPV6_NDSlMINOR = 60000381;
    public static final int IPV6_NDSlMAJOR = 60000382;
    public static final int IPV6_NDSlCRITICAL = 60000383;
    // //////////////////////////////////////////////
    // End HP IPV6 Objects
    // //////////////////////////////////////////////
    public static final int TOPOLOGY_STATUS_CHANGE_NOTIFICATION = 60001101;
    public static final int TOPOLOGY_ATTR_CHANGE_NOTIFICATION = 60001102;
    public static final int OV_TOPOLOGY_Topology_State_Notification = 60001104;

    /** @return the ovw id of the node or interface this event is about */
    public int getOvwIdForNodeOrIface() {
        if (isOvtopmdIfaceEvent()) {
            // Interface events carry the ovw id in positional varbind 6, parsed as an int. All
            // other events use the pdu's own ovw id.
            return pdu.getPositionalVarbind(6).getStrValueAsInt(0);
        }
        return pdu.getOvwId();
    }

    /** @return true if this event came from ovtopmd and is for an interface */
    public boolean isOvtopmdIfaceEvent() {
        // Only these three event numbers count as interface events. They decide where
        // getOvwIdForNodeOrIface reads the id.
        return pdu.getSpecificHPevent() == OV_IF_UP || pdu.getSpecificHPevent() == OV_IF_DOWN
            || pdu.getSpecificHPevent() == OV_IF_UNKNOWN;
    }

    /** @return the pdu of this event */
    public PmdEventPDU getPdu() {
        return pdu;
    }

    /** @return the n'th value ONLY */
    public String getPositionalValue(int n) {
        return pdu.getPositionalValue(n);
    }

    /** @return the value of varbind n in epoc seconds */
    public long getVarbindAsEpoc(int n) {
        return pdu.getVarbindAsEpoc(n);
    }

    /** @return the specific event number */
    public int getSpecificEvent() {
        return pdu.getSpecificHPevent();
    }

    /** @return a string representation of the specific event name */
    public String getSpecificEventName() {
        return getEventName(getSpecificEvent());
    }

    /** @return the time, in epoch seconds, the event was sent */
    public long getSentTimeEpocSecs() {
        return pdu.getTime_t();
    }

    /** @return the source of the event */
    public String getEventSource() {
        return pdu.getEventSrc();
    }

    /** @return the extra data for variable binding index 2 */
    public String getExtraDataVB2() {
        return pdu.getPositionalValue(2);
    }

    /** @return the extra data for variable binding index 4 */
    public String getExtraDataVB4() {
        return pdu.getPositionalValue(4);
    }

    /** @return the extra data for variable binding index 5 */
    public String getExtraDataVB5() {
        return pdu.getPositionalValue(5);
    }

    /**
     * @param pdu
     *            -- The pdu corresponding to the event.
     */
    public TopoStatusEvent(PmdEventPDU pdu) { // NO_UCD
        this.pdu = pdu;
    }

    /** Decodes and processes the pdu, reporting any failure to all applets. */
    protected void decodeAndProcess() {
        try {
            // Any Throwable, including an unparsable phase value, is caught here. It is logged and
            // sent to every applet as an error message, so it does not propagate to the caller.
            doDecodeAndProcess();
        } catch (Throwable thr) {
            String why = "Exception processing " + getSpecificEventName() + " event: " + thr;
            Debug.error(why + "\n  Event:" + this, thr);
            // A null event with a message means only the error text is sent to the applets.
            DynamicViewServlet.sendEventOrNonLocalizedErrorMsgToAllApplets(null, why + "\n\n"
                + DynamicViewServlet.getForMoreDetailsSeeLogText(null));
        }
    }

    /** @return A string identifying this object sufficient for Debugging */
    public String toString() {
        // The pdu time is in epoch seconds, so it is scaled to milliseconds for Date. For example,
        // 1000 s becomes 1000000 ms.
        String dateStr = new Date(getSentTimeEpocSecs() * 1000).toString();
        StringBuffer retBuf = new StringBuffer("Specific:");
        // The name lookup logs a warning for event numbers that are not in eventMap, so toString
        // on such an event also logs one.
        retBuf.append(getSpecificEvent()).append(" (").append(getSpecificEventName()).append(")");
        retBuf.append(" source:").append(getEventSource());
        retBuf.append(" ovwId:").append(getOvwIdForNodeOrIface());
        retBuf.append(" sent:").append(dateStr);
        return retBuf.toString();
    }

    /** @return A string with details about the event along with the the pdu for debugging. */
    public String toLongString() {
        StringBuffer retBuf = new StringBuffer(toString());
        retBuf.append(" pdu: ").append(pdu);
        return retBuf.toString();
    }

    /** @return A string oid declaring what events we are interested in */
    protected static String getEventFilterOid() {
        // The filter is the "{ALL} " prefix, then the OID base, then every event number in
        // eventMap sorted ascending. Runs of consecutive numbers are joined with a hyphen. For
        // example, 58916864 to 58916869 become "58916864-58916869", and a lone number stays as it
        // is.
        StringBuffer filterBuf = new StringBuffer("{ALL} ");
        filterBuf.append(".1.3.6.1.4.1.11.2.17.1.0.");
        // Sort lowest to highest
        TreeSet<Integer> orderedSet = new TreeSet<Integer>();
        // The TreeSet sorts the numbers and drops repeats, so a number that appears twice in
        // eventMap appears once in the filter.
        for (int i = 0; i < eventMap.length; i++) {
            orderedSet.add(new Integer(eventMap[i].num));
        }
        // Add the elements to the StringBuffer compressing numerically consecutive numbers with a hyphen
        boolean isFirstEventNum = true;
        // This flag is set while the current number extends a run from the last number written. A
        // run's end is written only when the run breaks or the loop finishes.
        boolean isPrevNumAddtionalConsecutive = false;
        int val;
        int previousVal = 0;
        for (Iterator<Integer> itr = orderedSet.iterator(); itr.hasNext();) {
            val = itr.next().intValue();
            // The first number is always written as it is. Because of this, the initial
            // previousVal of 0 is never compared.
            if (isFirstEventNum) {
                isFirstEventNum = false;
                filterBuf.append(val);
            } else if (val == previousVal + 1) {
                // Nothing is written inside a run. Only its final value is appended later, after a
                // hyphen.
                isPrevNumAddtionalConsecutive = true;
            } else {
                // Not consecutive, act as if a new filter
                if (isPrevNumAddtionalConsecutive) {
                    // This closes the run that just ended, giving for example "5-7" before ",9".
                    filterBuf.append("-").append(previousVal);
                }
                isPrevNumAddtionalConsecutive = false;
                filterBuf.append(",").append(val);
            }
            previousVal = val;
        }
        // This closes a run that reaches the largest number, which the loop itself never closes.
        if (isPrevNumAddtionalConsecutive) {
            filterBuf.append("-").append(previousVal);
        }
        return filterBuf.toString();
    }

    /** @return The status: unknown, critical, major, minor/marginal, warning, etc */
    public int getStatus() {
        // The first entry with a matching number wins.
        for (int i = 0; i < eventMap.length; i++) {
            if (eventMap[i].num == getSpecificEvent()) {
                return eventMap[i].status;
            }
        }
        Debug.WARNING(getClass().getName() + ".getStatus() requesting status for unknown event "
            + getSpecificEvent());
        // An event number missing from eventMap gets status 1, the same status as entries created
        // without one.
        return 1;
    }

    /** @return True if the event is specific to the home base server it always comes from */
    protected boolean isForHomeBaseOnly() {
        // These three events are treated as coming only from the home base server, and so are
        // the licence events (LicenseEvent's numbers), which only the home base turns into popups.
        return getSpecificEvent() == OVSPMD_DAEMON_DIED || getSpecificEvent() == OV_TOPOLOGY_Topology_State_Notification
            || getSpecificEvent() == PESA_STATS_EV
            || (getSpecificEvent() >= LicenseEvent.LIC_NODE_VIOLATION_EV && getSpecificEvent() <= LicenseEvent.LIC_NNMAE_EXPIRE);
    }

    /** @return True if the event is a topmd node status change */
    protected boolean isTopmdNodeStatus() {
        // Add, delete, manage and unmanage events count as node status changes here even though
        // their eventMap entries carry the default status 1.
        switch (getSpecificEvent()) {
        case NODE_UNKNOWN_EV: // Like an ovet unknown equivalent
        case NUP_EV:
        case NDWN_EV:
        case NM_EV: // Like ovet marginal/minor equivalent.
        case NODE_WARNING_EV:
        case NODE_MAJOR_EV:
        case NADD_EV:
        case NDEL_EV:
        case MNG_EV:
        case UN_EV:
            return true;
        default:
            return false;
        }
    }

    // //////////////
    // PRIVATE
    // //////////////
    /** Decodes the pdu, handles topology state changes and passes the event to all applets. */
    private void doDecodeAndProcess() {
        if (Debug.isStatus()) {
            Debug.STATUS("doDecodeAndProcess() event:" + this);
        }
        // The event is processed further only when the license check returns false. When it
        // returns true, nothing else is done, not even forwarding to the applets.
        if (!LicenseEvent.checkIncommingEventForLicenseInfoOrIgnore(pdu)) {
            if (getSpecificEvent() == OV_TOPOLOGY_Topology_State_Notification) {
                // Varbind 5 holds the phase. A non-numeric value throws NumberFormatException,
                // which decodeAndProcess reports.
                int phase = Integer.parseInt(getPdu().getPositionalValue(5));
                // In phase 0, the discovery time is computed first, then the cache is cleared, and
                // only after that does the preload run.
                if (phase == 0) {
                    // first time through, compute the discovery time
                    TopologyStatusRunner.computeDiscoveryTime();
                    // Since the topology looks to be up, clear some caches
                    getNonI18NNmosTopoAPIHandle().clearCache();
                    PreloadTopo.preload();
                } else if (phase == 2) {
                    // Phase 2 starts the status runner. Any other phase only forwards the event.
                    TopologyStatusRunner.ensureSingletonRunning();
                }
            }
            // Every event that passes the license check is forwarded, whatever its phase or
            // number.
            DynamicViewServlet.sendEventOrNonLocalizedErrorMsgToAllApplets(this, null);
        }
    }

    private void updateHomeBaseViews() {
    }

    /**
     * @return A NMOS Topoogy handle geared towards the non I18N compound status stiuff for the default
     *         locale.
     */
    private static NmosTopoAPI getNonI18NNmosTopoAPIHandle() {
        // The handle is created once, on first use, with the default locale at that moment. Later
        // changes to the default locale do not reach it.
        if (myNonI18NNmosTopoAPI == null) {
            Locale noI18NLocale = Locale.getDefault();
            if (Debug.isStatus()) {
                Debug.status("Creating event topo handle via NmosTopoAPI(" + noI18NLocale + ")");
            }
            myNonI18NNmosTopoAPI = new NmosTopoAPI(noI18NLocale);
        }
        return myNonI18NNmosTopoAPI;
    }

    /* Maps HP and PESA event nums to Descriptions */
    private static class EventMap {
        /**
         * Each entry holds the event number, the name used in logs and messages, and a status
         * value. Lookups scan the array in order and stop at the first matching number.
         */
        int num;
        String desc;
        int status;

        EventMap(int num, String desc, int status) {
            this.num = num;
            this.desc = desc;
            this.status = status;
        }

        /** Creates an EventMap with Unknown status */
        EventMap(int num, String desc) { // NO_UCD
            // 1 is the status that getStatus also returns for numbers it does not find.
            this(num, desc, 1);
        }
    }

    /** Map of numbers to events. */
    private static final EventMap[] eventMap = {
            // Link Events
            new EventMap(OV_IF_UP, "OV_IF_Up", 2),
            new EventMap(OV_IF_DOWN, "OV_IF_Down", 4),
            new EventMap(OV_IF_UNKNOWN, "OV_IF_Unknown", 1),

            // Node Status Events
            new EventMap(NODE_UNKNOWN_EV, "OV_Node_Unknown", 1), // Like ovet
                                                                 // unknown equivalent
            new EventMap(SEG_UNKNOWN_EV, "OV_Segment_Unknown", 1),
            new EventMap(NET_UNKNOWN_EV, "OV_Network_Unknown", 1),

            // Station Status Events
            new EventMap(STATION_NORMAL_EV, "OV_Station_Normal", 2),
            new EventMap(STATION_MINOR_EV, "OV_Station_Marginal/Minor", 3),
            new EventMap(STATION_WARNING_EV, "OV_Station_Warning", 6),
            new EventMap(STATION_MAJOR_EV, "OV_Station_Major", 7),
            new EventMap(STATION_DOWN_EV, "OV_Station_Critical", 4),
            new EventMap(STATION_UNKNOWN_EV, "OV_Station_Unknown", 1),
            new EventMap(STATION_MANAGED_EV, "OV_Station_Managed"), // No status
            new EventMap(STATION_UNMANAGED_EV, "OV_Unmanage_Station", 5),

            // Network Status Events
            new EventMap(NET_WARNING_EV, "OV_Network_Warning", 6),
            new EventMap(NET_MAJOR_EV, "OV_Network_Major", 7),
            // Segment Status Events
            new EventMap(SEG_WARNING_EV, "OV_Segment_Warning", 6),
            new EventMap(SEG_MAJOR_EV, "OV_Segment_Major", 7),
            // Node Status Events
            new EventMap(NODE_WARNING_EV, "OV_Node_Warning", 6),
            new EventMap(NODE_MAJOR_EV, "OV_Node_Major", 7),
            // Pesa tet status events
            new EventMap(NM_EV, "OV_Node_Marginal/Minor", 3),
            new EventMap(SN_EV, "OV_Segment_Normal", 2),
            new EventMap(SM_EV, "OV_Segment_Marginal/Minor", 3),
            new EventMap(NETN_EV, "OV_Network_Normal", 2),
            new EventMap(NETM_EV, "OV_Network_Marginal/Minor", 3),
            new EventMap(UNET_EV, "OV_Unmanage_Network", 5),
            new EventMap(MNG_EV, "OV_Manage_Node"), // No status
            new EventMap(UN_EV, "OV_Unmanage_Node", 5),
            new EventMap(NADD_EV, "OV_Node_Added"), // No status
            new EventMap(NDEL_EV, "OV_Node_Deleted"), // No status
            new EventMap(NUP_EV, "OV_Node_Up", 2),
            new EventMap(NDWN_EV, "OV_Node_Down", 4),
            new EventMap(SC_EV, "OV_Segment_Critical", 4),
            new EventMap(NC_EV, "OV_Network_Critical", 4),

            // Licensing Events
            new EventMap(59179225, "OV_LicNodeViolation"),
            new EventMap(59179227, "OV_LicExpire"),
            new EventMap(59179228, "OV_LicExpireWarn"),
            new EventMap(59179236, "OV_PasswordAdded"),
            new EventMap(59179237, "OV_LicNodeViolationNNM"),
            new EventMap(59179238, "OV_LicExpireWarnNNMAE"),
            new EventMap(59179239, "OV_LicExpireNNMAE"),

            // PESA Statistics Events
            new EventMap(PESA_STATS_EV, "OV_APA_Statistics"),

            // Daemon Died Events
            new EventMap(OVSPMD_DAEMON_DIED, "OV_DaemonTerminated"),
            // //////////////////////////////////////////////
            // HP IPV6 Objects
            // //////////////////////////////////////////////

            new EventMap(IPV6_NDGlNORMAL, "OV_IPV6_NdGlNormal", 2),
            new EventMap(IPV6_NDGlUNKNOWN, "OV_IPV6_NdGlUnknown", 1),
            new EventMap(IPV6_NDGlWARNING, "OV_IPV6_NdGlWarning", 6),
            new EventMap(IPV6_NDGlMINOR, "OV_IPV6_NdGlMinor", 3),
            new EventMap(IPV6_NDGlMAJOR, "OV_IPV6_NdGlMajor", 7),
            new EventMap(IPV6_NDGlCRITICAL, "OV_IPV6_NdGlCritical", 4),
            new EventMap(IPV6_NDSlNORMAL, "OV_IPV6_NdSlNormal", 2),
            new EventMap(IPV6_NDSlUNKNOWN, "OV_IPV6_NdSlUnknown", 1),
            new EventMap(IPV6_NDSlWARNING, "OV_IPV6_NdSlWarning", 6),
            new EventMap(IPV6_NDSlMINOR, "OV_IPV6_NdSlMinor", 3),
            new EventMap(IPV6_NDSlMAJOR, "OV_IPV6_NdSlMajor", 7),
            new EventMap(IPV6_NDSlCRITICAL, "OV_IPV6_NdSlCritical", 4),
            new EventMap(IPV6_NODE_OVERALLNORMAL, "OV_IPV6_NdNormal", 2),
            new EventMap(IPV6_NODE_OVERALLUNKNOWN, "OV_IPV6_NdUnknown", 1),
            new EventMap(IPV6_NODE_OVERALLWARNING, "OV_IPV6_NdWarning", 6),
            new EventMap(IPV6_NODE_OVERALLMINOR, "OV_IPV6_NdMinor", 3),
            new EventMap(IPV6_NODE_OVERALLMAJOR, "OV_IPV6_NdMajor", 7),
            new EventMap(IPV6_NODE_OVERALLCRITICAL, "OV_IPV6_NdCritical", 4),
            new EventMap(IPV6_NDGlNORMAL, "OV_IPV6_NdGlNormal", 2),
            new EventMap(IPV6_NDGlUNKNOWN, "OV_IPV6_NdGlUnknown", 1),
            new EventMap(IPV6_NDGlWARNING, "OV_IPV6_NdGlWarning", 6),
            new EventMap(IPV6_NDGlMINOR, "OV_IPV6_NdGlMinor", 3),
            new EventMap(IPV6_NDGlMAJOR, "OV_IPV6_NdGlMajor", 7),
            new EventMap(IPV6_NDGlCRITICAL, "OV_IPV6_NdGlCritical", 4),
            new EventMap(IPV6_NDSlNORMAL, "OV_IPV6_NdSlNormal", 2),
            new EventMap(IPV6_NDSlUNKNOWN, "OV_IPV6_NdSlUnknown", 1),
            new EventMap(IPV6_NDSlWARNING, "OV_IPV6_NdSlWarning", 6),
            new EventMap(IPV6_NDSlMINOR, "OV_IPV6_NdSlMinor", 3),
            new EventMap(IPV6_NDSlMAJOR, "OV_IPV6_NdSlMajor", 7),
            new EventMap(IPV6_NDSlCRITICAL, "OV_IPV6_NdSlCritical", 4),
            // //////////////////////////////////////////////
            // Topology Caused Events
            // //////////////////////////////////////////////
            new EventMap(TOPOLOGY_STATUS_CHANGE_NOTIFICATION, "OV_TOPOLOGY_Status_Change_Notification"),
            new EventMap(TOPOLOGY_ATTR_CHANGE_NOTIFICATION, "OV_TOPOLOGY_Attr_Change_Notification"),
            new EventMap(OV_TOPOLOGY_Topology_State_Notification, "OV_TOPOLOGY_Topology_State_Notification") };

    /** Returns the name of the event, given its number. */
    private static String getEventName(int number) {
        // This is a linear scan of eventMap, and it uses the first entry whose number matches.
        for (int i = 0; i < eventMap.length; i++) {
            if (eventMap[i].num == number) {
                return eventMap[i].desc;
            }
        }
        Debug.WARNING("Requesting name for unknown event " + number);
        // An unmapped number still yields a usable name, for example "UnknownName_123", instead of
        // null.
        return "UnknownName_" + number;
    }

    /** The pdu of this event. */
    private final PmdEventPDU pdu;
    private static NmosTopoAPI myNonI18NNmosTopoAPI = null;
}
