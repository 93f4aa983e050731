/*
 * Stand-in for the connector API bundle, which can't be had: a real Telnet session through
 * commons-net's TelnetClient.
 */
package org.obvelin.connector.api.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.telnet.TelnetClient;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.api.IConnectionManager;
import org.obvelin.connector.api.ui.config.telnet.TelnetSetting;
import org.obvelin.exceptions.TelnetLoginException;
import org.obvelin.exceptions.TimeoutException;

/**
 * A Telnet session with a host.
 */
public class TelnetConnection implements IConnection<ITelnetSettings> {

    private final TelnetSetting settings = new TelnetSetting();

    private final TelnetClient client = new TelnetClient();

    private final int timeout;

    private IConnectionManager manager;

    private TelnetConnection(TelnetSetting settings, int timeout) {
        this.settings.update(settings);
        this.timeout = timeout;
    }

    /**
     * Connects to the host within the timeout (ms). A refused or unreachable host gives an
     * IOException.
     */
    public static TelnetConnection createConnection(TelnetSetting settings) throws IOException {
        TelnetConnection connection;
        int port;
        try {
            connection = new TelnetConnection(settings, Integer.parseInt(settings.getTimeoutString()));
            port = Integer.parseInt(settings.getNetworkPortString());
        } catch (NumberFormatException e) {
            throw new IOException(e);
        }
        // Without the reader thread, reads see the socket timeout that waitFor sets.
        connection.client.setReaderThread(false);
        connection.client.setConnectTimeout(connection.timeout);
        connection.client.connect(settings.getHost(), port);
        return connection;
    }

    /**
     * Answers the login and password prompts and waits for the command prompt. The login prompt
     * coming back instead means that the login was refused.
     */
    public boolean login() throws IOException, TimeoutException, TelnetLoginException {
        waitFor(settings.getLoginPrompt());
        send(settings.getLoginName());
        waitFor(settings.getPasswordPrompt());
        send(settings.getPassword());
        if (waitFor(settings.getCommandPrompt(), settings.getLoginPrompt()) == 1) {
            throw new TelnetLoginException(settings.getLoginName());
        }
        return true;
    }

    /**
     * Reads until one of the prompts has come and returns its index.
     */
    private int waitFor(String... prompts) throws IOException, TimeoutException {
        long deadline = System.currentTimeMillis() + timeout;
        InputStream in = client.getInputStream();
        StringBuilder text = new StringBuilder();
        while (true) {
            for (int i = 0; i < prompts.length; i++) {
                if (text.indexOf(prompts[i]) >= 0) {
                    return i;
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new TimeoutException(prompts[0]);
            }
            client.setSoTimeout((int) left);
            int c = in.read();
            if (c < 0) {
                // TelnetInputStream ends a read that timed out with -1 too: the deadline tells
                // the two apart.
                if (System.currentTimeMillis() >= deadline) {
                    throw new TimeoutException(prompts[0]);
                }
                throw new IOException("Connection closed by " + settings.getHost()); //$NON-NLS-1$
            }
            text.append((char) c);
        }
    }

    private void send(String line) throws IOException {
        OutputStream out = client.getOutputStream();
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
        out.flush();
    }

    public ITelnetSettings getSettings() {
        return settings;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void close() {
        try {
            client.disconnect();
        } catch (IOException e) {
            // The socket is closed all the same.
        }
    }

    public void setConnectionManager(IConnectionManager manager) {
        this.manager = manager;
    }
}
