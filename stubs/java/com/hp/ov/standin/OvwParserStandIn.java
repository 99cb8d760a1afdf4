// Stand-in for the host's map-style library (libovwparser): the stand-in C library hands
// OvwParserNative.getStyleXMLURLandCreateIfNeeded to the method of the same name here.
package com.hp.ov.standin;

import com.hp.ov.config.VersionInfo;
import com.hp.ov.standin.TopoStore.Rec;
import com.hp.ov.topology.OvwParserNative;

import hp.ov.util.JavaPathInfo;
import hp.ov.util.OvNative;
import hp.ov.util.XMLutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Set;
import java.util.TreeSet;

public final class OvwParserStandIn {

    private static final String FILE = "dynamicViews/style.xml";

    private OvwParserStandIn() {
    }

    /**
     * Writes htdocs/LANG/dynamicViews/style.xml (LANG = prefix, or "C") when it is missing or force
     * is set: every symbol of the topology data mapped to an icon, or to a shape for networks and
     * segments. Returns its URL under /OvDocs on the classic management port, or null after setting
     * OvwParserNative's errMsg.
     */
    public static String getStyleXMLURLandCreateIfNeeded(boolean force, String prefix) {
        String lang = (prefix == null || prefix.length() == 0) ? "C" : prefix;
        File file = new File(JavaPathInfo.getHtdocsPath() + "/" + lang + "/" + FILE);
        try {
            if (force || !file.exists()) {
                Set<String> symbols = new TreeSet<String>();
                symbols.add("Computer:Generic");
                symbols.add("Domain:Collection_Station");
                for (Rec r : TopoStore.get().list(null)) {
                    if (!r.kind.equals("filter")) symbols.add(r.symbol());
                }
                StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<styles>\n");
                for (String sym : symbols) {
                    String cls = sym.substring(0, sym.indexOf(':'));
                    sb.append("  <symbol");
                    XMLutil.appendAttributeVal(sb, "name", sym);
                    if (cls.equals("Network") || cls.equals("Segment")) {
                        XMLutil.appendAttributeVal(sb, "shape", cls.equals("Network") ? "cloud" : "bus");
                    } else {
                        XMLutil.appendAttributeVal(sb, "icon", sym.toLowerCase().replace(':', '_') + ".gif");
                    }
                    sb.append("/>\n");
                }
                sb.append("</styles>\n");
                File tmp = new File(file.getPath() + ".tmp");
                if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
                    throw new IOException("cannot create directory " + file.getParent());
                }
                Writer out = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
                try {
                    out.write(sb.toString());
                } finally {
                    out.close();
                }
                if (!tmp.renameTo(file)) throw new IOException("cannot write " + file);
            }
            return "http://" + hostName() + new VersionInfo().getClassicManagementPortStr()
                + "/OvDocs/" + lang + "/" + FILE;
        } catch (Exception e) {
            try {
                TopoNativeStandIn.setField(OvwParserNative.class, null, "errMsg", e.toString());
            } catch (ReflectiveOperationException e2) {
                throw new IllegalStateException(e2);
            }
            return null;
        }
    }

    /** The management server's name, as the servlets name it in their /OvDocs URLs. */
    private static String hostName() {
        try {
            return OvNative.getOVServerName();
        } catch (IOException e) {
            return "localhost";
        }
    }
}
