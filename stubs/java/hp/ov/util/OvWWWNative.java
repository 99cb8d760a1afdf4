// Stand-in for the host's native web locale mapping: maps languages to the LANG directory names
// of the locales this project ships (C, ja_JP, zh_CN).
package hp.ov.util;

/**
 * Locale names used as directory names under the web and registration trees. Every result is a
 * single safe path segment, never null.
 */
public final class OvWWWNative {

    private OvWWWNative() {
    }

    /**
     * Maps a browser language ("ja", "zh", "en", ...; a region after '-' or '_' is ignored) to the
     * OS locale directory: "ja_JP", "zh_CN", otherwise "C" (also for null and "").
     */
    public static String OvWwwGetOSLocByWebLoc(String browserLanguage) {
        if (browserLanguage == null) {
            return "C";
        }
        String lang = browserLanguage.trim().toLowerCase();
        int sep = lang.indexOf('-') >= 0 ? lang.indexOf('-') : lang.indexOf('_');
        if (sep >= 0) {
            lang = lang.substring(0, sep);
        }
        if (lang.equals("ja")) {
            return "ja_JP";
        } else if (lang.equals("zh")) {
            return "zh_CN";
        }
        return "C";
    }

    /**
     * The server's locale: the LANG environment variable when it is a safe single path segment
     * (a letter, then letters, digits, '_', '.', '@' or '-'), otherwise "C".
     */
    public static String getServer_OVgetLocale() {
        String lang = null;
        try {
            lang = System.getenv("LANG");
        } catch (SecurityException e) {
            // use "C"
        }
        if (lang == null || !lang.matches("[A-Za-z][A-Za-z0-9_.@-]*")) {
            return "C";
        }
        return lang;
    }
}
