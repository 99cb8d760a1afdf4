// Stand-in for the host console's server settings object sent to the client applet.
package com.hp.ov.console.console_util;

import java.io.Serializable;

/**
 * Server settings handed to the client applet when a session is set up.
 */
public class DynamicViewsServerConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String classicMgmtPortStr;
    private final String menuSettingsURL;
    private final String styleXmlURL;
    private final String binPath;
    private final String serverIPAddress;
    private final boolean isWindows;
    private final boolean extTopoLicensed;
    private final boolean ospfEnabled;
    private final boolean hsrpEnabled;
    private final boolean ipv6Enabled;
    private final boolean dupIpEnabled;

    public DynamicViewsServerConfig(String classicMgmtPortStr, String menuSettingsURL,
            String styleXmlURL, String binPath, String serverIPAddress, boolean isWindows,
            boolean extTopoLicensed, boolean ospfEnabled, boolean hsrpEnabled,
            boolean ipv6Enabled, boolean dupIpEnabled) {
        this.classicMgmtPortStr = classicMgmtPortStr;
        this.menuSettingsURL = menuSettingsURL;
        this.styleXmlURL = styleXmlURL;
        this.binPath = binPath;
        this.serverIPAddress = serverIPAddress;
        this.isWindows = isWindows;
        this.extTopoLicensed = extTopoLicensed;
        this.ospfEnabled = ospfEnabled;
        this.hsrpEnabled = hsrpEnabled;
        this.ipv6Enabled = ipv6Enabled;
        this.dupIpEnabled = dupIpEnabled;
    }

    /** URL of the menu settings XML. */
    public String getMenuSettingsURL() {
        return menuSettingsURL;
    }

    /** URL of the style XML; null when it could not be created. */
    public String getStyleXmlURL() {
        return styleXmlURL;
    }
}
