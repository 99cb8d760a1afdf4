package com.hp.ov.topology;

import java.text.MessageFormat;

/**
 * Servlet for the Home Base view.
 */
public final class HomeBaseViewServlet extends DynamicViewServlet {

    /**
     * Constructor.
     */
    public HomeBaseViewServlet() {
        super(null, "homeBaseView", false);
    }
    
    /**
     * Initializes the servlet.
     */
    public void init() {
        // The counts are loaded once at servlet init, so proxies see a snapshot that later events
        // adjust.
        HomeBaseViewAppletProxy.initStatusCounts();
    }

    /**
     * Query the title for this view.
     *
     * @param bi The parameters about the client browser, the connected user, etc.
     * @return The title string.
     */
    public String getTitle(final BrowserInfo bi) {
        return getHomeBaseTitle(bi);
    }

    /**
     * Static method, so can be called easily from elsewhere also.
     *
     * @param bi The parameters about the client browser, the connected user, etc.
     * @return The title string.
     */
    public static String getHomeBaseTitle(final BrowserInfo bi) {
        // {0} is filled with the management system short name. The text comes from resource 34
        // with the English fallback shown.
        return new MessageFormat(MsgHandler.getString(bi.getResourceBundle(), 
                                                      34,
                                                      "{0} Network Node Manager Home Base"))
            .format(new Object[] {HtmlUtil.getManagementSystemShortName()});
    }
}
