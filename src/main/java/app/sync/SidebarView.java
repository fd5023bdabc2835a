package app.sync;

import java.util.Stack;

import org.eclipse.swt.widgets.Control;

/**
 * A view of the main window's sidebar, attached to its PanelHost.
 */
public interface SidebarView {
    Control getControl();

    void onActivated();

    void onHide();

    void onRefresh();

    /** Shows path (the entries from the section's root down) as the section's selection. */
    void updateSection(Section section, Stack path);

    void onItemsChanged();

    void onItemsUpdated();
}
