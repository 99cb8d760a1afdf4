// Stand-in for the host's duplicate-IP configuration reader: reads the overlapping-address
// domains from dupIP.conf.
package com.hp.ov.netmgmt.dupip;

import hp.ov.util.JavaPathInfo;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An overlapping-address domain: its number and display name.
 * <p>
 * The domains come from <code>dupIP.conf</code> in {@link JavaPathInfo#getShareConfPath()}, UTF-8,
 * one domain a line: the number, white space, then the name (the rest of the line, trimmed).
 * Blank lines and lines starting with '#' are skipped. Example: <code>3 Branch offices</code>.
 */
public class RouteDistinguisher {

    private final long number;
    private final String name;

    private RouteDistinguisher(long number, String name) {
        this.number = number;
        this.name = name;
    }

    /**
     * The configured domains, in file order; null when the file does not exist.
     *
     * @throws DupIPException when the file cannot be read or a line is malformed
     */
    public static RouteDistinguisher[] getDupIPconfigurations() throws DupIPException {
        File file = new File(JavaPathInfo.getShareConfPath(), "dupIP.conf");
        if (!file.exists()) {
            return null;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new DupIPException("Could not read " + file, e);
        }
        List<RouteDistinguisher> rds = new ArrayList<RouteDistinguisher>();
        for (String line : lines) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            try {
                rds.add(new RouteDistinguisher(Long.parseLong(parts[0]),
                        parts.length > 1 ? parts[1] : ""));
            } catch (NumberFormatException e) {
                throw new DupIPException("Bad line in " + file + ": " + line, e);
            }
        }
        return rds.toArray(new RouteDistinguisher[rds.size()]);
    }

    /** The domain number. */
    public long getNumber() {
        return number;
    }

    /** The domain's display name. */
    public String getName() {
        return name;
    }
}
