/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.ui.config.serial;

import org.obvelin.connector.api.serial.ISerialSettings;

/**
 * The values of a serial connection. The timeout is in milliseconds.
 */
public class SerialSettings implements ISerialSettings {

    private String serialPort = "/dev/ttyS0"; //$NON-NLS-1$
    private String baudRate = "115200"; //$NON-NLS-1$
    private String dataBits = "8"; //$NON-NLS-1$
    private String flowControl = "None"; //$NON-NLS-1$
    private String parity = "None"; //$NON-NLS-1$
    private String stopBits = "1"; //$NON-NLS-1$
    private String timeout = "2000"; //$NON-NLS-1$

    /**
     * Copies every value of the given settings.
     */
    public void update(ISerialSettings settings) {
        serialPort = settings.getSerialPort();
        baudRate = settings.getBaudRateString();
        dataBits = settings.getDataBitsString();
        flowControl = settings.getFlowControlString();
        parity = settings.getParityString();
        stopBits = settings.getStopBitsString();
        timeout = settings.getTimeoutString();
    }

    public String getSerialPort() { return serialPort; }
    public void setSerialPort(String serialPort) { this.serialPort = serialPort; }
    public String getBaudRateString() { return baudRate; }
    public void setBaudRate(String baudRate) { this.baudRate = baudRate; }
    public String getDataBitsString() { return dataBits; }
    public void setDataBits(String dataBits) { this.dataBits = dataBits; }
    public String getFlowControlString() { return flowControl; }
    public void setFlowControl(String flowControl) { this.flowControl = flowControl; }
    public String getParityString() { return parity; }
    public void setParity(String parity) { this.parity = parity; }
    public String getStopBitsString() { return stopBits; }
    public void setStopBits(String stopBits) { this.stopBits = stopBits; }
    public String getTimeoutString() { return timeout; }
    public void setTimeout(String timeout) { this.timeout = timeout; }
}
