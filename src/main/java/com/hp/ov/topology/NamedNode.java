package com.hp.ov.topology;

import com.hp.ov.nmtopology.NmosNode;
import com.hp.ov.nmtopology.NmosTopoAPIException;
import com.hp.ov.nmtopology.NmosTopoStatus;
import com.hp.ov.nmtopology.ObjID;

import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
 * 
 * A node, which is initially identified by name, ip address or UUID, on an
 * NMOS object.
 * 
 * 
 */
public final class NamedNode {
   // constants for names for topmd
   /**
    * Name type is UUID
    */
   public static final int NAMED_UUID = 1;
   /**
    * Name is ovwId
    */
   public static final int NAMED_OVWID = 2;
   /**
    * Name is UUID or ovwId
    */
   public static final int NAMED_ANY = NAMED_UUID | NAMED_OVWID;

   /**
    * Creates node from given node or interface name
    * 
    * @param b
    *           info
    * @param str
    *           node/interface name
    * @param isValidForETnode
    *           true if a NMOS UUID or used IP Addr be used
    * @param topo
    *           for the node
    * @throws NmosTopoAPIException
    * @throws TopmdException
    */
   public NamedNode(BrowserInfo b, String str, boolean isValidForETnode,
         Topology topo) throws NmosTopoAPIException, TopmdException {
      // Delegates with NAMED_ANY, so both UUID and ovwId names are allowed (1 | 2 = 3).
      this(b, str, isValidForETnode, topo, NAMED_ANY);
   }
   
   /**
    * Creates node from given node or interface name
    * 
    * @param b
    * @param str
    *           node/interface name
    * @param isValidForETnode
    *           true if a NMOS UUID or used IP Addr be used
    * @param topo
    *           for the node
    * @param options
    *           name types that are OK to use
    * @throws NmosTopoAPIException
    * @throws TopmdException
    * @throws TopmdNonUniqueNameException
    */
   public NamedNode(BrowserInfo b, String str, boolean isValidForETnode,
         Topology topo, int options) throws NmosTopoAPIException,
         TopmdException, TopmdNonUniqueNameException {
      Debug.status("In NamedNode constructor");
      // Every later lookup and toString use the trimmed text. A null str throws
      // NullPointerException here.
      this.givenNodeName = str.trim();
      // The UUID lookup is tried only when NMOS names are allowed. If it fails, the failure is
      // only logged and control falls through to the topmd lookup below.
      if (isValidForETnode && isUUID(this.givenNodeName)) {
         // name is NMOS UUID
         if (Debug.isDbg()) {
            Debug.debug("NamedNode found a UUID: " + this.givenNodeName);
         }
         ObjID id = new ObjID(this.givenNodeName);
         try {
            this.nmosNode = topo.getNodeByObjID(id);
            this.ovwId = this.nmosNode.getNNMObjectId();
            this.topoNode = TopoNode.createTopoNodeFromNmosNode(this.nmosNode);
            this.nodeName = this.nmosNode.getName();
            if (Debug.isDbg()) {
               Debug.debug("NamedNode found " + this + " via UUID");
            }
            // This early return leaves nsInfo null, so getNsInfo() returns null for nodes found by
            // UUID.
            return;//success
         }
         catch (NmosTopoAPIException ex) {
            if (Debug.isStatus()) {
               Debug.STATUS("Could not get ET node by UUID for "
                     + this.givenNodeName, ex);
            }
         }
      }
      // Order inside this block: the name is first tried as an interface (physical or IP address),
      // then as a node name, both through topmd. A TopmdException goes to the NMOS name lookup
      // only when isValidForETnode is true; otherwise it is rethrown.
      try {
         // if not UUID get NMOS node from ID (which may be name, IP address or
         // ovwId)
         Debug.status("Looking up node ovwId in topmd.");
         this.nsInfo = getNodeStationForNodeOrIface(b);
         this.nmosNode = null;
         if (this.nsInfo == null) {
            throw new TopmdCannotResolveName(this.givenNodeName
                  + " was not found.");
         }
         this.ovwId = this.nsInfo.getLocalOvwId();
         // An ovwId of 0 means topmd has not discovered the object yet. In that case no exception
         // is raised, and nodeName, topoNode and nmosNode stay null.
         if (this.ovwId != 0) {
            Debug.status("OvwId found in topmd.");
            this.topoNode = TopoNative.getTopoNode(this.ovwId);
            this.nodeName = this.topoNode.getName();
            if (isValidForETnode) {
               try {
                  // A failed NMOS lookup here is only logged. The node stays usable with its topmd
                  // data and a null nmosNode.
                  this.nmosNode = topo.getNodeByNNMOvwID(this.ovwId);
               }
               catch (NmosTopoAPIException ex2) {
                  Debug.warning("Couldn't get NMOS node for ovwId:"
                        + this.ovwId, ex2);
               }
            }
            else {
               Debug.status("OvwId found in topmd.");
               this.nmosNode = null;
            }
         }
      }
      catch (TopmdException tex) {
         if (isValidForETnode) {
            if (Debug.isStatus()) {
               Debug.STATUS("Could not get node with ovtopmd, trying NMOS", tex);
            }
            try {
               // This fallback sets only nmosNode and nodeName; topoNode is never set on this
               // path.
               this.nmosNode = topo.getNodeByName(this.givenNodeName);
               //if nmosNode == null then we couldn't find
               //the node in NMOS. This should not happen,
               //since NMOS's GetNodeByName() should'nt
               //return NULL, but throw an error.
               if (this.nmosNode == null ) {
                  String msg = new String("Could not find node by topmd or NMOS for "+this.givenNodeName+".");
                  if (Debug.isStatus()) {
                     Debug.status(msg);
                  }
                  // The null result is turned into an NmosTopoAPIException so the catch below
                  // handles it like any other NMOS failure. Its status is not 58, so that catch
                  // rethrows it.
                  NmosTopoStatus ets = new NmosTopoStatus(6, msg);
                  throw new NmosTopoAPIException(b.getResourceBundle(), ets);
               }
               this.nodeName = this.nmosNode.getName();
               if (Debug.isInfo()) {
                  Debug.info("NamedNode found " + this
                        + " via getNodeByName() after topmd failure");
               }
            }
            catch (NmosTopoAPIException ex1) {
               NmosTopoStatus etStatus = ex1.getAPIStatus();
               /* If NmosTopoStatus is a Non Unique node name */
               if (etStatus.getStatus() == 58) {
                  Debug
                        .status("Caught NmosTopoAPIException: " + this.givenNodeName
                              + " is a NonUniqueName!");
                  if (Debug.isStatus()) {
                     /* Send the second one to the debug log file */
                     Debug.STATUS("Could not get node from Nmos - "
                           + "Non unique node name.", ex1);
                     Debug.status("Additional Exception Info: "
                           + etStatus.getAuxStatusMsg());
                  }
                  throw new TopmdNonUniqueNameException(ex1.getMessage(),
                        this.givenNodeName);

               }
               else {
                  Debug.status("Rethrowing NmosTopoAPIException!");
                  throw ex1;
               }
            }
         } // end of case where failed to get node by name from NMOS
         else { // UUIDs etc not valid
            // Without the NMOS fallback, the caller gets the original topmd exception.
            throw tex;
         }
      }
   }

   /**
    * If given name differs from NMOS/ovw name send message to applet that will
    * result in given name being used
    * 
    * @param newStartName
    */
   public final void sendNameChangeIfNeeded(DynamicViewAppletProxy proxy,
         String newStartName) {
      // Sends both the name as typed and the resolved name; the proxy decides whether they differ.
      // nodeName can be null when the lookup left it unset.
      proxy.sendChangeStartNameIfDifferent(newStartName, this.givenNodeName,
            this.nodeName);
   }

   /**
    * If an interface was given by MAC address, IP address or IF name send details
    * to the applet
    */
   public final void sendIfaceInfoIfNeeded(DynamicViewAppletProxy proxy) {
      // These fields are set only when the given name resolved to an interface. For plain node
      // names they are all null and nothing is sent.
      if (ifTypeStr != null || ifIndexStr != null || ifNameStr != null
            || ifPhysAddrStr != null || ifIpAddrStr != null) {
         // we found an interface
         proxy.sendIfaceInfo(ifTypeStr, ifIndexStr,ifNameStr, ifPhysAddrStr, ifIpAddrStr);
      }
   }

   /**
    * Returns true if string is IP address.
    */
   public static boolean isIPAddress(String str) {
      int ndots = 0;
      for (int k = 0; k < str.length(); k++) {
         char chr = str.charAt(k);
         if ((chr >= '0') && (chr <= '9')) {
            continue;
         }
         if (chr == '.') {
            ndots++;
         }
         else {
            return false;
         }
      }// end of for
      if (ndots == 3) {
         return true;
      }
      else {
         if (Debug.isInfo())
            Debug.info(str + "is not an IPaddr.  NumDots:" + ndots);
      }
      return false;
   }

   /**
    * Returns true if str is of form 08:00:20:a1:b2:c7 or 0x0 28 2e b8 4a 1f
    */
   public static boolean isPhysicalAddress(String str) {
      // 17 chars with colons or 14 without
      if ((str.length() == 17) && (str.charAt(2) == ':')) {
         // For the colon form, only the length and the third character are checked, e.g.
         // "08:00:20:a1:b2:c7" is 17 chars with ':' at index 2. The hex form needs 14 chars
         // starting with "0x" or "0X".
         return true;
      }
      if ((str.length() == 14) && (str.charAt(0) == '0')
            && (str.charAt(1) == 'x' || str.charAt(1) == 'X')) {
         return true;
      }
      return false;
   }
   
   /**
    * Returns the node name after the NamedNode is initialized.
    */
   protected final String getNodeName() {
      // Can be null when topmd returned ovwId 0 for the name.
      return this.nodeName;
   }

   /**
    * Returns the node name as it was given. Normally this is the same
    * as the nodeName.
    */
   public final String getGivenNodeName() {
      return this.givenNodeName;
   }

   // accessor functions-----------------------------------------------------

   public final TopoNode getTopoNode() {
      return this.topoNode;
   }

   public final NmosNode getNmosNode() {
      return this.nmosNode;
   }

   public final int getOvwId() {
      return this.ovwId;
   }

   protected final NodeStationInfo getNsInfo() {
      return this.nsInfo;
   }

   public final String toString() {
      StringBuffer stb = new StringBuffer(this.givenNodeName);
      // If nodeName is null, equals returns false and the output reads like "host (null)".
      if (!this.givenNodeName.equals(this.nodeName)) {
         stb.append(" (");
         stb.append(this.nodeName);
         stb.append(")");
      }
      if (this.nmosNode != null) {
         stb.append(" NMOS UUID:");
         stb.append(this.nmosNode.getObjID());
      }
      if (this.ovwId != 0) {
         stb.append(" ovwID:");
         stb.append(this.ovwId);
      }
      return stb.toString();
   }

   /**
    * Returns true iff the string is in format of UUID ie like
    * 7f42ca55-1410-4636-8317-61e909ddd016. We are simply looking for the format
    * here, not caring whether, for example, all hex digits.
    */
   public static boolean isUUID(String str) {
      // Positions 8, 13, 18 and 23 are the dashes of the 8-4-4-4-12 layout. No other character is
      // checked, and a null argument throws NullPointerException.
      if (str.length() != 36)
         return false;
      if (str.charAt(8) != '-')
         return false;
      if (str.charAt(13) != '-')
         return false;
      if (str.charAt(18) != '-')
         return false;
      if (str.charAt(23) != '-')
         return false;
      return true;
   }

   /**
    * Returns true iff ipAddress has four fields, each of which is between 1 and
    * 255 inclusively. If not, an error message is appended to fieldName.
    */
   public static boolean isValidIPAddress(BrowserInfo infoHolder_,
         String ipAddress, StringBuffer fieldName) {
      return isValidIpAddrOrSubnetMask(infoHolder_, ipAddress, fieldName, true);
   }

   /**
    * Returns true iff subMask is valid. If not, an error message is appended
    * to fieldName.
    */
   public static boolean isValidSubnetMask(BrowserInfo infoHolder_,
         String subMask, StringBuffer fieldName) {
      return isValidIpAddrOrSubnetMask(infoHolder_, subMask, fieldName, false);
   }

   /**
    * Returns true iff ipAddress is valid. If the argument isIpAddr is false, it
    * is tested for validity as a subnet mask. Else it is tested as an IP
    * address, i.e. four fields, each of which is between 1 and 255 inclusively.
    * If it is not valid, an error message is appended to fieldName.
    */
   private static boolean isValidIpAddrOrSubnetMask(BrowserInfo infoHolder_,
         String ipAddress, StringBuffer fieldName, boolean isIpAddr) {
      // A null buffer is replaced so the appends below need no null checks. The message is then
      // not visible to the caller.
      if (fieldName == null) {
         fieldName = new StringBuffer();
      }

      // StringTokenizer skips empty tokens, so "1..2.3" counts 3 tokens and "1.2.3.4." counts 4.
      StringTokenizer st = new StringTokenizer(ipAddress, ".");
      String screenFieldName = isIpAddr ? MsgHandler.getString(infoHolder_
            .getResourceBundle(), 89, "IP Address") : MsgHandler.getString(
            infoHolder_.getResourceBundle(), 90, "Subnet Mask");
      
      if (st.countTokens() != 4) {
         MessageFormat msg = new MessageFormat(MsgHandler.getString(
               infoHolder_.getResourceBundle(), 159,
               "The {0} {1} should have 4 octets, found {2} octets."));
         Integer octetCount = new Integer(st.countTokens());

         fieldName.append(msg.format(new Object[] { screenFieldName,
               ipAddress, octetCount }));
         return false;
      }
      boolean haveNonPartialMask = false;
      while (st.hasMoreTokens()) {
         int tokenValue = 0;
         String oneToken = st.nextToken();
         try {
            // Validation stops at the first token that is not an integer.
            tokenValue = Integer.parseInt(oneToken);
         }
         catch (NumberFormatException ex) {
            MessageFormat msg = new MessageFormat(MsgHandler.getString(
                  infoHolder_.getResourceBundle(), 160,
                  "The {0} {1} should have 4 octets, each one a valid integer. {2} is not a valid integer."));
            fieldName.append(msg.format(new Object[]{screenFieldName,
                  ipAddress, oneToken}));
            return false;
         }//end of catch block
         if (isIpAddr) {
            if ((tokenValue > 255) || (tokenValue < 1)) {
               MessageFormat msg = new MessageFormat(MsgHandler.getString(
                     infoHolder_.getResourceBundle(), 161,
                     "The {0} {1} may only contain a value in the range of 1 - 255, found: {2}."));
               fieldName.append(msg.format(new Object[] { screenFieldName,
                     ipAddress, oneToken }));
               return false;
            }
         }
         else {//we are testing a subnetmask
            if (haveNonPartialMask == false) {
               if ((tokenValue != 255) && (tokenValue != 254)
                     && (tokenValue != 252) && (tokenValue != 248)
                     && (tokenValue != 240) && (tokenValue != 224)
                     && (tokenValue != 192) && (tokenValue != 128)
                     && (tokenValue != 0)) {
                  fieldName
                        .append(MsgHandler
                              .getString(
                                    infoHolder_.getResourceBundle(),
                                    169,
                                    "An octet of the Subnet Mask may only contain one of the following values: "
                                          + "255, 254, 252, 248, 240, 224, 192, 128, or 0. The first octet may not be 0."));
                  return false;
               }
               else if (tokenValue < 255){
                  haveNonPartialMask = true;//we have already used a nonpartialmask value
               }
            }
            else {//we've already found a nonpartial value above
               if (tokenValue != 0) {
                  MessageFormat msg = new MessageFormat(MsgHandler.getString(infoHolder_
                              .getResourceBundle(),
                              162,
                              "An octet of the Subnet Mask must be zero when it follows "
                                    + "an octet that contains a value other than 255. "
                                    + "For example, 255.128.0.0 is valid, but {0} is not."));
                  fieldName.append(msg.format(new Object[] { ipAddress }));
                  return false;
               }
            }//end of else block
         }//end of else, ie we are testing a subnetmask
      }// end of while
      return true;
   }// end of isValidIpAddrOrSubnetMask

   /**
    * Get the information on the node or interface for the given node name.
    * Normally this will be a node, but it may be an interface, given by
    * IP address or physical address.
    * <p>
    * If an interface is found, the interface member variables are set, and the
    * returned NodeStationInfo is the info for the interface's node.
    * <p>
    * Throws appropriate exceptions
    */
   private NodeStationInfo getNodeStationForNodeOrIface(BrowserInfo infoHolder)
         throws TopmdException {
      // first test if the given name denotes an interface;
      // if so, from this we will get the node
      TopoNetInterface netInterface = getInterfaceIfSpecified(this.givenNodeName);
      // The interface check runs first, so MAC and IP inputs resolve to the ovwId of the node that
      // owns the interface. The node-name lookup runs only when this returns null.
      if (netInterface != null) {
         // user gave us an interface
         String ifIPaddr_ = netInterface.getInterfaceIPaddr();

         String ifname = MsgHandler.getString(infoHolder.getResourceBundle(),
               139, "Interface");

         // ifTypeStr and ifIndexStr are filled only when the interface reports them as valid;
         // otherwise they stay null.
         this.ifTypeStr = null;
         if (netInterface.isValidInterfaceType()) {
            this.ifTypeStr = netInterface.getInterfaceType();
         }

         this.ifIndexStr = null;
         if (netInterface.isValidIfIndex()) {
            // the interface number is the iface index
            this.ifIndexStr = String.valueOf(netInterface.getInterfaceNumber());
         }

         NodeStationInfo nodeStationInfo = new NodeStationInfo(netInterface
               .getNodeOvwId());

         this.ifNameStr = netInterface.getName();
         ifPhysAddrStr = netInterface.getInterfacePhysAddr();

         if ((ifIPaddr_ == null) || (ifIPaddr_.length() <= 0)
               || ifIPaddr_.equals("0.0.0.0")) {
            ifIpAddrStr = null;
         }
         else {
            ifIpAddrStr = netInterface.getIpAddrWithPrefixLength();
         }
         return nodeStationInfo;
      }
      // ---------------------------------------------------------------------------
      // no interface found, so assume it is node name
      NodeStationInfo nodeStationInfo = new NodeStationInfo(this.givenNodeName);
      // A name that resolves to something other than a node is rejected, so callers only get node
      // or interface data.
      if (nodeStationInfo.getIsNode() == false) {
         throw new TopmdNoSuchObjectException(MsgHandler.getString(infoHolder
               .getResourceBundle(), 49,
               "Neighbor View is only valid for nodes or interfaces, and this object is not a node or an interface."));
      }
      return nodeStationInfo;
   }

   /**
    * Returns the interface denoted by the argument, or null if it does not
    * denote an interface.
    */
   private static TopoNetInterface getInterfaceIfSpecified(String arg) {
      // If the physical-address lookup fails, the argument is not an interface and the caller
      // tries it as a node name.
      if (isPhysicalAddress(arg)) {
         try {
            return TopoNative.getTopoNetInterfaceByPhysAddr(arg, null, null);
         }
         catch (TopmdException ex) {
            if (Debug.isStatus()) {
               Debug.printStackTraceForStatus("getTopoNetInterfaceByPhysAddr("
                     + arg + ")", ex);
            }
            // ignore, probably because there is no such interface, so let the
            // caller treat it as if the argument is a node
            return null;
         }
      }
      // ---------------------------------------------------------------------------
      if (!isIPAddress(arg)) {
         return null;
      }
      // ---------------------------------------------------------------------------
      try {
         // A failed lookup is logged, and the string is then treated as a node name.
         return TopoNative.getTopoNetInterfaceByIPAddr(arg, null, null);
      }
      catch (TopmdException ex) {
         if (Debug.isStatus()) {
            Debug.printStackTraceForStatus("getTopoNetInterfaceByIPAddr("+ arg +
                              "), assuming not an interface", ex);
         }
         // ignore, probably because there is no such interface, so let the
         // caller treat it as if the argument is a node
         return null;
      }
   }

   // ----------------data members------------------------------------------
   /**
    * initially unknown, e.g. a host name or IP address
    */
   private String nodeName = null;
   /**
    * Holds the trimmed input and is never null after construction.
    */
   private final String givenNodeName;

   private TopoNode topoNode = null;

   /** need this for the UUID */
   private NmosNode nmosNode = null;

   /** the nodes TopoNode ID, initially 0 until we set it from TopoNode */
   private int ovwId = 0;

   /**
    * the nodeStationInfo determined from the user's input, be it nodeName or a
    * name from an interface
    */
   private NodeStationInfo nsInfo = null;

   /**
    * if an interface was found set the values
    */
   private String ifTypeStr = null;
   private String ifIndexStr = null;
   private String ifNameStr = null;
   private String ifPhysAddrStr = null;
   private String ifIpAddrStr = null;
}
