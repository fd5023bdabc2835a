package app.sync;

import java.io.File;

public class FileCache {

    private DiskCache store;

    public FileCache(StoreErrorListener listener, File dir, String name, boolean path) {
        // DiskCache defaults apply: a 10 MiB block size, linked records and no sync.
        this.store = new DiskCache( listener, dir, name, new KeyCodec(), new ValueCodec() );
    }

    public ObjectCache createEntry(byte key, ObjectCodec codec1, ObjectCodec codec2) {
        return new CacheView( key, codec1, codec2, store );
    }

    public void close() {
        store.close();
    }

    public void compact(double target) {
        store.compactBelow( target );
    }
}
