package app.sync;

/** A sync's include and exclude lists, as the folder commands carry them (SyncRegistry). */
public class FilterRecord extends NameListsRecord {
}
