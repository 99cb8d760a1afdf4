package com.hp.ov.topology;

import java.util.Date;

/**@internal
 * "Preload" the in-memory topology cache by populating it as a background
 * "low priority" thread.
 */
public final class PreloadTopo implements Runnable
{
  /**@internal
   * Start preloading of topology if necessary
   */
  public static synchronized void preload()
  {

    // Without the licence no thread starts, but the state is still marked finished so that
    // isPreloadInProgress reports false.
    if (!DynamicViewServlet.isExtendedTopologyEnabledViaLicensing())
    {
      if (Debug.isInfo())
        Debug.info( "PreloadTopo.init(): NNM/ET not enabled, no preloading of topology." );
      weAreFinished ();
      return;
    }

    // Only one preload runs at a time; a request made during a preload is logged and ignored.
    if ( isPreloadInProgress() )
    {
      Debug.warning( "PreloadTopo.preload() #" + numPreloads + " already in progress, ignoring request." );
      return;
    }

    preloadInProgress = true;
    ++numPreloads;
    // Start and finish times are held in whole seconds since the epoch.
    preloadStartTime_t = new Date().getTime() / 1000;

    if (Debug.isStatus())
    {
      Debug.status( "PreloadTopo.preload(): calling NmosTopologyAPI.preLoadTopoCache()" );
    }

    preloadThread = new Thread( new PreloadTopo(), "preloadTopoCacheThread" );
    // Minimum priority keeps the cache fill behind request-handling threads.
    preloadThread.setPriority( Thread.MIN_PRIORITY );
    preloadThread.start();
  }

  /**@internal
   * Return true if we are in the process of doing the initial preloading
   * of the in-memory cache of topology views.
   * @return preloadInProgress
   */
  public static boolean isPreloadInProgress()
  {
    return preloadInProgress;
  }

  /**@internal
   * Return a string describing how long the initial cache preload took/is taking.
   * @return The initial preloading time as a string
   */
  public static String getPreloadTimeStr()
  {
    if ( isPreloadInProgress() )
    {
      return "[Preload currently in progress]";
    }
    // For example, 125 seconds is reported as "2 minutes 5 seconds".
    long seconds = preloadFinishTime_t - preloadStartTime_t;
    if (seconds < 60)
      return Long.toString( seconds ) + " seconds";
    long minutes = seconds / 60;
    return Long.toString( minutes ) + " minutes " +
           Long.toString( seconds - (minutes * 60) ) + " seconds";
  }

  /**@internal
   * Return the total number of preloads we have done
   * @return The total number of times we have done the initial preload.
   */
  public static long getNumPreloads()
  {
    return numPreloads;
  }

  /**@internal
   * Called by Thread.start() as a low priority thread to
   * "preload" the in-memory cache of all View objects.
   */
  public void run()
  {
    NMOSTopologyAPI.preLoadTopoCache();

    // Must run before the log line below, or getPreloadTimeStr would still report the preload as
    // in progress.
    weAreFinished();

    Debug.alwaysLog ( this.getClass().getName() + ".run(): finished NmosTopologyAPI.preLoadTopoCache() #" +
                      numPreloads + ".  Required " + getPreloadTimeStr() + "." +
                      "  Cache preload thread finishing." );
  }

  private static void weAreFinished()
  {
    preloadFinishTime_t = new Date().getTime() / 1000;
    preloadInProgress = false;
  }

  private static volatile boolean preloadInProgress = false;
  private static volatile long preloadStartTime_t = 0;
  private static volatile long preloadFinishTime_t = 0;
  private static Thread preloadThread = null;
  private static volatile long numPreloads = 0;
}
