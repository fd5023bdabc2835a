package app.sync;

import org.eclipse.swt.widgets.Control;

/**
 * A window of the program.
 */
public interface WindowView {
    Control getControl();
}
