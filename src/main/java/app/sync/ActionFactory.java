package app.sync;

/**
 * Makes an action of one kind, ready to run.
 */
public interface ActionFactory {
    /** An action initialised for window, a Workbench; for the main window when it is none. */
    BaseAction create(Object window);
}
