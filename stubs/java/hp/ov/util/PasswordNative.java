// Stand-in for the host's licence server. It ALWAYS refuses: no licence is ever valid or enabled,
// expiry dates are 0, and no setting, file, date or call changes that.
package hp.ov.util;

/**
 * Licence queries. Every answer is "not licensed".
 */
public final class PasswordNative {

    private PasswordNative() {
    }

    /** Does nothing: there is no licence information to reload. */
    public static void refreshLicInfo() {
    }

    /** Meaningless licence type: always 0. */
    public static int getLicenseType() {
        return 0;
    }

    public static boolean isExtendedTopologyEnabled() {
        return false;
    }

    public static boolean isExtendedTopologyHSRPEnabled() {
        return false;
    }

    public static boolean isExtendedTopologyOSPFEnabled() {
        return false;
    }

    public static boolean isExtendedTopologyIPv6Enabled() {
        return false;
    }

    public static boolean isADE_ValidLicense() {
        return false;
    }

    public static boolean isSTE_ValidLicense() {
        return false;
    }

    public static boolean getIsAdvancedLicense() {
        return false;
    }

    public static boolean getIsStarterLicense() {
        return false;
    }

    public static boolean getIsInstantOnLicense() {
        return false;
    }

    public static boolean getIsAdvancedEvalLicense() {
        return false;
    }

    public static boolean getIsStarterEvalLicense() {
        return false;
    }

    public static boolean isADE_Multiple_Licenses_Valid() {
        return false;
    }

    public static boolean isSTE_Multiple_Licenses_Valid() {
        return false;
    }

    /** Always 0 (epoch seconds). */
    public static long getADE_License_ExpiryDate() {
        return 0L;
    }

    /** Always 0 (epoch seconds). */
    public static long getSTE_License_ExpiryDate() {
        return 0L;
    }
}
