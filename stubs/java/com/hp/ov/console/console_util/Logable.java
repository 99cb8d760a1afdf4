// Stand-in for the host console's logger interface.
package com.hp.ov.console.console_util;

/**
 * A logger handed to the console servlet. Severity 2 is error, 1 status, 0 debug.
 */
public interface Logable {

    /** Logs regardless of the current level. */
    void alwaysLog(String sev, String message, Throwable exception, Thread thread);

    /** Logs at severity 2 (error), 1 (status) or 0 (debug). */
    void log(int severity, String sev, String message, Throwable exception, Thread thread);

    /** Whether messages of the severity are logged. */
    boolean isLog(int severity);

    void dbg(String message, Throwable exception);

    void dbg(String message);

    void logException(Throwable exception);

    /** Whether a named debug group ("debug", "debugCommunication") is on. */
    boolean getDebugFlag(String debugGroup);

    /** The ID that identifies the log source. */
    String getLogID();
}
