package app.sync;

import org.eclipse.swt.widgets.Control;

/** A page that offers actions in a list (ActionComboListener) and shows their errors. */
public interface ActionPage {
    Control getControl();

    /** Resets the page after an action. */
    void refresh();

    void showError(ApplicationException error);
}
