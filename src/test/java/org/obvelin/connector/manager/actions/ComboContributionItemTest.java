/*
 * Tests the toolbar's combo item against the shared ConnectionManager: each test resets the
 * manager, fills a fresh item into a toolbar on a new shell, and then drives the manager while
 * checking the item's label, combo and stack layout.
 */
package org.obvelin.connector.manager.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.NullConnectionSetting;
import org.obvelin.connector.manager.TestSupport;
import org.obvelin.connector.manager.i2c.I2cConnectorSetting;
import org.obvelin.connector.manager.telnet.TelnetConnectorSetting;

/**
 * The toolbar combo lists the settings' names and picks the current one.
 */
public class ComboContributionItemTest {

    private final ConnectionManager cm = ConnectionManager.INSTANCE;

    private Shell shell;

    private ComboContributionItem item;

    @Before
    public void setUp() {
        TestSupport.reset();
        shell = new Shell();
        item = new ComboContributionItem();
        // Filling creates the widgets, so assertions run against live controls.
        item.fill(new ToolBar(shell, SWT.NONE), 0);
    }

    @After
    public void tearDown() {
        item.dispose();
        shell.dispose();
    }

    @Test
    public void listsNamesAndSelectsTheCurrentSetting() {
        Label label = item.messageLabel;
        // With no settings, the label shows the null setting's warning text and sits on top of the
        // stack.
        assertEquals(NullConnectionSetting.INSTANCE.getName(), label.getText());
        assertSame(label, item.stackLayout.topControl);

        TelnetConnectorSetting telnet = new TelnetConnectorSetting();
        telnet.setName("router");
        I2cConnectorSetting i2c = new I2cConnectorSetting();
        i2c.setName("sensor");
        cm.addConnectionSettings(telnet);
        cm.addConnectionSettings(i2c);
        // Reaches the combo as the second child of the label's parent.
        Combo combo = (Combo) ((Composite) label.getParent()).getChildren()[1];
        assertSame(combo, item.stackLayout.topControl);
        assertArrayEquals(new String[] { "router", "sensor" }, combo.getItems());

        combo.select(1);
        // select alone sends no event, so the selection is posted by hand to trigger the item's
        // listener.
        combo.notifyListeners(SWT.Selection, null);
        assertEquals(i2c.getID(), cm.getCurrentSettingKey());

        // Renaming through the manager is expected to relabel the combo entry and keep it
        // selected.
        cm.renameConnectionSettings(i2c, "thermometer");
        assertArrayEquals(new String[] { "router", "thermometer" }, combo.getItems());
        assertEquals("thermometer", combo.getText());

        cm.removeConnectionSettings(i2c);
        cm.removeConnectionSettings(telnet);
        // Once the last setting is removed, the label is expected back on top.
        assertSame(label, item.stackLayout.topControl);
    }

    @Test
    public void itemsWithoutControlsIgnoreManagerChanges() {
        TelnetConnectorSetting telnet = new TelnetConnectorSetting();
        cm.addConnectionSettings(telnet);
        item.dispose();
        cm.renameConnectionSettings(telnet, "router");

        ComboContributionItem unfilled = new ComboContributionItem();
        cm.addConnectionSettings(new I2cConnectorSetting());
        cm.renameConnectionSettings(telnet, "switch");
        cm.removeConnectionSettings(telnet);
        unfilled.dispose();
    }
}
