package app.sync;

import org.eclipse.swt.widgets.Composite;

/** The button bar of a paged dialog. */
public class PageComposite extends DialogButtonBar {

    public PageComposite(Composite parent, PageModel model) {
        super(parent, model);
    }
}
