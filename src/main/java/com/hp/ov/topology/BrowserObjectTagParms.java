/*
 * Builds the HTML that embeds a Java applet in a page, choosing the markup from what BrowserInfo
 * reports about the browser. The constructor seeds a standard set of parameters, and callers add
 * more through the two add methods before calling getObjectTagHTML. Each parameter is escaped once
 * and appended to tagContents in the form the chosen tag needs: PARAM elements for Internet
 * Explorer, name="value" attributes otherwise. getObjectTagHTML then wraps tagContents in an
 * APPLET, OBJECT or EMBED element, and for APPLET reads the raw code and archive values kept in
 * tagProp.
 */
package com.hp.ov.topology;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class BrowserObjectTagParms {

    /**
     * Written after "clsid:" in the classid attribute of the OBJECT tag.
     */
    private static final String DynamicClassIDforThisVersionOrLater =
        "8AD9C840-044E-11D1-B3E9-00805F499D93";

    BrowserObjectTagParms(BrowserInfo browserInfo,
                          String javaVersion) {
        // Must be assigned before the first add call, because add reads browserInfo to choose
        // between PARAM and attribute output.
        this.browserInfo = browserInfo;

        jpiObjectTagParms = new JPIObjectTagParms(this.browserInfo.getUserAgent(),
                                                  this.browserInfo.getIsInternetExplorer());

        add("type", jpiObjectTagParms.getMimeType());

        // The EMBED tag takes these as plain attributes, so they go into tagContents; for Internet
        // Explorer the width, height and align are written directly on the OBJECT or APPLET tag
        // instead.
        if (!this.browserInfo.getIsInternetExplorer()) {
            add("align", "baseline");
            add("width", this.browserInfo.getObjectWidth());
            add("height", this.browserInfo.getObjectHeight());
            add("pluginspage", jpiObjectTagParms.getNetscapePluginDownloadURL());
        }

        // Locale parts may be null or empty; add then records them in tagProp but writes nothing
        // to the tag.
        add("locale_language", this.browserInfo.getBrowserLocaleLanguage());
        add("locale_country", this.browserInfo.getBrowserLocaleCountry());
        add("locale_variant", this.browserInfo.getBrowserLocaleVariant());
        add("progressbar", "true");
        add("boxmessage", "HP OpenView NNM Dynamic Views applet loading...");
        add("boxbgcolor", "#EEEEFF");
        add("progresscolor", "#0D60AD");

     }

    /**
     * tagProp keeps the last value for each key, including null and empty ones. tagContents gets
     * one line per call with a non-empty value, in call order. Key and value are both escaped, so
     * a value of a"b is written as a&quot;b.
     */
    public void add(String key, String value) {

        tagProp.put(key, value);
        if (value == null || value.length() == 0) {
            return;
        }
        tagContents.append("\t");
        if (browserInfo.getIsInternetExplorer()) {
            tagContents.append("<PARAM NAME=\"").append(escapeHtml(key))
                .append("\" VALUE=\"").append(escapeHtml(value)).append("\">\n");
        }
        else {
            tagContents.append(escapeHtml(key)).append("=\"").append(escapeHtml(value)).append("\"\n");
        }

    } // add(key, value)

    /**
     * Escapes the five characters that matter in HTML text and double-quoted attributes. A null
     * argument becomes the text "null". Example: Tom & "Jerry" gives Tom &amp; &quot;Jerry&quot;.
     */
    private static String escapeHtml(Object obj) {
        String s = String.valueOf(obj);
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  out.append("&amp;");  break;
                case '<':  out.append("&lt;");   break;
                case '>':  out.append("&gt;");   break;
                case '"':  out.append("&quot;"); break;
                case '\'': out.append("&#39;");  break;
                default:   out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Values that are String are used as they are; a String[] contributes only its first element,
     * so {"a","b"} adds "a"; anything else goes through String.valueOf, so a null value is added
     * as the text "null". Keys must be Strings or the cast throws ClassCastException, and entries
     * are added in the map's iteration order.
     */
    public void add(Map map) {

        String value;

        if (map == null) {
            return;
        }
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            Object valueObj = map.get(key);

            if (valueObj instanceof String) {
                value = (String) valueObj;
            } else if (valueObj instanceof String[]) {
                String[] values = (String[]) valueObj;

                if (values != null && values.length != 0) {
                    value = values[0];
                } else {
                    // An empty array yields null, so the key is skipped below.
                    value = null;
                }
            } else {
                value = String.valueOf(valueObj);
            }

            // if value is empty, the key/value pair is not added
            if (value != null && value.length() != 0) {
                add(key, value);
            }
        }

    }

    /**
     * Can be called more than once; each call rebuilds the text from the current tagContents, so
     * parameters added in between appear in later results.
     */
    public String getObjectTagHTML() {

        StringBuffer sBuf = new StringBuffer();

        // Note the file the JPI override values came from
        if (jpiObjectTagParms.getUsedOverrides()) {
            sBuf.append("\n").
                append("<!--\n").
                append("  Using JPI override values from ").
                append(escapeHtml(jpiObjectTagParms.getOverrideFilename())).
                append("\n").
                append("-->\n\n");
        }

        String userAgent = browserInfo.getUserAgent();
        if (Debug.isInfo()) {
            Debug.info("userAgent = " + browserInfo.getUserAgent() +
                       " isInternetExplorer = " + browserInfo.getIsInternetExplorer());
        }

        // The user agent is escaped so that a "-->" inside it becomes "--&gt;" and cannot end the
        // HTML comment early.
        sBuf.append("<!-- Browser:\n");
        sBuf.append(escapeHtml(userAgent));
        sBuf.append("\n-->\n");

        if (browserInfo.getIsInternetExplorer()) {

            // PowerPC Mac IE gets an <APPLET> tag instead of <OBJECT>

            if (userAgent.indexOf("Mac_PowerPC") >= 0) {
                if (Debug.isInfo()) {
                    Debug.info("Generating <APPLET> tag");
                }
                // code and archive are read from tagProp, so the caller must have added them; a
                // missing key is written as the text "null".
                sBuf.append("<APPLET code=\"").append(escapeHtml(tagProp.get("code"))).append("\"\n");
                sBuf.append("\t\tarchive=\"").append(escapeHtml(tagProp.get("archive"))).append("\"\n");
                sBuf.append("\t\twidth=\"").append(escapeHtml(browserInfo.getObjectWidth())).append("\"\n");
                sBuf.append("\t\theight=\"").append(escapeHtml(browserInfo.getObjectHeight())).append("\"\n");
                sBuf.append("\t\talign=\"baseline\">\n");
                // In Internet Explorer mode tagContents holds PARAM elements, which belong inside
                // the APPLET or OBJECT element.
                sBuf.append(tagContents);
                sBuf.append("</APPLET>\n");
            }
            else {  // use <OBJECT> for classid browsers
                if (Debug.isInfo()) {
                    Debug.info("Generating <OBJECT> tag");
                }
                sBuf.append("<OBJECT classid=\"clsid:").
                    append(DynamicClassIDforThisVersionOrLater).
                    append("\"\n").
                    append("\t\twidth=\"").append(escapeHtml(browserInfo.getObjectWidth())).append("\"\n").
                    append("\t\theight=\"").append(escapeHtml(browserInfo.getObjectHeight())).append("\"\n").
                    append("\t\talign=\"baseline\"\n").
                    append("\t\tcodebase=\"").append(escapeHtml(jpiObjectTagParms.getCodebaseURL())).append("\">\n");
                sBuf.append(tagContents);
                sBuf.append("</OBJECT>\n");
            }
        }  // if (browserInfo.getIsInternetExplorer())

        else {  // Use <EMBED> instead of <OBJECT>

            if (Debug.isInfo()) {
                Debug.info("Generating <EMBED> tag");
            }

            sBuf.append("<EMBED\n");
            // tagContents already holds the parameters as name="value" attributes
            sBuf.append(tagContents);
            // Every tagContents line ends in a newline, so this ">" closes the EMBED start tag on
            // its own line. The NOEMBED text is shown only by browsers that do not render EMBED.
            sBuf.append("></EMBED>\n").
                append("<NOEMBED>\n").
                append("\tNo Java Plug-in support for this browser.\n").
                append("\tBrowser:\n").
                append("\t").append(escapeHtml(browserInfo.getUserAgent())).append("\n").
                append("</NOEMBED>\n");
        }  // else (EMBED)

        return sBuf.toString();

    }  // End method getObjectTagHTML()

    /**
     * Grows with each add that has a non-empty value and is never cleared.
     */
    private StringBuffer             tagContents = new StringBuffer();
    private JPIObjectTagParms        jpiObjectTagParms;

    private final BrowserInfo        browserInfo;
    /**
     * Holds the unescaped values, including null and empty ones, keyed by parameter name.
     */
    private HashMap            tagProp     = new HashMap();

} // End class BrowserObjectTagParms
