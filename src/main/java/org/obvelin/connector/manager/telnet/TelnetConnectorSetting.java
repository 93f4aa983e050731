/*
 * Holds one Telnet connector's display name, ID and TelnetSetting, and hands that same settings
 * object to each page it builds. Preferences saves its fields in a record and its password in the
 * secure store under getID.
 */
package org.obvelin.connector.manager.telnet;

import org.obvelin.connector.api.ui.config.telnet.TelnetSetting;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.ISettingsPage;

/**
 * a Telnet Connector Setting Class, must be implement "IConnectorSetting" interface.
 */
public class TelnetConnectorSetting implements IConnectorSetting
{
    //TelnetSetting 实际的Telnet配置类
	private TelnetSetting telnetSetting = new TelnetSetting();
	private String name = "Telnet";
    private String id;
    
    /**
     * Null reports no initialization error for any settings.
     */
    public String getInitializationErrorMessage(){
       return null;
    }

    public String getName(){
       return name;
    }
    
    //配置你的Connection界面，并返回它
    //这里使用的是自定义的Telnet Page
    public ISettingsPage makeSettingsPage(){
       return new ExtTelnetSettingsPage(getTelnetSetting());
    }

    public TelnetSetting getTelnetSetting() {
       return telnetSetting;
    }

    public void setTelnetSetting(TelnetSetting telnetSetting) {
       this.telnetSetting = telnetSetting;
    }
    
    /**
     * Passes the argument to update on this connector's own settings object instead of keeping the
     * argument.
     */
    public TelnetConnectorSetting(TelnetSetting telnetSettings){
       telnetSetting.update(telnetSettings);
       generateID();
    }

    public TelnetConnectorSetting(){
      generateID();
    }
    
    
   public String getType() {
      return "Telnet";
   }
	
   /**
    * The ID is "Telnet" followed by the current time in milliseconds; Preferences overwrites it
    * with the saved key, which also keys the stored password.
    */
   private final String generateID(){
      final String ID = getType() + System.currentTimeMillis();
      setID(ID);
      return ID;
   }

   @Override
   public void setName(String name) {
      this.name = name;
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
