/*
 * Stands for the state with no configured connection: a shared instance whose name is the
 * localized warning text and which has no ID, type or settings page.
 */
package org.obvelin.connector.manager;

/**
 * The setting that stands for "none configured". Its name is the warning text.
 */
public class NullConnectionSetting implements IConnectorSetting {

    public static final NullConnectionSetting INSTANCE = new NullConnectionSetting();

    private NullConnectionSetting() {
    }

    public String getInitializationErrorMessage() {
        // The error is the name itself, so an initialization check on this setting reports the
        // warning text instead of null.
        return getName();
    }

    public String getName() {
        return Messages.NullConnectionSetting_Name;
    }

    /**
     * Ignores the name so the warning text cannot be changed.
     */
    public void setName(String name) {
    }

    public ISettingsPage makeSettingsPage() {
        return null;
    }

    public String getType() {
        return null;
    }

    public String getID() {
        return null;
    }

    public void setID(String id) {
    }
}
