/*
 * Keeps running statistics for space-separated "name:value" status messages in one shared
 * collector and renders them as XML. handleEvent counts each message, records first and last
 * handling times, then parses the tokens and feeds each named value into a per-name StatItem.
 * getApaStatsXmlSb writes the totals followed by one element per stat name. Both methods
 * synchronize on the single instance, so an update and a render never interleave.
 */
package com.hp.ov.topology;

import hp.ov.util.XMLutil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class APAStatusEventHandler {

    /**
     * Accumulates every value seen for one stat name: the latest value, the minimum and maximum
     * with their dates, a running total and a count used for the average.
     */
    public class StatItem {
        String name = null;
        int value = -1;
        int cumlativeTotal = 0;
        int minValue = 0;
        Date minDate = null;
        int maxValue = 0;
        Date maxDate = null;
        int numEvents = 0;
        boolean isValid = false;

        public StatItem(String name) {
            this.name = name;
        }
        public StatItem(String name, int value, Date date) {
            this.name = name;
            setValue(value, date);
            isValid = true;
        }

        /**
         * The first call seeds min and max from the value itself rather than the zero defaults.
         * For example, values 5, 3 and 8 give min 3, max 8, total 16 and average 16/3, about 5.33.
         * The comparisons are strict, so on a tie the earlier date is kept.
         */
        public void setValue(int value, Date date) {
            if (numEvents == 0) {
                minValue = value;
                maxValue = value;
                minDate = date;
                maxDate = date;
            }
            this.value = value;
            cumlativeTotal += value;
            numEvents++;
            if (value < minValue) {
                minValue = value;
                minDate = date;
            }
            if (value > maxValue) {
                maxValue = value;
                maxDate = date;
            }
        }
        public String getName() {
            return name;
        }
        public int getValue() {
            return value;
        }
        public int getCumlativeTotal() {
            return cumlativeTotal;
        }
        public int getMinValue() {
            return minValue;
        }
        public int getMaxValue() {
            return maxValue;
        }
        public Date getMinDate() {
            return minDate;
        }
        public Date getMaxDate() {
            return maxDate;
        }
        /**
         * The total is cast to double before dividing, so the average keeps its fraction; with no
         * recorded events the result is NaN.
         */
        public Double getAverage() {
            return new Double((double) cumlativeTotal / numEvents);
        }
        public int getNumOfEvents() {
            return numEvents;
        }
    }

    private int numOfEvents = 0;

    private Date lastEventDate = new Date();

    private Date firstEventDate = new Date();

    /**
     * This is read only when the singleton's map is built, so changing it afterwards has no effect
     * on that map.
     */
    public static int INITIAL_CAPACITY = 30;

    private final HashMap eventMap = new HashMap(INITIAL_CAPACITY);

    private static APAStatusEventHandler instance = null;

    private APAStatusEventHandler() {
        super();
    }

    /**
     * The method is synchronized, so concurrent first calls still create just one collector.
     */
    public static synchronized APAStatusEventHandler getInstance() {
        if (instance == null) {
            instance = new APAStatusEventHandler();
        }
        return instance;
    }

    public synchronized void handleEvent(String message) {
        numOfEvents ++;
        // firstEventDate is replaced only on the first message; until then both dates hold the
        // construction time.
        if (numOfEvents == 1) {
            firstEventDate = getEventDate(message);
        }
        lastEventDate = getEventDate(message);
        updateStatMap(message);
    }

    public synchronized StringBuffer getApaStatsXmlSb() {
        StringBuffer statsXmlSb = new StringBuffer();
        XMLutil.appendStartElement(statsXmlSb, "pollingStatus");
        statsXmlSb.append(XMLutil.makeElementWithValue("NumOfSamples", Integer.toString(numOfEvents)));
        statsXmlSb.append(XMLutil.makeElementWithValue("FirstStatEventDate", Long.toString(firstEventDate.getTime())));
        statsXmlSb.append(XMLutil.makeElementWithValue("LastStatEventDate", Long.toString(lastEventDate.getTime())));
        XMLutil.appendStartElement(statsXmlSb, "Stats");
        StatItem statObj = null;
        // HashMap iteration order is unspecified, so the order of stat elements in the output can
        // vary between calls.
        for (Iterator it = eventMap.values().iterator(); it.hasNext(); ) {
            statObj = (StatItem)it.next();
            // The name is escaped because it becomes an element name taken straight from message
            // text.
            String statName = XMLutil.makeSafeXML(statObj.getName());
            statsXmlSb.append(XMLutil.openElementWithAttribute(statName));
            statsXmlSb.append(XMLutil.addAttribute("value", Integer.toString(statObj.getValue())));
            statsXmlSb.append(XMLutil.addAttribute("maxValue", Integer.toString(statObj.getMaxValue())));
            statsXmlSb.append(XMLutil.addAttribute("minValue", Integer.toString(statObj.getMinValue())));
            statsXmlSb.append(XMLutil.addAttribute("maxDate", Long.toString(statObj.getMaxDate().getTime())));
            statsXmlSb.append(XMLutil.addAttribute("minDate", Long.toString(statObj.getMinDate().getTime())));
            statsXmlSb.append(XMLutil.addAttribute("average", statObj.getAverage().toString()));
            statsXmlSb.append(XMLutil.endElementWithAttribute(statName));
        }
        XMLutil.appendEndElement(statsXmlSb, "Stats");
        XMLutil.appendEndElement(statsXmlSb, "pollingStatus");
        return statsXmlSb;
    }

    /**
     * The message is ignored; the current time is returned, so all dates reflect when a message
     * was handled.
     */
    private Date getEventDate(String message) {
        return new Date();
    }

    /**
     * Each token is split at its first colon; tokens without one are skipped. A token like
     * "cpu:12" adds 12 to "cpu", while "a:b:c" yields name "a" and text "b:c", which fails to
     * parse.
     */
    private void updateStatMap(String message) {
        StringTokenizer st = new StringTokenizer(message, " ");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int indexOfColen = token.indexOf(':');
            String statName = null;
            String statVal = null;
            // A value that fails to parse stays -1 and is still recorded, so it counts in the
            // total and can become the minimum.
            int value = -1;
            if (indexOfColen != -1) {
                statName = token.substring(0, indexOfColen);
                statVal = token.substring(indexOfColen+1, token.length());
                try {
                    value = Integer.parseInt(statVal);
                } catch (NumberFormatException nfe) {
                    // non-numeric values are recorded as -1
                }
                StatItem statObj = (StatItem)eventMap.get(statName);
                if (statObj == null) {
                    statObj = new StatItem(statName, value, getEventDate(message));
                    eventMap.put(statName, statObj);
                } else {
                    statObj.setValue(value, getEventDate(message));
                }
            }
        }
    }
}
