package com.hp.ov.topology;

/**
 * Factory for per-session applet proxies and for the object list of a view.
 */
public interface DynamicViewAppletProxyable
{
    /**
     *  Creates an instance of a DynamicViewAppletProxy proxy for the given view/browser.
     */
    public DynamicViewAppletProxy createAppletProxy(SessionParameters params);
    
    /**
     *  Get the object list according to DV parameters.
     */
    public OvwIdList getObjectList(BrowserInfo binfo);

}
