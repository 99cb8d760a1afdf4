package com.hp.ov.topology;

import java.util.Locale;
import java.util.ResourceBundle;

public final class MsgHandler
{
	public static String getString( final ResourceBundle localeBundle, final int msgNumber, final String defaultMsg )
	{
		if ( localeBundle == null )
			return defaultMsg;

		try
		{
			// The key is the decimal form of the number, so 47 looks up "47". A missing key or any
			// other exception falls back to defaultMsg.
			return localeBundle.getString( msgNumber + "" );
		}
		catch ( final Exception e )
		{
		}
		return defaultMsg;
	}

	/**
	 * Returns the resource bundle for specified
	 * locale and returns null if en because we should be using defaults in code
	 *
	 * @param reqLocale
	 * @return
	 */
	public static ResourceBundle getResourceBundle( final Locale reqLocale )
	{
		final Locale locale = reqLocale == null ? Locale.getDefault() : reqLocale;

		final String language = locale.getLanguage();
		// means is english, we should be using default english defined in code
		if ( language.equals( "en" ) )
			return null;

		try
		{
			// get locale specific resource bundle if locale is not english
			return ResourceBundle.getBundle( "com.hp.ov.topology.topologyRes", locale );
		}
		catch ( final Exception e )
		{
		}

		return null;
	}

}
