/*
 * Stand-in for the connector API bundle, which can't be had: the type that a connection is
 * handed its manager as.
 */
package org.obvelin.connector.api;

/**
 * The manager that keeps a connection. The stand-in connections only keep it.
 */
public interface IConnectionManager {
}
