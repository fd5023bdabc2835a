package app.sync;

/**
 * A filter rule given by a pattern: a regular expression on the path relative to the folder
 * ('/'-separated), or else a glob on the item's name.
 */
public interface PatternRule extends FilterRule {
    boolean isRegex();

    String getPattern();
}
