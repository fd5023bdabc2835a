package app.sync;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;

/**
 * Holds the store directory for one user at a time, through a lock on the file {@code lock} in
 * it; the file goes with the lock.
 */
public class DirectoryLock {
    private final File file;
    private final FileChannel channel;
    private final FileLock lock;

    public DirectoryLock(File directory) {
        directory.mkdirs();
        file = new File(directory, "lock");
        FileLock held = null;
        try {
            channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        } catch (IOException e) {
            throw new FatalStoreException("Cannot lock " + directory, e);
        }
        try {
            held = channel.tryLock();
        } catch (IOException | OverlappingFileLockException e) {
            // held stays null
        }
        if (held == null) {
            try {
                channel.close();
            } catch (IOException e) {
                // the store is in use either way
            }
            throw new FatalStoreException("Store " + directory + " is in use");
        }
        lock = held;
    }

    public void release() {
        try {
            lock.release();
            channel.close();
        } catch (IOException e) {
            throw new FatalStoreException("Cannot unlock " + file, e);
        }
        file.delete();
    }
}
