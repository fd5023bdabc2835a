package app.sync;

/**
 * The model of a list that the dialogs show (DialogHandler.createModel).
 */
public interface ListModel {
}
