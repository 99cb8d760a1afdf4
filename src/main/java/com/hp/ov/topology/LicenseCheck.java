package com.hp.ov.topology;

import hp.ov.util.Native;
import hp.ov.util.PasswordNative;

import java.text.MessageFormat;
import java.util.Date;

/**
 * This class simply contains static methods for performing various tasks
 * related to checking license status for Dynamic Views.
 * 
 * All methods are static; this is just a container class.
 */
final class LicenseCheck {
    /**
     * Constructor.
     */
    protected LicenseCheck() {
    }

    /**
     * Allow our caches to get refreshed immediately.
     */
    protected static void updateCache() {
        // Refreshes the license info so the next license queries read current values.
        PasswordNative.refreshLicInfo();
    }
    
    /**
     * Add additional license info.
     * 
     * @param sb Where to append license info.
     * @param bi Parameters from the browser, such as the configured language to localize info for.
     * @return true if you have a valid license.
     */
    protected static boolean isValidAndAppendAdditionalLicenseInfo(final StringBuffer sb, 
                                                                   final BrowserInfo bi) {
        String productName = HtmlUtil.getManagementSystemShortName(); 
        // The prefix follows the platform's variable syntax, so {0}ovnnmPassword becomes
        // $OV_BIN/ovnnmPassword on Unix or %OV_BIN%\ovnnmPassword on Windows.
        String ovBinDir = "$OV_BIN/";
        if (Native.isOSwindows()) {
            ovBinDir = "%OV_BIN%\\";
        }

        PasswordNative.getLicenseType();
        // The license counts as valid when either the advanced or the starter license is valid.
        boolean validLicense = PasswordNative.isADE_ValidLicense() || PasswordNative.isSTE_ValidLicense();

        // case 1: License is not valid
        if (!validLicense) {
            // In this message {0} is the bin directory and {1} is the product name.
            Object [] args = new Object[] {ovBinDir, productName};
            sb.append(HtmlUtil.getErrorHTML(new MessageFormat(
                  "Your license is not valid.  Therefore, Home Base is not available."+
                  "  For more license information, have the system administrator run, {0}ovnnmPassword on the server system, {1}.\n").
                  format(args)));
            return validLicense;
        }
        
        // case 2: License is valid, but will expire at a certain time
        long expDate = 0;
        // The advanced expiry takes precedence over the starter expiry. If neither applies,
        // expDate stays 0, which gives the epoch date.
        if (PasswordNative.getIsAdvancedLicense()) {
            expDate = PasswordNative.getADE_License_ExpiryDate();
        } else if (PasswordNative.getIsStarterLicense()) {
            expDate = PasswordNative.getSTE_License_ExpiryDate();
        }
        // The expiry is in seconds and is multiplied by 1000 for Date milliseconds. For example,
        // 86400 becomes one day after the epoch.
        final String expDateStr = bi.getLocaleDateStr(new Date(expDate * 1000));
        final Object [] args = new Object[] {expDateStr, ovBinDir, productName};

        boolean has8xInstantOnLicense = PasswordNative.getIsInstantOnLicense();
        boolean aNeoLicenseType       = (PasswordNative.getIsAdvancedEvalLicense() || 
                                         PasswordNative.getIsStarterEvalLicense());
        boolean multipleLicense       = (PasswordNative.isADE_Multiple_Licenses_Valid() || 
                                         PasswordNative.isSTE_Multiple_Licenses_Valid());

        // case A: at least one evaluation license.
        if (aNeoLicenseType) {
            if (multipleLicense) { // Multiple valid licenses.
                sb.append(HtmlUtil.getInfoHTML(new MessageFormat("You are currently running with one or more evaluation licenses that expire on {0}."+
                                                                 "  For more license information, have the system administrator run, "+
                                                                 "{1}ovnnmPassword on the server system, {2}.\n").
                                                                 format(args)));
                // @todo: translate
            } else { // Single license.
                sb.append(HtmlUtil.getInfoHTML(new MessageFormat("You are currently running with an evaluation license that expires on {0}."+
                                                                 " After that date, the number of nodes that can be managed is 0."+
                                                                 " For more license information, have the system administrator run "+
                                                                 "{1}ovnnmPassword on the server system, {2}.\n").
                                                                 format(args)));
                // @todo: translate
            }
        // case B: at least one InstantOn license.
        } else if (has8xInstantOnLicense) {
            if (multipleLicense) { // Multiple valid licenses.
                sb.append(HtmlUtil.getInfoHTML(new MessageFormat("You are currently running with one or more temporary licenses that expire on {0}."+
                                                                 "  For more license information, have the system administrator run, "+
                                                                 "{1}ovnnmPassword on the server system, {2}.\n").
                                                                 format(args)));
                // @todo: translate
            } else { // Single license.
                sb.append(HtmlUtil.getInfoHTML(new MessageFormat("You are currently running with a temporary license that expires on {0}."+
                                                                 " After that date, the number of nodes that can be managed is 0."+
                                                                 " For more license information, have the system administrator run "+
                                                                 "{1}ovnnmPassword on the server system, {2}.\n").
                                                                 format(args)));
                // @todo: translate
            }
        }
        return validLicense;
    }
}
