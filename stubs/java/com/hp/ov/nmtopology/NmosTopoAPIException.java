// Stand-in for the host's extended-topology API: the checked exception of the topology queries.
package com.hp.ov.nmtopology;

import java.util.ResourceBundle;

public class NmosTopoAPIException extends Exception {
    private final NmosTopoStatus status;

    /** @param rb message bundle, may be null */
    public NmosTopoAPIException(ResourceBundle rb, NmosTopoStatus status) {
        super(status.getAuxStatusMsg());
        this.status = status;
    }

    public NmosTopoStatus getAPIStatus() { return status; }
}
