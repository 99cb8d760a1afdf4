/*
 * Read-only holder of parallel arrays describing a path, one element per path position, with no
 * public constructor or setters. The getters return the arrays themselves, so callers share and
 * can change them. toString labels each position by where it falls in the node, out-interface,
 * in-interface pattern.
 */
package com.hp.ov.topology;

/**
 * Path information structure.
 */
public final class TopoPath {
    ///////////////////////////////////////////////////////////////
    // Getter methods
    ///////////////////////////////////////////////////////////////
    public int[] getPathIds() {
        return pathIds;
    }

    public int[] getPathStatus() {
        return pathStatus;
    }

    public int[] getPathLastStatusChangeTime() {
        return pathLastStatusChangeTime;
    }

    public String[] getPathLabel() {
        return pathLabel;
    }

    public String[] getPathIP() {
        return pathIP;
    }

    public String[] getPathPhys() {
        return pathPhys;
    }

    // /////////
    // toString - Builtin
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Path:");
        // Each index reads the same position from all six arrays, so they must be parallel.
        // Position 0 is the start and the last is the end; in between, i%3 gives node (0), out
        // interface (1) or in interface (2); a length of 7 reads start, out, in, node, out, in,
        // end.
        for (int i = 0; i < pathIds.length; i++) {
            // Id position encodes the path structure: node, out iface, in iface
            if (i == 0) {
                buf.append(" Start Node:" + pathIds[i]);
            } else if (i == pathIds.length - 1) {
                buf.append(" End Node:" + pathIds[i]);
            } else if (i % 3 == 0) {
                buf.append(" Node:" + pathIds[i]);
            } else if (i % 3 == 1) {
                buf.append(" Out iface:" + pathIds[i]);
            } else {
                buf.append(" In iface:" + pathIds[i]);
            }

            buf.append(" [Status:");
            buf.append(pathStatus[i]);
            buf.append(" pathLastStatusChangeTime:");
            buf.append(pathLastStatusChangeTime[i]);
            buf.append(" pathLabel:");
            buf.append(pathLabel[i]);
            buf.append(" pathIP:");
            buf.append(pathIP[i]);
            buf.append(" pathPhys:");
            buf.append(pathPhys[i]);
            buf.append("]");
        }
        return buf.toString();
    }

    private TopoPath() {
    }

    private int[] pathIds = null;
    /**
     * Has no initializer but, as an object field, is null by default like the others.
     */
    private int[] pathStatus;
    private int[] pathLastStatusChangeTime = null;
    private String[] pathLabel = null;
    private String[] pathIP = null;
    private String[] pathPhys = null;
}
