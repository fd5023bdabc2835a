package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * A text that opens its address when clicked.
 */
public class LinkLabel {
    private final Link link;
    private final String url;

    public LinkLabel(Composite parent, String text, String url) {
        this.url = url;
        link = new Link(parent, SWT.NONE);
        link.setText("<a>" + text + "</a>");
        final UiCommand command = new ShowTextCommand(this, link);
        link.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                command.execute();
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public Link getControl() {
        return link;
    }
}
