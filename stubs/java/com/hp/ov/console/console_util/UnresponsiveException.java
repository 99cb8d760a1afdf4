// Stand-in for the host console's exception for a client that stopped responding.
package com.hp.ov.console.console_util;

/**
 * Thrown when a client has not responded within the servlet's no-response timeout.
 */
public class UnresponsiveException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnresponsiveException(String message) {
        super(message);
    }
}
