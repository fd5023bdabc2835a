package app.sync;

/**
 * Something a user may be allowed to do with an item.
 */
public enum Permission {
    EDIT_ELEMENT, ADD_LINKS, WRITE, ACCESS
}
