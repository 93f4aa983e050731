/*
 * Stand-in for the exceptions of the connector API bundle, which can't be had.
 */
package org.obvelin.exceptions;

/**
 * The Telnet server refused the login name or the password.
 */
public class TelnetLoginException extends Exception {

    private static final long serialVersionUID = 1L;

    public TelnetLoginException(String message) {
        super(message);
    }
}
