package app.sync;

import org.eclipse.swt.widgets.Display;

/**
 * Hands links and network locations to the desktop.
 */
public interface ActionService {

    /** Opens url in the desktop's web browser (or the program it names). */
    void openUrl(Display display, String url);

    default void openLink(Display display, String url) {
        openUrl(display, url);
    }

    /** Opens a local file with the program the desktop associates with it. */
    default void open(Display display, String path, boolean readOnly) {
        openUrl(display, new java.io.File(path).toURI().toString());
    }
}
