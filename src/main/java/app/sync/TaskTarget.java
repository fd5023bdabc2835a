package app.sync;

/**
 * Called with an index.
 */
interface TaskTarget {
    void invoke(int index);
}
