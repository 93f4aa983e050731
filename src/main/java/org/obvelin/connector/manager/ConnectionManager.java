package org.obvelin.connector.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.api.IConnectionManager;
import org.obvelin.connector.manager.actions.ComboContributionItem;
import org.obvelin.connector.manager.i2c.I2cConnectorSetting;
import org.obvelin.connector.manager.serial.SerialConnectorSetting;
import org.obvelin.connector.manager.telnet.TelnetConnectorSetting;
import org.obvelin.connector.manager.ui.IConnectionSettingNameUpdatedListener;

/**
 * Keeps the saved connection settings, the current one and the open connection of each setting,
 * and tells the listeners of every change.
 */
public class ConnectionManager implements IConnectionManager {

    public static final ConnectionManager INSTANCE = new ConnectionManager();

    /**
     * The saved settings by ID, in the order they were added.
     */
    private final Map<String, IConnectorSetting> settings = new LinkedHashMap<String, IConnectorSetting>();

    /**
     * The open connections by setting ID. Connections are added and closed from jobs too.
     */
    private final Map<String, IConnection<?>> connections = Collections
            .synchronizedMap(new HashMap<String, IConnection<?>>());

    private final List<IManagerChangedListener> listeners = new CopyOnWriteArrayList<IManagerChangedListener>();

    /**
     * One template of each connector type.
     */
    private final IConnectorSetting[] connectors = { new SerialConnectorSetting(),
            new TelnetConnectorSetting(), new I2cConnectorSetting() };

    private String currentSettingKey;

    private IConnectionSettingNameUpdatedListener nameListener;

    private ComboContributionItem comboContributionItem;

    public void addConnectionSettings(IConnectorSetting setting) {
        settings.put(setting.getID(), setting);
        for (IManagerChangedListener l : listeners) {
            l.connectionSettingAdded(setting);
        }
    }

    /**
     * Forgets the setting. When it was the current one, there is no current setting any more.
     */
    public void removeConnectionSettings(IConnectorSetting setting) {
        settings.remove(setting.getID());
        if (setting.getID().equals(currentSettingKey)) {
            currentSettingKey = null;
        }
        for (IManagerChangedListener l : listeners) {
            l.connectionSettingRemoved(setting);
        }
    }

    /**
     * Gives the setting its new name and tells the name listener.
     */
    public void renameConnectionSettings(IConnectorSetting setting, String name) {
        setting.setName(name);
        if (nameListener != null) {
            nameListener.nameUpdated(setting);
        }
    }

    public Collection<IConnectorSetting> getAllConnectionSettings() {
        return new ArrayList<IConnectorSetting>(settings.values());
    }

    public IConnectorSetting getConnectionSettingsByKey(String key) {
        return settings.get(key);
    }

    public String getCurrentSettingKey() {
        return currentSettingKey;
    }

    public String getCurrentSettingName() {
        IConnectorSetting setting = settings.get(currentSettingKey);
        return setting == null ? null : setting.getName();
    }

    /**
     * Makes the first setting of that name the current one.
     */
    public void setCurrentSettings(String name) {
        for (IConnectorSetting setting : settings.values()) {
            if (setting.getName().equals(name)) {
                currentSettingKey = setting.getID();
                break;
            }
        }
        for (IManagerChangedListener l : listeners) {
            l.activeConnectionChanged();
        }
    }

    public IConnectorSetting[] getConnectors() {
        return connectors;
    }

    public void addConnection(IConnectorSetting setting, IConnection<?> connection) {
        connections.put(setting.getID(), connection);
        for (IManagerChangedListener l : listeners) {
            l.connected(connection);
        }
    }

    public IConnection<?> getConnection(IConnectorSetting setting) {
        return setting == null ? null : connections.get(setting.getID());
    }

    /**
     * @return the connection of the current setting, or null.
     */
    public IConnection<?> getActiveConnection() {
        return connections.get(currentSettingKey);
    }

    /**
     * Closes the connection and forgets it.
     */
    public void close(IConnection<?> connection) {
        connection.close();
        connections.values().remove(connection);
        for (IManagerChangedListener l : listeners) {
            l.unconnectioned(connection);
        }
    }

    public void addManagerChangedListener(IManagerChangedListener listener) {
        listeners.add(listener);
    }

    public void removeManagerChangedListener(IManagerChangedListener listener) {
        listeners.remove(listener);
    }

    public void setNameListener(IConnectionSettingNameUpdatedListener nameListener) {
        this.nameListener = nameListener;
    }

    public void setComboContributionItem(ComboContributionItem comboContributionItem) {
        this.comboContributionItem = comboContributionItem;
    }

    /**
     * Closes the connections that are still open.
     */
    public void dispose() {
        synchronized (connections) {
            for (IConnection<?> connection : connections.values()) {
                connection.close();
            }
            connections.clear();
        }
    }
}
