/*
 * Watches files and directories on Windows with overlapped ReadDirectoryChangesW reads that
 * complete on one shared I/O completion port. addWatch opens a directory handle, registers the
 * watch under a numeric id used as the completion key, issues the first read and starts a daemon
 * monitor thread once. takeCompletion blocks for the next completed read and maps its key back to
 * a watch. processEvents turns that watch's buffer into FileEvents for its listener and issues the
 * next read. removeWatch and dispose cancel and close handles, and dispose also wakes and closes
 * the port.
 */
package app.sync;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.ptr.PointerByReference;
import com.lanladex.system.windows.jna.Kernel32Library;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileWatcherImpl implements FileWatcher
{
    private static final Logger log = LoggerFactory.getLogger(FileWatcherImpl.class);

    /**
     * Created by the first addWatch, whose call passes a null existing port; later handles are
     * joined to the same port.
     */
    private WinNT.HANDLE completionPort;

    /**
     * Filled by takeCompletion and read by processEvents, so each completion must be taken and
     * processed in that order before the next one is taken.
     */
    private IntByReference bytesReturned = new IntByReference();

    /**
     * Keyed by listener; removeWatch and dispose find watches through it.
     */
    final Map fileMap = new HashMap();

    /**
     * Active watches keyed by the id that serves as completion key.
     */
    private final Map watchesById = new HashMap();

    /**
     * Removed watches kept reachable until takeCompletion receives a completion for their id.
     */
    final Map removedWatches = new HashMap();

    /**
     * Static, so monitor threads get increasing names across instances: FileMonitor0, FileMonitor1
     * and so on.
     */
    private static int threadCount = 0;

    private boolean disposed = false;

    /**
     * Ids start at 1, so the key 0 posted by dispose never matches a watch.
     */
    private long nextId = 1;

    void processEvents(final FileWatch watch) {
        Kernel32 k = Kernel32.INSTANCE;
        if (bytesReturned.getValue() == 0) {
            // ReadDirectoryChangesW sets the information to length 0 when an overflow occurs.
            watch.listener.onFileEvent(new FileEvent(watch.file, FileEventType.OVERFLOW));
        }
        else {
            WinNT.FILE_NOTIFY_INFORMATION info = watch.info;
            // Copies the records the completed read wrote into native memory into the Java
            // structure.
            info.read(); // Load stored data into info.

            do {
                FileEventType action = null;
                FileEvent evt = null;
                // Record names are relative to the watched directory, or to a watched file's folder.
                File target = new File(watch.recursive ? watch.file : watch.file.getAbsoluteFile().getParentFile(),
                        info.getFilename());
                switch (info.Action) {
                    case WinNT.FILE_ACTION_ADDED:
                        action = FileEventType.CREATED;
                        evt = new FileEvent(target, action);
                        break;
                    case WinNT.FILE_ACTION_MODIFIED:
                        action = FileEventType.MODIFIED;
                        evt = new FileEvent(target, action);
                        break;
                    case WinNT.FILE_ACTION_REMOVED:
                        action = FileEventType.DELETED;
                        evt = new FileEvent(target, action);
                        break;
                    case WinNT.FILE_ACTION_RENAMED_OLD_NAME:
                        action = FileEventType.NAME_CHANGED_OLD;
                        evt = new FileEvent(target, action);
                        break;
                    case WinNT.FILE_ACTION_RENAMED_NEW_NAME:
                        action = FileEventType.NAME_CHANGED_NEW;
                        evt = new FileEvent(target, action);
                        break;
                    // Action 0 is skipped without an event or a log entry.
                    case 0:
                        break;
                    default:
                        log.error("Unrecognized file action '" + info.Action + "'");
                }
                // A watched file's folder reports its other entries too; they are dropped.
                if (evt != null && (watch.recursive || target.equals(watch.file.getAbsoluteFile()))) {
                    watch.listener.onFileEvent(evt);
                }
                // Follows the record's next-entry offset; null after the last record ends the
                // loop.
                info = info.next();
            }
            while (info != null);
        }

        // Re-arms the read with the same buffer only after all its records are consumed, because
        // the new read overwrites it; this happens after an overflow too.
        if (!k.ReadDirectoryChangesW(watch.handle, watch.info, 4096, watch.recursive,
                watch.notifyMask, null, watch.overlapped, null)) {
            // After dispose the handles are closed, so failing reads are expected and not logged.
            if (!disposed) {
                int error = k.GetLastError();
                boolean exists = watch.file.exists();

                log.error("ReadDirectoryChangesW failed on " + watch.file + ": '"
                        + Kernel32Util.formatMessageFromLastErrorCode(error) + "' (" + error
                        + ") file exists: " + exists);

                // A vanished path ends the watch, and its listener gets ERROR_REMOVED.
                if (!exists) {
                    removeWatch(watch.listener);
                    watch.listener.onFileEvent(new FileEvent(watch.file, FileEventType.ERROR_REMOVED));
                }
            }
        }
    }

    final FileWatch takeCompletion()
    {
        Kernel32 k = Kernel32.INSTANCE;

        BaseTSD.ULONG_PTRByReference key = new BaseTSD.ULONG_PTRByReference();
        PointerByReference lpOverlapped = new PointerByReference();

        // -1 is INFINITE: the call blocks until a completion arrives or the wait fails.
        if (k.GetQueuedCompletionStatus(completionPort, bytesReturned, key, lpOverlapped, -1))
        {
            FileWatch watch;
            // The maps are also changed by addWatch and removeWatch on other threads.
            synchronized (this)
            {
                watch = (FileWatch) watchesById.get(key.getValue().longValue());
                // A key with no active watch belongs to a removed watch or to the wake-up posted
                // by dispose; the entry is dropped from removedWatches and null is returned.
                if (watch == null)
                {
                    if (log.isTraceEnabled())
                    {
                        log.trace("removing filesystem watch with id " + key.getValue());
                    }
                    removedWatches.remove(key.getValue().longValue());
                }
            }
            return watch;
        }

        // Any failed wait, such as after dispose closes the port, yields null without touching the
        // maps.
        log.debug("GetQueuedCompletionStatus failed " + k.GetLastError());
        return null;
    }

    /**
     * Converts the constants defined in {@link FileEventType} to flags usable by {@link com.sun.jna.platform.win32.WinNT}.
     * 
     * @param events
     *            The events passed to {@link FileWatcher#addWatch(File, Set, FileEventListener)}
     * @return The filter flags, corresponding to the events.
     */
    private int toFilterFlags(Set events)
    {
        int flags = 0;

        if (events.contains(FileEventType.CREATED))
        {
            flags = flags | WinNT.FILE_NOTIFY_CHANGE_CREATION;
        }
        if (events.contains(FileEventType.DELETED))
        {
            // DELETED and both rename events share FILE_NOTIFY_CHANGE_NAME; e.g. {CREATED,
            // MODIFIED} gives CREATION | LAST_WRITE | ATTRIBUTES.
            flags = flags | WinNT.FILE_NOTIFY_CHANGE_NAME;
        }
        if (events.contains(FileEventType.MODIFIED))
        {
            flags = flags | WinNT.FILE_NOTIFY_CHANGE_LAST_WRITE | WinNT.FILE_NOTIFY_CHANGE_ATTRIBUTES;
        }
        if (events.contains(FileEventType.NAME_CHANGED_OLD) || events.contains(FileEventType.NAME_CHANGED_NEW))
        {
            flags = flags | WinNT.FILE_NOTIFY_CHANGE_NAME;
        }

        return flags;
    }

    public synchronized void addWatch(File file, Set events, FileEventListener sink) throws IOException
    {
        // Only directories are watched recursively; a path that is neither a file nor a directory
        // is opened unchanged with recursive false.
        boolean recursive = file.isDirectory();
        // A file is watched through its folder, as ReadDirectoryChangesW reads directories only.
        File directory = file.isFile() ? file.getAbsoluteFile().getParentFile() : file;

        Kernel32 k = Kernel32.INSTANCE;
        
        // BACKUP_SEMANTICS is needed to open a directory handle, and OVERLAPPED allows
        // asynchronous reads that complete on the port.
        WinNT.HANDLE handle = k.CreateFile(directory.getAbsolutePath(), WinNT.FILE_LIST_DIRECTORY,
                WinNT.FILE_SHARE_READ | WinNT.FILE_SHARE_WRITE | WinNT.FILE_SHARE_DELETE, null, // lpSecurityAttributes
                WinNT.OPEN_EXISTING, // dwCreationDisposition
                WinNT.FILE_FLAG_BACKUP_SEMANTICS | WinNT.FILE_FLAG_OVERLAPPED, // dwFlagsAndAttributes
                null); // hTemplateFile

        if (WinBase.INVALID_HANDLE_VALUE.equals(handle))
        {
            throw new IOException("Unable to open " + file + " (" + k.GetLastError() + ")");
        }

        int notifyMask = toFilterFlags(events);

        // Post-increment: the first watch gets id 1.
        FileWatch watch = new FileWatch(this, file, handle, notifyMask, recursive, sink,
                nextId++);

        // The watch is registered before the port or the read can produce a completion for its id.
        fileMap.put(sink, watch);
        watchesById.put(watch.id, watch);

        // Joins the handle to the port with the watch id as completion key.
        completionPort = k.CreateIoCompletionPort(handle, completionPort, new Pointer(watch.id), 0);

        if (WinBase.INVALID_HANDLE_VALUE.equals(completionPort))
        {
            int error = k.GetLastError();
            // The watch goes again and its handle is closed.
            fileMap.remove(sink);
            watchesById.remove(watch.id);
            k.CloseHandle(handle);
            throw new IOException("Unable to create/use I/O Completion port for " + file + " ("
                    + error + ")");
        }

        // Issues the first read; processEvents issues each later one.
        if (!k.ReadDirectoryChangesW(handle, watch.info, 4096, recursive, notifyMask, null, // lpBitsReturned
                watch.overlapped, null)) // lpCompletionRoutine
        {
            int error = k.GetLastError();
            // Rolls back the registration and closes the handle, as the completion-port failure
            // branch does.
            fileMap.remove(sink);
            watchesById.remove(watch.id);
            k.CloseHandle(handle);
            throw new IOException("ReadDirectoryChangesW failed on " + watch.file + ", handle "
                    + handle + ": '" + Kernel32Util.formatMessageFromLastErrorCode(error) + "' ("
                    + error + ")");
        }
        if (log.isTraceEnabled())
        {
            log.trace("added filesystem watch with id " + watch.id + " for " + file);
        }

        // Starts the monitor thread only once per thread lifetime; as a daemon it does not keep
        // the JVM running.
        if (monitorThread == null)
        {
            monitorThread = new FileMonitorThread(this, "FileMonitor" + (threadCount++));
            monitorThread.setDaemon(true);
            monitorThread.start();
        }
    }

    Thread monitorThread;

    public synchronized void removeWatch(FileEventListener sink)
    {
        FileWatch watch = (FileWatch) fileMap.remove(sink);
        if (watch != null)
        {
            if (log.isTraceEnabled())
            {
                log.trace("marking filesystem watch with id " + watch.id + " for removal");
            }
            // Parked until takeCompletion sees a completion for this id.
            removedWatches.put(watch.id, watch);
            watchesById.remove(new Long(watch.id));
            Kernel32Library l = Kernel32Library.INSTANCE;
            // Cancels the pending read before the handle is closed.
            l.CancelIo(watch.handle);
            Kernel32.INSTANCE.CloseHandle(watch.handle);
        }
    }

    @Override
    protected void finalize()
    {
        // dispose also runs when the object is garbage collected.
        dispose();
    }

    public synchronized void dispose()
    {
        // Set first so that read failures caused by the closing handles are not logged in
        // processEvents.
        disposed = true;
        int i = 0;
        // Remove monitors (slightly awkward due to the objects being removed during iteration).
        Object[] keys = fileMap.keySet().toArray();
        while (!fileMap.isEmpty())
        {
            removeWatch((FileEventListener) keys[i++]);
        }

        if (completionPort != null)
        {
            Kernel32 k = Kernel32.INSTANCE;
            // Posts an empty completion with key 0 to wake a thread blocked in takeCompletion,
            // then closes the port.
            k.PostQueuedCompletionStatus(completionPort, 0, null, null);
            k.CloseHandle(completionPort);
            completionPort = null;
        }
        // A later addWatch creates a new port and starts a new monitor thread.
        monitorThread = null;
    }
}
