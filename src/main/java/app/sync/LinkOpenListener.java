/*
 * Opens a fixed URL when the link is selected. The ActionService is looked up through
 * ServiceLocator on each selection, and it is given the link's display.
 */
package app.sync;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Link;

/**
 * Opens a link in the system web browser.
 *
 */
class LinkOpenListener implements SelectionListener {

    final EditUserDialog page;

    /**
     * Constructor.
     *
     * @param page
     * @param url
     */
    LinkOpenListener (EditUserDialog page, Link link, String url) {
        this.page = page;
        this.link = link;
        this.url = url;
    }


    @Override
    public void widgetSelected (SelectionEvent event) {
        ActionService service = ServiceLocator.get (ActionService.class);

        // The display comes from the link widget held by this listener, not from the event.
        service.openLink (link.getDisplay(), url);
    }


    @Override
    public void widgetDefaultSelected (SelectionEvent event) {
        // Default selection does nothing; only a plain selection opens the URL.
        ;
    }

    private final Link link;
    private final String url;

}
