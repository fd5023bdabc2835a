package app.sync;

/**
 * What a child control of the dialogs shows (DialogHandler.createChild); no member is read yet.
 */
public class ChildSpec {
}
