package com.hp.ov.topology;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A factory class for creating AppletProxys by view name. It provides for
 * an extension mechanism for registering a view/ AppletProxy. An AppletProxy is
 * created when the getAppletForView() method is called. The supported
 * view names are determined by the calls to registerView().<p>
 * A registered view must be registered with a DynamicViewServlet
 * (i.e. a class that implements DynamicViewAppletProxyable).<p>
 * HomeBaseView is the only static view explicitly supported by this
 * factory.
 *
 * @see DynamicViewAppletProxyable
 **/
public class AppletProxyFactory {

  /** private Constructor used to enforce the usage of this class as a factory
   **/
  private AppletProxyFactory(){}

  /** add a new view name and associated DynamicViewAppletProxyable
   * @param viewKeyword the name of the view.
   * @param viewToAppletProxyable the DynamicServlet implementing the view's
   * AppletProxy
   * @exception IllegalStateException thrown if the supplied viewName has
   * already been registered.
   **/
  public final static void registerView(String viewKeyword,
		DynamicViewAppletProxyable viewToAppletProxyable) {
    // With status debugging on, a null viewToAppletProxyable throws NullPointerException here,
    // before anything is stored.
    if (Debug.isStatus())
      Debug.status("registerView(" + viewKeyword +
	", " + viewToAppletProxyable.getClass().getName() +
	     ") #views was:" + viewNameToServletHashMap.size());
    // A keyword already registered is rejected and its first registration stays in place.
    Object obj =viewNameToServletHashMap.get(viewKeyword);
    if (obj != null)
      throw new IllegalStateException("registerView(): viewKeyword " +
	viewKeyword + " already registered to " + obj);
    viewNameToServletHashMap.put(viewKeyword, viewToAppletProxyable);
  } // end of registerView()

  /** create a new applet proxy that is associated with the supplied view name.
   * If the supplied view is a registered view, the associated IDs of the
   * view's objects are determined and a session is created and associated
   * with the new applet proxy.<p>
   * The supported view names include all registered views as well as the
   * static HomeBase view.
   *
   * @param viewKeyword the name that identifies the supplied view.
   * @param info the browser that has requested to view the view name.
   * @param viewParameters parameters passed on to the new session.
   * @return a DynamicViewAppletProxy implementation that is associated with the
   * supplied view name
   * @exception IllegalStateException thrown if the supplied viewKeyword has
   * not been registered.
   **/
  public final static DynamicViewAppletProxy getAppletForView(
	      String viewKeyword, BrowserInfo info,
	      Serializable[] viewParameters, String previousSessionName) {
    // homeBaseView is matched ignoring case and checked before registered views. Any registered
    // keyword equal to it ignoring case is never reached, and the home base view needs no
    // registration. A null viewKeyword throws NullPointerException here.
    if (viewKeyword.equalsIgnoreCase("homeBaseView")) {
      // return the homeBaseView AppletProxy
      SessionParameters params = new SessionParameters(previousSessionName,
            new OvwIdList(info), viewParameters);
      return new HomeBaseViewAppletProxy(new HomeBaseViewServlet(), params);
    }

    // get the DynamicViewAppletProxyable associated with the supplied
    // viewKeyword
    DynamicViewAppletProxyable viewServlet = null;
    for (Iterator i = viewNameToServletHashMap.keySet().iterator();
	  i.hasNext(); ) {
      // Registered keywords must match exactly, including case, unlike homeBaseView.
      String nextKey = (String)i.next();
      if (nextKey.equals(viewKeyword)) {
        viewServlet =
	  (DynamicViewAppletProxyable)viewNameToServletHashMap.get(nextKey);
	break;
      }
    } // end of for()

    // An unknown keyword throws IllegalStateException listing every registered keyword, so callers
    // see the valid choices.
    if (viewServlet != null) {
      // get the list of IDs for the objects of the view
      OvwIdList objectsToView = viewServlet.getObjectList(info);
      SessionParameters params =
	new SessionParameters(previousSessionName, objectsToView, viewParameters);
      if (Debug.isStatus())
	Debug.status("AppletProxyFactory creating AppletProxy for " +
	     viewKeyword +
	     " sessionID:" + previousSessionName);
      return viewServlet.createAppletProxy(params);
    }
     else
      throw new IllegalStateException("getAppletForView(): " +
	"No registered view name: \"" + viewKeyword + "\"" +
	", expect one of " + viewNameToServletHashMap.keySet());
  } // end of getAppletForView()

  /** HashMap that associates the name of the view with the
   * DynamicViewServlet implementing the view
   **/
  private static final HashMap viewNameToServletHashMap = new HashMap();

}
