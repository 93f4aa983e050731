/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.ui.config.telnet;

import org.obvelin.connector.api.ui.config.FieldsPage;

/**
 * The page that edits Telnet settings.
 */
public class TelnetSettingsPage extends FieldsPage {

    private final TelnetSetting settings;

    public TelnetSettingsPage(TelnetSetting settings) {
        super("Host:", "Port:", "Timeout (ms):", "Command prompt:", "Login prompt:", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                "Password prompt:", "Password:", "Login name:"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        this.settings = settings;
    }

    protected String[] getValues() {
        return new String[] { settings.getHost(), settings.getNetworkPortString(),
                settings.getTimeoutString(), settings.getCommandPrompt(), settings.getLoginPrompt(),
                settings.getPasswordPrompt(), settings.getPassword(), settings.getLoginName() };
    }

    protected void setValues(String[] values) {
        settings.setHost(values[0]);
        settings.setNetworkPort(values[1]);
        settings.setTimeout(values[2]);
        settings.setCommandPrompt(values[3]);
        settings.setLoginPrompt(values[4]);
        settings.setPasswordPrompt(values[5]);
        settings.setPassword(values[6]);
        settings.setLoginName(values[7]);
    }
}
