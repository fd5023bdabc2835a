package app.sync;

/**
 * Turns the name an import gives an item into its file name.
 */
public interface NameMapper {
    FileName toFileName(String name);
}
