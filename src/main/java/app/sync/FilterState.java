/*
 * States a filter can give a folder or file, plus one state for an active filter not yet applied.
 */
package app.sync;

public enum FilterState {


    MANUAL_EXCLUDE_FOLDER,
    MANUAL_EXCLUDE_FILE,
    OTHER_EXCLUDE_FOLDER,
    OTHER_EXCLUDE_FILE,
    OTHER_INCLUDE_FOLDER_NON_GRAYED,
    OTHER_INCLUDE_FILE,
    OTHER_INCLUDE_FOLDER_GRAYED,
    OTHER_INCLUDE_FOLDER_UNDECIDED,
    ACTIVE_NOT_APPLIED_FILTER

}
