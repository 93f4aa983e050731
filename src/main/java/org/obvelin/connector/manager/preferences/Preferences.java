/*
 * Saves every connector held by ConnectionManager into one preference string and rebuilds
 * connectors from it. Each record is key, type tag, name and a comma-joined value list, joined by
 * ATTRIBUTE_SEPARATOR, and records are joined by CONNECTOR_SEPARATOR. saveConnectorSettings builds
 * each record through createString, which also moves Telnet passwords into the secure store.
 * loadConnectorSettings splits the string and hands each record to createAndAddConnectorSetting,
 * which reads each password back by the same key and registers the connector with
 * ConnectionManager.
 */
package org.obvelin.connector.manager.preferences;

import java.io.IOException;
import java.util.Collection;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.obvelin.connector.api.ui.config.i2c.I2cSetting;
import org.obvelin.connector.api.ui.config.serial.SerialSettings;
import org.obvelin.connector.api.ui.config.telnet.TelnetSetting;
import org.obvelin.connector.manager.Activator;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.i2c.I2cConnectorSetting;
import org.obvelin.connector.manager.serial.SerialConnectorSetting;
import org.obvelin.connector.manager.telnet.TelnetConnectorSetting;

/**
 * Class which saves all connectors to the preference store of org.obvelin.connector.manager and loads saved connectors.
 */
public class Preferences 
{
   static String CONNECTOR_SETTINGS = "Connector Settings";
   /**
    * Neither separator holds a regex metacharacter, so String.split in loadConnectorSettings
    * matches them literally.
    */
   static String CONNECTOR_SEPARATOR = "@#;#@";
   static String ATTRIBUTE_SEPARATOR = "@#@#@";
   /**
    * These type tags are written as the second field of each record, and loading picks the
    * connector class by them.
    */
   static String ID_SERIAL = "SerialConnectorSetting";
   static String ID_TELNET = "TelnetConnectorSetting";
   static String ID_I2C = "I2cConnectorSetting";
   
   /**
    * Both stores are fetched once when this class is initialized, so Activator.getDefault() must
    * already return the plugin instance by the first use of Preferences.
    */
   static IPreferenceStore store = Activator.getDefault().getPreferenceStore();

   /**
    * The Telnet passwords are kept here, encrypted under their connector's key, and not in the
    * preference store.
    */
   static ISecurePreferences secureStore = Activator.getDefault().getSecurePreferences();
   
   public static IPreferenceStore getPreferenceStore(){
      return store;
   }
   
   public static void saveConnectorSettings(){
      StringBuilder sb = new StringBuilder();
      ConnectionManager m = ConnectionManager.INSTANCE;
      // Only the passwords of the connectors saved now are kept.
      secureStore.clear();
      Collection<IConnectorSetting> allConnectionSettings = m.getAllConnectionSettings();
      for(IConnectorSetting connectorSetting : allConnectionSettings){
    	  if(null == connectorSetting){
    		  continue;
    	  }
         // A separator goes only between records, so a single connector gives
         // "key@#@#@tag@#@#@name@#@#@values" with nothing before or after it.
         if(sb.length() > 0) sb.append(CONNECTOR_SEPARATOR);
         sb.append(createString(connectorSetting.getID(),connectorSetting));
      }
      // The new string replaces the whole previous value, so a connector no longer in the manager
      // is gone from the store after the next save.
      store.putValue(CONNECTOR_SETTINGS, sb.toString());
      try {
         // A flush failure is only printed, and by then the preference string has already been
         // set.
         secureStore.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
   
   public static void loadConnectorSettings(){
      // An empty string splits into one empty record, which has a single part and is skipped.
      String string = store.getString(CONNECTOR_SETTINGS);
      if(string == null){
         return;
      }
      String[] records = string.split(CONNECTOR_SEPARATOR);
      for(String record : records){
         String[] parts = record.split(ATTRIBUTE_SEPARATOR);
         createAndAddConnectorSetting(parts);
      }
   }

   private static void createAndAddConnectorSetting(String[] parts) {
      // A record without exactly four parts, such as an empty one, adds nothing.
      if(parts.length != 4){  return;   }
      String key = parts[0];
      String type = parts[1];
      String name = parts[2];
      // The -1 limit keeps trailing empty fields, so the Telnet values "h,23,10,>,login:,pw:,,"
      // give 8 parts even with an empty login name; without it they would give 6 and the record
      // would be dropped.
      String[] values = parts[3].split(",", -1);
      // The value count must match what createString writes for that type, 7 for serial, 8 for
      // Telnet and 2 for I2C, or no connector is added.
      if(ID_SERIAL.equals(type) && values.length == 7){
         SerialConnectorSetting setting = new SerialConnectorSetting();
         // The saved key replaces the ID made in the constructor, so the secure store lookup and
         // the next save use the same key.
         setting.setID(key);
         setting.setName(name);
         SerialSettings serialSettings = setting.getSerialSettings();
         
         serialSettings.setSerialPort(values[0]);
         serialSettings.setBaudRate(values[1]);
         serialSettings.setDataBits(values[2]);
         serialSettings.setFlowControl(values[3]);
         serialSettings.setParity(values[4]);
         serialSettings.setStopBits(values[5]);
         serialSettings.setTimeout(values[6]);
         
         ConnectionManager.INSTANCE.addConnectionSettings(setting);
      }else if(ID_TELNET.equals(type) && values.length == 8){
         TelnetConnectorSetting setting = new TelnetConnectorSetting();
         setting.setID(key);
         setting.setName(name);
         TelnetSetting telnetSetting = setting.getTelnetSetting();
         
         telnetSetting.setHost(values[0]);
         telnetSetting.setNetworkPort(values[1]);
         telnetSetting.setTimeout(values[2]);
         telnetSetting.setCommandPrompt(values[3]);
         telnetSetting.setLoginPrompt(values[4]);
         telnetSetting.setPasswordPrompt(values[5]);
         try {
            // A record saved with its password in it still gives that password.
            telnetSetting.setPassword(secureStore.get(key, values[6]));
         } catch (StorageException e) {
            // On a storage error the password is not set, but the connector is still added.
            e.printStackTrace();
         }
         telnetSetting.setLoginName(values[7]);
         
         ConnectionManager.INSTANCE.addConnectionSettings(setting);
      }else if(ID_I2C.equals(type) && values.length == 2){
         I2cConnectorSetting setting = new I2cConnectorSetting();
         setting.setID(key);
         setting.setName(name);
         I2cSetting i2cSettings = setting.getI2cSettings();
         
         // Indexes follow the order createString writes: baud rate, then device address.
         i2cSettings.setfBaudRate(values[0]);
         i2cSettings.setfDeviceAddress(values[1]);
         
         ConnectionManager.INSTANCE.addConnectionSettings(setting);
      }
   }

   private static String createString(String key, IConnectorSetting setting) {
      StringBuilder sb = new StringBuilder();
      // A setting of none of these types gives an empty string, which on load is a one-part record
      // and is skipped.
      if(setting instanceof SerialConnectorSetting){
         SerialConnectorSetting serialsetting = (SerialConnectorSetting) setting;
         sb.append(key).append(ATTRIBUTE_SEPARATOR)
           .append(ID_SERIAL).append(ATTRIBUTE_SEPARATOR)
           .append(setting.getName()).append(ATTRIBUTE_SEPARATOR);
         SerialSettings serialSettings = serialsetting.getSerialSettings();
         // The order of these appends fixes the index each value is read from in
         // createAndAddConnectorSetting.
         sb.append(serialSettings.getSerialPort()).append(",");
         sb.append(serialSettings.getBaudRateString()).append(",");
         sb.append(serialSettings.getDataBitsString()).append(",");
         sb.append(serialSettings.getFlowControlString()).append(",");
         sb.append(serialSettings.getParityString()).append(",");
         sb.append(serialSettings.getStopBitsString()).append(",");
         sb.append(serialSettings.getTimeoutString());
      }else if(setting instanceof TelnetConnectorSetting){
         TelnetConnectorSetting telnetConnectorSetting = (TelnetConnectorSetting) setting;
         sb.append(key).append(ATTRIBUTE_SEPARATOR)
           .append(ID_TELNET).append(ATTRIBUTE_SEPARATOR)
           .append(setting.getName()).append(ATTRIBUTE_SEPARATOR);
         TelnetSetting telnetSetting = telnetConnectorSetting.getTelnetSetting();
         
         sb.append(telnetSetting.getHost()).append(",");
         sb.append(telnetSetting.getNetworkPortString()).append(",");
         sb.append(telnetSetting.getTimeoutString()).append(",");
         sb.append(telnetSetting.getCommandPrompt()).append(",");
         sb.append(telnetSetting.getLoginPrompt()).append(",");
         sb.append(telnetSetting.getPasswordPrompt()).append(",");
         try {
            // The password is stored encrypted under the connector's ID, the same key the load
            // reads with.
            secureStore.put(key, telnetSetting.getPassword(), true);
         } catch (StorageException e) {
            e.printStackTrace();
         }
         // The password field stays empty.
         sb.append(",");
         sb.append(telnetSetting.getLoginName());
      }else if(setting instanceof I2cConnectorSetting){
         I2cConnectorSetting i2cConnectorSetting = (I2cConnectorSetting) setting;
         sb.append(key).append(ATTRIBUTE_SEPARATOR)
           .append(ID_I2C).append(ATTRIBUTE_SEPARATOR)
           .append(setting.getName()).append(ATTRIBUTE_SEPARATOR);
         I2cSetting i2cSettings = i2cConnectorSetting.getI2cSettings();
         
         sb.append(i2cSettings.getfBaudRate()).append(",");
         sb.append(i2cSettings.getfDeviceAddress()); 

      }
      return sb.toString();
   }
}
