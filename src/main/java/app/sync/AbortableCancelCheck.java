package app.sync;

/**
 * Cancel-check strategy that allows a single action to be cancelled.
 *
 */
class AbortableCancelCheck implements CancelCheck {

    final ButtonBar buttonBar;

    boolean aborted;


    /**
     * Constructor.
     *
     * @param buttonBar the view whose display is checked
     */
    AbortableCancelCheck (ButtonBar buttonBar) {
        this.buttonBar = buttonBar;
        aborted = false;
    }


    @Override
    public void checkCancelled()
        throws AuthenticationException
    {
        // Throws when aborted is set or the display is already disposed.
        if (aborted || buttonBar.getDisplay().isDisposed()) {
            throw new AuthenticationException();
        }
    }

}
