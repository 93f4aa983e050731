/*
 * Adds two contribution items through the workbench extension factory, each opening one view: one
 * the terminal view, the other the TFTP view. Both actions run the same steps: take the active
 * workbench window or else the first open window, open a fixed perspective if that window has no
 * active page, then show the view on the page. Any exception on the way is shown in an error
 * dialog and not passed on.
 */
package org.obvelin.connector.manager.ui;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;
import org.obvelin.connector.manager.Activator;
import org.obvelin.connector.manager.Messages;

public class TerminalMenuContribution extends ExtensionContributionFactory {

	@Override
	public void createContributionItems(IServiceLocator serviceLocator,IContributionRoot additions) {
		
		// The label comes from the externalized Messages bundle; run() executes each time the user
		// picks the item.
		Action terminalAction = new Action(Messages.ActionBarAdvisorHack_19){
			@Override
			public void run() {
				try {
					// getActiveWorkbenchWindow() returns null when no window is active, so the
					// code falls back to the first open window; if there are none, nothing
					// happens.
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if(window == null){
						IWorkbenchWindow []windows = PlatformUI.getWorkbench().getWorkbenchWindows();
						if(windows != null && windows.length>0){
							window = windows[0];
						}
					}
		            if (window != null) {
		                // A window with every page closed has no active page, and a view cannot be
		                // shown without one, so a page is opened first with the fixed perspective
		                // and no input.
		                if (window.getActivePage() == null) {
		                    IWorkbenchPage page =
		                        window.openPage("com.obvelin.huawei.platform.ui.Perspective", //$NON-NLS-1$
		                                        null);
		                    page.showView("com.hisilicon.terminal.prototype.view.TerminalView"); //$NON-NLS-1$

		                } else {
		                    window.getActivePage().showView("com.hisilicon.terminal.prototype.view.TerminalView"); //$NON-NLS-1$
		                }
		            }
		        } catch (Exception e) {
		            // Failures from openPage and showView both end up here; the dialog shows only
		            // the exception message.
		            MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.OpenTerminalError, e.getMessage());
		        }
			}
		};
        terminalAction.setImageDescriptor(Activator.getImageDescriptor("icons/terminal_view.gif")); //$NON-NLS-1$
		// The id gives the action a stable identity apart from its translated label.
		terminalAction.setId("com.obvelin.huawei.platform.actions.terminal"); //$NON-NLS-1$
		// A null visibility expression leaves the item always visible.
		additions.addContributionItem(new ActionContributionItem(terminalAction), null);

		// Same steps as the terminal action, with the TFTP view id and its own error message.
		Action tftpAction = new Action(Messages.ActionBarAdvisorHack_191){
			@Override
			public void run() {
		        try {
		            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		            if(window == null){
		                IWorkbenchWindow []windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		                if(windows != null && windows.length>0){
		                    window = windows[0];
		                }
		            }
		            if (window != null) {
		                if (window.getActivePage() == null) {
		                    IWorkbenchPage page =
		                        window.openPage("com.obvelin.huawei.platform.ui.Perspective", //$NON-NLS-1$
		                                        null);
		                    page.showView("org.obvelin.tftp.ui.TFTPView"); //$NON-NLS-1$

		                } else {
		                    window.getActivePage().showView("org.obvelin.tftp.ui.TFTPView"); //$NON-NLS-1$
		                }
		            }
		        } catch (Exception e) {
		            MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.OpenTFTPError, e.getMessage());
		        }
			}
		};
        tftpAction.setImageDescriptor(Activator.getImageDescriptor("icons/tftp.png")); //$NON-NLS-1$
		tftpAction.setId("com.obvelin.huawei.platform.actions.tftp"); //$NON-NLS-1$
		// Added after the terminal item.
		additions.addContributionItem(new ActionContributionItem(tftpAction), null);
	}
}
