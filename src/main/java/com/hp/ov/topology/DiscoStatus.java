/*
 * Tracks the state of network discovery by polling a small XML status file that the discovery
 * process writes. The constructor loads the file once. Callers then poll checkForUpdate, which
 * reloads only when the file's modification time moves, and treats a missing or long-unmodified
 * file as discovery not running. A reload parses a fixed set of tags into fields and reports
 * whether any value differs from the last parse. A true return tells callers to re-read the
 * getters, which return those cached fields.
 */
package com.hp.ov.topology;

import hp.ov.util.JavaPathInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

/**
  Reads the .discovery_status.xml file maintained by ovet_disco and provides
  accessors to determine the state of discovery.

  All values are published to this file by ovet_disco; no values are
  derived or calculated in this class.
*/
final class DiscoStatus
  {
    /**
     * Field initializers, including file, run before this body, so the first load sees the
     * resolved path. A missing file at construction leaves isDiscoRunning false.
     */
    protected DiscoStatus () { reloadFile(); }

    /**
     * Returns true when callers should re-read the getters: the file vanished, was rewritten with
     * different values, came back after being counted as down, failed to parse, or went stale.
     * Only a successful reload updates lastMod, so a file that keeps failing to parse is retried
     * and reported as changed on every call.
     */
    public final boolean checkForUpdate()
      {
        final long curr = file.lastModified();
        // File.lastModified returns 0 both for a missing file and for an I/O error, so either case
        // reads as not running, and this branch returns true on every call while it lasts.
        if (curr == 0)                                           // File not found, [ovet_]disco not running.
          { isDiscoRunning = false; return true; }
        if (curr != lastMod)
          { return reloadFile(); }                              // File found and age has changed.
        // Age in whole seconds. A file last written 45 500 ms ago gives 45: past the 30-second
        // warning level but under the 900-second limit, so only a status message is logged.
        final long discoModSec = (System.currentTimeMillis() - curr) / 1000;
        if (discoModSec > MAX_DISCO_DOWN_SECS)                  // Disco hung or died, remove the stale file.
          { Debug.error( ""+discoStatFile+" has not been modified for "+discoModSec+
              " seconds (greater than threshold of "+MAX_DISCO_DOWN_SECS+
              " seconds), assuming ovet_disco aborted or non-responsive, removing file.");
            // After the delete, later calls take the curr == 0 branch until the file is written
            // again.
            isDiscoRunning = false; file.delete(); return true; }
        // Testing isStatus first means the message string is built only when status logging is on.
        if (Debug.isStatus() && discoModSec > DISCO_STAT_EXPIRY_SEC)   // Warn that disco may be hung.
          { Debug.status( ""+discoStatFile+" has not been modified for "+discoModSec+
              " seconds (greater than warning "+" threshold of "+DISCO_STAT_EXPIRY_SEC+" seconds)"+
              ", ovet_disco may be hung"); }
        return false;                                     // No detectable change in [ovet_]disco status.
      }

    /**
     * Getter values come from the last successful parse and are kept after discovery is marked not
     * running, which is why toString prints them only while running.
     */
    public final boolean getIsDiscoRunning()  { return isDiscoRunning; }
    public final boolean getIsComplete()  { return isComplete; }
    public final boolean getIsFullDiscovery()  { return isFullDiscovery; }
    public final int getPhase()  { return phase; }
    public final int getZone()  { return zone; }
    public final long getNumTotalNodes()  { return totalNodes; }
    public final long getNumCompletedNodes()  { return completedNodes; }
    public final long getDiscoStartSecs()  { return discoStartSecs; }

    /**     Describes the contents of the last read.
      */
    public String toString()
      {
        final StringBuffer buff = new StringBuffer();
        buff.append( "File: " ).append( discoStatFile ).append( " running:" ).append( getIsDiscoRunning() );
        if (getIsDiscoRunning())
          { buff.append( " complete:" ).append( getIsComplete() );
            buff.append( " full:" ).append( getIsFullDiscovery() );
            buff.append( " phase:" ).append( getPhase() );
            buff.append( " zone:" ).append( getZone() );
            buff.append( " #complete:" ).append( getNumCompletedNodes() );
            buff.append( " #nodes:" ).append( getNumTotalNodes() );
            buff.append( " start secs:" ).append( discoStartSecs );
            // Date takes milliseconds since the epoch, so the stored seconds are multiplied by
            // 1000.
            buff.append( " (" ).append( new Date(discoStartSecs*1000) ).append( ")" );
          }
        return buff.toString();
      }

    // Private Methods
    //------------------------------------------------------------------------------------------

    /*  Returns true if anything changed or the file could not be read.
        On open/read errors, marks disco as not running. */
    private boolean reloadFile()
      {
        try
          { FileReader reader = new FileReader( file );
            // Only one read of at most 512 chars is parsed, and unread slots stay '\0'. A tag
            // beyond what was read is not found, so getStatusVal throws and the general catch
            // below reports a decode failure.
            final char[] buff = new char[ 512 ];
            reader.read( buff, 0, 512 );
            reader.close();
            // A file found again after discovery counted as not running is a change even when its
            // values equal the last ones parsed.
            final boolean changed = parseDoc( new String(buff) ) || !isDiscoRunning;
            // Set only after a successful parse, so a failed read leaves the old time and
            // checkForUpdate tries again.
            lastMod = file.lastModified();
            isDiscoRunning = true;
            return changed;
          }
        catch (FileNotFoundException ex)
          { Debug.status( "Disco status file "+discoStatFile+" not found, ovet_disco must have gracefully shut"
              +" down and not yet restarted."); }
        catch (IOException ex)
          { Debug.error( "Could not read "+discoStatFile, ex ); }
        catch (Exception ex)
          { Debug.error( "Could not decode "+discoStatFile, ex ); }
        // Every failure path ends here, so a read or decode error reports a change and counts
        // discovery as not running.
        isDiscoRunning = false;
        return true;
      }

    // Extracts the values by a simple tag search.
    private boolean parseDoc( final String text )
      {
        // Reset for each parse and set by any checkUpdated call that stores a new value. If a
        // later tag fails, the fields parsed before it keep their new values while the exception
        // goes up to reloadFile.
        contentsChanged = false;
        // Only the exact, case-sensitive text "complete" sets isComplete, and only "full" sets
        // isFullDiscovery. Any other value yields false.
        isComplete = checkUpdated( isComplete, getStatusVal(text,"state"), "complete" );
        isFullDiscovery = checkUpdated( isFullDiscovery, getStatusVal(text,"type"), "full" );
        phase = checkUpdated( phase, getStatusVal(text,"phase") );
        zone  = checkUpdated( zone,  getStatusVal(text,"zone") );
        totalNodes = checkUpdated( totalNodes, getStatusVal(text,"nodes") );
        completedNodes = checkUpdated( completedNodes, getStatusVal(text,"completed_nodes") );
        discoStartSecs = checkUpdated( discoStartSecs, getStatusVal(text,"discovery_time") );
        return contentsChanged;
      }

    /**
     * Returns the untrimmed text between the first "<tag>" and the first "</tag>", so whitespace
     * around a number makes the later parse fail. Because the tokens include the angle brackets,
     * "<nodes>" does not match inside "<completed_nodes>".
     */
    private String getStatusVal( final String text, final String tag )
      {
        final String startToken = "<"+tag+">";
        final String endToken = "</"+tag+">";
        final int startPos = text.indexOf(startToken);
        if (startPos == -1) { throw new IllegalStateException(
          "getStatusVal: Could not find start token "+tag); }
        final int valPos = startPos + startToken.length();
        final int endPos = text.indexOf(endToken);
        if (endPos == -1) { throw new IllegalStateException(
          "getStatusVal: Could not find end token "+tag); }
        if (Debug.isStatus())
          { Debug.status( "getStatusVal: name, value = "+tag+", "+text.substring( valPos, endPos ) ); }
        return text.substring( valPos, endPos );
      }

    private long checkUpdated( long currval, final String newvaltxt )
      {
        // Empty or non-numeric text throws NumberFormatException, which stops the rest of the
        // parse.
        final long newval = Long.parseLong( newvaltxt );
        if (currval != newval)
          { contentsChanged = true;
            return newval;
          }
        return currval;
      }

    private int checkUpdated( int currval, final String newvaltxt )
      {
        // Same rule as the long overload, and a value outside int range also throws.
        final int newval = Integer.parseInt( newvaltxt );
        if (currval != newval)
          { contentsChanged = true;
            return newval;
          }
        return currval;
      }

    private boolean checkUpdated( boolean currval, final String newvaltxt, final String trueval )
      {
        final boolean newval = newvaltxt.equals( trueval );
        if (currval != newval)
          { contentsChanged = true;
            return newval;
          }
        return currval;
      }


    // Private Data
    //------------------------------------------------------------------------------------------
    private static final long MAX_DISCO_DOWN_SECS = 900;
    /**
     * Files older than this only trigger a status warning. Once they are older than
     * MAX_DISCO_DOWN_SECS (900 seconds), checkForUpdate deletes the file and counts discovery as
     * down.
     */
    private static final long DISCO_STAT_EXPIRY_SEC = 30;

    private boolean isDiscoRunning = false;
    private boolean isComplete = false;
    /**
     * Starts true, so full discovery is reported before any successful parse.
     */
    private boolean isFullDiscovery = true;
    private int phase = 0;
    private int zone = 0;
    private long completedNodes = 0;
    private long totalNodes = 0;
    /**
     * File.lastModified value, in milliseconds, of the last successfully parsed file, and 0 until
     * then.
     */
    private long lastMod = 0;
    private long discoStartSecs = 0;
    /**
     * Scratch flag shared by parseDoc and the checkUpdated overloads.
     */
    private boolean contentsChanged = false;

    /**
     * Resolved once at class load from the database path that JavaPathInfo returns.
     */
    private static final String discoStatFile = JavaPathInfo.getDbPath() + File.separator +
      "nnmet" + File.separator + ".discovery_status.xml";

    private final File file = new File( discoStatFile );
  }
