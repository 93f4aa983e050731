/*
 * Callback told when a connector setting's name changes, given that setting.
 */
package org.obvelin.connector.manager.ui;

import org.obvelin.connector.manager.IConnectorSetting;

public interface IConnectionSettingNameUpdatedListener {
    public void nameUpdated(IConnectorSetting setting);
}
