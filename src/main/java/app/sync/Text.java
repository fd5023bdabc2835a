package app.sync;

/**
 * Text constants of the logs.
 */
public final class Text {
    public static final String LINE_SEPARATOR = System.lineSeparator();

    private Text() {
    }
}
