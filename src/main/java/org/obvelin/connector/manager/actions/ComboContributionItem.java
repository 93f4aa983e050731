/*
 * Shows the connection manager's saved settings as a read-only drop-down in a tool bar and keeps
 * it in step with the manager. The constructor registers the item with the shared
 * ConnectionManager. Its callbacks for settings added, removed and renamed rebuild the list and
 * reselect the manager's current name, and picking an entry sends that name back through
 * setCurrentSettings. createControl stacks a red label and the combo in one composite, and
 * setWarning picks which of the two is on top. The callbacks that touch the widgets return early
 * while combo is null, and dispose undoes the registrations before freeing the widgets.
 */
package org.obvelin.connector.manager.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.connector.manager.IConnectorSetting;
import org.obvelin.connector.manager.IManagerChangedListener;
import org.obvelin.connector.manager.NullConnectionSetting;
import org.obvelin.connector.manager.ui.IConnectionSettingNameUpdatedListener;

/**
 * Internal class.
 */
public class ComboContributionItem extends ContributionItem implements
        IManagerChangedListener, IConnectionSettingNameUpdatedListener {

    /**
     * Read only by refresh when it repopulates: while true, the active name is written with
     * setText instead of being selected by index. handleWidgetSelected holds it true for the
     * length of one call only.
     */
    private boolean forceSetText;

    private Combo combo;

    private ToolItem toolitem;

    ConnectionManager cm;

    /**
     * Both children of the composite sit in this layout and only topControl is visible, so the
     * combo and the warning label share one slot of the tool bar.
     */
    StackLayout stackLayout = new StackLayout();

    /**
     * Created before combo in createControl, so it is non-null whenever combo is.
     */
    Label messageLabel;

    /**
     * Creates a combo contribution item that lists the connection settings of
     * the connection manager and registers itself as its listener.
     */
    public ComboContributionItem() {
        super("8888%");
        cm = ConnectionManager.INSTANCE;
        // The item registers with the shared manager in three roles. All three are undone in
        // dispose.
        cm.addManagerChangedListener(this);
        cm.setNameListener(this);
        cm.setComboContributionItem(this);
    }

    /**
     * Rebuilds the list from the manager only when repopulateCombo is true. A known active name is
     * selected by index; otherwise it is written as text, so a name missing from the list still
     * shows. With no active name, updateState runs first and the text becomes empty.
     */
    private void refresh(boolean repopulateCombo) {
        if (combo == null || combo.isDisposed()) {
            return;
        }
        try {
            if (repopulateCombo) {
                if (cm == null) {
                    return;
                }
                List<String> names = new ArrayList<String>();

                for (IConnectorSetting setting : cm.getAllConnectionSettings()) {
                    names.add(setting.getName());
                }

                combo.setItems(names.toArray(new String[names.size()]));

                String activeName = cm.getCurrentSettingName();

                // Example: with items [A, B] and no current name, updateState reloads the list,
                // then indexOf("") gives -1, so the setText branch runs with an empty string.
                if (activeName == null) {
                    updateState();
                    activeName = "";
                } else {
                    // A known current name is written back to the manager before it is shown.
                    cm.setCurrentSettings(activeName);
                }

                int index = combo.indexOf(activeName);
                if (index != -1 && !forceSetText) {

                    combo.select(index);
                } else {
                    combo.setText(activeName);
                }

                combo.setEnabled(true);
            }

        } catch (SWTException e) {
            // An SWTException is swallowed only when SWT runs on the GTK platform; on any other
            // platform it propagates to the caller.
            if (!SWT.getPlatform().equals("gtk")) {
                throw e;
            }
        }
    }

    protected int computeWidth(Control control) {
        return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
    }

    /**
     * null puts the combo on top; any other value, even an empty string, puts the label on top.
     * The label keeps the text set in createControl, so the argument only chooses which control
     * shows. Needs createControl to have run, since messageLabel is null before that.
     */
    void setWarning(String warningMessage) {
        if (warningMessage == null) {
            stackLayout.topControl = combo;
        } else {
            stackLayout.topControl = messageLabel;
        }
        messageLabel.getParent().layout();
    }

    /**
     * In a tool bar, toolitem is already set here: fill(ToolBar, int) creates it before calling
     * this method. fill(Composite) leaves it null.
     */
    protected Control createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(stackLayout);
        messageLabel = new Label(composite, SWT.NONE);
        messageLabel.setForeground(Display.getDefault().getSystemColor(
                SWT.COLOR_RED));

        // The derived font is bold italic, and only the first FontData entry is changed.
        Font font = messageLabel.getFont();
        FontData[] fontData = font.getFontData();
        fontData[0].setStyle(SWT.BOLD | SWT.ITALIC);
        font = new Font(null, fontData);
        messageLabel.setFont(font);
        // The font was made here, so it is freed with the label.
        messageLabel.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                ((Label) e.widget).getFont().dispose();
            }
        });

        // The label shows the null setting's name, which is what appears when updateState finds no
        // settings.
        messageLabel.setText(NullConnectionSetting.INSTANCE.getName());
        // READ_ONLY means the user can only pick listed names and cannot type new ones.
        combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.addSelectionListener(new SelectionListener() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.SelectionListener#widgetSelected(org.
             * eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                ComboContributionItem.this.handleWidgetSelected(e);
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected
             * (org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetDefaultSelected(SelectionEvent e) {
                ComboContributionItem.this.handleWidgetDefaultSelected(e);
            }
        });
        combo.addFocusListener(new FocusListener() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.
             * swt.events.FocusEvent)
             */
            public void focusGained(FocusEvent e) {
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt
             * .events.FocusEvent)
             */
            public void focusLost(FocusEvent e) {
                refresh(false);
            }
        });

        // The combo is visible by default; only setWarning with a non-null message brings the
        // label forward.
        stackLayout.topControl = combo;
        if (toolitem != null) {
            // A separator tool item does not size itself to its control, so its width is fixed
            // here in pixels.
            toolitem.setWidth(130);
        }

        return composite;

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.ContributionItem#dispose()
     */
    public void dispose() {

        // Unhooking from the manager first keeps its callbacks from reaching widgets that are
        // about to be freed. cm is then set to null, so a second dispose skips this block.
        if (cm != null) {
            cm.removeManagerChangedListener(this);
            cm.setNameListener(null);
            cm.setComboContributionItem(null);
            cm = null;
        }
        // The workbench may dispose an item that it has not filled yet.
        if (combo != null) {
            combo.dispose();
            combo = null;

            // Disposing the label also runs its dispose listener, which frees the bold italic
            // font.
            messageLabel.dispose();
            messageLabel = null;
        }

    }

    /**
     * Fills the control into the given parent.
     * 
     * @param parent
     *            the parent control
     */
    public final void fill(Composite parent) {
        // Unlike the tool bar path, nothing loads the list here, so it stays empty until a manager
        // callback rebuilds it.
        createControl(parent);
    }

    /**
     * Not supported: a control can't be added to a menu, so this method fails
     * an assertion.
     * 
     * @param menu
     *            the menu
     * @param index
     *            the index
     */
    public final void fill(Menu menu, int index) {
        Assert.isTrue(false, "Can't add a control to a menu"); //$NON-NLS-1$
    }

    /**
     * Fills the given tool bar with a separator item holding this
     * contribution's control.
     * 
     * @param parent
     *            the tool bar
     * @param index
     *            the index
     */
    public void fill(ToolBar parent, int index) {
        // The tool item exists before createControl runs, so createControl can set its width.
        toolitem = new ToolItem(parent, SWT.SEPARATOR, index);

        Control control = createControl(parent);

        toolitem.setControl(control);
        // The list is loaded only after the control is attached to the item.
        refresh(true);
    }

    /**
     * Sends the chosen name to the manager: the selected item when there is one, otherwise the
     * combo text. With no manager, the choice is dropped.
     */
    private void handleWidgetDefaultSelected(SelectionEvent event) {
        if (cm != null) {
            if (combo.getSelectionIndex() >= 0) {
                cm.setCurrentSettings(combo.getItem(combo.getSelectionIndex()));
            } else {
                cm.setCurrentSettings(combo.getText());
            }
        }
        refresh(false);
    }

    private void handleWidgetSelected(SelectionEvent event) {
        // Set and cleared around the call, so forceSetText is true only while this selection is
        // handled.
        forceSetText = true;
        handleWidgetDefaultSelected(event);
        forceSetText = false;
    }

    /**
     * (non-Javadoc)
     * 
     * @see
     * org.obvelin.connector.manager.IManagerChangedListener#connectionSettingRemoved
     * (org.obvelin.connector.manager.IConnectorSetting)
     */
    public void connectionSettingRemoved(IConnectorSetting connectionSettings) {
		updateState();
    }

    /**
     * Reloads the names, then picks what shows. An empty list brings the warning label forward.
     * Otherwise the current name is selected, or the first item when that name is missing from the
     * list, and the combo is shown. With no current name, nothing is selected here.
     */
    void updateState() {
        if (cm == null || combo == null) {
            return;
        }

        List<String> names = new ArrayList<String>();

        for (IConnectorSetting setting : cm.getAllConnectionSettings()) {
            names.add(setting.getName());
        }
        String[] items = names.toArray(new String[names.size()]);
        combo.setItems(items);
        if (items.length == 0) {
            setWarning("");
            return;
        }
        String currentName = cm.getCurrentSettingName();
        if (currentName != null) {
            // Example: items [A, B] with current name C give index -1, so item 0, A, is selected.
            int index = Arrays.asList(items).indexOf(currentName);
            if (index == -1) {
                index = 0;
            }
            if (items.length > 0) {
                combo.select(index);
            }
        }
        setWarning(null);
    }

    /**
     * Reloads the names like updateState does, but always brings the combo to the top. This holds
     * even when the list is empty. Without a combo, before createControl or after dispose, nothing
     * happens.
     */
    public void connectionSettingAdded(IConnectorSetting connectionSettings) {
        if (combo == null) {
            return;
        }
        if (cm != null) {
            List<String> names = new ArrayList<String>();

            for (IConnectorSetting setting : cm.getAllConnectionSettings()) {
                names.add(setting.getName());
            }

            String[] items = names.toArray(new String[names.size()]);

            combo.setItems(items);

            String currentName = cm.getCurrentSettingName();

            // As in updateState, a current name missing from the list falls back to the first
            // item, and with no current name nothing is selected here.
            if (currentName != null) {
                int index = Arrays.asList(items).indexOf(currentName);

                if (index == -1) {
                    index = 0;
                }
                if (items.length > 0) {
                    combo.select(index);
                }
            }
        }

        setWarning(null);

    }

    public void activeConnectionChanged() {
        // nothing to do.
    }

    public void connected(IConnection<?> connection) {
        // nothing to do.
    }

    public void unconnectioned(IConnection<?> connection) {
        // nothing to do.
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.obvelin.connector.manager.ui.IConnectionSettingNameUpdatedListener#nameUpdated
     * (org.obvelin.connector.manager.IConnectorSetting)
     */
    public void nameUpdated(IConnectorSetting settings) {
        // A rename changes the text shown, so the whole list is rebuilt from the manager and the
        // current name is reselected by value. As in connectionSettingAdded, the combo goes on top
        // even when the list is empty.
        if (combo == null) {
            return;
        }
        if (cm != null) {
            List<String> names = new ArrayList<String>();

            for (IConnectorSetting setting : cm.getAllConnectionSettings()) {
                names.add(setting.getName());
            }

            String[] items = names.toArray(new String[names.size()]);

            combo.setItems(items);

            String currentName = cm.getCurrentSettingName();
            if (currentName != null) {
                int index = Arrays.asList(items).indexOf(currentName);
                if (index == -1) {
                    index = 0;
                }
                if (items.length > 0) {
                    combo.select(index);
                }
            }
        }
        setWarning(null);
    }
}
