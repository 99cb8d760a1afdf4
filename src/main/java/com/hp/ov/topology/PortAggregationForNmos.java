package com.hp.ov.topology;

import com.hp.ov.nmtopology.NmosConnection;
import com.hp.ov.nmtopology.NmosInterface;
import com.hp.ov.nmtopology.NmosTopoAPIException;
import com.hp.ov.nmtopology.ObjID;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Groups every connection between one pair of nodes into a single drawn link. Each two-element
 * array uses index 0 for SRC and 1 for DST.
 */
final class PortAggregationForNmos
{
  // Create a port aggregation object with the first connected interface as
  // SRC, and corresponding dst as dst
  public PortAggregationForNmos(NmosConnection conn, int srcId, int dstId, Topology topo)
    throws NmosTopoAPIException, TopmdException
  {
    BrowserInfo browserInfo = topo.getBrowserInfo();
    NMOSTopologyAPI nmosApi = new NMOSTopologyAPI(browserInfo.getBrowserLocale());
    nmosApi.getHandle();
    
    for (int i = SRC; i <= DST; i++)
    {
      // The first connection fixes which node is SRC and which is DST for the whole aggregation.
      nodeObjID[i] = (i == SRC)? conn.getSrcNodeObjID () : conn.getDestNodeObjID ();
      interfaceObjID[i] = (i == SRC)? conn.getSrcInterfaceObjID() : conn.getDestInterfaceObjID();
      nodeXedgeId[i] = (i == SRC)? srcId : dstId;
      portOvwids[i] = new ArrayList();
      portUuids[i] = new ArrayList();
      portStatuses[i] = new ArrayList();
    }
    addConnection (topo, conn, true);
  }

  // Check to see if the connection has the same src and dst as this aggregation.
  // If yes, add to the aggregation.
  protected boolean addIfSameSrcAndDst (NmosConnection conn, Topology topo)
    throws NmosTopoAPIException, TopmdException
  {
    // Check if connection src.nodeObjID == agg.src.nodeObjID and dst is also equal
    boolean sameNodes = false;
    // A connection matches in either direction; addConnection swaps the sides for a reversed one.
    if (conn.getSrcNodeObjID().equals (nodeObjID[SRC]) &&
        conn.getDestNodeObjID().equals (nodeObjID[DST]))
      sameNodes = true;
    else if (conn.getSrcNodeObjID().equals (nodeObjID[DST]) &&
             conn.getDestNodeObjID().equals (nodeObjID[SRC]))
      sameNodes = true;

    if (Debug.isDbg())
      Debug.debug ("addIfSameSrcAndDst() same:" + sameNodes +
                 " conn:" + conn +
                 " nodeObjID[SRC]:" + nodeObjID[SRC] +
                 " nodeObjID[DST]:" + nodeObjID[DST]);
    
    if (sameNodes)
    {
      if (Debug.isDbg())
        Debug.debug ("Found aggregation for " + conn);
      addConnection (topo, conn, false);
      return true;
    }
    
    return false;
  }

  public void appendXML(StringBuffer buf, BrowserInfo browserInfo)
  {
    MouseOver mouseOver = browserInfo.createMouseOver();
    // The port count is added to the mouseover only when more than one connection was aggregated.
    if (numPortAggregation > 1)
    {
      if (Debug.isDbg())
        Debug.debug ("numPortAggregation > 1");
      MessageFormat f = new MessageFormat (MsgHandler.getString (browserInfo.getResourceBundle(), 52, "Aggregated with {0} ports"));
      mouseOver.appendHTML (f.format ( new Object[]{ new Integer(numPortAggregation) }) );
    }

    XEdgeXML.appendAggregatedConnection (
        buf, browserInfo, nodeXedgeId, portOvwids, portUuids, portStatuses,
        portLabel, portMouseOver, nmosVlans, mouseOver, numPortAggregation);
  }

  public String toString()
  {
    StringBuffer b = new StringBuffer("numPortAggregation:");
    b.append(numPortAggregation);
    for (int i = SRC; i <= DST; i++)
    {
      if (i == SRC)
        b.append (" SRC - ");
      else
        b.append (", DST - ");
      b.append(" nodeObjID:");
      b.append(nodeObjID[i]);
      b.append(" nodeXedgeId:");
      b.append(nodeXedgeId[i]);
      b.append(" ports:");

      // Print these out together
      Iterator j = portOvwids[i].iterator();
      Iterator k = portUuids[i].iterator();
      Iterator l = portStatuses[i].iterator();

      // While we still have UUID and statNum to print...
      while (j.hasNext())
      {
        b.append(" [ovwId:");
        b.append(j.next());
        b.append(" UUID:");
        b.append(k.next());
        b.append(" statNum:");
        b.append(l.next());
        b.append("]");
      }
    }
    return b.toString();
  }

  // Adds 1 aggregated connection to the port aggregation array
  private void addConnection (Topology topo,
                              NmosConnection conn,
                              boolean isFirstConn)
    throws NmosTopoAPIException, TopmdException
  {
    BrowserInfo browserInfo = topo.getBrowserInfo();
    // A connection whose two interface IDs are equal is rejected with IllegalStateException.
    if (conn.getSrcInterfaceObjID().equals (conn.getDestInterfaceObjID()))
    {
      throw new IllegalStateException ("addConnection() isFirst:" + isFirstConn + "\n" +
                                       "Invalid connection, src & dst interfaces are the same:\n" + conn);
    }
    
    // Update the "Port mouseover" for this port pair to include
    // the src and dst "NetInterface" information from the connection.
    // Also, record the "ovwId" of each port in the aggregation
    boolean srcIsReverse = conn.getSrcNodeObjID().equals (nodeObjID[DST]);

   // next() is called twice on this list. The first entry goes with the connection's src side and
   // the second with its dst side, so fewer than two entries throws NoSuchElementException.
   List ifaceArrayList = topo.getNmosIfObjectsForConnection (conn);
   
    NmosInterface ni;
    Iterator niItr = ifaceArrayList.iterator();
    for (int i = SRC; i <= DST; i++)
    {
      int index = i;  // index is SRC or DST
      if (srcIsReverse)
      {
        // Need to reverse the src and dst array indices
        index = (i == SRC)? DST : SRC;
      }
      
      // The first connection creates each side's mouseover; later ones add a separator and append.
      if (isFirstConn)
      {
        portMouseOver[index] = browserInfo.createMouseOver();
      }
      else
      {
        portMouseOver[index].appendSeparator (browserInfo);
      }

      ni = (NmosInterface)niItr.next();
      List vlans = ni.getVLANs();
      getNNMifaceInfoAndAppendPortMouseOver (topo, index, ni, vlans);

      nmosVlans.addAll (vlans);

      // Label with the port's short name; replaced by a count below
      // if this aggregation contains more than 1 connection
      portLabel[index] = ni.getShortName();

      int statNum = Topology.getPolledStatusNum(ni);
      portStatuses[index].add (new Integer (statNum));
    }
    numPortAggregation++;
    // Both sides get the same count label; for example, a third connection sets both labels to
    // "*3".
    if (numPortAggregation > 1)
      portLabel[SRC] = portLabel[DST] = "*" + numPortAggregation;

    if(Debug.isInfo())Debug.info ("addConnection(): added PortAggregation: " + this);
    
  }

  private void getNNMifaceInfoAndAppendPortMouseOver (final Topology topology,
                                                      final int i,
                                                      NmosInterface ni,
                                                      List vlan_list)
    throws TopmdException
  {
    BrowserInfo browserInfo = topology.getBrowserInfo();
    // Record the NMOS objectID, even if the NNM object can't be retrieved
    portUuids[i].add (ni.getObjID());
    TopoNetInterface netIface = null;
    // An NNM object ID of 0 means there is nothing to look up, so the fallback mouseover below is
    // used.
    if (ni.getNNMObjectID () != 0)
    {
      try
      {
        netIface = topology.getInterfaceThruCache (ni.getNNMObjectID (), ni, vlan_list, browserInfo);
      }
      catch (final TopmdNoSuchObjectException e)
      {
        // No NNM interface for this ID; netIface stays null
        if (Debug.isStatus()) Debug.printStackTraceForStatus
          ("There is no NNM interface for object ID " + ni.getNNMObjectID (), e);
        portMouseOver[i].appendPairIfDebug("No TopoNetInterface(" + ni.getNNMObjectID () + ")",
                                           "null NNM netIface");
      }
    }
    if (netIface == null)
    {
      // The 0 placeholder keeps portOvwids aligned with portUuids and portStatuses.
      portOvwids[i].add (new Integer(0)); // Add ID 0 to show that "OVW obj not in OVW_ID list"
      if (Debug.isStatus())
        Debug.STATUS( "NmosInterface:" + ni +
                             " has no NNM object ID, likely no longer in database or DupIP interface" );
      // Title is the name, plus the short name if it differs
      String desc = ni.getName ();
      if (!desc.equals (ni.getShortName ()))
        desc += " (" + ni.getShortName () + ")";
      portMouseOver[i].appendTitle (desc);
      NMOSTopologyAPI.appendNmosInterfaceMouseOver (portMouseOver[i], ni, vlan_list);

      portMouseOver[i].appendPairIfDebug ("No NNM ObjectID", ni.getID().toString());
    }
    else
    {
      int ifaceOvwId = netIface.getOvwId();
      portOvwids[i].add (new Integer(ifaceOvwId));
      // Recorded as an OVTopmd object so it can later be found with containsOvtopmdObj.
      topology.rememberOvtopmdObj (ifaceOvwId);
      netIface.appendMouseOver (portMouseOver[i]);
    }
  }

  // The following arrays have 2 elements: 0 is SRC and 1 is DST
  // with the 0 and 1 values being defined as "constants"
  private static final int SRC = 0;
  private static final int DST = 1;

  private final ObjID [] nodeObjID = new ObjID [2];
  private final ObjID [] interfaceObjID = new ObjID [2];
  private final int [] nodeXedgeId = new int [2];
  private final String [] portLabel = new String [2];
  private final MouseOver [] portMouseOver = new MouseOver [2];
  private final ArrayList [] portOvwids = new ArrayList [2];
  private final ArrayList [] portUuids = new ArrayList [2];
  private final ArrayList [] portStatuses = new ArrayList [2];
  private final HashSet nmosVlans = new HashSet();

  // numPortAggregation is the number of port pairs that were
  // aggregated.  Normally, this is 1; if it is greater than 1,
  // then multiple port pairs were aggregated
  private int numPortAggregation = 0;
}
