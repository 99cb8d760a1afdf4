// Stand-in for the host's topology database: the topology data file (system property
// ov.topology.data), loaded once per process and shared by the native-library stand-ins and NmosTopoAPI.
package com.hp.ov.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The topology data: one object a line, its kind (network, segment, node, interface, filter)
 * followed by key=value fields; a value in double quotes may hold spaces, '#' starts a comment line.
 */
public final class TopoStore {

    /** One object of the data file. */
    public static final class Rec {
        public final String kind;
        private final Map<String, String> fields;
        private final long fileTime;

        Rec(String kind, Map<String, String> fields, long fileTime) {
            this.kind = kind;
            this.fields = fields;
            this.fileTime = fileTime;
        }

        /** The field's value, "" when absent. */
        public String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        /** The field as an int, 0 when absent. */
        public int num(String key) {
            String v = fields.get(key);
            return v == null ? 0 : Integer.parseInt(v);
        }

        public int id() { return num("id"); }

        /** True when the comma-separated field lists the item. */
        public boolean has(String key, String item) {
            return Arrays.asList(get(key).split(",")).contains(item);
        }

        /** The label, defaulting to the name. */
        public String label() { return fields.containsKey("label") ? get("label") : get("name"); }

        /** The status, 1 (Unknown) when absent. */
        public int status() { return fields.containsKey("status") ? num("status") : 1; }

        /** The time of the last status change in epoch seconds, defaulting to the file's time. */
        public long since() { return fields.containsKey("since") ? Long.parseLong(get("since")) : fileTime; }

        /** The map symbol "Class:Type", defaulting by kind. */
        public String symbol() {
            if (fields.containsKey("symbol")) return get("symbol");
            return kind.equals("network") ? "Network:IP_Network" : kind.equals("segment") ? "Segment:Bus"
                : kind.equals("interface") ? "Cardinal:Interface" : "Computer:Generic";
        }
    }

    private static final Pattern FIELD = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
    private static TopoStore instance;

    private final List<Rec> records = new ArrayList<Rec>();
    private final Map<Integer, Rec> byId = new HashMap<Integer, Rec>();
    private final long loadTime = System.currentTimeMillis() / 1000;

    private TopoStore(File file) throws IOException {
        long fileTime = file.lastModified() / 1000;
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null;) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) continue;
                String[] kindRest = line.split("\\s+", 2);
                Map<String, String> fields = new LinkedHashMap<String, String>();
                Matcher m = FIELD.matcher(kindRest.length > 1 ? kindRest[1] : "");
                while (m.find()) fields.put(m.group(1), m.group(2).replaceAll("^\"|\"$", ""));
                Rec r = new Rec(kindRest[0], fields, fileTime);
                records.add(r);
                if (r.id() != 0) byId.put(r.id(), r);
            }
        } finally {
            in.close();
        }
    }

    /** The process-wide data, loaded on first use; a failed load is tried again on the next call. */
    public static synchronized TopoStore get() throws IOException {
        if (instance == null) {
            String path = System.getProperty("ov.topology.data");
            if (path == null) throw new IOException("system property ov.topology.data is not set");
            instance = new TopoStore(new File(path));
        }
        return instance;
    }

    /** When the data was loaded, in epoch seconds. */
    public long loadTime() { return loadTime; }

    /** The objects of a kind (all objects for null), in file order. */
    public List<Rec> list(String kind) {
        List<Rec> result = new ArrayList<Rec>();
        for (Rec r : records) {
            if (kind == null || r.kind.equals(kind)) result.add(r);
        }
        return result;
    }

    /** The object with this id and kind (any kind for null), or null. */
    public Rec rec(int id, String kind) {
        Rec r = byId.get(id);
        return r == null || (kind != null && !r.kind.equals(kind)) ? null : r;
    }

    /** The objects of a kind whose field has the value. */
    public List<Rec> where(String kind, String key, String value) {
        List<Rec> result = new ArrayList<Rec>();
        for (Rec r : list(kind)) {
            if (r.get(key).equalsIgnoreCase(value)) result.add(r);
        }
        return result;
    }

    /** The interface with this MAC (08:00:20:a1:b2:c7 or 0x080020a1b2c7) or IP address, or null. */
    public Rec interfaceByAddress(String mac, String ip) {
        for (Rec r : list("interface")) {
            if (mac != null && macDigits(mac).equals(macDigits(r.get("mac")))) return r;
            if (ip != null && ip.equals(r.get("ip"))) return r;
        }
        return null;
    }

    private static String macDigits(String mac) {
        return mac.toLowerCase().replaceFirst("^0x", "").replace(":", "");
    }

    /**
     * The object named by a decimal id, a name, a unique node label or an interface's IP address
     * (giving its node); null when none or more than one matches.
     */
    public Rec resolve(String s) {
        if (s == null) return null;
        if (s.matches("\\d+")) return rec(Integer.parseInt(s), null);
        for (Rec r : records) {
            if (!r.kind.equals("filter") && r.get("name").equalsIgnoreCase(s)) return r;
        }
        List<Rec> labelled = where("node", "label", s);
        if (labelled.size() > 0) return labelled.size() == 1 ? labelled.get(0) : null;
        Rec iface = interfaceByAddress(null, s);
        return iface == null ? null : rec(iface.num("node"), "node");
    }
}
