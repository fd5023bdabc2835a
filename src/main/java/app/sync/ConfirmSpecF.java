package app.sync;

/**
 * The question of one confirmation of the dialogs (DialogHandler.confirmAdF); no member is read yet.
 */
public class ConfirmSpecF {
}
