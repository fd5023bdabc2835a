package app.sync;

/**
 * The stored settings of a folder can't be read.
 */
public class SettingsException extends Exception {
    public SettingsException(String message, Throwable cause) {
        super(message, cause);
    }
}
