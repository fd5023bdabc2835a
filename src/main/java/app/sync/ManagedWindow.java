package app.sync;

import org.eclipse.swt.widgets.Control;

/**
 * A window that its opener shows once and that follows the enabled state of its model.
 */
public interface ManagedWindow
{
    void open();

    Control getControl();

    boolean isDisposed();
}
