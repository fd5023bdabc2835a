package app.sync;

/** Told of a loader's results and of its end. */
interface TaskListener {
    void onResult(RefreshTask refreshTask, StorageException error);

    void onDone(RefreshTask refreshTask);
}
