// Stand-in for the host's process-manager callback interface.
package hp.ov.util;

/**
 * Callbacks from a process-manager connection ({@link Spmd}).
 */
public interface SpmdClient {

    /** The process manager asks the program to pause for a backup. */
    void pauseExecutionForBackup();

    /** The connection to the process manager failed. */
    void communicationFailure();

    /** The process manager asks the program to stop. */
    void halt();

    /** Logs a message written through the connection. */
    void logSpmdMessage(String msg);
}
