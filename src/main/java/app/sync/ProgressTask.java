package app.sync;

/**
 * A task that reports its progress to a CompletionListener.
 */
interface ProgressTask {
}
