package app.sync;

/**
 * Moves a paged dialog between its pages; goToPage is another name for showPage.
 */
public interface PageNavigator {
    /** Shows page pageId; -1 closes the dialog. */
    void showPage(int pageId) throws ApplicationException;

    default void goToPage(int pageId) throws ApplicationException {
        showPage(pageId);
    }

    /** Called before the model moves on from the current page. */
    default void leavePage() throws ApplicationException {
    }
}
