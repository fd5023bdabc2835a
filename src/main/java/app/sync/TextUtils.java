/*
 * Treats null, empty and whitespace-only text alike as empty.
 */
package app.sync;

/** Text helpers. */
public class TextUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
