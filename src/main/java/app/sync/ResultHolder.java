package app.sync;

/**
 * Receives results by index; the length of results is the number expected.
 */
class ResultHolder {
    Object[] results;

    void set(int index, Object result) {
        results[index] = result;
    }
}
