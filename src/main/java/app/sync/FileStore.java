package app.sync;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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

    /** The revision of the listing of the folder the key names (the store's own), read from the device. */
    int read(boolean refresh, String key) throws SyncException {
        if (!key.equals(item.getKey())) {
            throw new SyncException(item.getNodeSpec(), new FileNotFoundException(key));
        }
        return new FolderListing(item, null).getRevision();
    }

    /** The bytes of the file the key names in the folder (its name); the empty key, all names in the folder, a line each. */
    byte[] read(boolean refresh, byte[] key) throws SyncException, InterruptedException {
        try {
            if (key.length == 0) {
                StringBuilder names = new StringBuilder();
                for (ChildEntry child : new FolderListing(item, null).getChildren()) {
                    names.append(child.getDisplayName(false)).append('\n');
                }
                return names.toString().getBytes(StandardCharsets.UTF_8);
            }
            ChildEntry file = folder().findChild(FileName.forName(new String(key, StandardCharsets.UTF_8)));
            try (InputStream in = ((RemoteFile) file).openStream()) {
                return in.readAllBytes();
            }
        }
        catch (IOException | RuntimeException e) {
            throw new SyncException(item.getNodeSpec(), e);
        }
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
