package app.sync;

/**
 * A panel that shows images of items (the file list).
 */
interface IconPanel {
}
