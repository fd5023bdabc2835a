package app.sync;

/**
 * The access settings of a folder.
 */
public enum AccessRights {
    /** Who, besides the folder's users, may access the folder (a program's name). */
    PRINCIPAL
}
