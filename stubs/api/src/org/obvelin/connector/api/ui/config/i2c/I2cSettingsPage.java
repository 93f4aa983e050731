/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.ui.config.i2c;

import org.obvelin.connector.api.ui.config.FieldsPage;

/**
 * The page that edits I2C settings.
 */
public class I2cSettingsPage extends FieldsPage {

    private final I2cSetting settings;

    public I2cSettingsPage(I2cSetting settings) {
        super("Baud rate:", "Device address:"); //$NON-NLS-1$ //$NON-NLS-2$
        this.settings = settings;
    }

    protected String[] getValues() {
        return new String[] { settings.getfBaudRate(), settings.getfDeviceAddress() };
    }

    protected void setValues(String[] values) {
        settings.setfBaudRate(values[0]);
        settings.setfDeviceAddress(values[1]);
    }
}
