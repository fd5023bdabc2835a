package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * What the loader told the application, and events for the application object.
 */
public class AppState {
    public static IApplicationInfo info;

    /** Hands an application event to the running application; a ShutdownEvent stops it. */
    public static void post(Object event) {
        ClientApplication app = ClientApplication.getInstance();
        if (event instanceof ShutdownEvent && app != null) {
            app.stop();
        }
    }
}
