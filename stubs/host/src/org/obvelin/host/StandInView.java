/*
 * Stand-in for the host product's Terminal and TFTP views: a view that shows its own name.
 */
package org.obvelin.host;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class StandInView extends ViewPart {

    private Label label;

    public void createPartControl(Composite parent) {
        label = new Label(parent, SWT.NONE);
        label.setText(getPartName());
    }

    public void setFocus() {
        label.setFocus();
    }
}
