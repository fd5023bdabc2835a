/*
 * Journal file that counts its ticks down from 10 and, after the journal's own tick handling, asks
 * the data file to flush up to the start of the last record on every tenth tick. Each flush sets
 * the counter back to 10.
 */
package app.sync;

import java.io.File;

/**
 * Journal file that asks its data file to flush on every 10th tick.
 */
class PeriodicFlushFile extends JournalFile {
    final PersistentStore owner;
    private final DataFile flushListener;
    int counter = 10;

    PeriodicFlushFile(PersistentStore owner, File path, long fileid, JournalOptions options, long tickMillis, DataFile flushListener) throws CorruptIndexException {
        super(path, fileid, options, tickMillis);
        this.owner = owner;
        this.flushListener = flushListener;
    }

    @Override
    protected void onTick(long millis) {
        super.onTick(millis);
        if (--counter == 0) {
            counter = 10;
            flushListener.flush(getLastRecordStart(), false);
        }
    }
}
