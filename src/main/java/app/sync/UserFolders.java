package app.sync;

import java.util.ArrayList;
import java.util.List;

/** The folders a user's account starts with. */
public class UserFolders {
    private final List folders = new ArrayList();

    /** Keeps the first count folders. */
    public void reset(int count) throws DeviceAccessException, StorageException {
        folders.subList(count, folders.size()).clear();
    }

    public void addFolder(String name) throws FilterException {
        if (name.isEmpty()) {
            throw new FilterException("a folder needs a name");
        }
        folders.add(name);
    }

    public List getFolders() {
        return folders;
    }
}
