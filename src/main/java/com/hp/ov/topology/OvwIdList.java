/*
 * Keeps a registry of topology icons tied to one BrowserInfo, keyed by integer ovw id, with side
 * maps from HSRP group label and from NMOS UUID string to that ovw id, plus two sets recording
 * which ovw ids and UUIDs have been remembered. Lookups by label or UUID first resolve the ovw id
 * and then fetch the icon from the id map, so an object added through addDynamicStatusObj or
 * addHSRPObj is reachable both ways. The three maps are synchronized maps, and whole-map scans
 * hold the id map's lock; the two sets are plain HashSets.
 */
package com.hp.ov.topology;

import com.hp.ov.nmtopology.NmosNode;
import com.hp.ov.nmtopology.ObjID;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class OvwIdList
{
   
  public OvwIdList (final BrowserInfo browserInfo)
  {
    this.browserInfo = browserInfo;
  }
  
  public BrowserInfo getBrowserInfo ()
  {
    return browserInfo;
  }
  
  public XEdgeIcon find (int ovwId)
  {
    // An id of 0 raises an exception rather than being treated as a miss, so callers holding a
    // possibly absent id must check for 0 first, as find(NmosNode) does.
    if (ovwId == 0)
    {
      throw new IllegalStateException ("Trying to find(ovwId==0)");
    }
    return (XEdgeIcon)seenOvwObjectIds.get(new Integer(ovwId));
  }
  
  public XEdgeIcon findHSRPObj(String groupAddr)
  {
    if (Debug.isInfo())
    {
      Debug.info ("findHSRPObj() groupAddr:" + groupAddr + " size of the HSRP map:" + seenHSRPIds.size ());
    }
    XEdgeIcon n = null;
    
    // The full HSRP map dump is built only when info logging is on, since it walks every entry.
    if (Debug.isInfo())
    {
      Iterator keys = seenHSRPIds.keySet().iterator();

      while (keys.hasNext()) 
      {
        String key = (String)keys.next();
        Integer value = (Integer)seenHSRPIds.get(key);
      
        Debug.info ("key:" + key + " value:" + value.toString());
      }
    }
    
    Integer xedgeId = (Integer)seenHSRPIds.get(groupAddr);
    
    if (xedgeId == null)
    {
      if (Debug.isInfo())
        Debug.info ("findHSRPObj() xedgeId is null");
    }
    
    // There is no early return when the label is unknown, so the id map is then queried with a
    // null key.
    n = (XEdgeIcon)seenOvwObjectIds.get(xedgeId);
    
    if (n == null)
    {
      if (Debug.isInfo())
        Debug.info ("findHSRPObj() n is null");
    }
    
    return n;
  }

 
  public XEdgeIcon find (final NmosNode nmosNode)
  {
    // The NMOS ObjID scan is tried first; the ovw id is only a fallback when no stored icon
    // carries a matching ObjID.
    XEdgeIcon ovtopmdObj = find (nmosNode.getObjID());
    if (ovtopmdObj != null)
    {
      if (Debug.isInfo())
      {
        Debug.info (
             "Found XEdgeIcon by NMOS node(" + nmosNode.getObjID() + "):" + ovtopmdObj );
      }
      return ovtopmdObj;
    }

    // Couldn't find by UUID, resort to ovwId
    if (nmosNode.getNNMObjectId() == 0)
    {
      if (Debug.isStatus())
      {
        Debug.status ("find() nmosNode:" + nmosNode +
                      " has no ovwId, returning not found");
      }
      // Returning here avoids find(int), which throws on an id of 0.
      return null;
    }
    return find (nmosNode.getNNMObjectId());
  }
   
 
  public XEdgeIcon findNmosUuid (String nmosUuid)
  {
    if (Debug.isInfo())
    {
      Debug.info ("findNmosUuid() nmosUuid:" + nmosUuid + " size of the NmosUuid map:" +
                   seenNmosOnlyIds.size());
    }
    
    if (Debug.isInfo())
    {
      Iterator keys = seenNmosOnlyIds.keySet().iterator();

      while (keys.hasNext()) 
      {
        String key = (String)keys.next();
        Integer value = (Integer)seenNmosOnlyIds.get(key);
      
        Debug.info ("key:" + key + " value:" + value.toString());
      }
    }
    

    // Resolution takes two steps, UUID to ovw id here and ovw id to icon below, so an icon stored
    // by ovw id but never registered under this UUID is not found.
    Integer xedgeId = (Integer)seenNmosOnlyIds.get(nmosUuid);

    if (xedgeId == null)
    {
      if (Debug.isInfo())
      {
        Debug.info ("findNmosUuid() xedgeId is null");
      }
    }
    
    XEdgeIcon n = (XEdgeIcon)seenOvwObjectIds.get(xedgeId);
    
    if (n == null)
    {
      if (Debug.isInfo())
        Debug.info ("findNmosUuid() xedgeIcon is null");
    }
    
    return n;
  }
  
  
  // We also need to keep track of OVTopmd objects (non-NMOS) separately.

  public final void rememberOvtopmdObj(int ovwId)
  {
    // Zero and negative ids are logged and dropped, so containsOvtopmdObj never reports them as
    // remembered.
    if (ovwId <= 0)
    {
      Debug.warning ("rememberOvtopmdObj bad ovwId" +  ovwId);
      return;
    }
    if (Debug.isDbg())
      Debug.debug ("rememberOvtopmdObj(" +  ovwId + ")");
    ovwIds.add (new Integer(ovwId));
  }

  public final boolean containsOvtopmdObj (int ovwId)
  {
    if (Debug.isDbg())
      Debug.debug ("containsOvtopmdObj(" +  ovwId + ") returning " +
                   ovwIds.contains (new Integer(ovwId)));
    return ovwIds.contains (new Integer(ovwId));
  }


  // NMOS ET objects handled by UUIDs

  public final void rememberNmTopoUuid(String nmtopUuid)
  {
    // Null and empty UUIDs are logged and dropped rather than stored.
    if ((nmtopUuid == null) || (nmtopUuid.length() == 0))
    {
      Debug.warning ("rememberNmTopoUuid bad uuid" +  nmtopUuid);
      return;
    }
    if (Debug.isDbg())
      Debug.debug ("rememberNmTopoUuid(" +  nmtopUuid + ")");
    uuids.add (nmtopUuid);
  }

  public final void rememberNmTopoUuid(ObjID objId)
  {
    rememberNmTopoUuid (objId.getStringValue());
  }

  public final boolean containsNmTopoUuid (String nmtopUuid)
  {
    if (Debug.isDbg())
      Debug.debug ("containsNmTopoUuid(" +  nmtopUuid + ") returning " +
                   uuids.contains (nmtopUuid));
    return uuids.contains (nmtopUuid);
  }

  public final boolean containsNmTopoUuid (ObjID objId)
  {
    // Same check as the String overload, without the debug trace.
    return uuids.contains (objId.getStringValue());
  }

  // Find XEdgeIcon objects for our "OVWid" using UUID
  protected XEdgeIcon find (ObjID oid)
  {
    // A null ObjID throws, whereas an ObjID that matches nothing returns null.
    if (oid == null)
    {
      throw new IllegalStateException ("No ObjID passed to OvwIdList.find()");
    }
    synchronized (seenOvwObjectIds)
    {
      // Iterating a synchronized map requires holding its lock
      Iterator i = seenOvwObjectIds.values().iterator();
      // The linear scan makes one comparison per stored icon; if several icons share an ObjID, the
      // first in hash iteration order wins.
      while (i.hasNext())
      {
        XEdgeIcon ovtopmdObj = (XEdgeIcon)i.next();
        ObjID u = ovtopmdObj.getNmosObjID();
        if (u != null)
        {
          // Only objects carrying an NMOS ObjID can match
          if (u.equals (oid))
          {
            return ovtopmdObj;
          }
        }
      }
    }
    return null;
  }

  // Note: only appropriate when we are removing previously found ovw objs
  public void remove (final int objId)
  {
    if(Debug.isDbg())Debug.debug ("Removing id:" + objId);
    // Since find throws on an id of 0, removing 0 raises an exception; other missing ids are only
    // logged with a stack trace, leaving the map unchanged.
    if (find (objId) == null)
      Debug.error ("Recoverable error: OvwIdList.remove(): no id:" + objId + "\n" + Debug.getStackTrace());
    else 
      seenOvwObjectIds.remove (new Integer(objId));
  }

  public void removeUuid (final String uuid)
  {
    if(Debug.isDbg())Debug.debug ("Removing uuid:" + uuid);
    // Only the UUID-to-id entry is removed; the icon itself stays in the id map and is still
    // counted by getNumNodes.
    if (findNmosUuid(uuid) == null)
      Debug.error ("Recoverable error: OvwIdList.removeUuid(): no uuid:" + uuid + "\n" + Debug.getStackTrace());
    else 
      seenNmosOnlyIds.remove (uuid);
  }
  
  public boolean containsOvwId ( final int objId )
  {
    return ( seenOvwObjectIds.containsKey( new Integer(objId) ) );
  }

  // Add a DynamicStatusObj to the internal maps.
  // If the DynamicStatusObj has a uuid, then put it in the uuid->
  // ovwid map.
  // Then put it always in the ovwid-> DynamicStatusObj map.
  public void addDynamicStatusObj (DynamicStatusObj dso)
  {
    ObjID objId = dso.getNmosObjID();
    if (objId != null)
    {
      if (Debug.isDbg())
        Debug.debug( "added " + dso.getName() + " uuid:" +
                     objId.getStringValue());
      // Both puts run under this list's monitor, the same one addHSRPObj takes; a later object
      // with the same ovw id or UUID replaces the earlier entry.
      synchronized (this)
      {
        seenNmosOnlyIds.put ((objId.getStringValue()), new Integer(dso.getOvwId()));
        if (Debug.isDbg())
        {
          Debug.debug( "key: " + objId.getStringValue() + "value:" + dso.getOvwId());
        }
        seenOvwObjectIds.put (new Integer(dso.getOvwId()), dso);
      }
    }
    else
    {
        if (Debug.isDbg())
          Debug.debug( "added " + dso.getName() + " id:" + dso.getOvwId());
        // Objects without an NMOS ObjID are reachable only by ovw id.
        seenOvwObjectIds.put (new Integer(dso.getOvwId()), dso);
    }
  }
  
  public void addHSRPObj (DynamicStatusObj dso)
  {
    if (Debug.isDbg())
      Debug.debug( "addHSRPObj() label:" + dso.getLabel() + " id:" + dso.getOvwId() + " size:" + seenHSRPIds.size());
    
    synchronized (this)
    {
      // A label already present is remapped to the new ovw id, while the older icon stays in the
      // id map.
      seenHSRPIds.put (dso.getLabel() , new Integer(dso.getOvwId()));
      seenOvwObjectIds.put (new Integer(dso.getOvwId()), dso);
    }
  }

  public final int getNumNodes()
  {
    // Counts every stored icon, HSRP entries included, since each adder writes to this map.
    return seenOvwObjectIds.size();
  }

  public final void appendSeenOvwObjectIdsXML(StringBuffer xml,  MouseOver mouseOver)
  {
    synchronized (seenOvwObjectIds)
    {
      // Iterating a synchronized map requires holding its lock
      Iterator i = seenOvwObjectIds.values().iterator();
      while (i.hasNext())
      {
        XEdgeIcon xedgeIcon = (XEdgeIcon)i.next();
        // A new MouseOver is built from the passed one for each icon and receives that icon's
        // appendMouseOver output before its XML is written.
        MouseOver mo = new MouseOver (mouseOver);
        xedgeIcon.appendMouseOver (mo);
        xedgeIcon.appendNetGraphXML (xml, mo);
      }
    }
  }
  
  public TreeSet getXEdgeIconsThatMatchId (Integer[] dynamicIds)
  {
    // The TreeSet uses natural ordering, so the XEdgeIcon elements must be mutually comparable,
    // and icons that compare equal are held once; an empty id array yields an empty set.
    TreeSet dynamicSet = new TreeSet ();
    int xid;
    for (int i = 0; i < dynamicIds.length; i++)
    {
      xid = dynamicIds[i].intValue();
      if (Debug.isDbg())
        Debug.debug( "getXEdgeIconsThatMatchId() checking for id:" + dynamicIds[i] );
      // The lock is taken once per requested id, so for k ids and n icons the cost is up to k×n
      // comparisons, and only the first icon whose xedge id matches is added; for example, ids {4,
      // 9} with no icon numbered 9 return a set holding just the icon for 4.
      synchronized (seenOvwObjectIds)
      {
        Iterator iter = seenOvwObjectIds.values().iterator();
        
        while (iter.hasNext())
        {
          XEdgeIcon xeicon = (XEdgeIcon)iter.next();
          if (xeicon.getXedgeId().getIval() == xid)
          {
            if (Debug.isDbg())
              Debug.debug( "getXEdgeIconsThatMatchId() adding id:" + dynamicIds[i] );
            dynamicSet.add (xeicon);
            break;
          }
        }

      }
    }
    return dynamicSet;
  }

  protected final BrowserInfo browserInfo;
  /**
   * Primary store from ovw id to XEdgeIcon; every adder writes here.
   */
  private Map seenOvwObjectIds = Collections.synchronizedMap (new HashMap());
  /**
   * HSRP label to ovw id.
   */
  private Map seenHSRPIds      = Collections.synchronizedMap (new HashMap());
  /**
   * NMOS UUID string to ovw id.
   */
  private Map seenNmosOnlyIds  = Collections.synchronizedMap (new HashMap());
  /**
   * Filled only by rememberOvtopmdObj and independent of the maps, so remove and removeUuid leave
   * it unchanged.
   */
  private final HashSet ovwIds = new HashSet();
  private final HashSet uuids = new HashSet();
}
