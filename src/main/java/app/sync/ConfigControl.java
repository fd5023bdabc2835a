package app.sync;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * A control that shows the state of a model: the model tells it to update through
 * onEnabledChanged.
 */
public interface ConfigControl {
    Control getControl();

    void onEnabledChanged();

    /** The button that Enter presses while the control is shown; null for the window's own. */
    default Button getDefaultButton() {
        return null;
    }
}
