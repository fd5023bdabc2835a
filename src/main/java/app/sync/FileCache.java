/*
 * Wraps one DiskCache built with KeyCodec and ValueCodec; createEntry hands out CacheView
 * instances over that shared store, keyed by a prefix byte, while close and compact pass straight
 * through.
 */
package app.sync;

import java.io.File;

public class FileCache {

    private DiskCache store;

    public FileCache(StoreErrorListener listener, File dir, String name, boolean path) {
        this.store = new DiskCache( listener, dir, name, new KeyCodec(), new ValueCodec() );
    }

    public ObjectCache createEntry(byte prefix, ObjectCodec keyCodec, ObjectCodec valueCodec) {
        return new CacheView( prefix, keyCodec, valueCodec, store );
    }

    public void close() {
        store.close();
    }

    public void compact(double target) {
        store.compactBelow( target );
    }
}
