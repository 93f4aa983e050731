package org.obvelin.connector.manager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.obvelin.connector.api.IConnection;

/**
 * Joins the plug-in's classes outside OSGi as the workbench joins them: an Activator with a plain
 * preference store, an empty ConnectionManager, and the display's event loop.
 */
public class TestSupport {

    public static final PreferenceStore STORE = new PreferenceStore();

    /**
     * What the secure storage, which needs OSGi, holds: put, get and clear work on this map.
     */
    private static final Map<String, String> SECRETS = new HashMap<String, String>();

    private static final ISecurePreferences SECURE = (ISecurePreferences) Proxy.newProxyInstance(
            ISecurePreferences.class.getClassLoader(), new Class<?>[] { ISecurePreferences.class },
            (proxy, method, args) -> {
                if (method.getName().equals("put")) {
                    SECRETS.put((String) args[0], (String) args[1]);
                } else if (method.getName().equals("get")) {
                    return SECRETS.getOrDefault(args[0], (String) args[1]);
                } else if (method.getName().equals("clear")) {
                    SECRETS.clear();
                }
                return null;
            });

    /**
     * Registers the Activator and forgets every setting and connection of the manager.
     */
    public static void reset() {
        if (Activator.getDefault() == null) {
            Activator.registerPlugin(new Activator() {
                public IPreferenceStore getPreferenceStore() {
                    return STORE;
                }

                public ISecurePreferences getSecurePreferences() {
                    return SECURE;
                }
            });
        }
        ConnectionManager cm = ConnectionManager.INSTANCE;
        cm.dispose();
        for (IConnectorSetting setting : cm.getAllConnectionSettings()) {
            cm.removeConnectionSettings(setting);
        }
    }

    /**
     * Runs the event loop until the condition holds, for ten seconds at the most.
     */
    public static boolean spinUntil(BooleanSupplier condition) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        return true;
    }

    /**
     * Runs the action and closes the first message dialog that opens during it or after it.
     * 
     * @return the dialog's message, or null when none opened within ten seconds
     */
    public static String closeDialogOf(Runnable action) {
        final Display display = Display.getDefault();
        final List<String> messages = new ArrayList<String>();
        Runnable poll = new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (shell.getData() instanceof MessageDialog && messages.isEmpty()) {
                        messages.add(labels(shell));
                        shell.close();
                    }
                }
                if (messages.isEmpty()) {
                    display.timerExec(50, this);
                }
            }
        };
        display.timerExec(50, poll);
        action.run();
        spinUntil(() -> !messages.isEmpty());
        display.timerExec(-1, poll);
        return messages.isEmpty() ? null : messages.get(0);
    }

    private static String labels(Composite composite) {
        StringBuilder text = new StringBuilder();
        for (Control child : composite.getChildren()) {
            if (child instanceof Label) {
                text.append(((Label) child).getText());
            } else if (child instanceof Composite) {
                text.append(labels((Composite) child));
            }
        }
        return text.toString();
    }

    /**
     * Records the connection events that the manager fires.
     */
    public static class Events implements IManagerChangedListener {

        public final List<String> events = new CopyOnWriteArrayList<String>();

        public void connectionSettingAdded(IConnectorSetting connectionSettings) {
        }

        public void connectionSettingRemoved(IConnectorSetting connectionSettings) {
        }

        public void activeConnectionChanged() {
        }

        public void connected(IConnection<?> connection) {
            events.add("connected");
        }

        public void unconnectioned(IConnection<?> connection) {
            events.add("unconnectioned");
        }
    }
}
