package app.sync;

/**
 * The names of an import of one or more items; the import makes each unique in its target folder
 * (BaseTask.importTo).
 */
class UniqueNameMapper implements NameMapper {
    private final ListingSession session;
    private final boolean multiple;

    UniqueNameMapper(ListingSession session, boolean multiple) {
        this.session = session;
        this.multiple = multiple;
    }

    public FileName toFileName(String name) {
        return FileName.forName(name);
    }
}
