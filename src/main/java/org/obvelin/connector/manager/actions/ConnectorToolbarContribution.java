/*
 * Builds the main toolbar's connection controls each time the workbench asks for them: a
 * connection combo followed by the Connect, Disconnect and Connection Manager actions.
 */
package org.obvelin.connector.manager.actions;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;
import org.obvelin.connector.manager.Messages;

/**
 * Contributes the connection combo and the Connect, Disconnect and Connection Manager actions to
 * the main toolbar.
 */
public class ConnectorToolbarContribution extends ExtensionContributionFactory {

	@Override
	public void createContributionItems(IServiceLocator serviceLocator, IContributionRoot additions) {
		// Items appear in the order they are added, so the combo comes first; the null visibility
		// expression keeps every item visible at all times.
		additions.addContributionItem(new ComboContributionItem(), null);
		additions.addContributionItem(new ActionContributionItem(
				new ConnectingAction(Messages.ConnectorToolbarContribution_Connect)), null);
		additions.addContributionItem(new ActionContributionItem(
				new DisconnectingAction(Messages.ConnectorToolbarContribution_Disconnect)), null);
		additions.addContributionItem(new ActionContributionItem(
				new ConnectionManagerAction(Messages.ConnectorToolbarContribution_ConnectionManager)), null);
	}
}
