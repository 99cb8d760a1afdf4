// Stand-in for the host's native process-manager connection: control lines on a loopback TCP port
// take the place of the process manager's messages.
package hp.ov.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A process-manager connection that reports to a {@link SpmdClient}. {@link #start()} listens on
 * 127.0.0.1, port {@code ov.spmd.port} (default 7512); on each connection the line {@code stop}
 * calls {@link SpmdClient#halt()} and any other line goes to {@link SpmdClient#logSpmdMessage}.
 */
public class SpmdNative implements Spmd {

    private final SpmdClient client;
    private final String name;

    /**
     * @param client receives the callbacks
     * @param name   the program's name towards the process manager
     * @param arg3   not used
     * @param flag   not used
     */
    public SpmdNative(SpmdClient client, String name, Object arg3, boolean flag) {
        this.client = client;
        this.name = name;
    }

    /** Opens the port and serves it on a daemon thread; a failure goes to communicationFailure(). */
    public void start() {
        final ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("ov.spmd.port", 7512)));
        } catch (IOException e) {
            client.communicationFailure();
            return;
        }
        Thread listener = new Thread(name) {
            public void run() {
                try {
                    for (;;) {
                        Socket socket = server.accept();
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(socket.getInputStream(), "UTF-8"));
                        for (String line; (line = in.readLine()) != null;) {
                            if (line.trim().equals("stop")) {
                                client.halt();
                            } else {
                                client.logSpmdMessage(line);
                            }
                        }
                        socket.close();
                    }
                } catch (IOException e) {
                    client.communicationFailure();
                }
            }
        };
        listener.setDaemon(true);
        listener.start();
    }
}
