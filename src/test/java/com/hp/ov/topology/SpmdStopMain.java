package com.hp.ov.topology;

/**
 * Run by {@link SpmdStopTest} in a JVM of its own: starts the event thread and the
 * process-manager interface as the servlet does, then waits for ever; only a stop ends it.
 */
public class SpmdStopMain {

    public static void main(String[] args) throws Exception {
        DynamicViewServlet.listenForEvents();
        DynamicViewServlet.startSpmdInterface();
        Thread.currentThread().join();
    }
}
