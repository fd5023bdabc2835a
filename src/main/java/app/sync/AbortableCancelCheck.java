package app.sync;

/**
 * Cancel-check strategy that allows a single action to be cancelled.
 *
 */
class AbortableCancelCheck implements CancelCheck {

    final ButtonBar context;

    boolean aborted;


    /**
     * Constructor.
     *
     * @param buttonBar the view whose display is checked
     */
    AbortableCancelCheck (ButtonBar buttonBar) {
        context = buttonBar;
        aborted = false;
    }


    @Override
    public void checkCancelled()
        throws AuthenticationException
    {
        // Throws when aborted is set or the display is already disposed.
        if (aborted || context.getDisplay().isDisposed()) {
            throw new AuthenticationException();
        }
    }

}
