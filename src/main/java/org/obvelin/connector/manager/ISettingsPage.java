package org.obvelin.connector.manager;

/**
 * The page that edits the values of one connection setting.
 */
public interface ISettingsPage {

    /**
     * Builds the page's control as a new child of the page book.
     */
    public void createControl(PageBook pageBook);

    /**
     * Writes the page's fields back to the setting.
     */
    public void save();

    /**
     * Fills the page's fields from the setting.
     */
    public void load();
}
