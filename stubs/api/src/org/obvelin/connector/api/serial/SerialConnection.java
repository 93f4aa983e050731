/*
 * Stand-in for the connector API bundle, which can't be had: opens a real serial port through
 * gnu.io (nrjavaserial).
 */
package org.obvelin.connector.api.serial;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.api.IConnectionManager;
import org.obvelin.connector.api.serial.exceptions.PortBusyException;
import org.obvelin.connector.api.serial.exceptions.PortNotFoundException;
import org.obvelin.connector.api.ui.config.serial.SerialSettings;

/**
 * An open serial port.
 */
public class SerialConnection implements IConnection<ISerialSettings> {

    /** The parity names, in the order of the gnu.io PARITY_ values. */
    private static final String[] PARITIES = { "None", "Odd", "Even", "Mark", "Space" };

    private static final String[] FLOW_CONTROLS = { "None", "RTS/CTS", "Xon/Xoff" };

    private static final int[] FLOW_MODES = { SerialPort.FLOWCONTROL_NONE,
            SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT,
            SerialPort.FLOWCONTROL_XONXOFF_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT };

    private final SerialSettings settings = new SerialSettings();

    private final SerialPort port;

    private final OutputStream out;

    private boolean connected = true;

    private IConnectionManager manager;

    private SerialConnection(SerialSettings settings, SerialPort port) throws IOException {
        this.settings.update(settings);
        this.port = port;
        this.out = port.getOutputStream();
    }

    /**
     * Opens the port with the given values, waiting up to the timeout (ms) for its owner to let
     * it go.
     */
    public static SerialConnection createConnection(SerialSettings settings) throws IOException,
            PortNotFoundException, PortBusyException, UnsupportedCommOperationException {
        int baudRate, dataBits, stopBits, timeout;
        try {
            baudRate = Integer.parseInt(settings.getBaudRateString());
            dataBits = Integer.parseInt(settings.getDataBitsString());
            stopBits = "1.5".equals(settings.getStopBitsString()) ? SerialPort.STOPBITS_1_5
                    : Integer.parseInt(settings.getStopBitsString());
            timeout = Integer.parseInt(settings.getTimeoutString());
        } catch (NumberFormatException e) {
            throw new UnsupportedCommOperationException(e.getMessage());
        }
        int parity = Arrays.asList(PARITIES).indexOf(settings.getParityString());
        int flow = Arrays.asList(FLOW_CONTROLS).indexOf(settings.getFlowControlString());
        if (flow < 0) {
            throw new UnsupportedCommOperationException(settings.getFlowControlString());
        }
        SerialPort port;
        try {
            port = (SerialPort) CommPortIdentifier.getPortIdentifier(settings.getSerialPort())
                    .open(SerialConnection.class.getName(), timeout);
        } catch (NoSuchPortException e) {
            throw new PortNotFoundException(settings.getSerialPort());
        } catch (PortInUseException e) {
            throw new PortBusyException(settings.getSerialPort());
        }
        try {
            port.setSerialPortParams(baudRate, dataBits, stopBits, parity);
            port.setFlowControlMode(FLOW_MODES[flow]);
            return new SerialConnection(settings, port);
        } catch (UnsupportedCommOperationException | IOException e) {
            port.close();
            throw e;
        }
    }

    /**
     * The bytes written here go out of the port.
     */
    public OutputStream getOutputStream() {
        return out;
    }

    public ISerialSettings getSettings() {
        return settings;
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        port.close();
        connected = false;
    }

    public void setConnectionManager(IConnectionManager manager) {
        this.manager = manager;
    }
}
