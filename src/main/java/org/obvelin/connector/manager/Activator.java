package org.obvelin.connector.manager;

import org.eclipse.jface.resource.ImageDescriptor;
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
		Preferences.loadConnectorSettings();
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
	 * The path is resolved inside this plugin's bundle.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
