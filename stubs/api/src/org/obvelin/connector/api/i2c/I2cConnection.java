/*
 * Stand-in for the connector API bundle, which can't be had. An I2C bus is a device: this plain
 * stand-in opens none, it only keeps its settings and whether it is open.
 */
package org.obvelin.connector.api.i2c;

import java.io.IOException;

import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.api.IConnectionManager;
import org.obvelin.connector.api.ui.config.i2c.I2cSetting;

/**
 * A connection to an I2C device.
 */
public class I2cConnection implements IConnection<II2cSettings> {

    private final I2cSetting settings = new I2cSetting();

    private boolean connected = true;

    private IConnectionManager manager;

    public static I2cConnection createConnection(I2cSetting settings) throws IOException {
        I2cConnection connection = new I2cConnection();
        connection.settings.update(settings);
        return connection;
    }

    public II2cSettings getSettings() {
        return settings;
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        connected = false;
    }

    public void setConnectionManager(IConnectionManager manager) {
        this.manager = manager;
    }
}
