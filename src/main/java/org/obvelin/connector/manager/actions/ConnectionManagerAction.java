/*
 * Opens the connection manager dialog with one setting preselected. With no active connection it
 * takes the last registered setting, else the first saved setting, else the first connector. With
 * an active connection it takes the first connector of the matching transport type and copies the
 * connection's live settings into it. The choice is stored in the static lastConnectorSetting,
 * shared by every instance, before the dialog opens, so the next run without a connection starts
 * from it.
 */
package org.obvelin.connector.manager.actions;

import java.util.Collection;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.obvelin.connector.api.i2c.I2cConnection;
import org.obvelin.connector.api.i2c.II2cSettings;
import org.obvelin.connector.api.serial.ISerialSettings;
import org.obvelin.connector.api.serial.SerialConnection;
import org.obvelin.connector.api.telnet.ITelnetSettings;
import org.obvelin.connector.api.telnet.TelnetConnection;
import org.obvelin.connector.api.ui.config.i2c.I2cSetting;
import org.obvelin.connector.api.ui.config.serial.SerialSettings;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.i2c.I2cConnectorSetting;
import org.obvelin.connector.manager.serial.SerialConnectorSetting;
import org.obvelin.connector.manager.telnet.TelnetConnectorSetting;
import org.obvelin.connector.manager.ui.ConnectionManagerDialog;

/**
 * Action for launching the Connection Manager UI.
 */
public class ConnectionManagerAction extends Action {

    /**
     * ID for this Action.
     */
    private String ID = "connectionManagerAction";

    /**
     * @param text
     */
    public ConnectionManagerAction(String text, ImageDescriptor image) {
        super(text, image);
        setId(ID);
    }

    public ConnectionManagerAction(String text) {
        this(text, null);
    }

    /**
     * Beginning active the connection window.
     */
    public void run() {
        ConnectionManager cManager = ConnectionManager.INSTANCE;

        IConnectorSetting setting = null;
        // The active connection, not the current setting key, decides which branch runs.
        Object connection = cManager.getActiveConnection();
        Collection<IConnectorSetting> allConnectionSettings = cManager
                .getAllConnectionSettings();

        if (connection == null) {

            if (lastConnectorSetting != null) {
                setting = lastConnectorSetting;
            } else if (allConnectionSettings != null
                    && allConnectionSettings.size() > 0) {
                // By default, make first setting as the selected item.
                setting = (IConnectorSetting) allConnectionSettings.toArray()[0];
            } else {
                // If no settings, then use the first connector.
                setting = cManager.getConnectors()[0];
            }
        } else {
            if (connection instanceof SerialConnection) {
                SerialConnection serialConnection = (SerialConnection) connection;
                for (IConnectorSetting iConnectorSetting : cManager
                        .getConnectors()) {
                    if (iConnectorSetting instanceof SerialConnectorSetting) {
                        SerialConnectorSetting serialConnectorSetting = (SerialConnectorSetting) iConnectorSetting;
                        SerialSettings serialSettings = serialConnectorSetting
                                .getSerialSettings();
                        ISerialSettings serialSetting = serialConnection
                                .getSettings();
                        // The connector's settings object is overwritten with the connection's
                        // values, so the dialog opens on the values in use; break keeps the first
                        // serial connector only.
                        serialSettings.update(serialSetting);
                        setting = iConnectorSetting;
                        break;
                    }
                }
            } else if (connection instanceof TelnetConnection) {
                TelnetConnection telnetConnection = (TelnetConnection) connection;
                for (IConnectorSetting iConnectorSetting : cManager
                        .getConnectors()) {
                    if (iConnectorSetting instanceof TelnetConnectorSetting) {
                        TelnetConnectorSetting telnetConnectorSetting = (TelnetConnectorSetting) iConnectorSetting;
                        ITelnetSettings telnetSetting = telnetConnection
                                .getSettings();
                        // The first Telnet connector gets the connection's settings, as in the
                        // serial branch.
                        telnetConnectorSetting.getTelnetSetting().update(
                                telnetSetting);
                        setting = iConnectorSetting;
                        break;
                    }
                }
            } else if (connection instanceof I2cConnection) {
                I2cConnection i2cConnection = (I2cConnection) connection;
                for (IConnectorSetting iConnectorSetting : cManager
                        .getConnectors()) {
                    if (iConnectorSetting instanceof I2cConnectorSetting) {
                        I2cConnectorSetting i2cConnectorSetting = (I2cConnectorSetting) iConnectorSetting;
                        I2cSetting i2cSettings = i2cConnectorSetting
                                .getI2cSettings();
                        II2cSettings i2cSetting = i2cConnection.getSettings();
                        // The first I2C connector gets the connection's settings, as in the serial
                        // branch.
                        i2cSettings.update(i2cSetting);
                        setting = iConnectorSetting;
                        break;
                    }
                }
            }
        }
        // Recorded even when null. If the active connection matches no branch, or no connector of
        // its type exists, setting stays null, the stored setting is cleared and no dialog opens.
        registerSetting(setting);
        if (setting != null) {
            final ConnectionManagerDialog dialog = new ConnectionManagerDialog(
                    Display.getDefault().getActiveShell(), cManager
                            .getConnectors(), setting);
            dialog.open();
        }
    }

    /**
     * Last connection setting.
     */
    private static IConnectorSetting lastConnectorSetting;

    /**
     * Register the connection setting.
     * 
     * @param connSetting
     *            connection settings
     */
    public static void registerSetting(IConnectorSetting connSetting) {
        lastConnectorSetting = connSetting;
    }

    public static IConnectorSetting getLastConnectorSetting() {
        return lastConnectorSetting;
    }

    public static void setLastConnectorSetting(
            IConnectorSetting lastConnectorSetting) {
        ConnectionManagerAction.lastConnectorSetting = lastConnectorSetting;
    }
}
