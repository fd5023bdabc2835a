package app.sync;

/**
 * The question of one confirmation of the dialogs (DialogHandler.confirmAfJ); no member is read yet.
 */
public class ConfirmSpecJ {
}
