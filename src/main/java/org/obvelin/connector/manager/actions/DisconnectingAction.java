/*
 * Closes the connection of the manager's current setting in a background Job. The action starts
 * disabled and is enabled only while that setting has a connection that reports isConnected. It
 * recomputes this on connect and disconnect events and leaves it unchanged when settings are added
 * or removed.
 */
package org.obvelin.connector.manager.actions;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.IManagerChangedListener;

/**
 * Disconnecting action.
 */
public class DisconnectingAction extends Action implements
        IManagerChangedListener {

    /**
     * ID for this Action.
     */
    private String ID = "disconnectionAction";

    /**
     * @param text
     */
    public DisconnectingAction(String text, ImageDescriptor image) {
        super(text, image);
        setId(ID);
        ConnectionManager.INSTANCE.addManagerChangedListener(this);
        setEnabled(false);
    }

    public DisconnectingAction(String text) {
        this(text, null);
    }

    public void run() {
        // The connection is resolved on the calling thread and captured, so the job closes that
        // one even if the current setting changes in the meantime.
        final IConnection<?> connection = getConnection();

        if (connection != null) {
            Job job = new Job("") {
                protected IStatus run(IProgressMonitor monitor) {
                    ConnectionManager.INSTANCE.close(connection);
                    return Status.OK_STATUS;
                }
            };
            job.schedule();
        }
    }

    /**
     * Example: a connection that exists but reports isConnected as false gives false, as does no
     * connection at all.
     */
    boolean getNewEnabled() {
        IConnection<?> connection = getConnection();
        if (connection != null && connection.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * @return Returns the conn.
     */
    public IConnection<?> getConnection() {
        ConnectionManager m = ConnectionManager.INSTANCE;

        String currentKey = m.getCurrentSettingKey();
        IConnectorSetting connectionSettings = m
                .getConnectionSettingsByKey(currentKey);

        return m.getConnection(connectionSettings);
    }

    public void connectionSettingRemoved(IConnectorSetting connectionSettings) {
    }

    public void connectionSettingAdded(IConnectorSetting connectionSettings) {
    }

    public void connected(IConnection connection) {
        activeConnectionChanged();
    }

    public void unconnectioned(IConnection connection) {
        activeConnectionChanged();
    }

    public void activeConnectionChanged() {
        boolean oldEnabled = isEnabled();
        boolean newEnabled = getNewEnabled();
        firePropertyChange(ENABLED, oldEnabled, newEnabled);
        setEnabled(newEnabled);
    }
}
