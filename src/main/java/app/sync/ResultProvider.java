package app.sync;

/**
 * Hands out results by index.
 */
interface ResultProvider {
    Object getResult(int index);
}
