package org.obvelin.connector.manager.i2c;

import org.obvelin.connector.api.ui.config.i2c.I2cSetting;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.ISettingsPage;

/**
 * a I2c Connector Setting Class, must be implement "IConnectorSetting" interface.
 */
public class I2cConnectorSetting implements IConnectorSetting
{
   private I2cSetting i2cSettings = new I2cSetting();
   private String name = "I2c";
   private String id;
   
   public String getInitializationErrorMessage(){
      // implement test of settings.
	   return null;
   }
   
   // returns the name of the connector.
   public String getName(){
      return name;
   }
   
   public void setName(String n){ name = n; }


   // return the I2cSettingPage.
   // must set the I2c connector settings as parameter in I2cSettingPage Class
   public ISettingsPage makeSettingsPage(){
      return new I2cSettingPage(getI2cSettings());
   }

   /**
    * This replaces the object, and a page already made by makeSettingsPage keeps the former one.
    */
   public void setI2cSettings(I2cSetting i2cSettings) {
      this.i2cSettings = i2cSettings;
   }

   public I2cSetting getI2cSettings() {
      return i2cSettings;
   }
   
   /**
    * The argument is not stored; it is passed to update on this instance's own I2cSetting.
    */
   public I2cConnectorSetting(I2cSetting i2cSettings){
      this.i2cSettings.update(i2cSettings);
      generateID();
   }
   public I2cConnectorSetting(){
     generateID();
   }
   
   /**
    * The ID is the type plus the current millisecond, so "I2c" and 1234 give "I2c1234". Settings
    * built in the same millisecond get equal IDs.
    */
   private final String generateID(){
      final String ID = getType() + System.currentTimeMillis();
      setID(ID);
      return ID;
   }

   public String getType() {
      return "I2c";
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
