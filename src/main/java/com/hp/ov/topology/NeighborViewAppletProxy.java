package com.hp.ov.topology;

import java.util.ArrayList;

/**
 * Applet proxy for the Neighbor View.
 */
public final class NeighborViewAppletProxy extends TopoDynamicViewAppletProxy {

    /**
     * Constructor.
     *
     * @param servlet The servlet used to create this proxy
     * @param params The session; its first view parameter names the start node.
     */
    public NeighborViewAppletProxy(final DynamicViewServlet servlet,
                                   final SessionParameters params) {
        super(servlet, params);
    }

    /**
     * Work done after the page initialization has been sent to the client: the start node (a node
     * name, IP address or MAC address) and its neighbours.
     */
    protected final void doPostPageWorkThread() throws TopmdException {
        // A start node that cannot be resolved has already been reported to the client.
        NamedNode startNode = getAndUpdateStartingNamedNodeOrNull(
            getSessionParameters().getParameterAsString(0), true, null);
        if (startNode == null) {
            return;
        }
        getTopology().addTopoDumpableNodeNoVlan(startNode.getOvwId());

        ArrayList startIds = new ArrayList();
        startIds.add(new Integer(startNode.getOvwId()));
        // The expansion sends the NetGraph XML itself, and returns only an error text.
        StringBuffer errMsg = expandNeighbors(getBrowserInfo(), this, startIds, false);
        if (errMsg.length() > 0) {
            Debug.error("Could not expand the neighbors of " + startNode + ": " + errMsg);
        }
    }
}
