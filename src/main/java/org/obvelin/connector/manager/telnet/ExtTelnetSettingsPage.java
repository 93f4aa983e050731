/*
 * Adapts the shared Telnet settings page to the manager's ISettingsPage contract; each create,
 * load and save call goes to the parent's own method.
 */
package org.obvelin.connector.manager.telnet;

import org.obvelin.connector.api.ui.config.telnet.TelnetSetting;
import org.obvelin.connector.api.ui.config.telnet.TelnetSettingsPage;
import org.obvelin.connector.manager.ISettingsPage;
import org.obvelin.connector.manager.PageBook;

/*
 * 继承TelnetSettingsPage，并通过ISettingsPage的createControl,load,save方法调用父类的实现
 */
public class ExtTelnetSettingsPage extends TelnetSettingsPage implements ISettingsPage
{
   /**
    * The page works on the very TelnetSetting object that TelnetConnectorSetting passes in.
    */
   public ExtTelnetSettingsPage(TelnetSetting telnetSettings) {
      super(telnetSettings);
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
