/*
 * Opens the ConnectionManagerDialog without blocking and works its widgets directly: the buttons,
 * the name field, the page's text fields and the tree selection. After each OK or close the test
 * checks the manager's settings, the items of a toolbar combo and the string saved in the test
 * store. setUp builds the combo through a ComboContributionItem in a fresh shell so that it shows
 * the manager's setting names, and tearDown disposes both.
 */
package org.obvelin.connector.manager.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.TestSupport;
import org.obvelin.connector.manager.actions.ComboContributionItem;
import org.obvelin.connector.manager.i2c.I2cConnectorSetting;
import org.obvelin.connector.manager.telnet.TelnetConnectorSetting;

/**
 * Creates, edits, renames and removes settings in the Connection Manager dialog.
 */
public class ConnectionManagerDialogTest {

    private final ConnectionManager cm = ConnectionManager.INSTANCE;

    private Shell shell;

    private ComboContributionItem item;

    private Combo combo;

    @Before
    public void setUp() {
        TestSupport.reset();
        shell = new Shell();
        item = new ComboContributionItem();
        item.fill(new ToolBar(shell, SWT.NONE), 0);
        // Reaches the combo by the item's layout: the toolbar's first item holds a composite whose
        // second child is the Combo.
        combo = (Combo) ((Composite) ((ToolBar) shell.getChildren()[0]).getItem(0).getControl()).getChildren()[1];
    }

    @After
    public void tearDown() {
        item.dispose();
        shell.dispose();
    }

    /**
     * Without setBlockOnOpen(false), open would run the dialog's event loop and not return until
     * the dialog closed; the connectors given are the templates offered for new settings.
     */
    private ConnectionManagerDialog open(IConnectorSetting setting) {
        ConnectionManagerDialog dialog = new ConnectionManagerDialog(shell, cm.getConnectors(), setting);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    /**
     * Collects Text widgets depth-first in child order, so index 0 is the first field of a page.
     */
    private static List<Text> fields(Control control) {
        List<Text> texts = new ArrayList<Text>();
        if (control instanceof Text) {
            texts.add((Text) control);
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                texts.addAll(fields(child));
            }
        }
        return texts;
    }

    private static void select(ConnectionManagerDialog dialog, TreeItem treeItem) {
        dialog.tree.setSelection(treeItem);
        // SWT does not send a Selection event when the selection is set in code, so the listener
        // is notified by hand.
        dialog.tree.notifyListeners(SWT.Selection, null);
    }

    @Test
    public void createsRenamesAndRemovesSettings() {
        I2cConnectorSetting sensor = new I2cConnectorSetting();
        sensor.setName("sensor");
        cm.addConnectionSettings(sensor);
        IConnectorSetting telnetTemplate = cm.getConnectors()[1];

        ConnectionManagerDialog dialog = open(telnetTemplate);
        dialog.newButton.notifyListeners(SWT.Selection, null);
        dialog.nameText.setText("router");
        // The page of the setting just created is the pageBook's last child, and its first field
        // is the host.
        fields(dialog.pageBook.getChildren()[dialog.pageBook.getChildren().length - 1]).get(0).setText("router.lan");
        dialog.okPressed();

        // The new setting comes second, after "sensor", which was added before the dialog opened.
        TelnetConnectorSetting router = (TelnetConnectorSetting) cm.getAllConnectionSettings().toArray()[1];
        assertEquals("router", router.getName());
        assertEquals("router.lan", router.getTelnetSetting().getHost());
        assertArrayEquals(new String[] { "sensor", "router" }, combo.getItems());
        // The template keeps its "localhost" host, so the new setting was given values of its own
        // and editing it left the template unchanged.
        assertEquals("localhost", ((TelnetConnectorSetting) telnetTemplate).getTelnetSetting().getHost());

        dialog = open(router);
        dialog.nameText.setText("gateway");
        // Renames first and then selects the first child of the third tree node, which is
        // "sensor"; OK must apply both the rename and the removal.
        select(dialog, dialog.tree.getItem(2).getItem(0));
        dialog.removeButton.notifyListeners(SWT.Selection, null);
        dialog.okPressed();
        assertArrayEquals(new String[] { "gateway" }, combo.getItems());
        String saved = TestSupport.STORE.getString("Connector Settings");
        // Saved records are joined by "@#@#@" as ID, type, name, then comma-separated values
        // starting with the host.
        assertTrue(saved, saved.startsWith(router.getID() + "@#@#@TelnetConnectorSetting@#@#@gateway@#@#@router.lan,"));
        assertFalse(saved, saved.contains("sensor"));

        // Makes a rename, a new setting and a removal, then closes instead of pressing OK; none of
        // it may reach the manager or the combo.
        dialog = open(router);
        dialog.nameText.setText("other");
        dialog.newButton.notifyListeners(SWT.Selection, null);
        dialog.removeButton.notifyListeners(SWT.Selection, null);
        dialog.close();
        assertArrayEquals(new String[] { "gateway" }, combo.getItems());
        // assertSame requires the very instance that was kept before, not a copy with equal
        // values.
        assertSame(router, cm.getAllConnectionSettings().iterator().next());
    }

    @Test
    public void settingWithAnInitializationErrorKeepsTheDialogOpen() {
        // Overrides the initialization error check so that OK must fail with "No host".
        TelnetConnectorSetting broken = new TelnetConnectorSetting() {
            public String getInitializationErrorMessage() {
                return "No host";
            }
        };
        cm.addConnectionSettings(broken);
        ConnectionManagerDialog dialog = open(broken);
        assertEquals("No host", TestSupport.closeDialogOf(dialog::okPressed));
        // The dialog has to stay open after the error so the user can correct the setting.
        assertFalse(dialog.getShell().isDisposed());
        dialog.close();
    }
}
