package app.sync;

import java.io.File;
import java.io.IOException;

/**
 * Writes stored items of a device to a local folder: a file as a file of its name, a folder as a
 * folder with its items.
 */
class ExportService {
    /** The mode bit that replaces an existing, different local file. */
    static final byte REPLACE = 2;
    private static final ExportService INSTANCE = new ExportService();

    static ExportService getInstance() {
        return INSTANCE;
    }

    void export(StoredItem item, File dir, byte mode) throws StorageException, ExportException, InterruptedException {
        try {
            if (item instanceof RemoteFile) {
                ((RemoteFileContent) ((RemoteFile) item).createContent()).exportTo(dir,
                        item.getPath(), (mode & REPLACE) != 0, amount -> { });
            }
            else if (item instanceof RemoteFolder) {
                File folder = new File(dir, AppContext.getServices().getService(FileSystemChecks.class).toValidFileName(((RemoteFolder) item).getName()));
                folder.mkdirs();
                for (ChildEntry child : ((RemoteFolder) item).listChildren(false, (byte[]) null)) {
                    export((StoredItem) child, folder, mode);
                }
            }
        }
        catch (IOException | DeviceAccessException e) {
            throw new ExportException(e);
        }
    }
}
