// Stand-in for the host's event-bus session. Compile-only: there is no event bus yet, so
// getNextEvent() throws until the events issue gives this class its working behaviour.
package com.hp.ov.event;

/**
 * A subscription to the host's event bus.
 */
public class PmdEventSession {

    private final String appName;
    private final String hostname;
    private final String filter;

    /**
     * @param appName  name of the subscribing application
     * @param hostname event bus host; null for this machine
     * @param filter   the events wanted
     */
    public PmdEventSession(String appName, String hostname, String filter) {
        this.appName = appName;
        this.hostname = hostname;
        this.filter = filter;
    }

    /**
     * Waits for the next matching event.
     *
     * @throws IllegalStateException always, for now
     */
    public PmdEventPDU getNextEvent() {
        throw new IllegalStateException("no event bus yet");
    }

    /** Closes the session. */
    public void dispose() {
    }
}
