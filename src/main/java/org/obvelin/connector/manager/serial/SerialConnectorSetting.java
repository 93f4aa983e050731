/*
 * Holds one serial connector's display name, ID and SerialSettings, and hands that same settings
 * object to each page it builds so page edits land here. Preferences writes these fields out and
 * sets them back when loading.
 */
package org.obvelin.connector.manager.serial;

import org.obvelin.connector.api.ui.config.serial.SerialSettings;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.ISettingsPage;

/**
 * a Serial Connector Setting Class, must be implement "IConnectorSetting" interface.
 */
public class SerialConnectorSetting implements IConnectorSetting
{
   private SerialSettings serialSettings = new SerialSettings();
   private String name = "Serial";
   private String id;
   
   /**
    * Returning null reports no initialization error for any settings.
    */
   public String getInitializationErrorMessage(){
      // 你可以实现配置的检查功能，如果发现错误，可以在此返回对应的错误信息
	   return null;
   }
   
   // returns the name of the connector.
   public String getName(){
      return name;
   }
   
   public void setName(String name) {
      this.name = name;
   }

   // return the SerialSettingPage.
   // must set the serial connector settings as parameter in ExtSerialSettingPage Class
   public ISettingsPage makeSettingsPage(){
      // Each call builds a new page over the settings object held at that moment.
      return new ExtSerialSettingPage(getSerialSettings());
   }

   public SerialSettings getSerialSettings() {
	  return serialSettings;
   }

   public void setSerialSettings(SerialSettings serialSettings) {
	  this.serialSettings = serialSettings;
   }
   
   /**
    * Passes the argument to update on this connector's own settings object instead of keeping the
    * argument.
    */
   public SerialConnectorSetting(SerialSettings serialSettings){
      this.serialSettings.update(serialSettings);
      generateID();
   }
   
   public SerialConnectorSetting(){
     generateID();
   }
   
   /**
    * The ID is the type followed by the current time in milliseconds; Preferences overwrites it
    * with the saved key when restoring.
    */
   private final String generateID(){
      final String ID = getType() + System.currentTimeMillis();
      setID(ID);
      return ID;
   }

   public String getType() {
      return "Serial";
   }


   @Override
   public String getID() {
      return id;
   }

   @Override
   public void setID(String id) {
      this.id = id;
   }

}
