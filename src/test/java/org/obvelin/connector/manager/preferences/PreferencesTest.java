/*
 * Saves a serial, a Telnet and an I2C setting through Preferences into the test store, then
 * appends a hand-made record with odd values. It resets the manager and loads everything back. The
 * check is that the three real settings return in their saved order, with the same IDs and values,
 * while the extra record is dropped. The Telnet password must be absent from the stored text yet
 * come back after loading.
 */
package org.obvelin.connector.manager.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.TestSupport;
import org.obvelin.connector.manager.i2c.I2cConnectorSetting;
import org.obvelin.connector.manager.serial.SerialConnectorSetting;
import org.obvelin.connector.manager.telnet.TelnetConnectorSetting;

/**
 * Settings survive a restart through the preference store.
 */
public class PreferencesTest {

    private final ConnectionManager cm = ConnectionManager.INSTANCE;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void savedSettingsLoadBackAndMalformedRecordsAreDropped() {
        SerialConnectorSetting serial = new SerialConnectorSetting();
        serial.setName("console");
        serial.getSerialSettings().setSerialPort("/dev/ttyUSB1");
        serial.getSerialSettings().setBaudRate("9600");
        serial.getSerialSettings().setTimeout("500");
        TelnetConnectorSetting telnet = new TelnetConnectorSetting();
        telnet.setName("router");
        telnet.getTelnetSetting().setHost("router.example");
        telnet.getTelnetSetting().setPassword("s3cret");
        // An empty login name is saved on purpose; the expected Telnet string ends in a space
        // because it must load back as empty.
        telnet.getTelnetSetting().setLoginName("");
        I2cConnectorSetting i2c = new I2cConnectorSetting();
        i2c.setName("sensor");
        i2c.getI2cSettings().setfDeviceAddress("0x3c");
        cm.addConnectionSettings(serial);
        cm.addConnectionSettings(telnet);
        cm.addConnectionSettings(i2c);
        Preferences.saveConnectorSettings();
        String saved = TestSupport.STORE.getString(Preferences.CONNECTOR_SETTINGS);
        assertFalse(saved.contains("s3cret"));
        // Appends a fourth record laid out like the others, with ID "x", the I2C type, the name
        // "broken" and the values "1,2,3"; the count of 3 below requires that loading skips it.
        TestSupport.STORE.setValue(Preferences.CONNECTOR_SETTINGS, saved + Preferences.CONNECTOR_SEPARATOR
                + "x" + Preferences.ATTRIBUTE_SEPARATOR + Preferences.ID_I2C + Preferences.ATTRIBUTE_SEPARATOR
                + "broken" + Preferences.ATTRIBUTE_SEPARATOR + "1,2,3");

        // The manager is emptied before loading, so every setting found afterwards must come from
        // the store.
        TestSupport.reset();
        Preferences.loadConnectorSettings();

        // The casts by index rely on the manager returning settings in the order they were added.
        List<IConnectorSetting> loaded = new ArrayList<IConnectorSetting>(cm.getAllConnectionSettings());
        assertEquals(3, loaded.size());
        SerialConnectorSetting serial2 = (SerialConnectorSetting) loaded.get(0);
        // Joining the values into one string lets a single assertion report every mismatch, here
        // expecting "<id> console /dev/ttyUSB1 9600 500".
        assertEquals(serial.getID() + " console /dev/ttyUSB1 9600 500", serial2.getID() + " " + serial2.getName()
                + " " + serial2.getSerialSettings().getSerialPort() + " "
                + serial2.getSerialSettings().getBaudRateString() + " " + serial2.getSerialSettings().getTimeoutString());
        TelnetConnectorSetting telnet2 = (TelnetConnectorSetting) loaded.get(1);
        assertEquals(telnet.getID() + " router router.example s3cret ", telnet2.getID() + " " + telnet2.getName() + " "
                + telnet2.getTelnetSetting().getHost() + " " + telnet2.getTelnetSetting().getPassword() + " "
                + telnet2.getTelnetSetting().getLoginName());
        I2cConnectorSetting i2c2 = (I2cConnectorSetting) loaded.get(2);
        // Only the name and the device address are compared for I2C; the baud rate is not checked.
        assertEquals(i2c.getID() + " sensor 0x3c", i2c2.getID() + " " + i2c2.getName() + " "
                + i2c2.getI2cSettings().getfDeviceAddress());
    }
}
