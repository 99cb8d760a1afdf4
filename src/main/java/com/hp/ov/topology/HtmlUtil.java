package com.hp.ov.topology;

import com.hp.ov.config.VersionInfo;

import hp.ov.util.JavaPathInfo;
import hp.ov.util.OvNative;
import hp.ov.util.OvWWWNative;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletRequest;

/**
 * Utility methods which create commonly-used chunks of HTML and/or manipulate it.
 */
public final class HtmlUtil {

    /**
     * Prevent instantiation.
     */
    private HtmlUtil() {
    }

    /**
     * Get a HTML page which will display the given message and redirect to the given URL.
     *
     * @param msg              message to display.
     * @param url              URL to redirect the user's browser to.
     * @param secondsToDisplay number of seconds to show the message before the page is redirected.
     * @return the formatted HTML text.
     */
    public static String getRedirectPage(String msg, String url, int secondsToDisplay) {
        String title = "Browser redirect to " + url;
        StringBuffer sb = new StringBuffer();
        sb.append(getHTMLElement(msg));
        sb.append("<HEAD>\n");
        sb.append("<TITLE>" + title + "</TITLE>\n");
        sb.append("<meta http-equiv=\"refresh\" content=\"" + secondsToDisplay + "; Url=");
        sb.append(url);
        sb.append("\">");
        sb.append("</HEAD>\n");
        sb.append("<BODY>\n");

        sb.append("<p>");
        sb.append("This page will automatically switch your browser to ");
        sb.append(getSimpleHREF(url, url, false));
        sb.append(" after ");
        sb.append(secondsToDisplay);
        sb.append(" seconds.");
        sb.append("</p>\n");
        sb.append(getHTMLend());
        return sb.toString();
    }

    /**
     * Get the familiar (not formatted, but helpful none the less
     * for debugging HTML output) HTML prefix which indicates
     * that HTML text follows.
     *
     * @param msg message to be inserted as a HTML comment,
     *            presumably describing the content of the HTML file.
     * @param title title to display at the top of the browser
     *              window when this file is loaded.
     * @param faviconUrl link URL of icon to display in title bar and bookmark menu.
     * @return the HTML text.
     */
    public static String getHTMLstartBodySection(String msg, String title, String faviconUrl) {
        return getHTMLstartBodySectionWithOther(msg, title, faviconUrl, null);
    }

    /**
     * Get the familiar (not formatted, but helpful none the less
     * for debugging HTML output) HTML prefix which indicates
     * that HTML text follows, and add any other HTML text within
     * the HEAD element.
     *
     * @param msg message to be inserted as a HTML comment,
     *            presumably describing the content of the HTML file.
     * @param title title to display at the top of the browser
     *              window when this file is loaded.
     * @param faviconUrl link URL of icon to display in title bar and bookmark menu.
     * @param other other HTML text to add to HEAD element.
     * @return the HTML text.
     */
    public static String getHTMLstartBodySectionWithOther(String msg, String title, String faviconUrl, String other) {
        StringBuffer sb = new StringBuffer();
        sb.append(getHTMLElement(msg));
        sb.append(getHTMLHEADSectionWithOther(title, faviconUrl, other));
        sb.append("<BODY>\n");
        return sb.toString();
    }

    /**
     * Get the HTML prefix which indicates that it is to follow.
     *
     * @param msg message to be inserted as a HTML comment,
     *            presumably describing the content of the HTML file.
     * @return HTML prefix text.
     */
    public static String getHTMLElement(String msg) {
        StringBuffer sb =
            new StringBuffer("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n");
        sb.append("<HTML>\n");
        sb.append("\n\n");

        sb.append("<!--\n   hp OpenView Network Node Manager Dynamic Views\n   ");
        sb.append(msg);
        sb.append("\n-->\n");
        sb.append("\n\n");

        return sb.toString();
    }

    /**
     * Get the HTML which indicates it is part of the document
     * fro the HEAD to the close of the HEAD element.
     *
     * @param title title to display at the top of the browser
     *              window when this file is loaded.
     * @param faviconUrl link URL of icon to display in title bar and bookmark menu.
     * @param other other HTML text to add to HEAD element.
     * @return the HTML text.
     */
    public static String getHTMLHEADSectionWithOther(String title, String faviconUrl, String other) {
        StringBuffer sb = new StringBuffer("<HEAD>\n");
        appendNoCachePragmas(sb);
        sb.append("<TITLE>" + title + "</TITLE>\n");
        sb.append(getFaviconHTML(faviconUrl));
        sb.append(getStyleSheetHTML());

        if (other != null && other.length() > 0) {
            sb.append(other);
        }

        sb.append("</HEAD>\n");
        return sb.toString();
    }

    /**
     * Append the pragma settings which prevent index from
     * being cached by a browser.
     *
     * @param sb StringBuffer to append HTML to.
     */
    public static void appendNoCachePragmas(StringBuffer sb) {
        sb.append("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">\n<META HTTP-EQUIV=\"Expires\" CONTENT=\"-1\">\n<META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">\n");
    }

    /**
     * Get the familiar (not formatted, but helpful none the less
     * for debugging HTML output) HTML postfix which indicates
     * that HTML text no longer follows.
     *
     * @return the "end" string
     */
    public static String getHTMLend() {
        return "</BODY>\n</HTML>\n";
    }

    /**
     * Get the HTML text for a linked style sheet.
     *
     * @return the HTML text.
     */
    public static String getStyleSheetHTML() {
        return "<LINK REL=\"STYLESHEET\" TYPE=\"text/css\" HREF=\"" + getStyleSheetURL() + "\">\n";
    }

    /**
     * Get the HTML text for favicon, as a link to another URL.
     *
     * @param faviconUrl URL of favicon graphics file to link to
     *                   for display in browser bar and bookmark menu.
     * @return the HTML text.
     */
    public static String getFaviconHTML(String faviconUrl) {
        return "<LINK REL=\"SHORTCUT ICON\" HREF=\"" + faviconUrl + "\">\n";
    }

    /**
     * Get HTML text for a form button with given action and method,
     * and allows option of providing a default value for the optional field.
     *
     * @param buttonName button name (will appear on button).
     * @param fieldName  text field name, "" if there is no text input field.
     * @param fieldValue default field value, null or "" if there is none.
     * @param action     action to perform when button is clicked.
     * @param newWindow  whether to open the new window in a separate HTML window.
     * @return HTML text.
     */
    public static String getFormButtonWithValueHTML(String buttonName, String fieldName, String fieldValue, String action, boolean newWindow) {
        if (fieldValue == null) {
            fieldValue = "";
        }
        StringBuffer sb = new StringBuffer("<FORM METHOD=\"GET\" ACTION=\"" + action + "\"");
        if (newWindow) {
            sb.append(" TARGET=\"_blank\"");
        }
        sb.append(">\n");
        if (fieldName != null && fieldName.length() > 0) {
            appendTextInputHTML(sb, fieldName, fieldValue);
        }
        appendSubmitInputHTML(sb, buttonName);
        sb.append("</FORM>");
        return sb.toString();
    }

    /**
     * Get HTML text for a form button with given action and method.
     *
     * @param buttonName button name (will appear on button).
     * @param fieldName  text field name, "" if there is no text input field.
     * @param action     action to perform when button is clicked.
     * @param newWindow  whether to open the new window in a separate HTML window.
     * @return HTML text.
     */
    public static String getFormButtonHTML(String buttonName, String fieldName, String action, boolean newWindow) {
        return getFormButtonWithValueHTML(buttonName, fieldName, "", action, newWindow);
    }

    /**
     * Get HTML text for a form button with given action and method,
     * and without an additional input field.
     *
     * @param buttonName button name (will appear on button).
     * @param action     action to perform when button is clicked.
     * @param newWindow  whether to open the new window in a separate HTML window.
     * @return HTML text.
     */
    public static String getSimpleFormButtonHTML(String buttonName, String action, boolean newWindow) {
        return getFormButtonHTML(buttonName, null, action, newWindow);
    }

    /**
     * Get HTML text for a combo button with given action.
     *
     * @param buttonName button name (will appear on button).
     * @param fieldName  field name, "" if there is no text input field.
     * @param options    legal selection values for the combo box, not including the current selection value.
     * @param action     action to perform when button is clicked.
     * @param selection  selection value for the combo box.
     * @param newWindow  whether to open the new window in a separate HTML window.
     * @return HTML text.
     */
    public static String getFormComboButtonHTML(String buttonName, String fieldName,
            String[] options, String action, String selection, boolean newWindow) {
        StringBuffer sb = new StringBuffer();
        appendGetFormAndActionTag(sb, action, newWindow);
        sb.append("<SELECT CLASS=\"formField\" NAME=\"" + fieldName + "\">\n");
        {
            // The options leave out the current selection, so it comes first, selected.
            if (selection != null) {
                appendOptionHTML(sb, null, selection, true);
            }
            for (int i = 0; i < options.length; i++) {
                boolean isSelected = (selection != null && selection.equals(options[i]));
                appendOptionHTML(sb, null, options[i], isSelected);
            }
        }
        sb.append("</SELECT>\n");
        appendSubmitInputHTML(sb, buttonName);
        sb.append("</FORM>");
        return sb.toString();
    }

    /**
     * Append HTML text for an option selection item for the option
     * portion of a comboBox (i.e. &lt;SELECT&gt; tag).
     *
     * @param sb         StringBuffer to append HTML to.
     * @param value      value to return to server if option is selected,
     *                   null or "" if the option text (3rd arg) is to be used.
     * @param text       text to display for the option.
     * @param isSelected whether this option is currently selected.
     */
    public static void appendOptionHTML(StringBuffer sb, String value, String text, boolean isSelected) {
        sb.append("<OPTION");
        if (isSelected) {
            sb.append(" SELECTED");
        }
        if (value != null && value.length() > 0) {
            sb.append(" VALUE=\"");
            sb.append(value);
            sb.append("\"");
        }
        sb.append(">");
        sb.append(text);
        sb.append("</OPTION>\n");
    }

    /**
     * Append HTML text for a simple text input button.
     *
     * @param sb    StringBuffer to append HTML to.
     * @param name  name of the text field.
     * @param value default value for the field.
     */
    public static void appendTextInputHTML(StringBuffer sb, String name, String value) {
        sb.append("<INPUT CLASS=\"formField\" TYPE=\"text\" NAME=\"");
        sb.append(name);
        sb.append("\"");
        if (value != null && value.length() > 0) {
            sb.append(" VALUE=\"");
            sb.append(value);
            sb.append("\"");
        }
        sb.append(">\n");
    }

    /**
     * Append HTML text for a simple submit button.
     *
     * @param sb    StringBuffer to append HTML to.
     * @param name  name of the button itself.
     * @param value value to return to server requesting action,
     *              also text displayed within button.
     */
    public static void appendSubmitInputHTML(StringBuffer sb, String name, String value) {
        sb.append("<INPUT CLASS=\"formSubmit\" TYPE=\"submit\" NAME=\"");
        sb.append(name);
        sb.append("\" VALUE=\"");
        sb.append(value);
        sb.append("\">\n");
    }

    /**
     * Append HTML text for a simple submit button.
     *
     * @param sb   StringBuffer to append HTML to.
     * @param name name of the button itself, also text displayed within button.
     */
    public static void appendSubmitInputHTML(StringBuffer sb, String name) {
        appendSubmitInputHTML(sb, name, name);
    }

    /**
     * Append HTML radio input button.
     *
     * @param sb        HTML string to append to.
     * @param name      radio button name.
     * @param value     value to return to server if it is selected.
     * @param isChecked whether item should be initially selected.
     */
    public static void appendRadioInputHTML(StringBuffer sb, String name, String value, boolean isChecked) {
        sb.append("<INPUT TYPE=\"radio\" NAME=\"");
        sb.append(name);
        sb.append("\" VALUE=\"");
        sb.append(value);
        sb.append("\"");
        if (isChecked) {
            sb.append(" CHECKED");
        }
        sb.append(">\n");
    }

    /**
     * Get HTML radio input button.
     *
     * @param name      radio button name.
     * @param value     value to return to server if it is selected.
     * @param isChecked whether item should be initially selected.
     * @return HTML text.
     */
    public static String getRadioInputHTML(String name, String value, boolean isChecked) {
        StringBuffer sb = new StringBuffer();
        appendRadioInputHTML(sb, name, value, isChecked);
        return sb.toString();
    }

    /**
     * Append the HTML text for a simple on/off checkbox.
     *
     * @param sb        StringBuffer to append HTML to.
     * @param name      text used as the field name.
     * @param isChecked whether item should be initially checked.
     */
    public static void appendCheckboxInputHTML(StringBuffer sb, String name, boolean isChecked) {
        sb.append("<INPUT CLASS=\"formField\" TYPE=\"checkbox\" NAME=\"");
        sb.append(name);
        sb.append("\"");
        if (isChecked) {
            sb.append(" CHECKED VALUE=\"on\"");
        }
        sb.append(">\n");
    }

    /**
     * Append HTML to start get-type form and create tag.
     *
     * @param sb        StringBuffer to append HTML to.
     * @param action    action to perform with the get method.
     * @param newWindow whether to open the result in a new window - useful if the user
     *                  would like to continue working in the current window.
     */
    public static void appendGetFormAndActionTag(StringBuffer sb, String action, boolean newWindow) {
        sb.append("<FORM METHOD=\"GET\" ACTION=\"");
        sb.append(action);
        sb.append("\"");
        if (newWindow) {
            sb.append(" TARGET=\"_blank\"");
        }
        sb.append(">\n");
    }

    /**
     * Get HTML text for an icon representing a status.
     *
     * @param browserInfo info about the browser.
     * @param status      status integer representation.
     * @return HTML string for displaying status.
     */
    public static String getStatusIconHTML(BrowserInfo browserInfo, int status) {
        String statusStr = StatusMap.getLocalizedStatus(browserInfo.getResourceBundle(), status);
        String icon;
        // Numeric status codes as used by StatusMap.
        if (status == 2) {
            icon = "normal.gif";
        } else if (status == 6) {
            icon = "warning.gif";
        } else if (status == 3) {
            icon = "minor.gif";
        } else if (status == 7) {
            icon = "major.gif";
        } else if (status == 4) {
            icon = "critical.gif";
        } else if (status == 1) {
            icon = "unknown.gif";
        } else if (status == 5) {
            icon = "unmanaged.gif";
        } else if (status == 11) {
            icon = "active.gif";
        } else if (status == 12) {
            icon = "standby.gif";
        } else if (status == 18) {
            icon = "misc.gif";
        } else if (status == 13) {
            icon = "critical.gif";
        } else if (status == 14) {
            icon = "warning.gif";
        } else if (status == 15) {
            icon = "misc.gif";
        } else if (status == 16) {
            icon = "warning.gif";
        } else if (status == 17) {
            icon = "critical.gif";
        } else {
            icon = "unknown.gif";
        }

        return getIMGtag(getImagesURL(icon), statusStr);
    }

    /**
     * Get HTML text which specifies a table data element (column)
     * which displays the text description of a status along with
     * a status icon.
     *
     * @param browserInfo info about the browser.
     * @param status      status integer representation.
     * @return HTML table data elemnt HTML text.
     */
    public static String getStatusIconAndNameHtmlTableData(BrowserInfo browserInfo, int status) {
        StringBuffer sb = new StringBuffer();
        appendDIVstartHTML(sb, "tableCellSmall");
        sb.append(getStatusIconHTML(browserInfo, status));
        sb.append("&nbsp;");
        sb.append(StatusMap.getLocalizedStatus(browserInfo.getResourceBundle(), status));
        appendDIVendHTML(sb);

        StringBuffer tableData = new StringBuffer();
        appendTableDataTDleft(tableData, sb.toString());
        return tableData.toString();
    }

    /**
     * Get HTML which inserts a line break.
     *
     * @return "&lt;BR&gt;"
     */
    public static String getBRtag() {
        return "<BR>";
    }

    /**
     * Append HTML which inserts a line break to the given string buffer.
     *
     * @param sb StringBuffer to append to.
     */
    public static void appendBRtag(StringBuffer sb) {
        sb.append(getBRtag());
    }

    /**
     * Get HTML which inserts a line break, folowed by a
     * newline character.
     *
     * @return "&lt;BR&gt;\n"
     */
    public static String getBRtagNL() {
        return "<BR>\n";
    }

    /**
     * Append HTML which inserts a line break to the given string buffer.
     *
     * @param sb StringBuffer to append to.
     */
    public static void appendBRtagNL(StringBuffer sb) {
        sb.append(getBRtagNL());
    }

    /**
     * Get HTML which inserts a horizontal rule.
     *
     * @return "&lt;HR&gt;"
     */
    public static String getHRtag() {
        return "<HR>";
    }

    /**
     * Append HTML which inserts a horizontal rule to the given string buffer.
     *
     * @param sb StringBuffer to append to.
     */
    public static void appendHRtag(StringBuffer sb) {
        sb.append(getHRtag());
    }

    /**
     * Change a StringBuffer to contain its HTML text wrapped
     * in tags which center that text.
     *
     * @param sb StringBuffer to contain html text to be centered.
     *            After this method returns, sb will contain html
     *           text to center the original html text it contained.
     */
    public static void makeCenterHTML(StringBuffer sb) {
        sb.insert(0, "<CENTER>");
        sb.append("</CENTER>");
    }

    /**
     * Get HTML text which centers a given string of HTML text.
     *
     * @param htmlText HTML text to center.
     * @return <CENTER> + htmlText + </CENTER>
     */
    public static String getCenterHTML(String htmlText) {
        StringBuffer sb = new StringBuffer();
        sb.append("<CENTER>");
        sb.append(htmlText);
        sb.append("</CENTER>\n");
        return sb.toString();
    }

    /**
     * Get HTML text which bolds a given string of HTML text.
     *
     * @param htmlText HTML text to bold.
     * @return <B> + htmlText + </B>
     */
    public static String getBoldHTML(String htmlText) {
        StringBuffer sb = new StringBuffer();
        sb.append("<B>");
        sb.append(htmlText);
        sb.append("</B>\n");
        return sb.toString();
    }

    /**
     * Get HTML text which italicizes a given string of HTML text.
     *
     * @param htmlText HTML text to italicizes.
     * @return <I> + htmlText + </I>
     */
    public static String getItalicHTML(String htmlText) {
        StringBuffer sb = new StringBuffer();
        sb.append("<I>");
        sb.append(htmlText);
        sb.append("</I>\n");
        return sb.toString();
    }

    /**
     * Modify the given String according to some simple rules for making the String appropriate for inclusion in HTML
     * without changing the displayed appearance. Currently, any special HTML characters are converted to their HTML
     * escape sequence equivalents (e.g. <code>&lt;</code> is converted to <code>&amp;lt;</code>), and the control
     * characters are converted to <code>&amp;#</code>&lt;int value&gt; and, optionally, newline characters are
     * converted to <code>&lt;BR&gt;</code>.
     *
     * @param str           the String to make safe.
     * @param convertNewLine whether to convert newlines to line breaks
     *                       so that they will display properly.
     * @return a safe HTML String.
     */
    public static String makeSafeHTML(String str, boolean convertNewLine) {
        if (str == null || str.length() == 0) {
            return "";
        }
        StringBuffer buf = new StringBuffer(str);
        // Walk backwards so that inserted escape text is never rescanned.
        for (int i = buf.length() - 1; i >= 0; --i) {
            char c = buf.charAt(i);
            if (c == '>') {
                buf.replace(i, i + 1, "&gt;");
            } else if (c == '<') {
                buf.replace(i, i + 1, "&lt;");
            } else if (c == '&') {
                buf.replace(i, i + 1, "&amp;");
            } else if (convertNewLine && c == '\n') {
                buf.replace(i, i + 1, getBRtag());
            } else if (c < ' ') {
                // Character is a control character. Convert it to a safe HTML equivalent.
                buf.replace(i, i + 1, "&#" + (int) c + ";");
                if (Debug.isDbg()) {
                    Debug.debug("makeSafeHtml(): html contains control character "
                            + c + " and converted it to " + "&#" + (int) c + ";");
                }
            }
        }
        return buf.toString();
    }

    /**
     * Modify the given String according to some simple rules for making the String appropriate for inclusion in HTML
     * without changing the displayed appearance. Currently, this means that any special HTML characters are converted to their HTML
     * escape sequence equivalents (e.g. <code>&lt;</code> is converted to <code>&amp;lt;</code>).
     *
     * @param str  the String to make safe.
     * @return a safe HTML String.
     */
    public static String makeSafeHTML(String str) {
        return makeSafeHTML(str, true);
    }

    /**
     * Get the servlet outParm value, or "" if there is
     * no such parameter.
     *
     * @param request HTTP request from which to get the parameter.
     * @param parmName name of parameter.
     * @return non-null parameter String.
     */
    public static String getNonNullParm(ServletRequest request, String parmName) {
        final String rc;
        if (request == null) {
            if (testHarnessRequest != null) {
                final String value = (String) testHarnessRequest.get(parmName);
                rc = (value != null) ? value : "";
            } else {
                rc = "";
            }
        } else {
            final String value = request.getParameter(parmName);
            rc = (value != null) ? value : "";
        }
        return rc;
    }

    /**
     * Append the opening HTML for a table, including the heading row.
     *
     * @param sb StringBuffer to append to.
     * @param htmlTagOptions optional HTML tag options, null or "" if there are none.
     */
    public static void appendTableWithHTMLTagAndHeadingTR(StringBuffer sb, String htmlTagOptions) {
        appendStartTableNeedsClosure(sb);
        if (htmlTagOptions != null && htmlTagOptions.length() > 0) {
            sb.append(" ");
            sb.append(htmlTagOptions);
        }
        sb.append(">\n");
        sb.append("<TR>\n");
    }

    /**
     * Append the opening HTML for a table, including the heading row.
     *
     * @param sb StringBuffer to append to.
     */
    public static void appendTableTagAndHeadingTR(StringBuffer sb) {
        final String htmlTagOptions = null;
        appendTableWithHTMLTagAndHeadingTR(sb, htmlTagOptions);
    }

    /**
     * Append the opening HTML for a table heading column.
     *
     * @param sb StringBuffer to append to.
     * @param htmlTagOptions optional HTML tag options, null if there are none.
     * @param columnHeading heading text to appear.
     */
    public static void appendTableHeadingTHwithHTML(StringBuffer sb, String htmlTagOptions, String columnHeading) {
        sb.append("<TH CLASS=\"tableHeading\"");
        if (htmlTagOptions != null) {
            sb.append(" ");
            sb.append(htmlTagOptions);
        }
        sb.append(">");
        sb.append(columnHeading);
        sb.append("</TH>\n");
    }

    /**
     * Append the opening HTML for a left-justified
     * table heading column.
     *
     * @param sb StringBuffer to append to.
     * @param columnHeading heading text to appear.
     */
    public static void appendTableHeadingTHleft(StringBuffer sb, String columnHeading) {
        String htmlTagOptions = "ALIGN=\"LEFT\"";
        appendTableHeadingTHwithHTML(sb, htmlTagOptions, columnHeading);
    }

    /**
     * Append the opening HTML for a centered
     * table heading column.
     *
     * @param sb StringBuffer to append to.
     * @param columnHeading heading text to appear.
     */
    public static void appendTableHeadingTHcentered(StringBuffer sb, String columnHeading) {
        String htmlTagOptions = "ALIGN=\"CENTER\"";
        appendTableHeadingTHwithHTML(sb, htmlTagOptions, columnHeading);
    }

    /**
     * Append the opening HTML for a table row.
     *
     * @param sb StringBuffer to append to.
     * @param rowNumb number of row, typically used for shading rows differently.
     */
    public static void appendTableRowTR(StringBuffer sb, int rowNumb) {
        sb.append("<TR CLASS=\"");
        if (rowNumb % 2 == 1) {
            sb.append("tableOddRow");
        } else {
            sb.append("tableEvenRow");
        }
        sb.append("\">");
    }

    /**
     * Append the HTML for an HTML table data field (column entry).
     *
     * @param sb StringBuffer to append to.
     * @param data table cell data, HTML for the field.
     */
    public static void appendTableDataTD(StringBuffer sb, String data) {
        String align = null;
        appendGetTableDataTD(sb, align, data);
    }

    /**
     * Append the HTML for an centered HTML table data field
     * (column entry).
     *
     * @param sb StringBuffer to append to.
     * @param data table cell data, HTML for the field.
     */
    public static void appendTableDataTDcentered(StringBuffer sb, String data) {
        String align = "CENTER";
        appendGetTableDataTD(sb, align, data);
    }

    /**
     * Append the HTML for an left-justified HTML table
     * data field (column entry).
     *
     * @param sb StringBuffer to append to.
     * @param data table cell data, i.e. HTML for the field.
     */
    public static void appendTableDataTDleft(StringBuffer sb, String data) {
        String align = "LEFT";
        appendGetTableDataTD(sb, align, data);
    }

    /**
     * Append the HTML for an empty HTML table
     * data field (column entry).
     *
     * @param sb StringBuffer to append to.
     */
    public static void appendTableDataTDempty(StringBuffer sb) {
        String align = null;
        String data = null;
        appendGetTableDataTD(sb, align, data);
    }

    /**
     * Append the HTML for a graphic.
     *
     * @param sb StringBuffer to append to.
     * @param source URL for where GIF file is located.
     * @param alternative text displayed in place of graphic
     *                    if it cannot be displayed.
     * @param alignment alignment string with respective to other HTML text,
     *                  i.e. LEFT, RIGHT, TOP, MIDDLE, BOTTOM, null or ""
     *                  if reasonable default alignment is acceptable.
     */
    public static void appendIMGtag(StringBuffer sb, String source, String alternative, String alignment) {
        sb.append("<IMG BORDER=\"0\" SRC=\"");
        sb.append(source);
        sb.append("\"");
        if (alternative != null && alternative.length() > 0) {
            sb.append(" ALT=\"");
            sb.append(alternative);
            sb.append("\"");
        }
        if (alignment != null && alignment.length() > 0) {
            sb.append(" ALIGN=\"");
            sb.append(alignment);
            sb.append("\"");
        }
        sb.append(">");
    }

    /**
     * Append the HTML for a graphic.
     *
     * @param sb StringBuffer to append to.
     * @param source URL for where GIF file is located.
     * @param alternative text displayed in place of graphic
     *                    if it cannot be displayed.
     */
    public static void appendIMGtag(StringBuffer sb, String source, String alternative) {
        String alignment = null;
        appendIMGtag(sb, source, alternative, alignment);
    }

    /**
     * Get the HTML for a graphic.
     *
     * @param source URL for where GIF file is located.
     * @param alternative text displayed in place of graphic
     *                    if it cannot be displayed.
     * @return the HTML text.
     */
    public static String getIMGtag(String source, String alternative) {
        final String align = null;
        return getIMGtag(source, alternative, align);
    }

    /**
     * Get the HTML for a graphic.
     *
     * @param source URL for where GIF file is located.
     * @param alternative text displayed in place of graphic
     *                    if it cannot be displayed.
     * @param alignment alignment string with respective to other HTML text,
     *                  i.e. LEFT, RIGHT, TOP, MIDDLE, BOTTOM, null or ""
     *                  if reasonable default alignment is acceptable.
     * @return the HTML text.
     */
    public static String getIMGtag(String source, String alternative, String alignment) {
        int sizeEstimate = 32;
        StringBuffer sb = new StringBuffer(sizeEstimate);
        appendIMGtag(sb, source, alternative, alignment);
        return sb.toString();
    }

    /**
     * Append the HTML for a graphic which links to a URL.
     *
     * @param sb StringBuffer to append to.
     * @param source URL of GIF file.
     * @param linkURL URL to go to when user clicks on graphic.
     * @param hover information to display when user hovers mouse over graphic.
     * @param alignment alignment string with respective to other HTML text,
     *                  i.e. LEFT, RIGHT, TOP, MIDDLE, BOTTOM, null or ""
     *                  if reasonable default alignment is acceptable.
     */
    public static void appendGraphicAndLinkHTML(StringBuffer sb, String source, String linkURL, String hover,
            String alignment) {
        final boolean newWindow = true;
        appendSimpleHREF(sb, getIMGtag(source, hover, alignment), linkURL, newWindow);
        sb.append("\n");
    }

    /**
     * Get the HTML for a graphic which links to a URL.
     *
     * @param source URL of GIF file.
     * @param linkURL URL to go to when user clicks on graphic.
     * @param hover information to display when user hovers mouse over graphic.
     * @return the HTML text.
     */
    public static String getGraphicAndLinkHTML(String source, String linkURL, String hover) {
        final boolean newWindow = true;
        return getSimpleHREF(getIMGtag(source, hover), linkURL, newWindow);
    }

    /**
     * Append the HTML for a help button which links to context-sensitive help.
     *
     * @param sb StringBuffer to append to.
     * @param browserInfo info about the browser.
     * @param contextID unique help context ID to use.
     */
    public static void appendHelpButton(StringBuffer sb, BrowserInfo browserInfo, String contextID) {
        String helpURL = getHelpURL(contextID);
        String hover = MsgHandler.getString(browserInfo.getResourceBundle(), 35, "Help");
        sb.append(getGraphicAndLinkHTML(getHelpIconURL(), helpURL, hover));
    }

    /**
     * Append the opening HTML DIV element with the given style sheet class.
     *
     * @param sb      StringBuffer to append to.
     * @param cssClass name of CSS class.
     */
    public static void appendDIVstartHTML(StringBuffer sb, String cssClass) {
        sb.append("<DIV CLASS=\"");
        sb.append(cssClass);
        sb.append("\">");
    }

    /**
     * Append the closing HTML DIV element.
     *
     * @param sb      StringBuffer to append to.
     */
    public static void appendDIVendHTML(StringBuffer sb) {
        sb.append("</DIV>\n");
    }

    /**
     * Append the opening HTML SPAN element with the given style sheet class.
     *
     * @param sb      StringBuffer to append to.
     * @param cssClass name of CSS class.
     */
    public static void appendSPANstartHTML(StringBuffer sb, String cssClass) {
        sb.append("<SPAN CLASS=\"");
        sb.append(cssClass);
        sb.append("\">");
    }

    /**
     * Append the closing HTML SPAN element.
     *
     * @param sb      StringBuffer to append to.
     */
    public static void appendSPANendHTML(StringBuffer sb) {
        sb.append("</SPAN>");
    }

    /**
     * Append the HTML DIV element with the given style sheet class.
     * @param sb      StringBuffer to append to.
     * @param cssClass name of CSS class.
     * @param str    string to display in DIV element.
     */
    public static void appendDIV_HTML(StringBuffer sb, String cssClass, String str) {
        appendDIVstartHTML(sb, cssClass);
        sb.append(str);
        appendDIVendHTML(sb);
    }

    /**
     * Append the text wrapped in a SPAN element with the "formText" style sheet class.
     * @param sb      StringBuffer to append to.
     * @param str    string to display in SPAN element.
     */
    public static void appendSPANformTextHTML(StringBuffer sb, String str) {
        final String cssClass = "formText";
        appendSPANstartHTML(sb, cssClass);
        sb.append(str);
        appendSPANendHTML(sb);
    }

    /**
     * Get the HTML DIV element with the given style sheet class.
     * @param cssClass name of CSS class.
     * @param str    string to display in DIV element.
     * @return the HTML text.
     */
    public static String getDIV_HTML(String cssClass, String str) {
        StringBuffer sb = new StringBuffer();
        appendDIV_HTML(sb, cssClass, str);
        return sb.toString();
    }

    /**
     * Get the HTML DIV element marked for information.
     * @param str    string to display in DIV element.
     * @return the HTML text.
     */
    public static String getInfoHTML(String str) {
        final String cssClass = "info";
        return getDIV_HTML(cssClass, str);
    }

    /**
     * Get the HTML DIV element marked for errors.
     * @param str    string to display in DIV element.
     * @return the HTML text.
     */
    public static String getErrorHTML(String str) {
        final String cssClass = "error";
        return getDIV_HTML(cssClass, str);
    }

    /**
     * Get the HTML DIV element marked for warnings.
     * @param str    string to display in DIV element.
     * @return the HTML text.
     */
    public static String getWarningHTML(String str) {
        final String cssClass = "warning";
        return getDIV_HTML(cssClass, str);
    }

    /** Management system name (the host name). */
    private static String managementSystemName = null;

    /**
     * Get the management system server name.
     * Note that the the returned name is cached so that we do
     * not need to call potentially expensive server utilities
     * every time this method is invoked.
     *
     * @return management system name (host name).
     */
    public static String getManagementSystemName() {
        if (managementSystemName == null) {
            String name;
            try {
                name = OvNative.getOVServerName();
                if (Debug.isInfo()) {
                    Debug.info("Found management system name of " + name);
                }
            } catch (Exception err) {
                // Default to assuming we are running on the same machine.
                final String backupName = "localhost";
                name = backupName;
            }
            managementSystemName = name;
        }
        return managementSystemName;
    }

    /**
     * Get NNM server "short" name (name without domain).
     *
     * @return management system short name.
     */
    public static String getManagementSystemShortName() {
        final String longName = getManagementSystemName();
        // a dot followed later by a character that is neither a digit nor a dot, so numeric addresses stay whole
        final String regExName = "\\..*[^0-9.].*";
        final String shortName = longName.replaceFirst(regExName, "");
        return shortName;
    }

    /**
     * Get the NNM server classic UI management server port string.
     *
     * @return the classic management port string.
     */
    public static String getClassicMgmtPortStr() {
        if (classicMgmtPortStr == null) {
            final VersionInfo versionInfo = new VersionInfo();
            classicMgmtPortStr = versionInfo.getClassicManagementPortStr();
        }
        return classicMgmtPortStr;
    }

    /**
     * Append the base of the URL used for accessing
     * the classic UI.  This appends
     * "http://" + server name + classic port string.
     *
     * @param sb StringBuffer to append to.
     */
    public static void appendClassicURLbase(StringBuffer sb) {
        final String prefix = "http://";
        sb.append(prefix);
        sb.append(getManagementSystemName());
        sb.append(getClassicMgmtPortStr());
    }

    /**
     * Append the URL used for accessing classic files.
     * This typically produces
     * "http://" + server name + "/" + prefix
     * (e.g. http://myserver/OvDocs).
     *
     * @param sb StringBuffer to append to.
     * @param prefix prefix to be appended after server,
     *               e.g. "OvDocs" or "OvCgi".
     */
    private static void appendClassicURL(StringBuffer sb, String prefix) {
        appendClassicURLbase(sb);
        if (prefix != null && prefix.length() > 0) {
            sb.append("/");
            sb.append(prefix);
        }
    }

    /**
     * Get the URL used for accessing classic files.
     * This typically produces
     * "http://" + server name + "/" + prefix
     * (e.g. http://myserver/OvDocs).
     *
     * @param prefix prefix to be appended after server,
     *               e.g. "OvDocs" or "OvCgi".
     * @return the URL used for accessing classic files.
     */
    private static String getClassicURL(String prefix) {
        StringBuffer sb = new StringBuffer();
        appendClassicURL(sb, prefix);
        return sb.toString();
    }

    /**
     * Get the URL used for accessing classic Java and HTML files.
     * This typically looks like "http://myserver/OvDocs".
     *
     * @return the URL used for accessing classic Java and HTML files.
     */
    public static String getOvDocsURLbase() {
        return getClassicURL("OvDocs");
    }

    /**
     * Get the URL used for accessing classic image files.
     * This typically looks like "http://myserver/OvDocs/images/" + filename.
     *
     * @param filename   the image file name, such as
     *                   "host.gif" or "nettab.gif".
     * @return the image URL.
     */
    public static String getImagesURL(String filename) {
        StringBuffer sb = new StringBuffer();
        appendClassicURL(sb, "OvDocs/images/");
        sb.append(filename);
        return sb.toString();
    }

    /**
     * Get the URL used for accessing the HP logo graphic.
     * @return the HP logo URL.
     */
    public static String getHPlogoURL() {
        return getImagesURL("hplogo.gif");
    }

    /**
     * Get the URL used for accessing the HP OpenView logo graphic.
     * @return the HP OpenView logo URL.
     */
    public static String getOpenViewlogoGifURL() {
        return getImagesURL("ovlogo_l.gif");
    }

    /**
     * Get the URL used for accessing the help icon.
     * @return the help icon URL.
     */
    public static String getHelpIconURL() {
        return getImagesURL("help.32.gif");
    }

    /**
     * Get the URL used as the base for classes.
     *
     * @return the URL for classes.
     */
    public static String getClassesURLbase() {
        return getOvDocsURLbase() + "/classes";
    }

    /**
     * Append the URL used for accessing classic CGI scripts.
     * This typically produces
     * "http://" + server name + "/OvCgi"
     * (e.g. "http://myserver/OvCgi").
     *
     * @param sb StringBuffer to append to.
     */
    public static void appendCgiURLbase(StringBuffer sb) {
        sb.append(getClassicURL("OvCgi"));
    }

    /**
     * Get the URL used for accessing classic CGI scripts.
     * This typically looks like "http://myserver/OvCgi".
     *
     * @return the CGI scripts URL.
     */
    public static String getCgiURLbase() {
        StringBuffer sb = new StringBuffer();
        appendCgiURLbase(sb);
        return sb.toString();
    }

    /**
     * Classic management system port string, cached after first lookup.
     */
    private static String classicMgmtPortStr = null;

    /**
     * Get the locale used on the NNM management server.
     * This is used for determining if there are locale-specific
     * resources to use by default if no locale is specified by
     * the client.
     *
     * @return the default locale.
     */
    public static String getServerLANG() {
        return OvWWWNative.getServer_OVgetLocale();
    }

    /**
     * Dynamic Views subdirectory within a locale directory of htdocs.
     */
    private static final String dvSubDir = "dynamicViews";

    /**
     * Get the URL for the locale-specific version of a htdocs HTML file.
     * If the requested version is not found, revert back to
     * the "C" default locale.
     *
     * @param browserInfo information about the client encoded within a browser.
     * @param filename        name of file.
     * @return URL of file.
     */
    public static String getDynamicViewsOvDocsFileURLdefaultToC(BrowserInfo browserInfo, String filename) {
        final String subDir = dvSubDir + "/";
        return getLocaleHtdocsURLDefaultToC(browserInfo, null, subDir + filename);
    }

    /**
     * Get the URL for the locale-specific version of a htdocs HTML file.
     * If the requested version is not found, revert back to
     * the "C" default locale.
     *
     * @param browserInfo information about the client encoded within a browser.
     * @param filename        name of file.
     * @return URL of file.
     */
    public static String getReleaseNotesURLdefaultToC(BrowserInfo browserInfo, String filename) {
        final String subDir = "ReleaseNotes/";
        return getLocaleHtdocsURLDefaultToC(browserInfo, null, subDir + filename);
    }

    /**
     * Get the URL for the NNM release notes.
     * If the requested version is not found, revert back to
     * the "C" default locale.
     *
     * @param browserInfo information about the client encoded within a browser.
     * @return URL of file.
     */
    public static String getNNMReleaseNotesURLdefaultToC(BrowserInfo browserInfo) {
        return getReleaseNotesURLdefaultToC(browserInfo, "README.html");
    }

    /**
     * Get the URL for the NNM Extended Topology release notes.
     * If the requested version is not found, revert back to
     * the "C" default locale.
     *
     * @param browserInfo information about the client encoded within a browser.
     * @return URL of file.
     */
    public static String getNNMExTopoReleaseNotesURLdefaultToC(BrowserInfo browserInfo) {
        return getReleaseNotesURLdefaultToC(browserInfo, "ReadmeContents_NNMET.html");
    }

    /**
     * Get the URL for the locale-specific version of a htdocs HTML file.
     * If the requested version is not found, revert back to
     * the "C" default locale.
     *
     * @param browserInfo information about the client encoded within a browser.
     * @param subDir          sub directory where filename belongs.
     * @param filename        name of file.
     * @return URL of file.
     */
    private static String getLocaleHtdocsURLDefaultToC(BrowserInfo browserInfo, String subDir, String filename) {
        if (subDir == null) {
            subDir = "";
        }
        final String defaultLanguageLocale = "C";
        final String clientLANG = browserInfo.getClientLANG();
        if (!clientLANG.equals(defaultLanguageLocale) && isSinglePathSegment(clientLANG)) {
            final String browserFileName = JavaPathInfo.getHtdocsPath() + subDir + "/" + clientLANG + "/" + filename;
            if (new File(browserFileName).exists()) {
                Debug.debug("Using locale-specific file:" + browserFileName);
                return getOvDocsURLbase() + subDir + "/" + clientLANG + "/" + filename;
            } else {
                if (Debug.isStatus()) {
                    Debug.status("Could not find locale-specific file:" + browserFileName
                            + ", defaulting to \"" + defaultLanguageLocale + "\"");
                }
            }
        }
        return getOvDocsURLbase() + subDir + "/" + defaultLanguageLocale + "/" + filename;
    }

    /**
     * Determine whether a name denotes a single directory entry, so that
     * a path built from it stays within its parent directory.
     *
     * @param name name to check.
     * @return true if the name is a single path segment.
     */
    private static boolean isSinglePathSegment(String name) {
        return name.length() > 0
                && !name.equals(".")
                && !name.equals("..")
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }

    /**
     * Get the URL used for accessing reference help on a topic.
     *
     * @param topic topic ID that the user can use later to bring
     *                up context-sensitive help (e.g. laHlpDebugMode)
     * @return the help URL.
     */
    public static String getHelpURL(String topic) {
        StringBuffer sb = new StringBuffer();
        appendCgiURLbase(sb);
        sb.append("/OvWebHelp.exe?Context=cxtref&Content=cntref&Scope=scpref&Topic=");
        sb.append(topic);
        return sb.toString();
    }

    /**
     * Get the URL used for accessing reference help on a topic.
     *
     * @param topic topic ID that the user can use later to bring
     *                up context-sensitive help (e.g. laHlpDebugMode)
     * @return the help URL.
     */
    public static String getHelpRefURL(String topic) {
        StringBuffer sb = new StringBuffer();
        appendCgiURLbase(sb);
        sb.append("/OvWebHelp.exe?Context=cxtref&Content=cntref&Scope=scpref&Topic=");
        sb.append(topic);
        return sb.toString();
    }

    /**
     * Get the URL used for accessing task help on a topic.
     *
     * @param topic topic ID that the user can use later to bring
     *                up context-sensitive help (e.g. laHlpDebugMode)
     * @return the help URL.
     */
    public static String getHelpTaskURL(String topic) {
        StringBuffer sb = new StringBuffer();
        appendCgiURLbase(sb);
        sb.append("/OvWebHelp.exe?Context=cxttsk&Content=cnttsk&Scope=scptsk&Topic=");
        sb.append(topic);
        return sb.toString();
    }

    /**
     * Get the URL used for accessing the Dynamic Views style sheet.
     * This typically produces
     * "http://" + server name + "/OvDocs/C/dynamicViews/nodeView.css"
     * (e.g. "http://myserver/OvDocs/C/dynamicViews/nodeView.css").
     *
     * @return the style sheet URL.
     */
    public static String getStyleSheetURL() {
        return getOvDocsURLbase() + "/C/" + dvSubDir + "/nodeView.css";
    }

    /**
     * Get the debugging file path for the XML file used
     * for initializing or updating Dynamic Views nodes.
     * This is the htdocs path followed by
     * "/" + server locale + "/dynamicViews/dvDbgInit.xml"
     * or "/" + server locale + "/dynamicViews/dvDbgUpd.xml".
     *
     * @param init whether to get the filename for initializing
     *             Dynamic Views nodes or updating them.
     * @return the debug XML file path.
     */
    public static String getDebugXMLfilePath(boolean init) {
        return JavaPathInfo.getHtdocsPath() + getDebugXMLsuffix(init);
    }

    /**
     * Get the debugging URL path for the XML file used
     * for initializing or updating Dynamic Views nodes.
     * This is the OvDocs URL base followed by
     * "/" + server locale + "/dynamicViews/dvDbgInit.xml"
     * or "/" + server locale + "/dynamicViews/dvDbgUpd.xml".
     *
     * @param init whether to get the filename for initializing
     *             Dynamic Views nodes or updating them.
     * @return the debug XML URL path.
     */
    public static String getDebugXML_URLpath(boolean init) {
        return getOvDocsURLbase() + getDebugXMLsuffix(init);
    }

    /**
     * Append the HTML for an hypertext link (also known as an anchor).
     *
     * @param sb StringBuffer to append to.
     * @param displayText text displayed for link.
     * @param refURL reference URL to go to when link is clicked on.
     * @param target window to display result, e.g. "_blank" or "_top".
     */
    public static void appendHREF(StringBuffer sb, String displayText, String refURL, String target) {
        sb.append("<A HREF=\"");
        sb.append(refURL);
        sb.append("\"");
        if (target != null) {
            sb.append(" TARGET=\"");
            sb.append(target);
            sb.append("\"");
        }
        sb.append(">");
        sb.append(displayText);
        sb.append("</A>");
    }

    /**
     * Append the HTML for an hypertext link (also known as an anchor).
     *
     * @param sb StringBuffer to append to.
     * @param displayText text displayed for link.
     * @param url reference URL to go to when link is clicked on.
     * @param newWindow whether to open the URL in a new window - useful if the user
     *               would like to continue working in the current window.
     */
    public static void appendSimpleHREF(StringBuffer sb, String displayText, String url, boolean newWindow) {
        String target = null;
        if (newWindow) {
            // target="_blank" opens link in a new window.
            target = "_blank";
        } else {
            // target="_top" opens link in the top browser window,
            // replacing current frames and/or frame sets.
            target = "_top";
        }
        appendHREF(sb, displayText, url, target);
    }

    /**
     * Get the HTML for an hypertext link (also known as an anchor).
     *
     * @param displayText text displayed for link.
     * @param url reference URL to go to when link is clicked on.
     * @param newWindow whether to open the URL in a new window - useful if the user
     *               would like to continue working in the current window.
     * @return the anchor or link HTML text.
     */
    public static String getSimpleHREF(String displayText, String url, boolean newWindow) {
        int sizeEstimate = 64;
        StringBuffer sb = new StringBuffer(sizeEstimate);
        appendSimpleHREF(sb, displayText, url, newWindow);
        return sb.toString();
    }

    /**
     * Get a string of the HTML form "Click here to yadda yadda",
     * where the word "here" is a link to the provided URL.
     *
     * @param browserInfo information about the client encoded within a browser.
     * @param newWindow whether to open the URL in a new window - useful if the user
     *               would like to continue working in the current window.
     * @param url reference URL to go to when link is clicked on.
     * @param action action to be warned about, e.g. "unblock child windows".
     * @return the yadda yadda string.
     */
    public static String clickHereLinkToYadaYada(BrowserInfo browserInfo, boolean newWindow,
            String url, String action) {
        String clickWord = "here";
        String linkHTML = getSimpleHREF(MsgHandler.getString(browserInfo.getResourceBundle(),
                36, clickWord), url, newWindow);
        String msgWithHole = "Click {0} to {1}";
        String msg = new MessageFormat(
                MsgHandler.getString(browserInfo.getResourceBundle(), 37, msgWithHole))
                .format(new Object[] {linkHTML, action});
        return msg;
    }

    /**
     * Get the opening header for an XML response document.
     *
     * @param rootElementName name of the root DTD element.
     * @param dtdName name of DTD file URL, null or "" if there is no DTC for the document.
     * @return XML header HTML text.
     */
    public static String getXMLheader(String rootElementName, String dtdName) {
        StringBuffer sb = new StringBuffer();
        appendXMLheader(sb, rootElementName, dtdName);
        return sb.toString();
    }

    /**
     * Append the opening header for an XML response document.
     *
     * @param sb StringBuffer to append to.
     * @param rootElementName name of the root DTD element.
     * @param dtdName name of DTD file URL, null or "" if there is no DTC for the document.
     */
    public static void appendXMLheader(StringBuffer sb, String rootElementName, String dtdName) {
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<!DOCTYPE ");
        sb.append(rootElementName);
        if (dtdName != null && dtdName.length() > 0) {
            sb.append(" SYSTEM \"");
            sb.append(getOvDocsURLbase());
            sb.append("/dtd/");
            sb.append(dtdName);
            sb.append("\"");
        }
        sb.append(">\n");
        sb.append("<");
        sb.append(rootElementName);
        sb.append(">\n");
    }

    /**
     * Append the HTML for bulleted list item (list using &lt;LI&gt;).
     * After calling this method, you might want to do things like
     * specify whitespace, like &lt;p&gt;, &lt;br&gt;, or multiple line feeds.
     *
     * @param sb StringBuffer to append to.
     * @param contents contents of list item.
     */
    public static void appendListItem(StringBuffer sb, String contents) {
        sb.append("<LI>\n");
        sb.append(contents);
        sb.append("\n</LI>\n");
    }

    /**
     * Get the HTML for bulleted list item (list using &lt;LI&gt;).
     * After calling this method, you might want to do things like
     * specify whitespace, like &lt;p&gt;, &lt;br&gt;, or multiple line feeds.
     *
     * @param contents contents of list item.
     * @return bulleted list item HTML text.
     */
    public static String getListHTML(String contents) {
        StringBuffer sb = new StringBuffer();
        appendListItem(sb, contents);
        return sb.toString();
    }

    /**
     * Append the HTML for an &lt;H1&gt; range element.
     *
     * @param sb StringBuffer to append to.
     * @param desc description HTML.
     */
    public static void appendH1HTML(StringBuffer sb, String desc) {
        sb.append("<H1>");
        sb.append(desc);
        sb.append("</H1>\n");
    }

    /**
     * Append the HTML for an &lt;H2&gt; range element.
     *
     * @param sb StringBuffer to append to.
     * @param desc description HTML.
     */
    public static void appendH2HTML(StringBuffer sb, String desc) {
        sb.append("<H2>");
        sb.append(desc);
        sb.append("</H2>\n");
    }

    /**
     * Append the HTML for an &lt;H3&gt; range element.
     *
     * @param sb StringBuffer to append to.
     * @param desc description HTML.
     */
    public static void appendH3HTML(StringBuffer sb, String desc) {
        sb.append("<H3>");
        sb.append(desc);
        sb.append("</H3>\n");
    }

    /**
     * Get the HTML for an &lt;H1&gt; range element.
     *
     * @param desc description HTML.
     * @return the &lt;H1&gt; range element.
     */
    public static String getH1HTML(String desc) {
        StringBuffer sb = new StringBuffer();
        appendH1HTML(sb, desc);
        return sb.toString();
    }

    /**
     * Get the HTML for an &lt;H2&gt; range element.
     *
     * @param desc description HTML.
     * @return the &lt;H2&gt; range element.
     */
    public static String getH2HTML(String desc) {
        StringBuffer sb = new StringBuffer();
        appendH2HTML(sb, desc);
        return sb.toString();
    }

    /**
     * Get the HTML for an &lt;H3&gt; range element.
     *
     * @param desc description HTML.
     * @return the &lt;H3&gt; range element.
     */
    public static String getH3HTML(String desc) {
        StringBuffer sb = new StringBuffer();
        appendH3HTML(sb, desc);
        return sb.toString();
    }

    /**
     * Get the HTML for an &lt;H2&gt; element used as a heading.
     *
     * @param desc description HTML.
     * @return the &lt;H2&gt; element.
     */
    public static String getH2heading(String desc) {
        return getH2HTML(desc);
    }

    /**
     * Get the path portion of the URL for the server-requested-updates XML file.
     *
     * @param init whether the XML file is used for initializing the Dynamic Views
     *             nodes or updating them.  This method assumes the files are located
     *             in a standard spot (e.g. in the dvSubDir directory).
     * @return the XML filename.
     */
    private static String getDebugXMLsuffix(boolean init) {
        StringBuffer sb = new StringBuffer("/");
        sb.append(getServerLANG());
        sb.append("/");
        sb.append(dvSubDir);
        sb.append("/");
        if (init) {
            sb.append("dvDbgInit.xml");
        } else {
            sb.append("dvDbgUpd.xml");
        }
        return sb.toString();
    }

    /**
     * Append the HTML for an HTML table data field (column entry).
     *
     * @param sb StringBuffer to append to.
     * @param align alignment keyword, e.g. LEFT, CENTER, or RIGHT.
     * @param contents table cell data, i.e. HTML for the field.
     */
    private static void appendGetTableDataTD(StringBuffer sb, String align, String contents) {
        sb.append("<TD CLASS=\"tableCell\"");
        if (align != null) {
            sb.append(" ALIGN=\"");
            sb.append(align);
            sb.append("\"");
        }
        if (contents == null || contents.length() == 0) {
            contents = "&nbsp;";
        }
        sb.append(">");
        sb.append(contents);
        sb.append("</TD>\n");
    }
    /** the default application server port number. */
    private static int appServerPortNum = 7510;

    /**
     * Append the base of the URL used for accessing topology.
     * This appends
     * "http://" + management system name + ":" + port number + "/topology/".
     *
     * @param sb StringBuffer to append to.
     */
    public static final void appendTopologyUrlBase(StringBuffer sb) {
        String systemName = getManagementSystemName();
        final String prefix = "http://";
        sb.append(prefix);
        sb.append(systemName);
        sb.append(":");
        sb.append(appServerPortNum);
        sb.append("/topology/");
    }

    /**
     * Returns the url of the server node detail page (dynamic views) page for the topo server.
     *
     * @param ovwid   ovw node id for the node.
     * @return the Dynamic Views node view URL.
     */
    public static String getNodeDetailUrl(int ovwid) {
        StringBuffer sb = new StringBuffer();
        appendTopologyUrlBase(sb);
        sb.append("topoDetail?ovwid=");
        sb.append(ovwid);
        return sb.toString();
    }

    /**
     * Returns the url of the server detail page (dynamic views) page for the topo server.
     *
     * @param ovwid   ovw id for the object.
     * @return the Dynamic Views detail view URL.
     */
    public static String getItfDetailUrl(int ovwid) {
        StringBuffer sb = new StringBuffer();
        appendTopologyUrlBase(sb);
        sb.append("topoDetail?ovwid=");
        sb.append(ovwid);
        return sb.toString();
    }

    /**
     * Get the url of the server subnet detail view page (for the topo server).
     *
     * @param collectionId   ovw subnet id for the subnet.
     * @return the Dynamic Views subnet view URL.
     */
    public static String getPGViewUrl(int collectionId) {
        StringBuffer sb = new StringBuffer();
        appendTopologyUrlBase(sb);
        sb.append("prefixGroup?prefixId=");
        sb.append(collectionId);
        return sb.toString();
    }

    /**
     * Get the HTML text for an HTML status indicator.
     *
     * @param browserInfo information about the client encoded within a browser.
     * @param stat status numeric identifier.
     * @param bFancy true to include <DIV> tags for a nicer format.
     * @return HTML text.
     */
    public static String getHtmlStatus(BrowserInfo browserInfo, int stat, boolean bFancy) {
        StringBuffer bdy = new StringBuffer();

        if (bFancy) {
            HtmlUtil.appendDIVstartHTML(bdy, "tableCellSmall");
        }

        /* status icon */
        String statusLabel = HtmlUtil.getStatusIconHTML(browserInfo, stat);
        bdy.append(statusLabel);

        bdy.append("&nbsp;");
        /* status text */
        statusLabel = StatusMap.getLocalizedStatus(browserInfo.getResourceBundle(), stat);
        bdy.append(statusLabel);

        if (bFancy) {
            HtmlUtil.appendDIVendHTML(bdy);
        }

        return bdy.toString();
    }

    /**
     * Append the HTML text for an HTML status indicator.
     *
     * @param sb string buffer to which to append HTML.
     * @param browserInfo information about the client encoded within a browser.
     * @param stat the status value.
     * @param bFancy true to include <DIV> tags for a nicer format.
     */
    public static void appendHtmlStatus(StringBuffer sb, BrowserInfo browserInfo, int stat, boolean bFancy) {
        sb.append(getHtmlStatus(browserInfo, stat, bFancy));
    }

    /**
     * Append the opening HTML table tag.
     *
     * @param bdy string buffer for which we will build HTML for the final page.
     */
    private static void appendStartTableNeedsClosure(StringBuffer bdy) {
        final String tableStart = "<TABLE CLASS=\"tableLayout\"";
        bdy.append(tableStart);
    }

    /**
     * Return the opening HTML table tag.
     */
    public static String startTable() {
        StringBuffer bdy = new StringBuffer();
        appendStartTableNeedsClosure(bdy);
        bdy.append(">");
        return bdy.toString();
    }

    /**
     * Return the closing HTML table tag.
     */
    public static String endTable() {
        return "</TABLE>";
    }

    /**
     * Build table rows of label/value pairs, the value shown in bold.
     *
     * @param titleList list of rows, each an ArrayList of two Strings.
     * @return HTML text for the rows.
     */
    public static String fillTitle(final ArrayList titleList) {
        final StringBuffer bdy = new StringBuffer();
        int size = titleList.size();
        for (int i = 0; i < size; i++) {
            bdy.append("<TR>");
            final ArrayList list1 = (ArrayList) titleList.get(i);

            HtmlUtil.appendTableDataTDleft(bdy, (String) list1.get(0));

            final String name1 = "<B>" + list1.get(1) + "</B>";
            HtmlUtil.appendTableDataTDleft(bdy, name1);
            bdy.append(" </TR>");
        }

        return bdy.toString();
    }

    /**
     * Build table rows from a list of rows; the column count is taken from the first row.
     *
     * @param dataList list of rows, each an ArrayList of Strings.
     * @return HTML text for the rows, "" if the list is null or empty.
     */
    public static String fillTable(final ArrayList dataList) {
        String s = "";

        if (dataList == null) {
            return s;
        }

        int rowNum = dataList.size();

        if (rowNum == 0) {
            return s;
        }

        final ArrayList list1 = (ArrayList) dataList.get(0);

        int colNum = list1.size();

        final StringBuffer bdy = new StringBuffer();

        for (int i = 0; i < rowNum; i++) {
            bdy.append(" <TR CLASS=\"tableOddRow\">");
            final ArrayList list2 = (ArrayList) dataList.get(i);

            for (int k = 0; k < colNum; k++) {
                HtmlUtil.appendTableDataTDleft(bdy, (String) list2.get(k));
            }

            bdy.append("</TR>");
        }

        s = bdy.toString();

        return s;
    }

    /**
     * Create a set of column headings.
     *
     * @param titles Number and ordering of column headings corresponds
     *        the number and ordering of elements specified by this input parameter.
     * @return HTML text for heading column entries.
     */
    public static String createColumnHeadings(String[] titles) {
        StringBuffer sb = new StringBuffer("<TR>\n");
        for (int i = 0; i < titles.length; i++) {
            appendTableHeadingTHcentered(sb, titles[i]);
        }
        sb.append("</TR>\n");
        return sb.toString();
    }

    /** Test harness request parameter.
        If not null, the use this map to get parameters. */
    public static HashMap testHarnessRequest = null;

}
