/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.ui.config.telnet;

import org.obvelin.connector.api.telnet.ITelnetSettings;

/**
 * The values of a Telnet connection. The timeout is in milliseconds.
 */
public class TelnetSetting implements ITelnetSettings {

    private String host = "localhost"; //$NON-NLS-1$
    private String networkPort = "23"; //$NON-NLS-1$
    private String timeout = "10000"; //$NON-NLS-1$
    private String commandPrompt = "$"; //$NON-NLS-1$
    private String loginPrompt = "login:"; //$NON-NLS-1$
    private String passwordPrompt = "Password:"; //$NON-NLS-1$
    private String password = ""; //$NON-NLS-1$
    private String loginName = "root"; //$NON-NLS-1$

    /**
     * Copies every value of the given settings.
     */
    public void update(ITelnetSettings settings) {
        host = settings.getHost();
        networkPort = settings.getNetworkPortString();
        timeout = settings.getTimeoutString();
        commandPrompt = settings.getCommandPrompt();
        loginPrompt = settings.getLoginPrompt();
        passwordPrompt = settings.getPasswordPrompt();
        password = settings.getPassword();
        loginName = settings.getLoginName();
    }

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getNetworkPort() { return networkPort; }
    public String getNetworkPortString() { return networkPort; }
    public void setNetworkPort(String networkPort) { this.networkPort = networkPort; }
    public String getTimeoutString() { return timeout; }
    public void setTimeout(String timeout) { this.timeout = timeout; }
    public String getCommandPrompt() { return commandPrompt; }
    public void setCommandPrompt(String commandPrompt) { this.commandPrompt = commandPrompt; }
    public String getLoginPrompt() { return loginPrompt; }
    public void setLoginPrompt(String loginPrompt) { this.loginPrompt = loginPrompt; }
    public String getPasswordPrompt() { return passwordPrompt; }
    public void setPasswordPrompt(String passwordPrompt) { this.passwordPrompt = passwordPrompt; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
}
