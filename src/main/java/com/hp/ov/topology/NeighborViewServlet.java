package com.hp.ov.topology;

/**
 * Servlet for the Neighbor View: a start node and the nodes around it.
 */
public final class NeighborViewServlet extends TopoDynamicViewServlet {

    /**
     * Constructor.
     */
    public NeighborViewServlet() {
        super("neighborView");
    }

    /**
     * Creates the applet proxy of one Neighbor View session.
     *
     * @param params The session, its object list and its view parameters.
     * @return The new proxy.
     */
    public DynamicViewAppletProxy createAppletProxy(final SessionParameters params) {
        return new NeighborViewAppletProxy(this, params);
    }
}
