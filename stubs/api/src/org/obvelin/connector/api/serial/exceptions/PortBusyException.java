/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.serial.exceptions;

/**
 * The serial port named in the settings is in use by another owner.
 */
public class PortBusyException extends Exception {

    private static final long serialVersionUID = 1L;

    public PortBusyException(String port) {
        super(port);
    }
}
