package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * A main window of the program, as its actions see it.
 */
public interface Workbench {
    Shell getShell();

    /** The window's current selection. */
    SelectionModel getFocusManager();

    /** The window's navigation, refreshed after a settings change. */
    Refreshable getViewer();
}
