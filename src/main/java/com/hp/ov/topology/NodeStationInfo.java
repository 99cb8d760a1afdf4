/*
 * Resolves a node or station through TopoNative, either by local ovwId or by name, into a TopoDIM.
 * Its local and remote-primary details are copied into fields that cannot change afterward. The
 * HTML methods use those fields to warn when another collection station is primary for the object.
 * createLinkHTMLIfRemoteIsPrimary can also add a link to that station when the version parsed from
 * its description is high enough.
 */
package com.hp.ov.topology;

import java.text.MessageFormat;

public final class NodeStationInfo {
   private final String name;
   private final int localOvwId;

   private final String remotePrimary;
   private final String remoteDescription;
   private final int remoteOvwId;
   private final boolean isNode;
   /**
    * Unlike the other fields this one is public and not final, so code outside the class can
    * change what getIsInTopology reports.
    */
   public boolean isInTopology;

   /** use this constructor for stations */
   public NodeStationInfo(int ovwId) throws TopmdException {
      this(ovwId, null);
   }

   /** use this constructor for nodes */
   public NodeStationInfo(String name) throws TopmdException {
      this(0, name);
   }

   /** do not call this constructor directly */
   private NodeStationInfo(int ovwId, String name) throws TopmdException {
      // A null or empty name selects the lookup by ovwId. Any other name is looked up by name, and
      // the ovwId is ignored.
      TopoDIM topoDIM = null;
      if (name == null || name.length() == 0) {
         topoDIM = TopoNative.getIdFromLocalIdAndSetPrimaryInfo(ovwId);
      }
      else {
         topoDIM = TopoNative.getIdFromNameAndSetPrimaryInfo(name);
      }

      // A failed lookup in either form ends construction with TopmdCannotResolveName. The message
      // has no name in the ovwId case.
      if (topoDIM == null) {
         throw new TopmdCannotResolveName(name + " was not found");
      }

      // it could be that a local ovwId of 0 will be returned, if the
      // object is not ovtopmd discovered yet.
      this.isInTopology = (topoDIM.getLocalOvwId() != 0);
      // When TopoNative does not know the object yet, the caller's values are kept. For example,
      // NodeStationInfo(42) then has localOvwId 42 and a null name, and NodeStationInfo("host")
      // has localOvwId 0.
      if (!isInTopology) {
         this.localOvwId = ovwId;
         this.name = name;
      }
      else {
         this.localOvwId = topoDIM.getLocalOvwId();
         this.name = topoDIM.getLocalName();
      }
      this.remotePrimary = topoDIM.getRemotePrimary();
      this.remoteDescription = topoDIM.getRemoteDescription();
      this.remoteOvwId = topoDIM.getRemoteOvwId();
      this.isNode = topoDIM.getIsNode();
   }

   public String getName() {
      return this.name;
   }

   public int getLocalOvwId() {
      return this.localOvwId;
   }

   public boolean isPrimaryRemote() {
      // An empty remotePrimary means no other station is primary, and both HTML methods then
      // return an empty string.
      return this.remotePrimary.length() > 0;
   }

   public String getRemotePrimary() {
      return this.remotePrimary;
   }

   public String getRemoteDescription() {
      return this.remoteDescription;
   }

   public int getRemoteOvwId() {
      return this.remoteOvwId;
   }

   public boolean getIsNode() {
      return this.isNode;
   }

   public boolean getIsInTopology() {
      return this.isInTopology;
   }

   public String toString() {
      StringBuffer stb = new StringBuffer();
      stb.append("name:");
      stb.append(this.name);
      stb.append(" localOvwId:");
      stb.append(this.localOvwId);
      stb.append(" remotePrimary:");
      stb.append(this.remotePrimary);
      stb.append(" remoteOvwId:");
      stb.append(this.remoteOvwId);
      stb.append(" isInTopology:");
      stb.append(this.isInTopology);
      return stb.toString();
   }

   public String createLinkHTMLIfRemoteIsPrimary(BrowserInfo infoHolder_,
         String cmdLineArg, int nnmServePort, String restOfURL) {
      if (!isPrimaryRemote()) {
         return "";
      }
      // The remote notice is always included. The clickable link is added below it only when the
      // version test passes.
      String html = getRemoteWarningHTML(infoHolder_);

      // get the remote station's version from its description
      boolean isManaging = false;
      // The version is read from the number holding the first '0' in the description, taking up to
      // five characters. For example, "...07.01..." gives "07.01" = 7.01 and "...10.00..." gives
      // 10.0, both at least 6.3, so the link is offered. Text that cannot be parsed counts as 0,
      // and then no link is added.
      int index = remoteDescription.indexOf("0");
      // Moves index back to the first digit of the run that holds the first '0'. At index 0 or at
      // -1 (no '0' found) the loop does not run.
      while (index > 0 && Character.isDigit(remoteDescription.charAt(index - 1))) {
         --index;
      }
      if (index == -1) {
         if (Debug.isInfo()) {
            Debug.info("Can't find a 0 in " + remoteDescription);
         }
      }
      else {
         // The five-character window is cut short at the end of the description, so the string is
         // never read past its end.
         String alfVersionStr = remoteDescription.substring(index,
               Math.min(index + 5, remoteDescription.length()));
         Double alfVersion = null;
         try {
            alfVersion = Double.valueOf(alfVersionStr);
         }
         catch (NumberFormatException nfex) {
            if (Debug.isInfo()) {
               Debug.info("Bad format for " + alfVersionStr);
            }
            alfVersion = new Double(0);
         }
         Double minVersion = new Double(6.3);
         isManaging = alfVersion.compareTo(minVersion) >= 0;
      }

      if (isManaging) {
         // Only the host part is escaped here. The port and restOfURL are added unchanged.
         String link = "http://" + escapeHtml(remotePrimary) + ":" + nnmServePort
               + restOfURL;
         MessageFormat msg = new MessageFormat(MsgHandler.getString(
               infoHolder_.getResourceBundle(), 50,
               "view a {0} served by the remote collection station."));
         String viewRemotePrompt = msg.format(new Object[] { escapeHtml(cmdLineArg) });
         String str = HtmlUtil.clickHereLinkToYadaYada(infoHolder_, true,
               link, viewRemotePrompt);
         html = html + str;
         // The link is wrapped as a warning again, together with the remote notice that was
         // already wrapped in getRemoteWarningHTML.
         return HtmlUtil.getWarningHTML(html + HtmlUtil.getBRtag());
      }
      return html;
   }

   public String getRemoteWarningHTML(BrowserInfo infoHolder_) {
      if (!isPrimaryRemote()) {
         return "";
      }
      MessageFormat msg = new MessageFormat(MsgHandler.getString(infoHolder_
            .getResourceBundle(), 51,
            "Node <I>{0}</I> is managed by remote collection station <I>{1}</I>."));
      // Both values are escaped before they go into the markup. A null name, possible when the
      // object is not in topology, stays null and MessageFormat prints it as "null".
      String html = msg.format(new Object[] { escapeHtml(name),
            escapeHtml(remotePrimary) });
      html = HtmlUtil.getWarningHTML(html + HtmlUtil.getBRtag());
      return html;
   }

   /** Encodes plain text for inclusion in HTML content or attributes. */
   private static String escapeHtml(String text) {
      // Null passes through so that callers keep their own null handling.
      if (text == null) {
         return null;
      }
      StringBuffer stb = new StringBuffer(text.length());
      for (int k = 0; k < text.length(); k++) {
         char chr = text.charAt(k);
         switch (chr) {
            case '&': stb.append("&amp;"); break;
            case '<': stb.append("&lt;"); break;
            case '>': stb.append("&gt;"); break;
            case '"': stb.append("&quot;"); break;
            case '\'': stb.append("&#39;"); break;
            default: stb.append(chr);
         }
      }
      return stb.toString();
   }
}
