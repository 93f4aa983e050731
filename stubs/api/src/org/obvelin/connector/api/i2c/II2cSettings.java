/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.i2c;

/**
 * The values of an I2C connection, as text.
 */
public interface II2cSettings {

    String getfBaudRate();

    String getfDeviceAddress();
}
