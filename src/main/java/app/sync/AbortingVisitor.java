package app.sync;

/**
* Visitor implementation that throws an exception to abort iteration once
* at least one entry has been found.
*/
class AbortingVisitor implements CacheListener {
    final DiskCache cache;
    private final boolean[] foundFlag;

    AbortingVisitor(DiskCache cache, boolean[] foundFlag) {
        this.cache = cache;
        this.foundFlag = foundFlag;
    }

    public void accept(Object key, Object value) throws StoreOpenException {
        foundFlag[0] = true;
        // Thrown after the flag is set so DiskCache.iterate stops at the first entry; iterate
        // catches it silently.
        throw new StoreOpenException();
    }
}
