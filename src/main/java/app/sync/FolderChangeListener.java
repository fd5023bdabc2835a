/*
 * Writes one line to standard output for each file event JNotify delivers, naming the event, the
 * watched root and the file; the watch descriptor wd is not used.
 */
package app.sync;

import net.contentobjects.jnotify.JNotifyListener;

/**
 * Prints each change JNotifyDemo's watch reports.
 */
public class FolderChangeListener implements JNotifyListener {
    public void fileCreated(int wd, String rootPath, String name) {
        System.out.println("created " + rootPath + " : " + name);
    }

    public void fileDeleted(int wd, String rootPath, String name) {
        System.out.println("deleted " + rootPath + " : " + name);
    }

    public void fileModified(int wd, String rootPath, String name) {
        System.out.println("modified " + rootPath + " : " + name);
    }

    /**
     * A rename is one line with both names, old before new.
     */
    public void fileRenamed(int wd, String rootPath, String oldName, String newName) {
        System.out.println("renamed " + rootPath + " : " + oldName + " -> " + newName);
    }
}
