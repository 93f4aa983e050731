/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.ui.config.i2c;

import org.obvelin.connector.api.i2c.II2cSettings;

/**
 * The values of an I2C connection.
 */
public class I2cSetting implements II2cSettings {

    private String fBaudRate = "100000"; //$NON-NLS-1$
    private String fDeviceAddress = "0x50"; //$NON-NLS-1$

    /**
     * Copies every value of the given settings.
     */
    public void update(II2cSettings settings) {
        fBaudRate = settings.getfBaudRate();
        fDeviceAddress = settings.getfDeviceAddress();
    }

    public String getfBaudRate() { return fBaudRate; }
    public void setfBaudRate(String baudRate) { fBaudRate = baudRate; }
    public String getfDeviceAddress() { return fDeviceAddress; }
    public void setfDeviceAddress(String deviceAddress) { fDeviceAddress = deviceAddress; }
}
