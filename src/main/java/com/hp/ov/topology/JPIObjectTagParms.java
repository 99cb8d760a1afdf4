package com.hp.ov.topology;

import hp.ov.util.JavaPathInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Java Plug In Tag parameters for the client OS type.
 */
final class JPIObjectTagParms {
    // Java Plug-in parameters
    private static final String installURL_1_4_2 = 
        "http://java.sun.com/j2se/1.4/";
    private static final String installURL_1_4_1 = 
        "http://java.sun.com/j2se/1.4/";
    private static final String installURL_1_4 = 
        "http://java.sun.com/j2se/1.4/";
    private static final String installURL_HPUX =
        "http://www.vendor.example/products1/unix/java/java2/jpi/downloads/";
        
    private static final String mimeTypeStrVersion_1_4_1 = "application/x-java-applet;version=1.4.1";
    private static final String mimeTypeStrVersion_1_4 = "application/x-java-applet;version=1.4";
        
    private static final String codebaseURL_1_4_2 = "http://java.sun.com/products/plugin/autodl/jinstall-1_4_2-windows-i586.cab#Version=1,4,1,0";
    private static final String codebaseURL_1_4_1 = "http://java.sun.com/products/plugin/autodl/jinstall-1_4_1-windows-i586.cab#Version=1,4,1,0";
    private static final String codebaseURL_1_4 =   "http://java.sun.com/products/plugin/autodl/jinstall-1_4_0-win.cab#Version=1,4,0,0";

    /**
     * Constructor.
     * 
     * @param httpUserAgent  the HTTP_USER_AGENT string
     * @param latestVersions not used.
     */
    /* package */ 
    JPIObjectTagParms(final String httpUserAgent, 
                      final boolean latestVersions) {
        // The first matching substring wins, so "Win" is tested first. "Linux " must include the
        // trailing space to match. Unknown agents get the 1.4.1 set with a warning.
        if (httpUserAgent.indexOf("Win") >= 0) {
            setParms_1_4_2();
        } else if (httpUserAgent.indexOf("SunOS") >= 0) {
            setParms_1_4();
        } else if (httpUserAgent.indexOf("HP-UX") >= 0) {
            // HP-UX uses its own download URL with the 1.4 mime type and codebase.
            setParms(installURL_HPUX,
                     mimeTypeStrVersion_1_4,
                     codebaseURL_1_4);
                     
        } else if (httpUserAgent.indexOf("Mac_PowerPC") >= 0) {
            setParms_1_4_2();
        } else if (httpUserAgent.indexOf("Linux ") >= 0) {
            setParms_1_4_2();
            
        } else {
            Debug.WARNING("Unknown HTTP_USER_AGENT: " + httpUserAgent
                            + ", using default minimum values");
            setParms_1_4_1();
        }
        // Overrides are applied after the defaults, so a matching entry replaces all three values.
        // With no match, the defaults stay.
        checkOverrideFromFile(httpUserAgent);
    }

    //----------------------------------------------------------------------
    // public methods

    /**
     * Get URL where user can download plugin.
     * 
     * @return the URL where user can download plugin.
     */
    public String getNetscapePluginDownloadURL() {
        return netscapePluginDownloadURL;
    }

    /**
     * Get the mime type.
     * 
     * @return the mimeType the mime type.
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Get the codebaseURL.
     * 
     * @return the codebaseURL.
     */
    public String getCodebaseURL() {
        return codebaseURL;
    }

    /**
     * Were override parms found for this HTTP_USER_AGENT?
     * 
     * @return true if override parms were found and used, false otherwise.
     */
    public boolean getUsedOverrides() {
        return usedOverrides;
    }

    /**
     * Get the override filename.
     * 
     * @return the override filename.
     */
    public String getOverrideFilename() {
        return overrideFilename;
    }

    //----------------------------------------------------------------------
    // private utility methods

    private void setParms_1_4_2() {
        setParms(installURL_1_4_2,
                 mimeTypeStrVersion_1_4_1,
                 codebaseURL_1_4_2);
    }

    private void setParms_1_4_1() {
        setParms(installURL_1_4_1,
                 mimeTypeStrVersion_1_4_1,
                 codebaseURL_1_4_1);
    }
    
    private void setParms_1_4() {
        setParms(installURL_1_4,
                 mimeTypeStrVersion_1_4,
                 codebaseURL_1_4);
    }
    

    private void setParms(final String anURL,
                          final String aMimeTypeStr,
                          final String aCodebaseURL) {
        netscapePluginDownloadURL = anURL;
        mimeType = aMimeTypeStr;
        codebaseURL = aCodebaseURL;
    }

    private void checkOverrideFromFile(final String httpUserAgent) {
        loadOverrideParmsIfNeeded();

        // Each override entry is five lines: user agent substring, is Internet Explorer,
        // plugin download URL, mime type and codebase URL.
        try {
            // Entries are read five lines at a time, and the first entry whose user-agent
            // substring matches wins. An incomplete trailing entry makes next() throw, which is
            // caught below, and the values already set are kept.
            final Iterator override = overrideParms.iterator();

            while (override.hasNext()) {
                String aUserAgent = (String)override.next();
                String anIsInternetExplorer = (String)override.next();
                String aNetscapePluginDownloadURL = (String)override.next();
                String aMimeType = (String)override.next();
                String aCodebaseURL = (String)override.next();

                if (httpUserAgent.indexOf(aUserAgent) >= 0) {
                    // Boolean.valueOf yields true only for "true", ignoring case. Any other text
                    // gives false.
                    isInternetExplorer = Boolean.valueOf(anIsInternetExplorer);
                    netscapePluginDownloadURL = aNetscapePluginDownloadURL;
                    mimeType = aMimeType;
                    codebaseURL = aCodebaseURL;
                    
                    if (Debug.isStatus()) {
                        Debug.STATUS("Using browser overrides from " + overrideFilename 
                                         + " that match userAgent:"+httpUserAgent
                                         + " (contains "+aUserAgent+"):\n"
                                         + " isInternetExplorer:"+isInternetExplorer
                                         + " (from parsing "+anIsInternetExplorer+")\n"
                                         + " netscapePluginDownloadURL:"+netscapePluginDownloadURL+"\n"
                                         + " mimeType:"+mimeType+"\n"
                                         + " codebaseURL:"+codebaseURL);
                    }
                    usedOverrides = true;
                    return;
                }
            }
        } catch (Throwable t) {
            // Any failure is logged, and the defaults or values set so far stay in place.
            Debug.warning("Override parms ignored from " + overrideFilename + ":"+t);
        }
    }

    // static; cached but optionally modifiable without code recompile
    private static synchronized void loadOverrideParmsIfNeeded() {
        // The override file is read once per JVM, by one thread while the others wait for the
        // whole list. The list is assigned before reading, so a missing or unreadable file leaves
        // an empty or partial list cached and the file is not read again.
        if (overrideParms != null) {
            return;
        }
        overrideParms = new ArrayList();
        BufferedReader reader = null;
        try {
            final File override = new File(overrideFilename);
            reader = new BufferedReader(new FileReader(override));
            String s = null;
            while((s = reader.readLine()) != null) {
                s = s.trim();
                // Lines are trimmed first. Blank lines and lines starting with '#' are skipped and
                // do not count toward the five lines of an entry.
                if ((s.length() == 0) || (s.indexOf('#') == 0)) {
                    continue;
                }
                if (Debug.isDbg()) {
                    Debug.debug("File contained:" + s);
                }
                overrideParms.add(s);
            }
            Debug.warning("Using browser settings override file " + overrideFilename);
        } catch (FileNotFoundException fnfExc) {
            if (Debug.isInfo()) { Debug.info("No browser override configuration file " + overrideFilename); }
        } catch (Exception exc) {
            Debug.WARNING("Got an exception accessing " 
                          + overrideFilename + ": " + exc 
                          + "\n  Ignoring browser override parameter.");
        } finally {
            ConfigFile.closeReader(reader, overrideFilename);
        }
    }

    //----------------------------------------------------------------------
    // member variables

    private boolean usedOverrides                = false; // diag only
    private boolean isInternetExplorer           = false;
    private String netscapePluginDownloadURL = null;
    private String mimeType                  = null;
    private String codebaseURL               = null;
    /**
     * For example, <share conf path>/dynamicViewJPI.txt, with the platform's separator.
     */
    private static final String overrideFilename = 
        JavaPathInfo.getShareConfPath() + File.separator + "dynamicViewJPI.txt";
    private static java.util.ArrayList overrideParms  = null;
} // end of class JPIObjectTagParms
