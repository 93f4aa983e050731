/*
 * Stand-in for the connector API bundle, which can't be had.
 */
package org.obvelin.connector.api.telnet;

/**
 * The values of a Telnet connection, as text.
 */
public interface ITelnetSettings {

    String getHost();

    String getNetworkPortString();

    String getTimeoutString();

    String getCommandPrompt();

    String getLoginPrompt();

    String getPasswordPrompt();

    String getPassword();

    String getLoginName();
}
