/*
 * Opens a connection for the setting the connection manager currently points at, choosing the
 * transport by the setting's type. Serial and I2C connections are created on the calling thread
 * and added to the manager when creation returns one. Telnet connects and logs in inside a
 * background Job and reports failures on the UI thread. As a manager listener, the action
 * recomputes its enabled state on every event: it is enabled when a current key exists and that
 * setting has no connection or an unconnected one.
 */
package org.obvelin.connector.manager.actions;

import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.api.i2c.I2cConnection;
import org.obvelin.connector.api.serial.SerialConnection;
import org.obvelin.connector.api.serial.exceptions.PortBusyException;
import org.obvelin.connector.api.serial.exceptions.PortNotFoundException;
import org.obvelin.connector.api.telnet.TelnetConnection;
import org.obvelin.connector.api.ui.config.telnet.TelnetSetting;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.IManagerChangedListener;
import org.obvelin.connector.manager.Messages;
import org.obvelin.connector.manager.i2c.I2cConnectorSetting;
import org.obvelin.connector.manager.serial.SerialConnectorSetting;
import org.obvelin.connector.manager.telnet.TelnetConnectorSetting;
import org.obvelin.exceptions.TelnetLoginException;
import org.obvelin.exceptions.TimeoutException;

/**
 * Action for connecting to the active connection.
 */
public class ConnectingAction extends Action implements IManagerChangedListener {

    /**
     * ID for this Action.
     */
    private String ID = "connectionAction";

    /**
     * @param text
     */
    public ConnectingAction(String text, ImageDescriptor image) {
        super(text, image);
        setId(ID);
        // Starts enabled; the first manager event replaces this with the computed state.
        setEnabled(true);
        ConnectionManager.INSTANCE.addManagerChangedListener(this);
    }

    public ConnectingAction(String text) {
        this(text, null);
    }

    /**
     * A null key disables the action before getConnection runs. Example: with a current key, a
     * connection that reports connected gives false, and no connection gives true.
     */
    boolean getNewEnabled() {
        ConnectionManager m = ConnectionManager.INSTANCE;

        String currentKey = m.getCurrentSettingKey();

        if (currentKey == null) {
            return false;
        }
        IConnection<?> connection = getConnection();
        return (connection == null || !connection.isConnected());
    }

    /**
     * @return Returns the conn.
     */
    public IConnection<?> getConnection() {
        // Resolves key to setting and setting to connection through the manager, so the result
        // belongs to the current setting only.
        ConnectionManager m = ConnectionManager.INSTANCE;

        String currentKey = m.getCurrentSettingKey();
        IConnectorSetting connectionSettings = m
                .getConnectionSettingsByKey(currentKey);

        return m.getConnection(connectionSettings);
    }

    /**
     * With no current setting, connectionSettings is null, no instanceof test matches, and nothing
     * happens. Any other setting type is also ignored.
     */
    public void run() {

        ConnectionManager m = ConnectionManager.INSTANCE;

        String currentKey = m.getCurrentSettingKey();
        IConnectorSetting connectionSettings = m
                .getConnectionSettingsByKey(currentKey);

        if (connectionSettings instanceof SerialConnectorSetting) {

            try {
                SerialConnection connection = SerialConnection
                        .createConnection(((SerialConnectorSetting) connectionSettings)
                                .getSerialSettings());
                // A null connection is not added and raises no message.
                if (connection != null) {
                    m.addConnection(connectionSettings, connection);
                }
            } catch (IOException e) {
                // Each serial failure prints its trace and shows a dialog naming the port.
                // PortNotFoundException uses an error dialog; the others use warnings.
                e.printStackTrace();
                MessageDialog.openWarning(Display.getDefault()
                        .getActiveShell(), Messages.Warning, NLS.bind(
                        Messages.ConnectingAction_SerialPort_Connecting_failed,
                        ((SerialConnectorSetting) connectionSettings)
                                .getSerialSettings().getSerialPort()));
            } catch (PortNotFoundException e) {
                e.printStackTrace();
                MessageDialog.openError(Display.getDefault().getActiveShell(),
                        Messages.Warning, NLS.bind(
                        Messages.ConnectingAction_SerialPort_Not_Found,
                        ((SerialConnectorSetting) connectionSettings)
                                .getSerialSettings().getSerialPort()));
            } catch (PortBusyException e) {
                e.printStackTrace();
                MessageDialog.openWarning(Display.getDefault()
                        .getActiveShell(), Messages.Warning, NLS.bind(
                        Messages.ConnectingAction_SerialPort_In_Use,
                        ((SerialConnectorSetting) connectionSettings)
                                .getSerialSettings().getSerialPort()));
            } catch (UnsupportedCommOperationException e) {
                e.printStackTrace();
                MessageDialog.openWarning(Display.getDefault()
                        .getActiveShell(), Messages.Warning, NLS.bind(
                        Messages.ConnectingAction_SerialPort_InvalidParamter,
                        ((SerialConnectorSetting) connectionSettings)
                                .getSerialSettings().getSerialPort()));
            }
        } else if (connectionSettings instanceof TelnetConnectorSetting) {
            connect(m, ((TelnetConnectorSetting) connectionSettings));
        } else if (connectionSettings instanceof I2cConnectorSetting) {
            try {
                I2cConnection connection = I2cConnection
                        .createConnection(((I2cConnectorSetting) connectionSettings)
                                .getI2cSettings());
                if (connection != null) {
                    m.addConnection(connectionSettings, connection);
                }
            } catch (IOException e) {
                // I2C failures are only printed, and no dialog is shown.
                e.printStackTrace();
            }
        }
    }

    /**
     * Connecting to the Telnet server.
     * 
     * @param m
     *            manager
     * @param connector
     *            Telnet connector setting.
     */
    private void connect(final ConnectionManager m,
            final TelnetConnectorSetting connector) {
        // Disabled for the length of the attempt. Only the failure path below turns it back on, so
        // after success the state waits for activeConnectionChanged.
        setEnabled(false);
        Job job = new Job("Connecting") {
            protected IStatus run(IProgressMonitor monitor) {
                // A one-element array lets the inner Runnable read the message set in this job;
                // null means success.
                final String[] err = new String[1];
                TelnetSetting telnetSetting = connector.getTelnetSetting();
                IConnection<?> connection = null;
                try {
                    connection = TelnetConnection
                            .createConnection(telnetSetting);
                    if (connection != null) {
                        boolean login = ((TelnetConnection) connection).login();
                        // When login returns false, the connection is closed and the login error
                        // is shown.
                        if (login) {
                            // Only a logged-in connection is handed to the manager.
                            m.addConnection(connector, connection);
                        } else {
                            err[0] = Messages.ConnectingAction_Telnet_Login_Error;
                            connection.close();
                        }
                        // Runs after both login outcomes, so a connection closed by a failed login
                        // still gets the manager set.
                        connection.setConnectionManager(m);
                    } else {
                        // createConnection returning null is reported with host and port joined by
                        // a colon; for example, host h and port 23 give "h:23".
                        err[0] = NLS.bind(
                                Messages.ConnectingAction_Failed_to_Connect_Telnet,
                                telnetSetting.getHost() + ":"//$NON-NLS-1$
                                        + telnetSetting.getNetworkPort());
                    }
                    if (err[0] == null) {
                        return Status.OK_STATUS;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    err[0] = NLS.bind(
                            Messages.ConnectingAction_Failed_to_Connect_Telnet,
                            telnetSetting.getHost() + ":"//$NON-NLS-1$
                                    + telnetSetting.getNetworkPort());
                    // Each catch closes a connection made before the failure; connection is still
                    // null when createConnection itself threw.
                    if (connection != null) {
                        connection.close();
                    }
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    err[0] = NLS.bind(
                            Messages.ConnectingAction_Telnet_Timeout,
                            telnetSetting.getHost() + ":"//$NON-NLS-1$
                                    + telnetSetting.getNetworkPort());
                    if (connection != null) {
                        connection.close();
                    }
                } catch (TelnetLoginException e) {
                    e.printStackTrace();
                    err[0] = Messages.ConnectingAction_Telnet_Login_Error;
                    if (connection != null) {
                        connection.close();
                    }
                }
                // Dialogs need the UI thread, so the message and the re-enable are posted with
                // asyncExec instead of running on the job thread.
                if (err[0] != null) {
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            MessageDialog.openWarning(Display.getDefault()
                                    .getActiveShell(), Messages.Warning,
                                    err[0]);
                            setEnabled(true);
                        }
                    });
                }
                // The job returns OK for every outcome, so failures surface only through the
                // dialog.
                return Status.OK_STATUS;
            }
        };
        job.schedule();
    }

    /**
     * All four events feed the same recomputation, since any of them can change the current
     * setting or its connection state.
     */
    public void connectionSettingRemoved(IConnectorSetting connectionSettings) {
        activeConnectionChanged();
    }

    public void connectionSettingAdded(IConnectorSetting connectionSettings) {
        activeConnectionChanged();
    }

    public void connected(IConnection<?> connection) {
        activeConnectionChanged();
    }

    public void unconnectioned(IConnection<?> connection) {
        activeConnectionChanged();
    }

    public void activeConnectionChanged() {
        boolean oldEnabled = isEnabled();
        boolean newEnabled = getNewEnabled();
        // The change is fired with the old value read before recomputing, and then the new state
        // is stored.
        firePropertyChange(ENABLED, oldEnabled, newEnabled);
        setEnabled(newEnabled);
    }
}
