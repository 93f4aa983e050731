/*
 * Supplies the plug-in's user-visible texts as static string fields, which Eclipse's NLS fills
 * once from a properties bundle when the class is first used; code reads a field and, where it
 * holds a placeholder, formats it with NLS.bind.
 */
package org.obvelin.connector.manager;

import org.eclipse.osgi.util.NLS;

/**
 * The plug-in's texts, read from messages.properties beside this class.
 */
public class Messages extends NLS {

    /**
     * This is the bundle's base name, so NLS loads messages.properties from this package, plus any
     * locale-specific variants.
     */
    private static final String BUNDLE_NAME = "org.obvelin.connector.manager.messages"; //$NON-NLS-1$

    /**
     * NLS sets each public static String field from the bundle key that has the same name, so
     * renaming a field needs the same change in the properties file.
     */
    public static String Warning;
    public static String Error;
    public static String NullConnectionSetting_Name;
    public static String ConnectingAction_SerialPort_Connecting_failed;
    public static String ConnectingAction_SerialPort_Not_Found;
    public static String ConnectingAction_SerialPort_In_Use;
    public static String ConnectingAction_SerialPort_InvalidParamter;
    public static String ConnectingAction_Failed_to_Connect_Telnet;
    public static String ConnectingAction_Telnet_Timeout;
    public static String ConnectingAction_Telnet_Login_Error;
    public static String ConnectorToolbarContribution_Connect;
    public static String ConnectorToolbarContribution_Disconnect;
    public static String ConnectorToolbarContribution_ConnectionManager;
    public static String ConnectionManagerDialog_Title;
    public static String ConnectionManagerDialog_Name;
    public static String ConnectionManagerDialog_New;
    public static String ConnectionManagerDialog_Remove;
    public static String ActionBarAdvisorHack_19;
    public static String ActionBarAdvisorHack_191;
    public static String OpenTerminalError;
    public static String OpenTFTPError;

    static {
        // Runs on first access to any field, so every text is filled before it is read.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
