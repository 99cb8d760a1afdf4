// Stand-in for the host's XML text helpers: escaping and building elements and attributes.
package hp.ov.util;

/**
 * Helpers that write XML text. Attribute and element values are escaped; names are written as
 * given.
 */
public final class XMLutil {

    private XMLutil() {
    }

    /** Escapes &amp; &lt; &gt; &quot; and &apos;; null gives "". */
    public static String makeSafeXML(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':  sb.append("&amp;");  break;
            case '<':  sb.append("&lt;");   break;
            case '>':  sb.append("&gt;");   break;
            case '"':  sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Appends <code> name="value"</code> (escaped); a null value appends nothing. */
    public static void appendAttributeVal(StringBuffer sb, String name, String value) {
        if (value != null) {
            sb.append(addAttribute(name, value));
        }
    }

    public static void appendAttributeVal(StringBuffer sb, String name, int value) {
        sb.append(addAttribute(name, String.valueOf(value)));
    }

    public static void appendAttributeVal(StringBuffer sb, String name, long value) {
        sb.append(addAttribute(name, String.valueOf(value)));
    }

    public static void appendAttributeVal(StringBuffer sb, String name, boolean value) {
        sb.append(addAttribute(name, String.valueOf(value)));
    }

    /** Appends <code>&lt;name&gt;</code> and a newline. */
    public static void appendStartElement(StringBuffer sb, String name) {
        sb.append('<').append(name).append(">\n");
    }

    /** Appends <code>&lt;/name&gt;</code> and a newline. */
    public static void appendEndElement(StringBuffer sb, String name) {
        sb.append("</").append(name).append(">\n");
    }

    /** Returns <code>&lt;name&gt;value&lt;/name&gt;</code> with the value escaped. */
    public static String makeElementWithValue(String name, String value) {
        return "<" + name + ">" + makeSafeXML(value) + "</" + name + ">";
    }

    /** Returns <code>&lt;name</code>, a start tag left open for attributes. */
    public static String openElementWithAttribute(String name) {
        return "<" + name;
    }

    /** Returns <code> name="value"</code> with the value escaped. */
    public static String addAttribute(String name, String value) {
        return " " + name + "=\"" + makeSafeXML(value) + "\"";
    }

    /** Returns <code>/&gt;</code>, closing the empty element opened by openElementWithAttribute. */
    public static String endElementWithAttribute(String name) {
        return "/>";
    }
}
