package app.sync;

/**
 * A dialog whose model a background task works on.
 */
interface ActionHost {
    Object getModel();
}
