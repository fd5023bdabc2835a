package app.sync;

/**
 * Hands links and network locations to the desktop.
 */
public interface ActionService {
}
