/*
 * Writes timestamped lines to System.out, dropping any message whose severity number exceeds one
 * static threshold, maximumDebugLevel. The is* methods let callers skip building a message that
 * would be filtered, and each level has a plain form and an uppercase form that frames the text in
 * banner lines. The instance methods implement Logable by mapping a 0/1/2 severity onto the debug,
 * status and error levels. All state is static, so every instance and caller shares one threshold
 * and one debugCommunication flag.
 */
package com.hp.ov.topology;

import com.hp.ov.console.console_util.Logable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * This static class encorporates the debugging system interface, i.e. time
 * stamping, severity levels and thread-named log messages.
 */
public final class Debug
    implements Logable {

  /**
   * Higher numbers are more verbose; a message of level N is printed only while N is at most the
   * current threshold.
   */
  public static final int DEBUG_LEVEL_DEBUG    = 6;
  public static final int DEBUG_LEVEL_INFO     = 5;
  public static final int DEBUG_LEVEL_STATUS   = 4;
  public static final int DEBUG_LEVEL_WARNING  = 3;
  public static final int DEBUG_LEVEL_ERROR    = 2;
  public static final int DEBUG_LEVEL_CRITICAL = 1;
  public static final int DEBUG_LEVEL_OFF      = 0;
  /**
   * Equal to DEBUG_LEVEL_OFF, so messages at this level pass the filter at any threshold the
   * setter allows.
   */
  public static final int ALWAYS_LOG           = DEBUG_LEVEL_OFF;

  protected Debug() {
  }

// ----------------------------------------------------------------------
// Turning on/off debugging features
// ----------------------------------------------------------------------

  /**
   * The debug level is used to enable different forms of logging.
   * There is a hierarchy where decreasing the level turns off more messages.
   *
   * @see Debug#DEBUG_LEVEL_DEBUG
   * @see Debug#DEBUG_LEVEL_INFO
   * @see Debug#DEBUG_LEVEL_STATUS
   * @see Debug#DEBUG_LEVEL_WARNING
   * @see Debug#DEBUG_LEVEL_ERROR
   * @see Debug#DEBUG_LEVEL_CRITICAL
   * @see Debug#DEBUG_LEVEL_OFF
   */
  public static void setMinimumDebugLevel(int maximumDebugLevel) {
    // Accepts only 0 through 6, which keeps ALWAYS_LOG messages always printable. The change is
    // announced through alwaysLog before the new value is stored, so the announcement appears even
    // when logging is being turned off.
    if ((maximumDebugLevel > DEBUG_LEVEL_DEBUG) ||
        (maximumDebugLevel < DEBUG_LEVEL_OFF)) {
      alwaysLog("setMinimumDebugLevel(" + maximumDebugLevel +
                ") invalid, no change");
    } else {
      String banner =
        "\n\n%%%%%%%%%%%%%%%%%% DEBUG LEVEL CHANGED TO " +
        maximumDebugLevel + " %%%%%%%%%%%%%%%%%%\n\n";

      alwaysLog(banner +
                "Debug logging level changed from " +
                Debug.maximumDebugLevel + " " +
                getSevIndicator(Debug.maximumDebugLevel) + " to " +
                maximumDebugLevel + " " +
                getSevIndicator(maximumDebugLevel) +
                banner);

      Debug.maximumDebugLevel = maximumDebugLevel;
    }
    // Runs whether or not the level was accepted, resetting debugCommunication to whether the info
    // level is enabled and replacing any value set by enableDebugCommunication.
    debugCommunication = isInfo();
  }

  /**
   * Only read by getDebugFlag for the "debugCommunication" group.
   */
  public static void enableDebugCommunication(boolean debugCommunication) {
    Debug.debugCommunication = debugCommunication;
  }

// ----------------------------------------------------------------------
// Methods to test if the required level of debugging is enabled
// ----------------------------------------------------------------------

  public static boolean isDbg() {
    return(doIsDbg(DEBUG_LEVEL_DEBUG));
  }

  public static boolean isInfo() {
    return(doIsDbg(DEBUG_LEVEL_INFO));
  }

  public static boolean isStatus() {
    return(doIsDbg(DEBUG_LEVEL_STATUS));
  }

  public static boolean isWarning() {
    return(doIsDbg(DEBUG_LEVEL_WARNING));
  }

  public static boolean isError() {
    return(doIsDbg(DEBUG_LEVEL_ERROR));
  }

  public static boolean isCritical() {
    return(doIsDbg(DEBUG_LEVEL_CRITICAL));
  }

  /**
   * Captures the current call stack by creating a Throwable here, so this method's own frame is
   * the first one listed.
   */
  public static String getStackTrace() {
    return(getStackTrace(new Throwable()));
  }

  public static String getStackTrace(Throwable e) {
    StringWriter s = new StringWriter();

    e.printStackTrace(new PrintWriter(s));
    return(s.toString());
  }

// ----------------------------------------------------------------------
// Output methods
// ----------------------------------------------------------------------

  /**
   * Logs <tt>message</tt> at the debug level.
   */
  public static void debug(String message) {
    out(DEBUG_LEVEL_DEBUG, message);
  }

  /**
   * The uppercase methods send the same level as their lowercase forms, but with the text framed
   * by mkBanner.
   */
  public static void DEBUG(String message) {
    out(DEBUG_LEVEL_DEBUG, mkBanner("DEBUG", message));
  }

  public static void info(String message, Throwable exception) {
    out(DEBUG_LEVEL_INFO, message, exception);
  }

  public static void info(String message) {
    info(message, null);
  }

  public static void INFO(String message, Throwable exception) {
    out(DEBUG_LEVEL_INFO, mkBanner("INFO", message), exception);
  }

  public static void INFO(String message) {
    INFO(message, null);
  }

  public static void status(String message, Throwable exception) {
    out(DEBUG_LEVEL_STATUS, message, exception);
  }

  public static void status(String message) {
    status(message, null);
  }

  public static void STATUS(String message, Throwable exception) {
    out(DEBUG_LEVEL_STATUS, mkBanner("NOTE/STATUS", message), exception);
  }

  public static void STATUS(String message) {
    STATUS(message, null);
  }

  public static void warning(String message, Throwable exception) {
    out(DEBUG_LEVEL_WARNING, message, exception);
  }

  public static void warning(String message) {
    warning(message, null);
  }

  public static void WARNING(String message, Throwable exception) {
    out(DEBUG_LEVEL_WARNING, mkBanner("WARNING", message), exception);
  }

  public static void WARNING(String message) {
    WARNING(message, null);
  }

  /**
   * Unlike debug, info, status and warning, the plain error and critical methods always add a
   * banner.
   */
  public static void error(String message, Throwable exception) {
    out(DEBUG_LEVEL_ERROR, mkBanner("ERROR", message), exception);
  }

  public static void error(String message) {
    error(message, null);
  }

  public static void critical(String message, Throwable exception) {
    out(DEBUG_LEVEL_CRITICAL, mkBanner("CRITICAL", message), exception);
  }

  public static void critical(String message) {
    critical(message, null);
  }

  /**
   * Common call for printing "expected" stack traces when the severity is not
   * a problem. The level used is "status".
   *
   * It is valid to pass in a null Throwable, which results in a call to
   * status(String).
   */
  public static void printStackTraceForStatus(String message, Throwable t) {
    if (t == null) {
      status(message);
    } else {
      out(DEBUG_LEVEL_STATUS, "Stack Trace Expected:\n" + message, t);
    }
  }

  /**
   * Builds the "thread: sev: message" text and writes it at ALWAYS_LOG, so it is printed
   * regardless of the threshold.
   */
  public void alwaysLog(String sev,
                        String message,
                        Throwable exception,
                        Thread thread) {
    alwaysLog(getLogableMessage(sev, message, thread, exception));
  }

  /**
   * Spit out <tt>message</tt> regardless of debug mode. Try not to use this
   * method as it gets annoying.
   */
  public static void alwaysLog(String message) {
    alwaysLog(message, null);
  }

  public static void alwaysLog(String message, Throwable exception) {
    out(ALWAYS_LOG, mkBanner("ALWAYS LOGGED", message), exception);
  }

  /**
   * Logs <tt>message</tt> without a severity indicator, regardless of the
   * debug level.
   */
  public static void log(String message, Throwable exception) {
      // Bypasses the threshold and passes no severity, so the line has a timestamp but no
      // bracketed indicator.
      logit(null, message, exception);
  }

  public static void log(String message) {
      log(message, null);
  }

  /**
   * Maps Logable severities: 2 to error, 1 to status, 0 to debug; any other value is reported at
   * critical level. The is* check comes first so the message text and stack trace are only built
   * when they will be printed.
   */
  public final void log(int severity, String sev, String message, Throwable exception, Thread thread) {
    if (severity == 2) {
      if (isError()) {
        error(getLogableMessage(sev, message, thread, exception));
      }
    } else if (severity == 1) {
      if (isStatus()) {
        status(getLogableMessage(sev, message, thread, exception));
      }
    } else if (severity == 0) {
      if (isDbg()) {
        debug(getLogableMessage(sev, message, thread, exception));
      }
    } else {
      critical("Unknown servlet severity:" + severity + ": " + message);
    }
  }

  /**
   * Every value other than 2 or 1, including unknown ones, is answered with the debug-level check.
   */
  public boolean isLog(int severity) {
    if (severity == 2) {
      return(isError());
    } else if (severity == 1) {
      return(isStatus());
    } else {
      return(isDbg());
    }
  }

  public void dbg(String message, Throwable exception) {
    log(0, null, message, exception, null);
  }

  public void dbg(String message) {
    dbg(message, null);
  }

  public void logException(Throwable exception) {
    log(1, null, "Exception: ", exception, null);
  }

  /**
   * debugGroup must not be null, since equals is called on it; unknown names log a status line and
   * return false.
   */
  public boolean getDebugFlag(String debugGroup) {
    if (debugGroup.equals("debug")) {
      return(isDbg());
    } else if (debugGroup.equals("debugCommunication")) {
      return(debugCommunication);
    }
    status("returning false getDebugFlag() for unknown name:" + debugGroup);
    return(false);
  }

  /**
   * The current thread's name, matching the thread prefix that getLogableMessage writes.
   */
  public String getLogID() {
    return(Thread.currentThread().getName());
  }

  /**
   * Prefixes are inserted at position 0, so the thread name ends up first: sev "W", thread "main"
   * and message "x" give "main: W: x". message must not be null, because the StringBuffer
   * constructor rejects it.
   */
  private static String getLogableMessage(String sev,
                                          String message,
                                          Thread thread,
                                          Throwable exception) {
    StringBuffer result = new StringBuffer(message);

    if ((sev != null) && (sev.length() > 0)) {
      result.insert(0, ": ");
      result.insert(0, sev);
    }
    if (thread != null) {
      result.insert(0, ": ");
      result.insert(0, thread.getName());
    }
    if (exception != null) {
      result.append("\nException:\n");
      result.append(Debug.getStackTrace(exception));
    }
    return(result.toString());
  }

// ----------------------------------------------------------------------
// Data and private methods
// ----------------------------------------------------------------------

  private static NumberFormat formatter              = null;
  /**
   * formatter is created lazily by getMsecsAsStr, and deltaTimerStartMillisecondsMap by
   * initDeltaTimer.
   */
  private static long         lastMilliseconds       = 0;
  private static DateFormat   dateTimeFormat         = DateFormat.
                                                         getDateTimeInstance(DateFormat.
                                                                             SHORT,
                                                                             DateFormat.
                                                                             MEDIUM);
  /**
   * Starts at the warning level, so warning, error, critical and always-logged messages print
   * until the level is changed.
   */
  private static int          maximumDebugLevel      = DEBUG_LEVEL_WARNING;
  private static HashMap      counterStartTimerMap   = null;
  private static HashMap      counterTotalMap        = null;
  private static HashMap      counterNumCallMap      = null;
  private static HashMap      counterZeroWarning     = null;
  private static HashMap deltaTimerStartMillisecondsMap = null;
  private static boolean      debugCommunication = false;

  /**
   * Creates the map on first use; later calls keep the existing one.
   */
  private static void initDeltaTimer() {
    if (deltaTimerStartMillisecondsMap == null) {
      deltaTimerStartMillisecondsMap = new HashMap();
    }
  }

  /**
   * With the default threshold of 3, isWarning, isError and isCritical return true while isStatus,
   * isInfo and isDbg return false.
   */
  private static boolean doIsDbg(int debugLevel) {
    if (debugLevel <= maximumDebugLevel) {
      // Let's do the normal case first
      return(true);
    } else {
      return(false);
    }
  }

  private static void logit(String sev, String message, Throwable exception) {
    Date date = new Date();
    StringBuffer result;
    // The shared formatter is not thread-safe, so one thread at a time uses it.
    synchronized (dateTimeFormat) {
      result = new StringBuffer(dateTimeFormat.format(date));
    }

    // A null sev, as passed by log, leaves only the timestamp and message.
    if (sev != null) {
      result.append(" ").append(sev);
    }
    if ((message != null) && (message.length() > 0)) {
      result.append(" ").append(message);
    }
    // The header line is printed with the message, and the trace follows it on System.out.
    if (exception != null) {
      result.append("\nException trace for ").append(exception).append(":\n");
    }
    System.out.println(result.toString());
    if (exception != null) {
      exception.printStackTrace(System.out);
    }
  }

  private static void out(int severityNum,
                          String message,
                          Throwable exception) {
    // This is the single point where the threshold filters output; every level method except log
    // passes through here.
    if (severityNum > maximumDebugLevel) {  // filter out messages above the current level
      return;
    }
    logit(getSevIndicator(severityNum), message, exception);
  }

  /**
   * Uses strict comparisons: 90000 gives "1.5 minutes", 1500 gives "1.5 seconds", and 1000 stays
   * "1000 millisecs". Fractions are capped at two digits and formatted for the default locale.
   */
  private static String getMsecsAsStr(long delta) {
    if (formatter == null) {
      formatter = NumberFormat.getNumberInstance();
      formatter.setMaximumFractionDigits(2);
    }
    if (delta > 60000L) {
      return(formatter.format((double) delta / 60000.0) + " minutes");
    } else {
      if (delta > 1000L) {
        return(formatter.format((double) delta / 1000.0) +
               " seconds");
      } else {
        return(delta + " millisecs");
      }
    }
  }

  private static void out(int severityNum, String message) {
    out(severityNum, message, null);
  }

  /**
   * Produces a blank line, a divider line naming the severity, the message, then the same divider
   * again, so the message stands between two identical lines.
   */
  private static String mkBanner(String sev, String message) {
    StringBuffer banner = new StringBuffer("\n");

    banner.append(BANNER_DIVIDER).append(" ").append(sev).append(" ").
      append(BANNER_DIVIDER).append("\n");
    StringBuffer result = new StringBuffer("\n");

    result.append(banner).append(message).append(banner);
    return(result.toString());
  }

  /**
   * Because ALWAYS_LOG equals DEBUG_LEVEL_OFF, level 0 is shown as "[!]", for example when the
   * threshold is set to 0.
   */
  private static String getSevIndicator(int severityNum) {
    if (severityNum == DEBUG_LEVEL_CRITICAL) {
      return(SEV_INDICATOR_CRITICAL);
    } else if (severityNum == DEBUG_LEVEL_ERROR) {
      return(SEV_INDICATOR_ERROR);
    } else if (severityNum == DEBUG_LEVEL_WARNING) {
      return(SEV_INDICATOR_WARNING);
    } else if (severityNum == DEBUG_LEVEL_STATUS) {
      return(SEV_INDICATOR_STATUS);
    } else if (severityNum == DEBUG_LEVEL_INFO) {
      return(SEV_INDICATOR_INFO);
    } else if (severityNum == DEBUG_LEVEL_DEBUG) {
      return(SEV_INDICATOR_DEBUG);
    } else if (severityNum == ALWAYS_LOG) {
      return(SEV_INDICATOR_ALWAYS_LOG);
    } else {
      return("[Unknown Debug Level:" + severityNum + "]");
    }
  }

  private static final String BANNER_DIVIDER         =
    "--------------";
  private static final String SEV_INDICATOR_CRITICAL = "[C]";
  private static final String SEV_INDICATOR_ERROR    = "[E]";
  private static final String SEV_INDICATOR_WARNING  = "[W]";
  private static final String SEV_INDICATOR_STATUS   = "[S]";
  private static final String SEV_INDICATOR_INFO     = "[I]";
  private static final String SEV_INDICATOR_DEBUG    = "[D]";
  private static final String SEV_INDICATOR_ALWAYS_LOG = "[!]";
}
