package app.sync;

/**
 * Builds the matcher of a folder's filter.
 */
public class FilterMatcherFactory {
    /** Throws UnsupportedFilterException when a pattern of the filter does not compile. */
    public static FilterMatcher create(String rootPath, NameListsRecord config) throws UnsupportedFilterException {
        return new FilterMatcher(config);
    }
}
