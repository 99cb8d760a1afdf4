/*
 * Runs a reconnecting loop that opens a PmdEventSession for the topology status filter, reads
 * events one at a time, wraps each in a TopoStatusEvent and has it decode and process itself. A
 * thrown error disposes the session, waits and opens a new one, so events arriving during the wait
 * are lost. The static volatile topoEventShutdown flag, set from another thread, is checked before
 * and after each blocking read and after failures to end run. cleanupSession is synchronized, so
 * dispose from another thread and the loop do not release the session at the same time.
 */
package com.hp.ov.topology;

import com.hp.ov.event.PmdEventPDU;
import com.hp.ov.event.PmdEventSession;

/**
 * Thread that receives topology status events and processes them,
 * reconnecting after failures.
 */
public final class TopoEventThread extends Thread {

    private static boolean logEvents = false;
    public static void setLogEvents(boolean newVal) {
        logEvents = newVal;
    }
    public static boolean getLogEvents() {
        return logEvents;
    }

    /**
     * Volatile so a write from another thread is seen by the loop; nothing here resets it, so once
     * true the thread ends at its next check.
     */
    public static volatile boolean topoEventShutdown = false;

    /** Number of events received so far. **/
    private static long numEventsReceived = 0;
    /**
     * Counts events read across all sessions since class load; it is incremented only in the
     * receive loop.
     */
    public static long getNumEventsReceived() {
        return numEventsReceived;
    }

    public void run() {

        if (Debug.isStatus()) {
            Debug.status("Thread " + Thread.currentThread().getName() +
                         ": Starting to run the TopoEventThread.run() method");
        }

        String eventOid = TopoStatusEvent.getEventFilterOid();
        String hostname = null;
        int recoverableErrCount = 0;
        int secsToSleepAfterError = 0;
        // secsToSleepAfterError is never reset to 0, so after the first failure each new pass
        // sleeps and counts another recoverable failure.
        while ( true ) {
        try {
            if (secsToSleepAfterError != 0) {
                ++recoverableErrCount;
                Debug.critical("Recoverable event failure #" + recoverableErrCount +
                               ": waiting " + secsToSleepAfterError + " seconds before" +
                               " receiving any more events.  Warning: any events" +
                               " during this period will be lost.");

                Thread.sleep(secsToSleepAfterError * 1000L);
            }

            String status;
                if (Debug.isStatus()) {
                    Debug.STATUS("PmdEventSession(\"" + eventOid + ")");
                }
                // Session creation is serialized on the shared NNM lock with other code that holds
                // that lock.
                synchronized (DynamicViewServlet.NNMlockObj) {
                    session = new PmdEventSession("DynamicViews", hostname, eventOid);
                }
                // Blocks in the receive loop until shutdown or an exception.
                status = spinReceivingEventsOrReturnErrorStr();
                if (topoEventShutdown) {
                    return;
                }
                // A return without shutdown retries after 1 second, while exceptions below wait 5.
                secsToSleepAfterError = 1;
                Debug.critical("Could not receive event: " + status +
                               "  Retrying in " + secsToSleepAfterError + " seconds");
        } catch (Throwable t) {
            // Disposes the failed session first so the retry opens a fresh one.
            cleanupSession();
            if (topoEventShutdown) {
                Debug.warning("Event thread exiting due to shutdown request.");
                return;
            }
            secsToSleepAfterError = 5;
            Debug.critical("Exception receiving event. Retrying event " +
                           " connection in " + secsToSleepAfterError + " seconds", t);
        }
        }
    }

    private String spinReceivingEventsOrReturnErrorStr() {


        if (Debug.isStatus()) {
            Debug.status("spinReceivingEvents() looping on OVsnmpBlockUntilRecvReady() until error...");
        }

        for (;;) {

                if (topoEventShutdown) {
                cleanupSession();
                return null;
                }

                // Shutdown is checked again after the blocking read so an event arriving after
                // shutdown is not processed.
                PmdEventPDU genericEvent = session.getNextEvent();
                if (topoEventShutdown) {
                    cleanupSession();
                    return null;
                }

                ++numEventsReceived;
                if (Debug.isDbg() || logEvents) {
                    Debug.log("received PmdEventPDU #" + numEventsReceived + ": " + genericEvent);
                }

                TopoStatusEvent event = new TopoStatusEvent(genericEvent);
                if (Debug.isInfo()) {
                    Debug.info("OVsnmpRecv() returned event #" + numEventsReceived + ":" + event);
                }
                // Processing runs on this thread, so a slow handler delays reading the next event;
                // an exception here ends the session and triggers a reconnect.
                event.decodeAndProcess();
                Thread.yield();
        }
    }


    /**
     * Returns whether an event session is currently open.
     */
    public boolean pmdSession() {
        // Reports only whether the field is set, not whether the session still works.
        if (session != null)
            return true;
        else
            return false;
    }

    private PmdEventSession session = null;
    private synchronized void cleanupSession() {
        if (session != null) {
            session.dispose();
            session = null;
        }
    }

    public void dispose() {
        cleanupSession();
    }

}
