// Stand-in for the host's process-manager connection type.
package hp.ov.util;

/**
 * A connection to the host's process manager.
 */
public interface Spmd {

    /** Begins listening for the process manager's control messages. */
    void start();
}
