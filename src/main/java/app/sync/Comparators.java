package app.sync;

import java.util.Comparator;

/**
 * The orders the program sorts items in.
 */
public class Comparators {
    /** File names, case ignored. */
    public static Comparator fileNameOrder() {
        return String.CASE_INSENSITIVE_ORDER;
    }
}
