package app.sync;

/**
 * Builds the matcher of a folder's filter.
 */
public class FilterMatcherFactory {
    /** Throws InterruptException when a pattern of the filter does not compile. */
    public static FilterMatcher create(String rootPath, NameListsRecord config) throws InterruptException {
        return new FilterMatcher(config);
    }
}
