package app.sync;

/**
 * The question of one confirmation of the dialogs (DialogHandler.confirmAas); no member is read yet.
 */
public class ConfirmSpecAas {
}
