/*
 * Recognizes license events by their specific event number, turns them into localized text, and
 * keeps the latest license facts in static fields. processForAppletIfLicenseEvent reads dates or
 * counts from one event's PDU, builds text through the get_..._Text helpers, and sends it to one
 * applet proxy as an error or a warning, prefixing the sender for remote events.
 * checkIncommingEventForLicenseInfoOrIgnore stores the same values in the shared static fields and
 * zeroes them on the update event. appendAdditionalLicenseInfo later renders every nonzero field
 * as HTML, so zero in a field means nothing to report.
 */
package com.hp.ov.topology;

import com.hp.ov.event.PmdEventPDU;

import hp.ov.util.Native;
import hp.ov.util.PasswordNative;

import java.text.MessageFormat;

/**
 * Given the TopologyStatusEvent received, determine if it is a license violation event.
 */
final class LicenseEvent{

    /**
     * Every member is static, so an instance holds no state.
     */
    protected LicenseEvent(){
    }  
  
    /**
     * Returns true only when the event matches one of six license types and a message was sent;
     * any other event, including LIC_UPDATED_EV, returns false and sends nothing.
     */
    public static boolean processForAppletIfLicenseEvent(DynamicViewAppletProxy proxyParm,
                                                         TopoStatusEvent s)

    {
        BrowserInfo binfo = proxyParm.getBrowserInfo();
        PmdEventPDU x  = s.getPdu();
        // The value of getExtraDataVB4 is appended in parentheses after the text, so with the
        // default text and a value of 250 the message ends "reached (250)".
        if (s.getSpecificEvent() == LicenseEvent.LIC_NODE_VIOLATION_EV) {
            String str =  MsgHandler.getString(binfo.getResourceBundle(), 38, "Network Node Manager licensed maximum number of managed nodes reached ");
            sendLicenseViolationMsg(proxyParm, x, str + "(" + s.getExtraDataVB4() + ")");
            return true;
        } else if (s.getSpecificEvent() == LicenseEvent.LIC_EXPIRE_EV) {
            // Both expiry events are sent as errors, while the two will-expire events below go out
            // as warnings through sendNearLicenseViolationMsg.
            sendLicenseViolationMsg(proxyParm, x, get_LIC_EXPIRE_EV_Text(binfo, getExpiredLicenseTime_t(x)));
            return true;
        } else if (s.getSpecificEvent() == LicenseEvent.LIC_WARN_EXPIRE_EV) {
            sendNearLicenseViolationMsg(proxyParm, x, get_LIC_WARN_EXPIRE_EV_Text(binfo, getWillExpireLicenseTime_t(x)));
            return true;
        } else if (s.getSpecificEvent() == LicenseEvent.LIC_NNMAE_NODE_VIOLATE) {
            sendLicenseViolationMsg(proxyParm, x, getNNMAEviolationText( binfo,getNNMAEnodeViolate_NumLicensedCount(x),getNNMAEnodeViolate_BanksNeededCount(x)));
            return true;
        } else if (s.getSpecificEvent() == LicenseEvent.LIC_NNMAE_WARN_EXPIRE) {
            sendNearLicenseViolationMsg(proxyParm, x, get_LIC_NNMAE_WARN_EXPIRE_Text(binfo, getNNMAEwillExpireLicenseTime_t(x)));
            return true;
        } else if (s.getSpecificEvent() == LicenseEvent.LIC_NNMAE_EXPIRE) {
            sendLicenseViolationMsg(proxyParm, x, get_LIC_NNMAE_EXPIRE_Text(binfo, getNNMAEexpiredLicenseTime_t(x)));
            return true;
        }

        return false;


    }

    /**
     * Records license values from a raw PDU into the static fields. Returns true only for
     * LIC_UPDATED_EV, after the fields are cleared and LicenseCheck.updateCache runs; recorded
     * events and unrelated events both return false.
     */
    public static boolean checkIncommingEventForLicenseInfoOrIgnore(PmdEventPDU thePmdEvent) {
        if (thePmdEvent.getSpecificHPevent() == LicenseEvent.LIC_EXPIRE_EV) {
          expiredLicenseTime_t = getExpiredLicenseTime_t(thePmdEvent);
          return false;
        } else if (thePmdEvent.getSpecificHPevent() == LicenseEvent.LIC_WARN_EXPIRE_EV) {
          willExpireLicenseTime_t = getWillExpireLicenseTime_t(thePmdEvent);
          return false;
        } else if (thePmdEvent.getSpecificHPevent() == LicenseEvent.LIC_NNMAE_NODE_VIOLATE) {
          // The licensed count is stored before the banks-needed count is parsed, so if the second
          // parse throws NumberFormatException the first field already holds the new value.
          NNMAEnodeViolate_NumLicensedCount = getNNMAEnodeViolate_NumLicensedCount(thePmdEvent);
          NNMAEnodeViolate_BanksNeededCount = getNNMAEnodeViolate_BanksNeededCount(thePmdEvent);
          return false;
        } else if (thePmdEvent.getSpecificHPevent() == LicenseEvent.LIC_NNMAE_WARN_EXPIRE) {
          NNMAEwillExpireLicenseTime_t = getNNMAEwillExpireLicenseTime_t(thePmdEvent);
          return false;
        } else if (thePmdEvent.getSpecificHPevent() == LicenseEvent.LIC_NNMAE_EXPIRE) {
          NNMAEexpiredLicenseTime_t = getNNMAEexpiredLicenseTime_t(thePmdEvent);
          return false;
        } /*WHEN THIS LIC_UPDATED_EV is recieved clear out the caches*/ else if (thePmdEvent.getSpecificHPevent() == LicenseEvent.LIC_UPDATED_EV) {
          // The chained assignment sets all six fields to 0, so appendAdditionalLicenseInfo shows
          // nothing more until new license events arrive.
          NNMAEnodeViolate_BanksNeededCount =
          NNMAEnodeViolate_NumLicensedCount =
          expiredLicenseTime_t =
          willExpireLicenseTime_t =
          NNMAEexpiredLicenseTime_t =
          NNMAEwillExpireLicenseTime_t = 0;
          LicenseCheck.updateCache();
          return true;

        }
        return false;
    }


    /**
     * Appends HTML in a fixed order: node violation with its link, each expiry or will-expire
     * message whose time is nonzero, the extended-topology hint, then a single link. Example: with
     * only willExpireLicenseTime_t set, it appends one will-expire message and the
     * EvaluationExpired link, but no extended-topology text.
     */
    public static void appendAdditionalLicenseInfo(StringBuffer retSB,
                                                   BrowserInfo binfo) {
        boolean showExtTopoMessage = false;
        boolean showNoLicenseMsgs = false;
        // The violation block depends only on the banks-needed count; a nonzero licensed count
        // alone shows nothing.
        if (NNMAEnodeViolate_BanksNeededCount > 0) { // LICENSE VIOLATION OCCURED
            retSB.append(HtmlUtil.getErrorHTML(getNNMAEviolationText(binfo,NNMAEnodeViolate_NumLicensedCount,NNMAEnodeViolate_BanksNeededCount)));
            String url = HtmlUtil.clickHereLinkToYadaYada(binfo,false,HtmlUtil.getReleaseNotesURLdefaultToC(binfo,"ExtTopoLicenseViolated.html"),
                                          MsgHandler.getString(binfo.getResourceBundle(),
                                                               39, "get more information on obtaining additional licenses."));
            retSB.append(HtmlUtil.getErrorHTML(url + HtmlUtil.getBRtag()));
        }
        // LICENSE WILL EXPIRE ETC.?
        if (expiredLicenseTime_t != 0) {
          retSB.append(HtmlUtil.getErrorHTML(get_LIC_EXPIRE_EV_Text(binfo,expiredLicenseTime_t)));
          showNoLicenseMsgs = true;
        }
        if (willExpireLicenseTime_t != 0) {
          retSB.append(HtmlUtil.getErrorHTML(get_LIC_WARN_EXPIRE_EV_Text(binfo,willExpireLicenseTime_t)));
          showNoLicenseMsgs = true;
        }
        if (NNMAEexpiredLicenseTime_t != 0) {
          retSB.append(HtmlUtil.getErrorHTML(get_LIC_NNMAE_EXPIRE_Text(binfo,NNMAEexpiredLicenseTime_t)));
          showExtTopoMessage = true;
          showNoLicenseMsgs = true;
        }
        if (NNMAEwillExpireLicenseTime_t != 0) {
          retSB.append(HtmlUtil.getErrorHTML(get_LIC_NNMAE_WARN_EXPIRE_Text(binfo,NNMAEwillExpireLicenseTime_t)));
          showExtTopoMessage = true;
          showNoLicenseMsgs = true;
        }

        // Only the two Advanced Edition time fields set showExtTopoMessage, and the hint also
        // needs PasswordNative.isExtendedTopologyEnabled to return true.
        if (showExtTopoMessage && PasswordNative.isExtendedTopologyEnabled()) {
          // The variable syntax follows the OS shell, so on Windows the command reads
          // "%OV_BIN%\setupExtTopo.ovpl -disable" and elsewhere "$OV_BIN/setupExtTopo.ovpl
          // -disable".
          String ovbin  = "$OV_BIN/";
          if (Native.isOSwindows()) {
             ovbin = "%OV_BIN%\\";
          }
          Object[] args = {ovbin};
          // This pattern is a literal rather than a resource-bundle lookup, so it is not localized
          // like the other messages.
          retSB.append(new MessageFormat("You will get this message as long as you use the Extended Topology features with an unlicensed NNM Advanced Edition. To disable NNM Extended Topology, run <KBD>{0}setupExtTopo.ovpl -disable</KBD>."  ).format(args));
          HtmlUtil.appendBRtag(retSB);
        }
        // The link is added once, however many expiry messages were appended above.
        if (showNoLicenseMsgs) {
          String url = HtmlUtil.clickHereLinkToYadaYada(binfo, false, HtmlUtil.getReleaseNotesURLdefaultToC(binfo,"EvaluationExpired.html"), MsgHandler.getString(binfo.getResourceBundle(), 40, "get more information on obtaining a license."));
          retSB.append(HtmlUtil.getErrorHTML(url + HtmlUtil.getBRtag()));
        }
    }
    /**
     * Expiry times come from varbind 5 of the PDU as epoch values; the will-expire helpers make
     * the same call with true as a second argument.
     */
    private static long getExpiredLicenseTime_t(PmdEventPDU x) {
      return  x.getVarbindAsEpoc(5);
    }
    private static long getWillExpireLicenseTime_t(PmdEventPDU x) {
      return  x.getVarbindAsEpoc(5, true);
    }
    /**
     * The counts come from positional values 4 and 5, parsed as decimal longs; a non-numeric value
     * throws NumberFormatException to the caller.
     */
    private static long getNNMAEnodeViolate_NumLicensedCount(PmdEventPDU x) {
       return  Long.parseLong(x.getPositionalValue(4));
    }
    private static long getNNMAEnodeViolate_BanksNeededCount(PmdEventPDU x) {
        return  Long.parseLong(x.getPositionalValue(5));
    }
    private static long getNNMAEwillExpireLicenseTime_t(PmdEventPDU x) {
      return  x.getVarbindAsEpoc(5, true);
    }
    private static long getNNMAEexpiredLicenseTime_t(PmdEventPDU x) {
      return  x.getVarbindAsEpoc(5);
    }

    /**
     * MessageFormat formats Long arguments with the locale's number format, so 1000 becomes
     * "1,000" in an English locale. Resource key 155 supplies the pattern, with the English text
     * as fallback.
     */
    private static String getNNMAEviolationText(BrowserInfo bi, long  numLicensedCount,
                                                long BanksNeededCount){
      Object[] args = { new Long(numLicensedCount), new Long(BanksNeededCount) };

      return new MessageFormat(
          MsgHandler.getString(bi.getResourceBundle(), 155,
                               "NNM Advanced Edition licensed maximum number of managed nodes reached ({0}).\n" +
                               "NNM Advanced Edition is now running outside of licensed parameters.\n" +
                               "{1} Additional 250 Node Bank license(s) (or the equivalent number of larger Node Bank licenses) must be purchased.")).format(args);
    }
    /**
     * The epoch time is first turned into a locale date string by BrowserInfo, and that string is
     * substituted for {0}.
     */
    private static String get_LIC_EXPIRE_EV_Text(BrowserInfo bi, long expiredTime) {
      Object[] args = { bi.getLocaleTime_tDateStr(expiredTime) };
      return new MessageFormat( MsgHandler.getString(bi.getResourceBundle(),41,"Network Node Manager license expired on {0}.\n" +
                                     "WARNING: YOU ARE USING AN EXPIRED LICENSE.  PLEASE\n" +
                                     "CONTACT YOUR HP SALES REPRESENTATIVE OR CHANNEL PARTNER\n" +
                                     "TO PURCHASE A NETWORK NODE MANAGER LICENSE.")).format(args);
    }

    private static String get_LIC_NNMAE_EXPIRE_Text(BrowserInfo bi, long expiredTime) {
    Object[] args = { bi.getLocaleTime_tDateStr(expiredTime) };

    return new MessageFormat( MsgHandler.getString(bi.getResourceBundle(),156,"Network Node Manager Advanced Edition license expired on {0}.\n" +
                                   "WARNING: YOU ARE USING AN EXPIRED LICENSE.  PLEASE\n" +
                                   "CONTACT YOUR HP SALES REPRESENTATIVE OR CHANNEL PARTNER\n" +
                                   "TO PURCHASE AN NNM ADVANCED EDITION LICENSE.")).format(args);
    }
    private static String get_LIC_WARN_EXPIRE_EV_Text(BrowserInfo bi, long willExpireTime) {
      Object[] args = { bi.getLocaleTime_tDateStr(willExpireTime) };

      return new MessageFormat( MsgHandler.getString(bi.getResourceBundle(),157,"Network Node Manager Starter Edition license will expire on {0}")).format(args);
    }

    private static String get_LIC_NNMAE_WARN_EXPIRE_Text(BrowserInfo bi, long willExpireTime) {
      Object[] args = { bi.getLocaleTime_tDateStr(willExpireTime) };

      return new MessageFormat( MsgHandler.getString(bi.getResourceBundle(),158,"Network Node Manager Advanced Edition license will expire on {0}")).format(args);
    }



    // event types:
    public static final int LIC_NODE_VIOLATION_EV = 59179225;
    public static final int LIC_EXPIRE_EV = 59179227;
    public static final int LIC_WARN_EXPIRE_EV = 59179228;
    /**
     * Used only to clear the cached fields in checkIncommingEventForLicenseInfoOrIgnore;
     * processForAppletIfLicenseEvent does not handle it.
     */
    public static final int LIC_UPDATED_EV = 59179236;
    public static final int LIC_NNMAE_NODE_VIOLATE = 59179237;
    public static final int LIC_NNMAE_WARN_EXPIRE = 59179238;
    public static final int LIC_NNMAE_EXPIRE = 59179239;




    /**
     * A remote PDU gets the remote title and its message wrapped by makeRemoteMsg before
     * sendErrorMsg is called.
     */
    private static void sendLicenseViolationMsg(DynamicViewAppletProxy paramDVAP, PmdEventPDU pduParm, String msgParm) {
        String titleStr = null;
        BrowserInfo bi = paramDVAP.getBrowserInfo();
        if (pduParm.isRemoteSource()) {
          titleStr = MsgHandler.getString(bi.getResourceBundle(), 42,
                                          "Remote License Violation");
          msgParm = makeRemoteMsg(bi, pduParm, msgParm);
        } else {
          titleStr = MsgHandler.getString(bi.getResourceBundle(), 43,
                                          "License Violation");
        }
        paramDVAP.sendErrorMsg(titleStr, msgParm);

    }
    /**
     * Mirrors sendLicenseViolationMsg but with near-violation titles and sendWarnMsg.
     */
    private static void sendNearLicenseViolationMsg(DynamicViewAppletProxy paramDVAP, PmdEventPDU pduParm, String msgParm) {
        String title = null;
        BrowserInfo bi = paramDVAP.getBrowserInfo();
        if (pduParm.isRemoteSource()) {
          title = MsgHandler.getString(bi.getResourceBundle(),
                                       44, "Remote Near License Violation");
          msgParm = makeRemoteMsg(paramDVAP.getBrowserInfo(), pduParm, msgParm);
        } else {
          title = MsgHandler.getString(bi.getResourceBundle(), 45,
                                       "Near License Violation");
        }
        paramDVAP.sendWarnMsg(title, msgParm);

    }

    /**
     * With the default pattern, sender "cs1" and message "X" give "Event from remote collection
     * station cs1:" followed by a newline and "X".
     */
    private static String makeRemoteMsg(BrowserInfo bi, PmdEventPDU pduParm, String msgParm){
      Object[] args = { pduParm.getRemoteSenderHostName(), msgParm };
      return new MessageFormat(
          MsgHandler.getString(bi.getResourceBundle(), 46,
                               "Event from remote collection station {0}:\n{1}")).format(args);
    }
    /**
     * Cache shared across all callers: written by checkIncommingEventForLicenseInfoOrIgnore and
     * read by appendAdditionalLicenseInfo, with 0 meaning unset.
     */
    private static long NNMAEnodeViolate_BanksNeededCount = 0;
    private static long NNMAEnodeViolate_NumLicensedCount = 0;
    private static long expiredLicenseTime_t = 0;
    private static long NNMAEexpiredLicenseTime_t = 0;
    private static long willExpireLicenseTime_t = 0;
    private static long NNMAEwillExpireLicenseTime_t = 0;


}
