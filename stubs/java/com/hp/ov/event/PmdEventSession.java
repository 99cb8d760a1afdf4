// Stand-in for the host's event-bus session: a small event bus on this machine that receives
// events, one per line in the plain-text form PmdEventPDU.parse reads, on a loopback TCP port.
package com.hp.ov.event;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A subscription to the event bus. It listens on 127.0.0.1, port {@code ov.event.port} (default
 * 7511); every connection may send any number of event lines (see {@link PmdEventPDU#parse}).
 * Events whose specific number the filter names are queued for {@link #getNextEvent()}; bad lines
 * are reported on standard error and dropped.
 */
public class PmdEventSession {

    /** Queued by dispose() to wake a blocked getNextEvent(). */
    private static final PmdEventPDU CLOSED = new PmdEventPDU(0, 0, 0, null, null);

    private final String appName;
    private final List<long[]> ranges = new ArrayList<long[]>();
    private final BlockingQueue<PmdEventPDU> queue = new LinkedBlockingQueue<PmdEventPDU>();
    private final List<Socket> connections = new ArrayList<Socket>();
    private final ServerSocket server;

    /**
     * @param appName  name of the subscribing application
     * @param hostname event bus host; null for this machine (the only one served)
     * @param filter   the events wanted: {@code {ALL} <enterprise oid>.} then comma-separated
     *                 specific numbers and inclusive ranges {@code a-b}
     * @throws IOException when the port cannot be opened
     */
    public PmdEventSession(String appName, String hostname, String filter) throws IOException {
        this.appName = appName;
        for (String item : filter.substring(filter.lastIndexOf('.') + 1).split(",")) {
            String[] ends = item.trim().split("-");
            ranges.add(new long[] {Long.parseLong(ends[0]), Long.parseLong(ends[ends.length - 1])});
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger("ov.event.port", 7511)));
        Thread acceptor = new Thread(appName + " event bus") {
            public void run() {
                try {
                    for (;;) {
                        receive(server.accept());
                    }
                } catch (IOException closed) {
                    // dispose() closed the port
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Reads the event lines of one connection on a thread of its own. */
    private void receive(final Socket socket) {
        synchronized (connections) {
            connections.add(socket);
        }
        Thread reader = new Thread(appName + " event connection") {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    for (String line; (line = in.readLine()) != null;) {
                        if (line.trim().length() == 0) {
                            continue;
                        }
                        try {
                            PmdEventPDU pdu = PmdEventPDU.parse(line);
                            if (isWanted(pdu.getSpecificHPevent())) {
                                queue.add(pdu);
                            }
                        } catch (IllegalArgumentException e) {
                            System.err.println(appName + ": bad event line dropped: " + e.getMessage());
                        }
                    }
                    socket.close();
                } catch (IOException e) {
                    // connection closed
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private boolean isWanted(int specific) {
        for (long[] range : ranges) {
            if (specific >= range[0] && specific <= range[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits for the next matching event.
     *
     * @throws IllegalStateException once the session is disposed
     */
    public PmdEventPDU getNextEvent() {
        try {
            PmdEventPDU pdu = queue.take();
            if (pdu == CLOSED) {
                queue.add(CLOSED);
                throw new IllegalStateException("event session closed");
            }
            return pdu;
        } catch (InterruptedException e) {
            throw new IllegalStateException("interrupted waiting for an event");
        }
    }

    /** Closes the port and its connections, and wakes a blocked {@link #getNextEvent()}. */
    public void dispose() {
        try {
            server.close();
            synchronized (connections) {
                for (Socket socket : connections) {
                    socket.close();
                }
            }
        } catch (IOException e) {
            // closing anyway
        }
        queue.add(CLOSED);
    }
}
