/*
 * Checks three status paths. The status table maps names and numbers both ways, and the polling
 * statistics handler averages samples without dropping the fraction. A topology proxy stamps a
 * node status event with the current time in the XML it sends.
 */
package com.hp.ov.topology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.ov.event.PmdEventPDU;

public class StatusTest {

    /** Status names map back to their numbers, "Learn" included. */
    @org.junit.Test
    public void statusNameMapsToNumber() {
        assertEquals(14, StatusMap.getNonLocalizedStatusNum("Learn"));
        // Round trip: number to name and back must give 14 again.
        assertEquals(14, StatusMap.getNonLocalizedStatusNum(StatusMap.getNonLocalizedStatus(14)));
    }

    /** The polling statistics average keeps its fraction. */
    @org.junit.Test
    public void apaStatAverageIsNotTruncated() {
        // The handler is a singleton, so its statistics outlive this test; the poll name is used
        // only here.
        APAStatusEventHandler apa = APAStatusEventHandler.getInstance();
        // Samples 1 and 2 under one poll name must average to 1.5, where integer division would
        // give 1.
        apa.handleEvent("statusTestPoll:1");
        apa.handleEvent("statusTestPoll:2");
        assertTrue(apa.getApaStatsXmlSb().toString(), apa.getApaStatsXmlSb().indexOf("average=\"1.5\"") > 0);
    }

    /** A node status event without a change time records the current time, in seconds. */
    @org.junit.Test
    public void nodeStatusEventWithoutTimeIsStampedNow() throws Exception {
        BrowserInfo bi = new BrowserInfo();
        OvwIdList list = new OvwIdList(bi);
        DynamicStatusObj node = new DynamicStatusObj(42, null, "n42", "Node", "n42", "") { };
        list.addDynamicStatusObj(node);
        final StringBuffer sent = new StringBuffer();
        // The overrides keep the proxy from starting its post-page thread and capture the XML it
        // would otherwise send.
        TopoDynamicViewAppletProxy proxy = new TopoDynamicViewAppletProxy(null, new SessionParameters("s", list, null)) {
            protected void doPostPageWorkThread() { }
            protected void wrapAndSendNetGraphXML(StringBuffer sb, String layout) { sent.append(sb); }
        };
        long before = System.currentTimeMillis() / 1000;
        proxy.processEvent(new TopoStatusEvent(new PmdEventPDU(TopoStatusEvent.STATION_DOWN_EV, 42, before, null, null)));
        // Accepts the time string of the second before or after processing, so a clock tick from
        // second t to t+1 during the event still passes.
        String now = bi.createMouseOver().getLocalizedTimeStrFromTimeT(before);
        String later = bi.createMouseOver().getLocalizedTimeStrFromTimeT(System.currentTimeMillis() / 1000);
        assertTrue(sent.toString(), sent.indexOf(now) > 0 || sent.indexOf(later) > 0);
    }
}
