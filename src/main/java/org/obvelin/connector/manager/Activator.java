package org.obvelin.connector.manager;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.obvelin.connector.manager.preferences.Preferences;
import org.osgi.framework.BundleContext;

/**
 * This the core plugin class of Connector Manager.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.obvelin.connector.manager";

	private static Activator plugin;
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Registered only after super.start succeeds, so getDefault stays null if startup throws.
		registerPlugin(this);
		// Loaded after the toolbar is built: a saved password may ask for the secure storage's
		// master password, and that dialog must not open while the workbench builds its window.
		Display.getDefault().asyncExec(Preferences::loadConnectorSettings);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// From here getDefault returns null, before the bundle itself stops.
		unregisterPlugin();
		super.stop(context);
		ConnectionManager.INSTANCE.dispose();
	}

	public static Activator getDefault() {
		return plugin;
	}
	
	public static void registerPlugin(Activator plg) {
		plugin = plg;
	}
	
	public static void unregisterPlugin() {
		plugin = null;
	}	

	/**
	 * The node of the Eclipse secure storage that keeps this plugin's secrets.
	 */
	public ISecurePreferences getSecurePreferences() {
		return SecurePreferencesFactory.getDefault().node(PLUGIN_ID);
	}

	/**
	 * The path is resolved inside this plugin's bundle.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
