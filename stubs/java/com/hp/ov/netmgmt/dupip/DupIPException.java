// Stand-in for the host's exception for an unreadable duplicate-IP configuration.
package com.hp.ov.netmgmt.dupip;

/**
 * The duplicate-IP configuration could not be read.
 */
public class DupIPException extends Exception {

    private static final long serialVersionUID = 1L;

    public DupIPException(String message, Throwable cause) {
        super(message, cause);
    }
}
