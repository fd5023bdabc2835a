package app.sync;

import org.eclipse.swt.widgets.Composite;

/** A control that holds a file list (pane) and the browser of its folders. */
abstract class PaneOwner extends Composite {
    ResourcePane pane;
    ResourcePane browser;

    PaneOwner(Composite parent, int style) {
        super(parent, style);
    }
}
