/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.serial;

/**
 * The values of a serial connection, as text.
 */
public interface ISerialSettings {

    String getSerialPort();

    String getBaudRateString();

    String getDataBitsString();

    String getFlowControlString();

    String getParityString();

    String getStopBitsString();

    String getTimeoutString();
}
