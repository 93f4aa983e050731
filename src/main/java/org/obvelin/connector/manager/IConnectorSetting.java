package org.obvelin.connector.manager;

/**
 * A named connection setting of one connector type, with the page that edits it.
 */
public interface IConnectorSetting {

    /**
     * @return the reason the setting can't be used, or null when it can.
     */
    public String getInitializationErrorMessage();

    public String getName();

    public void setName(String name);

    public ISettingsPage makeSettingsPage();

    /**
     * @return the connector type: "Serial", "Telnet" or "I2c".
     */
    public String getType();

    public String getID();

    public void setID(String id);
}
