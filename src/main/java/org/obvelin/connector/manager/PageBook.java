package org.obvelin.connector.manager;

import org.eclipse.swt.widgets.Composite;

/**
 * The composite that shows one settings page at a time.
 */
public class PageBook extends org.eclipse.ui.part.PageBook {

    public PageBook(Composite parent, int style) {
        super(parent, style);
    }
}
