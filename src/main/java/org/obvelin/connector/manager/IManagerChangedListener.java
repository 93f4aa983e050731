package org.obvelin.connector.manager;

import org.obvelin.connector.api.IConnection;

/**
 * Told by the ConnectionManager of every change of its settings and connections.
 */
public interface IManagerChangedListener {

    public void connectionSettingAdded(IConnectorSetting connectionSettings);

    public void connectionSettingRemoved(IConnectorSetting connectionSettings);

    /**
     * The current setting has been set.
     */
    public void activeConnectionChanged();

    public void connected(IConnection<?> connection);

    public void unconnectioned(IConnection<?> connection);
}
