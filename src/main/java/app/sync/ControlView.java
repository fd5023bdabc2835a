package app.sync;

import org.eclipse.swt.widgets.Control;

/**
 * A view with one top control.
 */
public interface ControlView {
    Control getControl();
}
