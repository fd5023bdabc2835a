package app.sync;

/**
 * An entry of a filter list.
 */
public interface FilterEntry {

    String getName();

    FilterEntry copy();
}
