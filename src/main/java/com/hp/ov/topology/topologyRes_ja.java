/*
 * Supplies a table of numbered message strings that the standard java.util.ResourceBundle lookup
 * returns for the Japanese locale, because the class name ends in the _ja suffix that getBundle
 * matches against the locale's language. ResourceBundle.getBundle finds and instantiates the class
 * by name, then ListResourceBundle calls getContents on first use and copies the key/value pairs
 * into its own lookup table, from which getString answers each request. The only state is the
 * static pair array, shared by every instance. Callers ask by key, and values that carry {0} or
 * {1} markers are patterns that still need their arguments filled in.
 */
package com.hp.ov.topology;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle locates this class by reflection from a base name plus the "_ja" suffix
 * and creates it through the implicit public no-argument constructor, so renaming the class,
 * changing its package or adding a constructor that takes arguments stops the Japanese lookup from
 * finding it. Keys missing here are searched in a parent bundle only if getBundle found one for
 * the same base name; otherwise getString throws MissingResourceException.
 */
public class topologyRes_ja
    extends ListResourceBundle
{
    /**
     * Each row must be a two-element array of a String key followed by a non-null value, which
     * ListResourceBundle requires when it builds its lookup table, and a null key or value there
     * raises NullPointerException. Keys must also stay unique, because the table holds one value
     * per key. ListResourceBundle calls this method when the bundle is first queried rather than
     * on every getString, so the work here only needs to hand back the prepared array.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself rather than a copy, so every instance of this
        // bundle exposes the same rows. ListResourceBundle copies the pairs into its own table on
        // first use, so a row changed after that point is not seen by lookups on an already loaded
        // bundle.
        return contents;
    }

    /**
     * Keys are the strings "1" through "148" in ascending order, and lookup matches the exact
     * string, so "01" or the integer 1 finds nothing. The {0}/{1} markers follow
     * java.text.MessageFormat syntax, where the index and not the position picks the argument: key
     * "3" puts {1} before {0}, so arguments ("A", "B") yield B first, then A. In key "33" the
     * doubled apostrophes stand for one literal apostrophe under that syntax, and {0} appears
     * twice, so one argument fills both places. Several values contain HTML tags such as <BR>, <B>
     * or <I>, or \n and \t breaks, so they read correctly only where those are rendered.
     */
    static final Object[][] contents = 
    {
        {
            "1", "\u30B9\u30C6\u30FC\u30BF\u30B9"
        }
        ,
        {
            "2", "... ({0} \u500B\u306E\u5909\u66F4\u306F\u8868\u793A\u3057\u307E\u305B\u3093) ..."
        }
        ,
        {
            "3", "{1} \u4EE5\u964D {0}"
        }
        ,
        {
            "4", "\u30C0\u30A4\u30CA\u30DF\u30C3\u30AF\u30FB\u30D3\u30E5\u30FC\u30FB\u30B5\u30FC\u30D6\u30EC\u30C3\u30C8\u306E\u4F8B\u5916"
        }
        ,
        {
            "5", "\u8868\u793A\u3059\u308B\u30C7\u30FC\u30BF\u304C\u3042\u308A\u307E\u305B\u3093\u3002\u5225\u306E\u30C0\u30A4\u30CA\u30DF\u30C3\u30AF\u30FB\u30D3\u30E5\u30FC\u3067\u8A66\u3057\u3066\u304F\u3060\u3055\u3044\u3002"
        }
        ,
        {
            "6", "\u4F8B\u5916: "
        }
        ,
        {
            "7", "\u30C0\u30A4\u30CA\u30DF\u30C3\u30AF\u30FB\u30D3\u30E5\u30FC {0} \u306E\u30B5\u30FC\u30D6\u30EC\u30C3\u30C8\u306E\u30A8\u30E9\u30FC"
        }
        ,
        {
            "8", "\u30C0\u30A4\u30CA\u30DF\u30C3\u30AF\u30FB\u30D3\u30E5\u30FC {0} \u306E\u30B5\u30FC\u30D6\u30EC\u30C3\u30C8\u306E\u8B66\u544A"
        }
        ,
        {
            "9", "\u30C0\u30A4\u30CA\u30DF\u30C3\u30AF\u30FB\u30D3\u30E5\u30FC {0} \u306E\u30B5\u30FC\u30D6\u30EC\u30C3\u30C8\u306E\u60C5\u5831"
        }
        ,
        {
            "10", "NNM \u306E\u30C7\u30FC\u30BF\u3060\u3051\u3092\u30C8\u30DD\u30ED\u30B8\u306B\u4F7F\u7528\u3057\u307E\u3059\u3002"
        }
        ,
        {
            "11", "\u8A73\u7D30\u306F\u3001\u30B5\u30FC\u30D0\u4E0A\u306E\n{0}\n\u3092\u53C2\u7167\u3057\u3066\u304F\u3060\u3055\u3044\u3002"
        }
        ,
        {
            "12", "{0} \u306B\u8D77\u52D5"
        }
        ,
        {
            "13", "\u30C0\u30A4\u30CA\u30DF\u30C3\u30AF\u30D3\u30E5\u30FC\u306E\u30DB\u30FC\u30E0"
        }
        ,
        {
            "14", "OpenView \u306E\u30DB\u30FC\u30E0\u30FB\u30DA\u30FC\u30B8"
        }
        ,
        {
            "15", "\u30B9\u30BF\u30A4\u30EB XML \u30D5\u30A1\u30A4\u30EB\u3092\u4F5C\u6210\u3067\u304D\u307E\u305B\u3093: {0}<BR><B>\u30A2\u30A4\u30B3\u30F3\u3084\u56F3\u5F62\u306F\u8868\u793A\u3055\u308C\u307E\u305B\u3093\u3002</B>"
        }
        ,
        {
            "16", "&updateStyle=1 \u306E\u305F\u3081\u3001{0} \u3092\u518D\u69CB\u7BC9\u3057\u307E\u3057\u305F"
        }
        ,
        {
            "17", "NNM Extended Topology \u3078\u306E\u30A2\u30C3\u30D7\u30B0\u30EC\u30FC\u30C9\u3001\u8A2D\u5B9A\u306B\u3064\u3044\u3066\u306E\u60C5\u5831\u3092\u5F97\u308B"
        }
        ,
        {
            "18", "OSPF \u691C\u51FA"
        }
        ,
        {
            "19", "IPv6 \u691C\u51FA"
        }
        ,
        {
            "20", "HSRP \u691C\u51FA"
        }
        ,
        {
            "21", "OSPF \u30D3\u30E5\u30FC"
        }
        ,
        {
            "22", "VLAN \u30D3\u30E5\u30FC"
        }
        ,
        {
            "23", "IPv6 \u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u30FB\u30D3\u30E5\u30FC"
        }
        ,
        {
            "24", "IPv6 \u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9\u8A73\u7D30\u30C6\u30FC\u30D6\u30EB"
        }
        ,
        {
            "25", "IPv6 \u30CE\u30FC\u30C9\u8A73\u7D30\u30C6\u30FC\u30D6\u30EB"
        }
        ,
        {
            "26", "IPv6 \u30D7\u30EC\u30D5\u30A3\u30C3\u30AF\u30B9\u30B0\u30EB\u30FC\u30D7\u30C6\u30FC\u30D6\u30EB"
        }
        ,
        {
            "27", "HSRP \u30D3\u30E5\u30FC"
        }
        ,
        {
            "28", "{0}\u3092\u8868\u793A\u3059\u308B\u306B\u306F\u3001<I>NNM Extended Topology</I> \u3092\u6709\u52B9\u306B\u3059\u308B\u5FC5\u8981\u304C\u3042\u308A\u307E\u3059\u3002"
        }
        ,
        {
            "29", "{0} \u3092\u6709\u52B9\u306B\u3057\u3066\u304F\u3060\u3055\u3044\u3002\u8A73\u7D30\u306F\u3001setupExtTopo.ovpl(1M) \u306E\u30EA\u30D5\u30A1\u30EC\u30F3\u30B9\u30FB\u30DA\u30FC\u30B8\u3092\u53C2\u7167\u3057\u3066\u304F\u3060\u3055\u3044\u3002"
        }
        ,
        {
            "30", "&ignoreExtTopo=1 \u306E\u305F\u3081\u3001NNM Extended Topology \u3092\u7121\u8996\u3057\u307E\u3059\u3002"
        }
        ,
        {
            "31", "NNM Extended Topology \u306F\u73FE\u5728\u5229\u7528\u3067\u304D\u307E\u305B\u3093\u3002"
        }
        ,
        {
            "32", "\u30D7\u30ED\u30BB\u30B9\u306E\u7570\u5E38\u7D42\u4E86"
        }
        ,
        {
            "33", "OpenView \u306E\u30D7\u30ED\u30BB\u30B9 ({0}) \u304C\u5B9F\u884C\u3055\u308C\u3066\u3044\u307E\u305B\u3093\u3002\n''ovstart {0}'' \u3067\u518D\u8D77\u52D5\u3057\u3066\u304F\u3060\u3055\u3044\u3002"
        }
        ,
        {
            "34", "{0} \u306E Network Node Manager \u30DB\u30FC\u30E0\u30D9\u30FC\u30B9"
        }
        ,
        {
            "35", "\u30D8\u30EB\u30D7"
        }
        ,
        {
            "36", "\u3053\u3053"
        }
        ,
        {
            "37", "{1} \u306B\u306F {0} \u3092\u30AF\u30EA\u30C3\u30AF\u3057\u3066\u304F\u3060\u3055\u3044"
        }
        ,
        {
            "38", "...\u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u30CE\u30FC\u30C9\u30DE\u30CD\u30FC\u30B8\u30E3\u306E\u7BA1\u7406\u5BFE\u8C61\u30CE\u30FC\u30C9\u6570\u304C\u6700\u5927\u30E9\u30A4\u30BB\u30F3\u30B9\u6570\u306B\u9054\u3057\u307E\u3057\u305F\u3002"
        }
        ,
        {
            "39", "\u30E9\u30A4\u30BB\u30F3\u30B9\u306E\u8FFD\u52A0\u8CFC\u5165\u306B\u95A2\u3059\u308B\u8A73\u7D30\u3092\u5165\u624B\u3059\u308B"
        }
        ,
        {
            "40", "\u30E9\u30A4\u30BB\u30F3\u30B9\u306E\u8CFC\u5165\u306B\u95A2\u3059\u308B\u8A73\u7D30\u3092\u5165\u624B\u3059\u308B"
        }
        ,
        {
            "41", "Network Node Manager \u306E\u30E9\u30A4\u30BB\u30F3\u30B9\u306E\u6709\u52B9\u671F\u9650\u304C\n {0} \u306B\u5207\u308C\u307E\u3057\u305F\u3002\u8B66\u544A: \u671F\u9650\u5207\u308C\u306E\u30E9\u30A4\u30BB\u30F3\u30B9\u3092\u4F7F\u7528\u3057\n\u3066\u3044\u307E\u3059\u3002  Network Node Manager \u306E\u30E9\u30A4\u30BB\u30F3\u30B9\u3092\u8CFC\u5165\u3059\u308B\u306B\u306F\u3001\n\u65E5\u672CHP\u55B6\u696D\u6240\u307E\u305F\u306F\u30C1\u30E3\u30CD\u30EB\u30FB\u30D1\u30FC\u30C8\u30CA\u30FC\u306B\u304A\u554F\u3044\u5408\u308F\u305B\u304F\u3060\u3055\u3044\u3002"
        }
        ,
        {
            "42", "\u30EA\u30E2\u30FC\u30C8\u30E9\u30A4\u30BB\u30F3\u30B9\u9055\u53CD"
        }
        ,
        {
            "43", "\u30E9\u30A4\u30BB\u30F3\u30B9\u9055\u53CD"
        }
        ,
        {
            "44", "\u30EA\u30E2\u30FC\u30C8\u30E9\u30A4\u30BB\u30F3\u30B9\u9055\u53CD\u9593\u8FD1"
        }
        ,
        {
            "45", "\u30E9\u30A4\u30BB\u30F3\u30B9\u9055\u53CD\u9593\u8FD1"
        }
        ,
        {
            "46", "\u30EA\u30E2\u30FC\u30C8\u53CE\u96C6\u30B9\u30C6\u30FC\u30B7\u30E7\u30F3 {0} \u304B\u3089\u306E\u30A4\u30D9\u30F3\u30C8:\n{1}"
        }
        ,
        {
            "47", "VLAN \u30E1\u30F3\u30D0\u30B7\u30C3\u30D7"
        }
        ,
        {
            "48", "... ({0} \u884C\u3092\u8868\u793A\u3057\u307E\u305B\u3093) ..."
        }
        ,
        {
            "49", "\u8FD1\u63A5\u63A5\u7D9A\u30D3\u30E5\u30FC\u306F\u30CE\u30FC\u30C9\u307E\u305F\u306F\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9\u306B\u306E\u307F\u6709\u52B9\u3067\u3059\u3002\u3053\u306E\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u306F\u30CE\u30FC\u30C9\u3067\u3082\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9\u3067\u3082\u3042\u308A\u307E\u305B\u3093\u3002"
        }
        ,
        {
            "50", "\u30EA\u30E2\u30FC\u30C8\u53CE\u96C6\u30B9\u30C6\u30FC\u30B7\u30E7\u30F3\u304B\u3089\u306E {0}\u30D3\u30E5\u30FC\u3092\u8868\u793A\u3059\u308B"
        }
        ,
        {
            "51", "\u30CE\u30FC\u30C9 <I>{0}</I> \u306F\u30EA\u30E2\u30FC\u30C8\u53CE\u96C6\u30B9\u30C6\u30FC\u30B7\u30E7\u30F3 <I>{1}</I> \u304C\u7BA1\u7406\u3057\u3066\u3044\u307E\u3059\u3002"
        }
        ,
        {
            "52", "{0} \u500B\u306E\u30DD\u30FC\u30C8\u304C\u96C6\u7D04"
        }
        ,
        {
            "53", "\u8A8D\u8B58\u4E0D\u80FD"
        }
        ,
        {
            "54", "\u6B63\u5E38\u57DF"
        }
        ,
        {
            "55", "\u8B66\u6212\u57DF"
        }
        ,
        {
            "56", "\u5371\u967A\u57DF"
        }
        ,
        {
            "57", "\u7BA1\u7406\u5BFE\u8C61\u5916"
        }
        ,
        {
            "58", "\u6CE8\u610F\u57DF"
        }
        ,
        {
            "59", "\u91CD\u8981\u8B66\u6212\u57DF"
        }
        ,
        {
            "60", "\u5236\u9650\u4ED8\u304D"
        }
        ,
        {
            "61", "\u30C6\u30B9\u30C8\u4E2D"
        }
        ,
        {
            "62", "\u4F7F\u7528\u4E0D\u53EF"
        }
        ,
        {
            "63", "\u30A2\u30AF\u30C6\u30A3\u30D6"
        }
        ,
        {
            "64", "\u30B9\u30BF\u30F3\u30D0\u30A4"
        }
        ,
        {
            "65", "\u305D\u306E\u4ED6"
        }
        ,
        {
            "66", "\u304A\u305D\u3089\u304F\u30A2\u30AF\u30C6\u30A3\u30D6"
        }
        ,
        {
            "67", "\u304A\u305D\u3089\u304F\u30B9\u30BF\u30F3\u30D0\u30A4"
        }
        ,
        {
            "68", "\u521D\u671F\u72B6\u614B"
        }
        ,
        {
            "69", "\u5B66\u7FD2"
        }
        ,
        {
            "70", "\u5F85\u3061\u53D7\u3051"
        }
        ,
        {
            "71", "\u767A\u4FE1"
        }
        ,
        {
            "72", "\u5FDC\u7B54\u306A\u3057"
        }
        ,
        {
            "73", "\u30CE\u30FC\u30C9\u691C\u7D22\u4E0D\u53EF"
        }
        ,
        {
            "74", "\u30D1\u30B9\u306E\u306A\u3044\u30CE\u30FC\u30C9"
        }
        ,
        {
            "75", "Network Node Manager \u30C8\u30DD\u30ED\u30B8\u60C5\u5831:"
        }
        ,
        {
            "76", "\u30B9\u30C6\u30FC\u30B7\u30E7\u30F3\u6570"
        }
        ,
        {
            "77", "\u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u6570"
        }
        ,
        {
            "78", "\u30BB\u30B0\u30E1\u30F3\u30C8\u6570"
        }
        ,
        {
            "79", "SNMP \u3078\u306E\u5FDC\u7B54\u306A\u3057"
        }
        ,
        {
            "80", "\u30B3\u30CD\u30AF\u30BF\u6570"
        }
        ,
        {
            "81", "\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9\u6570"
        }
        ,
        {
            "82", "1\u30CE\u30FC\u30C9\u5F53\u305F\u308A\u306E\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9\u6570\u306E\u5E73\u5747"
        }
        ,
        {
            "83", "\u30E9\u30A4\u30BB\u30F3\u30B9\u671F\u9650"
        }
        ,
        {
            "84", "\u6052\u4E45"
        }
        ,
        {
            "85", "\u30E9\u30A4\u30F3\u30BB\u30F3\u30B9\u3055\u308C\u305F\u30CE\u30FC\u30C9\u6570"
        }
        ,
        {
            "86", "\u7121\u5236\u9650"
        }
        ,
        {
            "87", "\u30CE\u30FC\u30C9\u6570"
        }
        ,
        {
            "88", "N/A"
        }
        ,
        {
            "89", "IP \u30A2\u30C9\u30EC\u30B9"
        }
        ,
        {
            "90", "\u30B5\u30D6\u30CD\u30C3\u30C8\u30DE\u30B9\u30AF"
        }
        ,
        {
            "91", "\u7269\u7406\u30A2\u30C9\u30EC\u30B9"
        }
        ,
        {
            "92", "\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9\u8A73\u7D30"
        }
        ,
        {
            "93", "\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9\u306E\u5225\u540D"
        }
        ,
        {
            "94", "\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9\u30FB\u30BF\u30A4\u30D7"
        }
        ,
        {
            "95", "\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9\u756A\u53F7"
        }
        ,
        {
            "96", "\u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u756A\u53F7"
        }
        ,
        {
            "97", "\u30D7\u30E9\u30A4\u30D9\u30FC\u30C8 IP\u30A2\u30C9\u30EC\u30B9"
        }
        ,
        {
            "98", "\u7BA1\u7406 IP\u30A2\u30C9\u30EC\u30B9"
        }
        ,
        {
            "99", "\u5834\u6240"
        }
        ,
        {
            "100", "\u9023\u7D61\u5148"
        }
        ,
        {
            "101", "\u8AAC\u660E"
        }
        ,
        {
            "102", "SNMP \u306E\u30B5\u30DD\u30FC\u30C8\u306A\u3057"
        }
        ,
        {
            "103", "<B>\u6700\u5F8C\u306E\u691C\u51FA\u306E\u3068\u304D SNMP \u304C\u5229\u7528\u4E0D\u53EF</B>"
        }
        ,
        {
            "104", "<B>NNM \u306B\u3088\u308B\u691C\u51FA\u306E\u3068\u304D SNMP \u304C\u5229\u7528\u4E0D\u53EF</B>"
        }
        ,
        {
            "105", "\u30D0\u30B9\u30FB\u30BB\u30B0\u30E1\u30F3\u30C8"
        }
        ,
        {
            "106", "\u30B9\u30BF\u30FC\u30FB\u30BB\u30B0\u30E1\u30F3\u30C8"
        }
        ,
        {
            "107", "\u30C8\u30FC\u30AF\u30F3\u30FB\u30EA\u30F3\u30B0"
        }
        ,
        {
            "108", "FDDI \u30EA\u30F3\u30B0"
        }
        ,
        {
            "109", "\u30B7\u30EA\u30A2\u30EB\u63A5\u7D9A"
        }
        ,
        {
            "110", "\u30BB\u30B0\u30E1\u30F3\u30C8\u30FB\u30BF\u30A4\u30D7"
        }
        ,
        {
            "111", "\u30B9\u30BF\u30FC\u30FB\u30BB\u30B0\u30E1\u30F3\u30C8\u306E\u4E2D\u5FC3"
        }
        ,
        {
            "112", "(\u30ED\u30FC\u30AB\u30EB\u30FB\u30B9\u30C6\u30FC\u30B7\u30E7\u30F3)"
        }
        ,
        {
            "113", "\u30B9\u30C6\u30FC\u30B7\u30E7\u30F3\u30FB\u30BF\u30A4\u30D7"
        }
        ,
        {
            "114", "\u6709\u52B9\u671F\u9650: "
        }
        ,
        {
            "115", "\u30B9\u30C6\u30FC\u30B7\u30E7\u30F3\u306E\u30E9\u30A4\u30BB\u30F3\u30B9"
        }
        ,
        {
            "116", "\u30E9\u30A4\u30BB\u30F3\u30B9\u30FB\u30CE\u30FC\u30C9\u6570"
        }
        ,
        {
            "117", "\u30B9\u30C6\u30FC\u30B7\u30E7\u30F3\u306E\u30C1\u30A7\u30C3\u30AF\u5468\u671F (\u5206)"
        }
        ,
        {
            "118", "\u6700\u5F8C\u306E\u66F4\u65B0"
        }
        ,
        {
            "119", "\u30D5\u30A3\u30EB\u30BF"
        }
        ,
        {
            "120", "OV \u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u30CE\u30FC\u30C9\u30DE\u30CD\u30FC\u30B8\u30E3 (UNIX \u7248)"
        }
        ,
        {
            "121", "OV \u30CE\u30FC\u30C9\u30DE\u30CD\u30FC\u30B8\u30E3 (\u30EF\u30FC\u30AF\u30B0\u30EB\u30FC\u30D7\u7248)"
        }
        ,
        {
            "122", "OV \u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u30CE\u30FC\u30C9\u30DE\u30CD\u30FC\u30B8\u30E3 (Windows \u7248)"
        }
        ,
        {
            "123", "\u8A8D\u8B58\u4E0D\u80FD\u306A\u30B9\u30C6\u30FC\u30B7\u30E7\u30F3\u30FB\u30BF\u30A4\u30D7 "
        }
        ,
        {
            "124", "\u691C\u51FA\u5B8C\u4E86"
        }
        ,
        {
            "125", "\u521D\u671F\u5316\u5B8C\u4E86"
        }
        ,
        {
            "126", "\u30D7\u30ED\u30BB\u30B9\u958B\u59CB"
        }
        ,
        {
            "127", "\u30A2\u30AF\u30BB\u30B9\u30C6\u30B9\u30C8\u4E2D"
        }
        ,
        {
            "128", "IPV6"
        }
        ,
        {
            "129", "DEFAULT"
        }
        ,
        {
            "130", "\u30BE\u30FC\u30F3"
        }
        ,
        {
            "131", "\u30D5\u30A7\u30FC\u30BA 1 \u958B\u59CB"
        }
        ,
        {
            "132", "\u30D5\u30A7\u30FC\u30BA 3 \u958B\u59CB"
        }
        ,
        {
            "133", "\u6700\u7D42\u53CE\u96C6"
        }
        ,
        {
            "134", "\u63A5\u7D9A\u306E\u89E3\u6790"
        }
        ,
        {
            "135", "Network Node Manager \u306E\u30C7\u30FC\u30BF\u30D9\u30FC\u30B9\u306B\u898B\u3064\u304B\u3089\u306A\u3044\u305F\u3081\u3001\n\u4EE5\u4E0B\u306E\u30CE\u30FC\u30C9\u3092\u8FFD\u52A0\u3067\u304D\u307E\u305B\u3093\u3002\u3053\u308C\u306F\u3001\u30E6\u30FC\u30B6\u306E\u524A\u9664\n\u307E\u305F\u306F\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u306E\u30DE\u30FC\u30B8\u306B\u3088\u308A\u3001NNM Extended Topology \u306E\u30C7\u30FC\u30BF\n\u30D9\u30FC\u30B9\u304C NNM \u306E\u30C7\u30FC\u30BF\u30D9\u30FC\u30B9\u3068\u540C\u671F\u3057\u3066\u3044\u306A\u3044\u305F\u3081\u3068\u601D\u308F\u308C\u307E\u3059\u3002\n\u3053\u306E\u30CE\u30FC\u30C9\u306F\u30D3\u30E5\u30FC\u306B\u8FFD\u52A0\u3055\u308C\u307E\u305B\u3093\u3002 NNM Extended \nTopology \u306E\u691C\u51FA\u30C7\u30FC\u30BF\u30D9\u30FC\u30B9\u3092\u66F4\u65B0\u3059\u308B\u306B\u306F\u3001\u6B21\u306E\u30B3\u30DE\u30F3\u30C9\u3067NNM Extended \nTopology \u306B\u3088\u308B\u691C\u51FA\u3092\u518D\u8D77\u52D5\u3057\u3066\u304F\u3060\u3055\u3044:\n  {0}\n\u8A73\u7D30\u306F\u3001etrestart.ovpl(1M) \u306E\u30EA\u30D5\u30A1\u30EC\u30F3\u30B9\u30FB\u30DA\u30FC\u30B8\u3092\u53C2\u7167\u3057\u3066\u304F\u3060\u3055\u3044\u3002\n\n{1}"
        }
        ,
        {
            "136", "NNM \u30C7\u30FC\u30BF\u30D9\u30FC\u30B9\u306B\u30CE\u30FC\u30C9\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093"
        }
        ,
        {
            "137", "\u691C\u51FA\u5B8C\u4E86"
        }
        ,
        {
            "138", "\tHP OpenView Network Node Manager \u306E\u30C0\u30A4\u30CA\u30DF\u30C3\u30AF\u30FB\u30D3\u30E5\u30FC\u306E\u30E1\u30CB\u30E5\u30FC\u8A2D\u5B9A\u3002\n\n\t\u3053\u306E\u30D5\u30A1\u30A4\u30EB\u306F\u81EA\u52D5\u751F\u6210\u3055\u308C\u307E\u3059\u3002 \u5909\u66F4\u3057\u306A\u3044\u3067\u304F\u3060\u3055\u3044\u3002\n"
        }
        ,
        {
            "139", "\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9"
        }
        ,
        {
            "140", "\u8FFD\u52A0\u306E\u30D1\u30B9\u306A\u3057"
        }
        ,
        {
            "141", "\u8FD1\u63A5\u63A5\u7D9A\u306E\u306A\u3044\u30CE\u30FC\u30C9"
        }
        ,
        {
            "142", "\u8FFD\u52A0\u306E\u8FD1\u63A5\u63A5\u7D9A\u306A\u3057"
        }
        ,
        {
            "143", "\u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u30FB\u30DE\u30B9\u30AF"
        }
        ,
        {
            "144", "\u91CD\u8907\u30A2\u30C9\u30EC\u30B9\u30C9\u30E1\u30A4\u30F3"
        }
        ,
        {
            "145", "\u518D\u691C\u51FA"
        }
        ,
        {
            "146", "\u6B21\u56DE\u691C\u51FA\u30B5\u30A4\u30AF\u30EB\u307E\u3067\u5F85\u6A5F\u4E2D"
        }
        ,
        {
            "147", "\u518D\u691C\u51FA\u5B8C\u4E86"
        }
        ,
        {
            "148", "\u30D5\u30A7\u30FC\u30BA 2 \u958B\u59CB"
        }

    };
}
