package app.sync;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts, from messages.properties. Every text is a MessageFormat pattern: {0}…
 * take the arguments.
 */
public class Messages {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages");

    private Messages() {
    }

    /** The text for key, or !key! when there is none. */
    public static String getString(String key, Object... args) {
        try {
            return MessageFormat.format(BUNDLE.getString(key), args);
        }
        catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
