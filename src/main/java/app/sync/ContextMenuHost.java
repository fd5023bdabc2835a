package app.sync;

import org.eclipse.swt.widgets.Menu;

/**
 * The window that shows context menus: it fills a menu with the actions for what was clicked.
 */
public interface ContextMenuHost {
    /** The menu the next context menu is shown in. */
    void setMenu(Menu menu);

    void showMenu(Menu menu, ContextMenuAction action);
}
