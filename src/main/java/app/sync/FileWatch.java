/*
 * Bundles what FileWatcherImpl keeps for one watch: the directory handle, the filter mask and
 * recursion flag for each ReadDirectoryChangesW read, the listener, and the id that serves as
 * completion key. The buffer and OVERLAPPED are reused by every read of the watch.
 */
package app.sync;

import java.io.File;

import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

/**
 * One watch of FileWatcherImpl: the open handle, its read buffer and its OVERLAPPED.
 */
class FileWatch {
    final FileWatcherImpl owner;
    final File file;
    final WinNT.HANDLE handle;
    final int notifyMask;
    final boolean recursive;
    final FileEventListener listener;
    final long id;
    /**
     * Its 4096 bytes match the length each read passes.
     */
    final WinNT.FILE_NOTIFY_INFORMATION info = new WinNT.FILE_NOTIFY_INFORMATION(4096);
    final WinBase.OVERLAPPED overlapped = new WinBase.OVERLAPPED();

    FileWatch(FileWatcherImpl owner, File file, WinNT.HANDLE handle, int notifyMask, boolean recursive,
            FileEventListener listener, long id) {
        this.owner = owner;
        this.file = file;
        this.handle = handle;
        this.notifyMask = notifyMask;
        this.recursive = recursive;
        this.listener = listener;
        this.id = id;
    }
}
