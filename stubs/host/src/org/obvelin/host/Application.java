/*
 * Stand-in for the host product's application: a workbench window with the menu bar (File > Exit)
 * and the cool bar that the Connector Manager contributes to.
 */
package org.obvelin.host;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class Application implements IApplication {

    public Object start(IApplicationContext context) {
        Display display = PlatformUI.createDisplay();
        try {
            int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                public String getInitialWindowPerspectiveId() {
                    return Perspective.ID;
                }

                public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
                        final IWorkbenchWindowConfigurer configurer) {
                    return new WorkbenchWindowAdvisor(configurer) {
                        public void preWindowOpen() {
                            configurer.setInitialSize(new Point(1024, 700));
                            configurer.setShowMenuBar(true);
                            configurer.setShowCoolBar(true);
                        }

                        public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer bars) {
                            return new ActionBarAdvisor(bars) {
                                protected void fillMenuBar(IMenuManager menuBar) {
                                    MenuManager file = new MenuManager("File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
                                    file.add(ActionFactory.QUIT.create(configurer.getWindow()));
                                    menuBar.add(file);
                                }
                            };
                        }
                    };
                }
            });
            return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
        } finally {
            display.dispose();
        }
    }

    public void stop() {
        if (PlatformUI.isWorkbenchRunning()) {
            final Display display = PlatformUI.getWorkbench().getDisplay();
            display.syncExec(() -> PlatformUI.getWorkbench().close());
        }
    }
}
