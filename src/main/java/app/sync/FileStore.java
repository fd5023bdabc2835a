package app.sync;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The store of a stored folder: the device's file service under that folder. It copies items
 * into the folder, adds links (Internet shortcut files, "name.url") and writes new files.
 */
class FileStore {
    private static final ListingSession SESSION = new ProgressAdapter();
    private final StoredItem item;

    FileStore(StoredItem item) {
        this.item = item;
    }

    private RemoteFolder folder() {
        return (RemoteFolder) item;
    }

    /** The name, or the next free one ("a (2).txt") when the folder has an item of that name. */
    FileName uniqueName(String name) {
        FileName result = FileName.forName(name);
        while (folder().hasChild(result)) {
            result = result.nextName();
        }
        return result;
    }

    /** Copies the item into the folder under the name, or the next free one. */
    void copy(ItemRef ref, FileName name) throws SyncException {
        try {
            folder().transfer(new ItemEvent(), TransferOptions.COPY, SESSION, new FileName[] { uniqueName(name.getName()) },
                    new ChildEntry[] { (ChildEntry) ref });
        }
        catch (IOException | TransferException | DeviceAccessException e) {
            throw new SyncException(e);
        }
    }

    /** Adds a link to the target (an address or an item's path) under the name plus ".url". */
    FileName addLink(String name, String target) throws SyncException {
        FileName linkName = uniqueName(name.endsWith(".url") ? name : name + ".url");
        byte[] text = ("[InternetShortcut]\r\nURL=" + target + "\r\n").getBytes(StandardCharsets.UTF_8);
        write(linkName, () -> new ByteArrayInputStream(text));
        return linkName;
    }

    void write(FileName name, ContentSource content) throws SyncException {
        try {
            folder().uploadFile(content, name, SESSION, false);
        }
        catch (DeviceAccessException | AuthenticationException e) {
            throw new SyncException(e);
        }
    }
}
