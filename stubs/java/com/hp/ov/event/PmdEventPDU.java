// Stand-in for the host's event record: one event with its specific number, object id, time,
// source host and positional varbind values.
package com.hp.ov.event;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * An event. Varbind positions are 1-based; an absent varbind is null.
 * <p>
 * Plain-text form ({@link #parse}), one event a line, fields separated by a TAB: specific number,
 * ovw id, epoch seconds, source host, then the varbind values in position order. An empty field
 * is an absent varbind (or an absent source).
 */
public class PmdEventPDU {

    private final int specific;
    private final int ovwId;
    private final long time;
    private final String source;
    private final String[] varbinds;

    /**
     * @param specific the specific event number
     * @param ovwId    ovw id of the object the event is about
     * @param time     time sent, epoch seconds
     * @param source   source host, or null
     * @param varbinds varbind values, element 0 being position 1; null elements are absent
     */
    public PmdEventPDU(int specific, int ovwId, long time, String source, String[] varbinds) {
        this.specific = specific;
        this.ovwId = ovwId;
        this.time = time;
        this.source = source;
        this.varbinds = (varbinds == null) ? new String[0] : varbinds.clone();
    }

    /**
     * Reads an event from its plain-text form (see the class comment).
     *
     * @throws IllegalArgumentException when there are fewer than four fields or a number is bad
     */
    public static PmdEventPDU parse(String line) {
        String[] f = line.replaceAll("[\r\n]+$", "").split("\t", -1);
        if (f.length < 4) {
            throw new IllegalArgumentException("event needs at least 4 fields: " + line);
        }
        String[] vbs = new String[f.length - 4];
        for (int i = 0; i < vbs.length; i++) {
            vbs[i] = f[i + 4].length() == 0 ? null : f[i + 4];
        }
        return new PmdEventPDU(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()),
                Long.parseLong(f[2].trim()), f[3].length() == 0 ? null : f[3], vbs);
    }

    /** The specific event number. */
    public int getSpecificHPevent() {
        return specific;
    }

    /** Ovw id of the object the event is about. */
    public int getOvwId() {
        return ovwId;
    }

    /** Time the event was sent, epoch seconds. */
    public long getTime_t() {
        return time;
    }

    /** Source host, or null. */
    public String getEventSrc() {
        return source;
    }

    /** Value of varbind n (1-based), or null when absent. */
    public String getPositionalValue(int n) {
        return (n >= 1 && n <= varbinds.length) ? varbinds[n - 1] : null;
    }

    /** Varbind n (1-based), or null when absent. */
    public PmdEventVarbind getPositionalVarbind(int n) {
        String value = getPositionalValue(n);
        return (value == null) ? null : new PmdEventVarbind(value);
    }

    /** Varbind n as epoch seconds; 0 when absent or not a number. */
    public long getVarbindAsEpoc(int n) {
        String value = getPositionalValue(n);
        try {
            return (value == null) ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Same as {@link #getVarbindAsEpoc(int)}; flag is not used. */
    public long getVarbindAsEpoc(int n, boolean flag) {
        return getVarbindAsEpoc(n);
    }

    /** True when the source is another machine (not this host, localhost or 127.0.0.1). */
    public boolean isRemoteSource() {
        if (source == null || source.length() == 0 || source.equalsIgnoreCase("localhost")
                || source.equals("127.0.0.1")) {
            return false;
        }
        try {
            return !source.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
        } catch (Exception e) {
            return true;
        }
    }

    /** The source host. */
    public String getRemoteSenderHostName() {
        return source;
    }

    public String toString() {
        return "PmdEventPDU[specific=" + specific + " ovwId=" + ovwId + " time=" + time
                + " src=" + source + " varbinds=" + Arrays.asList(varbinds) + "]";
    }
}
