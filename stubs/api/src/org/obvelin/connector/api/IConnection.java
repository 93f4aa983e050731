/*
 * Stand-in for the connector API bundle, which can't be had: only the members that the
 * Connector Manager calls.
 */
package org.obvelin.connector.api;

/**
 * An open connection that was made from settings of type T.
 */
public interface IConnection<T> {

    T getSettings();

    boolean isConnected();

    void close();

    void setConnectionManager(IConnectionManager manager);
}
