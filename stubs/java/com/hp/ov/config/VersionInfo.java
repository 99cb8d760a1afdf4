// Stand-in for the host's version information: describes this stand-in host, not a real release.
package com.hp.ov.config;

/**
 * Version of the (stand-in) host. The classic management port comes from the system property
 * ov.classic.port (default 80).
 */
public class VersionInfo {

    public VersionInfo() {
    }

    public String getCopyright() {
        return "Stand-in host libraries; not a released product.";
    }

    public String getReleaseName() {
        return "Stand-in host 1.0";
    }

    public String getVersionString() {
        return getMajorVersion() + "." + getMinorVersion();
    }

    /** The fixed build date of the stand-in. */
    public String getDate() {
        return "2024-01-01";
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    /**
     * The classic management web port as ":port", or "" for port 80. Read from the system
     * property ov.classic.port; an unset or invalid value (not 1..65535) means 80.
     */
    public String getClassicManagementPortStr() {
        int port = 80;
        try {
            int p = Integer.parseInt(System.getProperty("ov.classic.port", "80").trim());
            if (p > 0 && p <= 65535) {
                port = p;
            }
        } catch (RuntimeException e) {
            // keep 80
        }
        return (port == 80) ? "" : ":" + port;
    }
}
