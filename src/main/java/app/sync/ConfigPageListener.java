package app.sync;

/**
 * Shows the errors of a page or model; reportError and onError are other names for showError.
 */
public interface ConfigPageListener {
    void showError(ApplicationException error);

    default void reportError(ApplicationException error) {
        showError(error);
    }

    default void onError(ApplicationException error) {
        showError(error);
    }
}
