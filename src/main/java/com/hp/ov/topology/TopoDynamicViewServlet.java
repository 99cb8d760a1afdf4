/*
 * Servlet base that registers itself with AppletProxyFactory under its servlet name on init and
 * supplies a new Topology as each browser's object list.
 */
package com.hp.ov.topology;

public abstract class TopoDynamicViewServlet extends DynamicViewServlet
        implements DynamicViewAppletProxyable {

    protected TopoDynamicViewServlet(String servletName) {
        super(servletName);
    }

    public void init() {

        AppletProxyFactory.registerView(getMyServletName(), this);

    }

    public OvwIdList getObjectList(BrowserInfo browserInfo) {
        return new Topology(true, browserInfo);
    }

}
