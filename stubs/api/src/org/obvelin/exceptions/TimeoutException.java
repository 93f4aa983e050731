/*
 * Stand-in for the exceptions of the connector API bundle, which can't be had.
 */
package org.obvelin.exceptions;

/**
 * What was waited for did not come within the timeout.
 */
public class TimeoutException extends Exception {

    private static final long serialVersionUID = 1L;

    public TimeoutException(String message) {
        super(message);
    }
}
