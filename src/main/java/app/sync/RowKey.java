package app.sync;

/**
 * The columns the file list can show.
 */
enum RowKey {
    NAME, SIZE, MODIFIED
}
