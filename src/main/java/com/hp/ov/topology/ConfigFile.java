/*
 * Loads a plain-text file of whitespace-separated key/value pairs once, in the constructor, and
 * answers lookups from the resulting map. Blank lines and lines starting with '#' are skipped,
 * only lines with exactly two tokens are kept, and a later line replaces an earlier one with the
 * same key. The typed getters parse a stored string and fall back to the caller's default, logging
 * at status level which value was used.
 */
package com.hp.ov.topology;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

final class ConfigFile {

  /**
   * File problems never escape the constructor; at worst the map stays empty and hasData returns
   * false.
   */
  public ConfigFile(String filename) {
    this.filename = filename;
    readParmValues();
  }

  public String getValue(String key) {
    return((String) parameterMap.get(key));
  }

  /**
   * Returns "" for an absent key, so callers can append the result without a null check.
   */
  public String getNonNullValue(String key) {
    String temp = (String) parameterMap.get(key);
    if (temp == null) {
      return("");
    }
    return(temp);
  }

  /**
   * "42" returns 42; a missing key, an empty value or text such as "abc" that Integer.parseInt
   * rejects returns defaultValue.
   */
  public int getIntValue(String key,
                         int defaultValue) {
    String val = getValue(key);

    if ((val != null) && (val.length() > 0)) {
      try {
        int tempval = Integer.parseInt(val);

        if (Debug.isStatus()) {
          Debug.status("Overriding default value (" + defaultValue +
                       ") for " + key + ": " + tempval);
        }
        return(tempval);
      } catch (NumberFormatException e) {
        // A value that cannot be parsed falls through to the default branch below.
        ;
      }
    }
    if (Debug.isStatus()) {
      Debug.status("Using default value for " + key + ": " + defaultValue);
    }
    return(defaultValue);
  }

  /**
   * Only "true" or "false" in any letter case override the default; "yes" or "1" return
   * defaultValue.
   */
  public boolean getBooleanValue(String key,
                                 boolean defaultValue) {
    String val = getValue(key);

    if ((val != null) && (val.length() > 0)) {
      if (val.equalsIgnoreCase("true")) {
        if (Debug.isStatus()) {
          Debug.status("Overriding default value (" + defaultValue +
                       ") for " + key + ": true");
        }
        return(true);
      }
      if (val.equalsIgnoreCase("false")) {
        if (Debug.isStatus()) {
          Debug.status("Overriding default value (" + defaultValue +
                       ") for " + key + ": false");
        }
        return(false);
      }
    }
    if (Debug.isStatus()) {
      Debug.status("Using default value for " + key + ": " + defaultValue);
    }
    return(defaultValue);
  }

  /**
   * True once at least one valid line was stored, even if reading later failed.
   */
  public boolean hasData() {
    return(foundEntries);
  }

  private void readParmValues() {
    // A missing file is silent and leaves the map empty. Other failures are logged, and entries
    // read before the failure are kept. The file is closed either way.
    BufferedReader buf = null;
    try {
      File f = new File(filename);

      if (Debug.isStatus()) {
        Debug.status("Reading file " + filename + "...");
      }
      buf =
        new BufferedReader(new FileReader(f));
      String line;

      while ((line = buf.readLine()) != null) {
        if (line.length() == 0) {
          continue;
        }
        // Only a '#' in the first column marks a comment; "  # x" splits into the two tokens "#"
        // and "x" and is stored under the key "#".
        if (line.indexOf('#') == 0) {
          continue;  // skip comment lines
        }
        // Splits on spaces, tabs, newlines, carriage returns and form feeds, so a value cannot
        // contain whitespace.
        StringTokenizer st = new StringTokenizer(line);
        int count = st.countTokens();

        // Lines with one token, such as "a", are rejected here as well as lines with three or
        // more.
        if (count != 2) {
          Debug.error("Found too many tokens in \"" + line +
                      "\".  Expect 2.  Line ignored.");
          continue;
        }

        String key = st.nextToken();
        String value = st.nextToken();

        parameterMap.put(key, value);
        foundEntries = true;
      }
    } catch (FileNotFoundException e) {
    } catch (Throwable e) {
      Debug.WARNING("Got an exception accessing " + filename +
                    ": " + e + "\n" +
                    "  Ignoring cache override parameters.");
    } finally {
      closeReader(buf, filename);
    }
  }

  /** Closes a file read by this package, if it was opened; a failure to close is only logged. */
  static void closeReader(BufferedReader reader, String filename) {
    if (reader == null) {
      return;
    }
    try {
      reader.close();
    } catch (IOException e) {
      Debug.warning("Could not close " + filename, e);
    }
  }

  private HashMap parameterMap = new HashMap();

  private String        filename;

  private boolean       foundEntries = false;
}  // end class ConfigFile
