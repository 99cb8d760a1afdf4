/*
 * Starts SpmdStopMain in a separate JVM with its process-manager port on a free loopback port. It
 * connects once that port listens, writes the line stop and expects the child to exit with status
 * 0 within 20 seconds. The child is killed in any case when the test ends.
 */
package com.hp.ov.topology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SpmdStopTest {

    /** "stop" on the process-manager port stops the event thread and ends the process with 0. */
    @Test
    public void stopLineEndsTheProcess() throws Exception {
        // a free port of its own: this JVM's servlets may hold ov.spmd.port
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = free.getLocalPort();
        // Closing frees the port so the child can bind it.
        free.close();
        ProcessBuilder pb = new ProcessBuilder(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"),
            "-Dov.event.port=0", "-Dov.spmd.port=" + port,
            SpmdStopMain.class.getName());
        Process p = pb.inheritIO().start();
        try {
            Socket socket = null;
            for (int tries = 0; socket == null; tries++) {
                try {
                    socket = new Socket(InetAddress.getLoopbackAddress(), port);
                } catch (java.net.ConnectException notYet) {
                    // Fails after 100 refused attempts, about ten seconds at 100 ms each, or at
                    // once if the child has already exited.
                    assertTrue("no process-manager port", tries < 100 && p.isAlive());
                    Thread.sleep(100);
                }
            }
            // The command is ASCII text ended by a newline.
            socket.getOutputStream().write("stop\n".getBytes("US-ASCII"));
            socket.getOutputStream().flush();
            assertTrue("process did not end", p.waitFor(20, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
            socket.close();
        } finally {
            // Kills the child if an assertion failed first; after a normal exit this has no
            // effect.
            p.destroyForcibly();
        }
    }
}
