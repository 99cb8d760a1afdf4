// Stand-in for the host's extended-topology API: a status code with an auxiliary message (6 = not found, 58 = non-unique node name).
package com.hp.ov.nmtopology;

public class NmosTopoStatus {
    private final int status;
    private final String auxMsg;

    public NmosTopoStatus(int status, String auxMsg) {
        this.status = status;
        this.auxMsg = auxMsg;
    }

    public int getStatus() { return status; }

    public String getAuxStatusMsg() { return auxMsg; }

    public String toString() { return "NmosTopoStatus(" + status + (auxMsg == null ? ")" : ": " + auxMsg + ")"); }
}
