// Stand-in for the host's native process-manager connection. Compile-only: start() does nothing
// until the events/process-control issue gives it its working behaviour.
package hp.ov.util;

/**
 * A process-manager connection that reports to a {@link SpmdClient}.
 */
public class SpmdNative implements Spmd {

    private final SpmdClient client;
    private final String name;

    /**
     * @param client receives the callbacks
     * @param name   the program's name towards the process manager
     * @param arg3   not used
     * @param flag   not used
     */
    public SpmdNative(SpmdClient client, String name, Object arg3, boolean flag) {
        this.client = client;
        this.name = name;
    }

    /** Does nothing yet. */
    public void start() {
    }
}
