/*
 * Edits the connection settings in a dialog made of a tree of connector types with their settings,
 * a name field, a page book showing the selected setting's page, and New and Remove buttons.
 * Names, additions and removals are held in the dialog's own maps and list, and showSelection
 * makes each settings page when it is first needed. On OK, okPressed saves every page that was
 * shown, refuses to close while any setting reports an initialization error, and then hands the
 * removals, additions and renames to the ConnectionManager singleton.
 */
package org.obvelin.connector.manager.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.ISettingsPage;
import org.obvelin.connector.manager.Messages;
import org.obvelin.connector.manager.PageBook;
import org.obvelin.connector.manager.i2c.I2cConnectorSetting;
import org.obvelin.connector.manager.preferences.Preferences;
import org.obvelin.connector.manager.serial.SerialConnectorSetting;
import org.obvelin.connector.manager.telnet.TelnetConnectorSetting;

/**
 * Lists the saved connection settings under their connector types, and creates, renames, edits
 * and removes them. Nothing reaches the ConnectionManager before OK.
 */
public class ConnectionManagerDialog extends Dialog {

    /**
     * These template objects are the data of the tree's top-level items; select and newSetting
     * recognise them by identity.
     */
    private final IConnectorSetting[] connectors;

    private final IConnectorSetting initialSetting;

    /**
     * The settings the dialog shows, saved and new, with the names they will have on OK.
     */
    private final Map<IConnectorSetting, String> names = new LinkedHashMap<IConnectorSetting, String>();

    /**
     * Settings removed in the dialog, including new ones that never reached the manager; okPressed
     * removes only those the manager still holds.
     */
    private final List<IConnectorSetting> removed = new ArrayList<IConnectorSetting>();

    /**
     * The pages that were shown, with their controls in the page book.
     */
    private final Map<ISettingsPage, Control> pages = new LinkedHashMap<ISettingsPage, Control>();

    /**
     * One page per setting, made on first display; the same page is reused when the setting is
     * selected again.
     */
    private final Map<IConnectorSetting, ISettingsPage> settingPages = new HashMap<IConnectorSetting, ISettingsPage>();

    Tree tree;

    Text nameText;

    Button newButton;

    Button removeButton;

    PageBook pageBook;

    /**
     * @param connectors
     *            one template of each connector type
     * @param setting
     *            the saved setting or the template that is selected first
     */
    public ConnectionManagerDialog(Shell parentShell, IConnectorSetting[] connectors,
            IConnectorSetting setting) {
        super(parentShell);
        this.connectors = connectors;
        this.initialSetting = setting;
        // Copies each saved setting's current name, so renames typed in the dialog change only
        // this map until OK.
        for (IConnectorSetting s : ConnectionManager.INSTANCE.getAllConnectionSettings()) {
            names.put(s, s.getName());
        }
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.ConnectionManagerDialog_Title);
    }

    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        // The tree fills the left column, and the name area, page book and buttons stack in the
        // right column.
        composite.setLayout(new GridLayout(2, false));

        tree = new Tree(composite, SWT.BORDER | SWT.SINGLE);
        // Spans three rows so the tree runs beside the name area, the page book and the buttons.
        GridData treeData = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 3);
        treeData.widthHint = 200;
        tree.setLayoutData(treeData);
        // Settings are grouped by matching getType strings, so a saved setting whose type matches
        // no template gets no tree item.
        for (IConnectorSetting connector : connectors) {
            TreeItem typeItem = new TreeItem(tree, SWT.NONE);
            typeItem.setText(connector.getType());
            typeItem.setData(connector);
            for (IConnectorSetting s : names.keySet()) {
                if (s.getType().equals(connector.getType())) {
                    addItem(typeItem, s);
                }
            }
            typeItem.setExpanded(true);
        }

        Composite nameArea = new Composite(composite, SWT.NONE);
        nameArea.setLayout(new GridLayout(2, false));
        nameArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        new Label(nameArea, SWT.NONE).setText(Messages.ConnectionManagerDialog_Name);
        nameText = new Text(nameArea, SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Each keystroke updates both the pending name and the tree label.
        nameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                TreeItem item = selectedItem();
                // A template is not a key of names, so while a type item is selected, text changes
                // are ignored.
                if (item != null && names.containsKey(item.getData())) {
                    names.put((IConnectorSetting) item.getData(), nameText.getText());
                    item.setText(nameText.getText());
                }
            }
        });

        pageBook = new PageBook(composite, SWT.NONE);
        pageBook.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Composite buttons = new Composite(composite, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        newButton = new Button(buttons, SWT.PUSH);
        newButton.setText(Messages.ConnectionManagerDialog_New);
        newButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                newSetting();
            }
        });
        removeButton = new Button(buttons, SWT.PUSH);
        removeButton.setText(Messages.ConnectionManagerDialog_Remove);
        removeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                removeSetting();
            }
        });

        // The selection listener and the first select come last because showSelection uses
        // nameText, removeButton and pageBook, which must exist already.
        tree.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                showSelection();
            }
        });
        select(initialSetting);
        return composite;
    }

    /**
     * The label comes from names, not from the setting, so a pending rename is shown.
     */
    private TreeItem addItem(TreeItem typeItem, IConnectorSetting setting) {
        TreeItem item = new TreeItem(typeItem, SWT.NONE);
        item.setText(names.get(setting));
        item.setData(setting);
        return item;
    }

    private TreeItem selectedItem() {
        TreeItem[] selection = tree.getSelection();
        return selection.length == 0 ? null : selection[0];
    }

    /**
     * Matches by identity on both tree levels; if nothing matches, nothing is selected and
     * showSelection returns without showing a page.
     */
    private void select(IConnectorSetting setting) {
        for (TreeItem typeItem : tree.getItems()) {
            if (typeItem.getData() == setting) {
                tree.setSelection(typeItem);
            }
            for (TreeItem item : typeItem.getItems()) {
                if (item.getData() == setting) {
                    tree.setSelection(item);
                }
            }
        }
        showSelection();
    }

    /**
     * Shows the name and the page of the selected setting. A page is made and loaded the first
     * time its setting is shown. A connector template has no name to edit and can't be removed.
     */
    void showSelection() {
        TreeItem item = selectedItem();
        if (item == null) {
            return;
        }
        IConnectorSetting setting = (IConnectorSetting) item.getData();
        boolean saved = names.containsKey(setting);
        // Setting the text fires the modify listener; for a saved setting this only writes back
        // the same name.
        nameText.setText(saved ? names.get(setting) : ""); //$NON-NLS-1$
        nameText.setEnabled(saved);
        removeButton.setEnabled(saved);
        ISettingsPage page = settingPages.get(setting);
        if (page == null) {
            // This assumes createControl appends exactly one control to the page book, because the
            // last child is taken as the page's control.
            page = setting.makeSettingsPage();
            page.createControl(pageBook);
            Control[] children = pageBook.getChildren();
            pages.put(page, children[children.length - 1]);
            settingPages.put(setting, page);
            // load runs only when the page is made, so edits made on the page persist when the
            // user switches away and back.
            page.load();
            // Once open, the dialog grows to show a page larger than the ones it was sized for.
            if (getShell().isVisible()) {
                Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
                Point current = getShell().getSize();
                getShell().setSize(Math.max(size.x, current.x), Math.max(size.y, current.y));
            }
        }
        pageBook.showPage(pages.get(page));
    }

    /**
     * Makes a setting of the selected connector type, with the template's values.
     */
    void newSetting() {
        TreeItem typeItem = selectedItem();
        if (typeItem == null) {
            return;
        }
        // With a setting item selected, the new setting goes under that setting's type item.
        if (typeItem.getParentItem() != null) {
            typeItem = typeItem.getParentItem();
        }
        IConnectorSetting template = (IConnectorSetting) typeItem.getData();
        IConnectorSetting setting;
        // The template's class picks the constructor, and the new setting is built from the
        // template's settings object; any template that is neither serial nor telnet is treated as
        // I2c.
        if (template instanceof SerialConnectorSetting) {
            setting = new SerialConnectorSetting(((SerialConnectorSetting) template).getSerialSettings());
        } else if (template instanceof TelnetConnectorSetting) {
            setting = new TelnetConnectorSetting(((TelnetConnectorSetting) template).getTelnetSetting());
        } else {
            setting = new I2cConnectorSetting(((I2cConnectorSetting) template).getI2cSettings());
        }
        String name = setting.getName();
        // Numbering starts at 2: if the new setting's name N and "N 2" are already used, the loop
        // tries "N 2" and then takes "N 3".
        for (int i = 2; names.containsValue(name); i++) {
            name = setting.getName() + " " + i; //$NON-NLS-1$
        }
        names.put(setting, name);
        tree.setSelection(addItem(typeItem, setting));
        showSelection();
    }

    void removeSetting() {
        TreeItem item = selectedItem();
        // Templates are not keys of names, so selecting a type item and pressing Remove does
        // nothing.
        if (item == null || names.remove(item.getData()) == null) {
            return;
        }
        removed.add((IConnectorSetting) item.getData());
        TreeItem typeItem = item.getParentItem();
        item.dispose();
        // Selection moves to the type item, so its template page is shown and the name field and
        // Remove button are disabled.
        tree.setSelection(typeItem);
        showSelection();
    }

    /**
     * Saves the pages that were shown, then applies the removed, new and renamed settings to the
     * ConnectionManager and saves them in the preferences. A setting with an initialization error
     * keeps the dialog open.
     */
    protected void okPressed() {
        // Pages are saved before the error check, so the check sees the edited values; template
        // pages that were shown are saved too.
        for (ISettingsPage page : pages.keySet()) {
            page.save();
        }
        // Removed settings are no longer in names and are not checked; the first error found
        // aborts OK before anything reaches the manager.
        for (IConnectorSetting setting : names.keySet()) {
            String error = setting.getInitializationErrorMessage();
            if (error != null) {
                MessageDialog.openError(getShell(), Messages.Error, error);
                return;
            }
        }
        ConnectionManager cm = ConnectionManager.INSTANCE;
        for (IConnectorSetting setting : removed) {
            // The identity check skips settings that were created and removed in the dialog, and
            // skips a different object held under the same ID.
            if (cm.getConnectionSettingsByKey(setting.getID()) == setting) {
                cm.removeConnectionSettings(setting);
            }
        }
        for (Map.Entry<IConnectorSetting, String> entry : names.entrySet()) {
            IConnectorSetting setting = entry.getKey();
            // A setting the manager does not hold as this exact object is new; it gets its dialog
            // name before it is added, so listeners see the final name.
            if (cm.getConnectionSettingsByKey(setting.getID()) != setting) {
                setting.setName(entry.getValue());
                cm.addConnectionSettings(setting);
            } else if (!setting.getName().equals(entry.getValue())) {
                // Existing settings are renamed through the manager so the name listener is told;
                // settings whose name is unchanged are left as they are.
                cm.renameConnectionSettings(setting, entry.getValue());
            }
        }
        Preferences.saveConnectorSettings();
        // Closes the dialog only after the manager and the preferences are updated.
        super.okPressed();
    }
}
