/*
 * Stand-in for the connector API bundle, which can't be had: the settings pages' common form.
 */
package org.obvelin.connector.api.ui.config;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A page with one labelled text field for each value of a settings object.
 */
public abstract class FieldsPage {

    private final String[] labels;

    private Text[] fields;

    protected FieldsPage(String... labels) {
        this.labels = labels;
    }

    /**
     * Builds the fields in a composite of their own inside the parent.
     */
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        fields = new Text[labels.length];
        for (int i = 0; i < labels.length; i++) {
            new Label(composite, SWT.NONE).setText(labels[i]);
            fields[i] = new Text(composite, SWT.BORDER);
            fields[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
    }

    /**
     * Fills the fields from the settings.
     */
    public void loadSettings() {
        String[] values = getValues();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
        }
    }

    /**
     * Writes the fields back to the settings.
     */
    public void saveSettings() {
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = fields[i].getText();
        }
        setValues(values);
    }

    /** The settings' values, in the order of the labels. */
    protected abstract String[] getValues();

    protected abstract void setValues(String[] values);
}
