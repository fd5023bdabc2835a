package app.sync;

/**
 * A task that runs in the background, checking an operation and reporting
 * any errors found.
 *
 */
class OperationTask implements Runnable {

    final ConfirmRunnable owner;


    /**
     * Constructor
     *
     * @param parent the runnable that started this task
     * @param request operation to be validated
     */
    OperationTask (ConfirmRunnable parent, StarterCodeField request) {
        owner = parent;
        starterCode = request;
    }


    @Override
    public void run() {
        OperationResult result = owner.dialog.getModel().validate (owner.dialog.validator, starterCode);

        // A null result counts as passing; only a failed result shows its message, and then the
        // dialog closes.
        if ((result != null) && result.isFailed()) {
            owner.dialog.showMessage (result.getErrorCode(), result.getMessage());
            owner.dialog.closeDialog();
        }
    }

    private final StarterCodeField starterCode;

}
