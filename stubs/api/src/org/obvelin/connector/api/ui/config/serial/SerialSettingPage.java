/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.ui.config.serial;

import org.obvelin.connector.api.ui.config.FieldsPage;

/**
 * The page that edits serial settings.
 */
public class SerialSettingPage extends FieldsPage {

    private final SerialSettings settings;

    public SerialSettingPage(SerialSettings settings) {
        super("Port:", "Baud rate:", "Data bits:", "Flow control (None, RTS/CTS, Xon/Xoff):", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                "Parity (None, Odd, Even, Mark, Space):", "Stop bits (1, 1.5, 2):", "Timeout (ms):"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        this.settings = settings;
    }

    protected String[] getValues() {
        return new String[] { settings.getSerialPort(), settings.getBaudRateString(),
                settings.getDataBitsString(), settings.getFlowControlString(),
                settings.getParityString(), settings.getStopBitsString(), settings.getTimeoutString() };
    }

    protected void setValues(String[] values) {
        settings.setSerialPort(values[0]);
        settings.setBaudRate(values[1]);
        settings.setDataBits(values[2]);
        settings.setFlowControl(values[3]);
        settings.setParity(values[4]);
        settings.setStopBits(values[5]);
        settings.setTimeout(values[6]);
    }
}
