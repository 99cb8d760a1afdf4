package com.hp.ov.topology;

import com.hp.ov.nmtopology.NameValuePair;
import com.hp.ov.nmtopology.NmosVlan;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * This class is a wrapper for a StringBuffer used for MouseOver HTML text.
 * Long values are broken into short lines.  Once the maximum number of lines
 * is reached, new lines are simply dropped.
 *
 */
public final class MouseOver
{
	MouseOver(
		ResourceBundle resourceBundle,
		DateFormat dateTimeFormat,
		ResourceBundle nmosResourceBundle,
		String mouseOverFont,
		boolean debugMouseOver,
		String initialVal
	)
	{
		sb = initialVal == null ? new StringBuffer() : new StringBuffer( initialVal );
		// set prepend BR flag only if there is initialVal text
		prependBR = ( sb.length() > 0 );
		this.resourceBundle = resourceBundle;
		this.dateTimeFormat = dateTimeFormat;
		this.nmosResourceBundle = nmosResourceBundle;
		this.debugMouseOver = debugMouseOver;
		this.mouseOverFont = mouseOverFont;
	}

	// copy constructor
	MouseOver( MouseOver mouseOver )
	{
		// Only the settings are copied. The new object starts with empty text and zero counters.
		this(	mouseOver.getResourceBundle(),
				mouseOver.getDateTimeFormat(),
				mouseOver.getNmosResourceBundle(),
				mouseOver.getMouseOverFont(),
				mouseOver.getDebugMouseOver(),
				null );
	}

	/**
	 * The text is appended without escaping. appendPair escapes both the name and the value.
	 */
	public void appendHTML( final String htmlText )
	{
		if ( addLineCountCheckIsMouseOverFull() )
			return;

		addBRifNeeded();

		sb.append( htmlText );

		prependBR = true;
	}

	public void appendHTML( final int msgNumber, final String defaultMsg )
	{
		appendHTML( getString( msgNumber, defaultMsg ) );
	}

	/**
	 * Add a horizontal line
	 * @param brwsInfo
	 */
	public void appendSeparator( final BrowserInfo brwsInfo )
	{
		if ( addLineCountCheckIsMouseOverFull() )
			return;

		// close the font tag
		sb.append( "</FONT>" );

		HtmlUtil.appendHRtag( sb );

		// reopen font tag
		sb.append( "<FONT STYLE=\"" )
			.append( brwsInfo.getMouseOverFont() )
			.append( "\">" );

		// The HR tag already ends the line, so the next append needs no BR before it.
		prependBR = false;
	}

	/**
	 * Appends the title in bold, if there is one
	 * @param s
	 */
	public void appendTitle( final String s )
	{
		if ( ( s == null ) || s.length() == 0 )
			return;

		appendHTML( "<B>" + s + "</B>" );
	}

	public void addNameValuePairs( final ArrayList nvpList )
	{
		final Iterator it = nvpList.iterator();

		while ( it.hasNext() )
		{
			final NameValuePair nvp = (NameValuePair) it.next();
			appendPair( nvp.getName(), nvp.getValue() );
		}
	}

	public String toString( final ResourceBundle resourceBundle )
	{
		return toStringBuffer( resourceBundle ).toString();
	}

	public void appendVLANs( final ResourceBundle resourceBundle, final List vlanList )
	{
		if ( vlanList == null || vlanList.size() == 0 )
			return;

		final StringBuffer vlanStrings = new StringBuffer();

		final Iterator i = vlanList.iterator();

		while ( i.hasNext() )
		{
			final NmosVlan nmosVlan = (NmosVlan) i.next();

			String vlanName = nmosVlan.getVlanName();

			// Each name gets a leading space. The break step strips the first one.
			vlanStrings.append( " " + vlanName );
		}
		appendPair( MsgHandler.getString( resourceBundle, 47, "VLAN membership" ), vlanStrings.toString() );
	}

	public void appendPair( final String name, final String value )
	{
		// A null or empty value skips the whole pair, heading included, and uses none of the line
		// budget.
		if ( value == null || value.equals( "" ) )
			return;

		if ( addLineCountCheckIsMouseOverFull() )
			return;

		addBRifNeeded();

		if ( name != null && name.length() > 0 )
		{
			appendHeading( name );

			sb.append( " " );
		}

		// The heading's colon and the space after it take two more. For example, the name "Status"
		// gives an indent of 8, so the first value line holds 80 - 8 = 72 characters.
		final int indentLen = ( name == null || name.length() == 0 ? 0 : name.length() + 1 ) + 1;

		breakLongStringsWithHtml( value, indentLen );
		prependBR = true;
	}

	public void appendPair( final int msgNumber, final String defaultMsg, final String value )
	{
		appendPair( getString( msgNumber, defaultMsg ), value );
	}

	public void appendPair( final String name, final long value )
	{
		appendPair( name, String.valueOf( value ) );
	}

	public void appendPair( final int msgNumber, final String defaultMsg, final long value )
	{
		appendPair( getString( msgNumber, defaultMsg ), value );
	}

	public void appendPair( final String name, final int value )
	{
		appendPair( name, String.valueOf( value ) );
	}

	public void appendPair( final int msgNumber, final String defaultMsg, final int value )
	{
		appendPair( getString( msgNumber, defaultMsg ), String.valueOf( value ) );
	}

	public void appendPairIfDebug( final String name, final String value )
	{
		if ( debugMouseOver )
		{
			appendPair( "Debug: " + name, value );
		}
	}

	public void appendHTMLifDebug( final String htmlStr )
	{
		if ( debugMouseOver )
		{
			appendHTML( "<I>Debug:</I> " + htmlStr );
		}
	}

	public int length()
	{
		return sb.length();
	}

	/**
	 * Appends up to length lines from an array of strings
	 *
	 * @param heading
	 * @param array
	 * @param length
	 */
	public void appendArray( final String heading, final String[] array, final int length )
	{
		if ( array == null || array.length == 0 || length == 0 )
			return;

		if ( addLineCountCheckIsMouseOverFull() )
		{
			// The check above already counted and dropped one line, so only the other length - 1
			// lines are added here. For example, length 5 adds 1 + 4 = 5 dropped lines.
			numLinesDropped += length - 1; // -1 since line 1 was counted
			return;
		}

		addBRifNeeded();

		if ( heading != null && heading.length() > 0 )
		{
			appendHeading( heading );
		}
		prependBR = true;

		for ( int i = 0; i < length; i++ )
		{
			if ( addLineCountCheckIsMouseOverFull() )
				return;

			addBRifNeeded();

			sb.append( array[i] );
		}
	}

	public final boolean getDebugMouseOver()
	{
		return debugMouseOver;
	}

	/**
	 * @return Returns the nmosResourceBundle.
	 */
	public final ResourceBundle getNmosResourceBundle()
	{
		return nmosResourceBundle;
	}

	/**
	 * @return Returns the resourceBundle.
	 */
	public final ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}

	public final String getMouseOverFont()
	{
		return mouseOverFont;
	}

	/**
	 * @return Returns the dateTimeFormat.
	 */
	public final DateFormat getDateTimeFormat()
	{
		return dateTimeFormat;
	}

	/** Take a long argument which is a number of seconds since the Epoch (like Unix stores)
	 * and return a string which is formatted using the locale specific date/time formatter.
	 *
	 * @param time_t    a number of seconds since Jan 1, 1970 00:00 GMT
	 * @return     a string which is a formated representation of this time
	 */
	protected String getLocalizedTimeStrFromTimeT( final long time_t )
	{
		// The value is in seconds and Date takes milliseconds. The 1000L keeps the product in long
		// arithmetic, so 86400 gives 86,400,000.
		final Date date = new Date( 1000L * time_t );
		return dateTimeFormat.format( date );
	}

	/**
	 * gets a local language string from the resource bundle or the default msg
	 *
	 * @param msgNumber
	 * @param defaultMsg
	 * @return
	 */
	public String getString( final int msgNumber, final String defaultMsg )
	{
		return MsgHandler.getString( resourceBundle, msgNumber, defaultMsg );
	}

	public String toString()
	{
		// Passing null always gives the English suppression notice.
		return toString( null );
	}

	private StringBuffer toStringBuffer( final ResourceBundle resourceBundle )
	{
		// The suppression notice is appended after a BR, to a copy: sb itself is left as it was, so
		// each call adds it once. A null bundle gives the English default pattern.
		final int length = sb.length();
		if ( numLinesDropped > 0 )
		{
			HtmlUtil.appendBRtag( sb );

			final String pattern = MsgHandler.getString( resourceBundle, 48, "... ({0} lines suppressed) ..." );
			final MessageFormat mf = new MessageFormat( pattern );
			appendSafeHTML( mf.format( new Object[] { new Integer( numLinesDropped ) } ) );
		}
		final StringBuffer withNotice = new StringBuffer( sb );
		sb.setLength( length );
		return withNotice;
	}

	/**
	 * Limits the number of lines in the mouse over
	 * <p>
	 * Call this before appending any more
	 *
	 * @return true if should not append any more
	 */
	private boolean addLineCountCheckIsMouseOverFull()
	{
		// The old value is compared before the increment, so 41 calls pass (old values 0 to 40).
		// Every call counts as one line, whether it is accepted or rejected, and each rejected
		// call adds one to the dropped count.
		if ( numLines++ > MAX_MOUSEOVER_LINES )
		{
			numLinesDropped++;
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Breaks a long multi-line string up into lines of at most
	 * MAX_MOUSEOVER_LEN characters (the first line is shortened by indentLen).
	 * A line is broken at a newline if one falls within the line, otherwise
	 * at the last space, otherwise at the maximum length.
	 *
	 */
	private void breakLongStringsWithHtml( final String originalIn, final int indentLen )
	{
		// The broken lines of a value are not counted against MAX_MOUSEOVER_LINES. Only the
		// appendPair call that led here takes up one line.
		String inTemp = eatLeadingWhiteSpace( originalIn );

		// when we break before first char this is false.
		prependBR = false;

		// the first line shares its space with the heading
		int curLen = MAX_MOUSEOVER_LEN - indentLen;

		// While remaining string is too long break out one line and iterate.
		while ( inTemp.length() > curLen )
		{
			// find the first newline in the remaining string
			final int indexOfFirstNL = inTemp.indexOf( '\n' );

			// A newline that falls exactly at curLen is not taken here. The line is then broken at
			// a space instead.
			if ( indexOfFirstNL != -1 && indexOfFirstNL < curLen )
			{
				// break the line at the newline
				addBRifNeeded();
				appendSafeHTML( inTemp.substring( 0, indexOfFirstNL ) );
				prependBR = true;
				inTemp = inTemp.substring( indexOfFirstNL + 1 );
				inTemp = eatLeadingWhiteSpace( inTemp );

				curLen = MAX_MOUSEOVER_LEN;
			}
			else
			{
				final String tempLine1 = inTemp.substring( 0, curLen );
				// first find the last space in the 1st line
				final int indexOfLastSpaceInTempLine1 = tempLine1.lastIndexOf( ' ' );

				if ( indexOfLastSpaceInTempLine1 == -1 ) // no space
				{
					// arbitrary break at the maximum length
					addBRifNeeded();
					appendSafeHTML( tempLine1 );
					prependBR = true;
					// The cut is made inside the word and nothing is stripped from it. For
					// example, 100 characters with no spaces and an indent of 7 give a first line
					// of 73 and a last line of 27.
					inTemp = inTemp.substring( curLen );

					curLen = MAX_MOUSEOVER_LEN;
				}
				else
				{
					// break line at the last space
					// that is in the first max characters
					addBRifNeeded();
					appendSafeHTML( inTemp.substring( 0, indexOfLastSpaceInTempLine1 ) );
					prependBR = true;
					inTemp = inTemp.substring( indexOfLastSpaceInTempLine1 + 1 );
					inTemp = eatLeadingWhiteSpace( inTemp );

					curLen = MAX_MOUSEOVER_LEN;
				}
			}
		} // end while

		// then get and do the remaining line
		final String lastLineTemp = eatLeadingWhiteSpace( inTemp );

		// add if more than ws as the only character
		if ( lastLineTemp.length() == 0 )
			return;

		addBRifNeeded();
		appendSafeHTML( lastLineTemp );
		prependBR = true;
	}

	/**
	 * Only spaces and '\n' are removed here, not tabs or '\r'. An empty string comes back empty.
	 */
	private static String eatLeadingWhiteSpace( String in )
	{
		// eat any beginning white space
		while ( in.indexOf('\n') == 0 || in.indexOf( ' ' ) == 0 )
		{
			in = in.substring( 1 );
		}

		return in;
	}

	/**
	 * If the previous append added data, then add a line break
	 */
	private void addBRifNeeded()
	{
		if ( prependBR )
			HtmlUtil.appendBRtag( sb );
	}

	private void appendSafeHTML( final String s )
	{
		sb.append( HtmlUtil.makeSafeHTML ( s, false ) );
	}

	private void appendHeading( final String s )
	{
		sb.append( "<I>" );
		appendSafeHTML( s );
		sb.append( ":</I>" );
	}

	private int numLines = 0;
	private int numLinesDropped = 0;

	private boolean prependBR = false;

	/**
	 * The maximum length (characters) of a mouse over line.
	 */
	private static final int MAX_MOUSEOVER_LEN = 80;
	/** The maximum number of lines in any mouse over. */
	private static final int MAX_MOUSEOVER_LINES = 40;

	private final StringBuffer sb;
	private final boolean debugMouseOver;
	private final DateFormat dateTimeFormat;
	private final ResourceBundle resourceBundle;
	private final ResourceBundle nmosResourceBundle;

	private final String mouseOverFont;
}
