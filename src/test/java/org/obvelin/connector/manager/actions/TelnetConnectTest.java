/*
 * Drives a Telnet setting through the toolbar's connect and disconnect actions against a tiny
 * login server that this class runs on the loopback address. setUp resets shared state, starts
 * serve on a daemon thread, and registers a setting named "board" that points at the server's
 * port. It then makes that setting current, builds both actions and adds an event recorder as a
 * manager listener. tearDown removes those listeners and closes the server socket, which ends
 * serve. After each action runs, the tests poll with TestSupport.spinUntil for the other action to
 * become enabled, then check the active connection and the recorded events.
 */
package org.obvelin.connector.manager.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.osgi.util.NLS;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.Messages;
import org.obvelin.connector.manager.TestSupport;
import org.obvelin.connector.manager.telnet.TelnetConnectorSetting;

/**
 * Connects and disconnects a Telnet setting through the toolbar's actions, against a small Telnet
 * server on the loopback address.
 */
public class TelnetConnectTest {

    /**
     * ConnectionManager.INSTANCE is shared by every test, so each listener added to it is removed
     * again in tearDown.
     */
    private final ConnectionManager cm = ConnectionManager.INSTANCE;

    /**
     * Records the manager's change events in order, as names, for comparison with an expected
     * list.
     */
    private final TestSupport.Events events = new TestSupport.Events();

    private ServerSocket server;

    private TelnetConnectorSetting setting;

    private ConnectingAction connect;

    private DisconnectingAction disconnect;

    @Before
    public void setUp() throws IOException {
        TestSupport.reset();
        // Port 0 lets the system pick a free port, and binding to loopback only keeps the server
        // local; the chosen port is read back through getLocalPort.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve);
        // A daemon thread, so the accept that blocks in serve cannot keep the test run alive.
        thread.setDaemon(true);
        thread.start();

        setting = new TelnetConnectorSetting();
        setting.setName("board");
        setting.getTelnetSetting().setHost(InetAddress.getLoopbackAddress().getHostAddress());
        setting.getTelnetSetting().setNetworkPort(String.valueOf(server.getLocalPort()));
        setting.getTelnetSetting().setLoginName("admin");
        setting.getTelnetSetting().setPassword("secret");
        cm.addConnectionSettings(setting);
        cm.setCurrentSettings("board");
        connect = new ConnectingAction("Connect");
        disconnect = new DisconnectingAction("Disconnect");
        cm.addManagerChangedListener(events);
    }

    @After
    public void tearDown() throws IOException {
        cm.removeManagerChangedListener(connect);
        cm.removeManagerChangedListener(disconnect);
        cm.removeManagerChangedListener(events);
        // Closing the server socket makes the pending accept throw IOException, which ends the
        // loop in serve.
        server.close();
    }

    /**
     * Asks for the login name and the password, and gives the command prompt for "secret" only.
     */
    private void serve() {
        try {
            while (true) {
                // Clients are served one at a time, and each socket is left open after its reply
                // while the loop goes back to accept.
                Socket socket = server.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                        StandardCharsets.UTF_8));
                OutputStream out = socket.getOutputStream();
                out.write("Welcome\r\nlogin: ".getBytes(StandardCharsets.UTF_8));
                // The login name is read and ignored, so any name passes this step.
                in.readLine();
                out.write("Password: ".getBytes(StandardCharsets.UTF_8));
                // For "secret" the reply is the "$ " prompt; any other password gets "Login
                // incorrect" followed by the login prompt again, which is how a refused login
                // shows.
                String reply = "secret".equals(in.readLine()) ? "\r\n$ " : "\r\nLogin incorrect\r\nlogin: ";
                out.write(reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // The server socket was closed.
        }
    }

    @Test
    public void connectsAndDisconnects() {
        connect.run();
        // The action's run returns before the connection is finished, so the test waits for the
        // disconnect action to be enabled.
        assertTrue(TestSupport.spinUntil(() -> disconnect.isEnabled()));
        assertTrue(cm.getActiveConnection().isConnected());
        assertFalse(connect.isEnabled());

        disconnect.run();
        assertTrue(TestSupport.spinUntil(() -> connect.isEnabled()));
        assertFalse(disconnect.isEnabled());
        assertNull(cm.getActiveConnection());
        // Exactly two events are expected over a full connect and disconnect, in this order.
        assertEquals(Arrays.asList("connected", "unconnectioned"), events.events);
    }

    @Test
    public void eachFailureShowsItsDialog() throws IOException {
        setting.getTelnetSetting().setPassword("wrong");
        // With "wrong" the server repeats the login prompt; the message of the dialog that
        // closeDialogOf closes must be the login error.
        assertEquals(Messages.ConnectingAction_Telnet_Login_Error, TestSupport.closeDialogOf(connect::run));
        // After a failed attempt connect must be enabled again, or the next two attempts could not
        // run.
        assertTrue(connect.isEnabled());

        String address = setting.getTelnetSetting().getHost() + ":" + server.getLocalPort();
        // The server never sends "Username:", so with a 300 ms timeout the wait for this prompt
        // ends in the timeout dialog.
        setting.getTelnetSetting().setLoginPrompt("Username:");
        setting.getTelnetSetting().setTimeout("300");
        assertEquals(NLS.bind(Messages.ConnectingAction_Telnet_Timeout, address),
                TestSupport.closeDialogOf(connect::run));

        // With the server socket closed nothing listens on the port, so the third attempt fails
        // while connecting.
        server.close();
        assertEquals(NLS.bind(Messages.ConnectingAction_Failed_to_Connect_Telnet, address),
                TestSupport.closeDialogOf(connect::run));
        assertNull(cm.getActiveConnection());
        // None of the three failures may leave a connection or produce any manager event.
        assertEquals(Arrays.asList(), events.events);
    }
}
