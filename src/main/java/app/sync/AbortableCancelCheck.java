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
        // Throws only when aborted is set and the display is already disposed; either alone lets
        // the action continue.
        if (aborted && context.getDisplay().isDisposed()) {
            throw new AuthenticationException();
        }
    }

}
