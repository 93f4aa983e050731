/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.serial.exceptions;

/**
 * The serial port named in the settings does not exist.
 */
public class PortNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public PortNotFoundException(String port) {
        super(port);
    }
}
