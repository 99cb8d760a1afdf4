/*
 * Runs HomeBaseViewServlet with no servlet container. fake builds dynamic proxies of the request
 * and response whose methods return fixed defaults, so doGet can run and write its page into a
 * StringWriter that the first test searches. The second test checks that setting up a session adds
 * one applet proxy to the servlet's count and that logout removes it again.
 */
package com.hp.ov.topology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class DynamicViewServletTest {

    /** A request or response that answers only what doGet asks of it. */
    private static Object fake(Class type, final PrintWriter out) {
        // Each call is answered from the method's return type alone. Returning zero and false for
        // primitive types is needed because a null returned for a primitive would throw
        // NullPointerException when the proxy unboxes it.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                Class r = m.getReturnType();
                if (r == PrintWriter.class) return out;
                if (r == Enumeration.class) return Collections.enumeration(Collections.emptyList());
                if (r == Locale.class) return Locale.US;
                if (r == StringBuffer.class) return new StringBuffer();
                if (r == int.class) return Integer.valueOf(0);
                if (r == boolean.class) return Boolean.FALSE;
                // getHeader gets an empty string instead of null; every other method that returns
                // an object gets null.
                return m.getName().equals("getHeader") ? "" : null;
            }
        });
    }

    /** The page's TITLE is the view title and its icon link is the icon URL. */
    @Test
    public void pageHeadHasTitleAndIcon() throws Exception {
        StringWriter html = new StringWriter();
        HomeBaseViewServlet servlet = new HomeBaseViewServlet();
        // The request's writer is null; only what is written through the response's writer lands
        // in html.
        servlet.doGet((HttpServletRequest) fake(HttpServletRequest.class, null),
                      (HttpServletResponse) fake(HttpServletResponse.class, new PrintWriter(html)));
        String title = servlet.getTitle(new BrowserInfo());
        assertTrue(html.toString(), html.toString().indexOf("<TITLE>" + title + "</TITLE>") > 0);
        assertTrue(html.toString(), html.toString().indexOf("HREF=\"" + HtmlUtil.getImagesURL("openview.ico") + "\"") > 0);
    }

    /** A logout before any view was opened drops the session's placeholder. */
    @Test
    public void logoutBeforeAnyViewDropsSession() {
        HomeBaseViewServlet servlet = new HomeBaseViewServlet();
        int before = servlet.getDebugNumAppletProxies();
        // The session id and three parameters (a string, the view name and a locale) register one
        // placeholder proxy. It is counted against before, so proxies left from elsewhere do not
        // change the result.
        servlet.setupSessionAndGetServerInfo("logout-s", new Serializable[] {"log", "homeBaseView", Locale.US});
        assertEquals(before + 1, servlet.getDebugNumAppletProxies());
        // A logout on a session that never opened a view must bring the count back to before.
        servlet.logout("logout-s");
        assertEquals(before, servlet.getDebugNumAppletProxies());
    }
}
