package app.sync;

/** Text helpers (TextUtils under the name the storage tab uses). */
public class StringUtils extends TextUtils {
}
