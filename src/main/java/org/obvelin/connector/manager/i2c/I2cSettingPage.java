/*
 * Adapts the shared I2C settings page to the manager's ISettingsPage contract, so each create,
 * load and save call goes to the parent's own method, working on the I2cSetting passed in.
 */
package org.obvelin.connector.manager.i2c;

import org.obvelin.connector.api.ui.config.i2c.I2cSetting;
import org.obvelin.connector.api.ui.config.i2c.I2cSettingsPage;
import org.obvelin.connector.manager.ISettingsPage;
import org.obvelin.connector.manager.PageBook;

/*
 * 继承I2cSettingsPage，并通过ISettingsPage的createControl,load,save方法调用父类的实现
 */
public class I2cSettingPage extends I2cSettingsPage implements ISettingsPage
{

   public I2cSettingPage(I2cSetting settings) {
      super(settings);
   }

   @Override
   public void createControl(PageBook pageBook) {
      super.createControl(pageBook);
   }

   @Override
   public void save() {
      super.saveSettings();
   }
   
   @Override
   public void load() {
      super.loadSettings();
   }
}
