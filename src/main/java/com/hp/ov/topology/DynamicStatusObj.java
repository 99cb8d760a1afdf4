/*
 * Adds a current status number and a bounded history of status changes to a map icon. Changes
 * arrive through initializeStatus, which restarts the history, or updateStatus, which ignores a
 * repeat of the current status. Both store the status and its time in parallel ten-slot arrays.
 * Once those are full, the first entry is kept, the oldest later entry is shifted out, and the
 * drop is counted. appendMouseOver turns the history into localized hover lines, and the
 * appendNetGraphXML overloads pass the current status up to the parent's XML output.
 */
package com.hp.ov.topology;

import com.hp.ov.nmtopology.ObjID;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

/**
  Subclass of XEdgeIcon which handles status.
  */
public abstract class DynamicStatusObj extends XEdgeIcon
  {
    // Constructors
    //------------------------------------------------------------------------------------------
    /*  Creates an object identified by an integer type. */
    protected DynamicStatusObj( final int ovwId, final ObjID nmosObjId, final String name
        , final String label, final String symbol, final String url )
      { super( ovwId, nmosObjId, name, label, url, symbol ); }

    /*  Creates an object identified by a NetGraphID. */
    protected DynamicStatusObj( final NetGraphID netGraphId, final ObjID nmosObjId, final String name
        , final String label, final String symbol, final String url )
      { super( netGraphId, nmosObjId, name, label, url, symbol ); }


    // Mouseover Access
    //------------------------------------------------------------------------------------------
    public void appendMouseOver( final MouseOver mo )
      {
        // Parent lines come first, then the status history block.
        super.appendMouseOver( mo );
        final String statusKey = mo.getString( 1, "Status" );
        // Sized one past the maximum, for the history entries (never more than 10) and the
        // suppressed-count line.
        final String[] arr = new String [MAX_NUM_STATUS_HISTORY + 1];
        for (int i=0; i < numStatusHistory; i++)
          { arr[i] = getStatusLine(mo,i); }
        int numLines = numStatusHistory;
        if (numStatusHistoryDropped > 0)
          { final String droppedTxt = mo.getString( 2, "... ({0} changes suppressed) ..." );
            // Once entries were dropped, the suppressed count goes in slot 1, marking the gap after
            // the kept first entry; the later entries move down one slot.
            System.arraycopy( arr, 1, arr, 2, numStatusHistory - 1 );
            arr[1] = new MessageFormat(droppedTxt).format(new Object[] { new Integer(numStatusHistoryDropped) });
            ++numLines;
          }
        // numLines tells appendArray how many slots are filled. Unused slots are null when fewer
        // than ten changes are held.
        mo.appendArray( statusKey, arr, numLines );
        mo.appendPairIfDebug( "ovwId", String.valueOf(getOvwId()) );
        mo.appendPairIfDebug( "numStatusHistory", String.valueOf(numStatusHistory) );
        mo.appendPairIfDebug( "MAX_NUM_STATUS_HISTORY", String.valueOf(MAX_NUM_STATUS_HISTORY) );
      }


    public final int getStatusNum ()  { return statusNum; }
    /**
     * Sets the status without recording history or checking for a repeat, yet later updateStatus
     * calls compare against this value.
     */
    protected final void setStatusNum(int statusNum) { this.statusNum = statusNum; }
    protected final String getStatusStr( final ResourceBundle bundle )
      { return StatusMap.getLocalizedStatus( bundle, statusNum ); }

    /**
     * A repeat of the current status is logged as a warning and otherwise ignored.
     */
    public final void updateStatus(int statusNum, long statusChangeTime)
      { setAndAddStatusHistory( statusNum, statusChangeTime, false ); }

    public final boolean isDown()  { return isStatusDown( getStatusNum() ); }
    public final boolean isManaged()  { return isStatusManaged( getStatusNum() ); }
    /**
     * True only for status 5. Every other value, including down, counts as managed.
     */
    public final boolean isUnManaged() { return ! isManaged(); }

    // Status 4 is down.
    public static final boolean isStatusDown(int statusNum)
      { return (statusNum == 4) ? true : false; }
    // Status 5 is unmanaged.
    public static final boolean isStatusManaged(int statusNum)
      { return (statusNum == 5) ? false : true; }

    
    public final int getOvwId()
      { return getXedgeId().getIval(); }
    /**
     * Returns null when the object has no ObjID.
     */
    public final String getUuid()
      { final ObjID nmosObjID = getNmosObjID();
        String uuid = null;
        if (nmosObjID != null)
          { uuid = nmosObjID.getStringValue(); }
        return uuid;
      }

    /**
     * Also passes isStatusChanged, which stays true once flagStatusChanged sets it, since nothing
     * in this class resets it.
     */
    public final void appendNetGraphXML( final StringBuffer buff, final MouseOver mo,
        final String snmpAddress, final boolean isLayer2, final List nmosVlans, final ObjID uuid )
      { super.appendNetGraphXML( buff, mo, statusNum, snmpAddress, isStatusChanged,
          isLayer2, nmosVlans, getOvwId(), uuid ); }

    /**
     * Shorter form that passes only the current status.
     */
    public void appendNetGraphXML( final StringBuffer buff, final MouseOver mo )
      { super.appendNetGraphXML( buff, mo, statusNum ); }


    // Protected Methods
    //------------------------------------------------------------------------------------------
    protected final void flagStatusChanged()  { isStatusChanged = true; }

    /**
     * Restarts the history from this status and skips the repeat check. Old array slots are not
     * cleared, but new changes overwrite them.
     */
    protected final void initializeStatus(int statusNum, long statusChangeTime)
      { setAndAddStatusHistory( statusNum, statusChangeTime, true ); }



    // Misc Methods
    //------------------------------------------------------------------------------------------
    public String toString()
      {
        final StringBuffer buff = new StringBuffer("statusNum:");
        buff.append(statusNum);
        buff.append(" (").append(StatusMap.getNonLocalizedStatus(statusNum));
        buff.append(") numStatusHistory:").append(numStatusHistory);
        if (numStatusHistoryDropped > 0)
        { buff.append(" numStatusHistoryDropped:").append(numStatusHistoryDropped); }
        buff.append(" ").append(super.toString());
        return buff.toString();
      }


    // Private Methods
    //------------------------------------------------------------------------------------------
    /*  When the history is full, the first entry is kept and the oldest of the rest is dropped. */
    private final void setAndAddStatusHistory(int newStatusNum, long statusChangeTime, boolean initialize)
      { if (initialize)
          { numStatusHistory = 0;
            numStatusHistoryDropped = 0; }
        else
          { if (newStatusNum == statusNum)
              { Debug.warning( "updateStatus: trying to reset newStatusNum back to "+newStatusNum+" ("
                  +StatusMap.getNonLocalizedStatus(newStatusNum)+") on " +getName()
                  +" statusChangeTime:"+statusChangeTime ); 
                return; }
          }
        // The current status always changes here, even when the history is full; only the stored
        // history is trimmed.
        statusNum = newStatusNum;
        if (numStatusHistory < MAX_NUM_STATUS_HISTORY)
          { statusHistory[numStatusHistory] = statusNum;
            statusHistoryTime[numStatusHistory] = statusChangeTime;
            ++numStatusHistory;
          }
        else
          { ++numStatusHistoryDropped;
            // With a full history s0..s9 and a new s10, the loop copies slots 2..9 into 1..8 and
            // s10 goes into slot 9. That leaves s0, s2..s10 and a dropped count of 1.
            for (int i=1; i < MAX_NUM_STATUS_HISTORY-1; i++)
              { statusHistory[i] = statusHistory[i+1];
                statusHistoryTime[i] = statusHistoryTime[i+1];
              }
            statusHistory[MAX_NUM_STATUS_HISTORY-1] = statusNum;
            statusHistoryTime[MAX_NUM_STATUS_HISTORY-1] = statusChangeTime;
          }
      }

    private final String getStatusLine(final MouseOver mo, final int num)
      { final String historyFormat = mo.getString( 3, "{0} since {1}" );
        final MessageFormat format = new MessageFormat(historyFormat);
        final String line = format.format( new Object[] { StatusMap.getLocalizedStatus(mo.getResourceBundle(), statusHistory[num]),
          mo.getLocalizedTimeStrFromTimeT(statusHistoryTime[num]) } );
        // Each line is indented by two HTML non-breaking spaces.
        return "&nbsp;&nbsp;" + line;
      }

    /**
     * Stays 1 until a status is set or initialized.
     */
    private int statusNum = 1;
    private int numStatusHistory = 0;
    private int numStatusHistoryDropped = 0;
    private boolean isStatusChanged = false;
    /**
     * Together with the suppressed-count line, the hover text shows at most eleven history lines.
     */
    private static final int MAX_NUM_STATUS_HISTORY = 10;
    private final int[] statusHistory = new int[MAX_NUM_STATUS_HISTORY];
    private final long[] statusHistoryTime = new long[MAX_NUM_STATUS_HISTORY];
  }
