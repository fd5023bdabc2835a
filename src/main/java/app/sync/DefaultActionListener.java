package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listens for requests to contact the default action provider. By default,
 * we display the online help.
 *
 */
class DefaultActionListener extends SelectionAdapter {

    /**
     * Constructor.
     */
    DefaultActionListener () {
        ;
    }


    @Override
    public void widgetSelected (SelectionEvent event) {
        // The service is looked up on every selection rather than held in a field.
        ActionService service =
            ServiceLocator.get (ActionService.class);

        // The help URL is read at click time.
        service.openUrl (event.display, AppDefaults.getHelpUrl());
    }

}
