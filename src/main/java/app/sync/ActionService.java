package app.sync;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.widgets.Display;

/**
 * Hands links and network locations to the desktop.
 */
public interface ActionService {

    /** Opens url in the desktop's web browser (or the program it names). */
    void openUrl(Display display, String url);

    /**
     * Opens the network share at host (the host's shares when share is null) through the desktop,
     * logged in as user, as an smb: link; on the UI thread.
     */
    default void connect(String host, String share, String user, String password) {
        String login = user == null || user.isEmpty() ? ""
                : encode(user) + (password == null || password.isEmpty() ? "" : ":" + encode(password)) + "@";
        openUrl(Display.getCurrent(), "smb://" + login + host + "/" + (share == null ? "" : encode(share)));
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    default void openLink(Display display, String url) {
        openUrl(display, url);
    }

    /** Opens a local file with the program the desktop associates with it. */
    default void open(Display display, String path, boolean readOnly) {
        openUrl(display, new java.io.File(path).toURI().toString());
    }
}
