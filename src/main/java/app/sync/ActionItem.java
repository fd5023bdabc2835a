package app.sync;

import org.eclipse.swt.widgets.Control;

/** An action proposed for an item: its name and description, and the work it does. */
public interface ActionItem {
    String getName();

    String getDescription();

    void perform(ListingSession context, Control parent, Runnable afterAction);

    /** Runs the action under monitor (ActionComboListener's call). */
    default void execute(TaskMonitor monitor, Control parent, Runnable afterAction) throws ApplicationException {
        perform(monitor, parent, afterAction);
    }
}
