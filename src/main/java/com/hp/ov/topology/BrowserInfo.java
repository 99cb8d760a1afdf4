/*
 * Collects what a servlet needs to build the applet page for one request: the client's user agent
 * and address, URL debug and display options, and the locale-based resource bundles, date format
 * and OS locale string. The request constructor reads everything once, in an order that matters.
 * The locale and OS locale are set before the mouseover font and date format that depend on them,
 * and the date format exists before the performance popup stamps its start time. Some URL switches
 * are passed to static calls on Debug, TopoEventThread and NmosTopoAPI instead of being kept in
 * fields here. Later calls read the stored values, format dates, build a debug listing, add lines
 * to the performance popup, and hand on parameters through a map that is emptied each time it is
 * read.
 */
package com.hp.ov.topology;

import com.hp.ov.nmtopology.NmosTopoAPI;

import hp.ov.util.OvWWWNative;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * All servlet information needed to create the applet.
 */
public final class BrowserInfo
{

   //------------------------------

   /**
    * Create an empty instance.
    */

   public BrowserInfo()
   {
      // The empty instance has no request, so every flag is off and every string is empty;
      // getQueryString relies on the null request to return an empty string.
      requestStartMsecs = 0;
      debugHtml = false;
      debugApplet = false;
      debugMouseOver = false;
      debugXML = false;
      ignoreExtTopo = false;
      ignoreVlan = false;
      isInternetExplorer = false;
      isWindowsBrowser = false;
      userAgent = "";
      remoteAddr = "";
      remoteHost = "";
      OSlocaleFromAcceptLang = "";

      // initValues builds dateTimeFormat from browserLocale, so the locale has to be assigned
      // before that call.
      browserLocale = new Locale("","");
      initValues();

      // OSlocaleFromAcceptLang was set to empty above, so getClientLANG returns "C" here and,
      // unless a font parameter is found, the full default font family is chosen.
      setMouseOverFont (null);

      resourceBundle = null;

      this.request = null;
      this.updateStyle = false;
      this.popupPerf   = false;
   }



   /**
    * Create from the servlet Request
    */
   public BrowserInfo(HttpServletRequest request)
   {
      // The start time is taken first so that getPopupPerfDeltaStr measures from the very
      // beginning of request handling.
      requestStartMsecs = new java.util.Date().getTime();
      this.request = request;
      // A request without the header, as scripted clients send it, has an empty user agent.
      final String userAgentHeader = request.getHeader("User-Agent");
      userAgent = (userAgentHeader != null) ? userAgentHeader : "";
      // These are plain substring tests. For example, an agent string containing "MSIE" and
      // "Windows" sets both flags, and any agent containing "Win" counts as a Windows browser.
      isInternetExplorer = userAgent.indexOf("MSIE") >= 0;
      isWindowsBrowser = userAgent.indexOf("Win") >= 0;

      remoteAddr = request.getRemoteAddr();
      remoteHost = request.getRemoteHost();
      // getBooleanParm accepts only "1" or "true", ignoring case, so &updateStyle=on leaves the
      // flag false.
      updateStyle = getBooleanParm( request, "updateStyle" );
      debugHtml = getBooleanParm(request, "debug");

      debugApplet =  getBooleanParm(request, "debugApplet");
      debugMouseOver = getBooleanParm(request, "debugMouseOver");

      // Tracing, using Debug log
      // Accept true, 1, and on for enabling.
      // Accept false, 0, or off  for disabling.
      // Anything else leaves the current setting unchanged.

      int flag = getEnableFlag( "XML Tracing", "debugXML" );
      // A flag of 0 means the parameter was missing or not recognised, and debugXML then keeps its
      // false initial value.
      if (       flag == 1 ) { debugXML = true;  }
      else if (  flag == -1) { debugXML = false; }


      flag = getEnableFlag( "Communication Tracing", "debugCommunication" );
      // The communication setting goes to a static setter on Debug and is not stored in this
      // object, so a missing parameter leaves that setting as it was.
      if (       flag == 1 ) { Debug.enableDebugCommunication(true);  }
      else if (  flag == -1) { Debug.enableDebugCommunication(false); }



      // Implied enables

      if ( debugHtml )
      {
         // Enable all debugging except for Event and Communication logging.

         debugApplet =  true;
         // This block runs after debugXML was read from its own parameter, so &debug=1 wins over
         // &debugXML=0 and all three stay true. Communication and event tracing are left out on
         // purpose.
         debugMouseOver = true;
         debugXML = true;
      }

      // Event logging is read after the implied enables, so &debug=1 never switches it on; only
      // &debugEvents changes it.
      flag = getEnableFlag( "Event Tracing", "debugEvents" );
      if (       flag == 1 ) { TopoEventThread.setLogEvents(true);  }
      else if (  flag == -1) { TopoEventThread.setLogEvents(false); }


      // An empty value skips the call. A non-numeric value is logged as an error and leaves the
      // current debug level unchanged.
      String parmString = HtmlUtil.getNonNullParm(this.request,"debugSetServletLevel");
      if ( parmString.length() > 0 )
      {
         try
         {
            Debug.setMinimumDebugLevel( Integer.parseInt(parmString) );
         }
         catch (NumberFormatException e)
         {
            Debug.error( "Invalid &debugSetServletLevel parameter ingored:" + parmString );
         }
      }
      parmString = HtmlUtil.getNonNullParm(this.request,"debugSetMClogLevel");
      if ( parmString.length() > 0 )
      {
         try
         {
            // The level is logged before it is applied, so the log shows the requested level even
            // if the native side changes its own logging.
            int level = Integer.parseInt(parmString);
            Debug.alwaysLog( "setMClogLevel(" + level + ")" );
            NmosTopoAPI.setMClogLevel( level );
         }
         catch (NumberFormatException e)
         {
            Debug.error( "Invalid &debugSetMClogLevel parameter ingored:" + parmString );
         }
      }


      // Get all locales in the AcceptLanguage order given by the browser

      for( java.util.Enumeration langEnum = this.request.getHeaders("Accept-Language"); langEnum.hasMoreElements();  )
      {
         // Each Accept-Language header value is added on its own tab-indented line, in the order
         // the request reports them. This text is used only by getDebugStr.
         String lang = (String)langEnum.nextElement();
         if (acceptLanguagesEnumDbgStr == null) { acceptLanguagesEnumDbgStr =          "\n\t" + lang; }
         else                                   { acceptLanguagesEnumDbgStr += "\n\t" + lang; }
      }
      // With no headers the string stays null, so a placeholder is stored and the debug listing
      // always shows some text.
      if ( acceptLanguagesEnumDbgStr == null ) { acceptLanguagesEnumDbgStr = " (No acceptLanguages found)";}


      // Get current Java browser Locale, default L10N Resource Bundle, and C OS locale

      browserLocale = request.getLocale();
      // getDebugStr treats a null bundle as falling back to English, so this call may return null.
      resourceBundle = MsgHandler.getResourceBundle( browserLocale );
      // Only the language code is passed, so the country and variant of browserLocale do not
      // affect the OS locale string.
      OSlocaleFromAcceptLang = OvWWWNative.OvWwwGetOSLocByWebLoc( getBrowserLocaleLanguage() );


      // This must follow the OS locale lookup, because setMouseOverFont chooses its default
      // through getClientLANG.
      setMouseOverFont( this.request );


      // initValues runs again now that browserLocale holds the request locale. It must come before
      // the popupPerf block, which formats the start time with dateTimeFormat.
      initValues();

      characterEncodingDbgStrFromRequest = this.request.getCharacterEncoding();

      popupPerf = getBooleanParm(request, "popupPerf");

      if (popupPerf)
      {
         if ( Debug.isStatus() ) { Debug.STATUS( "&popupPerf=1" ); }

         // A non-null popupPerfSb is what turns on isPerfPopupEnabled, so the popup lines are only
         // ever collected when &popupPerf is true or 1.
         popupPerfSb = new StringBuffer( "View Performance Popup\n\n" );
         popupPerfSb.append( request.getRequestURL() );
         String qs = request.getQueryString();
         // The query string is added only when it is present and non-empty, so no trailing "?"
         // appears.
         if ( qs != null  &&  qs.length() > 0 ) { popupPerfSb.append( "?" + qs ); }
         popupPerfSb.append( "\nStarted at " );
         popupPerfSb.append( this.getLocaleMillisecsDateStr( requestStartMsecs ) );
      }


      // Set global configuration defaults or parameters

      maxConnMinutes = getUrlLong( request, "maxConnMinutes", maxConnMinutes );


      parmString = HtmlUtil.getNonNullParm(request,"height");
      if (parmString.length() > 0)
      {
         // Height, width and bgcolor are stored as given, without checks, and a non-empty value
         // replaces the field default.
         objectTagHeightStr = parmString;
      }

      parmString = HtmlUtil.getNonNullParm(request,"width");
      if (parmString.length() > 0)
      {
         objectTagWidthStr= parmString;
      }

      parmString = HtmlUtil.getNonNullParm(request,"bgcolor");
      if (parmString.length() > 0)
      {
         netGraphBackgroundColor = parmString;
      }


      ignoreExtTopo = getBooleanParm(request, "ignoreExtTopo");
      ignoreVlan    = getBooleanParm(request, "ignoreVlan");

   }

   //------------------------------
   // for event logging, debug, ...:
   public String getQueryString()
    { if ( this.request == null) { return( "" ); }
      // The servlet API returns null here when the URL has no query, so only the request-less
      // instance gives an empty string.
      return( this.request.getQueryString() );
    }
   public final long getRequestStartMsecs() { return requestStartMsecs; }

   //------------------------------

   /**
    * Simplify creation by internalizing resources.
    */
   public MouseOver createMouseOver()
   {
      return createMouseOver( null );
   }



   public MouseOver createMouseOver( String debugInfo )
   {
      // A fresh MouseOver is built on each call from this object's bundles, date format, font and
      // mouseover debug flag.
      return new MouseOver( getResourceBundle(), getDateTimeFormat(), getNmosResourceBundle(), mouseOverFont, getDebugMouseOver(), debugInfo );
   }




   //------------------------------

   // Getter methods

   public String getUserAgent()     { return this.userAgent; }
   public String getRemoteAddr()    { return this.remoteAddr; }

   public long getMaxConnMinutes() { return maxConnMinutes; }

   public String getRemoteSystem()
   {
      // With a resolved name the result is "host (address)". When the container did not look up
      // the name, the host equals the address and is shown alone. Without a host the address is
      // used, and without either the fixed marker text.
      if (remoteHost.length() > 0)
      {
         String name = remoteHost;
         // If hostname lookup was not done, use the IP address instead:
         if ( remoteHost.equalsIgnoreCase(remoteAddr) )
         {
            name = remoteHost;
         }
         else
         {
            name = remoteHost + " (" + remoteAddr + ")";
         }
         return name;
      }
      else if ( remoteAddr .length() > 0)
      {
         return remoteAddr;
      }
      else
      {
         return "RemoteHostUnavailable";
      }
   }

   public String getRemoteHost()
    { return( this.remoteHost ); }

   // OS C locale

   public String getClientLANG()
    {
      // A null or empty native result falls back to "C", which setMouseOverFont also uses to
      // choose the full font family.
      if ( (OSlocaleFromAcceptLang == null) || (OSlocaleFromAcceptLang.length() == 0) )
      { return ("C"); }
      else
      { return ( OSlocaleFromAcceptLang ); }
    }

   public boolean getDebugHtml()      { return this.debugHtml; }          // &debug
   public boolean getDebugApplet()    { return this.debugApplet; }
   public boolean getDebugMouseOver() { return this.debugMouseOver; }
   public boolean getDebugXML()       { return this.debugXML; }
   public boolean getIgnoreExtTopo()  { return this.ignoreExtTopo; }
   public boolean getIgnoreVlan()     { return this.ignoreVlan; }

   public boolean getIsInternetExplorer() { return this.isInternetExplorer; }

   public boolean getUpdateStyle() { return this.updateStyle; }
   public boolean getPopupPerf()   { return this.popupPerf; }


   public Locale getBrowserLocale() { return browserLocale; }

   /**
    * @return language code of the locale for this browser.
    */
   public String getBrowserLocaleLanguage() { return browserLocale.getLanguage(); }

   public String getBrowserLocaleCountry() { return browserLocale.getCountry(); }
   public String getBrowserLocaleVariant() { return browserLocale.getVariant(); }
   public ResourceBundle getResourceBundle()
    { return( this.resourceBundle ); }

   public ResourceBundle getNmosResourceBundle() {
      // The bundle is fetched from NmosTopoAPI on first use and cached. In the empty instance the
      // lookup uses the empty locale.
      if ( nmosResourceBundle == null )
         nmosResourceBundle = NmosTopoAPI.getResourceBundle( browserLocale );
      return( nmosResourceBundle );
    }


    //------------------------------

    /**
     * HTML notes on which debug outputs are being generated, or how to enable them.
     */
    public String getDebugInfoHTML()
    {
      // Generate an explaination of why debug blank is OK, or what it is

      String mainDbgHTML = doGetDebugInfoHTML(debugHtml, "debug", "HTML output");
      // Each helper returns an empty string when its option is off and &debug is off. With
      // &debug=1, debugApplet is implied true, so both lines read "Generating ...".
      String appletOK    = doGetDebugInfoHTML(debugApplet, "debugApplet", "Dynamic View applet output to Java Plug-in Java Console");

      return(           mainDbgHTML +
            appletOK
      );
    }

    //------------------------------
    // Generic debugging information
    public String getDebugStr( boolean htmlMode )
    {
      StringBuffer sb = new StringBuffer();
      sb.append( "Optional URL Parameters:\n" );
      // The indent continues the &debug purpose text onto a second line, using two spaces in HTML
      // mode and three in text mode.
      String spaces = (htmlMode) ? "  " : "   ";

      addDbgStr( sb, htmlMode, "&debug",                       debugHtml,
                  "Most common debug option, causes HTML debugging, shows this list to browser,\n" + spaces +
                  "adds global debug information (num conns, num events, etc) to Summary servlet"
      );

      // These two entries show the raw parameter text, not a parsed level, so a rejected value
      // still appears as it was typed.
      addDbgStr( sb, htmlMode, "&debugSetServletLevel",        HtmlUtil.getNonNullParm(this.request, "debugSetServletLevel"),
                  "Use &debugSetServletLevel=[0 .. 6] to set debug logging to [0:off .. 6:mostVerbose]"
      );
      addDbgStr( sb, htmlMode, "&debugSetMClogLevel",          HtmlUtil.getNonNullParm(this.request, "debugSetMClogLevel"),
                  "Use &debugSetMClogLevel=[0 .. 8] to set NMOS JNI debug logging to [0:MC_VERBOSE .. 6:MC_CRITICAL 7:MC_NONE 8:MC_DEFAULT]"
      );

      addDbgStr( sb, htmlMode, "&debugApplet",                 debugApplet,                "Output to Java Console, implied by &debug=1" );
      addDbgStr( sb, htmlMode, "&debugMouseOver",              debugMouseOver,             "Extra debug info in tooltips, implied by &debug=1" );
      addDbgStr( sb, htmlMode, "&debugXML",                    debugXML,                   "Always log XML in ovas.log, implied by &debug=1" );
      addDbgStr( sb, htmlMode, "&debugEvents",                 "state currently " + TopoEventThread.getLogEvents(),"if == 1, always log received events in ovas.log, thread continues logging until a &debugEvents=0 request");
      addDbgStr( sb, htmlMode, "&debugCommunication",          "false",                  "debug communication, implied by &debug=1" );

      addDbgStr( sb, htmlMode, "&popupPerf",                   popupPerf,                "Popup a dialog indicating how long it took to create the view" );

      addDbgStr( sb, htmlMode, "&updateStyle",                 updateStyle,              "Force recalculation of Style XML after adding new GIFs" );

      addDbgStr( sb, htmlMode, "&ignoreExtTopo",               ignoreExtTopo,            "Do not use Extended Topology, even if enabled" );
      addDbgStr( sb, htmlMode, "&ignoreVlan",                  ignoreVlan,               "Do not include VLANs" );

      addDbgStr( sb, htmlMode, "&maxConnMinutes",              maxConnMinutes,           "Override the default serlvet-to-applet reconnection wait time, rarely used" );

      addDbgStr( sb, htmlMode, "&height",                      objectTagHeightStr,       "Used for overriding default display.  If use %, be sure to URL encode as %25, such as 100%25." );
      addDbgStr( sb, htmlMode, "&width",                       objectTagWidthStr,        "Used for overriding default display.  If use %, be sure to URL encode as %25, such as 200%25." );
      addDbgStr( sb, htmlMode, "&bgcolor",                     netGraphBackgroundColor,  "Used overriding default display");

      addDbgStr( sb, htmlMode, "&mouseOverFont",               mouseOverFont,            "Used for font in mouseover, must be in the form like \"font-size:10pt\"\n" + 
    		  												     "    or \"font-family:Verdana, Helvetica, Arial, sans-serif, MS Gothic; font-size:10pt\"" );

      // A break separates the URL options from the facts about the client and locale that follow.
      appendBreakNewline( sb, htmlMode );
      addDbgStr( sb, htmlMode, "userAgent",                    userAgent );
      addDbgStr( sb, htmlMode, "isWindowsBrowser",             isWindowsBrowser,           null );
      addDbgStr( sb, htmlMode, "isInternetExplorer",           isInternetExplorer,           null );

      addDbgStr( sb, htmlMode, "remoteAddr",                   remoteAddr );
      addDbgStr( sb, htmlMode, "remoteHost",                   remoteHost );

      addDbgStr( sb, htmlMode, "OSlocaleFromAcceptLang",       OSlocaleFromAcceptLang,     "From OvWWW JNI" );
      addDbgStr( sb, htmlMode, "getClientLANG()",              getClientLANG(),            "wrapper for OSlocaleFromAcceptLang" );
      addDbgStr( sb, htmlMode, "JVM locale",                   Locale.getDefault().toString(),  "For debug, from this Java Virtual Machine" );
      addDbgStr( sb, htmlMode, "acceptLanguages",              acceptLanguagesEnumDbgStr,  "For debug, from remote browser via request.getHeaders()" );
      addDbgStr( sb, htmlMode, "characterEncodingDbgStr",      characterEncodingDbgStrFromRequest,  "unused from HTTP request" );
      addDbgStr( sb, htmlMode, "Locale used for this browser", browserLocale.toString() );
      // A missing bundle is shown as an English fallback note instead of "null".
      addDbgStr( sb, htmlMode, "ResourceBundle for this browser",(resourceBundle==null)? "[No Resource Bundle, using English]" : resourceBundle.toString() );
      return( sb.toString() );
    }


    //------------------------------

    // translate time info into local language and country


    /**
     * Convert a date to a string formatted for this browser's Locale.
     */
    public String getLocaleDateStr( java.util.Date date )
    {
      // This uses the medium-date, full-time style that initValues built for browserLocale.
      return dateTimeFormat.format( date );
    }

   public DateFormat getDateTimeFormat() { return( dateTimeFormat ); }

   /**
     * @return the present time formatted for this browser's Locale
     */
    public String getLocaleCurrentDateStr()
    {
      java.util.Date date = new java.util.Date();
      return getLocaleDateStr( date );
    }


   /**
     * Convert time_t integer secs time into localized text.
     */
    public String getLocaleTime_tDateStr( long secs )
    {
      // time_t counts seconds while Date counts milliseconds, so for example 2 seconds becomes
      // 2000 ms before formatting.
      return( getLocaleMillisecsDateStr( (secs * 1000) ) );
    }

    /**
     * Convert time value in millisecs into localized text.
     */
    public String getLocaleMillisecsDateStr( long millisecs )
    {
      java.util.Date dt = new java.util.Date( millisecs );
      return dateTimeFormat.format( dt );
    }

    //------------------------------

    public String getObjectHeight() { return this.objectTagHeightStr; }
    public  void  setObjectHeight( String value ) { this.objectTagHeightStr = value; }
    public String getObjectWidth() { return this.objectTagWidthStr; }
    public String getObjectBackgroundColor() { return this.netGraphBackgroundColor; }
    public String getMouseOverFont() { return this.mouseOverFont; }


    //-----------------------------

    public final String getString( int code, String arg )
    { return MsgHandler.getString( resourceBundle, code, arg ); }


    //-----------------------------
    // Performance time-stamps popup support.
    // Use pattern "if (isPerfPopupEnabled) { appendPerfStr(localeSpecificStr + getPopupPerfDeltaStr()); }


    public final boolean isPerfPopupEnabled()          { return( popupPerfSb != null ); }
    /**
     * This does nothing when the popup is off, so callers can append without checking first. Each
     * message starts on a new line.
     */
    public final void    appendPerfStr( String msg )   { if ( !isPerfPopupEnabled() ) { return; } popupPerfSb.append( "\n" + msg ); }
    public final void    appendDeltaPerfStr( String msg ) { appendPerfStr( "At " + getPopupPerfDeltaStr() + ":    " + msg ); }

    /**
     * Each call adds the finish and total lines again. The final toString needs the buffer, so
     * callers check isPerfPopupEnabled first.
     */
    public final String  getPopupPerfStr()
    {
      long nowMsecs = new java.util.Date().getTime();
      appendPerfStr( "Finished at " + getLocaleMillisecsDateStr( nowMsecs ) );
      appendPerfStr( getPopupPerfDeltaStr() + " total required to display view." );
      return popupPerfSb.toString();
    }

    public final String getPopupPerfDeltaStr()
    {
      java.util.Date dt = new java.util.Date();
      long nowMsecs = dt.getTime();
      // The elapsed time is counted from requestStartMsecs, which is 0 in the empty instance, so
      // the delta there is the full epoch time.
      long deltaMsecs = nowMsecs - requestStartMsecs;

      double secs = (double) deltaMsecs / 1000.0;
      String str = "+" + secs + " seconds";
      if ( secs > 60 )
      {
         // For example, 125500 ms gives 125.5 s, then 2 minutes with 5.5 s left, shown as "+125.5
         // seconds (2 minutes 5 seconds)". Times up to exactly 60 s get no minutes part.
         int minutes = (int)( secs / 60 );
         secs -= (minutes*60);
         str += (" (" + minutes + " minutes " + (int)secs + " seconds)");
      }
      return str;
    }

    //------------------------------

    public static final String getDefaultMouseOverFont()
    {
      return "font-family:Verdana, Helvetica, Arial, sans-serif, MS Gothic; font-size:10pt";
    }


    // An explicit &mouseOverFont parameter wins; otherwise non-C client locales
    // get only a font size, and the C locale gets the default font family and size.
    private void setMouseOverFont( HttpServletRequest request )
    {
      mouseOverFont = HtmlUtil.getNonNullParm(request,"mouseOverFont");
      if ( mouseOverFont.length() > 0 )
      { return; }

      // getClientLANG must already reflect the request's OS locale here, which is why the
      // constructor sets OSlocaleFromAcceptLang before calling this method.
      if ( ! getClientLANG().equals( "C" ) )
      {
        mouseOverFont = "font-size:10pt";
      }
      else
      {
        mouseOverFont = getDefaultMouseOverFont();
      }
    }

    //------------------------------
    private boolean getBooleanParm( HttpServletRequest request, String parmName )
    {
       // Only "1" or "true", ignoring case, give true. Missing, "on", "0" and any other value give
       // false, unlike the three-way getEnableFlag.
       boolean rv = false;
       String parmValue = HtmlUtil.getNonNullParm(request, parmName);
       if (parmValue.length() > 0)
       {
          if ( parmValue.equals( "1" ) || parmValue.equalsIgnoreCase( "true" ) )
          {
             rv = true;
          }
       }
       return rv;
    }

    //------------------------------
    private String doGetDebugInfoHTML( boolean dbgOn, String parmName, String genWhatPhrase )
    {
      // When the option is off, the hint on how to enable it is shown only while HTML debugging is
      // on. Otherwise the result is empty, so normal pages get no debug text.
      String rv = "";
      if ( ! dbgOn )
      {
         if ( debugHtml )
         {
            rv = "<I>Debug only: add URL parameter &amp;" + parmName + "=1 to generate " + genWhatPhrase + "</I><BR>";
         }
      }
      else
      {
         rv = "<I>Generating " + genWhatPhrase + " due to " + parmName + "=1</I><BR>";
      }
      return rv;
    }

    //------------------------------
    // Gets an integer parameter value from URL
    // If the string length is not greater than zero or if parse fails, the default is returned
    private long getUrlLong( HttpServletRequest request, String parmName, long defaultValue )
    {
       // Any parse failure, such as "abc" or "4.5", keeps the default because every exception is
       // caught.
       long rv = defaultValue;
       String parmValue = HtmlUtil.getNonNullParm(request, parmName);
       if (parmValue.length() > 0)
       {
         try
         {
           rv = Long.parseLong( parmValue );
         }
         catch (Exception e)
         {
           // do nothing, default is already set
         }
       }
       return rv;
    }

    //-------------------------------------
    private void initValues()
    {
      // The time style is FULL while the date style is MEDIUM, so the formatted string includes
      // the full time detail for the locale.
      dateTimeFormat = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.FULL, browserLocale );
    }

    //-------------------------------------
    private void appendBreakNewline( StringBuffer sb, boolean htmlMode )
    {
       if (htmlMode)
       {
          HtmlUtil.appendBRtag( sb );
       }
       else
       {
          sb.append( "\n" );
       }
    }

    //-------------------------------------
    private void addDbgStr(
                   StringBuffer sb,
                   boolean      htmlMode,
                   String       name,
                   String       value,
                   String       purpose )
   {
      // Every entry starts with its own break, so entries never run together, whatever was
      // appended before.
      appendBreakNewline( sb, htmlMode );

      if (htmlMode)
      {
         // The name and value are escaped before the bold tags are added, so the tags stay markup
         // while the parameter text cannot add markup of its own.
         name = HtmlUtil.makeSafeHTML(name);
         value = HtmlUtil.makeSafeHTML(value);
      }

      sb.append( name );
      sb.append( "=" );

      if (htmlMode) { sb.append( "<B>" ); }
      sb.append( value );
      if (htmlMode) { sb.append( "</B>" ); }

      // A null or empty purpose adds nothing, which is how the three-argument overload leaves out
      // the parenthesised note.
      if ( (purpose != null) && (purpose.length()>0) )
      {
        if (htmlMode) { purpose = HtmlUtil.makeSafeHTML(purpose); }
        sb.append( " (" );
        sb.append( purpose );
        sb.append( ")" );
      }
    }

    //-----------------------------------------------------------------------------
    private void addDbgStr( StringBuffer sb, boolean htmlMode, String name, boolean value, String purpose )
    { addDbgStr( sb, htmlMode, name, String.valueOf(value), purpose ); }

     /**
      * The boolean and long overloads only turn the value into text with String.valueOf and pass
      * it to the String form.
      */
     private void addDbgStr( StringBuffer sb, boolean htmlMode, String name, long value, String purpose )
    { addDbgStr( sb, htmlMode, name, String.valueOf(value), purpose ); }

    private void addDbgStr( StringBuffer sb, boolean htmlMode, String name, String value )
    { addDbgStr( sb, htmlMode, name, value, null ); }

    //-----------------------------------------------------------------------------

    /**
     * Get &lt;parmName&gt; parameter.  If the parameter is <b>true</b>, <b>on</b>, or <b>1</b> or disable it if it is <b>false</b>, <b>off</b>, or <b>0</b>.
     *
     * @return 1 - enabled; 0 - undefined; -1 - disabled
     */
    private int getEnableFlag( final String variableLabel, final String requestParmName )
    {
      // Matching ignores case and accepts true/1/on or false/0/off, and each recognised value is
      // logged. A missing or unrecognised value returns 0 and logs nothing.
      int flag = 0;
      String stringParm = HtmlUtil.getNonNullParm( this.request, requestParmName );

      if ( stringParm.equalsIgnoreCase( "true" ) || stringParm.equalsIgnoreCase( "1" ) || stringParm.equalsIgnoreCase( "on" ) )
      {
          Debug.alwaysLog( "Enabling " + variableLabel +  " due to &" + requestParmName + "=" + stringParm );
          flag = 1;
      }
      else if ( stringParm.equalsIgnoreCase( "false" ) || stringParm.equalsIgnoreCase( "0" ) || stringParm.equalsIgnoreCase( "off" ) )
      {
          Debug.alwaysLog( "Disabling " + variableLabel +  " due to &" + requestParmName + "=" + stringParm );
          flag = -1;
      }
      return( flag );
    }


    /**
     * Add ancestor parameters to descendent parameters.
     */
    public void preAdd(String name, String value)
    {
        // A repeated name replaces the earlier value, so the last preAdd for a name wins.
        descendentParms.put( name, value );
    }

    public HashMap getDescendentParms()
    {
        // A shallow copy is returned and the map is then cleared, so each batch of added
        // parameters is handed out only once. A second call without new preAdd calls gives an
        // empty map.
        HashMap rv = (HashMap)descendentParms.clone();
        descendentParms.clear();
        return( rv );
    }

   //------------------------------
   // Class attributes
   private final HttpServletRequest request;

   /**
    * Set once per instance. doGetDebugInfoHTML also reads this field to decide whether to show the
    * enabling hints.
    */
   private final boolean debugHtml;            //  can print, high-level, obvious
   private boolean debugApplet = false;        //   can print, high-level, obvious
   private boolean debugMouseOver = false;     //    can print, high-level
   /**
    * Can be set by &debugXML or implied by &debug, and the implied setting wins.
    */
   private boolean debugXML = false;           //    can enable process wide logging
   private final boolean ignoreExtTopo;
   private final boolean ignoreVlan;

   private final boolean isInternetExplorer;

   private final boolean isWindowsBrowser;

   private final boolean updateStyle;
   private final boolean popupPerf;

   // Useful information about connection.
   private final String userAgent;

   private final String remoteAddr;
   private final String remoteHost;

   private final String OSlocaleFromAcceptLang;

   /**
    * Stays null until the constructor calls setMouseOverFont, which always assigns a non-null
    * string.
    */
   private String mouseOverFont = null; // have to determine in constructor

   // Applet parameters and global defaults.
   private long maxConnMinutes = 4;
   private static final String DEFAULT_OBJECT_TAG_HEIGHT_STR = "600";
   /**
    * These display defaults are replaced only by non-empty &height, &width and &bgcolor values.
    */
   private String objectTagHeightStr = DEFAULT_OBJECT_TAG_HEIGHT_STR;
   private String objectTagWidthStr = "100%";
   private String netGraphBackgroundColor = "0xC0C0C0";  // default, over-ridden by &bgcolor

   /**
    * Filled only by the request constructor and shown only by getDebugStr.
    */
   private String acceptLanguagesEnumDbgStr = null;  // From methods eval'd at construction
   private String characterEncodingDbgStrFromRequest = null;

   private final Locale browserLocale;

   // Since Java Dates are always stored in GMT, we just need year, date, hours, mins, secs to convert to string, based on Java Locale.

   private DateFormat dateTimeFormat = null;

   // L10N localization - Java Locale and ResourceBundle (default MsgHandler.getResourceBundle)
   private final ResourceBundle resourceBundle;
   private ResourceBundle nmosResourceBundle = null;

   // for &popupPerf=1
   private final long requestStartMsecs;                        // .getRequestStartMsecs()
   /**
    * Null means the popup is off. Once created, appendPerfStr adds to it and getPopupPerfStr turns
    * it into text.
    */
   private StringBuffer popupPerfSb = null;                     // .isPerfPopupEnabled()  appendPerfStr()  getPopupPerfDeltaStr()  getPopupPerfStr()

   /**
    * Filled by preAdd and emptied by getDescendentParms, so the two calls must alternate to pass
    * on each batch.
    */
   private final HashMap descendentParms = new HashMap();

} // end of BrowserInfo class
