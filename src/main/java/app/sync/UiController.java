package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the main window's screens (ServiceLocator.getController()).
 */
public class UiController {
    private static final Logger log = LoggerFactory.getLogger(UiController.class);

    /** The screen of a device's shared folders. */
    public UiController getNasFolders() {
        return this;
    }

    /** Opens the screen of device's shared folders. */
    public void open(NasDevice device) {
        // The NAS folders screen is not in this build yet.
        log.warn("No NAS folders screen to open for " + device.getLabel());
    }
}
