// Stand-in for the host's event varbind: one string value of an event.
package com.hp.ov.event;

/**
 * A varbind value of a {@link PmdEventPDU}.
 */
public class PmdEventVarbind {

    private final String value;

    PmdEventVarbind(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The value as an int, or dflt when it is not one. */
    public int getStrValueAsInt(int dflt) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
