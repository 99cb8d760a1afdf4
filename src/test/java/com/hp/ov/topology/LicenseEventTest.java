/*
 * Feeds node-violation license events straight to LicenseEvent and reads back the notice it
 * caches. Varbind index 3 holds the licensed count and index 4 the number of banks needed.
 */
package com.hp.ov.topology;

import static org.junit.Assert.assertTrue;

import com.hp.ov.event.PmdEventPDU;

import org.junit.Test;

public class LicenseEventTest {

    private static void receive(int specific, String[] varbinds) {
        LicenseEvent.checkIncommingEventForLicenseInfoOrIgnore(new PmdEventPDU(specific, 0, 0L, null, varbinds));
    }

    /** The node-violation notice gives the licensed count and, from the next value, the banks needed. */
    @Test
    public void nodeViolationNoticeShowsBanksNeeded() {
        StringBuffer sb = new StringBuffer();
        try {
            // With zero banks needed no notice is cached, so sb stays empty. The same buffer then
            // takes the second notice.
            receive(LicenseEvent.LIC_NNMAE_NODE_VIOLATE, new String[] {null, null, null, "250", "0"});
            LicenseEvent.appendAdditionalLicenseInfo(sb, new BrowserInfo());
            assertTrue(sb.toString(), sb.length() == 0);
            receive(LicenseEvent.LIC_NNMAE_NODE_VIOLATE, new String[] {null, null, null, "250", "3"});
            LicenseEvent.appendAdditionalLicenseInfo(sb, new BrowserInfo());
            assertTrue(sb.toString(), sb.indexOf("(250)") > 0 && sb.indexOf("3 Additional") > 0);
        } finally {
            // A license-updated event clears the cached notice, so tests run after this one start
            // without it.
            receive(LicenseEvent.LIC_UPDATED_EV, null);
        }
    }
}
