/*
 * Stand-in for the host product's perspective: the editor area alone.
 */
package org.obvelin.host;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

    public static final String ID = "com.obvelin.huawei.platform.ui.Perspective"; //$NON-NLS-1$

    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
    }
}
