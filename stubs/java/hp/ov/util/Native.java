// Stand-in for the host's native platform query: answers from the os.name system property.
package hp.ov.util;

/**
 * Platform queries.
 */
public final class Native {

    private Native() {
    }

    /** True when the JVM runs on Windows (os.name starts with "Windows"). */
    public static boolean isOSwindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}
