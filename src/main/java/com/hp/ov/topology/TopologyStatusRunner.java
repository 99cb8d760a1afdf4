/*
 * Polls discovery status on one low-priority daemon thread and pushes a small XML status element
 * to every home base applet proxy, but only when the status has changed or a new client has asked
 * for it. ensureSingletonRunning starts the thread or wakes it early, and sets a static flag that
 * forces the next pass to send. Each pass refreshes a shared DiscoStatus, copies its flags into
 * fields, and builds the attribute line. If that line differs from the last one sent, it is
 * wrapped in topology/status elements and broadcast. The estimated percent and zone count are
 * derived from discovery phase and zone, node counts, and the zone lists in seed and hosts files.
 * The pause between passes grows as unchanged passes pile up.
 */
package com.hp.ov.topology;

import com.hp.ov.nmtopology.NmosTopoAPI;

import hp.ov.util.JavaPathInfo;
import hp.ov.util.XMLutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

final class TopologyStatusRunner implements Runnable
{
    protected TopologyStatusRunner()
    {
    }

    /**
     * make sure singleton thread is running, but don't block
     */
    protected static void ensureSingletonRunning()
    {
        // The next pass bypasses the unchanged-XML check, so a newly connected client gets the
        // full current status rather than waiting for a change.
        newclient = true; // start any client off with full load of current topology status info

        if (topologyStatusThread == null){
            topologyStatusThread = new Thread (new TopologyStatusRunner(), "topoStatus");
            topologyStatusThread.setPriority(Thread.MIN_PRIORITY);
            topologyStatusThread.setDaemon(true);
            topologyStatusThread.start();
        }
        else{
            // wake up the topology status runner
            topologyStatusThread.interrupt();
        }
    }

    /**
     * poll discovery status and send XML topology status to all home base applet proxies
     */
    public void run()
    {
        final int    initialSleepSeconds = 0;     // first pass does not sleep
        final int    runningSleepSeconds = 9;     // while discovery is not complete
        final int    closeSleepSeconds = 5;
        final int    medSleepSeconds = 10;
        final int    farSleepSeconds = 20;
        final int    veryFarSleepSeconds = 30;
        final int    tooFarSleepSeconds = 60;
        // Starting at zero makes the first pass send status without waiting.
        int          sleepSeconds = initialSleepSeconds;
        int          numNoChange = 0;

        // Read once per thread start, so lastDiscoveryTime in the XML keeps this value for the
        // life of the thread.
        computeDiscoveryTime(); // cache

        while(Thread.currentThread() == topologyStatusThread) // loop while this thread is the singleton
        {
            if (Debug.isInfo()) Debug.info("numNoChange:" + numNoChange
                                    + " TopologyStatusRunner sleeping for " + sleepSeconds + " seconds");
            try {
                Thread.sleep(((long)sleepSeconds * 1000));
            } catch (InterruptedException ie) {
                // A wake-up means a client wants data, so the backoff restarts from the shortest
                // delay.
                numNoChange = 0;
                Debug.info("prematurely awoken from sleep");
            }

            if (discoStatus == null) {
                // The first pass only creates the status object; later passes ask it to refresh
                // itself.
                discoStatus = new DiscoStatus();
                if (Debug.isInfo()) Debug.info("new DiscoStatus():" + discoStatus);
            }
            else {
                if (discoStatus.checkForUpdate()) {
                    if (Debug.isInfo()) Debug.info("disco update:" + discoStatus);
                }
                else {
                    if (Debug.isDbg()) Debug.debug("no disco update available");
                }
            }

            final StringBuffer xmlOfAllTopoInfo = new StringBuffer();
            // Fills the buffer only when something changed or a new client is waiting; a false
            // result leaves it empty and counts as an unchanged pass.
            final boolean success = getXMLfromDiscoStatusReader(xmlOfAllTopoInfo);
            if (success)
            {
                DynamicViewServlet.sendTopoInfoToAllHomeBaseAppletProxies(xmlOfAllTopoInfo);
                numNoChange = 0;
            }
            else {
                numNoChange++;
            }
            
            if (!discoveryComplete)
            {
                // While discovery is still running, the interval stays at 9 s whatever the
                // no-change count.
                sleepSeconds = runningSleepSeconds;
            }
            else
            {                
                // Backoff after discovery completes: 0–5 unchanged passes give 5 s, 6–10 give 10
                // s, 11–30 give 20 s, 31–60 give 30 s, and more than 60 give 60 s. For example, a
                // count of 12 gives a 20 s sleep.
                if (numNoChange > 60){
                    sleepSeconds = tooFarSleepSeconds; 
                }
                else if (numNoChange > 30){
                    sleepSeconds = veryFarSleepSeconds; 
                }
                else if (numNoChange > 10){
                    sleepSeconds = farSleepSeconds; 
                }
                else if (numNoChange > 5){
                    sleepSeconds = medSleepSeconds; 
                }
                else{
                    sleepSeconds = closeSleepSeconds;
                }
            }
        }
        if (Debug.isStatus()) Debug.status("TopologyStatusRunner thread finished");
    }

    /**
     * @return true if status changed or newclient, false if no change and existing client
    */
    private boolean getXMLfromDiscoStatusReader(StringBuffer xml)
    {
        // Needs discoStatus to be non-null; run creates it before the first call. These fields
        // feed the percent calculation and getZoneCount's state tracking, so they must be set
        // before getXMLfromAdditionalInfo runs.
        isDiscoRunning = discoStatus.getIsDiscoRunning();
        isRediscovery = !discoStatus.getIsFullDiscovery();
        discoveryComplete = discoStatus.getIsComplete();
        // A start time of zero is taken to mean discovery has not started yet.
        inProgress = discoStatus.getDiscoStartSecs() != 0;
        
        additionalInfo = "fake additional info";
        lastMessage = "fake last message";

        return getXMLfromAdditionalInfo(xml);
    }
    
    private final boolean getXMLfromAdditionalInfo(StringBuffer xml)
    {
        // Computed before the attribute line is built. It can also recompute the zone count, which
        // the numZones attribute reads.
        final int percent = getProgressForRunningDisco();

        final StringBuffer onelinebuf = new StringBuffer();
        onelinebuf.append("percent=\"");
        onelinebuf.append(String.valueOf(percent));
        onelinebuf.append("\" discoRunning=\"");
        onelinebuf.append(String.valueOf(isDiscoRunning));
        onelinebuf.append("\" discoveryComplete=\"");
        onelinebuf.append(String.valueOf(discoveryComplete));
        onelinebuf.append("\" inProgress=\"");
        onelinebuf.append(String.valueOf(inProgress));
        onelinebuf.append("\" isRediscovery=\"");
        onelinebuf.append(String.valueOf(isRediscovery));
        onelinebuf.append("\" discoStartTime=\"");
        onelinebuf.append(String.valueOf(discoStatus.getDiscoStartSecs()));
        onelinebuf.append("\" currentZone=\"");
        onelinebuf.append(String.valueOf(discoStatus.getZone()));
        onelinebuf.append("\" currentPhase=\"");
        onelinebuf.append(String.valueOf(discoStatus.getPhase()));
        onelinebuf.append("\" numTotalNodes=\"");
        onelinebuf.append(String.valueOf(discoStatus.getNumTotalNodes()));
        onelinebuf.append("\" numCompletedNodes=\"");
        onelinebuf.append(String.valueOf(discoStatus.getNumCompletedNodes()));
        onelinebuf.append("\" lastMessage=\"");
        // The two free-text values are escaped; every other attribute is a number or boolean
        // rendered by String.valueOf.
        onelinebuf.append(XMLutil.makeSafeXML(lastMessage));
        onelinebuf.append("\" additionalInfo=\"");
        onelinebuf.append(XMLutil.makeSafeXML(additionalInfo));
        onelinebuf.append("\" numZones=\"");
        onelinebuf.append(getZoneCount());
        onelinebuf.append("\" lastDiscoveryTime=\"");
        onelinebuf.append(String.valueOf(lastDiscoveryCompletedTime));
        onelinebuf.append("\"");

        // Only the attribute line is compared, not the currentMSecs timestamp added below, so a
        // changing clock alone never counts as a change.
        if (! newclient && onelinebuf.toString().equals(lastXMLcore))
        {
            if (Debug.isStatus()) Debug.status("No change in discovery XML, no update lastMessage:" + lastMessage);
            return false;
        }
        // Cleared once one full message has been built, so later unchanged passes go back to being
        // suppressed.
        newclient = false;

        XMLutil.appendStartElement(xml, "topology");
        xml.append("<status currentMSecs=\"");
        xml.append(String.valueOf(new Date().getTime()));
        xml.append("\" ");
        xml.append(onelinebuf.toString());
        xml.append("/>");
        XMLutil.appendEndElement(xml, "topology");

        if (Debug.isStatus()) Debug.status("getXMLfromStatus() lastMessage:" + lastMessage + " returning:\n" + xml.toString());
        // Saved only after a send, so the next comparison is against what clients last received.
        lastXMLcore = onelinebuf.toString();

        return true;
    }

    // specific to topo map progress percent thing
    private int getProgressForRunningDisco()
    {
        // Takes the first rule that matches: not running gives 0, complete gives 100, not yet
        // started gives 0, and otherwise an estimate is computed.
        if (!isDiscoRunning)
        {
            return 0;
        }
        if (discoveryComplete)
        {
            if (Debug.isInfo()) Debug.info("disco completed, returning 100%");
            return 100;
        }
        if (!inProgress)
        {
            if (Debug.isStatus()) Debug.status("getPercentCompleteAsInt() returning zero as discovery not started yet");
            return 0;
        }
        else
        {
            return getPercentCompleteAsInt();
        }
    }

    private int getPercentCompleteAsInt()
    {
        // The finished zones give a base fraction, and the current zone's progress adds a share of
        // one zone. Example: 3 zones, 2 finished and phase 3 with no increment: 2/4 = 0.5 gives
        // base 50, and 0.4*100/4 = 10, so the result is 60%.
        double percentOfAllZones = getPercentOfAllZonesFinished();
        double percentOfCurrentZone = getPerZoneProgressPercent();
        int basePercent = (int) (percentOfAllZones * 100);
        // Dividing by zoneCount+1 gives the current zone one slot's share of the total.
        int increment = (int) (percentOfCurrentZone * 100 / (getZoneCount() + 1));
        int rc = basePercent + increment;
        if (Debug.isStatus()) Debug.status("getPercentCompleteAsInt() returning " + rc + "% basePercent:" + basePercent +
                                            " percentOfAllZones:" + percentOfAllZones +
                                            " percentOfCurrentZone:" + percentOfCurrentZone);
        return rc;
    }

    private double getPercentOfAllZonesFinished()
    {
         int numZonesFinished = getNumZonesFinished();
         // Clamping keeps the base fraction at most zoneCount/(zoneCount+1), below 100%.
         if (numZonesFinished > getZoneCount())
         {
            Debug.error("getPercentOfAllZonesFinished: reducing numFinished too high:" + numZonesFinished + " getZoneCount():" + getZoneCount());
            numZonesFinished = getZoneCount();
         }
         return (double) numZonesFinished / (getZoneCount() + 1);
    }

    private int getNumZonesFinished()
    {
        int phase = discoStatus.getPhase();
        int zone = discoStatus.getZone();

        // Phase 0 counts as nothing finished. Zone 0 counts as all zones finished. When IPv6 is
        // enabled the zone number plus one is used, otherwise the zone number itself.
        if (phase==0)             { return 0; }
        if (zone==1230001718)     { return 1; }
        else if (zone==0)         { return getZoneCount(); }
        else if (ipV6enabled)     { return zone+1; }
        else                     { return zone; }
    }

    private double getPerZoneProgressPercent()
    {
        final long numTotalNodes = discoStatus.getNumTotalNodes();
        final long numCompletedNodes = discoStatus.getNumCompletedNodes();
        final int phase = discoStatus.getPhase();

        // Each phase counts for 20% of a zone, plus a small growing share of the next 20%.
        // Example: phase 2 gives 0.2 plus the increment. With no phase, the node ratio is used
        // instead: 30 of 120 nodes gives 0.25.
        if (phase > 0) {
            return ((phase-1)*0.2+addSmallProgressIncrement(phase, 0.2)); // each phase counts for 20%
        }
        else {
            if (numTotalNodes==0)  { return 0.0; }
            else                     { return (double) numCompletedNodes / numTotalNodes; }
        }
    }

    private double addSmallProgressIncrement(final int phase, final double maxIncrement)
    {
        // The value creeps forward on repeated calls in one phase and restarts when the phase
        // changes. The first call in a new phase and the next call both return 0. The call after
        // that returns 0.25*max, then 0.5*max, then 2/3*max, and so on, always below max.
        if (this.lastPhaseSeen == phase) {
            // incremental change from last time we looked
            double increment;
            
            if(numRequestInThisPhase == 0) {
                increment = 0.0;
            }
            else if(numRequestInThisPhase==1) {
                increment = 0.25 * maxIncrement;
            }
            else {
                // repeated requests in the same phase approach maxIncrement asymptotically
                increment = maxIncrement * (1.0-1.0/(numRequestInThisPhase));
            }
            if (Debug.isStatus()) Debug.status("addSmallProgressIncrement() request #" + numRequestInThisPhase + " in phase " + phase);
            // The formula already stays below maxIncrement, so this cap only guards the bound.
            if (increment > maxIncrement){ increment = maxIncrement; }
            numRequestInThisPhase++;
            return increment;
        }
        else {
            // A phase change returns 0 and resets the request counter, so the creep restarts for
            // the new phase.
            this.lastPhaseSeen = phase;
            numRequestInThisPhase = 0;
            return 0.0;
        }
    }
    private static int getZoneCount()
    {
        boolean needToRecompute = false;

        // The zone count is recomputed only when the state first becomes complete or in progress,
        // not on every call. Until then it keeps its last value, starting at -1.
        if (discoveryComplete && lastState != "discoveryComplete") {
            // transition to complete state
            needToRecompute = true;
            lastState = "discoveryComplete";
        }
        else if (inProgress && lastState != "inProgress") {
            // transition to running state
            needToRecompute = true;
            lastState = "inProgress";
        }
        if(needToRecompute) {
            zoneCount=computeMaxZoneNumber();
            // Using 1001 keeps percent arithmetic finite. Setting the state back to "unknown"
            // makes the next complete or in-progress call try the files again.
            if (zoneCount == -1){ // data files unreadable, fall back to a generous count
                zoneCount = 1000+1;
                lastState = "unknown";
            }
        }
        return zoneCount;
    }

    private static int computeMaxZoneNumber()
    {
        // Rediscovery is treated as a single zone without reading any files.
        if (isRediscovery) return 1;
        
        int maxZoneSeen = 0;
        boolean seenDefault = false;
        // Reset here so that only a non-comment line found in this scan turns IPv6 on.
        ipV6enabled=false;

        // scan both hosts.nnm and dupip files
        for (int ii = 0; ii < 2; ++ii)
        {
            String filename = null;
            if (ii == 0)
                filename = hostsNNM;
            else
                filename = dupip;
            File f = new File(filename);
            BufferedReader rdr = null;
            try
            {
                rdr = new BufferedReader(new FileReader(f));
            } catch (FileNotFoundException e)
            {
                Debug.warning("Could not open " + filename, e);
                // Either file failing to open returns -1 at once, even if the other was readable.
                return -1;
            }

            try
            {
                String line = null;
                while((line=rdr.readLine())!=null)
                {
                    if (line.length() == 0 || line.charAt(0) == '#') continue; // ignore empty and comment lines

                    // Fields are tab separated and the third one holds a comma-separated zone
                    // list. For example, "a\tb\t0,3,5" sets seenDefault and a maximum of 5.
                    StringTokenizer tokenizer = new StringTokenizer(line, "\t");
                    // A line with fewer than three tab-separated fields has no zone list, and is
                    // skipped with a warning.
                    if (tokenizer.countTokens() < 3)
                    {
                        Debug.warning("Could not find the zones in " + line + ", ignoring");
                        continue;
                    }
                    tokenizer.nextToken();
                    tokenizer.nextToken();
                    String zonesList = tokenizer.nextToken();

                    StringTokenizer tokenizer2 = new StringTokenizer(zonesList, ",");
                    if(tokenizer2.hasMoreTokens())
                    {
                        while(tokenizer2.hasMoreTokens())
                        {
                            String zonestr = tokenizer2.nextToken();
                            int zone=0;
                            try
                            {
                                zone = Integer.parseInt(zonestr);
                            } catch (NumberFormatException nfe)
                            {
                                Debug.warning("Could not parse " + zonestr + " from "+line+", ignoring", nfe);
                                // Only the unparsable zone is skipped; the rest of the list is
                                // still scanned.
                                continue;
                            }
                            if (zone == 0) 
                            {
                                seenDefault = true;
                                if (Debug.isDbg()) Debug.debug("seenDefault from " + line);
                            }
                            if (zone > maxZoneSeen)
                            {
                                maxZoneSeen = zone;
                                if (Debug.isInfo()) Debug.info("maxZoneSeen:" + maxZoneSeen + " from "+line);
                            }
                        }
                    }
                    else
                    {
                        StringTokenizer tokenizer3 = new StringTokenizer(zonesList, "\t");
                        int zone = Integer.parseInt(tokenizer3.nextToken());
                        if (zone == 0) 
                        {
                            seenDefault = true;
                            if (Debug.isDbg()) Debug.debug("seenDefault from " + line);
                        }
                        if (zone > maxZoneSeen)
                        {
                            maxZoneSeen = zone;
                            if (Debug.isInfo()) Debug.info("maxZoneSeen:" + maxZoneSeen + " from "+line);
                        }
                    }
                }
            } catch (IOException e)
            {
                Debug.warning("Could not read " + filename, e);
                return -1;
            }
            finally
            {
                ConfigFile.closeReader(rdr, filename);
            }
        }

        int zonecount = maxZoneSeen;
        // Zone 0 is counted as one extra zone. With zones 0, 3 and 5 the count is 6, or 7 when the
        // IPv6 seed file has a non-comment line.
        if (seenDefault) zonecount++;

        // a non-comment IPv6 seed line adds one more zone
        File f = new File(IPv6SeedConf);
        BufferedReader rdr = null;
        try
        {
            rdr = new BufferedReader(new FileReader(f));
        } catch (FileNotFoundException e)
        {
            Debug.warning("Could not open " + IPv6SeedConf, e);
            // A missing IPv6 seed file is not an error; the count from the two seed files is
            // returned unchanged.
            return zonecount;
        }
        try
        {
            String line = null;
            while((line=rdr.readLine())!=null)
            {
                if (line.length() > 0)
                {
                    if (line.charAt(0) != '#')
                    {
                        if (Debug.isStatus()) Debug.status("computeMaxZoneNumber() found non-comment IPv6 line:" + line);
                        ipV6enabled = true;
                        zonecount ++;
                        // A single non-comment line is enough, so scanning stops at the first one.
                        break;
                    }
                }
            }
        }
        catch (IOException e)
        {
            Debug.warning("Could not read " + IPv6SeedConf, e);
            return zonecount;
        }
        finally
        {
            ConfigFile.closeReader(rdr, IPv6SeedConf);
        }
        if (Debug.isStatus()) Debug.status("computeMaxZoneNumber() computed numZones:" + zonecount);
        return zonecount;
    }

    private String additionalInfo = "";
    private String lastMessage = "";
    private boolean isDiscoRunning = false;
    /**
     * Holds the attribute line last sent. Its empty starting value cannot match any built line, so
     * the first pass always sends.
     */
    private String lastXMLcore = "";    // so we can tell if anything changed
    private int lastPhaseSeen = 0;
    private int numRequestInThisPhase = 0;
    private static boolean inProgress = false;
    private static boolean discoveryComplete = false;
    private static boolean isRediscovery = false;

    private static boolean newclient = false;

    /**
     * Starts at -1, which getZoneCount returns until the first state transition triggers a
     * recompute.
     */
    private static int zoneCount = -1;
    private static boolean ipV6enabled = false;
    private static String lastState = "unknown";
    
    private static long lastDiscoveryCompletedTime = 0; // cached when the thread starts
    private static DiscoStatus discoStatus = null;
    /**
     * The running singleton thread. run keeps looping only while this field refers to the current
     * thread.
     */
    private static Thread topologyStatusThread = null;

    private final static String dupip = JavaPathInfo.getDbPath() + File.separator + "nnmet" + File.separator + "seedfile.txt";
    private final static String hostsNNM = JavaPathInfo.getDbPath() + File.separator + "nnmet" + File.separator + "hosts.nnm";
    private final static String IPv6SeedConf = JavaPathInfo.getShareConfPath() + File.separator + "nnmet" + File.separator + "IPv6Seed.conf";

    protected static void computeDiscoveryTime(){
        try {
            final Locale locale = Locale.getDefault();
            final NmosTopoAPI nmosTopoAPI = new NmosTopoAPI(locale);
            if (nmosTopoAPI.isTopologyReady()) {
                // Any failure, including a Throwable from the topology API, leaves the time at 0,
                // the same value used when the topology is not ready.
                lastDiscoveryCompletedTime = nmosTopoAPI.getNativeTopologyInfo().getTopoReadyTime();
            }
            else {
                lastDiscoveryCompletedTime = 0;
            }
        }
        catch (Throwable t) {
            Debug.error("Could not getNmosTopoInfo()", t);
            lastDiscoveryCompletedTime = 0;
        }
    }
}
