package app.sync;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Imports URLs (pasted or dropped on the file list) into the shown folder: an address without a
 * file name becomes a link, any other is downloaded (UrlImportThread). When the import ends, the
 * pane lists the folder again and shows the problem that stopped it, if any.
 */
class ImportManager {
    private final ResourcePane pane;
    private final RemoteFolder folder;
    private URL[] urls;

    ImportManager(ResourcePane pane, RemoteFolder folder) {
        this.pane = pane;
        this.folder = folder;
    }

    /** A link is an address of a site or folder: its path names no file. */
    static boolean isLink(URL url) {
        return url.getPath().isEmpty() || url.getPath().endsWith("/");
    }

    ItemKind getTarget() {
        return new DeviceFolder(folder);
    }

    /** Imports the URLs of the text, one a line; a line that is no URL is refused before any import. */
    UrlImportThread importUrls(String text) throws ApplicationException {
        String[] parts = text.trim().split("\\s*[\\r\\n]+\\s*");
        urls = new URL[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                urls[i] = new URL(parts[i]);
            }
            catch (MalformedURLException e) {
                throw new ApplicationException(Messages.getString("EditPasteAction.10", parts[i]), false);
            }
        }
        return importAll(getTarget());
    }

    UrlImportThread importAll(ItemKind target) {
        TaskMonitor session = new TaskMonitor(Messages.getString("ResourcePane.paste"), null) {
            @Override
            public void done() {
                ServiceLocator.runWith(pane, () -> {
                    pane.refresh();
                    if (getProblem() != null) {
                        ServiceLocator.getDialogs().showError(getProblem());
                    }
                });
            }
        };
        UrlImportThread thread = new UrlImportThread(this, session, urls, target, folder);
        thread.start();
        return thread;
    }

    void addItems(ItemKind target, SharedFolder source) {
        importAll(target);
    }

    void addItems(ItemKind target, GroupAccount source) {
        importAll(target);
    }
}
