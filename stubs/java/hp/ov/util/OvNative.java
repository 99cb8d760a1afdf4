// Stand-in for the host's native server-name query: answers with this machine's host name.
package hp.ov.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Management server queries.
 */
public final class OvNative {

    private OvNative() {
    }

    /** The management server's host name, that is this machine's. */
    public static String getOVServerName() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostName();
    }
}
