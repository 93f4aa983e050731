/*
 * Tests ConnectingAction on a real serial link. A socat process started once per class joins two
 * pseudo-terminals through symlinks a and b in a temporary directory; each test adds a serial
 * setting, makes it current, runs the action, and then checks either the bytes seen at b or the
 * error dialog that appears.
 */
package org.obvelin.connector.manager.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.osgi.util.NLS;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obvelin.connector.api.serial.SerialConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.Messages;
import org.obvelin.connector.manager.TestSupport;
import org.obvelin.connector.manager.serial.SerialConnectorSetting;

/**
 * Connects a serial setting to one end of a socat pseudo-terminal pair.
 */
public class SerialConnectTest {

    private static Process socat;

    private static Path dir;

    private static String port;

    private final ConnectionManager cm = ConnectionManager.INSTANCE;

    @BeforeClass
    public static void startSocat() throws Exception {
        dir = Files.createTempDirectory("pty");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir.resolve("a"),
                "pty,raw,echo=0,link=" + dir.resolve("b")).start();
        // Waits up to ten seconds for socat to create the link before the port path is resolved.
        assertTrue(TestSupport.spinUntil(() -> Files.exists(dir.resolve("b"))));
        // Resolves the symlink to the real pseudo-terminal device, which is the path the serial
        // library is given.
        port = dir.resolve("a").toRealPath().toString();
        // gnu.io opens only the ports listed here, and reads the list when it is first used.
        System.setProperty("gnu.io.rxtx.SerialPorts", port);
    }

    @AfterClass
    public static void stopSocat() {
        // Connections are closed before socat is stopped.
        ConnectionManager.INSTANCE.dispose();
        socat.destroy();
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private SerialConnectorSetting current(String serialPort) {
        SerialConnectorSetting setting = new SerialConnectorSetting();
        // Takes its name from the setting count, so successive calls in one test give port0, port1
        // and so on, which keeps setCurrentSettings' first-match-by-name search on the new
        // setting.
        setting.setName("port" + cm.getAllConnectionSettings().size());
        // The ID equals the name, so each setting gets its own manager key.
        setting.setID(setting.getName());
        setting.getSerialSettings().setSerialPort(serialPort);
        cm.addConnectionSettings(setting);
        cm.setCurrentSettings(setting.getName());
        return setting;
    }

    @Test
    public void bytesReachTheOtherEnd() throws Exception {
        current(port);
        new ConnectingAction("Connect").run();
        SerialConnection connection = (SerialConnection) cm.getActiveConnection();
        connection.getOutputStream().write("AT\r".getBytes());
        connection.getOutputStream().flush();
        byte[] read = new byte[3];
        try (InputStream in = new FileInputStream(dir.resolve("b").toFile())) {
            // readNBytes blocks until three bytes arrive at end b or the stream ends, so the count
            // check catches a short read.
            assertEquals(3, in.readNBytes(read, 0, 3));
        }
        assertArrayEquals("AT\r".getBytes(), read);
    }

    @Test
    public void eachFailureShowsItsDialog() {
        // A missing device must produce the not-found message bound with the port path and leave
        // no active connection.
        current("/dev/ttyNOPE");
        assertEquals(NLS.bind(Messages.ConnectingAction_SerialPort_Not_Found, "/dev/ttyNOPE"),
                TestSupport.closeDialogOf(new ConnectingAction("Connect")::run));
        assertNull(cm.getActiveConnection());

        // A valid port with an unknown parity value must produce the invalid-parameter message
        // instead.
        current(port).getSerialSettings().setParity("Sometimes");
        assertEquals(NLS.bind(Messages.ConnectingAction_SerialPort_InvalidParamter, port),
                TestSupport.closeDialogOf(new ConnectingAction("Connect")::run));
        assertNull(cm.getActiveConnection());
    }
}
