package com.hp.ov.topology;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.hp.ov.topology.TestWebApp.awaitMessage;
import static com.hp.ov.topology.TestWebApp.call;

import com.hp.ov.event.PmdEventPDU;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** The discovery status that Home Base shows, read from the files of the discovery process. */
public class DiscoveryStatusTest {

    private static final File DIR = new File(System.getProperty("ov.path.db"), "nnmet");
    private static final File STATUS = new File(DIR, ".discovery_status.xml");
    private static final String RUNNING = "<state>running</state><type>full</type><phase>1</phase><zone>1</zone>"
        + "<nodes>10</nodes><completed_nodes>5</completed_nodes><discovery_time>1700000000</discovery_time>";

    private static void write(File file, String text) throws Exception {
        DIR.mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    @After
    public void removeFiles() {
        STATUS.delete();
        new File(DIR, "hosts.nnm").delete();
        new File(DIR, "seedfile.txt").delete();
    }

    /** Phase 2 of discovery starts the status thread, which counts the zones of the seed files. */
    @Test
    public void runningDiscoveryIsSentWithItsZoneCount() throws Exception {
        // a line without its zone list is skipped; zones 0, 1 and 2 make three
        write(new File(DIR, "hosts.nnm"), "10.1.1.1\tr1\n10.1.1.2\thostb\t0,2\n");
        write(new File(DIR, "seedfile.txt"), "10.2.2.0\tlab\t1\n");
        write(STATUS, RUNNING);
        TestWebApp.newSession();
        TestWebApp.setupSession();
        call("changeView", "homeBaseView", new Serializable[0]);
        new TopoStatusEvent(new PmdEventPDU(TopoStatusEvent.OV_TOPOLOGY_Topology_State_Notification, 0, 1700000000L,
            "localhost", new String[] {null, null, null, null, "2", null, null, null, "1"})).decodeAndProcess();
        String xml = awaitMessage("<topology");
        assertTrue(xml, xml.contains("discoRunning=\"true\"") && xml.contains("numZones=\"3\""));
        call("logout");
    }

    /** A status file that comes back after discovery stopped is a change, even with the same values. */
    @Test
    public void statusFileBackAfterStopIsAChange() throws Exception {
        write(STATUS, RUNNING);
        STATUS.setLastModified(System.currentTimeMillis() - 5000);
        DiscoStatus status = new DiscoStatus();
        assertTrue(status.getIsDiscoRunning());
        STATUS.delete();
        assertTrue(status.checkForUpdate());
        assertFalse(status.getIsDiscoRunning());
        write(STATUS, RUNNING);
        assertTrue(status.checkForUpdate());
        assertTrue(status.getIsDiscoRunning());
    }
}
