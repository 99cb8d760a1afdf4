// Stand-in for the host's install-path lookup: each path comes from a system property,
// defaulting to the conventional host layout.
package hp.ov.util;

/**
 * Install paths of the host. Each comes from its own system property and falls back to a
 * default; the result never ends with a separator and no method throws.
 * <pre>
 *   getOVASPath()        ov.path.ovas            /opt/OV/ovas
 *   getPrivLogPath()     ov.path.privlog         /var/opt/OV/log
 *   getBinPath()         ov.path.bin             /opt/OV/bin
 *   getShareConfPath()   ov.path.shareconf       /etc/opt/OV/share/conf
 *   getDbPath()          ov.path.db              /var/opt/OV/share/databases
 *   getEtcShareWWWReg()  ov.path.etcsharewwwreg  /etc/opt/OV/share/www/registration
 *   getHtdocsPath()      ov.path.htdocs          /opt/OV/www/htdocs
 * </pre>
 * An unset or blank property gives the default.
 */
public final class JavaPathInfo {

    private JavaPathInfo() {
    }

    /** Application server root. */
    public static String getOVASPath() {
        return path("ov.path.ovas", "/opt/OV/ovas");
    }

    /** Private log directory. */
    public static String getPrivLogPath() {
        return path("ov.path.privlog", "/var/opt/OV/log");
    }

    /** Directory of the host's programs and scripts. */
    public static String getBinPath() {
        return path("ov.path.bin", "/opt/OV/bin");
    }

    /** Shared configuration directory. */
    public static String getShareConfPath() {
        return path("ov.path.shareconf", "/etc/opt/OV/share/conf");
    }

    /** Shared database directory. */
    public static String getDbPath() {
        return path("ov.path.db", "/var/opt/OV/share/databases");
    }

    /** Web registration directory. */
    public static String getEtcShareWWWReg() {
        return path("ov.path.etcsharewwwreg", "/etc/opt/OV/share/www/registration");
    }

    /** Web documents root. */
    public static String getHtdocsPath() {
        return path("ov.path.htdocs", "/opt/OV/www/htdocs");
    }

    /** The property's value (or dflt when unset, blank or unreadable) without trailing separators. */
    private static String path(String property, String dflt) {
        String value = null;
        try {
            value = System.getProperty(property);
        } catch (SecurityException e) {
            // fall back to the default
        }
        if (value == null || value.trim().length() == 0) {
            value = dflt;
        }
        value = value.trim();
        int end = value.length();
        while (end > 0 && (value.charAt(end - 1) == '/' || value.charAt(end - 1) == '\\')) {
            end--;
        }
        return value.substring(0, end);
    }
}
