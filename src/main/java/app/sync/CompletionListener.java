package app.sync;

/**
 * Told of each step of a task and of its end.
 */
interface CompletionListener {
    void onProgress(int nrBlocks);

    void onComplete();
}
