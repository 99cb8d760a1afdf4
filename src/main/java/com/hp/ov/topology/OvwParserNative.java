/*
 * Exposes two native string lookups from the ovwparser library, which is loaded once when the
 * class initializes; both natives synchronize on the class, so their calls are serialized.
 */
package com.hp.ov.topology;

public final class OvwParserNative
{
  private OvwParserNative()
  {
  }
  public static synchronized native String getStyleXMLURLandCreateIfNeeded (final boolean converLayout,
                                                                            final String prefix);
  public static synchronized native String getIconUrl(String iconName);
  public static String getErrMsg() 
  { 
    return errMsg; 
  }

  private static String errMsg = "";

  static
  {
    LoadNativeLibrary.loadNativeLibrary ("ovwparser");
  }
}
