package app.sync;

/**
 * Told when Update.read has read its target: complete after a read, fail when it failed.
 */
interface ReadCallback {
    void complete(Update operation, boolean update);

    void fail(Update operation);

    void finish(Update operation, boolean update);
}
