/*
 * Adapts the shared serial settings page to the manager's ISettingsPage contract; each create,
 * load and save call goes to the parent's own method.
 */
package org.obvelin.connector.manager.serial;

import org.obvelin.connector.api.ui.config.serial.SerialSettingPage;
import org.obvelin.connector.api.ui.config.serial.SerialSettings;
import org.obvelin.connector.manager.ISettingsPage;
import org.obvelin.connector.manager.PageBook;

/*
 * 这里将继承父类，所以可简单的实现父类的方法，并使用org.obvelin.connector.manager.PageBook
 */
public class ExtSerialSettingPage extends SerialSettingPage implements ISettingsPage
{
   /**
    * The page works on the very SerialSettings object that SerialConnectorSetting passes in.
    */
   public ExtSerialSettingPage(SerialSettings serialSettings) {
      super(serialSettings);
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
