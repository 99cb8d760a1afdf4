// Stand-in for the host console's client message: writes the OVMessage XML element.
package com.hp.ov.console.console_util;

/**
 * A message for the client applet:
 * <pre>
 * &lt;OVMessage topic="..." msg="..." title="..."&gt;
 * children
 * &lt;/OVMessage&gt;
 * </pre>
 * Null attributes are left out. The topic is escaped; msg and title must come already escaped.
 */
public class OVMessage {

    private final String topic;
    private final String msg;
    private final String title;
    private final StringBuffer children = new StringBuffer();

    /**
     * @param topic the message topic (escaped here)
     * @param msg   the message text, already XML-escaped, or null
     * @param third not written; callers pass "" or null
     * @param title the title, already XML-escaped, or null
     */
    public OVMessage(String topic, String msg, String third, String title) {
        this.topic = topic;
        this.msg = msg;
        this.title = title;
    }

    /** Appends raw XML inside the element. */
    public void addChildAsStringBuffer(StringBuffer xmlChild) {
        children.append(xmlChild);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("<OVMessage");
        if (topic != null) {
            sb.append(" topic=\"").append(escape(topic)).append('"');
        }
        if (msg != null) {
            sb.append(" msg=\"").append(msg).append('"');
        }
        if (title != null) {
            sb.append(" title=\"").append(title).append('"');
        }
        sb.append(">\n").append(children).append("\n</OVMessage>\n");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
